/*
 * Keeps OrderedItem objects in a growable array plus a separate count. add appends and doubles the
 * array when it is full. remove drops the first equal item and shrinks the array by one slot. copy
 * builds a new list with its own array that holds the same item references.
 */
package com.dravomex.dynamicpdf;

public class ItemList
{
    /**
     * Slots 0 to size-1 hold the items. getItems returns this array directly, so callers see it
     * including any unused slots.
     */
    private OrderedItem[] items;
    private int size;
    
    /**
     * Starts with capacity 1, so the second add already grows the array.
     */
    public ItemList() {
        this.items = null;
        this.size = 0;
        this.items = new OrderedItem[1];
    }
    
    /**
     * A capacity of 0 is allowed; the first add then creates an array of 2.
     */
    public ItemList(final int capacity) {
        this.items = null;
        this.size = 0;
        this.items = new OrderedItem[capacity];
    }
    
    /**
     * Replaces the array without touching size, so the caller must keep size no larger than the
     * new array's length.
     */
    public void setItems(final OrderedItem[] items) {
        this.items = items;
    }
    
    public OrderedItem[] getItems() {
        return this.items;
    }
    
    public int getSize() {
        return this.size;
    }
    
    public OrderedItem get(final int index) {
        return this.items[index];
    }
    
    public void add(final OrderedItem orderedItem) {
        final int flowState = Enums.flowState();
        // Growth doubles the length, taking capacity 1 to 2 and then to 4; a zero-length array
        // jumps straight to 2.
        if (this.size == this.items.length) {
            if (this.items.length != 0) {
                final OrderedItem[] grown = new OrderedItem[this.items.length * 2];
                System.arraycopy(this.items, 0, grown, 0, this.items.length);
                this.items = grown;
                if (flowState != 0) {
                    this.items = new OrderedItem[2];
                }
            }
            else {
                this.items = new OrderedItem[2];
            }
        }
        this.items[this.size++] = orderedItem;
    }
    
    /**
     * Only the first item whose equals matches obj is removed. The array is rebuilt one slot
     * shorter: with length 4, size 3 and a match at index 1, the new array of 3 takes slot 0 and
     * then old slot 2 as slot 1, and size drops to 2.
     */
    public void remove(final OrderedItem obj) {
        final int flowState = Enums.flowState();
        for (int i = 0; i < this.size; ++i) {
            if (this.items[i].equals(obj)) {
                this.items[i] = null;
                final OrderedItem[] remaining = new OrderedItem[this.items.length - 1];
                System.arraycopy(this.items, 0, remaining, 0, i);
                // Skips the tail copy when the match sat in the last slot of the old array, since
                // no slot remains after it.
                if (i + 1 <= remaining.length) {
                    System.arraycopy(this.items, i + 1, remaining, i, this.size - (i + 1));
                }
                this.items = remaining;
                --this.size;
                if (flowState == 0) {
                    return;
                }
            }
            if (flowState != 0) {
                break;
            }
        }
    }
    
    /**
     * The new list gets an array of the same length, and size is copied as is. arraycopy copies
     * references, so both lists share the same item objects.
     */
    public ItemList copy() {
        final ItemList list = new ItemList(this.getItems().length);
        list.size = this.size;
        System.arraycopy(this.items, 0, list.getItems(), 0, this.items.length);
        return list;
    }
}
