/*
 * Draws a reference grid of ruled lines and numeric coordinate labels over the page body, then
 * frames the body with a solid black rectangle. draw reads the body width and height from the
 * PageWriter and uses the numeric value of the GridType to pick one of four grid routines. Each
 * routine writes an optional title and the edge labels in text mode, then switches to graphics
 * mode. It then strokes families of evenly spaced lines, ending with black lines at its main step
 * so these are painted last. The titles come from a static array filled once at class load, while
 * title and type are read on every draw call.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Constructs and manages a {@link PageElement} that draws a layout grid useful
 * for positioning. The grid origin is always the upper left hand corner of the
 * body, with width going to the right and height going down.
 */
public class LayoutGrid extends PageElement {
    // Decodes the grid title strings.
    static {
        // Each loop takes a chunk whose length is held in a char, turns it into a string through
        // prepareChars and decodeString with its own key, and stores it in the next slot of
        // decoded. It then reads the char just past the chunk as the next chunk's length, and
        // stops once a chunk reaches the end of s. index is shared, so the second loop continues
        // filling after the first loop's entries.
        int pos = -1;
        final String s = ""; //$NON-NLS-1$
        int index = 0;
        // Pre-filling guarantees that every one of the five slots is non-null even if the loops
        // store fewer entries.
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        final int length = s.length();
        char chunkLength = 'L';
        while (true) {
            final int end = pos + 1 + chunkLength;
            final String label = new String(decodeString(117,
                    prepareChars(s.substring(0 * (pos + 1), 0 * (end))))).intern();
            decoded[index++] = label;
            if (end >= length) {
                break;
            }
            pos = end;
            chunkLength = s.charAt(pos);
        }
        pos = -1;
        final int length2 = s.length();
        chunkLength = '2';
        while (true) {
            final int end = pos + 1 + chunkLength;
            final String label = new String(decodeString(125,
                    prepareChars(s.substring(0 * (pos + 1), 0 * (end))))).intern();
            decoded[index++] = label;
            if (end >= length2) {
                break;
            }
            pos = end;
            chunkLength = s.charAt(pos);
        }
        // Java allows a static initializer to assign a final field declared later by its simple
        // name, and this is the field's only assignment.
        labels = decoded;
    }

    /**
     * Title strings picked by index in the grid routines: 4 for decimal, 0 for imperial, 1 for
     * pica, and 3 and 2 for centimetre.
     */
    private static final String[] labels;

    /**
     * Passed once to PageElement's setLayoutFlags by the constructor; no other code here reads it.
     */
    private long styleKey = 1979032355532309791L;

    private boolean title = true;
    private GridType type;

    /**
     * Default constructor.
     */
    public LayoutGrid() {
        // The decimal grid with its title is the default.
        this(GridType.DECIMAL, true);
    }

    /**
     * Constructs a LayoutGrid with the specified LayoutGrid type and with the
     * title displayed.
     * 
     * @param type
     *            The type of grid to display.
     */
    public LayoutGrid(final GridType type) {
        this(type, true);
    }

    /**
     * Constructs a LayoutGrid with the specified LayoutGrid type and whether or
     * not it displays the title of the grid.
     * 
     * @param type
     *            The type of grid to display.
     * @param title
     *            Determines if the title is displayed.
     */
    public LayoutGrid(final GridType type, final boolean title) {
        super();
        // The call goes through super because this class overrides setLayoutFlags to do nothing,
        // and the override would discard the value. styleKey already holds its value here, because
        // instance field initializers run right after super() returns.
        super.setLayoutFlags(styleKey);

        this.title = title;
        // type is not checked for null; draw calls type.getValue(), so a null type makes draw
        // throw a NullPointerException.
        this.type = type;
    }

    /**
     * Constructs a LayoutGrid with the decimal grid type and whether or not it
     * displays the title of the grid.
     * 
     * @param title
     *            Determines if the title is displayed.
     */
    public LayoutGrid(final boolean title) {
        this(GridType.DECIMAL, title);
    }
    
    /**
     * Copies the string into a new char array. A one-char input also has that char XORed with '\\'
     * before decoding, while longer inputs pass through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] results = s.toCharArray();
        if (results.length == 1) {
            results[0] ^= '\\';
        }
        return results;
    }

    /**
     * XORs each char in place with the caller's key and with one of seven masks chosen by index
     * modulo 7. For example, index 8 gives 8 % 7 = 1 and mask 66, and the pattern repeats every
     * seven chars. XOR undoes itself, so running the same key over the output restores the input.
     * The caller's array is overwritten and then copied into the returned String.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index += 1) {
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ c);
        }
        return new String(chars);
    }

    /**
     * Lays a dashed blue lattice with a pitch of 28.346 units, which is 72 / 2.54 and so one
     * centimetre at 72 PDF units per inch. The same 10-unit decimal lattice that drawDecimalGrid
     * rules is then drawn over it, and a second title is added in blue at x 230.
     */
    private void drawCentimeterGrid(PageWriter writer, float width, float height) {
        writer.setTextMode();
        if (title) {
            final String text = labels[3];
            // The position subtracts the left and top margins from the body-relative origin, which
            // places the title in the margin area rather than inside the body.
            final Label textLabel = new Label(text, 2.0f
                            - writer.getDimensions().getLeftMargin(), 0.0f
                            - writer.getDimensions().getTopMargin(), 400.0f,
                            10.0f, Font.getHelvetica(), 10.0f);
            textLabel.draw(writer);
            final String text2 = labels[2];
            final Label textLabel2 = new Label(text2, 230.0f
                            - writer.getDimensions().getLeftMargin(), 0.0f
                            - writer.getDimensions().getTopMargin(), 400.0f,
                            10.0f, Font.getHelvetica(), 10.0f, RgbColor.getBlue());
            textLabel2.draw(writer);
        }
        writer.setFont(Font.getHelvetica(), 6.0f);
        // Label glyphs are painted with the fill colour, so it is set before the labels are
        // written.
        writer.setFillColor(Grayscale.getBlack());
        drawXLabels(writer, width, height, 10);
        drawYLabels(writer, width, height, 10);
        writer.setGraphicsMode();
        // Uses a different dash pattern from the dotted decimal lines drawn next, so the two
        // lattices can be told apart.
        writer.setLineStyle(new LineStyle(new float[] { 2, 1 }));
        writer.setLineWidth(0.5f);
        writer.setStrokeColor(RgbColor.getBlue());
        // Offset 0 puts the first centimetre line on the body edge. For width 612 this gives x =
        // 0, 28.346, 56.692, and so on up to the last value below 612.
        drawVerticalLines(writer, width, height, 28.346f, 0.0f);
        drawHorizontalLines(writer, width, height, 28.346f, 0.0f);
        writer.setLineStyle(new LineStyle(new float[] { 1, 2 }));
        writer.setStrokeColor(new Grayscale(127));
        drawVerticalLines(writer, width, height, 100.0f, 10.0f);
        drawVerticalLines(writer, width, height, 100.0f, 20.0f);
        drawVerticalLines(writer, width, height, 100.0f, 30.0f);
        drawVerticalLines(writer, width, height, 100.0f, 40.0f);
        drawVerticalLines(writer, width, height, 100.0f, 60.0f);
        drawVerticalLines(writer, width, height, 100.0f, 70.0f);
        drawVerticalLines(writer, width, height, 100.0f, 80.0f);
        drawVerticalLines(writer, width, height, 100.0f, 90.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 10.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 20.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 30.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 40.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 60.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 70.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 80.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 90.0f);
        writer.setStrokeColor(new Grayscale(63));
        writer.setLineWidth(1.0f);
        drawVerticalLines(writer, width, height, 100.0f, 50.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 50.0f);
        writer.setStrokeColor(Grayscale.getBlack());
        drawVerticalLines(writer, width, height, 100.0f, 0.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 0.0f);
    }

    /**
     * Rules a line every 10 units. The helpers step by 100, so offsets 10 to 90 together cover
     * each tenth unit. Offsets 10–40 and 60–90 get thin dotted gray lines, 50 gets a 1.0-width
     * line in a second gray, and 0 gets black, which makes each multiple of 100 black.
     */
    private void drawDecimalGrid(PageWriter writer, float width, float height) {
        writer.setTextMode();
        if (title) {
            final String text = labels[4];
            final Label textLabel = new Label(text, 2.0f
                            - writer.getDimensions().getLeftMargin(), 0.0f
                            - writer.getDimensions().getTopMargin(), 400.0f,
                            10.0f, Font.getHelvetica(), 10.0f);
            textLabel.draw(writer);
        }
        writer.setFont(Font.getHelvetica(), 6.0f);

        // Labels every 10 units, matching the line spacing.
        drawXLabels(writer, width, height, 10);
        drawYLabels(writer, width, height, 10);
        writer.setGraphicsMode();
        writer.setLineStyle(new LineStyle(new float[] { 1, 2 }));
        writer.setLineWidth(0.5f);
        writer.setStrokeColor(new Grayscale(127));
        drawVerticalLines(writer, width, height, 100.0f, 10.0f);
        drawVerticalLines(writer, width, height, 100.0f, 20.0f);
        drawVerticalLines(writer, width, height, 100.0f, 30.0f);
        drawVerticalLines(writer, width, height, 100.0f, 40.0f);
        drawVerticalLines(writer, width, height, 100.0f, 60.0f);
        drawVerticalLines(writer, width, height, 100.0f, 70.0f);
        drawVerticalLines(writer, width, height, 100.0f, 80.0f);
        drawVerticalLines(writer, width, height, 100.0f, 90.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 10.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 20.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 30.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 40.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 60.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 70.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 80.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 90.0f);
        // Later strokes paint over earlier ones where lines overlap, so the heavier families are
        // drawn last.
        writer.setStrokeColor(new Grayscale(63));
        writer.setLineWidth(1.0f);
        drawVerticalLines(writer, width, height, 100.0f, 50.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 50.0f);
        writer.setStrokeColor(Grayscale.getBlack());
        drawVerticalLines(writer, width, height, 100.0f, 0.0f);
        drawHorizontalLines(writer, width, height, 100.0f, 0.0f);
    }

    /**
     * Strokes a full-width line at y = start, start + step, and so on while y < height, each as
     * its own move, line and stroke sequence. For example, start 10, step 100 and height 792 give
     * y = 10, 110, …, 710. A start at or past height draws nothing, and step must be positive for
     * y to advance.
     */
    private void drawHorizontalLines(PageWriter writer,
        float width, float height, float step, float start) {
        int flag = TaggablePageElement.getContinueFlag();
        for (float y = start; (y < height);) {

            // Stroke the horizontal line.
            writer.write_m_(0.0f, y);
            writer.write_l_(width, y);
            writer.write_S();

            // Increase the position by the step.
            y += step;

            if (flag == 0) {
                break;
            }
        }
    }

    /**
     * Uses a 72-unit step, one inch at 72 units per inch. Thin lines fall at offsets 9, 18, 27,
     * 45, 54 and 63, so every 9 units, with 36 drawn heavier and 0 drawn black at each 72. Labels
     * are written every 18 units.
     */
    private void drawImperialGrid(PageWriter writer, float width, float height) {
        writer.setTextMode();
        if (title) {
            final String text = labels[0];
            final Label textLabel = new Label(text, 2.0f
                            - writer.getDimensions().getLeftMargin(), 0.0f
                            - writer.getDimensions().getTopMargin(), 400.0f,
                            10.0f, Font.getHelvetica(), 10.0f);
            textLabel.draw(writer);
        }
        writer.setFont(Font.getHelvetica(), 6.0f);
        drawXLabels(writer, width, height, 18);
        drawYLabels(writer, width, height, 18);
        writer.setGraphicsMode();
        writer.setLineStyle(new LineStyle(new float[] { 1, 2 }));
        writer.setLineWidth(0.5f);
        writer.setStrokeColor(new Grayscale(127));
        drawVerticalLines(writer, width, height, 72.0f, 9.0f);
        drawVerticalLines(writer, width, height, 72.0f, 18.0f);
        drawVerticalLines(writer, width, height, 72.0f, 27.0f);
        drawVerticalLines(writer, width, height, 72.0f, 45.0f);
        drawVerticalLines(writer, width, height, 72.0f, 54.0f);
        drawVerticalLines(writer, width, height, 72.0f, 63.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 9.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 18.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 27.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 45.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 54.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 63.0f);
        writer.setStrokeColor(new Grayscale(63));
        writer.setLineWidth(1.0f);
        drawVerticalLines(writer, width, height, 72.0f, 36.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 36.0f);
        writer.setStrokeColor(Grayscale.getBlack());
        // The offset is passed as int 0 and widens to float.
        drawVerticalLines(writer, width, height, 72.0f, 0);
        drawHorizontalLines(writer, width, height, 72.0f, 0);
    }

    /**
     * Offsets 6 to 66 in steps of 6, leaving out 36, give thin lines every 6 units within each
     * 72-unit step. Offset 36 gets the heavier line, offset 0 gets black, and labels are written
     * every 12 units.
     */
    private void drawPicaGrid(PageWriter writer, float width, float height) {
        writer.setTextMode();
        if (title) {
            final String text = labels[1];
            final Label textLabel = new Label(text,
                            2.0f - writer.getDimensions().getLeftMargin(),
                            0.0f - writer.getDimensions().getTopMargin(),
                            400.0f, 10.0f, Font.getHelvetica(), 10.0f);
            textLabel.draw(writer);
        }
        writer.setFont(Font.getHelvetica(), 6.0f);

        drawXLabels(writer, width, height, 12);
        drawYLabels(writer, width, height, 12);
        writer.setGraphicsMode();
        writer.setLineStyle(new LineStyle(new float[] { 1, 2 }));
        writer.setLineWidth(0.5f);
        writer.setStrokeColor(new Grayscale(127));
        drawVerticalLines(writer, width, height, 72.0f, 6.0f);
        drawVerticalLines(writer, width, height, 72.0f, 12.0f);
        drawVerticalLines(writer, width, height, 72.0f, 18.0f);
        drawVerticalLines(writer, width, height, 72.0f, 24.0f);
        drawVerticalLines(writer, width, height, 72.0f, 30.0f);
        drawVerticalLines(writer, width, height, 72.0f, 42.0f);
        drawVerticalLines(writer, width, height, 72.0f, 48.0f);
        drawVerticalLines(writer, width, height, 72.0f, 54.0f);
        drawVerticalLines(writer, width, height, 72.0f, 60.0f);
        drawVerticalLines(writer, width, height, 72.0f, 66.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 6.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 12.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 18.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 24.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 30.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 42.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 48.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 54.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 60.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 66.0f);
        writer.setStrokeColor(new Grayscale(63));
        writer.setLineWidth(1.0f);
        drawVerticalLines(writer, width, height, 72.0f, 36.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 36.0f);
        writer.setStrokeColor(Grayscale.getBlack());
        drawVerticalLines(writer, width, height, 72.0f, 0.0f);
        drawHorizontalLines(writer, width, height, 72.0f, 0.0f);
    }

    /**
     * The vertical counterpart of drawHorizontalLines: it strokes lines from y 0 to height at x =
     * start, start + step, and so on while x < width, under the same rules for start and step.
     */
    private void drawVerticalLines(PageWriter writer,
        float width, float height, float step, float start) {
        int flag = TaggablePageElement.getBreakFlag();
        // Start at the start and go up to the width.
        for (float x = start; x < width;) {

            // Stroke the vertical line.
            writer.write_m_(x, 0.0f);
            writer.write_l_(x, height);
            writer.write_S();

            // Increase the position by the step.
            x += step;

            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Writes each integer multiple of step as a label twice, beyond the top and the bottom edges,
     * while x < width - 6, then always writes width itself. For width 612 and step 10 the integer
     * labels are 0 to 600 and the last is "612.0" from Float.toString. The - 6 bound stops integer
     * labels within 6 units of the width label.
     */
    private void drawXLabels(PageWriter writer, float width, float height, int step) {
        int flag = TaggablePageElement.getBreakFlag();
        for (int x = 0; x < width - 6; x += step) {
            final String value = new Integer(x).toString();
            final char[] temp = value.toCharArray();
            // The text matrix [0 1 -1 0 x+2 -2] turns the glyphs a quarter turn and places the
            // number 2 units past its line at y = -2, outside the top edge.
            writer.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, x + 2, -2.0f);
            writer.write_Tj_(temp, false);
            // The bottom copy adds the label's text width, measured at the 6-point size set by the
            // caller, to height + 2, because the turned text runs along y.
            writer.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, x + 2, 2.0f +
                            (Font.getHelvetica().getTextWidth(temp, 6.0f) + height));
            writer.write_Tj_(temp, false);
            if (flag != 0) {
                break;
            }
        }
        final String value = new Float(width).toString();
        final char[] temp = value.toCharArray();
        writer.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, width + 2, -2.0f);
        writer.write_Tj_(temp, false);
        writer.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, width + 2, 2.0f +
                        (Font.getHelvetica().getTextWidth(temp, 6.0f) + height));
        writer.write_Tj_(temp, false);
    }

    /**
     * Writes each integer multiple of step on both the left and right sides while y < height - 6,
     * then always writes height as a Float string. For height 792 and step 10 this gives labels 0
     * to 780, then "792.0".
     */
    private void drawYLabels(PageWriter writer, float width, float height, int step) {
        int flag = TaggablePageElement.getBreakFlag();
        for (int y = 0; y < height - 6; y += step) {

            // Write the label on the left and right sides of the grid.
            final Integer value = new Integer(y);
            final char[] temp = value.toString().toCharArray();
            // The left copy starts 2.5 units plus its own text width left of the body, so it ends
            // 2.5 units before the left edge. The right copy starts 2.5 past width.
            writer.write_Tm(-2.5f -
                            Font.getHelvetica().getTextWidth(value.toString(), 6.0f), y + 2);
            writer.write_Tj_(temp, false);
            writer.write_Tm(width + 2.5f, y + 2);
            writer.write_Tj_(temp, false);

            if (flag != 0) {
                break;
            }
        }
        // Write the maximum label on the left and right sides of the grid at
        // the max height.
        final Float value = new Float(height);
        final char[] temp = value.toString().toCharArray();
        writer.write_Tm(-2.5f -
                        Font.getHelvetica().getTextWidth(value.toString(), 6.0f),
                        height + 2);
        writer.write_Tj_(temp, false);
        writer.write_Tm(width + 2.5f, height + 2);
        writer.write_Tj_(temp, false);

    }

    /**
     * @see PageElement#setLayoutFlags(long)
     * 
     *      This method does nothing for the LayoutGrid.
     */
    @Override
    protected void setLayoutFlags(final long layoutFlags) {
        // Do Nothing!!!
    }

    /**
     * Draws a LayoutGrid page element on the PageWriter.
     * 
     * @param writer
     *            The PageWriter where the LayoutGrid will be drawn.
     */
    @Override
    public void draw(final PageWriter writer) {
        // Body size comes from the writer's dimensions, so the grid fits whatever body the page
        // defines.
        final float width = writer.getDimensions().getBody()
            .getWidth();
        int flag = TaggablePageElement.getBreakFlag();
        final float height = writer.getDimensions().getBody()
            .getHeight();
        // The grid always starts at the upper left of the body.
        // X runs to the right and Y runs down.
        // X --------------------------->
        // Y
        // |
        // |
        // |
        // |
        // |
        // |
        // |
        v: {
            // Values 0 to 3 select the decimal, imperial, centimetre and pica routines. Any other
            // value matches no case, and only the frame is drawn. After each of the first three
            // routines, the block v is left when flag is 0; otherwise control falls into the next
            // case.
            switch (type.getValue()) {
            case 0:
                drawDecimalGrid(writer, width, height);
                if (flag == 0) {
                    break v;
                }
            case 1:
                drawImperialGrid(writer, width, height);
                if (flag == 0) {
                    break v;
                }
            case 2:
                drawCentimeterGrid(writer, width, height);
                if (flag == 0) {
                    break v;
                }
            case 3:
                drawPicaGrid(writer, width, height);
                break;
            }
        }
        // Draw a frame around the body of the layout grid.
        writer.setGraphicsMode();
        writer.setLineWidth(1.0f);
        writer.setStrokeColor(Grayscale.getBlack());
        writer.setFillColor(Grayscale.getBlack());
        // Each grid routine leaves a dashed or dotted style and a gray or blue stroke set, so
        // solid black is restored before the frame.
        writer.setLineStyle(LineStyle.getSolid());
        // The frame rectangle covers the whole body from the grid origin.
        writer.write_re(0.0f, 0.0f, width, height);
        writer.write_S();
    }

    /**
     * Gets whether the LayoutGrid title is displayed.
     * 
     * @return Whether the LayoutGrid title is displayed.
     */
    public boolean getTitle() {
        return title;
    }

    /**
     * Gets the specified LayoutGrid type.
     * 
     * @return The specified LayoutGrid type.
     */
    public GridType getType() {
        return type;
    }

    /**
     * Sets whether the LayoutGrid title is displayed.
     * 
     * @param title
     *            Whether the LayoutGrid title is displayed.
     */
    public void setTitle(boolean title) {
        // Takes effect on the next draw call, which reads this field.
        this.title = title;
    }

    /**
     * Sets the specified LayoutGrid type.
     * 
     * @param type
     *            The specified LayoutGrid type.
     */
    public void setType(GridType type) {
        // Takes effect on the next draw call. A null type makes draw throw a NullPointerException.
        this.type = type;
    }
}
