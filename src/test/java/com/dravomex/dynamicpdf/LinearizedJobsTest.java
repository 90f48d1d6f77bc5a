/*
 * Draws small documents in the linearized format, plain and encrypted with RC4 128-bit and AES-256
 * security, and parses them with PDFBox in strict mode so that wrong xref offsets or trailers fail
 * instead of being recovered. The plain test checks the header, the linearization dictionary and
 * the file's ending with regular expressions before parsing. The encrypted test uses the Parser
 * subclass to read the hint stream, which no other object refers to, and compares its first
 * page-offset value with the xref.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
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

        // The first 200 bytes must hold the header, a comment line and the linearization
        // dictionary. /L must equal the file length, /N must be 3 pages, and /H must have two
        // numbers.
        String head = new String(pdf, 0, 200, StandardCharsets.ISO_8859_1);
        assertTrue(head, head.matches("(?s)%PDF-1\\.\\d\n.*\n\\d+ 0 obj <</Linearized 1/L " + pdf.length
            + "/O \\d+/E \\d+/N 3/T \\d+/H \\[ \\d+ \\d+\\]>>endobj.*"));
        // The file must end with startxref, an offset and %%EOF, each on its own line and followed
        // by a final newline.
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

    /** A strict parser that also reads (and decrypts) an object nothing refers to, such as the hint stream. */
    static class Parser extends PDFParser {
        Parser(byte[] pdf) throws java.io.IOException {
            // Opens the document with the user password both security settings below are built
            // with.
            super(new RandomAccessBuffer(pdf), "user-pw");
            setLenient(false);
        }

        COSBase parseObject(COSObjectKey key) throws java.io.IOException {
            // Exposes the parser's protected object-parsing call so the test can read an object by
            // key even when nothing points to it.
            return parseObjectDynamically(key.getNumber(), key.getGeneration(), false);
        }
    }

    /** Encrypted too: strings, streams and the hint stream are encrypted with their object's key. */
    @Test
    public void linearizedEncryptedDocumentOpensWithItsPassword() throws Exception {
        for (Security security : new Security[] { new RC4128Security("owner-pw", "user-pw"),
                new Aes256Security("owner-pw", "user-pw") }) {
            Document document = new Document();
            for (int i = 1; i <= 2; i++) {
                Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
                page.getElements().add(new Label("Page " + i, 0, 0, 300, 20));
                document.getPages().add(page);
            }
            // The parentheses in the title check that a string containing PDF delimiter characters
            // comes back unchanged through encryption.
            document.setTitle("Statement (March)");
            document.setPdfFormat(PdfFormat.LINEARIZED);
            document.setSecurity(security);
            byte[] pdf = document.draw();
            Parser parser = new Parser(pdf);
            parser.parse();
            try (PDDocument doc = parser.getPDDocument()) {
                assertEquals("Statement (March)", doc.getDocumentInformation().getTitle());
                // Runs of nine or more digits are removed from the extracted text before
                // comparing, so only the page labels are compared.
                assertEquals("Page 1 Page 2", new PDFTextStripper().getText(doc).replaceAll("\\d{9,}", "").trim()
                    .replaceAll("\\s+", " "));
                // the hint stream decrypts: its page offset table gives the first page object's offset (as if the
                // hint stream were not there)
                Matcher m = Pattern.compile("/O (\\d+)/E \\d+/N \\d+/T \\d+/H \\[ (\\d+) (\\d+)")
                    .matcher(new String(pdf, 0, 200, StandardCharsets.ISO_8859_1));
                assertTrue(m.find());
                Map<COSObjectKey, Long> xref = doc.getDocument().getXrefTable();
                // Finds the object whose xref offset equals the first /H number. get() throws if
                // no object starts at that offset.
                COSObjectKey hintKey = xref.entrySet().stream().filter(e -> e.getValue() == Long.parseLong(m.group(2)))
                    .findFirst().get().getKey();
                byte[] hints;
                try (InputStream in = ((COSStream) parser.parseObject(hintKey)).createInputStream()) {
                    hints = in.readAllBytes();
                }
                // /O gives the first page's object number, looked up with generation 0 to get its
                // file offset.
                long firstPage = xref.get(new COSObjectKey(Long.parseLong(m.group(1)), 0));
                // Reads bytes 4 to 7 of the decoded hint stream as a big-endian int, which is
                // ByteBuffer's default order. If the first page object sits at offset 2000 and /H
                // gives a length of 300, the table must hold 1700.
                assertEquals(firstPage - Long.parseLong(m.group(3)), java.nio.ByteBuffer.wrap(hints, 4, 4).getInt());
            }
        }
    }
}
