package com.dravomex.dynamicpdf;

public class ByteArrayBuilder
{
	/**
	 * Empty constructor
	 */
	public ByteArrayBuilder()
	{
		//initialize the buffer with a default size of 32
		buffer = new byte[32];
	}
	/**
	 * constructor
	 * @param maxSize the initial size of the byte array
	 */
	public ByteArrayBuilder(int maxSize)
	{
		//initialize the buffer with the given size
		buffer = new byte[maxSize];
	}
	/**
	 * Gets the number of items in the byte array 
	 * @return the number of bytes added
	 */
	public int getCount()
	{
		return count;
	}
	/**
	 * Adds a byte to the array
	 * @param b
	 */
	public void append(byte b)
	{
		//check if the buffer is full
		if(count == buffer.length)
		{
			//copy the current buffer to a new buffer that is twice the size
			byte[] newBuffer = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
			buffer = newBuffer;
		}
		buffer[count++] = b;
	}
	/**
	 * Sets the current byte count to determine the end of bytes 
	 * @param value
	 */
	public void setCount(int value)
	{
		count = value;
	}
	/**
	 * Gets the byte at the specified position
	 * @param index
	 * @return the byte at the position
	 */
	public byte getByte(int index)
	{
		return buffer[index];
	}
	/**
	 * Gets the array of bytes that were added 
	 * @return the underlying buffer
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}
	private int count = 0;
	private byte[] buffer;
	
}
