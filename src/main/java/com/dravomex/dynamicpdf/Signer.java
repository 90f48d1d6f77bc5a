/*
 * Stores the certificate and timestamp server fixed at construction; getSignatureInfo packages
 * both into a SignerInfo for the signing step.
 */
package com.dravomex.dynamicpdf;

/** Signs a document with a certificate, and with a timestamp server's token when one is given. */
public class Signer {

	private final Certificate certificate;
	private final TimestampServer timestampServer;

	public Signer(Certificate certificate, TimestampServer timestampServer) {
		this.certificate = certificate;
		this.timestampServer = timestampServer;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	/** The signer of the document's signature: it signs the document's bytes once they are written. */
	public SignerInfo getSignatureInfo() {
		// Each call builds a new SignerInfo with null as its second argument; the timestamp server
		// is then assigned to its field, even when it is null.
		SignerInfo signerInfo = new SignerInfo(certificate, null);
		signerInfo.timestampServer = timestampServer;
		return signerInfo;
	}
}
