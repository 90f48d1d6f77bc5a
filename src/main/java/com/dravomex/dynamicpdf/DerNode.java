/*
 * Reads DER encodings lazily: parse reads one single-byte tag and a length and records where the
 * content sits in the shared array, children parses the content of a constructed value on first
 * call and caches it, and the helpers read content as bytes, an unsigned integer or an object
 * identifier.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/** A parsed DER value: its tag, its content and (for constructed values) its children. */
class DerNode {

	final int tag;
	final byte[] data;
	final int offset;
	final int length;
	private ArrayList children;

	private DerNode(int tag, byte[] data, int offset, int length) {
		this.tag = tag;
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	/** Parses the value starting at position; its end is offset + length. */
	static DerNode parse(byte[] data, int position) {
		int tag = data[position++] & 0xFF;
		int length = data[position++] & 0xFF;
		// Long form: the low seven bits give how many length bytes follow; e.g. 82 01 0A yields
		// 266, with content starting four bytes after the tag.
		if (length >= 0x80) {
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (data[position++] & 0xFF);
			}
		}
		if (position + length > data.length) {
			throw new GeneratorException("Truncated DER value.");
		}
		return new DerNode(tag, data, position, length);
	}

	int end() {
		return offset + length;
	}

	/** The children of a constructed value (SEQUENCE, SET, context tags). */
	ArrayList children() {
		if (children == null) {
			children = new ArrayList();
			// Each child starts where the previous one ends; a child whose length runs past the
			// end of the array makes parse throw GeneratorException.
			for (int position = offset; position < end();) {
				DerNode child = parse(data, position);
				children.add(child);
				position = child.end();
			}
		}
		return children;
	}

	DerNode child(int index) {
		return index < children().size() ? (DerNode) children().get(index) : null;
	}

	byte[] content() {
		byte[] result = new byte[length];
		System.arraycopy(data, offset, result, 0, length);
		return result;
	}

	/** The whole encoding (tag, length and content). */
	byte[] encoded(int start) {
		// The node stores only where its content starts, so the caller passes the position of its
		// tag byte.
		byte[] result = new byte[end() - start];
		System.arraycopy(data, start, result, 0, result.length);
		return result;
	}

	long intValue() {
		long value = 0;
		// Big-endian and unsigned, from at most the first eight bytes: content FF gives 255.
		for (int i = 0; i < length && i < 8; i++) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	/** An OBJECT IDENTIFIER in dotted form. */
	String oid() {
		StringBuffer text = new StringBuffer();
		long value = 0;
		boolean first = true;
		for (int i = 0; i < length; i++) {
			int b = data[offset + i] & 0xFF;
			// Base-128 groups where a clear high bit ends one arc; the first arc packs two
			// numbers, so 85 gives "2.5".
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0) {
				if (first) {
					text.append(value < 80 ? value / 40 : 2).append('.').append(value < 80 ? value % 40 : value - 80);
					first = false;
				} else {
					text.append('.').append(value);
				}
				value = 0;
			}
		}
		return text.toString();
	}
}
