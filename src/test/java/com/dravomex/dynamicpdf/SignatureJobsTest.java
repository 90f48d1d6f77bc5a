/*
 * Makes a short-lived RSA key pair in a PKCS12 store once per class with the JDK keytool, signs a
 * one-page document holding a signature field, and checks the file with pdfbox and Bouncy Castle.
 * verifiedContainer checks the byte range, parses the detached CMS container over the signed
 * bytes, and verifies each signer against the store's certificate. The timestamp test also runs a
 * local timestamp authority stub and ties its token to the signer's signature value.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import java.io.File;
import java.security.MessageDigest;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.tsa.TimestampAuthority;

/** A document signed with a keytool certificate verifies; with a timestamp server, it carries the server's token. */
public class SignatureJobsTest {

    @ClassRule
    public static final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every test; it is set in makeKeyStore, which JUnit runs once before any test.
     */
    private static Certificate certificate;

    @BeforeClass
    public static void makeKeyStore() throws Exception {
        File keyStore = new File(folder.getRoot(), "signer.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "secret", "-keypass", "secret",
            "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
            "-dname", "CN=Test Signer, O=Example, C=NO").inheritIO().start();
        // A non-zero keytool exit code fails the class setup before any test tries to sign.
        assertEquals(0, keytool.waitFor());
        certificate = new Certificate(keyStore.getPath(), "secret");
    }

    private static byte[] signedDocument(TimestampServer timestampServer) {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(new Signature("approval", 0, 50, 250, 80));
        Document document = new Document();
        document.getPages().add(page);
        // The name passed to sign matches the Signature field added above; a null server signs
        // without a timestamp.
        document.sign("approval", certificate, timestampServer);
        return document.draw();
    }

    /** The container of the one signature: it covers the whole file but its Contents, and each signer verifies. */
    private static CMSSignedData verifiedContainer(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            PDSignature signature = document.getSignatureDictionaries().get(0);
            assertEquals("Adobe.PPKLite adbe.pkcs7.detached Test Signer",
                signature.getFilter() + " " + signature.getSubFilter() + " " + signature.getName());
            // The byte range holds two (offset, length) pairs: the first must start at byte 0 and
            // the second must end at the file's last byte, leaving one unsigned gap.
            int[] range = signature.getByteRange();
            assertEquals(0, range[0]);
            assertEquals(pdf.length, range[2] + range[3]);
            // The '<' sits at byte range[1] and the '>' at range[2] - 1, so the unsigned gap is
            // exactly the Contents hex string with its delimiters.
            assertEquals("/Contents<", new String(pdf, range[1] - 9, 10, "US-ASCII"));
            assertEquals(">/ByteRange", new String(pdf, range[2] - 1, 11, "US-ASCII"));

            // getSignedContent joins the two ranges; the container is detached, so that content is
            // supplied for verification.
            CMSSignedData container = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(pdf)),
                ContentInfo.getInstance(new ASN1InputStream(signature.getContents(pdf)).readObject()));
            for (SignerInformation signer : container.getSignerInfos().getSigners()) {
                X509CertificateHolder signerCertificate =
                    (X509CertificateHolder) container.getCertificates().getMatches(signer.getSID()).iterator().next();
                // The certificate embedded for the signer must equal the keystore's certificate
                // byte for byte.
                assertArrayEquals(certificate.getCertificate().getEncoded(), signerCertificate.getEncoded());
                assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCertificate)));
            }
            return container;
        }
    }

    @Test
    public void documentSignedWithKeytoolCertificateVerifies() throws Exception {
        assertEquals(1, verifiedContainer(signedDocument(null)).getSignerInfos().size());
    }

    @Test
    public void timestampedSignatureCarriesTheAuthoritysToken() throws Exception {
        // The stub authority is closed by try-with-resources after the test, and its URL is what
        // the signer contacts.
        try (TimestampAuthority authority = new TimestampAuthority(0)) {
            CMSSignedData container = verifiedContainer(signedDocument(new TimestampServer(authority.getUrl())));
            SignerInformation stamped = null;
            TimeStampToken token = null;
            for (SignerInformation signer : container.getSignerInfos().getSigners()) {
                AttributeTable unsigned = signer.getUnsignedAttributes();
                // A signer with no unsigned attributes gives null rather than an empty table, so
                // that is checked first.
                Attribute attribute = unsigned == null ? null : unsigned.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
                if (attribute != null) {
                    stamped = signer;
                    token = new TimeStampToken(new CMSSignedData(attribute.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
                }
            }
            assertNotNull(token);
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(authority.getCertificate()));
            // The token's message imprint must be the SHA-256 of the signer's signature value,
            // which ties the timestamp to that exact signature.
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(stamped.getSignature()),
                token.getTimeStampInfo().getMessageImprintDigest());
        }
    }
}
