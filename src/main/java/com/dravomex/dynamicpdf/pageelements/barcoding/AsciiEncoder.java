/*
 * Turns a byte sequence into Data Matrix ASCII-mode codewords appended to the given builder. Pairs
 * of digits become one codeword, single digits become one codeword, and in extended mode "~1" and
 * "~2" sequences get their own handling. Any other byte throws. In compact mode, when the next
 * piece would not fit below capacity minus 4, the builder is handed to flushBufferAndReset and the
 * same byte is tried again in the builder it returns; padding is applied last when isPadded is
 * set.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class AsciiEncoder extends DataMatrixBaseEncoder {
    /**
     * Message table built by the static block; entry 1 is thrown when nothing fits even in an
     * empty builder, entry 0 for a byte this encoder cannot write.
     */
    private static final String[] errorMessages;

    // Unpacks the encoded message table; each entry is prefixed by its length.
    static {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int count = 0;
        int total = "".length();
        int position = -1;
        char chunkLength = '\u0015';
        while (true) {
            int start = position + 1;
            String value = decodeString(72, decodeChars(""));
            int next = count + 1;
            decoded[count] = value;
            position = chunkLength + start;
            if (position >= total) {
                break;
            }
            chunkLength = "".charAt(position);
            count = next;
        }
        errorMessages = decoded;
    }

    /**
     * The type is fixed to AUTOASCII, and the force-enter flag is passed to the base constructor
     * ahead of the accept flag.
     */
    AsciiEncoder(int symbolSize, boolean enableAcceptButton, boolean enableForceEnterButton, boolean enableRemoveButton) {
        super(symbolSize, DataMatrixEncodingType.AUTOASCII, enableForceEnterButton, enableAcceptButton, enableRemoveButton);
    }

    ByteArrayBuilder encode(byte[] sourceBytes, boolean isExtended, ByteArrayBuilder ascii) {
        int len = sourceBytes.length;
        // A non-null flag makes each step fall through to the next check and ends the loop after one pass.
        String flag = BarCode.getFlowFlag();

        for(int i = 0; i < len; ++i) {
            // A "~2" sequence with at least seven bytes from i is costed at 4 codewords; every
            // other step is costed at 1.
            int pairCost = isExtended && sourceBytes[i] == 126 && i < sourceBytes.length - 1 && sourceBytes[i + 1] == 50 && i + 7 <= sourceBytes.length ? 4 : 1;
            if (this.isCompactMode() && pairCost + ascii.getCount() > this.getCapacity() - 4) {
                if (ascii.getCount() == 0) {
                    // With an empty builder, flushing would free no room, so retrying would repeat
                    // forever; throwing stops that.
                    throw new BarCodeException(errorMessages[1]);
                }

                ascii = this.flushBufferAndReset(ascii);
                // Undoes the loop's ++i so the same byte is encoded again into the fresh builder.
                --i;
            } else {
                step: {
                    if (isExtended) {
                        if (sourceBytes[i] == 126 && i < sourceBytes.length - 1 && sourceBytes[i + 1] == 49) {
                            // "~1" becomes the single codeword 232, written as signed byte -24;
                            // the extra ++i consumes the '1'.
                            ascii.append((byte) -24);
                            ++i;
                            if (flag == null) {
                                break step;
                            }
                        }

                        if (sourceBytes[i] == 126 && i < sourceBytes.length - 1 && sourceBytes[i + 1] == 50 && i + 7 <= sourceBytes.length) {
                            // The range i+2 to i+8 is handed to encodeDigits; i += 7 plus the
                            // loop's ++i moves past it.
                            this.encodeDigits(sourceBytes, i + 2, i + 8, ascii);
                            i += 7;
                            if (flag == null) {
                                break step;
                            }
                        }
                    }

                    if (sourceBytes[i] > 47 && sourceBytes[i] < 58 && i < sourceBytes.length - 1 && sourceBytes[i + 1] > 47 && sourceBytes[i + 1] < 58) {
                        // Two ASCII digits pack into one codeword, tens*10 + units + 130, so "42"
                        // gives 40 + 2 + 130 = 172.
                        ascii.append((byte)((sourceBytes[i] - 48) * 10 + (sourceBytes[i + 1] - 48) + 130));
                        ++i;
                        if (flag == null) {
                            break step;
                        }
                    }

                    if (sourceBytes[i] > 47 && sourceBytes[i] < 58) {
                        // A lone digit is its ASCII code plus one, so '7' (55) becomes 56.
                        ascii.append((byte)(sourceBytes[i] + 1));
                        if (flag == null) {
                            break step;
                        }
                    }

                    throw new BarCodeException(errorMessages[0]);
                }
            }

            if (flag != null) {
                break;
            }
        }

        if (this.isPadded()) {
            ascii = this.pad(ascii);
        }

        return ascii;
    }

    /**
     * XORs each char with the seed and a key that repeats every seven positions, then interns the
     * result.
     */
    private static String decodeString(int seed, char[] chars) {
        for(int index = 0; chars.length > index; ++index) {
            char c = chars[index];
            int key;
            switch (index % 7) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 60;
                    break;
                default:
                    key = 55;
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
            chars[0] ^= 0x37;
        }

        return chars;
    }

    private static BarCodeException rethrow(BarCodeException exception) {
        return exception;
    }
}
