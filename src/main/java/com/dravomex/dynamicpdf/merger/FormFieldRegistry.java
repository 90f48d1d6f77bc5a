/*
 * Maps source object numbers to the FormField created for each. register ignores resources that
 * are not FormField, and a later registration for the same number replaces the earlier one.
 * getField returns null for a number never registered.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;

import java.util.HashMap;

/**
 * The form fields created for the fields of a source document, by the
 * object numbers the fields had there.
 */
public class FormFieldRegistry
{
	private HashMap fields = new HashMap();

	void register(int objectNumber, Resource resource)
	{
		if(resource instanceof FormField)
			fields.put(new Integer(objectNumber), resource);
	}

	public FormField getField(int objectNumber)
	{
		return (FormField)fields.get(new Integer(objectNumber));
	}
}
