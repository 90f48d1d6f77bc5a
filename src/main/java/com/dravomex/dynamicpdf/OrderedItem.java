/*
 * Serves as the base item for ordered lists: it holds a start/end range and an index, and sorts by
 * start through Comparable. Most query methods return fixed values (not a container, not a
 * reference, not a stream, selectable, span -1, no object), and setVisible, setSelected and
 * setLevel do nothing. draw always throws a GeneratorException with the message built in the
 * static block.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfReference;

public class OrderedItem implements Comparable
{
    /**
     * Position values; only start takes part in compareTo.
     */
    private int start;
    private int end;
    /**
     * Holds -1 until setIndex assigns a value.
     */
    private int index;
    private static final String DRAW_ERROR;
    
    static {
        DRAW_ERROR = decodeString(45, toCharArray(""));
    }
    
    public void setVisible(final boolean visible) {
    }
    
    public boolean isContainer() {
        return false;
    }
    
    public boolean isReference() {
        return false;
    }
    
    public boolean isStream() {
        return false;
    }
    
    public boolean isSelectable() {
        return true;
    }
    
    public PdfReference getObject() {
        return null;
    }
    
    public void setSelected(final boolean selected) {
    }
    
    public void setLevel(final int level) {
    }
    
    public void setIndex(final int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    /**
     * Always -1 here.
     */
    public int getSpan() {
        return -1;
    }
    
    /**
     * The fields are reset first, and then start and end take the arguments; index stays -1.
     */
    public OrderedItem(final int start, final int end) {
        this.start = 0;
        this.end = 0;
        this.index = -1;
        this.start = start;
        this.end = end;
    }
    
    public int getStart() {
        return this.start;
    }
    
    public void setStart(final int start) {
        this.start = start;
    }
    
    /**
     * Never draws; every call throws a GeneratorException carrying DRAW_ERROR.
     */
    public void draw(final DocumentWriter documentWriter, final int value) {
        throw new GeneratorException(OrderedItem.DRAW_ERROR);
    }
    
    public int getEnd() {
        return this.end;
    }
    
    public void setEnd(final int end) {
        this.end = end;
    }
    
    /**
     * Orders by start alone, so items with equal starts compare as 0 even when their end or index
     * differ; start 3 against start 7 gives -1. Passing an object that is not an OrderedItem
     * throws ClassCastException.
     */
    @Override
    public int compareTo(final Object o) {
        final OrderedItem orderedItem = (OrderedItem)o;
        try {
            if (this.start > orderedItem.start) {
                return 1;
            }
        }
        catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        try {
            if (this.start < orderedItem.start) {
                return -1;
            }
        }
        catch (GeneratorException ex2) {
            throw rethrow(ex2);
        }
        return 0;
    }
    
    /**
     * XORs each char with key and with a mask cycled by position modulo 7, overwriting the input
     * array, and interns the result.
     */
    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int i = 0;
        while (length > i) {
            final char current = chars[i];
            int mask = 0;
            switch (i % 7) {
                case 0: {
                    mask = 100;
                    break;
                }
                case 1: {
                    mask = 78;
                    break;
                }
                case 2: {
                    mask = 15;
                    break;
                }
                case 3: {
                    mask = 89;
                    break;
                }
                case 4: {
                    mask = 62;
                    break;
                }
                case 5: {
                    mask = 26;
                    break;
                }
                default: {
                    mask = 17;
                    break;
                }
            }
            chars[i] = (char)(mask ^ key ^ current);
            ++i;
        }
        return new String(chars).intern();
    }
    
    /**
     * Copies the chars of s; a one-char input is also XORed with U+0011.
     */
    private static char[] toCharArray(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u0011';
        }
        return chars;
    }
    
    /**
     * Returns its argument, so "throw rethrow(ex)" rethrows the same exception.
     */
    private static GeneratorException rethrow(final GeneratorException ex) {
        return ex;
    }
}
