/*
 * Adapts a Button element to a push button field: every visual getter reads the button, and the
 * field writes its dictionary, widget entries and appearance streams from it. writeContent builds
 * the normal appearance, plus down and rollover ones for a PushBehavior; drawDictionary builds
 * them itself if writeContent has not run. When several widgets share a name, getOrCreateFormField
 * makes a geometry-less parent. That parent writes only field entries, while its children write
 * the widget parts. writePage instead paints the normal appearance straight onto the page.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ButtonFieldAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.MergeContext;

/**
 * The push button form field and widget annotation written for a Button element.
 */
public class ButtonWidget extends ButtonField
{
	/**
	 * Keys of the caption entries in the MK dictionary: normal, rollover and down.
	 */
	private static final byte[] captionKey = { 'C', 'A' };
	private static final byte[] rolloverCaptionKey = { 'R', 'C' };
	private static final byte[] downCaptionKey = { 'A', 'C' };

	/** ButtonFieldAppearance states. */
	private static final int NORMAL = 11;
	private static final int DOWN = 22;
	private static final int ROLLOVER = 33;

	private Button button;
	private FormField parentField = null;
	private float width;
	private float height;
	private float y1;
	private float x1;
	private float x2;
	private float y2;
	private int pageIndex;
	/**
	 * Null until writeContent runs. drawDictionary checks normal so the streams are not built
	 * twice.
	 */
	private ButtonFieldAppearance normal = null;
	private ButtonFieldAppearance down = null;
	private ButtonFieldAppearance rollover = null;

	/**
	 * A field with no geometry, used as the parent of widgets that share its name.
	 */
	ButtonWidget(String name, Button button)
	{
		// The flags are computed from the button once, here.
		super(name, button.computeFlags());
		setAlternateNameIfPresent(button.getToolTip());
		if (button.getMappingName() != null)
		{
			super.setMappingName(button.getMappingName());
		}
		this.button = button;
	}

	/**
	 * The geometry arguments come in the order y1, x1, x2, y2, unlike the x1, y1, x2, y2 order in
	 * which they are written to Rect.
	 */
	ButtonWidget(String name, Button button, float width, float height, float y1, float x1, float x2, float y2,
		int pageIndex)
	{
		this(name, button);
		this.width = width;
		this.height = height;
		this.y1 = y1;
		this.x1 = x1;
		this.x2 = x2;
		this.y2 = y2;
		this.pageIndex = pageIndex;
	}

	/**
	 * The first call makes a parent field of this widget's name, registers it in fields and makes
	 * this widget its child; later calls return the same parent.
	 */
	FormField getOrCreateFormField(FormFieldList fields)
	{
		if (parentField == null)
		{
			// Built with the two-argument constructor, so the parent has zero size and page index
			// 0. Because this widget becomes its child, the parent is never written as a widget.
			parentField = new ButtonWidget(getName(), button);
			fields.add(parentField);
			reset();
			parentField.getChildFields().add(this);
		}
		return parentField;
	}

	void setFlags(int flags)
	{
		super.setFlag(flags);
	}

	void setAlternateNameIfPresent(String alternateName)
	{
		if (alternateName != null)
		{
			setAlternateName(alternateName);
		}
	}

	private boolean hasPushAppearances()
	{
		// Only a PushBehavior gets down and rollover appearances and captions; any other behavior
		// gets the normal appearance alone.
		return button.getBehavior() instanceof PushBehavior;
	}

	@Override
	public void writeContent(DocumentWriter writer)
	{
		normal = new ButtonFieldAppearance(this, width, height, NORMAL, writer, writer.getCompressor());
		normal.drawContents();
		normal.finish();
		if (hasPushAppearances())
		{
			down = new ButtonFieldAppearance(this, width, height, DOWN, writer, writer.getCompressor());
			down.drawContents();
			down.finish();
			rollover = new ButtonFieldAppearance(this, width, height, ROLLOVER, writer, writer.getCompressor());
			rollover.drawContents();
			rollover.finish();
		}
	}

	/**
	 * Draws the button's normal appearance onto the page, as for a flattened form.
	 */
	@Override
	public void writePage(PageWriter pw)
	{
		// An invisible button paints nothing on the page.
		if (!button.isVisible())
		{
			return;
		}
		// A separate appearance is built for the page; it neither reuses nor changes the normal
		// stream held for the AP dictionary.
		ButtonFieldAppearance appearance = new ButtonFieldAppearance(this, width, height, NORMAL,
			pw.getDocumentWriter(), pw.getDocumentWriter().getCompressorH());
		appearance.drawContents();
		appearance.setMergeContext(null);
		appearance.finish();
		WidgetAnnotation.drawFlattened(pw, button, appearance);
	}

	private void writeCharacteristics(DocumentWriter writer)
	{
		// openCharacteristics leaves the MK dictionary open, and it is closed below after the
		// captions.
		WidgetAnnotation.openCharacteristics(writer, button);
		if (button.getLabel() != null)
		{
			writer.writeName(captionKey);
			writer.writeText(button.getLabel());
		}
		if (hasPushAppearances())
		{
			PushBehavior push = (PushBehavior) button.getBehavior();
			if (push.getRolloverLabel() != null)
			{
				writer.writeName(rolloverCaptionKey);
				writer.writeText(push.getRolloverLabel());
			}
			if (push.getDownLabel() != null)
			{
				writer.writeName(downCaptionKey);
				writer.writeText(push.getDownLabel());
			}
		}
		writer.writeDictionaryClose();
	}

	private void writeAppearanceDictionary(DocumentWriter writer)
	{
		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'N');
		writer.writeReference(writer.getResources().add(normal));
		// D and R are written only for push buttons, since down and rollover stay null otherwise.
		if (down != null)
		{
			writer.writeName((byte) 'D');
			writer.writeReference(writer.getResources().add(down));
		}
		if (rollover != null)
		{
			writer.writeName((byte) 'R');
			writer.writeReference(writer.getResources().add(rollover));
		}
		writer.writeDictionaryClose();
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// A parent with child fields stops after the field entries, because the widget entries
		// belong to its children.
		if (hasChildFields())
		{
			return;
		}
		WidgetAnnotation.writeEntries(writer, button, pageIndex, x1, y1, x2, y2);
		writer.writeName((byte) 'H');
		// The mode is written as a one-byte name, for example P for a PushBehavior.
		writer.writeName((byte) button.getBehavior().getMode());
		writeCharacteristics(writer);
		// The font is registered with the form before the DA string refers to it.
		getForm().getFontResources().addFont(button.getFont());
		getForm().writeDefaultAppearance(writer, button.getFont(), button.getFontSize(), button.getTextColor());
		if (button.getAction() != null)
		{
			button.getAction().draw(writer);
		}
		// When the form needs appearances, no AP dictionary is written at all.
		if (!getForm().needsAppearances())
		{
			if (normal == null)
			{
				writeContent(writer);
			}
			writeAppearanceDictionary(writer);
		}
	}

	/**
	 * The label drawn on the button.
	 */
	public String getLabelText()
	{
		return button.getLabel();
	}

	public Behavior getButtonBehavior()
	{
		return button.getBehavior();
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return button.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return button.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return button.getBorderStyle();
	}

	@Override
	public Font getFont()
	{
		return button.getFont();
	}

	@Override
	public float getFontSize()
	{
		return button.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return button.getRotate();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return button.getTextColor();
	}
}
