package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An interactive form field that represents a list box.
 *
 */
public class ListBox extends ChoiceField {
	/** check for multiselect */
	private boolean multiselect;
	/** field flags */
	private int flags;
    private static final String[] strings;

    /*
     * Decodes the string table.
     */
    static {
        int index = -1;
        String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
        int count = 0;
        int length = "".length();
        char chunkLength = '\u0002';
        int start = -1;
        int next;
        while (true) {
            int from = start + 1;
            String value = decode(49, toChars(""));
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
        char secondChunkLength = '\u0003';
        while (true) {
            index++;
            String value = decode(26, toChars(""));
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

    /*
     * Creates the widget field with the element's bounds converted to PDF coordinates.
     */
    private ListBoxFormField createWidget(String fieldName, PageWriter pageWriter) {
        int mode = FormElement.checkMode();
        float y = pageWriter.getPage().getDimensions().getPdfY(getY());
        float x = pageWriter.getPage().getDimensions().getPdfX(getX());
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
        return new ListBoxFormField(fieldName, this, scaledWidth, scaledHeight, y, x, right, bottom, pageWriter.getPageNumber());
    }

	/**
	 * Initializes a new instance of the ListBox class.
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
	public ListBox(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);

		this.multiselect = false;
		this.flags = 0;
	}

	/**
	 * Gets a value indicating whether multiple items can be selected in
	 * the list.
	 *
	 * @return	true if multiple items can be selected in the list.
	 */
	public boolean isMultiselect() {
		return this.multiselect;
	}

	/**
	 * Sets a value indicating whether multiple items can be selected in
	 * the list.
	 *
	 * @param	value	true if multiple items can be selected in the list.
	 */
	public void setMultiselect(boolean value) {
		this.multiselect = value;
	}

	/*
	 * Builds the field flags; they are computed only while still zero.
	 */
	int buildFlags() {
		if(this.flags == 0) {
            try {
                if (multiselect) {
                    flags ^= 2097152;
                }
            } catch (GeneratorException error) {
                throw rethrow(error);
            }
            try {
                if (isNoExport()) {
                    flags ^= 4;
                }
            } catch (GeneratorException error) {
                throw rethrow(error);
            }
            try {
                if (isReadOnly()) {
                    flags ^= 1;
                }
            } catch (GeneratorException error) {
                throw rethrow(error);
            }
		}

		return this.flags;
	}

	/**
	 * Adds a form field for the current element.
	 *
	 * @param	pageWriter	A PageWriter that writes the current page.
	 */
	@Override
	public void writePage(PageWriter pageWriter) {
		String[] nameParts = this.getName().split("\\."); // PDF field names are period separated
		String fieldName = nameParts[nameParts.length - 1];
		FormFieldList fieldList = pageWriter.getDocument().getFormFieldList(nameParts, nameParts.length - 1);
		int mode = FormElement.getMode();

		ListBoxFormField widget = this.createWidget(fieldName, pageWriter);
		FormField existingField = fieldList.getFormField(fieldName);

		if(existingField != null) {
            try {
                if (existingField instanceof ListBoxFormField) {
                    if (!existingField.hasChildFields()) {
                        fieldList.remove(existingField);
                        FormField parentField = ((ListBoxFormField) existingField).addParentField(fieldList);
                        ((ListBoxFormField) parentField).setListBox(this);
                        widget.setName("");
                        widget.writePage(pageWriter);
                        if (mode == 0) {
                            return;
                        }
                    }

                    ((ListBoxFormField) existingField).setListBox(this);
                    widget.setName("");
                    widget.writePage(pageWriter);
                    if (mode == 0) {
                        return;
                    }
                }
                throw new GeneratorException(strings[1]);
            } catch (GeneratorException error) {
                throw rethrow(error);
            }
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
		int mode = FormElement.checkMode();
		String fieldName = nameParts[nameParts.length - 1];
		FormFieldList fieldList = pageWriter.getDocument().getFormFieldList(nameParts, nameParts.length - 1);
		ListBoxFormField widget = this.createWidget(fieldName, pageWriter);
		FormField existingField = fieldList.getFormField(fieldName);

		if(existingField != null) {
            // a field of the same name takes the widget as a child
            attach: {
                try {
                    if (existingField instanceof ListBoxFormField) {
                        if (!existingField.hasChildFields()) {
                            fieldList.remove(existingField);
                            FormField parentField = ((ListBoxFormField) existingField).addParentField(fieldList);
                            ((ListBoxFormField) parentField).setListBox(this);
                            widget.setName("");
                            parentField.getChildFields().add(widget);
                            if (mode != 0) {
                                break attach;
                            }
                        }

                        ((ListBoxFormField) existingField).setListBox(this);
                        widget.setName("");
                        existingField.getChildFields().add(widget);
                        if (mode != 0) {
                            break attach;
                        }
                    }
                    throw new GeneratorException(strings[3]);
                } catch (GeneratorException error) {
                    throw rethrow(error);
                }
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
                    mask = 101;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 18;
            }

            chars[index] = (char)(key ^ mask ^ chars[index]);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 18;
        }

        return chars;
    }
}
