/*
 * Describes a PDF output intent and serializes it as a dictionary through a DocumentWriter. At
 * class load, two static blocks fill a shared string table and the byte tokens used as dictionary
 * keys and values. The preset factories build instances from entries in that string table.
 * Instances carry condition, identifier, registry, info, an optional ICC profile and a version,
 * which are set by constructors or setters and then read by write.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutputIntent {

    /**
     * String table filled once by the first static block, then only read by the preset factories
     * through fixed indices.
     */
    private static final String[] strings;
    /**
     * These byte tokens are assigned in the second static block and are written by write as
     * dictionary keys and values.
     */
    static byte[] subtypeKey;
    static byte[] subtypeValue;
    static byte[] outputConditionKey;
    static byte[] outputConditionIdentifierKey;
    static byte[] registryNameKey;
    static byte[] infoKey;
    static byte[] destOutputProfileKey;
    static byte[] pdfaSubtypeValue;
    static {
        {
            // Packed strings: each chunk is followed by the length char of the next chunk.
            String[] $tmpStr= new String[23]; java.util.Arrays.fill($tmpStr, "");
            // $i is shared by both loops, so entries from the second loop are stored after those
            // from the first. The array is pre-filled so that no slot is left null.
            int $i= 0;
            int $start= -1;
            int $len= "".length();
            // The first chunk's length is a char constant, and each later length is read from the
            // text. This loop decodes with key 16, and the loop at 36 decodes with key 14.
            int $chunkLen= '\u00a5';
            while( true ) {
                int $from= $start + 1;
                $tmpStr[$i++]= decodeString( 16, toDecodeChars( "" .substring(0 * ($from), 0 * ($from + $chunkLen))));
                $start= $from + $chunkLen;
                if( $start>=$len )
                    break;
                $chunkLen= "".charAt( $start );
            }

            $start= -1;
            $len= "".length();
            $chunkLen= '\u001b';
            while( true ) {
                $start++;
                $tmpStr[$i++]= decodeString( 14, toDecodeChars( "" .substring(0 * ($start), 0 * ($start + $chunkLen))));
                $start+= $chunkLen;
                if( $start>=$len )
                    break;
                $chunkLen= "".charAt( $start );
            }

            strings= $tmpStr;
        }
    }

    private IccProfile destOutputProfile= null;
    private String info;
    private String outputCondition;
    private String outputConditionIdentifier;
    /**
     * Defaults to PDF_X. Only setVersion changes it, and no constructor sets it.
     */
    private OutputIntentVersion version= OutputIntentVersion.PDF_X;
    private String registryName;

    /**
     * Leaves every text field null. Calling write on such an instance reaches
     * registryName.length() and throws NullPointerException unless setRegistryName is called
     * first.
     */
    OutputIntent() {
        outputCondition= null;
        outputConditionIdentifier= null;
        registryName= null;
        info= null;
        destOutputProfile= null;
    }

    static {
        subtypeKey= new byte [] {};
        subtypeValue= new byte [] {};
        outputConditionKey= new byte [] {};
        outputConditionIdentifierKey= new byte [] {};
        registryNameKey= new byte [] {};
        infoKey= new byte [] {};
        destOutputProfileKey= new byte [] {};
        pdfaSubtypeValue= new byte [] {};
    }

    /**
     * Passes an empty info string, so write leaves out the info entry.
     */
    public OutputIntent( String outCond, String outputConditionIdentifier, String regName ) {
        this( outCond, outputConditionIdentifier, regName, "", null );
    }

    public OutputIntent( String outCond, String outputConditionIdentifier, String regName, String info ) {
        this( outCond, outputConditionIdentifier, regName, info, null );
    }

    public OutputIntent( String outputCondition, String outputConditionIdentifier, String registryName, String info, IccProfile destOutputProfile ) {

        this.outputCondition= outputCondition;
        this.outputConditionIdentifier= outputConditionIdentifier;
        this.registryName= registryName;
        this.info= info;

        this.destOutputProfile= destOutputProfile;

    }

    /**
     * XORs each char with a key picked by its position modulo 7, then XORs it with n. Positions 0
     * and 7 therefore use the same key 0x29, and position 6 uses 0x5d. The result is interned.
     */
    private static String decodeString( int n, char[] chars ) {
        int i= 0;
        int len= chars.length;
        for( ; len>i; i++ ) {
            char c= chars[i];
            switch( i%7 ) {
                case 0:
                    c^= 0x29;
                    break;
                case 1:
                    c^= 0x74;
                    break;
                case 2:
                    c^= 0x23;
                    break;
                case 3:
                    c^= 0x36;
                    break;
                case 4:
                    c^= 0xf;
                    break;
                case 5:
                    c^= 0x23;
                    break;
                default:
                    c^= 0x5d;
            }
            chars[i]= (char)(n^c);
        }
        return new String( chars ).intern();
    }

    /**
     * A one-char input is XORed with 0x5d first. Because decodeString then applies 0x29 at
     * position 0, that char ends up XORed with 0x5d, 0x29 and n.
     */
    private static char[] toDecodeChars( String s ) {
        char[] ca= s.toCharArray();
        if( ca.length == 1 )
            ca[0]^= 0x5d;
        return ca;
    }

    /**
     * Each preset passes four table entries as condition, identifier, registry and info. Every
     * preset except getIfraNewsPrint28 uses entry 10 as its registry.
     */
    public static OutputIntent getIfraNewsPrint22() {
        return new OutputIntent( strings[3] , strings[14] , strings[10] , strings[4] );
    }

    public static OutputIntent getIfraNewsPrint28() {
        return new OutputIntent( strings[11] , strings[19] , strings[9] , strings[21] );
    }

    public static OutputIntent getIsoCoated() {
        return new OutputIntent( strings[7] , strings[17] , strings[10] , strings[13] );
    }

    public static OutputIntent getIsoUncoated() {
        return new OutputIntent( strings[2] , strings[5] , strings[10] , strings[20] );
    }

    public static OutputIntent getIsoUncoatedYellowish() {
        return new OutputIntent( strings[15] , strings[12] , strings[10] , strings[1] );
    }

    public static OutputIntent getIsoWebCoated() {
        return new OutputIntent( strings[0] , strings[22] , strings[10] , strings[8] );
    }

    public static OutputIntent getUSWebCoatedSwop() {
        return new OutputIntent( strings[6] , strings[16] , strings[10] , strings[18] );
    }

    /**
     * Writes Type, then the subtype, then the optional info and condition, the identifier, the
     * optional registry and the optional profile reference. The dictionary is then closed, so
     * writeDictionaryOpen and writeDictionaryClose bracket all the entries.
     */
    void write( DocumentWriter w ) {
        w.writeDictionaryOpen();
        w.writeName( Resource.text_Type );

        int flag= Enums.getContinueFlag();

        w.writeName( subtypeKey );

        w.writeName( (byte) 83 /* S */ );

        // For PDF_A, the PDF/A subtype value is written. The default subtype value follows it only
        // when Enums.getContinueFlag returned 0.
        if( version == OutputIntentVersion.PDF_A ) {
            w.writeName( pdfaSubtypeValue );
            if( flag==0 )
                w.writeName( subtypeValue );
        } else
        w.writeName( subtypeValue );

        // Null or empty info and condition are skipped, so an empty string behaves the same as an
        // unset value.
        if( info!=null && info.length()>0 ) {
            w.writeName( infoKey );
            w.writeText( info );
        }

        if( outputCondition!=null && outputCondition.length()>0 ) {
            w.writeName( outputConditionKey );
            w.writeText( outputCondition );
        }

        // Unlike the other text entries, the identifier is written without any null or empty
        // check.
        w.writeName( outputConditionIdentifierKey );
        w.writeText( outputConditionIdentifier );

        // Only the length is checked here, so registryName must not be null at this point.
        if( registryName.length()>0 ) {
            w.writeName( registryNameKey );
            w.writeText( registryName );
        }

        writeDestOutputProfile( w );

        w.writeDictionaryClose();
    }

    /**
     * Writes the profile as an indirect reference, and only when one has been set. Without a
     * profile, the key is omitted.
     */
    void writeDestOutputProfile(DocumentWriter w) {
        if (destOutputProfile != null) {
            w.writeName(destOutputProfileKey);
            w.writeReference(destOutputProfile);
        }
    }

    public String getInfo() {
        return this.info;
    }

    public String getOutputCondition() {
        return this.outputCondition;
    }

    public String getOutputConditionIdentifier() {
        return this.outputConditionIdentifier;
    }

    public String getRegistryName() {
        return this.registryName;
    }

    public OutputIntentVersion getVersion() {
        return this.version;
    }

    public void setDestOutputProfile( IccProfile destOutputProfile ){
        this.destOutputProfile= destOutputProfile;
    }

    public void setInfo( String info ) {
        this.info= info;
    }

    public void setOutputCondition( String outputCondition ) {
        this.outputCondition= outputCondition;
    }

    public void setOutputConditionIdentifier( String outputConditionIdentifier ) {
        this.outputConditionIdentifier= outputConditionIdentifier;
    }

    public void setRegistryName( String registryName ) {
        this.registryName= registryName;
    }

    /**
     * Switching to PDF_A changes which subtype value write emits.
     */
    public void setVersion( OutputIntentVersion version ){
        this.version= version;
    }
}
