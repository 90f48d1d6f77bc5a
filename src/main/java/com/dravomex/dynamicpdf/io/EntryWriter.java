/*
 * Implementations take the cross-reference stream's field values one call at a time.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Receives the rows of a cross-reference stream: a field and a value per object.
 */
interface EntryWriter {

	void addEntry(int field, int value);
}
