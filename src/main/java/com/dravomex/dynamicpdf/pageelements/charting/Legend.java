package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/** Draws legends on charts.
  */
public class Legend {

    /**
     * Must be set before getRequiredHeight, getRequiredWidth, layOutLabels, setHeight or setWidth
     * run over a non-empty label list, because they call its getValue() without a null check.
     * Neither constructor sets it.
     */
    private LayOut layOut;
	private Color backgroundColor = null;
	private Color borderColor = null;
	private float bottomPadding= 5;
	/**
	 * Height, width and position start at -1 until a constructor or setter gives them values.
	 */
	private float height = -1;
	private float labelSpacing = 10;
	private float leftPadding = 5F;
	private LegendLabelList legendLabelList;
	private LineStyle lineStyle = LineStyle.getSolid();
	private float lineWidth = 1;
	private float posX = -1;
	private float posY = -1;
	private float rightPadding = 5;
	private float symbolSpacing = 10;
	private boolean visible = true;
	private float width = -1;

	private TextLineList textLines;
	private TextAlign align = com.dravomex.dynamicpdf.TextAlign.LEFT;
    private Font font = null;
    private float fontSize = -1;
    private Color textColor = null;

    private float topPadding = 5;
	
	private LegendPlacement placement;
	private LayOut layOutMode;
	
	/**
	 * Copies the chart's font, font size and text color. Position and size stay at -1.
	 */
	Legend(Chart chart ) {
		super();
        // Only the legend's own fields take the chart values here. The new label list starts
        // empty, so no label is touched.
        this.font = chart.getFont();
        this.fontSize = chart.getFontSize();
        this.textColor = chart.getTextColor();
		this.legendLabelList = new LegendLabelList();
	}
	
	Legend(float posX , float posY , float width , float height , Chart chart) {
		super();
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.legendLabelList = new LegendLabelList();
        this.font = chart.getFont();
        this.fontSize = chart.getFontSize();
        this.textColor = chart.getTextColor();
	}
	
	public void setLayOutMode( LayOut mode ) {
		this.layOutMode = mode;
	}
	
	public void setPlacement( LegendPlacement placement ) {
		this.placement = placement;
	}
	
    /**
     * Sets the Height.
     * 
     * @param height
     *            the height
     */
    public void setHeightRaw (float height)
    {
    	this.height = height;
    }
    
    /**
     * Sets the lay out.
     * 
     * @param layOut
     *            the lay out
     */
    public void setLayOut (LayOut layOut)
    {
        this.layOut = layOut;
    }
	
    /**
     * Gets the text alignment.
     * 
     * @return TextAlign the text alignment
     */
	public TextAlign getAlign() {
		return align;
	}

	/** Gets the background color.
	  * @return Color Background color.
	  */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/** Gets the color of the border that is drawn around the chart legend.
	  * @return Color Color of the border of the chart legend.
	  */
	public Color getBorderColor() {
		return borderColor;
	}

	/** Gets the space between the bottom of the chart legend and the contents of the chart legend.
	  * @return float Space between the bottom of the chart legend and the contents of the chart legend.
	  */
	public float getBottomPadding() {
		return bottomPadding;
	}

	/**
	 * Gets the font.
	 * 
	 * @return Font the font
	 */
	public Font getFont()
	{
		return this.font;
	}

	/**
	 * Gets the font size.
	 * 
	 * @return float the font size
	 */
	public float getFontSize()
	{
		return fontSize;
	}
	
	/**
	 * Gets the Height of the Legend.
	 * 
	 * @return float the Height
	 */
	public float getHeight()
    {
        return height;
    }

    /**
     * Gets the Label Spacing.
     * 
     * @return float the Label Spacing
     */
    public float getLabelSpacing()
    {
        return labelSpacing;
    }

    /**
     * Gets the Left Padding.
     * 
     * @return float the Left Padding
     */
    public float getLeftPadding()
    {
        return leftPadding;
    }

    /**
     * Gets the Legend label list.
     * 
     * @return LegendLabelList the label list
     */
    public LegendLabelList getLegendLabelList()
    {
        return legendLabelList;
    }

    /**
     * Gets the Line style.
     * 
     * @return LineStyle the line style
     */
    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    /**
     * Gets the Line width.
     * 
     * @return float the line width
     */
    public float getLineWidth()
    {
        return lineWidth;
    }

    /**
     * Gets the minimum height required to show the legend.
     * 
     * @return float the required height
     */
    public float getRequiredHeight()
    {
    	// The loops below continue past the first label only while this flag is nonzero. With
    	// zero, each do-while examines at most one label.
    	int modeFlag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
    	int cnt=0;
        float rHeight = 0;
        // A layOut value other than 0 or 1 gives 0.
        switch (layOut.getValue())
        {
            case 0: // horizontal
                rHeight = 0;
                break;
            case 1: // vertical
            {
            	// Each visible label adds its height plus one labelSpacing. The last spacing is
            	// removed afterwards. Example: three visible labels 12 high, spacing 10 and
            	// paddings 5: 3 * 22 - 10 + 5 + 5 = 66.
            	int cnt2=0;
            	do
            	{
            		if(cnt2>=legendLabelList.size()) break;
            		LegendLabel labels= legendLabelList.getLegendLabel(cnt2);
                    if (labels.getVisible())
                    {
                        float labelHeight = labels.getLayoutHeight();
                        rHeight = rHeight + labelHeight + labelSpacing;
                    }
                    cnt2++ ;
            	}
            	while(modeFlag!=0);
                if (rHeight > 0)
                {
                    rHeight = rHeight - labelSpacing + topPadding + bottomPadding;
                    // With a zero flag and a visible label found, control leaves the switch. The
                    // single-row rule below then replaces the result whenever its maximum height
                    // is positive.
                    if (modeFlag == 0) break;
                }
                // With no visible labels the sum stays 0 and no padding is added.
                return rHeight;
            }
            default:
                return 0;
        }
        // Single row: the tallest visible label plus top and bottom padding. Example: heights 12
        // and 15 with paddings 5 give 5 + 15 + 5 = 25.
        float maxHght = 0;
        do
        {
        	if(cnt>=legendLabelList.size()) break;
    		LegendLabel labels= legendLabelList.getLegendLabel(cnt);
            if (labels.getVisible())
            {
                float labelHeight = labels.getLayoutHeight();
                if (maxHght <= labelHeight)
                {
                    maxHght = labelHeight;
                }
            }
            cnt++ ;
        }
        while(modeFlag!=0);
        if (maxHght > 0)
        {
            rHeight = topPadding + maxHght + bottomPadding;
        }
        return rHeight;
    }

    /**
     * Gets the required width.
     * 
     * @return float the reqired width
     */
    public float getRequiredWidth()
    {
    	// With a nonzero mode, each loop below measures only the first label.
    	int mode=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getMode();
    	int cnt=0;
        float rWidth = 0;
        // An empty list gives 0, with no padding. Both layouts count every label, visible or not.
        if (legendLabelList.size() > 0)
        {
            layoutWidth:
            {
                switch (layOut.getValue())
                {
                    case 0: // horizontal
                        break;
                    case 1: // vertical
                    {
                        rWidth = 0;
                        int cnt2=0;
                        while (cnt2 < legendLabelList.size())
                        {
                    		LegendLabel labels= legendLabelList.getLegendLabel(cnt2);
                            float smWidht = measureSymbolWidth(labels.getSeriesElement(), labels.getFontSize());
                            // The 0.001 margin keeps the layout width that setWidth derives from this width
                            // from falling just short of the text through float rounding.
                            float tWidth = labels.getRequiredWidth() + smWidht + symbolSpacing + 0.001f;
                            if (rWidth < tWidth)
                            {
                                rWidth = tWidth;
                            }
                            cnt2++ ;
                            if (mode != 0) break;
                        }
                        // With a nonzero mode, control falls out of the switch into the single-row
                        // sum below instead of leaving the block.
                        if (mode != 0) break;
                        break layoutWidth;
                    }
                    default:
                        break layoutWidth;
                }
                // Single row: each label adds its text, symbol and symbolSpacing. Then (n - 1)
                // label spacings and both paddings are added. Example: labels 50 and 30, symbols
                // 6, spacings 10, paddings 5 give 66 + 46 + 10 + 10 = 132.
                while (cnt < legendLabelList.size())
                {
            		LegendLabel labels= legendLabelList.getLegendLabel(cnt);
                    float smWidht = measureSymbolWidth(labels.getSeriesElement(), labels.getFontSize());
                    rWidth += labels.getRequiredWidth() + smWidht + symbolSpacing;
                    cnt++ ;
                    if (mode != 0) break;
                }
                // Uses the full list size even when the loop stopped after one label.
                rWidth += (legendLabelList.size() - 1) * getLabelSpacing();
            }
            rWidth = rWidth + leftPadding + rightPadding;
        }
        return rWidth;
    }

    /**
     * Stores each visible label's symbol width and returns the largest one.
     * The legend font size is updated to each visible label's font size.
     */
    private float computeMaxSymbolWidth()
    {
    	int mode = com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getMode();
    	int cnt=0;
        float size = 0;
        while (cnt < legendLabelList.size())
        {
        	LegendLabel labels=legendLabelList.getLegendLabel(cnt);
            if (labels.getVisible())
            {
                // Overwrites the legend's own fontSize field as a side effect. After the loop it
                // holds the last visible label's size.
                fontSize=labels.getFontSize();
                float smWidht = measureSymbolWidth(labels.getSeriesElement(), fontSize);
                labels.setSymbolWidth(smWidht);
                if (smWidht > size)
                {
                    size = smWidht;
                }
            }
            cnt++ ;
            // With a nonzero mode only the first label is measured.
            if (mode != 0) break;
        }
        return size;
    }
    
	/**
	 * Gets the right padding.
	 * 
	 * @return float the right padding
	 */
	public float getRightPadding()
	{
		return rightPadding;
	}

    /**
     * Gets the symbol spacing.
     * 
     * @return float the symbol spacing
     */
    public float getSymbolSpacing()
    {
        return symbolSpacing;
    }

    /**
     * Gets the Legend textcolor.
     * 
     * @return Color the text color
     */
    public Color getTextColor()
    {
    	return textColor;
    }

    /**
     * Gets the top padding.
     * 
     * @return float the top padding
     */
    public float getTopPadding()
    {
        return topPadding;
    }
    
    /**
     * Gets the visible flag.
     * 
     * @return boolean the visible flag
     */
    public boolean getVisible()
    {
        return visible;
    }
    
	/** Gets the width of the chart legend.
	  * @return float Width of the chart legend.
	  */
	public float getWidth() {
		return width;
	}

	/** Gets the x-coordinate of the top-left corner of the chart legend.
	  * @return float x-coordinate of the top-left corner.
	  */
	public float getX() {
		return posX;
	}

	/** Gets the y-coordinate of the top-left corner of the chart legend.
	  * @return float y-coordinate of the top-left corner of the chart legend.
	  */
	public float getY() {
		return posY;
	}

	/**
	 * Returns 0 for a null list. With a zero mode flag only the first label is checked, so the
	 * result is 0 or 1.
	 */
	int countVisibleLabels() {
		int cnt=0;
		int modeFlag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
		int cnt2=0;
		if(legendLabelList!=null){
			do
			{
				if(cnt2>=legendLabelList.size()) break;
				LegendLabel labels= legendLabelList.getLegendLabel(cnt2);
		        if (labels.getVisible()) cnt++;
				cnt2++ ;
			}
			while(modeFlag!=0);
		}
		return cnt;
	}

    /**
     * Series with a marker get four times the marker size, for example size 3 gives 12. Otherwise
     * the width is 0.6 of the font size, for example font size 10 gives 6. With a nonzero mode the
     * marker branches do not return, so the font-based value always wins.
     */
    private float measureSymbolWidth(com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement series, float fontSize)
    {
        float smWidth;
    	int mode=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getMode();
    	
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries &&  ( (com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) series).getMarker() != null )
        {
            smWidth = ( (com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) series).getMarker().size()*4;
            if(mode==0) return smWidth;
        }
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries && ( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker() != null )
        {
            smWidth = ( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker().size()*4;
            if(mode==0) return smWidth;
        }
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement && ( (com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement) series).getMarker() != null )
        {
            smWidth = ( (com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement) series).getMarker().size()*4;
            if(mode==0) return smWidth;
        }
        smWidth = fontSize / 10 * 6;
        return smWidth;
    }

    
	/**
	 * Stores the given width. Each label then gets its required width as layout width and its
	 * measured symbol width. Labels are handled whether visible or not.
	 */
	void layOutLabels(float width) {
		int cnt=0;
		int mode=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getMode();
		this.width = width;
        if (getLegendLabelList().size() > 0)
        {
            switch (layOut.getValue())
            {
            case 0: // horizontal
                break;
            case 1: // vertical
            {
            	int cnt2=0;
            	while (cnt2 < legendLabelList.size())
            	{
            		LegendLabel labels= legendLabelList.getLegendLabel(cnt2);
                    float symbolWidth = measureSymbolWidth(labels.getSeriesElement(), labels.getFontSize());
                    labels.setLayoutWidth(labels.getRequiredWidth());
                    labels.setSymbolWidth(symbolWidth);
                	cnt2++ ;
                	if (mode != 0) break;
            	}
            	// With a nonzero mode, control leaves the switch after the first label. The loop
            	// below then handles that same label once more and stops.
            	if (mode != 0) break;
                return;
            }
            default:
                return;
            }
        	// Runs across all labels only while mode is zero. Otherwise it runs once.
        	do
        	{
        		if(cnt>=legendLabelList.size()) return;
        		LegendLabel labels= legendLabelList.getLegendLabel(cnt);
                labels.setSymbolWidth( measureSymbolWidth(labels.getSeriesElement(), labels.getFontSize()));
                labels.setLayoutWidth(labels.getRequiredWidth());
            	cnt++ ;
        	}
        	while(mode==0);
        }
	}

	/** 
	  * Draws the legend background, border, symbols and labels.
	  */
	void drawLegend(PageWriter writer) {
		int flag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
		
		if (this.visible)
        {
            // The background is filled before the border is stroked, so the border lies on top of
            // the fill.
            writer.setGraphicsMode();
            if (backgroundColor != null)
            {
                writer.setFillColor(backgroundColor);
                writer.write_re(posX, posY, width, height);
                writer.write_f();
            }
            if (borderColor != null)
            {
                // Stroke state is written whenever a border color exists, but the rectangle is
                // stroked only for a visible line style.
                writer.setLineStyle(lineStyle);
                writer.setLineWidth(lineWidth);
                writer.setStrokeColor(borderColor);
                if (lineStyle != LineStyle.getNone())
                {
                    writer.write_re(posX, posY, width, height);
                    writer.write_S();
                }
            }

            // Also stores each visible label's symbol width, which is read back below through
            // getSymbolWidth.
            float symbolSize = computeMaxSymbolWidth();
            float symX = posX;
            
            int cnt=0;
            // With a zero mode flag only the first label is drawn.
            do{
            	if(cnt>=legendLabelList.size()) break;

            	LegendLabel labels=legendLabelList.getLegendLabel(cnt);

                if (labels.getVisible())
                {
                    Font f = labels.getFont();
                    float fontSize = labels.getFontSize();
                    float size = labels.getSymbolWidth();
                    float diff = 0;
                    // A symbol narrower than the widest is centered in the widest slot. Example:
                    // widest 12, this one 6, so diff 6 and the offset d is 3.
                    if (size < symbolSize)
                    {
                        diff = (symbolSize - size);
                    }
                    // Aligns a box symbol's bottom with the text baseline. Example: baseline 8 and
                    // size 6 give y = posY + 2, so y + size = posY + 8.
                    float w = f.getBaseLine(fontSize,f.getDefaultLeading(fontSize));
                    float y = posY;
                    if (w < size)
                    {
                        w = size - w;
                        y = posY - w;
                        if (flag == 0)
                        {
                            y = w - size + posY;
                        }
                    }
                    else
                    {
                        w = w - size;
                        y = y + w;
                    }
                    // Line and marker symbols are drawn at half the baseline height below posY.
                    float h = f.getBaseLine(fontSize,f.getDefaultLeading(fontSize)) / 2;
                    float d = 0;
                    if (diff != 0)
                    {
                        d = diff / 2;
                    }
                    // Top padding is applied only when the first label in the list is visible. If
                    // it is hidden, no label gets it.
                    if (cnt == 0)
                    {
                        // This changes the stored Y, and posY keeps advancing for vertical labels.
                        // After drawing, getY() no longer returns the top edge, and drawing again
                        // starts lower.
                        this.posY += topPadding;
                        y += topPadding;
                    }
                    
                    // Horizontal layout carries symX across labels, so only the first adds
                    // leftPadding. Vertical layout restarts each row at the left padding.
                    if (this.layOut == LayOut.HORIZONTAL) {
                    	if (cnt == 0) {
                        	symX+=leftPadding;
                            if (flag == 0) {
                            	symX=posX+leftPadding;
                            }
                    	}
                    } else{
                    	symX=posX+leftPadding;
                    }
                    
                    float symbolX = d + symX;
                    this.drawSymbol(writer, symbolX, h + posY, size, labels.getSeriesElement(), y);

                    // In horizontal layout diff is taken back out, so the text starts
                    // symbolSpacing past this symbol's right edge, which is d + size from the slot
                    // start.
                    symX = symbolSpacing + size + diff + symbolX;
                    if (layOut == LayOut.HORIZONTAL)
                    {
                        symX -= diff;
                        labels.draw(writer, symX, posY);

                        if (flag == 0)
                        {
                            labels.draw(writer, posX+ leftPadding + symbolSize + symbolSpacing, posY);
                        }
                    }
                    else
                    {
                        // In vertical layout all texts start in one column past the widest symbol,
                        // so texts line up whatever each symbol's width.
                        labels.draw(writer, posX+ leftPadding + symbolSize + symbolSpacing, posY);
                    }
                    if (layOut == LayOut.VERTICAL)
                    {
                        // Moves down one row: the label's layout height plus labelSpacing.
                        posY = posY + labels.getLayoutHeight() + labelSpacing;
                        if (flag == 0)
                        {
                            symX += labels.getLayoutWidth() + labelSpacing;
                        }
                    }
                    else
                    {
                        // Moves right past this label's text plus labelSpacing to start the next
                        // slot.
                        symX += labels.getLayoutWidth() + labelSpacing;
                    }
                    
                }
                cnt++;
            }
            while(flag!=0);
        }
    
	}
	
	/**
	 * For line-like series and markers, x and y are the symbol's left end and vertical center. Box
	 * symbols use ypos as the top of a size by size square. With mode zero, drawing stops after
	 * the first matching series kind.
	 */
	void drawSymbol(PageWriter writer, float x, float y, float size, com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement series, float ypos)
    {
    	int mode=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getMode();
    	
    	writer.setGraphicsMode();
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement)
        {    
        	Marker marker=null;
        	
        	if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries){
            	com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries ls=((com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) series);
            	writer.setLineStyle(ls.getLineStyle());
                writer.setStrokeColor(ls.getColor());
                writer.setLineWidth(ls.getWidth());
                
                marker = ( (com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) series).getMarker();
                // A marker with no border color is given the series color permanently. Later
                // drawing of the same marker sees that color.
                if (marker != null && marker.getBorderColor() == null)
                {
                    marker.setBorderColor(ls.getColor());
                }
            }else
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement){
            	com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement ls=((com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement) series);
                writer.setLineStyle(ls.getLineStyle());
                writer.setStrokeColor(ls.getColor());
            	writer.setFillColor(ls.getColor());
                writer.setLineWidth(ls.getWidth());
                
                marker = ( (com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement) series).getMarker();
                if (marker != null && marker.getBorderColor() == null)
                {
                    marker.setBorderColor(ls.getColor());
                }
            }else
            {
            	com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement ls=((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement) series);
            	writer.setLineStyle(ls.getLineStyle());
                writer.setStrokeColor(ls.getColor());
            	writer.setFillColor(ls.getColor());
                writer.setLineWidth(ls.getWidth());
            	
                marker = ( (com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement) series).getMarker();
                if (marker != null && marker.getBorderColor() == null)
                {
                    marker.setBorderColor(ls.getColor());
                }
            }

            // Draws a horizontal stroke of the symbol width, with any marker centered on it.
            writer.write_m_(x, y);
            writer.write_l_(x + size, y);
            writer.write_S();
            if (marker != null)
            {
                marker.draw(writer, x + (size / 2), y);
            }
            if(mode==0) return;
        }
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement||
        	series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement)
        {
            Color bdrColor = null;
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries )
            {
            	com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries cos=((com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries) series);
            	writer.setFillColor(cos.getColor());
                bdrColor = cos.getBorderColor();
            }else
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries ){
            	com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries bs=((com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries) series);
            	writer.setFillColor(bs.getColor());
                bdrColor = bs.getBorderColor();
            }else
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement ){
            	com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement ss=((com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement) series);
            	writer.setFillColor(ss.getColor());

                bdrColor = ss.getBorderColor();
            }else
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement ){
            	com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement ss=((com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement) series);
            	writer.setFillColor(ss.getColor());
                bdrColor = ss.getBorderColor();
            }else
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement ){
            	com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement ss=((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement) series);
            	writer.setFillColor(ss.getColor());
                bdrColor = ss.getBorderColor();
            }else
            if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement ){
            	com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement ss=((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement) series);
            	writer.setFillColor(ss.getColor());

                bdrColor = ss.getBorderColor();
            }
            // Filled square. The optional border always uses a width of 1 and a solid style,
            // whatever the series line settings are.
            writer.write_re(x, ypos, size, size);
            writer.write_f();
            if (bdrColor != null)
            {
                writer.setLineWidth(1);
                writer.setLineStyle(LineStyle.getSolid());
                writer.setStrokeColor(bdrColor);
                writer.write_re(x, ypos, size, size);
                writer.write_S();
            }
            if(mode==0) return;
        }
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement || series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement)
        {
        	setColors:
        	{
	        	if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries){
		            writer.setStrokeColor(((com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries) series).getColor());
		            writer.setFillColor(((com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries) series).getColor());
		            if(mode==0) break setColors;
	        	}
	        	if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement ){
		        		writer.setStrokeColor(((com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement) series).getColor());
			            writer.setFillColor(((com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement) series).getColor());
		        		if(mode!=0) {
		        			writer.setStrokeColor(((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement) series).getColor());
		        			writer.setFillColor(((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement) series).getColor());
		        		}
		        }else{
		        	writer.setStrokeColor(((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement) series).getColor());
		            writer.setFillColor(((com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement) series).getColor());
		        }
        	}
        	
            // A width of 0 with write_B fills the square and strokes it with the thinnest line, in
            // the same color.
            writer.setLineWidth(0);

            writer.write_re(x, ypos, size, size);
            writer.write_B();
            if(mode==0) return;
        }
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries)
        {
            Marker marker;

            com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries xysrs=((com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series);

        	writer.setStrokeColor(xysrs.getColor());
            writer.setFillColor(xysrs.getColor());
            
            // There are three cases: marker with line, marker only, and line only. A series with
            // neither draws nothing.
            if (( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker() != null && ( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getLineDisplay())
            {
                writer.setLineStyle(xysrs.getLineStyle());
                writer.write_m_(x, y);
                writer.write_l_(x + size, y);
                writer.write_S();

                marker = ( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker();
                if (marker.getBorderColor() == null)
                {
                    marker.setBorderColor(((com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getColor());
                }
                marker.draw(writer, x + (size / 2), y);
                
                if(mode==0) return;
            }
            if (( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker() != null && !((com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getLineDisplay())
            {
                marker = ( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker();
                if (marker.getBorderColor() == null)
                {
                    marker.setBorderColor(xysrs.getColor());
                }
                marker.draw(writer, x + (size / 2), y);
                
                if(mode==0) return;
            }
            if (((com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getMarker() == null && ( (com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries) series).getLineDisplay())
            {
                writer.setLineStyle(xysrs.getLineStyle());
                writer.write_m_(x, y);
                writer.write_l_(x + size, y);
                writer.write_S();
            }
            if(mode==0) return;
        }
        if (series instanceof com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement)
        {
            Color c;
            com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement pss=(com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement) series;
            writer.setFillColor(pss.getColor());
            
            // The square is shifted by half the legend border width, not the series width.
            writer.write_re(x, (lineWidth / 2) + ypos, size, size);
            writer.write_f();

            float borderWidth=pss.getBorderWidth();
        	if (borderWidth > 0) {
                writer.setLineWidth( borderWidth);
                writer.setLineStyle(LineStyle.getSolid());

            	// The border color is resolved through the plot area's series before it is read,
            	// so getBorderColor returns the resolved value.
            	pss.getPieSeries().getPlotArea().getSeries().resolveBorderColor(pss);
                c=pss.getBorderColor();
                writer.setStrokeColor(c);
                writer.write_re(x, (lineWidth / 2) + ypos, size, size);
                writer.write_S();
            }
        }
    }


	/** Sets the alignment of the text of the chart legend.
	  * @param align New text alignment.
	  */
	public void setAlign(TextAlign align) {
		this.align = align;
	}

	/** Sets the background color of the chart legend.
	  * @param backgroundColor New background color.
	  */
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/** Sets the color of the border that is drawn around the chart legend.
	  * @param borderColor New color of the border of the chart legend.
	  */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/** Sets the space between the bottom of the chart legend and the contents of the chart legend.
	  * @param bottomPadding New space between the bottom of the chart legend and the contents of the chart legend.
	  */
	public void setBottomPadding(float bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	/**
	 * Sets the font.
	 * 
	 * @param font
	 *            the font
	 */
	public void setFont(Font font)
	{
		// Unlike the other setters, this loop continues while mode is zero. With a nonzero mode
		// only the first label gets the font.
		int mode=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getMode();
		this.font = font;
		int cnt=0;
		// Only labels already in the list receive the font. The legend field is updated in any
		// case.
		if(legendLabelList!=null){
			do
			{
				if(cnt>=legendLabelList.size()) break;
				LegendLabel labels= legendLabelList.getLegendLabel(cnt);
				labels.setFont(font);
				cnt++ ;
			}
			while(mode==0);
		}
	}
	
    /**
     * Sets the font size.
     * 
     * @param fontSize
     *            the font size
     */
    public void setFontSize(float fontSize)
    {
    	// Passes the size to every label while the flag is nonzero, otherwise only to the first.
    	int modeFlag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
    	this.fontSize = fontSize;
    	int cnt=0;
    	if(this.legendLabelList!=null){
		    do
		    {
		    	if(cnt>=legendLabelList.size()) break;
		    	LegendLabel labels= legendLabelList.getLegendLabel(cnt);
		        labels.setFontSize(fontSize);
		        cnt++ ;
		    }
		    while(modeFlag!=0);
    	}
    }

	/** Sets the height of the chart legend.
	  * @param height New height of the chart legend.
	  */
	public void setHeight(float height)
	{
		this.height = height;
		int modeFlag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
		int cnt=0;
    	// Splits the inner height evenly among visible labels. Example: height 100, paddings 5,
    	// spacing 10 and three visible labels give (100 - 10 - 20) / 3, about 23.3. With no
    	// visible labels the float division yields an infinite or NaN value, but no label receives
    	// it.
    	float h = (height - topPadding - bottomPadding - (labelSpacing * (countVisibleLabels() - 1))) / countVisibleLabels();
    	do
    	{
    		if(cnt>=legendLabelList.size()) break;
    		LegendLabel labels=legendLabelList.getLegendLabel(cnt);
    		if (labels!=null && labels.getVisible())
    		{
    			switch (layOut.getValue())
    			{
    			case 0: // horizontal
    				// A single row gives each label the full inner height. A zero flag replaces
    				// that with the per-row share h.
    				labels.setLayoutHeight(height - topPadding - bottomPadding);
    				if (modeFlag==0) labels.setLayoutHeight(h);
    				break;
    			case 1: // vertical
    				labels.setLayoutHeight(h);
    				break;
    			}
    		}
    		cnt++ ;
    	}
    	while(modeFlag!=0);
	}

	/** Sets the space between each label in the chart legend.
	  * @param labelSpacing New space between each label in the chart legend.
	  */
	public void setLabelSpacing(float labelSpacing) {
		this.labelSpacing = labelSpacing;
	}

	/** Sets the space between the left edge of the chart legend and the contents of the chart legend.
	  * @param leftPadding New space between the left edge of the chart legend and the contents of the chart legend.
	  */
	public void setLeftPadding(float leftPadding) {
		this.leftPadding = leftPadding;
	}

	/** Sets the style of the border that is drawn around the chart legend.
	  * @param lineStyle New style of the border of the chart legend.
	  */
	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	/** Sets the width of the border that is drawn around the chart legend.
	  * @param lineWidth New width of the border of the chart legend.
	  */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Sets the space between the right edge of the chart legend and the contents of the chart legend.
	  * @param rightPadding New space between the right edge of the chart legend and the contents of the chart legend.
	  */
	public void setRightPadding(float rightPadding) {
		this.rightPadding = rightPadding;
	}

	/** Sets the space between the symbol in the chart legend and the label text for that symbol in the chart legend.
	  * @param symbolSpacing New space between the symbol in the chart legend and the label text for that symbol in the chart legend.
	  */
	public void setSymbolSpacing(float symbolSpacing) {
		this.symbolSpacing = symbolSpacing;
	}

	/**
	 * Sets the Legend textcolor.
	 * 
	 * @param textColor
	 *            the text color
	 */
	public void setTextColor(Color textColor)
	{
		int modeFlag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
		this.textColor = textColor;
		int cnt=0;
		if(legendLabelList!=null){
			do
			{
				if(cnt>=legendLabelList.size()) break;
				LegendLabel labels= legendLabelList.getLegendLabel(cnt);
				labels.setTextColor(textColor);
				cnt++ ;
			}
			while(modeFlag!=0);
		}
	}

	/** Sets the space between the top of the chart legend and the contents of the chart legend.
	  * @param topPadding New space between the top of the chart legend and the contents of the chart legend.
	  */
	public void setTopPadding(float topPadding) {
		this.topPadding = topPadding;
	}

	/** Sets the visibility of the chart legend.
	  * @param visible New visibility of the chart legend.
	  */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Sets the width of the chart legend.
	  * @param width New width of the chart legend.
	  */
	public void setWidth(float width) {
		// Call after setLayOut and after padding and spacing values are final, because each
		// label's layout width is derived from them here. Later changes to those values do not
		// update the labels.
		this.width = width;
		LegendLabel label;
		int modeFlag=com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getModeFlag();
		int cnt=0;
    	if (legendLabelList != null){
    		int size = legendLabelList.size();
    		// Splits the inner width evenly across all labels, hidden ones included. Example:
    		// width 300, paddings 5, spacing 10 and three labels give 90 each. An empty list makes
    		// this NaN or infinite, but the loop exits before using it.
    		float w = (width - leftPadding - rightPadding - ((size - 1) * labelSpacing)) / size;
    		// Also resets the legend's fontSize field and every visible label's symbol width.
    		float symbolWidth= computeMaxSymbolWidth();
    		do
    		{
    			if(cnt>=size) break;
    			label = legendLabelList.getLegendLabel(cnt);
    			float mx = measureSymbolWidth(label.getSeriesElement(),label.getFontSize()); 
    			if (label != null ){
    				switch( layOut.getValue() ) {
	        			case 0: // horizontal
	        				// Horizontal: the share less symbolSpacing and this label's symbol,
	        				// for example 90 - 10 - 6 = 74. A zero flag uses the vertical rule
	        				// instead.
	        				label.setLayoutWidth(w - symbolSpacing - mx);
	        				if (modeFlag==0)
	        					label.setLayoutWidth( width - leftPadding - rightPadding - symbolSpacing - symbolWidth);
	        				break;
	        			case 1: // vertical
	        				// Vertical: the inner width less symbolSpacing and the widest symbol,
	        				// for example 200 - 5 - 5 - 10 - 12 = 168.
	        				label.setLayoutWidth(width - leftPadding - rightPadding - symbolSpacing - symbolWidth);
	        				break;
    				}
    			}
    			label.setSymbolWidth(mx);
    			cnt++ ;
    		}
    		while(modeFlag!=0);
    	}
	}

	/** Sets the x-coordinate of the top-left corner of the chart legend.
	  * @param posX New x-coordinate of the top-left corner of the chart legend.
	  */
	public void setX(float posX) {
		this.posX = posX;
	}

	/** Sets the y-coordinate of the top-left corner of the chart legend.
	  * @param posY New y-coordinate of the top-left corner of the chart legend.
	  */
	public void setY(float posY) {
		this.posY = posY;
	}

	}
