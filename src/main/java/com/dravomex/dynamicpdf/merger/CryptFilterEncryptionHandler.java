/*
 * Passes the encryption dictionary and the password to Aes256SecurityHandler, and answers
 * computeObjectKey by calling getKey with the same object and generation numbers. Exceptions
 * thrown while the handler is built propagate to the caller.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Security handler of version 5 crypt filters using AES with 256 bit keys;
 * all objects share the file key.
 */
class CryptFilterEncryptionHandler extends Aes256SecurityHandler
{
	CryptFilterEncryptionHandler(PdfDictionary encryptDict, String password) throws Exception
	{
		super(encryptDict, password);
	}

	@Override
	public byte[] computeObjectKey(int objectNumber, int generationNumber)
	{
		return getKey(objectNumber, generationNumber);
	}
}
