/*
 * Image parsing failure, raised as a GeneratorException with the given message.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when the data of an image cannot be parsed.
 */
public class ImageParsingException extends GeneratorException {

	public ImageParsingException(String message) {
		super(message);
	}
}
