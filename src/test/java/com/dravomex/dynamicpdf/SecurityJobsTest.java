/*
 * Draws a one-page document with an embedded file under each security handler and checks the
 * result from the reading side. pdfbox must open it with the user password, report the right key
 * length and text, grant owner rights for the owner password and refuse a wrong one. Further tests
 * cover crypt-filter and permission flags, and AES that encrypts only attachments, which are
 * decrypted here with the JDK cipher. Others check that stream lengths match the encrypted bytes
 * and that encrypted strings at the end of the writer's buffer come out whole. drawWith writes to
 * a fresh file that the TemporaryFolder rule removes after each test.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Encrypted output (RC4 40/128, AES 128/256) opens with the user password in a reader; a wrong one is refused. */
public class SecurityJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File drawWith(Security security) throws Exception {
        Document document = new Document();
        document.getEmbeddedFiles().add(new EmbeddedFile("hello attachment".getBytes("US-ASCII"), "note.txt", new Date()));
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(new Label("Invoice 4711 total 99.50", 0, 0, 400, 40, Font.getHelvetica(), 14, TextAlign.LEFT));
        document.getPages().add(page);
        document.setSecurity(security);
        File file = folder.newFile();
        document.draw(file.getPath());
        return file;
    }

    /**
     * The expected key length in bits is compared as a string with the /Length value pdfbox
     * reports from the encryption dictionary.
     */
    private void assertOpensOnlyWithItsPasswords(Security security, String bits) throws Exception {
        File file = drawWith(security);
        try (PDDocument pdf = PDDocument.load(file, "user-pw")) {
            assertTrue(pdf.isEncrypted());
            assertEquals(bits, String.valueOf(pdf.getEncryption().getLength()));
            assertTrue(new PDFTextStripper().getText(pdf).contains("Invoice 4711 total 99.50"));
        }
        try (PDDocument pdf = PDDocument.load(file, "owner-pw")) {
            // The owner password must yield full owner permission, not the user's restricted set.
            assertTrue(pdf.getCurrentAccessPermission().isOwnerPermission());
        }
        // load must throw InvalidPasswordException; if it returns, fail names the handler that
        // accepted the wrong password.
        try (PDDocument pdf = PDDocument.load(file, "wrong")) {
            fail("a wrong password opened the " + security.getClass().getSimpleName() + " file");
        } catch (InvalidPasswordException expected) {
            // refused
        }
    }

    @Test
    public void eachEncryptionOpensWithTheUserPasswordOnly() throws Exception {
        assertOpensOnlyWithItsPasswords(new RC440Security("owner-pw", "user-pw"), "40");
        assertOpensOnlyWithItsPasswords(new RC4128Security("owner-pw", "user-pw"), "128");
        assertOpensOnlyWithItsPasswords(new Aes128Security("owner-pw", "user-pw"), "128");
        assertOpensOnlyWithItsPasswords(new Aes256Security("owner-pw", "user-pw"), "256");
        // StandardSecurity takes user then owner, the reverse of the others, so the arguments are
        // swapped to keep user-pw and owner-pw in the same roles.
        assertOpensOnlyWithItsPasswords(new StandardSecurity("user-pw", "owner-pw"), "40"); // (user, owner)
        assertOpensOnlyWithItsPasswords(new HighSecurity("owner-pw", "user-pw"), "128");
    }

    @Test
    public void cryptFilterAndPermissionSettingsAreHonoured() throws Exception {
        RC4128Security filtered = new RC4128Security("owner-pw", "user-pw");
        // Even with a crypt filter and unencrypted metadata, both passwords must still open the
        // file and a wrong one must still be refused.
        filtered.setUseCryptFilter(true);
        filtered.setEncryptMetadata(false);
        assertOpensOnlyWithItsPasswords(filtered, "128");

        // With print and copy turned off, the user password's permissions deny printing and
        // content extraction, while modification, which was not changed, stays allowed.
        RC440Security noPrint = new RC440Security("owner-pw", "user-pw");
        noPrint.setAllowPrint(false);
        noPrint.setAllowCopy(false);
        try (PDDocument pdf = PDDocument.load(drawWith(noPrint), "user-pw")) {
            assertFalse(pdf.getCurrentAccessPermission().canPrint());
            assertFalse(pdf.getCurrentAccessPermission().canExtractContent());
            assertTrue(pdf.getCurrentAccessPermission().canModify());
        }
    }

    @Test
    public void aesOfOnlyTheAttachmentsLeavesThePagesInTheClear() throws Exception {
        Aes128Security aes128 = new Aes128Security("owner-pw", "user-pw");
        aes128.setDocumentComponents(EncryptDocumentComponents.ONLYFILEATTACHMENTS);
        Aes256Security aes256 = new Aes256Security("owner-pw", "user-pw");
        aes256.setDocumentComponents(EncryptDocumentComponents.ONLYFILEATTACHMENTS);
        for (Security security : new Security[] { aes128, aes256 }) {
            try (PDDocument pdf = PDDocument.load(drawWith(security), "user-pw")) {
                // Stream filter Identity leaves the page content streams unencrypted. The standard
                // crypt filter's AuthEvent EFOpen ties decryption to opening an embedded file.
                assertEquals("Identity", pdf.getEncryption().getStreamFilterName().getName());
                assertEquals("EFOpen", pdf.getEncryption().getStdCryptFilterDictionary().getCOSObject()
                        .getNameAsString("AuthEvent"));
                // the pages read without decryption (StmF Identity); the attachment is decrypted here, as pdfbox
                // leaves it as it is: with the file key (AESV3) or the key of it and the object number (AESV2)
                assertTrue(new PDFTextStripper().getText(pdf).contains("Invoice 4711 total 99.50"));
                PDComplexFileSpecification spec = pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames()
                        .values().iterator().next();
                // The raw /EF /F entry is kept as a COSObject so its object number is available
                // for the per-object key.
                COSObject file = (COSObject) spec.getCOSObject().getCOSDictionary(COSName.EF).getItem(COSName.F);
                // Crypt comes before FlateDecode, so the data must be decrypted first and inflated
                // second.
                assertEquals("[COSName{Crypt}, COSName{FlateDecode}]", spec.getEmbeddedFile().getFilters().toString());
                byte[] key = pdf.getEncryption().getSecurityHandler().getEncryptionKey();
                // A 16-byte key is the AES-128 file key and needs a per-object key; a 32-byte
                // AES-256 key is used as it is.
                if (key.length == 16) {
                    // The per-object key input is the 16 key bytes, then 3 object-number bytes and
                    // 2 generation bytes (left zero by copyOf), then the 4-byte salt: 16 + 5 + 4 =
                    // 25 bytes, hashed by MD5 into 16. Only the lowest object-number byte is set,
                    // so this holds while the object number is below 256.
                    byte[] salted = Arrays.copyOf(key, 25);
                    salted[16] = (byte) file.getObjectNumber();
                    System.arraycopy("sAlT".getBytes("US-ASCII"), 0, salted, 21, 4);
                    key = MessageDigest.getInstance("MD5").digest(salted);
                }
                // The raw stream starts with a 16-byte IV; the rest is CBC ciphertext whose
                // padding doFinal removes before the plaintext is inflated.
                byte[] raw = IOUtils.toByteArray(((COSStream) file.getObject()).createRawInputStream());
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(raw, 0, 16));
                byte[] data = IOUtils.toByteArray(new InflaterInputStream(
                        new ByteArrayInputStream(aes.doFinal(raw, 16, raw.length - 16))));
                assertEquals("hello attachment", new String(data, "US-ASCII"));
            }
        }
    }

    /** AES adds an IV and padding: a stream's /Length counts them once, in a length object as in the dictionary. */
    @Test
    public void aesStreamLengthsAndNameKeysAreThoseOfTheEncryptedData() throws Exception {
        Document document = new Document();
        document.getEmbeddedFiles().add(new EmbeddedFile("hello attachment".getBytes("US-ASCII"), "note.txt", new Date()));
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        // A character outside the standard fonts' reach is drawn with an embedded font loaded from
        // this system path, which adds the font file and ToUnicode streams counted below; the test
        // needs that file present.
        page.getElements().add(new Label("Caf\u00e9", 0, 0, 400, 40,
                new OpenTypeFont("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 14));
        document.getPages().add(page);
        document.setSecurity(new Aes256Security("owner-pw", "user-pw"));
        byte[] pdf = document.draw();

        // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets in the PDF.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        Matcher stream = Pattern.compile(">>\\s*stream\r?\n").matcher(text);
        int indirect = 0;
        while (stream.find()) {
            // The dictionary runs from the last " obj" before the stream keyword, so /Length is
            // looked up only in this object.
            String dictionary = text.substring(text.lastIndexOf(" obj", stream.start()), stream.start());
            Matcher length = Pattern.compile("/Length (\\d+)( 0 R)?").matcher(dictionary);
            assertTrue(dictionary, length.find());
            // For an indirect /Length such as "12 0 R", object 12 is found in the file and
            // group(1) then holds the integer it contains instead of the reference.
            if (length.group(2) != null) {
                indirect++;
                length = Pattern.compile("\n" + length.group(1) + " 0 obj\\s*(\\d+)").matcher(text);
                assertTrue(length.find());
            }
            // Exactly /Length bytes after the data start, the file must continue with
            // "\nendstream", which shows the length counts the IV and padding once.
            assertTrue(dictionary, text.startsWith("\nendstream", stream.end() + Integer.parseInt(length.group(1))));
        }
        assertTrue(indirect >= 3); // the font file, its ToUnicode CMap, the page content
        // the attachment's name-tree key is encrypted like every string (ISO 32000 7.6.2): an IV and a block at least
        int at = text.indexOf("/Names[(") + 8, bytes = 0;
        // The scan starts just past the 8 characters of "/Names[(" and skips the character after
        // each backslash, so an escaped byte counts once; a 16-byte IV plus at least one 16-byte
        // block gives the lower bound of 32.
        for (; text.charAt(at) != ')'; at++, bytes++) {
            if (text.charAt(at) == '\\') at++;
        }
        assertTrue(String.valueOf(bytes), bytes >= 32);
        try (PDDocument doc = PDDocument.load(pdf, "user-pw")) {
            assertTrue(new PDFTextStripper().getText(doc).contains("Caf\u00e9"));
        }
    }

    /**
     * AES adds an IV and up to a block of padding to a string and an escape doubles a byte: a short string at the
     * end of the writer's 1024-byte buffer still fits. Five pages put a UTF-16 title (Info's first string) at byte
     * 1005 of it, and these five an attachment's name-tree key at byte 997 (no dates: nothing random before it).
     */
    @Test
    public void aesStringsAtTheBufferEndFit() throws Exception {
        // bits takes 128 and then 256, so both AES handlers write both documents.
        for (int bits = 128; bits <= 256; bits += 128) {
            Document titled = new Document(), attached = new Document();
            titled.setTitle("\u0416");
            attached.setDate(null);
            attached.getEmbeddedFiles().add(new EmbeddedFile("hello attachment".getBytes("US-ASCII"), "note.txt", new Date()));
            for (int i = 0; i < 5; i++) {
                titled.getPages().add(new Page(PageSize.A4, PageOrientation.PORTRAIT, 3));
                attached.getPages().add(new Page(PageSize.A4, PageOrientation.PORTRAIT, i < 2 ? 3 : 0));
            }
            for (Document document : new Document[] { titled, attached }) {
                document.setSecurity(bits == 128 ? new Aes128Security("owner-pw", "user-pw")
                        : new Aes256Security("owner-pw", "user-pw"));
            }
            // Reading the title back as the same single character shows the UTF-16 string was
            // decrypted whole.
            try (PDDocument pdf = PDDocument.load(titled.draw(), "user-pw")) {
                assertEquals("\u0416", pdf.getDocumentInformation().getTitle());
            }
            try (PDDocument pdf = PDDocument.load(attached.draw(), "user-pw")) {
                assertEquals("note.txt", pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().values()
                        .iterator().next().getFilename());
            }
        }
    }
}
