/*
 * Stands for a source push button in the output form. Writing its dictionary adds all the copied
 * source entries, the source appearance among them, after the base button's own. Flattening builds
 * a ButtonFieldAppearance of the widget's size, then lets FormFieldWrapper fill it and place it on
 * the page.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.io.ButtonFieldAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The output field for a push button of a source document: it writes the
 * entries of the source field with its own.
 */
public class PdfPushButtonField extends ButtonField
{
	private PdfButtonField buttonField;
	private int pageNumber;

	public PdfPushButtonField(PdfButtonField field, int pageNumber)
	{
		super(field.getName(), field.getFlags().getValue());
		super.setAnnotation(field.isWidgetFlag());
		FormFieldWrapper.takeNames(this, field);
		this.buttonField = field;
		this.pageNumber = pageNumber;
	}

	@Override
	public PdfFormField toPdfFormField()
	{
		return buttonField;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// appearance is true because this class never writes a new AP of its own, so the source
		// one is always copied.
		FormFieldWrapper.drawEntries(this, writer, buttonField, pageNumber, true);
	}

	/** Flattening: draws the button's normal appearance on the page. */
	@Override
	public void drawWidget(PageWriter pageWriter, int pageNumber)
	{
		// The appearance is filled from the source stream unless isChanged reports a new value.
		FormFieldWrapper.drawOnPage(pageWriter, this, new ButtonFieldAppearance(this, buttonField.getWidth(),
				buttonField.getHeight(), 1, pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getCompressor()),
				buttonField, pageNumber);
	}
}
