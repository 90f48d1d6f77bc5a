/*
 * Draws a PostNet barcode as an inline image. drawBarCode strips spaces from the value and may
 * append a check digit. It then encodes each digit into the shared bits and bitPos through
 * appendZeroGap and appendBarPattern, and renderBits reshapes those bits into pixel rows for the
 * page writer. drawBarCode resets bitPos to 0 before encoding, so within one draw the encode steps
 * must run before renderBits. getSymbolWidth repeats the check digit length rules to size the
 * drawn image.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
   * Provides a basic PostNet symbology for drawing barcodes.
   */
public class Postnet extends BarCode

{  
  /**
   * Encoded columns, three bits each: a bar column is set, set, clear and a gap column is all
   * clear.
   */
  private BitSet bits;
  /**
   * Next free index in bits; each appended column adds 3, and renderBits raises it further while
   * inserting spacer columns.
   */
  private int bitPos; 
  /**
   * Count of encoded characters including any check digit, set by drawBarCode for renderBits' row
   * width.
   */
  private int dataLength;
  /**
   * Check digit mode: value 0 always appends one, value 2 appends only for lengths 5, 9 or 11, and
   * any other value appends none.
   */
  private Calculate appendCheckDigit;

  /**
   * Message prefixes for the exceptions thrown while encoding.
   */
  private static final String[] strings;

    
  static
    {
      // Decodes the string table from two length-prefixed blocks
      String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
      int count = 0;
      int firstLength = ""
              .length();
      char segmentLength = '\u0014';
      int pos = -1;
      int next;
      while (true)
          {
        int start = pos + 1;
        String s = xorDecode(122,
                toCharsXor(""));
        next = count + 1;
        decoded[count] = s;
        pos = segmentLength + start;
        if (pos >= firstLength)
            {
          break;
            }
        segmentLength = ""
                .charAt(pos);
        count = next;
          }
      int secondLength = "".length();
      char secondSegmentLength = '\u001a';
      int secondPos = -1;
      while (true)
          {
        secondPos++;
        String s = xorDecode(70, toCharsXor(""));
        int following = next + 1;
        decoded[next] = s;
        secondPos += secondSegmentLength;
        if (secondPos >= secondLength)
            {
          break;
            }
        secondSegmentLength = "".charAt(secondPos);
        next = following;
          }
      strings = decoded;
    }



  /**
 * Constructs a new instance of the <b><i>Postnet</i></b> class.
 * @param value A value that represents a <b><i>Postnet</i></b> value.
 * @param x The x-coordinate of the upper-left corner.
 * @param y The y-coordinate of the upper-left corner.
 */
  public Postnet(String value, float x, float y)
    {
      super(value, x, y, 9f, 3.2727273f);
      // 1116 is only the starting capacity; the BitSet grows as bits are set.
      this.bits = new BitSet(1116);
      this.bitPos = 0;
      this.dataLength = 0;
      this.appendCheckDigit = Calculate.AUTO;
    }

	/**
	 * XORs each char with originalXor and with a key that repeats every seven positions, rewriting
	 * data in place, then returns the interned result.
	 */
	private static String xorDecode(int originalXor, char[] data) 
    {
        for (int xorValue = 73, i = 0, len = data.length; len > i; i++) {
            switch (i % 7)
            {
                case 0: 
                    xorValue = 73;
                    break;
                case 1: 
                    xorValue = 'w';
                    break;
                case 2: 
                    xorValue = '[';
                    break;
                case 3: 
                    xorValue = 21;
                    break;
                case 4: 
                    xorValue = 'f';
                    break;
                case 5: 
                    xorValue = 26;
                    break;
                case 6: 
                    xorValue = 127;
                    break;
            }
            data[i] = ((char)(xorValue ^ originalXor ^ data[i]));
        }
        return new String(data).intern();
    }
/**
 * Appends five columns for one ASCII digit, 15 bits in all; every digit pattern has exactly three
 * bar columns and two gap columns.
 */
private void encodeChar(byte data)
	throws Exception
{
	switch (data)
  {
  	case (byte) '0': 
  		appendZeroGap();
  		appendZeroGap();
  		appendBarPattern();
  		appendBarPattern();
  		appendBarPattern();
  		break;
  	case (byte) '1': 
  		appendBarPattern();
  		appendBarPattern();
  		appendBarPattern();
  		appendZeroGap();
  		appendZeroGap();
  		break;
  	case (byte) '2': 
  		appendBarPattern();
  		appendBarPattern();
  		appendZeroGap();
  		appendBarPattern();
  		appendZeroGap();
  		break;
  	case (byte) '3': 
  		appendBarPattern();
  		appendBarPattern();
  		appendZeroGap();
  		appendZeroGap();
  		appendBarPattern();
  		break;
  	case (byte) '4': 
  		appendBarPattern();
  		appendZeroGap();
  		appendBarPattern();
  		appendBarPattern();
  		appendZeroGap();
  		break;
  	case (byte) '5': 
  		appendBarPattern();
  		appendZeroGap();
  		appendBarPattern();
  		appendZeroGap();
  		appendBarPattern();
  		break;
  	case (byte) '6': 
  		appendBarPattern();
  		appendZeroGap();
  		appendZeroGap();
  		appendBarPattern();
  		appendBarPattern();
  		break;
  	case (byte) '7': 
  		appendZeroGap();
  		appendBarPattern();
  		appendBarPattern();
  		appendBarPattern();
  		appendZeroGap();
  		break;
  	case (byte) '8': 
  		appendZeroGap();
  		appendBarPattern();
  		appendBarPattern();
  		appendZeroGap();
  		appendBarPattern();
  		break;
  	case (byte) '9': 
  		appendZeroGap();
  		appendBarPattern();
  		appendZeroGap();
  		appendBarPattern();
  		appendBarPattern();
  		break;
  	// Any byte other than '0' to '9' ends encoding with an exception, including characters left
  	// after spaces are removed.
  	default: 
  		throw new InvalidValueBarCodeException(strings[3]);
  }
}

/**
 * Interleaves the 3-bit columns with all-set spacer columns, transposes them into three rows,
 * expands them to pixels and writes one inline image.
 */
private void renderBits(BitSet b, PageWriter pw)
{
	float width = getSymbolWidth();
	// Column count after spacers: the data columns (dataLength * 5 plus two gaps) doubled minus
	// one; for 6 characters that is 32 * 2 - 1 = 63.
	int rowWidth = ((dataLength * 5) + 2) * 2 - 1;
	BitSet paddedBits = new BitSet(((bitPos * 2) - 3));
	BitSet finalBits = new BitSet(((bitPos * 2) - 3));
	// For 6 characters bitPos is 6 + 90 = 96 here, giving 32 data columns and 63 positions: even
	// ones copy a column, odd ones add a spacer.
	int barPositions = (bitPos / 3) * 2 - 1;
	for (int i = 0, m = 0, n = 0; i < barPositions; i++)
    {
  	if (i % 2 == 0)
        {
    	for (int j = 0; j < 3; j++)
            {
      	paddedBits.set(m++, b.get(n++));
            }
        }
  	else
        {
    	for (int j = 0; j < 3; j++)
            {
      	paddedBits.set(m++, true);
      	// Each of the 31 spacers adds 3, so in the example bitPos becomes 189, and the later
      	// divisions use this padded total.
      	bitPos++;
            }
        }
    }
	// 189 / 63 gives 3 rows; k steps by 3 so row i takes bit i of every column, turning
	// column-major bits into row-major.
	int rows = bitPos / rowWidth;
	for (int i = 0, s = 0; i < rows; i++)
    {
  	int c = 0;
  	int k = i;
  	while (c < rowWidth)
        {
    	finalBits.set(s++, paddedBits.get(k));
    	c++;
    	k += bitPos / rowWidth;
        }
    }
	// The image is columns * pixelsPerXDimension pixels wide and 3 * rowHeight tall; its placed
	// size comes from getSymbolWidth and getHeight.
	int rowHeight = getPixelsPerXDimension() * 3;
	int columns = bitPos / 3;
	byte[] expandedBits = BarCode.expandBits(finalBits, getPixelsPerXDimension(), rowHeight, columns, 3);
	pw.writeInlineImage(
		getX(), 
		getY() + getHeight(), 
		width, 
		getHeight(), 
		columns * getPixelsPerXDimension() 
	    , 3 * rowHeight 
	    , expandedBits
	    );
} 

/**
 * Sums the digits in every slot but the last and stores 58 - sum % 10 there; for "12345" the sum
 * is 15, giving 53, which is '5'.
 */
private void computeCheckDigit(byte[] bytes)
	throws Exception
{
	int checkDigit = 0;
	for (int i = 0; i < bytes.length - 1; i++)
    {
  	checkDigit += bytes[i] - 48;
    }
	try {
		bytes[bytes.length - 1] = (byte) (58 - checkDigit % 10);
		// A sum ending in 0 gives 58, which is not a digit, so it is mapped to '0'.
		if (bytes[bytes.length - 1] == 58)
	    {
	  	bytes[bytes.length - 1] = (byte) '0';
	    }
	} catch (GeneratorException e) {
		throw passThrough(e);
	}
}
/**
 * Copies the chars; only a one-char string has that char XORed with 0x7F.
 */
private static char[] toCharsXor(String val) {
		char[] charAr = val.toCharArray();
		if (charAr.length == 1) {
			charAr[0] ^= 0x7F;
		}
		return charAr;
	}
private static Exception passThrough(Exception e)
{
	return e;
}

private void appendZeroGap()
{
	for (int i = 0; i < 3; i++)
    {
  	bits.set(bitPos++, false);
    }
}

private void appendBarPattern()
{
	for (int i = 0; i < 2; i++)
    {
  	bits.set(bitPos++, true);
    }
	for (int i = 0; i < 1; i++)
    {
  	bits.set(bitPos++, false);
    }
}
  @Override
  protected void drawBarCode(PageWriter p)
  {
    try {
    // renderBits leaves bitPos raised, so each draw must restart encoding at bit 0.
    bitPos = 0;
    p.setGraphicsMode();
    if (p.getDocument().getTag() != null)
    {
      super.writeTag(p);
    }
    p.setFillColor(getColor());
    String value = getValue();
    // Length checks happen after spaces are removed, so "12345 6789" counts as 9 characters.
    value =  value.replaceAll(" ", "");
    value =  value.replaceAll("", "");
    byte[] data = {};
    switch (getAppendCheckDigit().getValue())
    {
      case 0: 
        data = new byte[value.length() + 1];
        try {
          // ISO-8859-1 yields one byte per char, so the copy leaves the last byte of data free for
          // the check digit.
          byte[] b = value.getBytes("ISO-8859-1");
          System.arraycopy(b, 0, data, 0, b.length);
        } catch (java.io.UnsupportedEncodingException ex) {
          throw new com.dravomex.dynamicpdf.GeneratorException(
            strings[0] + ex);
        }
        computeCheckDigit(data);
        break;
      case 2: 
        // Lengths 5, 9 and 11 get an extra slot for the check digit; any other length is encoded
        // as given.
        if ((value.length() == 5) || (value.length() == 9) || 
          (value.length() == 11))
        {
          data = new byte[value.length() + 1];
          try {
            byte[] b = value.getBytes(
              "ISO-8859-1");
            System.arraycopy(b, 0, data, 0, b.length);
          } catch (java.io.UnsupportedEncodingException ex) {
            throw new com.dravomex.dynamicpdf.GeneratorException(
              strings[2] + ex);
          }
          computeCheckDigit(data);
        } else {
          try 
          {
            data = value.getBytes("ISO-8859-1");
          } catch (java.io.UnsupportedEncodingException ex) {
            throw new com.dravomex.dynamicpdf.GeneratorException(
              strings[0] + ex);
          }
        }
        break;
      default: 
        try 
        {
          data = value.getBytes("ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException ex) {
          throw new com.dravomex.dynamicpdf.GeneratorException(
            strings[0] + ex);
        }
    }
    new QuietZone(getX());
    // Includes the check digit slot when one was added.
    dataLength = data.length;
    // The leading and trailing gap columns are the +2 in renderBits' row width and in
    // getSymbolWidth.
    appendZeroGap();
    for (int i = 0; i < data.length; i++)
    {
      encodeChar(data[i]);
    }
    appendZeroGap();
    renderBits(bits, p);
    if (p.getDocument().getTag() != null)
    {
      Tag.writeEndPath(p);
    }
    } catch (Throwable thrown) {
      // Passes any failure out unchanged, including checked exceptions from encodeChar, which this
      // method does not declare.
      throw rethrow(thrown);
    }
  }

  /**
 * Gets the PostNet check digit setting.
 */
  public Calculate getAppendCheckDigit()
  {
    return appendCheckDigit;
  }

  @Override
  public float getSymbolWidth()
  {
    // Counts raw characters, so the width example for 5 characters in mode 0 is 6 characters: (32
    // - 0.56) * X = 31.44 X.
    int charCount = getValue().length();
    if (getAppendCheckDigit().getValue() == 0) {
      charCount++;
    }
    if (getAppendCheckDigit().getValue() == 2) {
      if ((getValue().length() == 5) || (getValue().length() == 9) || 
        (getValue().length() == 11)) {
        charCount++;
      }
    }
    return (charCount * 5 + 2) * getXDimension() - getXDimension() * 0.56F;
  }

  /**
 * Sets the PostNet check digit setting.
 */
  public void setAppendCheckDigit(Calculate value)
  {
    this.appendCheckDigit = value;
  }

  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
