/*
 * Steps through JPEG marker segments in a byte array, starting past the SOI marker. nextMarker
 * jumps to the end of the previous segment and finds the next marker that has a length. It leaves
 * the position at that segment's payload for readByte, readWord and skip.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * Reads the markers of JPEG data: each marker segment is 0xFF, the marker code and, for most
 * markers, a two byte length that includes itself.
 */
class JpegMarkerReader {

	private final byte[] data;
	private int position;
	private int segmentEnd;

	JpegMarkerReader(byte[] data) {
		this.data = data;
		// after the SOI marker
		this.position = 2;
		this.segmentEnd = 2;
	}

	/**
	 * Moves to the next marker segment and returns its code, positioned after its length;
	 * 0xDA (start of scan) when the data ends.
	 */
	int nextMarker() {
		// Resumes at the previous segment's end, so any payload the caller left unread is skipped.
		position = segmentEnd;
		while (position + 1 < data.length) {
			if ((data[position] & 0xff) != 0xff) {
				position++;
				continue;
			}
			int marker = data[position + 1] & 0xff;
			position += 2;
			if (marker == 0xff || marker == 0x00) {
				// Steps back one byte: a 0xFF fill byte is then read again as a marker start, and
				// a stuffed 0x00 is passed over as data.
				position--;
				continue;
			}
			if (marker == 0x01 || (marker >= 0xd0 && marker <= 0xd8)) {
				// markers without a length
				segmentEnd = position;
				continue;
			}
			int start = position;
			int length = readWord();
			// The length counts its own two bytes: a length of 17 read at offset 4 ends the
			// segment at 21.
			segmentEnd = start + length;
			return marker;
		}
		// Running out of data reports start of scan, so a caller looping until 0xDA stops.
		return 0xDA;
	}

	byte readByte() {
		return data[position++];
	}

	int readWord() {
		int value = ((data[position] & 0xff) << 8) | (data[position + 1] & 0xff);
		position += 2;
		return value;
	}

	void skip(int count) {
		position += count;
	}
}
