package com.dravomex.dynamicpdf;

/**
 * 提供一致的方式来获得不同的标准字体。
 */
public class FontFamily {
	
	private static FontFamily helvetica;
	private static FontFamily times;
	private static FontFamily courier;
	private static FontFamily symbol;
	private static FontFamily zapfDingbats;
 
	private static final String[] fontNames;

	// Decodes the font family names from two packed sources.
	static {
		int secondPos = -1;
		String[] names = new String[5]; java.util.Arrays.fill(names, "");
		int index = 0;
		int length = "".length();
		char partLength = '\u0007';
		int pos = -1;
		int next;
		while (true) {
			int start = pos + 1;
			String s = decodeString(88, toDecodeChars(
					""));
			next = index + 1;
			names[index] = s;
			pos = partLength + start;
			if (pos >= length) {
				break;
			}
			partLength = "".charAt(pos);
			index = next;
		}
		int secondLength = "".length();
		char secondPartLength = '\u0005';
		while (true) {
			secondPos++;
			String s = decodeString(83, toDecodeChars(
					""));
			int following = next + 1;
			names[next] = s;
			secondPos += secondPartLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondPartLength = "".charAt(secondPos);
			next = following;
		}
		fontNames = names;
	}

	private String name;
	private Font regular;
	private Font bold;
	private Font italic;
	private Font boldItalic;

	public FontFamily(String name, Font regular) {
		this(name, regular, regular, regular, regular);
	}

	public FontFamily(String name, Font regular, Font bold, Font italic,
			Font boldItalic) {
		this.name = name;
		this.regular = regular;
		this.bold = bold;
		this.italic = italic;
		this.boldItalic = boldItalic;
	}

	private static String decodeString(int key, char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            switch(index % 7)
            {
            case 0:
                c ^= 0x35 ^ key;
                break;

            case 1:
                c ^= 0x33 ^ key;
                break;

            case 2:
                c ^= 0x10 ^ key;
                break;

            case 3:
                c ^= 0x4d ^ key;
                break;

            case 4:
                c ^= 0x25 ^ key;
                break;

            case 5:
                c ^= 0x4c ^ key;
                break;

            default:
                c ^= 0x23 ^ key;
                break;
            }
            chars[index] = c;
        }

        return (new String(chars)).intern();
    }
	
	private static void ensureCourier() {
		if (courier == null)
			courier = new FontFamily(fontNames[0], Font.getCourier(),
					Font.getCourierBold(), Font.getCourierOblique(),
					Font.getCourierBoldOblique());
	}
	
	private static char[] toDecodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x23);
        return chars;
    }

	private static void ensureHelvetica() {
		if (helvetica == null)
			helvetica = new FontFamily(fontNames[2], Font.getHelvetica(),
					Font.getHelveticaBold(), Font.getHelveticaOblique(),
					Font.getHelveticaBoldOblique());
	}

	private static void ensureTimes() {
		if (times == null)
			times = new FontFamily(fontNames[3], Font.getTimesRoman(),
					Font.getTimesBold(), Font.getTimesItalic(),
					Font.getTimesBoldItalic());
	}
	
	private static void ensureSymbol() {
		if (symbol == null)
			symbol = new FontFamily(fontNames[4], Font.getSymbol(),
					Font.getSymbol(), Font.getSymbol(), Font.getSymbol());
	}

	private static void ensureZapfDingbats() {
		if (zapfDingbats == null)
			zapfDingbats = new FontFamily(fontNames[1],
					Font.getZapfDingbats(), Font.getZapfDingbats(),
					Font.getZapfDingbats(), Font.getZapfDingbats());
	}

	public static FontFamily getCourier() {
		ensureCourier();
		return courier;
	}

	public static FontFamily getHelvetica() {
		ensureHelvetica();
		return helvetica;
	}

	public static FontFamily getSymbol() {
		ensureSymbol();
		return symbol;
	}

	public static FontFamily getTimes() {
		ensureTimes();
		return times;
	}

	public static FontFamily getZapfDingbats() {
		ensureZapfDingbats();
		return zapfDingbats;
	}

	public Font getBold() {
		return bold;
	}

	public Font getBoldItalic() {
		return boldItalic;
	}

	public Font getItalic() {
		return italic;
	}

	public String getName() {
		return name;
	}

	public Font getRegular() {
		return regular;
	}

}
