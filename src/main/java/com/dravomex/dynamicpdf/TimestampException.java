/*
 * A checked exception that carries only a message about a failed timestamp.
 */
package com.dravomex.dynamicpdf;

/** Thrown when a timestamp cannot be obtained from a timestamp server. */
public class TimestampException extends Exception {

	public TimestampException(String message) {
		super(message);
	}
}
