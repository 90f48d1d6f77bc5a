package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.NamedTagType;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.SpotColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.UrlAction;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

// Operator writer for the content stream of a page
public class PageWriter
    extends OperatorWriter {
private static final String[] strings;
private static char[] watermarkPrefix;
private static float watermarkPrefixWidth;
private static byte[] tagName;
private static byte[] inlineImageHeaderEnd;
private static byte[] inlineImageHeaderMiddle;
private static byte[] inlineImageHeaderStart;

static {
    // Decodes the string table
    int offset = -1;
    final String[] decoded = new String[7]; java.util.Arrays.fill(decoded, "");
    int count = 0;
    final int length = "".length();
    char partLength = '\u0005';
    int position = -1;
    int next;
    
    while (true) {
        final int start = position + 1;
        final String value = decodeString(9, toCharArrayFixed(""));
        next = count + 1;
        decoded[count] = value;
        position = partLength + start;
        
        if (position >= length) {
            break;
        }
        
        partLength = "".charAt(position);
        count = next;
    }
    
    final int secondLength = "".length();
    char secondPartLength = '#';
    
    while (true) {
        offset++;
        final String value = decodeString(53, toCharArrayFixed(""));
        final int following = next + 1;
        decoded[next] = value;
        offset += secondPartLength;
        
        if (offset >= secondLength) {
            break;
        }
        
        secondPartLength = "".charAt(offset);
        next = following;
    }
    
    strings = decoded;
    watermarkPrefix = strings[6].toCharArray();
    watermarkPrefixWidth = Font.getHelvetica().getTextWidth(watermarkPrefix, 10F);
    tagName = new byte[]{65, 114, 116, 105, 102, 97, 99, 116};
    inlineImageHeaderEnd = new byte[]{47, 66, 80, 67, 32, 49}; // /BPC 1
    inlineImageHeaderMiddle = new byte[]{116, 114, 117, 101}; // true
    inlineImageHeaderStart = new byte[]{47, 73, 77}; // /IM
}

private void drawScaledPagePrepend() {
    boolean marked = false;
    
    try {
        // The scaled page content is only marked in a tagged document
        if (getDocument().getTag() != null) {
            marked = (getPage().isVisible());
        }    
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }

    float sx = (getDimensions().getWidth() * 0.6f) / (1000 - 0);
    float sy = (getDimensions().getHeight() * 0.6f) / (1099 - 0 - 145);
    
    // The smaller scale is used for both axes
    if (sx > sy) {
        sx = sy;
    }
    
    final float lowerLeftX = (getDimensions().getWidth() - (sx * (1000 - 0))) / 2 + getDimensions().getEdge().getLeft();
    final float lowerLeftY = (getDimensions().getHeight() - (sx * (1099 - 0 - 145))) / 2 + getDimensions().getEdge().getBottom() - getDimensions().getHeight();
    
    try {
        setGraphicsMode();
        
        if (marked) {
            writeName(tagName);
            writeSpace();
            writeMarkedContentBegin();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    try {
        write_q_(false); 
        write_cm(lowerLeftX, lowerLeftY);
        write_cm(sx, 0, 0, sx);
        write(strings[2].getBytes());
        write_Do(XObjectFactory.getWatermarkXObject());
        write_Q(false);
        
        if (getDocument().getTag() != null && marked) { 
            writeMarkedContentEnd();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
}

private void drawScaledPageAppend() {
    boolean marked = false;
    
    try {
        // The scaled page content is only marked in a tagged document
        if (getDocument().getTag() != null) {
            marked = (getPage().isVisible());
        }    
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }

    float sx = (getDimensions().getWidth() * 0.6f) / (1000 - 0);
    float sy = (getDimensions().getHeight() * 0.6f) / (1099 - 0 - 145);
    
    // The smaller scale is used for both axes
    if (sx > sy) {
        sx = sy;
    }
    
    final float lowerLeftX = (getDimensions().getWidth() - (sx * (1000 - 0))) / 2 + getDimensions().getEdge().getLeft();
    final float lowerLeftY = (getDimensions().getHeight() - (sx * (1099 - 0 - 145))) / 2 + getDimensions().getEdge().getBottom() - getDimensions().getHeight();
    
    try {
        setGraphicsMode();
        
        if (marked) {
            (com.dravomex.dynamicpdf.Tag.getArtifact()).beginMarkedContent(this, null);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    try {
        write_q_(false); 
        write_cm(lowerLeftX, lowerLeftY);
        write_cm(sx, 0, 0, sx);
        write(strings[0].getBytes());
        write_Do(XObjectFactory.getWatermarkXObject());
        write_Q(false);
        
        if (marked) {
            com.dravomex.dynamicpdf.Tag.endMarkedContent(this);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
}

private int writeIntegerBytes(int i, byte[] bytes, int index) {
    int p = 10;
    final String[] strings = DocumentWriter.getStrings();
    
    if (i < 0) {
        i = -i;
        bytes[index++] = (byte)45;
    }
    
    if (i < 10 && strings == null) {
        p = 1;
    }
    else if (i >= 100 || strings != null) {
        if (i < 1000 && strings == null) {
            p = 100;
        }
        else if (i < 10000 && strings == null) {
            p = 1000;
        }
        else if (i < 1000000) {
            p = 100000;
            if (strings != null) {
                p = 1000000000;
            }
        }
        else {
            p = 1000000000;
        }
    }
        
    boolean started = false;
    
    while (p >= 1) {
        byte spaceWidth = (byte)(i / p);
        
        if (started || spaceWidth > 0) {
            bytes[index++] = (byte)(spaceWidth + 0x30);
            started = true;
        }
        
        i -= spaceWidth * p;
        p /= 10;
        
        if (strings != null) {
            break;
        }
    }
    
    if (!started) {
        try {
            bytes[index++] = 0x30;		
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
            }
    }
    
    return index;
}

private static String decodeString(int key, final char[] array) {
    for (int i = 0, n = array.length; n > i; i++) {
        final char c = array[i];

        char mask;
        switch (i % 7) {
            case 0: {
                mask = ((char)118);
                break;
            }
        
            case 1: {
                mask = ((char)36);
                break;
            }
            
            case 2: {
                mask = ((char)44);
                break;
            }
            
            case 3: {
                mask = ((char)2);
                break;
            }

            case 4: {
                mask = ((char)38);
                break;
            }

            case 5: {
                mask = ((char)36);
                break;
            }
            
            default: {
                mask = ((char)2);
                break;
            }
        }
        
        array[i] = ((char)(key ^ c ^ mask));
    }
    
    return new String(array).intern();
}

private static char[] toCharArrayFixed(final String value) {
    final char[] array = value.toCharArray();

    if (array.length == 1) {
        array[0] ^= 2;
    }
    
    return array;
}

private int writeFloat2(float f, final byte[] bytes, int index) {
    int i = 10;
    f *= 100;
    int i1 = (int)f;
    final String[] strings = DocumentWriter.getStrings();
    
    if (i1 < 0) {
        i1 = -i1;
        bytes[index++] = (byte)45;
    }
    
    boolean started = false;
    
    selectDivisor: {
        if (i1 < 10 && strings == null) {
            i = 1;
        }
        else if (i1 >= 100 || strings != null) {
            if (i1 < 1000 && strings == null) {
                i = 100;
            }
            else if (i1 < 10000 && strings == null) {
                i = 1000;
            }
            else {
                if (i1 < 1000000) {
                    i = 100000;
                    if (strings == null) {
                        break selectDivisor;
                    }
                }
                
                if (i1 < 100000000) {
                    i = 10000000;
                    if (strings == null) {
                        break selectDivisor;
                    }
                }
                
                try {
                    throw new GeneratorException(PageWriter.strings[4]);
                }
                catch (final GeneratorException _exception) {
                    throw wrapException(_exception);
                }
            }
        }
    }
    
    while (i >= 100) {
        int spaceWidth = (i1 / i);
        
        if (started || spaceWidth > 0) {
            bytes[index++] = (byte)(spaceWidth + 48);
            started = true;
        }
        
        i1 -= spaceWidth * i;
        i /= 10;
        
        if (strings != null) {
            break;
        }
    }

    if (i1 > 0) {
        try {
            bytes[index++] = 46;
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
    }

    // Fractional digits
    while (i1 > 0) {
        int spaceWidth = (i1 / i);
        bytes[index++] = (byte)(spaceWidth + 48);
        i1 -= spaceWidth * i;
        i /= 10;
        
        started = true;
        if (strings != null) {
            break;
        }
    }
    
    if (!started) {
        try {
            bytes[index++] = 0x30;		
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
    }
    
    return index;
}

private PageAnnotationList annotations = new PageAnnotationList();
private GradientPainter pathRecorder = null;
private int markedContentId = -1;
private boolean artifact = false;
private StructureElement structureElement = null;
private Page page;
private PageResources resources;

private int pageNumber;

private int sectionPageNumber;

private static GeneratorException wrapException(final GeneratorException e) {
    return e;
}

public PageWriter(
    final Page page, 
    final PageResources resources,
    final DocumentWriter document,
    final Compressor compressor,
    final int pageNumber,
    final int sectionPageNumber) {    
    super(document, compressor, page.getDimensions());

    this.page = page;
    this.resources = resources;
    this.pageNumber = pageNumber;
    this.sectionPageNumber = sectionPageNumber;
}

public GradientPainter getPathRecorder() {
    return pathRecorder;
}

public int getMarkedContentId() {
    return markedContentId;
}

public StructureElement getStructureElement() {
    return structureElement;
}

public boolean isArtifact() {
    return artifact;
}

int writeFloat3(float f, final byte[] bytes, int index) {
    int i = 10;
    f *= 1000;
    int i1 = (int)f;
    String[] strings = DocumentWriter.getStrings();
    
    if (i1 < 0) {
        i1 = -i1;
        bytes[index++] = 45;
    }
    
    boolean started = false;
    
    selectDivisor: {
        if (i1 < 10 && strings == null) {
            i = 1;
        }
        else if (i1 >= 100 || strings != null) {
            if (i1 < 1000 && strings == null) {
                i = 100;
            }
            else if (i1 < 10000 && strings == null) {
                i = 1000;
            }
            else {
                if (i1 < 1000000) {
                    i = 100000;
                    if (strings == null) {
                        break selectDivisor;
                    }
                }
                
                if (i1 < 100000000) {
                    i = 10000000;
                    if (strings == null) {
                        break selectDivisor;
                    }
                }
                
                try {
                    throw new GeneratorException(PageWriter.strings[1]);
                }
                catch (final GeneratorException _exception) {
                    throw wrapException(_exception);
                }
            }
        }
    }
    
    while (i >= 1000) {
        int spaceWidth = (i1 / i);
        
        if (started || spaceWidth > 0) {
            bytes[index++] = (byte)(spaceWidth + 48);
            started = true;
        }
        
        i1 -= spaceWidth * i;
        i /= 10;
        
        if (strings != null) {
            break;
        }
    }
    
    if (i1 > 0) {
        try {
            bytes[index++] = 46;
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
            }
    }

    // Fractional digits
    while (i1 > 0) {
        int spaceWidth = (i1 / i);
        bytes[index++] = (byte)(spaceWidth + 48);
        i1 -= spaceWidth * i;
        i /= 10;
        
        started = true;
        if (strings != null) {
            break;
        }
    }
    
    if (!started) {
        try {
            bytes[index++] = 48;		
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
    }
    
    return index;
}

public void setStructureElement(final StructureElement structureElement) {
    this.structureElement = structureElement;
}

public void setPathRecorder(final GradientPainter pathRecorder) {
    this.pathRecorder = pathRecorder;
}

public void setArtifact(final boolean isArtifact) {
    artifact = isArtifact;
}

public void setMarkedContentId(final int markedContentId) {
    this.markedContentId = markedContentId;
}

@Override
public void draw(final DocumentWriter writer) {
    try {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        
    if ((getContentStream()).isCompressed()) {
        writer.writeName(text_Filter);
        writer.writeName(text_FlateDecode);
    }
        
        writer.writeName(text_Length);
        writer.writeBytes(getContentStream().getLength());
        writer.writeDictionaryClose();
        writer.writeObject(getContentStream());
        writer.writeEndObject();	  	
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    setCompressor(null);
}

public void drawWatermarkAppend() {
    getDocument().requireLicense(getLicenseFeature());
    
    if (getDocument().isWatermarkRequired()) {
        boolean marked = false;
        
        try {
            if (getDocument().getTag() != null) {
                marked = (getPage().isVisible());
            }
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
        
        final String linkUrl = LicenseManager.getWatermarkData(getDocument().getLicenseInfo());
        final String key = LicenseManager.getWatermarkCodesText(getDocument().getLicenseInfo());
        final float linkWidth = PageWriter.watermarkPrefixWidth + Font.getHelvetica().getTextWidth(key, 10F);
        
        try {
            setGraphicsMode();
            
            if (marked) {
                (com.dravomex.dynamicpdf.Tag.getArtifact()).beginMarkedContent(this, null);
            }
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
    
        try {
            setFillColor(new CmykColor(0.25f, 0.1424f, 0, 0.0926f));
            setLineWidth(0);
            write_re(12 - getDimensions().getLeftMargin(), 12 - getDimensions().getTopMargin(), linkWidth, 10.25f);
            write_f();
            
            if (marked) {
                com.dravomex.dynamicpdf.Tag.endMarkedContent(this);
            }
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
        
        setTextMode();
        StructureElement watermarkLink = null;
        
        if (marked) {
            watermarkLink = new StructureElement(new NamedTagType(strings[3], TagType.getParagraph()));
            
            try {
                if (getStructureElement() != null) {
                    watermarkLink.setParent(getStructureElement());
                }
            }
            catch (final GeneratorException e) {
                throw wrapException(e);
            }
            
            watermarkLink.beginMarkedContent(this, null);
        }    
        
        setFont(Font.getHelvetica(), 10f);
        setFillColor(new Grayscale(.25f));
        write_Tm(1, 0, 0, 1, 12 - getDimensions().getLeftMargin(), 20 - getDimensions().getTopMargin());
        write_Tj_(PageWriter.watermarkPrefix, false);
        write_Tj_(key.toCharArray(), false);
        final Link link = new Link(12 - getDimensions().getLeftMargin(), 12 - getDimensions().getTopMargin(), linkWidth, 10, new UrlAction(strings[5] + linkUrl));
        
        if (marked) {
            try {
                link.setTag(watermarkLink);
                com.dravomex.dynamicpdf.Tag.endMarkedContent(this);
            }
            catch (final GeneratorException e) {
                throw wrapException(e);
            }
        }
        
        try {
            link.drawLink(this);
            
            if (marked) {
                (com.dravomex.dynamicpdf.Tag.getArtifact()).beginMarkedContent(this, null);
            }
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
        
        try {
            write_Tm(1, 0, 0, 1, 12 - getDimensions().getLeftMargin(), getDimensions().getBody().getBottom() - 12);
            write_Tj_(Document.getWatermarkFooter(), false);
        
            if (marked) {
                com.dravomex.dynamicpdf.Tag.endMarkedContent(this);
            }
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
        
        drawScaledPageAppend();
    }
}

public void drawWatermarkPrepend() {
    getDocument().requireLicense(getLicenseFeature());
    
    if (getDocument().isWatermarkRequired()) {
        drawScaledPagePrepend();
    }
}

public PageAnnotationList getAnnotations() {
    return annotations;
}

public Page getPage() {
    return page;
}

public int getPageNumber() {
    return pageNumber;
}

@Override
public ResourceType getResourceType() {
    return ResourceType.PAGECONTENTS;
}

public PageResources getResources() {
    return resources;
}

public int getSectionPageNumber() {
    return sectionPageNumber;
}

public void setFillColorSpace(final ColorSpace fillColorSpace) {
    try {
        if (getGraphicsState().fillColorSpace != fillColorSpace) {
            write_cs_(fillColorSpace);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
}

public void setStrokeColorSpace(final ColorSpace strokeColorSpace) {
    try {
        if (getGraphicsState().strokeColorSpace != strokeColorSpace) {
            write_CS(strokeColorSpace);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
}

public void writeInlineImage(final float xPosition, final float yPosition, final float width, final float height, final int colorComponents, final int bitsPerComponent, final byte[] data) {
    try {
        if (getPathRecorder() != null) {
            getPathRecorder().extendBounds(xPosition, yPosition);
            getPathRecorder().extendBounds(xPosition + width, yPosition + height);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    write_q_();
    write_cm(width, 0, 0, height, getDimensions().getPdfX(xPosition), getDimensions().getPdfY(yPosition));
    write_BI();
    writeName((byte)87);
    writeSpace();
    write(colorComponents);
    writeName((byte)72);
    writeSpace();
    write(bitsPerComponent);
    write(inlineImageHeaderStart);
    writeSpace();
    write(inlineImageHeaderMiddle);
    write(inlineImageHeaderEnd);
    writeNewLine();
    write_ID();
    write(data);
    write_EI();
    write_Q();
}

@Override
public void write_B() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushAll();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_B();
}

@Override
public void write_BI() {
    try {
        if (getPathRecorder() != null) {
            getPathRecorder().draw(this);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_BI();
}

@Override
public void write_Bx() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushAll();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_Bx();
}

public void write_CS(final ColorSpace colorSpace) {
    colorSpace.drawName(this);
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(4);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)67);
    contentBuffer.writeByte((byte)83);
    contentBuffer.writeByte((byte)10);    
    
    getGraphicsState().strokeColorSpace = colorSpace;
}

@Override
public void write_Do(final Resource xObject) {
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(17);
    resources.getXObjects().add(xObject, this);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)68);
    contentBuffer.writeByte((byte)111);
    contentBuffer.writeByte((byte)10);
}

@Override
public void write_EI() {
    try {
        if (getPathRecorder() != null) {
            getPathRecorder().flushFill();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_EI();
}

@Override
public void write_G(final Grayscale g) {
    try {
        if (pathRecorder != null) {
            pathRecorder = pathRecorder.detachStroke();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_G(g);
}

@Override
public void write_K(final CmykColor color) {
    try {
        if (pathRecorder != null) {
            pathRecorder = pathRecorder.detachStroke();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_K(color);
}

@Override
public void write_RG(final RgbColor color) {
    try {
        if (pathRecorder != null) {
            pathRecorder = pathRecorder.detachStroke();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_RG(color);
}

@Override
public void write_S() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushStroke();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_S();
}

public void write_SCN(final Gradient strokeColor) {
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(18);
    resources.getPatterns().add(strokeColor.getResource(this), this);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)83);
    contentBuffer.writeByte((byte)67);
    contentBuffer.writeByte((byte)78);
    contentBuffer.writeByte((byte)10);
    getGraphicsState().strokeColor = strokeColor;
}

public void write_SCN(final SpotColor strokeColor) {
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(10);
    contentBuffer.writeReal(strokeColor.getTint());
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)83);
    contentBuffer.writeByte((byte)67);
    contentBuffer.writeByte((byte)78);
    contentBuffer.writeByte((byte)10);
    getGraphicsState().strokeColor = strokeColor;
}

@Override
public void write_Tf(final Font font, final float size) {
    final String[] strings = DocumentWriter.getStrings();

    subsetter: {
        try {
            if (font instanceof IFontSubsettable) {
                getDocumentWriter().setFontSubsetter((IFontSubsettable)font);
                if (strings == null) {
                    break subsetter;
                }
            }

            getDocumentWriter().clearFontSubsetter();
        }
        catch (final GeneratorException e) {
            throw wrapException(e);
        }
    }

    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(27);
    resources.getFonts().add(font, this);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeDecimal(size);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)84);
    contentBuffer.writeByte((byte)102);
    contentBuffer.writeByte((byte)10);
    getGraphicsState().font = font;
    getGraphicsState().fontSize = size;
}

@Override
public void write_b_() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushAll();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_b_();
}

@Override
public void write_bx_() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushAll();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_bx_();
}

@Override
public void write_c(
    final float x1, 
    final float y1, 
    final float x2, 
    final float y2, 
    final float x3, 
    final float y3) {
    try {
        if (pathRecorder != null) {
            pathRecorder.draw(this);
            pathRecorder.extendBounds(x3, y3);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_c(x1, y1, x2, y2, x3, y3);
}

public void write_cs_(final ColorSpace colorSpace) {
    colorSpace.drawName(this);
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(4);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)99);
    contentBuffer.writeByte((byte)115);
    contentBuffer.writeByte((byte)10);    
    
    getGraphicsState().fillColorSpace = colorSpace;
}

@Override
public void write_f() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushFill();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_f();
}

@Override
public void write_fx() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushFill();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_fx();
}

@Override
public void write_g_(final Grayscale g) {
    try {
        if (pathRecorder != null) {
            pathRecorder = pathRecorder.detachFill();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_g_(g);
}

public void write_gs(final Resource extGState) {
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(18);
    resources.getExtGStates().add(extGState, this);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)103);
    contentBuffer.writeByte((byte)115);
    contentBuffer.writeByte((byte)10);
}

@Override
public void write_k_(final CmykColor color) {
    try {
        if (pathRecorder != null) {
            pathRecorder = pathRecorder.detachFill();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_k_(color);
}

@Override
public void write_l_(final float x, final float y) {
    try {
        if (pathRecorder != null) {
            pathRecorder.draw(this);
            pathRecorder.extendBounds(x, y);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_l_(x, y);
}

@Override
public void write_m_(final float x, final float y) {
    try {
        if (pathRecorder != null) {
            pathRecorder.draw(this);
            pathRecorder.extendBounds(x, y);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_m_(x, y);
}

@Override
public void write_re(
    final float x, 
    final float y, 
    final float width, 
    final float height) {
    try {
        if (pathRecorder != null) {
            pathRecorder.draw(this);
            pathRecorder.extendBounds(x, y);
            pathRecorder.extendBounds(x + width, y + height);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_re(x, y, width, height);
}

@Override
public void write_rg_(final RgbColor color) {
    try {
        if (pathRecorder != null) {
            pathRecorder = pathRecorder.detachFill();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_rg_(color);
}

@Override
public void write_s_() {
    try {
        if (pathRecorder != null) {
            pathRecorder.flushStroke();
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_s_();
}

public void write_scn_(final Gradient fillColor) {
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(18);
    resources.getPatterns().add(fillColor.getResource(this), this);
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)115);
    contentBuffer.writeByte((byte)99);
    contentBuffer.writeByte((byte)110);
    contentBuffer.writeByte((byte)10);
    getGraphicsState().fillColor = fillColor;
}

public void write_scn_(final SpotColor fillColor) {
    final PdfByteBuffer contentBuffer = getContentBuffer().setPosition(10);
    contentBuffer.writeReal(fillColor.getTint());
    contentBuffer.writeByte((byte)32);
    contentBuffer.writeByte((byte)115);
    contentBuffer.writeByte((byte)99);
    contentBuffer.writeByte((byte)110);
    contentBuffer.writeByte((byte)10);
    getGraphicsState().fillColor = fillColor;
}

@Override
public void write_v(final float x2, final float y2, final float x3, final float y3) {
    try {
        if (pathRecorder != null) {
            pathRecorder.draw(this);
            pathRecorder.extendBounds(x3, y3);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_v(x2, y2, x3, y3);
}

@Override
public void write_y(final float x1, final float y1, final float x3, final float y3) {
    try {
        if (pathRecorder != null) {
            pathRecorder.draw(this);
            pathRecorder.extendBounds(x3, y3);
        }
    }
    catch (final GeneratorException e) {
        throw wrapException(e);
    }
    
    super.write_y(x1, y1, x3, y3);
}

}
