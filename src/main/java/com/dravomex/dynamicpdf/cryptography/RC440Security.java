/*
 * Builds a PDF standard security handler with 40-bit RC4: revision 2, version 1, and a 5-byte key.
 * getEncrypter shares one MD5 digest across three steps. It computes the permission word and the
 * user entry from the passwords, then the key from the user entry, permissions and trailer ID, and
 * finally the owner entry by encrypting the filler with that key. draw writes the dictionary and
 * lets the Encrypter add its entries.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.RC4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The RC440Security class provides security through 40-bit RC4
 * encryption to a PDF document.
 */
public class RC440Security extends Security
{
	/**
	 * Decoded messages; entry 0 prefixes the error raised when MD5 is unavailable.
	 */
	static private final String[] stringTable;

	static
	{
		// Unpacks the encoded string table; each entry after the first is preceded by its length.
		String[] table = new String[2]; java.util.Arrays.fill(table, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '!';
		while(true)
		{
			int start = end + 1;
			String decoded = decodeString(73, prepareChars(""));
			int next = index + 1;
			table[index] = decoded;
			end = count + start;
			if(end >= length)
			{
				break;
			}
			count = "".charAt(end);
			index = next;
		}
		stringTable = table;
	}

	static private RC4Cipher rc4 = new RC4Cipher();

	public RC440Security()
	{
		
	}

	/**
	 * Creates a RC440Security object.
	 * @param userPassword The user password.
	 */
	public RC440Security(String userPassword)
	{
		super(userPassword);
	}

	/**
	 * Creates a RC440Security object.
	 * @param ownerPassword The owner password.
	 * @param userPassword The user password.
	 */
	public RC440Security(String ownerPassword, String userPassword)
	{
		super(ownerPassword, userPassword);
	}

	/**
	 * Writes the lowest byte first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
	 */
	private byte[] intToBytes(int value)
	{
		byte[] result = new byte[4];
		int stopFlag = EncryptDocumentComponents.getStopFlag();

		int i = 3;
		for(int k = 24; i >= 0; k -= 8)
		{
			result[i] = (byte)(value >> k & 255);
			i--;
			if(stopFlag != 0)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Unlike the 128-bit form, it takes one MD5 hash with no rehashing and keeps only 5 bytes
	 * before the single RC4 pass over the padded user password.
	 */
	private byte[] computeUserEntry(MessageDigest digest)
	{
		byte[] result = new byte[5];

		digest.update(binPassword(super.getOwnerPassword()));
		byte[] hash = digest.digest();

		System.arraycopy(hash, 0, result, 0, 5);

		byte[] u = binPassword(super.getUserPassword());
		rc4.crypt(u, result);

		return u;
	}

	/**
	 * A single MD5 over the 84-byte layout (password, user entry, permissions, trailer ID); the
	 * first 5 bytes form the 40-bit key.
	 */
	private byte[] computeEncryptionKey(MessageDigest digest,
									byte[] trailerID, byte[] userEntry,
									int permission)
	{
		byte[] result = new byte[5];
		byte[] hashInput = new byte[84];

		System.arraycopy(binPassword(getUserPassword()), 0, hashInput, 0, 32);
		System.arraycopy(userEntry, 0, hashInput, 32, 32);
		System.arraycopy(intToBytes(permission), 0, hashInput, 64, 4);
		System.arraycopy(trailerID, 0, hashInput, 68, 16);

		digest.update(hashInput);

		byte[] hashOutput = digest.digest();
		System.arraycopy(hashOutput, 0, result, 0, 5);

		return result;
	}

	/**
	 * Copies the filler into a 32-byte buffer and runs RC4 with the key once; the filler must be
	 * at most 32 bytes.
	 */
	private byte[] computeOwnerEntry(byte[] encKey)
	{
		byte[] result = new byte[32];

		System.arraycopy(getFiller(), 0, result, 0, getFiller().length);

		rc4.crypt(result, encKey);

		return result;
	}

	/**
	 * Only a one-character input is altered, by XOR with 'r'.
	 */
	static private char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 'r';
		return chars;
	}

	/**
	 * Same scheme as the 128-bit class but with its own seven position values; the result is
	 * interned.
	 */
	static private String decodeString(int key, char[] output)
	{
		for(int i = 0, max = output.length; max > i; ++i)
		{
			int xor1;

			switch(i % 7)
			{
				case 0: xor1 = 98; break;
				case 1: xor1 = 118; break;
				case 2: xor1 = 17; break;
				case 3: xor1 = 91; break;
				case 4: xor1 = 26; break;
				case 5: xor1 = 1; break;
				default: xor1 = 114; break;
			}

			output[i] = (char)(xor1 ^ key ^ output[i]);
		}

		return new String(output).intern();
	}

	/**
	 * Revision 2 knows only the print, edit, copy and annotation bits, so the other permission
	 * switches have no effect here.
	 */
	private int getPermissionFlags()
	{
		int p = -4;

		if (!getAllowPrint())
		{
			p = -8;
		}

		if (!getAllowEdit())
		{
			p &= ~8;
		}

		if (!getAllowCopy())
		{
			p &= ~16;
		}

		if (!getAllowUpdateAnnotsAndFields())
		{
			p &= ~32;
		}

		return p;
	}

	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter)
	{
		writer.writeDictionaryOpen();

		writer.writeName(text_Filter);
		writer.writeName(text_Standard);

		writer.writeName((byte)'R');
		writer.writeNumber(2);

		writer.writeName((byte)'V');
		// writeNumber1 supplies the V value for this handler.
		writer.writeNumber1();

		writer.writeName(text_Length);
		// Length in bits, matching the 5-byte key.
		writer.writeNumber(40);

		encrypter.draw(writer);

		writer.writeDictionaryClose();
	}

	/**
	 * Provides access to an Encrypter object for the security
	 * implementation.
	 */
	@Override
	public Encrypter getEncrypter(byte[] trailerID)
	{
		MessageDigest digest;

		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(stringTable[0] + ex);
		}

		int permissionFlags = getPermissionFlags();

		byte[] userEntry = computeUserEntry(digest);
		byte[] encKey = computeEncryptionKey(digest, trailerID,
			userEntry, permissionFlags);

		// The owner entry needs the finished key, so it comes last.
		byte[] ownerEntry = computeOwnerEntry(encKey);

		return new Encrypter(userEntry, ownerEntry, encKey, permissionFlags);
	}

	/**
	 * Provides access to the PDF version of the Security object.
	 */
	@Override
	public PdfVersion getPdfVersion()
	{
		return PdfVersion.v1_4;
	}

	/**
	 * Provides access to the encryption method for the security
	 * implementation.
	 */
	@Override
	public EncryptionMethod getEncryptionMethod()
	{
		return EncryptionMethod.RC4;
	}
}
