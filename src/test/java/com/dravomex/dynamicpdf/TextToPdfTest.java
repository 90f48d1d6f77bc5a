package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.examples.TextToPdf;
import java.io.File;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextToPdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exampleWritesItsTextToAPdfThatAReaderOpens() throws Exception {
        File file = new File(folder.getRoot(), "example.pdf");
        TextToPdf.write("Receipt 4711 for 250.00 paid", file.getPath());
        try (PDDocument pdf = PDDocument.load(file)) {
            assertEquals(1, pdf.getNumberOfPages());
            assertTrue(new PDFTextStripper().getText(pdf).contains("Receipt 4711 for 250.00 paid"));
        }
    }
}
