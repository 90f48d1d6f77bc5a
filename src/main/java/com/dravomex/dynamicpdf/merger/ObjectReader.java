/*
 * Serves reads from an in-memory byte array through one position, which read calls advance and
 * seek sets.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A <code>RandomAccessReader</code> over the bytes of a whole PDF file held in memory.
 */
public class ObjectReader extends RandomAccessReader
{
	private byte[] data;
	private int position;

	ObjectReader(byte[] data)
	{
		this.data = data;
		this.position = 0;
	}

	protected ObjectReader()
	{
		this(new byte[0]);
	}

	protected void setData(byte[] data)
	{
		this.data = data;
		this.position = 0;
	}

	@Override
	public int read()
	{
		// Returns -1 at the end, and otherwise the byte as a value from 0 to 255.
		if(position < 0 || position >= data.length)
			return -1;
		return data[position++] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
	{
		// Returns -1 only when nothing is left. A request past the end is cut short, so asking for
		// 100 bytes with 30 left returns 30.
		if(position >= data.length)
			return -1;
		int count = Math.min(length, data.length - position);
		System.arraycopy(data, position, buffer, offset, count);
		position += count;
		return count;
	}

	@Override
	public void seek(int position)
	{
		// The position is clamped into 0 to length, so seeking past the end makes the next read
		// return -1.
		this.position = Math.max(0, Math.min(position, data.length));
	}

	@Override
	public int getFilePointer()
	{
		return position;
	}

	@Override
	public int length()
	{
		return data.length;
	}

	public void close()
	{
	}
}
