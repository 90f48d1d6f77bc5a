/*
 * Implementations map an object's reference number to an array of index values.
 */
package com.dravomex.dynamicpdf;

/** Finds the indexes (struct parent keys, marked content ids) under which an object is referenced. */
public interface ObjectIndexTable {

	int[] findIndexesOf(int referenceNumber);
}
