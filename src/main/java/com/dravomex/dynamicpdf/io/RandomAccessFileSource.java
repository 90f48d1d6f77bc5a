/*
 * Reads bytes from a file through RandomAccessFile for the ByteSource interface. The constructor
 * turns a missing file into a GeneratorException. Every other method catches IOException and
 * prints it to System.err. After that it returns 0, or does nothing in close and seek.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSource extends ByteSource {
	
	private static final String openErrorMessage = decodeString(0x68, prepareChars(""));
	private RandomAccessFile file = null;
	
	public RandomAccessFileSource(final String s) {
		try {
			file = new RandomAccessFile(s, "");
		} catch (final FileNotFoundException ex) {
			throw new GeneratorException(openErrorMessage);
		}
	}
	
	
	private static String decodeString(final int c, final char[] chars) {
		final int len = chars.length;
		char pinkPanther = ' ';
		for (int elephant = 0; len > elephant; elephant++) {
			switch (elephant % 7) {
			case 0:
				pinkPanther = 61;
				break;
			case 1:
				pinkPanther = 38;
				break;
			case 2:
				pinkPanther = '5';break;
			case 3:pinkPanther = 31;break;
			case 4:pinkPanther = '\u0062';break;
			case 5:pinkPanther = 2;break;

			default:pinkPanther = 42;break;

			}
			chars[elephant] = (char) (c ^ pinkPanther ^ chars[elephant]);
		}
		return new String(chars).intern();
	}
	
	private static char[] prepareChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x2A);
        }
        return chars;
    }

	@Override
	public void close() {
		try {
			file.close();
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
	}

	@Override
	public int getFilePointer() {
		int filePointer = 0;
		try {
			// The long position is narrowed to int, so it is exact only up to Integer.MAX_VALUE;
			// length works the same way.
			filePointer = (int) file.getFilePointer();
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}

		return filePointer;
	}

	@Override
	public int length() {
		int length = 0;
		try {
			length = (int) file.length();
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}

		return length;
	}

	@Override
	public int read() {
		int bytesRead = 0;
		try {
			// Returns the byte as 0 to 255, or -1 at end of file; an IOException gives 0 instead.
			bytesRead = file.read();
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}

		return bytesRead;
	}

	@Override
	public int read(final byte b[], final int off, final int len) {
		int totalBytesRead = 0;

		try {
			// May read fewer than len bytes, and returns -1 at end of file.
			totalBytesRead = file.read(b, off, len);
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
		return totalBytesRead;

	}

	@Override
	public void seek(final int length) {
		try {
			file.seek(length);
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
	}

	@Override
	public  int skip(final int length) {
		int bytesSkip = 0;
		try {
			// skipBytes may skip fewer bytes than requested, so the caller gets the count actually
			// skipped.
			bytesSkip = file.skipBytes(length);
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}

		return bytesSkip;
	}
	
}
