/*
 * Holds the byte pieces of one object and, for each reference piece added with add, the referenced
 * object as a child. Lengths and writing walk the pieces in order. Offsets, free marks, xref
 * entries and the counts walk the children, each recursing into its own list, so a whole group is
 * handled through its top object.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The pieces of an object's bytes; references added with add (not addShallow) make the
 * referenced objects part of this object's group (such as the objects of a page).
 */
class ObjectEntryList {

	/**
	 * Pieces in output order; getLength and write walk them.
	 */
	private final ArrayList pieces = new ArrayList();
	/**
	 * Objects referenced through add; only these receive the recursive calls.
	 */
	private final ArrayList children = new ArrayList();

	void add(ContentStream piece) {
		pieces.add(piece);
		// A reference piece also makes its source a child.
		if (piece instanceof ReferenceSegment) {
			children.add(((ReferenceSegment) piece).getSource());
		}
	}

	void addShallow(ContentStream piece) {
		pieces.add(piece);
	}

	/**
	 * The number of bytes of the pieces.
	 */
	int getLength() {
		int length = 0;
		for (int i = 0; i < pieces.size(); i++) {
			length += ((ContentStream) pieces.get(i)).getLength();
		}
		return length;
	}

	/**
	 * Writes each piece in the order it was added.
	 */
	void write(OutputStream stream) {
		for (int i = 0; i < pieces.size(); i++) {
			((ContentStream) pieces.get(i)).writeTo(stream);
		}
	}

	/**
	 * Encrypts the pieces that hold strings or stream data with the object's key.
	 */
	void writeTo(DocumentWriter writer, int objectNumber) {
		// Writes nothing itself; it only gives the writer and object number to each
		// EncryptableStream piece.
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i) instanceof EncryptableStream) {
				((EncryptableStream) pieces.get(i)).setEncrypter(writer, objectNumber);
			}
		}
	}

	private ObjectEntry child(int i) {
		return (ObjectEntry) children.get(i);
	}

	/**
	 * Passes the offset to the children only; pieces are unaffected.
	 */
	void updateOffset(int offset) {
		for (int i = 0; i < children.size(); i++) {
			child(i).updateOffset(offset);
		}
	}

	void markFree() {
		for (int i = 0; i < children.size(); i++) {
			child(i).markFree();
		}
	}

	void writeEntries(EntryWriter writer) {
		for (int i = 0; i < children.size(); i++) {
			child(i).writeEntries(writer);
		}
	}

	void writeEntries(EntryWriter writer, int index, IndexMap map) {
		for (int i = 0; i < children.size(); i++) {
			child(i).writeEntries(writer, index, map);
		}
	}

	int getHeaderLength() {
		int count = 0;
		for (int i = 0; i < children.size(); i++) {
			count += child(i).getHeaderLength();
		}
		return count;
	}

	int getTrailerLength() {
		int count = 0;
		for (int i = 0; i < children.size(); i++) {
			count += child(i).getTrailerLength();
		}
		return count;
	}

	int getChildLength() {
		return getChildLength(null);
	}

	/**
	 * Counts one for each child not yet counted plus that child's own count, recursively. Example:
	 * an uncounted child with two uncounted leaf children counts 1 + 2 = 3. A child that is
	 * skipped is added to shared, together with everything below it.
	 */
	int getChildLength(java.util.List shared) {
		int count = 0;
		for (int i = 0; i < children.size(); i++) {
			// 2147483544 equals Integer.MAX_VALUE - 103, the first threshold assignIndices groups
			// by; the check applies only when a shared list is passed.
			boolean sharedGroup = shared != null && child(i).getObjectOffset() == 2147483544; // of more than one page
			if (!child(i).isCounted() && !sharedGroup) {
				count += 1 + child(i).getChildLength(shared);
			} else if (shared != null && !shared.contains(child(i))) {
				shared.add(child(i)); // already one of an earlier page's objects, and so are the objects below it
				child(i).getChildren().addShared(shared);
			}
		}
		return count;
	}

	/**
	 * The contains check keeps an object, and the objects below it, from being added twice.
	 */
	void addShared(java.util.List shared) {
		for (int i = 0; i < children.size(); i++) {
			if (!shared.contains(child(i))) {
				shared.add(child(i));
				child(i).getChildren().addShared(shared);
			}
		}
	}
}
