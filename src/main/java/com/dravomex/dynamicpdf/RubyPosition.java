/*
 * Defines the four ruby position values as shared instances on top of Enums, with codes 0 to 3. A
 * static initializer fills the names table once by running pieces of an embedded string through
 * prepareKey and decrypt in two passes. getName and toString then return the slot for the
 * instance's code. Equality compares only the class and the code.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies how the ruby text should be formatted in the document.
 */
public class RubyPosition extends Enums
{
    public static final int VAR_BEFORE = 0;
    public static final int VAR_AFTER = 1;
    public static final int VAR_WARICHU = 2;
    public static final int VAR_INLINE = 3;

    /**
     * This is assigned at the end of the static block, after the constants below are built, and is
     * read by getName at call time.
     */
    private static final String[] names;
    public static final RubyPosition BEFORE = new RubyPosition(RubyPosition.VAR_BEFORE);
    public static final RubyPosition AFTER = new RubyPosition(RubyPosition.VAR_AFTER);
    public static final RubyPosition WARICHU = new RubyPosition(RubyPosition.VAR_WARICHU);
    public static final RubyPosition INLINE = new RubyPosition(RubyPosition.VAR_INLINE);

    private RubyPosition(int value) { super(value); }

    /**
     * Each char becomes seed ^ c ^ key, where key depends on i % 7; for example, the char at i = 3
     * uses key 3 and the char at i = 6 uses 108. The array is changed in place, and the result is
     * interned.
     */
    private static String decrypt(int seed, char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i]; final int key;
            switch (((i % 7))) {
                case 0: key = 89; break;
                case 1: key = 16; break;
                case 2: key = 79; break;
                case 3: key = 3; break;
                case 4: key = 38; break;
                case 5: key = 26; break;
                default: key = 108; break;
            }
            chars[i] = (char) (seed ^ c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Copies the text into a new array and XORs the char with 108 only when there is exactly one.
     * Other lengths are passed through untouched.
     */
    private static char[] prepareKey(String s) {
        final char[] array = s.toCharArray();
        if (1 == array.length) {
            array[0] ^= 108;
        }
        return array;
    }

    static {
        // Filling with empty strings keeps every slot non-null even if the passes fill fewer than
        // four.
        String[] result = new String[4]; java.util.Arrays.fill(result, "");
        int resultIndex = 0;

        String ciphertext = "";
        int start = -1;
        int length = ciphertext.length();
        char delimiter = 6;
        // Entries are appended at resultIndex in pass order, using seed 99 here and 106 in the
        // second pass. That order decides which slot each name occupies.
        do {
            start += 1;
            String substring = ciphertext.substring(0 * (start), 0 * (start + delimiter));
            String decrypted = decrypt(99, prepareKey(substring));
            result[resultIndex++] = decrypted;
            start += delimiter;
            // The char at the new start sets the next step width. At the end of the text the width
            // becomes 0 and the loop stops.
            delimiter = (start < length) ? ciphertext.charAt(start) : 0;
        } while (start < length);



        // The shared loop variables are reset because the second pass starts over with width 7 and
        // seed 106.
        start = -1;
        length = ciphertext.length();
        delimiter = 7;
        do {
            start += 1;
            String substring = ciphertext.substring(0 * (start), 0 * (start + delimiter));
            String decrypted = decrypt(106, prepareKey(substring));
            result[resultIndex++] = decrypted;
            start += delimiter;
            delimiter = (start < length) ? ciphertext.charAt(start) : 0;
        } while (start < length);


        names = result;
    }

    @Override
    public boolean equals(Object x) {
        // Equal means same class and same code; identity is not required.
        return x instanceof RubyPosition && ((RubyPosition)x).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String result;
        // Slots follow code order here, so BEFORE reads slot 0 through INLINE reading slot 3. Any
        // other code returns its decimal text; for example, 5 gives "5".
        switch (getValue()) {
            case VAR_BEFORE:
                result = names[0];
                break;
            case VAR_AFTER:
                result = names[1];
                break;
            case VAR_WARICHU:
                result = names[2];
                break;
            case VAR_INLINE:
                result = names[3];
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
