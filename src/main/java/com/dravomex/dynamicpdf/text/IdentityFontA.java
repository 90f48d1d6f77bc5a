/*
 * Writes a composite font as three consecutive PDF objects: a Type0 font dictionary, a
 * CIDFontType2 descendant, and a font descriptor carrying only a bounding box. The Type0 object's
 * DescendantFonts array and the descendant's FontDescriptor entry both use the reference from
 * writer.getObjectNumber(1). A static initializer fills systemInfoStrings, which supplies the
 * resource name and the Registry and Ordering text. Layout metrics are fixed constants, and glyph
 * widths come from a simple character-range test.
 */
package com.dravomex.dynamicpdf.text;

/** Type0 font resource with a CIDFontType2 descendant font and a widths array. */

public class IdentityFontA extends com.dravomex.dynamicpdf.Font {
    /**
     * Instance initializers run after the static block, so systemInfoStrings is already filled
     * here; index 0 serves as the resource name.
     */
    private String fontName = systemInfoStrings[0];
    /**
     * Holds three entries: index 0 is the name, index 2 is the Registry and index 1 is the
     * Ordering.
     */
    private static final String[] systemInfoStrings;
    private static byte[] baseFontName = {};
    private static byte[] encodingName = {};

    // Decodes the packed, length-prefixed strings.
    static {
        // Every slot is pre-filled with an empty string, so slots the loop never reaches are not
        // null.
        String[] strings = new String[3]; java.util.Arrays.fill(strings, "");
        int index = 0;
        int length = "".length();
        int offset = -1;
        char chunkLength = '\u0012';
        // Each pass decodes one chunk and stores it at index, then moves offset chunkLength past
        // start. For example, with chunkLength 18 the first pass has start 0 and ends with offset
        // 18. The loop stops once offset reaches the packed length; otherwise the char at offset
        // gives the next chunk length.
        while (true) {
            int start = offset + 1;
            String decoded = decodeString(125,
                    toCharArrayFixed(""));
            int nextIndex = index + 1;
            strings[index] = decoded;
            offset = chunkLength + start;
            if (offset >= length) {
                break;
            }
            chunkLength = "".charAt(offset);
            index = nextIndex;
        }
        systemInfoStrings = strings;
    }

    private static String decodeString(int iKey, char[] cArray)
    {
        // Each char is XORed with iKey and with a value picked by its position mod 7, so positions
        // 0 and 7 get the same mask.
        for (int z = 0; cArray.length > z; z++)
        {
            cArray[z] ^= iKey ^ (
                    (z % 7) == 0 ? 96 :
                            (z % 7) == 1 ? 21 :
                                    (z % 7) == 2 ? 109 :
                                            (z % 7) == 3 ? 65 :
                                                    (z % 7) == 4 ? 60 :
                                                            (z % 7) == 5 ? 86 :
                                                                    71);
        }


        // Interning lets equal decoded strings share one instance.
        return new String(cArray).intern();
    }

    private static char[] toCharArrayFixed(String plaintext)
    {
        char[] cArray = plaintext.toCharArray();


        // Only a one-char input is pre-XORed with 71; longer inputs pass through unchanged.
        if (cArray.length == 1)
        {
            cArray[0] = (char)(71 ^ cArray[0]);
        }


        return (cArray);
    }

    public IdentityFontA() {
        // The base font is given the Unicode encoder.
        super(Encoder.getUnicode());
    }

    /**
     * Indicates the number of PDF objects required to represent the object or resource.
     */
    @Override
    public int getRequiredPdfObjects() {
        // This count matches the three begin/end object pairs that draw writes.
        return 3;
    }

    /**
     * Indicates the name of the resource.
     */
    @Override
    public String getName() {
        return fontName;
    }

    /**
     * Writes the PDF representation of the resource.
     */
    @Override
    public void draw ( com.dravomex.dynamicpdf.io.DocumentWriter writer ) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName ( text_Type );
        writer.writeName ( text_Font );
        writer.writeName ( text_SubType );
        writer.writeName ( text_Type0 );
        writer.writeName ( text_BaseFont );
        writer.writeName ( baseFontName );
        writer.writeName ( text_Encoding );
        writer.writeName ( encodingName );

        writer.writeName ( text_DescendantFonts );
        writer.writeArrayOpen();
        // The descendant array holds a single reference.
        writer.writeReference( writer.getObjectNumber ( 1 ) );
        writer.writeArrayClose();

        writer.writeDictionaryClose();
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();


        writer.writeName ( text_Type );
        writer.writeName ( text_Font );
        writer.writeName ( text_SubType );
        writer.writeName ( text_CIDFontType2 );
        writer.writeName ( text_BaseFont );
        writer.writeName ( baseFontName );
        writer.writeName ( text_CIDSystemInfo );

        // This nested CIDSystemInfo dictionary gets Supplement 1.
        writer.writeDictionaryOpen();

        writer.writeName ( text_Registry );
        writer.writeText(systemInfoStrings[2]);
        writer.writeName ( text_Ordering );
        writer.writeText(systemInfoStrings[1]);
        writer.writeName ( text_Supplement );
        writer.writeNumber1();

        writer.writeDictionaryClose();

        writer.writeName ( text_FontDescriptor );
        writer.writeReference ( writer.getObjectNumber ( 1 ) );

        // widths


        writer.writeName ( (byte)87 );


        writer.writeArrayOpen();

        // Each range is first CID, last CID, width: CIDs 1 through 95 and 8094 through 8190 get
        // 500, and all other CIDs fall back to the DW of 1000.
        writer.writeNumber1();
        writer.writeNumber( 95 );
        writer.writeNumber( 500 );
        writer.writeNumber( 8094 );
        writer.writeNumber( 8190 );
        writer.writeNumber( 500 );

        writer.writeArrayClose();


        writer.writeName ( text_DW );
        writer.writeNumber(1000);

        writer.writeDictionaryClose();
        writer.writeEndObject();


        // The third object is the font descriptor, with FontBBox [0 -148 1001 880].
        writer.writeBeginObject();

        writer.writeDictionaryOpen();
        writer.writeName ( text_Type );
        writer.writeName ( text_FontDescriptor );
        writer.writeName ( text_FontBBox );
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber( -148 );
        writer.writeNumber( 1001 );
        writer.writeNumber( 880 );
        writer.writeArrayClose();
        writer.writeDictionaryClose();

        writer.writeEndObject();

    }

    /**
     * Gets the ascender of the font.
     */
    @Override
    public short getAscender() {
        // This value is the same as the top of the bounding box written in draw.
        return 880;
    }

    @Override
    public short getLayoutAscender() {
        return getAscender();
    }

    /**
     * Gets the descender of the font.
     */
    @Override
    public short getDescender() {
        return -120;
    }

    @Override
    public short getLayoutDescender() {
        return getDescender();
    }

    @Override
    public short getLineGap() {
        return 102;
    }

    @Override
    public short getSpaceWidth() {
        return 250;
    }

    @Override
    public short getItalicAngle() {
        return 0;
    }

    @Override
    public short getBaselineOffset() {
        return 0;
    }

    @Override
    public int getGlyphWidth ( char ch ) {

        // For example, 'A' (65) gives 500, while a tab (9) or U+3042 gives 1000.
        if ( ch > 255 || ch < 32 ) {
            return 1000;
        }
        return 500;
    }

    @Override
    public com.dravomex.dynamicpdf.text.LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();

    }




}
