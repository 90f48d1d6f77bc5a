/*
 * Defines five fixed alignment constants, each wrapping an int value from 1 to 5 through Enums,
 * and gives each a display name.
 */
package com.dravomex.dynamicpdf;

/** Horizontal alignment of text; the values are those the text layout switches on. */
public final class TextAlign extends Enums {

	public static final int VAR_LEFT = 1;
	public static final TextAlign LEFT = new TextAlign(VAR_LEFT);

	public static final int VAR_CENTER = 2;
	public static final TextAlign CENTER = new TextAlign(VAR_CENTER);

	public static final int VAR_RIGHT = 3;
	public static final TextAlign RIGHT = new TextAlign(VAR_RIGHT);

	public static final int VAR_JUSTIFY = 4;
	public static final TextAlign JUSTIFY = new TextAlign(VAR_JUSTIFY);

	public static final int VAR_FULL_JUSTIFY = 5;
	public static final TextAlign FULL_JUSTIFY = new TextAlign(VAR_FULL_JUSTIFY);

	/**
	 * Private, so the five constants are the only instances.
	 */
	private TextAlign(int value) {
		super(value);
	}

	@Override
	public String getName() {
		switch (getValue()) {
			case VAR_LEFT:
				return "Left";
			case VAR_CENTER:
				return "Center";
			case VAR_RIGHT:
				return "Right";
			case VAR_JUSTIFY:
				return "Justify";
			case VAR_FULL_JUSTIFY:
				return "FullJustify";
			default:
				// Any other value is named by its decimal digits; for example, 7 gives "7".
				return String.valueOf(getValue());
		}
	}
}
