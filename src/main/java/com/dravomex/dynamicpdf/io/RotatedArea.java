/*
 * Describes a child drawing area that is rotated and scaled inside a parent area. beginContent
 * saves the graphics state and concatenates three steps: a translation to the area's corner in the
 * parent's PDF space, the rotation matrix, and the scale. endContent restores the state. Scale
 * factors multiply up the parent chain, while asking a rotated area for absolute coordinates
 * throws.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedArea extends AreaDimensions {

   private static final String[] messages;
   private AreaDimensions parent;
   /**
    * Rotation matrix (a, b, c, d) written by beginContent; the angle constructor makes it (cos r,
    * sin r, -sin r, cos r), with r the negated angle in radians.
    */
   private float matrixA;
   private float matrixB;
   private float matrixC;
   private float matrixD;
   private float scaleX;
   private float scaleY;
   private float height;
   /**
    * Angle in radians used by transformX and transformY. It stays 0 for areas built from an
    * explicit matrix, so their transforms only scale and offset.
    */
   private double negAngle;

   // Decodes the XOR-encoded message table.
   static {
      String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
      int index = 0;
      int length = "".length();
      int end = -1;
      char chunkLength = '8';
      while(true) {
         int start = end + 1;
         String message = decode(103, toChars(""));
         int next = index + 1;
         decoded[index] = message;
         end = chunkLength + start;
         if(end >= length) {
            break;
         }
         chunkLength = "".charAt(end);
         index = next;
      }
      messages = decoded;
   }

   RotatedArea(
      AreaDimensions parentRegion,
      float x,
      float y,
      float width,
      float height,
      float angle,
      float scaleX,
      float scaleY
   ) {
      super(new Dimensions(x, y, x + width, x + height));
      this.parent = parentRegion;
      // Converts degrees to radians and negates them: angle 90 gives r = -pi/2, so a = 0, b = -1,
      // c = 1, d = 0, and negAngle = pi/2.
      double radians = -angle * 0.017453292519943295;
      this.matrixA = (float)Math.cos(radians);
      this.matrixB = (float)Math.sin(radians);
      this.matrixC = -this.matrixB;
      this.matrixD = this.matrixA;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.height = height;
      this.negAngle = -radians;
   }

   RotatedArea(
      AreaDimensions parentRegion,
      float x,
      float y,
      float width,
      float height,
      float matrixA,
      float matrixB,
      float matrixC,
      float matrixD,
      float scaleX,
      float scaleY
   ) {
      super(new Dimensions(x, y, x + width, x + height));
      this.parent = parentRegion;
      this.matrixA = matrixA;
      this.matrixB = matrixB;
      this.matrixC = matrixC;
      this.matrixD = matrixD;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.height = height;
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for(int n = 0; length > n; n++) {
         char ch = chars[n];
         int mask;
         switch(n % 7) {
         case 0:
            mask = 26;
            break;
         case 1:
            mask = 61;
            break;
         case 2:
            mask = 34;
            break;
         case 3:
            mask = 74;
            break;
         case 4:
            mask = 107;
            break;
         case 5:
            mask = 6;
            break;
         default:
            mask = 47;
            break;
         }
         chars[n] = (char)(mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x2f;
      }
      return chars;
   }

   @Override
   public float getScaleX() {
      // Scale compounds with every ancestor: 2 here inside a parent at 0.5 reports 1.
      return this.scaleX * this.parent.getScaleX();
   }

   @Override
   public float getScaleY() {
      return this.scaleY * this.parent.getScaleY();
   }

   @Override
   public float getPdfX(float x) {
      return x;
   }

   @Override
   public float getPdfY(float y) {
      // Flips y within this area's own height: with height 50, y 10 maps to 40.
      return this.height - y;
   }

   @Override
   public float transformX(AreaDimensions region, float x, float y) {
      // Rotates the scaled point by negAngle and offsets it from the body's left edge; at 90
      // degrees this is left - scaleY * y.
      return this.getBody().getLeft() + this.scaleX * x * (float)Math.cos(this.negAngle) - this.scaleY * y * (float)Math.sin(this.negAngle);
   }

   @Override
   public float transformY(AreaDimensions region, float x, float y) {
      // At 90 degrees this is top + scaleX * x.
      return this.getBody().getTop()
         + this.scaleX * x * (float)Math.sin(this.negAngle)
         + this.scaleY * y * (float)Math.cos(this.negAngle);
   }

   @Override
   public float getAbsolutePdfY(float y) {
      // Always throws GeneratorException with the second message; callers must not ask a rotated
      // area for absolute coordinates.
      throw new GeneratorException(messages[1]);
   }

   @Override
   public float getAbsolutePdfX(float x) {
      throw new GeneratorException(messages[0]);
   }

   @Override
   public AreaDimensions getParent() {
      return this.parent;
   }

   @Override
   public void beginContent(OperatorWriter contentWriter) {
      // With angle 0 (b = 0, d = 1), the translation is the parent PDF point of this area's left
      // edge and of its top edge plus the scaled height, which is its bottom edge in the parent's
      // top-down coordinates; rotation terms shift that origin by the scaled height.
      float left = this.parent.getPdfX(this.getEdge().getLeft()) + this.height * this.scaleY * this.matrixB;
      float top = this.parent.getPdfY(this.height * this.scaleY + this.getEdge().getTop()) + (this.height * this.scaleY - this.height * this.scaleY * this.matrixD);
      contentWriter.write_q_(true);
      // cm concatenates onto the current matrix, so content coordinates are scaled first, then
      // rotated, then translated.
      contentWriter.write_cm(left, top);
      contentWriter.write_cm(this.matrixA, this.matrixB, this.matrixC, this.matrixD);
      contentWriter.write_cm(this.scaleX, 0.0F, 0.0F, this.scaleY);
   }

   @Override
   public void endContent(OperatorWriter contentWriter) {
      // Restores the state saved by beginContent; every beginContent must be paired with this
      // call.
      contentWriter.write_Q(true);
   }
}
