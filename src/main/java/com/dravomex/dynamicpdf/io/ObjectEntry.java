/*
 * Tracks one object of the output file: the bytes of its index, captured from a DocumentWriter's
 * buffer, a list of child entries, a flag byte and an offset field that also serves as a group
 * marker. Counting and writing walk the child tree recursively; boolean guards stop an entry from
 * being entered again while it is already in a walk, and some of them stay set so that an entry is
 * counted only once. Offsets at or above 2147483544 are special: Integer.MAX_VALUE marks a freed
 * entry, and 2147483544 marks an entry reached with conflicting offsets.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class ObjectEntry {
	private static String tag;
	private static final String[] messages;
	private static byte[] headerBytes;
	private static byte[] trailerBytes;
	private boolean offsetComputed;
	private boolean lengthComputed;
	private boolean writingDirect;
	private boolean writing;
	private boolean adjusting;
	private boolean resetting;
	private boolean countComputed;
	private byte[] contentBytes;
	private int objectIndex;
	private byte generation;
	private int dataOffset;
	private int dataLength;
	private int objectOffset;
	private int objectNumber;
	private int totalLength;
	private ObjectEntryList children;
	private int recordedIndex;

	static {
		// Each pass decodes one message into the next slot. The scan position moves by the current
		// segment size, and the char found there gives the next size, until the position reaches
		// the end of the packed text.
		String[] values = new String[2]; java.util.Arrays.fill(values, "");
		int count = 0;
		// The tag starts out null, which is the state PlainByteStream.setEncrypter tests for
		// before encrypting every byte.
		ObjectEntry.setTag((String) null);
		String packed = "";
		int total = packed.length();
		int start = -1;
		int size = 31;
		while (true) {
			++start;
			String value = decode(97, toKeyChars(""));
			int index = count++;
			values[index] = value;
			size = (start = start + size);
			if (start >= total)
				break;
			size = packed.charAt(start);
		}
		messages = values;
		ObjectEntry.headerBytes = new byte[] { 32, 48, 32, 111, 98, 106, 10 };
		ObjectEntry.trailerBytes = new byte[] { 10, 101, 110, 100, 111, 98, 106, 10 };
	}

	ObjectEntry(int objectNumber) {
		this.offsetComputed = false;
		this.lengthComputed = false;
		this.writingDirect = false;
		this.writing = false;
		this.adjusting = false;
		this.resetting = false;
		this.countComputed = false;
		this.objectIndex = -1;
		this.generation = '@';
		this.dataOffset = 0;
		this.dataLength = 0;
		// Integer.MIN_VALUE sorts before every real offset in precedes and stays below the
		// 2147483544 marker, so a new entry adds nothing in writeEntries.
		this.objectOffset = Integer.MIN_VALUE;
		this.children = new ObjectEntryList();
		this.recordedIndex = 0;
		this.totalLength = 0;
		this.objectNumber = objectNumber;
	}

	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255, which lets precedes compare flag bytes as
	 * unsigned values.
	 */
	private static int toUnsigned(byte by) {
		int unsigned = by;
		if (unsigned < 0)
			unsigned += 256;
		return unsigned;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		int pos = 0;
		while (length > pos) {
			char c = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 47;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 3;
				break;
			case 4:
				mask = 28;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 71;
				break;
			}
			chars[pos] = (char) (mask ^ key ^ c);
			++pos;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String password) {
		char[] chars = password.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'G';
		return chars;
	}

	private static GeneratorException rethrow(GeneratorException generatorException) {
		return generatorException;
	}

	public static void setTag(String s) {
		ObjectEntry.tag = s;
	}

	public static String getTag() {
		return tag;
	}

	int getTotalLength() {
		return this.totalLength;
	}

	void setRecordedIndex(int recordedIndex) {
		this.recordedIndex = recordedIndex;
	}

	void writeChildren(DocumentWriter writer) {
		this.children.writeTo(writer, this.objectIndex);
	}

	void loadFrom(DocumentWriter writer, int index) {
		this.objectIndex = index;
		// Room is reserved first, and then the buffer and start position are recorded. dataLength
		// is how far the position advanced while the index was written, and writeContent and
		// copyContentTo replay exactly those bytes.
		writer.ensureCapacity(10);
		this.contentBytes = writer.getBuffer();
		this.dataOffset = writer.getBufferPosition();
		writer.writeInt(index);
		this.dataLength = writer.getBufferPosition() - this.dataOffset;
	}

	void writeEntries(EntryWriter writer) {
		// The writing flag stays set during the walk, so a cycle among the children returns here
		// without recursing again. Only entries at or above the marker add an entry.
		if (!this.writing) {
			this.writing = true;
			if (this.objectOffset >= 2147483544)
				writer.addEntry(0, 2);
			this.children.writeEntries(writer);
			this.writing = false;
		}
	}

	void writeEntries(EntryWriter writer, int index, IndexMap map) {
		if (!this.writingDirect) {
			this.writingDirect = true;
			if (this.objectOffset >= 2147483544)
				writer.addEntry(map.get(this.objectIndex), index);
			this.children.writeEntries(writer, index, map);
			this.writingDirect = false;
		}
	}

	void writeAll(OutputStream stream) {
		try {
			// The content is written before the header bytes, then the children, then the trailer;
			// computeTotalLength adds 15 for the 7 header bytes and 8 trailer bytes.
			this.writeContent(stream);
			stream.write(ObjectEntry.headerBytes, 0,
					ObjectEntry.headerBytes.length);
			this.children.write(stream);
			stream.write(ObjectEntry.trailerBytes, 0,
					ObjectEntry.trailerBytes.length);
		} catch (IOException ioException) {
			throw new GeneratorException(messages[1]
					+ ioException);
		}
	}

	void copyContentTo(byte[] buf, int dstPos) {
		System.arraycopy(this.contentBytes, this.dataOffset, buf, dstPos,
				this.dataLength);
	}

	// Orders by offset, then by generation, then by object number.
	boolean precedes(ObjectEntry other) {
		return this.objectOffset < other.objectOffset
				|| (this.objectOffset > other.objectOffset ? false : ObjectEntry
						.toUnsigned(this.generation) == ObjectEntry
						.toUnsigned(other.generation) ? this.objectNumber < other.objectNumber
						: ObjectEntry.toUnsigned(this.generation) < ObjectEntry
								.toUnsigned(other.generation));
	}

	int getObjectIndex() {
		return this.objectIndex;
	}

	public void setGeneration(byte b) {
		this.generation = b;
	}

	void updateOffset(int n) {
		String currentTag = getTag();
		if (!this.adjusting) {
			this.adjusting = true;
			if (this.objectOffset != Integer.MAX_VALUE) {
				int objectOffset = this.objectOffset;
				// Above the marker (the freed value having been excluded), the offset simply takes
				// n. Below it, a different n moves the entry to the 2147483544 marker: offset 3
				// updated with 5 becomes 2147483544, while 3 updated with 3 stays. Children are
				// updated only when the value changed, which ends the propagation.
				if (this.objectOffset > 2147483544)
					this.objectOffset = n;
				else if (this.objectOffset < 2147483544
						&& this.objectOffset != n)
					this.objectOffset = 2147483544;
				if (objectOffset != this.objectOffset)
					this.children.updateOffset(n);
				this.adjusting = false;
			}
		}
	}

	void writeContent(OutputStream stream) {
		try {
			stream.write(this.contentBytes, this.dataOffset, this.dataLength);
		} catch (IOException ioException) {
			throw new GeneratorException(messages[0]
					+ ioException);
		}
	}

	int getRecordedIndex() {
		return this.recordedIndex;
	}

	void setObjectOffset(int n) {
		this.objectOffset = n;
	}

	int computeTotalLength() {
		this.totalLength = this.dataLength + 15 + this.children.getLength();
		return this.totalLength;
	}

	int getDataLength() {
		return this.dataLength;
	}

	int getHeaderLength() {
		if (this.offsetComputed)
			return 0;
		this.offsetComputed = true;
		return this.children.getHeaderLength();
	}

	int getTrailerLength() {
		if (this.lengthComputed)
			return 0;
		this.lengthComputed = true;
		int n = this.children.getTrailerLength();
		// The guard is cleared again before returning, unlike the header and child counts, so this
		// count can be taken repeatedly. The entry adds one when its offset is at or above the
		// marker.
		if (this.objectOffset >= 2147483544)
			++n;
		this.lengthComputed = false;
		return n;
	}

	int getChildLength() {
		if (this.countComputed)
			return 0;
		this.countComputed = true;
		return this.children.getChildLength();
	}

	/** Counts the objects below this one not counted before; those counted before (for another page) go to shared. */
	int getChildLength(java.util.List shared) {
		if (this.countComputed)
			return 0;
		this.countComputed = true;
		return this.children.getChildLength(shared);
	}

	boolean isCounted() {
		return this.countComputed;
	}

	void markFree() {
		if (this.resetting)
			return;
		this.resetting = true;
		int n = this.objectOffset;
		// Children are freed only if this entry was not already free.
		this.objectOffset = Integer.MAX_VALUE;
		if (n != this.objectOffset) {
			this.children.markFree();
			this.resetting = false;
		}
	}

	int getObjectOffset() {
		return this.objectOffset;
	}

	public byte getGeneration() {
		return this.generation;
	}

	ObjectEntryList getChildren() {
		return this.children;
	}

	private byte referenceCount;

	/**
	 * Sets the group the object is written in (first page, shared, other pages, tail).
	 */
	void setMode(int mode) {
		setObjectOffset(mode);
	}

	/**
	 * The object's type flags; 0x80 marks an object with stream data.
	 */
	byte getFlags() {
		return getGeneration();
	}

	void setFlags(byte flags) {
		setGeneration(flags);
	}

	ObjectEntryList getSegments() {
		return getChildren();
	}

	/**
	 * The object's offset in the file.
	 */
	int getOffset() {
		return getRecordedIndex();
	}

	/**
	 * The object's number in the file.
	 */
	int getNumber() {
		return getObjectIndex();
	}

	public byte getReferenceCount() {
		return referenceCount;
	}

	public void setReferenceCount(byte referenceCount) {
		this.referenceCount = referenceCount;
	}

	/**
	 * Encrypts the object's strings and streams with its key.
	 */
	void loadFrom(PdfDocumentWriter writer) {
		// Delegates to writeChildren, which hands this entry's object index to its children's
		// writeTo.
		writeChildren(writer);
	}

	void writeTo(OutputStream stream) {
		writeAll(stream);
	}
}
