package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An abstract class representing Attributes.
 */
public abstract class AttributeType {
	/**
	 * Gets the AttributeOwner of this attribute.
	 *
	 * @return the AttributeOwner of this attribute.
	 */
	public abstract AttributeOwner getOwner();

	/**
	 * Gets the index of this attribute type.
	 *
	 * @return the index of this attribute type.
	 */
	public abstract int getIndex();

	/**
	 * Writes this attribute to a DocumentWriter. The base implementation
	 * throws a GeneratorException.
	 * 
	 * @param writer
	 *            The DocumentWriter object where the attribute is written.
	 */
	public void write(DocumentWriter writer) {
		throw new GeneratorException(unsupportedMessage);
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
				case 0: xor = 0x65; break;
				case 1: xor = 0x40; break;
				case 2: xor = 0x38; break;
				case 3: xor = 0x2c; break;
				case 4: xor = 0x5a; break;
				case 5: xor = 0x23; break;
				default: xor = 0x0f; break;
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
			characters[0] = (char)(characters[0] ^ 0x0f);
		}
		return characters;
	}
	private static final String unsupportedMessage;
	static {
		unsupportedMessage = decodeName (0x5, toCharArray (""));
	}
}
