package com.dravomex.dynamicpdf.io;

/**
 * A piece of an object whose bytes are encrypted with the key of the object they belong to.
 */
public interface EncryptableStream {

	/**
	 * Encrypts the bytes with the writer's encrypter for the given object.
	 */
	void setEncrypter(DocumentWriter writer, int objectNumber);
}
