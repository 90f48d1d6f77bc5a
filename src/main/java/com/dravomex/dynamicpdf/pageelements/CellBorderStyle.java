/*
 * Holds one side's border width, colour and line style, where Float.MIN_VALUE or null means unset
 * and the getters then fall back to the owning Border. The merging constructor and mergeFrom
 * combine a cell's style with a row's style. Setters invalidate the owner table's cached layout so
 * a change is redrawn.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BorderStyleAttribute;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;

public class CellBorderStyle {
    private Border border;
    private Color color = null;
    private LineStyle lineStyle = null;
    /**
     * Float.MIN_VALUE is the unset marker here, not a real width.
     */
    private float width = Float.MIN_VALUE;

    CellBorderStyle(Border border) {
        this.border = border;
    }

    /**
     * Each attribute takes the cell style's raw field when set, otherwise the row style's raw
     * field, when the flow flag is zero. Because fields are read directly, neither side's Border
     * fallback is applied at this point.
     */
    CellBorderStyle(CellBorderStyle cellStyle, CellBorderStyle rowStyle, Border border) {
        int f = TaggablePageElement.getFlowFlag();
        this.border = border;
        if (cellStyle.width == Float.MIN_VALUE) {
            this.width = rowStyle.width;
            if (f != 0) {
                this.width = cellStyle.width;
            }
        } else {
            this.width = cellStyle.width;
        }
        if (cellStyle.color == null) {
            this.color = rowStyle.color;
            if (f != 0) {
                this.color = cellStyle.color;
            }
        } else {
            this.color = cellStyle.color;
        }
        if (cellStyle.lineStyle == null) {
            this.lineStyle = rowStyle.lineStyle;
            if (f == 0) {
                return;
            }
        }
        this.lineStyle = cellStyle.lineStyle;
    }

    /**
     * Copies raw fields, so attributes unset here stay unset and fall back to the new border
     * instead of the old one.
     */
    CellBorderStyle withBorder(Border border2) {
        CellBorderStyle temp = new CellBorderStyle(border2);
        temp.width = this.width;
        temp.color = this.color;
        temp.lineStyle = this.lineStyle;
        return temp;
    }

    /**
     * Fills only unset attributes, using other's getters, so a value other itself inherits from
     * its Border can be copied in and becomes fixed.
     */
    void mergeFrom(CellBorderStyle other) {
        if (this.width == Float.MIN_VALUE) {
            this.width = other.getWidth();
        }
        if (this.color == null) {
            this.color = other.getColor();
        }
        if (this.lineStyle == null) {
            this.lineStyle = other.getLineStyle();
        }
    }

    /**
     * Returns 0 when the getter still yields the Float.MIN_VALUE marker after the border fallback.
     */
    public float getWidthOrZero() {
        if (getWidth() == Float.MIN_VALUE) {
            return 0.0f;
        }
        return getWidth();
    }

    public RgbColor getRgbColor() {
        return getColor() == null ? null : getColor().toRgbColor();
    }

    public String getLineStyleName() {
        return getLineStyle() == null ? BorderStyleAttribute.NONE.toString() : getLineStyle().getBorderStyle().toString();
    }

    public Color getColor() {
        return this.color != null ? this.color : this.border.getColor();
    }

    public LineStyle getLineStyle() {
        return this.lineStyle != null ? this.lineStyle : this.border.getLineStyle();
    }

    public float getWidth() {
        return this.width != Float.MIN_VALUE ? this.width : this.border.getWidth();
    }

    public void setColor(Color color) {
        this.color = color;
        this.border.getOwner().setCellGrid(null);
    }

    public void setLineStyle(LineStyle linestyle) {
        this.lineStyle = linestyle;
        this.border.getOwner().setCellGrid(null);
    }

    /**
     * Width also marks the owner's widths and heights as changed, while the colour and line style
     * setters only drop the cell grid.
     */
    public void setWidth(float width) {
        this.width = width;
        this.border.getOwner().setWidthsChanged(true);
        this.border.getOwner().setHeightsChanged(true);
        this.border.getOwner().setCellGrid(null);
    }
}
