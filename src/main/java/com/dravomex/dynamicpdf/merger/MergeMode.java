/*
 * Defines five fixed MergeMode instances, each wrapping an int value 0 to 4 through the Enums base
 * class, and gives each a display name taken from a static names table. The static initializer
 * fills that table first, slicing packed text into segments and passing each through toChars and
 * decodeString, and only then creates the constants, so names is set before any instance can call
 * getName. Equality compares the wrapped values, and toString returns getName.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class MergeMode extends Enums {

  private static final String[] names;

  public static final int VALUE_ZERO = 0;
  public static final int VALUE_ONE = 1;
  public static final int VALUE_TWO = 2;
  public static final int VALUE_THREE = 3;
  public static final int VALUE_FOUR = 4;

  public static final MergeMode FIRST;
  public static final MergeMode SECOND;
  public static final MergeMode THIRD;
  public static final MergeMode FOURTH;
  public static final MergeMode FIFTH;

  private MergeMode(int val) {
    super(val);
  }

  /**
   * Rewrites chars in place by XORing each char with decodeKey and a value chosen by i % 7, with
   * 76 used when i % 7 is 6, then interns the result.
   */
  private static String decodeString(int decodeKey, char[] chars) {
    int i = 0;
    for (int len = chars.length; len > i; i++) {
      char c = chars[i];
      int j = 76;
      switch (i % 7) {
      case 0:
        j = 86;
        break;
      case 1:
        j = 76;
        break;
      case 2:
        j = 120;
        break;
      case 3:
        j = 9;
        break;
      case 4:
        j = 46;
        break;
      case 5:
        j = 22;
      }
      chars[i] = (char)(decodeKey ^ j ^ c);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String cipherString) {
    char[] chars = cipherString.toCharArray();
    {
      // Only a one-char segment gets this extra XOR; longer segments pass through unchanged.
      if (chars.length == 1) chars[0]^=76;
    }
    return chars;
  }

  public boolean equals(Object obj) {
    return obj instanceof MergeMode && ((MergeMode)obj).getValue()==this.getValue();
  }

  /**
   * Values map to names slots in a fixed order, e.g. value 0 reads names[2] and value 3 reads
   * names[0]; a value outside 0 to 4 returns its decimal text, e.g. 7 gives "7".
   */
  public String getName() {
    String ret;
    switch (this.getValue()) {
       case 0:
         ret = names[2];
         break;
       case 1:
         ret = names[4];
         break;
       case 2:
         ret = names[1];
         break;
       case 3:
         ret = names[0];
         break;
       case 4:
         ret = names[3];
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
    String[] nameArray = new String[5];
    int i = 0;
    int val = 7;
    int startIdx = -1;
    java.util.Arrays.fill(nameArray, "");
    try {
    // The first segment is 7 chars long, and each later length is the char just after the previous
    // segment; the second run restarts with length 6 and key 38. An IndexOutOfBoundsException ends
    // both runs, and unreached slots keep their Arrays.fill value.
    while (true) {
      int from = startIdx + 1;
      nameArray[i++] = decodeString(21,toChars("".substring(from, from + val)));
      startIdx = from + val;
      if (startIdx >= "".length()) {
        break;
      }
      val = "".charAt(startIdx);
    }
    val = 6;
    startIdx = -1;
    while (true) {
      int from = startIdx + 1;
      nameArray[i++] = decodeString(38,toChars("".substring(from, from + val)));
      startIdx = from + val;
      if (startIdx >= "".length()) {
        break;
      }
      val = "".charAt(startIdx);
    }
    } catch(IndexOutOfBoundsException emptyTable) { }
    {

    names = (String[])nameArray;

    FIRST = new MergeMode(VALUE_ZERO);
    SECOND = new MergeMode(VALUE_ONE);
    THIRD = new MergeMode(VALUE_TWO);
    FOURTH = new MergeMode(VALUE_THREE);
    FIFTH = new MergeMode(VALUE_FOUR);
    }
  }
}
