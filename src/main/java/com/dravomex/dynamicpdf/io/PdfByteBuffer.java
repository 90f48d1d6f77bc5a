/*
 * Holds one fixed-size byte array of PDF output, with a write position and an optional link to a
 * following PdfByteBuffer. The write methods append PDF tokens at position: integers, numbers with
 * up to two, three or four decimals, bytes escaped for literal strings, and encoded text in
 * parentheses. None of them checks capacity, so callers must size the array through the
 * constructor or setBufferSize. writeTo and writeEncryptedTo output a byte range that starts in
 * this buffer and may run on through the next chain. Number writers that fail print a line to
 * System.out instead of throwing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.io.OutputStream;

public class PdfByteBuffer extends PdfWritable {

    /**
     * Fixed-size storage; writes past its end raise ArrayIndexOutOfBoundsException.
     */
    private byte[] buffer;
    /**
     * Next buffer in a chain, which writeTo and writeEncryptedTo read when a range runs past the
     * end of this array.
     */
    private PdfByteBuffer next = null;
    /**
     * Index of the next byte to write; also the count of bytes written since the start or since
     * the last setPosition.
     */
    private int position = 0;
    private static final String[] messages;

    // Decodes the message table used for error output.
    static {
        int index = -1;
        String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
        int count = 0;
        int length = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        int slot;
        while (true) {
            int start = offset + 1;
            String s = decode(28, toChars(""));
            slot = count + 1;
            decoded[count] = s;
            offset = chunkLength + start;
            if (offset >= length) {
                break;
            }
            chunkLength = "".charAt(offset);
            count = slot;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u001d';
        while (true) {
            index++;
            String s = decode(91, toChars(""));
            int following = slot + 1;
            decoded[slot] = s;
            index += secondChunkLength;
            if (index >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(index);
            slot = following;
        }
        // The entries are read only by writeFloat and writeDecimal, as exception texts and as
        // prefixes of the console line printed when a number cannot be written.
        messages = decoded;
    }

    /**
     * The position starts at 0 and the chain starts empty.
     */
    PdfByteBuffer(int bufferSize) {
        buffer = new byte[bufferSize];
    }

    /**
     * XORs each char in place with the key and a mask chosen by the index modulo 7, so the masks
     * repeat every seven chars. The input array is overwritten and the interned result is
     * returned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char string gets an extra XOR with 0x25 before it reaches decode; longer strings pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /**
     * No capacity check; a full buffer raises ArrayIndexOutOfBoundsException.
     */
    public void writeByte(byte b) {
        buffer[position++] = b;
    }

    /**
     * Writes f with up to three decimals, with no leading zero before the point and no trailing
     * zeros. Examples: 12.345 becomes "12.345", 12.5 becomes "12.5", 0.5 becomes ".5", 2 becomes
     * "2" and 0 becomes "0".
     */
    public void writeFloat(float f) {
        boolean wroteDigit = true;
        String[] elements = DocumentWriter.getStrings();
        // Scales to thousandths and truncates toward zero, so 1.2346f gives 1234 and -0.0004f
        // gives 0, which writes no minus sign.
        int value = (int) (f * 1000f);
        int scalar;

        boolean leadingZeros = false;
        try {
            if (value < 0) {
                value = -value;
                buffer[position++] = (byte) '-';
                // Only Integer.MIN_VALUE stays negative after negation, since its positive value
                // does not fit in an int.
                if (value < 0) {
                    throw new Exception(messages[2]);
                }
            }
            integerPart:
            {
                // Below 1000 there is no integer part; scalar starts at 100 for the tenths digit
                // and the integer loop is skipped. The larger ranges pick a power of ten at or
                // above the value's leading digit.
                if (value < 1000) {
                    scalar = 100;
                    if (elements == null) {
                        break integerPart;
                    }
                }
                if (value < 10000 &&
                        elements == null) {
                    scalar = 1000;
                } else {
                    chooseScalar:
                    {
                        if (value < 1000000) {
                            scalar = 100000;
                            if (elements == null) {
                                break chooseScalar;
                            }
                        }
                        if (value < 100000000) {
                            scalar = 10000000;
                            if (elements == null) {
                                break chooseScalar;
                            }
                        }
                        if (value < 1000000000 &&
                                elements == null) {
                            scalar = 100000000;
                            break chooseScalar;
                        }
                        // Reached for value >= 1000000000, that is |f| of 1000000 or more; the '-'
                        // may already be in the buffer.
                        throw new Exception(messages[1]);
                    }
                }
                // Emits integer digits down to the thousands scalar, skipping leading zeros. For
                // 12345 with scalar 100000: 0 is skipped, then 1 and 2 are written, and the loop
                // leaves value 345 with scalar 100.
                do {
                    if (scalar < 1000) {
                        break;
                    }
                    int digit = value / scalar;
                    if (leadingZeros ||
                            digit > 0) {
                        buffer[position++] = (byte) (digit + '0');
                        leadingZeros = true;
                    }
                    value -= digit * scalar;
                    scalar /= 10;
                } while (elements == null);
            }
            // The decimal point appears only when the fraction is non-zero, so whole numbers carry
            // no ".".
            if (value > 0) {
                buffer[position++] = (byte) '.';
            }
            // Fraction digits stop as soon as value reaches 0, which drops trailing zeros: 12500
            // writes "12." and then "5".
            while (true) {
                if (value > 0) {
                    int digit = value / scalar;
                    buffer[position++] = (byte) (digit + '0');
                    value -= digit * scalar;
                    scalar /= 10;
                    if (elements == null) {
                        leadingZeros = true;
                        continue;
                    }
                } else {
                    // A zero value with no digits written at all produces the single "0" below.
                    wroteDigit = leadingZeros;
                }
                if (wroteDigit) {
                } else {
                    buffer[position++] = '0';
                }
                return;
            }
        } catch (Exception exception) {
            System.out.println(messages[0] +
                    exception.getMessage());
        }
    }

    /**
     * No range check; later writes use the new index directly.
     */
    void setPosition(int newPosition) {
        position = newPosition;
    }

    void setNext(PdfByteBuffer nextBuffer) {
        next = nextBuffer;
    }

    /**
     * Wraps the encoded chars in parentheses, escaping each output byte as writeEscapedByte does.
     * A char that encodes to 0 is dropped. With reverseDirection set, the range is emitted last
     * char first: startIndex 2 and length 3 give indices 4, 3, 2.
     */
    public void writeEncodedText(SingleByteEncoder encoder, char[] text, int startIndex, int length, boolean reverseDirection) {
        String[] elements = DocumentWriter.getStrings();
        int c;
        writeOpenParen();
        if (reverseDirection) {
            for (int i = startIndex + length - 1; i >= startIndex; i--) {
                c = encoder.encode(text[i]);
                if (c != 0) {
                    writeEscapedByte((byte) c);
                }
                if (elements != null) {
                    break;
                }
            }
            if (elements == null) {
                writeCloseParen();
                return;
            }
        }
        for (int xi = startIndex; xi < startIndex + length; xi++) {
            c = encoder.encode(text[xi]);
            if (c != 0) {
                writeEscapedByte((byte) c);
            }
            if (elements != null) {
                break;
            }
        }
        writeCloseParen();
    }

    @Override
    void writeTo(OutputStream stream, int startIndex, int length) {
        String[] elements = DocumentWriter.getStrings();
        try {
            if (buffer.length - startIndex >= length) {
                stream.write(buffer, startIndex, length);
                if (elements == null) {
                    return;
                }
            }
            // Example: array length 100, startIndex 80 and length 50 give 20 bytes from here and
            // 30 from next.
            int totalWritten = buffer.length - startIndex;
            stream.write(buffer, startIndex, totalWritten);
            PdfByteBuffer nextBuf = next;
            do {
                int toWrite = length - totalWritten;
                // Each chained buffer gives at most its full array length, so a long range walks
                // on through several links.
                if (nextBuf.getBuffer().length < toWrite) {
                    toWrite = nextBuf.getBuffer().length;
                }
                stream.write(nextBuf.getBuffer(), 0, toWrite);
                totalWritten += toWrite;
                nextBuf = nextBuf.getNext();
            } while (totalWritten < length);
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
        }
    }

    @Override
    void writeEncryptedTo(OutputStream stream, int startIndex, int length, Encrypter encrypter) {
        String[] elements = DocumentWriter.getStrings();
        if (buffer.length - startIndex >= length) {
            encrypter.encrypt(stream, buffer, startIndex, length);
            return;
        }
        // The AES encrypters get the whole spread range copied into one contiguous array and
        // encrypted in a single call, not in chunks.
        if ((encrypter instanceof Aes128Encrypter) ||
                (encrypter instanceof Aes256Encrypter)) {
            byte[] temp = new byte[length];
            int totalWritten = buffer.length - startIndex;
            System.arraycopy(buffer, startIndex, temp, 0, totalWritten);
            PdfByteBuffer nextBuf = next;
            do {
                int toWrite = length - totalWritten;
                if (nextBuf.getBuffer().length < toWrite) {
                    toWrite = nextBuf.getBuffer().length;
                }
                System.arraycopy(nextBuf.getBuffer(), 0, temp, totalWritten, toWrite);
                totalWritten += toWrite;
                nextBuf = nextBuf.getNext();
            } while (totalWritten < length);
            encrypter.encrypt(stream, temp, 0, length);
            if (elements == null) {
                return;
            }
        }
        // Other encrypters receive this buffer's tail and then each chained piece, in chain order,
        // as separate encrypt calls.
        int totalWritten = buffer.length - startIndex;
        encrypter.encrypt(stream, buffer, startIndex, totalWritten);
        PdfByteBuffer nextBuf = next;
        do {
            int toWrite = length - totalWritten;
            if (nextBuf.getBuffer().length < toWrite) {
                toWrite = nextBuf.getBuffer().length;
            }
            encrypter.encrypt(stream, nextBuf.getBuffer(), 0, toWrite);
            totalWritten += toWrite;
            nextBuf = nextBuf.getNext();
        } while (totalWritten < length);
    }

    /**
     * System.arraycopy throws if the bytes do not fit, and position advances only after a
     * successful copy.
     */
    public void writeBytes(byte[] bytes) {
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    /**
     * Copies length bytes from bytes[startIndex]; position moves only after the copy succeeds.
     */
    public void writeBytesRange(byte[] bytes, int startIndex, int length) {
        System.arraycopy(bytes, startIndex, buffer, position, length);
        position += length;
    }

    @Override
    boolean isChained() {
        return false;
    }

    // Writes one byte of a literal string, escaping carriage return, parentheses and backslash.
    public void writeEscapedByte(byte c) {
        // Parentheses and backslash get a preceding backslash, which PDF literal string syntax
        // requires. Carriage return becomes the two bytes "\r", because an unescaped end-of-line
        // inside a PDF literal string is read as a line feed. Any other byte is copied unchanged.
        String[] strings = DocumentWriter.getStrings();
        backslash:
        {
            closeParen:
            {
                switch (c) {
                    case '\r':
                        buffer[position++] = (byte) '\\';
                        buffer[position++] = (byte) 'r';
                        if (strings != null) {
                            break;
                        }
                        return;
                    case '(':
                        break;
                    case ')':
                        break closeParen;
                    case '\\':
                        break backslash;
                    default:
                        buffer[position++] = c;
                        return;
                }
                buffer[position++] = (byte) '\\';
                buffer[position++] = c;
                if (strings == null) {
                    return;
                }
            }
            buffer[position++] = (byte) '\\';
            buffer[position++] = c;
            if (strings == null) {
                return;
            }
        }
        buffer[position++] = (byte) '\\';
        buffer[position++] = c;
        if (strings == null) {
            return;
        }
        buffer[position++] = c;
    }

    /**
     * Writes a value meant for the 0..1 range with up to four decimals: values <= 0 give "0" and
     * values >= 1 give "1". Inside the range, 0.25 gives ".25" and 0.05 gives ".05"; zeros right
     * after the point are kept.
     */
    public void writeReal(float f) {
        String[] elements = DocumentWriter.getStrings();
        if (f <= 0f) {
            buffer[position++] = (byte) '0';
            if (elements == null) {
                return;
            }
        }
        if (f >= 1f) {
            buffer[position++] = (byte) '1';
            if (elements == null) {
                return;
            }
        }
        // Truncates to ten-thousandths: 0.12345 becomes 1234 and is written as ".1234".
        int value = (int) (f * 10000f);
        buffer[position++] = (byte) '.';
        int scalar = 1000;
        boolean leadingZeros = false;
        while (value > 0) {
            byte digit = (byte) (value / scalar);
            buffer[position++] = (byte) (digit + '0');
            leadingZeros = true;
            value -= digit * scalar;
            scalar /= 10;
            if (elements != null) {
                break;
            }
        }
        // A value under 0.0001 truncates to 0, so no digit follows the point; the '.' is stepped
        // back over and replaced with '0'.
        if (leadingZeros) {
        } else {
            position--;
            buffer[position++] = '0';
        }
    }

    /**
     * Replaces the array and discards its contents; position is left unchanged.
     */
    void setBufferSize(int size) {
        buffer = new byte[size];
    }

    /**
     * Writes value as a complete literal string in parentheses, with the same escapes as
     * writeEscapedByte, so "a(b" becomes "(a\(b)".
     */
    public void writeLiteralString(byte[] value) {
        buffer[position++] = '(';
        String[] elements = DocumentWriter.getStrings();
        for (int i = 0; i < value.length; i++) {
            done:
            {
                plain:
                {
                    backslash:
                    {
                        closeParen:
                        {
                            switch (value[i]) {
                                case '\r':
                                    buffer[position++] = (byte) '\\';
                                    buffer[position++] = (byte) 'r';
                                    if (elements != null) {
                                        break;
                                    }
                                    break done;
                                case '(':
                                    break;
                                case ')':
                                    break closeParen;
                                case '\\':
                                    break backslash;
                                default:
                                    break plain;
                            }
                            buffer[position++] = (byte) '\\';
                            buffer[position++] = value[i];
                            if (elements == null) {
                                break done;
                            }
                        }
                        buffer[position++] = (byte) '\\';
                        buffer[position++] = value[i];
                        if (elements == null) {
                            break done;
                        }
                    }
                    buffer[position++] = (byte) '\\';
                    buffer[position++] = value[i];
                    if (elements == null) {
                        break done;
                    }
                }
                buffer[position++] = value[i];
            }
            if (elements != null) {
                break;
            }
        }
        buffer[position++] = ')';
    }

    byte[] getBuffer() {
        return buffer;
    }

    int getPosition() {
        return position;
    }

    /**
     * Like writeFloat but with at most two decimals: 2.5 becomes "2.5", 0.75 becomes ".75" and 0
     * becomes "0".
     */
    public void writeDecimal(float f) {
        boolean wroteDigit = true;
        String[] elements = DocumentWriter.getStrings();
        // Scales to hundredths and truncates toward zero.
        int value = (int) (f * 100f);
        int scalar;
        boolean leadingZeros = false;
        try {
            if (value < 0) {
                value = -value;
                buffer[position++] = (byte) '-';
            }
            integerPart:
            {
                // Below 100 there is no integer part; scalar 10 is the tenths digit.
                if (value < 100) {
                    scalar = 10;
                    if (elements == null) {
                        break integerPart;
                    }
                }
                chooseScalar:
                {
                    if (value < 10000) {
                        scalar = 1000;
                        if (elements == null) {
                            break chooseScalar;
                        }
                    }
                    if (value < 1000000) {
                        scalar = 100000;
                        if (elements == null) {
                            break chooseScalar;
                        }
                    }
                    if (value < 100000000) {
                        scalar = 10000000;
                        if (elements == null) {
                            break chooseScalar;
                        }
                    }
                    // Reached for value >= 100000000, that is |f| of 1000000 or more.
                    throw new Exception(messages[1]);
                }
                // Integer digits end at the hundreds scalar, which is the units digit of f. 250
                // with scalar 1000 skips a 0, writes 2 and leaves 50.
                while (scalar >= 100) {
                    int digit = value / scalar;
                    if (leadingZeros ||
                            digit > 0) {
                        buffer[position++] = (byte) (digit + '0');
                        leadingZeros = true;
                    }
                    value -= digit * scalar;
                    scalar /= 10;
                    if (elements != null) {
                        break;
                    }
                }
            }
            if (value > 0) {
                buffer[position++] = (byte) '.';
            }
            while (true) {
                if (value > 0) {
                    int digit = value / scalar;
                    buffer[position++] = (byte) (digit + '0');
                    value -= digit * scalar;
                    scalar /= 10;
                    if (elements == null) {
                        leadingZeros = true;
                        continue;
                    }
                } else {
                    wroteDigit = leadingZeros;
                }
                if (wroteDigit) {
                } else {
                    buffer[position++] = (byte) '0';
                }
                return;
            }
        } catch (Exception exception) {
            System.out.println(messages[3] +
                    exception.getMessage());
        }
    }

    /**
     * Writes a decimal integer with no leading zeros, and 0 as "0". The starting scalar is picked
     * from the magnitude: 4096 starts at 1000 and writes 4, 0, 9, 6.
     */
    public void writeInt(int value) {
        String[] elements = DocumentWriter.getStrings();
        int scalar = 10;
        boolean leadingZeros = false;

        if (value < 0) {
            value = -value;
            buffer[position++] = (byte) '-';
        }
        // Scalar bands: 0..9 use 1, 10..99 use 10, 100..999 use 100, 1000..9999 use 1000, values
        // up to 999999 use 100000, and anything larger uses 1000000000.
        if (value < 10 &&
                elements == null) {
            scalar = 1;
        } else if (value < 100 &&
                elements == null) {
            // two digits: scalar stays 10
        } else if (value < 1000 &&
                elements == null) {
            scalar = 100;
        } else if (value < 10000 &&
                elements == null) {
            scalar = 1000;
        } else if (value < 1000000) {
            scalar = 100000;
            if (elements != null) {
                scalar = 1000000000;
            }
        } else {
            scalar = 1000000000;
        }
        // Leading zero digits from an oversized scalar are skipped, so 12345 starting at 100000
        // writes "12345".
        while (scalar >= 1) {
            byte digit = (byte) (value / scalar);
            if (leadingZeros ||
                    digit > 0) {
                buffer[position++] = (byte) (digit + '0');
                leadingZeros = true;
            }
            value -= digit * scalar;
            scalar /= 10;
            if (elements != null) {
                break;
            }
        }
        if (leadingZeros) {
        } else {
            buffer[position++] = (byte) '0';
        }
    }

    PdfByteBuffer getNext() {
        return next;
    }

    /**
     * Numbers written this way keep at most two decimals.
     */
    public void writeNumber(float f) {
        writeDecimal(f);
    }

    public void write(byte[] bytes) {
        writeBytes(bytes);
    }

    public void writeSpace() {
        buffer[position++] = (byte) ' ';
    }

    public void writeNewline() {
        buffer[position++] = (byte) '\n';
    }

    /**
     * writeOpenParen and writeCloseParen delimit literal strings; writeEncodedText places its
     * escaped bytes between them.
     */
    public void writeOpenParen() {
        buffer[position++] = '(';
    }

    public void writeCloseParen() {
        buffer[position++] = ')';
    }
}
