/*
 * Turns the byte operands of text operators into Java strings, by default through the windows-1252
 * charset. Strings pass decode, decodeString, readString and decodeText, which unhexes hex
 * operands with decodeHex before decoding. Single codes pass mapChar, decodeByte, mapByte and
 * toChar. A subclass that overrides any link therefore changes every caller above it. All the flag
 * methods answer false, and the name getters return the WinAnsi or MacRoman names until a subclass
 * overrides them. Static helpers convert between text, hex digits and bytes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base of the font handlers that turn the strings shown on a page into text.
 * A handler overrides one link of each chain: <code>decodeString</code>,
 * <code>readString</code> or <code>decodeText</code> for strings and
 * <code>decodeByte</code>, <code>mapByte</code> or <code>toChar</code> for
 * single codes; the links it leaves pass the call on.
 */
abstract class ByteMapper
{
	// the names of the two simple encodings besides the standard one (PDF names)
	private static final String WIN_ANSI = new String(new byte[] {'W', 'i', 'n', 'A', 'n', 's', 'i', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g'}, StandardCharsets.ISO_8859_1);
	static final String MAC_ROMAN = new String(new byte[] {'M', 'a', 'c', 'R', 'o', 'm', 'a', 'n', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g'}, StandardCharsets.ISO_8859_1);

	/** The font whose metrics place the text; Helvetica unless a handler knows the font. */
	Font getFont()
	{
		return Font.getHelvetica();
	}

	/** Returns the text of a shown string. */
	String decode(EncodedStream stream)
	{
		return decodeString(stream);
	}

	String decodeString(EncodedStream stream)
	{
		return readString(stream);
	}

	String readString(EncodedStream stream)
	{
		return decodeText(stream);
	}

	String decodeText(EncodedStream stream)
	{
		// isBinary is false only for an undecoded hex operand, whose bytes are still digits and
		// must be unhexed first; for example, the digits "4869" become bytes 0x48 0x69 and the
		// text "Hi".
		byte[] bytes = stream.isBinary() ? stream.getData() : decodeHex(stream.getData());
		return decodeByteString(bytes);
	}

	/** Returns the character of a single-byte code. */
	char mapChar(byte code)
	{
		return decodeByte(code);
	}

	/** Returns the character of a code given in hexadecimal digits. */
	char mapChar(String hexCode)
	{
		return decodeHexCode(hexCode);
	}

	char decodeHexCode(String hexCode)
	{
		// Input that is not hexadecimal throws NumberFormatException. A code above 255 is taken as
		// the character itself, so "20AC" gives U+20AC directly, while "41" goes through mapChar
		// as byte 0x41.
		int code = Integer.parseInt(hexCode, 16);
		return code > 255 ? (char)code : mapChar((byte)code);
	}

	char decodeByte(byte code)
	{
		return mapByte(code);
	}

	char mapByte(byte code)
	{
		return toChar(code);
	}

	char toChar(byte code)
	{
		return decodeByteString(new byte[] {code}).charAt(0);
	}

	boolean isReferenced()
	{
		return false;
	}

	boolean isDifferencesSet()
	{
		return false;
	}

	boolean isCMapSet()
	{
		return false;
	}

	boolean isEncodingSet()
	{
		return false;
	}

	boolean isFontReferenced()
	{
		return false;
	}

	boolean hasSimpleEncoding()
	{
		return false;
	}

	boolean isUsingFontReader()
	{
		return false;
	}

	boolean isEncodingDefined()
	{
		return false;
	}

	static int toUnsigned(byte value)
	{
		// The mask gives a value from 0 to 255; for example, byte 0xE9, which Java holds as -23,
		// becomes 233. toInt below computes the same value.
		return value & 0xff;
	}

	static int toInt(byte value)
	{
		return value & 0xff;
	}

	String getStandardEncoding()
	{
		return WIN_ANSI;
	}

	String getStandardEncodingName()
	{
		return WIN_ANSI;
	}

	String getPrimaryName()
	{
		return WIN_ANSI;
	}

	String getFirstKeyName()
	{
		return WIN_ANSI;
	}

	String getAlternateEncoding()
	{
		return MAC_ROMAN;
	}

	String getAlternateEncodingName()
	{
		return MAC_ROMAN;
	}

	String getSecondaryName()
	{
		return MAC_ROMAN;
	}

	String getSecondKeyName()
	{
		return MAC_ROMAN;
	}

	/** The bytes of text holding one character per byte. */
	static byte[] toBytes(String text)
	{
		// ISO-8859-1 writes characters above 255 as '?'. Converting text to bytes and back
		// therefore round-trips only text whose characters are all below 256.
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Turns hexadecimal digits into bytes; other characters are skipped, an odd last digit is followed by 0. */
	static byte[] decodeHex(byte[] digits)
	{
		// The output is sized for the worst case, where every byte is a digit, and is trimmed at
		// the end. Trace for "4A 6": out has 2 slots; 4 and A make 0x4A, the space is skipped, and
		// the pending 6 is written as 0x60, giving {0x4A, 0x60}.
		byte[] out = new byte[(digits.length + 1) / 2];
		int count = 0;
		int high = -1;
		for(int i = 0; i < digits.length; i++)
		{
			// Character.digit returns -1 for spaces, line breaks and any other character that is
			// not a hex digit, and the loop skips those.
			int value = Character.digit((char)(digits[i] & 0xff), 16);
			if(value < 0)
				continue;
			if(high < 0)
				high = value;
			else
			{
				out[count++] = (byte)(high << 4 | value);
				high = -1;
			}
		}
		if(high >= 0)
			out[count++] = (byte)(high << 4);
		byte[] result = new byte[count];
		System.arraycopy(out, 0, result, 0, count);
		return result;
	}

	static byte[] unpackBytes(byte[] digits)
	{
		return decodeHex(digits);
	}

	static byte[] swapBytes(byte[] digits)
	{
		return decodeHex(digits);
	}

	/** Returns a copy of the bytes of a string operand. */
	static byte[] decodeBytes(byte[] data)
	{
		// Because the result is a copy, later writes to it never change the operand array.
		byte[] copy = new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		return copy;
	}

	private static String decode(byte[] bytes, String charset)
	{
		// An unsupported charset falls back to ISO-8859-1, which maps each byte to the character
		// of the same value.
		if(!Charset.isSupported(charset))
			return new String(bytes, StandardCharsets.ISO_8859_1);
		return new String(bytes, Charset.forName(charset));
	}

	/** Decodes bytes in the standard Windows encoding of PDF (WinAnsiEncoding). */
	static String decodeByteString(byte[] bytes)
	{
		return decode(bytes, "windows-1252");
	}

	/** Decodes bytes in MacRomanEncoding. */
	static String decodeNameBytes(byte[] bytes)
	{
		return decode(bytes, "x-MacRoman");
	}

	static String decodeAlternate(byte[] bytes)
	{
		return decodeNameBytes(bytes);
	}

	static String toChars(byte[] bytes)
	{
		return decodeNameBytes(bytes);
	}

	static String decodeAlternateText(String text)
	{
		return decodeNameBytes(toBytes(text));
	}

	static String decodeChars(String text)
	{
		return decodeByteString(toBytes(text));
	}

	static String decodeStandardText(String text)
	{
		return decodeByteString(toBytes(text));
	}

	static String toText(String text)
	{
		return decodeByteString(toBytes(text));
	}
}
