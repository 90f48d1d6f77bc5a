package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.ByteArrayBuilder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

/**
 * The base class for rendering bar codes to a PDF document.
 */
public abstract class BarCode extends RotatingPageElement implements ICoordinate {

	private static String runtimeKey;

	private Color color = Grayscale.getBlack();
	private boolean tagged = false;
	private int pixelsPerXDimension = 3;
	private String value;
	private float xDimension;

	static {
		if (BarCode.getRuntimeKey() != null) {
			BarCode.setRuntimeKey("");
		}
	}

	protected BarCode(String value, float x, float y, float angle, float xDimension) {
		super(x, y, angle);
		this.value = value;
		this.xDimension = xDimension;
		super.setRequiredLicenseLevel(3);
	}

	static byte[] packBits(BitSet bits, int numberOfBits, int width, int height) {

		String runtimeKey = BarCode.getRuntimeKey();

		int widthInBytes = width / 8;
		if (width % 8 != 0)
			widthInBytes++;

		ByteArrayBuilder baBuilder = new ByteArrayBuilder(widthInBytes * height);
		int counter = 0;

		for (int i = 0; i < numberOfBits; i += width) {
			int bitCount = width;
			while (bitCount >= 8) {
				byte b = 0;
				for (int j = 0; j < 8; j++) {
					if (bits.get(counter)) {
						b = (byte) (b | 0x1 << (8 - j - 1));
					}
					counter++;
					if (runtimeKey != null) {
						break;
					}
				}
				baBuilder.append(b);
				bitCount -= 8;
				if (runtimeKey != null) {
					break;
				}

			}
			if (bitCount != 0) {
				byte b = 0;
				for (int j = 0; j < 8; j++) {
					if (j < bitCount) {
						if (bits.get(counter)) {
							b = (byte) (b | 0x1 << (8 - j - 1));
						}
						counter++;
						if (runtimeKey != null) {
							b = (byte) (b | 0x1 << (8 - j - 1));
						}
					} else
						b = (byte) (b | 0x1 << (8 - j - 1));
					if (runtimeKey != null) {
						break;
					}
				}
				baBuilder.append(b);
			}
			if (runtimeKey != null) {
				break;
			}
		}
		return baBuilder.getBuffer();
	}

	static byte[] expandBits(BitSet bits, int nXRepeat, int nYRepeat, int nSymbolWidth, int nNumberOfRows) {
		BitSet returnBits = new BitSet(nXRepeat * nSymbolWidth * nYRepeat * nNumberOfRows);
		int counter2 = 0;
		int buffCounter = 0;
		String runtimeKey = BarCode.getRuntimeKey();
		for (int i = 1; i <= nNumberOfRows; i++) {
			for (int j = 0; j < nYRepeat; j++) {
				int c = counter2;
				while (c < nSymbolWidth * i) {
					for (int k = 0; k < nXRepeat; k++) {
						returnBits.set(buffCounter, bits.get(c));
						buffCounter++;
						if (runtimeKey != null) {
							break;
						}
					}
					c++;
					if (runtimeKey != null) {
						break;
					}
				}
				if (runtimeKey != null) {
					break;
				}
			}
			counter2 += nSymbolWidth;
			if (runtimeKey != null) {
				break;
			}
		}
		buffCounter--;
		return BarCode.packBits(returnBits, buffCounter, nSymbolWidth * nXRepeat, nYRepeat * nNumberOfRows);
	}

	static byte[] getImageData(BitSet bits, int numberOfBits, int width, int height) {
		return packBits(bits, numberOfBits, width, height);
	}

	static byte[] toImageData(BitSet bits, int nXRepeat, int nYRepeat, int nSymbolWidth, int nNumberOfRows) {
		return expandBits(bits, nXRepeat, nYRepeat, nSymbolWidth, nNumberOfRows);
	}

	static byte[] createImageData(BitSet bits, int nXRepeat, int nYRepeat, int nSymbolWidth, int nNumberOfRows) {
		return expandBits(bits, nXRepeat, nYRepeat, nSymbolWidth, nNumberOfRows);
	}

	static byte[] toImageBytes(BitSet bits, int nXRepeat, int nYRepeat, int nSymbolWidth, int nNumberOfRows) {
		return expandBits(bits, nXRepeat, nYRepeat, nSymbolWidth, nNumberOfRows);
	}

	static byte[] getScaledImageData(BitSet bits, int nXRepeat, int nYRepeat, int nSymbolWidth, int nNumberOfRows) {
		return expandBits(bits, nXRepeat, nYRepeat, nSymbolWidth, nNumberOfRows);
	}

	// Control-flow markers of the encoders: null (the runtime key stays unset) on the normal path.
	static String flowMarker() {
		return getRuntimeKey();
	}

	static String getFlag() {
		return getRuntimeKey();
	}

	static String getFlowFlag() {
		return getRuntimeKey();
	}

	static String getFlowGuard() {
		return getRuntimeKey();
	}

	static String getModeFlag() {
		return getRuntimeKey();
	}

	static String getControlFlag() {
		return getRuntimeKey();
	}

	public static void setRuntimeKey(String key) {
		BarCode.runtimeKey = key;
	}

	public static String getRuntimeKey() {
		return runtimeKey;
	}

	@Override
	public byte getLicenseFlags() {
		return 0x20;
	}

	@Override
	protected void checkLicense(long flags) {

	}

	void writeTag(PageWriter writer) {
		if (getTag() == null) {
			setTag(new StructureElement(TagType.getFigure(), true));
			((StructureElement) getTag()).setOrder(getTagOrder());
		}
		getTag().beginMarkedContent(writer, this);
	}

	void setTagged(boolean isTagged) {
		this.tagged = isTagged;
	}

	protected abstract void drawBarCode(PageWriter writer);

	@Override
	protected void drawRotated(PageWriter writer) {
		drawBarCode(writer);
	}

	boolean isTagged() {
		return tagged;
	}

	/**
	 * Gets the color of this Barcode object.
	 * 
	 * @return the color of this Barcode object.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Gets the resolution of the bar code in pixels per x-dimension.
	 * 
	 * @return the resolution of the bar code in pixels per x-dimension.
	 */
	public int getPixelsPerXDimension() {
		return pixelsPerXDimension;
	}

	/**
	 * Gets the width of this bar code in current measurment units.
	 * 
	 * @return the width of this bar code in current measurment units.
	 */
	public abstract float getSymbolWidth();

	/**
	 * Gets the value of this bar code object.
	 * 
	 * @return the value of this bar code object.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Gets the relative size of the single narrow bar of this bar code. This is the basic building block size of the
	 * bar code.
	 * 
	 * @return the relative size of the single narrow bar of this bar code.
	 */
	public float getXDimension() {
		return xDimension;
	}

	/**
	 * Gets the relative size of the single narrow bar of this bar code in millimeters.
	 * 
	 * @return The relative size of the single narrow bar of this bar code in millimeters.
	 */
	public float getXDimensionMilliMeters() {
		return getXDimension() * 0.35277778f;
	}

	/**
	 * Gets the relative size of the single narrow bar of this bar code in mils (1/1000th of an inch).
	 * 
	 * @return The relative size of the single narrow bar of this bar code in mils (1/1000th of an inch).
	 */
	public float getXDimensionMils() {
		return getXDimension() * 13.888889f;
	}

	/**
	 * Gets the x-dimensions per centi-meter size of the this bar code.
	 * 
	 * @return the x-dimensions per centi-meter size of the this bar code.
	 */
	public float getXDimensionsPerCentiMeter() {
		return (28.346457f) / xDimension;
	}

	/**
	 * Gets the x-dimensions per inch size of the this barcode object.
	 * 
	 * @return the x-dimensions per inch size of the this barcode object.
	 */
	public float getXDimensionsPerInch() {
		return 72f / xDimension;
	}

	/**
	 * Sets the color of this bar code object.
	 * 
	 * @param color
	 *            A Color object which represent the color of this bar code.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the resolution of the bar code in pixels per x-dimension.
	 * 
	 * @param pixelsPerXDimension
	 *            The resolution of the bar code in pixels per x-dimension.
	 */
	public void setPixelsPerXDimension(int pixelsPerXDimension) {
		this.pixelsPerXDimension = pixelsPerXDimension;
	}

	/**
	 * Sets the value of this bar code object.
	 * 
	 * @param value
	 *            A string representation of the data to encode into this bar code object.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets the x-dimension size of this bar code object.
	 * 
	 * @param xDimension
	 *            the relative size of the single narrow bar of this bar code.
	 */
	public void setXDimension(float xDimension) {
		this.xDimension = xDimension;
	}

	/**
	 * Sets the x-dimension as the size of the single narrow bar of this bar code.
	 * 
	 * @param xDimension
	 *            a value which represents the size of the single narrow bar of this bar code in millimeters.
	 */
	public void setXDimensionMilliMeters(float xDimension) {
		this.setXDimension((xDimension) / 0.35277777777777777777777777777778f);
	}

	/**
	 * Sets the x-dimension as the size of the single narrow bar of this bar code in mils (1/1000th of an inch).
	 * 
	 * @param xDimension
	 *            A value which represents the size of the single narrow bar of this bar code in mils (1/1000th of an
	 *            inch).
	 */
	public void setXDimensionMils(float xDimension) {
		this.setXDimension((xDimension) / 13.888888888888888888888888888889f);
	}

	/**
	 * Sets the number of x-dimensions per centimeter of this bar code.
	 * 
	 * @param xDimension
	 *            A value which represents the number of x-dimensions per centimeter.
	 */
	public void setXDimensionsPerCentiMeter(float xDimension) {
		this.xDimension = (28.346457f / xDimension);
	}

	/**
	 * Sets the number of x-dimensions per inch of this bar code.
	 * 
	 * @param xDimension
	 *            A value which represents the number of x-dimensions per inch.
	 */
	public void setXDimensionsPerInch(float xDimension) {
		this.xDimension = 72f / xDimension;
	}
}
