/*
 * Encodes text for a font as two-byte character codes. writeEncoded2 writes each UTF-16 code unit
 * of a char range into a PdfByteBuffer as a big-endian byte pair inside parentheses, with
 * surrogate halves replaced by U+FFFD. encode instead converts the range through a charset named
 * in the static encodingNames table, reversing the range first when asked. drawEncoding writes two
 * names to a DocumentWriter. Both tables are filled once by the static initializer, before any
 * instance method runs.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

import java.io.UnsupportedEncodingException;

public class DoubleByteEncoder extends Encoder {
	/**
	 * Four entries. encode uses index 1 as the charset name for forward text and index 3 for
	 * reversed text. Indexes 0 and 2 are the text placed before the exception in its error
	 * message.
	 */
	private static final String[] encodingNames;
	
	private static byte[] nameBytes;

	private static GeneratorException rethrow(
			final GeneratorException generatorexception) {
		return generatorexception;
	}

	/**
	 * XORs each char in place with i and with a key chosen by the char's position modulo 7, then
	 * returns the interned result.
	 */
	private static String decodeString(int i, final char[] cs) {
		for (int j = 0; cs.length > j; j++) {
			int key;
			switch (j % 7) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 51;
				break;
			case 4:
				key = 33;
				break;
			case 5:
				key = 3;
				break;
			default:
				key = 45;
			}
			cs[j] = (char) (key ^ i ^ cs[j]);
		}
		return new String(cs).intern();
	}

	/**
	 * A one-char array has that char XORed with 0x2d; longer arrays come back unchanged.
	 */
	private static char[] toXoredChars(final String string) {
		final char[] cs = string.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 0x2d;
		return cs;
	}

	/**
	 * Any surrogate code unit, high or low, becomes U+FFFD, so a character outside the BMP yields
	 * two replacement codes rather than a split pair.
	 */
	private int sanitizeChar(final char c) {
		int i;
		if ('\ud800' <= c && '\udfff' >= c)
			i = '\ufffd';
		else
			i = c;
		return i;
	}

	/**
	 * Matches the two bytes per char that writeEncoded2 emits.
	 */
	@Override
	public int getCodeSize() {
		return 2;
	}

	@Override
	public void drawEncoding(final DocumentWriter docwriter) {
		// emptyBytes comes from Encoder; it is written before nameBytes.
		docwriter.writeName(emptyBytes);
		docwriter.writeName(nameBytes);
	}

	public void writeEncoded2(final PdfByteBuffer pdfbytebuffer,
			final FontSubsetter fontsubsetter, final char[] cs,
			final int offset, final int length, final boolean reverse) {
		final int[] sentinel = TextLineList.getSentinel();
		pdfbytebuffer.writeOpenParen();
		// Reversed output runs from the last char of the range to the first, then closes the
		// string and returns before the forward loop.
		if (reverse) {
			int off = length + offset - 1;
			while (off >= offset) {
				int code = sanitizeChar(cs[off]);
				// High byte first. For example, 'A' (0x0041) becomes 0x00 then 0x41.
				pdfbytebuffer.writeByte((byte) (code >> 8));
				pdfbytebuffer.writeByte((byte) code);
				off--;
				if (sentinel != null)
					break;
			}
			if (sentinel == null) {
				pdfbytebuffer.writeCloseParen();
				return;
			}
		}
		int off = offset;
		while (off < offset + length) {
			int code = sanitizeChar(cs[off]);
			pdfbytebuffer.writeByte((byte) (code >> 8));
			pdfbytebuffer.writeByte((byte) code);
			off++;
			if (sentinel != null)
				break;
		}
		pdfbytebuffer.writeCloseParen();
	}

	@Override
	public byte[] encode(final FontSubsetter fontsubsetter, final char[] cs, final int offset, final int length, final boolean reverse) {
		final int[] sentinel = TextLineList.getSentinel();

		if (reverse) {
			// For cs "abc" with offset 0 and length 3, reversed holds "cba".
			final char[] reversed = new char[length];
			int index = 0;
			while (index < length) {
				reversed[index] = cs[offset + length - 1 - index];
				index++;
				if (sentinel != null)
					break;
			}
			final String string = new String(reversed, 0, length);
			try {
				return string.getBytes(encodingNames[3]);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name surfaces as a GeneratorException whose message is the
				// prefix followed by the exception's text.
				final StringBuffer stringbuffer = new StringBuffer(encodingNames[2]);
				stringbuffer.append(e);
				throw new GeneratorException(stringbuffer.toString());
			}
		}
		final String string = new String(cs, offset, length);
		try {
			return string.getBytes(encodingNames[1]);
		} catch (UnsupportedEncodingException e) {
			final StringBuffer stringbuffer = new StringBuffer(encodingNames[0]);
			stringbuffer.append(e);
			throw new GeneratorException(stringbuffer.toString());
		}
	}

	static {
		// Each packed string holds encoded blocks, every block after the first preceded by its length
		final String[] names = new String[4]; java.util.Arrays.fill(names, "");
		// Each pass stores one decoded entry in names and moves start past the current block and
		// its length char. The loop stops once start reaches the end of the packed string.
		int count = 0;
		String packed = "";
		int packedLen = packed.length();
		char blockLen = '\u001d';
		int start = -1;
		while (true) {
			int from = start + 1;
			String decoded = decodeString(45, toXoredChars(""));
			names[count++] = decoded;
			start = from + blockLen;
			if (start >= packedLen)
				break;
			blockLen = packed.charAt(start);
		}
		packed = "";
		packedLen = packed.length();
		blockLen = '\u001d';
		start = -1;
		while (true) {
			start++;
			String decoded = decodeString(20, toXoredChars(""));
			names[count++] = decoded;
			start += blockLen;
			if (start >= packedLen)
				break;
			blockLen = packed.charAt(start);
		}
		encodingNames = names;
		DoubleByteEncoder.nameBytes = new byte[]{};
	}

	public DoubleByteEncoder() {
		super(false);
	}
}
