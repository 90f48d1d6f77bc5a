/*
 * Pairs a position key, fixed at construction, with an offset value that setValue can replace.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A position and the offset that applies from it on, kept by an OffsetTable.
 */
class OffsetEntry
{
	private float key;
	private float value;

	OffsetEntry(float key, float value)
	{
		this.key = key;
		this.value = value;
	}

	float getKey()
	{
		return key;
	}

	float getValue()
	{
		return value;
	}

	void setValue(float value)
	{
		this.value = value;
	}
}
