/*
 * A GeneratorException subtype, so handlers of general generator failures also catch certificate
 * failures.
 */
package com.dravomex.dynamicpdf;

/** Thrown when a certificate cannot be loaded or used. */
public class GeneratorCertificateException extends GeneratorException {

	public GeneratorCertificateException(String message) {
		super(message);
	}
}
