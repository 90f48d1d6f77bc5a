/*
 * Renders barcodes into a one-page PDF and checks the output by reading it back with PDFBox.
 * images parses the page's content stream, collects every inline image mask in order and records
 * where the first text is placed. painted reads single pixels from a mask's 1-bit data, and
 * barRows and modules turn the masks into strings of bars that are compared with patterns worked
 * out from each symbology's rules. PDF417 is checked by decoding the drawn image with ZXing, and
 * Intelligent Mail by sampling each of its 65 bars at two heights.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Codabar;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code25;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code39;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13Sup5;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean8;
import com.dravomex.dynamicpdf.pageelements.barcoding.IntelligentMailBarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Interleaved25;
import com.dravomex.dynamicpdf.pageelements.barcoding.InvalidValueBarCodeException;
import com.dravomex.dynamicpdf.pageelements.barcoding.MsiBarcode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Pdf417;
import com.dravomex.dynamicpdf.pageelements.barcoding.Postnet;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionA;
import java.util.ArrayList;
import java.util.List;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Test;

/** 1-D barcodes draw their bars (as image masks) with the element widths their standards define. */
public class BarcodeJobsTest {

    /**
     * The x of the first text matrix on the last page drawn by images; it is static state, so it
     * must be read right after that call.
     */
    private static float textX;

    /** Draws the barcode alone on a page; returns its images (image masks), in the order drawn. */
    private static List<Operator> images(PageElement barcode) throws Exception {
        // The page has a 30-point margin and holds only the barcode, so every inline image in it
        // comes from that barcode.
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(barcode);
        document.getPages().add(page);
        List<Operator> images = new ArrayList<>();
        try (PDDocument pdf = PDDocument.load(document.draw())) {
            PDFStreamParser parser = new PDFStreamParser(pdf.getPage(0));
            parser.parse();
            List<Object> tokens = parser.getTokens();
            // Reset for every page; since the test below requires textX == 0, only the first Tm
            // operator sets it.
            textX = 0;
            for (int t = 0; t < tokens.size(); t++) {
                Object token = tokens.get(t);
                if (token instanceof Operator && ((Operator) token).getName().equals("Tm") && textX == 0) {
                    // Tm takes six operands a b c d e f; the x translation e is two tokens before
                    // the operator.
                    textX = ((COSNumber) tokens.get(t - 2)).floatValue(); // the first text drawn: the value's
                }
                if (token instanceof Operator && ((Operator) token).getName().equals("BI")) {
                    // Each inline image must be an image mask, which painted then reads one bit
                    // per pixel.
                    assertTrue(((Operator) token).getImageParameters().getBoolean("IM", false));
                    images.add((Operator) token);
                }
            }
        }
        return images;
    }

    /** Whether the pixel x, y of an image mask is painted (bit 0). */
    private static boolean painted(Operator image, int x, int y) {
        // Each mask row is padded to whole bytes: for a W of 10, the stride is 2 and pixel 9 is
        // bit 6 of that row's second byte (counting from 7 at the top bit).
        int stride = (image.getImageParameters().getInt("W") + 7) / 8;
        return (image.getImageData()[y * stride + x / 8] >> (7 - x % 8) & 1) == 0;
    }

    /** The first row of each bar image, '1' = bar, one char per pixel. */
    private static List<String> barRows(BarCode barcode) throws Exception {
        List<String> rows = new ArrayList<>();
        for (Operator image : images(barcode)) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < image.getImageParameters().getInt("W"); i++) {
                row.append(painted(image, i, 0) ? '1' : '0');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The rows of the bar images laid over each other, in modules of the given pixel width. */
    private static String modules(List<String> rows, int pixels) {
        StringBuilder result = new StringBuilder();
        // Only the first column of each module is sampled: with 3 pixels per module, columns 0, 3,
        // 6 and so on. A module counts as a bar if any row is painted there, which merges symbols
        // drawn as separate images.
        for (int i = 0; i < rows.get(0).length(); i += pixels) {
            char bar = '0';
            for (String row : rows) {
                bar = row.charAt(i) == '1' ? '1' : bar;
            }
            result.append(bar);
        }
        return result.toString();
    }

    @Test
    public void eachSymbologyDrawsBars() throws Exception {
        BarCode[] barcodes = { new Code39("CODE-39", 0, 0, 40), new Code25("123456", 0, 0, 40),
            new Interleaved25("123456", 0, 0, 40), new Codabar("A12345B", 0, 0, 40), new Ean13("400638133393", 0, 0),
            new Ean13Sup5("400638133393", "52495", 0, 0), new Ean8("9638507", 0, 0), new UpcVersionA("03600029145", 0, 0),
            new Postnet("12345", 0, 0), new MsiBarcode("1234567", 0, 0, 40) };
        for (BarCode barcode : barcodes) {
            List<String> rows = barRows(barcode);
            // Each symbology has to draw at least one image, and its first row has to hold a bar;
            // the class name marks the failure.
            assertTrue(barcode.getClass().getSimpleName(), !rows.isEmpty() && rows.get(0).contains("1"));
        }
    }

    @Test
    public void barWidthsFollowTheStandards() throws Exception {
        // Code 39 "*A*" (narrow 1, wide 3 modules): '*' = n w n n w n w n n, 'A' = w n n n n w n n w, narrow gaps
        assertEquals("100010111011101" + "0" + "111010100010111" + "0" + "100010111011101",
            modules(barRows(new Code39("A", 0, 0, 40)), 3));
        // EAN-13 4006381333931: guards 101 / 01010, left digits in L or G by the first digit (LGLLGG), right in R
        assertEquals("101" + "0001101" + "0100111" + "0101111" + "0111101" + "0001001" + "0110011" + "01010"
            + "1000010" + "1000010" + "1000010" + "1110100" + "1000010" + "1100110" + "101",
            modules(barRows(new Ean13("400638133393", 0, 0)), 3));
        // EAN-5 add-on 90000: checksum (9*3) % 10 = 7 picks L G L G L; start 1011, separators 01
        List<String> rows = barRows(new Ean13Sup5("400638133393", "90000", 0, 0));
        // Only the third image, the add-on, is checked against the EAN-5 pattern.
        assertEquals("1011" + "0001011" + "01" + "0100111" + "01" + "0001101" + "01" + "0100111" + "01" + "0001101",
            modules(rows.subList(2, 3), 3));
        // Interleaved 2 of 5 "12": start, bars of 1 (W N N N W) between the spaces of 2 (N W N N W), stop
        assertEquals("1010" + "111" + "0" + "1" + "000" + "1" + "0" + "1" + "0" + "111" + "000" + "11101",
            modules(barRows(new Interleaved25("12", 0, 0, 40)), 3));
    }

    @Test
    public void valueTextIsCentredUnderTheBars() throws Exception {
        // the bars of "A" start at the page margin, 30, a module of three pixels a point wide
        float barsWidth = images(new Code39("A", 0, 0, 40)).get(0).getImageParameters().getInt("W") / 3f;
        // Helvetica widths are in thousandths of the font size, so at 8 points "A" is
        // getStringWidth / 1000 * 8 points wide.
        float textWidth = PDType1Font.HELVETICA.getStringWidth("A") / 1000 * 8;
        // Centred text starts half the leftover width to the right of the bars' start at the
        // margin.
        assertEquals(30 + (barsWidth - textWidth) / 2, textX, 0.01);
    }

    @Test
    public void pdf417ReadsBackAsItsValue() throws Exception {
        // text, a digit run long enough for numeric compaction and a byte outside text compaction
        String value = "Recharge 9876543210987654 Rs 199 \u00e9";
        Operator image = images(new Pdf417(value, 0, 0, 4, 1)).get(0);
        int width = image.getImageParameters().getInt("W"), height = image.getImageParameters().getInt("H"), quiet = 20;
        // The mask is copied into an 8-bit luminance plane with a white border of 20 pixels on
        // every side, painted pixels black and the rest white, so the reader finds a quiet zone.
        byte[] luminance = new byte[(width + 2 * quiet) * (height + 2 * quiet)];
        java.util.Arrays.fill(luminance, (byte) 255);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[(y + quiet) * (width + 2 * quiet) + x + quiet] = painted(image, x, y) ? 0 : (byte) 255;
            }
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width + 2 * quiet, height + 2 * quiet,
            0, 0, width + 2 * quiet, height + 2 * quiet, false);
        // The decoded text must equal the original value, including the digit run and the é.
        assertEquals(value, new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    /** The Intelligent Mail bars drawn for a value: F(ull), A(scender), D(escender), T(racker). */
    private static String imbBars(String value) throws Exception {
        Operator image = images(new IntelligentMailBarCode(value, 0, 0)).get(0);
        int width = image.getImageParameters().getInt("W"), height = image.getImageParameters().getInt("H");
        StringBuilder bars = new StringBuilder();
        // 65 bars and 64 gaps make 129 equal units; bar k starts at unit 2k, so x = 2k * width /
        // 129 lands on its left edge.
        for (int bar = 0; bar < 65; bar++) { // 65 bars with a gap of the same width between each two
            int x = bar * 2 * width / 129;
            // The bar is sampled at a sixth and five sixths of its height: both painted is full,
            // only the top is an ascender, only the bottom is a descender, neither is a tracker.
            boolean top = painted(image, x, height / 6), bottom = painted(image, x, height * 5 / 6);
            bars.append(top && bottom ? 'F' : top ? 'A' : bottom ? 'D' : 'T');
        }
        return bars.toString();
    }

    @Test
    public void intelligentMailBarsFollowTheSpecification() throws Exception {
        // USPS-B-3200's worked example: barcode id 01, service type 234, mailer id 567094, serial number
        // 987654321, routing code 01234567891; and the same tracking code with no routing code
        assertEquals("AADTFFDFTDADTAADAATFDTDDAAADDTDTTDAFADADDDTFFFDDTTTADFAAADFTDAADA",
            imbBars("0123456709498765432101234567891"));
        assertEquals("ATTFATTDTTADTAATTDTDTATTDAFDDFADFDFTFFFFFTATFAAAATDFFTDAADFTFDTDT", imbBars("01234567094987654321"));
        // A second barcode-id digit of 5 is out of range, so drawing must throw
        // InvalidValueBarCodeException; fail() runs only if nothing is thrown.
        try {
            imbBars("05234567094987654321"); // the barcode id's second digit is 0-4
            fail();
        } catch (InvalidValueBarCodeException expected) {
        }
    }
}
