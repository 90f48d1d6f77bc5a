package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;

/**
 * Represents the font data for a font with PostScript outlines.
 * 
 */
public class CffFontData extends OpenTypeFontData {
	
	private static final String[] systemInfo;
	
	// decode the strings written into the CIDSystemInfo dictionary
	static {
		String[] strings = new String[2]; java.util.Arrays.fill(strings, "");
		int index = 0;
		int length = "".length();
		int start = -1;
		char count = '\u0005';
		while (true) {
			int offset = start + 1;
			String value = decodeString(91, toXorChars(""));
			int nextIndex = index + 1;
			strings[index] = value;
			start = count + offset;
			if (start >= length)
				break;
			count = "".charAt(start);
			index = nextIndex;
		}
		// the CIDSystemInfo of Identity-H: ordering and registry
		strings[0] = "Identity";
		strings[1] = "Adobe";
		systemInfo = strings;
	}
	
	private CffFdTable glyphTable = null;
	private byte[] fontData = generateTag();
	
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
				mask = 88;
				break;
			case 1:
				mask = 37;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 98;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 31;
				break;
			default:
				mask = 28;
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
		// get the control flag
		String fontFlag = getMarker();
		// write the type name: /Type
		writer.writeName(Font.nameType());
		// write the type value: /Font
		writer.writeName(Font.nameFont());
		// write the subtype name: /Subtype
		writer.writeName(Font.nameSubtype());
		// write the subtype value: /CIDFontType0
		writer.writeName(Font.nameCIDFontType0());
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
		writer.writeText(systemInfo[1]);
		// write the ordering name: /Ordering
		writer.writeName(Font.nameOrdering());
		// write the ordering string
		writer.writeText(systemInfo[0]);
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
		// write the type name: /Type
		writer.writeName(Font.nameType());
		// write the type: /FontDescriptor
		writer.writeName(Font.nameFontDescriptor());
		// get the control flag
		String fontFlag = getMarker();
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
		// if this font is embedded write the font file reference
		if(isEmbedded()) {
			// write the font file name
			writer.writeName(emptyBytes4);
			// write this font file reference
			writer.writeReference(writer.getObjectNumber(1));
		}
		// write the glyph set name
		writer.writeName(Font.nameCIDSet());
		// write the glyph bitmap stream reference
		writer.writeReference(writer.getObjectNumber(3));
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
		if(propertyNameChars.length == 1) propertyNameChars[0] ^= 28;
		return propertyNameChars;
	}
	
	/**
	 * Sets the glyph table.
	 * @param glyphTable The glyph table.
	 */
	void setGlyphTable(CffFdTable glyphTable) {
		this.glyphTable = glyphTable;
	}

	void setCffTable(CffTable cffTable) {
		setGlyphTable(cffTable);
	}
	
	/**
	 * Draws the cff font data into the pdf.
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
			// create a new pdf stream buffer
			PdfStreamBuffer streamBuffer = new PdfStreamBuffer(writer.getFontSubsetter().getGlyphsUsed());
			// write the glyph table to the stream buffer
			glyphTable.write(streamBuffer, isSubset());
			// write the font data as a stream object
			streamBuffer.writeObject(writer);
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
			byte[] modifiedCompressedBitmap;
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
			int objectNumber =	writer.writeStreamWithCompression(modifiedCompressedBitmap, modifiedCompressedBitmap.length);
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
	 * Gets the glyph table.
	 * @return The glyph table.
	 */
	CffFdTable getGlyphTable() {
		return glyphTable;
	}
	
	@Override
	public OutLineType getOutlineType() {
		return OutLineType.POST_SCRIPT_OUTLINE;
	}
}
