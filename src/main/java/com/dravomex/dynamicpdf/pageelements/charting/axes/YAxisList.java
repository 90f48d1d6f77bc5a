package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

/**
 * <p>The <b>YAxisList</b> class represents a collection of y-axes
 * within a <b>PlotArea</b>.</p>
 */
public class YAxisList {
    private static final String sharedAxisMessage = decrypt(58, toCharArray(""));
    private ArrayList axes = new ArrayList();
    private NumericYAxis defaultNumericAxis;
    private DateTimeYAxis defaultDateTimeAxis;
    private IndexedYAxis defaultIndexedAxis;
    private PercentageYAxis defaultPercentageAxis;
    private PlotArea plotArea;

    /**
     * Initializes a new instance of <b>YAxisList</b> class.
     * @param plotArea The plot area this instance represents.
     */
    public YAxisList(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    private void checkAxisNotShared(YAxis axis) {
        boolean shared = false;
        PlotAreaList plotAreas = plotArea.getChart().getPlotAreas();
        for (int i = 0; i < plotAreas.size(); i++) {
            PlotArea otherPlotArea = plotAreas.getPlotArea(i);
            if (!otherPlotArea.equals(plotArea)) {
                if (otherPlotArea.getYAxes().getAxes().contains(axis)) {
                    shared = true;
                }
            }
        }
        if (shared) {
            throw new GeneratorException(sharedAxisMessage);
        }
    }

    /**
     * Adds the specified y-axis.
     * @param axis The y-axis to add.
     */
    public void add(YAxis axis) {
        checkAxisNotShared(axis);
        if (!axes.contains(axis)) {
            axes.add(axis);
            if (axis.getPlotArea() == null) {
                axis.setPlotArea(plotArea);
            }
        }
    }

    /**
     * Gets the first axis.
     * @return The first axis in the collection or null if
     * there are no axes.
     */
    public YAxis getFirstYAxis() {
        return (axes.size() > 0) ? (YAxis) axes.get(0) : null;
    }

    /**
     * Writes the axes for all y-axes contained within the list
     * @param writer The writer to write to.
     */
    public void writeAxes(PageWriter writer) {
        for (int i = 0; i < axes.size(); i++) {
            ((YAxis) axes.get(i)).writeAxis(writer);
        }
    }

    /**
     * Draws the axis lines and their tick marks, over the series drawn behind the axes.
     * @param writer The writer to write to.
     */
    public void draw(PageWriter writer) {
        for (int i = 0; i < axes.size(); i++) {
            ((YAxis) axes.get(i)).drawAxis(writer);
        }
    }

    ArrayList getAxes() {
        return axes;
    }

    /**
     * Writes the grid lines for all y-axes contained within the list
     * @param writer The writer to write to.
     */
    public void writeGridLines(PageWriter writer) {
        for (int i = 0; i < axes.size(); i++) {
            ((YAxis) axes.get(i)).writeGridLines(writer);
        }
    }

    /**
     * Writes the labels for all y-axes contained within the list
     * @param writer The writer to write to.
     */
    public void writeLabels(PageWriter writer) {
        for (int i = 0; i < axes.size(); i++) {
            ((YAxis) axes.get(i)).writeLabels(writer);
        }
    }

    boolean hasLeftAxisOnEdge() {
        boolean has = false;
        for (int i = 0; i < axes.size(); i++) {
            YAxis axis = (YAxis) axes.get(i);
            if (axis.isVisible()) {
                if (axis.getAnchorType() == YAxisAnchorType.LEFT
                    && axis.getOffset() <= axis.getLineWidth() / 2.0f) {
                    has = true;
                }
            }
        }
        return has;
    }

    boolean hasRightAxisOnEdge() {
        boolean has = false;
        for (int i = 0; i < axes.size(); i++) {
            YAxis axis = (YAxis) axes.get(i);
            if (axis.isVisible()) {
                if (axis.getAnchorType() == YAxisAnchorType.RIGHT
                    && Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2.0f) {
                    has = true;
                }
            }
        }
        return has;
    }

    /** The room the y axes take left and right of the plot area, as the x axis line reaches. */
    float getLeftExtent() {
        return getLeftAxisExtent();
    }

    float getRightExtent() {
        return getRightAxisExtent();
    }

    float getLeftAxisExtent() {
        float size = 0.0f;
        for (int i = 0; i < axes.size(); i++) {
            YAxis axis = (YAxis) axes.get(i);
            if (axis.getAnchorType() == YAxisAnchorType.LEFT) {
                if (axis.getOffset() == 0.0f
                    && size < axis.getLineWidth() / 2.0f) {
                    size = axis.getLineWidth() / 2.0f;
                } else if (
                    axis.getOffset() < axis.getLineWidth() / 2.0f) {
                    if (size
                        < axis.getLineWidth() / 2.0f - axis.getOffset()) {
                        size =
                            axis.getLineWidth() / 2.0f - axis.getOffset();
                    }
                }
            }
        }
        return size;
    }

    float getRightAxisExtent() {
        float size = 0.0f;
        for (int i = 0; i < axes.size(); i++) {
            YAxis axis = (YAxis) axes.get(i);
            if (axis.getAnchorType() == YAxisAnchorType.RIGHT) {
                if (axis.getOffset() == 0.0f
                    && size < axis.getLineWidth() / 2.0f) {
                    size = axis.getLineWidth() / 2.0f;
                } else if (
                    Math.abs(axis.getOffset()) < axis.getLineWidth() / 2.0f) {
                    if (size
                        < axis.getLineWidth() / 2.0f
                            - Math.abs(axis.getOffset())) {
                        size =
                            axis.getLineWidth() / 2.0f
                                - Math.abs(axis.getOffset());
                    }
                }
            }
        }
        return size;
    }

    /**
     * Updates the location and label offset of each y-axis in the list.
     */
    public void updateAxes() {
        for (int i = 0; i < axes.size(); i++) {
            YAxis axis = (YAxis) axes.get(i);
            axis.updateLocation();
            axis.updateLabelOffset();
        }
    }

    /**
     * Gets the default <b>DateTimeYAxis</b> for the collection. This should
     * only be used in situations where a y-axis is required, but the user does
     * not care what type of y-axis is created or used.
     * @return The default <b>DateTimeYAxis</b> for the collection.
     */
    public DateTimeYAxis getDefaultDateTimeAxis() {
        if (this.defaultDateTimeAxis == null) {
            this.defaultDateTimeAxis = findOrCreateDateTimeAxis();
        }
        return defaultDateTimeAxis;
    }

    /**
     * Gets the default <b>IndexedYAxis</b> for the collection. This should
     * only be used in situations where a y-axis is required, but the user does
     * not care what type of y-axis is created or used.
     * @return The default <b>IndexedYAxis</b> for the collection.
     */
    public IndexedYAxis getDefaultIndexedAxis() {
        if (this.defaultIndexedAxis == null) {
            this.defaultIndexedAxis = findOrCreateIndexedAxis();
        }
        return defaultIndexedAxis;
    }

    /**
     * Gets the default NumericYAxis for the collection. This should
     * only be used in situations where a y-axis is required, but the user does
     * not care what type of y-axis is created or used.
     * @return The default <b>NumericYAxis</b> for the collection.
     */
    public NumericYAxis getDefaultNumericAxis() {
        if (this.defaultNumericAxis == null) {
            this.defaultNumericAxis = findOrCreateNumericAxis();
        }
        return defaultNumericAxis;
    }

    /**
     * Gets the default PercentageYAxis for the collection. This should
     * only be used in situations where a y-axis is required, but the user does
     * not care what type of y-axis is created or used.
     * @return The default <b>PercentageYAxis</b> for the collection.
     */
    public PercentageYAxis getDefaultPercentageAxis() {
        if (this.defaultPercentageAxis == null) {
            this.defaultPercentageAxis = findOrCreatePercentageAxis();
        }
        return defaultPercentageAxis;
    }

    /**
     * Gets the y-axis at the specified index.
     */
    public YAxis getYAxis(int index) {
        return (YAxis) axes.get(index);
    }

    /**
     * Gets the maximum label width for all y-axes
     * @return The maximum label width for all y-axes
     */
    public float getMaxLabelWidth() {
        float maxWidth = 0.0f;
        for (int i = 0; i < axes.size(); i++) {
            YAxis yAxis = (YAxis) axes.get(i);
            float width = yAxis.getLabelList().getMaxWidth();
            if (maxWidth < width) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    /**
     * Gets the maximum label height for all y-axes
     * @return The maximum label height for all y-axes
     */
    public float getMaxLabelHeight() {
        float maxHeight = 0.0f;
        for (int i = 0; i < axes.size(); i++) {
            YAxis yAxis = (YAxis) axes.get(i);
            float height = yAxis.getLabelList().getMaxHeight();
            if (maxHeight < height) {
                maxHeight = height;
            }
        }
        return maxHeight;
    }

    /**
     * Gets the primary <b>YAxis</b> for the collection. This is the first 
     * defined axis in the order of defaultNumeric, defaultIndexed, 
     * defaultDateTime, defaultPercentage, and then axes[0].
     * @return The primary <b>YAxis</b> for the collection.
     */
    public YAxis getPrimaryAxis() {
        YAxis returnAxis = null;
        if (defaultNumericAxis != null) {
            returnAxis = defaultNumericAxis;
        } else if (defaultIndexedAxis != null) {
            returnAxis = defaultIndexedAxis;
        } else if (defaultDateTimeAxis != null) {
            returnAxis = defaultDateTimeAxis;
        } else if (defaultPercentageAxis != null) {
            returnAxis = defaultPercentageAxis;
        } else if (axes.size() != 0) {
            returnAxis = (YAxis) axes.get(0);
        }

        return returnAxis;
    }

    /**
     * Finds or creates a <b>NumericYAxis</b> in the collection and returns
     * it.
     */
    public NumericYAxis findOrCreateNumericAxis() {
        if (this.defaultNumericAxis != null) {
            return this.defaultNumericAxis;
        }

        YAxis existingAxis = null;
        for (int i = 0; i < axes.size(); i++) {
            existingAxis = (YAxis) axes.get(i);
            if (existingAxis instanceof NumericYAxis) {
                return (NumericYAxis) existingAxis;
            }
        }
        if (!(existingAxis instanceof NumericYAxis)) {
            NumericYAxis newAxis = new NumericYAxis();
            this.add(newAxis);
            return newAxis;
        }
        return null;
    }

    /**
     * Finds or creates an <b>IndexedYAxis</b> in the collection and returns
     * it.
     */
    public IndexedYAxis findOrCreateIndexedAxis() {
        if (this.defaultIndexedAxis != null) {
            return this.defaultIndexedAxis;
        }

        YAxis existingAxis = null;
        for (int i = 0; i < axes.size(); i++) {
            existingAxis = (YAxis) axes.get(i);
            if (existingAxis instanceof IndexedYAxis) {
                return (IndexedYAxis) existingAxis;
            }
        }
        if (!(existingAxis instanceof IndexedYAxis)) {
            IndexedYAxis newAxis = new IndexedYAxis();
            this.add(newAxis);
            return newAxis;
        }
        return null;
    }

    /**
     * Finds or creates a <b>DateTimeYAxis</b> in the collection and returns
     * it.
     */
    public DateTimeYAxis findOrCreateDateTimeAxis() {
        if (this.defaultDateTimeAxis != null) {
            return this.defaultDateTimeAxis;
        }

        YAxis existingAxis = null;
        for (int i = 0; i < axes.size(); i++) {
            existingAxis = (YAxis) axes.get(i);
            if (existingAxis instanceof DateTimeYAxis) {
                return (DateTimeYAxis) existingAxis;
            }
        }
        if (!(existingAxis instanceof DateTimeYAxis)) {
            DateTimeYAxis newAxis = new DateTimeYAxis();
            this.add(newAxis);
            return newAxis;
        }
        return null;
    }

    /**
     * Finds or creates a <b>PercentageYAxis</b> in the collection and returns
     * it.
     */
    public PercentageYAxis findOrCreatePercentageAxis() {
        if (this.defaultPercentageAxis != null) {
            return this.defaultPercentageAxis;
        }

        YAxis existingAxis = null;
        for (int i = 0; i < axes.size(); i++) {
            existingAxis = (YAxis) axes.get(i);
            if (existingAxis instanceof PercentageYAxis) {
                return (PercentageYAxis) existingAxis;
            }
        }
        if (!(existingAxis instanceof PercentageYAxis)) {
            PercentageYAxis newAxis = new PercentageYAxis();
            this.add(newAxis);
            return newAxis;
        }
        return null;
    }

    /**
     * Sets the default <b>DateTimeYAxis</b> for the collection.
     * @param axis The default y-axis to set.
     */
    public void setDefaultDateTimeAxis(DateTimeYAxis axis) {
        this.defaultDateTimeAxis = axis;
        add(defaultDateTimeAxis);
    }

    /**
     * Sets the default <b>IndexedYAxis</b> for the collection.
     * @param axis The default y-axis to set.
     */
    public void setDefaultIndexedAxis(IndexedYAxis axis) {
        this.defaultIndexedAxis = axis;
        add(defaultIndexedAxis);
    }

    /**
     * Sets the default <b>NumericYAxis</b> for the collection.
     * @param axis The default y-axis to set.
     */
    public void setDefaultNumericAxis(NumericYAxis axis) {
        this.defaultNumericAxis = axis;
        add(defaultNumericAxis);
    }

    /**
     * Sets the default <b>PercentageYAxis</b> for the collection.
     * @param axis The default y-axis to set.
     */
    public void setDefaultPercentageAxis(PercentageYAxis axis) {
        this.defaultPercentageAxis = axis;
        add(defaultPercentageAxis);
    }

    /**
     * Gets the number of axes in the list.
     */
    public int size() {
        return axes.size();
    }
    private static String decrypt(int p_cchElementsInArray, char[] p_arrayToDecrypt) {
        for (int i = 0, n = p_arrayToDecrypt.length;
             i < n;
             i++) {
            int r;
            switch (i % 7) {
            case 0 :
                r = 44;
                break;
            case 1 :
                r = 18;
                break;
            case 2 :
                r = 59;
                break;
            case 3 :
                r = 89;
                break;
            case 4 :
                r = 110;
                break;
            case 5 :
                r = 52;
                break;
            default :
                r = 57;
                break;
            }
            p_arrayToDecrypt[i] = (char) (((int) p_arrayToDecrypt[i]) ^ r ^ p_cchElementsInArray);
        }
        return new String(p_arrayToDecrypt).intern();
    }
    private static char[] toCharArray(String p_strRaw) {
        char[] toDecrypt = p_strRaw.toCharArray();
        if (toDecrypt.length == 1) {
            toDecrypt[0] ^= (char) 57;
        }
        return toDecrypt;
    }
}
