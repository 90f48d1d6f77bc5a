/*
 * Holds a SignatureBlock built from a certificate and key bytes, and turns it into a digest over
 * the object identifier in tagValue followed by the signer's encoding wrapped in a [0] tag.
 * parseStream instead reads tag/length pairs from a stream and, for a [0] element holding a
 * SEQUENCE, replaces the signer with one parsed from that stream. setData, computeDigest and
 * getSigner all dereference the signer field, so the public constructor or parseStream must set it
 * first; the package-private constructor leaves it null.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

public class Integrity {
	 
	private static String[] stringTable;
	private static final String tagValue;
	private SignatureBlock signer;
	
	static {
		// Starts as three null slots until setStringTable or setFlags replaces it; parseStream
		// reads the table once on entry and branches on whether it is null.
		setStringTable(new String[3]);
		tagValue = "1.2.840.113549.1.7.2"; // id-signedData (RFC 5652)
	}
	
	private Certificate certificate;
	private byte[] keyBytes;
	
	Integrity(){}
	
	public Integrity(Certificate cert, byte[] keys){
		this.certificate = cert;
		this.keyBytes = keys;
		this.signer = new SignatureBlock(cert, keys);
	}

	/**
	 * Works in place: each char is XORed with symbol and with a key picked by its index mod 7, so
	 * index 8 takes case 1 and key 2. The caller's array is overwritten and the result is
	 * interned.
	 */
	private static String decodeString(int symbol,
	 char xorChars[])
	{
		int i = xorChars.length;
		for(int j = 0; i > j; j++)
		{
			byte b;
			switch (j % 7) {
			case 0: // '\0'
				b = 100;
				break;
			case 1: // '\001'
				b = 2;
				break;
			case 2: // '\002'
				b = 93;
				break;
			case 3: // '\003'
				b = 52;
				break;
			case 4: // '\004'
				b = 37;
				break;
			case 5: // '\005'
				b = 81;
				break;
			default:
				b = 81;
				break;
			}
			xorChars[j] = (char)(b ^ symbol ^ xorChars[j]);
		}
	
		return (new String(xorChars)).intern();
	}
	
	private static char[] toXorChars(String s)
	{
		char stringChars[] = s.toCharArray();
		// Only one-char strings are pre-XORed, with 81, the same value as the key in the default
		// case; longer strings pass through unchanged.
		if(stringChars.length == 1)
		{
			stringChars[0] ^= 81;
		}
		return stringChars;
	}
	
	private static IOException unwrapIo(IOException e) {
		return e;
	}

	public static void setStringTable(String[] stringTable) {
		Integrity.stringTable = stringTable;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	public static String[] getFlags() {
		return getStringTable();
	}

	public static void setFlags(String[] flags) {
		setStringTable(flags);
	}
	
	/**
	 * A tag byte of 0 or end of stream (-1) ends parsing. IOExceptions are printed and swallowed,
	 * while other exceptions from the signer propagate.
	 */
	void parseStream(InputStream stream) throws Exception {

		String[] sTable = getStringTable();
		try{
			outer:
			while(true){
				int content = stream.read();
				if (content <= 0) {
					return;
				}
				// The length must be read right after the tag so the stream sits at the element's
				// content when it is parsed or skipped.
				int lenth = Asn1Util.readLength(stream);
				if (content == 160/* [0] */) {
					do {
						int innerContent = stream.read();
						if (innerContent <= 0) {
							continue outer;
						}
						int innerLength = Asn1Util.readLength(stream);
						try{
							if (innerContent == 48) { // SEQUENCE
								signer = new SignatureBlock();
								signer.parse(stream);
								if (sTable != null) {
									continue;
								}
							}
							// Inner elements other than a SEQUENCE are skipped by reading their
							// declared length.
							stream.read(new byte[innerLength], 0, innerLength);
						}catch (IOException e){
							throw unwrapIo(e);
						}
					} while (sTable != null);
				}
				// The outer element's declared length is skipped here too, even after a [0]
				// element has been handled.
				stream.read(new byte[lenth], 0, lenth);
				if (sTable == null) {
					return;
				}
			}
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void setData(byte[] data) {
		signer.setExtraData(data);
	}

	/**
	 * Builds the OID bytes plus the [0]-tagged signer bytes in one buffer, then hashes it: an
	 * 11-byte tag and 300 tagged bytes give a 311-byte buffer.
	 */
	public byte[] buildSignedBytes() throws Exception {
		
		String tag = tagValue;

		Digest sha1 = new Digest();

		StringCodec encoder = new StringCodec();

		Asn1Util asn1 = new Asn1Util();

		byte[] tagBytes = encoder.encode(tag);
		byte[] incBytes = asn1.encodeTagged((byte) 160 /* [0] */ , signer.build());
		byte[] buffer = new byte[tagBytes.length + incBytes.length];

		System.arraycopy(tagBytes, 0, buffer, 0, tagBytes.length);
		System.arraycopy(incBytes, 0, buffer, tagBytes.length, incBytes.length);

		incBytes = buffer;
		return Digest.digest(incBytes);
	}

	/**
	 * Hashes nothing; it returns the timestamp bytes held by the signer's inner getSigner()
	 * result.
	 */
	public byte[] computeDigest() {
		return signer.getSigner().getTimestamp();
	}

	SignatureBlock getSigner() {
		return signer;
	}

}
