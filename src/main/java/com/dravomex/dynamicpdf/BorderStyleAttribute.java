package com.dravomex.dynamicpdf;

/**
 * Specifies the style of the border to be rendered.
 */
public class BorderStyleAttribute extends Enums 
{
	/** The numeric value of BorderStyleAttribute.NONE. */
	public static final int VAR_NONE = 0;

	/** The numeric value of BorderStyleAttribute.HIDDEN. */
	public static final int VAR_HIDDEN = 1;

	/** The numeric value of BorderStyleAttribute.DOTTED. */
	public static final int VAR_DOTTED = 2;

	/** The numeric value of BorderStyleAttribute.DASHED. */
	public static final int VAR_DASHED = 3;

	/** The numeric value of BorderStyleAttribute.SOLID. */
	public static final int VAR_SOLID = 4;

	/** The numeric value of BorderStyleAttribute.DOUBLE. */
	public static final int VAR_DOUBLE = 5;

	/** The numeric value of BorderStyleAttribute.GROOVE. */
	public static final int VAR_GROOVE = 6;

	/** The numeric value of BorderStyleAttribute.RIDGE. */
	public static final int VAR_RIDGE = 7;

	/** The numeric value of BorderStyleAttribute.INSET. */
	public static final int VAR_INSET = 8;

	/** The numeric value of BorderStyleAttribute.OUTSET. */
	public static final int VAR_OUTSET = 9;

	/** Names of the enumeration values. */
	private static final String[] names;
	/** The Constant NONE. */
	public static final BorderStyleAttribute NONE = new BorderStyleAttribute(0);

	/** The Constant HIDDEN. */
	public static final BorderStyleAttribute HIDDEN = new BorderStyleAttribute(
			1);

	/** The Constant DOTTED. */
	public static final BorderStyleAttribute DOTTED = new BorderStyleAttribute(
			2);

	/** The Constant DASHED. */
	public static final BorderStyleAttribute DASHED = new BorderStyleAttribute(
			3);

	/** The Constant SOLID. */
	public static final BorderStyleAttribute SOLID = new BorderStyleAttribute(4);

	/** The Constant DOUBLE. */
	public static final BorderStyleAttribute DOUBLE = new BorderStyleAttribute(
			5);

	/** The Constant GROOVE. */
	public static final BorderStyleAttribute GROOVE = new BorderStyleAttribute(
			6);

	/** The Constant RIDGE. */
	public static final BorderStyleAttribute RIDGE = new BorderStyleAttribute(
			7);

	/** The Constant INSET. */
	public static final BorderStyleAttribute INSET = new BorderStyleAttribute(8);

	/** The Constant OUTSET. */
	public static final BorderStyleAttribute OUTSET = new BorderStyleAttribute(
			9);

	
	private BorderStyleAttribute(int value)
	{
		super(value);
	}

	/**
	 * Decodes scrambled characters by XOR with the key and a mask that depends
	 * on the character position.
	 */
	private static String decodeName(int key, char[] data) {
		int length = data.length;
		for(int index = 0; length > index; index++) {
			char character = data[index];
			int xor;
			switch (index % 7) {
				case 0: xor = 0x67; break;
				case 1: xor = 0x08; break;
				case 2: xor = 0x30; break;
				case 3: xor = 0x64; break;
				case 4: xor = 0x3c; break;
				case 5: xor = 0x29; break;
				default: xor = 0x6e; break;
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
			characters[0] = (char)(characters[0] ^ 0x6e);
		}
		return characters;
	}
	// The names are stored as encoded pieces, each preceded by its length.
	static {
		int secondPosition = -1;
		String[] decoded = new String[10]; java.util.Arrays.fill(decoded, "");
		int firstLength = "".length();
		int count = 0;
		char pieceLength = '\u0005';
		int position = -1;
		int nextCount;
		while (true) {
			int start = position + 1;
			String name = decodeName(27, toCharArray(""));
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
		char secondPieceLength = '\u0006';
		while (true) {
			secondPosition++;
			String name = decodeName(60, toCharArray(""));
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

	/**
	 * Determines whether this instance of BorderStyleAttribute equals the
	 * supplied object.
	 * 
	 * @param other
	 *            The object to compare.
	 * @return true if this instance of BorderStyleAttribute equals the supplied
	 *         object, false otherwise.
	 */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof BorderStyleAttribute
				&& ((BorderStyleAttribute) other).getValue() == this.getValue();
	}

	@Override
	public String getName()
	{
		String result;

		switch (this.getValue())
		{
			case VAR_NONE:
			{
				result = names[2];
				break;
			}
			case VAR_HIDDEN:
			{
				result = names[6];
				break;
			}
			case VAR_DOTTED:
			{
				result = names[8];
				break;
			}
			case VAR_DASHED:
			{
				result = names[5];
				break;
			}
			case VAR_SOLID:
			{
				result = names[0];
				break;
			}
			case VAR_DOUBLE:
			{
				result = names[9];
				break;
			}
			case VAR_GROOVE:
			{
				result = names[4];
				break;
			}
			case VAR_RIDGE:
			{
				result = names[1];
				break;
			}
			case 8:
			{
				result = names[7];
				break;
			}
			case 9:
			{
				result = names[3];
				break;
			}
			default:
			{
				result = String.valueOf(this.getValue());
			}
		}

		return result;
	}

	@Override
	public String toString()
	{
		return this.getName();
	}
}
