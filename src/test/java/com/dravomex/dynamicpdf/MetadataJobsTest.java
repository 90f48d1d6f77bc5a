/*
 * Draws a two-page document with info fields, a two-level outline, two numbering sections with
 * page-number labels, and two embedded files. It then reloads the file in pdfbox and compares each
 * feature as a flat string. titles flattens the outline depth-first and marks depth with dashes.
 * The attachments become sorted "name=data size n subtype" strings, so the order of the names map
 * does not matter.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;

/** Job: document information, outlines, page numbering labels and attachments, each seen by pdfbox. */
public class MetadataJobsTest {

    /**
     * Depth-first: each item is added before its children, and each level adds one '-' to the
     * indent, so a two-level outline reads [Chapter One, -Section A, -Section B, Chapter Two].
     */
    static void titles(Iterable<PDOutlineItem> items, String indent, List<String> found) {
        for (PDOutlineItem item : items) {
            found.add(indent + item.getTitle());
            titles(item.children(), indent + "-", found);
        }
    }

    @Test
    public void infoOutlinesNumberingAndAttachmentsReadBack() throws Exception {
        Document document = new Document();
        document.setTitle("Statement March");
        document.setAuthor("Dealer 17");
        document.setSubject("Balances");
        document.setKeywords("recharge, dmt");
        document.setCreator("Portal app");
        for (int i = 1; i <= 2; i++) {
            // two sections: the viewer's page labels are "Cover-a" and "1"
            if (i == 1) {
                // Each section begins before its page is added, so page 1 falls in the lowercase
                // alphabetic section with prefix "Cover-" (label Cover-a) and page 2 starts a
                // numeric section at 1.
                document.getSections().begin(NumberingStyle.ALPHABETIC_LOWERCASE, "Cover-");
            } else {
                document.getSections().begin(NumberingStyle.NUMERIC);
            }
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f);
            page.getElements().add(new Label("Body " + i, 0, 0, 300, 20));
            // The assertions below expect "Page 1 of 2" and "Page 2 of 2", so the current and
            // total page numbers count physical pages across both sections, not the section
            // labels.
            page.getElements().add(new PageNumberingLabel("Page %%CP%% of %%TP%%", 0, 700, 300, 20, Font.getHelvetica(), 10));
            document.getPages().add(page);
        }
        Outline first = document.getOutlines().add("Chapter One");
        first.getChildOutlines().add("Section A");
        first.getChildOutlines().add("Section B");
        document.getOutlines().add("Chapter Two");
        EmbeddedFile note = new EmbeddedFile("hello attachment".getBytes("US-ASCII"), "note.txt", new Date());
        note.setMimeType("text/plain"); // a '/' in the /Subtype name is written #2F
        document.getEmbeddedFiles().add(note);
        document.getEmbeddedFiles().add(new EmbeddedFile(new byte[] { 1, 2, 3 }, "data.bin", new Date()));

        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            PDDocumentInformation info = pdf.getDocumentInformation();
            assertEquals("Statement March|Dealer 17|Balances|recharge, dmt|Portal app", info.getTitle() + "|"
                    + info.getAuthor() + "|" + info.getSubject() + "|" + info.getKeywords() + "|" + info.getCreator());
            // Only presence is checked, since the creation date depends on when the test runs.
            assertTrue(info.getCreationDate() != null);

            List<String> outline = new ArrayList<>();
            titles(pdf.getDocumentCatalog().getDocumentOutline().children(), "", outline);
            assertEquals("[Chapter One, -Section A, -Section B, Chapter Two]", outline.toString());

            assertEquals("[Cover-a, 1]", Arrays.toString(pdf.getDocumentCatalog().getPageLabels().getLabelsByPageIndices()));
            assertTrue(DocumentJobsTest.pageText(pdf, 1).contains("Body 1 Page 1 of 2"));
            assertTrue(DocumentJobsTest.pageText(pdf, 2).contains("Body 2 Page 2 of 2"));

            List<String> files = new ArrayList<>();
            Map<String, PDComplexFileSpecification> names =
                    pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames();
            for (PDComplexFileSpecification spec : names.values()) {
                byte[] data = spec.getEmbeddedFile().toByteArray();
                // The three-byte file is shown as its byte values run together, so 1, 2, 3 give
                // "123"; any other length is decoded as ASCII text.
                files.add(spec.getFilename() + "=" + (data.length == 3 ? "" + data[0] + data[1] + data[2] : new String(data, "US-ASCII"))
                        + " size " + spec.getEmbeddedFile().getSize() + " " + spec.getEmbeddedFile().getSubtype());
            }
            java.util.Collections.sort(files);
            // data.bin was given no MIME type, so its subtype reads back as null; note.txt's 16
            // ASCII bytes give size 16 and subtype text/plain.
            assertEquals("[data.bin=123 size 3 null, note.txt=hello attachment size 16 text/plain]", files.toString());
        }
    }
}
