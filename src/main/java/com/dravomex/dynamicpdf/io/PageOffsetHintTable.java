package com.dravomex.dynamicpdf.io;

class PageOffsetHintTable
{
	private int minX = 2147483647;
	private int maxX = 0;
	private int maxY = 0;
	private int minY = 2147483647;
	private int maxYExtent = 0;
	private int entryCount = 0;
	private PageOffsetHintEntry[] entries;

	PageOffsetHintTable(int size)
	{
		this.entries = new PageOffsetHintEntry[size];
	}

	private void computeOffsets(int i)
	{
		String tag = ObjectEntry.getTag();
		int j = this.entries.length - 1;
		while (j >= 0)
		{
			this.entries[j].setX(i);
			i = this.entries[j].getEntry().getRecordedIndex();
			if (this.entries[j].getY() < this.minY)
				this.minY = this.entries[j].getY();
			if (this.entries[j].getY() > this.maxYExtent)
				this.maxYExtent = this.entries[j].getY();
			j--;
			if (tag != null)
				break;
		}
	}

	private void computeBounds()
	{
		String tag = ObjectEntry.getTag();
		this.entries[0].measureFirst();
		if (this.entries[0].getX() < this.minX)
			this.minX = this.entries[0].getX();
		if (this.entries[0].getX() > this.maxX)
			this.maxX = this.entries[0].getX();
		int i = 1;
		while (i < this.entries.length)
		{
			this.entries[i].measureNext();
			if (this.entries[i].getX() < this.minX)
				this.minX = this.entries[i].getX();
			if (this.entries[i].getX() > this.maxX)
				this.maxX = this.entries[i].getX();
			if (this.entries[i].getHeight() > this.maxY)
				this.maxY = this.entries[i].getHeight();
			i++;
			if (tag != null)
				break;
		}
	}

	PageOffsetHintEntry getFirstEntry()
	{
		return this.entries[0];
	}

	public void setMinX(int newMin)
	{
		this.minX = newMin;
	}

	void writeRecords(HintBitWriter out, SharedObjectHintTable range)
	{
		int xBits = out.rangeWidth(this.minX, this.maxX);
		int yBits = out.rangeWidth(this.minY, this.maxYExtent);
		int heightBits = out.byteWidth(this.maxY);
		String tag = ObjectEntry.getTag();
		int rangeBits = out.byteWidth(range.getEnd());
		out.writeInt(this.minX);
		out.writeInt(this.entries[0].getEntry().getRecordedIndex());
		out.writeValue(xBits);
		out.writeInt(this.minY);
		out.writeValue(yBits);
		out.writeByteValue(10);
		out.writeValue(yBits);
		out.writeValue(heightBits);
		out.writeValue(rangeBits);
		out.writeValue(2);
		out.writeValue(1);

		int index = 0;
		while (index < this.entries.length)
		{
			out.writeValue(this.entries[index].getX() - this.minX, xBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 0;
		while (index < this.entries.length)
		{
			out.writeValue(this.entries[index].getY() - this.minY, yBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 0;
		while (index < this.entries.length)
		{
			out.writeValue(this.entries[index].getHeight(), heightBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 1;
		while (index < this.entries.length)
		{
			this.entries[index].writeRecord(out, rangeBits, range);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 1;
		while (index < this.entries.length)
		{
			this.entries[index].writeTail(out);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 0;
		while (index < this.entries.length)
		{
			out.writeValue(this.entries[index].getY() - this.minY, yBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
	}

	void addEntry(ObjectEntry entry)
	{
		this.entries[(this.entryCount++)] = new PageOffsetHintEntry(entry);
	}

	public int getMinX()
	{
		return this.minX;
	}

	public void setMaxX(int newMax)
	{
		this.maxX = newMax;
	}

	public int getMaxX()
	{
		return this.maxX;
	}

	void layout(int offset)
	{
		computeBounds();
		computeOffsets(offset);
	}

	void resetEntries()
	{
		this.entries[0].reset();
		String tag = ObjectEntry.getTag();
		int value = Integer.MIN_VALUE;
		int i = 1;
		while (i < this.entries.length)
		{
			PageOffsetHintEntry entry = this.entries[i];
			int next = value + 1;
			entry.setIndex(value);
			i++;
			if (tag != null)
				break;
			value = next;
		}
	}

	void add(ObjectEntry entry)
	{
		addEntry(entry);
	}

	/**
	 * Called once all pages are added.
	 */
	void finish()
	{
		resetEntries();
	}
}
