/*
 * Represents one text form field as a PDF field dictionary that can also act as its own widget
 * annotation, drawing its properties from a wrapped TextField. Its getters for colors, font and
 * rotation read from that TextField; maximum length, default value and flags come from a parent
 * TextFieldWidget instead when a name is inherited. getOrCreateParentField can split the field
 * into a parent field holding the value and this widget as its child. On output, writePage draws
 * the appearance onto the page, and drawDictionary writes the field and widget entries, building
 * an appearance stream through writeContent when needed.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.AppearanceStream;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.MergeContext;

public class TextFieldWidget extends com.dravomex.dynamicpdf.forms.TextField {
	/**
	 * Written as the key ahead of the maximum-length number in drawDictionary.
	 */
	private static byte[] maxLengthKey = {77,97,120,76,101,110};
	private TextField textField;
	private FormField parentField = null;
	private float contentWidth = 0;
	private float contentHeight = 0;
	private float top;
	private float left;
	private float right;
	private float bottom;
	private int pageIndex;
	private AppearanceStream appearance = null;
	/**
	 * Builds a widget with no geometry, so size, rectangle and page index stay zero;
	 * getOrCreateParentField uses it for the parent field, which writes no widget entries once it
	 * has children.
	 */
	TextFieldWidget(String name, TextField tfield)
	{
		super(name, tfield.getAlign(), tfield.computeFlags());
		if(tfield.getToolTip() != null)
		{
			super.setAlternateName(tfield.getToolTip());
		}
		if(tfield.getMappingName() != null)
		{
			super.setMappingName(tfield.getMappingName());
		}
		textField = tfield;
	}
	/**
	 * Stores the content size used for the appearance stream and the annotation rectangle written
	 * in drawDictionary; pageIndex picks the page the annotation refers to.
	 */
	TextFieldWidget(String name, TextField tfield, float contentWidth, float contentHeight, float bottom, float left, float right, float top, int pageIndex)
	{
		super(name, tfield.getAlign(), tfield.computeFlags());
		if(tfield.getToolTip() != null)
		{
			super.setAlternateName(tfield.getToolTip());
		}
		if(tfield.getMappingName() != null)
		{
			super.setMappingName(tfield.getMappingName());
		}
		textField = tfield;
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}
	
	// Returns true when a border or background color was written
	private boolean writeAppearanceCharacteristics(DocumentWriter writer)
	{
		boolean flag = false;
		// The modulo keeps rotations such as 450 down to 90; a negative value such as -90 stays
		// negative and fails the later rotate > 0 tests, so no rotation entry is written.
		int rotate = this.textField.getRotate() % 360;
		if(rotate > 0 || this.textField.getBorderColor() != null || this.textField.getBackgroundColor() != null)
		{
			writer.writeName(text_MK);
			writer.writeDictionaryOpen();
			if(rotate > 0)
			{
				writer.writeName((byte) 82);
				writer.writeNumber(rotate);
			}
			if(this.textField.getBorderColor() != null)
			{
				writer.writeName(text_BC);
				this.textField.getBorderColor().drawArray(writer);
				// Only border and background set the result; a rotation alone opens the dictionary
				// but returns false, so drawDictionary adds no appearance dictionary unless a
				// default value exists.
				flag = true;
			}
			if(this.textField.getBackgroundColor() != null)
			{
				writer.writeName(text_BG);
				this.textField.getBackgroundColor().drawArray(writer);
				flag = true;
			}
			writer.writeDictionaryClose();
		}
		return flag;
	}
	
	
	private void applyFlags(int value)
	{
		int mode = FormElement.getMode();
		// An incoming 0x2000 bit when the stored flags hold 0x1000 clears 0x1000 first, so the two
		// bits never stay set together; when the mode is 0 the method returns before the general
		// setFlag.
		if((value & 0x2000) == 8192 && (super.getFlags().getValue() & 0x1000) == 4096)
		{
			super.clearFlag(4096);
			super.setFlag(value);
			if(mode == 0)
			{
				return;
			}
		}
		// The opposite case clears 0x2000 and also 4194304 before setting the new value.
		if((value & 0x1000) == 4096 && (super.getFlags().getValue() & 0x2000) == 8192)
		{
			super.clearFlag(8192);
			super.clearFlag(4194304);
			super.setFlag(value);
			if(mode == 0)
			{
				return;
			}
		}
		super.setFlag(value);
	}
	private void writeDefaultAppearance(DocumentWriter writer)
	{
		if(this.textField.getFont() == null)
		{
			// Falls back to the form's default font and stores it on the TextField, so later
			// appearance drawing sees the same font.
			this.textField.setFont(this.getForm().getDefaultFont());
		}
		// Registers the font with the form's used-font list before the default appearance that
		// names it is written.
		this.getForm().getUsedFonts().addFont(this.textField.getFont());
		this.getForm().beginDefaultAppearance(writer);
		this.getForm().writeDefaultAppearance(writer, this.textField.getFont(), this.textField.getFontSize(), this.textField.getTextColor());
	}
	private void writeAppearanceDictionary(DocumentWriter writer)
	{
		// Builds the appearance lazily, since writePage may already have created one for this
		// writer.
		if (appearance == null) writeContent(writer);
		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 78);
		writer.writeReference(writer.getResources().add(appearance));	
		writer.writeDictionaryClose();	
	}
	FormField getOrCreateParentField(FormFieldList fields)
	{
		 // Creates the parent only on the first call; later calls return the same object, so the
		 // parent is added to the list once.
		 if(parentField == null)
		 {
			 parentField = new TextFieldWidget(getName(),textField);
			 fields.add(parentField);
			 // The reset runs before this widget becomes the parent's child.
			 this.reset();
			 parentField.getChildFields().add(this);
		 }
		 return parentField;
	}
	@Override
	public void writeContent(DocumentWriter writer)
	{
		appearance = new AppearanceStream(this, contentWidth, contentHeight, writer, writer.getCompressorH());
		appearance.drawContents();
		appearance.finish();
	}
	@Override
	public void writePage( PageWriter pw )
	{
		// Nothing is drawn on the page unless the field is visible and has a border, background or
		// default value to show.
		if(this.textField.isVisible() && (this.textField.getBorderColor() != null || this.textField.getBackgroundColor() != null || this.getFieldDefaultValue() != null))
		{
			Compressor compressor = pw.getDocumentWriter().getCompressorH();
			appearance = new AppearanceStream(this, contentWidth, contentHeight, pw.getDocumentWriter(), compressor);
			appearance.drawContents();
			appearance.setMergeContext(null);
			appearance.finish();
			
			pw.write_q_();
			// Moves the origin to the field's x and to y plus height, with both values converted
			// through the page dimensions.
			pw.write_cm(1.0F, 0.0F, 0.0F, 1.0F, pw.getDimensions().a(this.textField.getX()), pw.getDimensions().b(this.textField.getY() + this.textField.getHeight()));
			int rotate = this.textField.getRotate() % 360;
			if(rotate > 0)
			{
				if(rotate == 90 || rotate == 270)
				{
					// For a quarter turn the form is shifted down by width minus height; a 100 by
					// 20 field moves by -80.
					pw.write_cm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -(this.textField.getWidth() - this.textField.getHeight()));
				}
			}
			pw.write_Do(appearance);	
			pw.write_Q();
		}
	}
	void setTextField(TextField textField)
	{
		this.textField = textField;
		 if(textField.getToolTip() != null)
		 {
			 this.setAlternateName(textField.getToolTip());
		 }
		 super.setFlag(textField.computeFlags());
	}
	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// Value entries are left out when they are inherited from a parent field.
		if(!this.inheritsValue())
		{
			if(this.getMaximumLength() > 0)
			{	
				writer.writeName(maxLengthKey);
				writer.writeNumber(this.getMaximumLength());
			}
			if(this.getFieldDefaultValue() != null)
			{
				// The default value is written twice, under the single-byte name and under the
				// default-value name.
				writer.writeName((byte) 86);
				writer.writeText(this.getFieldDefaultValue());
				writer.writeName(text_DV);
				writer.writeText(this.getFieldDefaultValue());
			}
		}
		// Annotation entries are written only for a field with no children, so a parent holds only
		// the field part.
		if(!this.hasChildFields())
		{
			writer.writeName(text_Type);
			writer.writeName(text_Annot);
			writer.writeName(text_SubType);
			writer.writeName(text_Widget);
			if(this.textField.getAnnotationFlags() != FormFieldFlags2.NONE)
			{
				writer.writeName((byte) 70);
				writer.writeNumber(this.textField.getAnnotationFlags().getValue());
			}
			writer.writeName((byte) 80);
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));
			writer.writeName(text_Rect);
			writer.writeArrayOpen();
			writer.writeNumber(this.left);
			writer.writeNumber(this.bottom);
			writer.writeNumber(this.right);
			writer.writeNumber(this.top);
			writer.writeArrayClose();
			
			if(this.textField.getBorderStyle() != null)
			{
				this.textField.getBorderStyle().draw(writer);
			}
			this.writeDefaultAppearance(writer);
			boolean flag = this.writeAppearanceCharacteristics(writer);
			// An appearance dictionary is added only when there is something to draw and the form
			// does not ask the viewer to build appearances.
			if((flag || this.getFieldDefaultValue() != null) && !this.getForm().needsAppearances())
			{
				this.writeAppearanceDictionary(writer);
			}		
		}
		//Add Tag if Exsits
		if(writer.getDocument().getTag() != null && this.getTagIndex() != -1 && this.textField.isVisible())
		{
			this.getStructureTag().draw(writer, this.getTagIndex());
		}
		
	}
	@Override
	public RgbColor getBackgroundColor() {
		return this.textField.getBackgroundColor();
	}
	@Override
	public DeviceColor getBorderColor() {
		return this.textField.getBorderColor();
	}
	@Override
	public BorderStyle getBorderStyle() {
		return this.textField.getBorderStyle();
	}
	@Override
	public Font getFont() {
		return this.textField.getFont();
	}
	@Override
	public float getFontSize() {
		return this.textField.getFontSize();
	}
	@Override
	public int getMaximumLength() {
		// With a parent TextFieldWidget and an inherited name, the parent's maximum length wins
		// over this widget's own.
		if(this.getParent() instanceof TextFieldWidget)
		{
			if(inheritsName())
			{
				TextFieldWidget w = (TextFieldWidget)this.getParent();
				return w.getTextField().getMaxLength();
			}
		}
		return this.textField.getMaxLength();
	}
	@Override
	public int getRotate() {
		return this.textField.getRotate();
	}
	@Override
	public DeviceColor getTextColor() {
		return this.textField.getTextColor();
	}
	public TextField getTextField() {
		return textField;
	}
	@Override
	public int getEffectiveFlags() {
		// With an inherited name the parent's stored flags are returned, not this widget's.
		if(this.getParent() instanceof TextFieldWidget)
		{
			if(inheritsName())
			{
				TextFieldWidget w = (TextFieldWidget)this.getParent();
				return w.getFlags().getValue();
			}
		}
		return super.getFlags().getValue();
	}
	@Override
	public String getFieldDefaultValue() {
		// With an inherited name the default value comes from the parent's TextField, which also
		// controls whether writePage and drawDictionary draw anything for this widget.
		if(this.getParent() instanceof TextFieldWidget)
		{
			if(inheritsName())
			{
				TextFieldWidget w = (TextFieldWidget)this.getParent();
				return w.getTextField().getDefaultValue();
			}
		}
		return this.textField.getDefaultValue();
	}
}
