package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Placement;

import java.util.ArrayList;

/**
 * The base class for all axis label lists.
 */
public abstract class AxisLabelList {
    private ArrayList labels;
    private boolean autoLabels = true;
    private Axis axis;
    private Font font;
    private Color textColor;
    private float fontSize;
    private boolean visible = true;
    private boolean wrapText = true;
    private float labelWidth;
    private float labelHeight;
    private float defaultWidth;
    private float maximumLabelWidth = Float.MIN_VALUE;
    private float spacing;
    private TextAlign alignment;
    private Placement placement = Placement.AUTO;

    /**
     * Class constructor.
     */
    AxisLabelList() {
    }
    
    /**
     * Gets the values of the default width property of the axisLabelList
     * @return DefaultWidth
     */
    public float getDefaultWidth() {
		return this.defaultWidth;
	}

	/**
	 * Gets the label at the specified index in the list.
	 *
	 * @param index position of the label in the list
	 * @return the retrieved label.
	 */
	public AxisLabel getLabel(int index) {
		return (index < this.size()) ? (AxisLabel) labels.get(index) : null;
	}

	/**
	 * setDefaultWidth
	 *
	 * @param defaultWidth the default width to set
	 */
	public void setDefaultWidth(float defaultWidth) {
		int i = 0;
		this.defaultWidth = defaultWidth;
		if (this.size() > 0) {
			do {
				((AxisLabel) labels.get(i)).setWidth(defaultWidth);
				i++;
			} while (i < this.size());
		}
	}
    
    /**
     * Sets the axis the label list is assigned to.
     *
     * @param axis the axis the label list is assigned to.
     */
    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    /**
     * Adds a new axis label to the list.
     *
     * @param label the new instance of AxisLabel to be added.
     */
    void addLabel(AxisLabel label) {
        if (this.labels != null) {
            this.labels.add(label);
        } else {
            this.labels = new ArrayList();
            this.labels.add(label);
        }
    }

    /**
     * Adds an arraylist of axis labels into the list.
     *
     * @param labels the arraylist of axis labels to be added.
     */
    public void setLabels(ArrayList labels) {
        this.labels = labels;
    }

    /**
    * Get the AxisLabel height
    */
    public float getLabelHeight()
    {
        return this.labelHeight;
    }

	/**
	 * Returns the numeric value of the specified label.
	 *
	 * @param axisLabel the label whose number value is to be returned
	 * @return the numeric value of the label
	 */
	float getLabelValue(AxisLabel axisLabel) {
		float value = Float.MIN_VALUE;
		if (axisLabel instanceof IndexedXAxisLabel) {
			value = ((IndexedXAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof IndexedYAxisLabel) {
			value = ((IndexedYAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof DateTimeXAxisLabel) {
			value = ((DateTimeXAxisLabel) axisLabel).getFloatValue();
		}
		if (axisLabel instanceof DateTimeYAxisLabel) {
			value = ((DateTimeYAxisLabel) axisLabel).getFloatValue();
		}
		if (axisLabel instanceof NumericXAxisLabel) {
			value = ((NumericXAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof NumericYAxisLabel) {
			value = ((NumericYAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof PercentageXAxisLabel) {
			value = ((PercentageXAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof PercentageYAxisLabel) {
			value = ((PercentageYAxisLabel) axisLabel).getValue();
		}

		return value;
	}

    /**
     * Returns the displayed text of the specified label.
     *
     * @return the displayed text of the label.
     */
    public String getLabelText(int index) {
        String strValue = "";
        int i = 0;
        while (i < this.size()) {
            AxisLabel axisLabel = (AxisLabel) labels.get(i);
            float position = this.getLabelPosition(axisLabel);
            if (position != Float.MIN_VALUE && index == (int) position) {
                strValue = axisLabel.getText().trim();
                break;
            }
            i++;
        }
        return strValue;
    }
    

    /**
     * Set the AxisLabel height
     *
     * @param height value
     */
    public void setLabelHeight(float height) {
        this.labelHeight = height;
    }

    /**
     * Get the AxisLabel Width
     * @return label width
     */
    public float getLabelWidth()
    {
        return this.labelWidth;
    }

	/**
	 * Returns the width of the label list
	 *
	 * @param plotAreaWidth width of the plot area
	 * @return the width of the label list
	 */
	float computeLabelWidths(int plotAreaWidth) {
		float maxLabelWidth = 0f;
		int i = 0;
		while (i < this.size()) {
			AxisLabel axisLabel = (AxisLabel) labels.get(i);
			axisLabel.setWidth(labelWidth);
			axisLabel.setHeight(labelHeight);

			if (labelWidth <= 0 || labelHeight <= 0) {
				if ((this.getLabelPosition(axisLabel) != Float.MIN_VALUE)
						&& (maxLabelWidth < axisLabel.measureWidth(this.wrapText, this.maximumLabelWidth))) {
					maxLabelWidth = axisLabel.measureWidth(this.wrapText, this.maximumLabelWidth);
				}
			}
			i++;
		}
		return (labelWidth > 0) ? labelWidth : maxLabelWidth;
	}

	/**
	 * Returns the numeric value of the specified label.
	 *
	 * @param axisLabel label whose numeric value is to be returned.
	 * @return the numeric value of the label.
	 */
	float getLabelNumber(AxisLabel axisLabel) {
		float value = Float.MIN_VALUE;
		if (axisLabel instanceof IndexedXAxisLabel) {
			value = ((IndexedXAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof IndexedYAxisLabel) {
			value = ((IndexedYAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof DateTimeXAxisLabel) {
			value = ((DateTimeXAxisLabel) axisLabel).getFloatValue();
		}
		if (axisLabel instanceof DateTimeYAxisLabel) {
			value = ((DateTimeYAxisLabel) axisLabel).getFloatValue();
		}
		if (axisLabel instanceof NumericXAxisLabel) {
			value = ((NumericXAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof NumericYAxisLabel) {
			value = ((NumericYAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof PercentageXAxisLabel) {
			value = ((PercentageXAxisLabel) axisLabel).getValue();
		}
		if (axisLabel instanceof PercentageYAxisLabel) {
			value = ((PercentageYAxisLabel) axisLabel).getValue();
		}
		
		return value;
	}
	
    /**
     * Set the AxisLabel Width
     *
     * @param width value
     */
    public void setLabelWidth(float width)
    {
        this.labelWidth = width;
    }

	/**
	 * Returns the position of the label in drawing area
	 *
	 * @param axisLabel the label whose position in drawing area is to be returned.
	 * @return the position of the label in drawing area.
	 */
	float getLabelPosition(AxisLabel axisLabel) {
		float position = Float.MIN_VALUE;

		if ((axisLabel instanceof IndexedYAxisLabel) && ((IndexedYAxisLabel) axisLabel).getValue() >= axis.getMinimum()
				&& ((IndexedYAxisLabel) axisLabel).getValue() <= axis.getMaximum()) {
			position = (int) ((((IndexedYAxisLabel) axisLabel).getValue() - axis.getMinimum()) / axis.getInterval());
		}

		if ((axisLabel instanceof DateTimeYAxisLabel) && ((DateTimeYAxisLabel) axisLabel).getFloatValue() >= axis.getMinimum()
				&& ((DateTimeYAxisLabel) axisLabel).getFloatValue() <= axis.getMaximum()) {
			position = (int) ((((DateTimeYAxisLabel) axisLabel).getFloatValue() - axis.getMinimum()) / axis.getInterval());
		}

		if ((axisLabel instanceof NumericYAxisLabel)
				&& (((NumericYAxisLabel) axisLabel).getValue() >= axis.getMinimum() && ((NumericYAxisLabel) axisLabel)
				.getValue() <= axis.getMaximum() || Float.compare(((NumericYAxisLabel) axisLabel).getValue(), axis.getMaximum()) == 0)) {
			position = (((NumericYAxisLabel) axisLabel).getValue() - axis.getMinimum()) / axis.getInterval();
		}

		if ((axisLabel instanceof PercentageYAxisLabel) && ((PercentageYAxisLabel) axisLabel).getValue() >= axis.getMinimum()
				&& ((PercentageYAxisLabel) axisLabel).getValue() <= axis.getMaximum()) {
			position = (((PercentageYAxisLabel) axisLabel).getValue() - axis.getMinimum()) / axis.getInterval();
		}

		if ((axisLabel instanceof IndexedXAxisLabel) && axis != null && ((IndexedXAxisLabel) axisLabel).getValue() >= axis.getMinimum()
				&& ((IndexedXAxisLabel) axisLabel).getValue() <= axis.getMaximum()) {
			position = (int) ((((IndexedXAxisLabel) axisLabel).getValue() - axis.getMinimum()) / axis.getInterval());
		}

		if ((axisLabel instanceof DateTimeXAxisLabel) && ((DateTimeXAxisLabel) axisLabel).getFloatValue() >= axis.getMinimum()
				&& ((DateTimeXAxisLabel) axisLabel).getFloatValue() <= axis.getMaximum()) {
			position = (int) ((((DateTimeXAxisLabel) axisLabel).getFloatValue() - axis.getMinimum()) / axis.getInterval());
		}

		if ((axisLabel instanceof NumericXAxisLabel)
				&& (((NumericXAxisLabel) axisLabel).getValue() >= axis.getMinimum() && ((NumericXAxisLabel) axisLabel).getValue() <= axis
						.getMaximum() || Float.compare(((NumericXAxisLabel) axisLabel).getValue(), axis.getMaximum()) == 0)) {
			position = (((NumericXAxisLabel) axisLabel).getValue() - axis.getMinimum()) / axis.getInterval();
		}

		if ((axisLabel instanceof PercentageXAxisLabel) && ((PercentageXAxisLabel) axisLabel).getValue() >= axis.getMinimum()
				&& ((PercentageXAxisLabel) axisLabel).getValue() <= axis.getMaximum()) {
			position = (((PercentageXAxisLabel) axisLabel).getValue() - axis.getMinimum()) / axis.getInterval();
		}
		return position;
	}

    /**
     * Gets the axis, to which the label list is assigned.
     *
     * @see #setAxis(Axis)
     */
    Axis getAxis() {
        return this.axis;
    }

    /**
     * Gets the labels.
     *
     * @see #addLabel(AxisLabel)
     * @see #setLabels(ArrayList)
     */
    public ArrayList getLabels() {
        return this.labels;
    }

    /**
     * Calculates the end offset for this label list.
     *
     * @return the end offset for this label list.
     */
    float getEndOffset() {
        float endOffset = 0f;
        if (size() != 0 && axis.getCrossingOffset() == 0) {
            int i = size() - 1;
            do {
                if (i < 0) {
                    break;
                }

                AxisLabel axisLabel = (AxisLabel) labels.get(i);
                double labelNumber = this.getLabelNumber(axisLabel);
                if (labelNumber == axis.getMaximum()) {
                    endOffset = axisLabel.getHalfHeight();
                    break;
                }
                --i;
            } while (i >= 0);
        }

        return endOffset;
    }

    /**
     * Calculates the start offset for this label list.
     *
     * @return the start offset for this label list.
     */
    float getStartOffset() {
        float startOffset = 0f;
        if (size() != 0 && axis.getCrossingOffset() == 0) {
            int i = 0;
            do {
                if (i >= size()) {
                    break;
                }

                AxisLabel axisLabel = (AxisLabel) labels.get(i);
                double labelValue = getLabelValue(axisLabel);
                if (labelValue == axis.getMinimum()) {
                    startOffset = axisLabel.getHalfHeight();
                    break;
                }
                ++i;
            } while (i < size());
        }

        return startOffset;
    }

    /**
     * Gets a value indicating whether labels are generated automatically.
     *
     */
    public boolean getAutoLabels()
    {
        return this.autoLabels;
    }
    
    /**
     * Gets the default font of the labels.
     *
     * @return the default font of the labels.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Gets the default font size of the text in the labels.
     *
     * @return the default font size of the text in the labels.
     */
    public float getFontSize() {
        return fontSize;
    }
    
    /**
     * Gets the maximum width of the axis label.
     *
     */
    public float getMaximumLabelWidth()
    {
        return this.maximumLabelWidth;
    }

    /**
     * Gets the default text color of the axis labels.
     */
    public Color getTextColor()
    {
        return this.textColor;
    }
    /**
     * Gets a value indicating whether label text should be wrapped when it does not fit on a single line.
     *
     */
    public boolean getWrapText()
    {
        return this.wrapText;
    }
    
    /**
     * Gets a value indicating whether the list of labels is visible.
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Sets a value indicating whether labels are generated automatically.
     *
     */
    public void setAutoLabels(boolean autoLabels)
    {
        this.autoLabels = autoLabels;
    }

    /**
     * Sets the default font of the labels.
     *
     * @param font the default font of the labels.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Sets the default font size of the text in the labels.
     *
     * @param fontSize the default font size of the text in the labels.
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
    
    /**
     * Sets the maximum width of the axis label.
     *
     * @param maximumLabelWidth the maximum width of the axis label.
     */
    public void setMaximumLabelWidth(float maximumLabelWidth) {
        this.maximumLabelWidth = maximumLabelWidth;
    }


    /**
     * Sets the default text color of the axis labels.
     */
    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }
    /**
     * Sets a value indicating whether the list of labels should be visible.
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Sets a value indicating whether label text should be wrapped when it does not fit on a single line.
     *  @param wrapText
     */
    public void setWrapText(boolean wrapText)
    {
        this.wrapText = wrapText;
    }
    
    /**
     * Gets the number of labels in the list.
     * @return the number of labels in the list.
     */
    public int size() {
        return this.labels != null ? this.labels.size() : 0;
    }

    /** Gets the space between the labels and the axis. */
    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /** Gets the alignment of the label text; null leaves each label kind its own. */
    public TextAlign getAlignment() {
        return this.alignment;
    }

    public void setAlignment(TextAlign alignment) {
        this.alignment = alignment;
    }

    /** Gets where the labels stand beside the axis. */
    public Placement getPlacement() {
        return this.placement;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }

    /** Gets the labels themselves, an empty list when there are none yet. */
    public ArrayList getLabelItems() {
        if (this.labels == null) {
            this.labels = new ArrayList();
        }
        return this.labels;
    }

    public void setLabelItems(ArrayList labelItems) {
        this.labels = labelItems;
    }

    /** Gets the text of the label at the position. */
    public String getText(int position) {
        return getLabelText(position);
    }

    /** Gets the width of the widest label, measuring the labels not yet measured. */
    public float getMaxWidth() {
        float maxWidth = 0.0f;
        for (int i = 0; i < size(); i++) {
            maxWidth = Math.max(maxWidth, getLabel(i).measureWidth(getWrapText(), getMaximumLabelWidth()));
        }
        return maxWidth;
    }

    /** Gets the height of the highest label. */
    public float getMaxHeight() {
        float maxHeight = 0.0f;
        for (int i = 0; i < size(); i++) {
            getLabel(i).measureWidth(getWrapText(), getMaximumLabelWidth());
            maxHeight = Math.max(maxHeight, getLabel(i).getHeight());
        }
        return maxHeight;
    }
}
