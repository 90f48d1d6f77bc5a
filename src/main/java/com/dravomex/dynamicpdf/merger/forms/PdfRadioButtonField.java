package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioButtonFieldAppearance;
import com.dravomex.dynamicpdf.merger.MergeSettings;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * This class represents a pdf radio button field for pdf merging.
 */
public class PdfRadioButtonField extends RadioButtonField
{
	private boolean valueSet = false;
	private PdfButtonValue assignedValue = null;
	private byte[] appearanceStream = null;
	private PdfButtonField buttonField;
	private static final String[] appearanceStates;
	private int pageNumber;
	private static byte[] emptyName = new byte[] {79, 102, 102}; // Off: the off appearance state

	// Decodes the appearance state names.
	static
	{
		String[] states = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '\u0003';
		java.util.Arrays.fill(states, "");
		try {
		while(true)
		{
			int start = end + 1;
			String state = unscramble(21, prepareChars("".substring(start, start + count)));
			int next = index + 1;
			states[index] = state;
			end = count + start;
			if(end >= length)
			{
				break;
			}
			count = "".charAt(end);
			index = next;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		states[1] = "Off"; // the off appearance state
		appearanceStates = states;
	}

	/**
	 * Constructor, creates a PdfRadioButtonField instance.
	 * @param field The parsed field.
	 */
	PdfRadioButtonField(PdfButtonField field, int pageNumber)
	{
		super(field.getName(), field.getFlags().getValue());
		super.setAnnotation(field.isWidgetFlag());
		buttonField = field;
		this.pageNumber = pageNumber;

		if(field.getDefaultValueObject() != null)
		{
			setAlternateName(field.getDefaultValueObject().getString());
		}

		if(field.getAltNameObject() != null)
		{
			setMappingName(field.getAltNameObject().getString());
		}
	}

	/**
	 * Finds the field among the given fields that wraps the given pdf form field.
	 * @param finalParent The pdf form field to look for.
	 * @param fields The fields to search.
	 * @return The matching field, or null if there is none.
	 */
	private PdfRadioButtonField findMatchingField(PdfFormField finalParent, PdfRadioButtonField[] fields)
	{
		final Resource[] resources = PdfFormField.getResourceTable();
		for(int i = 0; i < fields.length; i++)
		{
			if(fields[i].getPdfFormField().getFieldIndex() == finalParent.getFieldIndex())
			{
				return fields[i];
			}
			if(resources == null)
			{
				break;
			}
		}
		return null;
	}

	/**
	 * Draw the fields appearance stream.
	 * @param pageWriter The PageWriter to write to.
	 * @param originalPageIndex The one based index of the original page.
	 */
	private void drawAppearance(PageWriter pageWriter, int originalPageIndex)
	{
		final Resource[] resources = PdfFormField.getResourceTable();
		float width;
		float height;
		if(getRotate() % 360 != 90 && getRotate() % 360 != 270)
		{
			width = buttonField.getWidth();
			height = buttonField.getHeight();
		}
		else
		{
			width = buttonField.getHeight();
			height = buttonField.getWidth();
			if(resources == null)
			{
				width = buttonField.getWidth();
				height = buttonField.getHeight();
			}
		}

		RadioButtonFieldAppearance radioButtonFieldAppearance;
		createAppearance:
		{
			if(getValue().equals(appearanceStates[0]))
			{
				radioButtonFieldAppearance = new RadioButtonFieldAppearance(this, width, height, 1, pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getCompressor());
				if(resources != null)
				{
					break createAppearance;
				}
			}

			radioButtonFieldAppearance = new RadioButtonFieldAppearance(this, width, height, 2, pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getCompressor());
		}
		radioButtonFieldAppearance.drawContents();
		radioButtonFieldAppearance.setSource((MergeSettings)null);
		radioButtonFieldAppearance.finish();
		pageWriter.write_q_();
		pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, buttonField.getRect().getLeft().floatValue(), pageWriter.getDimensions().toPdfY(buttonField.getY(pageWriter.getDocument().getPages().getPage(originalPageIndex - 1)) + buttonField.getHeight()));
		pageWriter.write_Do(radioButtonFieldAppearance);
		pageWriter.write_Q();
	}

	private static char[] prepareChars(String text)
	{
		char[] chars = text.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 16;
		}

		return chars;
	}

	private static String unscramble(int key, char[] chars)
	{
		int length = chars.length;

		for(int i = 0; length > i; ++i)
		{
			switch(i % 7)
			{
				case 0:
					chars[i] ^= key ^ 74;
					break;
				case 1:
					chars[i] ^= key ^ 116;
					break;
				case 2:
					chars[i] ^= key ^ 9;
					break;
				case 3:
					chars[i] ^= key ^ 47;
					break;
				case 4:
					chars[i] ^= key ^ 3;
					break;
				case 5:
					chars[i] ^= key ^ 112;
					break;
				default:
					chars[i] ^= key ^ 16;
			}
		}

		return (new String(chars)).intern();
	}

	/**
	 * @see com.dravomex.dynamicpdf.merger.forms.PdfFormField#getRotate()
	 */
	@Override
	public int getRotate()
	{
		return buttonField.getRotate();
	}

	/**
	 * Gets the associated pdf form field.
	 */
	@Override
	public PdfFormField getPdfFormField()
	{
		return buttonField;
	}

	@Override
	public PdfFormField toPdfFormField()
	{
		return buttonField;
	}

	/**
	 * Gets the field's current value.
	 */
	@Override
	public String getValue()
	{
		return inheritsValue() ? getParent().getValue() : (valueSet == true ? (assignedValue == null ? "" : assignedValue.getValue()) : buttonField.getValue());
	}

	/**
	 * Sets the value for this field.
	 * @param value The value to set for this field.
	 */
	@Override
	public void setValue(String value)
	{
		final Resource[] resources = PdfFormField.getResourceTable();
		if(inheritsValue())
		{
			getParent().setValue(value);
			if(resources != null)
			{
				assignedValue = null;
				return;
			}
		}

		assignedValue = buttonField.findOptionField(value);
		valueSet = true;
		getForm().requireLicense(13);
		getForm().setModified(true);
	}

	/**
	 * Returns whether or not the field's value has been set using setValue() method.
	 * @return Whether or not the field's value has been set using setValue() method.
	 */
	boolean isValueSet()
	{
		return inheritsValue() && getParent() instanceof PdfRadioButtonField ? ((PdfRadioButtonField)getParent()).isValueSet() : valueSet;
	}

	/**
	 * Orders the given fields in the order of this field's child fields.
	 * @param fields The fields to order.
	 * @return The ordered fields.
	 */
	@Override
	public ArrayList orderChildFields(ArrayList fields)
	{
		final Resource[] resources = PdfFormField.getResourceTable();
		if(buttonField.hasChildFields())
		{
			PdfRadioButtonField[] givenFields = new PdfRadioButtonField[fields.size()];

			for(int i = 0; i < fields.size(); ++i)
			{
				givenFields[i] = (PdfRadioButtonField)fields.get(i);
				if(resources == null)
				{
					break;
				}
			}

			PdfFormFieldList childFields = buttonField.getChildFields();
			PdfRadioButtonField[] orderedFields = new PdfRadioButtonField[childFields.size()];

			for(int i = 0; i < childFields.size(); ++i)
			{
				orderedFields[i] = this.findMatchingField(childFields.getPdfFormField(i), givenFields);
				if(resources == null)
				{
					break;
				}
			}

			ArrayList orderedList = new ArrayList(fields.size());

			for(int i = 0; i < orderedFields.length; ++i)
			{
				orderedList.add(orderedFields[i]);
				if(resources == null)
				{
					break;
				}
			}

			fields = orderedList;
		}

		return fields;
	}

	/**
	 * Draws the radio button field's widget annotation.
	 * @param pageWriter The PageWriter to write to.
	 * @param originalPageIndex The one based index of the original page.
	 */
	@Override
	public void drawWidget(PageWriter pageWriter, int originalPageIndex)
	{
		final Resource[] resources = PdfFormField.getResourceTable();
		if(buttonField.isVisible())
		{
			if(buttonField.getActionDictionary() != null)
			{
				String stateName;
				findState:
				{
					if(this.isValueSet())
					{
						if(assignedValue != null)
						{
							stateName = assignedValue.getStateName().getText();
							if(resources != null)
							{
								break findState;
							}
						}

						String value = this.getValue();
						PdfButtonValue buttonValue = buttonField.findOptionField(value);
						if(value != null && buttonValue != null)
						{
							stateName = buttonValue.getStateName().getText();
							if(resources == null)
							{
								stateName = appearanceStates[1];
							}
						}
						else
						{
							stateName = appearanceStates[1];
						}

						if(resources != null)
						{
							break findState;
						}
					}

					if(buttonField.getTypeObject() != null)
					{
						stateName = buttonField.getTypeObject().getText();
						if(resources == null)
						{
							stateName = buttonField.getValue();
						}
					}
					else
					{
						stateName = buttonField.getValue();
					}
				}

				MergeSettings entry = buttonField.lookupEntry(stateName);
				if(entry != null)
				{
					appearanceStream = entry.getStreamData();
					if(appearanceStream != null)
					{
						float width;
						float height;
						if(getRotate() % 360 != 90 && getRotate() % 360 != 270)
						{
							width = buttonField.getWidth();
							height = buttonField.getHeight();
						}
						else
						{
							width = buttonField.getHeight();
							height = buttonField.getWidth();
							if(resources == null)
							{
								width = buttonField.getWidth();
								height = buttonField.getHeight();
							}
						}

						Compressor compressor = pageWriter.getDocumentWriter().getCompressor();
						RadioButtonFieldAppearance radioButtonFieldAppearance = new RadioButtonFieldAppearance(this, width, height, 1, pageWriter.getDocumentWriter(), compressor);
						compressor.ensureCapacity(appearanceStream.length).write(appearanceStream);
						radioButtonFieldAppearance.setSource(entry);
						radioButtonFieldAppearance.finish();
						pageWriter.write_q_();
						pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, buttonField.getRect().getLeft().floatValue(), pageWriter.getDimensions().toPdfY(buttonField.getY(pageWriter.getDocument().getPages().getPage(originalPageIndex - 1)) + buttonField.getHeight()));
						pageWriter.write_Do(radioButtonFieldAppearance);
						pageWriter.write_Q();
					}
				}

				if(resources != null)
				{
					return;
				}
			}

			this.drawAppearance(pageWriter, originalPageIndex);
		}
	}

	/**
	 * Draws the field's dictionary.
	 * @param documentWriter The DocumentWriter to write to.
	 */
	@Override
	protected void drawDictionary(DocumentWriter documentWriter)
	{
		final Resource[] resources = PdfFormField.getResourceTable();
		StructureTreeRoot structureRoot = documentWriter.getDocument().getStructureTreeRoot();
		if(buttonField.hasFlagSet() && structureRoot != null)
		{
			StructureElement element = structureRoot.findElementAt(buttonField.getDictionary().getReader().getPdfDocument().getPage(buttonField.getOriginalPageNumber()), buttonField.getFlagValue(), buttonField.getFieldIndex());
			if(element != null && super.isTagged() && buttonField.isAppearanceNeeded())
			{
				super.setStructureElement(element);
				element.addFormField(this, buttonField.getOriginalPageNumber() - 1);
				structureRoot.addElement(element);
			}
		}

		buttonField.draw(documentWriter);
		super.drawDictionary(documentWriter);
		if(!inheritsValue() && (valueSet && assignedValue != null || !valueSet && buttonField.getValueObject() != null))
		{
			documentWriter.writeName((byte)'V');
			if(valueSet)
			{
				assignedValue.getStateName().draw(documentWriter);
				if(resources == null)
				{
					buttonField.getValueObject().draw(documentWriter);
				}
			}
			else
			{
				buttonField.getValueObject().draw(documentWriter);
			}
		}

		this.getForm().drawEntries(documentWriter, buttonField.getResource());
		if(buttonField.getAdditionalEntries() != null)
		{
			this.getForm().drawEntries(documentWriter, buttonField.getAdditionalEntries());
		}

		if(buttonField.getMkDictionary() != null)
		{
			documentWriter.writeName(text_MK);
			buttonField.getMkDictionary().draw(documentWriter);
		}

		if(buttonField.getBorderDictionary() != null)
		{
			documentWriter.writeName(text_BS);
			buttonField.getBorderDictionary().draw(documentWriter);
		}

		if(buttonField.getActionDictionary() != null)
		{
			documentWriter.writeName(text_AP);
			buttonField.getActionDictionary().draw(documentWriter);
		}

		drawState:
		{
			if(!hasChildFields())
			{
				if(this.isValueSet())
				{
					documentWriter.writeName(text_AS);
					if(assignedValue != null)
					{
						assignedValue.getStateName().draw(documentWriter);
						if(resources != null)
						{
							break drawState;
						}
					}

					String value = this.getValue();
					PdfButtonValue buttonValue = buttonField.findOptionField(value);
					if(value != "" && buttonValue != null)
					{
						buttonValue.getStateName().draw(documentWriter);
						if(resources == null)
						{
							documentWriter.writeName(emptyName);
						}
					}
					else
					{
						documentWriter.writeName(emptyName);
					}

					if(resources != null)
					{
						break drawState;
					}
				}

				if(buttonField.getTypeObject() != null)
				{
					documentWriter.writeName(text_AS);
					buttonField.getTypeObject().draw(documentWriter);
				}
			}
		}

		if(pageNumber > 0)
		{
			documentWriter.writeName((byte)'P');
			documentWriter.writeReferenceShallow(documentWriter.getPageObject(pageNumber));
		}

		if(this.getStructureElement() != null && this.getStructParentIndex() != -1)
		{
			this.getStructureElement().drawStructParent(documentWriter, this.getStructParentIndex());
		}

	}

	/**
	 * Gets the border color of this field's widget.
	 */
	@Override
	public DeviceColor getBorderColor()
	{
		return buttonField.getBorderColor();
	}

	/**
	 * Gets the background color of this field's widget.
	 */
	@Override
	public RgbColor getBackgroundColor()
	{
		return buttonField.getBackgroundColor();
	}

	/**
	 * Gets the BorderStyle used to draw this field's widget.
	 */
	@Override
	public BorderStyle getBorderStyle()
	{
		return buttonField.getBorderStyle();
	}

	/**
	 * Gets the color used to draw this field's widget symbol.
	 */
	@Override
	public DeviceColor getTextColor()
	{
		return buttonField.getTextColor();
	}

	/**
	 * Gets the font used to draw this field's widget symbol.
	 */
	@Override
	public Font getFont()
	{
		return super.getFont() != null ? super.getFont() : buttonField.getFont();
	}

	/**
	 * Gets the font size used to draw this field's widget symbol.
	 */
	@Override
	public float getFontSize()
	{
		return super.getFontSize() > -1.0F ? super.getFontSize() : buttonField.getFontSize();
	}
}
