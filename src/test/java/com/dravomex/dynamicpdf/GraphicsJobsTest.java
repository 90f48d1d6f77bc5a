/*
 * Builds documents from the library's shape, text and font elements, draws them to bytes and
 * reopens them with PDFBox to check what reached the PDF. It checks content-stream operators and
 * colour operands for shapes, base font names and extracted text for the twelve standard fonts,
 * and an embedded Type0 font taken from a font file. Each test follows the same order: fill a
 * Page, add it to a Document, call draw(), then load the bytes and inspect page 0. The content
 * helper flattens the page's content stream so that assertions can match runs of operators
 * separated by single spaces.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.CurveSubPath;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.LineSubPath;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** Job: shapes, colours and the standard fonts. */
public class GraphicsJobsTest {

    /**
     * Reads the page's whole decoded content stream. ISO-8859-1 maps every byte to one char, so
     * binary bytes cannot fail decoding, and collapsing each run of whitespace to one space lets
     * the tests match operator sequences whatever line breaks the writer chose.
     */
    static String content(PDPage page) throws Exception {
        try (InputStream in = page.getContents()) {
            return new String(in.readAllBytes(), "ISO-8859-1").replaceAll("\\s+", " ");
        }
    }

    @Test
    public void shapesCarryTheirOperatorsAndColours() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
        // a rectangle with an RGB border and a CMYK fill
        page.getElements().add(new Rectangle(10, 10, 100, 50, RgbColor.getRed(), new CmykColor(0.1f, 0.2f, 0.3f, 0.4f), 2f));
        // a dashed line: a path of one line segment in gray
        Path line = new Path(0, 100, new Grayscale(0.5f), 3f, new LineStyle(new float[] { 4, 2.5f }));
        line.getSubPaths().add(new LineSubPath(200, 100));
        page.getElements().add(line);
        // a closed, filled curve (half a circle)
        Path curve = new Path(200, 200, RgbColor.getBlue(), new Grayscale(0.25f));
        curve.getSubPaths().add(new CurveSubPath(300, 200, 200, 260, 300, 260));
        curve.setClosePath(true);
        page.getElements().add(curve);
        document.getPages().add(page);

        // draw() returns the complete PDF as bytes, and try-with-resources closes the PDFBox
        // document even when an assertion fails.
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            String ops = content(pdf.getPage(0));
            // page y runs up from the bottom: 792 - 36 margin - 10 - 50 = 696
            assertTrue(ops, ops.contains("2 w 1 0 0 RG .1 .2 .3 .4 k 46 696 100 50 re B"));
            // The dash array is expected as "[4. 2.5 ]" with phase "0.", while the width prints as
            // "3" and the gray as ".5", so this match depends on the writer's exact number
            // formatting.
            assertTrue(ops, ops.contains("3 w .5 G [4. 2.5 ] 0. d"));
            // The line runs from element point (0, 100) to (200, 100). With the 36 pt margin, x
            // becomes 36 and 236, and y becomes 792 - 36 - 100 = 656; S strokes the path without
            // filling it.
            assertTrue(ops, ops.contains("36 656 m 236 656 l S"));
            assertTrue(ops, ops.contains("0 0 1 RG .25 g"));
            // The start point (200, 200) maps to (236, 556), and (200, 260) and (300, 260) map to
            // the control points (236, 496) and (336, 496). The end point (300, 200) maps to (336,
            // 556), so CurveSubPath takes its end point first. "b" closes, fills and strokes the
            // path, which matches setClosePath(true) with a stroke colour and a fill colour.
            assertTrue(ops, ops.contains("236 556 m 236 496 336 496 336 556 c b"));
        }
    }

    @Test
    public void eachStandardFontIsUsedAndItsTextReadsBack() throws Exception {
        Font[] fonts = { Font.getHelvetica(), Font.getHelveticaBold(), Font.getHelveticaOblique(),
                Font.getHelveticaBoldOblique(), Font.getTimesRoman(), Font.getTimesBold(), Font.getTimesItalic(),
                Font.getTimesBoldItalic(), Font.getCourier(), Font.getCourierBold(), Font.getCourierOblique(),
                Font.getCourierBoldOblique() };
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f);
        // Each label sits 20 pt below the previous one, so the twelve rows end 240 pt down, inside
        // the A4 content area.
        for (int i = 0; i < fonts.length; i++) {
            page.getElements().add(new Label("Sample " + i + " in its font", 0, i * 20, 400, 20, fonts[i], 12,
                    new CmykColor(0f, 0f, 0f, 1f)));
        }
        document.getPages().add(page);

        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            String text = new PDFTextStripper().getText(pdf);
            Set<String> baseFonts = new TreeSet<>();
            // Collects the base font name of every font resource on the page. The TreeSet drops
            // duplicates and sorts the names, so a failure message lists them in a stable order.
            for (COSName name : pdf.getPage(0).getResources().getFontNames()) {
                baseFonts.add(pdf.getPage(0).getResources().getFont(name).getName());
            }
            for (int i = 0; i < fonts.length; i++) {
                assertTrue(text, text.contains("Sample " + i + " in its font"));
            }
            for (String name : new String[] { "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
                    "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Courier", "Courier-Bold",
                    "Courier-Oblique", "Courier-BoldOblique" }) {
                assertTrue(name + " in " + baseFonts, baseFonts.contains(name));
            }
            // Black given as CMYK (0, 0, 0, 1) must appear as CMYK operands of the k fill
            // operator, not converted to gray or RGB.
            assertTrue(content(pdf.getPage(0)).contains("0 0 0 1 k"));
        }
    }

    @Test
    public void aTrueTypeFontFileIsEmbeddedAndWritesUnicodeText() throws Exception {
        File file = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        // The test depends on a font file at this fixed system path, and it fails rather than
        // skips when the file is missing.
        assertTrue("DejaVuSans.ttf (Debian fonts-dejavu-core) is needed", file.isFile());
        OpenTypeFont font = new OpenTypeFont(file.getPath());
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f);
        // The text holds characters outside the standard fonts' single-byte encodings (the rupee
        // sign and a Cyrillic letter), so it reads back only if the font is written with a Unicode
        // mapping.
        page.getElements().add(new Label("Recharge \u20b9 100 caf\u00e9 \u0416", 0, 0, 400, 20, font, 14));
        document.getPages().add(page);

        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Recharge \u20b9 100 caf\u00e9 \u0416"));
            // Looks the font up under the resource name F0, which the test expects for the only
            // font on the page. endsWith allows a prefix such as a subset tag before the font's
            // own name.
            org.apache.pdfbox.pdmodel.font.PDFont used = pdf.getPage(0).getResources().getFont(COSName.getPDFName("F0"));
            assertTrue(used.getName(), used.getSubType().equals("Type0") && used.getName().endsWith("+DejaVuSans"));
            // the font file travels with the document
            assertTrue(((org.apache.pdfbox.pdmodel.font.PDType0Font) used).getDescendantFont().getFontDescriptor()
                    .getFontFile2().toByteArray().length > 1000);
        }
    }
}
