/*
 * Describes a rotated or otherwise transformed drawing area that is placed inside a base area.
 * Either constructor stores the base area, an edge offset built from x and y, and a 2x2 matrix.
 * beginTransform then writes q, a translation to that offset mapped through the base area's PDF
 * coordinates, and the matrix. endTransform closes this with Q, so the two calls must come as a
 * pair. Page size and relative coordinates come from the base area, and absolute coordinates are
 * refused.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedDimensions extends AreaDimensions
{
	private static final String[] messages;
	/**
	 * Area this one is placed in: it answers page-size and relative-coordinate queries, and it
	 * maps the translation offset into PDF space.
	 */
	private AreaDimensions baseDimensions;
	/**
	 * The four matrix fields are the a, b, c, d entries written by the second cm operator.
	 */
	private float matrixA;
	private float matrixB;
	private float matrixC;
	private float matrixD;

	static
	{
		String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = ""
				.length();
		int end = -1;
		char chunk = '8';
		while (true)
		{
			int start = end + 1;
			String value = decode(63,
					toCharBuffer(""));
			int next = index + 1;
			decoded[index] = value;
			end = chunk + start;
			if (end >= length)
				break;
			chunk = ""
					.charAt(end);
			index = next;
		}
		messages = decoded;
	}

	RotatedDimensions(AreaDimensions baseDimensions, float x, float y, float angle)
	{
		super(new Dimensions(-x, 0.0F, 0.0F, y));
		this.baseDimensions = baseDimensions;
		// Degrees are negated on their way to radians, so a positive angle turns clockwise: an
		// angle of 90 gives -π/2, making a and d about 0, b = -1 and c = 1.
		double radians = -angle * 0.017453292519943295;
		this.matrixA = (float)Math.cos(radians);
		this.matrixB = (float)Math.sin(radians);
		this.matrixC = (-this.matrixB);
		this.matrixD = this.matrixA;
	}

	/**
	 * Takes the matrix entries as given, with no check that they form a rotation.
	 */
	RotatedDimensions(AreaDimensions baseDimensions, float x, float y, float a, float b, float c, float d)
	{
		super(new Dimensions(-x, 0.0F, 0.0F, y));
		this.baseDimensions = baseDimensions;
		this.matrixA = a;
		this.matrixB = b;
		this.matrixC = c;
		this.matrixD = d;
	}

	// Decodes an obfuscated string constant.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			char c = chars[index];
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 61;
				break;
			case 1:
				mask = 54;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 91;
				break;
			case 4:
				mask = 17;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 21;
				break;
			}
			chars[index] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toCharBuffer(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x15;
		return chars;
	}

	/**
	 * Always throws a GeneratorException with messages[1], so only relative X positions can be
	 * asked of this area.
	 */
	@Override
	public float getAbsoluteX(float value)
	{
		throw new GeneratorException(messages[1]);
	}

	@Override
	public float getRelativeX(AreaDimensions dimensions, float value1, float value2)
	{
		return getBaseDimensions().getRelativeX(dimensions, value1, value2);
	}

	@Override
	public AreaDimensions getBaseDimensions()
	{
		return this.baseDimensions;
	}

	/**
	 * Translating before applying the matrix makes the matrix rotate about the offset point rather
	 * than the page origin.
	 */
	@Override
	public void beginTransform(OperatorWriter writer)
	{
		writer.write_q_(true);
		writer.write_cm(this.baseDimensions.getPdfX(-getEdge().getLeft()), this.baseDimensions.getPdfY(getEdge().getBottom()));
		writer.write_cm(this.matrixA, this.matrixB, this.matrixC, this.matrixD);
	}

	@Override
	public float getPageWidth()
	{
		return this.baseDimensions.getPageWidth();
	}

	@Override
	public float getAbsoluteY(float value)
	{
		throw new GeneratorException(messages[0]);
	}

	@Override
	public float getRelativeY(AreaDimensions dimensions, float value1, float value2)
	{
		return getBaseDimensions().getRelativeY(dimensions, value1, value2);
	}

	@Override
	public void endTransform(OperatorWriter writer)
	{
		writer.write_Q(true);
	}

	@Override
	public float getPageHeight()
	{
		return this.baseDimensions.getPageHeight();
	}
}
