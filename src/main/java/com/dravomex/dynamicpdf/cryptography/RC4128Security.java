/*
 * Builds a PDF standard security handler for 128-bit RC4 from the user and owner passwords, the
 * permission switches and the document's trailer ID. getEncrypter drives the work with one MD5
 * digest: it computes the permission word, then the user entry, then the encryption key (which
 * hashes the user entry), then the owner entry (which uses the key), and hands all four to an
 * Encrypter. draw later writes the encryption dictionary and lets that Encrypter add its own
 * entries. The crypt filter setting picks between a revision 4 dictionary with a named filter and
 * a revision 3 one without.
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
 * The RC4128Security class provides security through 128-bit RC4
 * encryption to a PDF document.
 */
public class RC4128Security extends Security 
{
	/**
	 * Decoded messages; entry 0 is the prefix of the error raised when MD5 is unavailable.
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
			String decoded = decodeString(44, prepareChars(""));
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

	/**
	 * A single cipher object shared by all instances of this class.
	 */
	static private RC4Cipher rc4 = new RC4Cipher();

	/**
	 * Name tokens written as is by draw into the crypt filter part of the dictionary.
	 */
	static private byte[] cfmValue		   = new byte[] {86, 50};
	static private byte[] cryptFilterName  = new byte[] {67, 70};
	static private byte[] stdCfName		   = new byte[] {83, 116, 100, 67, 70}; // StdCF
	static private byte[] stringFilter	   = new byte[] {65, 117, 116, 104, 69, 118, 101, 110, 116}; // AuthEvent
	static private byte[] streamFilter	   = new byte[] {68, 111, 99, 79, 112, 101, 110}; // DocOpen
	static private byte[] ownerEntryName   = new byte[] {67, 70, 77}; // CFM
	static private byte[] userEntryName	   = new byte[] {83, 116, 109, 70}; // StmF
	static private byte[] keyEntryName	   = new byte[] {83, 116, 114, 70}; // StrF
	static private byte[] encryptMetadataName = new byte[] {69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97}; // EncryptMetadata

	public RC4128Security()
	{
		
	}

	/**
	 * Creates a RC4128Security object.
	 * @param userPassword The user password.
	 */
	public RC4128Security(String userPassword)
	{
		super(userPassword);
	}

	/**
	 * Creates a RC4128Security object.
	 * @param ownerPassword The owner password.
	 * @param userPassword The user password.
	 */
	public RC4128Security(String ownerPassword, String userPassword)
	{
		super(ownerPassword, userPassword);
	}

	/**
	 * Packs the lowest byte into result[0] and the highest into result[3]; for example -4
	 * (0xFFFFFFFC) gives {0xFC, 0xFF, 0xFF, 0xFF}, the order the key hash expects.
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
	 * Hashes the padded owner password with MD5, rehashes the 16-byte digest up to 50 more times,
	 * and runs RC4 over the padded user password with the first 16 bytes, then 19 more times with
	 * that key XORed by 1 through 19. The returned array is the one handed to every crypt call.
	 */
	private byte[] computeUserEntry(MessageDigest digest)
	{
		int stopFlag = EncryptDocumentComponents.getStopFlag();
		byte[] result = new byte[16];

		digest.update(binPassword(getOwnerPassword()));
		byte[] hash = digest.digest();

		// Each extra round hashes the previous digest; the loop stops after one round when the
		// stop flag is nonzero.
		for(int i = 0; i < 50; i++)
		{
			hash = digest.digest(hash);
			if(stopFlag != 0)
			{
				break;
			}
		}

		System.arraycopy(hash, 0, result, 0, 16);

		byte[] u = binPassword(getUserPassword());
		rc4.crypt(u, result);

		for(int i = 1; i < 20; i++)
		{
			// xorWithByte returns a fresh copy, so result stays the base key for every round.
			byte[] keyAdjusted = xorWithByte(result, (byte)i);
			rc4.crypt(u, keyAdjusted);

			if(stopFlag != 0)
			{
				break;
			}
		}

		return u;
	}

	/**
	 * Pads with the filler, places the trailer ID after it, hashes the whole 48 bytes, and
	 * RC4-processes that digest with the key and 19 XOR-adjusted copies of it. The 32-byte result
	 * is the first 16 digest bytes followed by 16 filler bytes.
	 */
	private byte[] computeOwnerEntry(MessageDigest digest, byte[] trailerID,
									 byte[] encKey)
	{
		byte[] result = new byte[32];
		byte[] paddedOwnerPassword = new byte[48];
		int runFlag = EncryptDocumentComponents.getRunFlag();

		System.arraycopy(getFiller(), 0, paddedOwnerPassword, 0, getFiller().length);
		// The trailer ID lands at offset 32, so it may be at most 16 bytes or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(trailerID, 0, paddedOwnerPassword, 32, trailerID.length);

		digest.update(paddedOwnerPassword);
		byte[] hash = digest.digest();

		rc4.crypt(hash, encKey);

		for(int i = 1; i < 20; i++)
		{
			byte[] keyAdjusted = xorWithByte(encKey, (byte)i);
			rc4.crypt(hash, keyAdjusted);

			if(runFlag == 0)
			{
				break;
			}
		}

		System.arraycopy(hash, 0, result, 0, 16);
		System.arraycopy(getFiller(), 0, result, 16, 16);

		return result;
	}

	/**
	 * Hashes password, user entry, permissions and trailer ID with MD5, rehashes up to 50 times,
	 * and keeps 16 bytes, which is 128 bits. The crypt filter branch can also append four 0xFF
	 * bytes when metadata stays unencrypted.
	 */
	private byte[] computeEncryptionKey(MessageDigest digest,
									byte[] trailerID, byte[] userEntry,
									int permission)
	{
		int runFlag = EncryptDocumentComponents.getRunFlag();
		byte[] result;

		if(getUseCryptFilter())
		{
			result = new byte[16];

			byte[] hashInput;

			if(!getEncryptMetadata())
			{
				// Without metadata encryption the input is 88 bytes so the four 0xFF marker bytes
				// can follow the trailer ID at offsets 84 to 87.
				hashInput = new byte[88];
				if(runFlag == 0)
				{
					hashInput = new byte[84];
				}
			}
			else
			{
				hashInput = new byte[84];
			}

			try
			{
				// Layout: padded user password at 0 to 31, user entry at 32 to 63, little-endian
				// permissions at 64 to 67, first 16 trailer ID bytes at 68 to 83; each source must
				// be at least as long as its slot.
				System.arraycopy(binPassword(getUserPassword()), 0, hashInput, 0, 32);
				System.arraycopy(userEntry, 0, hashInput, 32, 32);
				System.arraycopy(intToBytes(permission), 0, hashInput, 64, 4);
				System.arraycopy(trailerID, 0, hashInput, 68, 16);

				if (!getEncryptMetadata())
				{
					hashInput[84] = (byte)255;
					hashInput[85] = (byte)255;
					hashInput[86] = (byte)255;
					hashInput[87] = (byte)255;
				}
			}
			catch (GeneratorException ex)
			{
				throw wrapException(ex);
			}

			// MessageDigest.digest() resets the digest, so the same object can be reused by the
			// owner entry step after this.
			digest.update(hashInput);

			byte[] hashOutput = digest.digest();
			for(int i = 0; i < 50; i++)
			{
				hashOutput = digest.digest(hashOutput);
				if(runFlag == 0)
				{
					break;
				}
			}

			System.arraycopy(hashOutput, 0, result, 0, 16);
		}
		else
		{
			result = new byte[16];

			byte[] hashInput = new byte[84];

			System.arraycopy(binPassword(getUserPassword()), 0, hashInput, 0, 32);
			System.arraycopy(userEntry, 0, hashInput, 32, 32);
			System.arraycopy(intToBytes(permission), 0, hashInput, 64, 4);
			System.arraycopy(trailerID, 0, hashInput, 68, 16);

			digest.update(hashInput);

			byte[] hashOutput = digest.digest();
			for(int i = 0; i < 50; i++)
			{
				hashOutput = digest.digest(hashOutput);
				if(runFlag == 0)
				{
					break;
				}
			}

			System.arraycopy(hashOutput, 0, result, 0, 16);
		}

		return result;
	}

	/**
	 * Returns a copy with every byte XORed by one value, leaving the input unchanged; for example
	 * {0x10, 0x20} with 3 gives {0x13, 0x23}.
	 */
	private byte[] xorWithByte(byte[] in, byte xor)
	{
		int i = 0;
		byte[] output = new byte[in.length];
		System.arraycopy(in, 0, output, 0, in.length);
		int stopFlag = EncryptDocumentComponents.getStopFlag();

		while(i < in.length)
		{
			output[i] = (byte)(output[i] ^ xor);
			i++;
			if(stopFlag != 0)
			{
				break;
			}
		}

		return output;
	}

	/**
	 * A one-character input is XORed with a space before decoding; longer input passes through
	 * unchanged.
	 */
	static private char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= ' ';
		return chars;
	}

	static private GeneratorException wrapException(GeneratorException e)
	{
		return e;
	}

	/**
	 * XORs each character with the key and with one of seven values picked by position modulo 7,
	 * then interns the result.
	 */
	static private String decodeString(int key, char[] output)
	{
		for(int i = 0, max = output.length; max > i; ++i)
		{
			int xor1;

			switch(i % 7)
			{
				case 0: xor1 = 5; break;
				case 1: xor1 = 39; break;
				case 2: xor1 = 71; break;
				case 3: xor1 = 105; break;
				case 4: xor1 = 89; break;
				case 5: xor1 = 124; break;
				default: xor1 = 32; break;
			}

			output[i] = (char)(xor1 ^ key ^ output[i]);
		}

		return new String(output).intern();
	}

	/**
	 * Starts from -4, every bit set but the two lowest, and clears one bit for each permission
	 * that is withheld. Withholding print drops the value to -8 (clears 4); withholding copy as
	 * well gives -8 & ~16 = -24.
	 */
	private int getPermissionFlags()
	{
		int p = -4;

		if(!getAllowPrint())
		{
			p = -8;
		}

		if(!getAllowEdit())
		{
			p &= ~8;
		}

		if(!getAllowCopy())
		{
			p &= ~16;
		}

		if(!getAllowUpdateAnnotsAndFields())
		{
			p &= ~32;
		}

		if(!getAllowFormFilling())
		{
			p &= ~256;
		}

		if(!getAllowAccessibility())
		{
			p &= ~512;
		}

		if(!getAllowDocumentAssembly())
		{
			p &= ~1024;
		}

		if(!getAllowHighResolutionPrinting())
		{
			p &= ~2048;
		}

		return p;
	}

	/**
	 * With a crypt filter it writes Filter Standard, a filter dictionary holding one named filter
	 * of 16 bytes, R 4, V 4, Length 128, and both filter-selector entries naming that filter.
	 * Otherwise it writes R 3, V 2, Length 128. In each form the encrypter adds its entries just
	 * before the closing bracket.
	 */
	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter)
	{
		int stopFlag = EncryptDocumentComponents.getStopFlag();

		try
		{
			if(getUseCryptFilter())
			{
				writer.writeDictionaryOpen();

				writer.writeName(text_Filter);
				writer.writeName(text_Standard);

				writer.writeName(cryptFilterName);
				writer.writeDictionaryOpen();
				writer.writeName(stdCfName);
				writer.writeDictionaryOpen();

				writer.writeName(text_Length);
				writer.writeNumber(16); // = 128 / 8

				writer.writeName(stringFilter);
				writer.writeName(streamFilter);
				writer.writeName(ownerEntryName);
				writer.writeName(cfmValue);

				writer.writeDictionaryClose();

				writer.writeDictionaryClose();

				writer.writeName((byte)'R');
				writer.writeNumber(4);

				writer.writeName((byte)'V');
				writer.writeNumber(4);

				// The top-level Length counts bits, unlike the byte count written inside the
				// filter dictionary above.
				writer.writeName(text_Length);
				writer.writeNumber(128);

				writer.writeName(userEntryName);
				writer.writeName(stdCfName);

				writer.writeName(keyEntryName);
				writer.writeName(stdCfName);

				// The flag is written only when false, because omitting it leaves metadata
				// encrypted.
				if(!getEncryptMetadata())
				{
					writer.writeName(encryptMetadataName);
					writer.writeBoolean(false);
				}

				encrypter.draw(writer);

				writer.writeDictionaryClose();

				if(stopFlag == 0)
				{
					return;
				}
			}

			writer.writeDictionaryOpen();

			writer.writeName(text_Filter);
			writer.writeName(text_Standard);

			writer.writeName((byte)'R');
			writer.writeNumber(3);

			writer.writeName((byte)'V');
			writer.writeNumber(2);

			writer.writeName(text_Length);
			writer.writeNumber(128);

			encrypter.draw(writer);

			writer.writeDictionaryClose();
		}
		catch (GeneratorException ex)
		{
			throw wrapException(ex);
		}
	}

	/**
	 * Supports extraction of text and graphics (in support of
	 * accessibility to users with disabilities or for other purposes).
	 */
	public boolean getAllowAccessibility()
	{
		return super.isAccessibilityAllowed();
	}

	/**
	 * Supports assembly of the document (insert, rotate, or delete
	 * pages and create bookmarks or thumbnail images).
	 */
	public boolean getAllowDocumentAssembly()
	{
		return super.isDocumentAssemblyAllowed();
	}

	/**
	 * Specifies if users can fill in form fields.
	 */
	public boolean getAllowFormFilling()
	{
		return super.isFormFillingAllowed();
	}

	/**
	 * Supports high resolution printing.
	 */
	public boolean getAllowHighResolutionPrinting()
	{
		return super.isHighResolutionPrintingAllowed();
	}

	/**
	 * Encrypts the document metadata.
	 */
	public boolean getEncryptMetadata()
	{
		return super.isMetadataEncrypted();
	}

	/**
	 * Provides access to an Encrypter object for the security
	 * implementation.
	 * @param trailerID The document identifier.
	 * @return An Encrypter object.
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
		// permissionFlags is used both in the key hash and by the Encrypter, so both see the same
		// value.
		byte[] encKey = computeEncryptionKey(digest, trailerID,
			userEntry, permissionFlags);

		byte[] ownerEntry = computeOwnerEntry(digest, trailerID, encKey);

		return new Encrypter(userEntry, ownerEntry, encKey, permissionFlags);
	}

	/**
	 * Specifies whether a crypt filter should be used for document
	 * encryption.
	 */
	public boolean getUseCryptFilter()
	{
		return super.isCryptFilterUsed();
	}

	/**
	 * Provides access to the PDF version of the Security object.
	 */
	@Override
	public PdfVersion getPdfVersion()
	{
		// A crypt filter needs the base class's version; without one, PDF 1.4 is enough.
		try
		{
			if(getUseCryptFilter())
			{
				return super.getPdfVersion();
			}
		}
		catch(GeneratorException ex)
		{
			throw wrapException(ex);
		}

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

	/**
	 * Supports extraction of text and graphics (in support of
	 * accessibility to users with disabilities or for other purposes).
	 */
	public void setAllowAccessibility(boolean value)
	{
		super.setAccessibilityAllowed(value);
	}

	/**
	 * Supports assembly of the document (insert, rotate, or delete
	 * pages and create bookmarks or thumbnail images).
	 */
	public void setAllowDocumentAssembly(boolean value)
	{
		super.setDocumentAssemblyAllowed(value);
	}

	/**
	 * Specifies if users can fill in form fields.
	 */
	public void setAllowFormFilling(boolean value)
	{
		super.setFormFillingAllowed(value);
	}

	/**
	 * Supports high resolution printing.
	 */
	public void setAllowHighResolutionPrinting(boolean value)
	{
		super.setHighResolutionPrintingAllowed(value);
	}

	/**
	 * Encrypts the document metadata.
	 */
	public void setEncryptMetadata(boolean value)
	{
		super.setMetadataEncrypted(value);
	}

	/**
	 * Specifies whether a crypt filter should be used for document
	 * encryption.
	 */
	public void setUseCryptFilter(boolean value)
	{
		super.setCryptFilterUsed(value);
	}
}
