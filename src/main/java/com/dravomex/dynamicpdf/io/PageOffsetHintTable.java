/*
 * Builds the page offset hint table of a linearized file from one entry per page. Entries are
 * added in page order, and finish assigns group numbers through resetEntries. layout measures
 * object and shared counts front to back, then page lengths back to front from the given end
 * offset. writeRecords writes the header and then the per-page columns, each value as its distance
 * from the least value, in the width that rangeWidth or byteWidth gives. SharedObjectHintTable may
 * change the first page's count and the count bounds between layout and writeRecords.
 */
package com.dravomex.dynamicpdf.io;

class PageOffsetHintTable
{
	/**
	 * The minimums start at Integer.MAX_VALUE and the maximums at 0, so the first value compared
	 * replaces both.
	 */
	private int minObjectCount = 2147483647;
	private int maxObjectCount = 0;
	private int maxSharedCount = 0;
	private int minPageLength = 2147483647;
	private int maxPageLength = 0;
	private int entryCount = 0;
	/**
	 * Sized by the constructor, and addEntry puts each entry in the next slot. layout,
	 * resetEntries and writeRecords read every slot, so all of them must be filled first.
	 */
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
			// The offset passed in is where the last page ends, and each page's start becomes the
			// end of the page before it. Example: an end of 5000 and a last page at 4200 give a
			// length of 800, and 4200 is then the next offset for the page before.
			this.entries[j].setNextOffset(i);
			i = this.entries[j].getEntry().getRecordedIndex();
			if (this.entries[j].getPageLength() < this.minPageLength)
				this.minPageLength = this.entries[j].getPageLength();
			if (this.entries[j].getPageLength() > this.maxPageLength)
				this.maxPageLength = this.entries[j].getPageLength();
			j--;
			if (tag != null)
				break;
		}
	}

	private void computeBounds()
	{
		String tag = ObjectEntry.getTag();
		this.entries[0].measureFirst();
		if (this.entries[0].getObjectCount() < this.minObjectCount)
			this.minObjectCount = this.entries[0].getObjectCount();
		if (this.entries[0].getObjectCount() > this.maxObjectCount)
			this.maxObjectCount = this.entries[0].getObjectCount();
		int i = 1;
		while (i < this.entries.length)
		{
			this.entries[i].measureNext();
			if (this.entries[i].getObjectCount() < this.minObjectCount)
				this.minObjectCount = this.entries[i].getObjectCount();
			if (this.entries[i].getObjectCount() > this.maxObjectCount)
				this.maxObjectCount = this.entries[i].getObjectCount();
			if (this.entries[i].getSharedCount() > this.maxSharedCount)
				this.maxSharedCount = this.entries[i].getSharedCount();
			i++;
			if (tag != null)
				break;
		}
	}

	PageOffsetHintEntry getFirstEntry()
	{
		return this.entries[0];
	}

	public void setMinObjectCount(int newMin)
	{
		this.minObjectCount = newMin;
	}

	void writeRecords(HintBitWriter out, SharedObjectHintTable range)
	{
		int objectCountBits = out.rangeWidth(this.minObjectCount, this.maxObjectCount);
		int pageLengthBits = out.rangeWidth(this.minPageLength, this.maxPageLength);
		int sharedCountBits = out.byteWidth(this.maxSharedCount);
		String tag = ObjectEntry.getTag();
		int rangeBits = out.byteWidth(range.getEnd());
		out.writeInt(this.minObjectCount);
		out.writeInt(this.entries[0].getEntry().getRecordedIndex());
		out.writeValue(objectCountBits);
		out.writeInt(this.minPageLength);
		out.writeValue(pageLengthBits);
		out.writeByteValue(10);
		out.writeValue(pageLengthBits);
		out.writeValue(sharedCountBits);
		out.writeValue(rangeBits);
		out.writeValue(2);
		out.writeValue(1);

		int index = 0;
		while (index < this.entries.length)
		{
			// Each column covers every page and is closed by endRow. The columns are, in order:
			// object counts, page lengths, shared counts, shared identifiers, their numerators,
			// and the page lengths again.
			out.writeValue(this.entries[index].getObjectCount() - this.minObjectCount, objectCountBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 0;
		while (index < this.entries.length)
		{
			out.writeValue(this.entries[index].getPageLength() - this.minPageLength, pageLengthBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		index = 0;
		while (index < this.entries.length)
		{
			out.writeValue(this.entries[index].getSharedCount(), sharedCountBits);
			index++;
			if (tag != null)
				break;
		}
		out.endRow();
		// Starts at 1, because the first page's sharedCount is 0 and it writes no shared
		// identifiers or numerators.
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
			out.writeValue(this.entries[index].getPageLength() - this.minPageLength, pageLengthBits);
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

	public int getMinObjectCount()
	{
		return this.minObjectCount;
	}

	public void setMaxObjectCount(int newMax)
	{
		this.maxObjectCount = newMax;
	}

	public int getMaxObjectCount()
	{
		return this.maxObjectCount;
	}

	void layout(int offset)
	{
		// computeBounds runs first because measureFirst and measureNext set pageLength to
		// getTotalLength. computeOffsets then replaces that value with the offset gap, which is
		// the length writeRecords uses.
		computeBounds();
		computeOffsets(offset);
	}

	void resetEntries()
	{
		// The first page gets Integer.MAX_VALUE through reset. Later pages get numbers counting up
		// from Integer.MIN_VALUE: the second page gets MIN_VALUE, the third MIN_VALUE + 1. So
		// every later page's number is below the first page's.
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
