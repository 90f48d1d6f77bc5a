package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * The form field of the output document for a field of a source document:
 * it writes the entries of the source field with its own.
 */
class FormFieldWrapper extends FormField
{
	private static final byte[] FIELD_TYPE = {'F', 'T'};
	private static final byte[] DEFAULT_APPEARANCE = {'D', 'A'};
	private static final byte[] ALIGNMENT = {'Q'};
	private static final byte[] PAGE = {'P'};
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
		if(field.getValueObject() != null)
		{
			writer.writeName(text_V);
			field.getValueObject().draw(writer);
		}
		drawEntry(writer, DEFAULT_APPEARANCE, field.getDefaultAppearance());
		drawEntry(writer, ALIGNMENT, field.getAlignmentObject());
		drawEntry(writer, text_AP, field.getActionDictionary());
		drawEntry(writer, text_AS, field.getTypeObject());
		drawEntry(writer, text_MK, field.getMkDictionary());
		drawEntry(writer, text_BS, field.getBorderDictionary());
		drawEntry(writer, PAGE, field.getPageReference());
		field.draw(writer);
	}

	// Writes an entry the source field read, if it had it.
	private static void drawEntry(DocumentWriter writer, byte[] key, PdfObject value)
	{
		if(value != null)
		{
			writer.writeName(key);
			value.draw(writer);
		}
	}
}
