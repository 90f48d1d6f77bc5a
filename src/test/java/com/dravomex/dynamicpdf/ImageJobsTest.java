package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.pageelements.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;

/** Job: JPEG, PNG, GIF and TIFF images embed as image XObjects of their size. */
public class ImageJobsTest {

    /** A 5 x 3 image whose red grows along x, in the given format. */
    static byte[] image(String format, int type) throws Exception {
        BufferedImage picture = new BufferedImage(5, 3, type);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 3; y++) {
                picture.setRGB(x, y, 0xff000000 | (x * 0x40) << 16 | 0x3c80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(format, ImageIO.write(picture, format, out));
        return out.toByteArray();
    }

    /** Draws the image on a page and returns the page's image XObjects. */
    static List<BufferedImage> embedded(byte[] bytes, List<String> sizes) throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
        page.getElements().add(new Image(ImageData.getImage(bytes), 0, 0));
        document.getPages().add(page);
        List<BufferedImage> images = new ArrayList<>();
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            PDResources resources = pdf.getPage(0).getResources();
            for (COSName name : resources.getXObjectNames()) {
                PDXObject object = resources.getXObject(name);
                if (object instanceof PDImageXObject) {
                    PDImageXObject x = (PDImageXObject) object;
                    sizes.add(x.getWidth() + "x" + x.getHeight());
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
                int red = images.get(0).getRGB(x, 1) >> 16 & 0xff;
                assertTrue(formats[i] + " x=" + x + " red=" + red, Math.abs(red - x * 0x40) <= tolerance);
            }
        }
    }
}
