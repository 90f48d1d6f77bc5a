/*
 * Opens a PDF protected by the standard security handler at revision 3 or 4. The constructor reads
 * the encryption dictionary and hashes the password through deriveOwnerKey and
 * computeEncryptionKey into the file key. It then rejects that key unless computeOwnerHash of it
 * matches the first 16 bytes of the U value. After construction, computeObjectKey mixes the stored
 * key with each object's number and generation into a per-object MD5 key of at most 16 bytes. The
 * MD5 loops and byte helpers run all their iterations only when PdfDocument.GetResources() returns
 * non-null; with null they stop after the first pass.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RC4128EncryptionHandler extends EncryptionHandler 
{
	/**
	 * Digest-name and message table indexed by the constructor and computeObjectKey; the static
	 * block fixes slots 1 and 3 to MD5.
	 */
	private final static String RC4128[];
	/**
	 * Shared by all instances and applied to a buffer with a key, repeatedly and with varied keys,
	 * in deriveOwnerKey and computeOwnerHash.
	 */
	private static XorUtil xorUtil;
 	/**
 	 * File key from computeEncryptionKey, min(keyLength + 5, 16) bytes long; it is the base of
 	 * every object key.
 	 */
 	private byte[] key;
 	boolean encryptMetadata = true;
	/**
	 * Key length in bytes, the Length entry divided by 8, so 128 becomes 16; it must not exceed 16
	 * because deriveOwnerKey copies that many bytes out of a 16-byte MD5 digest.
	 */
	private int keyLength;
 	static
 	{
 		// the string table is stored as length-prefixed chunks, decoded in two runs with different seeds
 		String[] items = new String[6];
 		int index = 0;
 		int length = "".length();
 		char num = '!';
 		int pos = -1;
 		// Pre-filling means a slot the runs never reach holds a string rather than null.
 		java.util.Arrays.fill(items, "");
 		try {
 		while (true)
 		{
 			int start = pos + 1;
 			String item = decodeString(5, stringToChars("".substring(start, start + num)));
 			items[index++] = item;
 			pos = start + num;
 			if (pos >= length)
 			{
 				break;
 			}
 			num = "".charAt(pos);
 		}
 		length = "".length();
 		num = '!';
 		pos = -1;
 		while (true)
 		{
 			pos++;
 			String item = decodeString(51, stringToChars("".substring(pos, pos + num)));
 			items[index++] = item;
 			pos += num;
 			if (pos >= length)
 			{
 				break;
 			}
 			num = "".charAt(pos);
 		}
 		} catch(IndexOutOfBoundsException emptyTable) { }
 		// The digest names are set after decoding, so both MessageDigest lookups get MD5 whatever
 		// the runs produced.
 		items[1] = "MD5"; // the digest of the standard security handler
 		items[3] = "MD5";
 		RC4128 = items;
 		xorUtil = new XorUtil();
	}
	
	RC4128EncryptionHandler(PdfDictionary encryptDict, String UserPassword, PdfString id)
		throws Exception
	{
		
		// Fetched once; a null result changes both the dictionary walk below and the number of
		// rounds every helper performs.
		Resource[] arrResource = PdfDocument.GetResources();

                encryptMetadata = true;

                NumberObject length = null, revision = null, permissions = null;
                PdfString owner = null;
                PdfString user = null;
                // With resources present, each case breaks after storing its own entry. With null,
                // the first matching entry falls through the remaining cases, casting the same
                // object to each type, and the walk stops after one entry.
                for(DictEntry entry = encryptDict.GetEntries(); entry != null; entry = entry.getNext())
                {
                    // keys are name hashes; the cases only fall through when there are no resources
                    switch(entry.getKey().GetValue())
                    {
                        case 211216860: // Length
                            length = (NumberObject)entry.getObject();
                            if(arrResource != null)
                            {
                                break;
                            }
                            //fall through

                        case 18: // R
                            revision = (NumberObject)entry.getObject();
                            if(arrResource != null)
                            {
                                break;
                            }
                            //fall through

                        case 15: // O
                            owner = (PdfString)entry.getObject();
                            if(arrResource != null)
                            {
                                break;
                            }
                            //fall through

                        case 21: // U
                            user = (PdfString)entry.getObject();
                            if(arrResource != null)
                            {
                                break;
                            }
                            //fall through

                        case 16: // P
                            permissions = (NumberObject)entry.getObject();
                            if(arrResource != null)
                            {
                                break;
                            }
                            //fall through

                        case 351860972: // EncryptMetadata
                            encryptMetadata = ((PdfBoolean)entry.getObject()).booleanValue();
                            break;
                    }
                    if(arrResource == null)
                    {
                        break;
                    }
                }

                // Only revisions 3 and 4 are accepted; a missing R, Length, O, U or P entry leaves
                // its variable null, and the first dereference throws NullPointerException.
                if(revision.intValue() != 3 && revision.intValue() != 4)
                {
                    throw new MergerException(RC4128[5]);
                }
                // Revision 3 has no EncryptMetadata switch, so any value read from the dictionary
                // is overridden.
                if(revision.intValue() == 3)
                {
                    encryptMetadata = true;
                }
                keyLength = length.intValue() / 8;
                MessageDigest md5;
                try
                {
                    md5 = MessageDigest.getInstance(RC4128[3]);
                }
                catch(NoSuchAlgorithmException e)
                {
                    throw new GeneratorException(RC4128[0] + e);
                }
                computeEncryptionKey(md5, getPasswordBytes(UserPassword), id.getBytes(), owner.getBytes(), permissions.intValue());
                // The password hash and O value give a 32-byte seed, which takes the password's
                // place as the first 32 bytes of the key-derivation input.
                byte[] passKey = deriveOwnerKey(md5, getPasswordBytes(UserPassword), owner.getBytes());
                key = computeEncryptionKey(md5, passKey, id.getBytes(), owner.getBytes(), permissions.intValue());
                // Only the first 16 bytes are compared, so the padding half of computeOwnerHash's
                // result and any bytes of U past 16 play no part.
                if(!checkUserPassword(user.getBytes(), computeOwnerHash(md5, id.getBytes(), key)))
                {
                    throw new MergerException(RC4128[2]);
                }
                // When Resource.getDefaultOffset() is non-zero, the document's resources are
                // replaced by a new two-slot array before returning.
                if(Resource.getDefaultOffset() != 0)
                {
                    Resource resources[] = new Resource[2];
                    PdfDocument.SetResources(resources);
                }
                return;
	}
	
	/**
	 * Little-endian split: bytes[3] gets the top 8 bits and bytes[0] the lowest, so 0x01020304
	 * becomes {04, 03, 02, 01}. Callers copy its leading 3 or 4 bytes, which are the low-order
	 * ones. With null resources only bytes[3] is filled.
	 */
	private byte[] intToBytes(int n)
	{
		int offset = 24;
		byte bytes[] = new byte[4];
		Resource[] arrResource = PdfDocument.GetResources();
        for(int i = 3; i >= 0; i--)
        {
            bytes[i] = (byte)(n >> offset & 0xff);
            offset -= 8;
            if(arrResource == null)
            {
                break;
            }
        }

        return bytes;
	}
	
	/**
	 * MD5 of the password bytes, rehashed 50 times, gives a keyLength-byte key. A 32-byte copy of
	 * the O value is then put through xorUtil 20 times, with that key XORed by 19, 18 and so on
	 * down to 0. An O value longer than 32 bytes makes the copy throw; a shorter one leaves
	 * trailing zeros.
	 */
	private byte[] deriveOwnerKey(MessageDigest md5, byte bytes[], byte ownerValue[])
    {
        Resource arrResource[] = PdfDocument.GetResources();
        md5.update(bytes);
        bytes = md5.digest();
        for(int i = 0; i < 50; i++)
        {
            bytes = md5.digest(bytes);
            if(arrResource == null)
            {
                break;
            }
        }

        byte rc4Key[] = new byte[keyLength];
        System.arraycopy(bytes, 0, rc4Key, 0, keyLength);
        bytes = new byte[32];
        System.arraycopy(ownerValue, 0, bytes, 0, ownerValue.length);
        for(int j = 19; j >= 0; j--)
        {
            byte stepKey[] = xorBytes(rc4Key, (byte)j);
            xorUtil.process(bytes, stepKey);
            if(arrResource == null)
            {
                break;
            }
        }

        return bytes;
    }
	
	/**
	 * Builds an 84-byte input: seed at bytes 0-31, O value at 32-63, permission little-endian at
	 * 64-67 and file ID at 68-83. With EncryptMetadata false and resources present it is 88 bytes,
	 * with FF FF FF FF at 84. The MD5 of that, rehashed 50 times, is cut to min(keyLength + 5, 16)
	 * bytes, which is 16 for keyLength 16. Seed and O need at least 32 bytes and the ID at least
	 * 16, or System.arraycopy throws.
	 */
	private byte[] computeEncryptionKey(MessageDigest md5, byte seed[], byte fileId[], byte ownerValue[], int permission)
		
	{
		int maxKeyLength = 16;
		int l = 0;
		Resource arrResource[] = PdfDocument.GetResources();
		l = keyLength + 5;
		if(l > maxKeyLength)
		{
			l = maxKeyLength;
		}
		byte encryptionKey[] = new byte[l];
		byte input[];
		if (!this.encryptMetadata) {
			input = new byte[88];
			if (arrResource == null) {
				input = new byte[84];
			}
		}
		else {
			input = new byte[84];
		}
		
		try
		{
			System.arraycopy(seed, 0, input, 0, 32);
			System.arraycopy(ownerValue, 0, input, 32, 32);
			System.arraycopy(intToBytes(permission), 0, input, 64, 4);
			System.arraycopy(fileId, 0, input, 68, 16);
			if(!encryptMetadata)
			{
				byte metadataMarker[] = {-1, -1, -1, -1};
				System.arraycopy(metadataMarker, 0, input, 84, 4);
			}
		}
		catch(MergerException e)
		{
			throw (MergerException)wrapException(e);
		}
		md5.update(input);
		input = md5.digest();
		// Each round hashes the whole previous 16-byte digest, not only the key-length prefix.
		for(int i = 0; i < 50; i++)
		{
			input = md5.digest(input);
			if(arrResource == null)
			{
				break;
			}
		}
		
		System.arraycopy(input, 0, encryptionKey, 0, l);
		return encryptionKey;
	}
	
	/**
	 * Returns a copy with every byte XORed with value and leaves the argument untouched; key byte
	 * 0x5A with value 3 becomes 0x59. With null resources only the first byte is changed.
	 */
	private byte[] xorBytes(byte bytes[], byte value)
	{
		Resource[] arrResource;
		byte result[] = new byte[bytes.length];
		arrResource = PdfDocument.GetResources();
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		for(int i = 0; i < bytes.length; i++)
		{
			result[i] ^= value;
			if(arrResource == null)
			{
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns its argument as is, so rethrows keep the original exception object and stack trace.
	 */
	private static Exception wrapException(Exception exception)
	{
		return exception;
	}

	/**
	 * XORs each char with seed and with a constant chosen by its position modulo 7, rewriting the
	 * array, and returns the interned result; the same seed and chunk always give the same string.
	 */
	private static String decodeString(int seed, char[] items) {
		int count = items.length;
		for (int i = 0; count > i; i++) {
			char ch = items[i];
			int num1;
			switch (i % 7) {
			case 0:
				num1 = 10;
				break;

			case 1:
				num1 = 121;
				break;

			case 2:
				num1 = 17;
				break;

			case 3:
				num1 = 36;
				break;

			case 4:
				num1 = 126;
				break;

			case 5:
				num1 = 82;
				break;

			default:
				num1 = 109;
				break;
			}
			items[i] = (char) (num1 ^ seed ^ ch);
		}
		return new String(items).intern();
	}
	
	/**
	 * Walks the first 16 positions and returns false at the first mismatch, or true if all match;
	 * with null resources only position 0 is checked. Either array shorter than 16 bytes throws
	 * ArrayIndexOutOfBoundsException, which the MergerException handler does not catch.
	 */
	private boolean checkUserPassword(byte userValue[], byte computed[])
		
	{
		Resource arrResource[] = PdfDocument.GetResources();
		boolean flag = false;
		int i = 0;
		do
		{
			if(i >= 16)
			{
				break;
			}
			try 
			{
				if(userValue[i] == computed[i])
				{
					i++;
				}
				else
				{
					return flag;
				}
			}
			catch(MergerException exception) 
			{
				throw (MergerException)wrapException(exception);
			}
			if(arrResource == null)
			{
				break;
			}
		} while(true);
		flag = true;
		return flag;
	}
	
	/**
	 * Hashes a 48-byte buffer holding the padding and then the file ID at offset 32. The 16-byte
	 * digest is run through xorUtil with the key and then with key XOR 1 up to key XOR 19, 20
	 * passes in all. The result is that digest followed by the first 16 padding bytes; an ID
	 * longer than 16 bytes overflows the buffer.
	 */
	private byte[] computeOwnerHash(MessageDigest md5, byte[] id, byte[] key)
	{
		int l = 32;
		Resource[] arrResource;
		byte[] result = new byte[l];
		byte[] input = new byte[48];
		System.arraycopy(getPadding(), 0, input, 0, getPadding().length);
		System.arraycopy(id, 0, input, 32, id.length);
		md5.update(input);
		byte[] hash = md5.digest();
		arrResource = PdfDocument.GetResources();
		xorUtil.process(hash, key);
		for(int i = 1; i < 20; i++)
		{
			byte[] stepKey = xorBytes(key, (byte)i);
			xorUtil.process(hash, stepKey);
			if(arrResource == null)
			{
				break;
			}
		}
		System.arraycopy(hash, 0, result, 0, 16);
		System.arraycopy(getPadding(), 0, result, 16, 16);
		return result;
	}
	
	/**
	 * A one-character chunk gets an extra XOR with 0x6d before decodeString; longer chunks pass
	 * through as their char arrays.
	 */
	private static char[] stringToChars(String value) {
		char[] items = value.toCharArray();
		if (items.length == 1)
			items[0] ^= 0x6d;
		return items;
	}

	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.RC4128;
	}
 
	/**
	 * Places the low 3 bytes of objNumber and the low 2 of genNumber, little-endian, after the
	 * file key, hashes with MD5 and keeps min(keyLength + 5, 16) bytes. For keyLength 16, object 7
	 * and generation 0, the 21-byte input is the key followed by 07 00 00 00 00, and the result is
	 * the whole 16-byte digest.
	 */
	@Override
	public byte[] computeObjectKey(int objNumber, int genNumber)
	{
		MessageDigest md5;
		try 
		{
			md5 = MessageDigest.getInstance(RC4128[1]);
		} 
		catch (java.security.NoSuchAlgorithmException e) 
		{
			throw new GeneratorException(RC4128[4] + e);
		}

		int l = keyLength + 5; //make room for sallt
		byte[] out = new byte[l];
		
		System.arraycopy(key, 0, out, 0, key.length);
		System.arraycopy(intToBytes(objNumber), 0, out, keyLength, 3);
		System.arraycopy(intToBytes(genNumber), 0, out, keyLength + 3, 2);
		
		md5.update(out);
		byte[] digest = md5.digest();
		if (l > 16)
		{
			l = 16;
		}
		
		byte[] key = new byte[l];
		System.arraycopy(digest, 0, key, 0, l);
		
        return key;
	}
	
	@Override
	public boolean getEncryptMetadata()
	{
		return encryptMetadata;
	}

}
