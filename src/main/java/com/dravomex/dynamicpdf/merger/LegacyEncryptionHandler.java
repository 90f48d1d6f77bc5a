/*
 * Keeps the setup of RC440EncryptionHandler, built from the encryption dictionary, password and
 * file identifier, and replaces only the in-place decryption.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Security handler of encryption dictionaries with version 1: RC4 with a
 * 40 bit key.
 */
class LegacyEncryptionHandler extends RC440EncryptionHandler
{
	LegacyEncryptionHandler(PdfDictionary encryptDict, String password, PdfString id) throws Exception
	{
		super(encryptDict, password, id);
	}

	/**
	 * Hands the range offset to offset + length, with the given key, to XorUtil.transformInPlace,
	 * which changes the array itself.
	 */
	@Override
	public void decryptInPlace(byte[] data, int offset, int length, byte[] key)
	{
		new XorUtil().transformInPlace(data, offset, length, key);
	}
}
