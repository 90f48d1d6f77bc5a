/*
 * Base for TIFF strip images. The constructor reads photometric interpretation (262), fill order
 * (266), strip offsets (273), rows per strip (278) and strip byte counts (279), then calls the
 * overridable readImageData, whose result getImageData returns. Because that call is made from the
 * constructor, an override runs before the subclass constructor body.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public abstract class TiffImage extends RuntimeFlags {
	private byte[] imageData = null;
	private boolean blackIsOne = false;
	private int width;
	private int height;
	private int rowsPerStrip;

	public TiffImage(TiffInputStream reader, int width,
			int height) {
		this.width = width;
		this.height = height;
		int[] stripOffsets = null;
		int[] stripByteCounts = null;
		int fillOrder = 1;

		if (reader.moveTo(262))
			blackIsOne = reader.readShort() == 1;

		if (reader.moveTo(266))
			fillOrder = reader.readShort();

		if (reader.moveTo(273))
			stripOffsets = reader.readIntArray();

		if (reader.moveTo(278))
			rowsPerStrip = reader.readShortOrLong();

		if (reader.moveTo(279))
			stripByteCounts = reader.readIntArray();

		// Fill order 2 stores the bits of each byte lowest first, so the bits are reversed.
		imageData = readImageData(reader, stripOffsets, stripByteCounts,
				fillOrder == 2);
	}

	@Override
	public byte[] getImageData() {
		return imageData;
	}

	protected boolean getBlackIsOne() {
		return blackIsOne;
	}

	protected int getHeight() {
		return height;
	}

	protected int getRowsPerStrip() {
		return rowsPerStrip;
	}

	protected int getWidth() {
		return width;
	}

	protected byte[] readImageData(TiffInputStream reader,
			int[] stripOffsets, int[] stripByteCounts,
			boolean reverseBitOrder) {
		int flowFlag = RuntimeFlags.getFlowFlag();
		// The sum is kept as a long so that large counts can't wrap before the comparison with the
		// reader length; a nonzero flow flag stops this loop and the later loops after their first
		// strip.
		long byteTotal = 0;
		for (int i = 0; i < stripByteCounts.length; i++) {
			if (stripByteCounts[i] < 0)
				throw new ImageParsingException("Invalid strip byte count.");
			byteTotal += stripByteCounts[i];
			if (flowFlag != 0)
				break;
		}
		if (byteTotal > reader.getReaderHeaderLength())
			throw new ImageParsingException("Invalid strip byte count.");
		int byteCount = (int) byteTotal;
		// A zero total is replaced by the reader length minus the summed offsets, and that value
		// is written back into stripByteCounts: with length 1000 and one offset of 200, the count
		// becomes 800.
		if (byteCount == 0) {
			int totalByteCount = 0;
			for (int i = 0; i < stripOffsets.length; i++) {
				totalByteCount += stripOffsets[i];
				if (flowFlag != 0)
					break;
			}
			byteCount = reader.getReaderHeaderLength() - totalByteCount;
			if (byteCount < 0)
				throw new ImageParsingException("Invalid strip offset.");
			for (int i = 0; i < stripOffsets.length; i++) {
				stripByteCounts[i] = byteCount;
				if (flowFlag != 0)
					break;
			}
		}

		// Two extra bytes, 0 then 1, follow the strip data: counts {100, 50} give a 152-byte
		// buffer with those bytes at 150 and 151.
		byte[] imageData = new byte[byteCount + 2];
		int copyOffset = 0;

		for (int i = 0; i < stripOffsets.length; i++) {
			reader.readBytes(stripOffsets[i], imageData,
					copyOffset, stripByteCounts[i]);
			copyOffset += stripByteCounts[i];
			if (flowFlag != 0)
				break;
		}

		imageData[byteCount] = (byte) 0;
		imageData[byteCount + 1] = (byte) 1;

		if (reverseBitOrder)
			super.reverseBitOrder(imageData);

		return imageData;
	}
}
