package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public final class GridType extends Enums
{
    public static final GridType DECIMAL;
    public static final GridType STANDARD;
    public static final GridType METRIC;
    public static final GridType PRINT;
    public static final int VAR_DECIMAL = 0;
    public static final int VAR_STANDARD = 1;
    public static final int VAR_METRIC = 2;
    public static final int VAR_PRINT = 3;
    private static final String[] names;
    
    private GridType(final int n) {
        super(n);
    }
    
    // Decodes an encoded name in place.
    private static String transformChars(final int key, final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 17;
                    break;
                }
                case 1: {
                    mask = 86;
                    break;
                }
                case 2: {
                    mask = 73;
                    break;
                }
                case 3: {
                    mask = 84;
                    break;
                }
                case 4: {
                    mask = 72;
                    break;
                }
                case 5: {
                    mask = 126;
                    break;
                }
                default: {
                    mask = 38;
                    break;
                }
            }
            array[i] = (char)(mask ^ key ^ c);
        }
        return new String(array).intern();
    }
    
    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '&';
        }
        return charArray;
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof GridType && ((GridType)o).getValue() == this.getValue();
    }
    
    @Override
    public String getName() {
        String s;
        switch (this.getValue()) {
            case 0: {
                s = GridType.names[3];
                break;
            }
            case 1: {
                s = GridType.names[1];
                break;
            }
            case 2: {
                s = GridType.names[0];
                break;
            }
            case 3: {
                s = GridType.names[2];
                break;
            }
            default: {
                s = String.valueOf(this.getValue());
                break;
            }
        }
        return s;
    }
    
    @Override
    public String toString() {
        return this.getName();
    }
    
    static {
        int position = -1;
        final String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
        final int length = "".length();
        char chunkLength = '\u0006';
        int chunkEnd = -1;
        int slot = 0;
        int nextSlot;
        while (true) {
            final int chunkStart = chunkEnd + 1;
            final String s = transformChars(38, prepareChars(""));
            nextSlot = slot + 1;
            decoded[slot] = s;
            chunkEnd = chunkLength + chunkStart;
            if (chunkEnd >= length) {
                break;
            }
            chunkLength = "".charAt(chunkEnd);
            slot = nextSlot;
        }
        final int secondLength = "".length();
        char secondChunkLength = '\u0005';
        while (true) {
            ++position;
            final String s = transformChars(1, prepareChars(""));
            final int followingSlot = nextSlot + 1;
            decoded[nextSlot] = s;
            position += secondChunkLength;
            if (position >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(position);
            nextSlot = followingSlot;
        }
        names = decoded;
        DECIMAL = new GridType(0);
        STANDARD = new GridType(1);
        METRIC = new GridType(2);
        PRINT = new GridType(3);
    }
}
