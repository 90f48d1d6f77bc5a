/*
 * Wraps the one-character highlighting mode that ButtonWidget writes as the button's H entry.
 * Subclasses such as PushBehavior pass their mode through the package-private constructor.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * How a button is highlighted while it is clicked: the PDF highlighting mode N (none),
 * I (invert), O (outline) or P (push).
 */
public class Behavior
{
	/** The button's area is inverted while it is clicked. */
	public static final Behavior INVERT = new Behavior('I');

	private final char mode;

	Behavior(char mode)
	{
		this.mode = mode;
	}

	/**
	 * The highlighting mode written as the button's /H entry.
	 */
	char getMode()
	{
		return mode;
	}
}
