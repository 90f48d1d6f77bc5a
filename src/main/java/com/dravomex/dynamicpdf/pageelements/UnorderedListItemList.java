/*
 * Draws the items of a bulleted list down the page, each after a bullet from the list's style.
 * drawContent draws every whole item that fits in the height left, then draws the first item that
 * does not fit only in part and stops. drawBullet writes one bullet using the item's colors, size,
 * alignment and direction.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The items of a bulleted sub list, each drawn after its bullet.
 */
class UnorderedListItemList extends ListItemList
{
	private final UnorderedSubList subList;

	UnorderedListItemList(UnorderedSubList subList)
	{
		super(subList);
		this.subList = subList;
	}

	/**
	 * Draws the items from the position saved on stack, at most height high. An item that does
	 * not fit is drawn as far as it fits and ends the drawing; a continued item gets no bullet.
	 */
	@Override
	float drawContent(PageWriter writer, float x, float y, ObjectStack stack, float height)
	{
		int index = 0;
		int continuation = 0;
		ObjectStack stackCopy = stack;
		if (stack != null)
		{
			// A null start entry leaves index at 0, the first item.
			Integer start = (Integer) stack.pop();
			if (start != null)
			{
				index = start.intValue();
			}
			// Heights are measured with this copy, taken after the start index was popped, while
			// draw itself gets stack.
			stackCopy = stack.cloneMe();
			if (stack.length() - 2 == stack.getFront())
			{
				continuation = ((Integer) stack.getNext()).intValue();
			}
		}
		while (index <= size() - 1)
		{
			ListItem item = getItem(index);
			if (stack != null)
			{
				if (stack.getFront() < stack.length() - 2)
					continuation = -1;
				if (stack.length() - 1 == stack.getFront())
					continuation = 0;
			}
			if (writer.getDocument().getTag() != null)
				tagItem(writer, item, x, y, (item.getLineCount() == 1) && (item.getLeading() + item.getListItemTopMargine() + item.getListItemBottomMargine() > height) && (continuation == 0));
			float requiredHeight = item.getRequiredHeight(stackCopy);
			// With 100 left, an item needing 30 is drawn and leaves 70; an item needing 80 then
			// fails this test and is drawn only in part.
			if ((requiredHeight < height) || ((height == getWidth()) && (item.getRemainingLines() == 1)))
			{
				if (continuation == 0)
					drawBullet(writer, x, y + item.getListItemTopMargine(), item);
				// draw returns the y below the item, where the next item starts.
				y = item.draw(writer, x, y, height, stack);
				height -= requiredHeight;
				index++;
				continue;
			}
			// An item drawn only in part gets its bullet only if its first line and top margin
			// fit.
			if (continuation == 0 && item.getLeading() + item.getListItemTopMargine() <= height)
				drawBullet(writer, x, y + item.getListItemTopMargine(), item);
			item.setAvailableHeight(getWidth());
			y = item.draw(writer, x, y, height, stack);
			break;
		}
		return y;
	}

	/**
	 * Draws the bullet in the bullet area before the item, aligned as the item's bullet align
	 * says (left, center or right), on the baseline of the item's first line.
	 */
	void drawBullet(PageWriter writer, float x, float y, ListItem item)
	{
		char[] bullet = { subList.getBulletStyle().getBullet() };
		Font font = subList.getBulletStyle().getFont();
		// A bullet size of 0 falls back to the item's font size.
		float size = item.getBulletSize() == 0.0F ? item.getFontSize() : item.getBulletSize();
		writer.setTextMode();
		if (writer.getDocument().getTag() != null)
		{
			// The content id is raised before the bullet's marked content begins, and the tag is
			// closed once the bullet is written.
			writer.getDocumentWriter().setContentId(writer.getDocumentWriter().getContentId() + 1);
			item.getBulletTag().beginTag(writer, item, x, y);
		}
		Color outlineColor = item.getTextOutlineColor();
		Color textColor = item.getTextColor();
		// An outline color with a positive outline width strokes the bullet, and fills it too when
		// there is a text color. With no outline and no text color, the bullet is invisible.
		if (outlineColor != null && item.getTextOutlineWidth() > 0.0F)
		{
			writer.setTextRenderingMode(textColor != null ? TextRenderingMode.FILL_AND_STROKE : TextRenderingMode.STROKE);
			writer.setStrokeColor(outlineColor);
			writer.setLineWidth(item.getTextOutlineWidth());
		}
		else
		{
			writer.setTextRenderingMode(textColor != null ? TextRenderingMode.FILL : TextRenderingMode.INVISIBLE);
		}
		if (textColor != null)
		{
			writer.setFillColor(textColor);
		}
		writer.setFont(font, size);
		float bulletWidth = font.getTextWidth(bullet, size);
		float offset;
		// Align 0 is left, 2 is right and any other value is centered: a bullet 8 wide in an area
		// 20 wide gets offset 0, 12 or 6.
		switch (item.getBulletAlign().getValue())
		{
			case 0:
				offset = 0.0F;
				break;
			case 2:
				offset = item.getBulletAreaWidth() - bulletWidth;
				break;
			default:
				offset = (item.getBulletAreaWidth() - bulletWidth) / 2.0F;
				break;
		}
		if (item.getRightToLeft())
		{
			// Right to left, the offset counts back from the item's right edge.
			x = x + item.getLeftIndent() + item.getRightIndent() + item.getWidth() - offset - bulletWidth;
		}
		else
		{
			x = x + offset;
		}
		// The baseline comes from the item's font and size, not from the bullet's.
		y += item.getFont().getBaseLine(item.getFontSize(), item.getLeading());
		writer.write_Tm(x, y);
		writer.write_Tj_(bullet, 0, bullet.length, false);
		if (writer.getDocument().getTag() != null)
			Tag.endTag(writer);
	}
}
