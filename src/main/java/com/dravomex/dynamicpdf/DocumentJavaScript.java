/*
 * Holds one named document script and writes it as a name tree entry: the key first, then a
 * reference to an action resource built from the current script text.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A document level JavaScript: a named script run when the document opens (an entry of the JavaScript name tree).
 */
public class DocumentJavaScript {

	private final DocumentContext name;
	/**
	 * Starts empty, so a script made by the package constructor writes an empty action until
	 * setJavaScript is called.
	 */
	private String javaScript = "";

	DocumentJavaScript(DocumentContext name) {
		this.name = name;
	}

	public DocumentJavaScript(String name, String javaScript) {
		this(new NameKey(name));
		this.javaScript = javaScript;
	}

	/** The name of the script (its key in the name tree). */
	DocumentContext getName() {
		return name;
	}

	public String getJavaScript() {
		return javaScript;
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	/** Writes a reference to the script's action object. */
	public void drawReference(DocumentWriter writer) {
		// A new JavaScriptResource is built on every call, so the text written is the text held at
		// draw time.
		writer.writeReference(new JavaScriptResource(getJavaScript()));
	}

	/** Writes the name tree entry: the name and the reference to the action. */
	void drawEntry(DocumentWriter writer) {
		name.writeTo(writer);
		drawReference(writer);
	}

	/** Whether the script's name sorts before the other's (name tree keys are sorted). */
	boolean comesBefore(DocumentJavaScript other) {
		return name.isLessThan(other.name);
	}
}
