/*
 * Draws small documents with the library's text elements (formatted text area, label, text area,
 * table) and reads the PDF back with pdfbox and fontbox to check what was written. Each test
 * builds a Document, adds one page from LayoutJobsTest.page() and calls draw() for the PDF bytes.
 * It then checks one of three things: the extracted text, the raw page content stream, or the
 * embedded font program. The raw content stream is decoded as ISO-8859-1 so that operators can be
 * matched as text. The two DejaVu tests read a font from a fixed system path, so that file must be
 * present; the tests share no state.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.fontbox.ttf.GlyfCompositeComp;
import org.apache.fontbox.ttf.GlyfCompositeDescript;
import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

public class TextJobsTest {

    /** Forced justify leaves a line of one character as it is: each character spacing (Tc) gets its number. */
    @Test
    public void forcedJustifyKeepsAOneCharacterLine() throws Exception {
        Document document = new Document();
        Page page = LayoutJobsTest.page();
        FormattedTextAreaStyle style = new FormattedTextAreaStyle(FontFamily.getHelvetica(), 12, false);
        style.paragraph.align = TextAlign.FULL_JUSTIFY;
        page.getElements().add(new FormattedTextArea("<p>A</p><p>Two words here</p>", 0, 0, 300, 100, style));
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            assertEquals("A Two words here ", DocumentJobsTest.pageText(pdf, 1));
            // ISO-8859-1 maps every byte to exactly one char, so binary bytes in the stream cannot
            // make decoding fail, and the operators keep their byte positions.
            String content = new String(IOUtils.toByteArray(pdf.getPage(0).getContents()), "ISO-8859-1");
            // A Tc with nothing but spaces before it on its line has no operand, so finding one
            // means a character spacing was written without its number.
            assertTrue(content, !Pattern.compile("(?m)^ *Tc\\b").matcher(content).find());
        }
    }

    /**
     * The underline stands just under the baseline and the strike-through in the x-height; tagged text whose
     * marked content the drawing ends before its owner does (decorations, paragraphs) ends each sequence once.
     */
    @Test
    public void decorationsStandByTheBaselineAndTaggedTextEndsEachMarkedContentOnce() throws Exception {
        Document document = new Document();
        // Tagging is switched on so the drawing writes marked content, which the BDC/BMC/EMC count
        // below must find balanced.
        document.setTag(new TagOptions());
        Page page = LayoutJobsTest.page();
        Label label = new Label("Struck and underlined", 0, 0, 200, 20, Font.getHelvetica(), 12);
        label.setUnderline(true);
        label.setStrikethrough(true);
        page.getElements().add(label);
        TextArea area = new TextArea("First paragraph\nSecond paragraph", 0, 40, 200, 60, Font.getTimesRoman(), 12);
        area.setStrikethrough(true);
        page.getElements().add(area);
        Table2 table = new Table2(0, 120, 200, 100, Font.getHelvetica(), 10);
        table.getColumns().add(100);
        table.getRows().add(30).getCells().add("One\nTwo");
        page.getElements().add(table);
        document.getPages().add(page);
        final List<TextPosition> glyphs = new ArrayList<>();
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            // The subclass collects every TextPosition while getText runs, so a glyph's position
            // can be read afterwards.
            new PDFTextStripper() {
                @Override
                protected void processTextPosition(TextPosition glyph) {
                    glyphs.add(glyph);
                }
            }.getText(pdf);
            String content = new String(IOUtils.toByteArray(pdf.getPage(0).getContents()), "ISO-8859-1");
            int open = 0;
            // On whitespace tokens, BDC and BMC open a sequence and EMC closes one, so open is the
            // nesting depth. It must never drop below zero (an end without its start) and must
            // finish at zero (every sequence ended once). For example, BDC BMC EMC EMC goes 1, 2,
            // 1, 0.
            for (String operator : content.split("\\s+")) {
                open += operator.matches("B[DM]C") ? 1 : operator.equals("EMC") ? -1 : 0;
                assertTrue(open >= 0);
            }
            assertEquals(0, open);
            // The text-matrix Y translation of this "S" is taken as the label's baseline, in PDF
            // units.
            float baseline = LayoutJobsTest.glyph(glyphs, "S", 0).getTextMatrix().getTranslateY();
            // The first two moveto operators are read as the underline and then the
            // strike-through, and only their y is kept. The pattern only matches unsigned numbers
            // written with digits and dots.
            Matcher lines = Pattern.compile("[\\d.]+ ([\\d.]+) m").matcher(content);
            assertTrue(lines.find());
            float underline = Float.parseFloat(lines.group(1)) - baseline;
            assertTrue(lines.find());
            float strikethrough = Float.parseFloat(lines.group(1)) - baseline;
            // For 12-point text: the underline must lie within 3 units below the baseline and the
            // strike-through 2 to 6 above it. For example, a baseline at 700 with lines at 698.8
            // and 703.6 gives -1.2 and 3.6, which passes.
            assertTrue(underline + " under", underline < 0 && underline > -3);
            assertTrue(strikethrough + " through", strikethrough > 2 && strikethrough < 6);
        }
    }

    /** Text of a TrueType font reads back: the library's (Type 0, Identity-H) and pdfbox's simple one. */
    @Test
    public void textOfTrueTypeFontsIsExtracted() throws Throwable {
        // Fixed path: the test needs DejaVu Sans installed there.
        File file = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        Document document = new Document();
        Page page = LayoutJobsTest.page();
        // The é lies outside ASCII, so reading it back checks the font's glyph-to-Unicode mapping
        // and not just plain letters.
        page.getElements().add(new Label("Recharge caf\u00e9", 0, 0, 300, 20, new OpenTypeFont(file.getPath()), 14));
        document.getPages().add(page);
        assertTrue(new PdfDocument(document.draw()).getText().contains("Recharge caf\u00e9"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The second half has pdfbox write a simple TrueType font with WinAnsiEncoding and checks
        // that the same PdfDocument reader extracts it.
        try (PDDocument pdf = new PDDocument()) {
            PDPage pdfPage = new PDPage();
            pdf.addPage(pdfPage);
            try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                content.beginText();
                content.setFont(PDTrueTypeFont.load(pdf, file, WinAnsiEncoding.INSTANCE), 12);
                content.showText("Paid caf\u00e9");
                content.endText();
            }
            pdf.save(out);
        }
        // trim drops whitespace around the page text, so only the shown string is compared.
        assertEquals("Paid caf\u00e9", new PdfDocument(out.toByteArray()).getText().trim());
    }

    /**
     * Checks the embedded program: it is under a quarter of the file's size, keeps the source's
     * glyph count, empties a glyph that is not used, and keeps each used glyph along with every
     * component of a composite one.
     */
    @Test
    public void anEmbeddedTrueTypeFontHoldsTheGlyphsUsedAndTheirParts() throws Exception {
        File file = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        TrueTypeFont source = new TTFParser().parse(file);
        Document document = new Document();
        Page page = LayoutJobsTest.page();
        // U+00E9 and U+2801 are composite glyphs; the glyph before U+2801's is empty
        page.getElements().add(new Label("caf\u00e9 \u2801", 0, 0, 300, 20, new OpenTypeFont(file.getPath()), 14));
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            // The font is looked up as F0 and must be Type 0; its TrueType program sits in
            // FontFile2 of the descendant font's descriptor.
            PDType0Font font = (PDType0Font) pdf.getPage(0).getResources().getFont(COSName.getPDFName("F0"));
            byte[] program = font.getDescendantFont().getFontDescriptor().getFontFile2().toByteArray();
            assertTrue(program.length < file.length() / 4);
            // The true flag parses the data as an embedded font, which may lack tables that a full
            // font file has.
            TrueTypeFont subset = new TTFParser(true).parse(new ByteArrayInputStream(program));
            // Unused glyphs are emptied in place rather than removed, so glyph ids in the content
            // stream still match the source's.
            assertEquals(source.getNumberOfGlyphs(), subset.getNumberOfGlyphs());
            // Z is not in the label's text, so its glyph must have no contours.
            assertEquals(0, subset.getGlyph().getGlyph(source.nameToGID("Z")).getNumberOfContours());
            for (char c : "caf\u00e9\u2801".toCharArray()) {
                // Ids come from the source font's Unicode cmap; they are valid in the subset
                // because the count and order are unchanged.
                GlyphData glyph = subset.getGlyph().getGlyph(source.getUnicodeCmapLookup().getGlyphId(c));
                assertTrue(c + " kept", glyph.getNumberOfContours() != 0);
                // A composite glyph is drawn from other glyphs, so each component it names must
                // also keep its contours.
                if (glyph.getDescription() instanceof GlyfCompositeDescript) {
                    for (GlyfCompositeComp part : ((GlyfCompositeDescript) glyph.getDescription()).getComponents()) {
                        assertTrue(c + " part kept", subset.getGlyph().getGlyph(part.getGlyphIndex()).getNumberOfContours() != 0);
                    }
                }
            }
        }
    }

    /** A kerned text area whose text is empty draws (no lines) instead of failing while wrapping. */
    @Test
    public void anEmptyKernedTextAreaDraws() throws Throwable {
        Document document = new Document();
        Page page = LayoutJobsTest.page();
        TextArea area = new TextArea("", 0, 0, 200, 40, Font.getHelvetica(), 12);
        // With kerning on and no text, draw() must still return a PDF rather than throw.
        area.setKerningEnabled(true);
        page.getElements().add(area);
        document.getPages().add(page);
        // Runs of nine or more digits are stripped before comparing, so the area itself must
        // contribute no text at all.
        assertEquals("", new PdfDocument(document.draw()).getText().replaceAll("\\d{9,}", "").trim());
    }
}
