/*
 * A mutable rectangle in PDF coordinates, with bottom below top; add widens it in place to the
 * union of both boxes.
 */
package com.dravomex.dynamicpdf;

/** A rectangle in PDF coordinates (left, bottom, right, top), e.g. the bounds of an artifact. */
public class BoundingBox {

	private float left;
	private float bottom;
	private float right;
	private float top;

	public BoundingBox(float left, float bottom, float right, float top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	public float getLeft() {
		return left;
	}

	public float getBottom() {
		return bottom;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	/** Grows the box to include the given one. */
	public void add(BoundingBox other) {
		// Example: (0, 0, 10, 10) joined with (5, -2, 20, 8) becomes (0, -2, 20, 10); the argument
		// is left unchanged.
		left = Math.min(left, other.left);
		bottom = Math.min(bottom, other.bottom);
		right = Math.max(right, other.right);
		top = Math.max(top, other.top);
	}
}
