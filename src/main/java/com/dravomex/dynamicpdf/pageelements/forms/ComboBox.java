package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class ComboBox extends ChoiceField
{
	private boolean required = false;
	private boolean editable = false;

    private int flags = 0;

    public ComboBox(String name, float x, float y, float width, float height)
    {
        super(name, x, y, width, height);
    }

    private ComboBoxField2 createField(String name, PageWriter pageWriter2)
    {
    	int mode;
    	float triple;
    	float pdfX;
    	float x2_;
    	float y2_;
    	float width3_;
    	float height3_;

    	mode = FormElement.checkMode();
    	triple = pageWriter2.getDimensions().getPdfY(this.getY());
    	pdfX = pageWriter2.getDimensions().getPdfX(this.getX());

    	if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270)
    	{
    		x2_ = pageWriter2.getDimensions().getPdfX2(this.getX() + this.getHeight());
    		y2_ = pageWriter2.getDimensions().getPdfY2(this.getY() + this.getWidth());

    		width3_ = this.getWidth() * pageWriter2.getDimensions().getVerticalScale();
    		height3_ = this.getHeight() * pageWriter2.getDimensions().getHorizontalScale();

    		if (mode != 0)
    		{
    			return new ComboBoxField2(name, this, width3_, height3_, triple, pdfX, x2_, y2_, pageWriter2.getPageNumber());
    		}
    	}

    	x2_ = pageWriter2.getDimensions().getPdfX2(this.getX() + this.getWidth());
    	y2_ = pageWriter2.getDimensions().getPdfY2(this.getY() + this.getHeight());

    	width3_ = this.getWidth() * pageWriter2.getDimensions().getHorizontalScale();
    	height3_ = this.getHeight() * pageWriter2.getDimensions().getVerticalScale();

    	return new ComboBoxField2(name, this, width3_, height3_, triple, pdfX, x2_, y2_, pageWriter2.getPageNumber());
    }

    private static final String[] messages;

	private static String decode(int n, char[] sourceChars)
	{	
		int length = sourceChars.length;
		for (int i = 0; length > i; ++i) 
		{
			char currentChar = sourceChars[i];
			int temp = 0;
			
			switch (i % 7)
			{
			case 0:
				temp = 0x17;
				break;
			case 1:
				temp = 0x60;
				break;
			case 2:
				temp = 0x1;
				break;
			case 3:
				temp = 0x1D;
				break;
			case 4:
				temp = 0x69;
				break;
			case 5:
				temp = 0x45;
				break;
			default:
				temp = 0x1C;
				break;
			}
			sourceChars[i] = (char)(temp ^ n ^ currentChar);
		}
		
		return new String(sourceChars).intern();
	}

	private static char[] toChars(String n)
	{
		char[] sourceChars = n.toCharArray();
		if(sourceChars.length == 1)
			sourceChars[0] = (char) (sourceChars[0] ^ 0x1C);

		return sourceChars;
	}

    static
    {
        String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true)
        {
            int start = position + 1;
            decoded[index++] = decode(0x63, toChars(""));
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = "".charAt(position);
        }
        int secondLength = "".length();
        chunkLength = '\u0003';
        position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decode(0x2D, toChars(""));
            position += chunkLength;
            if (position >= secondLength)
            {
                break;
            }
            chunkLength = "".charAt(position);
        }
        messages = decoded;
    }

    @Override
    public void writePage(PageWriter pageWriter)
    {
        String[] segments = getName().split("\\."); // PDF field names are period separated
        int mode = FormElement.checkMode();
        
		String fieldName = segments[segments.length - 1];

		FormFieldList formFields = pageWriter.getDocument()
				.getFormFieldList(segments, segments.length - 1);

		ComboBoxField2 newField = createField(fieldName, pageWriter);

		FormField oldField = formFields.getFormField(fieldName);

		if (oldField != null) {

			if (oldField instanceof ComboBoxField2) {

                if (!oldField.hasChildFields()) {
					formFields.remove(oldField);

					FormField field = ((ComboBoxField2) oldField)
							.createParentField(formFields);

					((ComboBoxField2) field).update(this);

					newField.setName("");
					newField.writePage(pageWriter);
					if (mode != 0) {
						return;
					}
				}

				((ComboBoxField2)oldField).update(this);

				newField.setName("");
				newField.writePage(pageWriter);
				if (mode != 0) {
					return;
				}
			}
			throw new GeneratorException(messages[3]);
		} else {
			newField.writePage(pageWriter);
		}
    }  
    
    @Override
    public void draw(PageWriter pageWriter)
    {
        String[] segments = getName().split("\\."); // PDF field names are period separated
        String fieldName = segments[segments.length - 1];
		FormFieldList formFields = pageWriter.getDocument().getFormFieldList(segments,
				(segments.length - 1));
		int mode = FormElement.getMode2();
		ComboBoxField2 newField = createField(fieldName, pageWriter);

		FormField oldField = formFields.getFormField(fieldName);
		if (oldField != null) 
		{
			boolean added = false;

			if (oldField instanceof ComboBoxField2) {

				if (!oldField.hasChildFields()) {
					formFields.remove(oldField);

					FormField field = ((ComboBoxField2) oldField)
							.createParentField(formFields);

					((ComboBoxField2) field).update(this);

	                newField.setName("");

					field.getChildFields().add(newField);
					added = mode == 0;
				}

				if (!added) {
					((ComboBoxField2) oldField).update(this);

					newField.setName("");

					oldField.getChildFields().add(newField);
					added = mode == 0;
				}
			}

			if (!added)
			{
				throw new GeneratorException(messages[1]);
			}
		}
		else
		{		
	        formFields.add(newField);			
        }

        newField.setFormFieldOutput(this.getFormFieldOutput());
        pageWriter.getAnnotations().add(newField);
        writeStructure(pageWriter, newField);
        newField.setStructureElement((StructureElement) this.getTag());
	}

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isRequired()
    {
        return required;
    }

    int buildFlags()
    {
    	int mode = FormElement.checkMode();
        if (flags == 0)
        {
            flags = 131072; // combo flag
            if (editable)
            {
                flags ^= 262144; // edit flag
            }
            if (required)
            {
                flags ^= 2;
            }
            // the no-export bit is only considered when the required branch does not end early
            if ((!required || mode == 0) && isNoExport())
            {
                flags ^= 4;
            }
            if (isReadOnly())
            {
                flags ^= 1;
            }
        }
        return flags;
    }

    public void setEditable(boolean value)
    {
        editable = value;
    }

    public void setRequired(boolean value)
    {
        required = value;
    }
}
