/*
 * Subclasses inherit getColorSpace, which returns ColorSpace.getPattern(), unless they override
 * it.
 */
package com.dravomex.dynamicpdf;

/**
 * Base class of colors that paint with a pattern (e.g. gradients).
 */
public abstract class Pattern extends Color {

	protected Pattern() {
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getPattern();
	}
}
