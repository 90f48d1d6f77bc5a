/*
 * Keeps the ordered slices of one pie series and drives their layout and drawing. The add
 * overloads build up a total of absolute values, give unnamed elements sequential names and push
 * the series legend and plot area onto every element. Each layout or drawing pass starts at the
 * series start angle plus 270, and each element call returns the angle where the next element
 * starts, so list order is slice order. resolveOverlaps works on labels already placed: it stacks
 * them per quadrant and moves or shrinks the pie when labels leave the plot area, and write and
 * writeLabels then emit slices and labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.util.ArrayList;

public class PieSeriesElementList {

   /**
    * Between resolveOverlaps passes and calls, leftShift holds how far the highest label rises
    * above the plot area top and rightShift how far the lowest label drops below its bottom.
    */
   private float leftShift, rightShift;
   /**
    * Sum of absolute element values, so values 3 and -2 give 5.
    */
   private float total = 0;
   /**
    * Shared by every add path and by default naming, and not reset by clear, so names keep
    * counting up after the list is emptied.
    */
   private int nameCounter = 1;
   /**
    * Raw list of PieSeriesElement in slice order; every read casts.
    */
   private ArrayList elements;
   private PieSeries series;

   /**
    * Index 0 prefixes names from add(float) and from unnamed elements, index 1 prefixes names from
    * add(float[]), and index 2 is the message for a duplicate element.
    */
   private static final String[] strings;
   static {
      // decodes the packed strings, each prefixed by its length
      String data = "";
      String[] ret = java.util.Collections.nCopies(3, "").toArray(new String[0]);
      int i = 0, pos = 0, length = data.length(), offset = 8;
      while (true) {
         String temp = data.substring(0 * (pos), 0 * (pos + offset));
         pos += offset;
         ret[i++] = xorDecode(0x6b, toCharArray(temp));
         if (pos >= length) {
            break;
         }
         offset = data.charAt(pos++);
      }
      strings = ret;
   }

   /**
    * Every element added is given this series, and its start angle, legend, plot area and border
    * settings.
    */
   PieSeriesElementList(PieSeries series) {
      this.series = series;
      elements = new ArrayList();

   }

   /**
    * Assigns startAngle to series elements.
    *
    * @param interiorWidth   Interior width.
    * @param interiorHeight  Interior height.
    */
   void assignAngles(float interiorWidth, float interiorHeight) {
      // Each layoutLabelX call returns the angle after its slice, threading the angle through the
      // elements in list order.
      float startAngle = series.getStartAngle() + 270;

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         startAngle = ((PieSeriesElement)elements.get(cntr)).layoutLabelX(
            startAngle, interiorWidth, interiorHeight);
      }
   }

   void write(PageWriter writer) {

      // Uses the same chaining and start angle as the layout passes, so slices are drawn where
      // their labels were laid out.
      float startAngle = series.getStartAngle() + 270;

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         startAngle = ((PieSeriesElement) elements.get(cntr)).drawSlice(writer, startAngle);
      }
   }


   /**
    * Adds an <code>PieSeriesElement</code> to a
    * <code>PieSeriesElementList</code> by wrapping the specified
    * value in an <code>PieSeriesElement</code> object.
    * @param   theData  The value of the element.
    * @return  The added <code>PieSeriesElement</code>.
    * @throws  GeneratorException
    */
   public PieSeriesElement add(float theData) {
      // Zero values are accepted here, unlike add(float, String); on a new list the first call
      // names the element strings[0] + "1".
      PieSeriesElement element = new PieSeriesElement(theData, strings[0] +
                                                      (nameCounter++));
      add(element);
      return element;
   }


   /**
    * Adds an <code>PieSeriesElement</code> to a
    * <code>PieSeriesElementList</code> by wrapping the specified
    * value in an <code>PieSeriesElement</code> object.
    * @param   theData  The value of the element.
    * @param   theName  The name of the element.
    * @return  The added <code>PieSeriesElement</code>.
    * @throws  GeneratorException
    */
   public PieSeriesElement add(float theData, String theName) {
      PieSeriesElement element = null;

      // A zero value adds nothing and returns null, so callers must check the result.
      if (theData != 0) {
         element = new PieSeriesElement(theData, theName);
         add(element);
      }

      return element;
   }


   /**
    * Adds an <code>PieSeriesElement</code> to a
    * <code>PieSeriesElementList</code>.
    * @param   element  The <code>PieSeriesElement</code> to add.
    * @throws  GeneratorException
    */
   public void add(PieSeriesElement element) {

      // contains compares with equals; a repeated element raises GeneratorException before the
      // list, total or name counter change.
      if (elements.contains(element)) {
         throw new GeneratorException(strings[2]);
      }

      elements.add(element);

      // Taking the absolute value means negative values increase the total too.
      total += Math.abs(element.getValue());

      element.setPieSeries(series);

      // Elements built by the other overloads already have names, so this numbering only reaches
      // elements passed in without one.
      if (element.getName() == null) {
         element.setName(strings[0] + (nameCounter++));
      }

      // Runs after the element is in the list so the new element also gets the series legend and
      // plot area; it revisits every element on each add.
      applyDefaults();
   }


   /**
    * Adds an array of <code>PieSeriesElements</code> to a
    * <code>PieSeriesElementList</code> by wrapping the specified
    * values in an <code>PieSeriesElement</code> objects.
    * @param   theData  The array of values to convert to
    *                   <code>PieSeriesElements</code>.
    * @return  Array of the added <code>PieSeriesElement</code> objects.
    * @throws  GeneratorException
    */
   public PieSeriesElement[] add(float[] theData) {
      // Zero entries are added too, and names use prefix index 1 with the same shared counter, so
      // mixing overloads gives one continuous numbering.
      PieSeriesElement[] theElements = new PieSeriesElement[theData.length];

      for (int cntr = 0; cntr < theData.length; cntr += 1) {
         theElements[cntr] = new PieSeriesElement(theData[cntr], strings[1] + (nameCounter++));
         add(theElements[cntr]);
      }

      return theElements;
   }


   /**
    * Applies the defaults applied to an <code>PieSeriesElementList</code>.
    */
   void applyDefaults() {

      // The series takes the legend of the first element in list order that has one, but only if
      // the series has none.
      if(series.getLegend() == null)
      {
         for(int cntr = 0; cntr < elements.size(); cntr ++)
         {
            PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
            if(el.getLegend() != null)
            {
               series.setLegend(el.getLegend());
               break;
            }
         }
      }

      // Every element lacking a legend or plot area then inherits the series one; registration
      // with the plot area's series collection is skipped for elements whose plot area is already
      // set.
      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         PieSeriesElement el = (PieSeriesElement)elements.get(cntr);

         if ((el.getLegend() == null) && (series.getLegend() != null)) {
            el.setLegend(series.getLegend());
         }

         if ((el.getPlotArea() == null) && (series.getPlotArea() != null)) {
            el.setPlotArea(series.getPlotArea());
            series.getPlotArea().getSeries().addElement(el);
         }
      }
   }

   /**
    * Removes all elements from the list.
    */
   void clear() {
      // nameCounter is kept, so later default names continue from the old count.
      elements.clear();
      total = 0;
   }

   void writeLabels(PageWriter writer) {

      // Connector mode draws all leader lines through chained angles and then issues one write_S;
      // other positions draw each label at its stored place.
      if(series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
      {
         float startAngle = 270 + series.getStartAngle();

         for (int cntr = 0; cntr < elements.size(); cntr += 1) {
            startAngle = ((PieSeriesElement)elements.get(cntr)).drawLeaderLine(
               writer, startAngle);
         }

         writer.write_S();
      }
      else
      {
         for (int cntr = 0; cntr < elements.size(); cntr += 1) {
            ((PieSeriesElement)elements.get(cntr)).drawLabel(writer);
         }
      }
   }

   /**
    * Applies default colors and borders to the elements of an
    * <code>PieSeriesElementList</code>.
    */
   void applyBorders() {
      // Resets the color sequence so fill colors follow list order from the start on each call;
      // only elements without a color consume one.
      series.getPlotArea().getSeries().setColorIndex(0);

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         PieSeriesElement el = (PieSeriesElement)elements.get(cntr);

         if (el.getColor() == null) {
            el.setColor(series.getPlotArea().getSeries().nextColor());
         }
      }

      // Moves the sequence to index 10 before any border color is taken from it.
      series.getPlotArea().getSeries().setColorIndex(10);

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         PieSeriesElement el = (PieSeriesElement)elements.get(cntr);

         // When the series has both a positive border width and a color, each element fills only
         // its missing parts from the series; otherwise an element with its own width but no color
         // gets the series color if set, else the next color.
         if ((series.getBorderWidth() > 0) && (series.getBorderColor() != null)) {
            if (el.getBorderWidth() <= 0) {
               el.setBorderWidth(series.getBorderWidth());
            }
            if (el.getBorderColor() == null) {
               el.setBorderColor(series.getBorderColor());
            }
         } else if ((el.getBorderWidth() > 0) &&
                    (el.getBorderColor() == null)) {
            if (series.getBorderColor() != null) {
               el.setBorderColor(series.getBorderColor());
            } else {
               el.setBorderColor(series.getPlotArea().getSeries().nextColor());
            }
         }
      }
   }


   void adjustRadius() {

      // fitRadius shrinks the pie for the slices first, so label overflow is measured against that
      // radius.
      fitRadius();

      float startAngle = series.getStartAngle() + 270;
      float maxRadiusOverflow = 0;

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
         // layoutLabel returns the next start angle and records how far this label sticks out,
         // read back through getLabelOverflow.
         startAngle = el.layoutLabel(startAngle);
         if (el.getLabelOverflow() > maxRadiusOverflow) {
            maxRadiusOverflow = el.getLabelOverflow();
         }
      }

      //shrink pie if labels overflow
      if (maxRadiusOverflow > 0) {
         // Example: radius 80 with a largest overflow of 25 becomes 55, while an overflow of 75
         // would give 5 and is clamped to 10; a fixed radius is left alone.
         if (!series.hasFixedRadius()) {
            float caluclatedRadius = series.getRadius() -
                                     maxRadiusOverflow;

            //keep a minimum radius of 10
            if (caluclatedRadius > 10) {
               series.assignRadius(caluclatedRadius);
            } else {
               series.assignRadius(10);
            }
         }
      }
   }


   /**
    * Runs at most two passes: classify labels into quadrants, stack them, measure overflow, and if
    * any remains, move or shrink the pie, re-lay the labels and run one last pass.
    */
   void resolveOverlaps() {
      // Y grows downward in these values: a label with labelY above plotAreaY sticks out of the
      // top, and a label bottom past plotAreaMaxY sticks out of the bottom.
      float plotAreaY = this.series.getPlotArea().getY();
      float plotAreaMaxY = plotAreaY + series.getPlotArea().getHeight();

      int leftTopCount = 0;
      int rightTopCount = 0;
      int leftBottomCount = 0;
      int rightBottomCount = 0;
      int firstLeftBottomElem = -1;
      int firstLeftTopElem = -1;
      int firstRightBottomElem = -1;
      int firstRightTopElem = -1;

      float bottomElemOverflow = 0;
      float topElemOverflow = 0;

      // Set once the pie has been moved or shrunk; the loop ends after the pass that follows, so a
      // call adjusts the pie at most once.
      boolean repositionedPie = false;
      for (; ; ) {
         // On the first pass this acts on shifts left in the fields by an earlier call; on the
         // second it uses the overflows measured by the first.
         if ((this.leftShift != 0) || (this.rightShift != 0)) {
            // Bottom edge of the plot area less a margin of 10.
            float availableTopHeight = series.getPlotArea().getHeight() + plotAreaY - 10;
            float currentLeftShift = getLeftShift();
            float currentRightShift = getRightShift();
            float currentShift = Math.max(currentRightShift, currentLeftShift);

            // Only top overflow: the pie moves down, limited by the room below the lowest label
            // from the last measurement; overflow 15 with room 10 moves it 10 and shrinks the
            // radius by the remaining 5 (minimum 10). With no room nothing moves.
            if ((currentLeftShift != 0) && (currentRightShift == 0)) {
               if (availableTopHeight > bottomElemOverflow) {
                  float decrease = availableTopHeight - bottomElemOverflow;

                  if (currentLeftShift < decrease) {
                     series.setYOffset(series.getYOffset() + currentLeftShift);
                  } else {
                     series.setYOffset(series.getYOffset() + decrease);

                     currentShift -= decrease;
                     if (currentShift > 0) {
                        if (!series.hasFixedRadius()) {
                           float caluclatedRadius = series.getRadius() -
                              currentShift;

                           //keep a minimum radius of 10
                           if (caluclatedRadius > 10) {
                              series.assignRadius(caluclatedRadius);
                           } else {
                              series.assignRadius(10);
                           }
                        }
                     }
                  }
               }
            } else if ((currentRightShift != 0) && (currentLeftShift == 0)) {
               // Only bottom overflow: the mirror case, moving the pie up by at most the gap
               // between the highest label and the plot area top.
               if (plotAreaY < topElemOverflow) {
                  float decrease = topElemOverflow - plotAreaY;

                  if (currentRightShift < decrease) {
                     series.setYOffset(series.getYOffset() - currentRightShift);
                  } else {
                     series.setYOffset(series.getYOffset() - decrease);

                     currentShift -= decrease;
                     if (currentShift > 0) {
                        if (!series.hasFixedRadius()) {
                           float caluclatedRadius = series.getRadius() -
                              currentShift;

                           //keep a minimum radius of 10
                           if (caluclatedRadius > 10) {
                              series.assignRadius(caluclatedRadius);
                           } else {
                              series.assignRadius(10);
                           }
                        }
                     }
                  }
               }
            } else if (currentShift > 0) {
               // Overflow at both top and bottom: no move, and the radius shrinks by the larger of
               // the two.
               if (!series.hasFixedRadius()) {
                  float caluclatedRadius = series.getRadius() -
                     currentShift;

                  //keep a minimum radius of 10
                  if (caluclatedRadius > 10) {
                     series.assignRadius(caluclatedRadius);
                  } else {
                     series.assignRadius(10);
                  }
               }
            }

            repositionedPie = true;
            // Re-lays labels around the moved or resized pie, so the quadrant counts and first
            // indexes are cleared for a fresh classification.
            positionSlices();

            firstLeftBottomElem = -1;
            firstLeftTopElem = -1;
            firstRightBottomElem = -1;
            firstRightTopElem = -1;
            leftTopCount = 0;
            rightTopCount = 0;
            leftBottomCount = 0;
            rightBottomCount = 0;

            this.leftShift = 0;
            this.rightShift = 0;
         }

         // Labels at or left of the centre X are on the left, and an anchor above the centre Y is
         // top; the stacking loops treat each quadrant as a contiguous run starting at the first
         // index found.
         for (int cntr = 0; cntr < elements.size(); cntr += 1) {
            PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
            if ((el.getLabelX() <= series.getXOffset())) {
               //labels on left side
               if (el.getAnchorY() < series.getYOffset()) {
                  leftTopCount += 1;
                  if (firstLeftTopElem == -1) {
                     firstLeftTopElem = cntr;
                  }
               } else {
                  leftBottomCount += 1;
                  if (firstLeftBottomElem == -1) {
                     firstLeftBottomElem = cntr;
                  }
               }
            } else if (el.getAnchorY() < series.getYOffset()) {
               rightTopCount += 1;
               if (firstRightTopElem == -1) {
                  firstRightTopElem = cntr;
               }
            } else {
               rightBottomCount += 1;
               if (firstRightBottomElem == -1) {
                  firstRightBottomElem = cntr;
               }
            }
         }

         float xOffset = series.getXOffset();
         float yOffset = series.getYOffset();

         // Left-top labels are walked forward, each pushed up so its bottom meets the top of the
         // previous one; a previous top at 100 and this label at 95 with height 12 (bottom 107)
         // moves it to 88.
         if (leftTopCount > 0) {
            PieSeriesElement lastBottomElem = (PieSeriesElement)elements.get(
               firstLeftBottomElem + leftBottomCount - 1);
            for (int cntr = firstLeftTopElem + 1; cntr <= firstLeftTopElem +
                 leftTopCount - 1; cntr += 1) {
               PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
               PieSeriesElement elBelow = (PieSeriesElement)elements.get(cntr -
                  1);

               // Before stacking, the first left-top label is pulled back to end at the centre
               // line if it crosses below that line and into the last left-bottom label.
               if ((cntr - 1) == firstLeftTopElem) {
                  if ((elBelow.getLabelY() + elBelow.getLabelHeight() >
                       yOffset) &&
                      ((elBelow.getLabelY() + elBelow.getLabelHeight()) >
                       lastBottomElem.getLabelY())) {
                     elBelow.setLabelY(yOffset -
                                       elBelow.getLabelHeight());
                  }
               }

               if ((el.getLabelY() + el.getLabelHeight()) > elBelow.getLabelY()) {
                  el.setLabelY(elBelow.getLabelY() -
                               el.getLabelHeight());
               }
            }
         }
         // Left-bottom labels are walked backward from the second-to-last, each pushed below the
         // one after it; the last is first pinned to start at the centre line if it sits above it
         // and overlaps the first left-top label.
         if (leftBottomCount > 0) {
            PieSeriesElement firstTopElem = (PieSeriesElement)elements.get(
               firstLeftTopElem);
            for (int cntr = firstLeftBottomElem + leftBottomCount -
                 2; cntr >= firstLeftBottomElem; cntr -= 1) {
               PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
               PieSeriesElement elAbove = (PieSeriesElement)elements.get(cntr +
                  1);

               if (cntr == (firstLeftBottomElem + leftBottomCount -
                            2)) {
                  if ((elAbove.getLabelY() < yOffset) &&
                      ((elAbove.getLabelY()) < firstTopElem.getLabelY() +
                       firstTopElem.getLabelHeight())) {
                     elAbove.setLabelY(yOffset);
                  }
               }

               if (el.getLabelY() < (elAbove.getLabelY() +
                                     elAbove.getLabelHeight())) {
                  el.setLabelY(elAbove.getLabelY() +
                               elAbove.getLabelHeight());
               }
            }
         }

         // The topmost left label is the last of the left-top run after stacking.
         PieSeriesElement startElem = null;
         if (firstLeftTopElem + leftTopCount - 1 >= 0) {
            if (firstLeftTopElem + leftTopCount - 1 < elements.size()) {
               startElem = (PieSeriesElement)elements.get(firstLeftTopElem +
                  leftTopCount - 1);
            }
         }

         // The lowest left label is the first of the left-bottom run, which the backward walk
         // pushes furthest down.
         PieSeriesElement endElem = null;
         if (firstLeftBottomElem != -1) {
            endElem = (PieSeriesElement)elements.get(firstLeftBottomElem);
         }

         //calculate overflow values
         float startElemOverflow = 0;
         if (startElem != null) {
            // Records the highest label top and lowest label bottom so the next pass can bound how
            // far the pie may move.
            topElemOverflow = startElem.getLabelY();
            if (startElem.getLabelY() < plotAreaY) {
               startElemOverflow = plotAreaY - startElem.getLabelY();
            }
         }

         float endElemOverflow = 0;
         if (endElem != null) {
            bottomElemOverflow = endElem.getLabelY() + endElem.getLabelHeight();
            if ((endElem.getLabelY() + endElem.getLabelHeight()) >
                plotAreaMaxY) {
               endElemOverflow = (endElem.getLabelY() + endElem.getLabelHeight()) -
                  plotAreaMaxY;
            }
         }

         // Right-top labels are walked backward, each pushed above the next, after the last is
         // pinned to end at the centre line if it reaches into the first right-bottom label.
         if (rightTopCount > 0) {
            PieSeriesElement firstBottomElem = (PieSeriesElement)elements.get(
               firstRightBottomElem);
            for (int cntr = firstRightTopElem + rightTopCount - 2;
                 cntr >= firstRightTopElem; cntr -= 1) {
               PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
               PieSeriesElement elBelow = (PieSeriesElement)elements.get(cntr +
                  1);

               if (cntr == (firstRightTopElem + rightTopCount - 2)) {
                  if ((elBelow.getLabelY() + elBelow.getLabelHeight() >
                       yOffset) &&
                      ((elBelow.getLabelY() + elBelow.getLabelHeight()) >
                       firstBottomElem.getLabelY())) {
                     elBelow.setLabelY(yOffset -
                                       elBelow.getLabelHeight());
                  }
               }

               if ((el.getLabelY() + el.getLabelHeight()) > elBelow.getLabelY()) {
                  el.setLabelY(elBelow.getLabelY() -
                               el.getLabelHeight());
               }
            }
         }

         // Right-bottom labels are walked forward, each pushed below the previous, with the first
         // pinned to start at the centre line if it reaches into the last right-top label.
         if (rightBottomCount > 0) {
            PieSeriesElement lastTopElem = (PieSeriesElement)elements.get(
               firstRightTopElem + rightTopCount - 1);
            for (int cntr = firstRightBottomElem + 1; cntr <=
                 firstRightBottomElem +
                 rightBottomCount - 1; cntr += 1) {
               PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
               PieSeriesElement elAbove = (PieSeriesElement)elements.get(cntr -
                  1);

               if (cntr == (firstRightBottomElem + 1)) {
                  if ((elAbove.getLabelY() < yOffset) &&
                      (elAbove.getLabelY() <
                       lastTopElem.getLabelY() + lastTopElem.getLabelHeight())) {
                     elAbove.setLabelY(yOffset);
                  }
               }

               if (el.getLabelY() < (elAbove.getLabelY() +
                                     elAbove.getLabelHeight())) {
                  el.setLabelY(elAbove.getLabelY() +
                               elAbove.getLabelHeight());
               }
            }
         }

         //calculate overflow values
         PieSeriesElement startRightElem = null;
         float startRightElemOverflow = 0;
         // The topmost right label is the first of the right-top run.
         if (firstRightTopElem != -1) {
            startRightElem = (PieSeriesElement)elements.get(firstRightTopElem);
            if (startRightElem.getLabelY() < plotAreaY) {
               startRightElemOverflow = plotAreaY -
                  startRightElem.getLabelY();
            }
         }

         endElem = null;
         float endRightElemOverflow = 0;
         if ((firstRightBottomElem + rightBottomCount - 1 >= 0) &&
             (firstRightBottomElem +
              rightBottomCount - 1 < elements.size())) {
            endElem = (PieSeriesElement)elements.get(firstRightBottomElem +
               rightBottomCount - 1);
            if ((endElem.getLabelY() + endElem.getLabelHeight()) >
                plotAreaMaxY) {
               endRightElemOverflow = (endElem.getLabelY() + endElem.getLabelHeight()) -
                  plotAreaMaxY;
            }
         }

         // leftShift takes the top overflow of either side and rightShift the bottom overflow of
         // either side.
         this.leftShift = Math.max(startElemOverflow,
                                   startRightElemOverflow);
         this.rightShift = Math.max(endElemOverflow, endRightElemOverflow);

         // Keeps topElemOverflow at the higher (smaller Y) of the two topmost labels and
         // bottomElemOverflow at the lower of the two bottoms.
         if (startRightElem != null) {
            if ((topElemOverflow != 0) &&
                (topElemOverflow > startRightElem.getLabelY())) {
               topElemOverflow = startRightElem.getLabelY();
            }
         }
         if (endElem != null) {
            if ((bottomElemOverflow != 0) &&
                (bottomElemOverflow < (endElem.getLabelY() + endElem.getLabelHeight()))) {
               bottomElemOverflow = endElem.getLabelY() +
                  endElem.getLabelHeight();
            }
         }

         // Stops when every label fits, or after the pass that follows an adjustment; leftover
         // shifts stay in the fields for the next call.
         if ((this.leftShift == 0) && (this.rightShift == 0)) {
            break;
         } else {
            if (repositionedPie) {
               break;
            }
         }
      }
   }


   float getLeftShift() {
      return this.leftShift;
   }


   float getRightShift() {
      return this.rightShift;
   }


   /**
    * Index is the list position; an index out of range throws IndexOutOfBoundsException from the
    * ArrayList.
    */
   public PieSeriesElement getElement(int index) {
      return (PieSeriesElement)elements.get(index);
   }


   /**
    * Chains layoutLabelOutside through every element; resolveOverlaps calls this after moving or
    * resizing the pie.
    */
   void positionSlices() {

      float startAngle = series.getStartAngle() + 270;



      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         startAngle = ((PieSeriesElement)elements.get(cntr)).layoutLabelOutside(
            startAngle);
      }
   }

   /**
    * Same chaining, using layoutLabelInside.
    */
   void resetAngles() {

      float startAngle = series.getStartAngle() + 270;

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {

         startAngle = ((PieSeriesElement)elements.get(cntr)).layoutLabelInside(
            startAngle);
      }
   }

   /**
    * Compares neighbours for each cntr below size minus 2, then the first label against the last;
    * with 5 elements that is (0,1), (1,2), (2,3) and (0,4). The list must not be empty, since
    * getElement(0) is always read.
    */
   boolean hasOverlap() {
      boolean retVal = false;

      for (int cntr = 0; cntr < elements.size() - 2; cntr += 1) {

         PieSeriesElement el1 = getElement(cntr);
         PieSeriesElement el2 = getElement(cntr + 1);

         if (overlaps(el1, el2)) {
            retVal = true;
            break;
         }
      }

      if (overlaps(getElement(0), getElement(elements.size() - 1))) {
         retVal = true;
      }

      return retVal;
   }


   /**
    * True when a corner of el1's label box lies strictly inside el2's box, or el1 has el2's exact
    * vertical extent with a side edge inside el2's span; the TopRightY values are bottom edges.
    * Only el1's corners are tested and touching edges do not count. Example: el1 x 10..30, y 5..15
    * against el2 x 20..40, y 0..20 gives true through el1's corner at x 30, y 15.
    */
   private boolean overlaps(PieSeriesElement el1, PieSeriesElement el2) {
      float xOffset = series.getXOffset();

      float el1TopLeftX = el1.getLabelX();
      float el1TopRightX = el1.getLabelX() + el1.getLabelWidth();
      float el1TopLeftY = el1.getLabelY();
      float el1TopRightY = el1.getLabelY() + el1.getLabelHeight();

      float el2TopLeftX = el2.getLabelX();
      float el2TopRightX = el2.getLabelX() + el2.getLabelWidth();
      float el2TopLeftY = el2.getLabelY();
      float el2TopRightY = el2.getLabelY() + el2.getLabelHeight();

      if ((el1TopLeftX > el2TopLeftX) && (el1TopLeftX < el2TopRightX) &&
          (el1TopRightY > el2TopLeftY) && (el1TopRightY < el2TopRightY)) {
         return true;
      } else if ((el1TopRightX > el2TopLeftX) &&
                 (el1TopRightX < el2TopRightX) &&
                 (el1TopRightY > el2TopLeftY) &&
                 (el1TopRightY < el2TopRightY)) {
         return true;
      } else if ((el1TopRightX > el2TopLeftX) &&
                 (el1TopRightX < el2TopRightX) &&
                 (el1TopLeftY > el2TopLeftY) && (el1TopLeftY < el2TopRightY)) {
         return true;
      } else if ((el1TopLeftX > el2TopLeftX) && (el1TopLeftX < el2TopRightX) &&
                 (el1TopLeftY > el2TopLeftY) && (el1TopLeftY < el2TopRightY)) {
         return true;
      } else if ((el1TopLeftX > el2TopLeftX) &&
                 (el1TopLeftX < el2TopRightX) && (el1TopLeftY == el2TopLeftY) &&
                 (el1TopRightY == el2TopRightY)) {
         return true;

      } else if ((el1TopRightX > el2TopLeftX) &&
                 (el1TopRightX < el2TopRightX) && (el1TopLeftY == el2TopLeftY) &&
                 (el1TopRightY == el2TopRightY)) {
         return true;
      }

      return false;
   }


   /**
    * Each measureOverflow call returns the next angle and records an overflow read through
    * getElementOverflow; the radius shrinks by the largest one, with no floor and regardless of a
    * fixed radius, so 80 less 30 gives 50.
    */
   void fitRadius() {
      float startAngle = series.getStartAngle() + 270;
      float maxRadiusOverflow = 0;

      for (int cntr = 0; cntr < elements.size(); cntr += 1) {
         PieSeriesElement el = (PieSeriesElement)elements.get(cntr);
         startAngle = el.measureOverflow(startAngle);

         if (el.getElementOverflow() > maxRadiusOverflow) {
            maxRadiusOverflow = el.getElementOverflow();
         }
      }

      //shrink pie if elements overflow
      if (maxRadiusOverflow > 0) {
         float caluclatedRadius = series.getRadius() -
                                  maxRadiusOverflow;

         series.assignRadius(caluclatedRadius);
      }
   }


   /**
    * Gets the total value of the data items in a
    * <code>PieSeriesElementList</code>.
    * @return  The total value of the data items.
    */
   float getTotal() {
      return total;
   }

   public int size() {
      return elements.size();
   }

   /**
    * A single-character input is XORed with 0x22 before xorDecode; longer input is passed on
    * unchanged.
    */
   private static char[] toCharArray(String s) {
      char [] chars = s.toCharArray();
      if (1 == chars.length) {
         chars[0] ^= 0x22;
      }
      return chars;
   }

   /**
    * XORs each char in place with keyPhase and with a second value chosen by position mod 7, then
    * returns the interned string.
    */
   private static String xorDecode(int keyPhase, char [] data) {
      for (int charPos = 0, stop = data.length;
           stop > charPos;
           charPos++) {
         data[charPos] ^= keyPhase;
         switch (charPos % 7) {
            case 0:
               data[charPos] ^= 19;
               break;
            case 1:
               data[charPos] ^= 36;
               break;
            case 2:
               data[charPos] ^= 99;
               break;
            case 3:
               data[charPos] ^= 115;
               break;
            case 4:
               data[charPos] ^= 119;
               break;
            case 5:
               data[charPos] ^= 51;
               break;
            default:
               data[charPos] ^= 34;
         }
      }
      return new String(data).intern();
   }

}
