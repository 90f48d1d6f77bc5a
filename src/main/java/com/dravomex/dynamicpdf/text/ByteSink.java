package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Allows for writing of byte data to an object which provides management of
 * the underlying byte data as it is written.  The accumulated data is
 * written to the document as a compressed stream object.
 * 
 */
class ByteSink {
	private static byte[] emptyBytes = new byte[]{ 0, 1, 0, 0, 0, 9, 0, (byte) 128, 0, 3, 0, 16, // sfnt 1.0, 9 tables
			'c', 'v', 't', ' ', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'f', 'p', 'g', 'm', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			'g', 'l', 'y', 'f', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'h', 'e', 'a', 'd', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			'h', 'h', 'e', 'a', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'h', 'm', 't', 'x', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			'l', 'o', 'c', 'a', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'm', 'a', 'x', 'p', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			'p', 'r', 'e', 'p' };
	private static int defaultCapacity = 32768;
	
	private static byte[] streamRefName = new byte[] { 76, 101, 110, 103, 116, 104 }; // Length
	private static byte[] filterName = new byte[] { 70, 105, 108, 116, 101, 114 }; // Filter
	private static byte[] decodeName = new byte[] { 70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101 }; // FlateDecode
	private static byte[] typeName = new byte[] { 76, 101, 110, 103, 116, 104, 49 }; // Length1
	
	private int count;
	private int length;
	private int capacity;
	private byte[] buffer;
	private boolean[] glyphsUsed;
	private int[] glyphIndex;
	
	/**
	 * Creates a ByteSink.
	 * @param glyphsUsed An array of glyph indeces used in the document.  This will not be modified.
	 */
	ByteSink(boolean[] glyphsUsed) {
		String fontFlag = OpenTypeFontData.getMarker();
		int n = 156;
		// reserve space for the header
		length = n;
		// create a capacity
		capacity = defaultCapacity;
		// create the byte buffer
		buffer = new byte[capacity];
		// store the used glyph list
		this.glyphsUsed = glyphsUsed;
		// initialize the glyph index mapping
		this.glyphIndex = new int[glyphsUsed.length];
		// initialize all index mappings to -1 denoting no mapping
		for(int i = 0; i < glyphIndex.length; i++) {
			// store mapping -1 representing no mappping for each glyph
			glyphIndex[i] = -1;
			if(fontFlag != null) break;
		}
		// copy the default header bytes to the buffer
		System.arraycopy(emptyBytes, 0, buffer, 0, emptyBytes.length);
	}
	
	/**
	 * Increases the size of the byte buffer to accommodate additional data.
	 */
	void grow() {
		// multiply the capacity by four
		capacity *= 4;
		// create a larger buffer
		byte[] temp = new byte[capacity];
		// copy the byte buffer into the new buffer
		System.arraycopy(buffer, 0, temp, 0, buffer.length);
		// place the larger buffer on the base buffer declaration
		buffer = temp;
	}
	
	/**
	 * Ensures that the write pointer of the byte sink can be incremented by the provided amount.
	 * @param goal The number of bytes the buffer will need to accommodate.
	 */
	void ensureCapacity(int goal) {
		String fontFlag = OpenTypeFontData.getMarker();
		// while there is not enough capacity
		while((capacity - length) < goal) {
			// increase the capacity
			grow();
			if(fontFlag != null) break;
		}
	}
	
	/**
	 * Sets the record at the given index, using the current write position as its first value.
	 * @param key The index of the record.
	 * @param value The second value.
	 */
	void setEntry(int key, int value) {
		// allow entry fields to be set
		setEntryFields(key, length, value);
	}
	
	/**
	 * Stores two values into the 16 byte record at the given index,
	 * which follows a 12 byte header.
	 * @param key The index of the record.
	 * @param v1 The value stored at byte 8 of the record.
	 * @param v2 The value stored at byte 12 of the record.
	 */
	void setEntryFields(int key, int v1, int v2) {
		// calculate the location of the record
		int b = (key << 4) + 12;
		// place byte 1 of the first value
		buffer[b + 8] = (byte) (v1 >> 24);
		// place byte 2 of the first value
		buffer[b + 9] = (byte) (v1 >> 16);
		// place byte 3 of the first value
		buffer[b + 10] = (byte) (v1 >> 8);
		// place byte 4 of the first value
		buffer[b + 11] = (byte) v1;
		// place byte 1 of the second value
		buffer[b + 12] = (byte) (v2 >> 24);
		// place byte 2 of the second value
		buffer[b + 13] = (byte) (v2 >> 16);
		// place byte 3 of the second value
		buffer[b + 14] = (byte) (v2 >> 8);
		// place byte 4 of the second value
		buffer[b + 15] = (byte) v2;
	}
	
	/**
	 * Writes the stream.
	 * @param writer The document writer used to write the data.
	 */
	void writeStream(DocumentWriter writer) {
		// write start of stream object
		writer.writeBeginObject();
		// write opening dictionary brace
		writer.writeDictionaryOpen();

		// write the name of the referenced length entry
		writer.writeName(streamRefName);
		// write the reference to the length object
		writer.writeReference(writer.getObjectNumber(1));
		// write the filter name
		writer.writeName(filterName);
		// write the decode name
		writer.writeName(decodeName);
		// write the name of the uncompressed length entry
		writer.writeName(typeName);
		// write the uncompressed length
		writer.writeNumber(length);
		// write closing dictionary brace
		writer.writeDictionaryClose();
		// write the stream into the document
		int objectNumber = writer.writeStreamWithCompression(buffer, length);
		// write end of stream object
		writer.writeEndObject();
		// write start of length object
		writer.writeBeginObject();
		// write the value returned by the stream write
		writer.onObjectStart(objectNumber);
		// write end of length object
		writer.writeEndObject();
	}
	
	/**
	 * Appends the provided bytes.
	 * @param bytes The bytes that will be copied to the output.
	 */
	void append(byte[] bytes) {
		// ensure the capacity is sufficient for the data
		ensureCapacity(bytes.length);
		// copy the data into the sink
		System.arraycopy(bytes, 0, buffer, length, bytes.length);
		// increase the position of the write pointer
		length += bytes.length;
	}
	
	/**
	 * Appends the provided bytes.
	 * @param bytes The bytes that will be copied to the output.
	 * @param offset The offset of the bytes that should be copied.
	 * @param len The number of bytes that should be copied.
	 */
	void appendRange(byte[] bytes, int offset, int len) {
		// ensure the capacity is sufficient for the data
		ensureCapacity(len);
		// copy the data into the sink
		System.arraycopy(bytes, offset, buffer, length, len);
		// increase the position of the write pointer
		length += len;
	}
	
	/**
	 * Aligns the write pointer to the next word.
	 */
	void alignToWord() {
		int alignment = 4 - (length % 4);
		if(alignment < 4) length += alignment;
	}
	
	/**
	 * Skips the specified number of bytes before the next write.
	 * @param skipNum The number of bytes to skip.
	 */
	void skip(int skipNum) {
		// ensure the capacity is sufficient for the data
		ensureCapacity(skipNum);
		// move write pointer the specified number of bytes
		length += skipNum;
	}
	
	/**
	 * Places an integer into the byte sink at the given location.
	 * @param destination The location to place the integer into the sink.
	 * @param value The integer value that will be placed.
	 */
	void putInt(int destination, int value) {
		// place byte 1
		buffer[destination] = (byte)(value >> 24);
		// place byte 2
		buffer[destination + 1] = (byte)(value >> 16);
		// place byte 3
		buffer[destination + 2] = (byte)(value >> 8);
		// place byte 4
		buffer[destination + 3] = (byte)value;
	}
	
	/**
	 * Sets the count variable.
	 * @param value The new count value.
	 */
	void setCount(int value) {
		count = value;
	}
	
	/**
	 * Places a short into the byte sink at the given location.
	 * @param destination The location to place the short into the sink.
	 * @param value The short value that will be placed.
	 */
	void putShort(int destination, int value) {
		// place byte 1
		buffer[destination] = (byte)(value >> 8);
		// place byte 2
		buffer[destination + 1] = (byte)value;
	}
	
	/**
	 * Returns the byte buffer.
	 * @return The byte buffer.
	 */
	byte[] getBuffer() {
		return buffer;
	}
	
	/**
	 * Returns the glyphs used array.
	 * @return The glyphs used list, where indeces that are true indicate glyph use.
	 */
	boolean[] getGlyphsUsed() {
		return glyphsUsed;
	}
	
	/**
	 * Returns the glyph index.
	 * @return The glyph index.
	 */
	int[] getGlyphIndex() {
		return glyphIndex;
	}
	
	/**
	 * Returns the index of the write pointer.
	 * @return The index of the write pointer.
	 */
	int getWrittenLength() {
		return length;
	}
	
	/**
	 * Returns the length.
	 * @return The length.
	 */
	int getLength() {
		return length;
	}
	
	/**
	 * Returns the count value.
	 * @return The count value.
	 */
	int getCount() {
		return count;
	}

	// The directory record of each table (head, hhea, hmtx, cvt, prep, fpgm, maxp, glyf, loca): the
	// records are sorted by tag.
	private static int[] tableRecords = { 3, 4, 5, 0, 8, 1, 7, 2, 6 };
	private int tableRecord;

	/**
	 * Aligns the write position to four bytes.
	 */
	void align() {
		alignToWord();
	}

	/**
	 * Starts a table at the write position: its directory record gets the position and length.
	 */
	void writeTag(int tableIndex, int tableLength) {
		tableRecord = tableRecords[tableIndex];
		setEntry(tableRecord, tableLength);
	}

	/**
	 * Writes the whole data of the table started last.
	 */
	void write(byte[] bytes) {
		append(bytes);
		endTable();
	}

	void writeTable(int tableIndex, byte[] data) {
		align();
		writeTag(tableIndex, data.length);
		write(data);
	}

	/**
	 * Ends the table started last: its record gets its checksum, and the 'head' table the
	 * checksum adjustment of the font written so far (0xB1B0AFBA less the checksum of the font).
	 */
	void endTable() {
		ensureCapacity(4);
		int record = (tableRecord << 4) + 12;
		putInt(record + 4, checksum(FontTable.getInt(buffer, record + 8), FontTable.getInt(buffer, record + 12)));
		int head = (tableRecords[0] << 4) + 12;
		if (FontTable.getInt(buffer, head + 12) > 0) {
			int sum = checksum(0, 156);
			for (int i = 0; i < 9; i++) {
				sum += FontTable.getInt(buffer, (i << 4) + 16);
			}
			putInt(FontTable.getInt(buffer, head + 8) + 8, 0xB1B0AFBA - sum);
		}
	}

	private int checksum(int offset, int length) {
		int sum = 0;
		for (int i = offset; i < offset + length; i += 4) {
			sum += FontTable.getInt(buffer, i);
		}
		return sum;
	}
}
