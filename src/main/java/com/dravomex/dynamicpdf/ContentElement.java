package com.dravomex.dynamicpdf;

/** Content of an imported page that belongs to a structure element: its rectangle and whether it is open. */
public abstract class ContentElement extends MergeRefItem {

	private final float x;
	private final float y;
	private final float width;
	private final float height;
	private boolean open;

	protected ContentElement(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}
}
