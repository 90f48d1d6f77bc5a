package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisTickMarksPosition extends Enums {
   static final int RIGHT_VALUE = 0;
   static final int LEFT_VALUE = 1;
   static final int ACROSS_VALUE = 2;
   static final int AUTOMATIC_VALUE = 3;
   public static final YAxisTickMarksPosition RIGHT;
   public static final YAxisTickMarksPosition LEFT;
   public static final YAxisTickMarksPosition ACROSS;
   public static final YAxisTickMarksPosition AUTOMATIC;
   private static final String[] names;

   static {
      // the name table is packed as length-prefixed chunks
      int secondPos = -1;
      String[] decoded = java.util.Collections.nCopies(4, "").toArray(new String[0]);
      int firstLength = "".length();
      char chunkLength = '\t';
      int firstPos = -1;
      int index = 0;
      int nextIndex;

      while(true) {
         int start = firstPos + 1;
         String value = decodeString(77, toCharArrayPadded(""));
         nextIndex = index + 1;
         decoded[index] = value;
         firstPos = chunkLength + start;
         if(firstPos >= firstLength) {
            break;
         }

         chunkLength = "".charAt(firstPos);
         index = nextIndex;
      }

      int secondLength = "".length();
      char secondChunkLength = '\u0005';

      while(true) {
         secondPos++;
         String value = decodeString(127, toCharArrayPadded(""));
         int following = nextIndex + 1;
         decoded[nextIndex] = value;
         secondPos += secondChunkLength;
         if(secondPos >= secondLength) {
            break;
         }

         secondChunkLength = "".charAt(secondPos);
         nextIndex = following;
      }

      names = decoded;
      RIGHT = new YAxisTickMarksPosition(0);
      LEFT = new YAxisTickMarksPosition(1);
      ACROSS = new YAxisTickMarksPosition(2);
      AUTOMATIC = new YAxisTickMarksPosition(3);
   }

   private YAxisTickMarksPosition(int value) {
      super(value);
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      for(int index = 0; length > index; index++) {
         char ch = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 68;
            break;
         case 1:
            mask = 57;
            break;
         case 2:
            mask = 49;
            break;
         case 3:
            mask = 123;
            break;
         case 4:
            mask = 124;
            break;
         case 5:
            mask = 21;
            break;
         default:
            mask = 101;
            break;
         }

         chars[index] = (char)(mask ^ key ^ ch);
      }

      return new String(chars).intern();
   }

   private static char[] toCharArrayPadded(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 101;
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof YAxisTickMarksPosition && ((YAxisTickMarksPosition)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = names[2];
         break;
      case 1:
         name = names[1];
         break;
      case 2:
         name = names[3];
         break;
      case 3:
         name = names[0];
         break;
      default:
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
