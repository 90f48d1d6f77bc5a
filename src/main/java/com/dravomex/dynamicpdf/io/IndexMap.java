/*
 * Implementations translate an object's index into its slot in a cross-reference section.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Maps an object's index to its position in a cross-reference section.
 */
interface IndexMap {

	int get(int index);
}
