package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

/**
 * An abstract class representing an encoding definition for a simple font.
 */
public abstract class Encoder
{
	private static CharStringIndex centralEuropeEncoder  ;
	private static Latin1Encoder latin1Encoder ;

	private static SingleByteEncoder turkishEncoder ;
	private static SingleByteEncoder balticEncoder ;
	
/**
 * Gets a BalticEncoder object. 
 * This encoder can be used to draw text in Estonian, Latvian, and Lithuanian languages.
 * @see com.dravomex.dynamicpdf.text.BalticEncoder BalticEncoder
 */
	public static SingleByteEncoder getBaltic()
	{
		if(balticEncoder == null)
		{
			   balticEncoder = new BalticEncoder();
		}
		return balticEncoder;
	}
	
/**
  * Gets a CharStringIndex object. 
  * This encoder can be used to draw Central European text.
 * @see com.dravomex.dynamicpdf.text.CharStringIndex CharStringIndex
 */

	public static SingleByteEncoder getCentralEurope()
	{
		if(centralEuropeEncoder == null)
		{
			centralEuropeEncoder = new CharStringIndex();
		}
		return centralEuropeEncoder;
	}


	/**
	 * Gets a Latin1Encoder object. 
	 * This encoder can be used to draw text in the ISO8859-1 character set. 
	 * @see com.dravomex.dynamicpdf.text.Latin1Encoder Latin1Encoder
	 */

	public static SingleByteEncoder getLatin1()
	{
		if(latin1Encoder == null)
		{
			latin1Encoder = new Latin1Encoder();
		}
		return latin1Encoder;
	}

	private static SingleByteEncoder latin2Encoder ;

	/**
	 * Gets a Latin2Encoder object. 
	 * This encoder can be used to draw text in the ISO8859-2 character set. 
	 * @see com.dravomex.dynamicpdf.text.Latin2Encoder Latin2Encoder
	 */
	public static SingleByteEncoder getLatin2()
	{
		if(latin2Encoder == null)
		{
			   latin2Encoder = new Latin2Encoder();
		}
		return latin2Encoder;
	}
	
	private static SingleByteEncoder latin9Encoder ;

	 /**
     * Gets a Latin9Encoder object. 
	 * @see com.dravomex.dynamicpdf.text.Latin9Encoder Latin9Encoder
	 */

	public static SingleByteEncoder getLatin9()
	{
		if(latin9Encoder == null)
		{
			   latin9Encoder = new Latin9Encoder();
		}
		return latin9Encoder;
	}

	private static SingleByteEncoder standardEncoder;
	
	/**
	 * Gets a StandardEncoder object. 
	 * @see com.dravomex.dynamicpdf.text.StandardEncoder StandardEncoder
	 */

	public static Encoder getStandard()
	{
		if(standardEncoder == null)
		{
			  standardEncoder = new StandardEncoder();
		}
		return standardEncoder;
	}
	
	public static SingleByteEncoder getTurkish()
	{
		if(turkishEncoder == null)
		{
			   turkishEncoder = new TurkishEncoder();
		}
		return turkishEncoder;
	}
	
	 private static Encoder unicodeEncoder;
	 /**
     * Gets a DoubleByteEncoder object. 
     * This encoder can be used to draw 16-bit Unicode characters.
	 * @see com.dravomex.dynamicpdf.text.DoubleByteEncoder DoubleByteEncoder
     */
	public static Encoder getUnicode()
	{
		if(unicodeEncoder == null)
		{
			   unicodeEncoder = new DoubleByteEncoder();
		}
		return unicodeEncoder;
	}
	
 /**
 * Writes the encoded character data to a PdfByteBuffer.
 * @param writer PdfByteBuffer The buffer to write to.
 * @param usedChars The characters from the font subset to be embedded.
 * @param chars The characters to be encoded and written.
 * @param charStart The beginning index of the characters to be written.
 * @param charCount The number of characters to be written.
 * @param embedFont Indicates if the font is to be embedded.
 */
	
	public void writeEncoded(PdfByteBuffer writer, FontSubsetter usedChars, char[] chars, int charStart, int charCount, boolean embedFont)
	{
		byte[] encoded = this.encode(usedChars,chars, charStart, charCount, embedFont);
        writer.writeLiteralString(encoded);
	}
	
	/**
	 * The number of bytes per character code.
	 */
	public abstract int getCodeSize();

	/**
	 * The number of bytes per character code.
	 */
	public int getBytesPerCharacter()
	{
		return getCodeSize();
	}
	
	/**
	 * Used to draw the encoding dictionary for the TrueType or OpenType resource.
	 * @param cosWriter com.dravomex.dynamicpdf.io.DocumentWriter The writer.
	 */
	public void drawEncoding(DocumentWriter cosWriter)
	{}
	
	/**
	 * Encodes the character data.
	 * @param usedChars The characters in the font subset to be embedded.
	 * @param chars The characters to be encoded and written.
	 * @param charStart The beginning index of the characters to be written.
	 * @param charCount The number of characters to be written.
	 * @param embedFont Indicates if the font is to be embedded.
	 * @return The encoded bytes.
	 */
	public abstract byte[] encode(FontSubsetter usedChars, char[] chars, int charStart, int charCount, boolean embedFont);
	
	static byte[] emptyBytes = new byte[0];

	static final byte[] encodingKeyName = { 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g' };

	private boolean spaceIs0x20;
	
	public boolean getSpaceIs0x20()
	{
		return spaceIs0x20;
	}
	
	protected Encoder(boolean	spaceIs0x20)
	{
		this.spaceIs0x20 = spaceIs0x20;
	}
    
	
	
}
