/*
 * Describes a two-color linear gradient used as a PDF pattern fill or stroke. A Gradient holds two
 * endpoints in page units and two device colors that must share one color space. Drawing selects
 * the Pattern color space and emits the pattern operator for this object. getResource lazily
 * builds a GradientResource holding the endpoints converted to PDF coordinates, and rebuilds it
 * when those converted values change. GradientResource.draw then writes the pattern object: an
 * axial shading whose interpolation function runs from the first color to the second and is
 * extended past both ends.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Gradient extends Pattern
{
    /**
     * Exception texts filled once by the static block; the CMYK constructor uses slot 0, while the
     * grayscale and RGB constructors use slot 1.
     */
    private static final String[] messages;
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private DeviceColor color1;
    private DeviceColor color2;
    /**
     * Cached output of getResource; null until the first call or after clearResource.
     */
    private GradientResource resource;

    // Decodes the exception messages.
    static
    {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        int pos = -1;
        char partLength = '0';
        // Each pass stores one segment at the next index and advances the position by the current
        // segment length; the loop ends once that position reaches the packed length.
        while(true)
        {
            int start = pos + 1;
            String s = decodeString(100, toDecodeChars(""));
            int next = index + 1;
            decoded[index] = s;
            pos = partLength + start;
            if(pos >= length)
            {
                break;
            }
            partLength = "".charAt(pos);
            index = next;
        }
        messages = decoded;
    }

    /**
     * Endpoints are kept in page units and converted only when a resource is built. Both colors
     * must return the same color space object, or GeneratorException is thrown. A null color fails
     * with NullPointerException at that comparison.
     */
    public Gradient(float x1, float y1, float x2, float y2, CmykColor color1, CmykColor color2)
    {
        resource = null;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        if(color2.getColorSpace() != color1.getColorSpace())
        {
            throw new GeneratorException(messages[0]);
        } else
        {
            this.color1 = color1;
            this.color2 = color2;
            return;
        }
    }

    /**
     * Same rule as the CMYK constructor: both grays must report the same color space, or
     * messages[1] is thrown.
     */
    public Gradient(float x1, float y1, float x2, float y2, Grayscale color1, Grayscale color2)
    {
        resource = null;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        if(color2.getColorSpace() != color1.getColorSpace())
        {
            throw new GeneratorException(messages[1]);
        } else
        {
            this.color1 = color1;
            this.color2 = color2;
            return;
        }
    }

    /**
     * Same rule as the other constructors, for RGB colors.
     */
    public Gradient(float x1, float y1, float x2, float y2, RgbColor color1, RgbColor color2)
    {
        resource = null;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        if(color2.getColorSpace() != color1.getColorSpace())
        {
            throw new GeneratorException(messages[1]);
        } else
        {
            this.color1 = color1;
            this.color2 = color2;
            return;
        }
    }

    /**
     * Returns its argument unchanged, so callers can write throw rethrow(ex) and the original
     * exception propagates as it was.
     */
    private static GeneratorException rethrow(GeneratorException ex)
    {
        return ex;
    }

    /**
     * XORs each char with one of seven constants chosen by index modulo 7, each combined with key;
     * the array is changed in place and the result is interned.
     */
    private static String decodeString(int key, char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            switch(index % 7)
            {
            case 0:
                c ^= 0x7d ^ key;
                break;

            case 1:
                c ^= 0x23 ^ key;
                break;

            case 2:
                c ^= 0x64 ^ key;
                break;

            case 3:
                c ^= 0x17 ^ key;
                break;

            case 4:
                c ^= 0x77 ^ key;
                break;

            case 5:
                c ^= 0x40 ^ key;
                break;

            default:
                c ^= 0x48 ^ key;
                break;
            }
            chars[index] = c;
        }

        return (new String(chars)).intern();
    }

    /**
     * Only a one-character input gets an extra XOR with 0x48 before decodeString; longer inputs
     * pass through unchanged.
     */
    private static char[] toDecodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x48);
        return chars;
    }

    // Average of both gradient colors.
    @Override
    public RgbColor toRgbColor()
    {
        // Each channel is the mean of both colors after conversion to RGB; for example, red values
        // 0.2 and 0.6 give 0.4.
        RgbColor rgbColor = color1.toRgbColor();
        RgbColor rgbColor2 = color2.toRgbColor();
        float r = rgbColor.getR() + rgbColor2.getR();
        float g = rgbColor.getG() + rgbColor2.getG();
        float b = rgbColor.getB() + rgbColor2.getB();
        return new RgbColor(r / 2.0F, g / 2.0F, b / 2.0F);
    }

    /**
     * Forces the next getResource call to build a new GradientResource from the current endpoints.
     */
    public void clearResource()
    {
        resource = null;
    }

    public GradientResource getCachedResource()
    {
        return resource;
    }

    @Override
    public void drawFill(PageWriter writer)
    {
        // The Pattern color space must be set before scn so that its operand is read as a pattern
        // name rather than as color components.
        writer.setFillColorSpace(ColorSpace.getPattern());
        writer.write_scn_(this);
    }

    @Override
    public void drawStroke(PageWriter writer)
    {
        // Stroking counterpart of drawFill; SCN likewise depends on the Pattern stroke color space
        // being set first.
        writer.setStrokeColorSpace(ColorSpace.getPattern());
        writer.write_SCN(this);
    }

    /** Content other than a page's (form field appearances) gets the same operators. */
    @Override
    public void drawFill(OperatorWriter writer)
    {
        writer.setFillColorSpace(ColorSpace.getPattern());
        writer.write_scn_(this);
    }

    @Override
    public void drawStroke(OperatorWriter writer)
    {
        writer.setStrokeColorSpace(ColorSpace.getPattern());
        writer.write_SCN(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares coordinates with float == and colors with their own equals; hashCode uses only
        // the colors, which stays consistent because equal gradients have equal colors.
        return obj instanceof Gradient && x1 == ((Gradient)obj).x1 && x2 == ((Gradient)obj).x2 && y1 == ((Gradient)obj).y1 && y2 == ((Gradient)obj).y2 && color1.equals(((Gradient)obj).color1) && color2.equals(((Gradient)obj).color2);
    }

    public DeviceColor getColor1()
    {
        return color1;
    }

    public DeviceColor getColor2()
    {
        return color2;
    }

    @Override
    public ColorSpace getColorSpace()
    {
        // Always Pattern, not the colors' own space; the device space of color1 appears only
        // inside the shading dictionary that GradientResource writes.
        return ColorSpace.getPattern();
    }

    public Resource getResource(PageWriter pageWriter)
    {
        // The first call builds a resource from this gradient. Later calls compare the stored PDF
        // coordinates with freshly converted ones and replace the resource only if a setter or the
        // writer's dimensions changed them, so repeated draws with unchanged geometry share one
        // object.
        int flag = Enums.getFlag();
        try
        {
            if(resource == null)
            {
                resource = new GradientResource(pageWriter, this);
                if(flag != 0)
                {
                    return resource;
                }
            }
        }
        catch (GeneratorException ex)
        {
            throw rethrow(ex);
        }
        try
        {
            // When the flag is zero, a just-built resource still reaches this check and passes it,
            // because it was built with the same conversions.
            if(!resource.dimensionsEquals(pageWriter.getDimensions().getPdfX(x1), pageWriter.getDimensions().getPdfY(y1), pageWriter.getDimensions().getPdfX(x2), pageWriter.getDimensions().getPdfY(y2)))
            {
                // The replacement is built from values that are already converted, through the
                // constructor that stores them without converting again.
                resource = new GradientResource(pageWriter, pageWriter.getDimensions().getPdfX(x1), pageWriter.getDimensions().getPdfY(y1), pageWriter.getDimensions().getPdfX(x2), pageWriter.getDimensions().getPdfY(y2), color1, color2);
            }
        }
        catch (GeneratorException ex)
        {
            throw rethrow(ex);
        }
        return resource;
    }

    public float getX1()
    {
        return x1;
    }

    public float getX2()
    {
        return x2;
    }

    public float getY1()
    {
        return y1;
    }

    public float getY2()
    {
        return y2;
    }

    @Override
    public int hashCode()
    {
        return color1.hashCode() ^ color2.hashCode();
    }

    /**
     * Setters leave the cached resource in place; getResource sees the new coordinates on its next
     * call and rebuilds it.
     */
    public void setX1(float x1)
    {
        this.x1 = x1;
    }

    public void setX2(float x2)
    {
        this.x2 = x2;
    }

    public void setY1(float y1)
    {
        this.y1 = y1;
    }

    public void setY2(float y2)
    {
        this.y2 = y2;
    }

    /**
     * Holds one gradient's endpoints in PDF coordinates and its two colors, and writes them as one
     * indirect pattern object.
     */
    public static class GradientResource extends Resource
    {
    	private static byte[] typeName = {80, 97, 116, 116, 101, 114, 110, 84, 121, 112, 101}; // PatternType
    	private static byte[] shadingName = {83, 104, 97, 100, 105, 110, 103}; // Shading
    	private static byte[] shadingTypeName = {83, 104, 97, 100, 105, 110, 103, 84, 121, 112, 101}; // ShadingType
    	private static byte[] colorSpaceName = {67, 111, 108, 111, 114, 83, 112, 97, 99, 101}; // ColorSpace
    	private static byte[] coordsName = {67, 111, 111, 114, 100, 115}; // Coords
    	private static byte[] functionName = {70, 117, 110, 99, 116, 105, 111, 110}; // Function
    	private static byte[] functionTypeName = {70, 117, 110, 99, 116, 105, 111, 110, 84, 121, 112, 101}; // FunctionType
    	private static byte[] extendName = {69, 120, 116, 101, 110, 100}; // Extend
    	private static byte[] domainName = {68, 111, 109, 97, 105, 110}; // Domain
    	private static byte[] color1Name = {
    	    67, 48
    	};
    	private static byte[] color2Name = {
    	    67, 49
    	};
        private float x1;
        private float y1;
        private float x2;
        private float y2;
        private DeviceColor color1;
        private DeviceColor color2;
        /**
         * Its dimensions convert page units to PDF units in the first constructor and in
         * setDimensions.
         */
        private PageWriter writer;

        /**
         * Converts the gradient's endpoints at construction time; later changes to the Gradient do
         * not reach this object.
         */
        public GradientResource(PageWriter writer, 
                Gradient gradient)
        {
            x1 = writer.getDimensions().getPdfX(gradient.getX1());
            y1 = writer.getDimensions().getPdfY(gradient.getY1());
            x2 = writer.getDimensions().getPdfX(gradient.getX2());
            y2 = writer.getDimensions().getPdfY(gradient.getY2());
            color1 = gradient.getColor1();
            color2 = gradient.getColor2();
            this.writer = writer;
        }

        /**
         * Expects coordinates already in PDF space and stores them unconverted, unlike the other
         * constructor.
         */
        public GradientResource(PageWriter writer, float 
                x1, float y1, float x2, float y2, DeviceColor color1, DeviceColor color2)
        {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.color1 = color1;
            this.color2 = color2;
            this.writer = writer;
        }

        // Converts the given page coordinates to PDF coordinates.
        public void setDimensions(float newX1, float newY1, float newX2, float newY2)
        {
            // Inputs are in page units, whereas dimensionsEquals expects values already in PDF
            // units.
            x1 = writer.getDimensions().getPdfX(newX1);
            y1 = writer.getDimensions().getPdfY(newY1);
            x2 = writer.getDimensions().getPdfX(newX2);
            y2 = writer.getDimensions().getPdfY(newY2);
        }

        public boolean dimensionsEquals(float pdfX1, float pdfY1, float pdfX2, float pdfY2)
        {
            // Exact float comparison, so any change in a converted coordinate counts as different
            // and causes a rebuild in getResource.
            return x1 == pdfX1 && y1 == pdfY1 && x2 == pdfX2 && y2 == pdfY2;
        }

        @Override
        public void draw(DocumentWriter documentWriter)
        {
            // Writes three nested dictionaries: the pattern holds the Shading, and the Shading
            // holds the Function. The three closes near the end must match these opens in reverse
            // order.
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(typeName);
            documentWriter.writeNumber(2);
             documentWriter.writeName(shadingName);
             documentWriter.writeDictionaryOpen();
             documentWriter.writeName(shadingTypeName);
             documentWriter.writeNumber(2);
             documentWriter.writeName(colorSpaceName);
             // The shading's color space is taken from color1 only; the constructors' same-space
             // check keeps color2's components valid in that space.
             color1.getColorSpace().drawColorSpace(documentWriter);
             documentWriter.writeName(coordsName);
            int counter = Enums.getCounter();
            documentWriter.writeArrayOpen();
            documentWriter.writeNumber(x1);
            documentWriter.writeNumber(y1);
            documentWriter.writeNumber(x2);
            documentWriter.writeNumber(y2);
            documentWriter.writeArrayClose();
            documentWriter.writeName(extendName);
            documentWriter.writeArrayOpen();
            // Per the PDF shading rules, extending both ends paints the end colors beyond each
            // endpoint instead of leaving that area unpainted.
            documentWriter.writeBoolean(true);
            documentWriter.writeBoolean(true);
            documentWriter.writeArrayClose();
            documentWriter.writeName(functionName);
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(functionTypeName);
            documentWriter.writeNumber(2);
            documentWriter.writeName((byte)78);
            documentWriter.writeNumber1();
            documentWriter.writeName(domainName);
            // Domain [0 1] maps positions along the axis: C0 applies at the first endpoint (t = 0)
            // and C1 at the second (t = 1).
            documentWriter.writeArrayOpen();
            documentWriter.writeNumber0();
            documentWriter.writeNumber1();
            documentWriter.writeArrayClose();
            documentWriter.writeName(color1Name);
            color1.drawArray(documentWriter);
            documentWriter.writeName(color2Name);
            color2.drawArray(documentWriter);
            documentWriter.writeDictionaryClose();
            documentWriter.writeDictionaryClose();
            documentWriter.writeDictionaryClose();
            documentWriter.writeEndObject();
            if(Resource.getMode() != 0)
            {
                counter++;
                Enums.setCounter(counter);
            }
        }
    }
}
