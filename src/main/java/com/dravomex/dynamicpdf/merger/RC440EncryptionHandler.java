/*
 * Opens a PDF protected by the standard security handler at revision 2, with a 5-byte file key.
 * The constructor reads R, O, U and P and derives a seed from the password and O value with
 * computeUserKey. computeEncryptionKey then hashes that seed with the file ID into the key, which
 * is rejected unless U equals the padding processed with it. After construction, computeObjectKey
 * derives a 10-byte MD5 key for each object from the stored key.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RC440EncryptionHandler extends EncryptionHandler 
{
	private final static String RC440[];
	private static XorUtil xorUtil;
	private String UserPassword;
	/**
	 * Five-byte file key from computeEncryptionKey; computeObjectKey copies it into the first five
	 * bytes of each object-key input.
	 */
	byte[] key;
	static
	{
		// the string table is stored as length-prefixed chunks, decoded in two runs with different seeds
		int pos2 = -1;
		String[] items = new String[6];
		int index = 0;
		int length = "".length();
		char num = '0';
		int pos = -1;
		java.util.Arrays.fill(items, "");
		try {
		while (true)
		{
			int start = pos + 1;
			String item = decodeString(42, stringToChars("".substring(start, start + num)));
			items[index++] = item;
			pos = start + num;
			if (pos >= length)
			{
				break;
			}
			num = "".charAt(pos);
		}
		
		int length2 = "".length();
		char num2 = '6';
		while (true)
		{
			pos2++;
			String item = decodeString(90, stringToChars("".substring(pos2, pos2 + num2)));
			items[index++] = item;
			pos2 += num2;
			if (pos2 >= length2)
			{
				break;
			}
			num2 = "".charAt(pos2);
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		// Digest names are fixed after decoding, so both MessageDigest lookups get MD5.
		items[1] = "MD5"; // the digest of the standard security handler
		items[5] = "MD5";
		RC440 = items;
		xorUtil = new XorUtil();
	}
	
	RC440EncryptionHandler(PdfDictionary encryptDict, String UserPassword, PdfString id)
		throws java.security.NoSuchAlgorithmException
	{
		PdfString userValue = null;
		PdfString ownerValue = null;
		NumberObject permissionValue = null;
		this.UserPassword = UserPassword;
		Resource arrResource[] = PdfDocument.GetResources();
		NumberObject lengthValue = null;
		NumberObject revisionValue = null;
		// With resources present, each case stores only its own entry. With null, the first
		// matching entry falls through to P and the walk stops after that entry. Other keys,
		// EncryptMetadata included, hit default.
		for(DictEntry entry = encryptDict.GetEntries(); entry != null; entry = entry.getNext())
		{
			// keys are name hashes; the cases only fall through when there are no resources
			switch(entry.getKey().GetValue())
			{
			case 211216860: // Length
				lengthValue = (NumberObject)entry.getObject();
				if(arrResource != null)
				{
					break;
				}
				//fall through

			case 18: // R
				revisionValue = (NumberObject)entry.getObject();
				if(arrResource != null)
				{
					break;
				}
				//fall through
				
			case 15: // O
				ownerValue = (PdfString)entry.getObject();
				if(arrResource != null)
				{
					break;
				}
				//fall through

			case 21: // U
				userValue = (PdfString)entry.getObject();
				if(arrResource != null)
				{
					break;
				}
				//fall through

			case 16: // P
				permissionValue = (NumberObject)entry.getObject();
				break;

			default:
				break;
			}
			if(arrResource == null)
			{
				break;
			}
		}

		
		
		// Only revision 2 passes; a missing R, O, U or P entry leaves a null variable whose
		// dereference throws NullPointerException.
		if(revisionValue.intValue() != 2) {
			throw new MergerException(RC440[0]);
		}
		MessageDigest md5;
		
		try 
		{
			md5 = MessageDigest.getInstance(RC440[1]);
		} 
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new GeneratorException(RC440[2] + e);
		}
		
		computeEncryptionKey(md5, getPasswordBytes(UserPassword), id.getBytes(), ownerValue.getBytes(), permissionValue.intValue());
		// The seed takes the password's place in the second key derivation.
		byte userKeySeed[] = computeUserKey(md5, getPasswordBytes(UserPassword), ownerValue.getBytes());
		key = computeEncryptionKey(md5, userKeySeed, id.getBytes(), ownerValue.getBytes(), permissionValue.intValue());
		// A mismatch between U and the padding processed with the derived key rejects the
		// password.
		if(!compareBytes(userValue.getBytes(), padAndEncryptPassword(key)))
		{
			throw new MergerException(RC440[4]);
		}
		else
		{
			return;
		}
	}
	
	/**
	 * Little-endian, so 0x01020304 gives {04, 03, 02, 01}; with null resources only bytes[3], the
	 * top byte, is set.
	 */
	private byte[] intToBytes(int n)
	{
		int k = 24;
		byte[] bytes = new byte[4];

		Resource[] arrResource = PdfDocument.GetResources();
		for (int i = 3; i >= 0; i--)
		{
			bytes[i] = (byte)(n >> k & 0xff);
			k -= 8;
			if(arrResource == null)
			{
				break;
			}
		}
		return bytes;
	}
	
	/**
	 * The first 5 bytes of the password's MD5 key one xorUtil pass over a copy of the O value,
	 * which keeps its length; the result is the seed for computeEncryptionKey.
	 */
	private byte[] computeUserKey(MessageDigest md5, byte password[], byte ownerValue[])
	{
		byte[] dk = new byte[5];
		md5.update(password);
		byte bytes[] = md5.digest();
		System.arraycopy(bytes, 0, dk, 0, 5);
		bytes = new byte[ownerValue.length];
		System.arraycopy(ownerValue, 0, bytes, 0, ownerValue.length);
		xorUtil.process(bytes, dk);
		return bytes;
	}

	
	/**
	 * Uses the 84-byte layout of seed at 0-31, O at 32-63, p little-endian at 64-67 and file ID at
	 * 68-83. One MD5 with no rehashing, keeping the first 5 bytes. Seed and O need 32 bytes and
	 * the ID 16, or the copy throws.
	 */
	private byte[] computeEncryptionKey(MessageDigest md5, byte seed[], byte fileId[], byte ownerValue[], int p)
	{
		byte[] dk = new byte[5];

		byte[] input = new byte[84];
		System.arraycopy(seed, 0, input, 0, 32);
		System.arraycopy(ownerValue, 0, input, 32, 32);
		System.arraycopy(intToBytes(p), 0, input, 64, 4);
		System.arraycopy(fileId, 0, input, 68, 16);
		
		md5.update(input);
		seed = md5.digest();
		System.arraycopy(seed, 0, dk, 0, 5);
		return dk;
	}
	
	/**
	 * Processes a 32-byte copy of the padding with the key; the constructor compares the result
	 * with U.
	 */
	private byte[] padAndEncryptPassword(byte encryptionKey[])
	{
		byte padded[] = new byte[32];
		System.arraycopy(getPadding(), 0, padded, 0, getPadding().length);
		xorUtil.process(padded, encryptionKey);
		return padded;
	}
	/**
	 * XORs each char with seed and a constant chosen by position modulo 7, in place, and returns
	 * the interned string.
	 */
	private static String decodeString(int seed, char[] items) 
	{
		int count = items.length;
		for (int i = 0; count > i; i++)
		{
			char ch = items[i];
			int num1;
			switch (i % 7) 
			{
			case 0:
				num1 = 76;
				break;

			case 1:
				num1 = 78;
				break;

			case 2:
				num1 = 34;
				break;

			case 3:
				num1 = 123;
				break;

			case 4:
				num1 = 89;
				break;

			case 5:
				num1 = 52;
				break;

			default:
				num1 = 38;
				break;
			}
			items[i] = (char) (num1 ^ seed ^ ch);
		}
		return new String(items).intern();
	}
	
	private static NoSuchAlgorithmException wrapException(NoSuchAlgorithmException exception)
	{
		return exception;
	}
	
	/**
	 * A one-character chunk gets an extra XOR with 0x26 before decoding.
	 */
	private static char[] stringToChars(String value)
	{
		char[] items = value.toCharArray();
		if (items.length == 1)
			items[0] ^= 0x26;
		return items;
	}
	
	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.RC440;
	}
 
	/**
	 * Builds a 10-byte input of the 5-byte key, the low 3 bytes of objNumber and the low 2 of
	 * genNumber, little-endian. Object 300 (0x012C) with generation 1 puts 2C 01 00 at 5-7 and 01
	 * 00 at 8-9. The first 10 bytes of its MD5 overwrite the same array, which is returned.
	 */
	@Override
	public byte[] computeObjectKey(int objNumber, int genNumber)
	{
		MessageDigest md5;
		try 
		{
			md5 = MessageDigest.getInstance(RC440[5]);
		} 
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new GeneratorException(RC440[3] + e);
		}
		byte[] objectKey = new byte[10];
		System.arraycopy(key, 0, objectKey, 0, key.length);
		System.arraycopy(intToBytes(objNumber), 0, objectKey, 5, 3);
		System.arraycopy(intToBytes(genNumber), 0, objectKey, 8, 2);
		md5.update(objectKey);
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, objectKey, 0, 10);
		return objectKey;
	}


}
