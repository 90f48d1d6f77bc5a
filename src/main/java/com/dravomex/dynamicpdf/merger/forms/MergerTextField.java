/*
 * Stands for a source text field in the output form. A value given to setValue is kept here or
 * passed to the parent, and getValue prefers it over the source's. When the dictionary is written,
 * a changed value gets a fresh TextFieldPainter of the widget's size; otherwise the source
 * appearance is copied. The style getters fall back to the source field, so a new appearance is
 * drawn with the source's font, colors, border and rotation.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldPainter;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

/**
 * The output field for a text field of a source document: it writes the
 * entries of the source field with its own, and a new value with a new appearance.
 */
class MergerTextField extends TextField
{
	private PdfTextField sourceField;
	private int pageNumber;
	/**
	 * Null until setValue stores one; while null the source value stands.
	 */
	private String value = null;

	MergerTextField(PdfTextField sourceField, int pageNumber)
	{
		super(sourceField.getName(), sourceField.getFormFieldAlign(), sourceField.getFlags().getValue());
		super.setAnnotation(sourceField.isWidgetFlag());
		FormFieldWrapper.takeNames(this, sourceField);
		this.sourceField = sourceField;
		this.pageNumber = pageNumber;
	}

	@Override
	public PdfFormField toPdfFormField()
	{
		return sourceField;
	}

	@Override
	public String getValue()
	{
		// Order: the parent's value when inherited, then a value set here, then the source
		// field's.
		return inheritsValue() ? getParent().getValue() : (value != null ? value : sourceField.getValue());
	}

	@Override
	public void setValue(String value)
	{
		// The value is kept only when assignValue reports that the field does not inherit it.
		if(FormFieldWrapper.assignValue(this, value))
			this.value = value;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// The painter is built only for a changed value; null makes drawValueEntries copy the
		// source appearance.
		FormFieldWrapper.drawValueEntries(this, writer, sourceField, pageNumber, value,
				FormFieldWrapper.isChanged(this, sourceField) ? newAppearance(writer) : null);
	}

	// An appearance of the field, of the size of its widget.
	private TextFieldPainter newAppearance(DocumentWriter writer)
	{
		// At 90 or 270 degrees the painter gets width and height swapped; example: rotate 450
		// gives 450 % 360 = 90, so a 100 by 20 widget is painted 20 wide and 100 high.
		boolean turned = getRotate() % 360 == 90 || getRotate() % 360 == 270;
		return new TextFieldPainter(this, turned ? sourceField.getHeight() : sourceField.getWidth(),
				turned ? sourceField.getWidth() : sourceField.getHeight(), writer, writer.getCompressor());
	}

	/** Flattening: draws the field's appearance (its own, or a new one for a new value) on the page. */
	@Override
	public void drawWidget(PageWriter pageWriter, int pageNumber)
	{
		// A new painter is built on every call; drawOnPage fills it from the source stream unless
		// the value changed.
		FormFieldWrapper.drawOnPage(pageWriter, this, newAppearance(pageWriter.getDocumentWriter()), sourceField, pageNumber);
	}

	@Override
	public Font getFont()
	{
		// Font order: one set on this field, then the source field's, then the form's substitute
		// font.
		if(super.getFont() != null)
			return super.getFont();
		return sourceField.getFont() != null ? sourceField.getFont() : getForm().getSubstituteFont();
	}

	@Override
	public float getFontSize()
	{
		// A base size above -1 counts as set; otherwise the source field's size is used.
		return super.getFontSize() > -1 ? super.getFontSize() : sourceField.getFontSize();
	}

	/**
	 * Colors, border style and rotation always come from the source field, whatever is set on this
	 * object.
	 */
	@Override
	public DeviceColor getTextColor()
	{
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
