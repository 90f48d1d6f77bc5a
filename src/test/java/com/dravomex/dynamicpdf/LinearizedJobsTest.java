package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Label;
import java.nio.charset.StandardCharsets;
import org.apache.pdfbox.io.RandomAccessBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** PdfFormat.LINEARIZED: linearization dictionary first, xref sections and trailers a strict parser reads. */
public class LinearizedJobsTest {

    @Test
    public void linearizedDocumentOpensWithoutXrefRecovery() throws Exception {
        Document document = new Document();
        for (int i = 1; i <= 3; i++) {
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
            page.getElements().add(new Label("Page " + i, 0, 0, 300, 20));
            document.getPages().add(page);
        }
        document.setPdfFormat(PdfFormat.LINEARIZED);
        byte[] pdf = document.draw();

        String head = new String(pdf, 0, 200, StandardCharsets.ISO_8859_1);
        assertTrue(head, head.matches("(?s)%PDF-1\\.\\d\n.*\n\\d+ 0 obj <</Linearized 1/L " + pdf.length
            + "/O \\d+/E \\d+/N 3/T \\d+/H \\[ \\d+ \\d+\\]>>endobj.*"));
        String tail = new String(pdf, pdf.length - 30, 30, StandardCharsets.ISO_8859_1);
        assertTrue(tail, tail.matches("(?s).*\nstartxref\n\\d+\n%%EOF\n"));
        PDFParser parser = new PDFParser(new RandomAccessBuffer(pdf));
        parser.setLenient(false); // no brute-force search: the xref offsets and trailers must be right
        parser.parse();
        try (PDDocument doc = parser.getPDDocument()) {
            assertEquals(3, doc.getNumberOfPages());
            assertEquals("Page 1 Page 2 Page 3", new PDFTextStripper().getText(doc).trim().replaceAll("\\s+", " "));
        }
    }
}
