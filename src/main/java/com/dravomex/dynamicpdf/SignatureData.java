/*
 * Adds only getAppearanceData to Signer, which returns the certificate given to the constructor;
 * signing itself is inherited.
 */
package com.dravomex.dynamicpdf;

/** A signature requested for a signature field of a document: the certificate to sign with. */
public class SignatureData extends Signer {

	public SignatureData(Certificate certificate, TimestampServer timestampServer) {
		super(certificate, timestampServer);
	}

	/** The certificate whose names the signature's appearance shows. */
	public Certificate getAppearanceData() {
		return getCertificate();
	}
}
