/*
 * Gives each distinct resource of one kind a name made of the prefix letter and a number. Adding
 * the same resource again, by uid, reuses its name. add writes the name into the content as the
 * resource is used, and draw later writes the matching name-to-reference dictionary under the
 * given key, or nothing when the list is empty. Both add the starting name number to the list
 * index, so that number must be set before any content is written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Resources of one kind used by a page's content, each named by a letter and its index.
 */
public class PageResourceList {

	private final byte prefix;
	private final ArrayList resources = new ArrayList();
	/**
	 * Maps each resource uid, as a Long, to its position in resources. The two must grow together.
	 */
	private final Hashtable indexByUid = new Hashtable();
	private int startingNameNumber;

	PageResourceList(char prefix) {
		this.prefix = (byte) prefix;
	}

	/**
	 * Adds the resource unless present and writes its name to the writer's content.
	 */
	public void add(Resource resource, OperatorWriter writer) {
		// Resources are matched by uid, so two Resource objects with the same uid share one entry
		// and one name.
		Long uid = new Long(resource.getUid());
		Integer index = (Integer) indexByUid.get(uid);
		if (index == null) {
			index = new Integer(resources.size());
			resources.add(resource);
			indexByUid.put(uid, index);
		}
		writer.writeName(prefix);
		// Example: prefix 'F', index 2 and starting number 3 give the name F followed by 5.
		// drawEntries repeats the same sum, so the name matches its dictionary entry.
		writer.write(index.intValue() + startingNameNumber);
	}

	/**
	 * Sets the number of the first name, so that the names differ from those of other resources.
	 */
	public void setStartingNameNumber(int startingNameNumber) {
		this.startingNameNumber = startingNameNumber;
	}

	public int size() {
		return resources.size();
	}

	/**
	 * Writes the name and a reference of every resource, as the entries of a dictionary.
	 */
	public void drawEntries(DocumentWriter writer) {
		for (int i = 0; i < resources.size(); i++) {
			writer.writeName(prefix, i + startingNameNumber);
			writer.writeReference((Resource) resources.get(i));
		}
	}

	void draw(DocumentWriter writer, byte[] key) {
		if (resources.size() > 0) {
			writer.writeName(key);
			writer.writeDictionaryOpen();
			drawEntries(writer);
			writer.writeDictionaryClose();
		}
	}
}
