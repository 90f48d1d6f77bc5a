/*
 * Records where a signature's Contents placeholder and its ByteRange value sit in the written
 * output, and sizes the placeholder from the certificate. The writer sets both offsets while
 * writing the dictionary and uses getLength for the placeholder width. sign is called on the whole
 * finished file afterward and needs the signer info to be set by then.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.SignerInfo;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * What a signature dictionary records while it is written: where its Contents placeholder starts
 * and where its ByteRange value goes, and the certificate and signer that fill them in.
 */
public class ResourceEntry extends OffsetResource {

	// bytes reserved beside the certificate for the rest of the signature container (signer infos, a timestamp token)
	private static final int CONTAINER_RESERVE = 8192;

	private X509Certificate certificate;
	private SignerInfo signatureInfo;

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public void setSignatureInfo(SignerInfo signatureInfo) {
		this.signatureInfo = signatureInfo;
	}

	public SignerInfo getSignatureInfo() {
		return signatureInfo;
	}

	/** Nothing here uses it. */
	public void setSignSilently(boolean signSilently) {
	}

	public void setContentsOffset(int contentsOffset) {
		setStartOffset(contentsOffset);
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
		// Example: a 1000-byte certificate gives 2 * (1000 + 8192) + 2 = 18386, two hex digits per
		// byte plus the two brackets. With no certificate, or one that cannot be encoded, only the
		// reserve is counted.
		return 2 * (certificateLength + CONTAINER_RESERVE) + 2;
	}

	@Override
	public int getLength() {
		return getContentsLength();
	}

	public void setByteRangeOffset(int byteRangeOffset) {
		setEndOffset(byteRangeOffset);
	}

	/**
	 * Signs the written document in place: its ByteRange takes the bytes before and after the Contents
	 * placeholder, and the placeholder the hex string of the signature container of those bytes.
	 */
	void sign(byte[] pdf) throws Exception {
		int start = getStartOffset();
		int end = start + getLength();
		// The ByteRange covers everything except the placeholder: start bytes from 0, then from
		// end to the end of the file. It is copied over the space at the byte range offset, which
		// must be wide enough for these digits.
		byte[] byteRange = ("[0 " + start + " " + end + " " + (pdf.length - end) + "]").getBytes("US-ASCII");
		System.arraycopy(byteRange, 0, pdf, getEndOffset(), byteRange.length);

		// The signed bytes are the file with the placeholder cut out. They are taken after the
		// ByteRange is filled in, so the signature covers the ByteRange too.
		byte[] signedBytes = new byte[pdf.length - getLength()];
		System.arraycopy(pdf, 0, signedBytes, 0, start);
		System.arraycopy(pdf, end, signedBytes, start, pdf.length - end);
		byte[] contents = SignatureDictionary.toHexBytes(signatureInfo.sign(signedBytes));
		if (contents.length > getLength() - 2) {
			throw new GeneratorException("The signature does not fit its Contents placeholder.");
		}
		// The placeholder is refilled with zeros between brackets, and the signature hex is
		// written from its start. Its length stays the same, so no offset in the file moves.
		pdf[start] = '<';
		Arrays.fill(pdf, start + 1, end - 1, (byte) '0');
		System.arraycopy(contents, 0, pdf, start + 1, contents.length);
		pdf[end - 1] = '>';
	}
}
