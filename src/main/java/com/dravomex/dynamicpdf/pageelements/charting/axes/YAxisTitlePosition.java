package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisTitlePosition extends Enums {
   public static final YAxisTitlePosition LEFT_OF_PLOTAREA;
   public static final YAxisTitlePosition RIGHT_OF_PLOTAREA;
   public static final YAxisTitlePosition LEFT_OF_YAXIS;
   public static final YAxisTitlePosition RIGHT_OF_YAXIS;
   public static final YAxisTitlePosition AUTOMATIC;
   private static final String[] names;
   public static final int VAR_AUTOMATIC = 4;
   public static final int VAR_LEFT_OF_PLOTAREA = 0;
   public static final int VAR_RIGHT_OF_PLOTAREA = 1;
   public static final int VAR_LEFT_OF_YAXIS = 2;
   public static final int VAR_RIGHT_OF_YAXIS = 3;

   static {
      // the name table is packed as length-prefixed chunks
      int secondPos = -1;
      String[] decoded = java.util.Collections.nCopies(5, "").toArray(new String[0]);
      int firstLength = "".length();
      char chunkLength = '\f';
      int firstPos = -1;
      int index = 0;
      int nextIndex;

      while(true) {
         int start = firstPos + 1;
         String value = decodeString(108, toCharArrayPadded(""));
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
      char secondChunkLength = '\u000f';

      while(true) {
         secondPos++;
         String value = decodeString(29, toCharArrayPadded(""));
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
      LEFT_OF_PLOTAREA = new YAxisTitlePosition(0);
      RIGHT_OF_PLOTAREA = new YAxisTitlePosition(1);
      LEFT_OF_YAXIS = new YAxisTitlePosition(2);
      RIGHT_OF_YAXIS = new YAxisTitlePosition(3);
      AUTOMATIC = new YAxisTitlePosition(4);
   }

   private YAxisTitlePosition(int value) {
      super(value);
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      for(int index = 0; length > index; index++) {
         char ch = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 20;
            break;
         case 1:
            mask = 51;
            break;
         case 2:
            mask = 14;
            break;
         case 3:
            mask = 37;
            break;
         case 4:
            mask = 120;
            break;
         case 5:
            mask = 32;
            break;
         default:
            mask = 127;
            break;
         }

         chars[index] = (char)(mask ^ key ^ ch);
      }

      return new String(chars).intern();
   }

   private static char[] toCharArrayPadded(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 127;
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof YAxisTitlePosition && ((YAxisTitlePosition)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = names[2];
         break;
      case 1:
         name = names[3];
         break;
      case 2:
         name = names[1];
         break;
      case 3:
         name = names[0];
         break;
      case 4:
         name = names[4];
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
