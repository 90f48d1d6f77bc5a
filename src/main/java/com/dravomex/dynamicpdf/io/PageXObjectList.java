/*
 * Names the XObjects of a form appearance with the prefix X. add writes each name into the
 * content, and draw writes the XObject dictionary, which is left out when nothing was added.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/**
 * The XObjects a form appearance's content draws.
 */
public class PageXObjectList {

	private static final byte[] text_XObject = { 'X', 'O', 'b', 'j', 'e', 'c', 't' };

	private final PageResourceList xObjects = new PageResourceList('X');

	public void add(Resource xObject, ContentWriter writer) {
		xObjects.add(xObject, writer);
	}

	/**
	 * Writes the XObject entry of the appearance's Resources dictionary.
	 */
	public void draw(DocumentWriter writer) {
		xObjects.draw(writer, text_XObject);
	}
}
