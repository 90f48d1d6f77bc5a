package com.dravomex.dynamicpdf.xmp;

import java.util.ArrayList;

/**
 * The XMP metadata of a document: the schemas written to its metadata packet, Dublin Core and the basic schema
 * always among them.
 */
public class XmpMetadata {

	private final ArrayList schemas = new ArrayList();
	private final DublinCoreSchema dublinCore = new DublinCoreSchema();
	private final BasicSchema basicSchema = new BasicSchema();

	public XmpMetadata() {
	}

	public DublinCoreSchema getDublinCore() {
		return dublinCore;
	}

	public BasicSchema getBasicSchema() {
		return basicSchema;
	}

	/** Adds a schema (e.g. rights management, paged text, a job ticket). */
	public void addSchema(XmpSchema schema) {
		if (!schemas.contains(schema)) {
			schemas.add(schema);
		}
	}

	public int getSchemaCount() {
		return schemas.size();
	}

	/** Whether the metadata identify the document as PDF/A. */
	public boolean isPdfA() {
		for (int i = 0; i < schemas.size(); i++) {
			if (((XmpSchema) schemas.get(i)).isPdfA()) {
				return true;
			}
		}
		return false;
	}

	/** Writes the descriptions of all schemas. */
	public void draw(XmpWriter writer) {
		dublinCore.draw(writer);
		basicSchema.draw(writer);
		for (int i = 0; i < schemas.size(); i++) {
			((XmpSchema) schemas.get(i)).draw(writer);
		}
	}
}
