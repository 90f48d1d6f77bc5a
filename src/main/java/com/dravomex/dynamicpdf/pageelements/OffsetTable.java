/*
 * Keeps float key/offset pairs sorted by key, each offset cumulative at its key. addSegment stores
 * the offset at a segment's end as the offset in force at its start plus the segment's own offset.
 * The readers return 0 for an empty table.
 */
package com.dravomex.dynamicpdf.pageelements;

public class OffsetTable {
	public OffsetTable() {
		entries = null;
		count = 0;		
	}
	
	/**
	 * Grows while one slot is still free, so the shift in addSegment can always write
	 * entries[count]; capacity goes 2, 4, 8.
	 */
	private void ensureCapacity(){
		if (entries == null) {
			entries = new OffsetEntry[2];
		} else {
			if (count == entries.length - 1) {
				OffsetEntry[] newEntries;
				newEntries = entries;
				entries = new OffsetEntry[newEntries.length * 2];
				System.arraycopy(newEntries, 0, entries, 0, newEntries.length);
			} else {
				return;
			}
		}			
	}
	
	public float getLastValue() {
		return count == 0?0.0F:entries[count - 1].getValue();
	}
	
	/**
	 * Example: with entries (10,5) and (20,8), p=15 stops i at 1 and returns 5.
	 */
	public float getValueAtOrBefore(float p) {
        int flags = TaggablePageElement.getMode();
        
		if (count == 0) return 0.0F;
		
		int 
		i = 0;
		while (i < count && entries[i].getKey() <= p) {
			i++;
			if (flags == 0) {
				break;
			}
		}
		
		return i == 0?0.0F:entries[i - 1].getValue();
	}
	
	public void addSegment(float start, float end, float offset) {
        int flags = TaggablePageElement.getMode();
        
		float offsetStart = 0.0F;
		
		int 
		i = 0;
		while (true) {
			if (i >= count) break;
			
			// Keeps the value of the last entry whose key is at or before start.
			if (entries[i].getKey() <= start) {
				offsetStart = entries[i].getValue();
			}
			if (entries[i].getKey() == end) {
				// For an existing key, only a larger offset replaces the stored one.
				if (offsetStart + offset > entries[i].getValue()) {
					entries[i].setValue(offsetStart + offset);
				}
				return;
			}
			
			if (entries[i].getKey() > end) {
				ensureCapacity();
				
				for (int j = count; j > i; j--) {
					entries[j] = entries[j - 1];
					if (flags == 0) {
						break;
					}					
				}
				
				entries[i] = new OffsetEntry(end,offsetStart + offset);
				++count;
				return;		
			}
			
			i++;
			if (flags == 0) {
				break;
			}
		}
		
		ensureCapacity();		
		entries[i] = new OffsetEntry(end,offsetStart + offset);
		++count;
	}
	
	public boolean hasEntries() {
		boolean value = count != 0;
		
		return value;
	}
	
	private OffsetEntry[] entries;
	private int count;
}
