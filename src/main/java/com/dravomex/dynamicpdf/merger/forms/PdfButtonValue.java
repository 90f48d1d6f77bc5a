/*
 * Pairs the appearance state name of a button value with an optional export value, and getValue
 * picks the text that stands for the value.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * A value of a button field: the appearance state that shows it and its
 * export value, if the field lists export values (Opt).
 */
class PdfButtonValue
{
	private NameObject stateName;
	private PdfString exportValue;

	PdfButtonValue(NameObject stateName)
	{
		this(stateName, null);
	}

	PdfButtonValue(NameObject stateName, PdfString exportValue)
	{
		this.stateName = stateName;
		this.exportValue = exportValue;
	}

	/** The appearance state of the value. */
	NameObject getStateName()
	{
		return stateName;
	}

	/** The export value, else the name of the state. */
	String getValue()
	{
		if(exportValue != null)
			return exportValue.getText();
		// Example: export value "Yes" wins over state "On"; with no export value "On" is returned;
		// with no state either, an empty string.
		return stateName == null ? "" : stateName.getName();
	}
}
