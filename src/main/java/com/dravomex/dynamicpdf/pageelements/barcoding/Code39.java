package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents the Code 39 barcode.
 *
 */
public class Code39 extends TextBarCode {

	private BitSet barBits;
	private int bitCount = 0;
	private boolean isFirstElement = true;
	private float lastPosition = 0;
	private float spaceWidth = 0;
	
	private static final String [] messages;
	private static int [] encodings;

	static {
		// The message table is stored as length-prefixed encoded segments.
		String [] decoded = new String [2]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		int position = -1;
		char segmentLength = '\u001e';
		while (true) {
			int start = position + 1;
			decoded [count++] = decodeConstant(99, toPaddedChars(""));
			position = segmentLength + start;
			if (position >= length) break;
			segmentLength = "".charAt(position);
		}
		messages = decoded;
		// the Code 39 patterns of the characters ' ' to 'Z' (9 elements, bar first, 1 = wide); 0 = not in Code 39
		encodings = new int [] {
			0x0C4, 0x000, 0x000, 0x000, 0x0A8, 0x02A, 0x000, 0x000, 0x000, 0x000, 0x094, 0x08A,
			0x000, 0x085, 0x184, 0x0A2, 0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025,
			0x124, 0x064, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x109, 0x049, 0x148,
			0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112,
			0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0,
		};
	}
	
	/**
	 * Creates a new instance of the Code39 class.
	 * 
	 * @param value The value that are to be represented by the barcode.
	 * @param x The horizontal position of the barcode.
	 * @param y The vertical position of the barcode.
	 * @param height The height of the barcode.
	 */
	public Code39(String value, float x, float y, float height) {
		super(value, x, y, height, 1f);
	}
	
	/**
	 * Creates a new instance of the Code39 class.
	 * 
	 * @param value The value that are to be represented by the barcode.
	 * @param x The horizontal position of the barcode.
	 * @param y The vertical position of the barcode.
	 * @param height The height of the barcode.
	 * @param xdimension The width of the barcode's narrow bar.
	 */
	public Code39(String value, float x, float y, float height, float xdimension) {
		super(value, x, y, height, xdimension);
	}	
		
	/**
	 * Creates a new instance of the Code39 class.
	 * 
	 * @param value The value that are to be represented by the barcode.
	 * @param x The horizontal position of the barcode.
	 * @param y The vertical position of the barcode.
	 * @param height The height of the barcode.
	 * @param font The <see cref="Font">Font</see> to use for the text of the barcode.
	 * @param fontSize The size of the text of the barcode.
	 */
	public Code39(String value, float x, float y, float height, Font font, float fontSize) {
		super(value, x, y, height, 1f, true, font, fontSize);
	}	
	
	/**
	 * Creates a new instance of the Code39 class.
	 * 
	 * @param value The value that are to be represented by the barcode.
	 * @param x The horizontal position of the barcode.
	 * @param y The vertical position of the barcode.
	 * @param height The height of the barcode.
	 * @param xdimension The width of the barcode's narrow bar.
	 * @param font The <see cref="Font">Font</see> to use for the text of the barcode.
	 * @param fontSize The size of the text of the barcode.
	 */
	public Code39(String value, float x, float y, float height, float xdimension, Font font, float fontSize) {
		super(value, x, y, height, xdimension, true, font, fontSize);
	}	
	
	/**
	 * Creates a new instance of the Code39 class.
	 * 
	 * @param value The value that are to be represented by the barcode.
	 * @param x The horizontal position of the barcode.
	 * @param y The vertical position of the barcode.
	 * @param height The height of the barcode.
	 * @param showValue Specifies the whether to include the value of the barcode.
	 */
	public Code39(String value, float x, float y, float height, boolean showValue) {
		super(value, x, y, height, 1f, showValue);
	}	
		
	/**
	 * Creates a new instance of the Code39 class.
	 * 
	 * @param value The value that are to be represented by the barcode.
	 * @param x The horizontal position of the barcode.
	 * @param y The vertical position of the barcode.
	 * @param height The height of the barcode.
	 * @param xdimension The width of the barcode's narrow bar.
	 * @param showValue Specifies the whether to include the value of the barcode.
	 */
	public Code39(String value, float x, float y, float height, float xdimension, boolean showValue) {
		super(value, x, y, height, xdimension, showValue);
	}	

	private static String decodeConstant(int key, char [] encoded){ int maskLength = encoded.length; for (int index = 0; maskLength>index; index++ ) { char ch = encoded [index]; int mask; switch (index % 7) {case 0: mask = 29; break; case 1: mask = 20; break; case 2: mask = 63; break; case 3: mask = 42; break; case 4: mask = 107; break; case 5: mask = 122; break; default: mask = 104;}encoded [index] = (char)(mask ^ key ^ ch); } return new String(encoded).intern(); }
	private void encodeChar(byte character, FloatHolder position){
		
	String flag = BarCode.getControlFlag(); if (character >= 97 && character <= 122) character -= 32;
	if (character <= 90 && character >= 32) {
		int pattern = encodings [(int)character-32];
		if (pattern == 0) throw new InvalidValueBarCodeException(messages [1]);
		int mask = 256;
		do {
			int bit = pattern & mask;
			if (bit == mask) {
				writeBar(position);
				if (flag != null) writeElement(position);
			}
			else writeElement(position);
			if (mask == 1) break; mask = mask / 2;
			if ((pattern & mask) == mask) {
				addWideSpace(position);
				if (flag != null) addNarrowSpace(position);
			}
			else addNarrowSpace(position);
			mask = mask / 2;
		}
		while(flag == null);
		addNarrowSpace(position);
	}
	else
	throw new InvalidValueBarCodeException(messages [0]);
	
	}private void addWideSpace(FloatHolder position){ position.value += getXDimension()*3; spaceWidth = 3f; }
	
	private void drawText(PageWriter writer, char[] text, float width){
		writer.setTextMode();
		String flag = BarCode.getControlFlag();
		writer.setTextDefaults();
		writer.setFont(getFont(), getFontSize());
		writer.setFillColor(getTextColor());
		switch (getTextAlign().getValue()) 	{
			case 0:
				writer.write_Tm(getX(), super.getY()+getHeight());
				if (flag != null) writer.write_Tm(getX()+width-getFont().getTextWidth(text, getFontSize()), super.getY()+getHeight());
				break;
			case 1:
				writer.write_Tm(getX()+(width-getFont().getTextWidth(text, getFontSize()))/2, super.getY()+getHeight()); 
				if (flag != null) {
					writer.write_Tm(getX(), super.getY()+getHeight());
					writer.write_Tm(getX()+width-getFont().getTextWidth(text, getFontSize()), super.getY()+getHeight());
				}
				break;	
			default:
				writer.write_Tm(getX()+width-getFont().getTextWidth(text, getFontSize()), super.getY()+getHeight());
		 }	
		writer.write_Tj_(text, false);
	}

	private static char [] toPaddedChars(String str){char [] ch = str.toCharArray(); if (ch.length == 1) ch[0] = (char)(ch[0] ^ '\u0068'); return ch;}
	
	private void writeBar(FloatHolder position){
		
		String flag = BarCode.getControlFlag();
		if (isFirstElement) {
			int count = 0;
			while (count < 3) {
				barBits.set(bitCount, false);
				bitCount++;
				count++;
				if (flag != null) break;
			}
			position.value += getXDimension() * 3f;
			lastPosition = position.value;
			isFirstElement = false;
			if (flag == null) return;
			
		}
		if (position.value != lastPosition) {
			int spaceCount = 0;
			while (spaceCount < spaceWidth) {
				barBits.set(bitCount, true);
				bitCount++;
				spaceCount++;
				if (flag != null) break;
			}
			int barCount = 0;
			while (barCount < 3) {
				barBits.set(bitCount, false);
				bitCount++;
				barCount++;
				if (flag != null) break;
			}
			position.value += getXDimension() * 3f;
			lastPosition = position.value;
		}
	}
	private void addNarrowSpace(FloatHolder position){position.value += getXDimension(); spaceWidth = 1f;}
	private void writeElement(FloatHolder position){
		String flag = BarCode.getControlFlag();
		if (isFirstElement) {
			barBits.set(bitCount, false);
			bitCount++;
			position.value += getXDimension();
			lastPosition = position.value;
			isFirstElement = false;
			if (flag == null) return;
			
		}
		if (position.value != lastPosition) {
			int spaceCount = 0;
			while (spaceCount < spaceWidth) {
				barBits.set(bitCount, true);
				bitCount++;
				spaceCount++;
				if (flag != null) break;
			}
			barBits.set(bitCount, false);
			bitCount++;
			position.value += getXDimension();
			lastPosition = position.value;
		}
	}
	
	/**
	 * Draws the barcode.
	 *
	 * @param writer The writer the barcode is drawn to.
	 */
	protected void drawBarCode(PageWriter writer){
	bitCount = 0;String flag = BarCode.getControlFlag();
		writer.setGraphicsMode();

		if (writer.getDocument().getTag() != null) {
		super.beginTaggedContent(writer);
		}

		writer.setFillColor(getColor());
		char [] chars = super.getValue().toCharArray();
		float barHeight = super.getHeight();
		FloatHolder position = new FloatHolder(super.getX());
		if (super.getShowText() == true) {
		barHeight = barHeight - super.getFontSize();
		}

		barBits = new BitSet(((int)(this.getSymbolWidth())*(int)barHeight));
		isFirstElement = true;
		getSymbolWidth();
		if (chars[0] != '*') encodeChar((byte)42, position);
		for (int index = 0; index < chars.length;  index++) {
		encodeChar((byte)chars[index], position);
			if (flag != null) break;
		}
		if (chars[chars.length-1] != '*') encodeChar((byte)42, position);
		int imageWidth = (bitCount)*super.getPixelsPerXDimension();
		byte [] imageData = BarCode.toImageBytes(barBits, this.getPixelsPerXDimension(), 1, bitCount,1);
		writer.writeInlineImage(super.getX(), super.getY()+barHeight, this.getSymbolWidth(),(int) barHeight, imageWidth, 1, imageData);
		
		if (super.getShowText() == true) {
		this.drawText(writer, chars, (position.value-getXDimension())-super.getX());
		}

		if (writer.getDocument().getTag() != null) {
		writer.setGraphicsMode();
		Tag.endTaggedContent(writer);
		}


	}
	
	/**
	 * Gets the width of the barcode.
	 *
	 * @return The width of the barcode.
	 */
	public float getSymbolWidth(){
	
	int i = this.getValue().length(); if (this.getValue().charAt(0) != '*') i++;
	if (this.getValue().charAt(this.getValue().length()-1) != '*') i++;
	return (getXDimension() * 16 * i)-getXDimension();
	}
}
