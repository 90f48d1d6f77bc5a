/*
 * Derives the entries of the standard security handler's encryption dictionary. Revision 4 pads
 * passwords to 32 Latin-1 bytes and builds O, then the file key, then U with MD5 and RC4, because
 * each step takes the previous result. Revision 6 hashes UTF-8 passwords with the iterated SHA-2
 * and AES hash in hash6, and wraps a caller-supplied file key into UE, OE and Perms with AES.
 * Algorithm lookup failures become GeneratorException, and one SecureRandom supplies every salt
 * and all random fill.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key computations of the PDF standard security handler (ISO 32000): revision 4 (128-bit keys, MD5/RC4 based)
 * and revision 6 (256-bit AES keys, SHA-2 based).
 */
final class StandardKeys {

	/** The password padding string of the standard security handler. */
	private static final byte[] PADDING = { (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75,
			(byte) 0x8A, (byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA,
			(byte) 0x01, (byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68,
			(byte) 0x3E, (byte) 0x80, (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53,
			(byte) 0x69, (byte) 0x7A };

	/**
	 * Shared across all calls; it supplies the salts, the random tail of U, the last four bytes of
	 * Perms and, through the caller, the revision 6 file key.
	 */
	private static final SecureRandom random = new SecureRandom();

	static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}

	/** The permission flags P of a security object's settings. */
	static int permissions(boolean print, boolean edit, boolean copy, boolean annotations, boolean formFill,
			boolean accessibility, boolean assembly, boolean highResolutionPrint) {
		// Starts from -4, which has every bit set except the two lowest, and clears one bit for
		// each denied right, so the reserved high bits stay 1. With only printing denied, -4 & ~4
		// = -8; with every right denied the result is -3904.
		int p = -4;
		if (!print) {
			p &= ~4;
		}
		if (!edit) {
			p &= ~8;
		}
		if (!copy) {
			p &= ~16;
		}
		if (!annotations) {
			p &= ~32;
		}
		if (!formFill) {
			p &= ~256;
		}
		if (!accessibility) {
			p &= ~512;
		}
		if (!assembly) {
			p &= ~1024;
		}
		if (!highResolutionPrint) {
			p &= ~2048;
		}
		return p;
	}

	// ---- revision 4 ----

	private static byte[] padded(String password) {
		// Null counts as an empty password, and characters outside Latin-1 are replaced by the
		// charset encoder.
		byte[] bytes = (password == null ? "" : password).getBytes(StandardCharsets.ISO_8859_1);
		byte[] result = new byte[32];
		int length = Math.min(32, bytes.length);
		System.arraycopy(bytes, 0, result, 0, length);
		// Fills the rest from the padding string: a three-character password keeps its 3 bytes
		// followed by the first 29 padding bytes, while 32 or more characters keep only the first
		// 32 and add no padding.
		System.arraycopy(PADDING, 0, result, length, 32 - length);
		return result;
	}

	private static MessageDigest digest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (GeneralSecurityException e) {
			throw new GeneratorException(e.toString(), e);
		}
	}

	/**
	 * Transforms data in place with RC4, so the same call both encrypts and decrypts.
	 */
	private static void rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			// Key scheduling cycles through the key bytes, so a key of any non-empty length works.
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			data[n] ^= (byte) s[(s[i] + s[j]) & 0xFF];
		}
	}

	/**
	 * Returns a copy of the key with every byte XORed with value, as the 20-pass RC4 loops need
	 * keys 0 to 19.
	 */
	private static byte[] xorKey(byte[] key, int value) {
		byte[] result = new byte[key.length];
		for (int i = 0; i < key.length; i++) {
			result[i] = (byte) (key[i] ^ value);
		}
		return result;
	}

	/** Algorithm 3: the owner entry O. */
	static byte[] ownerEntry(String ownerPassword, String userPassword) {
		// Falls back to the user password when no owner password is set.
		String password = ownerPassword == null || ownerPassword.length() == 0 ? userPassword : ownerPassword;
		MessageDigest md5 = digest("MD5");
		byte[] hash = md5.digest(padded(password));
		// Runs fifty more MD5 rounds over the 16-byte hash.
		for (int i = 0; i < 50; i++) {
			hash = md5.digest(hash);
		}
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, 16);
		byte[] result = padded(userPassword);
		// Makes twenty RC4 passes over the padded user password, with pass i keyed by the key XOR
		// i.
		for (int i = 0; i < 20; i++) {
			rc4(xorKey(key, i), result);
		}
		return result;
	}

	/** Algorithm 2: the 16 byte file encryption key. */
	static byte[] fileKey(String userPassword, byte[] ownerEntry, int permissions, byte[] documentId,
			boolean encryptMetadata) {
		MessageDigest md5 = digest("MD5");
		md5.update(padded(userPassword));
		md5.update(ownerEntry);
		// P is hashed as four little-endian bytes, so -4 gives FC FF FF FF.
		md5.update(new byte[] { (byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16),
				(byte) (permissions >> 24) });
		md5.update(documentId);
		// When metadata is left clear, four 0xFF bytes are hashed in, so this flag changes the
		// key.
		if (!encryptMetadata) {
			md5.update(new byte[] { -1, -1, -1, -1 });
		}
		byte[] hash = md5.digest();
		// digest() resets md5, so each round hashes only the previous 16 bytes.
		for (int i = 0; i < 50; i++) {
			md5.update(hash, 0, 16);
			hash = md5.digest();
		}
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, 16);
		return key;
	}

	/** Algorithm 5: the user entry U (32 bytes, the last 16 arbitrary). */
	static byte[] userEntry(byte[] fileKey, byte[] documentId) {
		MessageDigest md5 = digest("MD5");
		// The first 16 bytes of U come from hashing the padding string and the document ID, then
		// RC4-encrypting that hash 20 times.
		md5.update(PADDING);
		md5.update(documentId);
		byte[] hash = md5.digest();
		for (int i = 0; i < 20; i++) {
			rc4(xorKey(fileKey, i), hash);
		}
		byte[] result = new byte[32];
		System.arraycopy(hash, 0, result, 0, 16);
		System.arraycopy(randomBytes(16), 0, result, 16, 16);
		return result;
	}

	// ---- revision 6 ----

	private static byte[] utf8(String password) {
		byte[] bytes = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
		// A longer UTF-8 encoding is cut to its first 127 bytes.
		if (bytes.length > 127) {
			byte[] truncated = new byte[127];
			System.arraycopy(bytes, 0, truncated, 0, 127);
			return truncated;
		}
		return bytes;
	}

	private static byte[] concat(byte[]... parts) {
		int length = 0;
		for (int i = 0; i < parts.length; i++) {
			length += parts[i].length;
		}
		byte[] result = new byte[length];
		int offset = 0;
		for (int i = 0; i < parts.length; i++) {
			System.arraycopy(parts[i], 0, result, offset, parts[i].length);
			offset += parts[i].length;
		}
		return result;
	}

	/**
	 * A null iv selects a mode without an IV (ECB). The data must already be a multiple of 16
	 * bytes, because NoPadding adds none.
	 */
	private static byte[] aes(String transformation, byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			if (iv == null) {
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			}
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new GeneratorException(e.toString(), e);
		}
	}

	/** Algorithm 2.B: the hash of a password with a salt (and the user entry for owner hashes). */
	static byte[] hash6(String password, byte[] salt, byte[] userData) {
		byte[] pwd = utf8(password);
		byte[] k = digest("SHA-256").digest(concat(pwd, salt, userData));
		byte[] e = new byte[0];
		// Rounds 0 to 63 always run, and only after them is the last byte of E read, so the empty
		// initial e is never indexed. From round 64 on, the loop stops once that unsigned byte is
		// at most round - 32; at round 64, for example, a last byte of 32 or less ends it.
		for (int round = 0; round < 64 || (e[e.length - 1] & 0xFF) > round - 32; round++) {
			byte[] k1 = concat(pwd, k, userData);
			// Sixty-four copies make the input a multiple of 16 bytes, as NoPadding requires,
			// whatever the password length.
			byte[] repeated = new byte[k1.length * 64];
			for (int i = 0; i < 64; i++) {
				System.arraycopy(k1, 0, repeated, i * k1.length, k1.length);
			}
			byte[] key = new byte[16];
			byte[] iv = new byte[16];
			// The first 16 bytes of K are the AES-128 key and the next 16 are the IV.
			System.arraycopy(k, 0, key, 0, 16);
			System.arraycopy(k, 16, iv, 0, 16);
			e = aes("AES/CBC/NoPadding", key, iv, repeated);
			int sum = 0;
			for (int i = 0; i < 16; i++) {
				sum += e[i] & 0xFF;
			}
			// The sum of the 16 bytes mod 3 equals the big-endian 128-bit value mod 3, because 256
			// leaves remainder 1 when divided by 3. A sum of 301, for example, gives 1 and so
			// selects SHA-384.
			String algorithm = sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512";
			k = digest(algorithm).digest(e);
		}
		byte[] result = new byte[32];
		// SHA-384 and SHA-512 produce a longer K, and only its first 32 bytes form the hash.
		System.arraycopy(k, 0, result, 0, 32);
		return result;
	}

	/** The user (or owner) entry: the hash (32), validation salt (8) and key salt (8). */
	static byte[] passwordEntry(String password, byte[] validationSalt, byte[] keySalt, byte[] userData) {
		// 32 + 8 + 8 = 48 bytes; owner entries pass the 48-byte U as userData.
		return concat(hash6(password, validationSalt, userData), validationSalt, keySalt);
	}

	/** The encrypted file key (UE or OE entry). */
	static byte[] keyEntry(String password, byte[] keySalt, byte[] userData, byte[] fileKey) {
		// The 32-byte hash serves as an AES-256 key, and the 32-byte file key is exactly two
		// blocks, so NoPadding applies.
		return aes("AES/CBC/NoPadding", hash6(password, keySalt, userData), new byte[16], fileKey);
	}

	/** The Perms entry: the permissions and the metadata flag, encrypted with the file key. */
	static byte[] permsEntry(int permissions, boolean encryptMetadata, byte[] fileKey) {
		byte[] perms = new byte[16];
		for (int i = 0; i < 4; i++) {
			// Bytes 0 to 3 hold P little-endian, 4 to 7 are 0xFF, byte 8 is the metadata flag, 9
			// to 11 are a fixed marker and 12 to 15 are random.
			perms[i] = (byte) (permissions >> (8 * i));
			perms[4 + i] = (byte) 0xFF;
		}
		perms[8] = (byte) (encryptMetadata ? 'T' : 'F');
		perms[9] = 'a';
		perms[10] = 'd';
		perms[11] = 'b';
		System.arraycopy(randomBytes(4), 0, perms, 12, 4);
		// Encrypts the single 16-byte block with ECB under the file key.
		return aes("AES/ECB/NoPadding", fileKey, null, perms);
	}

	static byte[] empty() {
		return new byte[0];
	}
}
