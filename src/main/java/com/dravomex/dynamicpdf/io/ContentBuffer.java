/*
 * Stores written content as a singly linked chain of PdfByteBuffer chunks, adding a chunk when the
 * current one lacks room. The total length is the bytes of the earlier chunks plus the current
 * chunk's position. Compressor marks a chunk and offset and later rewinds to it, while output and
 * encryption walk the whole chain from the first chunk.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A growing chain of byte buffers that content operators are written to.
 */
public class ContentBuffer extends ContentSegment {

	private static final int CHUNK_SIZE = 4096;

	private PdfByteBuffer first;
	private PdfByteBuffer current;
	// bytes held by the chunks before the current one
	private int previousLength;

	ContentBuffer() {
		first = new PdfByteBuffer(CHUNK_SIZE);
		current = first;
	}

	ContentBuffer(byte[] data, int length, boolean compressed) {
		// Math.max gives a zero-length input a one-byte chunk.
		first = new PdfByteBuffer(Math.max(length, 1));
		first.writeBytesRange(data, 0, length);
		current = first;
		setCompressed(compressed);
	}

	/**
	 * Returns the buffer to write to, with room for at least <code>size</code> more bytes.
	 */
	public PdfByteBuffer getBuffer(int size) {
		if (current.getBuffer().length - current.getPosition() < size) {
			// A request larger than 4096 bytes gets a chunk of exactly that size, so the requested
			// room always lies in one chunk. Unused room left in the old chunk is never written.
			PdfByteBuffer next = new PdfByteBuffer(Math.max(CHUNK_SIZE, size));
			// The old chunk's bytes move into previousLength before it stops being current.
			previousLength += current.getPosition();
			current.setNext(next);
			current = next;
		}
		return current;
	}

	public PdfByteBuffer setPosition(int size) {
		return getBuffer(size);
	}

	PdfByteBuffer getCurrent() {
		return current;
	}

	/**
	 * Drops everything written after the given position of the chain.
	 */
	void rewind(PdfByteBuffer chunk, int offset, int lengthAtOffset) {
		chunk.setNext(null);
		chunk.setPosition(offset);
		current = chunk;
		// When the mark was taken the chunk was current, so the total then minus its offset is the
		// bytes of the chunks before it; e.g. a total of 5296 at offset 1200 leaves 4096.
		previousLength = lengthAtOffset - offset;
	}

	@Override
	public int getLength() {
		return previousLength + current.getPosition();
	}

	@Override
	public void writeTo(OutputStream out) {
		try {
			for (PdfByteBuffer b = first; b != null; b = b.getNext()) {
				out.write(b.getBuffer(), 0, b.getPosition());
			}
		} catch (IOException e) {
			throw new GeneratorException(e.toString());
		}
	}

	@Override
	public void writeEncryptedTo(OutputStream out, Encrypter encrypter) {
		// The Encrypter is given one array, so the chain is first copied into one.
		byte[] data = toByteArray();
		encrypter.encrypt(out, data, 0, data.length);
	}

	byte[] toByteArray() {
		ByteArrayOutputStream out = new ByteArrayOutputStream(getLength());
		writeTo(out);
		return out.toByteArray();
	}
}
