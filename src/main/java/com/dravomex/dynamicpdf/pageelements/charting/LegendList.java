/*
 * Keeps the legends of one chart and draws them. Each new legend is stamped with the list's
 * current layout, placement and label layout when it is added. During draw, any bound still at the
 * -1 marker is filled from the chart's position or from the legend's required size, and missing
 * background or border colors are taken from the chart. getVisibleCount and getTotalHeight count
 * only legends that are visible and have at least one visible label. With the shared
 * PlotAreaElement mode at 0 the loops visit every legend; any other mode stops them after the
 * first.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class LegendList {
  private boolean enabled = false;
  private LegendPlacement placement = LegendPlacement.RIGHT_CENTER;
  private LayOut layout = LayOut.VERTICAL;
  private LayOut labelsLayout = LayOut.VERTICAL;
  private ArrayList legends;
  private Chart chart;

  LegendList(Chart chart) {
    this.chart = chart;
    legends = new ArrayList();
  }

  /**
   * Legends without visible labels are skipped entirely, so they neither get default bounds nor
   * inherit the chart's colors.
   */
  void draw(PageWriter pageWriter) {
    int mf = PlotAreaElement.getModeFlag();
    int lean = 0;
    while (lean < this.legends.size()) {
      Legend l = (Legend) this.legends.get(lean);
      if (l.countVisibleLabels() > 0) {
        if ((l.getX() == -1.0F) || (l.getY() == -1.0F) || (l.getWidth() == -1.0F) || (l.getHeight() == -1.0F)) {
          this.applyDefaultBounds(l);
        }
        if (l.getBackgroundColor() == null) {
          l.setBackgroundColor(this.chart.getBackgroundColor());
        }
        if (l.getBorderColor() == null) {
          l.setBorderColor(this.chart.getBorderColor());
        }
        l.drawLegend(pageWriter);
      }
      lean++;
      if (mf == 0) {
        return;
      }
    }
  }

  /**
   * Each bound is replaced only while it still holds -1, so values set by the caller are kept;
   * position falls back to the chart origin and size to what the legend reports it needs.
   */
  void applyDefaultBounds(Legend l) {
    if (l.getX() == -1.0F) {
      l.setX(this.chart.getX());
    }
    if (l.getY() == -1.0F) {
      l.setY(this.chart.getY());
    }
    if (l.getWidth() == -1.0F) {
      l.setWidth(l.getRequiredWidth());
    }
    if (l.getHeight() == -1.0F) {
      l.setHeightRaw(l.getRequiredHeight());
    }
  }

  void setEnabled(boolean value) {
    this.enabled = value;
  }

  boolean getEnabled() {
    return this.enabled;
  }

  public Legend add() {
    return this.addLegend(new Legend(this.chart));
  }

  public Legend add(float xPt, float yPt, float widthPt, float heightPt) {
    return this.addLegend(new Legend(xPt, yPt, widthPt, heightPt, this.chart));
  }

  int getVisibleCount() {
    int mf = PlotAreaElement.getModeFlag();
    int result = 0;
    int i = 0;
    while (i < this.legends.size()) {
      Legend l = (Legend) this.legends.get(i);
      if ((l.getVisible()) && (l.countVisibleLabels() > 0)) {
        result++;
      }
      i++;
      if (mf == 0) {
        return result;
      }
    }
    return result;
  }

  /**
   * The list-wide settings are copied at this point, so later calls to setLayout or setPlacement
   * do not reach legends already added; only setLabelsLayout updates existing ones.
   */
  Legend addLegend(Legend l) {
    l.setLayOutMode(this.layout);
    l.setPlacement(this.placement);
    int mf = PlotAreaElement.getModeFlag();
    l.setLayOut(this.labelsLayout);
    if (this.legends != null) {
      this.legends.add(l);
      if (mf != 0) {
        return l;
      }
    }
    this.legends = new ArrayList();
    this.legends.add(l);
    return l;
  }

  /**
   * Sums the required heights of the counted legends, e.g. two with heights 30 and 45 give 75.
   */
  float getTotalHeight() {
    int mf = PlotAreaElement.getModeFlag();
    float result = 0.0F;
    int i = 0;
    while (i < this.legends.size()) {
      Legend l = (Legend) this.legends.get(i);
      if ((l.getVisible()) && (l.countVisibleLabels() > 0)) {
        result += l.getRequiredHeight();
      }
      i++;
      if (mf == 0) {
        return result;
      }
    }
    return result;
  }

  public LayOut getLabelsLayout() {
    return this.labelsLayout;
  }

  public LayOut getLayout() {
    return this.layout;
  }

  /**
   * An index at or past the end gives null instead of an exception; a negative index still reaches
   * ArrayList.get and throws.
   */
  public Legend getLegend(int index) {
    return index < this.legends.size() ? (Legend) this.legends.get(index) : null;
  }

  public LegendPlacement getPlacement() {
    return this.placement;
  }

  /**
   * Pushes the new label layout to the existing legends before storing it for legends added later.
   */
  public void setLabelsLayout(LayOut value) {
    int mf = PlotAreaElement.getModeFlag();
    if (this.legends != null) {
      int i = 0;
      while (i < this.legends.size()) {
        Legend l = (Legend) this.legends.get(i);
        l.setLayOut(value);
        i++;
        if (mf == 0) {
          break;
        }
      }
    }
    this.labelsLayout = value;
  }

  public void setLayout(LayOut value) {
    this.layout = value;
  }

  public void setPlacement(LegendPlacement value) {
    this.placement = value;
  }

  public int size() {
    return this.legends != null ? this.legends.size() : 0;
  }
}
