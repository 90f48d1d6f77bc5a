package com.dravomex.dynamicpdf;

/** Signs a document with a certificate. */
public class Signer {

	private final Certificate certificate;

	public Signer(Certificate certificate) {
		this.certificate = certificate;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	/** The data of the signature: the signer info built from the certificate (the signed content is added later). */
	public SignerInfo getSignatureInfo() {
		return new SignerInfo(certificate, null);
	}
}
