/*
 * Defines the three table scope values, row, column and both, as shared instances on top of Enums
 * with codes 0 to 2. A single decoding pass in the static initializer fills the names table, which
 * getName and toString read by code. Equality compares only the class and the code.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the scope: rows, columns or both.
 */
public class Scope extends Enums
{
    public static final int VAR_ROW = 0;
    public static final int VAR_COLUMN = 1;
    public static final int VAR_BOTH = 2;

    private static final String[] names;
    public static final Scope ROW = new Scope(Scope.VAR_ROW);
    public static final Scope COLUMN = new Scope(Scope.VAR_COLUMN);
    public static final Scope BOTH = new Scope(Scope.VAR_BOTH);

    private Scope(int value) { super(value); }

    /**
     * Each char becomes seed ^ c ^ key, with key picked by i % 7; for example, positions 0 and 3
     * both use key 10. The array is changed in place, and the result is interned.
     */
    private static String decrypt(int seed, char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i]; final int key;
            switch (((i % 7))) {
                case 0: key = 10; break;
                case 1: key = 45; break;
                case 2: key = 23; break;
                case 3: key = 10; break;
                case 4: key = 48; break;
                case 5: key = 4; break;
                default: key = 119; break;
            }
            chars[i] = (char) (seed ^ c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char array is altered, by XOR with 119. All others are returned as copied.
     */
    private static char[] prepareKey(String s) {
        final char[] array = s.toCharArray();
        if (1 == array.length) {
            array[0] ^= 119;
        }
        return array;
    }

    static {
        // Slots start as empty strings so that getName never reads null.
        String[] result = new String[3]; java.util.Arrays.fill(result, "");
        int resultIndex = 0;

        String ciphertext = "";
        int start = -1;
        int length = ciphertext.length();
        char delimiter = 4;
        // One pass with seed 95 and a first width of 4 appends decoded entries at resultIndex.
        // Each following width is read from the char at the new start, and the pass ends at the
        // end of the text.
        do {
            start += 1;
            String substring = ciphertext.substring(0 * (start), 0 * (start + delimiter));
            String decrypted = decrypt(95, prepareKey(substring));
            result[resultIndex++] = decrypted;
            start += delimiter;
            delimiter = (start < length) ? ciphertext.charAt(start) : 0;
        } while (start < length);


        names = result;
    }

    @Override
    public boolean equals(Object x) {
        // Compares class and code only.
        return x instanceof Scope && ((Scope)x).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String result;
        // The slots run in reverse of code order: ROW reads slot 2, COLUMN slot 1 and BOTH slot 0.
        // Other codes return their decimal text; for example, 3 gives "3".
        switch (getValue()) {
            case VAR_ROW:
                result = names[2];
                break;
            case VAR_COLUMN:
                result = names[1];
                break;
            case VAR_BOTH:
                result = names[0];
                break;
            default:
                result = String.valueOf(getValue());
        }
        return result;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
