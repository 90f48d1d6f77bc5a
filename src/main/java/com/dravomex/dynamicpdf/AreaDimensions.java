/*
 * Holds two Dimensions, edge and body, and derives margins from their difference and PDF
 * coordinates from both. Every other member is a chain of pass-through methods ending in
 * getPdfX/getPdfY, a scale of 1, empty transform operators or a null parent. A subclass that
 * overrides one link changes every name above it in that chain, but none below it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * The area that page elements are placed in: the edge (whole area) and the body (the area less its margins).
 * Element coordinates are relative to the top left corner of the body, y growing downwards; PDF coordinates
 * grow upwards from the bottom of the edge.
 * <p>
 * Several members exist under more than one name (callers use them all); each name calls the next one in its chain,
 * so a subclass may override any of them.
 */
public abstract class AreaDimensions {

	private final Dimensions edge;
	private final Dimensions body;

	/**
	 * The body comes from edge.cloneMe(); the margin setters below change only body, never edge.
	 */
	protected AreaDimensions(Dimensions edge) {
		this(edge, edge.cloneMe());
	}

	protected AreaDimensions(Dimensions edge, Dimensions body) {
		this.edge = edge;
		this.body = body;
	}

	public Dimensions getEdge() {
		return edge;
	}

	public Dimensions getBody() {
		return body;
	}

	/** Width of the whole area. */
	public float getWidth() {
		return edge.getWidth();
	}

	/** Height of the whole area. */
	public float getHeight() {
		return edge.getHeight();
	}

	public float getLeftMargin() {
		// Margins are signed differences: with body.left 72 and edge.left 0 the left margin is 72,
		// while the right and bottom margins subtract body from edge.
		return body.getLeft() - edge.getLeft();
	}

	public void setLeftMargin(float margin) {
		body.setLeft(edge.getLeft() + margin);
	}

	public float getTopMargin() {
		return body.getTop() - edge.getTop();
	}

	public void setTopMargin(float margin) {
		body.setTop(edge.getTop() + margin);
	}

	public float getRightMargin() {
		return edge.getRight() - body.getRight();
	}

	public void setRightMargin(float margin) {
		body.setRight(edge.getRight() - margin);
	}

	public float getBottomMargin() {
		return edge.getBottom() - body.getBottom();
	}

	public void setBottomMargin(float margin) {
		body.setBottom(edge.getBottom() - margin);
	}

	// PDF coordinates of a point in this area.

	public float getPdfX(float x) {
		// x counts from the body's left side, so with body.left 72, x 10 maps to 82.
		return body.getLeft() + x;
	}

	public float getPdfY(float y) {
		// Example: edge bottom 792, body top 36 and y 100 give 792 - 36 - 100 = 656; y grows
		// downwards from the body's top, PDF y upwards from the bottom.
		return edge.getBottom() - body.getTop() - y;
	}

	// PDF coordinates on the page (differ from getPdfX/Y in nested areas): a -> transformX -> convertX
	// -> getAbsoluteX -> toPdfX -> getAbsolutePdfX -> getPdfX.

	public float a(float x) {
		return transformX(x);
	}

	public float b(float y) {
		return transformY(y);
	}

	public float getPdfX2(float x) {
		return transformX(x);
	}

	public float getPdfY2(float y) {
		return transformY(y);
	}

	public float translateY(float y) {
		return transformY(y);
	}

	public float transformX(float x) {
		return convertX(x);
	}

	public float transformY(float y) {
		return convertY(y);
	}

	public float convertX(float x) {
		return getAbsoluteX(x);
	}

	public float convertY(float y) {
		return getAbsoluteY(y);
	}

	public float getAbsoluteX(float x) {
		return toPdfX(x);
	}

	public float getAbsoluteY(float y) {
		return toPdfY(y);
	}

	public float toPdfX(float x) {
		return getAbsolutePdfX(x);
	}

	public float toPdfY(float y) {
		return getAbsolutePdfY(y);
	}

	public float getAbsolutePdfX(float x) {
		return getPdfX(x);
	}

	public float getAbsolutePdfY(float y) {
		return getPdfY(y);
	}

	// Scale of this area relative to the page: getHorizontalScale -> scaleX -> getScaleX.

	public float getHorizontalScale() {
		return scaleX();
	}

	public float getVerticalScale() {
		return scaleY();
	}

	public float scaleX() {
		return getScaleX();
	}

	public float scaleY() {
		return getScaleY();
	}

	public float getScaleX() {
		// Unscaled by default; a subclass overrides this end of the chain to report its own scale.
		return 1f;
	}

	public float getScaleY() {
		return 1f;
	}

	// Position of a point of this area relative to the body of another area:
	// pdfXOffset -> transformX -> getRelativeX.

	public float pdfXOffset(AreaDimensions area, float x, float y) {
		return transformX(area, x, y);
	}

	public float pdfYOffset(AreaDimensions area, float x, float y) {
		return transformY(area, x, y);
	}

	public float transformX(AreaDimensions area, float x, float y) {
		return getRelativeX(area, x, y);
	}

	public float transformY(AreaDimensions area, float x, float y) {
		return getRelativeY(area, x, y);
	}

	public float getRelativeX(AreaDimensions area, float x, float y) {
		// Only x is used here, and only y in getRelativeY. Example: toPdfX(10) of 82, less a left
		// margin of 72 in area, gives 10.
		return toPdfX(x) - area.getLeftMargin();
	}

	public float getRelativeY(AreaDimensions area, float x, float y) {
		// Undoes getPdfY for the same area when edge top is 0: height 792, top margin 36 and
		// toPdfY(100) of 656 give 792 - 36 - 656 = 100.
		return area.getHeight() - area.getTopMargin() - toPdfY(y);
	}

	// Operators that set up (begin) and close (end) the area in a content stream:
	// beginContent -> writeOperators -> writeBegin -> beginTransform.

	public void beginContent(OperatorWriter writer) {
		writeOperators(writer);
	}

	public void endContent(OperatorWriter writer) {
		writeMarkers(writer);
	}

	public void writeOperators(OperatorWriter writer) {
		writeBegin(writer);
	}

	public void writeMarkers(OperatorWriter writer) {
		writeEnd(writer);
	}

	public void writeBegin(OperatorWriter writer) {
		beginTransform(writer);
	}

	public void writeEnd(OperatorWriter writer) {
		endTransform(writer);
	}

	/**
	 * Empty by default, so a plain area writes no operators at begin or end.
	 */
	public void beginTransform(OperatorWriter writer) {
	}

	public void endTransform(OperatorWriter writer) {
	}

	// The area this one is placed in: getParent -> throwUnsupported -> getBaseDimensions.

	public AreaDimensions getParent() {
		return throwUnsupported();
	}

	public AreaDimensions throwUnsupported() {
		// Nothing here throws: it returns getBaseDimensions(), which is null unless a subclass
		// overrides it.
		return getBaseDimensions();
	}

	/** The enclosing area; a top level area has none. */
	public AreaDimensions getBaseDimensions() {
		return null;
	}

	/** Origin of this area within its enclosing area. */
	public float getBaseX() {
		// The default origin is the edge's own top left corner.
		return edge.getLeft();
	}

	public float getBaseY() {
		return edge.getTop();
	}

	/** Size of the page this area lies on. */
	public float getPageWidth() {
		// Defaults to this area's own size, treating the area as the page.
		return getWidth();
	}

	public float getPageHeight() {
		return getHeight();
	}
}
