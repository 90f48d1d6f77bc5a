/*
 * Packs hint table values into bytes one bit at a time and emits a byte whenever eight bits have
 * collected. HintStreamWriter writes the tables through it and takes getSize as each table's
 * offset and as the stream length. It then calls writeTo, which encrypts with the hint stream's
 * object key when the document writer is a LinearizedEncryptedDocumentWriter.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bit fields of the linearization hint stream, most significant bit first.
 */
class HintBitWriter {

	private final HintStreamWriter owner;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private int bitBuffer;
	private int bitCount;

	HintBitWriter(HintStreamWriter owner) {
		this.owner = owner;
	}

	/**
	 * The number of bits a value from 0 to max - min needs.
	 */
	int rangeWidth(int min, int max) {
		return byteWidth(max - min);
	}

	/**
	 * The number of bits the value needs.
	 */
	int byteWidth(int value) {
		// For example, 5 needs 3 bits, while 0 or a negative value needs none.
		return value <= 0 ? 0 : 32 - Integer.numberOfLeadingZeros(value);
	}

	void writeValue(int value, int bits) {
		for (int i = bits - 1; i >= 0; i--) {
			// Only the low bits count; e.g. value 5 with 2 bits writes 0 then 1.
			bitBuffer = (bitBuffer << 1) | ((value >>> i) & 1);
			if (++bitCount == 8) {
				bytes.write(bitBuffer);
				bitBuffer = 0;
				bitCount = 0;
			}
		}
	}

	void writeInt(int value) {
		writeValue(value, 32);
	}

	/**
	 * The one-argument form writes 16 bits.
	 */
	void writeValue(int value) {
		writeValue(value, 16);
	}

	/**
	 * Writes the given number of zero bytes: hint table items that are not used (PageOffsetHintTable's header items 6 to 8,
	 * 10 bytes, the shared object table's 16-bit bits-per-group count, the signature flags).
	 */
	void writeByteValue(int count) {
		for (int i = 0; i < count; i++) {
			writeValue(0, 8);
		}
	}

	/**
	 * Ends a row of the table: pads to a byte boundary.
	 */
	void endRow() {
		if (bitCount > 0) {
			// For example, with 3 bits pending, 5 zero bits complete the byte.
			writeValue(0, 8 - bitCount);
		}
	}

	/**
	 * The number of whole bytes written; once the tables' offsets are taken, the stream's length: AES
	 * encryption adds its initialization vector and padding.
	 */
	int getSize() {
		Encrypter encrypter = getEncrypter();
		if (encrypter != null && encrypter.getEncryptionType() == EncryptionMethod.AES && owner.hasTableOffsets()) {
			// Example: 100 bytes report 100 + 16 + 12 = 128, a 16-byte vector plus padding to a
			// whole block. A size already a multiple of 16 gets a full extra block.
			return bytes.size() + 16 + (16 - bytes.size() % 16);
		}
		return bytes.size();
	}

	/** Writes the hint stream's data, encrypted with the stream's key in an encrypted document. */
	void writeTo(OutputStream stream) {
		// Pending bits are padded out first so the last partial byte is written.
		endRow();
		Encrypter encrypter = getEncrypter();
		try {
			if (encrypter == null) {
				bytes.writeTo(stream);
			} else {
				// The encrypter is reset to the hint stream's object number before the bytes go
				// out.
				encrypter.reset(owner.getObjectNumber());
				encrypter.encrypt(stream, bytes.toByteArray(), 0, bytes.size());
			}
		} catch (IOException e) {
			throw new GeneratorException(e.toString(), e);
		}
	}

	/** The encrypter of a writer that encrypts the document's streams, or null. */
	private Encrypter getEncrypter() {
		PdfDocumentWriter writer = owner.getDocument().getDocument();
		return writer instanceof LinearizedEncryptedDocumentWriter ? writer.getEncrypter() : null;
	}
}
