/*
 * Holds the x axes of one plot area in the order added, and passes each layout, drawing and
 * label-measuring call on to every axis in that order. Within this class every axis, including the
 * defaults set or created, enters through add. add rejects an axis held by another plot area of
 * the same chart, ignores duplicates, and gives an axis with no plot area this one. One default
 * axis per kind (numeric, indexed, date-time, percentage) is cached on first request, and
 * getPrimaryAxis chooses among the cached defaults.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class XAxisList {

	/**
	 * The plot area this list belongs to; ensureNotInOtherPlotArea reaches the chart's other plot
	 * areas through it, so it must not be null when add runs.
	 */
	private PlotArea plotArea;
	/**
	 * Raw list of XAxis objects in the order added; index 0 is what getFirstAxis, getOffset and
	 * the fallback in getPrimaryAxis use.
	 */
	private ArrayList axes = new ArrayList();

	/**
	 * Cached defaults, one per axis kind, null until a getter or setter fills them; getPrimaryAxis
	 * checks them in the order declared here.
	 */
	private NumericXAxis defaultNumericAxis;
	private IndexedXAxis defaultIndexedAxis;
	private DateTimeXAxis defaultDateTimeAxis;
	private PercentageXAxis defaultPercentageAxis;
	
	/**
	 * Message for the GeneratorException thrown when an axis already belongs to another plot area;
	 * it is built once, when the class loads.
	 */
	private static final String duplicateAxisMessage = decryptString(103, toXoredChars(""));

	
	public XAxisList(PlotArea PlotAra) 
	{
		
		plotArea = PlotAra;
	}

	/**
	 * An axis held by another plot area makes this throw GeneratorException before anything
	 * changes; an axis already listed (by equals) is ignored; an axis that already names a plot
	 * area keeps it.
	 */
	public void add(XAxis Axis) 
	{

			ensureNotInOtherPlotArea(Axis);

			// check for duplicates
			if (axes.contains(Axis) == false) {
				axes.add(Axis);

				if (Axis.getPlotArea() == null)
					Axis.setPlotArea(plotArea);
			}

	}

	/**
	 * Returns the live list, not a copy, so other plot areas' lists can check what this one holds.
	 */
	ArrayList getAxes() 
	{
		return axes;
	}

	public void writeAxes(PageWriter writer) 
	{
		for (int i = 0; axes.size() > i; i++) {
			((XAxis) axes.get(i)).writeAxis(writer);
		}
	}

	/** Draws the axis lines and their tick marks, over the series drawn behind the axes. */
	public void draw(PageWriter writer)
	{
		for (int i = 0; axes.size() > i; i++) {
			((XAxis) axes.get(i)).drawAxis(writer);
		}
	}

	/** Gets the room the labels of the axes take, the height of the highest label. */
	public float getSpacing()
	{
		return getMaxLabelHeight();
	}

	/** Gets the offset of the first axis. */
	public float getOffset()
	{
		return axes.size() > 0 ? ((XAxis) axes.get(0)).getOffset() : 0.0f;
	}

	public void writeGridLines(PageWriter writer) 
	{
		for (int i = 0; axes.size() > i; i++) {			
			((XAxis) axes.get(i)).drawGridLines(writer);			
		}
	}

	public void writeLabels(PageWriter writer) 
	{
		for (int i = 0; axes.size() > i; i++) {
			((XAxis) axes.get(i)).drawLabelsAndTitles(writer);
		}
	}

	/**
	 * True when any visible bottom-anchored axis lies within half its line width of the edge, e.g.
	 * line width 2 accepts offsets up to 1; the offset is not made absolute here, so any negative
	 * offset also passes.
	 */
	boolean hasVisibleBottomAxis() 
	{
		boolean b = false;
		for (int i = 0; axes.size() > i; i++) {			
			XAxis a = (XAxis) axes.get(i);
			if (a.isVisible()
				&& a.getAnchorType() == XAxisAnchorType.BOTTOM
				&& a.getOffset() <= a.getLineWidth() / 2.0f) {
				
				b = true;
			}
		}
		return b;
	}

	/**
	 * Same test for the top anchor but on the absolute offset, so line width 2 accepts offsets
	 * from -1 to 1.
	 */
	boolean hasVisibleTopAxis() 
	{
		boolean b = false;
		for (int i = 0; axes.size() > i; i++) {			
			XAxis a = (XAxis) axes.get(i);
			if (a.isVisible()
				&& a.getAnchorType() == XAxisAnchorType.TOP
				&& Math.abs(a.getOffset()) <= a.getLineWidth() / 2.0f) {
				
				b = true;
			}
		}
		return b;
	}

	/**
	 * Each axis recalculates before it updates its scale.
	 */
	public void layoutAxes() 
	{				
		for (int i = 0; axes.size() > i; i++) 
		{
			XAxis a = (XAxis) axes.get(i);
			a.recalculate();
			a.updateScale();
		}			
	}

	/**
	 * Tallest label over all axes, 0 for an empty list; each axis's labels must be an
	 * XAxisLabelList, or the cast throws ClassCastException.
	 */
	public float getMaxLabelHeight() 
	{
		float h = 0.0f, t;
		for (int i = 0; axes.size() > i; i++) {
			t =
				((XAxisLabelList) ((XAxis) axes.get(i)).getLabels())
					.getMaxHeight();
			if (h < t)
				h = t;
		}
		return h;
	}

	/**
	 * Widest label, by the same rule and with the same cast.
	 */
	public float getMaxLabelWidth() 
	{
		float w = 0.0f, t;
		for (int i = 0; axes.size() > i; i++) 
		{
			t =
				((XAxisLabelList) ((XAxis) axes.get(i)).getLabels())
					.getMaxWidth();
			if (w < t)
				w = t;
		}
		return w;
	}

	/**
	 * Stores the first result of findOrCreateNumericAxis, so later calls return that axis even
	 * after other numeric axes are added; the other three getters work the same way for their
	 * kinds.
	 */
	public NumericXAxis getDefaultNumericAxis() 
	{
		if (defaultNumericAxis == null)
			defaultNumericAxis = findOrCreateNumericAxis();
		return defaultNumericAxis;
	}

	public IndexedXAxis getDefaultIndexedAxis() 
	{
		if (defaultIndexedAxis == null)
			defaultIndexedAxis = findOrCreateIndexedAxis();
		return defaultIndexedAxis;
	}

	public DateTimeXAxis getDefaultDateTimeAxis() 
	{
		if (defaultDateTimeAxis == null)
			defaultDateTimeAxis = findOrCreateDateTimeAxis();
		return defaultDateTimeAxis;
	}
	
	public PercentageXAxis getDefaultPercentageAxis() 
	{
		if (defaultPercentageAxis == null)
			defaultPercentageAxis = findOrCreatePercentageAxis();
		return defaultPercentageAxis;
	}

	
	public XAxis getFirstAxis() 
	{
		return (axes.size() > 0) ? (XAxis) axes.get(0) : null;
	}


	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
	 */
	public XAxis getXAxis(int Index) 
	{

			return (XAxis) axes.get(Index);

	}

	public int size() 
	{
		
		return axes.size();
		
	}

	/**
	 * Reads only the default fields, so an axis returned by findOrCreate without going through a
	 * default getter or setter is not treated as a default here; returns null for an empty list
	 * with no defaults.
	 */
	public XAxis getPrimaryAxis() 
	{
		XAxis a = null;
		if (defaultNumericAxis != null) {
			a = (XAxis) defaultNumericAxis;
		} else if (defaultIndexedAxis != null) {
			a = (XAxis) defaultIndexedAxis;
		} else if (defaultDateTimeAxis != null) {
			a = (XAxis) defaultDateTimeAxis;
		} else if (defaultPercentageAxis != null) {
			a = (XAxis) defaultPercentageAxis;
		} else if (axes.size() != 0) {
			a = (XAxis) axes.get(0);
		}
		return a;
	}

	/**
	 * Returns the cached default if set, else the first NumericXAxis in the list, else a new one
	 * that is added; the result is not stored in defaultNumericAxis. The other three findOrCreate
	 * methods follow the same steps for their kinds.
	 */
	public NumericXAxis findOrCreateNumericAxis() 
	{
		NumericXAxis ax;

			if (defaultNumericAxis != null)
				return defaultNumericAxis;

		XAxis a = null;

		for (int i = 0; axes.size() > i; i++) {
			a = (XAxis) axes.get(i);
			if (a instanceof NumericXAxis) {
				ax = (NumericXAxis) a;				
				return ax;				
			}
		}

		// Reached when the loop found no NumericXAxis, so a new axis is made and goes through add
		// like any other.
		if ((a instanceof NumericXAxis) == false) {
			ax = new NumericXAxis();
			add(ax);
		}
		else
			ax = null;

		return ax;
	}

	public IndexedXAxis findOrCreateIndexedAxis() 
	{
		IndexedXAxis ax;

			if (defaultIndexedAxis != null)
				return defaultIndexedAxis;

			XAxis a = null;

		for (int i = 0; axes.size() > i; i++) {
			a = (XAxis) axes.get(i);
			if (a instanceof IndexedXAxis) {
				ax = (IndexedXAxis) a;
				return ax;
			}
		}

		if ((a instanceof IndexedXAxis) == false) {
			ax = new IndexedXAxis();
			add(ax);

		}
		else
			ax = null;

		return ax;

	}

	public PercentageXAxis findOrCreatePercentageAxis() 
	{
		PercentageXAxis ax;

			if (defaultPercentageAxis != null)
				return defaultPercentageAxis;

			XAxis a = null;

		for (int i = 0; axes.size() > i; i++) {
			
			a = (XAxis) axes.get(i);
			if (a instanceof PercentageXAxis) {
				ax = (PercentageXAxis) a;
				return ax;
			}
			
		}

		if ((a instanceof PercentageXAxis) == false) {
			ax = new PercentageXAxis();
			add(ax);

		}
		else
			ax = null;

		return ax;

	}
	
	public DateTimeXAxis findOrCreateDateTimeAxis() 
	{
		DateTimeXAxis ax;

			if (defaultDateTimeAxis != null)
				return defaultDateTimeAxis;

			XAxis a = null;

		for (int i = 0; axes.size() > i; i++) 
		{
			
			a = (XAxis) axes.get(i);
			if (a instanceof DateTimeXAxis) 
			{
				ax = (DateTimeXAxis) a;
				return ax;
			}
		}

		if ((a instanceof DateTimeXAxis) == false) {
			ax = new DateTimeXAxis();
			add(ax);
		}
		else
			ax = null;

		return ax;
	}
	
	/**
	 * The field changes before add runs, so if add throws because another plot area holds the
	 * axis, the default still points to it; the other three setters behave alike.
	 */
	public void setDefaultDateTimeAxis(DateTimeXAxis dAxis) 
	{
		defaultDateTimeAxis = dAxis;
		add(defaultDateTimeAxis);
	}

	public void setDefaultIndexedAxis(IndexedXAxis iAxis) 
	{
		defaultIndexedAxis = iAxis;
		add(defaultIndexedAxis);		
	}

	public void setDefaultNumericAxis(NumericXAxis nAxis) 
	{
		defaultNumericAxis = nAxis;
		add(defaultNumericAxis);		
	}

	public void setDefaultPercentageAxis(PercentageXAxis pAxis) 
	{
		defaultPercentageAxis = pAxis;
		add(defaultPercentageAxis);		
	}
	
	/**
	 * Compares by equals against every plot area of the chart except this one, scanning all of
	 * them and throwing only after the scan.
	 */
	private void ensureNotInOtherPlotArea(XAxis axis) 
	{

		// make sure another plot area does not have this axis
		PlotAreaList plotAreas = plotArea.getChart().getPlotAreas();

		boolean b = false;
		for (int i = 0; plotAreas.size() > i; i++) {
			PlotArea p = plotAreas.getPlotArea(i);
			if (p.equals(plotArea) == false
				&& p.getXAxes().getAxes().contains(axis)) {
				b = true;
			}
		}
		if (b == true)
			throw new GeneratorException(duplicateAxisMessage);

	}
	
	/**
	 * Each character is XORed with decKey and one of seven constants picked by its index modulo 7;
	 * the array passed in is overwritten, and the result is interned.
	 */
	private static String decryptString(int decKey, char[] decCrblAra) 
	{
		 
	    for(int decCrblVar = 0, dclLen = decCrblAra.length; decCrblVar < dclLen; decCrblVar++)
	    {
	        switch(decCrblVar %7)
	        {
	            case 0:
	                decCrblAra[decCrblVar] = (char)( 122 ^ decKey ^ decCrblAra[decCrblVar]);
	                break;
	           
	            case 1:
	               decCrblAra[decCrblVar] = (char)( 68 ^ decKey ^ decCrblAra[decCrblVar]);
	                  break;	
	                  
	            case 2:
	               decCrblAra[decCrblVar] = (char)( 106 ^ decKey ^ decCrblAra[decCrblVar]);
	                  break;	
	                  
	            case 3:
	               decCrblAra[decCrblVar] = (char)( 4 ^ decKey ^ decCrblAra[decCrblVar]);
	                  break;	
	                       
	            case 4:
	               decCrblAra[decCrblVar] = (char)( 127 ^ decKey ^ decCrblAra[decCrblVar]);
	                  break;	
	                  
	            case 5:
	               decCrblAra[decCrblVar] = (char)( 74 ^ decKey ^ decCrblAra[decCrblVar]);
	                  break;	
	                         
	            default:
	               decCrblAra[decCrblVar] = (char)( 82 ^ decKey ^ decCrblAra[decCrblVar]);
	        } 
	    }
	    return new String(decCrblAra).intern();
	}
	 
	/**
	 * Only a one-character string has its character XORed with 'R'; any other length comes back
	 * unchanged as a char array.
	 */
	private static char[] toXoredChars(String xoredString) 
	{
		char[] xoredStringToCharArr = xoredString.toCharArray();
		if(xoredStringToCharArr.length == 1) 
		{
			xoredStringToCharArr[0] ^="R".charAt(0);
		}
		return xoredStringToCharArr;
	}

}
