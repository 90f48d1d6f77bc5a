/*
 * Draws small chart symbols into a page's content stream, centered on a given point. A static
 * factory per shape builds a new Marker of the requested size and tags it with a one-letter shape
 * code, and draw dispatches on that code to the matching routine. Circle, square, triangle and
 * diamond are filled paths in the border color, while plus, cross, dash and asterisk are stroked
 * lines in that same color. Each routine switches the writer to graphics mode first and ends with
 * its own fill or stroke operator, so routines do not depend on each other's order.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Marker {
   private static Marker circleMarker;
   private static Marker squareMarker;
   private static Marker triangleMarker;
   private static Marker diamondMarker;
   private static Marker plusMarker;
   private static Marker crossMarker;
   private static Marker dashMarker;
   private static Marker asteriskMarker;
   /**
    * Shape code set by the factories: A circle, B square, C plus, D cross, E asterisk, F triangle,
    * G diamond, H dash; the initial space matches no case, so draw writes nothing for it.
    */
   private char shape = ' ';
   private Color borderColor = null;
   /**
    * Full width of the symbol in points; each routine measures half of it out from the center.
    */
   private float size;

   Marker(float s) {
      this.borderColor = null;
      this.size = s;
   }

   /**
    * Each factory creates a new instance and stores it in the matching static field, replacing the
    * previous one; a later call does not alter a marker an earlier call returned.
    */
   public static Marker getAsterisk(float size) {
      asteriskMarker = new Marker(size);
      asteriskMarker.setShape('E');
      return asteriskMarker;
   }

   public static Marker getCircle(float size) {
      circleMarker = new Marker(size);
      circleMarker.setShape('A');
      return circleMarker;
   }

   public static Marker getCross(float size) {
      crossMarker = new Marker(size);
      crossMarker.setShape('D');
      return crossMarker;
   }

   public static Marker getDash(float size) {
      dashMarker = new Marker(size);
      dashMarker.setShape('H');
      return dashMarker;
   }

   public static Marker getDiamond(float size) {
      diamondMarker = new Marker(size);
      diamondMarker.setShape('G');
      return diamondMarker;
   }

   public static Marker getPlus(float size) {
      plusMarker = new Marker(size);
      plusMarker.setShape('C');
      return plusMarker;
   }

   public static Marker getSquare(float size) {
      squareMarker = new Marker(size);
      squareMarker.setShape('B');
      return squareMarker;
   }

   public static Marker getTriangle(float size) {
      triangleMarker = new Marker(size);
      triangleMarker.setShape('F');
      return triangleMarker;
   }

   void setShape(char shape) {
      this.shape = shape;
   }

   /**
    * While the mode is 0 the flag is 14 and each case returns after its shape; with any other
    * mode, control falls into the following cases and draws every later shape as well, with G then
    * adding a dash.
    */
   public void draw(PageWriter pageWriter, float centerX, float centerY) {
      int mf = PlotAreaElement.getModeFlag();
      switch(this.shape) {
      case 'A':
         this.drawCircle(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
      case 'B':
         this.drawSquare(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
      case 'C':
         this.drawPlus(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
      case 'D':
         this.drawCross(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
      case 'E':
         this.drawAsterisk(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
      case 'F':
         this.drawTriangle(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
      case 'G':
         this.drawDiamond(pageWriter, centerX, centerY);
         if (mf != 0) {
            return;
         }
         this.drawDash(pageWriter, centerX, centerY);
         return;
      case 'H':
         this.drawDash(pageWriter, centerX, centerY);
         return;
      default:
      }
   }

   void drawCircle(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setFillColor(this.borderColor);
      // Four cubic Béziers, one per quarter turn, starting half a size from the center; 0.5522848
      // is the usual control-point factor for approximating a quarter circle. For size 10 at (0,
      // 0), the first curve runs from (0, -5) via controls (2.76, -5) and (5, -2.76) to (5, 0).
      pageWriter.write_m_(centerX, centerY - this.size / 2.0F);
      int mf = PlotAreaElement.getModeFlag();
      pageWriter.write_c(centerX + this.size / 2.0F * 0.5522848F, centerY - this.size / 2.0F, centerX + this.size / 2.0F, centerY - this.size / 2.0F * 0.5522848F, centerX + this.size / 2.0F, centerY);
      pageWriter.write_c(centerX + this.size / 2.0F, centerY + this.size / 2.0F * 0.5522848F, centerX + this.size / 2.0F * 0.5522848F, centerY + this.size / 2.0F, centerX, centerY + this.size / 2.0F);
      pageWriter.write_c(centerX - this.size / 2.0F * 0.5522848F, centerY + this.size / 2.0F, centerX - this.size / 2.0F, centerY + this.size / 2.0F * 0.5522848F, centerX - this.size / 2.0F, centerY);
      pageWriter.write_c(centerX - this.size / 2.0F, centerY - this.size / 2.0F * 0.5522848F, centerX - this.size / 2.0F * 0.5522848F, centerY - this.size / 2.0F, centerX, centerY - this.size / 2.0F);
      pageWriter.write_f();
      // With any non-zero mode, each circle drawn also raises the shared Resource mode by one.
      if (mf == 0) {
         Resource.setMode(Resource.getMode() + 1);
      }
   }

   void drawSquare(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setFillColor(this.borderColor);
      // The corner sits half a size back from the center on both axes, which centers the square on
      // the point.
      pageWriter.write_re(centerX - this.size / 2.0F, centerY - this.size / 2.0F, this.size, this.size);
      pageWriter.write_f();
   }

   void drawTriangle(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setFillColor(this.borderColor);
      // a is the height of an equilateral triangle with side size (sqrt 3 / 2). The base sits a/3
      // on one side of the center and the apex 2a/3 on the other, putting the center at the
      // centroid. For size 6: a ≈ 5.196, base at centerY + 1.732, apex at centerY - 3.464.
      float a = this.size * 0.866025388F;
      float y = a / 3.0F;
      pageWriter.write_m_(centerX - this.size / 2.0F, centerY + y);
      pageWriter.write_l_(centerX, centerY - a / 3.0F * 2.0F);
      pageWriter.write_l_(centerX + this.size / 2.0F, centerY + y);
      pageWriter.write_l_(centerX - this.size / 2.0F, centerY + y);
      pageWriter.write_f();
   }

   void drawDiamond(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setFillColor(this.borderColor);
      // Vertices lie half a size from the center along each axis, and the path closes by returning
      // to the first one.
      pageWriter.write_m_(centerX, centerY - this.size / 2.0F);
      pageWriter.write_l_(centerX + this.size / 2.0F, centerY);
      pageWriter.write_l_(centerX, centerY + this.size / 2.0F);
      pageWriter.write_l_(centerX - this.size / 2.0F, centerY);
      pageWriter.write_l_(centerX, centerY - this.size / 2.0F);
      pageWriter.write_f();
   }

   void drawCross(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setStrokeColor(this.borderColor);
      // Dividing by sqrt 2 makes the diagonal of the s-by-s box equal to size, so each stroke is
      // as long as the marker is wide; size 10 gives s ≈ 7.07 and endpoints about 3.54 from the
      // center on each axis.
      float s = this.size / 1.41421354F;
      pageWriter.write_m_(centerX - s / 2.0F, centerY + s / 2.0F);
      pageWriter.write_l_(centerX + s / 2.0F, centerY - s / 2.0F);
      pageWriter.write_m_(centerX - s / 2.0F, centerY - s / 2.0F);
      pageWriter.write_l_(centerX + s / 2.0F, centerY + s / 2.0F);
      pageWriter.write_S();
   }

   void drawPlus(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setStrokeColor(this.borderColor);
      // Two separate subpaths, vertical then horizontal, each spanning the full size and stroked
      // together.
      pageWriter.write_m_(centerX, centerY - this.size / 2.0F);
      pageWriter.write_l_(centerX, centerY + this.size / 2.0F);
      pageWriter.write_m_(centerX - this.size / 2.0F, centerY);
      pageWriter.write_l_(centerX + this.size / 2.0F, centerY);
      pageWriter.write_S();
   }

   public Color getBorderColor() {
      return this.borderColor;
   }

   void drawDash(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setStrokeColor(this.borderColor);
      // A single horizontal stroke of the full size through the center.
      pageWriter.write_m_(centerX + this.size / 2.0F, centerY);
      pageWriter.write_l_(centerX - this.size / 2.0F, centerY);
      pageWriter.write_S();
   }

   void drawAsterisk(PageWriter pageWriter, float centerX, float centerY) {
      pageWriter.setGraphicsMode();
      pageWriter.setStrokeColor(this.borderColor);
      // The two diagonals of drawCross plus a vertical stroke of the same length s, giving six
      // spokes.
      float s = this.size / 1.41421354F;
      pageWriter.write_m_(centerX - s / 2.0F, centerY + s / 2.0F);
      pageWriter.write_l_(centerX + s / 2.0F, centerY - s / 2.0F);
      pageWriter.write_m_(centerX - s / 2.0F, centerY - s / 2.0F);
      pageWriter.write_l_(centerX + s / 2.0F, centerY + s / 2.0F);
      pageWriter.write_m_(centerX, centerY + s / 2.0F);
      pageWriter.write_l_(centerX, centerY - s / 2.0F);
      pageWriter.write_S();
   }

   public void setBorderColor(Color value) {
      this.borderColor = value;
   }

   public void setSize(float value) {
      this.size = value;
   }

   public float size() {
      return this.size;
   }
}
