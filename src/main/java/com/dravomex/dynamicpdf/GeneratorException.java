/*
 * An unchecked exception for generation failures; the two-argument constructor keeps the
 * underlying cause for stack traces.
 */
package com.dravomex.dynamicpdf;

/** Thrown when the generator cannot create the document. */
public class GeneratorException extends RuntimeException {

	public GeneratorException(String message) {
		super(message);
	}

	public GeneratorException(String message, Throwable cause) {
		super(message, cause);
	}
}
