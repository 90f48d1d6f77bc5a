/*
 * Encodes small synthetic pictures with ImageIO, passes the bytes or files to the library's Image
 * element, then draws the document and reads each page's image XObjects back with PDFBox to
 * compare size and pixel values. image() and grayRamp() produce the inputs. embedded() runs the
 * draw-and-reload round trip, returning decoded images and reporting sizes through the list it is
 * given. The tests cover the four formats both from memory and by file extension, 8-bit and 16-bit
 * gray PNGs, LZW and PackBits TIFFs, and the refusal of an interlaced PNG.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.pageelements.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job: JPEG, PNG, GIF and TIFF images embed as image XObjects of their size. */
public class ImageJobsTest {

    /** A 5 x 3 image whose red grows along x, in the given format. */
    static byte[] image(String format, int type) throws Exception {
        BufferedImage picture = new BufferedImage(5, 3, type);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 3; y++) {
                // Shifting binds tighter than |, so red is x * 0x3c (0, 60, 120, 180, 240 across
                // the columns), with fixed green and blue and full alpha on every pixel.
                picture.setRGB(x, y, 0xff000000 | (x * 0x3c) << 16 | 0x3c80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer handles the format or the image type, so this
        // assert fails early instead of handing empty bytes to the library.
        assertTrue(format, ImageIO.write(picture, format, out));
        return out.toByteArray();
    }

    /** Draws the image on a page and returns the page's image XObjects. */
    static List<BufferedImage> embedded(byte[] bytes, List<String> sizes) throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
        // Only the bytes are passed and no format name is given, so ImageData.getImage must
        // recognise the format from the content itself.
        page.getElements().add(new Image(ImageData.getImage(bytes), 0, 0));
        document.getPages().add(page);
        List<BufferedImage> images = new ArrayList<>();
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            PDResources resources = pdf.getPage(0).getResources();
            // Only image XObjects are kept. For each one, "WxH" goes into the caller's list, which
            // acts as a second return value.
            for (COSName name : resources.getXObjectNames()) {
                PDXObject object = resources.getXObject(name);
                if (object instanceof PDImageXObject) {
                    PDImageXObject x = (PDImageXObject) object;
                    sizes.add(x.getWidth() + "x" + x.getHeight());
                    // getImage decodes the stored stream back to pixels, so callers compare what
                    // survives the PDF's own filters.
                    images.add(x.getImage());
                }
            }
        }
        return images;
    }

    @Test
    public void eachFormatEmbedsAsAnImageOfItsSize() throws Exception {
        String[] formats = { "jpeg", "png", "gif", "tiff" };
        int[] types = { BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_BYTE_INDEXED,
                BufferedImage.TYPE_INT_RGB };
        for (int i = 0; i < formats.length; i++) {
            List<String> sizes = new ArrayList<>();
            List<BufferedImage> images = embedded(image(formats[i], types[i]), sizes);
            assertEquals(formats[i], "[5x3]", sizes.toString());
            // lossless formats keep the pixels; JPEG and the GIF palette only come close
            int tolerance = i % 2 == 0 ? 0x40 : 0;
            for (int x = 0; x < 5; x++) {
                // Samples the middle row and takes the red byte from the packed ARGB value.
                int red = images.get(0).getRGB(x, 1) >> 16 & 0xff;
                assertTrue(formats[i] + " x=" + x + " red=" + red, Math.abs(red - x * 0x3c) <= tolerance);
            }
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageFilesAreReadByTheirExtension() throws Exception {
        String[] extensions = { "png", "jpg", "gif", "tif" };
        String[] formats = { "png", "jpeg", "gif", "tiff" };
        int[] types = { BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_BYTE_INDEXED,
                BufferedImage.TYPE_INT_RGB };
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
        for (int i = 0; i < extensions.length; i++) {
            // The short extensions jpg and tif are included, so the path-based Image constructor
            // has to accept them as well as png and gif.
            File file = folder.newFile("photo." + extensions[i]);
            Files.write(file.toPath(), image(formats[i], types[i]));
            page.getElements().add(new Image(file.getPath(), 0, i * 20));
        }
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(document.draw())) {
            int images = 0;
            for (COSName name : pdf.getPage(0).getResources().getXObjectNames()) {
                images += pdf.getPage(0).getResources().getXObject(name) instanceof PDImageXObject ? 1 : 0;
            }
            // Exactly one image XObject must exist per file: none merged and none dropped.
            assertEquals(4, images);
        }
    }

    /** Writes a 7 x 2 gray ramp (or its 16-bit form) with the given compression / interlacing. */
    static byte[] grayRamp(String format, int type, String compression, boolean interlaced) throws Exception {
        // In 8-bit form, row 0 ramps x * 35 (0 to 210) and row 1 is 230. In 16-bit form, row 0
        // ramps x * 9000 (0 to 54000) and row 1 is 60000.
        BufferedImage picture = new BufferedImage(7, 2, type);
        for (int x = 0; x < 7; x++) {
            picture.getRaster().setSample(x, 0, 0, type == BufferedImage.TYPE_USHORT_GRAY ? x * 9000 : x * 35);
            picture.getRaster().setSample(x, 1, 0, type == BufferedImage.TYPE_USHORT_GRAY ? 60000 : 230);
        }
        // Takes the first registered writer for the format; next() throws NoSuchElementException
        // if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // A null compression keeps the writer's default. setCompressionType throws
            // IllegalStateException unless the mode is first set to MODE_EXPLICIT, so the order of
            // these two calls matters.
            if (compression != null) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(compression);
            }
            if (interlaced) {
                // For the PNG writer, the default progressive mode produces interlaced output,
                // which the last test relies on.
                param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
            }
            writer.write(null, new IIOImage(picture, null, null), param);
        }
        return out.toByteArray();
    }

    @Test
    public void grayPngsAndCompressedTiffsKeepTheirSamples() throws Exception {
        byte[][] images = { grayRamp("png", BufferedImage.TYPE_BYTE_GRAY, null, false),
                grayRamp("png", BufferedImage.TYPE_USHORT_GRAY, null, false),
                grayRamp("tiff", BufferedImage.TYPE_BYTE_GRAY, "LZW", false),
                grayRamp("tiff", BufferedImage.TYPE_BYTE_GRAY, "PackBits", false) };
        for (int i = 0; i < images.length; i++) {
            // The size list is not needed here, so a fresh one is passed and discarded. Each input
            // holds exactly one image.
            BufferedImage image = embedded(images[i], new ArrayList<>()).get(0);
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < 7; x++) {
                // Dividing by 5 compares samples in buckets of five. The 8-bit ramp x * 35 gives x
                // * 7, and the 16-bit ramp's high bytes land on the same values (6 * 9000 / 256 =
                // 210.9, high byte 210, giving 42).
                row.append(image.getRaster().getSample(x, 0, 0) / 5).append(' ');
            }
            // 16-bit samples x * 9000 read back as their high bytes (x * 35)
            assertEquals("image " + i, "0 7 14 21 28 35 42 ", row.toString());
            // Row 1 is 230 in 8-bit form (46 after dividing by 5). The 16-bit 60000 has high byte
            // 234, which also gives 46, so one expected value serves both widths.
            assertEquals("image " + i, 230 / 5, image.getRaster().getSample(3, 1, 0) / 5);
        }
    }

    @Test(expected = ImageParsingException.class)
    public void anInterlacedPngIsRefused() throws Exception {
        // The exception must come from ImageData.getImage itself, before any page or document is
        // built.
        ImageData.getImage(grayRamp("png", BufferedImage.TYPE_BYTE_GRAY, null, true));
    }
}
