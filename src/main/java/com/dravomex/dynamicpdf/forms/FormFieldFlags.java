package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the flags for the form field.
 */
public final class FormFieldFlags extends Enums
{

    private static final String names[] = {	"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											""
											};

    public static final int VAR_NONE = 0;
    public static final int VAR_READONLY = 0x1;
    public static final int VAR_REQUIRED = 0x2;
    public static final int VAR_NOEXPORT = 0x4;
    public static final int VAR_MULTILINE = 0x1000;
    public static final int VAR_PASSWORD = 0x2000;
    public static final int VAR_NOTOGGLETOOFF = 0x4000;
    public static final int VAR_RADIO = 0x8000;
    public static final int VAR_PUSHBUTTON = 0x10000;
    public static final int VAR_COMBO = 0x20000;
    public static final int VAR_EDIT = 0x40000;
    public static final int VAR_SORT = 0x80000;
    public static final int VAR_FILESELECT = 0x100000;
    public static final int VAR_MULTISELECT = 0x200000;
	public static final int VAR_DONOTSPELLCHECK = 0x400000;
	public static final int VAR_DONOTSCROLL = 0x800000;
	public static final int VAR_COMB = 0x1000000;
	public static final int VAR_RADIOSINUNISON = 0x2000000;
	public static final int VAR_COMMITONSELCCHANGE = 0x4000000;
	public static final int VAR_RICHTEXT = 0x8000000;

    /**
     * No flags set.
     */
    public static final FormFieldFlags NONE = new FormFieldFlags(VAR_NONE);

    /**
     * The field is read only.
     */
    public static final FormFieldFlags READONLY = new FormFieldFlags(VAR_READONLY);

    /**
     * The field is required.
     */
    public static final FormFieldFlags REQUIRED = new FormFieldFlags(VAR_REQUIRED);

    /**
     * Export value not saved.
     */
    public static final FormFieldFlags NOEXPORT = new FormFieldFlags(VAR_NOEXPORT);

    /**
     * Allow multiple lines.  Only applies to text fields.
     */
    public static final FormFieldFlags MULTILINE = new FormFieldFlags(VAR_MULTILINE);

    /**
     * Text field is for a password.  Only applies to text fields.
     */
    public static final FormFieldFlags PASSWORD = new FormFieldFlags(VAR_PASSWORD);

    /**
     * Radio button not allowed to toggle off.  Only applies to radio buttons. 
     */
    public static final FormFieldFlags NOTOGGLETOOFF = new FormFieldFlags(VAR_NOTOGGLETOOFF);

    /**
     * Radio button (otherwise it is a checkbox).  Only applies to radio buttons or checkboxes.
     */
    public static final FormFieldFlags RADIO = new FormFieldFlags(VAR_RADIO);

    /**
     * Field is a pushbutton.
     */
    public static final FormFieldFlags PUSHBUTTON = new FormFieldFlags(VAR_PUSHBUTTON);

    /**
     * Field is a combo box.
     */
    public static final FormFieldFlags COMBO = new FormFieldFlags(VAR_COMBO);

    /**
     * Field is an edit field.  Only applies to combo boxes.
     */
    public static final FormFieldFlags EDIT = new FormFieldFlags(VAR_EDIT);

    /**
     * Sort combo box options. Only applies to combo and list boxes.
     */
    public static final FormFieldFlags SORT = new FormFieldFlags(VAR_SORT);

    /**
     * Text field is a file select field. Only applies to text fields
     */
    public static final FormFieldFlags FILESELECT = new FormFieldFlags(VAR_FILESELECT);

    /**
     * More than one item from the list can be selected.  Only applies to list boxes.
     */
    public static final FormFieldFlags MULTISELECT = new FormFieldFlags(VAR_MULTISELECT);
	
	/**
	 * Do not spell check field. Text, Edit and ListBox fields only
	 */
	public static final FormFieldFlags DONOTSPELLCHECK = new FormFieldFlags(VAR_DONOTSPELLCHECK);
	
	/**
	 * Do not scroll single line.  Text fields only
	  */
	public static final FormFieldFlags DONOTSCROLL = new FormFieldFlags(VAR_DONOTSCROLL);
	
	/**
	 * Comb the field. Text fields only
	 */
	public static final FormFieldFlags COMB = new FormFieldFlags(VAR_COMB);
	
	/**
	 * Radio buttons all have the same value, when one is toggled on the rest are too.  
	 * Radio buttons only
	 */
	public static final FormFieldFlags RADIOSINUNISON = new FormFieldFlags(VAR_RADIOSINUNISON);
	
	/**
	 * Call the value changed event handler on selection change.  List boxes only.
	 */
	public static final FormFieldFlags COMMITONSELCHANGE = new FormFieldFlags(VAR_COMMITONSELCCHANGE);
	
	/**
	 * Field taking input of a rich text string. Text fields only.
	 */
	public static final FormFieldFlags RICHTEXT = new FormFieldFlags(VAR_RICHTEXT);

    public FormFieldFlags(int value)
    {
        super(value);
    }

	/** This method has limited uses. It is typically used for the String 
	 * concatenation operator
	 */
    public String toString()
    {
        return getName();
    }

    /**
     * Returns the name of a FormFieldFlags object.
     */
    public String getName()
    {
        switch (getValue())
        {
			case VAR_NONE:
				return names[4];
			case VAR_READONLY:
				return names[3];
			case VAR_REQUIRED:
				return names[1];
			case VAR_NOEXPORT:
				return names[10];
			case VAR_MULTILINE:
				return names[6];
			case VAR_PASSWORD:
				return names[18];
			case VAR_NOTOGGLETOOFF:
				return names[5];
			case VAR_RADIO:
				return names[11];
			case VAR_PUSHBUTTON:
				return names[14];
			case VAR_COMBO:
				return names[0];
			case VAR_EDIT:
				return names[2];
			case VAR_SORT:
				return names[17];
			case VAR_FILESELECT:
				return names[19];
			case VAR_MULTISELECT:
				return names[13];
			case VAR_DONOTSPELLCHECK:
				return names[9];
			case VAR_DONOTSCROLL:
				return names[16];
			case VAR_COMB:
				return names[8];
			case VAR_RADIOSINUNISON:
				return names[12];
			case VAR_COMMITONSELCCHANGE:
				return names[7];
			case VAR_RICHTEXT:
				return names[15];        
        }
        return String.valueOf(super.getValue());
    }

	/** Returns true if they reference the same object, or if they both 
	 * reference FormFieldFlags which represent the same value
	 */
    public boolean equals(Object obj)
    {
        return ((obj instanceof FormFieldFlags) && ((FormFieldFlags)obj).getValue() == getValue());
    }
    
}
