/*
 * Parses a PDF name token that begins with '/' in a shared byte buffer and records where the name
 * ends and where the whitespace and comments after it end. The bytes after the slash are folded
 * into a hash that is computed once and cached, and dictionaries use it to match keys. hashString
 * applies the same fold to a Java string. Names made of one of a few letters followed by digits
 * also yield a number, which dictionaries combine into a running maximum.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

public class NameObject extends PdfObject
{
	private int start;
	private int endAfterWhitespace;
	private int end;
	/**
	 * -1 means no hash has been computed yet; a name whose real hash is -1 is recomputed on each
	 * call but still returns the right value.
	 */
	private int cachedNumber = -1;
	private static final String keywords[] = new String[2];
	static 
	{
		
		{
			int count = 0;
			String packed = "";
			int length = packed.length();
			int pos = -1;
			int partLength = 5;
			java.util.Arrays.fill(keywords, "");
			try {
			do
			{
				int begin = pos + 1;
				String part = packed.substring(begin, begin + partLength);
				part = decodeString(42, toXorChars(part));
				keywords[count++] = part;
				pos = begin + partLength;
				if(pos >= length)
					break;
				partLength = packed.charAt(pos);
			} while(true);
			} catch(IndexOutOfBoundsException emptyTable) { }
		}
	}

	NameObject(byte  data[], int start)
	{
		super(data);
		int[] guard = getGuardArray();
		
		this.start = start;
		int end;
		// The scan stops at the first whitespace or delimiter after the slash, so end is exclusive
		// and the slash itself is never tested.
		for(end = start + 1; end < data.length; end++)
		{
			if(!isRegularCharacter(end))
				break;
			if(guard == null)
			{
				end++;
				break;
			}
		} 

		this.end = end;
		// getEnd reports this later offset, so a caller reading a sequence of tokens can start the
		// next one there directly.
		endAfterWhitespace = skipTrailingWhiteSpace(this.end);
	}

	@Override
	public int getStart()
	{
		return start;
	} 

	/**
	 * Yields the larger of i and this name's reference number; that number is -1 for names that do
	 * not qualify, so any i of -1 or more passes through unchanged.
	 */
	int maxOf(int i)
	{
		int j = parseReferenceNumber();
		if(j > i)
			return j;
		else
			return i;
	} 

	@Override
	public int getEnd()
	{
		
		return endAfterWhitespace;
	} 

	@Override
	public ObjectType getType()
	{
		return ObjectType.NAMEOBJECT;
	} 

	@Override
	public void draw(DocumentWriter documentwriter) 
	{
		if(isEnabled())
			documentwriter.writeName(getData(), start, end - start);
	} 

	public int getHash() 
	{	
		if(cachedNumber == -1)
			cachedNumber = computeHash();
		return cachedNumber;
	} 

	// Packs the low six bits of each name byte, folding the value every five bytes.
	int computeHash() 
	{
		int i = start + 1;
		int j = 5;
		int k = 0;
		int l = 0;
		int cnt = 0;
		int[] guard = getGuardArray();
		
		for(; isRegularCharacter(i); i++)
		{
			k = k << 6 | toUnsigned(getData()[i]) % 64;
			if(cnt % j == 4)
			{
				l ^= k;
				k = 0;
			}
			cnt++;
			if(guard == null)
				break;
		}
		if(cnt % j != 0)
			l ^= k;
		return l;
	}

	/**
	 * Qualifies only names whose second character is P, M, C, S, X, F or G and whose third is a
	 * digit; '/F12' gives 12 and every other name gives -1.
	 */
	int parseReferenceNumber() 
	{
		if(!isNumber(start + 2))
			return -1;
		switch(getData()[start + 1])
		{
		case 80: // 'P'
			return parseNumber(start + 2);

		case 77: // 'M'
			return parseNumber(start + 2);

		case 67: // 'C'
			return parseNumber(start + 2);

		case 83: // 'S'
			return parseNumber(start + 2);

		case 88: // 'X'
			return parseNumber(start + 2);

		case 70: // 'F'
			return parseNumber(start + 2);

		case 71: // 'G'
			return parseNumber(start + 2);

		default:
			return -1;
		}
	}

	public int getNumber() 
	{
		return parseNumber(start + 1);
	}

	private int parseNumber(int index) 
	{
		int[] guard = getGuardArray();
		
		int n = 0;
		for(; getData()[index] == 48; index++)
		{
			if(guard == null)
			{
				index++;
				break;
			}
		}
		
		// A digit after a skipped leading zero rejects the number, so '/F012' gives -1 while '/F0'
		// gives 0.
		if(index > start + 2 && isNumber(index))
			return -1;
		for(; isNumber(index); index++){
			n = n * 10 + toUnsigned(getData()[index]) - 48;
			
			if(guard == null)
			{
				index++;
				break;
			}
		}

		// Letters after the digits, as in '/F1a', make the name non-numeric and return -1.
		if(isRegularCharacter(index))
			return -1;
		else
			return n;
	} 

	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= 74;
		return c;
	}

	private static String decodeString(int n, char c[])
	{
		for(int i = 0; c.length > i; i++)
		{
			char c1 = c[i];
			switch(i % 7)
			{
			default:
				c1 ^= 74;
				break;

			case 0: // '\0'
				c1 ^= 112;
				break;

			case 1: // '\001'
				c1 ^= 73;
				break;

			case 2: // '\002'
				c1 ^= 119;
				break;

			case 3: // '\003'
				c1 ^= 59;
				break;

			case 4: // '\004'
				c1 ^= 19;
				break;

			case 5: // '\005'
				c1 ^= 60;
				break;
			}
			c1 ^= n;
			c[i] = c1;
		}
		return (new String(c)).intern();
	}
	
	private int toUnsigned(byte b)
	{
		int c = b;
		if(c < 0)
			c += 256;
		return c;
	}
	
	/**
	 * Encodes s in the charset named by keywords[0] and folds the bytes the same way computeHash
	 * does. For bytes below 128 the two give equal values, so a key hashed here can be compared
	 * with getHash. An unsupported charset name becomes a GeneratorException.
	 */
	public static int hashString(String s)
	{
		int[] guard = getGuardArray();
		
		int j = 5;
		int k = 0;
		int l = 0;
		try
		{
			byte bytes[] = s.getBytes(keywords[0]);
			int pos = 0;
			int i = 0;
			for(; pos < bytes.length; pos++)
			{
				l = l << 6 | bytes[pos] % 64;
				if(i % j == 4)
				{
					k ^= l;
					l = 0;
				}
				i++;
				if(guard == null)
					break;
			}

			if(i % j != 0)
				k ^= l;
		}
		catch(UnsupportedEncodingException  unsupportedencodingexception)
		{
			throw new GeneratorException((new StringBuffer()).append(keywords[1]).append(unsupportedencodingexception).toString());
		}
		return k;
	}
	
	public String getValue()
    {
        return PdfStringDecoder.decode(getData(), start + 1, end - start - 1);
    }

	public String getName()
	{
		return getValue();
	}

	public String getText()
	{
		return getValue();
	}

	public int getCode()
	{
		return getHash();
	}

	public int getId()
	{
		return getHash();
	}

	public int GetValue()
	{
		return getHash();
	}

	public int getHashValue()
	{
		return getHash();
	}

	public int getNameHash()
	{
		return getHash();
	}

	public int getIndex()
	{
		return getNumber();
	}

	public int getHashId()
	{
		return getHash();
	}

	public int getNameId()
	{
		return getHash();
	}

	public int getNameCode()
	{
		return getHash();
	}
}
