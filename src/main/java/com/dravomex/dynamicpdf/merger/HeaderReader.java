/*
 * Finds where "%PDF-" begins within the first 1024 bytes, or uses 0 when it is not found, and
 * makes every read start from that offset.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads the header of a PDF file ("%PDF-1.x"), skipping any bytes that
 * precede it.
 */
class HeaderReader
{
	private RandomAccessReader reader;
	private int start;

	HeaderReader(RandomAccessReader reader)
	{
		this.reader = reader;
		this.start = findHeader(reader);
	}

	private static int findHeader(RandomAccessReader reader)
	{
		byte[] buffer = new byte[Math.min(1024, reader.length())];
		reader.seek(0);
		int count = reader.read(buffer, 0, buffer.length);
		// i + 4 < count keeps all five compared bytes inside the bytes read; for example, with
		// "xx%PDF-" the header is found at 2.
		for(int i = 0; i + 4 < count; i++)
		{
			if(buffer[i] == '%' && buffer[i + 1] == 'P' && buffer[i + 2] == 'D' && buffer[i + 3] == 'F' && buffer[i + 4] == '-')
				return i;
		}
		return 0;
	}

	int read(byte[] buffer, int offset, int length)
	{
		// Each read seeks again, so repeated reads return the same leading bytes rather than
		// continuing where the last read stopped.
		reader.seek(start);
		return reader.read(buffer, offset, length);
	}
}
