/*
 * Computes page coordinates for one point of a 100%-stacked area series and writes the area's
 * outline through a PageWriter. writeSegment expresses previousBarValue/previousValue and
 * currentBarValue/currentValue as percentages and maps them to plot-area coordinates. It then
 * clips the line between them against the Y-axis range and records where that line crosses the
 * plot's top or bottom edge in the start and end fields of this value or the next one. On the last
 * segment it closes the shape, either against the plot edges or by walking another series' values
 * backwards and reusing their recorded crossings. writeClosingSegment is a second drawing path: it
 * places a point from a bar-value ratio, draws to it, and at the last index traces back before
 * filling. Both methods read the axes and plot area from the series element, so setSeriesElement
 * must be called first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.util.ArrayList;

/**
 * The Stacked100PercentAreaValue class represents a value coordinate object within a 
 * Stacked100PercentAreaSeriesElement object.

  */

public class Stacked100PercentAreaValue {

	/**
	 * Raw data value given at construction and read through getValue, for example when the closing
	 * step subtracts the next coordinate's value from a percentage.
	 */
	private float value;
	private float auxValue = 0.0f;
	/**
	 * Plot coordinates of this point, assigned by either drawing method. Y grows downward: larger
	 * percentages give smaller y, and plotArea.getY() acts as the top edge.
	 */
	private float x = 0.0f;
	private float y = 0.0f;
	/**
	 * Pixel height of this point above the baseline, set only by writeClosingSegment and read
	 * through getBarHeight by another value's closing step.
	 */
	private float barHeight = 0.0f;
	/**
	 * Point where a segment touching this value crosses the plot's top or bottom edge. A value of
	 * 0,0 means no crossing is recorded, which is why the drawing code compares these fields with
	 * 0.0f.
	 */
	private float startX = 0.0f;
	private float startY = 0.0f;		
	/**
	 * Second edge crossing for this value. During the closing retrace it is drawn before the start
	 * crossing.
	 */
	private float endX = 0.0f;
	private float endY = 0.0f;
	private int index;
	/**
	 * Source of the plot area and axes for both drawing methods. It stays null until
	 * setSeriesElement, so drawing before that call throws NullPointerException.
	 */
	private Stacked100PercentAreaSeriesElement seriesElement;
	private PercentageDataLabel dataLabel;
		
	/**
	 * Only the value is set here; the coordinates stay 0 until drawing and the series element
	 * until setSeriesElement.
	 */
	Stacked100PercentAreaValue(float value) {
		
		this.value = value;			
	}
	
	// Returns the x coordinate at which the line through the start and end points reaches targetY.
    private float interpolate(float startX, float startY, float endX, float endY, float rise, float targetY) 
    {
		// With start (10,100) and end (30,60) the slope is -2, so targetY 120 gives
		// (120-100)/-2+10 = 0. Equal start and end Y make the slope zero, and float division then
		// yields an infinite or NaN x instead of throwing.
		return (targetY - startY) / ((endY - startY) / (endX - startX)) + startX;
	}
		    
    float getStartX() 
    {
		return startX;
	}

	void setStartX(float startX) 
	{
		this.startX = startX;
	}

	void setIndex(int index) 
	{
		this.index = index;
	}
	
	/**
	 * Draws the piece of outline from point index to index+1, clipped to the Y range, and records
	 * edge crossings on this value or on nextCoordinate. Index 0 also places the path's start, and
	 * index valueCount-2 closes the shape, retracing areaSeriesElement backwards when it is
	 * non-null. A zero previousValue or currentValue turns the ratios into infinity or NaN.
	 */
	public void writeSegment(PageWriter writer, int index, float previousValue, float currentValue,
			float previousBarValue, float currentBarValue, int valueCount, Stacked100PercentAreaValue nextCoordinate, 
			Stacked100PercentAreaValue previousCoordinate, Stacked100PercentAreaSeriesElement areaSeriesElement,
			Stacked100PercentAreaValue firstValue, float lastSeriesValue, float negativeCheck) 
	{								
		// Whether this array is null steers every labelled block below. When it is non-null, a
		// break leaves the block after its first write; when it is null, execution falls through
		// to the following writes, and the final retrace loop runs only once.
		Resource[] sharedResources = StackedLineValue.getSharedResources();
					
		float edgeX = 0.0f;
		int scenario = 0;
		
		PlotArea plotArea = seriesElement.getPlotArea();
		XAxis xAxis = seriesElement.getXAxis();
		YAxis yAxis = seriesElement.getYAxis();
		
		float yMinimum = yAxis.getMinimum();
		float yMaximum = yAxis.getMaximum();
		float xUnitWidth = xAxis.getUnitWidth();
		float yUnitHeight = yAxis.getUnitHeight();
		// Pixel heights of the axis minimum and maximum. For example, unit height 20, interval 10
		// and minimum 20 give 40.
		float yIntervalOffsetMin = (yUnitHeight * yMinimum) / yAxis.getInterval();
		float yIntervalOffsetMax = (yUnitHeight * yMaximum) / yAxis.getInterval(); 
		float xPositionOffset = index * xUnitWidth;
		float nextXPositionOffset = (index + 1) * xUnitWidth;
		float valueDifference = 0.0f;
		float nextValueDifference = 0.0f;
		// Pixel height of each end is the ratio times 100 units of height. With unit height 20,
		// interval 10 and 30 of 60, that is 0.5 * 200 = 100.
		valueDifference = (previousBarValue / previousValue) * ((100 * yUnitHeight) / yAxis.getInterval());
		nextValueDifference = ((100 * yUnitHeight) / yAxis.getInterval()) * (currentBarValue / currentValue);				
		
		// When the axis starts above zero, heights are measured from the minimum, so the minimum's
		// pixel height is removed from both ends.
		if(yAxis.getMinimum() > 0) {
							
			nextValueDifference -= yIntervalOffsetMin;
			valueDifference -= yIntervalOffsetMin;
		
		}	
		
		float firstSeriesValue = 0.0f;
		float secondSeriesValue = 0.0f;
		// The same ratios as percentages, used only to classify the segment against the axis
		// range; 30 of 60 gives 50.
		firstSeriesValue = (previousBarValue / previousValue) * 100;
		secondSeriesValue = (currentBarValue / currentValue) * 100;
		// Each Y is the bottom edge minus the height minus the label extent, and each X steps one
		// unit width per index from the crossing offset.
		float startY = plotArea.getHeight() + plotArea.getY() - valueDifference - yAxis.getLabelExtent() * yUnitHeight;
		float startX = plotArea.getX() + xAxis.getCrossingOffset() * xUnitWidth + xPositionOffset;
		float endY = plotArea.getHeight() + plotArea.getY() - nextValueDifference - yAxis.getLabelExtent() * yUnitHeight;
		float endX = plotArea.getX() + xAxis.getCrossingOffset() * xUnitWidth + nextXPositionOffset;
		// Storing the end point on nextCoordinate and the start on this value gives both points
		// their coordinates in one call; the closing retrace reads them back later.
		nextCoordinate.setX(endX);
		nextCoordinate.setY(endY);
		setX(startX);
		setY(startY);
		// yAxisBase is the plot's bottom edge and originY its top edge. baseIntersectX is where
		// the extended line meets the bottom edge.
		float yAxisBase = (plotArea.getHeight() + plotArea.getY());
		float originY = plotArea.getY();					
		float baseIntersectX = interpolate(startX, startY, endX, endY, 0.0f, yAxisBase);
		
		// The scenarios classify each end against [yMinimum, yMaximum]: 1 enters from below, 2
		// stays inside, 3 leaves through the bottom, 4 runs from below to above, 7 from above to
		// below, 5 leaves through the top, and 6 enters from the top. Their conditions do not
		// overlap. Both ends below, or both above, leave the scenario at 0, and then the scenarios
		// block draws nothing.
		if(firstSeriesValue < yMinimum && secondSeriesValue >= yMinimum && secondSeriesValue <= yMaximum)
			scenario = 1;
		if(firstSeriesValue >= yMinimum && firstSeriesValue <= yMaximum && secondSeriesValue >= yMinimum && secondSeriesValue <= yMaximum)
			scenario = 2;
		if(firstSeriesValue >= yMinimum && firstSeriesValue <= yMaximum && secondSeriesValue < yMinimum)
			scenario = 3;
		if(firstSeriesValue < yMinimum && secondSeriesValue > yMaximum) {
			scenario = 4;
			edgeX = interpolate(startX, startY, endX, endY, 0.0f, originY);
		}
			
		if(firstSeriesValue > yMaximum && secondSeriesValue < yMinimum) {
			
			scenario = 7;
			edgeX = interpolate(startX, startY, endX, endY, edgeX, originY);
			
		}
				
		if(firstSeriesValue >= yMinimum && firstSeriesValue <= yMaximum && secondSeriesValue > yMaximum) {
			
			edgeX = interpolate(startX, startY, endX, endY, edgeX, originY);
			scenario = 5;
			
		}
					
		if(firstSeriesValue > yMaximum && secondSeriesValue >= yMinimum && secondSeriesValue <= yMaximum) {
			
			edgeX = interpolate(startX, startY, endX, endY, edgeX, originY);
			scenario = 6;
    	}
		
		// Only the first segment places the path's start. A first point above the range starts on
		// the top edge or at a recorded crossing, an in-range point starts on the baseline or at
		// the previous coordinate, and a point below the range starts on the left edge.
		indexZero: {
			
			if(index == 0) {	
				
				if(firstSeriesValue > yMaximum) {
										
				    // A null areaSeriesElement means no series is retraced at the close, so the
				    // path begins on the plot's left edge instead of at previousCoordinate.
				    if(areaSeriesElement == null) {
				    	
				    	if(yMinimum < 0.0f && yMaximum >= 0.0f) {
				    		
							// When the axis spans zero, the start sits the pixel height of
							// |yMaximum| below the top edge.
							writer.write_m_(plotArea.getX(), plotArea.getY() + Math.abs(yMaximum) * yUnitHeight / yAxis.getInterval());
							writer.write_l_(plotArea.getX(), plotArea.getY());
																
							if(sharedResources != null)
								break indexZero;
							
							Resource.setMode(Resource.getMode() + 1);
							
						} 
				    	
				    	if(!(yMinimum < 0.0f) || !(yMaximum < 0.0f))
				    		break indexZero;
									
						writer.write_m_(plotArea.getX(), plotArea.getY());
						
						if(sharedResources != null)
							break indexZero;
						
					}
				    
					// Nonzero start fields mean previousCoordinate recorded an edge crossing, and
					// that crossing is used as the start.
					if(previousCoordinate.getStartX() != 0.0f && previousCoordinate.getStartY() != 0.0f) {
						
						writer.write_m_(previousCoordinate.getStartX(), previousCoordinate.getStartY());
						
						if(sharedResources != null)
							break indexZero;
						
					}
					
					writer.write_m_(previousCoordinate.getX(), previousCoordinate.getY());
					writer.write_m_(plotArea.getX(), plotArea.getY()); 
					
					if(sharedResources != null)
						break indexZero;
				
				}
				
				// First point inside the range.
				if(firstSeriesValue <= yMaximum && firstSeriesValue >= yMinimum) {
				
					if(areaSeriesElement == null) {
						
						if(yMaximum < 0.0f) {
						
							writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - yAxis.getLabelExtent() * yUnitHeight + Math.abs(yMaximum) * yUnitHeight / yAxis.getInterval());
							
							if(sharedResources != null)
								break indexZero;
							
						}
						
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - yAxis.getLabelExtent() * yUnitHeight);
						
						if(sharedResources != null)
							break indexZero;
						
					} 
					
					if(previousCoordinate.getStartX() != 0.0f && previousCoordinate.getStartY() != 0.0f) {
						
						if(yMaximum < 0.0f) {
							
							writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - yAxis.getLabelExtent() * yUnitHeight + Math.abs(yMaximum) * yUnitHeight / yAxis.getInterval());
							
							if(sharedResources != null)
								break indexZero;
							
						}
						
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
						
						if(sharedResources != null)
							break indexZero;
					
					}
					
					// A previous point clipped above or below the plot is replaced by the matching
					// left-edge point.
					if(previousCoordinate.getY() < plotArea.getY()) {
						
						writer.write_m_(plotArea.getX(), plotArea.getY());
						
						if(sharedResources != null)
							break indexZero;
						
					}
					
					if(previousCoordinate.getY() > plotArea.getY() + plotArea.getHeight()) {
						
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
						
						if(sharedResources != null)
							break indexZero;
						
					}
						
					writer.write_m_(previousCoordinate.getX(), previousCoordinate.getY());
					
					if(sharedResources == null) {
						
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - yAxis.getLabelExtent() * yUnitHeight);
						writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight()); 
						
					}
					 
				}
				
				else {
						
					// The first point is below the minimum: the path starts on the label-extent
					// line and runs down the left edge to the bottom.
					writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - yAxis.getLabelExtent() * yUnitHeight);
					writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
																						
				}
			
			}
			
		}
		
		scenarios: {
				
			if (scenario == 1) {
				
				// Ending exactly on the minimum means the segment only touches the bottom edge;
				// when the shared array is non-null, only the crossing is drawn.
				if(secondSeriesValue == yMinimum) {
					
					writer.write_l_(baseIntersectX, yAxisBase);	
					
					if(sharedResources == null) {
						
						writer.write_l_(baseIntersectX, yAxisBase);
						writer.write_l_(endX, endY);
					  
					}
					
				}
				
				else {
					
						writer.write_l_(baseIntersectX, yAxisBase);
						writer.write_l_(endX, endY);	
				
				}
				
				// The first crossing recorded on this value goes into its start fields. The end
				// fields are also written when a start already existed or when the shared array is
				// null.
				if(this.getStartX() == 0.0f) {		
						
					this.setStartX(baseIntersectX);
					this.setStartY(yAxisBase);
					
					if(sharedResources != null)
						break scenarios;
				
				}
				
				this.setEndX(baseIntersectX);
				this.setEndY(yAxisBase);
			
			}
							
			if (scenario == 2) {
	
				// Later segments draw only the end point, because the previous segment already
				// ended at this start.
				if(index == 0) {
					
					writer.write_l_(startX, startY);
					writer.write_l_(endX, endY);	
					
					if(sharedResources != null)
						break scenarios;
					
				}
				
				writer.write_l_(endX, endY);	
					
			}
						
			if(scenario == 3) {
							
				if(index == 0) {
					
					writer.write_l_(startX, startY);
					writer.write_l_(baseIntersectX, yAxisBase);
					
					if(sharedResources == null)
						 writer.write_l_(baseIntersectX, yAxisBase);
					
				}
					
				else
					
					writer.write_l_(baseIntersectX, yAxisBase);
					
				// The point after the exit lies below the range, so the bottom crossing is
				// recorded on nextCoordinate.
				if(nextCoordinate.getStartX() == 0.0f) {	
					
					nextCoordinate.setStartX(baseIntersectX);
					nextCoordinate.setStartY(yAxisBase);
			
					if(sharedResources != null)
						break scenarios;
					
				}
					
				nextCoordinate.setEndX(baseIntersectX);
				nextCoordinate.setEndY(yAxisBase);		
			
			}
			
			// The segment crosses the bottom edge and then the top edge. This value gets the
			// bottom crossing and nextCoordinate gets the top crossing.
			if(scenario == 4) {
			
				writer.write_l_(baseIntersectX, yAxisBase);
				writer.write_l_(edgeX, originY);
				this.setStartX(baseIntersectX);
				this.setStartY(yAxisBase);
					
				if(nextCoordinate.getStartX() == 0.0f && nextCoordinate.getStartY() == 0.0f) {
					
					nextCoordinate.setStartX(edgeX);
					nextCoordinate.setStartY(originY);
					
					if(sharedResources != null)
						break scenarios;
						
				}
				
				nextCoordinate.setEndX(edgeX);
				nextCoordinate.setEndY(originY);
				
			}
			
			// Mirror of scenario 4: this value gets the top crossing and nextCoordinate the bottom
			// crossing.
			if(scenario == 7) {
				
				writer.write_l_(edgeX, originY);
				writer.write_l_(baseIntersectX, yAxisBase);
				this.setStartX(edgeX);
				this.setStartY(originY);
					
				if(nextCoordinate.getStartX() == 0.0f && nextCoordinate.getStartY() == 0.0f)
					{
						nextCoordinate.setStartX(baseIntersectX);
						nextCoordinate.setStartY(yAxisBase);
						
						if(sharedResources != null)
							break scenarios;
						
					}
					
					nextCoordinate.setEndX(baseIntersectX);
					nextCoordinate.setEndY(yAxisBase);
					
				}
					
				// The segment leaves through the top, so the top crossing goes to nextCoordinate.
				if(scenario == 5) {
								
					if(index == 0) {
						
						writer.write_l_(startX, startY);
						writer.write_l_(edgeX, originY);
					    
						if(sharedResources == null)
						     writer.write_l_(edgeX, originY);
						
					}
					
					else    
						
						writer.write_l_(edgeX, originY);
							
					if(nextCoordinate.getStartX() == 0.0f && nextCoordinate.getStartY() == 0.0f) {
						
						nextCoordinate.setStartX(edgeX);
						nextCoordinate.setStartY(originY);
						
						if(sharedResources != null)
							break scenarios;
						
					}
													
					nextCoordinate.setEndX(edgeX);
					nextCoordinate.setEndY(originY);
												
				}
							
				// The segment enters from the top. The crossing at originY is drawn, and then the
				// in-range end point.
				if(scenario == 6) {
							
					if(secondSeriesValue == yMaximum) {
						
						writer.write_l_(edgeX, originY);
						
						if(sharedResources == null) {
							
							writer.write_l_(edgeX, originY);
							writer.write_l_(endX, endY);
						 
						}
						
					}
					
					else {
					
							writer.write_l_(edgeX, originY);
							writer.write_l_(endX, endY);	
					}	
					
					// An existing start (either field nonzero) makes the top crossing this value's
					// end; otherwise it becomes the start.
					if(this.getStartX() != 0.0f || this.getStartY() != 0.0f) {
							
						this.setEndX(edgeX);
						this.setEndY(originY);
						
					}
					
					else {
						
						this.setStartX(edgeX);
						this.setStartY(originY);
						
						if(sharedResources != null)
							break scenarios;
						
						this.setEndX(edgeX);
						this.setEndY(originY);
								
					}
						
				}
				
			}
				
			// Each call spans index to index+1, so valueCount-2 is the last segment, and the area
			// is closed here.
			if(index == valueCount-2){
				
				// An end below the range with a negative minimum closes through the bottom-right
				// corner.
				if(yMinimum < 0.0f && (yMaximum <= 0.0f || yMaximum > 0.0f) && secondSeriesValue < yMinimum) 
					writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
				
				// A segment lying wholly above the plot closes through the top-right corner.
				if(startY < plotArea.getY() && endY < plotArea.getY())
					writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY()); 
			
				closingEdge: {
					
					// A crossing recorded on the final point sends the close along the right plot
					// edge or to the retraced series' last crossing.
					if(nextCoordinate.getStartX() != 0.0f && nextCoordinate.getStartY() != 0.0f ) {
						
						if(areaSeriesElement == null) {
							
							if(secondSeriesValue > yMaximum) {
							
								if(yMinimum < 0.0f && yMaximum >= 0.0f) {
									
									writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
									writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + Math.abs(yMaximum) * yUnitHeight / yAxis.getInterval());
								   	 
									if(sharedResources != null)
										break closingEdge;
									
								}
									
								if(!(yMinimum < 0.0f) || !(yMaximum < 0.0f))
									break closingEdge;
									
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
								if(sharedResources != null)
									break closingEdge;
								
							}
																
							if(!(secondSeriesValue < yMinimum))
								break closingEdge;
								
							writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
							writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight() - yAxis.getLabelExtent() * yUnitHeight);
																														
							if(sharedResources != null)
								break closingEdge;
							
						}
						
						// The last value of the retraced series supplies the crossing where the
						// close joins that series.
						ArrayList seriesCoordinates = areaSeriesElement.getValues().getList();			
						Stacked100PercentAreaValue currentCoordinate = (Stacked100PercentAreaValue) seriesCoordinates.get(seriesCoordinates.size() - 1);
						
						topEdge: {
							
							if(secondSeriesValue > yMaximum) {
								
								if(currentCoordinate.getStartX() == 0.0f && currentCoordinate.getStartY() == 0.0f) {
									
									writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
									if(sharedResources != null)
										break topEdge;
									
								}
								
								writer.write_l_(currentCoordinate.getStartX(), currentCoordinate.getStartY());
								if(sharedResources != null)
									break topEdge;
		
							}
								
							if(secondSeriesValue < yMinimum)
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
							
						}
						
						if(sharedResources != null)
							break closingEdge;
					
					}
			
					// With no retraced series, the line drops straight to the baseline: adding
					// nextValueDifference back to endY gives the bottom edge minus the label
					// extent.
					if(areaSeriesElement == null) {
						
						if(yMinimum < 0.0f && yMaximum < 0.0f) {
							
							writer.write_l_(endX, plotArea.getY());
							if(sharedResources != null)
								break closingEdge;
						
						}
					
						writer.write_l_(endX, endY + nextValueDifference);
						if(sharedResources != null)
							break closingEdge;
						
					}
							
					ArrayList seriesCoordinates = areaSeriesElement.getValues().getList();
					Stacked100PercentAreaValue currentCoordinate = (Stacked100PercentAreaValue) seriesCoordinates.get(seriesCoordinates.size() - 1);
							
					if(secondSeriesValue <= yMaximum && secondSeriesValue >= yMinimum && (currentCoordinate.getStartX() != 0.0f && currentCoordinate.getStartY() != 0.0f || currentCoordinate.getY() < plotArea.getY())) {
								
							// Compares secondSeriesValue minus the next coordinate's raw value
							// with the range to choose the bottom-right or top-right corner.
							if(secondSeriesValue - nextCoordinate.getValue() < yMinimum) {
								
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
								if(sharedResources != null)
									break closingEdge;
						
							}
							
							if(secondSeriesValue - nextCoordinate.getValue() > yMaximum) 
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
																	
					}
					
				}
									
				// Walks the retraced series from its last value toward its first. Each recorded
				// end crossing is drawn, then the value's start crossing or position, so the
				// outline returns leftward along that series. With a null shared array the body
				// runs once, which handles only the last value.
				if (areaSeriesElement != null) {
						
					ArrayList seriesCoordinates = areaSeriesElement.getValues().getList();
					Stacked100PercentAreaValue currentCoordinate = (Stacked100PercentAreaValue) seriesCoordinates.get(seriesCoordinates.size() - 1);
					int i = seriesCoordinates.size() - 1;
					do {        	
						
						// Stops once the walk has passed the first value. The return ends the
						// whole method, because nothing follows the loop.
						if(i < 0)
							return;
										
						Stacked100PercentAreaValue previousAreaCoordinate = (Stacked100PercentAreaValue) seriesCoordinates.get(i);
						float topX;
						float topY;
								
						// Without a recorded start, the top point is the value's own position when
						// the shared array is non-null, and its start fields otherwise.
						if(previousAreaCoordinate.getStartX() == 0.0f && previousAreaCoordinate.getStartY() == 0.0f) {
							
							topX = previousAreaCoordinate.getX();
							topY = previousAreaCoordinate.getY();
							
							if(sharedResources == null) {
							
								topX = previousAreaCoordinate.getStartX();
								topY = previousAreaCoordinate.getStartY();	
								
							}
		
						}
						
						else {
												
							topX = previousAreaCoordinate.getStartX();
							topY = previousAreaCoordinate.getStartY();
						
						}	
							            
						if(previousAreaCoordinate.getEndX() != 0.0f && previousAreaCoordinate.getEndY() != 0.0f)
							writer.write_l_(previousAreaCoordinate.getEndX(), previousAreaCoordinate.getEndY());
						
						// If the last retraced point lies below the plot and this series ends in
						// range, the close first reaches the bottom-right corner.
						if(i == seriesCoordinates.size() - 1 && previousAreaCoordinate.getY() > plotArea.getY() + plotArea.getHeight()) {
												
							if(secondSeriesValue <= yMaximum && secondSeriesValue >= yMinimum)
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
							
						}
												
						// Only points within the plot's vertical extent are drawn.
						if(!(topY > plotArea.getY() + plotArea.getHeight()) && !(topY < plotArea.getY())) {
											
							writer.write_l_(topX, topY);
							
							if(i == 0) {
								
								// At the first value, if remainingValue exceeds the maximum while
								// lastSeriesValue is in range and a start crossing exists, the
								// close runs to the top-left corner and then to firstValue's
								// position.
								float remainingValue = lastSeriesValue - firstValue.getValue();
								
								if(lastSeriesValue < remainingValue && remainingValue > yMaximum && lastSeriesValue <= yMaximum && lastSeriesValue >= yMinimum
										&& previousAreaCoordinate.getStartX() != 0.0f && previousAreaCoordinate.getStartY() != 0.0f) {
									
									writer.write_l_(plotArea.getX(), plotArea.getY());
									writer.write_l_(firstValue.getX(), firstValue.getY());
								
								}
							
							}
							
						}
						
						i--;
				
					} while (sharedResources != null);
						
				}
			
			}
		
	}
			        
    /**
     * Places this point at index using currentBarValue/previousBarValue and draws the outline to
     * it. At the last index it closes the shape and fills it. For example, 25 of 100 with unit
     * height 20 and interval 10 gives a height of 0.25 * 200 = 50; a zero previousBarValue gives
     * an infinite or NaN height.
     */
    public void writeClosingSegment(PageWriter writer, PlotArea plotArea, int index, int valueCount,
			Stacked100PercentAreaValue previousCoordinate, Stacked100PercentAreaSeriesElement parent, 
			float previousBarValue, float currentBarValue) 
	{	
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		float startY = 0.0f;
		float startX = 0.0f;
		YAxis yAxis = seriesElement.getYAxis();
		XAxis xAxis = seriesElement.getXAxis();
		float xUnitWidth = xAxis.getUnitWidth();
		float yUnitHeight = yAxis.getUnitHeight();
		float currentValue = 0.0f;
		currentValue = (currentBarValue / previousBarValue) * ((100 * yUnitHeight) / yAxis.getInterval());		
		startX = index * xUnitWidth + (plotArea.getX() + xAxis.getCrossingOffset() * xUnitWidth);
		startY = plotArea.getHeight() + plotArea.getY() - currentValue - seriesElement.getYAxis().getUnitHeight() * seriesElement.getYAxis().getLabelExtent();
			
		// writeSegment removes the minimum's pixel height from the height, while this method adds
		// it to y. Both move the point down by the same amount, and barHeight keeps the unshifted
		// height.
		if(yAxis.getMinimum() > 0)
			startY += yUnitHeight * yAxis.getMinimum() / yAxis.getInterval();
			
		this.setBarHeight(currentValue);
		this.setX(startX);
		this.setY(startY);
		
		indexZero: {
							
			if(index == 0) {	
							
				// Without a previous coordinate, the path starts on the baseline at the crossing
				// offset (startY + currentValue) and rises to the point. Otherwise it starts at
				// the previous coordinate.
				if(previousCoordinate == null) {
					
					writer.write_m_(plotArea.getX() + xAxis.getCrossingOffset() * xUnitWidth, startY + currentValue);
					writer.write_l_(startX, startY);	
					
					if(sharedResources != null)
						break indexZero;
					
				}
				
				writer.write_m_(previousCoordinate.getX(), previousCoordinate.getY());
				writer.write_l_(startX, startY);
				
				if(sharedResources == null)
					writer.write_l_(startX, startY);
				
			}
				
			else 
				
				writer.write_l_(startX, startY);
			
		}
			
		if(index == valueCount-1) {
			
			closing: {
			
				// With no previous coordinate, the outline drops to the baseline and runs left by
				// index unit widths back to the first point's x.
				if(previousCoordinate == null) { 				
					
					writer.write_l_(startX, startY + currentValue);
					writer.write_l_(startX - (index) * xUnitWidth, startY + currentValue);
					
					if(sharedResources != null)
						break closing;
					
				}
					
				// Otherwise the outline drops by the previous coordinate's bar height, to that
				// coordinate's top. It then walks the parent's values from the second-to-last down
				// to the first; with a null shared array it stops after one value.
				writer.write_l_(startX, startY + (currentValue - previousCoordinate.getBarHeight()));					
				
				ArrayList seriesCoordinates = parent.getValues().getList();
				for (int i = seriesCoordinates.size() - 1; i > 0; i--) {		
					
					Stacked100PercentAreaValue previousAreaCoordinate = (Stacked100PercentAreaValue) seriesCoordinates.get(i-1);
					float y = previousAreaCoordinate.getY();
					float x = previousAreaCoordinate.getX();
										
					if( i != 1) {
							
						writer.write_l_(x, y);
						
						if(sharedResources == null)
							writer.write_l_(x, y);
						
					}
						
					else
								
						writer.write_l_(x, y);
						
					if(sharedResources == null)
						break;
		
				}
				
			}
		
			// The fill is issued only after the last point, once the outline has been closed.
			writer.write_f();
		
		}
		
	}

	/**
	 * Must be called before either drawing method, because both read the plot area and axes from
	 * this element.
	 */
	void setSeriesElement(Stacked100PercentAreaSeriesElement seriesElement) {
		
		this.seriesElement = seriesElement;
	}

	float getStartY() {
		
		return startY;
		
	}
	
	void setStartY(float startY) {
		
		this.startY = startY;
	}
	
	float getEndX() {
		
		return endX;
	
	}

	void setEndX(float endX) {
		
		this.endX = endX;
	
	}

	float getEndY() {
		
		return endY;
	
	}
		
	void setEndY(float endY) {
		
		this.endY = endY;
	
	}
	
	int getIndex() {
		
		return index;
	}
	
	void setY(float y) {
		
		this.y = y;
	
	}
							
	Stacked100PercentAreaSeriesElement getSeriesElement() {
		
		return this.seriesElement;
	}
	
	void setX(float x) {
		
		this.x = x;
	
	}
	
	float getY() {
		
		return y;
	
	}
	
	void setBarHeight(float barHeight) {
		
		this.barHeight = barHeight;
	
	}
	
	public PercentageDataLabel getDataLabel() {
		
		return this.dataLabel;
	
	}
	
	public float getValue() {
		
		return this.value;
	
	}
	
	float getX() {
		
		return this.x;
	
	}
	
	void setAuxValue(float value) {
		
		this.auxValue = value;
	
	}
	
	float getBarHeight() {
		
		return barHeight;
	
	}
	
	float getAuxValue() {
		
		return auxValue;
	
	}

	/**
	 * Sets the data label.
	 * @param label Object of the type PercentageDataLabel.
	 */
	public void setDataLabel(PercentageDataLabel label)
	{
		dataLabel = label;
	} 

}
