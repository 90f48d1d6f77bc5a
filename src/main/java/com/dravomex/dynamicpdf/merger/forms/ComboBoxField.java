/*
 * Wraps a combo box parsed from a source document so it can be written to the output in its place.
 * Items, the selected value and display properties come from the PdfChoiceField, while a value
 * given through setValue is held locally and overrides the source value. On output,
 * FormFieldWrapper writes the source field's entries, adding a freshly built ComboBoxWriter
 * appearance only when the field counts as changed. Flattening always builds a new appearance for
 * drawing on the page.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.ComboBoxWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

/**
 * The output field for a combo box of a source document: it writes the
 * entries of the source field with its own, and a new value with a new appearance.
 */
class ComboBoxField extends com.dravomex.dynamicpdf.forms.ComboBoxField
{
	private PdfChoiceField sourceField;
	private int pageIndex;
	private String value = null;

	ComboBoxField(PdfChoiceField sourceField, int pageIndex)
	{
		// Flags come from the source field, and its annotation and names are taken over before the
		// source field itself is stored.
		super(sourceField.getName(), sourceField.getFlags().getValue());
		super.setAnnotation(sourceField.getAnnotation());
		FormFieldWrapper.takeNames(this, sourceField);
		this.sourceField = sourceField;
		this.pageIndex = pageIndex;
	}

	@Override
	public PdfFormField toPdfFormField()
	{
		return sourceField;
	}

	/** The value set, else the selected value of the source field (V), else its inherited value. */
	@Override
	public String getValue()
	{
		// A field that inherits its value ignores both the local and the source value and returns
		// the parent's.
		return inheritsValue() ? getParent().getValue() : (value != null ? value : sourceField.getValue());
	}

	@Override
	public void setValue(String value)
	{
		// The local value is stored only when FormFieldWrapper.assignValue returns true; otherwise
		// the previous value stays.
		if(FormFieldWrapper.assignValue(this, value))
			this.value = value;
	}

	/** The value the appearance shows: the text of the option (Opt pair) whose export value it is, else the value. */
	@Override
	public String getDefault()
	{
		String[] names = getItemNames();
		// Only pair options are matched, by their first element; e.g. with Opt [["a", "Apple"]]
		// and value "a" the result is "Apple". Plain string options, and a null Opt (which gives
		// no names), fall through to the value itself.
		for(int i = 0; i < names.length; i++)
			if(sourceField.getOptionArray().get(i).getType() == ObjectType.ARRAYOBJECT
					&& ((PdfString)((PdfArray)sourceField.getOptionArray().get(i)).get(0)).getText().equals(getValue()))
				return names[i];
		return getValue();
	}

	/** The texts of the options (Opt): a text, or the second text of a pair. */
	@Override
	public String[] getItemNames()
	{
		PdfArray options = sourceField.getOptionArray();
		if(options == null)
			return new String[0];
		String[] names = new String[options.size()];
		for(int i = 0; i < names.length; i++)
		{
			// Options that are neither a string nor a pair of at least two elements get an empty
			// name, so the indexes stay aligned with Opt.
			if(options.get(i).getType() == ObjectType.STRINGOBJECT)
				names[i] = ((PdfString)options.get(i)).getText();
			else if(options.get(i).getType() == ObjectType.ARRAYOBJECT && ((PdfArray)options.get(i)).size() > 1)
				names[i] = ((PdfString)((PdfArray)options.get(i)).get(1)).getText();
			else
				names[i] = "";
		}
		return names;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// When the field is unchanged, null is passed instead of an appearance, so no new
		// appearance stream is built.
		FormFieldWrapper.drawValueEntries(this, writer, sourceField, pageIndex, value,
				FormFieldWrapper.isChanged(this, sourceField) ? newAppearance(writer) : null);
	}

	// An appearance of the field, of the size of its widget.
	private ComboBoxWriter newAppearance(DocumentWriter writer)
	{
		return new ComboBoxWriter(this, sourceField.getWidth(), sourceField.getHeight(), writer, writer.getCompressor());
	}

	/** Flattening: draws the field's appearance (its own, or a new one for a new value) on the page. */
	@Override
	public void drawWidget(PageWriter pageWriter, int pageNumber)
	{
		FormFieldWrapper.drawOnPage(pageWriter, this, newAppearance(pageWriter.getDocumentWriter()), sourceField, pageNumber);
	}

	@Override
	public Font getFont()
	{
		// The font falls back from the one set on this field, to the source field's font, to the
		// form's substitute font.
		if(super.getFont() != null)
			return super.getFont();
		return sourceField.getFont() != null ? sourceField.getFont() : getForm().getSubstituteFont();
	}

	@Override
	public float getFontSize()
	{
		// A font size of -1 or below counts as unset and defers to the source field.
		return super.getFontSize() > -1 ? super.getFontSize() : sourceField.getFontSize();
	}

	@Override
	public DeviceColor getTextColor()
	{
		// Colors, border style and rotation always come from the source field; values set on this
		// object are not consulted here.
		return sourceField.getTextColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return sourceField.getBorderColor();
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return sourceField.getBackgroundColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return sourceField.getBorderStyle();
	}

	@Override
	public int getRotate()
	{
		return sourceField.getRotate();
	}
}
