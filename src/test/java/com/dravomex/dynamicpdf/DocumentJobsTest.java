/*
 * Renders whole documents through Document.draw and reads them back with pdfbox to check page
 * text, document-level JavaScript, the empty-document error and the runs of formatted text. Text
 * checks go through pageText, which extracts a single page and squeezes whitespace so that phrases
 * wrapped over several lines still match. One test builds three pages under a shared template and
 * moves the text that does not fit one text area onto the last page with getOverflowTextArea.
 * Other tests inspect the JavaScript name tree and the raw content-stream operators.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** Job: a document of several pages with labels and text areas; each text reads back on its own page. */
public class DocumentJobsTest {

    /**
     * Setting the start and end page to the same number extracts one page, numbered from 1.
     * Turning every whitespace run into one space makes line breaks and wrapped lines read as a
     * single sentence.
     */
    static String pageText(PDDocument pdf, int page) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        // without a licence some elements get the watermark: its number is left out (its footer is empty)
        return stripper.getText(pdf).replaceAll("\\s+", " ").replaceAll("\\d{9,} ", "");
    }

    @Test
    public void labelsAndTextAreasReadBackOnTheirPages() throws Exception {
        Document document = new Document();
        // a template: its label is drawn on every page
        Template template = new Template();
        template.getElements().add(new Label("Dealer statement", 300, 0, 200, 20, Font.getTimesItalic(), 9));
        document.setTemplate(template);
        // the second text area is too small: what does not fit continues on the last page
        TextArea overflowing = null;
        for (int i = 1; i <= 2; i++) {
            Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
            page.getElements().add(new Label("Heading of page " + i, 0, 0, 400, 20, Font.getHelveticaBold(), 14));
            TextArea area = new TextArea("Paragraph " + i + " wraps over a narrow column of words", 0, 40, 120, 60,
                    Font.getTimesRoman(), 11);
            if (i == 2) {
                area = new TextArea("one two three four five six seven eight nine ten", 0, 40, 100, 26,
                        Font.getCourier(), 10);
                overflowing = area;
            }
            page.getElements().add(area);
            document.getPages().add(page);
        }
        // Must be called before drawing: it returns a new area at 0,0 holding the words that do
        // not fit the 100 by 26 Courier box; the assertions below show the split falls before
        // "nine".
        TextArea rest = overflowing.getOverflowTextArea(0, 0);
        Page last = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
        last.getElements().add(rest);
        document.getPages().add(last);

        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            // Two pages from the loop plus the overflow page make three.
            assertEquals(3, pdf.getNumberOfPages());
            String one = pageText(pdf, 1);
            assertTrue(one, one.contains("Heading of page 1 Paragraph 1 wraps over a narrow column of words"));
            for (int i = 1; i <= 3; i++) {
                // The template label appears on every page, including the overflow page that was
                // added outside the loop.
                assertTrue(pageText(pdf, i).contains("Dealer statement"));
            }
            // Checks that page 2's heading is not on page 1, so each page keeps its own elements.
            assertFalse(one.contains("page 2"));
            String two = pageText(pdf, 2);
            assertTrue(two, two.contains("Heading of page 2 one two three four"));
            assertFalse(two, two.contains("nine"));
            String three = pageText(pdf, 3);
            assertTrue(three, three.contains("nine ten"));
            assertFalse(three, three.contains("one two"));
        }
        // The no-argument call shows that the carried-over area fits on its page and leaves
        // nothing for a fourth one.
        assertNull(rest.getOverflowTextArea());
    }

    @Test
    public void documentJavaScriptsAreInTheNameTree() throws Exception {
        Document document = new Document();
        document.getPages().add(new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f));
        document.getJavaScripts().add(new DocumentJavaScript("init", "app.alert('Receipt 77');"));
        // The loop adds 30 statements, which takes the script well past 210 characters.
        StringBuilder sum = new StringBuilder("var total = 0;"); // longer than 210 characters: a stream of its own
        for (int i = 0; i < 30; i++) {
            sum.append(" total += ").append(i).append(';');
        }
        document.getJavaScripts().add(new DocumentJavaScript("sum", sum.toString()));
        try (PDDocument pdf = PDDocument.load(document.draw())) {
            // getNames() reads the root of the JavaScript name tree as a map from script name to
            // action, so both entries must sit directly in that root.
            Map<String, PDActionJavaScript> scripts = pdf.getDocumentCatalog().getNames().getJavaScript().getNames();
            assertEquals("app.alert('Receipt 77');", scripts.get("init").getAction());
            assertEquals(sum.toString(), scripts.get("sum").getAction());
        }
    }

    @Test(expected = EmptyDocumentException.class)
    public void aDocumentWithoutPagesIsNotDrawn() {
        // A Document with no pages throws when drawn instead of writing an empty PDF.
        new Document().draw();
    }

    @Test
    public void formattedTextKeepsItsBoldItalicAndColouredRuns() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
        page.getElements().add(new FormattedTextArea("<p>Paid <b>250.00</b> by <i>cash</i></p><p>Due <font color='#FF0000'>75.50</font></p>",
                0, 0, 300, 100, FontFamily.getHelvetica(), 12, false));
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            assertTrue(pageText(pdf, 1).contains("Paid 250.00 by cash Due 75.50"));
            String ops;
            try (InputStream in = pdf.getPage(0).getContents()) {
                // ISO-8859-1 turns each byte into exactly one char, so the operators can be
                // searched as text without decoding errors.
                ops = new String(in.readAllBytes(), "ISO-8859-1").replaceAll("\\s+", " ");
            }
            // The bold, regular and italic runs must switch fonts in this order: F1 for the bold
            // amount, F0 for the plain text, F2 for the italic word, all at size 12.
            assertTrue(ops, ops.contains("/F1 12 Tf (250.00)Tj /F0 12 Tf ( by )Tj /F2 12 Tf (cash)Tj"));
            // The font colour is written as an RGB fill, 1 0 0 rg, right before the red amount is
            // shown.
            assertTrue(ops, ops.contains("1 0 0 rg (75.50)Tj"));
            // Resolves F1 in the page resources to prove that the bold run really uses
            // Helvetica-Bold.
            assertEquals("Helvetica-Bold", pdf.getPage(0).getResources().getFont(org.apache.pdfbox.cos.COSName.getPDFName("F1")).getName());
        }
    }
}
