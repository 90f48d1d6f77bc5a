/*
 * Writes a script into the PDF through a DocumentWriter. draw picks the layout by text length. Up
 * to 210 characters, the script goes inline in one dictionary. Longer text gets a dictionary whose
 * script entry is a reference, followed by a stream object that holds the encoded bytes. Those
 * bytes come from encodePdfString, which tries one byte per character and starts over in UTF-16
 * when a character has no single-byte code. getRequiredPdfObjects uses the same 210 threshold, so
 * it and draw must change together.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncodedString;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

public class JavaScriptResource extends Resource {
	static byte[] emptyBytes = new byte[] { 74, 97, 118, 97, 83, 99, 114, 105, 112, 116 }; // JavaScript
	/**
	 * Key bytes written just before the script value in both dictionary layouts.
	 */
	static byte[] jsBytes = new byte[] { 'J', 'S' };

	private String text;

	JavaScriptResource(String script) {
		this.text = script;
	}

	/**
	 * The buffer is sized at one byte per character; the compressor's finished result, tied to the
	 * writer's object table, is returned.
	 */
	private EncodedString encodePdfString(String s, DocumentWriter writer) {
		Compressor compressor = writer.getCompressor();
		int b = Enums.getFlowFlag();
		PdfByteBuffer buffer = compressor.allocate(s.length());

		for (int i = 0; i < s.length(); ++i) {
			byte c = writer.encodeChar(s.charAt(i));

			if (c == 0) {
				// A character without a single-byte code: the whole script is re-encoded as UTF-16
				return encodeUtf16(s, writer);
			}
			buffer.writeByte(c);
			if (b != 0) {
				break;
			}
		}

		return compressor.finish(writer.getObjectTable());
	}

	private void writeScriptObject(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'S');
		writer.writeName(emptyBytes);
		writer.writeName(jsBytes);
		writer.writeText(text);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * resetData first discards any bytes from the single-byte attempt. The buffer holds a 2-byte
	 * mark plus 2 bytes per character, high byte first, so "é" becomes FE FF 00 E9.
	 */
	private EncodedString encodeUtf16(String s, DocumentWriter writer) {
		Compressor compressor = writer.getCompressor();
		compressor.resetData();
		PdfByteBuffer buffer = compressor.allocate(2 + s.length() * 2);

		buffer.writeByte((byte) 0xFE);
		buffer.writeByte((byte) 0xFF);

		for (int i = 0, b = Enums.getLoopFlag(); i < s.length(); ++i) {
			byte hi = ((byte) (s.charAt(i) >> 8));
			byte lo = (byte) s.charAt(i);
			buffer.writeByte(hi);
			buffer.writeByte(lo);
			if (b == 0) {
				break;
			}
		}

		return compressor.finish(writer.getObjectTable());
	}

	private void writeReferencedScriptObject(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'S');
		writer.writeName(emptyBytes);
		writer.writeName(jsBytes);
		// Here the script entry is a reference, and the stream written right after it becomes a
		// second object.
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();

		writer.writeBeginObject();
		writeCompressedStream(writer);
		writer.writeEndObject();
	}

	private void writeCompressedStream(DocumentWriter writer) {
		writer.writeDictionaryOpen();
		writer.writeName(text_Length);
		// Encoding runs before any value is written, because its result supplies both the bytes
		// after the Length key and the stream body written once the dictionary closes.
		EncodedString encodedJavaScript = encodePdfString(text, writer);
		writer.writeBytes(encodedJavaScript.getBytes());
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeDictionaryClose();
		writer.writeObject(encodedJavaScript);

		if (writer.getDocument()
				.getPdfFormat() != PdfFormat.LINEARIZED) {
			writer.getObjectTable()
					.add(encodedJavaScript);
		}
	}

	/**
	 * Draws the javascript resource
	 * 
	 * @param writer The DocumentWriter
	 */
	@Override
	public void draw(DocumentWriter writer) {
		int b = Enums.getFlowFlag();
		// Long scripts are written as a separate stream object
		if (text.length() > 210) {
			writeReferencedScriptObject(writer);
			if (b == 0) {
				return;
			}
		}
		writeScriptObject(writer);
	}

	/**
	 * Get the number of required PDF objects for the resource
	 * 
	 * @return Number of required PDF objects.
	 */
	@Override
	public int getRequiredPdfObjects() {
		return text.length() > 210 ? 2 : 1;
	}
}
