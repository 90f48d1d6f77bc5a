/*
 * Builds the list of form fields from an AcroForm fields array, keeping them both in order and by
 * name. Only reference entries whose field kind is known and not marked skipped become fields, and
 * each kind creates its own PdfFormField. Dotted names are looked up one level at a time through
 * child lists.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfReference;

import java.util.ArrayList;
import java.util.Hashtable;

public class PdfFormFieldList {

	private ArrayList fieldList = new ArrayList();
	/**
	 * Keyed by the field's own name text; a later field with the same name replaces the earlier
	 * one here, while fieldList keeps both.
	 */
	private Hashtable fieldsByName = new Hashtable();
	
	PdfFormFieldList(DocumentContext context, PdfForm form, PdfFormField parent, PdfArray array) {
		for(int i = 0; i < array.size(); i++) {
			if(array.get(i).getType() == ObjectType.REFERENCEOBJECT) {
				PdfReference ref = (PdfReference)array.get(i);
				// Skipped kinds are dropped here; references with no kind are dropped in addField.
				if(ref.getFieldKind() != null && ref.getFieldKind().isSkipped()) 
					continue;
				this.addField(context, form, parent, ref);
			}
		}
	}
		
	private void addField(DocumentContext context, PdfForm form, PdfFormField parent, PdfReference ref) {
		if(ref.getFieldKind() != null) {
			PdfFormField pff = ref.getFieldKind().createField(ref, form, parent, context);
			fieldList.add(pff);
			if(pff.getNameObject() != null) {
				fieldsByName.put(pff.getNameObject().getValue(), pff);
			}
		}
		
	}
	
	public PdfFormField getPdfFormField(int index) {
		return (PdfFormField)this.fieldList.get(index);
	}
	
	public PdfFormField getPdfFormField(String name) {
		// Dotted names are resolved one level at a time, e.g. "a.b.c" finds "a" here then asks its
		// children for "b.c"; a missing first level returns null.
		int fromIndex = name.indexOf('.');
		if(fromIndex < 0)
			return (PdfFormField)this.fieldsByName.get(name);
		PdfFormField level = (PdfFormField)this.fieldsByName.get(name.substring(0, fromIndex));
		if(level == null)
			return null;
		return level.getChildFields().getPdfFormField(name.substring(fromIndex + 1));
	}
	
	public int size() {
		return this.fieldList.size();
	}
}
