/*
 * An abstract merge item for imported content tied to a structure element; subclasses keep and
 * report whether it is open.
 */
package com.dravomex.dynamicpdf;

/** Content of an imported page that belongs to a structure element: its rectangle and whether it is open. */
public abstract class ContentElement extends MergeRefItem {

	protected ContentElement(float x, float y, float width, float height) {
	}

	public abstract void setOpen(boolean open);

	public abstract boolean isOpen();
}
