/*
 * Holds the titles of one chart and draws them as a stack. Each drawing method walks the list
 * forward or backward, chosen by placement or by the axis title position and anchor. It passes
 * each title a running offset equal to the summed measureHeight() of the titles drawn before it,
 * so every title lands beyond the previous ones. add copies the chart's font, size and color into
 * a title only when a chart is already set at that moment.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;

import java.util.ArrayList;

/**
 * This class retrieves the titles in a Chart.  The following code sample 
 * demonstrates how to use the class to retrieve the titles in a chart:
 * <br/><br/>
 * <i>VB.NET</i> <br/>
 * <p style="background-color: whitesmoke;"><font color="#0000ff">Dim</font>&nbsp;oTitle&nbsp;<font color="#0000ff">As</font>&nbsp;Title&nbsp;=&nbsp;oChart.GetTitles.GetTitle(1) </p>
 *    
 * <i>Java</i> <br/>
 * <p style="background-color: whitesmoke;">Title oTitle = oChart.getTitles().getTitle(1);; </p>
 *
 *@exportdox
 */
public class TitleList
{
    /**
     * Raw list of Title entries kept in insertion order; the index order is what the drawing loops
     * use to decide stacking order.
     */
    private ArrayList titles;
    /**
     * Source of the font, size and color defaults applied in add, and of the bounds and paddings
     * used by drawInChartArea.
     */
    private Chart     chart;

    /**
     * Constructor that creates an instance of the TitleList passing in a reference
     * to the chart
     * @param clsChart Reference to the chart
     */
    public TitleList ( Chart clsChart)
    {
        chart = clsChart;
        titles = new ArrayList();
    }

    Chart getChart()
    {
        return chart;
    }

    /**
     * Walks from the last title to the first, so the last-added title gets titleOffset 0 and sits
     * nearest the plot area, with earlier titles pushed further out.
     */
    void drawInPlot (PageWriter writer, PlotArea plotArea, Placement placement, float nOffset)
    {
        float nTitleOffset = 0;
        
        for (int i = titles.size()-1; i >= 0; i--)
        {
            Title clsTitle = (Title)titles.get(i);
            clsTitle.drawInPlotArea (writer, plotArea, placement, nOffset, nTitleOffset);
            // Returns the title's height plus its top and bottom padding; drawInPlotArea has
            // already measured and stored the height when it was unset. For example, a measured
            // height of 12 with the default paddings of 2 adds 16.
            nTitleOffset += clsTitle.measureHeight();
        }  
    }
    
    /**
     * nOffset stays 0, so each title receives only the running sum. Positions 0 and 2 walk
     * forward, positions 1 and 3 walk backward, and position 4 picks its direction from the anchor
     * type.
     */
    public void drawForXAxis (PageWriter writer, PlotArea plotArea, XAxis oxAxis)
    {
        float nOffset = 0.0f;
        float nNextOffset = 0.0f;
        
        switch(oxAxis.getTitlePosition().getValue())
        {
        case 0:
            for (int i = 0; i < titles.size(); i++)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongXAxis(writer, plotArea, oxAxis, nOffset + nNextOffset);
                // With two titles of measured height 12 and the default paddings, the first is
                // drawn with offset 0 and the second with offset 16.
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 1:
            for (int i = titles.size()-1; i >= 0 ; i--)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongXAxis(writer, plotArea, oxAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;  
        case 2:
            for (int i = 0; i < titles.size(); i++)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongXAxis(writer, plotArea, oxAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 3:
            for (int i = titles.size()-1; i >= 0 ; i--)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongXAxis(writer, plotArea, oxAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 4:
            // For position 4, drawAlongXAxis subtracts the offset for a TOP anchor and adds it
            // otherwise, so BOTTOM and FLOATING walk forward here, and any other anchor walks
            // backward.
            if ((oxAxis.getAnchorType() == XAxisAnchorType.BOTTOM) || (oxAxis.getAnchorType() == XAxisAnchorType.FLOATING))
            {
                for (int i = 0; i < titles.size(); i++)
                {
                    Title clsTitle = (Title)titles.get(i);
                    clsTitle.drawAlongXAxis(writer, plotArea, oxAxis, nOffset + nNextOffset);
                    nNextOffset += clsTitle.measureHeight();
                }
            }
            else
            {
                for (int i = titles.size()-1; i >= 0; i--)
                {
                    Title clsTitle = (Title)titles.get(i);
                    clsTitle.drawAlongXAxis (writer, plotArea, oxAxis, nOffset + nNextOffset);
                    nNextOffset += clsTitle.measureHeight();
                }
            }
            break;
        }
        
        
    }
    
    /**
     * Directions mirror the X-axis method. Positions 0 and 2 walk backward and positions 1 and 3
     * walk forward. For position 4, LEFT or FLOATING walk backward and any other anchor walks
     * forward.
     */
    public void drawForYAxis (PageWriter writer, PlotArea plotArea, YAxis oyAxis)
    {
        float nOffset = 0.0f;
        float nNextOffset = 0.0f;
         
        switch(oyAxis.getTitlePosition().getValue())
        {
        case 0:
            for (int i = titles.size()-1; i >= 0; i--)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongYAxis (writer, plotArea, oyAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 1:
            for (int i = 0; i < titles.size(); i++)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongYAxis (writer, plotArea, oyAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 2:
            for (int i = titles.size()-1; i >= 0; i--)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongYAxis (writer, plotArea, oyAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 3:
            for (int i = 0; i < titles.size(); i++)
            {
                Title clsTitle = (Title)titles.get(i);
                clsTitle.drawAlongYAxis (writer, plotArea, oyAxis, nOffset + nNextOffset);
                nNextOffset += clsTitle.measureHeight();
            }
            break;
        case 4:
            if ((oyAxis.getAnchorType() == YAxisAnchorType.LEFT) || (oyAxis.getAnchorType() == YAxisAnchorType.FLOATING))
            {
                for (int i = titles.size()-1; i >= 0; i--)
                {
                    Title clsTitle = (Title)titles.get(i);
                    clsTitle.drawAlongYAxis (writer, plotArea, oyAxis, nOffset + nNextOffset);
                    nNextOffset += clsTitle.measureHeight();
                }
            }   
            else
            {
                for (int i = 0; i < titles.size(); i++)
                {
                    Title clsTitle = (Title)titles.get(i);
                    clsTitle.drawAlongYAxis (writer, plotArea, oyAxis, nOffset + nNextOffset);
                    nNextOffset += clsTitle.measureHeight();
                }
            }
            break;
        }  
    }
    
    /**
     * Only placements 4 and 5 draw anything; any other placement value leaves the titles undrawn.
     * fulloffset is passed as true, so drawInChart leaves the title's own top or bottom padding
     * out of its position, while nLength still grows by the full padded height.
     */
    void drawInChartArea (PageWriter writer, Placement placement)
    {
        float nLength = 0.0f;
        
        switch (placement.getValue())
        {
            case 4:
                 // stacking titles and draw them from top to bottom
                 for (int i = 0; i < titles.size(); i++)
                 {
                     Title clsTitle = (Title) titles.get(i);
                     clsTitle.drawInChart (writer, chart, placement, nLength, true);
                     nLength += clsTitle.measureHeight();
                 }
                 break;
            case 5:
                 // stacking titles and draw them bottom to top
                for (int i = titles.size()-1; i >= 0; i--)
                {
                    Title clsTitle = (Title)titles.get(i);
                    clsTitle.drawInChart (writer, chart, placement, nLength, true);
                    nLength += clsTitle.measureHeight();
                }
                break;
        }
    }
    
    /**
     * Replaces the chart reference without reapplying defaults to titles already in the list.
     */
    void setChart (Chart value) { chart = value; }
    
    /**
     * Adds the title object to the TitleList
     * @param clsTitle The title to add
     *
     */
    public void add (Title clsTitle)
    {
        // The title is stored before the null check, so a null entry is kept, and any draw loop
        // that reaches it throws NullPointerException.
        titles.add(clsTitle);
        // Without a chart, no defaults are applied. A title keeps its own font and color when they
        // are non-null, and keeps its font size when it is above 0.
        if (chart != null)
        {
            if (clsTitle != null)
            {
                clsTitle.applyChartDefaults (chart);
            }
        }
    }
    
    /**
     * An empty list gives 0. Measuring also stores the computed height in each title whose height
     * was unset. For example, two titles of heights 12 and 20 with the default paddings total 16 +
     * 24 = 40.
     */
    float getTotalHeight()
    {
        float nTotalHeight = 0;
        for (int i = 0; i < titles.size(); i++)
        {
            nTotalHeight += ((Title)titles.get(i)).measureHeight();
        }
        
        return nTotalHeight;
        
    }
    
    /**
     * Same stacking as drawInPlot, but it walks forward, so the first-added title sits nearest the
     * plot area.
     */
    void drawInPlotOrdered (PageWriter writer, PlotArea plotArea, Placement placement, float nOffset)
    {
        float nTitleOffset = 0;
        
        for (int i = 0; i < titles.size(); i++)
        {
            Title clsTitle = (Title)titles.get(i);
            clsTitle.drawInPlotArea (writer, plotArea, placement, nOffset, nTitleOffset);
            nTitleOffset += clsTitle.measureHeight();
        }  
    }  
   
    /**
     * Gets a reference to the Title at the specified position
     *@param position int value that specifies the position of the Title to
     * retrieve
     *@return Reference to the Title at the specified position
     */
    public Title getTitle (int position)
    {
        // The position is zero-based; ArrayList.get throws IndexOutOfBoundsException outside 0 to
        // size()-1.
        return (Title)titles.get(position);     
    }
    
    /**
     * Method that returns an int value that specifies the size of the titles
     * @return int value that specifies the size of the titles 
     *
     */
    public int size()
    {
        // Counts every stored entry, including any null added through add.
        return titles.size();
    }
    
}
