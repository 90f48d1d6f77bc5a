/*
 * Keeps a whole document in memory and gives each opened context a fresh ObjectReader over the
 * same array; a null array is rejected with IllegalArgumentException.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A document source held in a byte array.
 */
class ByteArraySource extends DocumentSource
{
	private byte[] bytes;

	ByteArraySource(byte[] bytes)
	{
		if(bytes == null)
			throw new IllegalArgumentException();
		this.bytes = bytes;
	}

	@Override
	public DocumentContext openContext()
	{
		return new DocumentContext(new ObjectReader(bytes));
	}
}
