package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the output for an entire form.
 */
public final class FormOutput extends Enums
{

    private static final String names[] = {	"",
											"",
											""
											};

    public static final int VAR_FLATTEN = 0;
    public static final int VAR_REMOVE = 1;
    public static final int VAR_RETAIN = 2;

    /**
     * Flatten specifies that the field appearance will be directly drawn onto the page and the field will not be included in the PDF.
     */
    public static final FormOutput FLATTEN = new FormOutput(VAR_FLATTEN);

    /**
     * Remove specifies that the field will not be flattened into the PDF.
     */
    public static final FormOutput REMOVE = new FormOutput(VAR_REMOVE);

    /**
     * Retain specifies that the form will be kept in the output PDF. Each field could have value of flatten, remove, or retain.
     */
    public static final FormOutput RETAIN = new FormOutput(VAR_RETAIN);

    public FormOutput(int value)
    {
        super(value);
    }

    /**
     * Returns the name of a FormOutput object.
     */
    public String getName()
    {
        switch (getValue())
        {
        case VAR_FLATTEN:
            return names[0];
        case VAR_REMOVE:
            return names[1];
        case VAR_RETAIN:
            return names[2];
        }
        return String.valueOf(super.getValue());
    }
}
