package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/** Represents a group of page elements that is anchored to the document margins or edges. */
public class AnchorGroup extends Group {
    private float width;
    private float height;
    private Align align;
    private VAlign vAlign;
    private AnchorTo anchorTo = AnchorTo.MARGINS;

    /** Initializes a new instance of the AnchorGroup class. 
        @param width The width of the AnchorGroup instance.
        @param height The height of the AnchorGroup instance.
        @param align The horizontal alignment of the group within the document margins/edges.
        @param vAlign The vertical alignment of the group within the document margins/edges.
    */
    public AnchorGroup(float width, float height, Align align, VAlign vAlign) {
        this.width = width;
        this.height = height;
        this.align = align;
        this.vAlign = vAlign;
    }

    /** Provides the draw routine for inheritors. 
        @param writer The PageWriter instance to use for drawing.
    */
    @Override
    public void draw(PageWriter writer) {
        float dx2 = 0.0F;
        int flowFlag = TaggablePageElement.flowFlag();
        if (hasPageElements()) {
            float dx1;
            horizontal: {
                centerHorizontally: {
                    switch (align.getValue()) {
                        case 0:
                            if (anchorTo == AnchorTo.EDGES) {
                                dx1 = 0.0F - writer.getDimensions().getLeftMargin();
                                if (flowFlag != 0) {
                                    break;
                                }
                                break horizontal;
                            }
                            dx1 = 0.0F;
                            break horizontal;
                        case 2:
                            break;
                        default:
                            break centerHorizontally;
                    }
                    // right alignment
                    dx1 = writer.getDimensions().getBody().getWidth() - width;
                    if (anchorTo != AnchorTo.EDGES) {
                        break horizontal;
                    }
                    dx1 += writer.getDimensions().getRightMargin();
                    if (flowFlag == 0) {
                        break horizontal;
                    }
                }
                dx1 = (writer.getDimensions().getBody().getWidth() - width) / 2.0F;
                if (anchorTo == AnchorTo.EDGES) {
                    dx1 += (writer.getDimensions().getRightMargin() - writer.getDimensions().getLeftMargin()) / 2.0F;
                }
            }
            vertical: {
                centerVertically: {
                    switch (vAlign.getValue()) {
                        case 1:
                            if (anchorTo == AnchorTo.EDGES) {
                                dx2 = 0.0F - writer.getDimensions().getTopMargin();
                                if (flowFlag != 0) {
                                    break;
                                }
                            }
                            break vertical;
                        case 3:
                            break;
                        default:
                            break centerVertically;
                    }
                    // bottom alignment
                    dx2 = writer.getDimensions().getBody().getHeight() - height;
                    if (anchorTo != AnchorTo.EDGES) {
                        break vertical;
                    }
                    dx2 += writer.getDimensions().getBottomMargin();
                    if (flowFlag == 0) {
                        break vertical;
                    }
                }
                dx2 = (writer.getDimensions().getBody().getHeight() - height) / 2.0F;
                if (anchorTo == AnchorTo.EDGES) {
                    dx2 += (writer.getDimensions().getBottomMargin() - writer.getDimensions().getTopMargin()) / 2.0F;
                }
            }

            writer.setDimensionsShift(dx1, dx2, width, height);
            super.draw(writer);
            writer.resetDimensions();
        }
    }

    /** Specifies the horizontal alignment of the group within the document margins/edges. */
    public Align getAlign() {
        return align;
    }

    /** Specifies the anchor position of the group as the document margins or physical page edges. */
    public AnchorTo getAnchorTo() {
        return anchorTo;
    }

    /** Specifies the height of the AnchorGroup. */
    public float getHeight() {
        return height;
    }

    /** Specifies the vertical alignment of the group within the document margins/edges. */
    public VAlign getVAlign() {
        return vAlign;
    }

    /** Specifies the width of the AnchorGroup. */
    public float getWidth() {
        return width;
    }

    /** Specifies the horizontal alignment of the group within the document margins/edges. 
        @param value (Align) A horizontal alignment enumeration value.
    */
    public void setAlign(Align value) {
        align = value;
    }

    /** Specifies the anchor position of the group as the document margins or physical page edges. 
        @param value (AnchorTo) [AnchorTo.Margins]
     The anchor position of the group as the document margins or the physical page edges. Possible values are Margins and Edges.
    */
    public void setAnchorTo(AnchorTo value) {
        anchorTo = value;
    }

    /** Specifies the height of the AnchorGroup. 
        @param value (float) The height of the AnchorGroup.
    */
    public void setHeight(float value) {
        height = value;
    }

    /** Specifies the vertical alignment of the group within the document margins/edges. 
        @param value (VAlign) A vertical alignment enumeration value.
    */
    public void setVAlign(VAlign value) {
        vAlign = value;
    }

    /** Specifies the width of the AnchorGroup. 
        @param value (float) The width of the AnchorGroup.
    */
    public void setWidth(float value) {
        width = value;
    }
}
