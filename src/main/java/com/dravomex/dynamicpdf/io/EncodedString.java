/*
 * Holds finished deflated bytes and writes them either plain or through an Encrypter. Equality and
 * hash code compare the bytes themselves, so two streams with the same data are equal, which lets
 * Compressor.finish reuse a matching stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Deflated stream data that is written as the data of a stream object.
 */
public class EncodedString extends ContentSegment {

	private final byte[] data;

	EncodedString(byte[] data) {
		// The array is stored as given, not copied, so it must not change afterwards or the length
		// and hash change with it.
		this.data = data;
		setCompressed(true);
	}

	/**
	 * The length of the stream data, as written for the stream's Length entry.
	 */
	public int getBytes() {
		return data.length;
	}

	@Override
	public int getLength() {
		return data.length;
	}

	@Override
	public void writeTo(OutputStream out) {
		try {
			out.write(data, 0, data.length);
		} catch (IOException e) {
			throw new GeneratorException(e.toString());
		}
	}

	@Override
	public void writeEncryptedTo(OutputStream out, Encrypter encrypter) {
		encrypter.encrypt(out, data, 0, data.length);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EncodedString && Arrays.equals(data, ((EncodedString) obj).data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}
}
