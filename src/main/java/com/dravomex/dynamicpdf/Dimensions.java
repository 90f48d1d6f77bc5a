/*
 * A mutable rectangle in page space with y growing downwards, so height is bottom - top. It can be
 * built from its edges, from a size at the origin, from a standard paper size and orientation, or
 * by insetting another rectangle; equals compares all four edges exactly and hashCode mixes the
 * same four values.
 */
package com.dravomex.dynamicpdf;

/**
 * A rectangle given by its left, top, right and bottom edges (in points, y growing downwards).
 */
public class Dimensions {

	private float left;
	private float top;
	private float right;
	private float bottom;

	/** A rectangle of the given size at the origin. */
	public Dimensions(float width, float height) {
		this(0f, 0f, width, height);
	}

	public Dimensions(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/** A rectangle of a standard paper size. */
	public Dimensions(PageSize pageSize, PageOrientation orientation) {
		// left and top are not assigned here and stay 0, so the paper rectangle starts at the
		// origin.
		float[] size = paperSize(pageSize);
		// A null orientation means portrait; landscape swaps width and height, so A4 gives right
		// 842 and bottom 595.
		boolean landscape = orientation != null && orientation.getValue() == PageOrientation.VAR_LANDSCAPE;
		this.right = landscape ? size[1] : size[0];
		this.bottom = landscape ? size[0] : size[1];
	}

	/** The given rectangle, inset by the margin on each side. */
	public Dimensions(Dimensions outer, float margin) {
		// Example: (0, 0, 612, 792) with margin 36 gives (36, 36, 576, 756), 540 wide; a margin
		// larger than half a side yields a negative size.
		this(outer.left + margin, outer.top + margin, outer.right - margin, outer.bottom - margin);
	}

	/** Width and height in points (portrait) of the standard paper sizes. */
	private static float[] paperSize(PageSize pageSize) {
		// Sizes are portrait width then height in points; LETTER and any value without its own
		// case fall through to 612 by 792.
		switch (pageSize.getValue()) {
			case PageSize.VAR_A3: return new float[] { 842f, 1191f };
			case PageSize.VAR_A4: return new float[] { 595f, 842f };
			case PageSize.VAR_A5: return new float[] { 420f, 595f };
			case PageSize.VAR_A6: return new float[] { 298f, 420f };
			case PageSize.VAR_B3: return new float[] { 1001f, 1417f };
			case PageSize.VAR_B4: return new float[] { 709f, 1001f };
			case PageSize.VAR_B5: return new float[] { 499f, 709f };
			case PageSize.VAR_B5JIS: return new float[] { 516f, 729f };
			case PageSize.VAR_DOUBLE_POSTCARD: return new float[] { 567f, 420f };
			case PageSize.VAR_ENVELOPE_10: return new float[] { 297f, 684f };
			case PageSize.VAR_ENVELOPE_DL: return new float[] { 312f, 624f };
			case PageSize.VAR_ENVELOPE_C5: return new float[] { 459f, 649f };
			case PageSize.VAR_ENVELOPE_B5: return new float[] { 499f, 709f };
			case PageSize.VAR_ENVELOPE_MONARCH: return new float[] { 279f, 540f };
			case PageSize.VAR_EXECUTIVE: return new float[] { 522f, 756f };
			case PageSize.VAR_LEGAL: return new float[] { 612f, 1008f };
			case PageSize.VAR_FOLIO: return new float[] { 612f, 936f };
			case PageSize.VAR_POSTCARD: return new float[] { 283f, 420f };
			case PageSize.VAR_PRC16K: return new float[] { 414f, 610f };
			case PageSize.VAR_PRC32K: return new float[] { 275f, 428f };
			case PageSize.VAR_QUATRO: return new float[] { 610f, 780f };
			case PageSize.VAR_STATEMENT: return new float[] { 396f, 612f };
			case PageSize.VAR_TABLOID: return new float[] { 792f, 1224f };
			case PageSize.VAR_LETTER:
			default: return new float[] { 612f, 792f };
		}
	}

	public Dimensions cloneMe() {
		// An independent copy: setters on either rectangle leave the other unchanged.
		return new Dimensions(left, top, right, bottom);
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		// Positive when bottom lies below top, as the downward y axis requires.
		return bottom - top;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Dimensions)) {
			return false;
		}
		Dimensions other = (Dimensions) obj;
		return other.left == left && other.top == top && other.right == right && other.bottom == bottom;
	}

	@Override
	public int hashCode() {
		// Multiplication binds before xor, so each edge is weighted by a power of 31 and
		// rectangles with swapped edges usually hash differently.
		return Float.floatToIntBits(left) ^ Float.floatToIntBits(top) * 31 ^ Float.floatToIntBits(right) * 961
				^ Float.floatToIntBits(bottom) * 29791;
	}
}
