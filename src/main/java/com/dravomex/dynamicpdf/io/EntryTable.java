/*
 * Keeps ObjectEntry records in an array indexed by object number and grows it on demand. When
 * writing starts, it collects the entries that are present, orders them with ObjectEntry.precedes
 * and hands the ordered array to a new LinearizedFileWriter.
 */
package com.dravomex.dynamicpdf.io;

import java.util.ArrayList;

/**
 * The objects the linearized writer has collected, by object number.
 */
public class EntryTable {

	private ObjectEntry[] entries;
	private int count;

	EntryTable(int pageCount) {
		// Starts with four slots per page and at least 16; e.g. 10 pages give 40 slots.
		entries = new ObjectEntry[Math.max(16, pageCount * 4)];
	}

	ObjectEntry get(int objectNumber) {
		// A number past the array returns null instead of growing it; only getOrCreate grows the
		// array.
		return objectNumber < entries.length ? entries[objectNumber] : null;
	}

	public ObjectEntry getEntry(int objectNumber) {
		return get(objectNumber);
	}

	ObjectEntry getOrCreate(int objectNumber) {
		if (objectNumber >= entries.length) {
			// The array grows to double its size or to just past the requested number, whichever
			// is larger; e.g. 40 slots and number 100 give 101.
			ObjectEntry[] grown = new ObjectEntry[Math.max(entries.length * 2, objectNumber + 1)];
			System.arraycopy(entries, 0, grown, 0, entries.length);
			entries = grown;
		}
		if (entries[objectNumber] == null) {
			entries[objectNumber] = new ObjectEntry(objectNumber);
			// count rises only for new entries, so asking twice for the same number counts it
			// once.
			count++;
		}
		return entries[objectNumber];
	}

	/**
	 * Orders the objects as they are written (first page, shared, remaining pages, tail) and
	 * lays out the file.
	 */
	LinearizedFileWriter createFileWriter(PdfDocumentWriter writer) {
		ArrayList list = new ArrayList(count);
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null) {
				list.add(entries[i]);
			}
		}
		ObjectEntry[] sorted = (ObjectEntry[]) list.toArray(new ObjectEntry[list.size()]);
		// insertion sort keeps objects of a group in object number order
		for (int i = 1; i < sorted.length; i++) {
			ObjectEntry entry = sorted[i];
			int j = i - 1;
			// The strict precedes test leaves equal entries in their collected order.
			while (j >= 0 && entry.precedes(sorted[j])) {
				sorted[j + 1] = sorted[j];
				j--;
			}
			sorted[j + 1] = entry;
		}
		try {
			return new LinearizedFileWriter(writer, sorted);
		} catch (Exception e) {
			// Any failure while laying out the file is wrapped in a GeneratorException with the
			// cause attached.
			throw new com.dravomex.dynamicpdf.GeneratorException(e.toString(), e);
		}
	}
}
