/*
 * Holds the ObjectReader that a loading pass reads from. reset rewinds it to offset 0, and
 * getHeaderReader builds a new HeaderReader over it on every call. close and release both close
 * the reader. The no-argument constructor leaves the reader null, and reset and close both check
 * for that.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An open view on the bytes of a source document, used while its objects
 * are loaded. Close it when done.
 */
public class DocumentContext implements ReaderSession, MergerDocument
{
	private ObjectReader reader;

	DocumentContext()
	{
	}

	DocumentContext(ObjectReader reader)
	{
		this.reader = reader;
	}

	public ObjectReader getReader()
	{
		return reader;
	}

	public HeaderReader getHeaderReader()
	{
		return new HeaderReader(getReader());
	}

	/** Moves the reader back to the start of the file. */
	public void reset()
	{
		if(getReader() != null)
			getReader().seek(0);
	}

	/**
	 * Closes the reader. The context stays readable, as a file's context reopens its file: the fields of
	 * an imported form load their appearance streams through the context they were read with.
	 */
	public void close()
	{
		if(reader != null)
		{
			reader.close();
		}
	}

	public void release()
	{
		close();
	}
}
