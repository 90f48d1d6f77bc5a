package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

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
		this.buttonField = field;
		this.pageNumber = pageNumber;
	}

	int getPageNumber()
	{
		return pageNumber;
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
		buttonField.draw(writer);
	}
}
