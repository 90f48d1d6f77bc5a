package com.dravomex.dynamicpdf;

/**
 * Options of a tagged document; a document whose tag options are set is written as tagged PDF.
 */
public class TagOptions {

	private boolean includeDefaultAttributes = true;

	public TagOptions() {
	}

	public TagOptions(boolean includeDefaultAttributes) {
		this.includeDefaultAttributes = includeDefaultAttributes;
	}

	/** Whether structure elements get their default layout attributes. */
	public boolean getIncludeDefaultAttributes() {
		return includeDefaultAttributes;
	}

	public void setIncludeDefaultAttributes(boolean includeDefaultAttributes) {
		this.includeDefaultAttributes = includeDefaultAttributes;
	}
}
