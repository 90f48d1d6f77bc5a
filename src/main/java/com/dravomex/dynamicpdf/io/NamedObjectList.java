/*
 * Writes the XObject entry of an appearance's resources, pairing each object with the name at the
 * same index in names.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.LoadableMergeObject;

import java.util.ArrayList;

/**
 * XObjects of an imported appearance stream together with the names its content uses for them.
 */
public class NamedObjectList {

	private static final byte[] text_XObject = { 'X', 'O', 'b', 'j', 'e', 'c', 't' };

	/**
	 * Parallel to names: entry i is drawn as a reference under name i, so names must have at least
	 * as many entries.
	 */
	private final ArrayList objects;
	private final ArrayList names;

	NamedObjectList(ArrayList objects, ArrayList names) {
		this.objects = objects;
		this.names = names;
	}

	/**
	 * Writes the XObject entry of the appearance's Resources dictionary.
	 */
	public void writeContent(DocumentWriter writer) {
		writer.writeName(text_XObject);
		writer.writeDictionaryOpen();
		for (int i = 0; i < objects.size(); i++) {
			writer.writeName((String) names.get(i));
			((LoadableMergeObject) objects.get(i)).drawReference(writer);
		}
		writer.writeDictionaryClose();
	}
}
