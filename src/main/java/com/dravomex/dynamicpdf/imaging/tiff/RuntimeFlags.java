/*
 * Abstract codec base whose static methods return fixed flag values. Its data accessors form a
 * chain: getImageBytes and getData call getImageData, which calls getPixelData, which throws
 * unless a subclass overrides one link.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

/**
 * Base of the TIFF codecs that read the page's image data themselves. Also carries the
 * control-flow flags of the TIFF parsers.
 */
public abstract class RuntimeFlags extends TiffCodec {

	// flags the parsers test to stay on their normal path
	private static final int RUN = 1;
	private static final int STAY = 0;

	/**
	 * getFlag, getStateFlag and secondaryFlag return RUN (1), getFlowFlag and primaryFlag return
	 * STAY (0), and none of them reads any state.
	 */
	public static int getFlag() {
		return RUN;
	}

	public static int getStateFlag() {
		return RUN;
	}

	public static int secondaryFlag() {
		return RUN;
	}

	public static int getFlowFlag() {
		return STAY;
	}

	public static int primaryFlag() {
		return STAY;
	}

	@Override
	public byte[] getImageBytes() {
		return getImageData();
	}

	/**
	 * The image data as written to the XObject's stream.
	 */
	public byte[] getData() {
		return getImageData();
	}

	public byte[] getImageData() {
		return getPixelData();
	}

	/**
	 * The image data; a codec overrides this or getImageData.
	 */
	public byte[] getPixelData() {
		// The exception names the concrete class that overrode neither method.
		throw new UnsupportedOperationException(getClass().getName());
	}
}
