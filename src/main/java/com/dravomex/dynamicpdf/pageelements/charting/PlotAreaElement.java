/*
 * Base for chart elements tied to a plot area and optionally to a legend, plus a static mode
 * shared across the charting package. getModeFlag turns that mode into the flag that the loops
 * here test: 14 when the mode is 0, otherwise 0.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

public abstract class PlotAreaElement {
  private static int mode = 0;
  private PlotArea plotArea;
  private Legend legend;

  static {
    if (PlotAreaElement.getMode() != 0) {
      PlotAreaElement.setMode(3);
    }
  }

  public static int getMode() {
    return mode;
  }

  public static void setMode(int value) {
    mode = value;
  }

  public static int getModeFlag() {
    return PlotAreaElement.getMode() == 0 ? 14 : 0;
  }

  /** Flow flags of the axis and plot area code: the guard is 0, the others are not. */
  public static int getFlowGuard() {
    return PlotAreaElement.getMode();
  }

  /**
   * Both of these return getModeFlag, so they follow the same shared mode as the loops.
   */
  public static int getAltFlowGuard() {
    return PlotAreaElement.getModeFlag();
  }

  public static int getContinueFlag() {
    return PlotAreaElement.getModeFlag();
  }

  public Legend getLegend() {
    return this.legend;
  }

  public PlotArea getPlotArea() {
    return this.plotArea;
  }

  public void setLegend(Legend value) {
    this.legend = value;
  }

  public void setPlotArea(PlotArea value) {
    this.plotArea = value;
  }
}
