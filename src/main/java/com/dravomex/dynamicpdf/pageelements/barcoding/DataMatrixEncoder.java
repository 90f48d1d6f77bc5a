/*
 * Turns barcode bytes into Data Matrix codewords, mixing the ASCII and EDIFACT schemes. encodeData
 * walks the input in four-byte groups and packs each printable group into three EDIFACT bytes. It
 * hands '~' escapes and the final one to four bytes to encodeSegment, which writes ASCII
 * codewords. Both methods append to a ByteArrayBuilder that is passed in and returned, and a
 * compact-mode flush through the base encoder can replace that builder with the one it returns.
 * Capacity, mode flags and encoding type come from the base class, and failures raise
 * BarCodeException with messages from a table built once in the static initializer.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class DataMatrixEncoder extends DataMatrixBaseEncoder {
    /**
     * Four messages used by index: 0 and 3 when an item cannot fit even an empty buffer in compact
     * mode, 1 for a group that EDIFACT cannot take, and 2 for a byte outside the ASCII ranges.
     */
    private static final String[] errorMessages;
    
    /**
     * Hands its flags to the base encoder in the base's own order: capacity, encoding type,
     * extended, compact, ECI.
     */
    DataMatrixEncoder(int capacity, boolean compactMode, boolean extendedMode, DataMatrixEncodingType encodingType,
            boolean encodeECI) {
        super(capacity, encodingType, extendedMode, compactMode, encodeECI);
    }

    // the order in which the subclasses pass the arguments, as the base encoder takes them
    DataMatrixEncoder(int capacity, DataMatrixEncodingType encodingType, boolean extendedMode, boolean compactMode,
            boolean encodeECI) {
        this(capacity, compactMode, extendedMode, encodingType, encodeECI);
    }
    
    /**
     * Writes barcode as ASCII codewords onto buffer and returns the builder to keep using, which
     * may be a fresh one after a compact-mode flush. Each pass of the loop consumes one to eight
     * input bytes by advancing i inside the branch before continue.
     */
    private ByteArrayBuilder encodeSegment(byte[] barcode, ByteArrayBuilder buffer, boolean encodeECI) {
        try {
            // Unless the current type is AUTOASCII, writeUnlatch is called with it first, so the
            // ASCII codewords below come after it.
            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                writeUnlatch(getEncodingType(), buffer);
            }
        } catch (BarCodeException ex) {
            throw rethrow(ex);
        }
        
        for (int i = 0; i < barcode.length; i++) {
            // Codewords this step may need, checked against capacity below; 1 covers an ordinary
            // byte.
            int flag = 1;
            
            try {
                // "~2" followed by its digits takes four codewords.
                if (encodeECI && ((barcode[i] == 126)
                        && ((i < (barcode.length - 1)) && ((barcode[i + 1] == 50)
                        && ((i + 7) <= barcode.length))))) {
                    flag = 4;
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            try {
                // In compact mode the buffer keeps four codewords of capacity spare. When the next
                // item would eat into them, the buffer is flushed and i-- makes the loop retry the
                // same byte on the new builder. An empty buffer that still cannot take the item
                // can never succeed, so it throws.
                if (isCompactMode() && ((buffer.getCount() + flag) > (getCapacity() - 4))) {
                    if (buffer.getCount() == 0) {
                        throw new BarCodeException(errorMessages[0]);
                    } else {
                        buffer = flushBufferAndReset(buffer);
                        i--;
                        continue;
                    }
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            // "~1" is written as codeword 232.
            if (encodeECI && (barcode[i] == 126)
                    && ((i < (barcode.length - 1)) && (barcode[i + 1] == 49))) {
                buffer.append((byte) -24);
                i++;
                continue;
            }
            
            // "~2" passes bytes from i+2 onward to encodeDigits; i jumps by 7 here and by one more
            // from the loop, so the next pass starts at i+8.
            if (encodeECI && (barcode[i] == 126)
                    && ((i < (barcode.length - 1)) && ((barcode[i + 1] == 50)
                    && ((i + 7) <= barcode.length)))) {
                encodeDigits(barcode, i + 2, i + 8, buffer);
                i = i + 7;
                continue;
            }
            
            try {
                // Two consecutive digits pack into a single codeword.
                if ((barcode[i] > 47) && (barcode[i] < 58) && (i < (barcode.length - 1))
                        && ((barcode[i + 1] > 47) && (barcode[i + 1] < 58))) {
                    // Example: "42" gives 4*10 + 2 + 130 = 172.
                    int num = (barcode[i] - 48) * 10;
                    i++;
                    buffer.append((byte) (num + (barcode[i] - 48) + 130));
                    continue;
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            // Plain ASCII 0..127 is stored as value+1, e.g. 'A' (65) becomes 66.
            if ((barcode[i] >= 0) && (barcode[i] <= 127)) {
                buffer.append((byte) (barcode[i] + 1));
                continue;
            }
            
            try {
                // Bytes above 127 take two codewords, 235 and then value-128+1: byte 0xC4 (196)
                // gives 235, 69.
                if ((toUnsigned(barcode[i]) > 0x7f) && (toUnsigned(barcode[i]) <= 0xff)) {
                    buffer.append((byte) 0xEB);
                    buffer.append((byte) (barcode[i] - 128 + 1));
                    continue;
                } else {
                    throw new BarCodeException(errorMessages[2]);
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
        }
        
        return buffer;
    }
    
    /**
     * Encodes barcode into output, packing four-byte groups as EDIFACT and routing '~' escapes and
     * the tail through encodeSegment; returns the builder that callers must keep using.
     */
    ByteArrayBuilder encodeData(byte[] barcode, boolean encodeECI, ByteArrayBuilder buffer) {
        int inputOffset = barcode.length;
        // Splits off a tail of one to four bytes that always goes to ASCII: length 10 gives eight
        // grouped bytes and a tail of 2, while length 8 gives four grouped bytes and a tail of 4.
        int padCount = (inputOffset % 4);
        
        if (padCount != 0) {
            inputOffset = inputOffset - padCount;
        }
        if (padCount == 0) {
            inputOffset = inputOffset - 4;
            padCount = 4;
        }
        
        ByteArrayBuilder output = buffer;
        for (int i = 0; i < inputOffset; i++) {
            // Position of the first '~' within the current four-byte group, or -1; i steps by 4
            // per group and stops at inputOffset-4, so i+3 stays inside the array.
            int eciMarkerOffset = -1;
            
            if (encodeECI) {
                try {
                    if (barcode[i] == 126) {
                        eciMarkerOffset = 0;
                    } else if (barcode[i + 1] == 126) {
                        eciMarkerOffset = 1;
                    } else if (barcode[i + 2] == 126) {
                        eciMarkerOffset = 2;
                    } else if (barcode[i + 3] == 126) {
                        eciMarkerOffset = 3;
                    }
                } catch (BarCodeException ex) {
                    throw rethrow(ex);
                }
            }
            
            try {
                // A "~1" that starts inside the group sends all four group bytes to ASCII, then
                // i+3 plus the loop step moves on to the next group.
                if ((eciMarkerOffset >= 0) && (eciMarkerOffset <= 2)
                        && (barcode[i + eciMarkerOffset + 1] == 49)) {
                    byte[] subArray = new byte[4];
                    
                    for (int j = 0; j < subArray.length; j++) {
                        subArray[j] = barcode[i + j];
                    }
                    output = encodeSegment(subArray, output, encodeECI);
                    i = i + 3;
                    continue;
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            try {
                // With '~' as the group's last byte, its '1' lies in the next group, so five bytes
                // go to ASCII. Because the group alignment has shifted, the rest, from i to the
                // end, is re-split into groups by a recursive call.
                if ((eciMarkerOffset >= 3) && (barcode[i + eciMarkerOffset + 1] == 49)) {
                    byte[] subArray = new byte[5];
                    
                    for (int j = 0; j < subArray.length; j++) {
                        subArray[j] = barcode[i + j];
                    }
                    
                    output = encodeSegment(subArray, output, encodeECI);
                    i = i + 5;
                    int remaining = padCount + (inputOffset - i);
                    byte[] rest = new byte[remaining];
                    System.arraycopy(barcode, i, rest, 0, remaining);
                    // Go around for another triplet group.
                    return encodeData(rest, encodeECI, output);
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            try {
                // "~2" at any offset sends the bytes before it, the two marker bytes and six more
                // (offset+8 bytes in all) to ASCII. Whatever follows is encoded recursively; with
                // nothing left, extended mode flushes here because the tail step below is skipped.
                if ((eciMarkerOffset >= 0) && (eciMarkerOffset <= 3) && (barcode[i + eciMarkerOffset + 1]
                        == 50) && ((i + eciMarkerOffset + 7)
                        <= barcode.length)) {
                    byte[] subArray = new byte[eciMarkerOffset + 8];
                    
                    for (int j = 0; j < subArray.length; j++) {
                        subArray[j] = barcode[(i + j)];
                    }
                    
                    output = encodeSegment(subArray, output, encodeECI);
                    i = i + eciMarkerOffset + 8;
                    if ((inputOffset - i + padCount) > 0) {
                        byte[] rest = new byte[inputOffset - i + padCount];
                        System.arraycopy(barcode, i, rest, 0, rest.length);
                        // Go around for another triplet group or to finish.
                        output = encodeData(rest, encodeECI, output);
                        return output;
                    }
                    
                    if (((inputOffset - i + padCount) == 0) && isExtendedMode()) {
                        return flushBuffer(output);
                    }
                    // All done.
                    return output;
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            try {
                // Same compact-mode rule as in encodeSegment, with four codewords reserved for the
                // group; i-- retries this group after the flush.
                if (isCompactMode() && ((output.getCount() + 4) > (getCapacity() - 4))) {
                    if (output.getCount() == 0) {
                        throw new BarCodeException(errorMessages[3]);
                    } else {
                        output = flushBufferAndReset(output);
                        i--;
                        continue;
                    }
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
            
            // Runs for every group while the stored type is not EDIFACT, since this method never
            // changes that type.
            if (getEncodingType() != DataMatrixEncodingType.EDIFACT) {
                try {
                    writeUnlatch(getEncodingType(), output);
                    writeLatch(DataMatrixEncodingType.EDIFACT, output);
                } catch (BarCodeException ex) {
                    throw rethrow(ex);
                }
            }
            
            try {
                // EDIFACT takes only values 32..94. The low six bits of each of the four bytes
                // form one 24-bit value, which is split into three bytes: "ABCD" gives 1,2,3,4,
                // hence 0x0420C4 and the bytes 0x04, 0x20, 0xC4.
                if ((barcode[i] >= 32) && (barcode[i] <= 94) && (barcode[i + 1] >= 32)
                        && (barcode[i + 1] <= 94) && (barcode[i + 2] >= 32) && (barcode[i + 2] <= 94)
                        && (barcode[i + 3] >= 32) && (barcode[i + 3] <= 94)) {
                    int triplet = ((barcode[i] & 0x3f) << 18) | ((barcode[i + 1] & 0x3f) << 12) | (
                            (barcode[i + 2] & 0x3f) << 6) | (barcode[i + 3] & 0x3f);
                    output.append((byte) ((triplet >> 16) & 0xff));
                    output.append((byte) ((triplet >> 8) & 0xff));
                    output.append((byte) (triplet & 0xff));
                    i = i + 3;
                } else {
                    throw new BarCodeException(errorMessages[1]);
                }
            } catch (BarCodeException ex) {
                throw rethrow(ex);
            }
        }
        
        // The tail bytes set aside at the start go through the ASCII path.
        if ((padCount != 0) && (padCount >= 1)) {
            byte[] tmp = new byte[padCount];
            
            for (int k = 0; k < padCount; k++) {
                tmp[k] = barcode[inputOffset + k];
            }
            
            output = encodeSegment(tmp, output, encodeECI);
        }
        
        // Extended mode finishes with flushBuffer on the builder.
        if (isExtendedMode()) {
            output = flushBuffer(output);
        }
        
        return output;
    }
    
    /**
     * Reads a signed byte as 0..255, e.g. -60 becomes 196.
     */
    private static int toUnsigned(byte value) {
        if (value < 0) {
            return 256 + value;
        } else {
            return value;
        }
    }
    
    /**
     * Returns the exception unchanged, so callers can write throw rethrow(ex).
     */
    private static BarCodeException rethrow(BarCodeException e) {
        return e;
    }
    
    static {
        // Decodes the packed message table in two passes.
        int secondPos = -1;
        // The first loop writes entries from index 0, and the second carries on at nextIndex, the
        // slot after the first loop's last, into a four-slot array that becomes errorMessages.
        String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int packedLength = "".length();
        char chunkLength = '"';
        int pos = -1;
        int nextIndex;
        while (true) {
            int start = pos + 1;
            String value = decryptString2(106,
                    prepareChars(""));
            nextIndex = index + 1;
            decoded[index] = value;
            pos = chunkLength + start;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = "".charAt(pos);
            index = nextIndex;
        }
        int secondPackedLength = "".length();
        char secondChunkLength = '\u0015';
        while (true) {
            secondPos++;
            String value = decryptString2(6,
                    prepareChars(""));
            int following = nextIndex + 1;
            decoded[nextIndex] = value;
            secondPos += secondChunkLength;
            if (secondPos >= secondPackedLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPos);
            nextIndex = following;
        }
        errorMessages = decoded;
    }
    
    /**
     * XORs each char in place with key and with one of seven fixed values picked by index modulo 7
     * (index 8 uses 74), then returns the interned result; the input array is modified.
     */
    private static String decryptString2(int key, char[] input) {
        int count = input.length;
        
        for (int index = 0; count > index; index++) {
            char ch = input[index];
            int keyByte;
            
            switch (index % 7) {
                case 0:
                    keyByte = 7;
                    break;
                case 1:
                    keyByte = 74;
                    break;
                case 2:
                    keyByte = 25;
                    break;
                case 3:
                    keyByte = 10;
                    break;
                case 4:
                    keyByte = 29;
                    break;
                case 5:
                    keyByte = 64;
                    break;
                default:
                    keyByte = 26;
                    break;
            }
            // Apply cipher.
            ch ^= key;
            ch ^= keyByte;
            
            input[index] = ch;
        }
        
        return new String(input).intern();
    }
    
    /**
     * A one-char string has that char XORed with 26 first; other lengths pass through unchanged.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length == 1) {
            chars[0] ^= 26;
        }
        
        return chars;
    }
}
