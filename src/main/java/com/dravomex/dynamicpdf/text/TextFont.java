/*
 * Shared base of text fonts; it only passes the encoder and unique id on to Font.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * A font whose glyphs are drawn from a font program: a standard (core) font or an OpenType font.
 */
public abstract class TextFont extends Font {

	protected TextFont(Encoder encoder, long uid) {
		super(encoder, uid);
	}
}
