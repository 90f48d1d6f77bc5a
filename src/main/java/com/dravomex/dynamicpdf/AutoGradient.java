/*
 * A gradient created with all-zero axis coordinates that the painter fills in from the painted
 * bounds: it calls set with the axis end points and then prepare, which clears the cached resource
 * so the shading is built again from the new coordinates rather than the old ones.
 */
package com.dravomex.dynamicpdf;

/**
 * A gradient that fits itself to what it paints: its axis runs at the given angle across the bounds of the painted
 * path (the page writer's gradient painter sets the coordinates before the gradient is used).
 */
public class AutoGradient extends Gradient {

	private final float angle;

	public AutoGradient(float angle, RgbColor color1, RgbColor color2) {
		super(0f, 0f, 0f, 0f, color1, color2);
		this.angle = angle;
	}

	/** The angle of the gradient's axis in degrees (0: left to right). */
	public float getAngle() {
		return angle;
	}

	/** The gradient's coordinates, to be set from the painted bounds. */
	public AutoGradient getCoords() {
		return this;
	}

	/** Sets the start (x1, y1) and end (x2, y2) of the gradient's axis. */
	public void set(float x1, float y1, float x2, float y2) {
		setX1(x1);
		setY1(y1);
		setX2(x2);
		setY2(y2);
	}

	/** Prepares for painting with the current coordinates: the shading resource is made again. */
	public void prepare() {
		clearResource();
	}
}
