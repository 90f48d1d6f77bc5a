/*
 * Growable append buffer: write copies bytes in, doubling the capacity or growing to fit, and
 * getBuffer and getLength expose the result.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A byte array that grows as bytes are appended.
 */
public class ByteArrayBuffer {

	private byte[] buffer;
	private int length;

	public ByteArrayBuffer(int capacity) {
		// Capacity is at least 16, even for 0 or a negative value.
		buffer = new byte[Math.max(capacity, 16)];
	}

	public void write(byte[] data, int offset, int count) {
		if (length + count > buffer.length) {
			// With 16 bytes of room, 10 used and 30 written, the new size is max(32, 40) = 40.
			byte[] grown = new byte[Math.max(buffer.length * 2, length + count)];
			System.arraycopy(buffer, 0, grown, 0, length);
			buffer = grown;
		}
		System.arraycopy(data, offset, buffer, length, count);
		length += count;
	}

	/**
	 * The array holding the bytes; only the first getLength() bytes are written.
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	public int getLength() {
		return length;
	}
}
