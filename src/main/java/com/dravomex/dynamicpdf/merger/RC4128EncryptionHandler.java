package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RC4128EncryptionHandler extends EncryptionHandler 
{
	private final static String RC4128[];
	private static XorUtil xorUtil;
 	private byte[] key;
 	boolean encryptMetadata = true;
	private int keyLength;
 	static
 	{
 		// the string table is stored as length-prefixed chunks, decoded in two runs with different seeds
 		String[] items = new String[6];
 		int index = 0;
 		int length = "".length();
 		char num = '!';
 		int pos = -1;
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
 		items[1] = "MD5"; // the digest of the standard security handler
 		items[3] = "MD5";
 		RC4128 = items;
 		xorUtil = new XorUtil();
	}
	
	RC4128EncryptionHandler(PdfDictionary encryptDict, String UserPassword, PdfString id)
		throws Exception
	{
		
		Resource[] arrResource = PdfDocument.GetResources();

                encryptMetadata = true;

                NumberObject length = null, revision = null, permissions = null;
                PdfString owner = null;
                PdfString user = null;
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

                if(revision.intValue() != 3 && revision.intValue() != 4)
                {
                    throw new MergerException(RC4128[5]);
                }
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
                byte[] passKey = deriveOwnerKey(md5, getPasswordBytes(UserPassword), owner.getBytes());
                key = computeEncryptionKey(md5, passKey, id.getBytes(), owner.getBytes(), permissions.intValue());
                if(!checkUserPassword(user.getBytes(), computeOwnerHash(md5, id.getBytes(), key)))
                {
                    throw new MergerException(RC4128[2]);
                }
                if(Resource.getDefaultOffset() != 0)
                {
                    Resource resources[] = new Resource[2];
                    PdfDocument.SetResources(resources);
                }
                return;
	}
	
	private byte[] intToBytes(int n)
	{
		int offset = 24;
		byte abyte0[] = new byte[4];
		Resource[] arrResource = PdfDocument.GetResources();
        for(int i = 3; i >= 0; i--)
        {
            abyte0[i] = (byte)(n >> offset & 0xff);
            offset -= 8;
            if(arrResource == null)
            {
                break;
            }
        }

        return abyte0;
	}
	
	private byte[] deriveOwnerKey(MessageDigest md5, byte abyte0[], byte abyte1[])
    {
        Resource arrResource[] = PdfDocument.GetResources();
        md5.update(abyte0);
        abyte0 = md5.digest();
        for(int i = 0; i < 50; i++)
        {
            abyte0 = md5.digest(abyte0);
            if(arrResource == null)
            {
                break;
            }
        }

        byte abyte2[] = new byte[keyLength];
        System.arraycopy(abyte0, 0, abyte2, 0, keyLength);
        abyte0 = new byte[32];
        System.arraycopy(abyte1, 0, abyte0, 0, abyte1.length);
        for(int j = 19; j >= 0; j--)
        {
            byte abyte3[] = xorBytes(abyte2, (byte)j);
            xorUtil.process(abyte0, abyte3);
            if(arrResource == null)
            {
                break;
            }
        }

        return abyte0;
    }
	
	private byte[] computeEncryptionKey(MessageDigest md5, byte abyte0[], byte abyte1[], byte abyte2[], int permission)
		
	{
		int maxKeyLength = 16;
		int l = 0;
		Resource arrResource[] = PdfDocument.GetResources();
		l = keyLength + 5;
		if(l > maxKeyLength)
		{
			l = maxKeyLength;
		}
		byte abyte3[] = new byte[l];
		byte abyte4[];
		if (!this.encryptMetadata) {
			abyte4 = new byte[88];
			if (arrResource == null) {
				abyte4 = new byte[84];
			}
		}
		else {
			abyte4 = new byte[84];
		}
		
		try
		{
			System.arraycopy(abyte0, 0, abyte4, 0, 32);
			System.arraycopy(abyte2, 0, abyte4, 32, 32);
			System.arraycopy(intToBytes(permission), 0, abyte4, 64, 4);
			System.arraycopy(abyte1, 0, abyte4, 68, 16);
			if(!encryptMetadata)
			{
				byte abyte5[] = {-1, -1, -1, -1};
				System.arraycopy(abyte5, 0, abyte4, 84, 4);
			}
		}
		catch(MergerException e)
		{
			throw (MergerException)wrapException(e);
		}
		md5.update(abyte4);
		abyte4 = md5.digest();
		for(int i = 0; i < 50; i++)
		{
			abyte4 = md5.digest(abyte4);
			if(arrResource == null)
			{
				break;
			}
		}
		
		System.arraycopy(abyte4, 0, abyte3, 0, l);
		return abyte3;
	}
	
	private byte[] xorBytes(byte abyte0[], byte byte0)
	{
		Resource[] arrResource;
		byte abyte1[] = new byte[abyte0.length];
		arrResource = PdfDocument.GetResources();
		System.arraycopy(abyte0, 0, abyte1, 0, abyte0.length);
		for(int i = 0; i < abyte0.length; i++)
		{
			abyte1[i] ^= byte0;
			if(arrResource == null)
			{
				break;
			}
		}
		
		return abyte1;
	}
	
	private static Exception wrapException(Exception exception)
	{
		return exception;
	}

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
	
	private boolean checkUserPassword(byte abyte0[], byte abyte1[])
		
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
				if(abyte0[i] == abyte1[i])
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
	
	private byte[] computeOwnerHash(MessageDigest md5, byte[] id, byte[] key)
	{
		int l = 32;
		Resource[] arrResource;
		byte[] abyte0 = new byte[l];
		byte[] abyte1 = new byte[48];
		System.arraycopy(getPadding(), 0, abyte1, 0, getPadding().length);
		System.arraycopy(id, 0, abyte1, 32, id.length);
		md5.update(abyte1);
		byte[] abyte2 = md5.digest();
		arrResource = PdfDocument.GetResources();
		xorUtil.process(abyte2, key);
		for(int i = 1; i < 20; i++)
		{
			byte[] abyte3 = xorBytes(key, (byte)i);
			xorUtil.process(abyte2, abyte3);
			if(arrResource == null)
			{
				break;
			}
		}
		System.arraycopy(abyte2, 0, abyte0, 0, 16);
		System.arraycopy(getPadding(), 0, abyte0, 16, 16);
		return abyte0;
	}
	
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
