package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The form field of the output document for a field of a source document:
 * it writes the entries of the source field with its own.
 */
class FormFieldWrapper extends FormField
{
	private static final byte[] FIELD_TYPE = {'F', 'T'};
	private PdfFormField field;
	private byte[] fieldType;

	FormFieldWrapper(PdfFormField field)
	{
		this(field, null);
	}

	/**
	 * @param fieldType the field type name (FT) to write, or null for a
	 *        field whose type is given by its kids
	 */
	FormFieldWrapper(PdfFormField field, byte[] fieldType)
	{
		super(field.getName());
		this.field = field;
		this.fieldType = fieldType;
	}

	@Override
	public PdfFormField toPdfFormField()
	{
		return field;
	}

	@Override
	public String getValue()
	{
		return field.getValue();
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if(fieldType != null)
		{
			writer.writeName(FIELD_TYPE);
			writer.writeName(fieldType);
		}
		field.draw(writer);
	}
}
