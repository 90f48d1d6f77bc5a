/*
 * Collects the XMP schemas of a document and writes them as one metadata packet. The Dublin Core,
 * basic and PDF schemas are fixed fields and are always written first. Any schemas added through
 * addSchema follow them, in the order they were added.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * The XMP metadata of a document: the schemas written to its metadata packet, Dublin Core and the basic schema
 * always among them. Written as the catalog's metadata stream.
 */
public class XmpMetadata extends Resource {

	private final ArrayList schemas = new ArrayList();
	private final DublinCoreSchema dublinCore = new DublinCoreSchema();
	private final BasicSchema basicSchema = new BasicSchema();
	private final PdfSchema pdfSchema = new PdfSchema();

	public DublinCoreSchema getDublinCore() {
		return dublinCore;
	}

	public BasicSchema getBasicSchema() {
		return basicSchema;
	}

	/** Adds a schema (e.g. rights management, paged text, a job ticket). */
	public void addSchema(XmpSchema schema) {
		// Duplicates are detected with contains, which uses equals, so adding an equal schema
		// twice keeps only one entry.
		if (!schemas.contains(schema)) {
			schemas.add(schema);
		}
	}

	/** Writes the XMP packet as a metadata stream object. */
	public void draw(DocumentWriter writer) {
		// The header, every description and the trailer are written into the XmpWriter first. Only
		// then is the finished packet handed to the document writer.
		XmpWriter xmpWriter = new XmpWriter(writer);
		xmpWriter.drawHeader();
		draw(xmpWriter);
		xmpWriter.drawTrailer();
		xmpWriter.draw(writer);
	}

	/** Writes the descriptions of all schemas. */
	public void draw(XmpWriter writer) {
		dublinCore.draw(writer);
		basicSchema.draw(writer);
		pdfSchema.draw(writer);
		// Added schemas come after the three fixed ones, in insertion order.
		for (int i = 0; i < schemas.size(); i++) {
			((XmpSchema) schemas.get(i)).draw(writer);
		}
	}
}
