package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import java.io.File;
import org.apache.pdfbox.pdmodel.PDDocument;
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
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(new Label("Invoice 4711 total 99.50", 0, 0, 400, 40, Font.getHelvetica(), 14, TextAlign.LEFT));
        document.getPages().add(page);
        document.setSecurity(security);
        File file = folder.newFile();
        document.draw(file.getPath());
        return file;
    }

    private void assertOpensOnlyWithItsPasswords(Security security, String bits) throws Exception {
        File file = drawWith(security);
        try (PDDocument pdf = PDDocument.load(file, "user-pw")) {
            assertTrue(pdf.isEncrypted());
            assertEquals(bits, String.valueOf(pdf.getEncryption().getLength()));
            assertTrue(new PDFTextStripper().getText(pdf).contains("Invoice 4711 total 99.50"));
        }
        try (PDDocument pdf = PDDocument.load(file, "owner-pw")) {
            assertTrue(pdf.getCurrentAccessPermission().isOwnerPermission());
        }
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
        assertOpensOnlyWithItsPasswords(new StandardSecurity("user-pw", "owner-pw"), "40"); // (user, owner)
        assertOpensOnlyWithItsPasswords(new HighSecurity("owner-pw", "user-pw"), "128");
    }

    @Test
    public void cryptFilterAndPermissionSettingsAreHonoured() throws Exception {
        RC4128Security filtered = new RC4128Security("owner-pw", "user-pw");
        filtered.setUseCryptFilter(true);
        filtered.setEncryptMetadata(false);
        assertOpensOnlyWithItsPasswords(filtered, "128");

        RC440Security noPrint = new RC440Security("owner-pw", "user-pw");
        noPrint.setAllowPrint(false);
        noPrint.setAllowCopy(false);
        try (PDDocument pdf = PDDocument.load(drawWith(noPrint), "user-pw")) {
            assertFalse(pdf.getCurrentAccessPermission().canPrint());
            assertFalse(pdf.getCurrentAccessPermission().canExtractContent());
            assertTrue(pdf.getCurrentAccessPermission().canModify());
        }
    }
}
