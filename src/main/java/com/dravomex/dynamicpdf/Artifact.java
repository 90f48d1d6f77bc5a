/*
 * Begins marked content in one of two forms. With neither type nor bounding box it writes the bare
 * BMC form; otherwise it writes /Artifact with a property dictionary holding whichever of the two
 * are set, then BDC. Every begin must be matched by close(), which ends it through Tag.end, and on
 * a PageWriter the begin also sets the writer's artifact flag.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Marks content that is not part of the document's logical structure (headers, backgrounds, decorations).
 */
public class Artifact extends Tag {

	static final byte[] text_Artifact = { 65, 114, 116, 105, 102, 97, 99, 116 }; // Artifact
	private static final byte[] text_BBox = { 66, 66, 111, 120 }; // BBox
	private static final byte[] text_DictOpen = { 32, 60, 60 }; // " <<"
	private static final byte[] text_ArrayOpen = { 32, 91 }; // " ["
	private static final byte[] text_ArrayClose = { 93 }; // "]"

	private ArtifactType type;
	private BoundingBox boundingBox;

	public Artifact() {
	}

	public Artifact(ArtifactType type) {
		this.type = type;
	}

	public void setType(ArtifactType type) {
		this.type = type;
	}

	public void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	@Override
	public Tag copy() {
		// The copy keeps the same type and shares the same BoundingBox object rather than a new
		// one.
		Artifact copy = new Artifact(type);
		copy.boundingBox = boundingBox;
		return copy;
	}

	/** Begins the artifact's marked content: "/Artifact BMC", or BDC with its type and bounding box. */
	@Override
	public void beginMarkedContent(PageWriter writer, Object element) {
		// Neither set: the plain form from begin() is used instead of an empty dictionary.
		if (type == null && boundingBox == null) {
			begin(writer);
			return;
		}
		writer.setGraphicsMode();
		writer.writeName(text_Artifact);
		writer.write(text_DictOpen);
		if (type != null) {
			writer.writeName(Resource.text_Type);
			writer.writeName(nameBytes(type.getName()));
		}
		if (boundingBox != null) {
			writer.writeName(text_BBox);
			writer.write(text_ArrayOpen);
			// The four numbers are joined with single spaces in left, bottom, right, top order and
			// written inside the brackets.
			writer.write(nameBytes(boundingBox.getLeft() + " " + boundingBox.getBottom() + " " + boundingBox.getRight()
					+ " " + boundingBox.getTop()));
			writer.write(text_ArrayClose);
		}
		writer.write(text_BDC);
		writer.setArtifact(true);
	}

	/** Begins the artifact for a table row's content (the other arguments describe the row's context). */
	public void beginMarkedContent(OperatorWriter writer, Object cell, Object row, Object area, Object context) {
		// Only a PageWriter gets the typed form; any other writer gets the plain artifact,
		// dropping type and bounding box.
		if (writer instanceof PageWriter) {
			beginMarkedContent((PageWriter) writer, row);
		} else {
			begin(writer);
		}
	}

	/** Begins the artifact for a table row (the other arguments describe the row's context). */
	public void writeTag(PageWriter writer, Object cell, Object row, Object area, Object context, boolean header) {
		// Only row is passed on; cell, area, context and header do not affect the output.
		beginMarkedContent(writer, row);
	}

	/** Begins a plain artifact: "/Artifact BMC". */
	public static void begin(OperatorWriter writer) {
		writeBmc(writer, text_Artifact);
		// The artifact flag exists only on PageWriter, so other writers get the operator alone.
		if (writer instanceof PageWriter) {
			((PageWriter) writer).setArtifact(true);
		}
	}

	public static void beginArtifact(OperatorWriter writer) {
		begin(writer);
	}

	/** Begins the artifact where the document is not tagged too. */
	public static void beginUntagged(OperatorWriter writer) {
		begin(writer);
	}

	/** An artifact only marks content; it is no PDF object of its own. */
	@Override
	public void draw(DocumentWriter writer) {
		// Always throws GeneratorException, so an artifact must never be added where objects are
		// drawn.
		throw new GeneratorException("An artifact is not written as an object.");
	}

	/** Ends the artifact's marked content. */
	public static void close(OperatorWriter writer) {
		Tag.end(writer);
	}
}
