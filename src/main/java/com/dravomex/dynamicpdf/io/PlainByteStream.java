/*
 * Holds a slice of bytes that write copies out unchanged. setEncrypter replaces that slice with an
 * encrypted, escaped copy built in the DocumentWriter's buffer. It reserves space, resets the
 * encrypter with the object number, encrypts, and writes each output byte through
 * writeEscapedByte. It then points data, offset and length at the new text, so getLength and write
 * emit the encrypted form.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class PlainByteStream extends ContentStream implements EncryptableStream {
	private static final String errorPrefix = decode(70, toKeyChars(""));
	private byte[] data;
	private int offset;
	private int length;

	PlainByteStream(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		int pos = 0;
		while (length > pos) {
			char c = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 79;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 92;
				break;
			default:
				mask = 85;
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
			chars[0] ^= 'U';
		return chars;
	}

	private static GeneratorException rethrow(GeneratorException generatorException) {
		return generatorException;
	}

	@Override
	int getLength() {
		return this.length;
	}

	@Override
	void write(OutputStream stream) {
		try {
			stream.write(this.data, this.offset, this.length);
		} catch (IOException ioException) {
			throw new GeneratorException(errorPrefix
					+ ioException);
		}
	}

	@Override
	public void setEncrypter(DocumentWriter objectManager, int objectNumber) {
		byte[] encryptedBuffer = this.data;
		int startPos = this.offset;
		String countData = ObjectEntry.getTag();
		Encrypter encrypter = objectManager.getEncrypter();
		reserve: {
			// Space for the escaped output is counted as two bytes per input byte plus two. For
			// AES, 16 bytes and padding to a multiple of 16 are added, so 10 bytes reserve 20 + 16
			// + 12 + 2 = 50. With the tag null, the AES path leaves the block after its own
			// reservation.
			if (encrypter.getEncryptionType() == EncryptionMethod.AES)
				try {
					objectManager.ensureCapacity(this.length * 2 + 16
							+ (16 - this.length * 2 % 16) + 2);
					if (countData == null)
						break reserve;
				} catch (GeneratorException generatorException) {
					throw PlainByteStream.rethrow(generatorException);
				}
			try {
				objectManager.ensureCapacity(this.length * 2 + 2);
			} catch (GeneratorException generatorException) {
				throw PlainByteStream
						.rethrow(generatorException);
			}
		}
		this.data = objectManager.getBuffer();
		this.offset = objectManager.getBufferPosition();
		encrypter.reset(objectNumber);
		if (encrypter.getEncryptionType() == EncryptionMethod.AES) {
			// AES encrypts a copy of the whole slice at once. With the tag null, every output byte
			// is escaped and the method returns here, skipping the per-byte path below.
			byte[] input = new byte[this.length];
			System.arraycopy(encryptedBuffer, startPos, input, 0, this.length);
			byte[] outData = encrypter.encrypt(input);
			int i = 0;
			while (i < outData.length) {
				objectManager.writeEscapedByte(outData[i]);
				if (countData != null)
					break;
				++i;
			}
			this.length = objectManager.position - this.offset; // the escaped ciphertext's length, as for RC4
			if (countData == null)
				return;
		}
		// Other encryption types transform one byte at a time, reading from the saved original
		// array because data now points at the writer's buffer.
		int i = 0;
		while (i < this.length) {
			objectManager.writeEscapedByte(encrypter
					.encrypt(encryptedBuffer[startPos]));
			i++;
			if (countData != null)
				break;
			++startPos;
		}
		this.length = objectManager.position - this.offset;
	}
}
