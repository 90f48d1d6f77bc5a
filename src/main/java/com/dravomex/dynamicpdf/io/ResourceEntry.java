package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.SignerInfo;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * What a signature dictionary records while it is written: where its Contents and ByteRange
 * placeholders are, and the certificate and signer that fill them in.
 */
public class ResourceEntry extends OffsetResource {

	// bytes reserved beside the certificate for the rest of the signature container
	private static final int CONTAINER_RESERVE = 4096;

	private X509Certificate certificate;
	private SignerInfo signatureInfo;
	private boolean signSilently;
	private int contentsOffset;
	private int byteRangeOffset;

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setSignatureInfo(SignerInfo signatureInfo) {
		this.signatureInfo = signatureInfo;
	}

	public SignerInfo getSignatureInfo() {
		return signatureInfo;
	}

	public void setSignSilently(boolean signSilently) {
		this.signSilently = signSilently;
	}

	public boolean isSignSilently() {
		return signSilently;
	}

	public void setContentsOffset(int contentsOffset) {
		this.contentsOffset = contentsOffset;
		setStartOffset(contentsOffset);
		setEndOffset(contentsOffset + getContentsLength());
	}

	public int getContentsOffset() {
		return contentsOffset;
	}

	/**
	 * The length of the Contents placeholder: the hex string (two digits a byte, in angle
	 * brackets) of a signature container holding the certificate.
	 */
	public int getContentsLength() {
		int certificateLength = 0;
		if (certificate != null) {
			try {
				certificateLength = certificate.getEncoded().length;
			} catch (CertificateEncodingException e) {
				certificateLength = 0;
			}
		}
		return 2 * (certificateLength + CONTAINER_RESERVE) + 2;
	}

	public void setByteRangeOffset(int byteRangeOffset) {
		this.byteRangeOffset = byteRangeOffset;
	}

	public int getByteRangeOffset() {
		return byteRangeOffset;
	}
}
