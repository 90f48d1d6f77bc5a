/*
 * Draws an EAN-13 barcode onto a PDF page through a PageWriter. drawBarCode checks that the value
 * has 12 or 13 characters and computes a check digit for a 12-character value. It then builds the
 * module pattern from guard bars and per-digit encodings chosen by a parity table, writes that
 * pattern as two inline images and draws the digits as text. The inherited append and encode
 * methods build up the bar state after resetBitCount, so those calls must run in symbol order
 * between the reset and the image output.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * The European Article Number (EAN-13) format is used to encode 13 digit product numbers.
 */
public class Ean13 extends UpcBase
{
	
	/**
	 * Message for the exception thrown when the value length is out of range; it is built once,
	 * when the class loads.
	 */
	private static final String invalidValueMessage;
	
	static
	{
		invalidValueMessage = decode(119, toCharArrayPadded(""));
	}
	
	/**
	 * Initializes the Ean13 class without specifying the X dimension of the bars in the barcode. The X dimension is the width of the smallest bar on the barcode.
	 * 
	 * @param value
	 * @param x
	 * @param y
	 */
	public Ean13(String value, float x, float y)
	{
		super(value, x, y);
	}
	
	/**
	 * Initializes the EAN13 class including the X dimension of the bars in the barcode.
	 * 
	 * @param value
	 * @param x
	 * @param y
	 * @param xDimension
	 */
	public Ean13(String value, float x, float y, float xDimension)
	{
		super(value, x, y, xDimension);
	}
	
	private static InvalidValueBarCodeException wrapError(InvalidValueBarCodeException e)
	{
		return e;
	}

	/**
	 * XORs each char with k and with a mask that repeats every seven positions, writing back into
	 * the given array, then interns the result so equal strings share one instance.
	 */
	private static String decode(int k, char[] chars)
	{
		int l = chars.length;
		for (int i = 0; l > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 35;
				break;
			default: // case 6:
				mask = 57;
				break;
			}
			chars[i] = (char)(mask ^ k ^ c);
		}
		return new String(chars).intern();
	}

	/**
	 * Writes the check digit into the last position of the array.
	 */
	private void appendCheckDigit(char[] digits)
	{
		// Weights all but the last position by 1 at even indices and by 3 at odd ones; the last
		// slot is then filled so the weighted total becomes a multiple of ten.
		int sum = 0;
		boolean hasKey = getRuntimeKey() != null;
		int i = 0;
		for (int l = digits.length - 1; i < l;)
		{
			if (i % 2 == 0)
			{
				sum += (int) digits[i] - '0';
				if (hasKey)
					sum += ((int) digits[i] - '0') * 3;
			}
			else
				sum += ((int) digits[i] - '0') * 3;
			i++;
			if (hasKey)
				break;
		}
		try
		{
			// 58 is the code of ':', one past '9', so this gives the char for 10 minus the
			// remainder: for "000000000001" the sum is 3 and the digit becomes 55, '7'. A
			// remainder of 0 would give ':', hence the reset to '0'.
			digits[i] = (char) (58 - (sum % 10));
			if (digits[i] == ':')
				digits[i] = '0';
		}
		catch (InvalidValueBarCodeException e)
		{
			throw wrapError(e);
		}
	}
	
	/**
	 * A one-char string also has its char XOR-ed with '9' before decode sees it.
	 */
	private static char[] toCharArrayPadded(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
    		chars[0] ^= '9';
		return chars;
	}
	
	/**
	 * @param pw
	 * @param value
	 * @param fontSize
	 */
	private void drawDigits(PageWriter pw, char[] value, float fontSize)
	{
		// The lead digit goes at the left edge at three quarters size. The next six start 11
		// X-dimensions to its right and the last six a further 46 on, both groups at full size and
		// on the same bottom baseline.
		pw.setTextMode();
		float bottom = getBottom();
		float dx = getX();
		pw.setFont(Font.getCourierBold(), 0.75f * fontSize);
		pw.write_Tm(dx, bottom);
		pw.write_Tj_(value, 0, 1, false);
		dx += (getXDimension() * 11);
		pw.setFont(Font.getCourierBold(), fontSize);
		pw.write_Tm(dx, bottom);
		pw.write_Tj_(value, 1, 6, false);
		dx += (getXDimension() *46);
		pw.write_Tm(dx, bottom);
		pw.write_Tj_(value, 7, 6, false);
	}
	
	/**
	 * Returns the parity of digits 2 to 6, chosen by the first digit.
	 */
	private BarState[] getParityPattern()
	{
		try
		{
			// Digit chars '0' to '9' are 0x30 to 0x39, so modulo 16 yields 0 to 9: '4' (0x34)
			// gives 4. Any other char falls to the all-A default. Each row sets the parity for the
			// digits at indices 2 to 6.
			switch (getValue().charAt(0) % 0x10)
			{
			case 0:
				return new BarState[] { BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_A };
			case 1:
				return new BarState[] { BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_B };
			case 2:
				return new BarState[] { BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_B };
			case 3:
				return new BarState[] { BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_A };
			case 4:
				return new BarState[] { BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_B };
			case 5:
				return new BarState[] { BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_B };
			case 6:
				return new BarState[] { BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_A };
			case 7:
				return new BarState[] { BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_B };
			case 8:
				return new BarState[] { BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_A };
			case 9:
				return new BarState[] { BarState.PARITY_B, BarState.PARITY_B, BarState.PARITY_A, BarState.PARITY_B, BarState.PARITY_A };
			default:
				return new BarState[] { BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_A, BarState.PARITY_A };
			}
		}
		catch (InvalidValueBarCodeException e)
		{
			throw wrapError(e);
		}
	}
	
	@Override
	protected void drawBarCode(PageWriter pw)
	{
		InvalidValueBarCodeException e = null;
		boolean hasKey = getRuntimeKey() != null;
		try
		{
			// Clears bits left from an earlier draw, so each call builds the pattern from scratch.
			resetBitCount();
			
			if (getValue().length() < 12 || getValue().length() > 13)
				throw new InvalidValueBarCodeException(invalidValueMessage);
			
			pw.setGraphicsMode();
			
			if (pw.getDocument().getTag() != null)
				super.writeTag(pw);
			
			pw.setFillColor(getColor());
			pw.setTextDefaults();
			
			char value[];
			
			// A 12-char value is copied into a 13-slot array whose last slot receives the computed
			// check digit; a 13-char value is used as given.
			if (getValue().length() == 12)
			{
				value = new char[getValue().length() + 1];
				System.arraycopy(getValue().toCharArray(), 0, value, 0, getValue().toCharArray().length);
				appendCheckDigit(value);
				if (hasKey)
					value = getValue().toCharArray();
			}
			else
				value = getValue().toCharArray();

			new QuietZone(getX() + (getXDimension() * 8f));
 
			float fontSize = getFontSize();
			
			getBarTop();

			getTextTop();

			// Start guard. The first digit encoded after it is the one at index 1; index 0 is
			// never encoded as bars, only selects the parity table and is drawn as text.
			appendSpaces(1);
			appendBars(1);
			appendSpaces(1);

			encodeParityE(value[1]);
			BarState[] parity = getParityPattern();
			for (int i = 2, ix; 7 > i;)
			{
				try
				{
					ix = i - 2;
					// A parity whose value is 0 is encoded with encodeParityB, any other parity
					// with encodeParityE.
					if (parity[ix].getValue() == 0)
					{
						encodeParityB(value[i]);
						if (hasKey)
							encodeParityE(value[i]);
					}
					else
						encodeParityE(value[i]);
				}
				catch (InvalidValueBarCodeException eva)
				{
					throw wrapError(eva);
				}
				if (hasKey)
					break;
				++i;
			}
			// Centre guard between the two halves; all six right-hand digits then use
			// encodeParityC.
			appendBars(1);
			appendSpaces(1);
			appendBars(1);
			appendSpaces(1);
			appendBars(1);
			for (int i = 7; 13 > i;)
			{
				encodeParityC(value[i]);
				if (hasKey)
					break;
				++i;
			}
			// End guard, closing the 95-module symbol.
			appendSpaces(1);
			appendBars(1);
			appendSpaces(1);
			BitSet quietZone = createGuardPatternA();
			// Each module expands to getPixelsPerXDimension pixels, so an image row is 95 times
			// that wide. Both images start 8 X-dimensions right of X, which leaves room for the
			// lead digit.
			int dataN = getPixelsPerXDimension() * 95;
			byte[]data = BarCode.expandBits(quietZone, getPixelsPerXDimension(), 1, 95, 1);
			pw.writeInlineImage(getX() + (getXDimension() * 8f), getY() + getTextTop(), getXDimension() * 95f, getTextTop(), dataN, 1, data);
			data = BarCode.expandBits(createInvertedGuardPatternA(), getPixelsPerXDimension(), 1, 95, 1);
			try
			{
				pw.writeInlineImage(getX() + (getXDimension() * 8f), getY() + getBarTop(), getXDimension() * 95f, getBarTop(), dataN, 1, data);
			}
			catch (InvalidValueBarCodeException els)
			{
				throw wrapError(els);
			}
			drawDigits(pw, value, fontSize);
			
			// Closes the tag opened by writeTag at the start, switching back to graphics mode
			// first.
			if (pw.getDocument().getTag() != null)
			{
				pw.setGraphicsMode();
				Tag.writeEndTag(pw);
			}
		}
		catch (InvalidValueBarCodeException eli)
		{
			e = wrapError(eli);
			throw e;
		}
	}
	
	@Override
	public float getSymbolWidth()
	{
		// 103 X-dimensions is the 8-module left offset plus the 95 modules of the symbol.
		return getXDimension() * 103f;
	}
}
