/*
 * Adds a width and a height, both readable and settable, to the x and y of ICoordinate.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Implemented by page elements that cover a rectangular area.
 */
public interface IArea extends ICoordinate
{
	float getWidth();

	float getHeight();

	void setWidth(float width);

	void setHeight(float height);
}
