/*
 * Has no fields or methods of its own, so an instance carries no settings.
 */
package com.dravomex.dynamicpdf;

/**
 * Options of a tagged document; a document whose tag options are set is written as tagged PDF.
 */
public class TagOptions {

	public TagOptions() {
	}
}
