/*
 * Writes a ContentBuffer as an encrypted stream body between fixed header and trailer bytes, like
 * the slice-based segment but letting the buffer encrypt itself through writeEncrypted. The
 * encrypter and object number come from setEncrypter, which has to run before getLength or write.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedStream extends ContentStream implements EncryptableStream {
	private static final String errorPrefix = decode(31, toKeyChars(""));
	private static byte[] headerBytes;
	private static byte[] trailerBytes;
	private ContentBuffer content;
	private int objectNumber;
	private Encrypter encrypter;

	static {
		headerBytes = new byte[] { 115, 116, 114, 101, 97, 109, 10 };
		trailerBytes = new byte[] { 10, 101, 110, 100, 115, 116, 114, 101, 97, 109 };
	}

	EncryptedStream(ContentBuffer content) {
		this.objectNumber = -1;
		this.encrypter = null;
		this.content = content;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		int pos = 0;
		while (length > pos) {
			char c = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 121;
				break;
			case 3:
				mask = 67;
				break;
			case 4:
				mask = 99;
				break;
			case 5:
				mask = 114;
				break;
			default:
				mask = 96;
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
			chars[0] ^= '`';
		return chars;
	}

	@Override
	int getLength() {
		// Same arithmetic as for a raw slice: 17 for the 7-byte header and 10-byte trailer, and
		// for AES another 16 bytes plus a pad of 1 to 16 bytes, so a 48-byte buffer gives 48 + 16
		// + 16 + 17 = 97.
		return this.encrypter.getEncryptionType() == EncryptionMethod.AES ? this.content
				.getLength() + 16 + (16 - this.content.getLength() % 16) + 17 : this.content
				.getLength() + 17;
	}

	@Override
	void write(OutputStream stream) {
		try {
			stream.write(headerBytes, 0, headerBytes.length);
			// The encrypter is reset with this object's number after the header is written and
			// before any content byte is encrypted.
			this.encrypter.reset(this.objectNumber);
			this.content.writeEncrypted(stream, this.encrypter);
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
