/*
 * Sets XMP metadata and document properties, draws the document, and parses the catalog's
 * /Metadata stream back as namespace-aware XML to check what each schema property holds. packet
 * turns the stream into a DOM. values reads one property, either as the rdf:li items of an array
 * joined by '|' or as an element's plain text, so several properties can be compared in one
 * string. Properties are matched by namespace URI through the constants, not by prefix.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.xmp.PagedTextSchema;
import com.dravomex.dynamicpdf.xmp.RightsManagementSchema;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Job: a document's XMP metadata, written as the catalog's /Metadata stream and parsed back as XML. */
public class XmpJobsTest {

    /**
     * Namespace URIs for Dublin Core, XMP basic, Adobe PDF, XMP rights, paged text and RDF, in the
     * form getElementsByTagNameNS needs.
     */
    static final String DC = "http://purl.org/dc/elements/1.1/", XMP = "http://ns.adobe.com/xap/1.0/",
            PDF = "http://ns.adobe.com/pdf/1.3/", RIGHTS = "http://ns.adobe.com/xap/1.0/rights/",
            PG = "http://ns.adobe.com/xap/1.0/t/pg/", RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    /** The rdf:li texts (joined by '|') or the text of the first element ns:name. */
    static String values(org.w3c.dom.Document xml, String ns, String name) {
        // The property must exist: item(0) is null otherwise, and the next line then throws.
        Element e = (Element) xml.getElementsByTagNameNS(ns, name).item(0);
        // li descendants at any depth are found, such as those inside dc:title's language
        // alternative. With none, the element is a simple property and its whole text is returned.
        NodeList items = e.getElementsByTagNameNS(RDF, "li");
        if (items.getLength() == 0) {
            return e.getTextContent();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.getLength(); i++) {
            // Items "A" and "B" give "A|B"; the separator goes only between items.
            text.append(i > 0 ? "|" : "").append(items.item(i).getTextContent());
        }
        return text.toString();
    }

    /** The catalog's metadata stream, parsed as XML. */
    static org.w3c.dom.Document packet(PDDocument pdf) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getElementsByTagNameNS finds nothing and getLocalName gives
        // null.
        factory.setNamespaceAware(true);
        // Only the metadata stream is closed here; the PDDocument stays open for the caller.
        try (InputStream in = pdf.getDocumentCatalog().getMetadata().createInputStream()) {
            return factory.newDocumentBuilder().parse(in);
        }
    }

    @Test
    public void xmpPacketReadBackFromCatalog() throws Exception {
        Document document = new Document();
        document.setTitle("Statement <Q1>");
        document.setAuthor("Dealer 17");
        document.setKeywords("recharge, dmt");
        document.setCreator("Portal app");
        document.setProducer("Portal pdf");
        // A fixed instant, so the dates read back can be compared to the millisecond.
        Date date = new Date(1700000000000L);
        document.setDate(date);
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f);
        page.getElements().add(new Label("Body", 0, 0, 300, 20));
        document.getPages().add(page);
        XmpMetadata xmp = new XmpMetadata();
        xmp.getDublinCore().getTitle(); // dc:title, the document's title its default
        xmp.getDublinCore().getPublisher().add("Dravo & Sons");
        // The € is outside Latin-1, so it checks that the packet's encoding carries such text
        // through.
        xmp.getDublinCore().getDescription().setDefault("Balances €");
        xmp.getDublinCore().setIdentifier("ST-0317");
        RightsManagementSchema rights = new RightsManagementSchema();
        rights.setMarked(true);
        rights.getOwner().add("Dravo");
        xmp.addSchema(rights);
        xmp.addSchema(new PagedTextSchema());
        document.setXmpMetadata(xmp);

        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            PDMetadata metadata = pdf.getDocumentCatalog().getMetadata();
            // Type and Subtype are joined so both are compared in one assertion.
            assertEquals("Metadata/XML", metadata.getCOSObject().getNameAsString("Type") + "/"
                    + metadata.getCOSObject().getNameAsString("Subtype"));
            org.w3c.dom.Document xml = packet(pdf);
            assertEquals("xmpmeta", xml.getDocumentElement().getLocalName());
            // The < > and & in the title and publisher check that markup characters were escaped
            // and come back as text. creator comes from setAuthor, and application/pdf appears
            // without being set.
            assertEquals("Statement <Q1>|Dealer 17|Balances €|Dravo & Sons|ST-0317|application/pdf",
                    values(xml, DC, "title") + "|" + values(xml, DC, "creator") + "|"
                            + values(xml, DC, "description") + "|" + values(xml, DC, "publisher") + "|"
                            + values(xml, DC, "identifier") + "|" + values(xml, DC, "format"));
            // CreatorTool comes from setCreator; Producer and Keywords come from the matching
            // setters; the PDF version is expected as 1.4.
            assertEquals("Portal app|Portal pdf|recharge, dmt|1.4", values(xml, XMP, "CreatorTool") + "|"
                    + values(xml, PDF, "Producer") + "|" + values(xml, PDF, "Keywords") + "|" + values(xml, PDF, "PDFVersion"));
            // Both dates must equal the setDate instant; comparing epoch milliseconds accepts any
            // offset they are written with.
            for (String name : new String[] { "CreateDate", "ModifyDate" }) {
                assertEquals(date.getTime(), OffsetDateTime.parse(values(xml, XMP, name)).toInstant().toEpochMilli());
            }
            // Marked is written as True, NPages counts the single page, and the A4 portrait width
            // comes back as 595.0 in the Dimensions struct.
            assertEquals("True|Dravo|1|595.0", values(xml, RIGHTS, "Marked") + "|" + values(xml, RIGHTS, "Owner") + "|"
                    + values(xml, PG, "NPages") + "|" + values(xml, "http://ns.adobe.com/xap/1.0/sType/Dimensions#", "w"));
            // Exactly one array may be an ordered rdf:Seq, such as dc:creator's; publisher, owner
            // and the alternatives must use other containers.
            assertTrue(xml.getElementsByTagNameNS(RDF, "Seq").getLength() == 1);
        }
    }

    @Test
    public void xmpPacketOfADocumentWithoutCreatorOrProducer() throws Exception {
        Document document = new Document();
        document.getPages().add(new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f));
        document.setXmpMetadata(new XmpMetadata());
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            org.w3c.dom.Document xml = packet(pdf);
            // With nothing set, CreatorTool and Producer are still written, as empty elements, and
            // dc:format still appears.
            assertEquals("||application/pdf", values(xml, XMP, "CreatorTool") + "|" + values(xml, PDF, "Producer") + "|"
                    + values(xml, DC, "format"));
        }
    }
}
