package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.UnsupportedEncodingException;

/**
 * Base class of the security handlers. The subclass to use is chosen from the
 * entries of an encryption dictionary.
 */
public abstract class EncryptionHandler {
	EncryptionHandler() {
	}

	/**
	 * Create an instance of whichever subclass applies to a particular encryption
	 * dict.
	 */
	public static EncryptionHandler create(final PdfInteger cryptVersion,
			final String faultAction, final PdfString padding, final PdfDictionary obj)
			throws Exception {
		EncryptionHandler encryptionHandler = null;

		try {
			switch (cryptVersion.intValue()) {
			case 1:
				encryptionHandler = new LegacyEncryptionHandler(obj, faultAction, padding);
				break;

			case 2:
				encryptionHandler = new StandardEncryptionHandler(obj, faultAction, padding);
				break;

			case 4:
				// Several filters share this version, so some dict entries are read
				// to tell them apart.
				readNames(obj);

				if (filterName.equals(versionName) && versionName.equals(EncryptionHandler.strings[9])) {
					if (findValue(obj, EncryptionHandler.strings[9])
							.equals(EncryptionHandler.strings[2])) {
						encryptionHandler = new StandardEncryptionHandler(obj, faultAction, padding);
					} else {
						if (findValue(obj, EncryptionHandler.strings[9])
								.equals(EncryptionHandler.strings[3])) {
							encryptionHandler = new ExtendedEncryptionHandler(obj, faultAction, padding);
						} else {
							throw new MergerException(EncryptionHandler.strings[7]);
						}
					}
					break;
				}

				if (filterName.equals(versionName) && filterName.equals(EncryptionHandler.strings[0])
						&& EncryptionHandler.subFilterName.equals(EncryptionHandler.strings[9])) {
					if (!EncryptionHandler.findValue(obj, EncryptionHandler.subFilterName)
							.equals(EncryptionHandler.strings[1])) {
						throw new MergerException(EncryptionHandler.strings[6]);
					}
					encryptionHandler = new ExtendedEncryptionHandler(obj, faultAction, padding);
					encryptionHandler.setEncryptStrings(true);
					break;
				}
				throw new MergerException(EncryptionHandler.strings[6]);

			case 5:
				readNames(obj);

				if (filterName.equals(versionName) && versionName.equals(EncryptionHandler.strings[9])) {
					if (!EncryptionHandler.findValue(obj, EncryptionHandler.strings[9])
							.equals(EncryptionHandler.strings[5])) {
						throw new MergerException(EncryptionHandler.strings[6]);
					}
					encryptionHandler = new CryptFilterEncryptionHandler(obj, faultAction);
					break;
				}

				if (filterName.equals(versionName) && filterName.equals(EncryptionHandler.strings[14])
						&& EncryptionHandler.subFilterName.equals(EncryptionHandler.strings[9])) {
					if (!EncryptionHandler.findValue(obj, EncryptionHandler.subFilterName)
							.equals(EncryptionHandler.strings[8])) {
						throw new MergerException(EncryptionHandler.strings[6]);
					}
					encryptionHandler = new CryptFilterEncryptionHandler(obj, faultAction);
					encryptionHandler.setEncryptStrings(true);
					break;
				}
				throw new MergerException(EncryptionHandler.strings[6]);

			default:
				throw new MergerException(EncryptionHandler.strings[6]);
			}
		} catch (final MergerException e) {
			throw EncryptionHandler.wrapException(e);
		}
		return encryptionHandler;
	}

	/**
	 * Create an instance of whichever subclass applies to a particular encryption
	 * dict.
	 */
	public static EncryptionHandler create(final PdfDictionary encrypt_dict,
			final String faultAction, final PdfString padding,
			final ReaderSession ctxt) throws Exception {
		PdfInteger cryptVersion = null;
		final Resource[] state = PdfDocument.getResources();
		boolean ok = false;
		PdfEntry entry = encrypt_dict.getFirstEntry();
		while (entry != null) {
			switch (entry.getName().getCode()) {
			case 22:
				cryptVersion = (PdfInteger) entry.getValue();
				break;

			case 111594775:
				try {
					if (((PdfNumberingCode) entry.getValue()).getCode() != 332400384) {
						throw new MergerException(strings[12]);
					}
				} catch (final MergerException e) {
					throw EncryptionHandler.wrapException(e);
				}
				ok = true;
				break;

			default:
			}
			if (ok && cryptVersion != null) {
				try {
					return EncryptionHandler.create(cryptVersion, faultAction, padding,
							encrypt_dict);
				} catch (final MergerException e) {
					throw EncryptionHandler.wrapException(e);
				}
			}
			entry = entry.getNext();
			if (state == null) {
				break;
			}
		}
		throw new MergerException(strings[11]);
	}

	abstract SecurityInfo getSecurityInfo();

	/** Sets whether strings are encrypted; does nothing by default. */
	public void setEncryptStrings(final boolean value) {
	}

	// Decrypts a block of data in place; does nothing by default.
	public void decryptInPlace(final byte[] data, final int dataOff,
			final int dataLength, final byte[] key) {
	}

	// Check whether the prefix of a message is equal to some other message.
	private boolean matchesPrefix(final byte[] prefix, final byte[] message) {
		boolean result = false;
		final Resource[] state = PdfDocument.getResources();
		for (int n = 0; n < prefix.length; n++) {
			try {
				if (prefix[n] != message[n]) {
					return result;
				}
			} catch (final MergerException e) {
				throw EncryptionHandler.wrapException(e);
			}
			if (state == null) {
				break;
			}
		}
		result = true;
		return result;
	}

	/** Compute a key for decrypting an object. */
	public abstract byte[] computeObjectKey(int n, int g);

	// Names read from the encryption dictionary.
	private static String filterName;
	private static String versionName;
	private static String subFilterName;

	// Decoded string table.
	private static final String[] strings;
	private static final String cryptFilterKey;

	static {
		int shortOffset = -1;
		final String[] table = new String[17];
		int index = 0;
		final int longLength = "".length();
		char chunkLength = '\b';
		int offset = -1;
		int nextIndex;
		java.util.Arrays.fill(table, "");
		try {
		while (true) {
			final int start = offset + 1;
			final String value = EncryptionHandler.decode(64,
					EncryptionHandler.toChars("".substring(start, start + chunkLength)));
			nextIndex = index + 1;
			table[index] = value;
			offset = chunkLength + start;
			if (offset >= longLength) {
				break;
			}
			chunkLength = "".charAt(offset);
			index = nextIndex;
		}
		final int shortLength = "".length();
		char shortChunkLength = '\u0002';
		while (true) {
			shortOffset++;
			final String value = EncryptionHandler.decode(16,
					EncryptionHandler.toChars("".substring(shortOffset, shortOffset + shortChunkLength)));
			final int following = nextIndex + 1;
			table[nextIndex] = value;
			shortOffset += shortChunkLength;
			if (shortOffset >= shortLength) {
				break;
			}
			shortChunkLength = "".charAt(shortOffset);
			nextIndex = following;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		// the crypt filter names and methods of the standard security handler
		table[0] = "Identity";
		table[1] = "AESV2";
		table[2] = "V2";
		table[3] = "AESV2";
		table[5] = "AESV3";
		table[8] = "AESV3";
		table[9] = "StdCF";
		table[14] = "Identity";
		table[15] = "CF";
		table[10] = "ISO-8859-1"; // the charset of the passwords
		strings = table;
		cryptFilterKey = EncryptionHandler.strings[9];
		padding = new byte[] {(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
			(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
			(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
			(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A};
	}

	private static byte[] padding;

	// Undoes the position-dependent XOR applied to the string table.
	private static String decode(final int key, final char[] chars) {
		final int length = chars.length;
		for (int n = 0; length > n; n++) {
			final char ch = chars[n];
			int mask;
			switch (n % 7) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 29;
				break;
			case 4:
				mask = 12;
				break;
			case 5:
				mask = 35;
				break;
			default:
				mask = 26;
				break;
			}
			chars[n] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(final String x) {
		final char[] a = x.toCharArray();
		if (a.length == 1) {
			a[0] ^= '\u001a';
		}
		return a;
	}

	/**
	 * Read "encrypt" dictionary to set up static variables. This tells us which
	 * encryption handler to obtain.
	 */
	private static void readNames(final PdfDictionary enc) {
		final Resource[] state = PdfDocument.getResources();
		PdfEntry entry = enc.getFirstEntry();
		while (entry != null) {
			try {
				switch (entry.getName().getCode()) {
				case 5196934:
					EncryptionHandler.filterName = ((PdfNumberingCode) entry
							.getValue()).getText();
					if (state != null) {
						break;
					}
				case 5196614:
					EncryptionHandler.versionName = ((PdfNumberingCode) entry
							.getValue()).getText();
					if (state != null) {
						break;
					}
				case 20870:
					EncryptionHandler.subFilterName = ((PdfNumberingCode) entry
							.getValue()).getText();
					break;

				default:
				}
			} catch (final MergerException e) {
				throw EncryptionHandler.wrapException(e);
			}
			entry = entry.getNext();
			if (state == null) {
				break;
			}
		}
	}

	/**
	 * Returns a value from the sub-dictionary stored under the given key in the
	 * filter dictionary of the encryption dict.
	 */
	private static String findValue(final PdfDictionary enc, final String key) {
		final Resource[] state = PdfDocument.getResources();
		PdfDictionary cf = null;
		PdfEntry entry = enc.getFirstEntry();
		while (entry != null) {
			boolean ok = false;
			try {
				ok = entry.getName().getText().equals(EncryptionHandler.strings[15]);
			} catch (final MergerException e) {
				throw EncryptionHandler.wrapException(e);
			}
			if (ok) {
				cf = (PdfDictionary) entry.getValue();
				break;
			}
			entry = entry.getNext();
		}
		entry = cf.getFirstEntry();
		outer: while (entry != null) {
			if (entry.getName().getText().equals(key)) {
				entry = ((PdfDictionary) entry.getValue()).getFirstEntry();
				do {
					if (entry == null) {
						continue outer;
					}
					try {
						switch (entry.getName().getCode()) {
						case 12685:
							return ((PdfNumberingCode) entry.getValue()).getText();

						default:
						}
					} catch (final MergerException e) {
						throw EncryptionHandler.wrapException(e);
					}
					entry = entry.getNext();
				} while (state != null);
			}
			entry = entry.getNext();
			if (state == null) {
				break;
			}
		}
		throw new MergerException(EncryptionHandler.strings[16]);
	}

	private static MergerException wrapException(final MergerException e) {
		return e;
	}

	public boolean isEncryptionEnabled() {
		return true;
	}

	public boolean isIdentityFilter() {
		return false;
	}

	public String getCryptFilter() {
		return EncryptionHandler.strings[4];
	}

	public boolean getEncryptMetadata() {
		return true;
	}

	/**
	 * @return the bytes used to pad passwords.
	 */
	static byte[] getPadding() {
		return EncryptionHandler.padding;
	}

	/**
	 * @param password
	 *            - The user password or owner password
	 * @return The password bytes, truncated or padded to 32 bytes.
	 * @throws GeneratorException
	 *             If the encoding doesn't exist.
	 */
	byte[] padPassword(final String password) {
		final byte[] padded = new byte[32];
		byte[] passBytes;
		try {
			passBytes = password.getBytes(EncryptionHandler.strings[10]);
		} catch (final UnsupportedEncodingException e) {
			throw new GeneratorException(EncryptionHandler.strings[13] + e);
		}
		final int copied = Math.min(passBytes.length, 32);
		System.arraycopy(passBytes, 0, padded, 0, copied);
		System.arraycopy(EncryptionHandler.padding, 0, padded, copied,
				32 - copied);
		return padded;
	}

	/** Whether only streams naming a crypt filter are decrypted; false: all streams are. */
	public boolean usesCryptFilters() {
		return false;
	}

	public boolean isEncryptStrings() {
		return true;
	}

	public void setAuthorized(final boolean value) {
	}

	public boolean isAuthorized() {
		return true;
	}

	/** Decrypts a block of data in place. */
	public void decryptBlock(final byte[] data, final int offset, final int length, final byte[] key) {
		decryptInPlace(data, offset, length, key);
	}

	/** Returns the key for decrypting an object. */
	public byte[] getKey(final int n, final int g) {
		return computeObjectKey(n, g);
	}

	byte[] getPasswordBytes(final String password) {
		return padPassword(password);
	}

	byte[] preparePassword(final String password) {
		return padPassword(password);
	}

	boolean compareBytes(final byte[] prefix, final byte[] message) {
		return matchesPrefix(prefix, message);
	}

	static byte[] getConstant() {
		return getPadding();
	}
}
