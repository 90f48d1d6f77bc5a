/*
 * Carries only a message, handed unchanged to GeneratorException.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * The exception that is thrown when a table or one of its cells is used in a way it does not
 * support.
 */
public class TableException extends GeneratorException
{
	public TableException(String message)
	{
		super(message);
	}
}
