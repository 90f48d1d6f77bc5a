/*
 * Defines five SecurityInfo constants wrapping the values 0 to 4, each with a display name taken
 * from a static names table. The static initializer fills names from two runs of packed segments,
 * decoded with keys 41 and 90, before it creates the constants, so getName can index the table.
 * Two instances are equal when their values match, and toString returns getName.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class SecurityInfo extends Enums {

  private static final String[] names;

  public static final int VAR_RC440 = 0;
  public static final int VAR_RC4128 = 1;
  public static final int VAR_AES128 = 2;
  public static final int VAR_AES256 = 3;
  public static final int VAR_NONE = 4;

  public static final SecurityInfo RC440;
  public static final SecurityInfo RC4128;
  public static final SecurityInfo Aes128;
  public static final SecurityInfo Aes256;
  public static final SecurityInfo None;

  private SecurityInfo(int val) {
    super(val);
  }

  /**
   * Overwrites chars in place with decodeKey XORed by a value picked by i % 7, using 15 when i % 7
   * is 6, then interns the result.
   */
  private static String decodeString(int decodeKey, char[] chars) {
    int i = 0;
    for (int len = chars.length; len > i; i++) {
      char c = chars[i];
      int j = 15;
      switch (i % 7) {
      case 0:
        j = 104;
        break;
      case 1:
        j = 110;
        break;
      case 2:
        j = 86;
        break;
      case 3:
        j = 80;
        break;
      case 4:
        j = 29;
        break;
      case 5:
        j = 46;
      }
      chars[i] = (char)(decodeKey ^ j ^ c);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String cipherString) {
    char[] chars = cipherString.toCharArray();
    {
      // Only a one-char array gets this extra XOR with 15.
      if (chars.length == 1) chars[0]^=15;
    }
    return chars;
  }

  public boolean equals(Object obj) {
    return obj instanceof SecurityInfo && ((SecurityInfo)obj).getValue()==this.getValue();
  }

  /**
   * Values map to names slots out of order, e.g. VAR_RC440 reads names[3] and VAR_NONE reads
   * names[0]; any other value returns its decimal text.
   */
  public String getName() {
    String ret;
    switch (this.getValue()) {
       case VAR_RC440:
         ret = names[3];
         break;
       case VAR_RC4128:
         ret = names[1];
         break;
       case VAR_AES128:
         ret = names[2];
         break;
       case VAR_AES256:
         ret = names[4];
         break;
       case VAR_NONE:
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
    String[] nameArray = new String[5];
    int i = 0;
    int val = 4;
    int startIdx = -1;
    java.util.Arrays.fill(nameArray, "");
    try {
    // Segment lengths come from the char after each segment, starting at 4 in the first run and 5
    // in the second. An IndexOutOfBoundsException stops the filling, and the remaining slots keep
    // their Arrays.fill value.
    while (true) {
      int from = startIdx + 1;
      nameArray[i++] = decodeString(41,toChars("".substring(from, from + val)));
      startIdx = from + val;
      if (startIdx >= "".length()) {
        break;
      }
      val = "".charAt(startIdx);
    }
    val = 5;
    startIdx = -1;
    while (true) {
      int from = startIdx + 1;
      nameArray[i++] = decodeString(90,toChars("".substring(from, from + val)));
      startIdx = from + val;
      if (startIdx >= "".length()) {
        break;
      }
      val = "".charAt(startIdx);
    }
    } catch(IndexOutOfBoundsException emptyTable) { }
    {

    names = (String[])nameArray;

    RC440 = new SecurityInfo(VAR_RC440);
    RC4128 = new SecurityInfo(VAR_RC4128);
    Aes128 = new SecurityInfo(VAR_AES128);
    Aes256 = new SecurityInfo(VAR_AES256);
    None = new SecurityInfo(VAR_NONE);
    }
  }
}
