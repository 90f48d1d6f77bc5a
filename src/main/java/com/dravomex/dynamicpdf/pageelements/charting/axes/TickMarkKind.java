package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

final class TickMarkKind extends Enums {
   public static final TickMarkKind MAJOR;
   public static final TickMarkKind MINOR;
   public static final int MAJOR_VALUE = 0;
   public static final int MINOR_VALUE = 1;
   private static final String[] names;
   private int state;

   static {
      // the name table is packed as length-prefixed chunks
      String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
      int totalLength = "".length();
      int pos = -1;
      char chunkLength = '\u0005';
      int index = 0;

      while(true) {
         int start = pos + 1;
         String value = decodeString(20, toCharArrayPadded(""));
         int nextIndex = index + 1;
         decoded[index] = value;
         pos = chunkLength + start;
         if(pos >= totalLength) {
            break;
         }

         chunkLength = "".charAt(pos);
         index = nextIndex;
      }

      names = decoded;
      MAJOR = new TickMarkKind(0);
      MINOR = new TickMarkKind(1);
   }

   private TickMarkKind(int value) {
      super(value);
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      for(int index = 0; length > index; index++) {
         char ch = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 37;
            break;
         case 1:
            mask = 5;
            break;
         case 2:
            mask = 13;
            break;
         case 3:
            mask = 82;
            break;
         case 4:
            mask = 52;
            break;
         case 5:
            mask = 100;
            break;
         default:
            mask = 55;
            break;
         }

         chars[index] = (char)(mask ^ key ^ ch);
      }

      return new String(chars).intern();
   }

   private static char[] toCharArrayPadded(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 55;
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof TickMarkKind && ((TickMarkKind)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = names[0];
         break;
      case 1:
         name = names[1];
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
