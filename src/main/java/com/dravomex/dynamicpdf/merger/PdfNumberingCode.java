package com.dravomex.dynamicpdf.merger;

/**
 * A PDF name, known by its hash code and its text.
 */
public interface PdfNumberingCode
{
	/** The hash of the name (see <code>NameObject.getHash</code>). */
	int getCode();

	String getText();
}
