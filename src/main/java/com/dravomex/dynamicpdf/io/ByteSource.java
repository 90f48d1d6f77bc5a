/*
 * Declares random-access reading over a byte store. Subclasses supply sequential reads, skips and
 * absolute seeks, and all of them share one read position.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Random access reading of the bytes of a file or an array.
 */
public abstract class ByteSource {

	/**
	 * Reads the next byte; -1 at the end.
	 */
	public abstract int read();

	/**
	 * Reads up to <code>len</code> bytes; returns the number read, -1 at the end.
	 */
	public abstract int read(byte[] b, int off, int len);

	/**
	 * Moves the read position to an absolute offset, so the next read or skip starts there.
	 */
	public abstract void seek(int position);

	/**
	 * Skips up to <code>count</code> bytes and returns the number skipped.
	 */
	public abstract int skip(int count);

	public abstract int getFilePointer();

	public abstract int length();

	public abstract void close();
}
