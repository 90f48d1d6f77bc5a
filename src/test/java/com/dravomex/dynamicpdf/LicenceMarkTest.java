/*
 * Draws the same one-label A4 page untagged and tagged to a temporary file, reloads it and lists
 * the page's annotations as "subtype action x y" strings. The untagged document must have no
 * annotations. The tagged one, drawn without a licence, must have exactly one link whose action is
 * a URI. The label text must read back in both runs, so the mark is added alongside the page
 * content rather than replacing it.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Label;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Without a licence, output that uses a licensed feature (here tagged PDF) carries the library's watermark. */
public class LicenceMarkTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Draws a one-label document and returns its page's annotations, each as "type action x y". */
    private List<String> annotationsOf(boolean tagged) throws Exception {
        Document document = new Document();
        if (tagged) {
            document.setTag(new TagOptions());
        }
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(new Label("Statement 77", 0, 0, 500, 40, Font.getHelvetica(), 14, TextAlign.LEFT));
        document.getPages().add(page);
        // newFile creates an empty file for draw(String) to write to, and the TemporaryFolder rule
        // deletes it after the test.
        File file = folder.newFile();
        document.draw(file.getPath());
        try (PDDocument pdf = PDDocument.load(file)) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Statement 77"));
            List<String> found = new ArrayList<>();
            for (PDAnnotation a : pdf.getPage(0).getAnnotations()) {
                // Annotations that are not links report a null action. A URI action is shortened
                // to "URI", so the string does not depend on the link target.
                Object action = a instanceof PDAnnotationLink ? ((PDAnnotationLink) a).getAction() : null;
                found.add(a.getSubtype() + " " + (action instanceof PDActionURI ? "URI" : action) + " "
                        + Math.round(a.getRectangle().getLowerLeftX()) + " " + Math.round(a.getRectangle().getLowerLeftY()));
            }
            return found;
        }
    }

    @Test
    public void taggedOutputWithoutLicenceGetsTheWatermarkLink() throws Exception {
        // The untagged run must yield no annotations at all, so the link in the tagged run comes
        // only from the licensed feature.
        assertEquals(Collections.emptyList(), annotationsOf(false));
        // the watermark's link box in the page's top left corner (12 pt in from the A4 page's edges)
        assertEquals(Collections.singletonList("Link URI 12 820"), annotationsOf(true));
    }
}
