package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the Align of a form field.
 * 
 */
public final class FormFieldAlign extends Enums
{

    private static final String names[] = {	"",
											"",
											""
											};

    public static final int VAR_LEFT = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_RIGHT = 2;

    /** Specifies that the text should be aligned to the left. */
    public static final FormFieldAlign LEFT = new FormFieldAlign(VAR_LEFT);

    /** Specifies that the text should be centered. */
    public static final FormFieldAlign CENTER = new FormFieldAlign(VAR_CENTER);

    /** Specifies that the text should be aligned to the right. */
    public static final FormFieldAlign RIGHT = new FormFieldAlign(VAR_RIGHT);

    private FormFieldAlign(int value)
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
     * Returns the name of a FormFieldAlign object.
     */
    public String getName()
    {
        switch (getValue())
        {
        case VAR_LEFT:
            return names[1];
        case VAR_CENTER:
            return names[0];
        case VAR_RIGHT:
            return names[2];
        }
        return String.valueOf(super.getValue());
    }

	/** Returns true if they reference the same object, or if they both 
	 * reference FormFieldAligns which represent the same value
	 */
    public boolean equals(Object obj)
    {
        return ((obj instanceof FormFieldAlign) && ((FormFieldAlign)obj).getValue() == getValue());
    }
    
}
