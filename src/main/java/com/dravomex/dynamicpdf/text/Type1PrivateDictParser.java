/*
 * Scans a Type 1 private dictionary as soon as the parser is built. It reads keys with
 * readEncodedInt, records the lengths and counts that some keys announce, and fills a 256-slot
 * index map when the map's key is found. Lines with other keys are skipped whole. All scanning
 * moves the shared Type1Lexer position, so each method must leave it at the next key.
 */
package com.dravomex.dynamicpdf.text;

class Type1PrivateDictParser extends Type1Lexer {
	private final Type1Font font;

	private int[] indexMap;

	private int ivLength;

	private int charStringCount;

	private int subrCount;

	private byte[] extraData;

	Type1PrivateDictParser(final Type1Font font, final byte[] data, final byte[] extraData) {
		// The fields are assigned before parseFontTable, which reads the index map and the font.
		super(font, data);
		indexMap = new int[256];
		this.font = font;
		this.extraData = extraData;
		parseFontTable();
	}

	private void readIndexMap(final int max) {
		int cnt = 0;
		int index = -1;
		int key = readEncodedInt();
		int[] sentinel;
		sentinel = TextLineList.getSentinel();

		// Reading stops at the terminating key or after max map entries, whichever comes first.
		while (key != 616038767 && cnt < max) {

			switch (key) {
			case 3:
				index = readInteger();
				if (sentinel == null)
					break;
			case 1496:
				// Indices outside 0 to 255 are dropped, though the entry still counts toward max.
				if (index >= 0 && index < indexMap.length)
					indexMap[index] = readInteger();
				cnt++;
			}
			skipToSemicolon();
			key = readEncodedInt();
			if (sentinel != null)
				break;
		}

	}

	private void parseFontTable() {
		int[] arr;
		arr = TextLineList.getSentinel();

		int key = readEncodedInt();
		// The scan ends when the data runs out or once the index map has been read.
		while (hasMore()) {
			switch (key) {

			case 52525073:
				ivLength = readInteger();
				if (arr == null)
					break;
			case 70087063:
				subrCount = readInteger();
				if (arr == null)
					break;
			case 30175260:
				charStringCount = readInteger();
				if (arr == null)
					break;
				readIndexMap(readInteger());
				return;
			case 899885673:
				readIndexMap(readInteger());
				return;
			default:
				skipLine();
			}

			key = readEncodedInt();
			if (arr != null)
				break;
		}
	}

	private void skipLine() {
		int[] sentinel;

		sentinel = TextLineList.getSentinel();

		// Moves to the next CR or LF byte, then past the whitespace that follows.
		while (hasMore() && peek() != 10 && peek() != 13) {
			setPos(getPos() + 1);
			if (sentinel != null)
				break;
		}
		skipWhitespace();
	}

	int[] getIndexMap() {
		return indexMap;
	}

	int getIvLength() {
		return ivLength;
	}

	int getCharStringCount() {
		return charStringCount;
	}

	int getSubrCount() {
		return subrCount;
	}

	private void skipToSemicolon() {
		int[] sentinel;
		sentinel = TextLineList.getSentinel();
		// Moves to the next ';' and past it, then past every byte whose code is below 33.
		while (peek() != 59) {
			setPos(getPos() + 1);
			if (sentinel != null)
				break;
		}
		if (peek() == 59)
			setPos(getPos() + 1);
		while (Type1Font.charCode(font, peek()) < 33) {
			setPos(getPos() + 1);
			if (sentinel != null)
				break;
		}
	}
}
