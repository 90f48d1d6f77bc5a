/*
 * Builds small PDFs two ways, with this library's Document and Page drawing one Label per page and
 * with pdfbox writing a one-page text file. It feeds them through PdfDocument, MergeDocument and
 * ImportedPage, then loads the result back in pdfbox to check the page count, the text of each
 * page, the tag structure and password handling. libraryPdf and pdfboxPdf produce the byte arrays
 * every test starts from. pageText extracts a single page so each expected string is tied to a
 * page position. markedContent walks the structure tree recursively, checking each element's /P
 * and each marked-content reference against the parent tree.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.merger.ImportedPage;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.UnorderedList;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDMarkedContentReference;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDParentTreeValue;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** Merging PDFs (the library's own, another writer's, encrypted ones), importing a page and reading a PDF's text back. */
public class MergeJobsTest {

    /**
     * Every label gets the same 400 by 40 box at the page origin in 14-point Helvetica, so one
     * line of test text fits and text extraction finds it on whichever page it is drawn.
     */
    private static Label label(String text) {
        return new Label(text, 0, 0, 400, 40, Font.getHelvetica(), 14, TextAlign.LEFT);
    }

    /** A PDF this library draws, one page per text. */
    private static byte[] libraryPdf(String... texts) {
        // A null security draws an unencrypted file, so callers that need no password pass only
        // the texts.
        return libraryPdf(null, texts);
    }

    /**
     * Each text becomes its own A4 portrait page with a 30-point margin, so the result has
     * texts.length pages and page i holds texts[i - 1]; with no texts the document has no pages.
     */
    private static byte[] libraryPdf(Security security, String... texts) {
        Document document = new Document();
        document.setSecurity(security);
        for (String text : texts) {
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
            page.getElements().add(label(text));
            document.getPages().add(page);
        }
        return document.draw();
    }

    /** A one-page PDF that pdfbox writes. */
    private static byte[] pdfboxPdf(String text) throws Exception {
        // The outer try-with-resources closes the pdfbox document after saving, and the inner
        // block closes the content stream before save so its operators are written into the page.
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 12);
                // Offset 72, 700 in user space puts the line near the top-left of the default page
                // pdfbox creates.
                content.newLineAtOffset(72, 700);
                content.showText(text);
                content.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Start and end page are set to the same 1-based number, so the stripper returns exactly that
     * page; callers pass i + 1 to turn a 0-based index into this numbering.
     */
    private static String pageText(PDDocument pdf, int page) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        return stripper.getText(pdf);
    }

    @Test
    public void mergesPdfsOfBothWritersInOrder() throws Exception {
        // merge keeps its arguments in order and append adds the pdfbox file last, so the pages
        // run as two from the first library file, one from the second and one from pdfbox: 2 + 1 +
        // 1 = 4.
        MergeDocument merged = MergeDocument.merge(new PdfDocument(libraryPdf("Alpha one", "Alpha two")),
            new PdfDocument(libraryPdf("Bravo three")));
        merged.append(new PdfDocument(pdfboxPdf("Charlie four")));
        try (PDDocument pdf = PDDocument.load(merged.draw())) {
            assertEquals(4, pdf.getNumberOfPages());
            String[] expected = { "Alpha one", "Alpha two", "Bravo three", "Charlie four" };
            for (int i = 0; i < expected.length; i++) {
                // The page's own text is the failure message, so a mismatch shows what that page
                // actually held.
                assertTrue(pageText(pdf, i + 1), pageText(pdf, i + 1).contains(expected[i]));
            }
        }
    }

    /** A tagged PDF with XMP metadata: its structure kids are marked-content (MCR) and object (OBJR) references. */
    @Test
    public void mergesATaggedPdfWithXmpMetadata() throws Exception {
        Document document = new Document();
        // TagOptions makes the drawn file tagged so it has a structure tree, and XmpMetadata adds
        // metadata; both must survive the one-document MergeDocument round trip below.
        document.setTag(new TagOptions());
        document.setXmpMetadata(new XmpMetadata());
        for (String text : new String[] { "Tagged one", "Tagged two" }) {
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
            page.getElements().add(label(text));
            document.getPages().add(page);
        }
        UnorderedList list = new UnorderedList(0, 100, 300, 200);
        list.getListItems().add("Prepaid");
        // The expected markers 2:1 and 2:2 show that getPage(1) is the second page, so the list's
        // bullet and body follow that page's label at MCID 0.
        document.getPages().getPage(1).getElements().add(list);
        // A MergeDocument over a single PdfDocument is drawn and reloaded, so every check below
        // sees the merger's output rather than the original drawing.
        try (PDDocument pdf = PDDocument.load(new MergeDocument(new PdfDocument(document.draw())).draw())) {
            assertEquals(2, pdf.getNumberOfPages());
            assertTrue(pageText(pdf, 1), pageText(pdf, 1).contains("Tagged one"));
            assertTrue(pageText(pdf, 2), pageText(pdf, 2).contains("Tagged two"));
            // the default options keep the tags: under a Document element, each label's marked content (MCID 0) and
            // the list's bullet and body (L/LI/Lbl, LBody: 2:1, 2:2) stay under their elements, each element's /P is
            // its parent, and the parent tree leads back to the element
            PDStructureTreeRoot root = pdf.getDocumentCatalog().getStructureTreeRoot();
            assertTrue("no structure tree", root != null);
            assertEquals("Document", ((PDStructureElement) root.getKids().get(0)).getStructureType());
            List<String> marked = new ArrayList<>();
            markedContent(pdf, null, root.getKids(), marked);
            // containsAll allows extra entries, but any "!" in the list, from a wrong /P ("P!") or
            // a parent-tree mismatch, fails the test with the whole list as the message.
            assertTrue(marked.toString(),
                marked.containsAll(Arrays.asList("1:0", "2:0", "2:1", "2:2")) && !marked.toString().contains("!"));
        }
    }

    /**
     * "page:MCID" of each marked-content reference under the kids ("!" where the parent tree misses its element),
     * "P!" for an element whose /P is not its parent.
     */
    private static void markedContent(PDDocument pdf, PDStructureElement parent, List<Object> kids, List<String> marked)
            throws Exception {
        PDStructureTreeRoot root = pdf.getDocumentCatalog().getStructureTreeRoot();
        for (Object kid : kids) {
            if (kid instanceof PDStructureElement) {
                PDStructureElement element = (PDStructureElement) kid;
                // The COS objects are compared by identity, so /P must point at the parent's very
                // dictionary; for top-level kids the parent is null and /P must be the root.
                if (element.getCOSObject().getDictionaryObject(COSName.P) != (parent == null ? root : parent).getCOSObject())
                    marked.add("P!");
                // The element becomes the new parent, so its kids' /P entries and parent-tree
                // entries are checked against it.
                markedContent(pdf, element, element.getKids(), marked);
            } else if (kid instanceof PDMarkedContentReference) {
                PDMarkedContentReference mcr = (PDMarkedContentReference) kid;
                // The page's /StructParents key selects that page's parent-tree array, which is
                // indexed by MCID and whose entry must be the element owning the marked content.
                PDParentTreeValue owners = (PDParentTreeValue) root.getParentTree().getValue(mcr.getPage().getStructParents());
                // indexOf is 0-based, so adding 1 gives the page numbers used in the expected
                // strings such as "2:1".
                marked.add((pdf.getPages().indexOf(mcr.getPage()) + 1) + ":" + mcr.getMCID()
                    + (((COSArray) owners.getCOSObject()).getObject(mcr.getMCID()) == parent.getCOSObject() ? "" : "!"));
            }
        }
    }

    @Test
    public void importedPageKeepsItsContentUnderNewElements() throws Exception {
        // ImportedPage wraps page 1 of the pdfbox file, and the added label is drawn on that same
        // page, so the single output page must yield both the imported text and the new label.
        ImportedPage page = new ImportedPage(new PdfDocument(pdfboxPdf("Charlie four")).getPage(1));
        page.getElements().add(label("Stamped copy"));
        Document document = new Document();
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(document.draw())) {
            assertEquals(1, pdf.getNumberOfPages());
            assertTrue(pageText(pdf, 1).contains("Charlie four"));
            assertTrue(pageText(pdf, 1).contains("Stamped copy"));
        }
    }

    @Test
    public void extractsTheTextOfEachPage() throws Throwable {
        // The two single-line pages are joined by a blank line: after trimming, the text is "Alpha
        // one\n\nAlpha two".
        assertEquals("Alpha one\n\nAlpha two", new PdfDocument(libraryPdf("Alpha one", "Alpha two")).getText().trim());
        assertEquals("Charlie four", new PdfDocument(pdfboxPdf("Charlie four")).getText().trim());
    }

    /** A list's bullets are drawn in ZapfDingbats, a font with neither /Encoding nor /ToUnicode. */
    @Test
    public void extractsTheTextOfAListWithItsBullets() throws Throwable {
        UnorderedList list = new UnorderedList(0, 0, 300, 200);
        list.getListItems().add("Prepaid");
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(list);
        document.getPages().add(page);
        // Only the item text is asserted, so extraction must get past the bullet font; the bullet
        // glyph's own text is not checked.
        assertTrue(new PdfDocument(document.draw()).getText().contains("Prepaid"));
    }

    @Test
    public void opensEncryptedPdfsWithTheOwnerPasswordOnly() throws Exception {
        // All four handlers share the same owner and user passwords, so one loop checks each
        // algorithm.
        Security[] securities = { new RC440Security("owner-pw", "user-pw"), new RC4128Security("owner-pw", "user-pw"),
            new Aes128Security("owner-pw", "user-pw"), new Aes256Security("owner-pw", "user-pw") };
        for (Security security : securities) {
            byte[] encrypted = libraryPdf(security, "Invoice 4711");
            // The encrypted file is opened with the owner password and merged first. The merged
            // output is loaded without any password, so it must carry no encryption, and its page
            // 1 must hold the encrypted file's text.
            MergeDocument merged = MergeDocument.merge(new PdfDocument(encrypted, "owner-pw"), new PdfDocument(libraryPdf("Bravo three")));
            try (PDDocument pdf = PDDocument.load(merged.draw())) {
                assertTrue(pageText(pdf, 1), pageText(pdf, 1).contains("Invoice 4711"));
            }
            try {
                // Constructing with a wrong password must throw MergerException; reaching fail
                // means the file was opened anyway.
                new PdfDocument(encrypted, "wrong");
                fail("a wrong password opened the " + security.getClass().getSimpleName() + " file");
            } catch (MergerException expected) {
                // refused
            }
        }
    }
}
