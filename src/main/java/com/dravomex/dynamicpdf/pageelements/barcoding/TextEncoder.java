/*
 * Turns a byte sequence into Data Matrix Text-mode values and packs them into codewords in the
 * builder. Each byte maps to one to five values that collect in tempText, looked up by its index
 * in one of three static character tables. Extended "~1" and "~2" sequences go to encodeSegment,
 * which receives both pending buffers. In compact mode, bufferedText keeps the last run of values
 * known to fit below capacity minus 2. When adding a byte overflows that limit, the saved run is
 * written, the builder is flushed through flushBufferAndReset, and the byte is read again.
 * Leftover values are written after the loop, and padding is applied last.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class TextEncoder extends DataMatrixBaseEncoder {
    /**
     * Lookup tables filled by the static block; a character's index in a table is the value
     * emitted after its set prefix, or plus 3 for shift1Chars.
     */
    private static String basicChars;
    private static String shift1Chars;
    private static String shift3Chars;

    /**
     * The encoding type passes through unchanged, and the force-enter flag goes to the base
     * constructor ahead of isMatrix2005.
     */
    TextEncoder(int symbolSize, boolean isMatrix2005, boolean enableForceEnterButton, DataMatrixEncodingType encodingType, boolean enableRemoveButton) {
        super(symbolSize, encodingType, enableForceEnterButton, isMatrix2005, enableRemoveButton);
    }

    /**
     * Maps a signed byte to its 0–255 value, so -1 becomes 255 and -31 becomes 225.
     */
    private static int toUnsigned(byte b) {
        return b < 0 ? b + 256 : b;
    }

    ByteArrayBuilder encode(byte[] sourceBytes, boolean isExtended, ByteArrayBuilder text) {
        ByteArrayBuilder tempText = new ByteArrayBuilder();
        ByteArrayBuilder bufferedText = new ByteArrayBuilder();
        // A non-null flag makes each step fall through to the next check and ends the loop after one pass.
        String flag = BarCode.getFlowFlag();
        int len = sourceBytes.length;
        ByteArrayBuilder byteArrayBuilder = text;
        int cost = 0;

        for(; cost < len; ++cost) {
            step: {
                // Only "~1", or "~2" with at least seven bytes from cost, leaves the per-character
                // lookup and goes to encodeSegment.
                if (isExtended && (sourceBytes[cost] == 126 && cost < sourceBytes.length - 1 && sourceBytes[cost + 1] == 49
                        || sourceBytes[cost] == 126 && cost < sourceBytes.length - 1 && sourceBytes[cost + 1] == 50 && cost + 7 <= sourceBytes.length)) {
                    boolean skip1;
                    if (sourceBytes[cost] == 126 && cost < sourceBytes.length - 1 && sourceBytes[cost + 1] == 49) {
                        skip1 = true;
                        if (flag != null) {
                            skip1 = false;
                        }
                    } else {
                        skip1 = false;
                    }

                    // encodeSegment is given the pending buffers, so both are replaced with empty
                    // ones afterwards and values are not written twice.
                    this.encodeSegment(bufferedText, tempText, sourceBytes, cost + 2, cost + 8, skip1, byteArrayBuilder, DataMatrixEncodingType.TEXT);
                    bufferedText = new ByteArrayBuilder();
                    tempText = new ByteArrayBuilder();
                    // For "~1" this skips only the '1'. For "~2" the further += 6 and the loop's
                    // increment move past eight bytes in all.
                    ++cost;
                    if (skip1) {
                        break step;
                    }

                    cost += 6;
                    if (flag == null) {
                        break step;
                    }
                }

                lookup: {
                    // A character found in shift1Chars is one value, its index plus 3, with no
                    // prefix value.
                    if (shift1Chars.indexOf((char)sourceBytes[cost]) >= 0) {
                        tempText.append((byte)(3 + shift1Chars.indexOf((char)sourceBytes[cost])));
                        if (flag == null) {
                            break lookup;
                        }
                    }

                    // A control byte 0–31 is written as prefix 0 followed by the byte itself, so
                    // tab (9) gives 0, 9.
                    if (sourceBytes[cost] >= 0 && sourceBytes[cost] <= 31) {
                        tempText.append((byte)0);
                        tempText.append(sourceBytes[cost]);
                        if (flag == null) {
                            break lookup;
                        }
                    }

                    // Characters in basicChars get prefix 1 and those in shift3Chars prefix 2,
                    // each followed by the table index.
                    if (basicChars.indexOf((char)sourceBytes[cost]) >= 0) {
                        tempText.append((byte)1);
                        tempText.append((byte)basicChars.indexOf((char)sourceBytes[cost]));
                        if (flag == null) {
                            break lookup;
                        }
                    }

                    if (shift3Chars.indexOf((char)sourceBytes[cost]) >= 0) {
                        tempText.append((byte)2);
                        tempText.append((byte)shift3Chars.indexOf((char)sourceBytes[cost]));
                        if (flag == null) {
                            break lookup;
                        }
                    }

                    // For bytes 128–255, b is the value minus 128, and the output starts with 1,
                    // 30 before b's own mapping. For example, 225 gives b = 97.
                    if (toUnsigned(sourceBytes[cost]) > 127 && toUnsigned(sourceBytes[cost]) <= 255) {
                        byte b = (byte)(toUnsigned(sourceBytes[cost]) - 128);
                        if (shift1Chars.indexOf((char)b) >= 0) {
                            tempText.append((byte)1);
                            tempText.append((byte)30);
                            tempText.append((byte)(shift1Chars.indexOf((char)b) + 3));
                            if (flag == null) {
                                break lookup;
                            }
                        }

                        tempText.append((byte)1);
                        tempText.append((byte)30);
                        if (b >= 0 && b <= 31) {
                            tempText.append((byte)0);
                            tempText.append(b);
                            if (flag == null) {
                                break lookup;
                            }
                        }

                        if (basicChars.indexOf((char)b) >= 0) {
                            tempText.append((byte)1);
                            tempText.append((byte)basicChars.indexOf((char)b));
                            if (flag == null) {
                                break lookup;
                            }
                        }

                        if (shift3Chars.indexOf((char)b) >= 0) {
                            tempText.append((byte)2);
                            tempText.append((byte)shift3Chars.indexOf((char)b));
                        }
                    }
                }

                // Three values are the unit that Text mode packs into two codewords, so the fit
                // check waits until at least three are pending.
                if (this.isCompactMode() && tempText.getCount() >= 3) {
                    if (!this.isCompactMode() || this.hasRoom(byteArrayBuilder.getCount() + this.calcCodewords(tempText.getCount()), this.getCapacity() - 2)) {
                        // Matches the backing array size so the arraycopy below fits, and
                        // bufferedText becomes a snapshot of everything pending that still fits.
                        if (tempText.getBuffer().length != bufferedText.getBuffer().length) {
                            bufferedText = new ByteArrayBuilder(tempText.getBuffer().length);
                        }

                        System.arraycopy(tempText.getBuffer(), 0, bufferedText.getBuffer(), 0, tempText.getCount());
                        bufferedText.setCount(tempText.getCount());
                        if (flag == null) {
                            break step;
                        }
                    }

                    // The values no longer fit, so the last fitting snapshot is written, latching
                    // into TEXT when the encoder's type differs. Both buffers are cleared, and
                    // --cost makes the current byte be read again into the builder returned by
                    // flushBufferAndReset.
                    if (bufferedText.getCount() > 0) {
                        if (this.getEncodingType() != DataMatrixEncodingType.TEXT) {
                            this.unlatch(this.getEncodingType(), byteArrayBuilder);
                        }

                        if (this.getEncodingType() != DataMatrixEncodingType.TEXT) {
                            this.latch(DataMatrixEncodingType.TEXT, byteArrayBuilder);
                        }

                        this.encodeNumeric(bufferedText, byteArrayBuilder);
                        --cost;
                        bufferedText = new ByteArrayBuilder();
                        tempText = new ByteArrayBuilder();
                        this.unlatch(this.getEncodingType(), byteArrayBuilder);
                        byteArrayBuilder = this.flushBufferAndReset(byteArrayBuilder);
                        if (flag == null) {
                            break step;
                        }
                    }

                    // Nothing has been saved yet but values are pending, so the builder is flushed
                    // first and those values are written after a TEXT latch in the fresh builder.
                    if (bufferedText.getCount() == 0 && tempText.getCount() > 0) {
                        byteArrayBuilder = this.flushBufferAndReset(byteArrayBuilder);
                        this.latch(DataMatrixEncodingType.TEXT, byteArrayBuilder);
                        this.encodeNumeric(tempText, byteArrayBuilder);
                        bufferedText = new ByteArrayBuilder();
                        tempText = new ByteArrayBuilder();
                    }
                }
            }

            if (flag != null) {
                break;
            }
        }

        // Writes whatever is still pending after the loop. In compact mode the builder is flushed
        // first if these values would not fit below capacity minus 2.
        if (tempText.getCount() > 0) {
            if (this.isCompactMode() && !this.hasRoom(byteArrayBuilder.getCount() + this.calcCodewords(tempText.getCount()), this.getCapacity() - 2)) {
                byteArrayBuilder = this.flushBufferAndReset(byteArrayBuilder);
                this.latch(DataMatrixEncodingType.TEXT, byteArrayBuilder);
                this.encodeNumeric(tempText, byteArrayBuilder);
            } else {
                if (this.getEncodingType() != DataMatrixEncodingType.TEXT) {
                    this.unlatch(this.getEncodingType(), byteArrayBuilder);
                }

                if (this.getEncodingType() != DataMatrixEncodingType.TEXT) {
                    this.latch(DataMatrixEncodingType.TEXT, byteArrayBuilder);
                }

                this.encodeNumeric(tempText, byteArrayBuilder);
                if (flag != null) {
                    byteArrayBuilder = this.flushBufferAndReset(byteArrayBuilder);
                    this.latch(DataMatrixEncodingType.TEXT, byteArrayBuilder);
                    this.encodeNumeric(tempText, byteArrayBuilder);
                }
            }
        }

        // Padding runs after all values are written, so it sees the final codeword count.
        if (this.isPadded()) {
            byteArrayBuilder = this.pad(byteArrayBuilder);
        }

        return byteArrayBuilder;
    }

    /**
     * Same scheme as in the ASCII encoder with different keys: each char is XORed with the seed
     * and a key that cycles every seven positions, then interned.
     */
    private static String decodeString(int seed, char[] chars) {
        for(int index = 0; chars.length > index; ++index) {
            char c = chars[index];
            int key;
            switch (index % 7) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char)(key ^ seed ^ c);
        }

        return (new String(chars)).intern();
    }

    /**
     * A single-character input is XORed with a fixed constant before decodeString sees it.
     */
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1e;
        }

        return chars;
    }

    // Unpacks the encoded character tables; each entry is prefixed by its length.
    static {
        String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
        int total = "".length();
        int position = -1;
        char chunkLength = '\u001b';
        int count = 0;
        while (true) {
            int start = position + 1;
            String value = decodeString(28, decodeChars(""));
            int next = count + 1;
            decoded[count] = value;
            position = chunkLength + start;
            if (position >= total) {
                break;
            }
            chunkLength = "".charAt(position);
            count = next;
        }
        // The decoded entries fill the three tables in this order before any encode call can run.
        basicChars = decoded[0];
        shift1Chars = decoded[1];
        shift3Chars = decoded[2];
    }
}
