/*
 * It is unchecked, so reading and merging code can throw it without declaring it.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Thrown when a PDF document cannot be read or merged.
 */
public class MergerException extends RuntimeException
{
	public MergerException(String message)
	{
		super(message);
	}
}
