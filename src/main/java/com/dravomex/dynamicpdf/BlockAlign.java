package com.dravomex.dynamicpdf;

/**
 * An enumeration of block alignments.
 */
public class BlockAlign extends Enums
{
	/** The numeric value of BlockAlign.BEFORE. */
	public static final int VAR_BEFORE = 0;

	/** The numeric value of BlockAlign.MIDDLE. */
	public static final int VAR_MIDDLE = 1;

	/** The numeric value of BlockAlign.AFTER. */
	public static final int VAR_AFTER = 2;

	/** The numeric value of BlockAlign.JUSTIFY. */
	public static final int VAR_JUSTIFY = 3;

	/** Names of the enumeration values. */
	private static final String[] names;

	/** The Constant BEFORE. */
	public static final BlockAlign BEFORE = new BlockAlign(0);

	/** The Constant MIDDLE. */
	public static final BlockAlign MIDDLE = new BlockAlign(1);

	/** The Constant AFTER. */
	public static final BlockAlign AFTER = new BlockAlign(2);

	/** The Constant JUSTIFY. */
	public static final BlockAlign JUSTIFY = new BlockAlign(3);

	private BlockAlign(int value)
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
				case 0: xor = 0x1; break;
				case 1: xor = 0x42; break;
				case 2: xor = 0x2c; break;
				case 3: xor = 0x6c; break;
				case 4: xor = 0x2f; break;
				case 5: xor = 0x2b; break;
				default: xor = 0x07; break;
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
			characters[0] = (char)(characters[0] ^ 0x07);
		}
		return characters;
	}
	// The names are stored as encoded pieces, each preceded by its length.
	static {
		int secondPosition = -1;
		String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
		int firstLength = "".length();
		char pieceLength = '\u0006';
		int position = -1;
		int count = 0;
		int nextCount;
		while (true) {
			int start = position + 1;
			String name = decodeName(116, toCharArray(""));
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
		char secondPieceLength = '\u0005';
		while (true) {
			secondPosition++;
			String name = decodeName(72, toCharArray(""));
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
	 * Determines whether this instance of BlockAlign equals the supplied
	 * object.
	 * 
	 * @param other
	 *            The object to compare.
	 * @return true if this instance of BlockAlign equals the supplied object,
	 *         false otherwise.
	 */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof BlockAlign && ((BlockAlign) other).getValue() == this.getValue();
	}

	@Override
	public String getName()
	{
		String result;

		switch (this.getValue())
		{
			case VAR_BEFORE:
			{
				result = names[0];
				break;
			}
			case VAR_MIDDLE:
			{
				result = names[1];
				break;
			}
			case VAR_AFTER:
			{
				result = names[2];
				break;
			}
			case VAR_JUSTIFY:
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
