/*
 * Base class for parsed PDF values; each one reads from a shared byte buffer by offset and can be
 * disabled so that draw writes nothing. Subclasses report a start offset and an end offset that
 * already includes trailing whitespace and comments, which lets parse chain tokens without
 * rescanning. parse chooses the subclass from a token's first byte, and the static helpers supply
 * the whitespace, digit and comment rules the subclasses scan with. The guard array is static, so
 * setGuardArray changes scanning for every object at once.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PdfObject
{
	private boolean enabled; 
	private byte [] data;
	private static final String invalidTokenMessage = decodeLiteral(47, toCharsDecoded(""));
	private static int [] guardArray = new int[4];

	protected PdfObject(byte [] data)
	{
		 enabled = true;
		this.data = data;
	}  
	
	public abstract int getStart();

	/**
	 * lookupEntry and the MergerDocument overload both end here, and this base version returns the
	 * object itself.
	 */
	public PdfObject resolve(DocumentContext ctx)
	{
		return this;
	}

	/** Resolves in a source document opened for reading. */
	public PdfObject resolve(MergerDocument document)
	{
		return resolve((DocumentContext) document);
	}

	public void setEnabled(boolean flag)
	{
		enabled = flag;
	} 

	public abstract int getEnd();
	public abstract ObjectType getType();

	public byte [] getData()
	{
		return data;
	}

	public abstract void draw(DocumentWriter documentwriter);

	public boolean isEnabled()
	{
		return enabled;
	}

	protected boolean isWhiteSpace(int index)
	{
		// These are the six PDF whitespace bytes: NUL, tab, line feed, form feed, carriage return
		// and space.
		switch(data[index])
		{
		case 0: // '\0'
		case 9: // '\t'
		case 10: // '\n'
		case 12: // '\f'
		case 13: // '\r'
		case 32: // ' '
			return true;
		}
		return false;
	}

	protected boolean isDelimiter(int index)
	{
		// '%' counts as a delimiter because it opens a comment, so the name '/A%x' stops before
		// it.
		switch(data[index])
		{
		case 91: // '['
		case 93: // ']'
		case 123: // '{'
		case 125: // '}'
		case 47: // '/'
		case 40: // '('
		case 41: // ')'
		case 60: // '<'
		case 62: // '>'
		case 37: // '%'
			return true;
		}
		return false;
	}

	private static boolean isWhiteSpaceByte(byte b)
	{
		switch(b)
		{
		case 0: // '\0'
		case 9: // '\t'
		case 10: // '\n'
		case 12: // '\f'
		case 13: // '\r'
		case 32: // ' '
			return true;
		}
		return false;
	}

	private static boolean isDigitByte(byte b)
	{
		// Bytes are signed in Java, so values 128 to 255 arrive negative and are mapped back
		// before the range check against '0' to '9'.
		int c = toUnsigned(b);
		return c >= 48 && c <= 57;
	}

	protected boolean isNumber(int index)
	{
		return isDigitByte(data[index]);
	}

	protected boolean isRegularCharacter(int index)
	{
		return !isWhiteSpace(index) && !isDelimiter(index);
	}

	/**
	 * Returns data.length for any index at or past the end, so an object that ends the buffer
	 * still gets a valid end offset.
	 */
	protected int skipTrailingWhiteSpace(int index)
	{
		if(index >= data.length)
			return data.length;
		else
			return skipWhiteSpace(index);
	}

	protected int skipWhiteSpace(int index)
	{
		int[] guard;
		guard = getGuardArray();
		
		while(true)
		{
			for(; index < data.length; index++)
			{
				if(!isWhiteSpace(index))
					break;
				if(guard == null)
				{
					index++;
					break;
				}
			}

			// A '%' after whitespace starts a comment. The loop below stops on CR or LF, which the
			// next pass then skips as whitespace, so ' %c\n/A' returns the offset of '/'.
			if(index >= data.length || data[index] != 37)
				break;

			for(index++; index < data.length && data[index] != 10 && data[index] != 13; index++)
			{
				if(guard == null)
				{
					index++;
					break;
				}
			} 
		}
		return index;
	}

	protected int skipNumbers(int index)
	{
		int[] guard;
		guard = getGuardArray();
		
		for(; index < data.length; index++)
		{
			if(!isNumber(index))
				break;
			
			if(guard == null)
			{
				index++;
				break;
			}
		} 

		return index;
	}

	// When this array is null, the scanning loops stop after a single step.
	public static int[] getGuardArray() {
		return guardArray;
	}

	public static void setGuardArray(int[] guardArray) {
		PdfObject.guardArray = guardArray;
	}

	static int skipSpacesAndComments(byte  data[], int index)
	{
		int[] guard;
		guard = getGuardArray();
		
		while(true)
		{
			// skip any bytes that are whitespace
			for(; index < data.length; index++)
			{
				if(!isWhiteSpaceByte(data[index]))	
					break;
				
				if(guard == null)
				{
					index++;
					break;
				}
			} 

			if(index >= data.length)
				return index;
			if(data[index] != 37)
				return index;

			
			// skip any commented text				
			for(index++; index < data.length && data[index] != 10 && data[index] != 13; index++)
			{
				if(guard == null)
				{
					index++;
					break;
				}
			} 
		}
	}

	static PdfObject parse(PdfParseContext context, byte  data[], int start)
	{
		// start must point at the token's first byte; leading whitespace falls to the default case
		// and throws.
		switch(data[start])
		{
		default:
			if(isDigitByte(data[start]))
			{
				// Looks ahead for the 'n g R' shape: '12 0 R' becomes a PdfReference built at
				// start, while '12 0 obj' or a lone '12' stays a NumberObject.
				int end = skipDigits(data, start);
				if(end < data.length && isWhiteSpaceByte(data[end]))
				{
					end = skipSpacesAndComments(data, end);
					if(end < data.length && isDigitByte(data[end]))
					{
						end = skipDigits(data, end);
						if(end < data.length && isWhiteSpaceByte(data[end]))
						{
							end = skipSpacesAndComments(data, end);
							if(end < data.length && data[end] == 82)
								return new PdfReference(context.getDocument(), data, start);
						}
					}
				}
				return new NumberObject(data, start);
			}
			else
			{
				throw new RuntimeException(invalidTokenMessage);
			}

		case 91: // '['
			return new PdfArray(context, data, start);

		case 60: // '<'
			// A second '<' selects a dictionary, and a single '<' goes to PdfString.
			if(start + 1 < data.length && data[start + 1] == 60)
			{
				return new PdfDictionary(context, data, start);
			}			
			else
				return new PdfString(context, data, start);

		case 47: // '/'
			return new NameObject(data, start);

		case 40: // '('
			// Only a carriage return right after '(' selects PdfLiteralString; every other
			// parenthesized string goes to PdfString.
			if(start + 1 < data.length && data[start + 1] == 13)
			{
				return new PdfLiteralString(context, data, start);
			}			
			else
				return new PdfString(context, data, start);

		// Only the first byte is checked here: 't' and 'f' give PdfBoolean and 'n' gives PdfNull.
		case 116: // 't'
			return new PdfBoolean(data, start);

		case 102: // 'f'
			return new PdfBoolean(data, start);

		case 110: // 'n'
			return new PdfNull(data, start);

		case 45: // '-'
			return new NumberObject(data, start);

		case 43: // '+'
			return new NumberObject(data, start);

		case 46: // '.'
			return new NumberObject(data, start);
		}
	}

	private static int skipDigits(byte  data[], int index)
	{
		int[] guard;
		guard = getGuardArray();
		
		for(; index < data.length; index++)
		{
			if(!isDigitByte(data[index]))
				break;
			
			if(guard == null)
			{
				index++;
				break;
			}
		} 

		return index;
	}

	private static int toUnsigned(byte b)
	{
		int c = b;
		if(c < 0)
			c += 256;
		return c;
	}

	private static char[] toCharsDecoded(String s)
	{
		char c[] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= 100;
		return c;
	}

	private static String decodeLiteral(int n, char c[])
	{
		for(int i = 0; c.length > i; i++)
		{
			char c1 = c[i];
			switch(i % 7)
			{
			default:
				c1 ^= 100;
				break;

			case 0: // '\0'
				c1 ^= 84;
				break;

			case 1: // '\001'
				c1 ^= 86;
				break;

			case 2: // '\002'
				c1 ^= 22;
				break;

			case 3: // '\003'
				c1 ^= 41;
				break;

			case 4: // '\004'
				c1 ^= 25;
				break;

			case 5: // '\005'
				c1 ^= 52;
				break;
			}
			c1 ^= n;
			c[i] = c1;
		}
		return (new String(c)).intern();
	}

	public void setActive(boolean flag)
	{
		setEnabled(flag);
	}

	public ObjectType getObjectType()
	{
		return getType();
	}

	public PdfObject lookupEntry(DocumentContext ctx)
	{
		return resolve(ctx);
	}
}
