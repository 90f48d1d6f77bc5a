/*
 * Hands out unfiltered cross-reference stream data one row at a time, using the row size that the
 * base class computes.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads the rows of a cross-reference stream stored without a filter.
 */
class RawDecoder extends StreamDecoder
{
	private byte[] input;
	private int position;
	private int end;
	private byte[] row;

	RawDecoder(byte[] input, int offset, int count, int size, PdfArray indexArray, PdfArray widthsArray)
	{
		super(size, indexArray, widthsArray, 0);
		this.input = input;
		this.position = offset;
		this.end = Math.min(input.length, offset + count);
		// One buffer is reused for every row.
		this.row = new byte[getOutputSize()];
	}

	@Override
	protected byte[] decodeData()
	{
		// A short last row is padded with zeros, and calls past the end give all-zero rows. For
		// example, with 5-byte rows and 3 bytes left, 3 are copied and 2 zeroed. The same array is
		// returned each time, so use a row before the next call.
		int count = Math.max(0, Math.min(row.length, end - position));
		System.arraycopy(input, position, row, 0, count);
		for(int i = count; i < row.length; i++)
			row[i] = 0;
		position += count;
		return row;
	}
}
