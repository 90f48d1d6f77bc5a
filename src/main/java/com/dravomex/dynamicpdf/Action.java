/*
 * Abstract base for actions: each subclass supplies draw, which writes its own entry to a
 * DocumentWriter.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of actions (of links, outlines, buttons ...).
 */
public abstract class Action {

	protected Action() {
	}

	/** Writes the action entry (the /A key and the action dictionary) to the writer. */
	public abstract void draw(DocumentWriter writer);
}
