/*
 * Tokenizes the bytes of a Type1 font with a single cursor, pos, into data. Each read method
 * consumes one token starting at pos and then skips whitespace, so the next call begins on a
 * token. Every byte is classified after mapping it through Type1Font.charCode for this font.
 * Subclasses drive parsing with peek, getPos, setPos and hasMore.
 */
package com.dravomex.dynamicpdf.text;

abstract class Type1Lexer {
	private final Type1Font font;

	private byte[] data;

	/**
	 * Cursor into data, starting at 0. It moves forward through the read methods and anywhere
	 * through setPos.
	 */
	private int pos;

	/**
	 * True only for codes '0' through '9' after mapping.
	 */
	private boolean isDigit(byte b) {
		int i = Type1Font.charCode(font, b);
		if (i < 48 || i > 57) {
			return false;
		}
		return true;
	}

	/**
	 * Matches '+', '-' or '.'.
	 */
	private boolean isSignOrDecimal(byte b) {
		int i = Type1Font.charCode(font, b);
		if (i == 43 || i == 45 || i == 46) {
			return true;
		}
		return false;
	}

	private boolean isNumeric(byte b) {
		return isDigit(b) || isSignOrDecimal(b);
	}

	Type1Lexer(final Type1Font type1font, byte[] bs) {
		font = type1font;
		data = bs;
	}

	/**
	 * Requires pos < data.length, since data[pos] is read unchecked. '-' falls through to the '+'
	 * case so both signs are consumed. Example: "-12.5" gives 12 from the integer digits, adds 5 *
	 * 0.1, and returns -12.5.
	 */
	float readReal() {
		float f = 0.0F;
		float scale = 0.1F;
		boolean negative = false;
		int[] sentinel = TextLineList.getSentinel();
		switch (data[pos]) {
		case 45:
			negative = true;
		case 43:
			pos++;
			break;
		default:
			break;
		}
		// Leading zeros add nothing to f, so they are simply passed over.
		while (pos < data.length && data[pos] == 48) {

			pos++;
			if (sentinel != null)
				break;
		}
		while (pos < data.length && isDigit(data[pos])) {
			f = f * 10.0F + (float) Type1Font.charCode(font, data[pos]) - 48.0F;
			pos++;
			if (sentinel != null)
				break;
		}
		if (pos < data.length && data[pos] == 46) {
			pos++;
			while (true) {
				if (pos < data.length && isDigit(data[pos])) {
					// scale starts at 0.1 and shrinks tenfold per fraction digit.
					f += (Type1Font.charCode(font, data[pos]) - 48) * scale;
					scale /= 10.0F;
					pos++;
					if (sentinel != null)
						break;
					continue;
				}
				break;
			}
		}
		skipWhitespace();
		if (negative)
			f *= -1.0F;
		return f;
	}

	int readInteger() {
		int i = 0;
		boolean negative = false;
		int[] sentinel;
		sentinel = TextLineList.getSentinel();

		if (isSignOrDecimal(data[pos])) {
			switch (data[pos++]) {
			case 45:
				negative = true;
				if (sentinel == null)
					break;
			case 46:
				// a value starting with '.' is skipped and read as zero
				do {
					if (pos < data.length) {
						if (isNumeric(data[pos]))
							pos++;
						else
							break;
					} else
						break;
				} while (sentinel == null);
				return i;
			default:
				break;
			}
		}
		while (pos < data.length && data[pos] == 48) {
			pos++;
			if (sentinel != null)
				break;
		}
		while (pos < data.length && isDigit(data[pos])) {
			i = i * 10 + Type1Font.charCode(font, data[pos]) - 48;
			pos++;
			if (sentinel != null)
				break;
		}
		// Remaining sign or decimal characters and digits are consumed but ignored, so "12.7"
		// yields 12.
		while (pos < data.length && isNumeric(data[pos])) {
			pos++;
			if (sentinel != null)
				break;
		}
		skipWhitespace();
		if (negative)
			i = -i;
		return i;
	}

	/**
	 * The token ends at any byte mapping to 32 or below, or at a raw '(', '/', '<', '>', '[', ']',
	 * '{' or '}'. Five chars give a 30-bit chunk, and any leftover partial chunk is XORed in at
	 * the end.
	 */
	int readEncodedInt() {
		int i = 0;
		int chunk = 0;
		int count = 0;
		int[] sentinel;
		sentinel = TextLineList.getSentinel();

		// hashes the token's characters, six bits each, folding every five characters
		while (pos < data.length) {
			if (Type1Font.charCode(font, data[pos]) > 32 && data[pos] != 40
				&& data[pos] != 47 && data[pos] != 60 && data[pos] != 62
				&& data[pos] != 91 && data[pos] != 93 && data[pos] != 123
				&& data[pos] != 125) {
				chunk = chunk << 6 | Type1Font.charCode(font, data[pos]) % 64;
				if (count % 5 == 4) {
					i ^= chunk;
					chunk = 0;
				}
				pos++;
				count++;
				if (sentinel != null)
					break;
			} else
				break;
		}
		if (count % 5 != 0)
			i ^= chunk;
		skipWhitespace();
		return i;
	}

	/**
	 * Requires hasMore() to be true.
	 */
	byte peek() {
		return data[pos];
	}

	int getPos() {
		return pos;
	}

	void setPos(final int i) {
		pos = i;
	}

	void skipWhitespace() {
		int[] sentinel = TextLineList.getSentinel();
		// Any byte whose mapped code is 32 or below counts as whitespace.
		while (pos < data.length && Type1Font.charCode(font, data[pos]) <= 32) {
			pos++;
			if (sentinel != null)
				break;
		}
	}

	byte[] getData() {
		return data;
	}

	boolean hasMore() {
		boolean bool;
		if (pos < data.length)
			bool = true;
		else
			bool = false;
		return bool;
	}

}
