/*
 * A merge element that fails as soon as it is drawn, throwing MergerException with a message built
 * once when the class loads. It keeps its MergeSettings owner so getOwner can return it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class MergerFailingObject extends MergeElement
{
	private MergeSettings owner;
	private static final String message = decode(4, toKeyChars(""));

	/**
	 * A single character is XORed with 127; longer arrays are returned unchanged.
	 */
	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 127;
		return chars;
	}

	/**
	 * Each character is XORed with one of seven fixed constants, chosen by index mod 7, and then
	 * with key. Running the same call twice therefore restores the input. For example, index 8
	 * uses the constant 56.
	 */
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; ++index)
		{
			char c = chars[index];
			switch (index % 7)
			{
			case 0:
				c ^= 53;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 1:
				c ^= 56;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 2:
				c ^= 30;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 3:
				c ^= 61;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 4:
				c ^= 8;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 5:
				c ^= 36;
				c ^= (char)key;
				chars[index] = c;
				break;
			default:
				c ^= 127;
				c ^= (char)key;
				chars[index] = c;
				break;
			}
		}
		return new String(chars).intern();
	}

	MergerFailingObject(MergeSettings owner)
	{
		super(owner);
		this.owner = owner;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		throw new MergerException(message);
	}

	@Override
	MergeSettings getOwner()
	{
		return owner;
	}
}
