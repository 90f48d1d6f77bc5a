/*
 * Holds bytes in an in-memory buffer that grows, written at a cursor that only moves forward:
 * single bytes, big-endian shorts, byte ranges, skipped gaps and 4-byte padding. The finished
 * bytes leave either as a compressed stream through DocumentWriter or raw to an OutputStream. Each
 * instance also carries a caller-supplied flags array, an offsets array of the same length and an
 * object number set from outside.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

class PdfStreamBuffer {
	
	/**
	 * Two entries: entry 0 is written as a name in writeObject, and entry 1 starts the message in
	 * writeTo.
	 */
	private static final String[] strings;
	private static int initialCapacity;
	private static byte[] typeKey;
	private static byte[] subtypeKey;
	private static byte[] fontFileKey;
	private static byte[] fileKey;
	private byte[] buffer;
	/**
	 * Index of the next byte to write; getPosition and getLength both report it.
	 */
	private int position;
	/**
	 * Tracks buffer.length, and ensureCapacity compares it against position.
	 */
	private int capacity;
	private int objectNumber;
	private int[] offsets;
	private boolean[] flags;
	
	static {
		// Fills the two-entry string table once at class load, before any instance exists.
		String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = "".length();
		int start = -1;
		char count = '\r';
		while (true) {
			int from = start + 1;
			String value = decode(69, toChars(""));
			int next = index + 1;
			decoded[index] = value;
			start = count + from;
			if (start >= length) {
				break;
			}
			count = "".charAt(start);
			index = next;
		}
		strings = decoded;
	}
	
	// Decodes one entry of the obfuscated string table
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 113;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 66;
					break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x42;
		}
		return chars;
	}
	
	/**
	 * Returns its argument unchanged so a caller can write throw rethrow(e).
	 */
	private static GeneratorException rethrow(GeneratorException e) {
	    return e;
	}
	
	static {
		// Each new buffer starts at 32768 bytes.
		initialCapacity = 32768;
		typeKey = new byte[] {};
		subtypeKey = new byte[] {};
		fontFileKey = new byte[] {};
		fileKey = new byte[] {};
	}
	
	/**
	 * Keeps the caller's flags array itself, not a copy, and sizes offsets to match it.
	 */
	PdfStreamBuffer(boolean[] flags) {
		position = 0;
		capacity = initialCapacity;
		String fontName = OpenTypeFontData.getMarker();
		buffer = new byte[initialCapacity];
		this.flags = flags;
		offsets = new int[flags.length];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = -1;
			if (fontName != null) {
				break;
			}
		}
	}
	
	/**
	 * Quadruples the size, for example from 32768 to 131072, and copies the old contents so
	 * earlier writes survive.
	 */
	void grow() {
		capacity = capacity * 4;
		byte[] larger = new byte[capacity];
		System.arraycopy(buffer, 0, larger, 0, buffer.length);
		buffer = larger;
	}
	
	void writeByte(byte b) {
		ensureCapacity(1);
		buffer[position++] = b;
	}
	
	/**
	 * Compares free space, capacity minus position, with n and calls grow when it is short.
	 */
	void ensureCapacity(int n) {
		String fontName = OpenTypeFontData.getMarker();
		do {
			if (capacity - position >= n) {
				return;
			} else {
				grow();
			}
		} while(fontName == null);
	}
	
	/**
	 * Emits two objects: the stream dictionary with its compressed body, then an object carrying
	 * the length that writeStreamWithCompression returned.
	 */
	void writeObject(DocumentWriter writer) {
		
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		writer.writeName(typeKey);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(subtypeKey);
		writer.writeName(fontFileKey);
		writer.writeName(fileKey);
		writer.writeName(strings[0]);
		
		writer.writeDictionaryClose();
		int streamLength = writer.writeStreamWithCompression(buffer, this.buffer.length);
		writer.writeEndObject();
		
		// the stream's length goes into the following object
		writer.writeBeginObject();
		writer.onObjectStart(streamLength);
		writer.writeEndObject();

	}
	
	/**
	 * An IOException is rethrown as a GeneratorException whose message appends the original
	 * exception.
	 */
	void writeTo(OutputStream os) {
		
		try {
			os.write(buffer, 0, buffer.length);
		} catch (IOException e) {
			throw new GeneratorException(strings[1] + e);
		}
	}
	
	/**
	 * Makes room first, then copies all of b and advances position by its length.
	 */
	void writeBytes(byte[] b) {
		ensureCapacity(b.length);
		System.arraycopy(b, 0, buffer, position, b.length);
		position += b.length;
	}
	
	void writeBytes(byte[] b, int offset, int length) {
		ensureCapacity(length);
		System.arraycopy(b, offset, buffer, position, length);
		position += length;
	}
	
	/**
	 * Pads position up to a multiple of 4; for example, 10 becomes 12, while 12 stays 12 because
	 * the remainder equals the step.
	 */
	void align() {
		
		int stepSize = 4;
		int remainder;
    	
    	try {
    		remainder = stepSize - position % stepSize;
    		if (remainder < stepSize) {
    			position += remainder;
    		}
    	} catch (GeneratorException e) {
    		throw rethrow(e);
    	}
	}
	
	/**
	 * Big-endian: 0x1234 is stored as 0x12 then 0x34, and higher bits are dropped.
	 */
	void writeShort(int value) {
		ensureCapacity(2);
		buffer[position++] = (byte) (value >> 8);
		buffer[position++] = (byte) value;
	}
	
	/**
	 * Reserves n bytes without writing them, so they keep their previous contents.
	 */
	void skip(int n) {
		
		ensureCapacity(n);
		position += n;
	}
	
	/**
	 * Returns the live internal array, whose length can exceed the written position.
	 */
	byte[] getBuffer() {
		return buffer;
	}
	
	void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}
	
	boolean[] getFlags() {
		return flags;
	}
	int[] getOffsets() {
		return offsets;
	}
	int getPosition() {
		return position;
	}
	int getLength() {
		return position;
	}
	int getObjectNumber() {
		return objectNumber;
	}
}
