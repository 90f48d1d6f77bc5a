/*
 * Renders the appearance content of a radio button form field as PDF drawing operators.
 * drawContents picks a radius from the field size and, by the style number given to the
 * constructor, calls one of four drawing routines. When the check symbol is CIRCLE, these routines
 * draw a filled disc with an outline and shaded half-circle arcs; otherwise they draw a filled and
 * bordered rectangle. The two checked routines then add a dot, a symbol glyph or a cross through
 * drawCheckState. All output goes through the ContentWriter write helpers, which share the
 * writer's colour, font and transform state, so several steps wrap temporary changes in q and Q to
 * keep them out of later drawing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class RadioButtonWriter extends ContentWriter
{
  // Bezier control point factor for approximating a quarter circle
  private static final float KAPPA = 0.5522848f;
  /**
   * Chooses the appearance in drawContents. Styles 1 and 3 add a check mark over the shapes drawn
   * by styles 2 and 4, and other values draw nothing.
   */
  private int style;

  /**
   * Same object as the element passed to the superclass, kept with its RadioButtonField type so
   * the check symbol and border style can be read without a cast.
   */
  private RadioButtonField radioField;

  public RadioButtonWriter(
    RadioButtonField element,
    float width,
    float height,
    int style,
    DocumentWriter documentWriter,
    Compressor compressor)
  {
    super(element, width, height, documentWriter, compressor);
    this.style = style;

    radioField = element;
  }

  private void writeSolidDash()
  {
    // Write [] 0 d
    PdfByteBuffer buffer = getBuffer().setPosition(7);
    // In PDF an empty dash array with phase 0 gives a solid line, so lines stroked after this are
    // not dashed.
    buffer.writeByte((byte)'[');
    buffer.writeByte((byte)']');
    buffer.writeByte((byte)' ');
    buffer.writeByte((byte)'0');
    buffer.writeByte((byte)' ');
    buffer.writeByte((byte)'d');
    buffer.writeByte((byte)'\n');
  }

  /**
   * The size is chosen so that the glyph width times size/1000 fills the available space. With
   * width 20, height 20, getBorderWidth() 1 and glyph width 750: inset 2, available 20*0.85-2 =
   * 15, size about 20.
   */
  private float autoFontSize(char symbolChar, Font symbolFont)
  {
    boolean isDebugEnabled = isDebugEnabled();
    // The inset grows with the border: twice the border width up to width 1, three times above
    // that. Border types 66 and 73 then double it, so border 2 with type 66 gives 2*3*2 = 12.
    float inset = getBorderWidth() * 2;

    if(getBorderWidth() > 1) inset = getBorderWidth() * 3;

    if(radioField.getBorderStyle() != null)
      if(radioField.getBorderStyle().getType() == 66 || radioField.getBorderStyle().getType() == 73)
        inset *= 2;

    float available = width * 0.85f;
    available = available - inset;

    // For symbol '4' on a wide field the height sets the limit at 85%. When isDebugEnabled()
    // returns false, control drops to the 0.77 rule below, which replaces this value.
    if(symbolChar == '4')
    {
      if(width > height)
      {
        available = height * 0.85f;
        available = available - inset;

        if(isDebugEnabled) return (available * 1000.001f) / symbolFont.getGlyphWidth(symbolChar);
      }
      else
        return (available * 1000.001f) / symbolFont.getGlyphWidth(symbolChar);
    }

    // Wide fields are limited by their height: width 30, height 20, border 1 and glyph width 500
    // give available 20*0.77-2 = 13.4 and a size of about 26.8.
    if(width > height)
    {
      available = height * 0.77f;
      available = available - inset;
    }

    // Glyph widths are in thousandths of the font size, hence the factor of about 1000.
    return (available * 1000.001f) / symbolFont.getGlyphWidth(symbolChar);
  }

  /**
   * Draws the checked mark inside the border: the field's check symbol as a single glyph, or two
   * diagonal lines for CROSS.
   */
  private void drawCheckState(RadioButtonField element)
  {
    boolean isDebugDisabled = isDebugDisabled();
    float lineWidth;
    if(radioField.getBorderStyle() != null)
      lineWidth = radioField.getBorderStyle().getBorderWidth();
    else
      lineWidth = 1;
    float textX = width;
    float textAreaHeight = height - 4;

    // Clips to the area inside the border so the mark never paints over it; a 20x20 field with
    // line width 1 is clipped to 1,1 through 19,19. The final Q restores the previous clip.
    write_q_();
    write_re(lineWidth, lineWidth, width - (2 * lineWidth), height - (2 * lineWidth));
    write_W();
    write_n();

    if(element.getCheckSymbol() != Symbol.CROSS)
    {
      setFillColor((element.getTextColor() != null) ? element.getTextColor() : Grayscale.getBlack());

      int symbolChar = element.getCheckSymbol().getValue();
      float fontSize = element.getFontSize();
      Font symbolFont = element.getFont();

      // A font size of 0 means one is chosen from the field size.
      if(fontSize == 0)
        fontSize = autoFontSize((char)symbolChar, symbolFont);

      setHasFonts(true);
      setCurrentFont(symbolFont);

      // Centers the glyph horizontally: width 20 and a glyph advance of 12 leave textX = (20-12)/2
      // = 4. The baseline is set half of height-4 above the descender offset.
      textX = width - symbolFont.getTextWidth(new char[] { (char)symbolChar }, fontSize);
      textX = textX / 2;

      write_BT();
      write_Tf(symbolFont, fontSize);
      write_Td_(textX, symbolFont.getDescender(fontSize) + (textAreaHeight / 2));

      writeSymbolText(symbolChar);
      write_ET();
      if(!isDebugDisabled)
      {
        write_Q();
        return;
      }
    }

    float offsetX = 0;
    float offsetY = 0;

    // Border types 66 and 73 double the line width used for the cross margins, matching the
    // doubled inset in autoFontSize.
    if(super.getField().getBorderStyle() != null)
    {
      if(super.getField().getBorderStyle().getType() == 66 || super.getField().getBorderStyle().getType() == 73)
        lineWidth *= 2;
    }

    // On a non-square field the longer side is shifted inward by half the difference, which
    // squares up the cross; width 30 and height 20 give offsetX 5.
    if(width > height)
    {
      offsetX = Math.abs(width - height) / 2;
      offsetY = 0;

      if(isDebugDisabled)
      {
        offsetX = 0;
        offsetY = Math.abs(height - width) / 2;
      }
    }
    else
    {
      offsetX = 0;
      offsetY = Math.abs(height - width) / 2;
    }

    // Each end stays lineWidth+1 inside the edges, so on a 20x20 field with line width 1 the lines
    // run from 2,2 to 18,18 and from 18,2 to 2,18.
    float left = offsetX + lineWidth + 1;
    float right = width - (lineWidth + 1) - offsetX;
    float bottom = offsetY + lineWidth + 1;
    float top = height - (lineWidth + 1) - offsetY;

    // The cross is stroked at width 1, so any other border width is overridden here, inside the
    // saved state.
    if(getBorderWidth() != 1)
      write_w_(1);

    if(getField().getBorderStyle() != null)
    {
      // A dashed border of type 68 leaves a dash pattern that the cross would otherwise inherit.
      if(getField().getBorderStyle().getType() == 68)
        writeSolidDash();
    }

    // Two separate subpaths, stroked together by the single s that follows.
    write_m_(left, bottom);
    write_l_(right, top);

    write_m_(right, bottom);
    write_l_(left, top);
    write_s_();
    write_Q();
  }

  /**
   * Paints the background, then the mark. For CIRCLE the mark is a filled dot of half the radius
   * in the text colour or black, so radius 9 gives a dot of radius 4.5.
   */
  private void drawCircleChecked(float radius)
  {
    boolean isDebugEnabled = isDebugEnabled();
    drawCircleBackground(radius);

    if(radioField.getCheckSymbol() == Symbol.CIRCLE)
    {
      DeviceColor devicecolor = Grayscale.getBlack();

      setFillColor((getField().getTextColor() != null) ? getField().getTextColor() : devicecolor);
      write_q_();

      appendCircle(radius / 2);
      write_f();
      write_Q();

      if(isDebugEnabled)
        return;
    }

    drawCheckState(radioField);
  }

  private void drawCircleBackground(float radius)
  {
    boolean isDebugEnabled = isDebugEnabled();

    // The circular look is a filled disc and an outline, and border types 66 and 73 add two inset
    // arcs in a shadow colour and a highlight colour.
    if(radioField.getCheckSymbol() == Symbol.CIRCLE)
    {
      if(getField().getBackgroundColor() != null)
      {
        getField().getBackgroundColor().drawFill(this);
        if(!isDebugEnabled)
          Grayscale.getWhite().drawFill(this);
      }
      else
      {
        Grayscale.getWhite().drawFill(this);
      }

      write_q_();
      appendCircle(radius);
      write_f();
      write_Q();

      // Type 68 goes through drawBorderStyle, while other types only set the line width.
      if(getField().getBorderStyle() != null)
      {
        if(getField().getBorderStyle().getType() == 68)
        {
          drawBorderStyle(getField().getBorderStyle());
          if(!isDebugEnabled)
            write_w_(getField().getBorderStyle().getBorderWidth());
        }
        else
        {
          write_w_(getField().getBorderStyle().getBorderWidth());
        }
      }

      if(getField().getBorderColor() != null)
        getField().getBorderColor().drawStroke(this);

      write_q_();
      appendCircle(radius);
      write_s_();

      write_Q();

      // Only types 66 and 73 get the shaded arcs; every other border ends after the outline.
      if(getField().getBorderStyle() == null ||
        getField().getBorderStyle().getType() != 66 && getField().getBorderStyle().getType() != 73)
        return;

      shadowColor:
      {
        if(getField().getBackgroundColor() != null)
        {
          if(getField().getBorderStyle().getType() == 66)
          {
            // With type 66 and a background, the shadow is the background darkened by 0.25 per
            // channel, so 0.9, 0.9, 1.0 becomes 0.65, 0.65, 0.75.
            writeStrokeRgb(
              getField().getBackgroundColor().getR() - 0.25f,
              getField().getBackgroundColor().getG() - 0.25f,
              getField().getBackgroundColor().getB() - 0.25f);
            if(isDebugEnabled)
              break shadowColor;
          }
          write_G(new Grayscale(0.75293f));
          if(isDebugEnabled)
            break shadowColor;
        }
        write_G(new Grayscale(0.749023f));
      }

      // The arc radius is reduced by the border width so the arc sits inside the outline.
      // resetDimensions follows each arc that started with setDimensionsSimpleRotate.
      appendRightHalfCircle(radius - getField().getBorderStyle().getBorderWidth());
      write_S();
      resetDimensions();

      highlightColor:
      {
        if(getField().getBorderStyle().getType() == 66)
        {
          Grayscale.getWhite().drawStroke(this);
          if(isDebugEnabled)
            break highlightColor;
        }
        write_G(new Grayscale(0.501953f));
      }

      appendLeftHalfCircle(radius - getField().getBorderStyle().getBorderWidth());
      write_S();
      resetDimensions();

      if(isDebugEnabled)
        return;
    }

    // Rectangular appearance, used when the check symbol is not CIRCLE.
    if(getField().getBackgroundColor() != null)
    {
      getField().getBackgroundColor().drawFill(this);
      write_re(0, 0, width, height);
      write_f();
    }

    if(getField().getBorderStyle() != null)
      drawBorderStyle(getField().getBorderStyle());

    if(getField().getBorderColor() != null)
      getField().getBorderColor().drawStroke(this);

    if(getField().getBorderStyle() != null)
    {
      // Type 85 strokes the current path with s and skips the inset rectangle.
      if(getField().getBorderStyle().getType() == 85)
      {
        write_s_();

        if(isDebugEnabled)
          return;
      }
    }

    float lineWidth;
    if(radioField.getBorderStyle() != null)
      lineWidth = radioField.getBorderStyle().getBorderWidth();
    else
      lineWidth = 1;

    // Insets the rectangle by half the line width so the stroke falls inside the field; line width
    // 2 on a 20x20 field gives re 1 1 18 18.
    write_re(lineWidth / 2, lineWidth - (lineWidth / 2), width - lineWidth, height - lineWidth);

    write_s_();
  }

  private void writeSymbolText(int symbolChar)
  {
    // Write (<char>) Tj
    PdfByteBuffer buffer = getBuffer().setPosition(7);
    buffer.writeByte((byte)'(');
    // Only the low 8 bits of symbolChar are written, and the font selected by write_Tf maps that
    // byte to a glyph.
    buffer.writeByte((byte)symbolChar);
    buffer.writeByte((byte)')');
    buffer.writeByte((byte)' ');
    buffer.writeByte((byte)'T');
    buffer.writeByte((byte)'j');
    buffer.writeByte((byte)'\n');
  }

  /**
   * Works like drawCircleChecked, but draws over the darker drawCircleBorder appearance.
   */
  private void drawCircleCheckedOff(float radius)
  {
    boolean isDebugEnabled = isDebugEnabled();
    drawCircleBorder(radius);

    if(radioField.getCheckSymbol() == Symbol.CIRCLE)
    {
      DeviceColor devicecolor = Grayscale.getBlack();

      setFillColor((getField().getTextColor() != null) ? getField().getTextColor() : devicecolor);
      write_q_();

      appendCircle(radius / 2);
      write_f();
      write_Q();

      if(isDebugEnabled)
        return;
    }

    drawCheckState(radioField);
  }

  /**
   * Gives a pressed look. The fill is the background (for type 66), the background darkened by
   * 0.25 per channel, or a fixed gray. The arcs put the shadow on the left half and white on the
   * right, the reverse of drawCircleBackground.
   */
  private void drawCircleBorder(float radius)
  {
    boolean isDebugDisabled = isDebugDisabled();

    if(radioField.getCheckSymbol() == Symbol.CIRCLE)
    {
      circleFill:
      {
        if(getField().getBackgroundColor() != null)
        {
          if(getField().getBorderStyle() != null && getField().getBorderStyle().getType() == 66)
          {
            getField().getBackgroundColor().drawFill(this);
            if(!isDebugDisabled)
              break circleFill;
          }

          writeFillRgb(
            getField().getBackgroundColor().getR() - 0.25f,
            getField().getBackgroundColor().getG() - 0.25f,
            getField().getBackgroundColor().getB() - 0.25f);
          if(!isDebugDisabled)
            break circleFill;
        }

        write_g_(new Grayscale(0.749023f));
      }

      write_q_();
      appendCircle(radius);
      write_f();
      write_Q();

      if(getField().getBorderStyle() != null)
      {
        if(getField().getBorderStyle().getType() == 68)
        {
          drawBorderStyle(getField().getBorderStyle());

          if(isDebugDisabled)
            write_w_(getField().getBorderStyle().getBorderWidth());
        }
        else
        {
          write_w_(getField().getBorderStyle().getBorderWidth());
        }
      }

      if(getField().getBorderColor() != null)
        getField().getBorderColor().drawStroke(this);

      write_q_();
      appendCircle(radius);
      write_s_();
      write_Q();

      if(getField().getBorderStyle() == null ||
        getField().getBorderStyle().getType() != 66 && getField().getBorderStyle().getType() != 73)
        return;

      shadowColor:
      {
        if(getField().getBackgroundColor() != null)
        {
          if(getField().getBorderStyle().getType() == 66)
          {
            writeStrokeRgb(
              getField().getBackgroundColor().getR() - 0.25f,
              getField().getBackgroundColor().getG() - 0.25f,
              getField().getBackgroundColor().getB() - 0.25f);
            if(!isDebugDisabled)
              break shadowColor;
          }

          Grayscale.getBlack().drawStroke(this);
          if(!isDebugDisabled)
            break shadowColor;
        }
        write_G(new Grayscale(0.749023f));
      }

      appendLeftHalfCircle(radius - getField().getBorderStyle().getBorderWidth());
      write_S();
      resetDimensions();
      Grayscale.getWhite().drawStroke(this);
      appendRightHalfCircle(radius - getField().getBorderStyle().getBorderWidth());
      write_S();
      resetDimensions();

      if(!isDebugDisabled)
        return;
    }

    rectangleFill:
    {
      if(getField().getBackgroundColor() != null)
      {
        writeFillRgb(
          getField().getBackgroundColor().getR() - 0.25f,
          getField().getBackgroundColor().getG() - 0.25f,
          getField().getBackgroundColor().getB() - 0.25f);
        if(!isDebugDisabled)
          break rectangleFill;
      }

      write_g_(new Grayscale(0.749023f));
    }

    write_re(0, 0, width, height);
    write_f();

    if(getField().getBorderStyle() != null)
      drawBorderStyle(getField().getBorderStyle());

    if(getField().getBorderColor() != null)
      getField().getBorderColor().drawStroke(this);

    if(getField().getBorderStyle() != null)
    {
      if(getField().getBorderStyle().getType() == 85)
      {
        write_s_();

        if(!isDebugDisabled)
          return;
      }
    }

    float lineWidth;
    if(radioField.getBorderStyle() != null)
      lineWidth = radioField.getBorderStyle().getBorderWidth();
    else
      lineWidth = 1;

    write_re(lineWidth / 2, lineWidth - (lineWidth / 2), width - lineWidth, height - lineWidth);
    write_s_();
  }

  /**
   * Builds a full circle from four cubic Bezier quarters, starting and ending at the bottom and
   * running counter-clockwise; radius 10 puts the control points 5.52 from each axis point. It
   * only builds the path, so callers fill or stroke it.
   */
  private void appendCircle(float radius)
  {
    float centerX = width / 2f;
    float centerY = height / 2f;

    setGraphicsMode();
    write_m_(centerX, centerY - radius);
    write_c(centerX + KAPPA * radius, centerY - radius, centerX + radius, centerY - KAPPA * radius, centerX + radius, centerY);
    write_c(centerX + radius, centerY + KAPPA * radius, centerX + KAPPA * radius, centerY + radius, centerX, centerY + radius);
    write_c(centerX - KAPPA * radius, centerY + radius, centerX - radius, centerY + KAPPA * radius, centerX - radius, centerY);
    write_c(centerX - radius, centerY - KAPPA * radius, centerX - KAPPA * radius, centerY - radius, centerX, centerY - radius);
  }

  /**
   * Path for the half from the bottom through the right side to the top, drawn after a 45 degree
   * rotation about the center so the split between the halves runs diagonally.
   */
  private void appendRightHalfCircle(float radius)
  {
    float centerX = width / 2f;
    float centerY = height / 2f;

    float innerDiameter = width - (radioField.getBorderStyle().getBorderWidth() * 2);

    setDimensionsSimpleRotate(centerX, centerY, 45f);
    write_m_(centerX, centerY - radius);
    write_c(centerX + (radius * KAPPA), centerY - radius, centerX + radius, centerY - (radius * KAPPA), centerX + radius, centerY);
    write_c(centerX + radius, centerY + (radius * KAPPA), centerX + (radius * KAPPA), centerY + radius, centerX, centerY + radius);
  }

  /**
   * Mirror of appendRightHalfCircle: from the top through the left side to the bottom, under the
   * same 45 degree rotation.
   */
  private void appendLeftHalfCircle(float radius)
  {
    float centerX = width / 2f;
    float centerY = height / 2f;

    setDimensionsSimpleRotate(centerX, centerY, 45f);
    write_m_(centerX, centerY + radius);
    write_c(centerX - (radius * KAPPA), centerY + radius, centerX - radius, centerY + (radius * KAPPA), centerX - radius, centerY);
    write_c(centerX - radius, centerY - (radius * KAPPA), centerX - (radius * KAPPA), centerY - radius, centerX, centerY - radius);
  }

  /**
   * The radius is half the shorter side minus 1 so the outline stays inside the box; a 30x20 field
   * gives 9.
   */
  public void drawContents()
  {
    float radius;
    boolean isDebugEnabled = isDebugEnabled();
    if(height < width)
    {
      radius = (height / 2f) - 1;

      // When isDebugEnabled() returns false, the width is used instead, even though it is the
      // longer side here.
      if(!isDebugEnabled)
        radius = (width / 2f) - 1;
    }
    else
    {
      radius = (width / 2f) - 1;
    }

    // Styles 1 to 4 map to checked, background, checked-off and border. Each case returns only
    // when isDebugEnabled() is true; otherwise it continues into the next case.
    switch(style)
    {
    case 1 :
      drawCircleChecked(radius);
      if(isDebugEnabled)
        return;
    case 2 :
      drawCircleBackground(radius);
      if(isDebugEnabled)
        return;
    case 3 :
      drawCircleCheckedOff(radius);
      if(isDebugEnabled)
        return;
    case 4 :
      drawCircleBorder(radius);
      return;
    default :
      return;
    }
  }
}
