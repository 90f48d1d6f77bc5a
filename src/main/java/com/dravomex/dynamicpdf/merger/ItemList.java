/*
 * Collects LazyObject items, sorts them by object number and gives each one a limit taken from a
 * list of offsets. Callers add items, may raise the growth size with ensureCapacity, and then call
 * updateOffsets. updateOffsets runs the quicksort in sortRange first and then walks the sorted
 * array from the highest number down.
 */
package com.dravomex.dynamicpdf.merger;

class ItemList
{
	private int size = 0;
	private LazyObject[] items;
	private int capacity = 8;
	/**
	 * Quicksort done in place on getNumber over the inclusive range lo..hi, using the middle
	 * element as the pivot. Items equal to the pivot are swapped as well, so duplicates can end up
	 * in both halves.
	 */
	private void sortRange(LazyObject[] arr, int lo, int hi)
	{
		int[] guard = PdfObject.getGuardArray();
		if (hi > lo)
		{
			int pivotNumber = arr[(lo + hi) / 2].getNumber();
			int i = lo;
			int j = hi;
			do
			{
				if (i > j)
					break;
				while ( (arr[i].getNumber() < pivotNumber) && (i < hi))
				{
					i++;
					if (guard == null)
						break;
				}
				while (  (pivotNumber < arr[j].getNumber()) && (j > lo))
				{
					j--;
					if (guard == null)
						break;
				}
				if (i <= j)
				{
					LazyObject temp = arr[i];
					arr[i] = arr[j];
					arr[j] = temp;
					i++;
					j--;
					if (guard != null)
						continue;
				}
			} while(guard != null);
			if (lo < j)
			{
				sortRange(arr, lo, j);
			}
			if (i < hi)
				sortRange(arr, i, hi);
		}
	}
	{
		items = new LazyObject[capacity];
	}

	/**
	 * Only raises the capacity field. The array itself grows to that size at the next add that
	 * finds it full.
	 */
	void ensureCapacity(int capacity)
	{
		if (capacity > this.capacity)
			this.capacity = capacity;
	}

	void add(LazyObject item)
	{
		// A null item is ignored and does not count toward size.
		if (item != null)
		{
			if (size == items.length)
			{
				LazyObject[] newItems = new LazyObject[capacity];
				System.arraycopy(items, 0, newItems, 0, items.length);
				items = newItems;
			}
			items[size++] = item;
		}
	}

	/**
	 * Offsets are read from the last index backwards, so they must be in ascending order. Each
	 * item's limit is the next unused offset at or above its number, if that offset is no higher
	 * than the number of the item just above it. Otherwise the limit is that item's number, or
	 * lastTableNumber for the top item. Example: offsets {10, 50}, lastTableNumber 100 and numbers
	 * 5, 20, 60 give limits 10, 50, 100.
	 */
	void updateOffsets(int[] offsets, int lastTableNumber)
	{
		sortRange(items, 0, size - 1);
		int[] guard = PdfObject.getGuardArray();
		int cursor = offsets.length - 1;
		int offset = offsets[cursor];
		int i = size - 1;
		// walk from the highest number down, pairing items with the offsets
		while (i >= 0)
		{
			int nextOffset;
			if ((items[i].getNumber() <= offset) && (offset <= lastTableNumber) && (cursor >= 0))
			{
				nextOffset = --cursor >= 0 ? offsets[cursor] : offset;
			}
			else
			{
				// An offset that does not fit is kept, so a lower item can still take it.
				nextOffset = offset;
				offset = lastTableNumber;
			}
			items[i].setLimit(offset);
			lastTableNumber = items[i].getNumber();
			i--;
			if (guard == null)
				break;
			offset = nextOffset;
		}
	}
}
