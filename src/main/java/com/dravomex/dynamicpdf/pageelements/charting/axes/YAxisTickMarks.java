/*
 * Draws a vertical axis's tick marks into a page writer. drawTicks is the entry point: it fills
 * unset style, width, color and interval from the axis, picks an x origin from the axis anchor
 * type (plot-area left edge, right edge, or a point measured along the base axis), and takes y
 * from the plot-area bottom moved by the axis origin steps. It then calls drawTickLine for kind 0
 * or drawIntervalTicks for kind 1. Both routines turn an AUTOMATIC position into RIGHT or LEFT by
 * anchor type and store it in the position field, so later calls and getTickOffset see the
 * resolved side.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

public class YAxisTickMarks extends TickMarks {
   /**
    * Starts as AUTOMATIC and may be replaced by RIGHT or LEFT during drawing.
    */
   private YAxisTickMarksPosition position;

   public YAxisTickMarks() {
      this.position = YAxisTickMarksPosition.AUTOMATIC;
   }

   public YAxisTickMarks(float length) {
      super(length);
      this.position = YAxisTickMarksPosition.AUTOMATIC;
   }

   /**
    * Example: y 50, height 200, step length 20, origin steps 2 gives 210; each tick then sits at
    * this value minus index times spacing.
    */
   private float computeOriginY(PlotArea plotArea, YAxis axis) {
      return plotArea.getY() + plotArea.getHeight() - axis.getStepLength() * axis.getOriginSteps();
   }

   /**
    * tickDivisor is marks per axis step and tickSpacing the distance between marks. Example: step
    * value 10, interval 5 gives divisor 2; step length 40 gives spacing 20; skipLast is 1, so with
    * labelLength 3 the loop runs while index < 3*2-1, drawing indices 0 to 4. The interval must be
    * positive, which applyDefaults supplies when the axis step value is positive.
    */
   private void drawTickLine(PageWriter pw, YAxis axis, int labelLength, float originX, float originY) {
      // flow flag; several branches depend on whether it is null
      String[] guard = XAxis.getFlowGuard();
      float tickDivisor = axis.getStepValue() / this.getInterval();
      float tickSpacing = axis.getStepLength() / tickDivisor;
      int skipLast = 0;
      if(tickDivisor > 1.0F) {
         skipLast = (int)(tickDivisor - 1.0F);
      }

      // Half the axis line width, so a mark begins at the far edge of the axis stroke rather than
      // its centre.
      float lineWidth = axis.getLineWidth() / 2.0F;
      this.applyLineStyle(pw);
      // Value 3 is AUTOMATIC: anchor 1 resolves to RIGHT, anchors 0 and 2 to LEFT.
      if(this.position.getValue() == 3) {
         if(axis.getAnchorType().getValue() == 1) {
            this.position = YAxisTickMarksPosition.RIGHT;
         }

         if(axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2) {
            this.position = YAxisTickMarksPosition.LEFT;
         }
      }

      // Lines are only collected and stroked when the style is not None; write_S strokes
      // everything added by the loop.
      if(this.getLineStyle() != LineStyle.getNone()) {
         int index;
         // Case 0 runs marks rightward from the axis, case 1 leftward, case 2 centred across it.
         // With a non-null guard each loop covers every index and the switch leaves after its
         // case; with a null guard each loop stops after one line and control falls into the next
         // case.
         switch(this.position.getValue()) {
         case 0:
            index = 0;

            while(index < labelLength * tickDivisor - skipLast) {
               this.addLine(pw, originX - lineWidth, originY - index * tickSpacing, originX + this.length, originY - index * tickSpacing);
               ++index;
               if(guard == null) {
                  break;
               }
            }

            if(guard != null) {
               break;
            }
         case 1:
            index = 0;

            while(index < labelLength * tickDivisor - skipLast) {
               this.addLine(pw, originX + lineWidth, originY - index * tickSpacing, originX - this.length, originY - index * tickSpacing);
               ++index;
               if(guard == null) {
                  break;
               }
            }

            if(guard != null) {
               break;
            }
         case 2:
            index = 0;

            while(index < labelLength * tickDivisor - skipLast) {
               this.addLine(pw, originX - this.length / 2.0F, originY - index * tickSpacing, originX + this.length / 2.0F, originY - index * tickSpacing);
               ++index;
               if(guard == null) {
                  break;
               }
            }
         default:
            break;
         }

         pw.write_S();
      }
   }

   public YAxisTickMarksPosition getPosition() {
      return this.position;
   }

   public void setPosition(YAxisTickMarksPosition position) {
      this.position = position;
   }

   /**
    * Must run before drawing, since both draw routines divide by the interval. Example: axis step
    * value 10 gives a major interval of 10 and a minor interval of 5 when the mark's own interval
    * is zero or negative.
    */
   private void applyDefaults(YAxis axis, TickMarkKind kind) {
      String[] guard = XAxis.getFlowGuard();
      if(this.getLineStyle() == null) {
         this.setLineStyle(axis.getLineStyle());
      }

      if(this.getWidth() <= 0.0F) {
         this.setWidth(axis.getLineWidth());
      }

      if(this.getColor() == null) {
         this.setColor(axis.getLineColor());
      }

      if(this.getInterval() <= 0.0F && kind == TickMarkKind.MAJOR) {
         this.setInterval(axis.getStepValue());
         if(guard != null) {
            return;
         }
      }

      if(this.getInterval() <= 0.0F) {
         if(kind == TickMarkKind.MINOR) {
            this.setInterval(axis.getStepValue() / 2.0F);
         }
      }

   }

   /**
    * Left edge of the plot area shifted by the axis offset, used for anchor 0.
    */
   private float computeOriginX(PlotArea plotArea, YAxis axis) {
      return plotArea.getX() + axis.getOffset();
   }

   /**
    * Same spacing and bound as drawTickLine, but skips indices whose value interval*index is a
    * multiple of the major interval, so minor marks do not land on major ones. Example: interval
    * 5, major 10: index 1 gives 5 % 10 = 5 and is drawn, index 2 gives 0 and is skipped. Without
    * major tick marks majorInterval stays 0 and every index is drawn.
    */
   private void drawIntervalTicks(PageWriter pw, YAxis axis, int labelLength, float originX, float originY) {
      String[] guard = XAxis.getFlowGuard();
      float tickDivisor = axis.getStepValue() / this.getInterval();
      float tickSpacing = axis.getStepLength() / tickDivisor;
      int endOffset = 0;
      if(tickDivisor > 1.0F) {
         endOffset = (int)(tickDivisor - 1.0F);
      }

      float startOffset = axis.getLineWidth() / 2.0F;
      int startIndex = 0;
      int majorSkip = 0;
      float majorInterval = 0.0F;
      // With a non-null guard and major marks present, index 0 is left out and the upper bound
      // drops by one. Example: labelLength 3, divisor 2, endOffset 1 gives indices 1 to 3, drawing
      // 1 and 3.
      if(axis.getMajorTickMarks() != null) {
         majorInterval = axis.getMajorTickMarks().getInterval();
         if(guard != null) {
            startIndex = 1;
            majorSkip = 1;
         }
      }

      this.applyLineStyle(pw);
      if(this.position.getValue() == 3) {
         if(axis.getAnchorType().getValue() == 1) {
            this.position = YAxisTickMarksPosition.RIGHT;
         }

         if(axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2) {
            this.position = YAxisTickMarksPosition.LEFT;
         }
      }

      int index;
      switch(this.position.getValue()) {
      case 0:
         index = startIndex;

         while(index < labelLength * tickDivisor - majorSkip - endOffset) {
            if(majorInterval != 0.0F && this.getInterval() * index % majorInterval != 0.0F) {
               this.addLine(pw, originX - startOffset, originY - index * tickSpacing, originX + this.length, originY - index * tickSpacing);
            }

            if(majorInterval == 0.0F) {
               this.addLine(pw, originX - startOffset, originY - index * tickSpacing, originX + this.length, originY - index * tickSpacing);
            }

            ++index;
            if(guard == null) {
               break;
            }
         }

         if(guard != null) {
            break;
         }
      case 1:
         index = startIndex;

         while(index < labelLength * tickDivisor - majorSkip - endOffset) {
            if(majorInterval != 0.0F && this.getInterval() * index % majorInterval != 0.0F) {
               this.addLine(pw, originX + startOffset, originY - index * tickSpacing, originX - this.length, originY - index * tickSpacing);
            }

            if(majorInterval == 0.0F) {
               this.addLine(pw, originX + startOffset, originY - index * tickSpacing, originX - this.length, originY - index * tickSpacing);
            }

            ++index;
            if(guard == null) {
               break;
            }
         }

         if(guard != null) {
            break;
         }
      case 2:
         while(startIndex < labelLength * tickDivisor - majorSkip - endOffset) {
            if(majorInterval != 0.0F && this.getInterval() * startIndex % majorInterval != 0.0F) {
               this.addLine(pw, originX + this.length / 2.0F, originY - startIndex * tickSpacing, originX - this.length / 2.0F, originY - startIndex * tickSpacing);
            }

            if(majorInterval == 0.0F) {
               this.addLine(pw, originX + this.length / 2.0F, originY - startIndex * tickSpacing, originX - this.length / 2.0F, originY - startIndex * tickSpacing);
            }

            ++startIndex;
            if(guard == null) {
               break;
            }
         }
         break;
      default:
         break;
      }

      // Unlike drawTickLine, this strokes without checking for a None line style.
      pw.write_S();
   }

   /**
    * Right edge of the plot area shifted by the axis offset, used for anchor 1.
    */
   private float computeRightX(PlotArea plotArea, YAxis axis) {
      return plotArea.getX() + plotArea.getWidth() + axis.getOffset();
   }

   /**
    * The offset is in axis values, converted to points by the base axis step length over step
    * value, then floating and origin steps add whole step lengths. Example: x 40, offset 15, step
    * length 20, step value 10, one floating step, zero origin steps gives 40 + 30 + 20 = 90.
    */
   private float computeAnchorX(PlotArea plotArea, YAxis axis) {
      return plotArea.getX() + axis.getOffset() * (plotArea.getBaseAxis().getStepLength() / plotArea.getBaseAxis().getStepValue()) + plotArea.getAxisLayout().getFloatingSteps() * plotArea.getBaseAxis().getStepLength() + plotArea.getBaseAxis().getOriginSteps() * plotArea.getBaseAxis().getStepLength();
   }

   /**
    * For the LEFT anchor, position 0 gives 0, 1 gives the full length and 2 half of it; RIGHT and
    * FLOATING swap the first two. Position 3 or any other anchor yields 0. With a null guard the
    * cases fall through and end on half the length.
    */
   float getTickOffset(YAxisAnchorType anchorType) {
      String[] guard = XAxis.getFlowGuard();
      float offset = 0.0F;
      if(anchorType == YAxisAnchorType.LEFT) {
         switch(this.position.getValue()) {
         case 0:
            offset = 0.0F;
            if(guard != null) {
               break;
            }
         case 1:
            offset = this.length;
            if(guard != null) {
               break;
            }
         case 2:
            offset = this.length / 2.0F;
         default:
            break;
         }

         if(guard != null) {
            return offset;
         }
      }

      if(anchorType == YAxisAnchorType.RIGHT || anchorType == YAxisAnchorType.FLOATING) {
         switch(this.position.getValue()) {
         case 0:
            offset = this.length;
            if(guard != null) {
               break;
            }
         case 1:
            offset = 0.0F;
            if(guard != null) {
               break;
            }
         case 2:
            offset = this.length / 2.0F;
         default:
            break;
         }
      }

      return offset;
   }

   /**
    * Anchor 0 uses computeOriginX, 1 computeRightX and 2 computeAnchorX; kind 0 calls drawTickLine
    * and kind 1 drawIntervalTicks. With a non-null guard only the matching anchor case runs; with
    * a null guard kind 0 also draws interval ticks and control falls into later anchor cases.
    */
   void drawTicks(PageWriter pw, PlotArea plotArea, YAxis axis, int labelLength, TickMarkKind kind) {
      String[] guard = XAxis.getFlowGuard();
      this.applyDefaults(axis, kind);
      switch(axis.getAnchorType().getValue()) {
      case 0:
         switch(kind.getValue()) {
         case 0:
            this.drawTickLine(pw, axis, labelLength, this.computeOriginX(plotArea, axis), this.computeOriginY(plotArea, axis));
            if(guard == null) {
               this.drawIntervalTicks(pw, axis, labelLength, this.computeOriginX(plotArea, axis), this.computeOriginY(plotArea, axis));
            }
            break;
         case 1:
            this.drawIntervalTicks(pw, axis, labelLength, this.computeOriginX(plotArea, axis), this.computeOriginY(plotArea, axis));
         }

         if(guard != null) {
            return;
         }
      case 1:
         switch(kind.getValue()) {
         case 0:
            this.drawTickLine(pw, axis, labelLength, this.computeRightX(plotArea, axis), this.computeOriginY(plotArea, axis));
            if(guard == null) {
               this.drawIntervalTicks(pw, axis, labelLength, this.computeRightX(plotArea, axis), this.computeOriginY(plotArea, axis));
            }
            break;
         case 1:
            this.drawIntervalTicks(pw, axis, labelLength, this.computeRightX(plotArea, axis), this.computeOriginY(plotArea, axis));
         }

         if(guard != null) {
            return;
         }
      case 2:
         switch(kind.getValue()) {
         case 0:
            this.drawTickLine(pw, axis, labelLength, this.computeAnchorX(plotArea, axis), this.computeOriginY(plotArea, axis));
            if(guard != null) {
               return;
            }
         case 1:
            this.drawIntervalTicks(pw, axis, labelLength, this.computeAnchorX(plotArea, axis), this.computeOriginY(plotArea, axis));
         default:
         }
      }
   }
}
