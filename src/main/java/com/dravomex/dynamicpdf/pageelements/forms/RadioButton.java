package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An interactive form field that represents a radio button.
 *
 */
public class RadioButton extends FormElement {
	/** check for required */
	private boolean required;
	/** check for noExport */
	private boolean noExport;
	/** check for defaultChecked */
	private boolean defaultChecked;
	/** check for radiosInUnison */
	private boolean radiosInUnison;
	/** the export value of RadioButton */
	private String exportValue;
	/** field flags */
	private int flags;
	/** symbol of RadioButton */
	private Symbol symbol;

    private static final String[] strings;

    /*
     * Decodes the string table.
     */
    static {
        int index = -1;
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        int count = 0;
        int length = "".length();
        char chunkLength = '\u0003';
        int start = -1;
        int next;
        while (true) {
            int from = start + 1;
            String value = decode(61, toChars(""));
            next = count + 1;
            decoded[count] = value;
            start = chunkLength + from;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
            count = next;
        }

        int secondLength = "".length();
        char secondChunkLength = ',';
        while (true) {
            index++;
            String value = decode(17, toChars(""));
            int following = next + 1;
            decoded[next] = value;
            index += secondChunkLength;
            if (index >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(index);
            next = following;
        }
        strings = decoded;
    }

	/**
	 * Initializes a new instance of the RadioButton class.
	 *
	 * @param	x			Required. The x-ordinate of the form element's
	 * 						upper-left corner, in points, relative to the
	 * 						left edge of the area without margins.
	 * @param	y			Required. The y-ordinate of the form element's
	 * 						upper-left corner, in points, relative to the
	 * 						top edge of the area without margins.
	 * @param	width		Required. The width of the form element, in
	 * 						points.
	 * @param	height		Required. The height of the form element, in
	 * 						points.
	 */
	public RadioButton(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
		this.required = false;
		this.noExport = false;
		this.defaultChecked = false;
		this.radiosInUnison = false;
		this.exportValue = this.strings[4];
		this.flags = 0;
		this.symbol = Symbol.CIRCLE;
	}

    /*
     * Creates the widget field with the element's bounds converted to PDF coordinates.
     */
    private RadioButtonFormField createWidget(String fieldName, PageWriter pageWriter) {
        int mode = FormElement.checkMode();
        float y = pageWriter.getDimensions().getPdfY(getY());
        float x = pageWriter.getDimensions().getPdfX(getX());
        float right;
        float bottom;
        float scaledWidth;
        float scaledHeight;
        if ((getRotate() % 360 == 90 || getRotate() % 360 == 270) && mode != 0) {
            right = pageWriter.getDimensions().convertX(getX() + getHeight());
            bottom = pageWriter.getDimensions().convertY(getY() + getWidth());
            scaledWidth = getWidth() * pageWriter.getDimensions().scaleY();
            scaledHeight = getHeight() * pageWriter.getDimensions().scaleX();
        } else {
            right = pageWriter.getDimensions().convertX(getX() + getWidth());
            bottom = pageWriter.getDimensions().convertY(getY() + getHeight());
            scaledWidth = getWidth() * pageWriter.getDimensions().scaleX();
            scaledHeight = getHeight() * pageWriter.getDimensions().scaleY();
        }
        return new RadioButtonFormField(fieldName, this, scaledWidth, scaledHeight, y, x, right, bottom, pageWriter.getPageNumber());
    }

	/**
	 * Gets a value indicating whether the radio button must have a value
	 * in order to submit the form.
	 *
	 * @return	true if the value is required.
	 */
	public boolean isRequired() {
		return this.required;
	}

	/**
	 * Sets a value indicating whether the radio button must have a value
	 * in order to submit the form.
	 *
	 * @param	value	true if the value is required
	 */
	public void setRequired(boolean value) {
		this.required = value;
	}

	/**
	 * Gets a value indicating whether the radio button's value should not
	 * be exported when submitting.
	 *
	 * @return	true if this field should not be exported.
	 */
	public boolean isNoExport() {
		return this.noExport;
	}

	/**
	 * Sets a value indicating whether the radio button's value should not
	 * be exported when submitting.
	 *
	 * @param	value	true if this field should not be exported.
	 */
	public void setNoExport(boolean value) {
		this.noExport = value;
	}

	/**
	 * Gets a value indicating whether the radio button is
	 * initially checked.
	 *
	 * @return	true if the value is checked.
	 */
	public boolean isDefaultChecked() {
		return this.defaultChecked;
	}

	/**
	 * Sets a value indicating whether the radio button is initially
	 * checked.
	 *
	 * @param	value	true if the value is checked.
	 */
	public void setDefaultChecked(boolean value) {
		this.defaultChecked = value;
	}

	/**
	 * Gets a value indicating whether the radio buttons of the group are
	 * turned on and off in unison.
	 *
	 * @return	true if the radio buttons act in unison.
	 */
	public boolean isRadiosInUnison() {
		return this.radiosInUnison;
	}

	/**
	 * Sets a value indicating whether the radio buttons of the group are
	 * turned on and off in unison.
	 *
	 * @param	value	true if the radio buttons act in unison.
	 */
	public void setRadiosInUnison(boolean value) {
		this.radiosInUnison = value;
	}

	/**
	 * Gets the export value of the radio button.
	 *
	 * @return	the export value of the radio button.
	 */
	public String getExportValue() {
		return this.exportValue;
	}

	/**
	 * Sets the export value of the radio button.
	 *
	 * @param	value	the export value of the radio button.
	 */
	public void setExportValue(String value) {
		this.exportValue = value;
	}

	/**
	 * Gets the symbol that indicates a selected radio button.
	 *
	 * @return	the symbol that indicates a selected radio button.
	 */
	public Symbol getSymbol() {
		return this.symbol;
	}

	/**
	 * Sets the symbol that indicates a selected radio button.
	 *
	 * @param	value	symbol that indicates a selected radio button.
	 */
	public void setSymbol(Symbol value) {
		this.symbol = value;
	}

	/*
	 * Builds the field flags; they are computed only while still zero.
	 */
	int buildFlags() {
		if(this.flags == 0)
		{
			int currentFlags = 49152;

			if(this.required)
				currentFlags = 49154;

			if(this.noExport)
				currentFlags ^= 4;

			if(this.radiosInUnison)
				currentFlags ^= 0x2000000;

			if(this.isReadOnly())
				currentFlags ^= 1;

			this.flags = currentFlags;
		}

		return this.flags;
	}

	/*
	 * Gets the symbol's font.
	 */
	Font getSymbolFont() {
		return Font.getZapfDingbats();
	}

	/*
	 * Gets the symbol's font size.
	 */
	float getSymbolFontSize() {
		return 0;
	}

	/**
	 * Adds a radio button form field for the current element.
	 *
	 * @param	pageWriter	A PageWriter that writes the current page.
	 */
	@Override
	public void writePage(PageWriter pageWriter) {
		String[] nameParts = this.getName().split("\\."); // PDF field names are period separated
		int mode = FormElement.getMode();
		String fieldName = nameParts[nameParts.length - 1];
		FormFieldList fieldList = pageWriter.getDocument().getFormFieldList(nameParts, nameParts.length - 1);
		RadioButtonFormField widget = this.createWidget(fieldName, pageWriter);
		FormField existingField = fieldList.getFormField(fieldName);

		if(existingField != null) {
            RadioButtonFormField groupField;
            boolean isRadioField;
            try {
                isRadioField = existingField instanceof RadioButtonFormField;
            } catch (GeneratorException error) {
                throw rethrow(error);
            }

            if (isRadioField) {
                try {
                    if (!existingField.hasChildFields()) {
                        fieldList.remove(existingField);
                        RadioButtonFormField parentField = (RadioButtonFormField) ((RadioButtonFormField) existingField).getOrCreateFormField(fieldList);
                        parentField.setFlags(this.flags);
                        parentField.setAlternateNameIfPresent(this.getToolTip());
                        if (this.defaultChecked) {
                            parentField.setRadioButton(this);
                        }

                        widget.setName("");
                        widget.writePage(pageWriter);
                        if (mode == 0) {
                            return;
                        }
                    }

                    groupField = (RadioButtonFormField) existingField;
                } catch (GeneratorException error) {
                    throw rethrow(error);
                }

                try {
                    groupField.setFlags(this.flags);
                    groupField.setAlternateNameIfPresent(this.getToolTip());
                    if (this.defaultChecked) {
                        groupField.setRadioButton(this);
                    }

                    widget.setName("");
                    widget.writePage(pageWriter);
                } catch (GeneratorException error) {
                    throw rethrow(error);
                }

                if (mode == 0) {
                    return;
                }
            }
            throw new GeneratorException(strings[3]);
		}

		widget.writePage(pageWriter);
	}

	/**
	 * Draws the current element.
	 *
	 * @param	pageWriter	A PageWriter that writes the current page.
	 */
	@Override
	public void draw(PageWriter pageWriter) {
		String[] nameParts = this.getName().split("\\."); // PDF field names are period separated
		String fieldName = nameParts[nameParts.length - 1];
		FormFieldList fieldList = pageWriter.getDocument().getFormFieldList(nameParts, nameParts.length - 1);
		int mode = FormElement.getMode();
		RadioButtonFormField widget = this.createWidget(fieldName, pageWriter);
		FormField existingField = fieldList.getFormField(fieldName);

		if (existingField != null) {
            // a field of the same name takes the widget as a child
            attach: {
                RadioButtonFormField groupField;
                boolean isRadioField;
                try {
                    isRadioField = existingField instanceof RadioButtonFormField;
                } catch (GeneratorException error) {
                    throw rethrow(error);
                }

                if (isRadioField) {
                    try {
                        if (!existingField.hasChildFields()) {
                            fieldList.remove(existingField);
                            RadioButtonFormField parentField = (RadioButtonFormField) ((RadioButtonFormField) existingField).getOrCreateFormField(fieldList);
                            parentField.setFlags(this.buildFlags());
                            parentField.setAlternateNameIfPresent(this.getToolTip());
                            if (this.defaultChecked) {
                                parentField.setRadioButton(this);
                            }

                            widget.setName("");
                            parentField.getChildFields().add(widget);
                            if (mode == 0) {
                                break attach;
                            }
                        }

                        groupField = (RadioButtonFormField) existingField;
                    } catch (GeneratorException error) {
                        throw rethrow(error);
                    }

                    try {
                        groupField.setFlags(this.buildFlags());
                        groupField.setAlternateNameIfPresent(this.getToolTip());
                        if (this.defaultChecked) {
                            groupField.setRadioButton(this);
                        }

                        widget.setName("");
                        groupField.getChildFields().add(widget);
                    } catch (GeneratorException error) {
                        throw rethrow(error);
                    }

                    if (mode == 0) {
                        break attach;
                    }
                }
                throw new GeneratorException(strings[2]);
            }
		} else {
			fieldList.add(widget);
		}

		widget.setFormFieldOutput(this.getFormFieldOutput());

		pageWriter.getAnnotations().add(widget);
		this.writeStructure(pageWriter, widget);

		widget.setStructureElement((StructureElement)this.getTag());
	}

    private static GeneratorException rethrow(GeneratorException error) {
        return error;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 57;
            }

            chars[index] = (char)(key ^ mask ^ chars[index]);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 57;
        }

        return chars;
    }
}
