/*
 * Builds single-byte encoding tables by decoding each byte through a Java charset, and writes the
 * PDF Encoding entry. Latin1Encoder itself uses the windows-1252 table with plain WinAnsiEncoding.
 * The other encoders reuse tableOf and maxOf, and use writeWinAnsiDifferences for a charset whose
 * upper half differs from WinAnsi.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Encodes text in the WinAnsi encoding, the Windows superset of ISO 8859-1.
 */
public class Latin1Encoder extends SingleByteEncoder {

	private static final byte[] text_WinAnsiEncoding = { 'W', 'i', 'n', 'A', 'n', 's', 'i', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g' };
	private static final byte[] text_BaseEncoding = { 'B', 'a', 's', 'e', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g' };
	private static final byte[] text_Differences = { 'D', 'i', 'f', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 's' };

	public Latin1Encoder() {
		// The table is built twice: once to store it and once to find its largest Unicode value.
		super(tableOf("windows-1252"), maxOf(tableOf("windows-1252")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		writeWinAnsi(writer);
	}

	static void writeWinAnsi(DocumentWriter writer) {
		writer.writeName(com.dravomex.dynamicpdf.Font.nameEncoding());
		writer.writeName(text_WinAnsiEncoding);
	}

	/**
	 * Writes an encoding that is WinAnsi but for the codes where the character set has other
	 * characters; those codes name their glyph by its Unicode value (uniXXXX).
	 */
	static void writeWinAnsiDifferences(DocumentWriter writer, int[] table) {
		// WinAnsi is taken as windows-1252, so codes where both tables agree need no Differences
		// entry.
		int[] winAnsi = tableOf("windows-1252");
		writer.writeName(com.dravomex.dynamicpdf.Font.nameEncoding());
		writer.writeDictionaryOpen();
		writer.writeName(text_BaseEncoding);
		writer.writeName(text_WinAnsiEncoding);
		writer.writeName(text_Differences);
		writer.writeArrayOpen();
		// Only codes 128 to 255 are compared, as the lower half of these charsets matches WinAnsi.
		// For ISO 8859-2, code 161 maps to U+0104 while WinAnsi has U+00A1, so the array gets 161
		// /uni0104.
		for (int code = 128; code < 256; code++) {
			// A code the charset leaves at 0 keeps the WinAnsi glyph.
			if (table[code] != 0 && table[code] != winAnsi[code]) {
				writer.writeNumber(code);
				writer.writeName(String.format("uni%04X", table[code]));
			}
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
	}

	/**
	 * The Unicode value of each code 0 to 255 of the character set; 0 for control codes and
	 * codes the character set leaves undefined.
	 */
	static int[] tableOf(String charsetName) {
		// REPORT makes a byte the charset does not define throw instead of decoding to a
		// replacement character, so that code ends up as 0.
		CharsetDecoder decoder = Charset.forName(charsetName).newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
		int[] table = new int[256];
		// Codes 0 to 31 are never decoded and stay 0.
		for (int code = 32; code < 256; code++) {
			try {
				CharBuffer chars = decoder.decode(ByteBuffer.wrap(new byte[] { (byte) code }));
				char c = chars.get(0);
				// Decoded control characters, those below 32 and from 0x7F to 0x9F, are stored as
				// 0 too.
				table[code] = (c < 32 || (c >= 0x7f && c < 0xa0)) ? 0 : c;
			} catch (java.nio.charset.CharacterCodingException e) {
				table[code] = 0;
			}
		}
		return table;
	}

	/**
	 * Returns the largest value in the table, or 0 when no entry is positive.
	 */
	static int maxOf(int[] table) {
		int max = 0;
		for (int i = 0; i < table.length; i++) {
			if (table[i] > max) {
				max = table[i];
			}
		}
		return max;
	}
}
