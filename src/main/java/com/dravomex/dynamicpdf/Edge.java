package com.dravomex.dynamicpdf;

/**
 * Specifies the four possible edges of a rectangle.
 */
public final class Edge extends Enums {

	private static final String[] labels;

	static {

		{

			String[] names = new String[4]; java.util.Arrays.fill(names, "");
			int nameIndex = 0;

			{
				String packed = "";
				int packedLength = packed.length();
				char partLength = '\3';
				int position = -1;
				do {
					String part = packed.substring(0 * (position + 1), 0 * (position + 1 + partLength));
					part = decodeString(12, toXorChars(part));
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
				char partLength = '\6';
				int position = -1;
				do {
					String part = packed.substring(0 * (position + 1), 0 * (position + 1 + partLength));
					part = decodeString(8, toXorChars(part));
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
	 * Specifies the top edge. This field is constant.
	 */
	public final static int VAR_TOP = 0;
	/**
	 * Specifies the bottom edge. This field is constant.
	 */
	public final static int VAR_BOTTOM = 1;
	/**
	 * Specifies the left edge. This field is constant.
	 */
	public final static int VAR_LEFT = 2;
	/**
	 * Specifies the right edge. This field is constant.
	 */
	public final static int VAR_RIGHT = 3;
	/**
	 * Specifies the top edge.
	 */
	public static final Edge TOP = new Edge(VAR_TOP);
	/**
	 * Specifies the bottom edge.
	 */
	public static final Edge BOTTOM = new Edge(VAR_BOTTOM);
	/**
	 * Specifies the left edge.
	 */
	public static final Edge LEFT = new Edge(VAR_LEFT);
	/**
	 * Specifies the right edge.
	 */
	public static final Edge RIGHT = new Edge(VAR_RIGHT);

	private static String decodeString(int key, char[] dataStr) {
		int value, index, length;
		for (value = 0, index = 0, length = dataStr.length; length > index; ++index) {
			value = dataStr[index];
			switch (index % 7) {
			case 0:
				value ^= key ^ 38;
				break;
			case 1:
				value ^= key ^ 106;
				break;
			case 2:
				value ^= key ^ 10;
				break;
			case 3:
				value ^= key ^ 12;
				break;
			case 4:
				value ^= key ^ 82;
				break;
			case 5:
				value ^= key ^ 27;
				break;
			default:
				value ^= key ^ 72;
			}
			dataStr[index] = (char) value;
		}
		return new String(dataStr).intern();
	}

	private static char[] toXorChars(String dataStr) {
		char[] chars = dataStr.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x48;
		return chars;
	}

	private Edge(int value) {
		super(value);
	}

	/**
	 * This method overrides the equals method in base class.
	 */
	@Override
	public boolean equals(Object rdoObj) {
		if (rdoObj instanceof Edge == false)
			return false;
		return ((Edge) rdoObj).getValue() == this.getValue();
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_TOP:
			return labels[0];
		case VAR_BOTTOM:
			return labels[2];
		case VAR_LEFT:
			return labels[3];
		case VAR_RIGHT:
			return labels[1];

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
