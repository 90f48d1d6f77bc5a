/*
 * Holds the style of a data label on an XY chart and draws the label's text at an anchor point.
 * Both drawing methods follow the same path: measure the text with the font into a TextLineList,
 * normalize the angle, resolve an AUTO position into a concrete one, rotate the writer, offset the
 * text block, draw it and reset the writer. The drawing methods call m_font directly, so it must
 * be non-null by then; applyChartDefaults fills it from the chart. Both read shared static mode
 * values from PlotAreaElement, and drawRotatedText may advance that mode.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public abstract class XYDataLabel {

  private String m_suffix = "";
  private String m_prefix = "";
  /**
   * The separator, prefix and suffix are only stored and returned here; the separator defaults to
   * a comma.
   */
  private String m_seperator = ",";

  private DataLabelPosition m_position = DataLabelPosition.AUTO;

  private Font m_font;
  private float m_fontSize;
  private Color m_color;

  /**
   * Distance from the anchor point to the label, in the same units as the x and y passed to the
   * draw methods.
   */
  private float m_padding = 10;
  private float m_angle = 0;

  private boolean m_wrapText = true;
  /**
   * Zero means the width is measured from the text in the drawing methods.
   */
  private float m_width = 0;

  private DataLabelAlign m_align = DataLabelAlign.AUTO;

  /**
   * Values 1 to 4 of m_align map straight to an alignment. Value 5 derives one from the resolved
   * position: centered for above, below and center, right-aligned for left and left-aligned for
   * right. Any other value, or value 5 with another position, gives LEFT.
   */
  private TextAlign getTextAlign(DataLabelPosition position) {
    switch (m_align.getValue()) {
    case 1:
      return TextAlign.LEFT;
    case 2:
      return TextAlign.CENTER;
    case 3:
      return TextAlign.RIGHT;
    case 4:
      return TextAlign.JUSTIFY;
    case 5:
      if (position == DataLabelPosition.ABOVE ||
          position == DataLabelPosition.BELOW ||
          position == DataLabelPosition.CENTER) {
        return TextAlign.CENTER;
      } else if (position == DataLabelPosition.LEFT) {
        return TextAlign.RIGHT;
      } else if (position == DataLabelPosition.RIGHT) {
        return TextAlign.LEFT;
      }
    }
    return TextAlign.LEFT;
  }

  public void drawRotatedText(PageWriter writer, float x, float y, String text) {
    int mode = PlotAreaElement.getMode();

    char[] chars = text.toCharArray();
    float width;
    // With no fixed width, the measured width is kept only when mode is 0; otherwise width takes
    // m_width, which is zero here.
    if (m_width == 0) {
      width = m_font.getTextWidth(chars, m_fontSize);
      if (mode != 0) {
        width = m_width;
      }
    } else {
      width = m_width;
    }

    TextLineList textlines = m_font.getTextLines(chars, width, m_fontSize);

    // With wrapping off, the block's height is limited to the height of its first line.
    if (!m_wrapText) {
      textlines.setHeight(textlines.getTextHeight(1));
    }

    float height = textlines.getTextHeight();

    float padding = m_padding;
    DataLabelPosition positionOriginals = m_position;

    float angle = m_angle;
    // Brings the angle into 0 to 360, for example -450 becomes -90 and then 270, and 400 becomes
    // 40.
    if (angle < -360 || angle > 360) {
      angle = angle % 360;
    }
    if (angle < 0) {
      angle += 360;
    }

// Resolves AUTO from the angle: 0 gives ABOVE, 45 gives RIGHT, 135 gives LEFT with the angle
// turned to 315, and 225 gives LEFT with 45. When mode is 0 the first match ends the block;
// otherwise later tests can overwrite it. The first east test reads the raw m_angle for its upper
// bound.
auto_position : {
    if (positionOriginals == DataLabelPosition.AUTO) {
      if (angle==0) {
        positionOriginals = DataLabelPosition.ABOVE;
        if (mode == 0) break auto_position;
      }
      if ((angle > 0 && m_angle <= 90) || (angle > 270 && angle <= 360)) { //Label east
        positionOriginals = DataLabelPosition.RIGHT;
        if (mode == 0) break auto_position;
      }
      if (angle > 90 && angle <= 180) { //Label west
        angle = angle + 180;
        positionOriginals = DataLabelPosition.LEFT;
        if (mode == 0) break auto_position;
      }
      if (angle > 180 && angle <= 270) { //Label west
        angle = angle - 180;
        positionOriginals = DataLabelPosition.LEFT;
      }
    }
  }

center_label : {
    if (m_position != DataLabelPosition.CENTER) {
      float labelAngle = 0;
      // direction from the anchor point towards the label
      switch (positionOriginals.getValue()) {
      case 0:
        labelAngle = 180 + angle;
        if (mode != 0) {
          labelAngle += 90;
        }
        break;
      case 2:
        labelAngle = 270 + angle;
        if (mode != 0) {
          labelAngle += 180;
          labelAngle += 90;
        }
        break;
      case 3:
        labelAngle = 90 + angle;
        break;
      default:
        labelAngle = angle;
      }

      double labelx = (x + padding * Math.cos(labelAngle * (Math.PI / 180)));
      double labely = (y + padding * Math.sin(labelAngle * (Math.PI / 180)));

      // Turning by 90 degrees gives the direction along the text's baseline, so the offsets below
      // slide the block sideways to center it on the padded point.
      labelAngle += 90;

      double xOffset = 0;
      double yOffset = 0;

      // Above and below shift by half the width and left and right by half the height. For
      // example, width 40 at 90 degrees gives xOffset 0 and yOffset 20.
      if (positionOriginals == DataLabelPosition.ABOVE || positionOriginals == DataLabelPosition.BELOW) {
        xOffset = Math.cos(labelAngle * Math.PI / 180) * width / 2;
        yOffset = Math.sin(labelAngle * Math.PI / 180) * width / 2;
      }
      if (positionOriginals == DataLabelPosition.LEFT || positionOriginals == DataLabelPosition.RIGHT) {
        xOffset = Math.cos(labelAngle * Math.PI / 180) * height / 2;
        yOffset = Math.sin(labelAngle * Math.PI / 180) * height / 2;
      }

      x = (float) (labelx - xOffset);
      y = (float) (labely - yOffset);

      // AUTO rotates by the normalized angle, which the left branches turned by 180 degrees;
      // explicit positions rotate by the raw m_angle.
      if (m_position == DataLabelPosition.AUTO) {
        writer.setDimensionsSimpleRotate(x, y, angle);
        if (mode!=0) {
          writer.setDimensionsSimpleRotate(x, y,m_angle);
        }
      } else {
        writer.setDimensionsSimpleRotate(x, y,m_angle);
      }

      // After rotation, moves the origin inside the rotated frame by the width and/or height,
      // depending on the position's value.
      switch (positionOriginals.getValue()) {
      case 0:
        x -= width;
        y -= height;
        if (mode!=0) {
          x -= width;
        }
        break;
      case 2:
        y -= height;
        if (mode!=0) {
          x -= width;
          y -= height;
          x -= width;
        }
        break;
      case 3:
        x -= width;
        break;
      default:
        break;
      }

      textlines.draw(writer, x, y, getTextAlign(positionOriginals), m_color, null, 0, false, false, false);
      // Undoes the rotation set above so later drawing on this writer is not rotated.
      writer.resetDimensions();
      // In mode 0 the centered drawing below is skipped; otherwise it also runs after this one.
      if (mode == 0) break center_label;
    }

    // Rotates about (x, y) and offsets by half the width and height, so the block's center lies on
    // the point.
    writer.setDimensionsSimpleRotate(x, y, angle);
    textlines.draw(writer, x - width / 2, y - height / 2, getTextAlign(m_position), m_color, null, 0, false, false, false);
    writer.resetDimensions();
  }

    // While Resource's mode is 0, each call raises PlotAreaElement's shared mode by one, so later
    // draws see a nonzero mode.
    if (com.dravomex.dynamicpdf.Resource.getMode()==0){
      PlotAreaElement.setMode(mode+1);
    }
  }

  /**
   * Places a label by the above, horizontal and vertical flags and the location, rather than by
   * moving along a direction as drawRotatedText does.
   */
  public void drawLabel(PageWriter writer, float x, float y, String text, boolean above, boolean horizontal, boolean vertical,
                        DataLabelLocation location) {
    // Reads getModeFlag, and keeps the measured width only when it is nonzero, the reverse of
    // drawRotatedText.
    int mode = PlotAreaElement.getModeFlag();
    char[] chars = text.toCharArray();
    float width;
    if (m_width == 0) {
      width = m_font.getTextWidth(chars, m_fontSize);
      if (mode == 0) {
        width = m_width;
      }
    } else {
      width = m_width;
    }

    TextLineList textlines = m_font.getTextLines(chars, width, m_fontSize);
    if (!m_wrapText) {
      textlines.setHeight(textlines.getTextHeight(1));
    }
    float height = textlines.getTextHeight();

    float angle = m_angle;
    DataLabelPosition position = m_position;
    if (angle < -360 || angle > 360) {
      angle = angle % 360;
    }
    if (angle < 0) {
      angle += 360;
    }

// Resolves AUTO: horizontal gives CENTER; angle 0 gives RIGHT when above is set and ABOVE
// otherwise; the other angles follow drawRotatedText. With a nonzero mode the first match wins; in
// mode 0 later tests can overwrite it.
auto_position : {
    if (m_position == DataLabelPosition.AUTO) {
      if (horizontal) {
        position = DataLabelPosition.CENTER;
        if (mode!=0) break auto_position;
      }
      if (angle==0) {
        if (above) {
          position = DataLabelPosition.RIGHT;
          if (mode!=0) break auto_position;
        }
        position = DataLabelPosition.ABOVE;
        if (mode!=0) break auto_position;
      }
      if ((angle > 0 && m_angle <= 90) || (angle > 270 && angle <= 360)) { //Label east
        position = DataLabelPosition.RIGHT;
        if (mode!=0) break auto_position;
      }
      if (angle > 90 && angle <= 180) { //Label west
        angle = angle + 180;
        position = DataLabelPosition.LEFT;
        if (mode!=0) break auto_position;
      }
      if (angle > 180 && angle <= 270) { //Label west
        angle = angle - 180;
        position = DataLabelPosition.LEFT;
      }
    }
  }

    float labelY = y;
// Each case breaks only when the mode is nonzero, so in mode 0 control falls through into the
// following cases, which rotate and shift again.
label_draw : {
    switch (position.getValue()) {
    // Without above, MIDDLE centers the block on y, vertical raises it by the padding, and
    // otherwise it sits below: y 100, padding 10 and height 12 give labelY 78.
    case 2:
      if (above) {
        x += m_padding;
        writer.setDimensionsSimpleRotate(x, y, angle);
        x -= (width / 2);
        labelY = y - height;
        if (mode!=0) break label_draw;
      }
      writer.setDimensionsSimpleRotate(x, labelY, angle);
      x -= width / 2;
      if (location == DataLabelLocation.MIDDLE) {
        labelY -= height / 2;
        if (mode!=0) break label_draw;
      }
      if (vertical) {
        labelY += m_padding;
        if (mode!=0) break label_draw;
      }
      labelY = labelY - m_padding - height;
      if (mode!=0) break label_draw;
    case 3:
      if (above) {
        x += m_padding;
        writer.setDimensionsSimpleRotate(x, labelY, angle);
        x -= (width / 2);
        if (mode!=0) break label_draw;
      }
      labelY = y - m_padding;
      writer.setDimensionsSimpleRotate(x, labelY, angle);
      x -= (width / 2);
      if (mode!=0) break label_draw;
    case 0:
      if (above) {
        x += m_padding;
        writer.setDimensionsSimpleRotate(x, labelY, angle);
        x -= width;
        labelY -= height / 2;
        if (mode!=0) break label_draw;
      }
      labelY = y - m_padding;
      writer.setDimensionsSimpleRotate(x, labelY, angle);
      x -= width;
      labelY -= height / 2;
      if (mode!=0) break label_draw;
    case 1:
      if (above) {
        x += m_padding;
        writer.setDimensionsSimpleRotate(x, labelY, angle);
        labelY -= height / 2;
        if (mode!=0) break label_draw;
      }
      labelY = y - m_padding;
      writer.setDimensionsSimpleRotate(x, labelY, angle);
      labelY -= height / 2;
      if (mode!=0) break label_draw;
    default:
      if (above) {
        writer.setDimensionsSimpleRotate(x, labelY, angle);
        labelY -= height / 2;
        x -= width / 2;
        if (mode!=0) break label_draw;
      }
      writer.setDimensionsSimpleRotate(x, labelY, angle);
      labelY -= height / 2;
      x -= width / 2;
    }
  }

    // The alignment comes from the configured m_position, not from the position resolved above.
    textlines.draw(writer,x,labelY,getTextAlign(m_position),m_color,null,0,false,false,false);

    writer.resetDimensions();
  }

  /**
   * Fills only the unset values: a null color or font, or a font size of zero or less. Explicit
   * settings are kept. It must run before drawing if no font was set.
   */
  public void applyChartDefaults(Chart chart) {
    if (m_color == null) {
      m_color = chart.getTextColor();
    }
    if (m_font == null) {
      m_font = chart.getFont();
    }
    if (m_fontSize <= 0) {
      m_fontSize = chart.getFontSize();
    }
  }

  public DataLabelAlign getAlign(){
    return m_align;
  }

  public float getAngle() {
    return m_angle;
  }

  public Color getColor() {
    return m_color;
  }

  public Font getFont() {
    return m_font;
  }

  public float getFontSize() {
    return m_fontSize;
  }

  public float getPadding() {
    return m_padding;
  }

  public DataLabelPosition getPosition() {
    return m_position;
  }

  public String getPrefix() {
    return m_prefix;
  }

  public String getSeparator() {
    return m_seperator;
  }

  /**
   * Returns the same field as getSeparator.
   */
  public String getSeperator(){
    return m_seperator;
  }

  public String getSuffix() {
    return m_suffix;
  }

  public float getWidth(){
    return m_width;
  }

  public boolean getWrapText(){
    return m_wrapText;
  }

  public void setAlign(DataLabelAlign align){
    m_align=align;
  }

  /**
   * Degrees; any value is accepted and normalized when drawing.
   */
  public void setAngle(float angle) {
    this.m_angle = angle;
  }

  public void setColor(Color color) {
    this.m_color = color;
  }

  public void setFont(Font font) {
    this.m_font = font;
  }

  public void setFontSize(float fontSize) {
    this.m_fontSize = fontSize;
  }

  public void setPadding(float padding) {
    this.m_padding = padding;
  }

  public void setPosition(DataLabelPosition position) {
    this.m_position = position;
  }

  public void setPrefix(String prefix) {
    this.m_prefix = prefix;
  }

  public void setSeparator(String seperator) {
    this.m_seperator = seperator;
  }

  /**
   * Sets the same field as setSeparator.
   */
  public void setSeperator(String seperator) {
    this.m_seperator = seperator;
  }

  public void setSuffix(String suffix) {
    this.m_suffix = suffix;
  }

  /**
   * Zero makes the drawing methods measure the width from the text.
   */
  public void setWidth(float w){
    m_width=w;
  }

  /**
   * When false, the drawing methods limit the block's height to one line.
   */
  public void setWrapText(boolean w){
    m_wrapText=w;
  }

}
