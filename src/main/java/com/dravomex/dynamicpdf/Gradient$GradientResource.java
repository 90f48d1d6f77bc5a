package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Gradient$GradientResource extends Resource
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
    private com.dravomex.dynamicpdf.io.PageWriter writer;

    public Gradient$GradientResource(com.dravomex.dynamicpdf.io.PageWriter writer, 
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

    public Gradient$GradientResource(com.dravomex.dynamicpdf.io.PageWriter writer, float 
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
        x1 = writer.getDimensions().getPdfX(newX1);
        y1 = writer.getDimensions().getPdfY(newY1);
        x2 = writer.getDimensions().getPdfX(newX2);
        y2 = writer.getDimensions().getPdfY(newY2);
    }

    public boolean dimensionsEquals(float pdfX1, float pdfY1, float pdfX2, float pdfY2)
    {
        return x1 == pdfX1 && y1 == pdfY1 && x2 == pdfX2 && y2 == pdfY2;
    }

    @Override
    public void draw(com.dravomex.dynamicpdf.io.DocumentWriter documentWriter)
    {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(typeName);
        documentWriter.writeNumber(2);
         documentWriter.writeName(shadingName);
         documentWriter.writeDictionaryOpen();
         documentWriter.writeName(shadingTypeName);
         documentWriter.writeNumber(2);
         documentWriter.writeName(colorSpaceName);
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
