/*
 * Reports bar code failures as the library's generator exception with a message, so code catching
 * that type catches these too.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * The exception that is thrown when a bar code cannot be encoded or drawn.
 */
public class BarCodeException extends GeneratorException
{
	public BarCodeException(String message)
	{
		super(message);
	}
}
