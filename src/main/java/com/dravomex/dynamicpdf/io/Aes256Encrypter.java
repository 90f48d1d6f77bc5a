/*
 * Encrypts PDF content with AES-256 in CBC mode with PKCS5 padding, and puts a fresh random
 * 16-byte IV ahead of each ciphertext. Every encrypt path uses baseKey directly, so reset only
 * copies baseKey into fileKey and derives no per-object key. draw adds the user key, owner key and
 * permissions data given to the constructor after the inherited dictionary output. Errors in each
 * encrypt path are printed with a prefix from a string table built at class load and are not
 * rethrown.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes256Encrypter extends Encrypter {
	/**
	 * These are placeholder sizes; the constructor replaces all three with the arrays it is given.
	 */
	private byte[] userKeyData = new byte[32];
	private byte[] ownerKeyData = new byte[32];
	private byte[] permsData = new byte[16];
	
	/**
	 * Creates a <code>Aes256Encrypter</code> object.
	 * @param fileEncryptionKey  The key used for this encryption.
	 */
	public Aes256Encrypter(byte[] fileEncryptionKey, byte[] ownerPassword, byte[] userPassword, int permissions, byte[] userKeyData, byte[] ownerKeyData, byte[] permsData) {
		super(fileEncryptionKey, ownerPassword, userPassword, permissions);
		this.userKeyData = userKeyData;
		this.ownerKeyData = ownerKeyData;
		this.permsData = permsData;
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
		// length is reused from here as the write offset into byteArray.
		length = chunks[firstChunkNumber].length - firstChunkOffset;

		for (int i = firstChunkNumber + 1; i < lastChunkNumber; i++) {
			System.arraycopy(chunks[i], 0, byteArray, length, chunks[i].length);
			length += chunks[i].length;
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

	/**
	 * Name bytes for the three entries draw writes after the inherited ones.
	 */
	private static byte[] userEncryptionKeyName = { 'U', 'E' };
	private static byte[] ownerEncryptionKeyName = { 'O', 'E' };
	private static byte[] permsName = { 'P', 'e', 'r', 'm', 's' };

	@Override
	public void draw(DocumentWriter writer) {
		super.draw(writer);
		writer.writeName(Aes256Encrypter.userEncryptionKeyName);
		writer.writeTextWithoutEncryption(this.userKeyData);
		writer.writeName(Aes256Encrypter.ownerEncryptionKeyName);
		writer.writeTextWithoutEncryption(this.ownerKeyData);
		writer.writeName(permsName);
		writer.writeTextWithoutEncryption(this.permsData);
	}

	@Override
	public void encrypt(OutputStream oStream, byte[] text, int offset, int len) {
		byte[] paddedByteArray = new byte[len + (16 - (len % 16))];
		byte[] ivb = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(ivb);
		
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(this.baseKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivb));
			byte[] encrypted = cipher.doFinal(text, offset,len);
			oStream.write(ivb, 0, ivb.length); // write iv
			oStream.write(encrypted, 0, encrypted.length); // write encrypted text
		} catch (Exception e) {
			System.out.println(strings[2] + e.getMessage());
		}
	}
	@Override
	public byte[] encrypt(byte[] in) {
		byte[] ivb = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(ivb);

		byte[] paddedByteArray = new byte[in.length + (16 - (in.length % 16))];
		byte[] encryptedBytes = new byte[in.length + (16 - (in.length % 16)) + 16];
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(this.baseKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivb));

			byte[] encrypted = cipher.doFinal(in);
			System.arraycopy(encrypted, 0, encryptedBytes, 16, encrypted.length);
		} catch (Exception e) {
			System.out.println(strings[1] + e.getMessage());
		}
		System.arraycopy(ivb, 0, encryptedBytes, 0, 16);
		return encryptedBytes;
	}

	@Override
	public void reset(int keyNumber) {
		if (this.currentKeyNumber != keyNumber) {
			System.arraycopy(this.baseKey, 0, this.fileKey, 0, this.fileKey.length);
			currentKeyNumber = keyNumber;
		}
	}

	/**
	 * XORs each char in place with key and with a value that repeats every seven positions, then
	 * returns the interned string.
	 */
	private static String decode(int key, char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			char ch = chars[i];
			int keyChar = 0;
			switch (i % 7) {
			case 0:
				keyChar = 54;
				break;
			case 1:
				keyChar = 78;
				break;
			case 2:
				keyChar = 6;
				break;
			case 3:
				keyChar = 92;
				break;
			case 4:
				keyChar = 96;
				break;
			case 5:
				keyChar = 22;
				break;
			default:
				keyChar = 34;
				break;
			}
			chars[i] = (char) (ch ^ keyChar ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A string of a single char gets one extra XOR before decode.
	 */
	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x22;
		return chars;
	}

	/**
	 * Message prefixes for printed errors, looked up by index and filled once by the static block.
	 */
	private static final String[] strings;
	// Builds the string table from encoded parts, each followed by the length of the next part.
	static {
		String[] decoded = new String[8]; java.util.Arrays.fill(decoded, "");
		int currentOffset = 0;

		int stringCount = "".length();
		char stringLength = 20;
		int position = -1;
		while (true) {
			int start = position + 1;
			decoded[currentOffset++] = decode(24, toChars(""));
			position = start + stringLength;
			if (position >= stringCount)
				break;
			stringLength = "".charAt(position);
		}

		stringCount = "".length();
		stringLength = 20;
		position = -1;
		while (true) {
			position++;
			decoded[currentOffset++] = decode(60, toChars(""));
			position += stringLength;
			if (position >= stringCount)
				break;
			stringLength = "".charAt(position);
		}
		strings = decoded;
	}

}
