/*
 * Holds a document's encryption handler, which may be null, and reports whether content must be
 * decrypted. The static create builds that handler from the encryption dictionary.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Gives the parser access to the encryption handler of a document.
 */
public class SecurityHandler
{
	private EncryptionHandler handler;

	SecurityHandler(EncryptionHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Creates the handler for an encryption dictionary, or returns null when
	 * the document is not encrypted.
	 */
	static EncryptionHandler create(PdfDictionary encryptDict, String password, PdfString id, DocumentContext context) throws Exception
	{
		if(encryptDict == null)
			return null;
		// A null password is replaced with an empty string before the handler is built.
		return EncryptionHandler.create(encryptDict, password == null ? "" : password, id, context);
	}

	public EncryptionHandler getEncryptDictionary()
	{
		return handler;
	}

	public boolean isPassThrough()
	{
		// The result is true when there is no handler, when the handler uses the identity filter,
		// or when encryption is disabled. This is not simply the negation of isEncrypted: a
		// handler with the identity filter and encryption enabled is both pass-through and
		// encrypted.
		return handler == null || handler.isIdentityFilter() || !handler.isEncryptionEnabled();
	}

	public boolean isEncrypted()
	{
		return handler != null && handler.isEncryptionEnabled();
	}
}
