/*
 * Two shared instances with no state; the private constructor keeps them the only instances, so
 * callers tell them apart by identity. The default is the Latin breaker.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Selects how text is broken into lines: at Latin word boundaries, or with the rules for
 * text of any script.
 */
public class LineBreaker {

	private static final LineBreaker latin = new LineBreaker();
	private static final LineBreaker universal = new LineBreaker();

	private LineBreaker() {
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
}
