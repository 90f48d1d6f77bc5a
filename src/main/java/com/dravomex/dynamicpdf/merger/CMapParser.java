/*
 * Turns the bytes or hex text of a PDF string into characters, using character maps read from
 * classpath resources or from an embedded CMap stream. The constructor runs load, which parses the
 * named CMap into charMap and the codespace lists. If that CMap names a parent, the parent is
 * parsed first. loadCodeMap then fills cidCodes from a second resource. decodeText either splits
 * the input into codes by codespace and maps them through charMap and then cidCodes, or, for two
 * map names, looks fixed-width codes up in cidCodes directly. decode and decodeCode wrap checked
 * failures in MergerException.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.Resource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All parsing happens inside the constructor. The decode paths only read charMap, cidCodes and the
 * codespace lists, and never change them.
 */
class CMapParser {
	/**
	 * Selects the behaviour of the parser: load skips CMap parsing for the names at strings[4] and
	 * strings[21], and decodeText takes the direct cidCodes path for strings[15] and strings[36].
	 */
	private String cmapName;
	/**
	 * Raw, untrimmed lines that loadCodeMap finds between the strings[35] and strings[37] markers.
	 */
	private ArrayList parentCMapNames;
	/**
	 * Trimmed codespace range lines, each holding a low and a high hex token such as "<8140>
	 * <9FFC>", read by inCodespace and minCodespaceBytes. A parent and a child CMap both append to
	 * this one list.
	 */
	private ArrayList codespaceRanges;
	/**
	 * Trimmed lines of the codespace-length block, in the same low/high form. findCodespaceLength
	 * reads them to decide how many bytes make up a code when no range matched within four bytes.
	 */
	private ArrayList codespaceLengths;
	private long[] bfCodes;
	/**
	 * Maps a source code, held as a Long, to the Integer it was assigned. A later put replaces an
	 * earlier one, so a child CMap parsed after its parent overrides any codes they share.
	 */
	private Hashtable charMap;
	/**
	 * Final lookup table indexed by code, so only codes 0 to 0xFFFF fit in its 65536 slots. A slot
	 * left at 0 counts as unmapped in lookupCode.
	 */
	private long[] cidCodes;
	/**
	 * Class used to locate classpath resources. The first load or loadCodeMap call that needs it
	 * resolves it by name, and every later call and instance reuses it.
	 */
	static Class resourceClass;
	/**
	 * Holds 38 entries, built once by the static initializer and read by fixed index as search
	 * markers, resource path parts, charset names and exception messages.
	 */
	private static final String[] strings;

	// Builds the string table from its masked, length-prefixed form.
	static {
		int offset2 = -1;
		String[] table = new String[38];
		int index = 0;
		int length = "".length();
		// Each run's length comes from the character just before it. The first pass starts with a
		// run length of 13, and the second pass starts with 10.
		char count = '\r';
		int offset = -1;
		int next;
		java.util.Arrays.fill(table, "");
		try {
		while (true) {
			int start = offset + 1;
			// The first pass unmasks with key 114 and the second with key 14. Both fill table
			// slots in sequence, and the second pass continues at the slot where the first one
			// stopped.
			String value = decode(114, constants("".substring(start, start + count)));
			next = index + 1;
			table[index] = value;
			// offset now points at the length character of the next run. Reaching the end of the
			// source ends the pass.
			offset = count + start;
			if (offset >= length) {
				break;
			}
			count = "".charAt(offset);
			index = next;
		}
		int length2 = "".length();
		char count2 = '\n';
		while (true) {
			offset2++;
			String value = decode(14, constants("".substring(offset2, offset2 + count2)));
			int following = next + 1;
			table[next] = value;
			offset2 += count2;
			if (offset2 >= length2) {
				break;
			}
			count2 = "".charAt(offset2);
			next = following;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		strings = table;
	}

	/**
	 * cmapName and charMap must be set before load runs, because load reads the name and the block
	 * parsers put entries straight into the map. Any I/O or parse failure escapes the constructor.
	 */
	CMapParser(String cmapName, String codeMapName, CMapStream stream) throws Throwable {
		this.cmapName = null;
		this.cidCodes = null;
		this.charMap = new Hashtable<>();
		this.cmapName = cmapName;
		this.load(codeMapName, stream);
	}

	// the embedded CMap stream of a Type0 font (FontDecoder)
	CMapParser(String cmapName, String codeMapName, StreamObject stream) throws Throwable {
		// Wrapping the stream makes load read the CMap text from the stream data instead of from a
		// classpath resource.
		this(cmapName, codeMapName, new CMapStream(stream));
	}

	// Smallest byte length of the upper bounds of the codespace ranges, at most 4.
	private int minCodespaceBytes() {
		Resource[] resources = PdfDocument.getResourcesToClose();
		// Starts at 4, the longest code handled. Only the high bound's length counts: ranges <00>
		// <80> and <8140> <9FFC> give 2/2=1 and 4/2=2, so the result is 1.
		int min = 4;
		int index = 0;
		while (index < codespaceRanges.size()) {
			String[] parts = codespaceRanges.get(index).toString().split(" ");
			extractAngleBody(parts[0]);
			String high = extractAngleBody(parts[1]);
			if (high.length() / 2 < min) {
				min = high.length() / 2;
			}
			index++;
			if (resources == null) {
				break;
			}
		}
		return min;
	}

	// Returns the mapped value of a code, or Long.MIN_VALUE when there is none.
	private long lookupCode(int code) throws Exception {
		// A stored 0 cannot be told apart from no entry, so a code mapped to 0 reads as unmapped.
		// A negative code, or one of 65536 or more, throws ArrayIndexOutOfBoundsException instead
		// of returning the sentinel.
		try {
			if (this.cidCodes != null && this.cidCodes[code] != 0L) {
				return this.cidCodes[code];
			}

			return -9223372036854775808L;
		} catch (GeneratorException e) {
			throw passThrough(e);
		}
	}

	// Reverses the XOR masking of a string table entry.
	private static String decode(int key, char[] chars) {
		// Each position i is XORed with both the key and the (i mod 7) entry of a fixed cycle of
		// seven masks. Because XOR is its own inverse, applying the same key and cycle again
		// restores the input.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 30;
					break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		// Interning makes equal entries share one String instance.
		return new String(chars).intern();
	}

	// Reads the stream bytes as groups of four hex characters.
	private String decodeHexText(EncodedStream stream) throws Exception {
		StringBuffer buffer = new StringBuffer();
		Resource[] resources = PdfDocument.getResourcesToClose();
		byte[] doubled = new byte[stream.getBytes().length * 2];
		byte[] bytes = stream.getBytes();
		int i = 0;
		// Each step reads four ASCII characters as one hex code. For example, the bytes "0041"
		// give 0x41 = 65, which appends (char) cidCodes[65] when that slot is nonzero. An unmapped
		// code becomes a space, so there is one output character per code. The byte count must be
		// a multiple of four, or the last group reads past the array.
		while (i < bytes.length) {
			int code = Integer.valueOf(bytesToString(bytes, i, 4), 16);
			if (lookupCode(code) != Long.MIN_VALUE) {
				buffer.append((char) lookupCode(code));
				if (resources == null) {
					buffer.append(' ');
				}
			} else {
				buffer.append(' ');
			}
			i += 4;
			if (resources == null) {
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * Second stage of the general path. Each entry from mapBytes or mapHexString is an Integer
	 * taken from charMap and is looked up again in cidCodes. Entries without a nonzero slot are
	 * dropped, not replaced by spaces as the direct decoders do.
	 */
	private String toText(ArrayList codes) throws Exception {
		StringBuffer buffer = new StringBuffer();
		Resource[] resources = PdfDocument.getResourcesToClose();
		int i = 0;
		while (i < codes.size()) {
			if (lookupCode(((Integer) codes.get(i)).intValue()) != Long.MIN_VALUE) {
				buffer.append((char) lookupCode(((Integer) codes.get(i)).intValue()));
			}
			i++;
			if (resources == null) {
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * Widens each byte to a char one by one, so it gives readable text only for ASCII bytes. start
	 * + count must not exceed the array length.
	 */
	private String bytesToString(byte[] bytes, int start, int count) {
		Resource[] resources = PdfDocument.getResourcesToClose();
		char[] chars = new char[count];
		int index = 0;
		int i = start;
		while (i < start + count) {
			chars[index] = (char) bytes[i];
			index++;
			i++;
			if (resources == null) {
				break;
			}
		}
		return new String(chars);
	}

	/**
	 * Binary counterpart of mapHexString. Each byte is added to pending as hex text until
	 * inCodespace accepts the current run, and the charMap value for the run's concatenated hex
	 * then goes into the list.
	 */
	private ArrayList mapBytes(byte[] bytes) throws Exception {
		ArrayList list = new ArrayList<>();
		Resource[] resources = PdfDocument.getResourcesToClose();
		ArrayList pending = new ArrayList<>();
		new StringBuffer();
		int pos = 0;
		int length = 1;
		while (pos < bytes.length) {
			pending.add(Integer.toHexString(ByteMapper.toInt(bytes[pos])));
			if (inCodespace(pending, length)) {
				String key = "";
				int k = 0;
				while (k < pending.size()) {
					key = new StringBuffer().append(key).append(pending.get(k)).toString();
					k++;
					if (resources == null) {
						break;
					}
				}
				added: {
					if (charMap.get(Long.valueOf(key, 16)) != null) {
						list.add(charMap.get(Long.valueOf(key, 16)));
						if (resources != null) {
							break added;
						}
					}
					int j = 0;
					while (j < pending.size()) {
						if (charMap.get(Long.valueOf(key, 16)) != null) {
							list.add(charMap.get(Long.valueOf((String) pending.get(j), 16)));
						}
						j++;
						if (resources == null) {
							break;
						}
					}
				}
				// Clearing pending and resetting length starts the next code at the following
				// byte.
				pending = new ArrayList<>();
				if (resources != null) {
					length = 1;
				} else {
					length = 1;
					length++;
				}
			} else {
				length++;
			}
			// Four bytes have passed without a codespace match. findCodespaceLength decides how
			// many of them form the code, and the switch builds the key from the first 2, 3 or all
			// 4 bytes.
			if (length == 5) {
				length--;
				int value;
				if (codespaceLengths != null) {
					ReadCursor holder = new ReadCursor(length);
					findCodespaceLength(pending, holder);
					value = holder.value;
					if (resources == null) {
						value = -1;
					}
				} else {
					value = -1;
				}
				String key = "";
				int k;
				switch (value) {
					case 2:
						key = "";
						k = 0;
						while (k < pending.size() - 2) {
							key = new StringBuffer().append(key).append(pending.get(k)).toString();
							k++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break;
						}
						// fall through
					case 3:
						k = 0;
						while (k < pending.size() - 1) {
							key = new StringBuffer().append(key).append(pending.get(k)).toString();
							k++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break;
						}
						// fall through
					case 4:
						k = 0;
						while (k < pending.size()) {
							key = new StringBuffer().append(key).append(pending.get(k)).toString();
							k++;
							if (resources == null) {
								break;
							}
						}
						break;
					default:
						break;
				}
				// The != test compares references. key is still the "" literal only when no case
				// appended anything, which happens for a byte count outside 2 to 4, and then
				// nothing is added.
				if (key != "") {
					list.add(charMap.get(Long.valueOf(key, 16)));
				}
				pending = new ArrayList<>();
				if (value != 0) {
					pos -= 0 - value;
				} else {
					pos++;
				}
				length = 1;
			}
			pos++;
			if (resources == null) {
				break;
			}
		}
		return list;
	}

	private void parseCharMappings(int start, int end, String s) throws Exception {
		// The block starts 12 characters after the start marker and stops one character before the
		// end marker.
		String block = s.substring(start + 12, start + 12 + end - (start + 12) - 1);
		Resource[] resources = PdfDocument.getResourcesToClose();
		String[] lines = block.trim().split("\n");
		if (bfCodes == null) {
			bfCodes = new long[65536];
		}
		int lineIndex = 0;
		while (lineIndex < lines.length) {
			lines[lineIndex] = lines[lineIndex].trim();
			String[] parts = lines[lineIndex].split(" ");
			if (parts.length >= 2) {
				// The source code is the first token without its first and last characters, read
				// by parseHex, so "<0041>" gives 0x41.
				long code = parseHex(parts[0].substring(1, parts[0].length() - 2 + 1));
				int value;
				parsed: {
					if (parts[1].startsWith("")) {
						String hex = extractAngleBody(parts[1]);
						hexParsed: {
							// A hex body of up to 4 digits is read as one number. A longer body is
							// read as 4-digit groups whose decimal values are joined: "00410042"
							// gives "65" + "66" = 6566, and a third group is added for 9 to 12
							// digits.
							if (hex.length() < 5) {
								value = Integer.parseInt(hex, 16);
								if (resources != null) {
									break hexParsed;
								}
							}
							String digits = new StringBuffer().append(Integer.valueOf(hex.substring(0, 4), 16).toString())
									.append(Integer.valueOf(hex.substring(4, 8), 16).intValue()).toString();
							if (hex.length() > 8 && hex.length() < 13) {
								digits = new StringBuffer().append(digits)
										.append(Integer.valueOf(hex.substring(8, 12), 16).intValue()).toString();
							}
							value = Integer.valueOf(digits);
						}
						if (resources != null) {
							break parsed;
						}
					}
					if (parts[1].startsWith("") || parts[1].startsWith("")) {
						NumberParser parser = new NumberParser();
						if (parts[1].startsWith("")) {
							value = parser.parse(parts[1].substring(1, parts[1].lastIndexOf("") - 1));
							if (resources == null) {
								value = parser.parse(parts[1].substring(1));
							}
						} else {
							value = parser.parse(parts[1].substring(1));
						}
						// A NumberParser result of -1 is stored as 0.
						if (value == -1) {
							value = 0;
						}
						if (resources != null) {
							break parsed;
						}
					}
					value = Integer.parseInt(parts[1]);
				}
				Long key = new Long(code);
				Integer mapped = new Integer(value);
				// A repeated code replaces the earlier value for that key.
				this.charMap.put(key, mapped);
				key.longValue();
				mapped.intValue();
			}
			lineIndex++;
			if (resources == null) {
				break;
			}
		}
	}

	private void parseCMap(String s) throws Exception {
		// The codespace range and length blocks are read once, from their first occurrences.
		// Mapping blocks may repeat, and the loops below walk through them in order.
		int start = s.indexOf(strings[5]);
		int end = s.indexOf(strings[16]);
		if (start != -1 && end != -1) {
			parseCodespaceRanges(s, start, end);
		}
		int lengthsStart = s.indexOf(strings[28]);
		int lengthsEnd = s.indexOf(strings[23]);
		if (lengthsStart != -1 && lengthsEnd != -1) {
			parseCodespaceLengths(s, lengthsStart, lengthsEnd);
		}
		int rangeEnd = -1;
		int rangeStart = -1;
		do {
			String startMarker = strings[0];
			// Searching from one past the previous hit finds the next block. Start and end markers
			// are searched separately, so the nth start pairs with the nth end. A start without a
			// matching end is skipped, and the loop ends once no further start marker is found.
			rangeStart++;
			rangeStart = s.indexOf(startMarker, rangeStart);
			String endMarker = strings[18];
			rangeEnd++;
			rangeEnd = s.indexOf(endMarker, rangeEnd);
			if (rangeStart != -1 && rangeEnd != -1) {
				parseRangeMappings(rangeStart, rangeEnd, s);
			}
		} while (rangeStart != -1);
		int charEnd = -1;
		int charStart = -1;
		do {
			String startMarker = strings[20];
			charStart++;
			charStart = s.indexOf(startMarker, charStart);
			String endMarker = strings[24];
			charEnd++;
			charEnd = s.indexOf(endMarker, charEnd);
			if (charStart != -1 && charEnd != -1) {
				parseCharMappings(charStart, charEnd, s);
			}
		} while (charStart != -1);
	}

	private void parseCodespaceRanges(String s, int start, int end) throws Exception {
		Resource[] resources = PdfDocument.getResourcesToClose();
		if (this.codespaceRanges == null) {
			this.codespaceRanges = new ArrayList<>();
		}
		// Skips 19 characters past the start marker and drops the character just before the end
		// marker.
		String[] lines = s.substring(start + 19, start + 19 + end - (start + 19) - 1).trim().split("\n");
		int i = 0;
		while (i < lines.length) {
			this.codespaceRanges.add(lines[i].trim());
			i++;
			if (resources == null) {
				break;
			}
		}
	}

	private void load(String codeMapName, CMapStream stream) throws Throwable {
		String parentText = null;
		int lineIndex = 0;
		Resource[] resources = PdfDocument.getResourcesToClose();
		// For the names at strings[4] and strings[21], no CMap is parsed and only the code map is
		// loaded.
		if (!cmapName.equals(strings[4]) && !cmapName.equals(strings[21])) {
			String path = new StringBuffer().append(strings[6]).append(cmapName).toString();
			Class owner;
			if (resourceClass == null) {
				owner = classForName(strings[30]);
				resourceClass = owner;
			} else {
				owner = resourceClass;
			}
			InputStream in = owner.getResourceAsStream(path);
			Writer writer;
			String text;
			// Without an embedded stream, the CMap text comes from the classpath resource at
			// strings[6] plus the name, read in 1024-character chunks with the strings[1] charset.
			// With a stream, its data is decoded with the strings[2] charset.
			if (stream == null) {
				writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					try {
						Reader reader = new BufferedReader(new InputStreamReader(in, strings[1]));
						do {
							int read = reader.read(buffer);
							if (read == -1) {
								break;
							}
							writer.write(buffer, 0, read);
						} while (resources != null);
					} catch (Exception e) {
						throw new GeneratorException(strings[12]);
					}
				} catch (Throwable e) {
					try {
						in.close();
					} catch (Exception closeError) {
						throw new GeneratorException(strings[33]);
					}
					throw e;
				}
				try {
					in.close();
				} catch (Exception e) {
					throw new GeneratorException(strings[11]);
				}
				text = writer.toString();
			} else {
				byte[] data = stream.getData();
				try {
					text = new String(data, strings[2]);
					writer = null;
				} catch (Exception e) {
					throw new MergerException(strings[31]);
				}
			}
			// Text containing strings[26] names a parent CMap. The first line ending in
			// strings[34] supplies the name, taken from the second character up to two characters
			// before the first space.
			if (text.indexOf(strings[26]) != -1) {
				String[] lines = text.split("\n");
				String parentName;
				found: {
					while (true) {
						if (lineIndex >= lines.length) {
							parentName = null;
							break found;
						}
						if (lines[lineIndex].endsWith(strings[34])) {
							break;
						}
						lineIndex++;
					}
					parentName = lines[lineIndex].substring(1, lines[lineIndex].indexOf(" ") - 1).trim();
				}
				String parentPath = new StringBuffer().append(strings[27]).append(parentName).toString();
				Class parentOwner;
				if (resourceClass == null) {
					parentOwner = classForName(strings[17]);
					resourceClass = parentOwner;
				} else {
					parentOwner = resourceClass;
				}
				InputStream parentIn = parentOwner.getResourceAsStream(parentPath);
				if (parentIn != null) {
					Writer parentWriter = new StringWriter();
					char[] buffer = new char[1024];
					try {
						Reader reader = new BufferedReader(new InputStreamReader(parentIn, strings[10]));
						do {
							int read = reader.read(buffer);
							if (read == -1) {
								break;
							}
							parentWriter.write(buffer, 0, read);
						} while (resources != null);
					} catch (Exception e) {
						throw new GeneratorException(strings[9]);
					} finally {
						try {
							parentIn.close();
						} catch (Exception e) {
							throw new GeneratorException(strings[33]);
						}
					}
					parentText = parentWriter.toString();
				}
				// The parent is parsed before this text, so the child's own entries, put into
				// charMap later, replace the parent's for any shared code.
				parseCMap(parentText);
			}
			parseCMap(text);
		}
		// The code map is loaded for every name, including the two that skip CMap parsing.
		loadCodeMap(codeMapName);
	}

	// Checks whether the pending code bytes fall inside one of the codespace ranges.
	private boolean inCodespace(ArrayList bytes, int length) throws Exception {
		Resource[] resources = PdfDocument.getResourcesToClose();
		int index = 0;
		// The caller keeps pending's size equal to length, and the byte reads below rely on that.
		while (index < this.codespaceRanges.size()) {
			String[] parts = this.codespaceRanges.get(index).toString().split(" ");
			String[] range;
			// A range written with extra spaces splits into empty tokens. The non-empty tokens are
			// gathered into a two-slot low/high pair.
			if (parts.length > 2) {
				range = new String[2];
				int count = 0;
				int k = 0;
				while (k < parts.length) {
					if (!parts[k].equals("")) {
						range[count] = parts[k];
						count++;
					}
					k++;
					if (resources == null) {
						break;
					}
				}
			} else {
				range = parts;
			}
			String low = extractAngleBody(range[0]);
			String high = extractAngleBody(range[1]);
			// Only ranges whose high bound has exactly 2*length hex digits are compared, and each
			// byte must lie between the matching bytes of low and high. For example, range <8140>
			// <9FFC> accepts 81 40, since 0x81 is within 0x81..0x9F and 0x40 is within 0x40..0xFC.
			switch (length) {
				case 1: {
					if (high.length() != 2) {
						break;
					}
					int first = Integer.valueOf((String) bytes.get(0), 16);
					if (first >= Integer.valueOf(low, 16).intValue() && first <= Integer.valueOf(high, 16)) {
						return true;
					}
					if (resources != null) {
						break;
					}
				}
				// fall through
				case 2: {
					if (high.length() != 4) {
						break;
					}
					String low1 = low.substring(0, 2);
					String low2 = low.substring(2, 4);
					String high1 = high.substring(0, 2);
					String high2 = high.substring(2, 4);
					int first = Integer.valueOf((String) bytes.get(0), 16);
					int second = Integer.valueOf((String) bytes.get(1), 16);
					if (first >= Integer.valueOf(low1, 16).intValue() && first <= Integer.valueOf(high1, 16).intValue()
							&& second >= Integer.valueOf(low2, 16) && second <= Integer.valueOf(high2, 16)) {
						return true;
					}
					if (resources != null) {
						break;
					}
				}
				// fall through
				case 3: {
					if (high.length() != 6) {
						break;
					}
					String low1 = low.substring(0, 2);
					String low2 = low.substring(2, 4);
					String low3 = low.substring(4, 6);
					String high1 = high.substring(0, 2);
					String high2 = high.substring(2, 4);
					String high3 = high.substring(4, 6);
					int first = Integer.valueOf((String) bytes.get(0), 16);
					int second = Integer.valueOf((String) bytes.get(1), 16);
					int third = Integer.valueOf((String) bytes.get(2), 16);
					if (first >= Integer.valueOf(low1, 16).intValue() && first <= Integer.valueOf(high1, 16).intValue()
							&& second >= Integer.valueOf(low2, 16) && second <= Integer.valueOf(high2, 16)
							&& third >= Integer.valueOf(low3, 16) && third <= Integer.valueOf(high3, 16)) {
						return true;
					}
					if (resources != null) {
						break;
					}
				}
				// fall through
				case 4: {
					if (high.length() == 8) {
						String low1 = low.substring(0, 2);
						String low2 = low.substring(2, 4);
						String low3 = low.substring(4, 6);
						String low4 = low.substring(6, 8);
						String high1 = high.substring(0, 2);
						String high2 = high.substring(2, 4);
						String high3 = high.substring(4, 6);
						String high4 = high.substring(6, 8);
						int first = Integer.valueOf((String) bytes.get(0), 16);
						int second = Integer.valueOf((String) bytes.get(1), 16);
						int third = Integer.valueOf((String) bytes.get(2), 16);
						if (first >= Integer.valueOf(low1, 16).intValue() && first <= Integer.valueOf(high1, 16).intValue()
								&& second >= Integer.valueOf(low2, 16) && second <= Integer.valueOf(high2, 16)
								&& third >= Integer.valueOf(low3, 16) && third <= Integer.valueOf(high3, 16)
								&& third >= Integer.valueOf(low4, 16) && third <= Integer.valueOf(high4, 16)) {
							return true;
						}
					}
					break;
				}
				default:
					break;
			}
			index++;
			if (resources == null) {
				break;
			}
		}
		return false;
	}

	// Stores in the holder the byte count of the matching codespace length entry, or 0.
	private boolean findCodespaceLength(ArrayList bytes, ReadCursor holder) throws Exception {
		Resource[] resources = PdfDocument.getResourcesToClose();
		int index = 0;
		while (index < codespaceLengths.size()) {
			String[] parts = codespaceLengths.get(index).toString().split(" ");
			String low = extractAngleBody(parts[0]);
			String high = extractAngleBody(parts[1]);
			// Unlike inCodespace, the entry's byte count comes from the low bound's length. The
			// first entry whose leading bytes fit sets holder.value to a number from 1 to 4.
			// Callers read holder.value and ignore the returned boolean.
			switch (low.length()) {
				case 2: {
					int first = Integer.valueOf((String) bytes.get(0), 16);
					if (first < Integer.valueOf(low, 16).intValue() || first > Integer.valueOf(high, 16).intValue()) {
						break;
					}
					holder.value = 1;
					return true;
				}
				case 4: {
					String low1 = low.substring(0, 2);
					String low2 = low.substring(2, 4);
					String high1 = high.substring(0, 2);
					String high2 = high.substring(2, 4);
					int first = Integer.valueOf((String) bytes.get(0), 16);
					int second = Integer.valueOf((String) bytes.get(1), 16);
					if (first < Integer.valueOf(low1, 16).intValue() || first > Integer.valueOf(high1, 16).intValue()) {
						break;
					}
					if (second >= Integer.valueOf(low2, 16) && second <= Integer.valueOf(high2, 16)) {
						holder.value = 2;
						return true;
					}
					break;
				}
				case 6: {
					String low1 = low.substring(0, 2);
					String low2 = low.substring(2, 4);
					String low3 = low.substring(4, 6);
					String high1 = high.substring(0, 2);
					String high2 = high.substring(2, 4);
					String high3 = high.substring(4, 6);
					int first = Integer.valueOf((String) bytes.get(0), 16);
					int second = Integer.valueOf((String) bytes.get(1), 16);
					int third = Integer.valueOf((String) bytes.get(2), 16);
					if (first < Integer.valueOf(low1, 16).intValue() || first > Integer.valueOf(high1, 16).intValue()) {
						break;
					}
					if (second >= Integer.valueOf(low2, 16) && second <= Integer.valueOf(high2, 16)
							&& third >= Integer.valueOf(low3, 16) && third <= Integer.valueOf(high3, 16)) {
						holder.value = 3;
						return true;
					}
					break;
				}
				case 8: {
					String low1 = low.substring(0, 2);
					String low2 = low.substring(2, 4);
					String low3 = low.substring(4, 6);
					String low4 = low.substring(6, 8);
					String high1 = high.substring(0, 2);
					String high2 = high.substring(2, 4);
					String high3 = high.substring(4, 6);
					String high4 = high.substring(6, 8);
					int first = Integer.valueOf((String) bytes.get(0), 16);
					int second = Integer.valueOf((String) bytes.get(1), 16);
					int third = Integer.valueOf((String) bytes.get(2), 16);
					if (first <= Integer.valueOf(low1, 16).intValue() || first >= Integer.valueOf(high1, 16).intValue()) {
						break;
					}
					if (second > Integer.valueOf(low2, 16) && second < Integer.valueOf(high2, 16)
							&& third > Integer.valueOf(low3, 16) && third < Integer.valueOf(high3, 16)
							&& third > Integer.valueOf(low4, 16) && third < Integer.valueOf(high4, 16)) {
						holder.value = 4;
						return true;
					}
					break;
				}
				default:
					break;
			}
			index++;
			if (resources == null) {
				break;
			}
		}
		// A holder value of 0 makes mapHexString fall back to minCodespaceBytes.
		holder.value = 0;
		return false;
	}

	private String[] grow(String[] values, int count) {
		// The result has length 2 * count and holds all of values, so values.length must not
		// exceed 2 * count.
		String[] result = new String[count * 2];
		System.arraycopy(values, 0, result, 0, values.length);
		return result;
	}

	private static Exception passThrough(Exception e) {
		// Returns its argument unchanged, so a catch block can write throw passThrough(e).
		return e;
	}

	// Reads the stream bytes in pairs, each pair forming one code.
	private String decodeBytePairs(EncodedStream stream) throws Exception {
		StringBuffer buffer = new StringBuffer();
		byte[] bytes = stream.getBytes();
		Resource[] resources = PdfDocument.getResourcesToClose();
		int i = 0;
		while (i < bytes.length) {
			// Two bytes form one code from their hex text: 0x30 and 0x41 give "30" + "41" =
			// 0x3041. An unmapped code appends a space. The array length must be even, or bytes[i
			// + 1] reads past the end.
			String hex = new StringBuffer().append(Integer.toHexString(bytes[i])).append(Integer.toHexString(bytes[i + 1]))
					.toString();
			if (lookupCode(Integer.valueOf(hex, 16).intValue()) != Long.MIN_VALUE) {
				buffer.append((char) lookupCode(Integer.valueOf(hex, 16).intValue()));
				if (resources == null) {
					buffer.append(' ');
				}
			} else {
				buffer.append(' ');
			}
			i += 2;
			if (resources == null) {
				break;
			}
		}
		return buffer.toString();
	}

	private void parseRangeMappings(int start, int end, String s) throws Exception {
		Resource[] resources = PdfDocument.getResourcesToClose();
		if (this.bfCodes == null) {
			this.bfCodes = new long[65536];
		}
		// Parses range lines of the form low, high, destination into charMap. The block starts 13
		// characters after the start marker.
		String block = s.substring(start + 13, start + 13 + end - (start + 13) - 1).trim().trim();
		String[] lines = block.split("\n");
		// A block that splits into a single line on \n is split again on \r, to handle CR-only
		// line endings.
		if (lines == null || lines.length == 1) {
			lines = block.split("\r");
		}
		int lineIndex = 0;
		NumberParser parser = null;
		while (lineIndex < lines.length) {
			do {
				String line = lines[lineIndex];
				if (line.indexOf(strings[3]) == -1) {
					break;
				}
				lines[lineIndex] = lines[lineIndex].replaceAll(strings[7], " ");
			} while (resources != null);
			String[] fields;
			if (lines[lineIndex].matches(" ")) {
				fields = lines[lineIndex].split(" ");
			} else {
				// A line that is not split on spaces is cut by hand into three fields around a
				// delimiter character, by default a space (code 32).
				fields = new String[3];
				String line = lines[lineIndex].trim();
				String first = line.substring(0, 1);
				int delimiter = 32;
				chosen: {
					if (first.equals("")) {
						delimiter = 41;
						if (resources != null) {
							break chosen;
						}
					}
					if (first.equals("")) {
						delimiter = 62;
					}
				}
				fields[0] = line.substring(0, line.indexOf(delimiter) + 1);
				int next = line.indexOf(delimiter) + 1;
				fields[1] = line.substring(next, line.indexOf(delimiter, next) + next + 1 - next);
				fields[2] = line.substring(line.indexOf(delimiter, line.indexOf(delimiter) + 1) + 1);
			}
			if (fields.length > 1) {
				int k = 0;
				while (k < fields.length) {
					fields[k] = fields[k].trim();
					k++;
					if (resources == null) {
						break;
					}
				}
				String lowHex = extractAngleBody(fields[0]);
				String highHex = extractAngleBody(fields[1]);
				// charMap keys are Longs, so range bounds wider than 16 bits can be stored here.
				long low = Long.parseLong(lowHex, 16);
				long high = Long.parseLong(highHex, 16);
				fields[2] = fields[2].trim();
				done: {
					if (fields[2].startsWith("")) {
						String[] values = extractBracketed(fields[2]);
						long code = low;
						while (code <= high) {
							int value;
							parsed: {
								if (values[(int) code].length() > 10) {
									StringBuffer buffer = new StringBuffer();
									Integer.valueOf(values[(int) code].substring(1, 4), 16);
									value = Integer.valueOf(buffer.append(Integer.toString(lineIndex))
											.append(Integer.valueOf(values[(int) code].substring(5, 4), 16).toString())
											.append(Integer.valueOf(values[(int) code].substring(9, 4), 16).toString())
											.toString());
									if (resources != null) {
										break parsed;
									}
								}
								if (values[(int) code].length() > 6) {
									value = Integer.parseInt(new StringBuffer()
											.append(Integer.valueOf(values[(int) code].substring(1, 4), 16).toString())
											.append(Integer.valueOf(values[(int) code].substring(5, 4), 16).toString())
											.toString());
									if (resources == null) {
										value = Integer.valueOf(values[(int) code].substring(1, 4), 16);
									}
								} else {
									value = Integer.valueOf(values[(int) code].substring(1, 4), 16);
								}
							}
							Long key = new Long(code);
							Integer mapped = new Integer(value);
							charMap.put(key, mapped);
							key.longValue();
							mapped.intValue();
							code += 1L;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break done;
						}
					}
					if (fields[2].startsWith("")) {
						int value = Integer.parseInt(extractAngleBody(fields[2]), 16);
						long code = low;
						// A hex destination gives consecutive values across the range: <0020>
						// <0022> <0041> maps 0x20, 0x21 and 0x22 to 65, 66 and 67.
						while (code <= high) {
							Long key = new Long(code);
							Integer mapped = new Integer(value);
							charMap.put(key, mapped);
							key.longValue();
							value = mapped.intValue() + 1;
							code += 1L;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break done;
						}
					}
					// A NumberParser destination gives the same value to every code in the range,
					// with -1 stored as 0.
					if (fields[2].startsWith("") || fields[2].startsWith("")) {
						if (parser == null) {
							parser = new NumberParser();
						}
						int value;
						if (fields[2].startsWith("")) {
							value = parser.parse(fields[2].substring(1));
						} else {
							value = parser.parse(fields[2].substring(1, fields[2].lastIndexOf("") - 1));
						}
						if (value == -1) {
							value = 0;
						}
						long code = low;
						while (code <= high) {
							Long key = new Long(code);
							Integer mapped = new Integer(value);
							charMap.put(key, mapped);
							key.longValue();
							value = mapped;
							code += 1L;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break done;
						}
					}
					// A plain decimal destination also counts up by one per code, and any existing
					// key is removed before the new put.
					int value = Integer.parseInt(fields[2]);
					do {
						if (low > high) {
							break;
						}
						Long key = new Long(low);
						if (charMap.containsKey(key)) {
							charMap.remove(key);
							key.longValue();
						}
						Integer mapped = new Integer(value);
						charMap.put(key, mapped);
						key.longValue();
						value = mapped.intValue() + 1;
						low += 1L;
					} while (resources != null);
				}
			}
			lineIndex++;
			if (resources == null) {
				return;
			}
		}
	}

	private void loadCodeMap(String name) throws Throwable {
		Resource[] resources = PdfDocument.getResourcesToClose();
		// A name ending in strings[25] loads nothing. Otherwise the resource at strings[13] plus
		// the name plus strings[29] is read with the strings[10] charset.
		String fileName = new StringBuffer().append(name).append(strings[29]).toString();
		if (!name.endsWith(strings[25])) {
			String path = new StringBuffer().append(strings[13]).append(fileName).toString();
			Class owner;
			if (resourceClass == null) {
				owner = classForName(strings[17]);
				resourceClass = owner;
			} else {
				owner = resourceClass;
			}
			InputStream in = owner.getResourceAsStream(path);
			Writer writer = null;
			if (in != null) {
				writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(new InputStreamReader(in, strings[10]));
					do {
						int read = reader.read(buffer);
						if (read == -1) {
							break;
						}
						writer.write(buffer, 0, read);
					} while (resources != null);
				} catch (Exception e) {
					throw new GeneratorException(strings[9]);
				} finally {
					try {
						in.close();
					} catch (Exception e) {
						throw new GeneratorException(strings[33]);
					}
				}
			}
			String text = writer.toString();
			int start = text.indexOf(strings[35]);
			int end = text.indexOf(strings[37]);
			if (start != -1 && end != -1) {
				if (this.parentCMapNames == null) {
					this.parentCMapNames = new ArrayList<>();
				}
				// The lines begin 19 characters past the strings[35] marker and are collected
				// unchanged.
				int begin = start + 19;
				start += 19;
				String[] lines = text.substring(begin, end - start - 1 + begin).trim().split("\n");
				int k = 0;
				do {
					if (k >= lines.length) {
						break;
					}
					this.parentCMapNames.add(lines[k]);
					k++;
				} while (resources != null);
			}
			int rangeEnd = -1;
			int rangeStart = -1;
			// All range blocks are parsed before any single-code block, so a single-code entry
			// overrides a range entry for the same code in cidCodes.
			do {
				String startMarker = strings[19];
				rangeStart++;
				rangeStart = text.indexOf(startMarker, rangeStart);
				String endMarker = strings[22];
				rangeEnd++;
				rangeEnd = text.indexOf(endMarker, rangeEnd);
				if (rangeStart != -1 && rangeEnd != -1) {
					parseCodeRanges(rangeStart, rangeEnd, text);
				}
			} while (rangeStart != -1);
			int charEnd = -1;
			int charStart = -1;
			do {
				String startMarker = strings[14];
				charStart++;
				charStart = text.indexOf(startMarker, charStart);
				String endMarker = strings[32];
				charEnd++;
				charEnd = text.indexOf(endMarker, charEnd);
				if (charStart != -1 && charEnd != -1) {
					parseCodeChars(charStart, charEnd, text);
				}
			} while (charStart != -1);
		}
	}

	private void parseCodespaceLengths(String s, int start, int end) throws Exception {
		Resource[] resources = PdfDocument.getResourcesToClose();
		if (codespaceLengths == null) {
			codespaceLengths = new ArrayList<>();
		}
		// Same layout as parseCodespaceRanges, except that the block starts 16 characters after
		// its marker.
		String[] lines = s.substring(start + 16, start + 16 + end - (start + 16) - 1).trim().split("\n");
		int i = 0;
		while (i < lines.length) {
			codespaceLengths.add(lines[i].trim());
			i++;
			if (resources == null) {
				break;
			}
		}
	}

	/**
	 * Walks the hex text two characters per byte, growing pending until inCodespace accepts it,
	 * then adds the charMap value of the joined hex. The text length must be even.
	 */
	private ArrayList mapHexString(String s) throws Exception {
		ArrayList list = new ArrayList<>();
		Resource[] resources = PdfDocument.getResourcesToClose();
		ArrayList pending = new ArrayList<>();
		int length = 1;
		int pos = 0;
		while (pos < s.length()) {
			char[] pair = {s.charAt(pos), s.charAt(pos + 1)};
			String hex = new String(pair);
			String copy = new String(hex);
			pending.add(copy);
			copy.toString();
			if (inCodespace(pending, length)) {
				String key = "";
				int k = 0;
				while (k < pending.size()) {
					key = new StringBuffer().append(key).append(pending.get(k)).toString();
					k++;
					if (resources == null) {
						break;
					}
				}
				if (key != "") {
					list.add(charMap.get(Long.valueOf(key, 16)));
				}
				pending = new ArrayList<>();
				if (resources != null) {
					length = 1;
				} else {
					length = 1;
					length++;
				}
			} else {
				length++;
			}
			// Four bytes have passed without a match, so only a leading part of them forms the
			// code. A count of 1 builds no key and adds nothing.
			if (length == 5) {
				int maxLength = length - 1;
				int value;
				if (codespaceLengths != null) {
					ReadCursor holder = new ReadCursor(maxLength);
					findCodespaceLength(pending, holder);
					value = holder.value;
					if (resources == null) {
						value = -1;
					}
				} else {
					value = -1;
				}
				// A holder value of 0 means no length entry matched, so the shortest declared code
				// length is used instead.
				if (value == 0) {
					value = minCodespaceBytes();
				}
				String key = "";
				int k;
				switch (value) {
					case 2:
						key = "";
						k = 0;
						while (k < pending.size() - 2) {
							key = new StringBuffer().append(key).append(pending.get(k)).toString();
							k++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break;
						}
						// fall through
					case 3:
						k = 0;
						while (k < pending.size() - 1) {
							key = new StringBuffer().append(key).append(pending.get(k)).toString();
							k++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break;
						}
						// fall through
					case 4:
						k = 0;
						while (k < pending.size()) {
							key = new StringBuffer().append(key).append(pending.get(k)).toString();
							k++;
							if (resources == null) {
								break;
							}
						}
						break;
					default:
						break;
				}
				if (key != "") {
					list.add(charMap.get(Long.valueOf(key, 16)));
				}
				pending = new ArrayList<>();
				if (value != 0) {
					// Rewinding by (4 - value) * 2 characters, followed by the += 2 below, resumes
					// right after the consumed bytes. With value 2 and the fourth byte at p0+6,
					// pos moves to p0+2 and then to p0+4, the third byte.
					pos -= (length - 1 - value) * 2;
				} else {
					pos -= (length - 1 - 1) * 2;
				}
				length = 1;
			}
			pos += 2;
			if (resources == null) {
				break;
			}
		}
		return list;
	}

	private void parseCodeChars(int start, int end, String s) throws Exception {
		int begin = start + 11;
		Resource[] resources = PdfDocument.getResourcesToClose();
		// Parses single-code lines into cidCodes. The block starts 11 characters after the start
		// marker.
		String[] lines = s.substring(begin, end - begin - 1 + begin).trim().split("\n");
		if (cidCodes == null) {
			cidCodes = new long[65536];
		}
		int lineIndex = 0;
		while (lineIndex < lines.length) {
			lines[lineIndex] = lines[lineIndex].trim();
			String[] parts = lines[lineIndex].split(" ");
			String[] fields = new String[parts.length];
			// Runs of spaces leave empty tokens, which are skipped so that the non-empty ones sit
			// at the front of fields.
			int count = 0;
			int k = 0;
			while (k < parts.length) {
				if (!parts[k].equals("")) {
					fields[count] = parts[k];
					count++;
				}
				k++;
				if (resources == null) {
					break;
				}
			}
			grow(fields, count);
			if (fields.length >= 2) {
				int codeEnd = fields[0].length() - 2;
				// The code is the hex between the first and last characters of the first field,
				// and it must be below 65536 to index cidCodes.
				int code = Integer.valueOf(fields[0].substring(1, codeEnd + 1), 16);
				long value;
				parsed: {
					if (fields[1].startsWith("")) {
						String hex = extractAngleBody(fields[1]);
						hexParsed: {
							// Values longer than four hex digits join the decimal values of their
							// 4-digit groups, as in parseCharMappings, but are parsed here as a
							// long.
							if (hex.length() < 5) {
								value = Integer.parseInt(hex, 16);
								if (resources != null) {
									break hexParsed;
								}
							}
							String digits = new StringBuffer().append(Integer.valueOf(hex.substring(0, 4), 16).toString())
									.append(Integer.valueOf(hex.substring(4, 8), 16).toString()).toString();
							if (hex.length() > 8 && hex.length() < 13) {
								digits = new StringBuffer().append(digits)
										.append(Integer.valueOf(hex.substring(8, 12), 16).toString()).toString();
							}
							value = Long.parseLong(digits);
						}
						if (resources != null) {
							break parsed;
						}
					}
					if (fields[1].startsWith("") || fields[1].startsWith("")) {
						NumberParser parser = new NumberParser();
						if (fields[1].startsWith("")) {
							value = parser.parse(fields[1].substring(1, fields[1].lastIndexOf("") - 1));
							if (resources == null) {
								value = parser.parse(fields[1].substring(1));
							}
						} else {
							value = parser.parse(fields[1].substring(1));
						}
						if (resources != null) {
							break parsed;
						}
					}
					value = Integer.parseInt(fields[1]);
				}
				// A repeated code overwrites the earlier value.
				cidCodes[code] = value;
			}
			lineIndex++;
			if (resources == null) {
				return;
			}
		}
	}

	private void parseCodeRanges(int start, int end, String s) throws Exception {
		Resource[] resources = PdfDocument.getResourcesToClose();
		if (cidCodes == null) {
			cidCodes = new long[65536];
		}
		int begin = start + 12;
		// Range-form counterpart of parseCodeChars, writing into cidCodes. The block begins 12
		// characters after the start marker.
		String block = s.substring(begin, end - (start + 12) - 1 + begin).trim();
		String[] lines = block.split("\n");
		if (lines == null || lines.length == 1) {
			lines = block.split("\r");
		}
		int lineIndex = 0;
		NumberParser parser = null;
		while (lineIndex < lines.length) {
			String[] fields;
			if (lines[lineIndex].indexOf(" ") >= 0) {
				fields = lines[lineIndex].split(" ");
			} else {
				fields = new String[3];
				String line = lines[lineIndex].trim();
				String first = line.substring(0, 1);
				int delimiter = 32;
				chosen: {
					if (first.equals("")) {
						delimiter = 41;
						if (resources != null) {
							break chosen;
						}
					}
					if (first.equals("")) {
						delimiter = 62;
					}
				}
				fields[0] = line.substring(0, line.indexOf(delimiter) + 1);
				int next = line.indexOf(delimiter) + 1;
				fields[1] = line.substring(next, line.indexOf(delimiter, next) + next + 1 - next);
				fields[2] = line.substring(line.indexOf(delimiter, line.indexOf(delimiter) + 1) + 1);
			}
			if (fields.length > 1) {
				int k = 0;
				while (k < fields.length) {
					fields[k] = fields[k].trim();
					k++;
					if (resources == null) {
						break;
					}
				}
				String lowHex = extractAngleBody(fields[0]);
				String highHex = extractAngleBody(fields[1]);
				// The bounds are ints used directly as cidCodes indices, so high must be below
				// 65536.
				int low = Integer.valueOf(lowHex, 16);
				int high = Integer.valueOf(highHex, 16);
				fields[2] = fields[2].trim();
				done: {
					if (fields[2].startsWith("")) {
						String[] values = extractBracketed(fields[2]);
						int code = low;
						while (code <= high) {
							long value;
							parsed: {
								if (values[code].length() > 10) {
									value = Integer.valueOf(new StringBuffer()
											.append(Integer.valueOf(values[code].substring(1, 4), 16).toString())
											.append(Integer.valueOf(values[code].substring(5, 4), 16).toString())
											.append(Integer.valueOf(values[code].substring(9, 4), 16).toString()).toString())
											.longValue();
									if (resources != null) {
										break parsed;
									}
								}
								if (values[code].length() > 6) {
									value = Long.valueOf(new StringBuffer()
											.append(Integer.valueOf(values[code].substring(1, 4), 16).toString())
											.append(Integer.valueOf(values[code].substring(5, 4), 16).toString()).toString());
									if (resources == null) {
										value = Long.parseLong(values[code].substring(1, 4), 16);
									}
								} else {
									value = Long.parseLong(values[code].substring(1, 4), 16);
								}
							}
							cidCodes[code] = value;
							code++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break done;
						}
					}
					if (fields[2].startsWith("")) {
						long value = Long.parseLong(extractAngleBody(fields[2]).toString(), 16);
						int code = low;
						// low gets the hex value, and each following code gets one more: <0041>
						// <0043> <0010> fills slots 0x41 to 0x43 with 16, 17 and 18.
						while (code <= high) {
							cidCodes[code] = value;
							value += 1L;
							code++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break done;
						}
					}
					if (fields[2].startsWith("") || fields[2].startsWith("")) {
						if (parser == null) {
							parser = new NumberParser();
						}
						long value;
						if (fields[2].startsWith("")) {
							value = parser.parse(fields[2].substring(1));
						} else {
							value = parser.parse(fields[2].substring(1, fields[2].lastIndexOf("") - 1));
						}
						int code = low;
						// Every code in the range gets the same parsed value.
						while (code <= high) {
							cidCodes[code] = value;
							code++;
							if (resources == null) {
								break;
							}
						}
						if (resources != null) {
							break done;
						}
					}
					// A plain decimal destination counts upward from the given value, one per
					// code.
					long value = Integer.parseInt(fields[2]);
					do {
						if (low > high) {
							break;
						}
						cidCodes[low] = value;
						value += 1L;
						low++;
					} while (resources != null);
				}
			}
			lineIndex++;
			if (resources == null) {
				break;
			}
		}
	}

	private long parseHex(String s) {
		String digits = strings[8];
		Resource[] resources = PdfDocument.getResourcesToClose();
		// Builds the value in base 16 from the upper-cased text, each character adding its index
		// in the digit string strings[8]. A character not found there adds -1.
		String upper = s.toUpperCase();
		long value = 0L;
		int i = 0;
		while (i < upper.length()) {
			value = value * 16L + digits.indexOf(upper.charAt(i));
			i++;
			if (resources == null) {
				break;
			}
		}
		return value;
	}

	static Class classForName(String name) throws Throwable {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class becomes a NoClassDefFoundError with the lookup failure as its cause.
			throw new NoClassDefFoundError().initCause(e);
		}
	}

	private static char[] constants(String s) {
		char[] chars = s.toCharArray();
		// A one-character run gets an extra XOR with 0x1e before decode applies the key and the
		// cycle.
		if (chars.length == 1) {
			chars[0] ^= 0x1e;
		}
		return chars;
	}

	String decodeText(EncodedStream stream) throws Exception {
		if (!cmapName.equals(strings[15]) && !cmapName.equals(strings[36])) {
			// isBinary chooses between the byte reader and the hex-text reader on both paths. Only
			// this general path goes through the codespace lists and charMap.
			return stream.isBinary() ? toText(mapBytes(stream.getBytes())) : toText(mapHexString(stream.getHexString()));
		}
		if (stream.isBinary()) {
			return decodeBytePairs(stream);
		}
		return decodeHexText(stream);
	}

	char charForCode(String s) throws Exception {
		// Parses the whole string as one hex code, so "41" is 65. Unmapped codes come back as a
		// space.
		int code = Integer.parseInt(s, 16);
		return lookupCode(code) != Long.MIN_VALUE ? (char) lookupCode(code) : ' ';
	}

	String extractAngleBody(String s) {
		// Gives the text between the first '<' and the first '>', so "<0041>" yields "0041".
		// Without a '<' the text starts at index 0, and a missing '>' throws.
		return s.substring(s.indexOf('<') + 1, s.indexOf('>'));
	}

	String[] extractBracketed(String s) {
		// Returns a single element: the trimmed text between the first '[' and the first ']'.
		return new String[] { s.substring(s.indexOf('[') + 1, s.indexOf(']')).trim() };
	}

	String decode(EncodedStream stream) {
		// A MergerException passes through unchanged because it is caught first. Any other
		// exception becomes a MergerException carrying its toString text, so callers see no
		// checked exceptions.
		try {
			return decodeText(stream);
		} catch (MergerException e) {
			throw e;
		} catch (Exception e) {
			throw new MergerException(String.valueOf(e));
		}
	}

	char decodeCode(String s) {
		// Same wrapping as decode, applied to charForCode.
		try {
			return charForCode(s);
		} catch (MergerException e) {
			throw e;
		} catch (Exception e) {
			throw new MergerException(String.valueOf(e));
		}
	}
}
