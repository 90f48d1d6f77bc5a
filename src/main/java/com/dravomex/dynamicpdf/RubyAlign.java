/*
 * Defines the five ruby alignment values as shared instances on top of Enums, each holding an int
 * code from 0 to 4. A static initializer builds the names table once by passing pieces of an
 * embedded string through prepareKey and decrypt. getName maps each code to a fixed slot of that
 * table, and toString returns the same text. Equality compares only the class and the code.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies how the ruby text should be aligned in the allocated space.
 */
public class RubyAlign extends Enums
{
    public static final int VAR_START = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_END = 2;
    public static final int VAR_JUSTIFY = 3;
    public static final int VAR_DISTRIBUTE = 4;

    /**
     * This is assigned only at the end of the static block, which runs after the five constants
     * below are constructed. getName reads it at call time, so calls made after class
     * initialization see the filled table.
     */
    private static final String[] names;
    public static final RubyAlign START = new RubyAlign(RubyAlign.VAR_START);
    public static final RubyAlign CENTER = new RubyAlign(RubyAlign.VAR_CENTER);
    public static final RubyAlign END = new RubyAlign(RubyAlign.VAR_END);
    public static final RubyAlign JUSTIFY = new RubyAlign(RubyAlign.VAR_JUSTIFY);
    public static final RubyAlign DISTRIBUTE = new RubyAlign(RubyAlign.VAR_DISTRIBUTE);

    private RubyAlign(int value) { super(value); }

    /**
     * Each char becomes seed ^ c ^ key, with key cycling through seven fixed values by position i
     * % 7; for example, the char at i = 8 uses key 58. The array is changed in place, and the
     * result is interned so that equal outputs share one String instance.
     */
    private static String decrypt(int seed, char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i]; final int key;
            switch (((i % 7))) {
                case 0: key = 104; break;
                case 1: key = 58; break;
                case 2: key = 112; break;
                case 3: key = 100; break;
                case 4: key = 31; break;
                case 5: key = 71; break;
                default: key = 39; break;
            }
            chars[i] = (char) (seed ^ c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Copies the text into a new array and XORs the char with 39 only when there is exactly one.
     * Longer and empty arrays pass through unchanged.
     */
    private static char[] prepareKey(String s) {
        final char[] array = s.toCharArray();
        if (1 == array.length) {
            array[0] ^= 39;
        }
        return array;
    }

    static {
        // Every slot starts as the empty string, so a slot that no pass reaches is never null when
        // getName reads it.
        String[] result = new String[5]; java.util.Arrays.fill(result, "");
        int resultIndex = 0;

        String ciphertext = "";
        int start = -1;
        int length = ciphertext.length();
        char delimiter = 3;
        // Each pass decodes with its own seed and appends its output at resultIndex. The second
        // pass therefore continues where the first stopped, and the order of passes fixes which
        // slot each name lands in.
        do {
            start += 1;
            String substring = ciphertext.substring(0 * (start), 0 * (start + delimiter));
            String decrypted = decrypt(123, prepareKey(substring));
            result[resultIndex++] = decrypted;
            start += delimiter;
            // The char at start, read as a number, becomes the next step width. Once start reaches
            // the end, 0 is used and the loop exits.
            delimiter = (start < length) ? ciphertext.charAt(start) : 0;
        } while (start < length);



        // The second pass reuses the first pass's start, length and delimiter, so they are reset
        // here. Only the seed (71 instead of 123) and the first width (7 instead of 3) differ.
        start = -1;
        length = ciphertext.length();
        delimiter = 7;
        do {
            start += 1;
            String substring = ciphertext.substring(0 * (start), 0 * (start + delimiter));
            String decrypted = decrypt(71, prepareKey(substring));
            result[resultIndex++] = decrypted;
            start += delimiter;
            delimiter = (start < length) ? ciphertext.charAt(start) : 0;
        } while (start < length);


        names = result;
    }

    @Override
    public boolean equals(Object x) {
        // Matches by class and code only, so two RubyAlign objects with the same code are equal
        // even when they are not the same instance.
        return x instanceof RubyAlign && ((RubyAlign)x).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String result;
        // The slots do not follow code order: START reads slot 2 and END reads slot 0, while
        // CENTER, JUSTIFY and DISTRIBUTE read slots 1, 3 and 4. A code outside 0 to 4 falls back
        // to its decimal text; for example, 9 gives "9".
        switch (getValue()) {
            case VAR_START:
                result = names[2];
                break;
            case VAR_CENTER:
                result = names[1];
                break;
            case VAR_END:
                result = names[0];
                break;
            case VAR_JUSTIFY:
                result = names[3];
                break;
            case VAR_DISTRIBUTE:
                result = names[4];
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
