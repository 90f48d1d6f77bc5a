/*
 * Draws the items of an ordered sub-list, putting a formatted number before each. drawContent
 * resumes at an item index popped from the stack, draws items while they fit in the remaining
 * height, and stops at the first item that does not fit, possibly drawing part of it. drawBullet
 * sets the rendering mode, font and horizontal position from the item's colours, alignment and
 * direction, then writes the bullet text. When the document has a tag, that text is wrapped in
 * begin and end tags.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.NumberFormatter;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

public class OrderedListItemList extends ListItemList
{
  /**
   * The same sub-list given to super, kept with its own type to read the bullet type, prefix and
   * suffix.
   */
  private OrderedSubList orderedSubList;
  private float bulletFontSize;

  OrderedListItemList(OrderedSubList subList)
  {
    super(subList);

    this.orderedSubList = subList;
  }

  @Override
  float drawContent(PageWriter writer, float x, float y, ObjectStack stack, float height)
  {
    // setStart below keeps numbering in step with the resumed index.
    NumberFormatter formatter = new NumberFormatter(this.orderedSubList.getBulletType());

    int order = TaggablePageElement.getDefaultOrder();
    int index = 0;
    int continuation;
    ObjectStack stackCopy;
    if (stack != null)
    {
      // Resume numbering at the item saved on the stack
      Integer start = (Integer)stack.pop();
      if (start != null)
      {
        index = start.intValue();
        formatter.setStart(index);
      }
      stackCopy = stack.cloneMe();
      // The value under the front is a continuation flag only when the front is two below the
      // length. A non-zero continuation suppresses the bullet.
      if (stack.length() - 2 == stack.getFront())
      {
        continuation = ((Integer)stack.getNext()).intValue();
      }
      else
      {
        continuation = 0;
      }
    }
    else
    {
      stackCopy = stack;
      continuation = 0;
    }
    while (index <= size() - 1)
    {
      ListItem item = getItem(index);
      // Recomputed for each item: -1 while the front is more than two below the length, 0 once it
      // is one below.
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
      // The item fits when its required height is below what remains, or in the special case where
      // height equals getWidth and one line remains.
      if ((requiredHeight < height) || ((height == getWidth()) && (item.getRemainingLines() == 1)))
      {
        // getNextNumber runs for every item that fits, even when no bullet is drawn, so numbers
        // stay in step with positions.
        String bullet = new StringBuffer().append(this.orderedSubList.getBulletPrefix()).append(new String(formatter.getNextNumber())).append(this.orderedSubList.getBulletSuffix()).toString();
        if ((continuation == 0) && (this.orderedSubList.getBulletType() != NumberingStyle.NONE))
          drawBullet(writer, x, y + item.getListItemTopMargine(), bullet, item);
        y = item.draw(writer, x, y, height, stack);
        height -= requiredHeight;
        // The loop only advances when order is 0; otherwise control falls through to the
        // partial-draw check and the loop ends.
        if (order == 0)
        {
          index++;
          continue;
        }
      }
      // Skips the partial draw when the first line does not fit. Example: a single-line item with
      // leading 12 and margins 2 and 2 at height 15 gives 16 > 15 at continuation 0, so nothing is
      // drawn. Each test is overridden when height equals a non-negative getWidth.
      if (((item.getLineCount() <= 1) || !(item.getLeading() + item.getListItemTopMargine() > height) || (continuation != 0) || ((height == getWidth()) && !(getWidth() < 0.0F))) && (
        (item.getLineCount() != 1) || !(item.getLeading() + item.getListItemTopMargine() + item.getListItemBottomMargine() > height) || (continuation != 0) || ((height == getWidth()) && !(getWidth() < 0.0F))) && (
        (continuation <= 0) || !(item.getLeading() > height) || ((height == getWidth()) && !(getWidth() < 0.0F))))
      {
        if ((continuation == 0) && (this.orderedSubList.getBulletType() != NumberingStyle.NONE))
        {
          String bullet = new StringBuffer().append(this.orderedSubList.getBulletPrefix()).append(new String(formatter.getNextNumber())).append(this.orderedSubList.getBulletSuffix()).toString();

          drawBullet(writer, x, y + item.getListItemTopMargine(), bullet, item);
        }
        item.setAvailableHeight(getWidth());
        y = item.draw(writer, x, y, height, stack);
      }
      break;
    }

    return y;
  }

  void drawBullet(PageWriter writer, float x, float y, String text, ListItem item)
  {
    // Mode 0 swaps several choices below: stroke for fill-and-stroke, invisible for fill, and the
    // bullet size for the font size.
    int mode = TaggablePageElement.getMode();

    writer.setTextMode();
    if (writer.getDocument().getTag() != null)
    {
      writer.setTextMode();
      writer.getDocumentWriter().setContentId(writer.getDocumentWriter().getContentId() + 1);
      item.getBulletTag().beginTag(writer, item, x, y);
    }
    Color outlineColor = item.getTextOutlineColor();
    float outlineWidth = item.getTextOutlineWidth();
    Color textColor = item.getTextColor();
    // An outline applies only with a non-null colour and a positive width. With mode 0, control
    // also falls into the fill branch, which sets the rendering mode again.
    renderingMode:
    {
      if ((outlineColor != null) && (outlineWidth > 0.0F))
      {
        if (textColor != null)
        {
          writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
          writer.setStrokeColor(outlineColor);
          writer.setFillColor(textColor);
          if (mode == 0)
          {
            writer.setTextRenderingMode(TextRenderingMode.STROKE);
            writer.setStrokeColor(outlineColor);
          }
        }
        else
        {
          writer.setTextRenderingMode(TextRenderingMode.STROKE);
          writer.setStrokeColor(outlineColor);
        }
        writer.setLineWidth(outlineWidth);
        if (mode != 0) {
          break renderingMode;
        }
      }
      if (textColor != null)
      {
        writer.setTextRenderingMode(TextRenderingMode.FILL);
        writer.setFillColor(textColor);
        if (mode == 0)
          writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
      }
      else
      {
        writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
      }
    }
    // A bullet size of 0 means the item's font size is used instead.
    if (item.getBulletSize() == 0.0F)
    {
      this.bulletFontSize = item.getFontSize();
      if (mode == 0)
        this.bulletFontSize = item.getBulletSize();
    }
    else {
      this.bulletFontSize = item.getBulletSize();
    }
    writer.setFont(item.getFont(), this.bulletFontSize);

    alignment:
    {
      // Value 1 leaves the switch and centres the bullet. Value 2 aligns it to the far edge of the
      // bullet area. Any other value applies no shift.
      switch (item.getBulletAlign().getValue())
      {
      case 1:
        break;
      case 2:
        if (!item.getRightToLeft())
        {
          x = x + item.getBulletAreaWidth() - item.getFont().getTextWidth(text, this.bulletFontSize);

          if (mode != 0) break alignment;
        }
        x = x - item.getBulletAreaWidth() + item.getFont().getTextWidth(text, this.bulletFontSize);
        if (mode == 0) break;
        break alignment;
      default:
        break alignment;
      }

      // Centre the bullet within the bullet area
      if (!item.getRightToLeft())
      {
        // Example: with a bullet area of 20 and a text width of 8, x moves by 10 - 4 = 6.
        x = x + item.getBulletAreaWidth() / 2.0F - item.getFont().getTextWidth(text, this.bulletFontSize) / 2.0F;
        if (mode == 0)
          x = x - item.getBulletAreaWidth() / 2.0F + item.getFont().getTextWidth(text, this.bulletFontSize) / 2.0F;
      }
      else
      {
        x = x - item.getBulletAreaWidth() / 2.0F + item.getFont().getTextWidth(text, this.bulletFontSize) / 2.0F;
      }
    }

    // The baseline uses the item's font size and leading, not the bullet size.
    y += item.getFont().getBaseLine(item.getFontSize(), item.getLeading());

    if (item.getRightToLeft())
    {
      // For right-to-left text, x moves past both indents and the width, and the text matrix
      // starts one text width earlier so the bullet ends at that edge.
      x = x + item.getLeftIndent() + item.getRightIndent() + item.getWidth();

      writer.write_Tm(x - item.getFont().getTextWidth(text, this.bulletFontSize), y);

      if (mode == 0)
        writer.write_Tm(x, y);
    }
    else {
      writer.write_Tm(x, y);
    }

    writer.write_Tj_(text.toCharArray(), 0, text.length(), item.getRightToLeft());
    if (writer.getDocument().getTag() != null)
      Tag.endTag(writer);
  }
}
