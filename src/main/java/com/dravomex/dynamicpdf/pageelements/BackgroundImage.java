package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.BoundingBox;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/** Represents a background image that fills the entire document canvas or document margins. */
public class BackgroundImage extends TaggablePageElement {
    private int bottomPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int leftPadding = 0;
    private boolean useMargins = false;
    private ImageData imageData;

    @Override
    protected void setLayoutFlags(long value) {
    }

    /** Initializes a new instance of the BackgroundImage class from an ImageData instance. 
        @param imageData The ImageData instance containing the image.
    */
    public BackgroundImage(ImageData imageData) {
        this.imageData = imageData;
    }

    /** Initializes a new instance of the BackgroundImage class. 
        @param fileName (String)
        The filename of the source image to use as a background.
         
    */
    public BackgroundImage(String fileName) throws FileNotFoundException {
        this(ImageData.getImage(fileName));
    }

    /** Initializes a new instance of the BackgroundImage class. 
        @param imageBytes (byte[]) A byte array that contains the image data.
    */
    public BackgroundImage(byte[] imageBytes) {
        this(ImageData.getImage(imageBytes));
    }

    /** Provides the draw routine for inheritors. 
        @param writer The PageWriter instance to use for drawing.
    */
    @Override
    public void draw(PageWriter writer) {
        float imageWidth = 0.0F;
        float imageHeight = 0.0F;
        int flowFlag = TaggablePageElement.flowFlag();
        super.draw(writer);
        if (writer.getDocument().getTag() != null) {
            if (getTag() == null) {
                Artifact artifact = null;
                artifact = new Artifact();
                artifact.setType(ArtifactType.BACKGROUND);
                BoundingBox boundingBox = null;
                Dimensions edge = writer.getDimensions().getEdge();
                boundingBox = new BoundingBox(edge.getLeft(), edge.getBottom(), edge.getRight(), edge.getTop());
                artifact.setBoundingBox(boundingBox);
                setTag(artifact);
            }

            getTag().beginTag(writer, this);
        }

        if (useMargins) {
            imageWidth = writer.getDimensions().getBody().getWidth() - rightPadding - leftPadding;
            imageHeight = writer.getDimensions().getBody().getHeight() - topPadding - bottomPadding;
            float x = writer.getDimensions().getPdfX(leftPadding);
            float y = writer.getDimensions().getPdfY(imageHeight) - topPadding;
            imageData.draw(writer, x, y, imageWidth, imageHeight);
        }
        if (!useMargins || flowFlag != 0) {
            Dimensions edge = writer.getDimensions().getEdge();
            imageWidth = edge.getWidth() - rightPadding - leftPadding;
            imageHeight = edge.getHeight() - topPadding - bottomPadding;
            imageData.draw(writer, edge.getLeft() + leftPadding, edge.getTop() + topPadding, imageWidth, imageHeight);
        }

        if (writer.getDocument().getTag() != null) {
            writer.endTag();
        }
    }

    /** The optional transparent padding from the bottom edge of the document canvas. */
    public int getBottomPadding() {
        return bottomPadding;
    }

    /** The underlying ImageData instance. */
    public ImageData getImageData() {
        return imageData;
    }

    /** The optional transparent padding from the left edge of the document canvas. */
    public int getLeftPadding() {
        return leftPadding;
    }

    /** The optional transparent padding from the right edge of the document canvas. */
    public int getRightPadding() {
        return rightPadding;
    }

    /** The optional transparent padding from the top edge of the document canvas. */
    public int getTopPadding() {
        return topPadding;
    }

    /** Gets a value indicating whether the background image fills the document canvas or the document margins. */
    public boolean getUseMargins() {
        return useMargins;
    }

    /** The optional transparent padding from the bottom edge of the document canvas. 
        @param value (int) The number of whole units of padding before the image from the bottom document edge.
    */
    public void setBottomPadding(int value) {
        bottomPadding = value;
    }

    /** The optional transparent padding from the left edge of the document canvas. 
        @param value (int) The number of units of padding before the image from the left document edge.
    */
    public void setLeftPadding(int value) {
        leftPadding = value;
    }

    /** The optional transparent padding from the right edge of the document canvas. 
        @param value (int) The number of units of padding before the image from the right document edge.
    */
    public void setRightPadding(int value) {
        rightPadding = value;
    }

    /** The optional transparent padding from the top edge of the document canvas. 
        @param value (int) The number of units of padding before the image from the top document edge.
    */
    public void setTopPadding(int value) {
        topPadding = value;
    }

    /** Sets a value indicating whether the background image fills the document canvas or the document margins. 
        @param value (Boolean) [false]
        If true, fills the document margins. If false, fills the entire document canvas.
         
    */
    public void setUseMargins(boolean value) {
        useMargins = value;
    }
}
