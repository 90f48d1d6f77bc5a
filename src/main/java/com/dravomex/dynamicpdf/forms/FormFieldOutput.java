package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the output for an individual field.
 */
public final class FormFieldOutput extends Enums
{

    private static final String names[] = {	"",
											"",
											"",
											""
											};

    public static final int VAR_FLATTEN = 0;
    public static final int VAR_REMOVE = 1;
    public static final int VAR_RETAIN = 2;
    public static final int VAR_INHERIT = 3;

    /**
     * Flatten specifies that the field appearance will be directly drawn onto the page and the field will not be included in the PDF.
     */
    public static final FormFieldOutput FLATTEN = new FormFieldOutput(VAR_FLATTEN);

    /**
     * Remove specifies that the field will not be flattened into the PDF.
     */
    public static final FormFieldOutput REMOVE = new FormFieldOutput(VAR_REMOVE);

    /**
     * Retain specifies that the widget annotation and field will be kept in the output PDF.
     */
    public static final FormFieldOutput RETAIN = new FormFieldOutput(VAR_RETAIN);

    /**
     * Inherit specifies that the output from the Form should be inherited.
     */
    public static final FormFieldOutput INHERIT = new FormFieldOutput(VAR_INHERIT);

    public FormFieldOutput(int value)
    {
        super(value);
    }

    /**
     * Returns the name of a FormFieldOutput object.
     */
    public String getName()
    {
        switch (getValue())
        {
        case VAR_FLATTEN:
            return names[2];
        case VAR_REMOVE:
            return names[1];
        case VAR_RETAIN:
            return names[0];
        case VAR_INHERIT:
            return names[3];
        }
        return String.valueOf(super.getValue());
    }
}
