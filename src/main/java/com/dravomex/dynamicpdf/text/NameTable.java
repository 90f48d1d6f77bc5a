/*
 * Reads a font's OpenType 'name' table and picks one name for the font while the table loads. The
 * name records are scanned in up to three passes: name ID 6 on Windows platform 3 with encoding 1,
 * then with encoding 0, then name ID 4 with encoding 1 and its spaces removed. Each pass runs only
 * while the name is still empty. A static block builds the charset names and the error-message
 * prefix the constructor uses. The raw table bytes are written back unchanged by writeTo.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.io.UnsupportedEncodingException;

/**
 * Implements the OpenType 'name' table.
 *
 * @see FontTable
 */
public class NameTable extends FontTable {

    /**
     * Resolved font name, trimmed; stays empty when no record matches.
     */
    private String name;

    /**
     * Index 0 and 2 hold charset names for record decoding; index 1 prefixes the encoding-error
     * message.
     */
    private static final String[] strings;

    // Decodes the encoded charset names and messages used by this table.
    static {
        final String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        final int encodedLength = "".length();
        int start = -1;
        char partLength = '\u0012';
        // Decodes one part per pass, moving start past it by the part length until start reaches
        // the end of the encoded text.
        while (true) {
            final int from = start + 1;
            final String part = decode(19, toCharBuffer(""));
            final int next = index + 1;
            decoded[index] = part;
            start = partLength + from;
            if (start >= encodedLength) {
                break;
            }
            partLength = "".charAt(start);
            index = next;
        }
        // the charset of the Windows platform's names
        decoded[0] = decoded[2] = "UTF-16BE";
        strings = decoded;
    }

    NameTable(final ByteSource source, final byte[] data, final int table) {
        super(source, data, table);
        final String marker = OpenTypeFontData.getMarker();
        name = "";
        try {
            // The header holds the record count at offset 2 and the start of string storage at
            // offset 4, both relative to the table start.
            final int stringOffset = readUShort(4);
            final int nameRecordCount = readUShort(2);
            final int offsetEnd = nameRecordCount * 12;
            // Name ID 6 on platform 3, encoding 1.
            for (int x = 6; x < offsetEnd; x += 12) {
                if (readUShort(x + 6) == 6) {
                    if (readUShort(x) == 3) {
                        if (readUShort(x + 2) == 1) {
                            // String bytes lie at the storage start plus the record's own offset,
                            // with the record's byte length.
                            name = new String(getData(), stringOffset + readUShort(x + 10),
                                            readUShort(x + 8), strings[2]).trim();
                            // With no marker, the scan stops at the first matching record.
                            if (marker == null) {
                                break;
                            }
                        }
                    }
                }
                if (marker != null) {
                    break;
                }
            }

            // Name ID 6 on platform 3, encoding 0.
            if (name.length() == 0) {
                for (int x = 6; x < offsetEnd; x += 12) {
                    if (readUShort(x + 6) == 6) {
                        if (readUShort(x) == 3) {
                            if (readUShort(x + 2) == 0) {
                                name = new String(getData(), stringOffset
                                                + readUShort(x + 10), readUShort(x + 8), strings[0]).trim();
                                if (marker == null) {
                                    break;
                                }
                            }
                        }
                    }
                    if (marker != null) {
                        break;
                    }
                }
            }

            // Name ID 4 on platform 3, encoding 1, with spaces removed.
            if (name.length() == 0) {
                for (int x = 6; x < offsetEnd; x += 12) {
                    if (readUShort(x + 6) == 4) {
                        if (readUShort(x) == 3) {
                            if (readUShort(x + 2) == 1) {
                                name = new String(getData(), stringOffset
                                                + readUShort(x + 10), readUShort(x + 8), strings[0]).trim().replaceAll(" ", "");
                                if (marker == null) {
                                    break;
                                }
                            }
                        }
                    }
                    if (marker != null) {
                        break;
                    }
                }
            }
        } catch (final UnsupportedEncodingException e) {
            // The charset failure is wrapped in the library's own unchecked exception.
            throw new GeneratorException(strings[1] + e);
        }
        // Loading completes only after the name is resolved.
        super.completeLoad();
    }

    /**
     * Each char is XORed with key and with one of seven values chosen by index mod 7, so index 8
     * uses the same value as index 1; the result is interned.
     */
    private static String decode(final int key, final char[] c) {
        for (int x = 0, n = c.length; n > x; x++) {
            // alternate key
            final int key2;
            switch (x % 7) {
                case 0:
                    key2 = 12;
                    break;
                case 1:
                    key2 = 119;
                    break;
                case 2:
                    key2 = 22;
                    break;
                case 3:
                    key2 = 88;
                    break;
                case 4:
                    key2 = 42;
                    break;
                case 5:
                    key2 = 124;
                    break;
                default:
                    key2 = 93;
                    break;
            }
            c[x] = (char) (c[x] ^ key ^ key2);
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(final String s) {
        final char[] b = s.toCharArray();
        // Only one-char input gets an extra XOR with 93; longer input is copied unchanged.
        if (b.length == 1) {
            b[0] = (char) (b[0] ^ 93);
        }
        return b;
    }

    /**
     * Writes the name table to the provided writer.
     *
     * @param w The ByteSink to which the font table is written.
     */
    void writeTo(final ByteSink w) {
        // Aligning first makes the appended table start on a word boundary.
        w.alignToWord();
        w.append(getData());
    }

    /**
     * Font name.
     */
    public String getName() {
        return name;
    }

    /**
     * The font's PostScript name (name ID 6).
     */
    String getFontName() {
        // Returns the same value as getName, so it may come from name ID 4 rather than 6.
        return name;
    }
}
