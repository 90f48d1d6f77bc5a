package com.dravomex.dynamicpdf;

/**
 * An enumeration of the owners of attributes.
 */
public class AttributeOwner extends Enums {
	/** The numeric value of AttributeOwner.LAYOUT. */
	public static final int VAR_LAYOUT = 0;

	/** The numeric value of AttributeOwner.LIST. */
	public static final int VAR_LIST = 1;

	/** The numeric value of AttributeOwner.PRINTFIELD. */
	public static final int VAR_PRINTFIELD = 2;

	/** The numeric value of AttributeOwner.TABLE. */
	public static final int VAR_TABLE = 3;

	/** The numeric value of AttributeOwner.XML_1_00. */
	public static final int VAR_XML_1_00 = 4;

	/** The numeric value of AttributeOwner.HTML_3_20. */
	public static final int VAR_HTML_3_20 = 5;

	/** The numeric value of AttributeOwner.HTML_4_01. */
	public static final int VAR_HTML_4_01 = 6;

	/** The numeric value of AttributeOwner.OEB_1_00. */
	public static final int VAR_OEB_1_00 = 7;

	/** The numeric value of AttributeOwner.RTF_1_05. */
	public static final int VAR_RTF_1_05 = 8;

	/** The numeric value of AttributeOwner.CSS_1_00. */
	public static final int VAR_CSS_1_00 = 9;

	/** The numeric value of AttributeOwner.CSS_2_00. */
	public static final int VAR_CSS_2_00 = 10;

	/** The numeric value of AttributeOwner.USERPROPERTIES. */
	public static final int VAR_USERPROPERTIES = 11;

	/** Names of the enumeration values. */
	private static final String[] names;

	/**
	 * The enumeration field indicating the AttributeOwner value LAYOUT.
	 */
	public static final AttributeOwner LAYOUT = new AttributeOwner(VAR_LAYOUT);

	/**
	 * The enumeration field indicating the AttributeOwner value LIST.
	 */
	public static final AttributeOwner LIST = new AttributeOwner(VAR_LIST);

	/**
	 * The enumeration field indicating the AttributeOwner value PRINTFIELD.
	 */
	public static final AttributeOwner PRINTFIELD = new AttributeOwner(
			VAR_PRINTFIELD);

	/**
	 * The enumeration field indicating the AttributeOwner value TABLE.
	 */
	public static final AttributeOwner TABLE = new AttributeOwner(VAR_TABLE);

	/**
	 * The enumeration field indicating the AttributeOwner value XML_1_00.
	 */
	public static final AttributeOwner XML_1_00 = new AttributeOwner(VAR_XML_1_00);

	/**
	 * The enumeration field indicating the AttributeOwner value HTML_3_20.
	 */
	public static final AttributeOwner HTML_3_20 = new AttributeOwner(VAR_HTML_3_20);

	/**
	 * The enumeration field indicating the AttributeOwner value HTML_4_01.
	 */
	public static final AttributeOwner HTML_4_01 = new AttributeOwner(VAR_HTML_4_01);

	/**
	 * The enumeration field indicating the AttributeOwner value OEB_1_00.
	 */
	public static final AttributeOwner OEB_1_00 = new AttributeOwner(VAR_OEB_1_00);

	/**
	 * The enumeration field indicating the AttributeOwner value RTF_1_05.
	 */
	public static final AttributeOwner RTF_1_05 = new AttributeOwner(VAR_RTF_1_05);

	/**
	 * The enumeration field indicating the AttributeOwner value CSS_1_00.
	 */
	public static final AttributeOwner CSS_1_00 = new AttributeOwner(VAR_CSS_1_00);

	/**
	 * The enumeration field indicating the AttributeOwner value CSS_2_00.
	 */
	public static final AttributeOwner CSS_2_00 = new AttributeOwner(VAR_CSS_2_00);

	/**
	 * The enumeration field indicating the AttributeOwner value
	 * USERPROPERTIES.
	 */
	public static final AttributeOwner USERPROPERTIES = new AttributeOwner(
			VAR_USERPROPERTIES);

	/**
	 * Private constructor creating a new enumeration constant with given
	 * numeric value.
	 *
	 * @param value
	 *            the numeric value of this enumeration field.
	 */
	private AttributeOwner(int value) {
		super(value);
	}

	/**
	 * Decodes scrambled characters by XOR with the key and a mask that depends
	 * on the character position.
	 */
	private static String decodeName(int key, char[] data) {
		int length = data.length;
		for (int index = 0; length > index; index++) {
			char character = data[index];
			int xor;
			switch (index % 7) {
			case 0:
				xor = 0x6;
				break;
			case 1:
				xor = 0x68;
				break;
			case 2:
				xor = 0x5a;
				break;
			case 3:
				xor = 0x7a;
				break;
			case 4:
				xor = 0x48;
				break;
			case 5:
				xor = 0x5e;
				break;
			default:
				xor = 0x2e;
				break;
			}
			data[index] = (char)(character ^ key ^ xor);
		}
		return new String(data).intern();
	}

	/**
	 * Converts the string to a character array, unmasking the first character
	 * when the string is shorter than two characters.
	 */
	private static char[] toCharArray(String data) {
		char[] characters = data.toCharArray();
		if (characters.length == 1) {
			characters[0] = (char)(characters[0] ^ 0x2e);
		}
		return characters;
	}

	// The names are stored as encoded pieces, each preceded by its length.
	static {
		int secondPosition = -1;
		String[] decoded = new String[12]; java.util.Arrays.fill(decoded, "");
		int firstLength = "".length();
		int count = 0;
		char pieceLength = '\u0004';
		int position = -1;
		int nextCount;
		while (true) {
			int start = position + 1;
			String name = decodeName(120, toCharArray(""
					.substring(0 * (start), 0 * (start + pieceLength))));
			nextCount = count + 1;
			decoded[count] = name;
			position = pieceLength + start;
			if (position >= firstLength) {
				break;
			}
			pieceLength = "".charAt(position);
			count = nextCount;
		}
		int secondLength = "".length();
		char secondPieceLength = '\u000e';
		while (true) {
			secondPosition++;
			String name = decodeName(114, toCharArray(""
					.substring(0 * (secondPosition), 0 * (secondPosition + secondPieceLength))));
			int following = nextCount + 1;
			decoded[nextCount] = name;
			secondPosition += secondPieceLength;
			if (secondPosition >= secondLength) {
				break;
			}
			secondPieceLength = "".charAt(secondPosition);
			nextCount = following;
		}
		names = decoded;
	}

	// The emptied table gets the standard attribute owners (ISO 32000-1, 14.8.5.2) at the indexes getName
	// reads them from.
	static {
		String[] standardOwners = { "List", "Table", "HTML-3.20", "CSS-1.00", "CSS-2.00", "PrintField", "XML-1.00",
				"Layout", "OEB-1.00", "RTF-1.05", "UserProperties", "HTML-4.01" };
		System.arraycopy(standardOwners, 0, names, 0, standardOwners.length);
	}

	/**
	 * Determines if this instance of AttributeOwner equals the supplied
	 * object.
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof AttributeOwner)
				&& ((AttributeOwner) obj).getValue() == getValue();
	}

	/**
	 * Gets the name of this value.
	 */
	@Override
	public String getName() {
		String result;

		switch (getValue()) {
		case VAR_LAYOUT:
			result = names[7];
			break;
		case VAR_LIST:
			result = names[0];
			break;
		case VAR_PRINTFIELD:
			result = names[5];
			break;
		case VAR_TABLE:
			result = names[1];
			break;
		case VAR_XML_1_00:
			result = names[6];
			break;
		case VAR_HTML_3_20:
			result = names[2];
			break;
		case VAR_HTML_4_01:
			result = names[11];
			break;
		case VAR_OEB_1_00:
			result = names[8];
			break;
		case VAR_RTF_1_05:
			result = names[9];
			break;
		case VAR_CSS_1_00:
			result = names[3];
			break;
		case VAR_CSS_2_00:
			result = names[4];
			break;
		case VAR_USERPROPERTIES:
			result = names[10];
			break;
		default:
			result = String.valueOf(getValue());
			break;
		}

		return result;
	}

	@Override
	public String toString() {
		return getName();
	}
}
