package com.dravomex.dynamicpdf;

/**
 * Specifies the way in which two consecutively printed pages will be placed on the same side of paper.
 */
public class Duplex extends Enums {

	private static final String[] labels;

	static {

		{

			String[] names = new String[4]; java.util.Arrays.fill(names, "");
			int nameIndex = 0;

			{
				String packed = "";
				int packedLength = packed.length();
				char partLength = '\u0013';
				int position = -1;
				do {
					String part = packed.substring(0 * (position + 1), 0 * (position + 1 + partLength));
					part = decodeString(48, toXorChars(part));
					names[nameIndex++] = part;
					position = position + partLength + 1;
					if (position >= packedLength)
						break;
					// the next character holds the length of the following part
					partLength = packed.charAt(position);
				} while (true);
			}

			{
				String packed = "";
				int packedLength = packed.length();
				char partLength = '\u0012';
				int position = -1;
				do {
					String part = packed.substring(0 * (position + 1), 0 * (position + 1 + partLength));
					part = decodeString(14, toXorChars(part));
					names[nameIndex++] = part;
					position = position + partLength + 1;
					if (position >= packedLength)
						break;
					partLength = packed.charAt(position);
				} while (true);
			}

			labels = names;
		}
	}
	/**
	 * Specify no duplex preference constant.
	 */
	public final static int VAR_NONE = 1;
	/**
	 * Specify single printing.
	 */
	public final static int VAR_SIMPLEX = 2;
	/**
	 * Specify that pages shall be printed differently based on the short side of the paper (that is,
	 * flipped up).
	 */
	public final static int VAR_DUPLEXFLIPSHORTEDGE = 3;
	/**
	 * Specify that pages shall be printed differently based on the long side of the paper (that is,
	 * flipped on the side).
	 */
	public final static int VAR_DUPLEXFLIPLONGEDGE = 4;
	/**
	 * Specifies there is no duplex preference.
	 */
	public static final Duplex NONE = new Duplex(VAR_NONE);
	/**
	 * Specify single (simplex) printing.
	 */
	public final static Duplex SIMPLEX = new Duplex(VAR_SIMPLEX);
	/**
	 * Specifies that pages shall be printed differently based on the short side of the paper (that is
	 * flipped up).
	 */
	public static final Duplex DUPLEXFLIPSHORTEDGE = new Duplex(VAR_DUPLEXFLIPSHORTEDGE);
	/**
	 * Specifies that pages shall be printed differently based on the long side of the paper (that is,
	 * flipped on the side).
	 */
	public static final Duplex DUPLEXFLIPLONGEDGE = new Duplex(VAR_DUPLEXFLIPLONGEDGE);

	private static String decodeString(int key, char[] dataStr) {
		int value, index, length;
		for (value = 0, index = 0, length = dataStr.length; length > index; ++index) {
			value = dataStr[index];
			switch (index % 7) {
			case 0:
				value ^= key ^ 45;
				break;
			case 1:
				value ^= key ^ 60;
				break;
			case 2:
				value ^= key ^ 65;
				break;
			case 3:
				value ^= key ^ 62;
				break;
			case 4:
				value ^= key ^ 109;
				break;
			case 5:
				value ^= key ^ 18;
				break;
			default:
				value ^= key ^ 113;
			}
			dataStr[index] = (char) value;
		}
		return new String(dataStr).intern();
	}

	private static char[] toXorChars(String dataStr) {
		char[] chars = dataStr.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x71;
		return chars;
	}

	/**
	 * The private Duplex constructor for Duplex.
	 * 
	 * @param value
	 *            integer representation of the duplex type.
	 */
	private Duplex(int value) {
		super(value);
	}

	/**
	 * Returns whether the object is equal to the current Duplex.
	 * 
	 * @param rdoObj
	 *            An object to compare.
	 * @return Whether the objects are equal.
	 */
	@Override
	public boolean equals(Object rdoObj) {
		if (rdoObj instanceof Duplex == false)
			return false;
		return ((Duplex) rdoObj).getValue() == this.getValue();
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case 1:
			return labels[1];
		case 2:
			return labels[3];
		case 3:
			return labels[0];
		case 4:
			return labels[2];

		default:
			return String.valueOf(getValue());

		}

	}

	/**
	 * This method overrides the toString method in the base class.
	 */
	@Override
	public String toString() {
		return getName();
	}

}
