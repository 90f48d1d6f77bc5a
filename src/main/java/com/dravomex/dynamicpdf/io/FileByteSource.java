/*
 * Reads a whole InputStream into memory and hands the array to ByteArrayRandomAccess, so random
 * access works on that copy. The stream is closed whether or not reading succeeds.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Random access reading of the bytes of a stream (an image file), which is read in full and closed.
 */
public class FileByteSource extends ByteArrayRandomAccess {

	public FileByteSource(InputStream stream) {
		super(readAll(stream));
	}

	private static byte[] readAll(InputStream stream) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			// The loop ends at end of stream (-1), and also on a read that returns 0 bytes.
			while ((n = stream.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A read failure becomes a GeneratorException that keeps the cause.
			throw new GeneratorException(e.toString(), e);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// the data is read; a failing close loses nothing
			}
		}
	}
}
