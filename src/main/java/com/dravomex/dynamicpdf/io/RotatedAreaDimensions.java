/*
 * Models a rotated area placed inside a parent area. Its own y runs from the top and is flipped by
 * getPdfY. writeBegin emits write_q_, a translation to the rotated origin and a rotation matrix
 * through write_cm, and writeEnd closes with write_Q. Base positions come from the parent, and
 * convertX and convertY always throw.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions extends AreaDimensions {
	private static final String[] messages;
	private float originX;
	private float originY;
	private float cos;
	private float sin;
	private float negSin;
	private float cosCopy;
	private float height;
	private double angle;
	private AreaDimensions parent;

	static {
		String[] values = new String[2]; java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		int total = packed.length();
		int start = -1;
		int size = 56;
		while (true) {
			++start;
			String value = decode(78, toKeyChars(""));
			int index = count++;
			values[index] = value;
			size = (start = start + size);
			if (start >= total)
				break;
			size = packed.charAt(start);
		}
		messages = values;
	}

	RotatedAreaDimensions(AreaDimensions parent, float originX, float originY,
			float width, float height, float angle) {
		super(new Dimensions(0.0F, 0.0F, width, height));
		this.parent = parent;
		this.originX = originX;
		this.originY = originY;
		// The angle is converted from degrees to radians and negated. For 90 degrees, theta is
		// -π/2, so cos is 0, sin is -1, negSin is 1 and the stored angle is +π/2.
		double theta = -angle * 0.017453292519943295D;
		this.cos = (float) Math.cos(theta);
		this.sin = ((float) Math.sin(theta));
		this.negSin = (-this.sin);
		this.cosCopy = this.cos;
		this.height = height;
		this.angle = (-theta);
	}

	RotatedAreaDimensions(AreaDimensions parent, float originX, float originY,
			float width, float height, float cos, float sin,
			float negSin, float cosCopy) {
		// Takes the matrix entries ready-made and leaves angle at 0, so transformX and transformY
		// of such an instance only offset by the body's left and top.
		super(new Dimensions(0.0F, 0.0F, width, height));
		this.originX = originX;
		this.originY = originY;
		this.parent = parent;
		this.cos = cos;
		this.sin = sin;
		this.negSin = negSin;
		this.cosCopy = cosCopy;
		this.height = height;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		int pos = 0;
		while (length > pos) {
			char c = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 5;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 37;
				break;
			case 3:
				mask = 115;
				break;
			case 4:
				mask = 63;
				break;
			case 5:
				mask = 52;
				break;
			default:
				mask = 22;
				break;
			}
			chars[pos] = (char) (mask ^ key ^ c);
			++pos;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String password) {
		char[] chars = password.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '\u0016';
		return chars;
	}

	@Override
	public AreaDimensions getParent() {
		return this.parent;
	}

	@Override
	public float getPdfX(float x) {
		return x;
	}

	@Override
	public float getPdfY(float y) {
		// Flips y within the area's height: height 100 and y 30 give 70.
		return this.height - y;
	}

	@Override
	public float transformX(AreaDimensions areaDimensions, float x,
			float y) {
		Dimensions body = this.getBody();
		// Rotates (x, y) by the stored angle and offsets the result by the body's left edge;
		// transformY uses the matching row with the top edge.
		return body.getLeft() + x * (float) Math.cos(this.angle)
				- y * (float) Math.sin(this.angle);
	}

	@Override
	public float transformY(AreaDimensions areaDimensions, float x,
			float y) {
		Dimensions body = this.getBody();
		return body.getTop() + x * (float) Math.sin(this.angle) + y
				* (float) Math.cos(this.angle);
	}

	@Override
	public void writeBegin(OperatorWriter writer) {
		writer.write_q_(true);
		// The translation places the origin where the rotated box starts in parent space. At angle
		// 0, sin is 0 and cos is 1, so it reduces to the parent's PDF x of originX and the
		// parent's PDF y of the box's bottom edge, originY + height.
		float translateX = this.parent.getPdfX(this.originX) + this.height
				* this.sin;
		float translateY = this.height - this.height * this.cosCopy
				+ this.parent.getPdfY(this.originY + this.height);
		writer.write_cm(translateX, translateY);
		writer.write_cm(this.cos, this.sin, this.negSin, this.cosCopy);
	}

	@Override
	public void writeEnd(OperatorWriter writer) {
		writer.write_Q(true);
	}

	@Override
	public float getBaseX() {
		return this.parent.getBaseX();
	}

	@Override
	public float getBaseY() {
		return this.parent.getBaseY();
	}

	@Override
	public float convertX(float x) {
		throw new GeneratorException(messages[1]);
	}

	@Override
	public float convertY(float y) {
		throw new GeneratorException(messages[0]);
	}
}
