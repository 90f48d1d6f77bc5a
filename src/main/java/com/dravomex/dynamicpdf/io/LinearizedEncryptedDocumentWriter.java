/*
 * Changes PdfDocumentWriter so that strings and stream data are not written into the byte buffer.
 * Instead, the bytes buffered so far become a raw segment, and the data is added to the current
 * entry as a separate segment to be encrypted later with its object's key. Content segments and
 * freshly deflated data both go through writeStream, and strings get their parentheses in the
 * buffer around the separate segment.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * The linearized writer for encrypted documents: strings and streams are collected as pieces
 * that are encrypted with their object's key once the objects are numbered.
 */
class LinearizedEncryptedDocumentWriter extends PdfDocumentWriter {

	LinearizedEncryptedDocumentWriter(OutputStream output, Document document) {
		super(output, document);
	}

	@Override
	public void writeStream(byte[] bytes, int offset, int length) {
		currentEntry.setFlags((byte) (currentEntry.getFlags() | 0x80));
		// encodedBytes grows by the encrypted size: the length plus 16 plus padding to a 16-byte
		// block. For example, 20 bytes count 20 + 16 + 12 = 48.
		encodedBytes += length + 16 + (16 - length % 16);
		// The bytes buffered so far are closed off as a raw segment first, so the pieces stay in
		// file order.
		addRawSegment();
		currentEntry.getSegments().add(new EncryptedSegment(bytes, offset, length));
	}

	/** Content streams are encrypted like the other streams. */
	@Override
	public void writeObject(ContentSegment content) {
		ByteArrayOutputStream data = new ByteArrayOutputStream(content.getLength());
		content.writeTo(data);
		writeStream(data.toByteArray(), 0, data.size());
	}

	@Override
	public int writeStreamWithCompression(byte[] bytes, int length) {
		Deflater deflater = new Deflater();
		deflater.setInput(bytes, 0, length);
		deflater.finish();
		// The output array is the input plus 0.2% plus 12 bytes. One deflate call fills it, and
		// only the bytes produced are written.
		byte[] compressed = new byte[(int) (1.002f * length) + 12];
		int compressedLength = deflater.deflate(compressed);
		deflater.end();
		writeStream(compressed, 0, compressedLength);
		return compressedLength;
	}

	@Override
	public void writeText(byte[] text) {
		writeEncryptedString(text);
	}

	@Override
	public void writeText(String text) {
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < text.length(); i++) {
			bytes[i] = encodeChar(text.charAt(i));
			// A character that encodeChar maps to 0 switches the whole string to UTF-16BE with a
			// byte order mark, two bytes per character.
			if (bytes[i] == 0) {
				bytes = new byte[text.length() * 2 + 2];
				bytes[0] = (byte) 0xfe;
				bytes[1] = (byte) 0xff;
				for (int j = 0; j < text.length(); j++) {
					bytes[2 + 2 * j] = (byte) (text.charAt(j) >> 8);
					bytes[3 + 2 * j] = (byte) text.charAt(j);
				}
				break;
			}
		}
		writeEncryptedString(bytes);
	}

	/** A string written as UTF-16 (an embedded file's name-tree key) is encrypted like the others. */
	@Override
	public void writeBytesFlag(byte[] bytes, boolean leadingBOMOnly) {
		byte[] text = new byte[bytes.length * 2 + 2];
		text[0] = (byte) 0xfe;
		text[1] = (byte) 0xff;
		for (int i = 0; i < bytes.length; i++) {
			// (bytes[i] & 0xff) >> 8 is always 0, so each byte becomes a zero high byte followed
			// by the byte itself.
			text[2 + 2 * i] = (byte) ((bytes[i] & 0xff) >> 8);
			text[3 + 2 * i] = bytes[i];
		}
		writeEncryptedString(text);
	}

	@Override
	int getBufferPosition() {
		// Keeps position in step with the buffer position the superclass reports.
		position = super.getBufferPosition();
		return position;
	}

	@Override
	void writeEscapedByte(byte b) {
		super.writeEscapedByte(b);
		// Keeps position in step with the buffer after each escaped byte.
		position = bufferPosition;
	}

	private void writeEncryptedString(byte[] text) {
		ensureCapacity(1);
		buffer[bufferPosition++] = '(';
		addRawSegment();
		currentEntry.getSegments().add(new PlainByteStream(text, 0, text.length));
		ensureCapacity(1);
		buffer[bufferPosition++] = ')';
		// The closing parenthesis delimits the string, so no separator is needed before the next
		// token.
		needsSeparator = false;
	}
}
