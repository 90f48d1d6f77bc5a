/*
 * Represents a PDF string object held in a shared byte buffer, in either literal (...) or hex
 * <...> form. The constructor only finds where the token starts and ends. Its bytes are parsed on
 * the first getBytes or getRawBytes call and cached in rawBytes. getBytes also decrypts them when
 * the parse context is encrypted and the encryption is not pass-through. getText turns those bytes
 * into text once and caches it, and draw either re-encodes the decoded bytes or copies the
 * original token unchanged.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfString extends PdfObject
{
	private byte[] rawBytes;
	private String text;
	private int start;
	/**
	 * Exclusive end of the token: one past the closing ')' or '>'.
	 */
	private int end;
	/**
	 * The index skipWhiteSpace returns from end; getEnd reports this value, not end.
	 */
	private int next;
	private PdfParseContext decryptor;
	/**
	 * Set once getText has produced text, so later calls return the cached value.
	 */
	private boolean decoded = false;
	private boolean hex = false;
	private int scratchA;
	private int scratchB;
	/**
	 * Charset used for strings that start with the 254, 255 byte order mark; the two mark bytes
	 * are skipped before decoding.
	 */
	private static final String charset = "UTF-16BE";

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 103;
		return chars;
	}

	private static java.lang.Exception wrap(java.lang.Exception ex)
	{
		return ex;
	}

	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; ++index)
		{
			char c = chars[index];
			switch (index % 7)
			{
			case 0:
				c ^= 47;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 1:
				c ^= 27;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 2:
				c ^= 75;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 3:
				c ^= 117;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 4:
				c ^= 120;
				c ^= (char)key;
				chars[index] = c;
				break;
			case 5:
				c ^= 116;
				c ^= (char)key;
				chars[index] = c;
				break;
			default:
				c ^= 103;
				c ^= (char)key;
				chars[index] = c;
				break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Maps an ASCII hex digit to its value. Codes up to 57 ('0'-'9') subtract 48, codes up to 70
	 * ('A'-'F') subtract 55, and the rest ('a'-'f') subtract 87. For example, 'b' (98) gives 11.
	 */
	private int hexDigitValue(byte b)
	{
		int value = unsignedValue(b);
		if (value <= 57)
			value -= 48;
		else if (value <= 70)
			value -= 55;
		else
			value -= 87;
		return value;
	}

	private byte combineHexDigits(byte high, byte low)
	{
		// Example: the digits '4' and '1' give 4 << 4 | 1 = 0x41.
		return (byte)((hexDigitValue(high) << 4 | hexDigitValue(low)));
	}

	/**
	 * Java bytes are signed. Adding 256 maps -128..-1 to 128..255, so comparisons against
	 * character codes work.
	 */
	private int unsignedValue(byte b)
	{
		int value = b;
		if (value < 0)
			value += 256;
		return value;
	}

	/**
	 * Decodes the literal string after the opening parenthesis, keeping balanced inner parentheses
	 * and expanding escapes. The output buffer is oversized and is trimmed to outIndex at the end.
	 */
	private byte[] parseLiteralBytes()
	{
		byte[] output = new byte[(end - start - 1) * 2];
		int[] guard = PdfObject.getGuardArray();
		int pos = start + 1;
		int outIndex = 0;
		boolean escaped = false;
		int depth = 1;
		scan:
		while (depth > 0)
		{
			if (escaped)
			{
				// character following a backslash
				switch (getData()[pos])
				{
				// The named escapes \b, \f, \n, \r and \t become the control codes 8, 12, 10, 13
				// and 9.
				case 98:
					output[outIndex++] = 8;
					++pos;
					if (guard != null) break;
				case 102:
					output[outIndex++] = 12;
					++pos;
					if (guard != null) break;
				case 110:
					output[outIndex++] = 10;
					++pos;
					if (guard != null) break;
				case 114:
					output[outIndex++] = 13;
					++pos;
					if (guard != null) break;
				case 116:
					output[outIndex++] = 9;
					++pos;
					if (guard != null) break;
				// A backslash followed by a carriage return drops both bytes, joining the lines.
				case 13:
					++pos;
					if (guard != null) break;
				default:
				{
					// Up to three octal digits form one byte; for example, \101 gives 1*64 + 0*8 +
					// 1 = 65. Any other escaped byte, such as a parenthesis or backslash, is
					// copied as itself.
					if (
						unsignedValue(getData()[pos]) >= 48
						&& unsignedValue(getData()[pos]) <= 57
					)
					{
						int iValue = unsignedValue(getData()[pos++]) - 48;
						if (
							unsignedValue(getData()[pos]) >= 48
							&& unsignedValue(getData()[pos]) <= 57
						)
						{
							iValue *= 8;
							iValue += unsignedValue(getData()[pos++]) - 48;
							if (
								unsignedValue(getData()[pos]) >= 48
								&& unsignedValue(getData()[pos]) <= 57
							)
							{
								iValue *= 8;
								iValue += unsignedValue(getData()[pos++]) - 48;
							}
						}
						output[outIndex++] = (byte)iValue;
						if (guard != null) break;
					}
					output[outIndex++] = getData()[pos++];
				}
				}
				escaped = false;
				if (guard != null)
					continue;
			}
			switch (getData()[pos])
			{
			case 92:
				++pos;
				escaped = true;
				if (guard != null)
					continue;
			case 40:
				if (++depth <= 0)
					continue;
				output[outIndex++] = getData()[pos++];
				if (guard != null)
					continue;
			case 41:
				// The ')' that brings depth to zero ends the loop without being copied.
				if (--depth <= 0)
					continue;
				output[outIndex++] = getData()[pos++];
				if (guard != null)
					continue;
			default:
				if (depth <= 0)
					continue;
				output[outIndex++] = getData()[pos++];
				if (guard == null)
					break scan;
			}
		}
		byte[] result = new byte[outIndex];
		System.arraycopy(output, 0, result, 0, outIndex);
		return result;
	}

	/**
	 * Turns the hex digits after '<' into bytes two at a time until '>' is reached, passing each
	 * position through skipWhiteSpace between digits.
	 */
	private byte[] parseHexBytes()
	{
		byte[] output = new byte[(end - start - 1) / 2];
		int[] guard = PdfObject.getGuardArray();
		int pos = start + 1;
		int outIndex = 0;
		do
		{
			if (getData()[pos] == 62)
				break;
			pos = skipWhiteSpace(pos);
			byte high = getData()[pos];
			pos = skipWhiteSpace(pos + 1);
			if (getData()[pos] == 62)
			{
				// odd digit count: the last digit is paired with zero
				output[outIndex++] = combineHexDigits(high, (byte)0);
				if (guard != null)
					break;
			}
			output[outIndex++] = combineHexDigits(high, getData()[pos]);
			pos = skipWhiteSpace(pos + 1);
		} while(guard != null);
		byte[] result = new byte[outIndex];
		System.arraycopy(output, 0, result, 0, outIndex);
		return result;
	}

	/**
	 * Only locates the token, so bytes[start] must be the opening '(' or '<'. In a literal, a
	 * backslash skips the byte after it, so escaped parentheses do not change depth. Example:
	 * (a(b)c) moves depth through 1, 2, 1, 0, and end lands just past the last ')'.
	 */
	protected PdfString(PdfParseContext decryptor, byte[] bytes, int start)
	{
		super(bytes);
		int depth = 1;
		int[] guard = PdfObject.getGuardArray();
		this.hex = false;
		this.decryptor = decryptor;
		this.start = start;
		// '<' opens a hex string, anything else a literal one
		this.hex = bytes[start] == 60;
		int index = start + 1;
		if (hex)
		{
			while (bytes[index] != 62)
			{
				++index;
				if (guard == null)
					break;
			}
			++index;
			if (guard != null)
			{
				end = index;
				next = skipWhiteSpace(end);
				return;
			}
		}
		while (depth > 0)
		{
			step:
			{
				if (bytes[index] == 92)
				{
					++index;
					if (guard != null)
						break step;
				}
				if (bytes[index] == 40)
				{
					++depth;
					if (guard != null)
						break step;
				}
				if (bytes[index] == 41)
					--depth;
			}
			++index;
			if (guard == null)
				break;
		}
		end = index;
		next = skipWhiteSpace(end);
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.STRINGOBJECT;
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getEnd()
	{
		return next;
	}

	/**
	 * The result is cached. It is built from getBytes, so the bytes are already decrypted whenever
	 * decryption applies.
	 */
	public String getText()
	{
		try
		{
			int[] guard = PdfObject.getGuardArray();
			try
			{
				if (decoded)
					return text;
			}
			catch (java.lang.Exception ex)
			{
				throw wrap(ex);
			}
			int length;
			try
			{
				rawBytes = getBytes();
				length = rawBytes.length;
			}
			catch (java.lang.Exception ex)
			{
				try
				{
					throw wrap(ex);
				}
				catch (java.lang.Exception rethrown)
				{
					throw wrap(rethrown);
				}
			}
			decode:
			{
				try
				{
					// 254, 255: UTF-16 byte order mark
					if ( (length > 1) && (unsignedValue(rawBytes[0]) == 254) && (unsignedValue(rawBytes[1]) == 255))
					{
						try
						{
							text = new String(rawBytes, 2, rawBytes.length - 2, charset);
							break decode;
						}
						catch (java.lang.Exception ex)
						{
							try
							{
								// A failed UTF-16BE conversion is printed to System.err rather
								// than thrown.
								ex.printStackTrace(System.err);
								if (guard != null)
									break decode;
							}
							catch (java.lang.Exception printError)
							{
								throw wrap(printError);
							}
						}
					}
				}
				catch (java.lang.Exception ex)
				{
					throw wrap(ex);
				}
				try
				{
					text = PdfStringDecoder.decode(rawBytes);
				}
				catch (java.lang.Exception ex)
				{
					try
					{
						throw wrap(ex);
					}
					catch (java.lang.Exception rethrown)
					{
						throw wrap(rethrown);
					}
				}
			}
			decoded = true;
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
		return text;
	}

	/**
	 * Throws any Throwable, checked or not, from a method with no throws clause, because T is
	 * inferred as an unchecked type. Callers write throw rethrow(t) only so the compiler sees the
	 * branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}

	/**
	 * Parses once and caches the result in rawBytes. Decryption runs in place on that first parse,
	 * and only when the context is encrypted, the reader has an encryption object, and that object
	 * is not pass-through.
	 */
	public byte[] getBytes()
	{
		int[] guard = PdfObject.getGuardArray();
		if (rawBytes != null)
			return rawBytes;
		else
		{
			if (getData()[start] == 40)
			{
				rawBytes = parseLiteralBytes();
				if (guard == null)
					rawBytes = parseHexBytes();
			}
			else
			{
				rawBytes = parseHexBytes();
			}
			if (decryptor.isEncrypted() &&
				(decryptor.getReader().getEncryption() != null) &&
				!decryptor.getReader().getEncryption().isPassThrough()
				)
			{
				decryptor.decrypt(rawBytes, 0, rawBytes.length);
			}

			return rawBytes;
		}
	}

	/**
	 * A disabled string writes nothing. If the source was encrypted or the output document has
	 * security, the decoded bytes go through writeText. Otherwise the original token from start to
	 * end is copied byte for byte, escapes included.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		int[] guard = PdfObject.getGuardArray();
		if (isEnabled())
		{
			if (decryptor.isEncrypted() || writer.getDocument().getSecurity() != null)
			{
				writer.writeText(getBytes());
				if (guard != null)
					return;
			}
			writer.writeTextRawWithoutEncryption(getData(), start, end - start);
		}
	}

	/**
	 * Parses the same way as getBytes but without the decryption step.
	 */
	public byte[] getRawBytes()
	{
		int[] guard = PdfObject.getGuardArray();
		if (rawBytes != null)
			return rawBytes;
		else
		{
			if (getData()[start] == 40)
			{
				rawBytes = parseLiteralBytes();
				if (guard == null)
					rawBytes = parseHexBytes();
			}
			else
			{
				rawBytes = parseHexBytes();
			}
			return rawBytes;
		}
	}


	/**
	 * getValue, getStringValue and getString all return the text cached by getText.
	 */
	public String getValue()
	{
		return getText();
	}

	public String getStringValue()
	{
		return getText();
	}

	public String getString()
	{
		return getText();
	}

	/** The bytes of the string, one character per byte. */
	public String getRawText()
	{
		// ISO-8859-1 maps each byte 0-255 to the character with the same code.
		return new String(getBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
