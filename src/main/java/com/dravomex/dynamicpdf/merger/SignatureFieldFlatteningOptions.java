/*
 * Defines three SignatureFieldFlatteningOptions constants, FLATTEN, REMOVE and RETAIN, wrapping
 * the values 0 to 2. Two instances are equal when their values match, and each value has a display
 * name from a three-slot table. The static initializer builds that table from one run of packed
 * segments decoded with key 100, then creates the constants.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class SignatureFieldFlatteningOptions extends Enums {

  private static final String[] names;

  public static final int VAR_FLATTEN = 0;
  public static final int VAR_REMOVE = 1;
  public static final int VAR_RETAIN = 2;

  public static final SignatureFieldFlatteningOptions FLATTEN;
  public static final SignatureFieldFlatteningOptions REMOVE;
  public static final SignatureFieldFlatteningOptions RETAIN;

  private SignatureFieldFlatteningOptions(int val) {
    super(val);
  }

  /**
   * XORs each char with decodeKey and a value chosen by i % 7, using 98 when i % 7 is 6, writing
   * back into chars before interning.
   */
  private static String decodeString(int decodeKey, char[] chars) {
    int i = 0;
    for (int len = chars.length; len > i; i++) {
      char c = chars[i];
      int j = 98;
      switch (i % 7) {
      case 0:
        j = 108;
        break;
      case 1:
        j = 117;
        break;
      case 2:
        j = 50;
        break;
      case 3:
        j = 18;
        break;
      case 4:
        j = 23;
        break;
      case 5:
        j = 62;
      }
      chars[i] = (char)(decodeKey ^ j ^ c);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String cipherString) {
    char[] chars = cipherString.toCharArray();
    {
      // Only a one-char array gets this extra XOR with 98.
      if (chars.length == 1) chars[0]^=98;
    }
    return chars;
  }

  public boolean equals(Object obj) {
    return obj instanceof SignatureFieldFlatteningOptions && ((SignatureFieldFlatteningOptions)obj).getValue()==this.getValue();
  }

  /**
   * FLATTEN reads names[1], REMOVE reads names[2] and RETAIN reads names[0]; any other value, e.g.
   * 5, returns "5".
   */
  public String getName() {
    String ret;
    switch (this.getValue()) {
       case VAR_FLATTEN:
         ret = names[1];
         break;
       case VAR_REMOVE:
         ret = names[2];
         break;
       case VAR_RETAIN:
         ret = names[0];
         break;
       default:
         ret = String.valueOf(this.getValue());
    }
    return ret;
  }

  public String toString() {
    return this.getName();
  }

  static {
    String[] nameArray = new String[3];
    int i = 0;
    int val = 6;
    int startIdx = -1;
    java.util.Arrays.fill(nameArray, "");
    try {
    // The first segment is 6 chars long, and each later length is the char after the previous
    // segment. A read past the text is caught, and slots that were never reached keep their
    // Arrays.fill value.
    while (true) {
      int from = startIdx + 1;
      nameArray[i++] = decodeString(100,toChars("".substring(from, from + val)));
      startIdx = from + val;
      if (startIdx >= "".length()) {
        break;
      }
      val = "".charAt(startIdx);
    }
    } catch(IndexOutOfBoundsException emptyTable) { }
    {

    names = (String[])nameArray;

    FLATTEN = new SignatureFieldFlatteningOptions(VAR_FLATTEN);
    REMOVE = new SignatureFieldFlatteningOptions(VAR_REMOVE);
    RETAIN = new SignatureFieldFlatteningOptions(VAR_RETAIN);
    }
  }
}
