package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;

/**
 * Represents the font data for a true type font.
 * 
 */
public class TrueTypeFontData extends OpenTypeFontData {
	
	private static final String[] systemInfo;
	
	private static byte[] emptyBytes;
	
	// decode the strings written into the CIDSystemInfo dictionary
	static {
		String[] strings = new String[2]; java.util.Arrays.fill(strings, "");
		int index = 0;
		int length = "".length();
		int start = -1;
		char count = '\b';
		while (true) {
			int offset = start + 1;
			String value = decodeString(21, toXorChars(""));
			int nextIndex = index + 1;
			strings[index] = value;
			start = count + offset;
			if (start >= length)
				break;
			count = "".charAt(start);
			index = nextIndex;
		}
		// the CIDSystemInfo of Identity-H: registry and ordering
		strings[0] = "Adobe";
		strings[1] = "Identity";
		systemInfo = strings;
		emptyBytes = new byte[] { 73, 100, 101, 110, 116, 105, 116, 121 }; // Identity (CIDToGIDMap)
	}
	
	private HmtxTable2 hmtxTable2;
	private LocaTable locaTable;
	private NameTable2 nameTable2;
	private GlyfTable maxpTable2;
	private CmapTable2 cmapTable2;
	private byte[] fontData = generateTag();
	
	/**
	 * Creates a TrueTypeFontData.
	 */
	TrueTypeFontData() {
		super();
	}

	/**
	 * Writes the Type0 font dictionary.
	 * @param writer Document writer used to write the data.
	 * @param fontName the subset tag written before the font name.
	 */
	private void writeFontFile(DocumentWriter writer, byte[] fontName) {
		// write start of object
		writer.writeBeginObject();
		// get the control flag
		String fontFlag = getMarker();
		// write opening dictionary brace
		writer.writeDictionaryOpen();
		// write the type name: /Type
		writer.writeName(Font.nameType());
		// write the type value: /Font
		writer.writeName(Font.nameFont());
		// write the subtype name: /Subtype
		writer.writeName(Font.nameSubtype());
		// write the subtype value: /Type0
		writer.writeName(Font.nameType0());
		// write the base font name: /BaseFont
		writer.writeName(Font.nameBaseFont());
		// if this font is embedded as a subset
		// prefix the font name with the subset tag
		if(isEmbedded() && isSubset()) {
			writer.writeName(fontName, getNameTable().getFontName());
			if(fontFlag != null)
				writer.writeName(getNameTable().getFontName());
		}
		else writer.writeName(getNameTable().getFontName());
		// write the encoding name: /Encoding
		writer.writeName(Font.nameEncoding());
		// write the encoding value
		writer.writeName(emptyBytes1);
		// write the ToUnicode name
		writer.writeName(emptyBytes2);
		// write ToUnicode reference
		writer.writeReference(writer.getObjectNumber(1));
		// write the descendant fonts name: /DescendantFonts
		writer.writeName(Font.nameDescendantFonts());
		// open array
		writer.writeArrayOpen();
		// write CID font dictionary reference
		writer.writeReference(writer.getObjectNumber(3));
		// close array
		writer.writeArrayClose();
		// write closing dictionary brace
		writer.writeDictionaryClose();
		// write end of object
		writer.writeEndObject();
	}
	
	private static String decodeString(int key, char[] data) {
		char[] chars = data;
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char value = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 5;
				break;
			case 2:
				mask = 85;
				break;
			case 3:
				mask = 99;
				break;
			case 4:
				mask = 73;
				break;
			case 5:
				mask = 114;
				break;
			default:
				mask = 100;
			}
			char decoded = (char) (mask ^ (key ^ value));
			data[i] = decoded;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Writes the CIDFont dictionary which defines the font
	 * and also defines widths.
	 * @param writer Document writer used to write the data.
	 * @param fontName the subset tag written before the font name.
	 */
	private void writeCidFontDict(DocumentWriter writer, byte[] fontName) {
		// write start of object
		writer.writeBeginObject();
		// write opening dictionary brace
		writer.writeDictionaryOpen();
		// write the type name: /Type
		writer.writeName(Font.nameType());
		// get the control flag
		String fontFlag = getMarker();
		// write the type value: /Font
		writer.writeName(Font.nameFont());
		// write the subtype name: /Subtype
		writer.writeName(Font.nameSubtype());
		// write the subtype value: /CIDFontType2
		writer.writeName(Font.nameCIDFontType2());
		// write the base font name: /BaseFont
		writer.writeName(Font.nameBaseFont());
		// if this font is embedded as a subset
		// prefix the font name with the subset tag
		if(isEmbedded() && isSubset()) {
			writer.writeName(fontName, getNameTable().getFontName());
			if(fontFlag != null)
				writer.writeName(getNameTable().getFontName());
		}
		else writer.writeName(getNameTable().getFontName());
		// write the system info name: /CIDSystemInfo
		writer.writeName(Font.nameCIDSystemInfo());
		// write opening system info dictionary brace
		writer.writeDictionaryOpen();
		// write the registry name: /Registry
		writer.writeName(Font.nameRegistry());
		// write the registry string
		writer.writeText(systemInfo[0]);
		// write the ordering name: /Ordering
		writer.writeName(Font.nameOrdering());
		// write the ordering string
		writer.writeText(systemInfo[1]);
		// write the supplement name: /Supplement
		writer.writeName(Font.nameSupplement());
		// write the supplement value '0'
		writer.writeNumber0();
		// close CIDSystemInfo dictionary
		writer.writeDictionaryClose();
		// write the name: /FontDescriptor
		writer.writeName(Font.nameFontDescriptor());
		// write reference to the font descriptor
		writer.writeReference(writer.getObjectNumber(1));
		// write the default width name: /DW
		writer.writeName(Font.nameDW());
		// write the default width value: 1000
		writer.writeNumber(1000);
		// write the widths name: /W [...]
		writer.writeName((byte)'W');
		// begin array
		writer.writeArrayOpen();
		// number of glyphs
		int glyphCount = getMaxpTable().getNumGlyphs();
		// iterate through each glyph
		for(int i = 0; i < glyphCount; i++) {
			// determine if this glyph is used
			if(writer.getFontSubsetter().getGlyphsUsed()[i]) {
				// determine if this glyph's width is anything but the default width
				if(getHmtxTable().getWidths()[i] != 1000) {
					// write glyph index
					writer.writeNumber(i);
					// begin array
					writer.writeArrayOpen();
					// write width
					writer.writeNumber(getHmtxTable().getWidths()[i]);
					// continue the run while the following glyphs are used
					while((i + 1) < getMaxpTable().getNumGlyphs() &&
							writer.getFontSubsetter().getGlyphsUsed()[i + 1]) {
						// write next width value
						writer.writeNumber(getHmtxTable().getWidths()[++i]);
						if(fontFlag != null) break;
					}
					// end array
					writer.writeArrayClose();
				}
			}
			if(fontFlag != null) break;
		}
		// end array
		writer.writeArrayClose();
		// if this font is embedded write the glyph mapping
		if(isEmbedded()) {
			// write code to glyph map name: /CIDToGIDMap
			writer.writeName(Font.nameCIDToGIDMap());
			// write the mapping value
			writer.writeName(emptyBytes);
		}
		// write closing dictionary brace
		writer.writeDictionaryClose();
		// write end of object
		writer.writeEndObject();
	}
	
	/**
	 * Writes the font descriptor for the font.  Includes metadata about the font.
	 * @param writer Document writer used to write the data.
	 * @param fontName the subset tag written before the font name.
	 */
	private void writeFontDescriptor(DocumentWriter writer, byte[] fontName) {
		// write start of object
		writer.writeBeginObject();
		// write opening dictionary brace
		writer.writeDictionaryOpen();
		// get the control flag
		String fontFlag = getMarker();
		// write the type name: /Type
		writer.writeName(Font.nameType());
		// write the type: /FontDescriptor
		writer.writeName(Font.nameFontDescriptor());
		// write font flags: /Flags
		writer.writeName(Font.nameFlags());
		// write non-symbolic font number value flag
		writer.writeNumber(32);
		// write fontname: /FontName
		writer.writeName(Font.nameFontName());
		// if this font is embedded as a subset
		// prefix the font name with the subset tag
		if(isEmbedded() && isSubset()) {
			writer.writeName(fontName, getNameTable().getFontName());
			if(fontFlag != null)
				writer.writeName(getNameTable().getFontName());
		}
		else writer.writeName(getNameTable().getFontName());
		// write bounding box name: /FontBBox
		writer.writeName(Font.nameFontBBox());
		// begin array
		writer.writeArrayOpen();
		// write the xmin
		writer.writeNumber(getHeadTable().getXMin());
		// write the ymin
		writer.writeNumber(getHeadTable().getYMin());
		// write the xMax
		writer.writeNumber(getHeadTable().getXMax());
		// write the yMax
		writer.writeNumber(getHeadTable().getYMax());
		// end array
		writer.writeArrayClose();
		// write italic angle name: /ItalicAngle
		writer.writeName(Font.nameItalicAngle());
		// write the italic angle
		writer.writeNumber(getPostTable().getItalicAngle());
		// write ascent name: /Ascent
		writer.writeName(Font.nameAscent());
		// write the ascent
		writer.writeNumber(getAscender());
		// write descent name: /Descent
		writer.writeName(Font.nameDescent());
		// write the descent
		writer.writeNumber(getDescender());
		// write cap height name: /CapHeight
		writer.writeName(Font.nameCapHeight());
		// write the cap height
		writer.writeNumber(getCapHeight());
		// write stem v: /StemV
		writer.writeName(Font.nameStemV());
		// write stem value of 0
		writer.writeNumber0();
		// if this font is embedded write the font file references
		if(isEmbedded()) {
			// write the font file name
			writer.writeName(emptyBytes3);
			// write this font file reference
			writer.writeReference(writer.getObjectNumber(1));
			// write the glyph set name
			writer.writeName(Font.nameCIDSet());
			// write the glyph bitmap stream reference
			writer.writeReference(writer.getObjectNumber(3));
		}
		// write closing dictionary brace
		writer.writeDictionaryClose();
		// write end of object
		writer.writeEndObject();
	}
	
	/**
	 * Converts a string into a char array, xor'ing it when it holds a single char.
	 * @param propertyName The string to convert.
	 * @return The char array.
	 */
	private static char[] toXorChars(String propertyName) {
		char[] propertyNameChars = propertyName.toCharArray();
		if(propertyNameChars.length == 1) propertyNameChars[0] ^= 100;
		return propertyNameChars;
	}
	
	// The parser hands over the 'cvt ', 'prep' and 'fpgm' tables (absent from a font without hinting)
	// and the 'glyf' table; the embedded font writes them with the table setters below.
	void setCvtTable(CvtTable cvtTable) {
		setNameTable(new NameTable2(cvtTable, 3));
	}

	void setPrepTable(PrepTable prepTable) {
		setCmapTable(new CmapTable2(prepTable, 4));
	}

	void setFpgmTable(FpgmTable fpgmTable) {
		setHmtxTable(new HmtxTable2(fpgmTable, 5));
	}

	void setGlyfTable(GlyfTable glyfTable) {
		setMaxpTable(glyfTable);
		locaTable.setGlyfTable(glyfTable);
	}

	/**
	 * Sets the location table.
	 * @param locaTable The location table.
	 */
	void setLocaTable(LocaTable locaTable) {
		this.locaTable = locaTable;
	}
	
	/**
	 * Sets the name table.
	 * @param nameTable The name table.
	 */
	void setNameTable(NameTable2 nameTable) {
		this.nameTable2 = nameTable;
	}
	
	/**
	 * Sets the character map table.
	 * @param cmapTable The character map table.
	 */
	void setCmapTable(CmapTable2 cmapTable) {
		this.cmapTable2 = cmapTable;
	}
	
	/**
	 * Sets the horizontal metrics table.
	 * @param hmtxTable The horizontal metrics table.
	 */
	void setHmtxTable(HmtxTable2 hmtxTable) {
		this.hmtxTable2 = hmtxTable;
	}
	
	/**
	 * Sets the maximum profile table.
	 * @param maxpTable The maximum profile table.
	 */
	void setMaxpTable(GlyfTable maxpTable) {
		this.maxpTable2 = maxpTable;
	}
	
	/**
	 * Draws the true type font data.
	 * @param writer The document writer used to write the data.
	 * @param font The font object used to generate the data.
	 */
	@Override
	public void draw(DocumentWriter writer, OpenTypeFont font) {
		// write the font dictionary
		writeFontFile(writer, fontData);
		// write glyph map
		new GlyphMapWriter(writer.setFontSubsetter(font).getGlyphsUsed(), getCmapTable().getGlyphMappings()).write(writer);
		// write cid font dict
		writeCidFontDict(writer, fontData);
		// write font descriptor
		writeFontDescriptor(writer, fontData);
		// if this font is embedded write the font data
		if(isEmbedded()) {
			// create a new byte sink
			ByteSink byteSink = new ByteSink(writer.getFontSubsetter().getGlyphsUsed());
			// write the head table to the byte sink
			getHeadTable().write(byteSink);
			// write the hhea table to the byte sink
			getHheaTable().write(byteSink);
			// write the horizontal metrics table to the byte sink
			getHmtxTable().write(byteSink);
			// if there is a location table
			if(locaTable != null)
				// write it to the byte sink
				locaTable.write(byteSink);
			// if there is a name table 2
			if(nameTable2 != null)
				// write it to the byte sink
				nameTable2.write(byteSink);
			// write the maximum profile table to the byte sink
			getMaxpTable().write(byteSink);
			// if there is a maximum profile table 2
			if(maxpTable2 != null)
				// write it to the byte sink
				maxpTable2.write(byteSink);
			
			cmapTable2.markGlyphsUsed(writer.getFontSubsetter().getGlyphsUsed());
			
			// write the character map table 2 to the byte sink
			cmapTable2.write(byteSink, isSubset());
			// write the horizontal metrics table 2 to the byte sink
			hmtxTable2.write(byteSink, isSubset());
			// write the stream
			byteSink.writeStream(writer);
			
			// write start of stream object
			writer.writeBeginObject();
			// write opening dictionary brace
			writer.writeDictionaryOpen();
			// write the length name: /Length
			writer.writeName(Font.nameLength());
			// write the reference to the length object
			writer.writeReference(writer.getObjectNumber(1));
			// write the filter name: /Filter
			writer.writeName(Font.nameFilter());
			// write the filter value: /FlateDecode
			writer.writeName(Font.nameFlateDecode());
			// write closing dictionary brace
			writer.writeDictionaryClose();
			// set to null for now
			byte[] modifiedCompressedBitmap = null;
			// get the pdfa document standard
			PdfAStandard pdfaStandard = writer.getDocument().getPdfAStandard();
			// check if we reached this point in a document with a pdfa standard
			if (pdfaStandard != null) {
				// is this a PDF/A-2 or PDF/A-3 document with a subset font
				if ((pdfaStandard == PdfAStandard.PDFA3A || pdfaStandard == PdfAStandard.PDFA3B ||
						pdfaStandard == PdfAStandard.PDFA3U || pdfaStandard == PdfAStandard.PDFA2A ||
						pdfaStandard == PdfAStandard.PDFA2B || pdfaStandard == PdfAStandard.PDFA2U) && isSubset()) {
					// build the lenient glyph bitmap
					modifiedCompressedBitmap = buildGlyphBitmapLenient(writer);
				} else {
					// build the glyph bitmap
					modifiedCompressedBitmap = buildGlyphBitmap(writer);
				}
			} else {
				// build the glyph bitmap
				modifiedCompressedBitmap = buildGlyphBitmap(writer);
			}
			// write the stream into the document
			int objectNumber = writer.writeStreamWithCompression(modifiedCompressedBitmap, modifiedCompressedBitmap.length);
			// write end of stream object
			writer.writeEndObject();
			// write start of length object
			writer.writeBeginObject();
			// write the value returned by the stream write
			writer.onObjectStart(objectNumber);
			// write end of length object
			writer.writeEndObject();
		}
	}
	
	/**
	 * Returns the outline data.
	 * @return The outline data.
	 */
	@Override
	public byte[] getOutlineData() {
		return fontData;
	}
	
	/**
	 * Returns the location table.
	 * @return The location table.
	 */
	LocaTable getLocaTable() {
		return locaTable;
	}
	
	/**
	 * Returns the name table.
	 * @return The name table.
	 */
	NameTable2 getNameTable2() {
		return nameTable2;
	}
	
	/**
	 * Returns the maximum profile table.
	 * @return The maximum profile table.
	 */
	GlyfTable getMaxpTable2() {
		return maxpTable2;
	}
	
	/**
	 * Returns the character map table.
	 * @return The character map table.
	 */
	CmapTable2 getCmapTable2() {
		return cmapTable2;
	}
	
	/**
	 * Returns the horizontal metrics table.
	 * @return The horizontal metrics table.
	 */
	HmtxTable2 getHmtxTable2() {
		return hmtxTable2;
	}

	@Override
	public OutLineType getOutlineType() {
		return OutLineType.TRUE_TYPE_OUTLINE;
	}
}
