/*
 * Builds a font file in one growable byte buffer, storing values big-endian, and writes it out as
 * a compressed PDF stream. The buffer starts with a 12-byte header followed by 16-byte directory
 * records. Writing begins at 156, which leaves room for nine records (12 + 9 × 16), and each
 * appended table advances writePosition, which also serves as the reported length. Callers fill
 * records through writeEntry or writeEntryAt, patch reserved bytes through setShort and setInt,
 * and store new glyph offsets in the per-glyph offsets array. The resources array is static, so
 * every instance and FontNameTable share it.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class GlyphContext {
	private static byte[] empty = new byte[0];
	private static int initialCapacity = 32768;
	private byte[] buffer;
	private static Resource[] resources = new Resource[4];
	private int marker;
	private int writePosition;
	private int[] offsets;
	private int capacity;
	private static byte[] typeName = new byte[0];
	private static byte[] subtypeName = new byte[0];

	private static byte[] filterName = new byte[0];
	private static byte[] encodingName = new byte[0];

	private boolean[] flags;

	/**
	 * states holds one flag per glyph, and offsets gets the same length with each slot starting at
	 * -1.
	 */
	public GlyphContext(boolean[] states) {
		this.writePosition = 156;
		this.capacity = initialCapacity;
		this.buffer = new byte[initialCapacity];
		this.flags = states;
		Resource[] res = getResources();
		int idx = 0;
		this.offsets = new int[states.length];
		while (idx < this.offsets.length) {
			this.offsets[idx] = -1;
			idx++;
			if (res == null) {
				break;
			}
		}
		System.arraycopy(empty, 0, this.buffer, 0, empty.length);
	}

	public static void setResources(Resource[] res) {
		resources = res;
	}

	public static Resource[] getResources() {
		return resources;
	}

	/**
	 * Capacity is multiplied by four and the old contents are copied, so 32768 becomes 131072 and
	 * positions already written keep their place.
	 */
	void grow() {
		this.capacity *= 4;
		byte[] temp = new byte[this.capacity];
		System.arraycopy(this.buffer, 0, temp, 0, this.buffer.length);
		this.buffer = temp;
	}

	/**
	 * This grows the buffer until the space past writePosition covers count. At position 30000
	 * with count 100000, one growth to 131072 leaves 101072 bytes, which is enough.
	 */
	void ensureCapacity(int count) {
		Resource[] res = getResources();
		int margin = this.capacity - this.writePosition;
		if (margin < count) {
			do {
				grow();
				margin = this.capacity - this.writePosition;
				if (margin >= count) {
					break;
				}
			} while (res != null);
		}
	}

	void writeEntry(int index, int value) {
		writeEntryAt(index, this.writePosition, value);
	}

	// Stores position and value big-endian in the 16-byte entry after the 12-byte header.
	void writeEntryAt(int index, int position, int value) {
		// Record index 2 starts at 12 + 32 = 44, so position fills bytes 52–55 and value fills
		// 56–59; the record's first eight bytes are not written here.
		int offset = 12 + (index * 16);
		this.buffer[offset + 8] = (byte) (position >> 24);
		this.buffer[offset + 9] = (byte) (position >> 16);
		this.buffer[offset + 10] = (byte) (position >> 8);
		this.buffer[offset + 11] = (byte) position;
		this.buffer[offset + 12] = (byte) (value >> 24);
		this.buffer[offset + 13] = (byte) (value >> 16);
		this.buffer[offset + 14] = (byte) (value >> 8);
		this.buffer[offset + 15] = (byte) value;
		if (Resource.getDefaultOffset() != 0) {
			Resource[] t = new Resource[2];
			setResources(t);
		}
	}

	void writeBytes(byte[] data) {
		ensureCapacity(data.length);
		System.arraycopy(data, 0, this.buffer, this.writePosition, data.length);
		this.writePosition += data.length;
	}

	void writeBytesRange(byte[] data, int offset, int length) {
		ensureCapacity(length);
		System.arraycopy(data, offset, this.buffer, this.writePosition, length);
		this.writePosition += length;
	}

	void align() {
		// At 157 the gap is 3 and the position moves to 160; at 160 the gap is 4 and nothing
		// changes.
		int gap = 4 - (this.writePosition % 4);
		if (gap < 4) {
			this.writePosition += gap;
		}
	}

	/**
	 * This reserves count bytes without writing them, so they stay zero unless something was
	 * written there earlier, and later setShort or setInt calls can fill them.
	 */
	void skip(int count) {
		ensureCapacity(count);
		this.writePosition += count;
	}

	/**
	 * This writes at an absolute offset with no capacity check, so offset + 3 must already lie
	 * inside the buffer.
	 */
	void setInt(int offset, int value) {
		this.buffer[offset] = (byte) (value >> 24);
		this.buffer[offset + 1] = (byte) (value >> 16);
		this.buffer[offset + 2] = (byte) (value >> 8);
		this.buffer[offset + 3] = (byte) value;
	}

	void setMarker(int pos) {
		this.marker = pos;
	}

	void setShort(int offset, int value) {
		this.buffer[offset] = (byte) (value >> 8);
		this.buffer[offset + 1] = (byte) value;
	}

	byte[] getBuffer() {
		return this.buffer;
	}

	boolean[] getFlags() {
		return this.flags;
	}

	/**
	 * The dictionary's number entry is the uncompressed length, writePosition, and only that many
	 * leading bytes of the buffer are streamed. The length returned by the compressed write is
	 * then handed to a second object.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(typeName);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(subtypeName);
		writer.writeName(filterName);
		writer.writeName(encodingName);
		writer.writeNumber(this.writePosition);
		writer.writeDictionaryClose();
		int length = writer.writeStreamWithCompression(this.buffer, this.writePosition);
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.onObjectStart(length);
		writer.writeEndObject();
	}

	int[] getOffsets() {
		return this.offsets;
	}

	int getPosition() {
		return this.writePosition;
	}

	/**
	 * This returns the same value as getPosition, because everything before writePosition is
	 * output.
	 */
	int getLength() {
		return this.writePosition;
	}

	int getMarker() {
		return this.marker;
	}

	private int glyfLength;

	boolean[] getUsedGlyphs() {
		return getFlags();
	}

	/**
	 * The new offset of each glyph in the subset's 'glyf' table; -1 for a glyph left out.
	 */
	int[] getGlyphOffsets() {
		return offsets;
	}

	int getGlyfLength() {
		return glyfLength;
	}

	void setGlyfLength(int glyfLength) {
		this.glyfLength = glyfLength;
	}

	/**
	 * This returns the same stored value as getGlyfLength, which is 0 until setGlyfLength is
	 * called.
	 */
	int getGlyphDataLength() {
		return glyfLength;
	}

	/**
	 * Aligns the write position to four bytes, where a table starts.
	 */
	void beginTable() {
		align();
	}

	/**
	 * Sets the directory record of the table that starts at the write position.
	 */
	void setTableLength(int tableIndex, int length) {
		writeEntry(tableIndex, length);
	}

	void writeTag(int tableIndex, int length) {
		writeEntry(tableIndex, length);
	}

	/**
	 * Unlike setTableLength, this takes the table's start explicitly instead of using the current
	 * write position.
	 */
	void setTableLocation(int tableIndex, int position, int length) {
		writeEntryAt(tableIndex, position, length);
	}

	void reserve(int count) {
		skip(count);
	}

	void write(byte[] data, int offset, int length) {
		writeBytesRange(data, offset, length);
	}

	void writeShort(int position, int value) {
		setShort(position, value);
	}

	void writeInt(int position, int value) {
		setInt(position, value);
	}
}
