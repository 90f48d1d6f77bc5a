/*
 * Fixes the highlighting mode to P and carries optional rollover and down captions. A null label
 * makes ButtonWidget leave out that caption entry.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * A button that looks pushed while it is clicked, with its own labels for the pointer resting on
 * it and for the pushed state.
 */
public class PushBehavior extends Behavior
{
	private final String rolloverLabel;
	private final String downLabel;

	public PushBehavior(String rolloverLabel, String downLabel)
	{
		super('P');
		this.rolloverLabel = rolloverLabel;
		this.downLabel = downLabel;
	}

	public String getRolloverLabel()
	{
		return rolloverLabel;
	}

	public String getDownLabel()
	{
		return downLabel;
	}
}
