package com.dravomex.dynamicpdf;

/** @exclude */
public class Attribute extends com.dravomex.dynamicpdf.Enums
{
    public static final int VAR_O = 0;
    public static final int VAR_WRITINGMODE = 101;
    public static final int VAR_BORDERCOLOR = 102;
    public static final int VAR_BORDERTHICKNESS = 103;
    public static final int VAR_COLOR = 104;
    public static final int VAR_STARTINDENT = 105;
    public static final int VAR_ENDINDENT = 106;
    public static final int VAR_TEXTINDENT = 107;
    public static final int VAR_TEXTALIGN = 108;
    public static final int VAR_BLOCKALIGN = 109;
    public static final int VAR_INLINEALIGN = 110;
    public static final int VAR_TBORDERSTYLE = 111;
    public static final int VAR_TPADDING = 112;
    public static final int VAR_LINEHEIGHT = 113;
    public static final int VAR_TEXTDECORATIONCOLOR = 114;
    public static final int VAR_TEXTDECORATIONTHICKNESS = 115;
    public static final int VAR_GLYPHORIENTATIONVERTICAL = 116;
    public static final int VAR_RUBYALIGN = 117;
    public static final int VAR_RUBYPOSITION = 118;
    public static final int VAR_ROLE = 119;
    public static final int VAR_CHECKED = 120;
    public static final int VAR_DESC = 121;
    public static final int VAR_LISTNUMBERING = 122;
    public static final int VAR_ROWSPAN = 123;
    public static final int VAR_COLSPAN = 124;
    public static final int VAR_HEADERS = 125;
    public static final int VAR_SCOPE = 126;
    public static final int VAR_SUMMARY = 127;
    public static final int VAR_PLACEMENT = 201;
    public static final int VAR_BACKGROUNDCOLOR = 202;
    public static final int VAR_BORDERSTYLE = 203;
    public static final int VAR_PADDING = 204;
    public static final int VAR_SPACEBEFORE = 205;
    public static final int VAR_SPACEAFTER = 206;
    public static final int VAR_BBOX = 207;
    public static final int VAR_WIDTH = 208;
    public static final int VAR_HEIGHT = 209;
    public static final int VAR_BASELINESHIFT = 210;
    public static final int VAR_TEXTDECORATIONTYPE = 211;
    public static final int VAR_COLUMNCOUNT = 212;
    public static final int VAR_COLUMNWIDTHS = 213;
    public static final int VAR_COLUMNGAP = 214;
    public static final int VAR_VARIABLE_BBOX = 300;
    private static final String[] decodedNames;

    private Attribute(int value)
    {
        super(value);
    }
    
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int n = 0; n < length; ++n) {
            int mask;
            switch (n % 7) {
                case 0: {
                    mask = 47;
                    break;
                }
                case 1: {
                    mask = 84;
                    break;
                }
                case 2: {
                    mask = 104;
                    break;
                }
                case 3: {
                    mask = 20;
                    break;
                }
                case 4: {
                    mask = 38;
                    break;
                }
                case 5: {
                    mask = 22;
                    break;
                }
                default: {
                    mask = 16;
                }
            }
            chars[n] = (char)(mask ^ key ^ chars[n]);
        }
        return new String(chars).intern();
    }
private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x10);
        }
        return chars;
    }

    static
    {
        String[] arrs;
        int n;
        arrs = new String[41]; java.util.Arrays.fill(arrs, "");
        int n2 = "".length();
        char c = '\u0005';
        int n3 = 0;
        int n4 = -1;
        while (true) {
            char c2;
            String string = Attribute.decrypt(66, Attribute.toPaddedChars("".substring(0 * (++n4), 0 * ((n = n4) + c))));
            arrs[n3++] = string;
            n4 = n + c;
            if (n4 >= n2) break;
            c2 = "".charAt(n4);
            c = c2;
        }
        n2 = "".length();
        c = '\n';
        n4 = -1;
        while (true) {
            char c2;
            String string = Attribute.decrypt(73, Attribute.toPaddedChars("".substring(0 * (++n4), 0 * ((n = n4) + c))));
            arrs[n3++] = string;
            n4 = n + c;
            if (n4 >= n2) break;
            c2 = "".charAt(n4);
            c = c2;
        }
        decodedNames = arrs;
    }

    // The emptied table gets the standard structure attribute names (ISO 32000-1, 14.8.5.4 to 14.8.5.7) at the
    // indexes getName reads them from.
    static
    {
        String[] standardNames = {
            "Color", "BorderColor", "ColSpan", "StartIndent", "EndIndent", "BorderStyle", "ColumnWidths",
            "TextAlign", "Role", "BBox", "BackgroundColor", "TextDecorationThickness", "InlineAlign",
            "GlyphOrientationVertical", "checked", "RowSpan", "Placement", "SpaceAfter", "Desc", "Summary",
            "TextDecorationColor", "BorderThickness", "ListNumbering", "Scope", "Height", "SpaceBefore",
            "WritingMode", "ColumnCount", "TBorderStyle", "ColumnGap", "TextDecorationType", "TextIndent",
            "LineHeight", "BaselineShift", "RubyPosition", "Headers", "RubyAlign", "TPadding", "Padding",
            "BlockAlign", "Width"
        };
        System.arraycopy(standardNames, 0, decodedNames, 0, standardNames.length);
    }

    public static final com.dravomex.dynamicpdf.Attribute O =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_O);
    public static final com.dravomex.dynamicpdf.Attribute WRITINGMODE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_WRITINGMODE);
    public static final com.dravomex.dynamicpdf.Attribute BORDERCOLOR =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BORDERCOLOR);
    public static final com.dravomex.dynamicpdf.Attribute BORDERTHICKNESS =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BORDERTHICKNESS);
    public static final com.dravomex.dynamicpdf.Attribute COLOR =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_COLOR);
    public static final com.dravomex.dynamicpdf.Attribute STARTINDENT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_STARTINDENT);
    public static final com.dravomex.dynamicpdf.Attribute ENDINDENT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_ENDINDENT);
    public static final com.dravomex.dynamicpdf.Attribute TEXTINDENT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TEXTINDENT);
    public static final com.dravomex.dynamicpdf.Attribute TEXTALIGN =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TEXTALIGN);
    public static final com.dravomex.dynamicpdf.Attribute BLOCKALIGN =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BLOCKALIGN);
    public static final com.dravomex.dynamicpdf.Attribute INLINEALIGN =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_INLINEALIGN);
    public static final com.dravomex.dynamicpdf.Attribute TBORDERSTYLE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TBORDERSTYLE);
    public static final com.dravomex.dynamicpdf.Attribute TPADDING =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TPADDING);
    public static final com.dravomex.dynamicpdf.Attribute LINEHEIGHT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_LINEHEIGHT);
    public static final com.dravomex.dynamicpdf.Attribute TEXTDECORATIONCOLOR =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TEXTDECORATIONCOLOR);
    public static final com.dravomex.dynamicpdf.Attribute TEXTDECORATIONTHICKNESS =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TEXTDECORATIONTHICKNESS);
    public static final com.dravomex.dynamicpdf.Attribute GLYPHORIENTATIONVERTICAL =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_GLYPHORIENTATIONVERTICAL);
    public static final com.dravomex.dynamicpdf.Attribute RUBYALIGN =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_RUBYALIGN);
    public static final com.dravomex.dynamicpdf.Attribute RUBYPOSITION =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_RUBYPOSITION);
    public static final com.dravomex.dynamicpdf.Attribute ROLE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_ROLE);
    public static final com.dravomex.dynamicpdf.Attribute CHECKED =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_CHECKED);
    public static final com.dravomex.dynamicpdf.Attribute DESC =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_DESC);
    public static final com.dravomex.dynamicpdf.Attribute LISTNUMBERING =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_LISTNUMBERING);
    public static final com.dravomex.dynamicpdf.Attribute ROWSPAN =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_ROWSPAN);
    public static final com.dravomex.dynamicpdf.Attribute COLSPAN =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_COLSPAN);
    public static final com.dravomex.dynamicpdf.Attribute HEADERS =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_HEADERS);
    public static final com.dravomex.dynamicpdf.Attribute SCOPE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_SCOPE);
    public static final com.dravomex.dynamicpdf.Attribute SUMMARY =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_SUMMARY);
    public static final com.dravomex.dynamicpdf.Attribute PLACEMENT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_PLACEMENT);
    public static final com.dravomex.dynamicpdf.Attribute BACKGROUNDCOLOR =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BACKGROUNDCOLOR);
    public static final com.dravomex.dynamicpdf.Attribute BORDERSTYLE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BORDERSTYLE);
    public static final com.dravomex.dynamicpdf.Attribute PADDING =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_PADDING);
    public static final com.dravomex.dynamicpdf.Attribute SPACEBEFORE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_SPACEBEFORE);
    public static final com.dravomex.dynamicpdf.Attribute SPACEAFTER =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_SPACEAFTER);
    public static final com.dravomex.dynamicpdf.Attribute BBOX =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BBOX);
    public static final com.dravomex.dynamicpdf.Attribute WIDTH =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_WIDTH);
    public static final com.dravomex.dynamicpdf.Attribute HEIGHT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_HEIGHT);
    public static final com.dravomex.dynamicpdf.Attribute BASELINESHIFT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_BASELINESHIFT);
    public static final com.dravomex.dynamicpdf.Attribute TEXTDECORATIONTYPE =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_TEXTDECORATIONTYPE);
    public static final com.dravomex.dynamicpdf.Attribute COLUMNCOUNT =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_COLUMNCOUNT);
    public static final com.dravomex.dynamicpdf.Attribute COLUMNWIDTHS =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_COLUMNWIDTHS);
    public static final com.dravomex.dynamicpdf.Attribute COLUMNGAP =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_COLUMNGAP);
    public static final com.dravomex.dynamicpdf.Attribute VARIABLE_BBOX =
        new com.dravomex.dynamicpdf.Attribute(com.dravomex.dynamicpdf.Attribute.VAR_VARIABLE_BBOX);

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof com.dravomex.dynamicpdf.Attribute
            && ((com.dravomex.dynamicpdf.Attribute)obj).getValue() == this.getValue();
    }

    /**Returns the name of this attribute. */
    @Override
    public String toString()
    {
        return this.getName();
    }

    /**Returns the name of this attribute, an empty string for {@link #O},
     * or the numeric value if it is unknown. */
    @Override
    public String getName()
    {
        String result = null;
        switch (this.getValue())
        {
            case com.dravomex.dynamicpdf.Attribute.VAR_O:
                result = "";
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_WRITINGMODE:
                result = decodedNames[26];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BORDERCOLOR:
                result = decodedNames[1];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BORDERTHICKNESS:
                result = decodedNames[21];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_COLOR:
                result = decodedNames[0];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_STARTINDENT:
                result = decodedNames[3];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_ENDINDENT:
                result = decodedNames[4];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TEXTINDENT:
                result = decodedNames[31];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TEXTALIGN:
                result = decodedNames[7];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BLOCKALIGN:
                result = decodedNames[39];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_INLINEALIGN:
                result = decodedNames[12];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TBORDERSTYLE:
                result = decodedNames[28];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TPADDING:
                result = decodedNames[37];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_LINEHEIGHT:
                result = decodedNames[32];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TEXTDECORATIONCOLOR:
                result = decodedNames[20];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TEXTDECORATIONTHICKNESS:
                result = decodedNames[11];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_GLYPHORIENTATIONVERTICAL:
                result = decodedNames[13];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_RUBYALIGN:
                result = decodedNames[36];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_RUBYPOSITION:
                result = decodedNames[34];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_ROLE:
                result = decodedNames[8];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_CHECKED:
                result = decodedNames[14];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_DESC:
                result = decodedNames[18];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_LISTNUMBERING:
                result = decodedNames[22];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_ROWSPAN:
                result = decodedNames[15];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_COLSPAN:
                result = decodedNames[2];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_HEADERS:
                result = decodedNames[35];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_SCOPE:
                result = decodedNames[23];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_SUMMARY:
                result = decodedNames[19];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_PLACEMENT:
                result = decodedNames[16];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BACKGROUNDCOLOR:
                result = decodedNames[10];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BORDERSTYLE:
                result = decodedNames[5];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_PADDING:
                result = decodedNames[38];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_SPACEBEFORE:
                result = decodedNames[25];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_SPACEAFTER:
                result = decodedNames[17];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BBOX:
                result = decodedNames[9];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_WIDTH:
                result = decodedNames[40];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_HEIGHT:
                result = decodedNames[24];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_BASELINESHIFT:
                result = decodedNames[33];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_TEXTDECORATIONTYPE:
                result = decodedNames[30];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_COLUMNCOUNT:
                result = decodedNames[27];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_COLUMNWIDTHS:
                result = decodedNames[6];
                break;
            case com.dravomex.dynamicpdf.Attribute.VAR_COLUMNGAP:
                result = decodedNames[29];
                break;
            default:
                result = String.valueOf(this.getValue());
                break;
        }

        return result;
    }
}
