/*
 * Writes a slice of a byte array as an encrypted stream body: fixed header bytes, the encrypted
 * slice, then fixed trailer bytes. setEncrypter must be called before getLength or write, since
 * both use the encrypter it stores, and the object number starts at -1 until then.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedSegment extends ContentStream implements EncryptableStream {
	private static final String errorPrefix = decode(12, toKeyChars(""));
	private static byte[] headerBytes;
	private static byte[] trailerBytes;
	private byte[] data;
	private int offset;
	private int length;
	private int objectNumber;
	private Encrypter encrypter;

	static {
		headerBytes = new byte[] { 115, 116, 114, 101, 97, 109, 10 };
		trailerBytes = new byte[] { 10, 101, 110, 100, 115, 116, 114, 101, 97, 109 };
	}

	EncryptedSegment(byte[] data, int offset, int length) {
		this.objectNumber = -1;
		this.encrypter = null;
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * Each char is XORed in place with the key and with one of seven masks chosen by its position
	 * modulo 7, and the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		int pos = 0;
		while (length > pos) {
			char c = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 80;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 104;
				break;
			default:
				mask = 61;
				break;
			}
			chars[pos] = (char) (mask ^ key ^ c);
			++pos;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String password) {
		char[] chars = password.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '=';
		return chars;
	}

	@Override
	int getLength() {
		// The 17 is the header and trailer sizes, 7 + 10. AES adds 16 bytes plus padding up to the
		// next multiple of 16, a full 16 when the length is already aligned: length 20 gives 20 +
		// 16 + 12 + 17 = 65.
		return this.encrypter.getEncryptionType() == EncryptionMethod.AES ? this.length + 16 + (16 - this.length % 16) + 17
				: this.length + 17;
	}

	@Override
	void write(OutputStream stream) {
		try {
			stream.write(headerBytes, 0, headerBytes.length);
			this.encrypter.reset(this.objectNumber);
			this.encrypter.encrypt(stream, this.data, this.offset, this.length);
			stream.write(trailerBytes, 0, trailerBytes.length);
		} catch (IOException ioException) {
			throw new GeneratorException(errorPrefix
					+ ioException);
		}
	}

	@Override
	public void setEncrypter(DocumentWriter objectManager, int objectNumber) {
		this.encrypter = objectManager.getEncrypter();
		this.objectNumber = objectNumber;
	}
}
