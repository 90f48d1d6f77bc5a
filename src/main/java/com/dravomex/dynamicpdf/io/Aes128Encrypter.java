/*
 * Encrypts PDF content with AES-128 in CBC mode with PKCS5 padding, and puts a fresh random
 * 16-byte IV ahead of each ciphertext it writes or returns. reset derives the per-object key in
 * fileKey from baseKey and the object number through MD5. When only file attachments are
 * encrypted, reset instead copies baseKey into fileKey. Both encrypt methods use fileKey, so reset
 * must run for an object before its strings or streams are encrypted. The chunk methods gather a
 * byte range spread over several buffers and encrypt it with baseKey.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes128Encrypter extends Encrypter {

	/**
	 * Decides in reset whether fileKey is derived per object or copied from baseKey; the
	 * constructor always replaces this ALL default.
	 */
	private EncryptDocumentComponents encryptedComponents = EncryptDocumentComponents.ALL;

	public Aes128Encrypter(byte[] fileEncryptionKey, byte[] ownerPassword, byte[] userPassword, int permissions, EncryptDocumentComponents encryptedComponents) {
		super(fileEncryptionKey, ownerPassword, userPassword, permissions);
		this.encryptedComponents = encryptedComponents;
	}

	@Override
	public EncryptionMethod getEncryptionMethod() {
		return EncryptionMethod.AES;
	}

	@Override
	public EncryptionMethod getEncryptionType() {
		return getEncryptionMethod();
	}

	@Override
	void encryptChunks(OutputStream oStream, byte[][] chunks, int firstChunkNumber, int lastChunkNumber, int firstChunkOffset, int lastChunkLength) {
		int length = chunks[firstChunkNumber].length - firstChunkOffset;
		for (int i = firstChunkNumber + 1; i < lastChunkNumber; i++) {
			length += chunks[i].length;
		}
		length += lastChunkLength;
		byte[] byteArray = new byte[length];
		System.arraycopy(chunks[firstChunkNumber], firstChunkOffset, byteArray, 0, chunks[firstChunkNumber].length - firstChunkOffset);
		// length is reset here and reused as the write offset for the middle chunks.
		length = chunks[firstChunkNumber].length - firstChunkOffset;

		for (int i = firstChunkNumber + 1; i < lastChunkNumber; i++) {
			System.arraycopy(chunks[i], 0, byteArray, length, chunks[i].length);
			length += chunks[i].length;
		}
		System.arraycopy(chunks[lastChunkNumber], 0, byteArray, length, lastChunkLength);

		byte[] paddedByteArray = new byte[byteArray.length + (16 - (byteArray.length % 16))];
		byte[] ivb = new byte[16];
		// A new IV on every call means equal plaintexts under the same key do not give equal
		// ciphertexts.
		SecureRandom random = new SecureRandom();
		random.nextBytes(ivb);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(this.baseKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivb));
			byte[] encrypted = cipher.doFinal(byteArray, 0, byteArray.length);
			// The IV goes first so a reader can take the leading 16 bytes as the IV for
			// decryption.
			oStream.write(ivb, 0, ivb.length); // write iv
			oStream.write(encrypted, 0, encrypted.length); // write encrypted text
		} catch (Exception e) {
			System.out.println(strings[7] + e.getMessage());
		}
	}
	@Override
	void encryptChunksWithLengths(OutputStream oStream, byte[][] chunks, int firstChunkNumber, int lastChunkNumber, int firstChunkOffset, int lastChunkLength, int[] chunkLengths) {
		int length = chunkLengths[firstChunkNumber] - firstChunkOffset;
		for (int i = firstChunkNumber + 1; i < lastChunkNumber; i++) {
			length += chunkLengths[i];
		}
		length += lastChunkLength;
		byte[] byteArray = new byte[length];
		System.arraycopy(chunks[firstChunkNumber], firstChunkOffset, byteArray, 0, chunkLengths[firstChunkNumber] - firstChunkOffset);
		length = chunkLengths[firstChunkNumber] - firstChunkOffset;

		for (int i = firstChunkNumber + 1; i < lastChunkNumber; i++) {
			System.arraycopy(chunks[i], 0, byteArray, length, chunkLengths[i]);
			length += chunkLengths[i];
		}
		System.arraycopy(chunks[lastChunkNumber], 0, byteArray, length, lastChunkLength);

		byte[] paddedByteArray = new byte[byteArray.length + (16 - (byteArray.length % 16))];
		byte[] ivb = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(ivb);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(this.baseKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivb));
			byte[] encrypted = cipher.doFinal(byteArray, 0, byteArray.length);
			oStream.write(ivb, 0, ivb.length); // write iv
			oStream.write(encrypted, 0, encrypted.length); // write encrypted text
		} catch (Exception e) {
			System.out.println(strings[4] + e.getMessage());
		}
	}
	@Override
	public void encrypt(OutputStream oStream, byte[] text, int offset, int len) {
		byte[] paddedByteArray = new byte[len + (16 - (len % 16))];
		byte[] ivb = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(ivb);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(this.fileKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivb));
			byte[] encrypted = cipher.doFinal(text, offset,len);

			oStream.write(ivb, 0, ivb.length); // write iv
			oStream.write(encrypted, 0, encrypted.length); // write encrypted text
		} catch (Exception e) {
			throw new GeneratorException(e.getMessage());
		}

	}
	@Override
	public byte[] encrypt(byte[] text) {
		byte[] ivb = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(ivb);

		byte[] paddedByteArray = new byte[text.length + (16 - (text.length % 16))];
		byte[] encryptedBytes = new byte[text.length + (16 - (text.length % 16)) + 16];
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(this.fileKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivb));

			byte[] encrypted = cipher.doFinal(text);
			System.arraycopy(encrypted, 0, encryptedBytes, 16, encrypted.length);
		} catch (Exception e) {
			throw new GeneratorException(e.getMessage());
		}

		System.arraycopy(ivb, 0, encryptedBytes, 0, 16);

		return encryptedBytes;
	}

	@Override
	public void reset(int keyNumber) {
		if (this.currentKeyNumber != keyNumber) {
			// With only attachments encrypted, every object uses baseKey unchanged; baseKey must
			// be at least as long as fileKey.
			if (encryptedComponents == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
				System.arraycopy(this.baseKey, 0, this.fileKey, 0, this.fileKey.length);
				this.currentKeyNumber = keyNumber;
				return;
			}
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new GeneratorException(strings[3] + e);
			}
			byte[] keyInput = new byte[this.baseKey.length + 9];

			System.arraycopy(this.baseKey, 0, keyInput, 0, this.baseKey.length);


			// intToBytes puts the least significant byte first, so its first three bytes are the
			// low 24 bits of keyNumber: 0x010203 gives 03 02 01.
			System.arraycopy(this.intToBytes(keyNumber), 0, keyInput, keyInput.length - 9, 3);
			// A fixed four-byte suffix lands at the last four positions; the two bytes before it
			// stay zero from the allocation.
			System.arraycopy(new byte[] { 0x73, 0x41, 0x6C, 0x54 }, 0, keyInput, keyInput.length - 9 + 3 + 2, 4);

			byte[] digestedData = digest.digest(keyInput);

			System.arraycopy(digestedData, 0, this.fileKey, 0, digestedData.length);

			currentKeyNumber = keyNumber;
		}
	}
	/**
	 * Message prefixes for printed and thrown errors, looked up by index and filled once by the
	 * static block.
	 */
	private static final String[] strings;
	/**
	 * Fills index 3 from bits 24-31 down to index 0 from bits 0-7, which is little-endian order:
	 * 0x01020304 becomes 04 03 02 01.
	 */
	private byte[] intToBytes(int input) {
		byte[] newArray = new byte[4];
		for (int i = newArray.length - 1, j = 24; i >= 0; i--, j = j - 8) {
			newArray[i] = (byte) ((input >> j) & 0xFF);
		}
		return newArray;
	}

	/**
	 * XORs each char in place with key and with a value that repeats every seven positions, then
	 * returns the interned string.
	 */
	private static String decode(int key, char[] chars)
	{
		int len = chars.length;
		for (int i = 0; i < len; i++)
		{
			char ch = chars[i];
			int keyChar = 0;
			switch (i % 7)
			{
			case 0:
				keyChar = 11;
				break;
			case 1:
				keyChar = 112;
				break;
			case 2:
				keyChar = 71;
				break;
			case 3:
				keyChar = 84;
				break;
			case 4:
				keyChar = 22;
				break;
			case 5:
				keyChar = 61;
				break;
			default:
				keyChar = 121;
				break;
			}
			chars[i] = (char) (ch ^ keyChar ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A string of a single char gets one extra XOR before decode.
	 */
	private static char[] toChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x79;
		return chars;
	}
	// Builds the string table from encoded parts, each followed by the length of the next part.
	static {
		String[] decoded = new String[8]; java.util.Arrays.fill(decoded, "");
		int currentOffset = 0;

		int stringCount = "".length();
		char stringLength = 3;
		int position = -1;
		while (true)
		{
			int start = position + 1;
			decoded[currentOffset++] = decode(94, toChars(""));
			position = start + stringLength;
			if (position >= stringCount)
				break;
			stringLength = "".charAt(position);
		}

		stringCount = "".length();
		stringLength = 20;
		position = -1;
		while (true)
		{
			position++;
			decoded[currentOffset++] = decode(119, toChars(""));
			position += stringLength;
			if (position >= stringCount)
				break;
			stringLength = "".charAt(position);
		}
		strings = decoded;
	}

}
