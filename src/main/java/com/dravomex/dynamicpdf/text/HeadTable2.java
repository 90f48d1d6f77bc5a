/*
 * Reads the font header's units per em, its bounding box scaled to 1000 units per em, and whether
 * loca uses long offsets, then copies the header bytes unchanged when the font is written.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

public class HeadTable2 extends FontTable2
{
	private short unitsPerEm;
	private short boundingBoxLeft;
	private short boundingBoxBottom;
	private short boundingBoxRight;
	private short boundingBoxTop;
	private boolean longIndexOffsets;

	public HeadTable2(ByteSource file, byte[] fsType, int i)
	{
		super(file, fsType, i);
		longIndexOffsets = true;
		unitsPerEm = (short) readUShort(18);
		// Left and bottom subtract half an em unit and right and top add it before the truncating
		// cast; for example, xMin -100 at 2048 units gives (-100000 - 1024) / 2048 ≈ -49.3, stored
		// as -49.
		boundingBoxLeft = (short) ((readShort(36) * 1000.0F - unitsPerEm / 2) / unitsPerEm);
		boundingBoxBottom = (short) ((readShort(38) * 1000.0F - unitsPerEm / 2) / unitsPerEm);
		boundingBoxRight = (short) ((readShort(40) * 1000.0F + unitsPerEm / 2) / unitsPerEm);
		boundingBoxTop = (short) ((readShort(42) * 1000.0F + unitsPerEm / 2) / unitsPerEm);

		// A zero here selects short loca offsets, and any other value keeps long ones.
		if (0 == readUShort(50))
		{
			longIndexOffsets = false;
		}
	}

	public void draw(GlyphContext context)
	{
		context.beginTable();
		context.setTableLength(0, super.getData().length);
		context.writeBytes(super.getData());
	}

	public short getBoundingBoxBottom()
	{
		return (boundingBoxBottom);
	}

	public short getBoundingBoxLeft()
	{
		return (boundingBoxLeft);
	}

	public short getBoundingBoxRight()
	{
		return (boundingBoxRight);
	}

	public short getBoundingBoxTop()
	{
		return (boundingBoxTop);
	}

	public boolean getLongIndexOffsets()
	{
		return (longIndexOffsets);
	}

	public short getUnitsPerEm()
	{
		return (unitsPerEm);
	}
}
