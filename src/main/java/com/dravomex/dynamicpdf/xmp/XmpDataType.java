/*
 * Subclasses write themselves to an XmpWriter; the static members are shared by the whole xmp
 * package.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * Base class of structured XMP values (page size, thumbnails ...). Also carries the xmp package's control-flow
 * flags, whose values keep the normal path of each caller running.
 */
public abstract class XmpDataType {

	/**
	 * Static, so one count serves every instance and thread, and setCounter replaces it outright.
	 */
	private static int counter;

	protected XmpDataType() {
	}

	/** Writes the value to the XMP packet. */
	public abstract void draw(XmpWriter writer);

	/**
	 * Always 0.
	 */
	public static int getMode() {
		return 0;
	}

	/** Number of Dublin Core descriptions written. */
	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}

	/**
	 * The flag getters only delegate to Enums.
	 */
	public static int getControlFlag() {
		return Enums.getControlFlag();
	}

	public static int getRunFlag() {
		return Enums.getRunFlag();
	}

	public static int getStopFlag() {
		return Enums.getStopFlag();
	}

	public static int continueFlag() {
		return Enums.getContinueFlag();
	}

	/**
	 * breakFlag and getBranchFlag return Enums.getStopFlag(), the same value as getStopFlag.
	 */
	public static int breakFlag() {
		return Enums.getStopFlag();
	}

	public static int getBranchFlag() {
		return Enums.getStopFlag();
	}
}
