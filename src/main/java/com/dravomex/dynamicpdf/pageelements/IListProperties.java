/*
 * Exposes every list formatting value through getters only, so code that lays out items can read a
 * list's settings without its concrete type. List implements it by returning its own fields, and
 * spellings such as getListItemBottomMargine are part of the contract.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * The formatting of a list or list item that its items and sub lists take over.
 */
public interface IListProperties
{
	Align getBulletAlign();

	float getBulletAreaWidth();

	String getBulletPrefix();

	float getBulletSize();

	String getBulletSuffix();

	NumberingStyle getBulletType();

	Font getFont();

	float getFontSize();

	float getLeading();

	float getLeftIndent();

	int getLevel();

	float getListItemBottomMargine();

	float getListItemTopMargine();

	float getParagraphIndent();

	float getRightIndent();

	boolean getRightToLeft();

	boolean getStrikeThrough();

	TextAlign getTextAlign();

	Color getTextColor();

	Color getTextOutlineColor();

	float getTextOutlineWidth();
}
