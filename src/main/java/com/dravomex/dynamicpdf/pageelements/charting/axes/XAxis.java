/*
 * Lays out and draws a horizontal chart axis. It turns the axis range into a width per interval
 * and works out how much room the tick marks, labels and titles need above and below the plot
 * area. It then writes grid lines, the axis line, ticks, labels and titles to a PageWriter.
 * updateScale must run first, because unitWidth feeds label layout and intervalCount feeds the
 * grid and tick writers. The extent getters are not pure: each call re-measures labels, may set
 * default tick lengths and positions, and rewrites the shared labelExtent and titleExtent fields
 * that later calls read. For the floating anchor, the plot area's default Y axis places the line
 * above the bottom edge, using its negative extent, crossing offset and unit height.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 Abstract base class that represents an X axis.
 */

public abstract class XAxis extends Axis 
{
	/**
	 * One array shared by every XAxis instance; all of the static accessors below read or replace
	 * this same reference.
	 */
	private static String[] stringCache;
	private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
	private XAxisLabelPosition labelPosition = XAxisLabelPosition.AUTOMATIC;
	/**
	 * Room taken by the tick marks beside the axis line, in points. updateLabelExtent,
	 * adjustTickExtent and adjustForOffset all overwrite it, so it holds whatever the last of
	 * those calls left.
	 */
	private float labelExtent;
	private XAxisGridLines majorGridLines;
	private XAxisGridLines minorGridLines;
	private XAxisTickMarks majorTickMarks;
	private XAxisTickMarks minorTickMarks;
	/**
	 * Number of intervals that lie below zero; updateScale sets it only when the minimum is
	 * negative.
	 */
	private float negativeExtent;
	private XAxisTitlePosition titlePosition = XAxisTitlePosition.AUTOMATIC;
	/**
	 * Distance from the axis line at which titles begin. The extent methods write it as a side
	 * effect, and the title extent methods read it back.
	 */
	private float titleExtent;
	/**
	 * Points per interval, computed by updateScale from the plot area width.
	 */
	private float unitWidth;
	/**
	 * Number of interval positions from minimum to maximum inclusive, passed to the grid line and
	 * tick mark writers.
	 */
	private int intervalCount;
	/**
	 * Stays null when the no-argument constructor is used; the drawing and title extent methods
	 * check for that.
	 */
	private TitleList titles;

	static{
		// Runs once at class initialization and creates a four-slot array when none is set.
		if(XAxis.getStringCache() == null){
			XAxis.setStringCache(new String[4]);
		}
	}
	
	/**
	 * Leaves titles null, unlike the constructor that takes a title point size.
	 */
	XAxis(){
	}
	
	/**
	 * Creates an empty title list, so titles can be added and then measured by the title extent
	 * methods.
	 */
	XAxis(float titlePointSize){
		super(titlePointSize);
		this.titles = new TitleList(null);
	}

        
        // True when the floating axis lies on the bottom edge of the plot area
        private boolean isFloatingBottomAligned(){
            
            // Both sides are truncated to int before comparing, so the result depends on the
            // whole-point values. A bottom edge at 500.7 with a floating distance of 0.5 gives
            // 500.2, and both truncate to 500, so the result is true. An edge at 500.0 with
            // distance 0.4 gives 499.6, which truncates to 499, so the result is false. The last
            // term converts the axis offset from value units to points through unitHeight /
            // scaleInterval.
            return (new Float(this.getPlotArea().getY()+this.getPlotArea().getHeight())).intValue() == 
                        (new Float((this.getPlotArea().getY()+this.getPlotArea().getHeight())-
                        (this.getPlotArea().getDefaultYAxis().getNegativeExtent()*this.getPlotArea().getDefaultYAxis().getUnitHeight())-
                        (this.getPlotArea().getDefaultYAxis().getUnitHeight()*this.getPlotArea().getDefaultYAxis().getCrossingOffset())-(this.getOffset()*this.getPlotArea().getDefaultYAxis().getUnitHeight()/this.getPlotArea().getDefaultYAxis().getScaleInterval()))).intValue();

        }
        
        
        // Distance of the floating axis above the bottom edge of the plot area
        private float getFloatingOffset(){
            
            // Sums three distances in points: intervals below zero times unit height, the crossing
            // offset times unit height, and the offset scaled by unitHeight / scaleInterval.
            // Example: negative extent 2, unit height 20, crossing offset 0.5, offset 10 and scale
            // interval 5 give 40 + 10 + 40 = 90.
            return (this.getPlotArea().getDefaultYAxis().getNegativeExtent()*this.getPlotArea().getDefaultYAxis().getUnitHeight())+
                            (this.getPlotArea().getDefaultYAxis().getUnitHeight()*this.getPlotArea().getDefaultYAxis().getCrossingOffset())+
                            (this.getOffset()*this.getPlotArea().getDefaultYAxis().getUnitHeight()/this.getPlotArea().getDefaultYAxis().getScaleInterval());    
            
        }
        
        // True when the floating axis lies on the top edge of the plot area
        private boolean isTopAligned(){
            
            // Compares the truncated top edge with the truncated y of the floating axis line, the
            // same y that drawAxis strokes. It holds only when the line sits on the top edge once
            // both values are cut to whole points.
            return (new Float(this.getPlotArea().getY())).intValue() == 
                          (new Float(this.getPlotArea().getY()+this.getPlotArea().getHeight()-
                          (this.getPlotArea().getDefaultYAxis().getNegativeExtent()*this.getPlotArea().getDefaultYAxis().getUnitHeight())-
                          (this.getPlotArea().getDefaultYAxis().getUnitHeight()*this.getPlotArea().getDefaultYAxis().getCrossingOffset())-(this.getOffset()*this.getPlotArea().getDefaultYAxis().getUnitHeight()/this.getPlotArea().getDefaultYAxis().getScaleInterval()))).intValue();
        }

        
        public static String[] getStringCache(){return XAxis.stringCache;}
	
        
        
        // Largest visible tick mark offset for the given anchor
        private float getMaxTickExtent(XAxisAnchorType anchor){
            
            // Starts at zero, so with no visible tick marks the result is 0; null or hidden tick
            // sets are skipped rather than counted.
            float retVal = (float)0.0;
            if(this.majorTickMarks != null){
                if(this.majorTickMarks.getVisible()){
                    retVal = this.majorTickMarks.getTickOffset(anchor);
                }
            }
            
            if(this.minorTickMarks != null){
                 if(this.minorTickMarks.getVisible()){
                     // The minor offset wins only when strictly larger: major 4 and minor 6 give
                     // 6, while major 4 and minor 2 give 4.
                     if(retVal < this.minorTickMarks.getTickOffset(anchor)){
                         retVal = this.minorTickMarks.getTickOffset(anchor);
                     }
                 }
            }
            
            return retVal;
            
            
        }
        
        
	/**
	 * Replaces the shared array for every instance; the getters return whatever reference was set
	 * last, including null.
	 */
	public static void setStringCache(String[] stringCache){XAxis.stringCache = stringCache;}
	/**
	 * These aliases read and write the same shared array as getStringCache and setStringCache.
	 */
	public static String[] getFlowState(){return XAxis.stringCache;}
	public static void setFlowState(String[] flowState){XAxis.stringCache = flowState;}
	public static String[] getFlags(){return XAxis.stringCache;}
	public static String[] getFlowGuard(){return XAxis.stringCache;}
        
        
       // Part of the given extent that reaches below the bottom of the plot area
       private float getExcessAboveFloating(float tickExtent){
           
           // topExtent is the same floating distance that getFloatingOffset computes. Example: a
           // distance of 3 points with a tick extent of 4 leaves 1 point past the edge; a distance
           // of 90 gives 0.
           float topExtent = (this.getPlotArea().getDefaultYAxis().getNegativeExtent() * this.getPlotArea().getDefaultYAxis().getUnitHeight()) +
                                (this.getPlotArea().getDefaultYAxis().getUnitHeight() * this.getPlotArea().getDefaultYAxis().getCrossingOffset()) +
                                (this.getOffset() * this.getPlotArea().getDefaultYAxis().getUnitHeight() / this.getPlotArea().getDefaultYAxis().getScaleInterval());
           
           
           // Equal values fall to the else branch and give 0, so the result is never negative.
           if(tickExtent > topExtent){
               return tickExtent - topExtent;
           }
           else{
               return (float)0.0;
           }
          
       }
        
	/**
	 * Sets labelExtent from the tick marks according to label position and anchor. The checks run
	 * in order and the first match returns, so reordering them changes which tick side is used.
	 */
	private void updateLabelExtent(){
            String[] stack = XAxis.getStringCache();

            // Labels below a top-anchored axis make room only for the ticks' bottom-side offset.
            if (this.labelPosition == XAxisLabelPosition.BELOW_XAXIS
                && this.anchorType == XAxisAnchorType.TOP) {
                this.labelExtent = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
                return;
            }

            // Labels above a bottom or floating axis likewise make room only for the top-side tick
            // offset.
            if (this.labelPosition == XAxisLabelPosition.ABOVE_XAXIS
                && (this.anchorType == XAxisAnchorType.BOTTOM || this.anchorType == XAxisAnchorType.FLOATING)) {
                this.labelExtent = this.getMaxTickExtent(XAxisAnchorType.TOP);
                return;
            }

            // If the anchor is floating, and the label position is above, then don't add token
            if (this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA && this.anchorType == XAxisAnchorType.FLOATING) {
                // A floating axis that sits on the top edge still reserves its top tick offset;
                // anywhere else these labels get no tick room.
                if (this.isTopAligned()) {
                    this.labelExtent = this.getMaxTickExtent(XAxisAnchorType.TOP);
                    return;
                }
                    this.labelExtent = (float)0.0;
                    return;
            }

            // Label position is below, or label position is default (below for floating)
            if (this.labelPosition == XAxisLabelPosition.BELOW_PLOTAREA || this.labelPosition == XAxisLabelPosition.AUTOMATIC) {
                if (this.anchorType == XAxisAnchorType.FLOATING) {
                    // On the bottom edge the full floating tick offset is used. Above the edge
                    // only the part that reaches past it counts, as getExcessAboveFloating
                    // computes, and otherwise the result is 0.
                    if (this.isFloatingBottomAligned()) {
                        this.labelExtent = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
                        return;
                    }
                    else if (this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING)) > (float)0.0) {
                        this.labelExtent = this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING));
                        return;
                    }
                    else {
                        this.labelExtent = (float)0.0;
                        return;
                    }
                }

                // Anchors other than bottom and floating leave labelExtent at its previous value
                // here; the bottom anchor recomputes it from the tick lengths.
                if (this.anchorType != XAxisAnchorType.BOTTOM) {
                    return;
                }
                else {
                    this.adjustTickExtent();
                    return;
                }
            }

            if (this.labelPosition == XAxisLabelPosition.AUTOMATIC && this.anchorType == XAxisAnchorType.BOTTOM) {
                this.adjustTickExtent();
                return;
            }

            if (this.labelPosition == XAxisLabelPosition.AUTOMATIC && this.anchorType == XAxisAnchorType.TOP) {
                this.adjustTickExtent();
                return;
            }

            if (this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA && this.anchorType == XAxisAnchorType.TOP) {
                this.adjustTickExtent();
                return;
            }

            // Reached by combinations not matched earlier, for instance labels above the plot area
            // on a bottom anchor. Those take the tick offset on the anchor's own side.
            this.labelExtent = this.getMaxTickExtent(this.anchorType);
    }
	
    
    
	/**
	 * Recomputes labelExtent as the larger of the visible major and minor tick offsets for the
	 * current anchor. Tick sets whose length is zero or negative get default lengths of 4 and 2
	 * points written into them. If the major set is missing or hidden, labelExtent is not reset
	 * first, so the minor comparison starts from its previous value.
	 */
	private void adjustTickExtent(){
 		if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
			if (this.majorTickMarks.getLength() <= (float)0.0) {
				this.majorTickMarks.setLength((float)4.00);
			}
			this.labelExtent = this.majorTickMarks.getTickOffset(this.anchorType);
		}

		if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
			if (this.minorTickMarks.getLength() <= (float)0.0) {
				this.minorTickMarks.setLength((float)2.0);
			}
			if (this.labelExtent < this.minorTickMarks.getTickOffset(this.anchorType)) {
				this.labelExtent = this.minorTickMarks.getTickOffset(this.anchorType);
			}
		}

		// Label positions tied to the axis line keep the raw tick extent. Other positions subtract
		// the axis offset, and a zero extent is left alone.
		if (this.labelExtent != (float)0.0 && this.labelPosition != XAxisLabelPosition.ABOVE_XAXIS && this.labelPosition != XAxisLabelPosition.BELOW_XAXIS) {
			this.adjustForOffset();
		}
    }
	
    
    /**
     * Shrinks labelExtent by the size of the axis offset, stopping at 0. Example: extent 6 with
     * offset -4 gives 2, offset 8 gives 0, and offset 0 leaves 6 unchanged.
     */
    private void adjustForOffset(){
            String[] stack = XAxis.getStringCache();

            //Labels will be adjusted in this case to prevent overlap.            
            if ( Math.abs(this.getOffset()) >= this.labelExtent && Math.abs(this.getOffset()) > (float)0.0) {
                this.labelExtent = (float)0.0;
            }
            else if (Math.abs(this.getOffset()) < this.labelExtent && Math.abs(this.getOffset()) > (float)0.0) {
                this.labelExtent -= Math.abs(this.getOffset());
            }
    }

	/**
	 * Unlike getMaxTickExtent, visibility is ignored and the major set wins whenever it is
	 * non-null, even if the minor offset is larger.
	 */
	float getTickExtent(XAxisAnchorType type){

		if(this.majorTickMarks != null){
			return this.majorTickMarks.getTickOffset(type);
		}
		else if(this.minorTickMarks != null){
			return this.minorTickMarks.getTickOffset(type);
		}
		
		return (float)0.0;
		
	}
	
	/**
	 * Major lines are written before minor ones, so where they coincide the minor lines land on
	 * top; each set is skipped when null or hidden.
	 */
	void drawGridLines(PageWriter writerLine)	{
		
		if(this.majorGridLines != null){
			if(this.majorGridLines.getVisible()){
				
                                this.majorGridLines.writeLines(
                                    writerLine, 
                                    this.getPlotArea(),
                                    this,
                                    this.intervalCount, 
                                    TickMarkKind.MAJOR);
			}
		}

		if(this.minorGridLines != null){
			if(this.minorGridLines.getVisible()){
				
				this.minorGridLines.writeLines(
                                    writerLine, 
                                    this.getPlotArea(),
                                    this,
                                    this.intervalCount, 
                                    TickMarkKind.MINOR);
			}
		}
		
		
	}

	/**
	 * Axis visibility gates only the axis line; the tick marks are written whenever their own sets
	 * exist and are visible.
	 */
	void drawAxis(PageWriter writerPath){
            
            String[] stack = XAxis.getStringCache();
            
            if(this.isVisible()){

                // The graphics state is set before any path is built, even when the line style
                // turns out to be none.
                writerPath.setGraphicsMode();
                writerPath.setLineWidth(this.getLineWidth());
                writerPath.setStrokeColor(this.getLineColor());
                writerPath.setLineStyle(this.getLineStyle());
                writerPath.setLineCap(LineCap.BUTT);
                
                // Each anchor draws one horizontal segment, from the left extent of the left Y
                // axes to the right extent of the right Y axes, and write_S strokes it once.
                // Bottom and top anchors subtract the offset in points directly. The floating
                // anchor uses the getFloatingOffset distance, with the offset scaled by unitHeight
                // / scaleInterval.
                if(this.getLineStyle() != LineStyle.getNone()){
                    
                    if(this.anchorType == XAxisAnchorType.BOTTOM) {
                        writerPath.write_m_(this.getPlotArea().getX()-this.getPlotArea().getYAxes().getLeftExtent(), this.getPlotArea().getY()+this.getPlotArea().getHeight()-this.getOffset());
                        writerPath.write_l_(this.getPlotArea().getX()+this.getPlotArea().getWidth()+this.getPlotArea().getYAxes().getRightExtent(), this.getPlotArea().getY()+this.getPlotArea().getHeight()-this.getOffset());
                    }
                    if(this.anchorType == XAxisAnchorType.TOP) {
                        writerPath.write_m_(this.getPlotArea().getX()-this.getPlotArea().getYAxes().getLeftExtent(), this.getPlotArea().getY()-this.getOffset());
                        writerPath.write_l_(this.getPlotArea().getX()+this.getPlotArea().getWidth()+this.getPlotArea().getYAxes().getRightExtent(), this.getPlotArea().getY()-this.getOffset());
                    }
                    
                    if(this.anchorType == XAxisAnchorType.FLOATING){
                        writerPath.write_m_(this.getPlotArea().getX()-this.getPlotArea().getYAxes().getLeftExtent(), 
                        										this.getPlotArea().getY()+this.getPlotArea().getHeight()-(this.getPlotArea().getDefaultYAxis().getNegativeExtent()*this.getPlotArea().getDefaultYAxis().getUnitHeight())-(this.getPlotArea().getDefaultYAxis().getUnitHeight()*this.getPlotArea().getDefaultYAxis().getCrossingOffset())- 
                                    														(this.getOffset() * (this.getPlotArea().getDefaultYAxis().getUnitHeight()/ this.getPlotArea().getDefaultYAxis().getScaleInterval())));

                        writerPath.write_l_(this.getPlotArea().getX()+this.getPlotArea().getWidth()+this.getPlotArea().getYAxes().getRightExtent(), 
                        									this.getPlotArea().getY()+this.getPlotArea().getHeight()-(this.getPlotArea().getDefaultYAxis().getNegativeExtent()*this.getPlotArea().getDefaultYAxis().getUnitHeight())-(this.getPlotArea().getDefaultYAxis().getUnitHeight()*this.getPlotArea().getDefaultYAxis().getCrossingOffset())-
                        										(this.getOffset()*(this.getPlotArea().getDefaultYAxis().getUnitHeight()/this.getPlotArea().getDefaultYAxis().getScaleInterval())));			
                    }
                    
                writerPath.write_S();

                }
			
            }

            // Major ticks are written before minor ticks, both with the intervalCount computed by
            // updateScale.
            if(this.majorTickMarks != null){
                if(this.majorTickMarks.getVisible()){

                    this.majorTickMarks.writeTicks(
                        writerPath,
                        this.getPlotArea(),
                        this,
                        this.intervalCount,
                        TickMarkKind.MAJOR);
                }
            }

                if(this.minorTickMarks != null){
                    if(this.minorTickMarks.getVisible()){

                        this.minorTickMarks.writeTicks(
                            writerPath,
                            this.getPlotArea(),
                            this,
                            this.intervalCount,
                            TickMarkKind.MINOR);
                    }
                }	
    }
	
    /**
     * updateLabelExtent runs first so the labels are placed with the tick room for the current
     * settings. The cast requires the label list to be an XAxisLabelList.
     */
    void drawLabelsAndTitles(PageWriter writerPath){
        
        /*we must lay these out*/
        if (this.labels.isVisible()) {
            this.updateLabelExtent();
            ((XAxisLabelList)this.labels).drawLabels(writerPath,this.getPlotArea(),this);
        }

        if(this.titles != null){
            this.titles.drawForXAxis(writerPath, this.getPlotArea(), this);
        }
    }
	/**
	 * Returns the value indicating how this X axis is anchored to its corresponding YAxes when the
	 * YAxes are specified on the plot area.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType
	 */
	public XAxisAnchorType getAnchorType(){
            return this.anchorType;
	}
	
	/**
	 * Returns the position of the axis labels.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition
	 */
	public XAxisLabelPosition getLabelPosition(){
            return this.labelPosition;
	}
	
	/**
	 * Returns the major grid lines.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisGridLines
	 */
	public XAxisGridLines getMajorGridLines(){
            return this.majorGridLines;
	}
	
	/**
	 * Returns the major tick marks.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisTickMarks
	 */
	public XAxisTickMarks getMajorTickMarks(){
            return this.majorTickMarks;
	}

	/**
	 * Returns the minor grid lines.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisGridLines
	 */
	public XAxisGridLines getMinorGridLines(){
            return this.minorGridLines;
	}

	/**
	 * Returns the minor tick marks.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisTickMarks
	 */
	public XAxisTickMarks getMinorTickMarks() {
            return this.minorTickMarks;
	}

	/**
	 * Gets the position of titles on the X axis.
	 * @return com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisTitlePosition
	 */
	public XAxisTitlePosition getTitlePosition(){
            return this.titlePosition;
	}

	/**
	 * Provides access to the collection of titles contained on the X axis.
	 * @return TitleList
	 */
	public TitleList getTitles(){
            return this.titles;
	}

	/**
	 * Returns the width of one unit on the X axis, in points.
	 * @return float
	 */
	public float getUnitWidth(){return this.unitWidth;}
	/**
	 * Alias of getUnitWidth that returns the same field.
	 */
	public float getUnitLength(){return this.unitWidth;}
	/** Gets the length of the axis, the width of the plot area. */
	public float getSize(){return this.getPlotArea().getWidth();}

	/**
	 * Returns what the most recent extent or label update left; nothing is recomputed here.
	 */
	float getLabelExtent() {return this.labelExtent;}

	public float getNegativeExtent(){return this.negativeExtent;}

	/**
	 * Derives unitWidth, intervalCount and negativeExtent from minimum, maximum and interval. When
	 * maximum is below minimum, no field changes.
	 */
	void updateScale() {
            String[] stack = XAxis.getStringCache();
            if (this.maximum > this.minimum) {

                // The plot width is split over the number of intervals plus one crossing offset at
                // each end. Example: minimum 0, maximum 10, interval 2, crossing offset 0.5 and
                // width 300 give 300 / (5 + 1) = 50 points per interval, and intervalCount = 5 + 1
                // = 6.
                this.unitWidth = this.getPlotArea().getWidth() / (((this.maximum - this.minimum)/this.interval) + (this.getCrossingOffset() * 2.0F));
                this.intervalCount = (int)((this.maximum - this.minimum) / this.interval)+1;

                // Example: minimum -4 with interval 2 gives negativeExtent 2. A minimum of zero or
                // more leaves the field as it was.
                if (this.minimum < (float)0.0) {
                    this.negativeExtent = Math.abs(this.minimum) / this.interval;
                }
            }
            else if (this.maximum == this.minimum) {
                // A single-value range spans the whole width with one interval position.
                this.unitWidth = this.getPlotArea().getWidth();
                this.intervalCount = 1;
            }
            //Do nothing if this point is reached.
	}
	
	public int getIntervalCount(){
		return this.intervalCount;
	}

	/**
	 * Creates the major tick marks if none are set.
	 */
	public void ensureMajorTickMarks(){
		// The new set takes a 4-point length and copies the axis visibility at the time of the
		// call.
		if(this.majorTickMarks == null){
			this.majorTickMarks = new XAxisTickMarks();
			this.majorTickMarks.setLength((float)4.0);
			this.majorTickMarks.setVisible(this.isVisible());
		}
	}

	/**
	 * Creates the minor tick marks if none are set.
	 */
	public void ensureMinorTickMarks(){
		// Same as ensureMajorTickMarks, but with a default length of 2 points.
		if(this.minorTickMarks == null){
			this.minorTickMarks = new XAxisTickMarks();
			this.minorTickMarks.setLength((float)2.0);
			this.minorTickMarks.setVisible(this.isVisible());
		}
	}

	/**
	 * Sets the value indicating how this X axis is anchored to its corresponding YAxes when the
	 * YAxes are specified on the plot area.
	 * @param anchorType
	 */
	public void setAnchorType(XAxisAnchorType anchorType){this.anchorType = anchorType;}

	/**
	 * The position of the axis labels.
	 * @param labelPosition
	 */
	public void setLabelPosition(XAxisLabelPosition labelPosition){this.labelPosition = labelPosition;}

	/**
	 * Sets the major grid lines.
	 * @param majorGridLines
	 */
	public void setMajorGridLines(XAxisGridLines majorGridLines){this.majorGridLines = majorGridLines;}
	
	/**
	 * Sets the major tick marks.
	 * @param majorTickMarks
	 */
	public void setMajorTickMarks(XAxisTickMarks majorTickMarks){
		this.majorTickMarks = majorTickMarks;
		// A null set is accepted and clears the major ticks; a set with zero or negative length
		// gets the 4-point default.
		if((this.majorTickMarks != null) && (this.majorTickMarks.getLength() <= (float)0.0)){
			this.majorTickMarks.setLength((float)4.0);
		}
	}

	/**
	 * Sets the minor grid lines.
	 * @param minorGridLines
	 */
	public void setMinorGridLines(XAxisGridLines minorGridLines){this.minorGridLines = minorGridLines;}

	/**
	 * Sets the minor tick marks.
	 * @param minorTickMarks
	 */
	public void setMinorTickMarks(XAxisTickMarks minorTickMarks){
		this.minorTickMarks = minorTickMarks;
		// Mirrors setMajorTickMarks with a 2-point default.
		if((this.minorTickMarks != null) && (this.minorTickMarks.getLength() <= (float)0.0)){
			this.minorTickMarks.setLength((float)2.0);
		}
	}
	
	/**
	 * Sets the position of titles on the X axis.
	 * @param titlePosition
	 */
	public void setTitlePosition(XAxisTitlePosition titlePosition){this.titlePosition = titlePosition;}

	/* ********* below are all of the extent methods *********** */
	//Extent needed above the plot area by the labels and tick marks
	
	public float getTopExtent()
	{

		String[] stack = XAxis.getStringCache();
		
		// The local labelExtent shadows the field and holds the measured label height plus label
		// offset. In this method this.labelExtent is the tick room, while the bare name is the
		// label size.
		float labelExtent, retVal;

		if (this.labels.isVisible()) {
			// Label layout depends on unitWidth, so updateScale must have run.
			labelExtent = ((XAxisLabelList)this.labels).layoutLabels(this.unitWidth) + this.getLabelOffset();
		}
		else {
			labelExtent = (float)0.0;
		}

		// Tick marks default to above the X axis when the anchor type is top.
		if (this.anchorType.getValue() == 1) {
			// This changes the tick sets' position from automatic for good, so later calls see
			// ABOVE even after the anchor changes.
			if (this.majorTickMarks != null && this.majorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC) {
				this.majorTickMarks.setPosition(XAxisTickMarksPosition.ABOVE);
			}
			if (this.minorTickMarks != null && this.minorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC) {
				this.minorTickMarks.setPosition(XAxisTickMarksPosition.ABOVE);
			}
		}
		
		// Handles the same label position cases as updateLabelExtent.
		this.adjustTickExtent();
		// Label values 0 and 2 break out to the anchor switch that follows, with retVal preset;
		// every other case returns directly.
		switch (this.labelPosition.getValue()) {

				case 0 : {
					retVal = (float)0.0;
					// retVal set here is used only when the anchor switch that follows falls back
					// to it.
					switch (this.anchorType.getValue()) {

						case 1 : {
							retVal = this.labelExtent;
							break;
						}
						case 2 : {
							if (this.isTopAligned()) {
								retVal = this.getMaxTickExtent(XAxisAnchorType.TOP);
							}
							break;
						}
						default : {
							break;
						}
					}

					break;
				}
				case 1 : {
					switch (this.anchorType.getValue()) {

						case 0 : {
							return labelExtent;
						}
						case 1 : {
							// Example: tick room 4 and label size 12 give 16.
							return this.labelExtent + labelExtent;
						}
						case 2 : {
							if (this.isTopAligned()) {
								return this.getMaxTickExtent(XAxisAnchorType.TOP) + labelExtent;
							}
							return labelExtent;
						}
						default : {
							return (float)0.0;
						}
					}
				}
				case 2 : {
					retVal = (float)0.0;
					break;
				}
				case 3 : {
					switch (this.anchorType.getValue()) {

						case 1 : {
							// For titles above the axis line, titleExtent records where they
							// start: the top tick room plus the label size.
							if (this.titlePosition == XAxisTitlePosition.ABOVE_XAXIS) {
								this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.TOP) + labelExtent;
							}

							// Offset == 0pt
							if (Math.abs(this.getOffset()) == (float)0.0) {
								return this.labelExtent + labelExtent;
							}
							// Offset < labelExtent
							if (Math.abs(this.getOffset()) <= this.labelExtent + labelExtent) {
								// Example with tick room 4 and label size 12: offset 0 gives 16,
								// offset 5 gives 11, and an offset beyond 16 gives 0.
								return this.labelExtent + labelExtent - Math.abs(this.getOffset());
							}
							return (float)0.0;
						}
						case 2 : {
							if (this.isTopAligned()) {
								return this.getMaxTickExtent(XAxisAnchorType.TOP) + labelExtent;
							}
							return (float)0.0;
						}
						default : {
							return (float)0.0;
						}
					}
				}
				case 4 : {
					switch (this.anchorType.getValue()) {

						case 1 : {
							return this.labelExtent + labelExtent;
						}
						case 2 : {
							if (this.isTopAligned()) {
								return this.getMaxTickExtent(XAxisAnchorType.TOP);
							}
							return (float)0.0;
						}
						default : {
							return (float)0.0;
						}
					}
				}
				default : {
					return (float)0.0;
				}
			}

			// Labels are below the axis, only the tick marks can add to the top
			switch (this.anchorType.getValue()) {
				
				case 1 : {
					// Offset == 0pt
					if (Math.abs(this.getOffset()) == (float)0.0) {
						return this.labelExtent;
					}
					// offset < labelExtent
					if (Math.abs(this.getOffset()) <= this.labelExtent) {
						// With tick room 4, offset 3 gives 1; an offset larger than the tick room
						// falls back to retVal.
						return this.labelExtent - Math.abs(this.offset);
					}
					return retVal;
				}
				case 2 : {
					if (this.isTopAligned()) {
						retVal = this.getMaxTickExtent(XAxisAnchorType.TOP);
					}
					return retVal;
				}
				default : {
					return retVal;
				}
			}
	}
	
//Extent needed above the plot area by the titles
	public float getTopTitleExtent(){
		
		String[] stack = XAxis.getStringCache();
		
		// Returns the room titles need above the plot area beyond what getTopExtent already
		// reserves, updating titleExtent along the way.
		float retVal = (float)0.0;

		float totalTitleHeight = 0.0f;
		if(this.titles != null){
			
			for (int counter = 0;counter < this.titles.size() ;counter++ ) {
				Title title = this.titles.getTitle(counter);
				// Chart defaults are applied before measuring, so each height reflects the
				// chart-level settings.
				title.applyChartDefaults(this.getPlotArea().getChart());
				totalTitleHeight += title.measureHeight();
			}

			// Title values 1 and 4 return directly and 2 returns 0 after possibly setting
			// titleExtent; only value 3 falls through to the anchor logic.
			switch (this.titlePosition.getValue()) {

				case 1 : {
					return totalTitleHeight;
				}
				case 2 : {
					switch (this.anchorType.getValue()) {

						case 1 : {
							this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
							return retVal;
						}
						default : {
							return retVal;
						}
					}
				}
				case 3 : {
					retVal = (float)0.0;
					break;
				}
				case 4 : {
					switch (this.anchorType.getValue()) {

						case 1 : {
							retVal = totalTitleHeight;
							break;
						}
						default : {
							retVal = (float)0.0;
							break;
						}
					}
					return retVal;
				}
				default : {
					return retVal;
				}
			}

			switch (this.anchorType.getValue()) {

				case 1 : {
					if (this.labelPosition == XAxisLabelPosition.ABOVE_XAXIS) {
						// Offset == 0pt
						if (this.getOffset() == (float)0.0) {
							return totalTitleHeight;
						}
						if (!(Math.abs(this.getOffset()) > (float)0.0)) {
							return retVal;
						}
						// If labels are above, add in size of label Extent
						if (this.getTopExtent() > (float)0.0) {
							return totalTitleHeight;
						}
						// Entirely Above X axis
						if ((Math.abs(this.getOffset()) >= this.titleExtent) && (Math.abs(this.getOffset()) <= this.titleExtent + totalTitleHeight)) {
							return this.titleExtent + totalTitleHeight - Math.abs(this.getOffset());
						}
						return retVal;
					}

					// Computed once and reused; the call also rewrites labelExtent.
					float topExtent = this.getTopExtent();
					// Offset == 0pt
					if (this.getOffset() == (float)0.0) {
						this.titleExtent = topExtent;
						return totalTitleHeight;
					}
					
					// Offset > 0
					if (Math.abs(this.getOffset()) > (float)0.0) {
						this.titleExtent = (this.getMaxTickExtent(XAxisAnchorType.TOP));
						// Only the part of the titles that reaches above the axis beyond the
						// reserved top extent is added. Example: tick room 4, titles 20, offset 10
						// and top extent 5 give 4 + 20 - 10 = 14, which exceeds 5, so 9 is
						// returned.
						if (Math.abs(this.getOffset()) <= this.titleExtent + totalTitleHeight && this.titleExtent + totalTitleHeight - Math.abs(this.getOffset()) > topExtent) {
							retVal = this.titleExtent + totalTitleHeight - Math.abs(this.getOffset()) - topExtent;
						}
					}
					break;
				}
				default : {
					break;
				}
			}
		}

        return retVal;
	}
	
	
//Extent needed below the plot area by the labels and tick marks
	
	public float getBottomExtent()
	{
		
		String[] stack = XAxis.getStringCache();
		
		// Mirror of getTopExtent for the space below the plot area; the local labelExtent again
		// shadows the field and holds the measured label size.
		float retVal = (float)0.0;
		float labelExtent;
		if (this.labels.isVisible()) {
			labelExtent = ((XAxisLabelList)this.labels).layoutLabels(this.unitWidth) + this.getLabelOffset();
		}
		else {
			labelExtent = (float)0.0;
		}

		this.adjustTickExtent();
		// Label values 1 and 3 break out to the anchor switch that follows; every other case
		// returns directly.
		switch (this.labelPosition.getValue()) {

				case 0 : {
					switch (this.anchorType.getValue()) {

						case 0 : {
							return this.labelExtent + labelExtent;
						}
						case 1 : {
							return labelExtent;
						}
						case 2 : {
							if (this.isFloatingBottomAligned()) {
								return this.getMaxTickExtent(XAxisAnchorType.FLOATING) + labelExtent;
							}
							// Above the bottom edge only the tick part that overhangs the edge
							// counts, but the full label size is always added.
							return this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING)) + labelExtent;
						}
						default : {
							return retVal;
						}
					}
				}
				case 1 : {
					switch (this.anchorType.getValue()) {

						case 0 : {
							retVal = this.labelExtent;
							break;
						}
						case 2 : {
							if (this.isFloatingBottomAligned()) {
								retVal = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
							}
							break;
						}
						default : {
							break;
						}
					}

					break;
				}
				case 2 : {
					switch (this.anchorType.getValue()) {

						case 0 : {
							this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.BOTTOM) + labelExtent;
							// Offset == 0pt
							if (this.getOffset() == (float)0.0) {
								return labelExtent + this.labelExtent;
							}
							// Offset < labelExtent
							if (this.getOffset() <= this.labelExtent + labelExtent) {
								// The offset is not taken as an absolute value here. With tick
								// room 4 and label size 12, offset 6 gives 10, offset 20 gives
								// retVal (0), and offset -3 gives 19.
								return this.labelExtent + labelExtent - this.getOffset();
							}
							return retVal;
						}
						case 1 : {
							if (this.titlePosition == XAxisTitlePosition.BELOW_XAXIS) {
								this.titleExtent = labelExtent + this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
							}
							return retVal;
						}
						case 2 : {
							this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.FLOATING) + labelExtent;
							if (this.isFloatingBottomAligned()) {
								return labelExtent + this.getMaxTickExtent(XAxisAnchorType.FLOATING);
							}
							// Here the label size is part of the overhang test itself, so labels
							// that fit above the bottom edge add nothing.
							return this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + labelExtent);
						}
						default : {
							return retVal;
						}
					}
				}
				case 3 : {
					retVal = (float)0.0;
					break;
				}
				case 4 : {
					switch (this.anchorType.getValue()) {

						case 0 : {
							return this.labelExtent + labelExtent;
						}
						case 2 : {
							if (this.isFloatingBottomAligned()) {
								return this.getMaxTickExtent(XAxisAnchorType.FLOATING) + labelExtent;
							}
							// Zero overhang yields just the label size.
							if (this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING)) > (float)0.0) {
								return this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING)) + labelExtent;
							}
							return labelExtent;
						}
						default : {
							return (float)0.0;
						}
					}
				}
				default : {
					return (float)0.0;
				}
			}

			// Labels are above the axis, only the tick marks can add to the bottom
			switch (this.anchorType.getValue()) {

				case 0 : {
					if (this.titlePosition == XAxisTitlePosition.ABOVE_XAXIS) {
						this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.TOP) + labelExtent;
					}
					// Offset == 0pt
					if (this.getOffset() == (float)0.0) {
						// With tick room 4: offset 0 gives 4, offset 3 gives 1, and offset -2
						// gives 6. An offset past the tick room returns retVal, which is the tick
						// room for label value 1 and 0 for label value 3.
						return this.labelExtent;
					}
					// Offset < labelExtent
					if (this.getOffset() <= this.labelExtent) {
						return this.labelExtent - this.offset;
					}
					return retVal;
				}
				case 2 : {
					if (this.titlePosition == XAxisTitlePosition.ABOVE_XAXIS) {
						this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.TOP) + labelExtent;
					}
					if (this.isFloatingBottomAligned()) {
						retVal = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					}
					return retVal;
				}
				default : {
					return retVal;
				}
			}
	}

	
//Extent needed below the plot area by the titles
	public float getBottomTitleExtent()
	{
		
		String[] stack = XAxis.getStringCache();
		
		// Returns the room titles need below the plot area beyond getBottomExtent, updating
		// titleExtent as it goes.
		float retVal = (float)0.0;

		float totalTitleHeight = 0.0f;
		if(this.titles != null){
			
			for(int counter = 0;counter < titles.size();counter++){
				Title title = this.titles.getTitle(counter);
				title.applyChartDefaults(this.getPlotArea().getChart());
				totalTitleHeight += title.measureHeight();
			}

			// Title values 0 and 4 return directly and 3 returns 0 after possibly setting
			// titleExtent; only value 2 falls through to the anchor logic.
			switch(this.titlePosition.getValue()){

				case 0 : {
					return totalTitleHeight;
				}
				case 2 : {
					retVal = (float)0.0;
					break;
				}
				case 3 : {
					switch (this.anchorType.getValue()) {

						case 0 :
						case 2 : {
							if (this.labelPosition != XAxisLabelPosition.ABOVE_XAXIS) {
								this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.TOP);
							}
							return retVal;
						}
						default : {
							return retVal;
						}
					}
				}
				case 4 : {
					switch (this.anchorType.getValue()) {

						case 0 :
						case 2 : {
							retVal = totalTitleHeight;
							break;
						}
						default : {
							retVal = (float)0.0;
							break;
						}
					}
					return retVal;
				}
				default : {
					return retVal;
				}
			}

			switch(this.anchorType.getValue()){

				case 0 : {
					if (this.labelPosition == XAxisLabelPosition.BELOW_XAXIS) {
						// Offset == 0pt
						if (this.getOffset() == (float)0.0) {
							return totalTitleHeight;
						}
						if (!(this.getOffset() > (float)0.0)) {
							return retVal;
						}
						// If labels are below, add in size of label Extent
						if (this.getBottomExtent() > (float)0.0) {
							return totalTitleHeight;
						}
						// Offset >= labelExtent && Offset <= labelExtent + titleHeight
						if ((this.getOffset() >= this.titleExtent) && (this.getOffset() <= this.titleExtent + totalTitleHeight)) {
							return this.titleExtent + totalTitleHeight - this.getOffset();
						}
						return retVal;
					}

					float bottomExtent = this.getBottomExtent();
					// Offset == 0pt
					if (this.getOffset() == (float)0.0) {
						this.titleExtent = bottomExtent;
						return totalTitleHeight;
					}
					 // Offset > 0
					if (this.getOffset() > (float)0.0) {
						this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
						// Entirely Below XAxis
						if (this.offset <= this.titleExtent + totalTitleHeight && this.titleExtent + totalTitleHeight - this.offset > bottomExtent) {
							return this.titleExtent + totalTitleHeight - this.getOffset() - bottomExtent;
						}
					}
					return retVal;
				}
				case 1 : {
					// For anchor value 1 the titles add nothing below; only titleExtent may
					// change.
					if (this.labelPosition != XAxisLabelPosition.AUTOMATIC && this.labelPosition != XAxisLabelPosition.ABOVE_PLOTAREA) {
						return retVal;
					}
					this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
					return retVal;
				}
				case 2 : {
					if (this.labelPosition == XAxisLabelPosition.BELOW_XAXIS) {
						if (this.isFloatingBottomAligned()) {
							return totalTitleHeight;
						}
						if (!(this.getOffset() > (float)0.0)) {
							return retVal;
						}
						// If labels are below, add in size of label Extent
						if (this.getBottomExtent() > (float)0.0) {
							return totalTitleHeight;
						}
						// Entirely Below XAxis
						if ((this.getFloatingOffset() >= this.titleExtent) && (this.getFloatingOffset() <= this.titleExtent + totalTitleHeight)) {
							return this.titleExtent + totalTitleHeight - this.getFloatingOffset();
						}
						return retVal;
					}

					float bottomExtent = this.getBottomExtent();
					if (this.isFloatingBottomAligned()) {
						this.titleExtent = bottomExtent;
						return totalTitleHeight;
					}
					// Title reaches further below the plot area than the labels
					if (this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + totalTitleHeight) > bottomExtent) {
						retVal = this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + totalTitleHeight) - bottomExtent;
						this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
						return retVal;
					}
					// True only when the overhang equals bottomExtent and is non-zero; titleExtent
					// then keeps its value. Any smaller overhang resets titleExtent to the
					// floating tick room.
					if (!(this.getExcessAboveFloating(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + totalTitleHeight) < bottomExtent)
						&& this.getExcessAboveFloating(totalTitleHeight + this.getMaxTickExtent(XAxisAnchorType.FLOATING)) != (float)0.0) {
						return retVal;
					}
					this.titleExtent = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					return retVal;
				}
				default : {
					return retVal;
				}
			}
        }
	
		// Reached only when titles is null, because every branch inside the null check returns.
		return retVal;
        
        
	}

	public float getTitleExtent(){
		return this.titleExtent;
	}

	/**
	 * Draws what lies under the series: the grid lines. The axis line and its tick marks follow
	 * the series drawn behind the axis (see drawAxis).
	 */
	void writeAxis(PageWriter writer){drawGridLines(writer);}

	/** The room the axis takes above the plot area (ticks and labels). */
	public float v(){return this.getTopExtent();}

	/** The room the axis takes below the plot area (ticks and labels). */
	public float x(){return this.getBottomExtent();}

	/** The room the ticks and labels take beside the axis line. */
	public float z(){return this.getLabelExtent();}

	/**
	 * Returns the same count of intervals below zero as getNegativeExtent.
	 */
	public float n(){return this.getNegativeExtent();}

	/** Gets the number of intervals below zero, as a floating y axis and its tick marks read it. */
	public float getFloatingSteps(){return this.getNegativeExtent();}

	/** Gets the number of intervals from the start of the axis to the first label. */
	public float getOriginSteps(){return this.getCrossingOffset();}

	/** The offset of the values from the start of the axis, in intervals. */
	public float getStartOffset(){return this.getCrossingOffset();}

	/** Gets the number of intervals below zero, as the labels of a floating y axis read it. */
	public float getValueOffset(){return this.getNegativeExtent();}

	/**
	 * Reports intervalCount, so it reflects the last updateScale call.
	 */
	public int getCategoryCount(){return this.getIntervalCount();}

	/**
	 * Delegates to the label list, passing the position through unchanged.
	 */
	public String getPositionLabel(int position){return this.labels.getLabelText(position);}

	public float getIntervalValue(){return this.interval;}

	/**
	 * Goes through setInterval rather than writing the field, so the base class setter's handling
	 * applies.
	 */
	public void setIntervalValue(float interval){this.setInterval(interval);}

	/** Takes the range of the series into the axis range; the date-time axis does it under this name. */
	public void includeSeries(XYSeries series){this.bindSeries(series);}

	/** Computes the range and the labels; the date-time axis does it under this name. */
	public void computeRange(){this.recalculate();}



}
