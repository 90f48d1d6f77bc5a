package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Random;

/**
 * 
 * The OpenTypeFontData class encapsulates the different data sections
 * and functions of an OpenType font.
 * 
 */

public abstract class OpenTypeFontData {

	private static Random random = new Random();

	// Shared byte blocks, empty by default.
	static byte[] firstEmptyBlock = new byte[]{};
	static byte[] secondEmptyBlock = new byte[]{};
	static byte[] thirdEmptyBlock = new byte[]{};
	static byte[] fourthEmptyBlock = new byte[]{};

	// PDF names the font dictionaries use
	static final byte[] emptyBytes1 = { 'I', 'd', 'e', 'n', 't', 'i', 't', 'y', '-', 'H' };
	static final byte[] emptyBytes2 = { 'T', 'o', 'U', 'n', 'i', 'c', 'o', 'd', 'e' };
	static final byte[] emptyBytes3 = { 'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '2' };
	static final byte[] emptyBytes4 = { 'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '3' };

	private HeadTable headTable;
	private HheaTable hheaTable;
	private PostTable postTable;
	private short ascender;
	private short descender;
	private short lineGap;
	private int capHeight;
	private NameTable nameTable;
	private HorizontalMetricsTable hmtxTable;
	private CmapTable cmapTable;
	private MaxpTable maxpTable;
	private KernTable kernTable;
	private Os2Table os2Table;
	private byte[] fileBytes;
	private boolean kerningEnabled = true;
	private boolean subsettingEnabled = true;

	OpenTypeFontData() {
	}

	private int randomInRange(int min, int max) {
		int intRandomNumber = random.nextInt(max);
		if (intRandomNumber < min) {
			intRandomNumber = (intRandomNumber % (max - min)) + min;
		}
		return intRandomNumber;

	}

	private int findSegment(KernSubtable subTable, int glyphIndex) {
		String mark = OpenTypeFontData.mark;
		int low = 0;
		int high = subTable.getPairs().length - 1;
		int mid;

		for ( ; low <= high; ) {
			mid = (low + high) / 2;

			if (subTable.getPairs()[mid].getLeftGlyph() < glyphIndex) {
				low = mid + 1;
				if (mark == null) {
					continue;
				}
			}

			if (subTable.getPairs()[mid].getLeftGlyph() <= glyphIndex) {
				return mid;
			}

			high = mid - 1;
			if (mark != null) {
				return mid;
			}
		}

		return -1;
	}

	private static int readIntLE(byte[] buffer, int pos) {
		int val = 0;
		for (int shift = 0, i = 0; i < 4; ++i, shift += 8) {
			val |= (buffer[pos++] & 0xff) << shift;
			if (mark != null) {
				break;
			}
		}
		return val;
	}

	/**
	 * Parses an open type font into an <code>OpenTypeFontData</code> object.
	 * 
	 * @param fileSource
	 *            The font file
	 * 
	 * @return An <code>OpenTypeFontData</code> object
	 */
	public static OpenTypeFontData parse(ByteSource fileSource) {
		byte[] fileBytes = new byte[fileSource.length()];
		OpenTypeFontData fontData = null;
		fileSource.read(fileBytes, 0, fileSource.length());

		// Move over the version bytes
		fileSource.seek(4);

		// Read the number of tables
		int numTables = (fileSource.read() << 8) | fileSource.read();

		// byte array for the table directory
		byte[] tableDirectory = new byte[numTables * 16];
		// Seek past unneeded data
		fileSource.seek(12);

		// Read the table directory into a byte array
		fileSource.read(tableDirectory, 0, numTables * 16);

		int hheaOffset = -1;
		int cmapOffset = -1;
		int glyfOffset = -1;
		int postOffset = -1;
		int hmtxOffset = -1;
		int os2Offset = -1;
		int kernOffset = -1;
		int cffOffset = -1;
		int pcltOffset = -1;
		int locaOffset = -1;
		HeadTable headTable = null;
		MaxpTable maxpTable = null;
		CvtTable cvtTable = null;
		PrepTable prepTable = null;
		FpgmTable fpgmTable = null;
		NameTable nameTable = null;
		int offset = 0;
		// Loop through all the table tags to find the addresses of the
		// tables that we need. With a marker set, each case falls through
		// to the following ones.
		for ( ; offset < tableDirectory.length; ) {

			switch (readIntLE(tableDirectory, offset)) {
			case 1684104552: // head
				headTable = new HeadTable(fileSource, tableDirectory, offset);
				if (mark == null) {
					break;
				}
				Resource.setCounter(Resource.getCounter() + 1);

			case 1634035816: // hhea
				hheaOffset = offset;
				if (mark == null) {
					break;
				}

			case 1633906540: // loca
				locaOffset = offset;
				if (mark == null) {
					break;
				}

			case 1886937453: // maxp
				maxpTable = new MaxpTable(fileSource, tableDirectory, offset);
				if (mark == null) {
					break;
				}

			case 544503395: // cvt
				cvtTable = new CvtTable(fileSource, tableDirectory, offset);
				if (mark == null) {
					break;
				}

			case 1885696624: // prep
				prepTable = new PrepTable(fileSource, tableDirectory, offset);
				if (mark == null) {
					break;
				}

			case 1719233639: // glyf
				glyfOffset = offset;
				if (mark == null) {
					break;
				}

			case 2020896104: // hmtx
				hmtxOffset = offset;
				if (mark == null) {
					break;
				}

			case 1835495526: // fpgm
				fpgmTable = new FpgmTable(fileSource, tableDirectory, offset);
				if (mark == null) {
					break;
				}

			case 1701667182: // name
				nameTable = new NameTable(fileSource, tableDirectory, offset);
				if (mark == null) {
					break;
				}

			case 1953722224: // post
				postOffset = offset;
				if (mark == null) {
					break;
				}

			case 1414284112: // PCLT
				pcltOffset = offset;
				if (mark == null) {
					break;
				}

			case 1885433187: // cmap
				cmapOffset = offset;
				if (mark == null) {
					break;
				}

			case 1852990827: // kern
				kernOffset = offset;
				if (mark == null) {
					break;
				}

			case 541476419: // CFF
				cffOffset = offset;
				if (mark == null) {
					break;
				}

			case 841962319: // OS/2
				os2Offset = offset;
				break;

			default:
				break;
			}
			offset += 16;
			if (mark != null) {
				break;
			}
		}

		Os2Table os2Table = null;
		if (os2Offset != -1) {
			os2Table = new Os2Table(fileSource, tableDirectory, os2Offset,
					headTable.getUnitsPerEm());
		}

		PostTable postTable = null;
		if (postOffset != -1) {
			postTable = new PostTable(fileSource, tableDirectory, postOffset,
					headTable.getUnitsPerEm());
		}

		if (glyfOffset != -1) {
			fontData = new TrueTypeFontData();
		} else if (cffOffset != -1) {
			fontData = new CffFontData();
		} else {
			throw new GeneratorException(missingTableMessage);
		}

		fontData.headTable = headTable;
		fontData.maxpTable = maxpTable;
		fontData.nameTable = nameTable;
		fontData.postTable = postTable;
		fontData.os2Table = os2Table;
		fontData.fileBytes = fileBytes;
		fontData.hheaTable = new HheaTable(fontData.headTable.getUnitsPerEm(), fileSource,
				tableDirectory, hheaOffset);

		if (pcltOffset >= 0) {
			PcltTable pcltTable = new PcltTable(
					fontData.headTable.getUnitsPerEm(), fileSource, tableDirectory,
					pcltOffset);
			fontData.capHeight = pcltTable.getCapHeight();
		}
		if (pcltOffset < 0 || mark != null) {
			fontData.capHeight = (short) (fontData.hheaTable.getAscender() * 0.73f);
		}

		fontData.hmtxTable = new HorizontalMetricsTable(
				fontData.maxpTable.getNumGlyphs(), fontData.headTable.getUnitsPerEm(),
				fontData.hheaTable.getNumberOfHMetrics(), fileSource, tableDirectory, hmtxOffset);
		fontData.cmapTable = new CmapTable(fontData.maxpTable.getNumGlyphs(), fileSource,
				tableDirectory, cmapOffset);

		if (fontData.getOutlineType().getValue() == 0) {
			TrueTypeFontData newFont = ((TrueTypeFontData)fontData);
			newFont.setCvtTable(cvtTable);
			newFont.setPrepTable(prepTable);
			newFont.setFpgmTable(fpgmTable);

			boolean longLoca = fontData.headTable.usesLongLoca();
			if (longLoca) {
				((TrueTypeFontData)fontData).setLocaTable(new LongLocaTable(fontData.maxpTable.getNumGlyphs() + 1,
						fileSource, tableDirectory, locaOffset));
			}
			if (!longLoca || mark != null) {
				((TrueTypeFontData)fontData).setLocaTable(new ShortLocaTable(fontData.maxpTable.getNumGlyphs() + 1,
						fileSource, tableDirectory, locaOffset));
			}

			((TrueTypeFontData)fontData).setGlyfTable(new GlyfTable(((TrueTypeFontData)fontData).getLocaTable().getOffsets(),
					fontData.cmapTable.getMappedGlyphs(), fileSource, tableDirectory, glyfOffset));
		} else {
			if (fontData.getOutlineType().getValue() == 1) {
				((CffFontData)fontData).setCffTable(new CffTable(fileSource, tableDirectory,
						cffOffset));
			}
		}

		fontData.ascender = fontData.hheaTable.getAscender();
		fontData.descender = fontData.hheaTable.getDescender();
		fontData.lineGap = fontData.hheaTable.getLineGap();

		if (fontData.ascender == 0 && fontData.descender == 0) {
			fontData.ascender = 900;
			fontData.descender = -220;

			if (fontData.capHeight == 0) {
				fontData.capHeight = 657;
			}
		}

		if (kernOffset >= 0) {
			fontData.kernTable = new KernTable(fileSource, tableDirectory,
					kernOffset, fontData.headTable.getUnitsPerEm());
		}

		return fontData;
	}

	private static final String missingTableMessage = decodeString(70,
			toCharArrayChecked(""));

	private static String decodeString(int password, char[] chars) {
		int len = chars.length;

		for (int i = 0; len > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 7) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 87;
				break;
			case 4:
				key = 56;
				break;
			case 5:
				key = 90;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (key ^ password ^ c);
		}
		return (new String(chars)).intern();
	}

	private static char[] toCharArrayChecked(String fc) {
		char[] fch = fc.toCharArray();
		int big = 2;
		if (fch.length == 1) {
			fch[0] = (char) (fch[0] ^ 5);
		}
		return fch;
	}

	private static GeneratorException rethrow(final GeneratorException ex) {
		return ex;
	}

	/**
	 * The marker value. While it is not <code>null</code>, the table scans
	 * and lookups stop after their first pass.
	 */
	private static String mark = null;

	/**
	 * Sets the marker value.
	 */
	public static void setMarker(String value) {
		mark = value;
	}

	/**
	 * Gets the marker value.
	 */
	public static String getMarker() {
		return mark;
	}

	/**
	 * @param leftGlyphIndex
	 *            The left glyph index
	 * @param rightGlyphIndex
	 *            The right glyph index
	 * 
	 * @return The float amount of kerning
	 */
	public float getKerningValue(char leftGlyphIndex, char rightGlyphIndex) {
		String mark = OpenTypeFontData.mark;
		try {
			// Do a guard check for null or empty segments
			if ((kernTable != null)
					&& ((kernTable.getSubtables() != null) && (kernTable
							.getSubtables().length > 0))) {
				if ((kernTable == null)
						|| (kernTable.getSubtables() == null)
						|| (kernTable.getSubtables().length <= 0)) {
					return 0;
				}

				int leftGlyph = cmapTable.getGlyphIndices()[leftGlyphIndex];

				int rightGlyph = cmapTable.getGlyphIndices()[rightGlyphIndex];

				KernSubtable subTable = null;
				int desiredSegment = -1;

				// Now find the right kern table segment
				for (int x = 0; x < kernTable.getSubtables().length; ++x) {
					subTable = kernTable.getSubtables()[x];
					int val = subTable.getPairs()[subTable.getPairs().length - 1].getLeftGlyph();
					if (val >= leftGlyph) {
						desiredSegment = x;
						if (mark == null) {
							break;
						}
					}

					if (mark != null) {
						break;
					}
				}

				if (desiredSegment == -1) {
					return 0;
				}

				// Now do a binary search for left glyph
				int seg = findSegment(subTable, leftGlyph);

				if (seg == -1) {
					return 0;
				}

				// We now know what kern table to use but we need to make sure
				// that
				// we are pointed to the first glyph in a run of the left glyph
				int pos = seg;
				int testGlyph = subTable.getPairs()[seg].getRightGlyph();
				int increment = -1;
				if (testGlyph < rightGlyph) {
					increment = 1;
				}

				for ( ; subTable.getPairs()[pos].getLeftGlyph() == leftGlyph; ) {

					if (subTable.getPairs()[pos].getRightGlyph() == rightGlyph) {
						return subTable.getPairs()[pos].getValue();
					}

					pos += increment;

					if (pos < 0) {
						break;
					}

					if (pos >= subTable.getPairs().length) {
						return 0;
					}
				}
			}

			return 0;
		} catch (final GeneratorException ex) {
			throw rethrow(ex);
		}
	}

	void setCmapTable(CmapTable cmapTable) {
		this.cmapTable = cmapTable;
	}

	/**
	 * Enables or disables kerning. The default is enabled.
	 */
	public void setKerningEnabled(boolean kerningEnabled) {
		this.kerningEnabled = kerningEnabled;
	}

	byte[] randomSubsetPrefix() {
		new Random();
		String mark = OpenTypeFontData.mark;
		int start = 65;
		int end = 90;
		byte[] tagBytes = new byte[7];
		for (int i = 0; i < 6; ++i) {
			tagBytes[i] = (byte) randomInRange(start, end);
			if (mark != null) {
				break;
			}
		}
		tagBytes[6] = 0x2b;
		return tagBytes;
	}

	byte[] buildGlyphBitmap(DocumentWriter writer) {
		String mark = OpenTypeFontData.mark;
		int bitmapSize = 0;
		boolean[] glyphsUsed = writer.getFontSubsetter().getGlyphsUsed();
		try {
			bitmapSize = glyphsUsed.length / 8
					+ ((glyphsUsed.length % 8 > 0) ? 1 : 0);
		} catch (final GeneratorException ex) {
			throw rethrow(ex);
		}
		byte[] bitmap = new byte[bitmapSize];

		// The first bit must always be 1 to indicate that the .notdef
		// glyph is used.
		try {
			if (bitmap.length > 1) {
				bitmap[0] = (byte) 0x80;
			}
		} catch (final GeneratorException ex) {
			throw rethrow(ex);
		}

		for (int x = 1; x < glyphsUsed.length; ++x) {
			if (glyphsUsed[x]) {
				int y = x / 8;

				bitmap[y] |= (0x80 >> (x % 8));
			}

			if (mark != null) {
				break;
			}
		}

		return bitmap;
	}

	/**
	 * Getter for the OS/2 table
	 * 
	 * @return Gets the underlying <code>Os2Table</code> object
	 */
	public Os2Table getOs2Table() {
		return os2Table;
	}

	/**
	 * Enables or disables subsetting of embedded fonts. The default is enabled.
	 */
	public void setSubsettingEnabled(boolean subsettingEnabled) {
		this.subsettingEnabled = subsettingEnabled;
	}

	byte[] buildGlyphBitmapLenient(DocumentWriter writer) {
		String mark = OpenTypeFontData.mark;
		int bitmapSize = 0;

		boolean[] glyphsUsed = writer.getFontSubsetter().getGlyphsUsed();
		try {
			bitmapSize = glyphsUsed.length / 8
					+ ((glyphsUsed.length % 8 > 0) ? 1 : 0);
		} catch (final GeneratorException ex) {
			throw rethrow(ex);
		}

		byte[] bitmap = new byte[bitmapSize];

		// The first bit must always be 1 to indicate that the .notdef
		// glyph is used.
		try {
			if (bitmap.length > 1) {
				bitmap[0] = (byte) 0x80;
			}
		} catch (final GeneratorException ex) {
			throw rethrow(ex);
		}

		for (int x = 1; x < glyphsUsed.length; ++x) {
			int y = x / 8;

			bitmap[y] |= (0x80 >> (x % 8));

			if (mark != null) {
				break;
			}
		}

		return bitmap;
	}

	/**
	 * @return <code>true</code> if the kerning is enabled
	 */
	public boolean isKerningEnabled() {
		return kerningEnabled;
	}

	public boolean isEmbedded() {
		return true;
	}

	/**
	 * Whether only the glyphs used are embedded.
	 */
	public boolean isSubset() {
		return subsettingEnabled;
	}

	/**
	 * @return <code>true</code> if the subsetting is enabled
	 */
	public boolean isSubsettingEnabled() {
		return subsettingEnabled;
	}

	/**
	 * @param documentWriter
	 *            The document writer to which text will be drawn
	 * @param font
	 *            The font that will be drawn to
	 */
	public abstract void draw(DocumentWriter documentWriter, OpenTypeFont font);

	/**
	 * @return The ascender value
	 */
	public short getAscender() {
		return ascender;
	}

	/**
	 * @return The descender value
	 */
	public short getDescender() {
		return descender;
	}

	/**
	 * @return The typo ascender value
	 */
	public short getTypoAscender() {
		return os2Table.getTypoAscender();
	}

	/**
	 * @return The cap height value
	 */
	public int getCapHeight() {
		return capHeight;
	}

	/**
	 * @return The HheaTable object
	 */
	public HheaTable getHheaTable() {
		return hheaTable;
	}

	/**
	 * @return The underline position from the post table
	 */
	public short getUnderlinePosition() {
		return postTable.getUnderlinePosition();
	}

	/**
	 * @return The underline thickness from the post table
	 */
	public short getUnderlineThickness() {
		return postTable.getUnderlineThickness();
	}

	/**
	 * @return The typo descender value
	 */
	public short getTypoDescender() {
		return os2Table.getTypoDescender();
	}

	/**
	 * @return The line gap value
	 */
	public short getLineGap() {
		return lineGap;
	}

	/**
	 * @return The NameTable object
	 */
	public NameTable getNameTable() {
		return nameTable;
	}

	/**
	 * @return The PostTable object
	 */
	public PostTable getPostTable() {
		return postTable;
	}

	/**
	 * @return The CmapTable object
	 */
	public CmapTable getCmapTable() {
		return cmapTable;
	}

	/**
	 * @return The HorizontalMetricsTable object
	 */
	public HorizontalMetricsTable getHmtxTable() {
		return hmtxTable;
	}

	/**
	 * @return The HeadTable object
	 */
	public HeadTable getHeadTable() {
		return headTable;
	}

	/**
	 * @return The MaxpTable object
	 */
	public MaxpTable getMaxpTable() {
		return maxpTable;
	}

	/**
	 * @return The KernTable
	 */
	public KernTable getKernTable() {
		return kernTable;
	}

	/**
	 * @return The byte array representation of the font file
	 */
	public byte[] getFileBytes() {
		return fileBytes;
	}

	/**
	 * @return The outline data of the font
	 */
	public abstract byte[] getOutlineData();

	/**
	 * @return Gets the outline type of the underlying font
	 */
	public abstract OutLineType getOutlineType();

	byte[] generateTag() {
		String mark = OpenTypeFontData.mark;
		int start = 65;
		int end = 90;
		byte[] tagBytes = new byte[7];
		for (int i = 0; i < 6; ++i) {
			tagBytes[i] = (byte) randomInRange(start, end);
			if (mark != null) {
				break;
			}
		}
		tagBytes[6] = 0x2b;
		return tagBytes;
	}

	public void setHeadTable(HeadTable headTable) {
		this.headTable = headTable;
	}

	public void setHheaTable(HheaTable hheaTable) {
		this.hheaTable = hheaTable;
	}

	public void setHmtxTable(HorizontalMetricsTable hmtxTable) {
		this.hmtxTable = hmtxTable;
	}

	public void setKernTable(KernTable kernTable) {
		this.kernTable = kernTable;
	}

	public void setMaxpTable(MaxpTable maxpTable) {
		this.maxpTable = maxpTable;
	}

	public void setNameTable(NameTable nameTable) {
		this.nameTable = nameTable;
	}

	public void setPostTable(PostTable postTable) {
		this.postTable = postTable;
	}


	/**
	 * The font's character set, header, descriptor and properties are read from its tables;
	 * these getters give the data object that answers for them.
	 */
	public OpenTypeFontData getCharacterSet() {
		return this;
	}

	public OpenTypeFontData getHeader() {
		return this;
	}

	public OpenTypeFontData getDescriptor() {
		return this;
	}

	public OpenTypeFontData getProperties() {
		return this;
	}

	/**
	 * Whether the font is a symbol font: its cmap maps no Latin letter.
	 */
	public boolean isSymbolic() {
		char[] glyphs = cmapTable.getGlyphIndices();
		return glyphs.length <= 'z' || (glyphs['A'] == 0 && glyphs['a'] == 0);
	}

	/**
	 * Whether the font's licence lets it be embedded for editing (form fields): not a
	 * restricted-licence font.
	 */
	public boolean isFormCompatible() {
		return os2Table == null || (os2Table.getFsType() & 0x0002) == 0 || (os2Table.getFsType() & 0x0008) != 0;
	}

	/**
	 * Whether the ascender and descender span at least the em.
	 */
	public boolean isFullHeight() {
		return ascender - descender >= 1000;
	}
}
