/*
 * Lets callers read and move an element's position through its x and y.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Implemented by page elements placed at an x and y coordinate.
 */
public interface ICoordinate
{
	float getX();

	float getY();

	void setX(float x);

	void setY(float y);
}
