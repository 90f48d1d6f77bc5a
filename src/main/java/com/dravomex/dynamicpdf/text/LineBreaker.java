package com.dravomex.dynamicpdf.text;

/**
 * Selects how text is broken into lines: at Latin word boundaries, or with the rules for
 * text of any script.
 */
public class LineBreaker {

	private static final LineBreaker latin = new LineBreaker(false);
	private static final LineBreaker universal = new LineBreaker(true);

	private final boolean anyScript;

	private LineBreaker(boolean anyScript) {
		this.anyScript = anyScript;
	}

	public static LineBreaker getLatin() {
		return latin;
	}

	public static LineBreaker getUniversal() {
		return universal;
	}

	public static LineBreaker getDefault() {
		return latin;
	}

	/**
	 * Whether the text lines are laid out with the rules for any script.
	 */
	public boolean isUniversal() {
		return anyScript;
	}
}
