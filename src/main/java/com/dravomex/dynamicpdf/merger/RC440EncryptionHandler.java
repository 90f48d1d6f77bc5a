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
		byte userKeySeed[] = computeUserKey(md5, getPasswordBytes(UserPassword), ownerValue.getBytes());
		key = computeEncryptionKey(md5, userKeySeed, id.getBytes(), ownerValue.getBytes(), permissionValue.intValue());
		if(!compareBytes(userValue.getBytes(), padAndEncryptPassword(key)))
		{
			throw new MergerException(RC440[4]);
		}
		else
		{
			return;
		}
	}
	
	private byte[] intToBytes(int n)
	{
		int k = 24;
		byte[] abyte0 = new byte[4];

		Resource[] arrResource = PdfDocument.GetResources();
		for (int i = 3; i >= 0; i--)
		{
			abyte0[i] = (byte)(n >> k & 0xff);
			k -= 8;
			if(arrResource == null)
			{
				break;
			}
		}
		return abyte0;
	}
	
	private byte[] computeUserKey(MessageDigest md5, byte abyte0[], byte abyte1[])
	{
		byte[] dk = new byte[5];
		md5.update(abyte0);
		byte abyte2[] = md5.digest();
		System.arraycopy(abyte2, 0, dk, 0, 5);
		abyte2 = new byte[abyte1.length];
		System.arraycopy(abyte1, 0, abyte2, 0, abyte1.length);
		xorUtil.process(abyte2, dk);
		return abyte2;
	}

	
	private byte[] computeEncryptionKey(MessageDigest md5, byte abyte0[], byte abyte1[], byte abyte2[], int p)
	{
		byte[] dk = new byte[5];

		byte[] abyte3 = new byte[84];
		System.arraycopy(abyte0, 0, abyte3, 0, 32);
		System.arraycopy(abyte2, 0, abyte3, 32, 32);
		System.arraycopy(intToBytes(p), 0, abyte3, 64, 4);
		System.arraycopy(abyte1, 0, abyte3, 68, 16);
		
		md5.update(abyte3);
		abyte0 = md5.digest();
		System.arraycopy(abyte0, 0, dk, 0, 5);
		return dk;
	}
	
	private byte[] padAndEncryptPassword(byte abyte0[])
	{
		byte abyte1[] = new byte[32];
		System.arraycopy(getPadding(), 0, abyte1, 0, getPadding().length);
		xorUtil.process(abyte1, abyte0);
		return abyte1;
	}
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
		byte[] abyte1 = new byte[10];
		System.arraycopy(key, 0, abyte1, 0, key.length);
		System.arraycopy(intToBytes(objNumber), 0, abyte1, 5, 3);
		System.arraycopy(intToBytes(genNumber), 0, abyte1, 8, 2);
		md5.update(abyte1);
		byte[] abyte0 = md5.digest();
		System.arraycopy(abyte0, 0, abyte1, 0, 10);
		return abyte1;
	}


}
