/*
 * Produces a signer's RSA signature and a SignerInfo-style record around it, and wraps a
 * document's signed bytes into a signature container through sign. encode signs the content the
 * first time it runs and reuses the stored signature afterwards, so later calls, such as one with
 * extra data set, carry the same value. The record is version 1, issuer and serial, digest
 * algorithm, signature algorithm, signature value and an optional [1]-tagged block, in that order,
 * passed through Digest.digest. sign builds through Integrity and, when timestampServer is set,
 * asks TimestampClient for a token and builds again with it attached.
 */
package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

public class SignerInfo {

	/**
	 * Taken from certificate; supplies the issuer name and serial number.
	 */
	private X509Certificate signingCertificate;
	/**
	 * The bytes that encode signs.
	 */
	private byte[] content;
	/**
	 * Null until the first encode call; once set it is never recomputed.
	 */
	private byte[] signature;
	PrivateKey privateKey;
	private byte[] extraData;
	private Certificate certificate;

	/**
	 * Entries 0 to 2 prefix the GeneratorException messages; 3 to 5 are the OIDs and the algorithm
	 * name read by encode.
	 */
	private static final String[] strings;
	// Decodes the class's string table.
	static {
		char[] chars;
		String[] temp = new String[6]; java.util.Arrays.fill(temp, "");
		int d_index = -1;
		int i = 0;
		int d_size = "".length();
		char c = '#';
		while (true) {

			d_index++;
			chars = toXorChars("");
			temp[i++] = decodeString(106, chars);
			if ((d_index += c) >= d_size)
				break;
			c = "".charAt(d_index);
		}
		d_size = "".length();
		d_index = -1;
		c = '\r';
		while (true) {
			d_index++;
			chars = toXorChars("");
			temp[i++] = decodeString(26, chars);
			if ((d_index += c) >= d_size)
				break;
			c = "".charAt(d_index);
		}
		temp[3] = "1.2.840.113549.1.1.1"; // rsaEncryption (RFC 8017)
		temp[4] = "2.16.840.1.101.3.4.2.1"; // id-sha256 (RFC 5754)
		temp[5] = "SHA256withRSA"; // the JCA name of RSASSA-PKCS1-v1_5 with SHA-256
		strings = temp;
	}

	private static String decodeString(int d_offset, char[] chars) {
		int d_i = 0;
		for (int d_n = chars.length; d_n > d_i; d_i++) {
			char d_c = chars[d_i];
			switch (d_i % 7) {
			case 0:
				d_c ^= ')';
				break;
			case 1:
				d_c ^= '8';
				break;
			case 2:
				d_c ^= '\005';
				break;
			case 3:
				d_c ^= '\\';
				break;
			case 4:
				d_c ^= 'e';
				break;
			case 5:
				d_c ^= '\177';
				break;
			default:
				d_c ^= ';';
				break;
			}
			chars[d_i] = (char) (d_offset ^ d_c);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3b;
		}
		return chars;
	}

	public SignerInfo(final Certificate cert, final byte[] data) {
		this.signingCertificate = cert.getCertificate();
		this.content = data;
		this.certificate = cert;
	}

	/** The signature value, which a timestamp is requested for. */
	byte[] getTimestamp() {
		return this.signature;
	}

	// the signature timestamp attribute of a signer (id-aa-timeStampToken, RFC 3161 appendix A)
	private static final String TIMESTAMP_TOKEN = "1.2.840.113549.1.9.16.2.14";

	/** The timestamp server asked for a token of the signature (none when null). */
	TimestampServer timestampServer;

	/**
	 * The signature container (CMS signed data, RFC 5652) of a document's signed bytes; with a timestamp
	 * server, its signer carries the server's token for the signature value as an unsigned attribute.
	 */
	public byte[] sign(byte[] data) throws Exception {
		// The first build has no timestamp; it is returned as is when no server is set.
		Integrity integrity = new Integrity(certificate, data);
		byte[] signedBytes = integrity.buildSignedBytes();
		if (timestampServer == null) {
			return signedBytes;
		}
		byte[] token = new TimestampClient().requestTimestamp(integrity.computeDigest(), "SHA-256", timestampServer);
		// The attribute is the encoded OID followed by the token passed through Hasher.hash; it
		// must be set before the second build for the token to appear.
		integrity.setData(Digest.digest(TimestampRequest.concat(new StringCodec().encode(TIMESTAMP_TOKEN), Hasher.hash(token))));
		return integrity.buildSignedBytes();
	}

	private byte[] appendTerminator(final byte[] bytes) {
		final byte[] result = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		result[result.length - 2] = 5;
		result[result.length - 1] = 0;
		return result;
	}

	/**
	 * Joins the DER issuer name and the serial as an INTEGER; BigInteger.toByteArray is two's
	 * complement, so serial 128 becomes 00 80 and stays positive.
	 */
	private byte[] issuerAndSerial()  {
		final byte[] encoded = this.signingCertificate.getIssuerX500Principal().getEncoded();
		final byte[] serial = this.signingCertificate.getSerialNumber().toByteArray();
		final IntegerEncoder integerEncoder = new IntegerEncoder();
		final byte[] encodedSerial = integerEncoder.encode(serial);
		final byte[] result = new byte[encoded.length + encodedSerial.length];
		int i = encoded.length;
		System.arraycopy(encoded, 0, result, 0, encoded.length);
		System.arraycopy(encodedSerial, 0, result, i, encodedSerial.length);
		return result;
	}

	/**
	 * The returned bytes are Digest.digest over the whole record.
	 */
	byte[] encode()throws InvalidKeyException {
		String d_Attr1 = strings[4];
		String[] state = Integrity.getFlags();
		String d_Attr2 = strings[3];
		final IntegerEncoder integerEncoder = new IntegerEncoder();
		final byte[] encodedOne = integerEncoder.encode(1);
		final byte[] issuerAndSerial = this.issuerAndSerial();
		final Digest digest = new Digest();
		final byte[] issuerDigest = digest.digest(issuerAndSerial);
		final StringCodec stringCodec = new StringCodec();
		// Digest algorithm SHA-256 and signature algorithm rsaEncryption, each followed by a NULL
		// parameter.
		final byte[] attr1Digest = digest.digest(appendTerminator(stringCodec.decode(d_Attr1)));
		final byte[] attr2Digest = digest.digest(appendTerminator(stringCodec.decode(d_Attr2)));
		byte[] wrappedSignature;
		int totalLength;
		final SignatureWrapper signatureWrapper = new SignatureWrapper();
		try {
			// Signing only while signature is null keeps repeated encodes over the same content
			// consistent; the key comes from certificate.
			if(this.signature==null) {
				Signature instance = Signature.getInstance(strings[5]);
				instance.initSign(this.certificate.getPrivateKey());
				instance.update(this.content);
				this.signature = instance.sign();
			}
			wrappedSignature = signatureWrapper.wrap(this.signature);
		}
		catch (InvalidKeyException e) {
			throw new GeneratorException(strings[1] + e);
		}
		catch (SignatureException e) {
			throw new GeneratorException(strings[2] + e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new GeneratorException(strings[0] + e);
		}
		byte[] taggedExtra = null;
		if (this.extraData != null) {
			// (byte)0xFFFFFFA1 narrows to 0xA1, context tag [1], the unsignedAttrs field of
			// SignerInfo.
			taggedExtra = new Asn1Util().encodeTagged((byte)0xFFFFFFA1, this.extraData);
			totalLength = encodedOne.length + issuerDigest.length + attr1Digest.length + attr2Digest.length + wrappedSignature.length + taggedExtra.length;
		}
		else {
			totalLength = encodedOne.length + issuerDigest.length + attr1Digest.length + attr2Digest.length + wrappedSignature.length;
		}
		// The buffer is sized for the optional [1] block only when extra data is set, and that
		// block goes right after the signature.
		final byte[] buffer = new byte[totalLength];
		int offset=0;

		System.arraycopy(encodedOne, 0, buffer, 0, encodedOne.length);
		offset=offset+encodedOne.length;
		System.arraycopy(issuerDigest, 0, buffer, offset, issuerDigest.length);
		offset=issuerDigest.length+offset;
		System.arraycopy(attr1Digest, 0, buffer, offset, attr1Digest.length);
		offset=offset+attr1Digest.length;
		System.arraycopy(attr2Digest, 0, buffer, offset, attr2Digest.length);
		offset=attr2Digest.length+offset;
		System.arraycopy(wrappedSignature, 0, buffer, offset, wrappedSignature.length);
		if (this.extraData != null && taggedExtra != null) {
			System.arraycopy(taggedExtra, 0, buffer, offset + wrappedSignature.length, taggedExtra.length);
		}
		final byte[] result = digest.digest(buffer);
		if(state==null)
		Resource.setMode(Resource.getMode() + 1);
		return result;
	}

	void setExtraData(final byte[] extraData) {
		this.extraData = extraData;
	}

	byte[] getSignature() {
		return this.signature;
	}
}
