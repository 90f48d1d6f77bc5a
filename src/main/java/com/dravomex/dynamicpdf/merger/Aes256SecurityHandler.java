package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract class Aes256SecurityHandler extends EncryptionHandler {

	private byte[] key;
	private boolean encryptMetadata = true;
	private boolean encryptStrings = false;
	private static final String[] stringTable;

	// Each packed entry is preceded by its length; entries are xor-decoded.
	static {
		String[] table= new String[17];
		int count= 0;
		int packedLength= "".length();
		char len= '6';
		int pos= -1;

		java.util.Arrays.fill(table, "");
		try {
		while (true) {
			int start= pos + 1;
			table[count++]= xorDecode(73,
				toXoredChars(""
					.substring(start, start + len)));
			pos= start + len;
			if (pos >= packedLength)
				break;
			len= ""
				.charAt(pos);
		}

		packedLength= "".length();
		len= '\u0003';
		pos= -1;

		while (true) {
			pos++;
			table[count++]= xorDecode(127,
				toXoredChars("".substring(pos, pos + len)));
			pos+= len;
			if (pos >= packedLength)
				break;
			len= "".charAt(pos);
		}

		} catch(IndexOutOfBoundsException emptyTable) { }
		// the digests of the revision 5 and 6 password hash
		table[9]= "SHA-256";
		table[16]= "SHA-384";
		table[8]= "SHA-512";
		table[5]= "UTF-8"; // the charset of the passwords
		// AESV3: the password hash and the file key without padding, strings and streams with PKCS#5 padding
		table[1]= "AES/CBC/NoPadding";
		table[3]= "AES/CBC/NoPadding";
		table[14]= "AES/CBC/PKCS5Padding";
		table[11]= "AES";
		table[15]= "AES";
		stringTable= table;
	}

	Aes256SecurityHandler(PdfDictionary encrypt, String password)
			throws Exception {
		NumberObject R = null;
		PdfString O = null;
		PdfString U = null;
		PdfString OE = null;
		PdfString UE = null;
		for (DictEntry nde = encrypt.getFirstEntry(); nde != null;
				nde = nde.getNext()) {
			switch (nde.getName().getCode()) {
				case 18:
					R = (NumberObject) nde.getValue();
					break;

				case 15:
					O = (PdfString) nde.getValue();
					break;

				case 21:
					U = (PdfString) nde.getValue();
					break;

				case 965:
					OE = (PdfString) nde.getValue();
					break;

				case 1349:
					UE = (PdfString) nde.getValue();
					break;

				case 16:
					NumberObject Length = (NumberObject) nde.getValue();
					break;

				case 211216860:
					NumberObject V = (NumberObject) nde.getValue();
					break;

				case 351860972:
					encryptMetadata = ((PdfBoolean) nde.getValue()).getValue();
					break;

			}
		}
		int r = R.getIntValue();
		if ((r == 5) || (r == 6)) {
			MessageDigest firstDigest= null;

			try {
				firstDigest = MessageDigest.getInstance(stringTable[9]);
			} catch (NoSuchAlgorithmException e) {
				throw new GeneratorException(new StringBuffer()
					.append(stringTable[10])
					.append(e).toString());
			}

			if (r == 5) {
				if (equalsFirst32(
						computeHashSimple(firstDigest, toPasswordBytes(password),
						U.getBytes(), O.getBytes(), false), U.getBytes())) {
					byte[] b1 = new byte[32];
					byte[] b2 = toPasswordBytes(password);
					byte[] ba = new byte[b2.length + 8];
					System.arraycopy(b2, 0, ba, 0, b2.length);
					System.arraycopy(U.getBytes(), 40, ba, b2.length, 8);
					firstDigest.update(ba);
					b1 = firstDigest.digest();
					byte[] fileKey = new byte[32];
					System.arraycopy(b1, 0, fileKey, 0, 32);
					key = decryptAes(UE.getBytes(), fileKey);
				} else {
						throw new MergerException(stringTable[0]);
				}
			} else if (r == 6) {
				byte[] b1 = null;
				byte[] b2 = toPasswordBytes(password);
				byte[] mBa = buildHashInput(b2, U.getBytes(), O.getBytes());
				MessageDigest secondDigest= null;
				MessageDigest thirdDigest= null;

				try {
					secondDigest = MessageDigest.getInstance(stringTable[16]);
				} catch (NoSuchAlgorithmException e) {
					throw new GeneratorException(new StringBuffer()
						.append(stringTable[6])
						.append(e).toString());
				}

				try {
					thirdDigest = MessageDigest.getInstance(stringTable[8]);
				} catch (NoSuchAlgorithmException e) {
					throw new GeneratorException(new StringBuffer()
						.append(stringTable[12])
						.append(e).toString());
				}

				if (equalsFirst32(computeHashR6(firstDigest, secondDigest, thirdDigest,
						b2, mBa, U.getBytes()), O.getBytes())) {
					byte[] ba = new byte[b2.length + 56];
					System.arraycopy(b2, 0, ba, 0, b2.length);
					System.arraycopy(O.getBytes(), 40, ba, b2.length, 8);
					System.arraycopy(U.getBytes(), 0, ba, b2.length + 8, 48);
					b1 = computeHashR6(firstDigest, secondDigest, thirdDigest, b2, ba,
						U.getBytes());
					key = decryptAes(OE.getBytes(), b1);
				} else {
						throw new MergerException(stringTable[4]);
				}
			}
		} else {
				throw new MergerException(stringTable[2]);
		}
	}

	private static int toUnsigned(byte b) {
		return (b < 0) ? b + 256 : b;
	}

	// 64 fixed rounds, then further rounds until the last byte of the round output is small enough.
	private byte[] computeHashR6(MessageDigest firstDigest, MessageDigest secondDigest,
			MessageDigest thirdDigest, byte[] password, byte[] mBa, byte[] vsalt) {
		firstDigest.update(mBa);
		byte[] hash = null;
		hash = firstDigest.digest();
		int repeatCount = 0;
		byte[] e = null;

		do {
			byte[] kRepeat = new byte[password.length + hash.length + 48];
			System.arraycopy(password, 0, kRepeat, 0, password.length);
			System.arraycopy(hash, 0, kRepeat, password.length, hash.length);
			System.arraycopy(vsalt, 0, kRepeat, password.length + hash.length,
				48);
			byte[] k1= new byte[kRepeat.length * 64];
			int i= 0;

			do {
				System.arraycopy(kRepeat, 0, k1, kRepeat.length * i, kRepeat.length);
				i++;
			} while (i < 64 );

			e = encryptAes(k1, hash);
			byte[] bb = new byte[16];
			System.arraycopy(e, 0, bb, 0, 16);
			int mod = new BigInteger(1, bb)
				.remainder(new BigInteger("3"))
				.intValue();

			switch (mod) {
				case 0:
					firstDigest.update(e);
					hash = firstDigest.digest();
					break;

				case 1:
					secondDigest.update(e);
					hash = secondDigest.digest();
					break;

				case 2:
					thirdDigest.update(e);
					hash = thirdDigest.digest();
					break;

			}

			repeatCount++;
		}
		while (repeatCount < 64 );
		while (toUnsigned(e[e.length - 1]) > (repeatCount- 32)) {
			byte[] kRepeat = new byte[password.length + hash.length + 48];
			System.arraycopy(password, 0, kRepeat, 0, password.length);
			System.arraycopy(hash, 0, kRepeat, password.length, hash.length);
			System.arraycopy(vsalt, 0, kRepeat, password.length + hash.length,
				48);
			byte[] k1= new byte[kRepeat.length * 64];
			int i= 0;

			do {
				System.arraycopy(kRepeat, 0, k1, kRepeat.length * i, kRepeat.length);
				i++;
			} while (i < 64 );

			e = encryptAes(k1, hash);
			byte[] bb = new byte[16];
			System.arraycopy(e, 0, bb, 0, 16);
			int mod = new BigInteger(1, bb)
				.remainder(new BigInteger("3"))
				.intValue();

			switch (mod) {
				case 0:
					firstDigest.update(e);
					hash = firstDigest.digest();
					break;

				case 1:
					secondDigest.update(e);
					hash = secondDigest.digest();
					break;

				case 2:
					thirdDigest.update(e);
					hash = thirdDigest.digest();
					break;

			}

			repeatCount++;
		}

		byte[] ret = new byte[32];
		System.arraycopy(hash, 0, ret, 0, 32);
		return ret;
	}

	private byte[] computeHashSimple(MessageDigest digest, byte[] password,
			byte[] vsalt, byte[] key, boolean bvs) {
		byte[] hash;

		if (bvs) {
			hash = new byte[32];
			byte[] kvs = new byte[password.length + 8];
			System.arraycopy(password, 0, kvs, 0, password.length);
			System.arraycopy(vsalt, 32, kvs, password.length, 8);
			digest.update(kvs);
			System.arraycopy(digest.digest(), 0, hash, 0, 32);
		} else {
			hash = new byte[32];
			byte[] kks = new byte[password.length+56];
			System.arraycopy(password, 0, kks, 0, password.length);
			System.arraycopy(key, 32, kks, password.length, 8);
			System.arraycopy(vsalt, 0, kks, password.length + 8, 48);
			digest.update(kks);
			System.arraycopy(digest.digest(), 0, hash, 0, 32);
		}

		return hash;
	}

	private byte[] buildHashInput(byte[] b2, byte[] u,
			byte[] o) {
		byte[] mBa;
		mBa = new byte[b2.length + 8 + 48];
		System.arraycopy(b2, 0, mBa, 0, b2.length);
		System.arraycopy(o, 32, mBa, b2.length, 8);
		System.arraycopy(u, 0, mBa, b2.length + 8, 48);

		return mBa;
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	private static String xorDecode(int index, char[] buffer) {
		for (int i= 0; i < buffer.length; i++) {
			switch (i % 7) {

				case 0:
					buffer[i]= (char) ((int) buffer[i] ^  127 ^ index); 
					break;

				case 1:
					buffer[i]= (char) ((int) buffer[i] ^    7 ^ index); 
					break;

				case 2:
					buffer[i]= (char) ((int) buffer[i] ^   65 ^ index); 
					break;

				case 3:
					buffer[i]= (char) ((int) buffer[i] ^    5 ^ index); 
					break;

				case 4:
					buffer[i]= (char) ((int) buffer[i] ^   70 ^ index); 
					break;

				case 5:
					buffer[i]= (char) ((int) buffer[i] ^   51 ^ index); 
					break;

				default:
					buffer[i]= (char) ((int) buffer[i] ^   57 ^ index); 
					break;

			}
		}

		return new String(buffer).intern();
	}

	private byte[] toPasswordBytes(String password)
			throws Exception {
		String stringValue;
		try {
			stringValue = new String(password.getBytes(), stringTable[5]);
		} catch (Exception e0) {
				throw new MergerException(e0.getMessage());
		}
		byte[] bytes = stringValue.getBytes();
		byte[] passwordBytes;

		int l = 0;
		try {
			l = bytes.length;
		} catch (Exception e1) {
				throw wrapException(e1);
		}
		if (l > 127)
			l = 127;
		passwordBytes = new byte[l];
		System.arraycopy(bytes, 0, passwordBytes, 0, l);
		return passwordBytes;
	}

	private byte[] encryptAes(byte[] data, byte[] k) {
		byte[] enc = new byte[data.length];

		Cipher c = null;
		SecretKeySpec aes = null;
		IvParameterSpec aiv = null;
		byte[] iv = new byte[16];
		byte[] kx = new byte[16];
		System.arraycopy(k, 0, kx, 0, 16);
		System.arraycopy(k, 16, iv, 0, 16);

		try {
			c = Cipher.getInstance(stringTable[1]);
			aes = new SecretKeySpec(kx, stringTable[15]);
			aiv = new IvParameterSpec(iv);
			c.init(Cipher.ENCRYPT_MODE, aes, aiv);
			enc = c.doFinal(data);
		} catch (Exception e0) {
			throw new MergerException(e0.getMessage());
		}

		return enc;
	}

	private byte[] decryptAes(byte[] data, byte[] k)
			throws Exception {
		try {
			if ((data == null) || (data.length <= 0))
				throw new MergerException(stringTable[13]);
		} catch (Exception e0) {
				throw wrapException(e0);
		}
		try {
			if ((k == null) || (k.length <= 0))
				throw new MergerException(stringTable[7]);
		} catch (Exception e1) {
				throw wrapException(e1);
		}

		byte[] dec = new byte[data.length];

		Cipher c = null;
		SecretKeySpec aes = null;
		IvParameterSpec aiv = null;
		byte[] iv = new byte[16];

		try {
			c = Cipher.getInstance(stringTable[3]);
			aes = new SecretKeySpec(k, stringTable[11]);
			aiv = new IvParameterSpec(iv);
			c.init(Cipher.DECRYPT_MODE, aes, aiv);
			dec = c.doFinal(data);
		} catch (Exception e) {
			throw new MergerException(e.getMessage());
		}

		return dec;
	}

	private boolean equalsFirst32(byte[] k, byte[] U)
			throws Exception {
		for (int i = 0; i < 32; i++) {

			try {
				if (k[i] != U[i])
					return false;
			} catch (MergerException e0) {
				throw wrapException(e0);
			}
		}

		return true;
	}

	private static char[] toXoredChars(String str) {
		char[] chars= str.toCharArray();

		if (chars.length == 1)
			chars[0]^= 57;

		return chars;
	}

	@Override
	SecurityInfo getSecurityInfo() {
		return SecurityInfo.Aes256;
	}

	@Override
	public void setEncryptStrings(boolean bEncryptStrings) {
		encryptStrings = bEncryptStrings;
	}

	@Override
	public void decryptInPlace(byte[] data, int start, int length, byte[] key) {
		if ((data != null) && (data.length > 0) && (key != null) &&
				(key.length > 0) && (length > 0) && (length > 16)) {
			byte[] dataIV = new byte[length - 16];
			byte[] decData = new byte[length];
			byte[] IV = new byte[16];
			System.arraycopy(data, start, IV, 0, 16);

			Cipher decryptCipher = null;
			SecretKeySpec keySpec = null;
			IvParameterSpec ivSpec = null;

			try {
				decryptCipher = Cipher.getInstance(stringTable[14]);
				keySpec = new SecretKeySpec(key, stringTable[15]);
				ivSpec = new IvParameterSpec(IV);
				System.arraycopy(data, start + 16, dataIV, 0, length - 16);
				decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				byte[] dec = decryptCipher.doFinal(dataIV);
				System.arraycopy(dec, 0, decData, 0, dec.length);
				System.arraycopy(decData, 0, data, start, length);
			} catch (Exception e) {
				throw new MergerException(e.getMessage());
			}
		}
	}

	@Override
	public byte[] getKey(int objectNumber, int generationNumber) {
		return key;
	}

	@Override
	public boolean isEncryptStrings() {
		return encryptStrings;
	}

	@Override
	public boolean getEncryptMetadata() {
		return encryptMetadata;
	}
}
