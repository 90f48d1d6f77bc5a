/*
 * Gathers one page's resources into one list per kind, each kind with its own name letter, and
 * writes them as the page's Resources dictionary. Content writers reach a list through its getter
 * and add resources while writing. draw then writes a subdictionary, in a fixed order, only for
 * the kinds that have entries. setStartingNameNumber shifts the numbering of every kind together.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The resources a page's content refers to by name, written as the page's Resources dictionary.
 */
public class PageResources {

	/**
	 * The dictionary keys as ASCII bytes, passed to writeName.
	 */
	private static final byte[] text_Resources = { 'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's' };
	private static final byte[] text_Font = { 'F', 'o', 'n', 't' };
	private static final byte[] text_XObject = { 'X', 'O', 'b', 'j', 'e', 'c', 't' };
	private static final byte[] text_ExtGState = { 'E', 'x', 't', 'G', 'S', 't', 'a', 't', 'e' };
	private static final byte[] text_ColorSpace = { 'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e' };
	private static final byte[] text_Pattern = { 'P', 'a', 't', 't', 'e', 'r', 'n' };
	private static final byte[] text_Shading = { 'S', 'h', 'a', 'd', 'i', 'n', 'g' };
	private static final byte[] text_Properties = { 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's' };

	/**
	 * Each kind has its own prefix letter; the XObjects of a page use 'I'.
	 */
	private final PageResourceList fonts = new PageResourceList('F');
	private final PageResourceList xObjects = new PageResourceList('I');
	private final PageResourceList extGStates = new PageResourceList('G');
	private final PageResourceList patterns = new PageResourceList('P');
	private final PageResourceList shadings = new PageResourceList('S');
	private final PageResourceList properties = new PageResourceList('M');
	private final PageColorSpaceList colorSpaces = new PageColorSpaceList();

	public PageResourceList getFonts() {
		return fonts;
	}

	public PageResourceList getXObjects() {
		return xObjects;
	}

	public PageResourceList getExtGStates() {
		return extGStates;
	}

	public PageResourceList getPatterns() {
		return patterns;
	}

	public PageResourceList getShadings() {
		return shadings;
	}

	public PageResourceList getProperties() {
		return properties;
	}

	public PageColorSpaceList getColorSpaces() {
		return colorSpaces;
	}

	/**
	 * Numbers the names of all resources from the given number on (after those of an imported page).
	 */
	public void setStartingNameNumber(int startingNameNumber) {
		fonts.setStartingNameNumber(startingNameNumber);
		xObjects.setStartingNameNumber(startingNameNumber);
		extGStates.setStartingNameNumber(startingNameNumber);
		patterns.setStartingNameNumber(startingNameNumber);
		shadings.setStartingNameNumber(startingNameNumber);
		properties.setStartingNameNumber(startingNameNumber);
		colorSpaces.setStartingNameNumber(startingNameNumber);
	}

	/**
	 * Writes the Resources entry of the page dictionary.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeName(text_Resources);
		writer.writeDictionaryOpen();
		fonts.draw(writer, text_Font);
		xObjects.draw(writer, text_XObject);
		extGStates.draw(writer, text_ExtGState);
		// PageColorSpaceList draws color spaces, so the empty check and the ColorSpace key are
		// written here rather than by PageResourceList.draw.
		if (colorSpaces.size() > 0) {
			writer.writeName(text_ColorSpace);
			writer.writeDictionaryOpen();
			colorSpaces.drawEntries(writer);
			writer.writeDictionaryClose();
		}
		patterns.draw(writer, text_Pattern);
		shadings.draw(writer, text_Shading);
		properties.draw(writer, text_Properties);
		// The Resources dictionary is always written, even when every list is empty, and then it
		// has no entries.
		writer.writeDictionaryClose();
	}
}
