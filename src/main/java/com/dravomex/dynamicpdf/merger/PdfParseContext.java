/*
 * Carries what decrypting one parsed object needs: the document's security handler plus the object
 * and generation numbers. isEncrypted controls decrypt. decrypt works in place on the given range,
 * using a key computed for this object.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The context in which the objects of one indirect object (or of the trailer)
 * are parsed: the document they belong to and the object and generation
 * numbers used to decrypt their strings and streams.
 */
public class PdfParseContext
{
	private PdfDocument document;
	private int objectNumber;
	private int generation;

	PdfParseContext(PdfDocument document, int objectNumber, int generation)
	{
		this.document = document;
		this.objectNumber = objectNumber;
		this.generation = generation;
	}

	public PdfDocument getDocument()
	{
		return document;
	}

	public PdfDocument getPdfDocument()
	{
		return document;
	}

	public PdfDocument getResource()
	{
		return document;
	}

	public boolean isEncrypted()
	{
		// An object number of 0 or less never counts as encrypted, so data parsed with such a
		// context is left as read.
		return objectNumber > 0 && document != null && document.getSecurityHandler() != null;
	}

	public SecurityHandler getSecurityHandler()
	{
		// Returns a new wrapper on every call.
		return new SecurityHandler(document.getSecurityHandler());
	}

	/** The file structure that reads the objects of the document. */
	public PdfFileStructure getReader()
	{
		return document.getFileStructure();
	}

	public void decrypt(byte[] data, int offset, int length)
	{
		EncryptionHandler handler = isEncrypted() ? document.getSecurityHandler() : null;
		// Does nothing without a handler or when its encryption is off. Otherwise the bytes from
		// offset to offset + length are overwritten with their decrypted form.
		if(handler == null || !handler.isEncryptionEnabled())
			return;
		handler.decryptInPlace(data, offset, length, handler.computeObjectKey(objectNumber, generation));
	}
}
