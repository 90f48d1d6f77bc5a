/*
 * Describes one named spot ink with a CMYK fallback and writes it as a PDF Separation color space.
 * draw emits the full array, made of the family name, the escaped ink name, the alternate space
 * and a type 2 function dictionary that maps a tint of 0 to all-zero CMYK and 1 to the alternate
 * color. drawColorSpace writes only the family name, and drawName registers the ink in the page's
 * color space resources.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColorInk extends ColorSpace {
	
	private static final String spaceReplacement = "#20"; // a space in a PDF name
	
	private String name;
	private CmykColor alternateColor;
	
	private static byte[] separationKey = { 83, 101, 112, 97, 114, 97, 116, 105, 111, 110 }; // Separation
	private static byte[] rangeKey      = { 82, 97, 110, 103, 101 }; // Range
	private static byte[] domainKey     = { 68, 111, 109, 97, 105, 110 }; // Domain
	private static byte[] functionTypeKey = { 70, 117, 110, 99, 116, 105, 111, 110, 84, 121, 112, 101 }; // FunctionType
	private static byte[] c0Key         = {(byte)'C', (byte)'0'};
	private static byte[] c1Key         = {(byte)'C', (byte)'1'};
	

	public SpotColorInk(String name, CmykColor alternateColor) {
		super();
		this.name = name;
		this.alternateColor = alternateColor;
	}
	
	/**
	 * Same in-place XOR scheme as elsewhere: each char is combined with symbol and a key chosen by
	 * index mod 7, with 115 in the default slot, and the result is interned.
	 */
	private static String decodeString(int symbol,
			char xorChars[])
	{
		int length = xorChars.length;
		for(int i = 0; i < length; i++)
		{
			char current = xorChars[i];
			byte key;
			switch (i % 7) {
			case 0: // '\0'
				key = 86;
				break;
			case 1: // '\001'
				key = 69;
				break;
			case 2: // '\002'
				key = 117;
				break;
			case 3: // '\003'
				key = 76;
				break;
			case 4: // '\004'
				key = 20;
				break;
			case 5: // '\005'
				key = 96;
				break;
			default:
				key = 115;
				break;
			}
			xorChars[i] = (char)(key ^ symbol ^ current);
		}
		return new String(xorChars).intern();
	}
	
	private static char[] toXorChars2(String s)
	{
		char stringChars[] = s.toCharArray();
		// Only one-char strings are pre-XORed, with 115, the default-slot key of decodeString.
		if(stringChars.length == 1)
		{
			stringChars[0] ^= 115;
		}
		return stringChars;
	}

	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeArrayOpen();
		writer.writeName(separationKey);
		// Each space becomes #20, so an ink named "Spot Red" is written as "Spot#20Red"; a null
		// name throws here.
		writer.writeName(name.replaceAll(" ", spaceReplacement));
		alternateColor.getColorSpace().drawColorSpace(writer);
		writer.writeDictionaryOpen();
		writer.writeName(functionTypeKey);
		writer.writeNumber(2);
		writer.writeName((byte)78);
		writer.writeNumber1();
		writer.writeName(domainKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeArrayClose();
		writer.writeName(rangeKey);
		// Four 0 1 pairs, one range per CMYK component of the alternate space.
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeArrayClose();
		writer.writeName(c0Key);
		// C0 is four zeros, so a tint of 0 maps to no ink in any CMYK channel.
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();
		writer.writeName(c1Key);
		// C1 comes from the alternate color, so a full tint reproduces that CMYK value.
		alternateColor.drawArray(writer);
		writer.writeDictionaryClose();
		writer.writeArrayClose();
		writer.writeEndObject();
	}
	
	public void drawColorSpace(DocumentWriter writer) {
		writer.writeName(separationKey);
	}
	
	public void drawName(PageWriter pageWriter) {
		// Passes the page writer along so the resources collection can register this ink for that
		// page.
		pageWriter.getResources().getColorSpaces().add(this, pageWriter);
	}

	public CmykColor getAlternateColor() {
		return alternateColor;
	}

	public String getName() {
		return name;
	}
}
