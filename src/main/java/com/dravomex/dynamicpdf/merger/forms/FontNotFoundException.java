/*
 * Signals, through a GeneratorException carrying the given message, that a form field's font could
 * not be located.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when the font a form field needs to draw its appearance cannot be found.
 */
public class FontNotFoundException extends GeneratorException
{
	public FontNotFoundException(String message)
	{
		super(message);
	}
}
