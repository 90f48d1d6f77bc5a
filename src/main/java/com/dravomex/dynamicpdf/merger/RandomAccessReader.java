/*
 * Declares byte access to a source file by absolute int position; subclasses supply the reading
 * and seeking.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads the bytes of a PDF file at any position.
 */
public abstract class RandomAccessReader
{
	/** Returns the next byte (0-255), or -1 at the end of the data. */
	public abstract int read();

	/** Reads up to <code>length</code> bytes; returns the count read, or -1 at the end. */
	public abstract int read(byte[] buffer, int offset, int length);

	public abstract void seek(int position);

	public abstract int getFilePointer();

	public abstract int length();

	/**
	 * Moves relative to the current position; a negative count moves back.
	 */
	public void skip(int count)
	{
		seek(getFilePointer() + count);
	}
}
