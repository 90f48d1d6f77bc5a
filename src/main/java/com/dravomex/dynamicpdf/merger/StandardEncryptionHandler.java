/*
 * Decrypts data in place by handing each range and its key to XorUtil. The key setup comes from
 * RC4128EncryptionHandler.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Security handler of the standard filter with RC4 keys of up to 128 bits
 * (versions 2 and 4).
 */
class StandardEncryptionHandler extends RC4128EncryptionHandler
{
	StandardEncryptionHandler(PdfDictionary encryptDict, String password, PdfString id) throws Exception
	{
		super(encryptDict, password, id);
	}

	@Override
	public void decryptInPlace(byte[] data, int offset, int length, byte[] key)
	{
		// Works directly on the given range of data, so the caller's array holds the result.
		new XorUtil().transformInPlace(data, offset, length, key);
	}
}
