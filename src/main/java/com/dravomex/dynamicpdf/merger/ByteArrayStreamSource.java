/*
 * Drains the stream into a byte array at construction, so later contexts read the held array and
 * never touch the stream again.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A document source read once from a <code>ByteArrayInputStream</code>.
 */
class ByteArrayStreamSource extends ByteArraySource
{
	ByteArrayStreamSource(ByteArrayInputStream stream) throws IOException
	{
		super(StreamObjectReader.readAll(stream));
	}
}
