package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

/** Represents the border adornments of the cells of a grid object. */
public class Border {
    private BorderOwner owner;
    private float width;
    private Color color;
    private LineStyle lineStyle;
    private CellBorderStyle top;
    private CellBorderStyle bottom;
    private CellBorderStyle left;
    private CellBorderStyle right;

    Border(BorderOwner owner) {
        width = Float.MIN_VALUE;
        color = null;
        lineStyle = null;
        this.owner = owner;
        top = new CellBorderStyle(this);
        bottom = new CellBorderStyle(this);
        left = new CellBorderStyle(this);
        right = new CellBorderStyle(this);
    }

    Border(TableLayout3 table) {
        this(new BorderOwner(table));
    }

    Border(Border border, Border fallback) {
        int flowFlag = TaggablePageElement.flowFlag();
        width = Float.MIN_VALUE;
        color = null;
        lineStyle = null;
        if (border.getWidth() == Float.MIN_VALUE) {
            width = fallback.getWidth();
            if (flowFlag != 0) {
                width = border.width;
            }
        } else {
            width = border.width;
        }

        if (border.getColor() == null) {

            color = fallback.getColor();
            if (flowFlag != 0) {
                color = border.getColor();
            }

        } else {
            color = border.getColor();
        }

        if (border.getLineStyle() == null) {
            lineStyle = fallback.getLineStyle();
            if (flowFlag != 0) {
                lineStyle = border.getLineStyle();
            }
        } else {
            lineStyle = border.getLineStyle();
        }


        if (border.getTop() == null) {
            top = fallback.getTop();
            if (flowFlag != 0) {
                top = new CellBorderStyle(border.getTop(), fallback.getTop(), this);
            }

        } else {
            top = new CellBorderStyle(border.getTop(), fallback.getTop(), this);
        }

        if (border.getBottom() == null) {

            bottom = fallback.getBottom();
            if (flowFlag != 0) {
                bottom = new CellBorderStyle(border.getBottom(), fallback.getBottom(), this);
            }

        } else {
            bottom = new CellBorderStyle(border.getBottom(), fallback.getBottom(), this);
        }


        if (border.getLeft() == null) {
            left = fallback.getLeft();
            if (flowFlag != 0) {
                left = new CellBorderStyle(border.getLeft(), fallback.getLeft(), this);
            }

        } else {
            left = new CellBorderStyle(border.getLeft(), fallback.getLeft(), this);
        }


        if (border.getRight() == null) {

            right = fallback.getRight();
            if (flowFlag != 0) {
                right = new CellBorderStyle(border.getRight(), fallback.getRight(), this);
            }

        } else {
            right = new CellBorderStyle(border.getRight(), fallback.getRight(), this);
        }

    }

    Border copy(boolean applyDefaults) {
        int flowFlag = TaggablePageElement.flowFlag();
        Border result = new Border(owner);

        if (width == Float.MIN_VALUE && applyDefaults) {
            result.width = 1.0F;
            if (flowFlag != 0) {
                result.width = width;
            }
        } else {
            result.width = width;
        }

        if (color == null && applyDefaults) {
            result.color = Grayscale.getBlack();
            if (flowFlag != 0) {
                result.color = color;
            }
        } else {
            result.color = color;
        }

        if (lineStyle == null && applyDefaults) {
            result.lineStyle = LineStyle.getSolid();
            if (flowFlag != 0) {
                result.lineStyle = lineStyle;
            }
        } else {
            result.lineStyle = lineStyle;
        }

        result.top = top.withBorder(result);
        result.bottom = bottom.withBorder(result);
        result.left = left.withBorder(result);
        result.right = right.withBorder(result);
        return result;
    }

    void mergeFrom(Border other) {
        if (width == Float.MIN_VALUE) {
            width = other.width;

        }

        if (color == null) {
            color = other.color;

        }

        if (lineStyle == null) {
            lineStyle = other.lineStyle;

        }

        top.mergeFrom(other.top);
        bottom.mergeFrom(other.bottom);
        left.mergeFrom(other.left);
        right.mergeFrom(other.right);
    }

    /** Indicates whether each of the cell borders are the same color, including not having a border color. */
    public boolean hasUniformColor() {
        return getTop().getColor() == getBottom().getColor()
                && getBottom().getColor() == getLeft().getColor()
                && getLeft().getColor() == getRight().getColor() ||
                getTop().getColor() != null && getTop().getColor().equals(getBottom().getColor())
                        && getBottom().getColor() != null && getBottom().getColor().equals(getLeft().getColor())
                        && getLeft().getColor() != null && getLeft().getColor().equals(getRight().getColor())
                        ? true : false;

    }

    /** Indicates whether each of the cell borders have the same line style. */
    public boolean hasUniformLineStyle() {
        return getTop().getLineStyle() == getBottom().getLineStyle()
                && getBottom().getLineStyle() == getLeft().getLineStyle()
                && getLeft().getLineStyle() == getRight().getLineStyle();

    }

    /** Indicates whether each of the cell borders have the same width. */
    public boolean hasUniformWidth() {
        return getTop().getWidth() == getBottom().getWidth()
                && getBottom().getWidth() == getLeft().getWidth()
                && getLeft().getWidth() == getRight().getWidth();

    }

    /** Indicates whether the top border is drawn (has a width). */
    boolean hasTop() {
        return getTop().getWidthOrZero() > 0;
    }

    /** Indicates whether the left border is drawn (has a width). */
    boolean hasLeft() {
        return getLeft().getWidthOrZero() > 0;
    }

    /** Indicates whether the right border is drawn (has a width). */
    boolean hasRight() {
        return getRight().getWidthOrZero() > 0;
    }

    BorderOwner getOwner() {
        return owner;
    }

    /** Gets the border style of the bottom cell border. */
    public CellBorderStyle getBottom() {
        return bottom;
    }

    /** The color of the cell border. */
    public Color getColor() {
        return color;
    }

    /** Gets the border style of the left cell border. */
    public CellBorderStyle getLeft() {
        return left;
    }

    /** Specifies the line style of the cell border. */
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    /** Gets the border style of the right cell border. */
    public CellBorderStyle getRight() {
        return right;
    }

    /** Gets the border style of the top cell border. */
    public CellBorderStyle getTop() {
        return top;
    }

    /** The width of the border. */
    public float getWidth() {
        return width;
    }

    /** The color of the cell border. 
        @param value (Color) The color of the cell border.
    */
    public void setColor(Color value) {
        color = value;
        top.setColor(null);
        bottom.setColor(null);
        left.setColor(null);
        right.setColor(null);
        owner.setLayoutCells(null);
    }

    /** Specifies the line style of the cell border. 
        @param value (LineStyle)
        The line style of the cell border.
    */
    public void setLineStyle(LineStyle value) {
        lineStyle = value;
        top.setLineStyle(null);
        bottom.setLineStyle(null);
        left.setLineStyle(null);
        right.setLineStyle(null);
        owner.setLayoutCells(null);
    }

    /** The width of the border. 
        @param value (float) The width of the border in whole user units.
    */
    public void setWidth(float value) {
        width = value;
        top.setWidth(Float.MIN_VALUE);
        bottom.setWidth(Float.MIN_VALUE);
        left.setWidth(Float.MIN_VALUE);
        right.setWidth(Float.MIN_VALUE);
        owner.setWidthsChanged(true);
        owner.setHeightsChanged(true);
        owner.setLayoutCells(null);
    }
}
