/*
 * Reads a font's name table to find one font name. The constructor walks the 12-byte name records
 * three times, looking in turn for a Windows Unicode PostScript name (name ID 6), a Windows
 * symbol-encoded PostScript name, and a Windows Unicode full name (name ID 4), and stops at the
 * first match. The inherited reader supplies the table bytes and readUShort, and finishReading
 * runs once the search ends. getName returns the result, or an empty string when no record
 * matched, while writeTo copies the unchanged table bytes into a GlyphContext.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.io.UnsupportedEncodingException;

public class FontNameTable extends FontTable2 {
	private static final String[] strings = decryptStrings();
	private String name;

	public FontNameTable(ByteSource byteSource, byte[] data, int offset) throws Exception {
		super(byteSource, data, offset);
		Resource[] resources = GlyphContext.getResources();
		name = "";
		// The record count sits at header offset 2, and this storage offset, which is added to
		// each record's own string offset, sits at offset 4.
		int stringsOffset = readUShort(4);
		int limit = readUShort(2) * 12;
		// Name records are 12 bytes each, starting at offset 6.
		int i = 6;
		do {
			if (i >= limit) {
				break;
			}
			try {
				// Fields are read relative to the record start: platform at +0, encoding at +2,
				// name ID at +6, length at +8 and string offset at +10. This pass wants platform
				// 3, encoding 1 and name 6.
				if (readUShort(i + 6) == 6 && readUShort(i) == 3 &&
						readUShort(i + 2) == 1) {
					int offset2 = readUShort(i + 10) + stringsOffset;
					int len = readUShort(i + 8);
					// The bytes become text through a charset name from the static string table;
					// an unknown charset is turned into a GeneratorException below.
					String str = new String(super.getData(), offset2, len, strings[2]).trim();
					// Every space is removed, not just the outer ones, so a name such as "My Font"
					// is stored as "MyFont".
					name = str.replaceAll(" ", "");
					break;
				}
			} catch (UnsupportedEncodingException e) {
				throw new GeneratorException(strings[1] + e);
			} catch (GeneratorException e) {
				throw unwrap(e);
			}
			i += 12;
		} while (resources != null);
		// This runs when the first pass found nothing, or found a name made only of spaces, which
		// trim leaves empty.
		if (name.length() == 0) {
			int j = 6;
			do {
				if (j >= limit) {
					break;
				}
				try {
					if (readUShort(j + 6) == 6 && readUShort(j) == 3 &&
							readUShort(j + 2) == 0) {
						int offset3 = readUShort(j + 10) + stringsOffset;
						int len2 = readUShort(j + 8);
						String str2 = new String(super.getData(), offset3, len2, strings[3]).trim();
						name = str2.replaceAll(" ", "");
						break;
					}
				} catch (UnsupportedEncodingException e2) {
					throw new GeneratorException(strings[0] + e2);
				} catch (GeneratorException e3) {
					throw unwrap(e3);
				}
				j += 12;
			} while (resources != null);
		}
		// This is the last fallback: the full name (ID 4) from a Windows Unicode record.
		if (name.length() == 0) {
			int k = 6;
			do {
				if (k >= limit) {
					break;
				}
				try {
					if (readUShort(k + 6) == 4 && readUShort(k) == 3 &&
							readUShort(k + 2) == 1) {
						int offset4 = stringsOffset + readUShort(k + 10);
						int len3 = readUShort(k + 8);
						String str3 = new String(super.getData(), offset4, len3, strings[3]).trim();
						name = str3.replaceAll(" ", "");
						break;
					}
				} catch (UnsupportedEncodingException e4) {
					throw new GeneratorException(strings[0] + e4);
				} catch (GeneratorException e5) {
					throw unwrap(e5);
				}
				k += 12;
			} while (resources != null);
		}
		// This runs after the searches whether or not a name was found.
		super.finishReading();
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char c = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 79;
					break;
			}
			chars[index] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	// Encoded strings are stored as parts, each preceded by its length character.
	private static String[] decryptStrings() {
		String[] result = new String[4]; java.util.Arrays.fill(result, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '$';
		int start = -1;
		while (true) {
			int begin = start + 1;
			result[count++] = decodeString(89, toPaddedChars(""));
			start = begin + partLength;
			if (start >= packedLength) {
				break;
			}
			partLength = packed.charAt(start);
		}
		String packed2 = "";
		int packed2Length = packed2.length();
		partLength = '\u0012';
		int pos = -1;
		while (true) {
			pos++;
			result[count++] = decodeString(95, toPaddedChars(""));
			pos += partLength;
			if (pos >= packed2Length) {
				break;
			}
			partLength = packed2.charAt(pos);
		}
		return result;
	}

	private static char[] toPaddedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4f;
		}
		return chars;
	}

	private static Exception unwrap(Exception e) {
		return e;
	}

	/**
	 * Aligning first makes the table start on a multiple of four; the bytes appended are the ones
	 * read in, not a rebuilt table.
	 */
	void writeTo(GlyphContext glyphContext) {
		glyphContext.align();
		glyphContext.writeBytes(super.getData());
	}

	public String getName() {
		return name;
	}
}
