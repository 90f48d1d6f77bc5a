/*
 * Byte array ByteSource whose length may be shorter than the array, so bytes past it are never
 * read; reads return -1 at the end.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Random access reading of a byte array.
 */
public class ByteArrayRandomAccess extends ByteSource {

	private byte[] data;
	private int length;
	private int position;

	public ByteArrayRandomAccess(byte[] data) {
		this(data, data.length);
	}

	ByteArrayRandomAccess(byte[] data, int length) {
		this.data = data;
		this.length = length;
	}

	@Override
	public int read() {
		return position < length ? data[position++] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		if (position >= length) {
			return -1;
		}
		int count = Math.min(len, length - position);
		System.arraycopy(data, position, b, off, count);
		position += count;
		return count;
	}

	@Override
	public void seek(int position) {
		// The position is not checked: one past the length makes reads return -1 and skip return
		// 0.
		this.position = position;
	}

	@Override
	public int skip(int count) {
		// Clamped to the bytes left: at length 10 and position 8, skip 5 moves 2, and a negative
		// count moves 0.
		int skipped = Math.max(0, Math.min(count, length - position));
		position += skipped;
		return skipped;
	}

	@Override
	public int getFilePointer() {
		return position;
	}

	@Override
	public int length() {
		return length;
	}

	@Override
	public void close() {
		// After close, a length of 0 makes every read return -1.
		data = null;
		length = 0;
		position = 0;
	}
}
