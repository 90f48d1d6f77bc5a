/*
 * Lays out and draws the plot region of a chart: its background, axes, series, and the titles
 * above and below it. draw fixes the order of work: axes are updated and laid out, then the space
 * they need on each side is measured, and only then are titles, axis lines, series and finally
 * axis labels written, so the labels land on top of the series. The span fields hold the widest
 * space any single axis asks for on a side, and the titles use their sums to stand clear of the
 * axes. A selected x or y axis takes precedence over the first axis of its list, and several
 * accessors return these two axes under other names.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

public class PlotArea {
   private SeriesList series;
   private XAxisList xAxes;
   private YAxisList yAxes;
   private Chart chart;
   private TitleList topTitles;
   private TitleList bottomTitles;
   private boolean clipToPlotArea = true;
   private float boundsX;
   private float boundsY;
   private float boundsWidth;
   private float boundsHeight;
   private float topSpanA;
   private float leftSpan;
   private float rightSpan;
   private float bottomSpanA;
   private float topSpanB;
   private float bottomSpanB;
   private XAxis selectedXAxis;
   private YAxis selectedYAxis;
   private Color backgroundColor;

   PlotArea(float x, float y, float width, float height) {
      this.boundsX = x;
      this.boundsY = y;
      this.boundsWidth = width;
      this.boundsHeight = height;
      this.series = new SeriesList(this);
      this.xAxes = new XAxisList(this);
      this.yAxes = new YAxisList(this);
      // The chart field is still null here, so both title lists start without a chart until
      // setChart hands it to them.
      this.bottomTitles = new TitleList(this.getChart());
      this.topTitles = new TitleList(this.getChart());
   }

   private void drawTitles(PageWriter pageWriter) {
      if (this.topTitles != null) {
         this.topTitles.drawInPlot(pageWriter, this, Placement.AUTO, this.getTopExtent());
      }

      if (this.bottomTitles != null) {
         this.bottomTitles.drawInPlotOrdered(pageWriter, this, Placement.ABOVE, this.getBottomExtent());
      }

   }

   public XAxis getXAxis() {
      return this.selectedXAxis != null ? this.selectedXAxis : this.xAxes.getFirstAxis();
   }

   void setChart(Chart chart) {
      this.chart = chart;
      this.topTitles.setChart(chart);
      this.bottomTitles.setChart(chart);
   }

   /**
    * Selecting an axis also adds it to the list, so it is part of what the span computations and
    * drawing walk through.
    */
   public void setXAxis(XAxis xAxis) {
      this.selectedXAxis = xAxis;
      this.xAxes.add(xAxis);
   }

   public void setYAxis(YAxis yAxis) {
      this.selectedYAxis = yAxis;
      this.yAxes.add(yAxis);
   }

   public YAxis getYAxis() {
      return this.selectedYAxis != null ? this.selectedYAxis : this.yAxes.getFirstYAxis();
   }

   /** The y axis the x axes and the titles are placed against, under the names their code uses. */
   public YAxis getDefaultYAxis() {
      return this.getYAxis();
   }

   /**
    * Returns the same axis as getYAxis.
    */
   public YAxis l() {
      return this.getYAxis();
   }

   /** The x axis the y axes, their labels and the line values are placed against. */
   public XAxis getHorizontalAxis() {
      return this.getXAxis();
   }

   /**
    * getBaseAxis, getAxisLayout, getDefaultPositionAxis and k all return getXAxis unchanged.
    */
   public XAxis getBaseAxis() {
      return this.getXAxis();
   }

   public XAxis getAxisLayout() {
      return this.getXAxis();
   }

   public XAxis getDefaultPositionAxis() {
      return this.getXAxis();
   }

   public XAxis k() {
      return this.getXAxis();
   }

   /**
    * Space above the plot taken by the x axes: the widest axis extent plus the widest axis title
    * extent, e.g. 12 + 8 gives 20; the value is current only after draw has run computeXAxisSpansA
    * and computeXAxisSpansB.
    */
   float getTopExtent() {
      return this.topSpanA + this.topSpanB;
   }

   float getBottomExtent() {
      return this.bottomSpanA + this.bottomSpanB;
   }

   public void draw(PageWriter pageWriter) {
      float extentWidth;
      float extentX;
      if (this.backgroundColor != null) {
         pageWriter.setGraphicsMode();
         pageWriter.setFillColor(this.backgroundColor);
         extentX = this.boundsX;
         float extentY = this.boundsY;
         extentWidth = this.boundsWidth;
         float extentHeight = this.boundsHeight;
         pageWriter.write_re(extentX, extentY, extentWidth, extentHeight);
         pageWriter.write_f();
      }

      // Without auto layout, the series are tied to axes and both axes are chosen here, replacing
      // any selection made earlier through setXAxis or setYAxis.
      if (!this.chart.getAutoLayout()) {
         this.series.linkSeriesToAxes();
         this.autoSelectYAxis();
         this.autoSelectXAxis();
      }

      // Axes must be updated and laid out before the span computations read their extents, and the
      // spans must be set before drawTitles reads getTopExtent and getBottomExtent.
      this.yAxes.updateAxes();
      this.xAxes.layoutAxes();
      this.computeYAxisSpans();
      this.computeXAxisSpansA();
      this.computeXAxisSpansB();
      this.drawTitles(pageWriter);
      // Axis lines go down before the series and labels after them, so on the page the labels sit
      // over the plotted data.
      this.yAxes.writeAxes(pageWriter);
      this.xAxes.writeAxes(pageWriter);
      this.series.drawSeries(pageWriter);
      this.yAxes.writeLabels(pageWriter);
      this.xAxes.writeLabels(pageWriter);
   }

   float getTopSpanB() {
      return this.topSpanB;
   }

   float getBottomSpanB() {
      return this.bottomSpanB;
   }

   float getTopSpanA() {
      return this.topSpanA;
   }

   public Color getBackgroundColor() {
      return this.backgroundColor;
   }

   public TitleList getBottomTitles() {
      return this.bottomTitles;
   }

   public Chart getChart() {
      return this.chart;
   }

   public boolean getClipToPlotArea() {
      return this.clipToPlotArea;
   }

   public float getHeight() {
      return this.boundsHeight;
   }

   public SeriesList getSeries() {
      return this.series;
   }

   public TitleList getTopTitles() {
      return this.topTitles;
   }

   public float getWidth() {
      return this.boundsWidth;
   }

   public float getX() {
      return this.boundsX;
   }

   public XAxisList getXAxes() {
      return this.xAxes;
   }

   public float getY() {
      return this.boundsY;
   }

   public YAxisList getYAxes() {
      return this.yAxes;
   }

   float getBottomSpanA() {
      return this.bottomSpanA;
   }

   float getLeftSpan() {
      return this.leftSpan;
   }

   float getRightSpan() {
      return this.rightSpan;
   }

   public XAxis getSelectedXAxis() {
      return this.selectedXAxis;
   }

   public YAxis getSelectedYAxis() {
      return this.selectedYAxis;
   }

   void autoSelectXAxis() {
      this.selectedXAxis = this.xAxes.findOrCreateDateTimeAxis();
   }

   void autoSelectYAxis() {
      this.selectedYAxis = this.yAxes.getPrimaryAxis();
   }

   /**
    * Keeps, for each side, the largest sum of one axis's two spans rather than adding axes
    * together: leading sums of 25 and 40 on two axes give leftSpan 40. With any non-zero mode only
    * the first axis is read.
    */
   void computeYAxisSpans() {
      int mf = PlotAreaElement.getModeFlag();
      this.rightSpan = this.leftSpan = 0.0F;

      for(int i = 0; i < this.yAxes.size(); ++i) {
         YAxis yAx = this.yAxes.getYAxis(i);
         float yAxLeft = yAx.getLeadingSpanB() + yAx.getLeadingSpanA();
         if (this.leftSpan < yAxLeft) {
            this.leftSpan = yAxLeft;
         }

         float yAxRight = yAx.getTrailingSpanB() + yAx.getTrailingSpanA();
         if (this.rightSpan < yAxRight) {
            this.rightSpan = yAxRight;
         }

         if (mf == 0) {
            return;
         }
      }

   }

   /**
    * Same maximum rule for the x axis extents. This one reads getMode directly, so its test is mf
    * != 0, but the effect matches the others: every axis is read only while the mode is 0.
    */
   void computeXAxisSpansA() {
      int mf = PlotAreaElement.getMode();
      this.bottomSpanA = this.topSpanA = 0.0F;

      for(int i = 0; i < this.xAxes.size(); ++i) {
         XAxis xAxis = this.xAxes.getXAxis(i);
         float axisTopSpanA = xAxis.getTopExtent();
         if (this.topSpanA < axisTopSpanA) {
            this.topSpanA = axisTopSpanA;
         }

         float axisBottomSpanA = xAxis.getBottomExtent();
         if (this.bottomSpanA < axisBottomSpanA) {
            this.bottomSpanA = axisBottomSpanA;
         }

         if (mf != 0) {
            return;
         }
      }

   }

   /**
    * Maximum of the axis title extents above and below, kept apart from the axis extents so
    * getTopExtent and getBottomExtent can add the two.
    */
   void computeXAxisSpansB() {
      this.bottomSpanB = this.topSpanB = 0.0F;
      int mf = PlotAreaElement.getModeFlag();

      for(int i = 0; i < this.xAxes.size(); ++i) {
         XAxis xAxis = this.xAxes.getXAxis(i);
         float axisTopSpanB = xAxis.getTopTitleExtent();
         if (this.topSpanB < axisTopSpanB) {
            this.topSpanB = axisTopSpanB;
         }

         float axisBottomSpanB = xAxis.getBottomTitleExtent();
         if (this.bottomSpanB < axisBottomSpanB) {
            this.bottomSpanB = axisBottomSpanB;
         }

         if (mf == 0) {
            return;
         }
      }

   }

   public void setBackgroundColor(Color value) {
      this.backgroundColor = value;
   }

   public void setClipToPlotArea(boolean value) {
      this.clipToPlotArea = value;
   }

   public void setHeight(float value) {
      this.boundsHeight = value;
   }

   public void setWidth(float value) {
      this.boundsWidth = value;
   }

   public void setX(float value) {
      this.boundsX = value;
   }

   public void setY(float value) {
      this.boundsY = value;
   }
}
