/*
 * Writes the PDF/A identification block of the XMP metadata as one description element whose
 * contents depend on the chosen conformance standard. Its strings come from a static table that
 * unpack builds once at class load, with decodeString and toChars. The constructor fixes the
 * standard, and draw turns it into a pair of table entries inside that element. isPdfA always
 * reports true for this schema.
 */
package com.dravomex.dynamicpdf.xmp;

public class PdfASchema extends XmpSchema {
    /**
     * Entries 12 and 13 form the description header; draw writes the others in pairs.
     */
    private static final String[] tokens = unpack();
    /**
     * The constructor always overwrites this default; a null argument matches none of draw's
     * comparisons, so only the fallback pair is written.
     */
    private PdfAStandard standard = PdfAStandard.PDF_A_1b_2005;

    public PdfASchema(PdfAStandard standard) {
        this.standard = standard;
    }

    @Override
    public boolean isPdfA() {
        return true;
    }

    public PdfAStandard getStandard() {
        return standard;
    }

    @Override
    protected void draw(XmpWriter writer) {
        // Read once per call, this decides whether a matched branch stops after its own pair.
        int flag = XmpDataType.getControlFlag();

        writer.beginDescription(tokens[12], tokens[13], " ");

        // The body runs exactly once, so break jumps straight to endDescription; comparisons are
        // by reference against the PdfAStandard constants.
        do {
            if (standard == PdfAStandard.PDF_A_1a_2005) {
                writer.draw(tokens[0]);
                writer.draw(tokens[8]);
                // With a zero flag, control passes the later checks unmatched and the trailing
                // fallback pair is also written.
                if (flag != 0) {
                    break;
                }
            }

            if (standard == PdfAStandard.PDF_A_1b_2005) {
                writer.draw(tokens[5]);
                writer.draw(tokens[2]);
                if (flag != 0) {
                    break;
                }
            }

            if (standard == PdfAStandard.PDFA2A) {
                writer.draw(tokens[10]);
                writer.draw(tokens[1]);
                if (flag != 0) {
                    break;
                }
            }

            if (standard == PdfAStandard.PDFA2B) {
                writer.draw(tokens[7]);
                writer.draw(tokens[9]);
                if (flag != 0) {
                    break;
                }
            }

            if (standard == PdfAStandard.PDFA2U) {
                writer.draw(tokens[7]);
                writer.draw(tokens[11]);
                if (flag != 0) {
                    break;
                }
            }

            if (standard == PdfAStandard.PDFA3A) {
                writer.draw(tokens[3]);
                writer.draw(tokens[1]);
                if (flag != 0) {
                    break;
                }
            }

            if (standard == PdfAStandard.PDFA3B) {
                writer.draw(tokens[4]);
                writer.draw(tokens[9]);
                if (flag != 0) {
                    break;
                }
                // For PDFA3B with a zero flag, the fallback pair is written here and the break
                // stops it from being written a second time.
                writer.draw(tokens[4]);
                writer.draw(tokens[6]);
                break;
            }
            // Reached by PDFA3U, by null and by any other value no branch matches, and also after
            // the first six branches when the flag is zero.
            writer.draw(tokens[4]);
            writer.draw(tokens[6]);
        } while (false);
        writer.endDescription();
    }

    // Decodes the string table from two packed sequences, each entry prefixed by its length.
    private static String[] unpack() {
        // count and position belong to the second packed sequence, while firstCount and
        // firstPosition belong to the first.
        char count = '\u001f';
        int position = -1;
        // Each slot starts as a non-null string, so a slot the loops never reach still gives draw
        // something to write.
        String[] array = new String[14]; java.util.Arrays.fill(array, "");
        int index = 0;
        int length = ""
                .length();
        char firstCount = '\u001f';
        int firstPosition = -1;
        int nextIndex;
        while (true) {
            int start = firstPosition + 1;
            String aString = decodeString(4,
                    toChars(""
                    .substring(0 * (start), 0 * (start + firstCount))));
            nextIndex = index + 1;
            array[index] = aString;
            firstPosition = firstCount + start;
            // The first loop ends once the next length character would fall at or past the end;
            // nextIndex then carries the next free slot into the second loop.
            if (firstPosition >= length) {
                break;
            }
            firstCount = ""
                    .charAt(firstPosition);
            index = nextIndex;
        }
        int secondLength = "".length();
        while (true) {
            // The increment skips the length character, and adding count moves past the entry to
            // the next length character.
            position++;
            String aString = decodeString(90, toChars(""));
            int afterIndex = nextIndex + 1;
            array[nextIndex] = aString;
            position += count;
            if (position >= secondLength) {
                break;
            }
            count = "".charAt(position);
            nextIndex = afterIndex;
        }
        return array;
    }

    /**
     * Each character is XORed with the key and with a mask that repeats every seven positions; at
     * index 0 with key 4, the combined value 12^4 is 8, so 'A' (65) becomes 'I' (73).
     */
    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        for (int index = 0; len > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 40;
                    break;
            }
            char newChar = (char) (mask ^ key ^ ch);
            chars[index] = newChar;
        }
        // Interning returns the pooled instance, so equal entries share one object.
        return new String(chars).intern();
    }

    private static char[] toChars(String name) {
        char[] chars = name.toCharArray();
        // Only single-character inputs get an extra XOR with 40; toCharArray gives a fresh array,
        // so decodeString's in-place writes leave the source string unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 40);
        }
        return chars;
    }
}
