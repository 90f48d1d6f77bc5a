/*
 * Holds a PDF byte string and offers a few operations on it. The bytes come either from a Java
 * String, one byte per character, or from a raw array taken as is. appendNumber derives numbered
 * copies from those bytes, and withNumber wraps such a copy as an EmbeddedFileName. Ordering,
 * equality and hashing all work on the bytes alone. writeTo sends the bytes to a DocumentWriter by
 * one of two paths, and the flag set through setBinary or setFlag decides which.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfStringDecoder;

class DocumentContext
{
    /**
     * The array passed to the constructor is kept without copying, and getBytes hands out the same
     * array, so a change made through either side is seen here.
     */
    private byte[] bytes;
    /**
     * Picks the writeTo path. It is false after construction until setBinary or setFlag changes
     * it.
     */
    private boolean binary;
    /**
     * Exception message used by appendNumber when the number has too many digits; it is built once
     * when the class loads.
     */
    private static final String NUMBER_RANGE_ERROR;
    
    static {
        // decodeString changes the char array in place and interns the result, so every use shares
        // one String instance.
        NUMBER_RANGE_ERROR = decodeString(93, toCharArray(""));
    }
    
    /**
     * The string goes through encode, so the byte length always equals s.length().
     */
    DocumentContext(final String s) {
        this(encode(s));
    }
    
    DocumentContext(final byte[] bytes) {
        this.binary = false;
        this.bytes = bytes;
    }
    
    /**
     * Returns a new context holding this context's bytes followed by the decimal digits of number,
     * and leaves this context unchanged. The sizing block accepts values below 10,000,000 and
     * throws a GeneratorException for larger ones.
     */
    DocumentContext appendNumber(int number) {
        final int flowState = Enums.flowState();
        int divisor;
        int length = this.bytes.length;
        // Each bound adds its digit count to length and sets divisor to the matching power of ten;
        // when flowState is 0, the first bound that matches ends the block. For example, 4711
        // fails the tests below 10, 100 and 1000 but passes the one below 10000, so length grows
        // by 4 and divisor becomes 1000.
        sizing: {
            if (number < 10) {
                length += 1;
                divisor = 1;
                if (flowState == 0) {
                    break sizing;
                }
            }
            if (number < 100) {
                length += 2;
                if (flowState == 0) {
                    divisor = 10;
                    break sizing;
                }
            }
            if (number < 1000) {
                length += 3;
                if (flowState == 0) {
                    divisor = 100;
                    break sizing;
                }
            }
            if (number < 10000) {
                length += 4;
                if (flowState == 0) {
                    divisor = 1000;
                    break sizing;
                }
            }
            if (number < 100000) {
                length += 5;
                if (flowState == 0) {
                    divisor = 10000;
                    break sizing;
                }
            }
            if (number < 1000000) {
                length += 6;
                divisor = 100000;
                if (flowState == 0) {
                    break sizing;
                }
            }
            if (number < 10000000) {
                length += 7;
                divisor = 1000000;
                if (flowState == 0) {
                    break sizing;
                }
            }
            // Reached when number is at least 10,000,000 (with flowState 0). rethrow returns the
            // same exception, so the caller receives the GeneratorException carrying
            // NUMBER_RANGE_ERROR.
            try {
                throw new GeneratorException(DocumentContext.NUMBER_RANGE_ERROR);
            }
            catch (GeneratorException ex) {
                throw rethrow(ex);
            }
        }
        byte[] array;
        try {
            // The old bytes are copied unchanged as a prefix, and the digit slots that follow are
            // then filled in place.
            array = new byte[length];
            System.arraycopy(this.bytes, 0, array, 0, this.bytes.length);
            if (number < 10) {
                // Adding 48 turns a value from 0 to 9 into its ASCII digit byte, so 7 is stored as
                // 55.
                array[this.bytes.length] = (byte)(number + 48);
                if (flowState == 0) {
                    return new DocumentContext(array);
                }
            }
        }
        catch (GeneratorException ex2) {
            throw rethrow(ex2);
        }
        // write the decimal digits, most significant first
        for (int position = this.bytes.length; position < array.length; ++position) {
            // Trace for 42 with divisor 10: the first digit is 42/10 = 4 and number drops to 2,
            // then divisor 1 gives the digit 2.
            final int digit = number / divisor;
            array[position] = (byte)(digit + 48);
            number -= digit * divisor;
            divisor /= 10;
            if (flowState != 0) {
                break;
            }
        }
        return new DocumentContext(array);
    }
    
    /** The text as a name (decoded). */
    String getName() {
        return asString();
    }

    void setFlag(final boolean binary) {
        setBinary(binary);
    }

    static byte[] encodeName(final String s) {
        return encode(s);
    }

    /** Whether the text is stored as UTF-16 (starts with the byte order mark FE FF). */
    boolean isUnicode() {
        return this.bytes.length > 1 && this.bytes[0] == (byte) 0xfe && this.bytes[1] == (byte) 0xff;
    }

    /** The text with a number appended, as an embedded file name. */
    EmbeddedFileName withNumber(final int number) {
        return new EmbeddedFileName(appendNumber(number).bytes);
    }

    /**
     * Decoding is left to PdfStringDecoder, and getName returns exactly this result.
     */
    String asString() {
        return PdfStringDecoder.decode(this.bytes);
    }
    
    /**
     * Binary contexts are written through writeBytesFlag with the flag true; the others go through
     * writeText. A GeneratorException is passed on unchanged.
     */
    void writeTo(final DocumentWriter writer) {
        final int flowMode = Enums.flowMode();
        try {
            if (this.binary) {
                writer.writeBytesFlag(this.bytes, true);
                if (flowMode != 0) {
                    return;
                }
            }
            writer.writeText(this.bytes);
        }
        catch (GeneratorException ex) {
            throw rethrow(ex);
        }
    }
    
    void setBinary(final boolean binary) {
        this.binary = binary;
    }
    
    /**
     * XORs each char with key and with a mask chosen by its position modulo 7, overwriting the
     * input array. A seven-entry mask cycle therefore repeats every seven characters.
     */
    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int i = 0;
        while (length > i) {
            final char current = chars[i];
            int mask = 0;
            switch (i % 7) {
                case 0: {
                    mask = 73;
                    break;
                }
                case 1: {
                    mask = 75;
                    break;
                }
                case 2: {
                    mask = 11;
                    break;
                }
                case 3: {
                    mask = 40;
                    break;
                }
                case 4: {
                    mask = 30;
                    break;
                }
                case 5: {
                    mask = 118;
                    break;
                }
                default: {
                    mask = 38;
                    break;
                }
            }
            chars[i] = (char)(mask ^ key ^ current);
            ++i;
        }
        return new String(chars).intern();
    }
    
    /**
     * Walks both arrays as unsigned bytes, and the first position where they differ decides the
     * answer. If other ends at a position this still has, the result is true. If the loop finishes
     * without deciding, the shorter array counts as less.
     */
    boolean isLessThan(final DocumentContext documentContext) {
        final byte[] other = documentContext.bytes;
        final int flowMode = Enums.flowMode();
        for (int i = 0; i < this.bytes.length; ++i) {
            try {
                if (i == other.length) {
                    return true;
                }
            }
            catch (GeneratorException ex) {
                throw rethrow(ex);
            }
            // Comparing unsigned values makes 0xFF (signed -1) rank above 0x7F, not below it.
            final int left = toUnsigned(this.bytes[i]);
            final int right = toUnsigned(other[i]);
            try {
                if (left < right) {
                    return true;
                }
            }
            catch (GeneratorException ex2) {
                throw rethrow(ex2);
            }
            final int leftValue = toUnsigned(this.bytes[i]);
            final int rightValue = toUnsigned(other[i]);
            try {
                if (leftValue > rightValue) {
                    return false;
                }
            }
            catch (GeneratorException ex3) {
                throw rethrow(ex3);
            }
            if (flowMode == 0) {
                break;
            }
        }
        try {
            return this.bytes.length < other.length;
        }
        catch (GeneratorException ex4) {
            throw rethrow(ex4);
        }
    }
    
    boolean isBinary() {
        return this.binary;
    }
    
    byte[] getBytes() {
        return this.bytes;
    }
    
    /**
     * One byte per char through toByte, with no multi-byte encoding, so a char that toByte cannot
     * map becomes byte 46.
     */
    static byte[] encode(final String s) {
        final byte[] array = new byte[s.length()];
        final int flowState = Enums.flowState();
        for (int i = 0; i < array.length; ++i) {
            array[i] = toByte(s.charAt(i));
            if (flowState != 0) {
                break;
            }
        }
        return array;
    }
    
    /**
     * Equal only when both byte arrays have the same length and the same content; the binary flag
     * takes no part. A null argument or another type fails instanceof and yields false.
     */
    @Override
    public boolean equals(final Object o) {
        final int flowState = Enums.flowState();
        if (o instanceof DocumentContext) {
            final byte[] other = ((DocumentContext)o).bytes;
            try {
                if (this.bytes.length == other.length) {
                    for (int i = 0; i < this.bytes.length; ++i) {
                        try {
                            if (this.bytes[i] != other[i]) {
                                return false;
                            }
                        }
                        catch (GeneratorException ex) {
                            throw rethrow(ex);
                        }
                        if (flowState != 0) {
                            break;
                        }
                    }
                    return true;
                }
            }
            catch (GeneratorException ex2) {
                throw rethrow(ex2);
            }
        }
        return false;
    }
    
    /**
     * Each unsigned byte contributes its low 6 bits to accumulator by shifting it left by 6. After
     * every fifth byte, the accumulator is XORed into hash and then reseeded with hash >> 2. For a
     * first byte of 65, 65 % 64 = 1, so the accumulator becomes 1.
     */
    @Override
    public int hashCode() {
        int i = 0;
        final int flowMode = Enums.flowMode();
        int hash = 0;
        int accumulator = 0;
        while (i < this.bytes.length) {
            accumulator = (accumulator << 6 | toUnsigned(this.bytes[i]) % 64);
            if (i % 5 == 4) {
                hash ^= accumulator;
                accumulator = hash >> 2;
            }
            ++i;
            if (flowMode == 0) {
                break;
            }
        }
        int result;
        // When the count of bytes read is not a multiple of five, the partial group is folded in
        // here. Otherwise the freshly reseeded accumulator is dropped.
        if (i % 5 != 0) {
            result = (hash ^ accumulator);
        }
        else {
            result = hash;
        }
        return result;
    }
    
    /**
     * Widens a signed byte to the range 0–255; for example, (byte) 0xFE is -2, which becomes 254.
     */
    private static int toUnsigned(final byte b) {
        final int n = b;
        if (n < 0) {
            return n + 256;
        }
        return n;
    }
    
    /**
     * Chars below U+0020, together with U+00A0 and U+00AD, become 46 (an ASCII period).
     * U+0020–U+009F, U+00A1–U+00AC and U+00AE–U+00FF keep their low byte. Anything above U+00FF is
     * looked up in toWinAnsiByte.
     */
    private static byte toByte(final char c) {
        byte b = 46;
        if (c >= ' ') {
            if (c < '\u00a0') {
                b = (byte)c;
            }
            else if (c >= '\u00a1') {
                if (c < '\u00ad') {
                    b = (byte)c;
                }
                else if (c >= '\u00ae') {
                    b = ((c < '\u0100') ? ((byte)c) : toWinAnsiByte(c));
                }
            }
        }
        return b;
    }
    
    /**
     * A fixed lookup of single chars to bytes. Negative literals stand for unsigned values
     * 128–255, so -128 is 0x80. Any char not listed yields 46.
     */
    private static byte toWinAnsiByte(final char c) {
        byte b = 46;
        switch (c) {
            case '\u0131': {
                b = -102;
                break;
            }
            case '\u0141': {
                b = -107;
                break;
            }
            case '\u0142': {
                b = -101;
                break;
            }
            case '\u0152': {
                b = -106;
                break;
            }
            case '\u0153': {
                b = -100;
                break;
            }
            case '\u0160': {
                b = -105;
                break;
            }
            case '\u0161': {
                b = -99;
                break;
            }
            case '\u0178': {
                b = -104;
                break;
            }
            case '\u017d': {
                b = -103;
                break;
            }
            case '\u017e': {
                b = -98;
                break;
            }
            case '\u0192': {
                b = -122;
                break;
            }
            case '\u02c6': {
                b = 26;
                break;
            }
            case '\u02c7': {
                b = 25;
                break;
            }
            case '\u02d8': {
                b = 24;
                break;
            }
            case '\u02d9': {
                b = 27;
                break;
            }
            case '\u02da': {
                b = 30;
                break;
            }
            case '\u02db': {
                b = 29;
                break;
            }
            case '\u02dc': {
                b = 31;
                break;
            }
            case '\u02dd': {
                b = 28;
                break;
            }
            case '\u2013': {
                b = -123;
                break;
            }
            case '\u2014': {
                b = -124;
                break;
            }
            case '\u2018': {
                b = -113;
                break;
            }
            case '\u2019': {
                b = -112;
                break;
            }
            case '\u201a': {
                b = -111;
                break;
            }
            case '\u201c': {
                b = -115;
                break;
            }
            case '\u201d': {
                b = -114;
                break;
            }
            case '\u201e': {
                b = -116;
                break;
            }
            case '\u2020': {
                b = -127;
                break;
            }
            case '\u2021': {
                b = -126;
                break;
            }
            case '\u2022': {
                b = -128;
                break;
            }
            case '\u2026': {
                b = -125;
                break;
            }
            case '\u2030': {
                b = -117;
                break;
            }
            case '\u2039': {
                b = -120;
                break;
            }
            case '\u203a': {
                b = -119;
                break;
            }
            case '\u2044': {
                b = -121;
                break;
            }
            case '\u20ac': {
                b = -96;
                break;
            }
            case '\u2122': {
                b = -110;
                break;
            }
            case '\u2212': {
                b = -118;
                break;
            }
            case '\ufb01': {
                b = -109;
                break;
            }
            case '\ufb02': {
                b = -108;
                break;
            }
            default: {
                b = 46;
                break;
            }
        }
        return b;
    }
    
    /**
     * Returns its argument, so "throw rethrow(ex)" throws the same exception object again.
     */
    private static GeneratorException rethrow(final GeneratorException ex) {
        return ex;
    }
    
    /**
     * Copies the chars of s; an input of exactly one char is also XORed with '&'.
     */
    private static char[] toCharArray(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '&';
        }
        return chars;
    }
}
