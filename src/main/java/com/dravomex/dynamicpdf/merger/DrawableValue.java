package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A value that writes itself to the output document.
 */
public interface DrawableValue
{
	void draw(DocumentWriter writer);
}
