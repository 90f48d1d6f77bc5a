package com.dravomex.dynamicpdf.text;

/**
 This class encapsulates a PDF resource which is the UniJIS Font.
 **/

public class UniJisFontB extends com.dravomex.dynamicpdf.Font {
    private static final byte[] text_UniJIS_UCS2_H = { 'U', 'n', 'i', 'J', 'I', 'S', '-', 'U', 'C', 'S', '2', '-', 'H' };

    private String fontName = systemInfoStrings[2];
    private static final String[] systemInfoStrings;
    private static byte[] baseFontName = {};

    // Decodes the packed, length-prefixed strings.
    static {
        String[] strings = new String[3]; java.util.Arrays.fill(strings, "");
        int index = 0;
        int length = "".length();
        int offset = -1;
        char chunkLength = '\u0005';
        while (true) {
            int start = offset + 1;
            String decoded = decodeString(21, toCharArrayFixed(""));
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
        for (int z = 0; cArray.length > z; z++)
        {
            cArray[z] ^= iKey ^ (
                    (z % 7) == 0 ? 28 :
                            (z % 7) == 1 ? 117 :
                                    (z % 7) == 2 ? 15 :
                                            (z % 7) == 3 ? 95 :
                                                    (z % 7) == 4 ? 21 :
                                                            (z % 7) == 5 ? 19 :
                                                                    111);
        }


        return new String(cArray).intern();
    }

    private static char[] toCharArrayFixed(String plaintext)
    {
        char[] cArray = plaintext.toCharArray();


        if (cArray.length == 1)
        {
            cArray[0] = (char)(111 ^ cArray[0]);
        }


        return (cArray);
    }

    public UniJisFontB() {
        super(Encoder.getUnicode());
    }


    @Override
    public int getRequiredPdfObjects() {
        return 3;
    }


    @Override
    public String getName() {
        return fontName;
    }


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
        writer.writeName ( text_UniJIS_UCS2_H );

        writer.writeName ( text_DescendantFonts );
        writer.writeArrayOpen();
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

        writer.writeDictionaryOpen();

        writer.writeName ( text_Registry );
        writer.writeText(systemInfoStrings[0]);
        writer.writeName ( text_Ordering );
        writer.writeText(systemInfoStrings[1]);
        writer.writeName ( text_Supplement );
        writer.writeNumber( 2 );

        writer.writeDictionaryClose();

        writer.writeName ( text_FontDescriptor );
        writer.writeReference ( writer.getObjectNumber ( 1 ) );

        // widths


        writer.writeName ( (byte)87 );


        writer.writeArrayOpen();

        writer.writeNumber1();
        writer.writeNumber( 95 );
        writer.writeNumber( 500 );
        writer.writeNumber( 231 );
        writer.writeNumber( 632 );
        writer.writeNumber( 500 );

        writer.writeArrayClose();


        writer.writeName ( text_DW );
        writer.writeNumber(1000);

        writer.writeDictionaryClose();
        writer.writeEndObject();


        writer.writeBeginObject();

        writer.writeDictionaryOpen();
        writer.writeName ( text_Type );
        writer.writeName ( text_FontDescriptor );
        writer.writeName ( text_FontBBox );
        writer.writeArrayOpen();
        writer.writeNumber( -123 );
        writer.writeNumber( -257 );
        writer.writeNumber( 1001 );
        writer.writeNumber( 910 );
        writer.writeArrayClose();
        writer.writeDictionaryClose();

        writer.writeEndObject();
    }


    @Override
    public short getAscender() {
        return 857;
    }




    @Override
    public short getLayoutAscender() {
        return getAscender();
    }


    @Override
    public short getDescender() {
        return -143;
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

        if ( ch > 0xff ) {
            return 1000;
        }
        return 500;
    }




    @Override
    public com.dravomex.dynamicpdf.text.LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();

    }








}
