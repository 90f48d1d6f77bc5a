package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies a value that determines if an attribute inherits from parent elements or not.
 */
public class InheritableBoolean extends Enums {
  public static final int VAR_TRUE = 1;
  public static final int VAR_FALSE = 2;
  public static final int VAR_INHERIT = 3;
  public static final InheritableBoolean TRUE = new InheritableBoolean(1);
  public static final InheritableBoolean FALSE = new InheritableBoolean(2);
  public static final InheritableBoolean INHERIT = new InheritableBoolean(3);
  private static final String[] names;

  static {
    // names are stored as length-prefixed encoded segments
    String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
    int index = 0;
    int length = "".length();
    int start = -1;
    char segmentLength = '\u0005';
    while (true) {
      int offset = start + 1;
      decoded[index++] = decode(40, toChars(""));
      start = segmentLength + offset;
      if (start >= length) {
        break;
      }
      segmentLength = "".charAt(start);
    }
    names = decoded;
  }

  private InheritableBoolean(int value) {
    super(value);
  }

  /**
   * Decodes a string stored as XOR-masked characters.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int mask;
      switch (i % 7) {
        case 0:
          mask = 13;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 42;
          break;
        case 4:
          mask = 60;
          break;
        case 5:
          mask = 93;
          break;
        default:
          mask = 120;
          break;
      }
      chars[i] = (char) (mask ^ key ^ c);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x78;
    }
    return chars;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof InheritableBoolean) && ((InheritableBoolean) obj).getValue() == getValue();
  }

  @Override
  public String getName() {
    switch (getValue()) {
      case 1:
        return names[2];
      case 2:
        return names[0];
      case 3:
        return names[1];
      default:
        return String.valueOf(getValue());
    }
  }

  @Override
  public String toString() {
    return getName();
  }
}
