/*
 * Writes the output-document form fields that stand for fields read from a source PDF.
 * FormFieldWrapper serves signature fields and any other source field built with it, and its
 * static helpers are shared with MergerTextField and PdfPushButtonField. When a field is written,
 * the subclass's own dictionary comes first, then V and a new AP if one is made. drawEntries then
 * copies the remaining source entries and, last, the rest of the source dictionary. When a form is
 * flattened, fillAppearance fills a ContentWriter, either from the source stream or by drawing it
 * anew, and drawOnPage places it on the page with a translation matrix.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.ContentWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.MergeSettings;
import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * The form field of the output document for a field of a source document:
 * it writes the entries of the source field with its own.
 */
class FormFieldWrapper extends FormField
{
	/**
	 * Key names written as PDF names before the values copied from the source field.
	 */
	private static final byte[] FIELD_TYPE = {'F', 'T'};
	private static final byte[] ALIGNMENT = {'Q'};
	private PdfFormField field;
	private byte[] fieldType;
	/**
	 * Only a value above 0 makes drawEntries write a P entry, so the -1 from the one-argument
	 * constructor leaves P out.
	 */
	private int pageNumber;

	FormFieldWrapper(PdfFormField field)
	{
		// No field type and no page, so neither FT nor P is written.
		this(field, null, -1);
	}

	/**
	 * @param fieldType the field type name (FT) to write, or null for a
	 *        field whose type is given by its kids
	 * @param pageNumber the 1-based number of the output page of the field's widget, or -1
	 */
	FormFieldWrapper(PdfFormField field, byte[] fieldType, int pageNumber)
	{
		super(field.getName(), field.getFlags());
		takeNames(this, field);
		this.field = field;
		this.fieldType = fieldType;
		this.pageNumber = pageNumber;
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
		// The base class writes its entries first; FT, V and the copied source entries follow in
		// the same dictionary.
		super.drawDictionary(writer);
		if(fieldType != null)
		{
			writer.writeName(FIELD_TYPE);
			writer.writeName(fieldType);
		}
		// V is copied unchanged from the source, and appearance is passed as true so the source's
		// own appearance goes with it.
		if(field.getValueObject() != null)
		{
			writer.writeName(text_V);
			field.getValueObject().draw(writer);
		}
		drawEntries(this, writer, field, pageNumber, true);
	}

	/** Gives the output field the alternate (TU) and mapping (TM) names of the source field. */
	static void takeNames(FormField output, PdfFormField field)
	{
		if(field.getDefaultValueObject() != null)
			output.setAlternateName(field.getDefaultValueObject().getString());
		if(field.getAltNameObject() != null)
			output.setMappingName(field.getAltNameObject().getString());
	}

	/**
	 * Writes the entries the source field read from its dictionary and the output field does not write
	 * itself (DR, DA, Q, AP unless a new appearance is written, AS, MK, BS, P), then the rest of its dictionary.
	 */
	static void drawEntries(FormField output, DocumentWriter writer, PdfFormField field, int pageNumber, boolean appearance)
	{
		// Resources and default appearance go through the output form; each remaining entry is
		// copied only when the source had it.
		output.getForm().drawEntries(writer, field.getResource());
		output.getForm().writeEntry(writer, field.getDefaultAppearance());
		drawEntry(writer, ALIGNMENT, field.getAlignmentObject());
		// appearance is false when the caller has already written a new AP, so the key is not
		// written twice.
		if(appearance)
			drawEntry(writer, text_AP, field.getActionDictionary());
		drawEntry(writer, text_AS, field.getTypeObject());
		drawEntry(writer, text_MK, field.getMkDictionary());
		drawEntry(writer, text_BS, field.getBorderDictionary());
		// P refers to the output page object; pageNumber is 1-based, and 0 or -1 writes no P.
		if(pageNumber > 0)
		{
			writer.writeName(text_P);
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
		// The rest of the source dictionary comes last, after every entry the output field writes
		// itself.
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

	/**
	 * Gives a new value to an imported field, or to its parent when it shares its parent's value.
	 * Returns whether the field keeps the value itself.
	 */
	static boolean assignValue(FormField output, String value)
	{
		// A field that shares its parent's value passes the value up and returns false, so the
		// caller stores no copy of its own.
		if(output.inheritsValue())
		{
			output.getParent().setValue(value);
			return false;
		}
		// If the license check throws, the form is not marked modified and the caller stores
		// nothing.
		output.getForm().requireLicense(13);
		output.getForm().setModified(true);
		return true;
	}

	/** Whether the value of an imported field's widget is not the source field's any more. */
	static boolean isChanged(FormField output, PdfFormField field)
	{
		// Example: source value "a", output value "b" and no kids gives true; a field with child
		// fields is never counted as changed.
		return !output.getValue().equals(field.getValue()) && !output.hasChildFields();
	}

	/**
	 * Writes the value (V) of an imported field that has a value of its own (value: a new one, or null), and
	 * its appearance: the new appearance given for a changed value, else the source field's (with the other
	 * entries, see drawEntries).
	 */
	static void drawValueEntries(FormField output, DocumentWriter writer, PdfFormField field, int pageNumber,
			String value, ContentWriter newAppearance)
	{
		// V is written only for a field holding its own value: a new value wins over the source V,
		// and with neither no V is written.
		if(!output.inheritsValue() && (value != null || field.getValueObject() != null))
		{
			writer.writeName(text_V);
			if(value != null)
				writer.writeText(value);
			else
				field.getValueObject().draw(writer);
		}
		// newValue is passed as true, so fillAppearance draws the appearance anew instead of
		// copying the old stream.
		if(newAppearance != null)
		{
			writer.writeName(text_AP);
			writer.writeDictionaryOpen();
			writer.writeName(text_N);
			writer.writeReference(writer.getResources().add(fillAppearance(newAppearance, writer.getCompressor(), field, true)));
			writer.writeDictionaryClose();
		}
		// With a new AP already written, drawEntries leaves out the source AP.
		drawEntries(output, writer, field, pageNumber, newAppearance == null);
	}

	/**
	 * Fills a new appearance of the field (made with the writer's compressor): with the content of the
	 * source field's normal appearance stream (AP N) and its resources, else, for a new value or a field
	 * without one, with the appearance the output field draws.
	 */
	static ContentWriter fillAppearance(ContentWriter appearance, Compressor compressor, PdfFormField field, boolean newValue)
	{
		// source stays null for a new value or when getActionDictionary is null, and both cases go
		// to drawContents.
		MergeSettings source = newValue || field.getActionDictionary() == null ? null : field.getParentObject();
		if(source == null || source.getStreamData() == null)
		{
			appearance.drawContents();
		}
		else
		{
			// The source stream bytes are written into the compressor after it is sized to hold
			// them, and setSource ties the appearance to that source object.
			compressor.ensureCapacity(source.getStreamData().length).write(source.getStreamData());
			appearance.setSource(source);
		}
		// finish runs on both paths, and the same writer object is returned for the caller to pass
		// on.
		appearance.finish();
		return appearance;
	}

	/** Flattening: draws the field's appearance where its widget is, on the page being written (pageNumber: 1-based). */
	static void drawOnPage(PageWriter writer, FormField output, ContentWriter appearance, PdfFormField field, int pageNumber)
	{
		// An invisible field draws nothing, and its appearance is not filled.
		if(!field.isVisible())
			return;
		// A changed value (see isChanged) is drawn anew; otherwise the source appearance is
		// reused.
		fillAppearance(appearance, writer.getDocumentWriter().getCompressor(), field, isChanged(output, field));
		drawOnPage(writer, appearance, field, pageNumber);
	}

	/** Draws a finished appearance where the field's widget is, on the page being written (pageNumber: 1-based). */
	static void drawOnPage(PageWriter writer, ContentWriter appearance, PdfFormField field, int pageNumber)
	{
		// q and Q save and restore the graphics state, so the translation applies only to this Do.
		writer.write_q_();
		// Example: left 72, getY 100 and height 20 translate to x 72 and y toPdfY(120); getPage is
		// 0-based, hence pageNumber - 1.
		writer.write_cm(1, 0, 0, 1, field.getRect().getLeft().floatValue(), writer.getDimensions().toPdfY(
				field.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + field.getHeight()));
		writer.write_Do(appearance);
		writer.write_Q();
	}
}
