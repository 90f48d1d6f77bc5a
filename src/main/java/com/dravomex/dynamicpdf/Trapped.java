/*
 * Enumerates the three trapped states as shared instances with fixed int codes, and getName() maps
 * each code to its display name.
 */
package com.dravomex.dynamicpdf;

/** Whether the document has been trapped (document information entry). */
public final class Trapped extends Enums {

	public static final int VAR_UNKNOWN = 0;
	public static final Trapped UNKNOWN = new Trapped(VAR_UNKNOWN);

	public static final int VAR_TRUE = 1;
	public static final Trapped TRUE = new Trapped(VAR_TRUE);

	public static final int VAR_FALSE = 2;
	public static final Trapped FALSE = new Trapped(VAR_FALSE);

	private Trapped(int value) {
		super(value);
	}

	@Override
	public String getName() {
		switch (getValue()) {
			case VAR_UNKNOWN:
				return "Unknown";
			case VAR_TRUE:
				return "True";
			case VAR_FALSE:
				return "False";
			default:
				// Any other code is named by its decimal number.
				return String.valueOf(getValue());
		}
	}
}
