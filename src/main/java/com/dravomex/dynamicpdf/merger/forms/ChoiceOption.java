/*
 * Holds one choice field option as a pair: its position in the Opt array and its export value
 * string.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * An option of a choice field: its index in the Opt array and its export value.
 */
class ChoiceOption
{
	private int index;
	private PdfString value;

	ChoiceOption(int index, PdfString value)
	{
		this.index = index;
		this.value = value;
	}

	int getIndex()
	{
		return index;
	}

	PdfString getValue()
	{
		return value;
	}
}
