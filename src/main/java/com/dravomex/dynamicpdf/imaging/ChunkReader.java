/*
 * Walks PNG chunks over a byte array: readFirstChunkType starts past the signature, and each
 * readNextChunkType skips the current data and CRC. readInt, readByte and readChunkData then read
 * within the current chunk. A header method must run first, since it sets the chunk start and
 * length the other reads use.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * Reads the chunks of PNG data: a chunk is a 4 byte length, a 4 byte type, the data and a 4
 * byte CRC, after the 8 byte PNG signature.
 */
class ChunkReader {

	private final byte[] data;
	private int position;
	private int chunkStart;
	private int chunkLength;

	ChunkReader(byte[] data) {
		this.data = data;
	}

	/**
	 * Reads the header of the first chunk and returns its type.
	 */
	int readFirstChunkType() {
		return readChunkHeader(8);
	}

	/**
	 * Moves to the chunk after the current one and returns its type.
	 */
	int readNextChunkType() {
		// Skips the data and the CRC: a first chunk of length 13 has its data at 16, so the next
		// header is at 16 + 13 + 4 = 33.
		return readChunkHeader(chunkStart + chunkLength + 4);
	}

	private int readChunkHeader(int offset) {
		// A header needs 8 bytes: the length, then the type.
		if (offset + 8 > data.length) {
			throw new ImageParsingException("Invalid PNG chunk.");
		}
		position = offset;
		chunkLength = readInt();
		int type = readInt();
		chunkStart = position;
		// A length with the top bit set reads as negative; that, or data running past the array,
		// is rejected before any copy.
		if (chunkLength < 0 || chunkStart + chunkLength > data.length) {
			throw new ImageParsingException("Invalid PNG chunk.");
		}
		return type;
	}

	int readInt() {
		int value = ((data[position] & 0xff) << 24) | ((data[position + 1] & 0xff) << 16)
				| ((data[position + 2] & 0xff) << 8) | (data[position + 3] & 0xff);
		position += 4;
		return value;
	}

	byte readByte() {
		return data[position++];
	}

	/**
	 * The offset of the current chunk's data.
	 */
	int getPosition() {
		// This is the chunk's data offset, not the read position that readInt and readByte
		// advance.
		return chunkStart;
	}

	int getChunkLength() {
		return chunkLength;
	}

	byte[] readChunkData() {
		byte[] chunk = new byte[chunkLength];
		System.arraycopy(data, chunkStart, chunk, 0, chunkLength);
		// Leaves the read position at the CRC.
		position = chunkStart + chunkLength;
		return chunk;
	}
}
