/*
 * Describes a drawing area with its origin at (0, 0) and the given width and height, at the top of
 * the chain of areas. It has no scaling, its absolute PDF coordinates equal its own, and it opens
 * and closes no graphics state. Asking for its parent always throws a GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class FixedArea extends AreaDimensions {

   private static final String message = decode(48, toChars(""));

   public FixedArea(float width, float height) {
      super(
         new Dimensions(0.0F, 0.0F, width, height)
      );
   }

   // Decodes an XOR-encoded string.
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for(int n = 0; length > n; n++) {
         char ch = chars[n];
         int mask;
         switch(n % 7) {
         case 0:
            mask = 19;
            break;
         case 1:
            mask = 94;
            break;
         case 2:
            mask = 125;
            break;
         case 3:
            mask = 63;
            break;
         case 4:
            mask = 9;
            break;
         case 5:
            mask = 110;
            break;
         default:
            mask = 113;
            break;
         }
         chars[n] = (char)(mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x71;
      }
      return chars;
   }

   @Override
   public float getScaleX() {
      return 1.0F;
   }
   
   @Override
   public float getScaleY() {
      return 1.0F;
   }

   @Override
   public float getAbsolutePdfY(float y) {
      // Absolute and local coordinates coincide because no area lies above this one.
      return this.getPdfY(y);
   }
   
   @Override
   public float getAbsolutePdfX(float x) {
      return this.getPdfX(x);
   }

   /**
    * Top of the chain: code walking up through getParent must stop here rather than call it.
    */
   @Override
   public AreaDimensions getParent() {
      throw new GeneratorException(message);
   }

   /**
    * No transform is needed, so content is written without any q/Q pair around it.
    */
   @Override
   public void beginContent(OperatorWriter contentWriter) {
   }

   @Override
   public void endContent(OperatorWriter contentWriter) {
   }
}
