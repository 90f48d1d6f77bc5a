/*
 * Reads the whole FileInputStream into memory at construction and closes it in a finally block, so
 * the stream is closed even when reading fails; contexts then read the held bytes.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A document source read once from a <code>FileInputStream</code>, which is
 * closed afterwards.
 */
class FileStreamSource extends ByteArraySource
{
	FileStreamSource(FileInputStream stream) throws IOException
	{
		super(readAndClose(stream));
	}

	private static byte[] readAndClose(FileInputStream stream) throws IOException
	{
		try
		{
			return StreamObjectReader.readAll(stream);
		}
		finally
		{
			stream.close();
		}
	}
}
