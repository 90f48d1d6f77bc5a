/*
 * Describes a small PDF font, whose four glyphs map to character codes 'a' through 'd', each 500
 * units wide. The constructor hands the superclass one encoder instance shared by every
 * CeTeBullets object. draw emits seven consecutive objects in a fixed order: the font dictionary,
 * an encoding, a glyph-name-to-reference dictionary, then four glyph streams.
 * getRequiredPdfObjects reports the same count. The metric getters return constants consistent
 * with the bounding box and widths written in draw.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CeTeBullets extends Font {
	
	/**
	 * Computed once when the class loads and returned unchanged by getName.
	 */
	private static final String fontName = decode(27, toChars(""));
	
	/**
	 * Byte forms of the PDF names that draw writes as keys and values; the four glyph names appear
	 * in both the encoding and the glyph dictionary.
	 */
	private static byte[] baseFontName = {};
	private static byte[] fontMatrix = {};
	private static byte[] fontDescriptorName = {};
	private static byte[] differencesName = {};
	private static byte[] glyphName1 = {};
	private static byte[] glyphName2 = {};
	private static byte[] glyphName3 = {};
	private static byte[] glyphName4 = {};
	/**
	 * Static, so every CeTeBullets instance passes the same encoder object to the superclass.
	 */
	private static LowercaseRangeEncoder encoder = new LowercaseRangeEncoder();
	/**
	 * Raw bodies of the four glyph stream objects; draw writes each array in full and reports its
	 * length as the stream Length.
	 */
	private static byte[] contentStream1 = {};
	private static byte[] contentStream2 = {};
	private static byte[] contentStream3 = {};
	private static byte[] contentStream4 = {};

	
	public CeTeBullets() {
       	super(encoder);
	}
	
	// Decodes the obfuscated font name
	private static String decode(int key, char[] chars) {
		// XORs each character in place with the key and a mask chosen by the index modulo 7, so
		// the mask pattern repeats every seven characters; interning makes equal results share one
		// String instance.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 12;
					break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
	
	/**
	 * A single-character input gets one extra XOR before decode runs, while longer inputs pass
	 * through unchanged.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xc;
		}
		return chars;
	}
     	
	@Override
	public void draw(DocumentWriter writer) {

		// write 0
		writer.writeBeginObject();
		// First object: the font dictionary, which references the next two objects through
		// getObjectNumber.
		writer.writeDictionaryOpen();
		
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(CeTeBullets.baseFontName);
		// The box is 0 0 500 600, and its lower-left corner of 0,0 matches getBoundsLeft and
		// getBoundsBottom.
		writer.writeName(text_FontBBox);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber(500);
		int[] lineTable = TextLineList.getLineTable();
		writer.writeNumber(600);
		writer.writeArrayClose();
		// A 0.001 scale maps 1000 glyph units to one text-space unit, so a width of 500 is half
		// the font size, for example 6 points at 12 points.
		writer.writeName(CeTeBullets.fontMatrix);
		writer.writeArrayOpen();
		writer.writeNumberColor(0.001f);
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumberColor(0.001f);
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();

		writer.writeName(text_Encoding);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(CeTeBullets.fontDescriptorName);
		writer.writeReference(writer.getObjectNumber(2));

		// FirstChar 97 and LastChar 100 span 100 - 97 + 1 = 4 codes, so Widths must hold exactly
		// four entries; 500 matches getGlyphWidth.
		writer.writeName(text_FirstChar);
		writer.writeNumber(97);
		writer.writeName(text_LastChar);
		writer.writeNumber(100);		
		writer.writeName(text_Widths);
		writer.writeArrayOpen();
		writer.writeNumber(500);
		writer.writeNumber(500);
		writer.writeNumber(500);
		writer.writeNumber(500);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
	
		// write 1
		writer.writeName(text_Type);
		writer.writeName(text_Encoding);
		writer.writeName(differencesName);
		
		writer.writeArrayOpen();
		writer.writeNumber(97);
		writer.writeName(glyphName1);
		writer.writeName(glyphName2);
		writer.writeName(glyphName3);
		writer.writeName(glyphName4);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		// write 2
		writer.writeName(glyphName1);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(glyphName2);
		writer.writeReference(writer.getObjectNumber(2));
		writer.writeName(glyphName3);
		writer.writeReference(writer.getObjectNumber(3));
		writer.writeName(glyphName4);
		writer.writeReference(writer.getObjectNumber(4));
		writer.writeDictionaryClose();
		
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		// write 3
		
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeName(text_Length);
		writer.onObjectStart(contentStream1.length);
		writer.writeDictionaryClose();
		writer.writeStream(contentStream1, 0, contentStream1.length);
		
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		// write 4
		
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeName(text_Length);
		writer.onObjectStart(contentStream2.length);
		writer.writeDictionaryClose();
		writer.writeStream(contentStream2, 0, contentStream2.length);
		
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		// write 5
		
		writer.writeName(text_Length);
		writer.onObjectStart(contentStream3.length);
		writer.writeDictionaryClose();
		writer.writeStream(contentStream3, 0, contentStream3.length);
		
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		// write 6
		writer.writeName(text_Length);
		writer.onObjectStart(contentStream4.length);
		writer.writeDictionaryClose();
		writer.writeStream(contentStream4, 0, contentStream4.length);
		writer.writeEndObject();
		
		if (lineTable != null) {
			Resource.setMode(Resource.getMode() + 1);
		}
	}
	
	@Override
	public short getAscender() {
		return 800;
	}
	
	@Override
	public short getDescender() {
		return 50;
	}
	
	@Override
	public int getGlyphWidth(char c) {
		// For example, 'b' gives 500 and 'e' gives 0, matching the four-entry range written in
		// draw.
		return (c >= (int) 'a' && c <= (int) 'd') ? 500 : 0;
	}
	
	@Override
	public LineBreaker getLineBreaker() {
		return LineBreaker.getLatin();
	}
	
	@Override
	public short getLineGap() {
		return 0;
	}
	
	@Override
	public String getName() {
		return fontName;
	}

	@Override
	public int getRequiredPdfObjects() {
		// Equals the seven writeBeginObject calls in draw, so the two must change together.
		return 7;
	}
	
	@Override
	public short getAscentValue() {
		// Delegates, so the ascent is 800 and the descent is 50.
		return this.getAscender();
	}
	
	@Override
	public short getDescentValue() {
		return this.getDescender();
	}
	
	@Override
	public short getCapHeight() {
		return 102;
	}

	@Override
	public short getStemVertical() {
		return 250;
	}
	
	@Override
	public short getBoundsLeft() {
		return 0;
	}

	@Override
	public short getBoundsBottom() {
		return 0;
	}
}
