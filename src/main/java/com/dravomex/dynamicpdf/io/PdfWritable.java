/*
 * An abstract source of bytes that subclasses copy to a stream, from a start index for a given
 * length, either as they are or through an Encrypter.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Bytes that can be copied, plain or encrypted, to an output stream.
 */
public abstract class PdfWritable {

	abstract void writeTo(OutputStream stream, int startIndex, int length);

	abstract void writeEncryptedTo(OutputStream stream, int startIndex, int length, Encrypter encrypter);

	abstract boolean isChained();
}
