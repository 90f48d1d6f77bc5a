/*
 * Base for int-backed enumeration values: equality and hashing use the runtime class plus the int,
 * and the default name is the int in decimal; a static counter is also kept here.
 */
package com.dravomex.dynamicpdf;

/**
 * Base of the library's enumeration classes: each value wraps an int.
 * Also carries the library's control-flow flags.
 */
public abstract class Enums implements com.dravomex.dynamicpdf.xmp.XmpArrayType {

	private static final int CONTINUE = 1;
	private static final int STOP = 0;

	/**
	 * Static, so one count is shared by every caller; setCounter replaces it outright.
	 */
	private static int counter;

	/**
	 * Not final: setValue changes it, and hashCode returns it, so an instance must not be changed
	 * while it is a key in a hash-based collection.
	 */
	private int value;

	protected Enums(int value) {
		this.value = value;
	}

	/** Returns the numeric value of this enum value. */
	public int getValue() {
		return value;
	}

	/** Changes the value (for flag sets that are combined in place). */
	protected void setValue(int value) {
		this.value = value;
	}

	/** Returns the name of this enum value. */
	public String getName() {
		// Value 3 gives "3"; toString calls this, so a subclass that overrides getName changes
		// toString too.
		return String.valueOf(value);
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so values of two subclasses that hold equal ints are
		// unequal.
		return obj != null && obj.getClass() == getClass() && ((Enums) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return getName();
	}

	// Flags that keep loops going (non-zero) ...
	public static int getContinueFlag() { return CONTINUE; }
	public static int getRunFlag() { return CONTINUE; }
	public static int flowMode() { return CONTINUE; }
	public static int getControlFlag() { return CONTINUE; }
	public static int getState() { return CONTINUE; }
	public static int getLoopFlag() { return CONTINUE; }

	// ... and flags that leave the normal path untouched when zero.
	public static int getStopFlag() { return STOP; }
	public static int flowState() { return STOP; }
	public static int getFlowFlag() { return STOP; }
	public static int getFlag() { return STOP; }
	public static int getHaltFlag() { return STOP; }
	public static int getBreakFlag() { return STOP; }

	/** Counter of written shading resources. */
	public static int getCounter() { return counter; }

	public static void setCounter(int value) { counter = value; }
}
