package com.dravomex.dynamicpdf.merger;

/**
 * A source document opened for reading.
 */
public interface MergerDocument
{
	/** The reader of the document's bytes. */
	RandomAccessReader getReader();
}
