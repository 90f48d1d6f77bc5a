package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

public final class EncryptionMethod extends Enums {

   public static final int VAR_RC4 = 1;
   public static final int VAR_AES = 2;
   public static final int VAR_NONE = 3;
   private static final String[] names;
   public static final EncryptionMethod RC4;
   public static final EncryptionMethod AES;
   public static final EncryptionMethod NONE;

   private EncryptionMethod(int value) {
      super(value);
   }

   // Decodes an XOR-encoded string.
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for(int n = 0; length > n; n++) {
         char ch = chars[n];
         int mask;
         switch(n % 7) {
         case 0:
            mask = 29;
            break;
         case 1:
            mask = 68;
            break;
         case 2:
            mask = 105;
            break;
         case 3:
            mask = 31;
            break;
         case 4:
            mask = 30;
            break;
         case 5:
            mask = 98;
            break;
         default:
            mask = 46;
            break;
         }
         chars[n] = (char)(mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x2e;
      }
      return chars;
   }

   @Override
   public String getName() {
      String name;
      switch(this.getValue()) {
         case VAR_RC4:
            name = names[2];
            break;
         case VAR_AES:
            name = names[0];
            break;
         case VAR_NONE:
            name = names[1];
            break;
         default:
            name = String.valueOf(this.getValue());
      }

      return name;
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof EncryptionMethod && ((EncryptionMethod)obj).getValue() == this.getValue();
   }

   @Override
   public String toString() {
      return this.getName();
   }

   static {
      String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
      int index = 0;
      int length = "".length();
      int end = -1;
      char chunkLength = '\u0003';
      while(true) {
         int start = end + 1;
         String name = decode(44, toChars(""));
         int next = index + 1;
         decoded[index] = name;
         end = chunkLength + start;
         if(end >= length) {
            break;
         }
         chunkLength = "".charAt(end);
         index = next;
      }
      names = decoded;
      RC4 = new EncryptionMethod(1);
      AES = new EncryptionMethod(2);
      NONE = new EncryptionMethod(3);
   }
}
