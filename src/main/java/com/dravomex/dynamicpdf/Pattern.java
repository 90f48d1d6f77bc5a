package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of colors that paint with a pattern (e.g. gradients).
 */
public abstract class Pattern extends Color {

	protected Pattern() {
	}

	/** Returns the pattern resource used by the page being written. */
	public abstract Resource getResource(PageWriter pageWriter);

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getPattern();
	}
}
