/*
 * Declares one call that hands an element new text as a character array.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Implemented by page elements whose text is laid out again when it is replaced.
 */
public interface TextLayoutable
{
	void setText(char[] text);
}
