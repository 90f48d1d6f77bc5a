/*
 * Base for stream data that can be written plain or through an Encrypter. getSize and
 * writeEncrypted only forward to getLength and writeEncryptedTo, so a subclass implements just the
 * abstract methods and sets the compressed flag.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A run of content stream bytes that can be written as the data of a PDF stream object.
 */
public abstract class ContentSegment {

	private boolean compressed;

	public abstract void writeTo(OutputStream out);

	public abstract void writeEncryptedTo(OutputStream out, Encrypter encrypter);

	/** Whether the bytes lie in more than one buffer: nothing here asks. */
	public boolean isChained() {
		return false;
	}

	public abstract int getLength();

	/**
	 * Number of data bytes, without the stream keywords around them.
	 */
	public int getSize() {
		return getLength();
	}

	public void writeEncrypted(OutputStream out, Encrypter encrypter) {
		writeEncryptedTo(out, encrypter);
	}

	/**
	 * Whether the bytes are Flate compressed (the stream then needs a FlateDecode filter).
	 */
	public boolean isCompressed() {
		return compressed;
	}

	/**
	 * Package-private: EncodedString always sets it to true, and ContentBuffer sets it from its
	 * constructor argument.
	 */
	void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
