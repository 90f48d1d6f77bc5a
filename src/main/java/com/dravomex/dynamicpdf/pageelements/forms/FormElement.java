/*
 * Base of the form field page elements: it holds a field's name, placement, size, rotation,
 * colors, border and visibility settings, plus the hook that adds the widget to the document's
 * structure tree. Subclasses such as ComboBox override writePage and draw, call writeStructure
 * once their field is built, and read isReadOnly and the visibility flags when building output. A
 * static mode2, set to 0 when the class loads, is shared by all elements. checkMode and getMode2
 * turn it into the branch values that decide whether methods here and in ComboBox return early on
 * the normal path.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

public abstract class FormElement
    extends TaggablePageElement
{
	/**
	 * Shared by every form element in the process; 0 is the normal path, and any other value
	 * changes how getVisibility, setRotate and ComboBox branch.
	 */
	private static int mode2;
    private String name;

    private float x;
    private float y;
    private float width;
    private float height;
    private String toolTip = null;
    private String mappingName = null;
    private boolean readOnly = false;
    private boolean visible = true;
    private boolean printable = true;
    private DeviceColor textColor = Grayscale.getBlack();
    private DeviceColor borderColor = null;
    private RgbColor backgroundColor = null;
    private BorderStyle borderStyle = null;
    private int rotate = 0;
    /**
     * Holds the last result of getVisibility; each call overwrites it rather than the setters
     * keeping it in step.
     */
    private FormFieldFlags2 visibility = FormFieldFlags2.PRINT;
    /**
     * Stays true until setTag is called with any value, including null; while true, writeStructure
     * replaces the tag with a fresh form structure element on every call.
     */
    private boolean autoTagged = true;

    protected FormElement(String name, float x, float y, float width,
                          float height)
    {
        // Placement and size are kept in page-element coordinates; ComboBox converts them through
        // the page writer's dimensions when it builds its field.
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        super.setRequiredLicenseLevel(3);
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
				temp = 0x3B;
				break;
			case 1:
				temp = 0x5;
				break;
			case 2:
				temp = 0x51;
				break;
			case 3:
				temp = 0x1E;
				break;
			case 4:
				temp = 0x5E;
				break;
			case 5:
				temp = 0x40;
				break;
			default:
				temp = 0x63;
				break;
			}
			sourceChars[i] = (char)(temp ^ n ^ currentChar);
		}
		
		return new String(sourceChars).intern();
	}

	public static void setMode2(int mode2) {
		FormElement.mode2 = mode2;
	}

	public static int getMode2() {
		return mode2;
	}

	private static char[] toChars(String n)
	{
		char[] sourceChars = n.toCharArray();
		if(sourceChars.length == 1)
			sourceChars[0] = (char) (sourceChars[0] ^ 0x63);

		return sourceChars;
	}

    /**
     * Builds the exception text table used by setTag and setRotate, and sets mode2 to 0 before any
     * element exists, so checkMode returns 118 from the start.
     */
    static
    {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        setMode2(0);
        int index = 0;
        int length = "".length();
        int position = -1;
        char chunkLength = '(';
        while (true)
        {
            int start = position + 1;
            decoded[index++] = decode(0x1E, toChars(""));
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = "".charAt(position);
        }
        messages = decoded;
    }

    @Override
	public byte getLicenseFlags()
    {
        return 64;
    }

    /**
     * Does nothing here; subclasses that write a field during the page pass override it.
     */
    public void writePage(PageWriter pageWriter)
    {
    }

    /**
     * Called by subclasses after their field is created. Nothing is tagged when the document
     * itself has no tag. A missing or automatic tag is replaced on each call, ordered by
     * getTagOrder, while a tag given through setTag is reused. Hidden elements still get a tag but
     * are not added to the tree.
     */
    void writeStructure(PageWriter pageWriter, Resource resource)
    {
        if (pageWriter.getDocument().getTag() == null)
        {
            return;
        }

        if (this.getTag() == null || autoTagged)
        {
            super.setTag(new StructureElement(TagType.getForm(), true));
  			((StructureElement) this.getTag()).setOrder(this.getTagOrder());
        }

		// Only visible elements are added to the structure.
		if (visible)
			((StructureElement) this.getTag()).addElement(pageWriter, this, resource);
	}

    /**
     * While checkMode is non-zero, this returns at the first match: visible and printable gives
     * PRINT, visible only gives NONE, printable only gives flags 36, and neither gives HIDDEN.
     */
    FormFieldFlags2 getVisibility()
    {
    	int mode = FormElement.checkMode();
        if (visible)
        {
            if (printable)
            {
                visibility = FormFieldFlags2.PRINT;
                if (mode != 0)
                {
                	return visibility;
                }
            }
            visibility = FormFieldFlags2.NONE;
            if (mode != 0)
            {
            	return visibility;
            }
        }
        if (printable)
        {
            visibility = new FormFieldFlags2(36);
            if (mode != 0)
            {
            	return visibility;
            }
        }
        visibility = FormFieldFlags2.HIDDEN;
        return visibility;
    }

    /**
     * The annotation flags (print, hidden) of the widget, from the visible and printable settings.
     */
    FormFieldFlags2 getAnnotationFlags()
    {
        return getVisibility();
    }

    public RgbColor getBackgroundColor()
    {
        return backgroundColor;
    }

    public DeviceColor getBorderColor()
    {
        return borderColor;
    }

    public BorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    public float getHeight()
    {
        return height;
    }

    public String getMappingName()
    {
        return mappingName;
    }

    public String getName()
    {
        return name;
    }

    public FormFieldOutput getOutput()
    {
        return super.getFormFieldOutput();
    }

    public int getRotate()
    {
        return rotate;
    }

    public DeviceColor getTextColor()
    {
        return textColor;
    }

    public String getToolTip()
    {
        return toolTip;
    }

    public float getWidth()
    {
        return width;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public boolean isPrintable()
    {
        return printable;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setBackgroundColor(RgbColor value)
    {
        this.backgroundColor = value;
    }

    /**
     * When no border style is set, it also picks solid, so a color alone is enough for a bordered
     * field.
     */
    public void setBorderColor(DeviceColor borderColor)
    {
        this.borderColor = borderColor;
        if (borderStyle == null)
        {
            borderStyle = BorderStyle.SOLID;
            borderStyle.setType(83);
        }
    }

    /**
     * Defaults the border color to black when none is set, so a style alone is enough for a
     * bordered field; setBorderColor does the converse.
     */
    public void setBorderStyle(BorderStyle value)
    {
        this.borderStyle = value;
        if (borderColor == null)
        {
            borderColor = Grayscale.getBlack();
        }
    }

    public void setHeight(float value)
    {
        this.height = value;
    }

    public void setMappingName(String mappingName)
    {
        this.mappingName = mappingName;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOutput(FormFieldOutput output)
    {
        super.setFormFieldOutput(output);
    }
        
    public void setPrintable(boolean value)
    {
        printable = value;
    }

    public void setReadOnly(boolean value)
    {
        readOnly = value;
    }

    /**
     * While mode2 is 0, only the right angles 0, 90, 180 and 270 are stored as given; any other
     * value, for example 45, -90 or 360, throws GeneratorException. ComboBox.createField swaps
     * width and height for 90 and 270.
     */
    public void setRotate(int value)
    {
    	int mode = FormElement.getMode2();
        switch (value)
        {
            case 0:
            case 90:
            case 180:
            case 270:
                this.rotate = value;
                if (mode == 0)
                {
                	return;
                }
            default:
                throw new GeneratorException(messages[1]);
        }
    }

    /**
     * Marked-content tags are rejected with GeneratorException. Any other tag, or null, is stored
     * and turns off automatic tagging; a null tag still leads writeStructure to create a form
     * element, because that method also checks for a missing tag.
     */
    @Override
	public void setTag(Tag tag)
    {
        if (tag != null)
        {
            if (tag.getTagType() != TagType.getMarkedContent())
            {
                super.setTag(tag);
                autoTagged = false;
            }
            else
            {
                throw new GeneratorException(messages[0]);
            }
        }
        else
        {
            super.setTag(tag);
            autoTagged = false;
        }
    }

    /**
     * A null value is ignored, so the text color is never null and stays black unless replaced.
     */
    public void setTextColor(DeviceColor value)
    {
        if (value != null)
        {
            this.textColor = value;
        }
    }

    public void setToolTip(String toolTip)
    {
        this.toolTip = toolTip;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public void setY(float y)
    {
        this.y = y;
    }

	// Control-flow flags of the form elements: 0 on the normal path; the nesting level starts
	// set and is raised as signature widgets are written.
	private static int nestingLevel = 1;

	/**
	 * getMode and getSinglePassFlag return mode2 as is, while getRepeatFlag returns the checkMode
	 * result, so with mode2 at 0 the three give 0, 0 and 118.
	 */
	public static int getMode() {
		return getMode2();
	}

	public static int getRepeatFlag() {
		return checkMode();
	}

	public static int getSinglePassFlag() {
		return getMode2();
	}

	public static int getNestingLevel() {
		return nestingLevel;
	}

	public static void setNestingLevel(int level) {
		nestingLevel = level;
	}

	/**
	 * Inverts the mode into a branch value: a mode2 of 0 gives 118 and any other mode2 gives 0, so
	 * callers test the result against 0 to take the normal-path early return.
	 */
	public static int checkMode() {
		int result = 0;
		if (FormElement.getMode2() == 0) {
			result = 118;
		}
		return result;
	}

}
