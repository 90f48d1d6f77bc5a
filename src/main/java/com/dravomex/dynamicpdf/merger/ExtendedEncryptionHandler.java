/*
 * Passes the dictionary, the password and the file ID to AesSecurityHandler. decryptInPlace is
 * implemented by calling decryptBlock with the same array, range and key.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Security handler of version 4 crypt filters using AES with 128 bit keys.
 */
class ExtendedEncryptionHandler extends AesSecurityHandler
{
	ExtendedEncryptionHandler(PdfDictionary encryptDict, String password, PdfString id) throws Exception
	{
		super(encryptDict, password, id);
	}

	@Override
	public void decryptInPlace(byte[] data, int offset, int length, byte[] key)
	{
		decryptBlock(data, offset, length, key);
	}
}
