/*
 * Builds the shared object hint table from two runs of the writer's objects: those from
 * getTailStart to the end, and getFirstCount objects from getFirstIndex. The constructor finds the
 * least and greatest object length over both runs and sets the page table's first-page count to
 * the size of the first run. writeTo then writes the header and each length as its distance from
 * the least, in the width rangeWidth gives. mapIndex numbers the first run from 0 and the second
 * run after it.
 */
package com.dravomex.dynamicpdf.io;

/** The shared object hint table of a linearized file's hint stream. */
class SharedObjectHintTable
{
	private int minVal;
	private int maxVal;
	private LinearizedFileWriter document;
	private int baseIndex;
	private int count;
	private int firstIndexOffset;
	private int secondCount;

	SharedObjectHintTable(LinearizedFileWriter document, PageOffsetHintTable table)
	{
		int j = 0;
		String tag = ObjectEntry.getTag();
		this.minVal = 2147483647;
		this.maxVal = 0;
		this.document = document;
		this.baseIndex = document.getObject(document.getTailStart()).getObjectIndex();
		this.count = (document.getObjectCount() - document.getTailStart());
		// This changes the first page's entry and widens the page table's bounds, so it must
		// happen before the page table's writeRecords.
		if (this.count != table.getFirstEntry().getObjectCount())
		{
			table.getFirstEntry().setObjectCount(this.count);
			if (table.getMaxObjectCount() < this.count)
				table.setMaxObjectCount(this.count);
			if (table.getMinObjectCount() > this.count)
				table.setMinObjectCount(this.count);
		}
		this.firstIndexOffset = document.getObject(document.getFirstIndex()).getObjectIndex();
		this.secondCount = document.getFirstCount();
		int i = document.getTailStart();
		int n = 0;
		while (n < this.count)
		{
			if (this.minVal > document.getObject(i).getTotalLength())
				this.minVal = document.getObject(i).getTotalLength();
			if (this.maxVal < document.getObject(i).getTotalLength())
				this.maxVal = document.getObject(i).getTotalLength();
			i++;
			n++;
			if (tag != null)
				break;
		}
		int k = document.getFirstIndex();
		while (j < this.secondCount)
		{
			if (this.minVal > document.getObject(k).getTotalLength())
				this.minVal = document.getObject(k).getTotalLength();
			if (this.maxVal < document.getObject(k).getTotalLength())
				this.maxVal = document.getObject(k).getTotalLength();
			k++;
			j++;
			if (tag != null)
				break;
		}
	}

	int getEnd()
	{
		return this.document.getTailCount() + this.document.getFirstCount();
	}

	int mapIndex(int index)
	{
		// Example: baseIndex 40, count 5 and firstIndexOffset 10 map object 42 to 2 and object 12
		// to 12 - 10 + 5 = 7.
		return index >= this.baseIndex ? index - this.baseIndex : index - this.firstIndexOffset + this.count;
	}

	void writeTo(HintBitWriter out)
	{
		int j = 0;
		int bits = out.rangeWidth(this.minVal, this.maxVal);
		out.writeInt(this.document.getObject(this.document.getFirstIndex()).getObjectIndex());
		String tag = ObjectEntry.getTag();
		out.writeInt(this.document.getObject(this.document.getFirstIndex()).getRecordedIndex());
		out.writeInt(this.count);
		out.writeInt(this.document.getFirstCount() + this.count);
		out.writeByteValue(2);
		if (this.count + this.document.getFirstCount() > 0) // the least group length, when there are groups
		{
			out.writeInt(this.minVal);
			if (tag != null)
				out.writeInt(0);
		}
		else
		{
			out.writeInt(0);
		}
		out.writeValue(bits); // the header's last item (ISO 32000 F.5): no group count goes before it
		int k = this.document.getTailStart();
		int m = 0;
		while (m < this.count)
		{
			// Lengths are written in the same run order that mapIndex numbers, so an identifier
			// from the page table finds its length here.
			out.writeValue(this.document.getObject(k++).getTotalLength() - this.minVal, bits);
			m++;
			if (tag != null)
				break;
		}
		k = this.document.getFirstIndex();
		while (j < this.secondCount)
		{
			out.writeValue(this.document.getObject(k++).getTotalLength() - this.minVal, bits);
			j++;
			if (tag != null)
				break;
		}
		out.endRow();
		out.writeByteValue((this.secondCount + this.count) / 8);
		out.endRow();
		out.writeByteValue((this.secondCount + this.count) / 8);
		out.endRow();
	}
}
