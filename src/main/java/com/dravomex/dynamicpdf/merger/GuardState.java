/*
 * Holds one static string: setStringArray replaces it with any value that is not null, and
 * getGuardString returns the current value.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Guard read by the cipher loops of <code>XorUtil</code>; while set, the loops
 * run to their end.
 */
final class GuardState
{
	private static String guard = "";

	private GuardState()
	{
	}

	static String getGuardString()
	{
		return guard;
	}

	static void setStringArray(String value)
	{
		if(value != null)
			guard = value;
	}
}
