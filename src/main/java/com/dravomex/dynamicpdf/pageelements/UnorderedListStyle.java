/*
 * Offers three shared bullet styles, each a single character. The private constructor allows no
 * other style, and every style draws with the ZapfDingbats font whatever its character.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * The bullet of a bulleted list: a character of the ZapfDingbats font.
 */
public class UnorderedListStyle
{
	/** A filled circle. */
	public static final UnorderedListStyle DISC = new UnorderedListStyle('l');
	/** A hollow circle. */
	public static final UnorderedListStyle CIRCLE = new UnorderedListStyle('m');
	/** A filled square. */
	public static final UnorderedListStyle SQUARE = new UnorderedListStyle('n');

	private final char bullet;

	private UnorderedListStyle(char bullet)
	{
		this.bullet = bullet;
	}

	/**
	 * The bullet character, drawn with getFont().
	 */
	char getBullet()
	{
		return bullet;
	}

	Font getFont()
	{
		return Font.getZapfDingbats();
	}
}
