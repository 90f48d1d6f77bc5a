/*
 * Adapts a ComboBox element to a combo box field: the visual getters read the element, and
 * writeContent builds one appearance stream. drawDictionary writes the value, options, widget
 * entries, characteristics and appearance. A parent made by createParentField writes the value and
 * options, then returns before the widget entries, which its children write. writePage paints a
 * separate appearance onto the page instead.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ComboBoxWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.MergeContext;

/**
 * The combo box form field and widget annotation written for a ComboBox element.
 */
public class ComboBoxField2 extends ComboBoxField
{
	private static final byte[] optKey = { 'O', 'p', 't' };

	private ComboBox comboBox;
	private FormField parentField = null;
	private float width;
	private float height;
	private float y1;
	private float x1;
	private float x2;
	private float y2;
	private int pageIndex;
	/**
	 * Null until writeContent runs; drawDictionary builds it on demand while it is still null.
	 */
	private ComboBoxWriter appearance = null;

	/**
	 * A field with no geometry, used as the parent of widgets that share its name.
	 */
	ComboBoxField2(String name, ComboBox comboBox)
	{
		super(name, comboBox.buildFlags());
		// The super constructor already received the flags; update sets them again and stores the
		// element.
		update(comboBox);
		if (comboBox.getMappingName() != null)
		{
			super.setMappingName(comboBox.getMappingName());
		}
	}

	ComboBoxField2(String name, ComboBox comboBox, float width, float height, float y1, float x1, float x2, float y2,
		int pageIndex)
	{
		this(name, comboBox);
		this.width = width;
		this.height = height;
		this.y1 = y1;
		this.x1 = x1;
		this.x2 = x2;
		this.y2 = y2;
		this.pageIndex = pageIndex;
	}

	/**
	 * Takes the settings of comboBox: its tool tip and flags.
	 */
	void update(ComboBox comboBox)
	{
		// Calling update again switches the field to another element's settings, but a previous
		// tool tip stays in place when the new one is null.
		this.comboBox = comboBox;
		if (comboBox.getToolTip() != null)
		{
			setAlternateName(comboBox.getToolTip());
		}
		super.setFlag(comboBox.buildFlags());
	}

	/**
	 * The first call makes a parent field of this widget's name, registers it in fields and makes
	 * this widget its child; later calls return the same parent.
	 */
	FormField createParentField(FormFieldList fields)
	{
		if (parentField == null)
		{
			// Built without geometry, and this widget becomes its child, so the parent is never
			// written as a widget.
			parentField = new ComboBoxField2(getName(), comboBox);
			fields.add(parentField);
			reset();
			parentField.getChildFields().add(this);
		}
		return parentField;
	}

	/**
	 * The names of the items, in display order.
	 */
	public String[] getItemTexts()
	{
		ChoiceItemList items = comboBox.getItems();
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++)
		{
			// Item names are returned even when an export value is set.
			texts[i] = items.getChoiceItem(i).getItemName();
		}
		return texts;
	}

	/**
	 * The name of the first selected item; empty when none is selected.
	 */
	public String getDefault()
	{
		// The first selected item in display order decides, even when several are selected.
		ChoiceItem[] selected = comboBox.getItems().getSelectedItems();
		return selected.length == 0 ? "" : selected[0].getItemName();
	}

	private static String exportOf(ChoiceItem item)
	{
		return item.getExportValue() != null ? item.getExportValue() : item.getItemName();
	}

	@Override
	public void writeContent(DocumentWriter writer)
	{
		appearance = new ComboBoxWriter(this, width, height, writer, writer.getCompressor());
		appearance.drawContents();
		appearance.finish();
	}

	/**
	 * Draws the combo box's appearance onto the page, as for a flattened form.
	 */
	@Override
	public void writePage(PageWriter pw)
	{
		if (!comboBox.isVisible())
		{
			return;
		}
		ComboBoxWriter pageAppearance = new ComboBoxWriter(this, width, height, pw.getDocumentWriter(),
			pw.getDocumentWriter().getCompressorH());
		pageAppearance.drawContents();
		pageAppearance.setMergeContext(null);
		pageAppearance.finish();
		WidgetAnnotation.drawFlattened(pw, comboBox, pageAppearance);
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		ChoiceItemList items = comboBox.getItems();
		// With no items, or when the value is inherited, none of V, DV and Opt is written.
		if (!inheritsValue() && items.size() > 0)
		{
			ChoiceItem[] selected = items.getSelectedItems();
			if (selected.length > 0)
			{
				writer.writeName((byte) 'V');
				// V and DV both get the first selected item's export value. An item named Red with
				// export value R gives V (R) and DV (R).
				writer.writeText(exportOf(selected[0]));
				writer.writeName(text_DV);
				writer.writeText(exportOf(selected[0]));
			}
			writer.writeName(optKey);
			writer.writeArrayOpen();
			for (int i = 0; i < items.size(); i++)
			{
				ChoiceItem item = items.getChoiceItem(i);
				// An item without an export value is written as its name alone; one with an export
				// value is written as a pair, so Red exporting R gives [(R) (Red)].
				if (item.getExportValue() == null)
				{
					writer.writeText(item.getItemName());
				}
				else
				{
					writer.writeArrayOpen();
					writer.writeText(item.getExportValue());
					writer.writeText(item.getItemName());
					writer.writeArrayClose();
				}
			}
			writer.writeArrayClose();
		}
		// A parent with child fields stops here, and its children write the widget entries.
		if (hasChildFields())
		{
			return;
		}
		WidgetAnnotation.writeEntries(writer, comboBox, pageIndex, x1, y1, x2, y2);
		// A missing font is replaced by the form's default font on the element itself, so later
		// calls see that font too.
		if (comboBox.getFont() == null)
		{
			comboBox.setFont(getForm().getDefaultFont());
		}
		getForm().getFontResources().addFont(comboBox.getFont());
		getForm().writeDefaultAppearance(writer, comboBox.getFont(), comboBox.getFontSize(), comboBox.getTextColor());
		WidgetAnnotation.openCharacteristics(writer, comboBox);
		// The MK dictionary gets no entries beyond those openCharacteristics writes.
		writer.writeDictionaryClose();
		// When the form needs appearances, no AP dictionary is written.
		if (!getForm().needsAppearances())
		{
			if (appearance == null)
			{
				writeContent(writer);
			}
			writer.writeName(text_AP);
			writer.writeDictionaryOpen();
			writer.writeName((byte) 'N');
			writer.writeReference(writer.getResources().add(appearance));
			writer.writeDictionaryClose();
		}
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return comboBox.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return comboBox.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return comboBox.getBorderStyle();
	}

	@Override
	public Font getFont()
	{
		return comboBox.getFont();
	}

	@Override
	public float getFontSize()
	{
		return comboBox.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return comboBox.getRotate();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return comboBox.getTextColor();
	}
}
