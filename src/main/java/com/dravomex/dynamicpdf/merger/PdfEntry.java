/*
 * Entries form a singly linked list of one dictionary; walk it with getNext until it returns null.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A key/value pair of a PDF dictionary, linked to the next pair.
 */
public abstract class PdfEntry
{
	public abstract NameObject getName();

	public abstract PdfObject getValue();

	public abstract PdfEntry getNext();
}
