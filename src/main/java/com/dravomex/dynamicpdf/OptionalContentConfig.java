package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/** A configuration of the optional content: its name and the groups it shows and hides. */
public class OptionalContentConfig {

	private static final byte[] nameKey = { 78, 97, 109, 101 }; // Name
	private static final byte[] onKey = { 79, 78 }; // ON
	private static final byte[] offKey = { 79, 70, 70 }; // OFF

	private String name;
	private final ArrayList on = new ArrayList();
	private final ArrayList off = new ArrayList();

	public OptionalContentConfig() {
	}

	public OptionalContentConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Shows the group in this configuration. */
	public void addOn(Resource group) {
		off.remove(group);
		on.add(group);
	}

	/** Hides the group in this configuration. */
	public void addOff(Resource group) {
		on.remove(group);
		off.add(group);
	}

	private com.dravomex.dynamicpdf.merger.PdfObject imported;

	/** Takes the configuration of an imported document (its dictionary's entries are written as they are). */
	public void load(com.dravomex.dynamicpdf.merger.PdfObject source, com.dravomex.dynamicpdf.merger.DocumentContext context) {
		this.imported = source == null ? null : source.resolve(context);
	}

	/** Writes the configuration's entries (inside its dictionary). */
	void write(DocumentWriter writer) {
		if (imported instanceof com.dravomex.dynamicpdf.merger.PdfDictionary) {
			((com.dravomex.dynamicpdf.merger.PdfDictionary) imported).drawEntries(writer);
			return;
		}
		if (name != null) {
			writer.writeName(nameKey);
			writer.writeText(name);
		}
		writeList(writer, onKey, on);
		writeList(writer, offKey, off);
	}

	private static void writeList(DocumentWriter writer, byte[] key, ArrayList groups) {
		if (groups.size() > 0) {
			writer.writeName(key);
			writer.writeArrayOpen();
			for (int i = 0; i < groups.size(); i++) {
				writer.writeReference((Resource) groups.get(i));
			}
			writer.writeArrayClose();
		}
	}
}
