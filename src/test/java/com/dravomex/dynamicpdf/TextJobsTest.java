package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import java.io.ByteArrayInputStream;
import java.io.File;
import org.apache.fontbox.ttf.GlyfCompositeComp;
import org.apache.fontbox.ttf.GlyfCompositeDescript;
import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.junit.Test;

public class TextJobsTest {

    @Test
    public void aTaggedUnderlinedAndStruckLabelEndsEachMarkedContentOnce() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        Page page = LayoutJobsTest.page();
        Label label = new Label("Struck and underlined", 0, 0, 200, 20, Font.getHelvetica(), 12);
        label.setUnderline(true);
        label.setStrikethrough(true);
        page.getElements().add(label);
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            assertTrue(DocumentJobsTest.pageText(pdf, 1).contains("Struck and underlined"));
            String content = new String(IOUtils.toByteArray(pdf.getPage(0).getContents()), "ISO-8859-1");
            assertEquals(content.split("\\bB[DM]C\\b", -1).length, content.split("\\bEMC\\b", -1).length);
        }
    }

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
            PDType0Font font = (PDType0Font) pdf.getPage(0).getResources().getFont(COSName.getPDFName("F0"));
            byte[] program = font.getDescendantFont().getFontDescriptor().getFontFile2().toByteArray();
            assertTrue(program.length < file.length() / 4);
            TrueTypeFont subset = new TTFParser(true).parse(new ByteArrayInputStream(program));
            assertEquals(source.getNumberOfGlyphs(), subset.getNumberOfGlyphs());
            assertEquals(0, subset.getGlyph().getGlyph(source.nameToGID("Z")).getNumberOfContours());
            for (char c : "caf\u00e9\u2801".toCharArray()) {
                GlyphData glyph = subset.getGlyph().getGlyph(source.getUnicodeCmapLookup().getGlyphId(c));
                assertTrue(c + " kept", glyph.getNumberOfContours() != 0);
                if (glyph.getDescription() instanceof GlyfCompositeDescript) {
                    for (GlyfCompositeComp part : ((GlyfCompositeDescript) glyph.getDescription()).getComponents()) {
                        assertTrue(c + " part kept", subset.getGlyph().getGlyph(part.getGlyphIndex()).getNumberOfContours() != 0);
                    }
                }
            }
        }
    }
}
