/*
 * Reads the W and Index arrays of a cross-reference stream. process then pulls one row per object
 * number from decodeData, in Index order, and splits each row into three big-endian fields. Type 1
 * rows become LazyObject entries; type 2 rows become DirectObject entries built from the second
 * and third fields.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes the rows of a cross-reference stream and adds the objects they
 * describe to the file structure.
 */
abstract class StreamDecoder
{
	private int size;
	private int[] index;
	private int[] widths;
	private int rowOffset;

	/**
	 * @param size the Size entry of the stream
	 * @param indexArray the Index array, or null for the range 0 to Size
	 * @param widthsArray the W array with the widths of the three fields
	 * @param rowOffset the count of bytes that precede the fields in each row
	 */
	StreamDecoder(int size, PdfArray indexArray, PdfArray widthsArray, int rowOffset)
	{
		this.size = size;
		this.rowOffset = rowOffset;
		widths = new int[3];
		// When the W array has fewer than three items, the missing fields keep a width of zero.
		for(int i = 0; widthsArray != null && i < 3 && i < widthsArray.getItemCount(); i++)
			widths[i] = ((NumberObject)widthsArray.getItem(i)).intValue();
		if(indexArray != null && indexArray.getItemCount() >= 2)
		{
			// An odd item count drops the last item, so the array holds only start and count
			// pairs.
			index = new int[indexArray.getItemCount() / 2 * 2];
			for(int i = 0; i < index.length; i++)
				index[i] = ((NumberObject)indexArray.getItem(i)).intValue();
		}
		else
		{
			index = new int[] {0, size};
		}
	}

	/** The length of one row, with the bytes that precede its fields. */
	int getOutputSize()
	{
		return widths[0] + widths[1] + widths[2] + rowOffset;
	}

	/** Returns the next decoded row. */
	protected abstract byte[] decodeData();

	void process(PdfFileStructure structure) throws Exception
	{
		// last starts at Size minus one and grows to the highest number any pair covers. For
		// example, Index [10 5] with Size 12 gives 14. The structure is then grown once, before
		// any row is filled.
		int last = size - 1;
		for(int i = 0; i < index.length; i += 2)
			last = Math.max(last, index[i] + index[i + 1] - 1);
		if(last < 0)
			return;
		structure.ensureCapacity(last);
		for(int i = 0; i < index.length; i += 2)
		{
			for(int number = index[i]; number < index[i] + index[i + 1]; number++)
			{
				byte[] row = decodeData();
				int position = rowOffset;
				// A zero-width type field means type 1, as the PDF standard sets for a W[0] of
				// zero.
				int type = widths[0] == 0 ? 1 : readField(row, position, widths[0]);
				position += widths[0];
				int second = readField(row, position, widths[1]);
				position += widths[1];
				int third = readField(row, position, widths[2]);
				// A type 1 row is added only where no object is set yet. Other types, such as 0,
				// are skipped.
				if(type == 1 && structure.getIndirectObject(number) == null)
					structure.setObjectIfAbsentTracked(new LazyObject(number, structure.getDocument(), second), number);
				else if(type == 2)
					structure.setObjectIfAbsent(new DirectObject(number, structure.getDocument(), second, third), number);
			}
		}
	}

	private static int readField(byte[] row, int position, int width)
	{
		int value = 0;
		// Bytes are read big-endian and reading stops at the row end. For example, bytes 0x01 0x02
		// with width 2 give 258.
		for(int i = 0; i < width && position + i < row.length; i++)
			value = value << 8 | (row[position + i] & 0xff);
		return value;
	}
}
