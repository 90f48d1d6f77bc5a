/*
 * Defines eight numbering-type constants, each wrapping an int value from 0 to 7 through the Enums
 * base class. The static initializer fills a label table by passing length-prefixed segments
 * through a character XOR transform, then creates the constants. getName maps a constant's value
 * to a slot in that table. equals compares by value, and toString returns the name.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public final class NumberingType extends Enums
{
  /**
   * Eight name slots filled by the static initializer; getName reads them in a fixed permuted
   * order, not in value order.
   */
  private static final String[] labels;
  public static final NumberingType NUMERIC;
  public static final NumberingType ALPHABETIC_LOWER_CASE;
  public static final NumberingType ALPHABETIC_UPPER_CASE;
  public static final NumberingType SHORTENED_ALPHABETIC_LOWER_CASE;
  public static final NumberingType SHORTENED_ALPHABETIC_UPPER_CASE;
  public static final NumberingType ROMAN_LOWER_CASE;
  public static final NumberingType ROMAN_UPPER_CASE;
  public static final NumberingType NONE;
  /**
   * These int constants equal the values given to the matching constants in the static
   * initializer.
   */
  public static final int VAR_NUMERIC = 0;
  public static final int VAR_ALPHABETIC_LOWER_CASE = 1;
  public static final int VAR_ALPHABETIC_UPPER_CASE = 2;
  public static final int VAR_SHORTENED_ALPHABETIC_LOWER_CASE = 3;
  public static final int VAR_SHORTENED_ALPHABETIC_UPPER_CASE = 4;
  public static final int VAR_ROMAN_LOWER_CASE = 5;
  public static final int VAR_ROMAN_UPPER_CASE = 6;
  public static final int VAR_NONE = 7;

  /**
   * Private, so instances are only created inside this class.
   */
  private NumberingType(int value)
  {
    super(value);
  }

  static
  {
    String[] values = new String[8]; java.util.Arrays.fill(values, "");

    // Each segment is preceded by its length, except the first one
    int index = 0;
    // Walks length-prefixed segments: each starts just after the previous position, and the char
    // that follows a segment gives the next length. For example, a first length of 28 puts
    // position at 28, and the next segment starts at 29.
    int position = -1;
    int end = "".length();
    int segmentLength = 28;
    while (true)
    {
      int start = position + 1;
      String str = "";
      char[] chars = toDecodedChars(str);
      str = decodeString(89, chars);
      values[index++] = str;
      position = start + segmentLength;
      if (position >= end)
        break;
      segmentLength = "".charAt(position);
    }

    // Second pass with the same scheme, key 68 and a first length of 14; index carries on, so its
    // results follow the first pass in labels.
    position = -1;
    end = "".length();
    segmentLength = 14;
    while (true)
    {
      position++;
      String str = "";
      char[] chars = toDecodedChars(str);
      str = decodeString(68, chars);
      values[index++] = str;
      position += segmentLength;
      if (position >= end)
        break;
      segmentLength = "".charAt(position);
    }

    labels = values;

    // Created after labels is assigned, so getName can index it through any constant.
    NUMERIC = new NumberingType(0);
    ALPHABETIC_LOWER_CASE = new NumberingType(1);
    ALPHABETIC_UPPER_CASE = new NumberingType(2);
    SHORTENED_ALPHABETIC_LOWER_CASE = new NumberingType(3);
    SHORTENED_ALPHABETIC_UPPER_CASE = new NumberingType(4);
    ROMAN_LOWER_CASE = new NumberingType(5);
    ROMAN_UPPER_CASE = new NumberingType(6);
    NONE = new NumberingType(7);
  }

  /**
   * XORs each char in place with the key and a fixed seven-char cycle chosen by j % 7 (j = 8 uses
   * '='), then interns the result. Running it twice with the same key restores the input.
   */
  private static String decodeString(int key, char[] chars)
  {
    int i = chars.length;
    for (int j = 0; i > j; j++)
    {
      char c = chars[j];
      int k;
      switch (j % 7)
      {
      case 0:
        k = '1';
        break;
      case 1:
        k = '=';
        break;
      case 2:
        k = '_';
        break;
      case 3:
        k = '!';
        break;
      case 4:
        k = '\023';
        break;
      case 5:
        k = '\b';
        break;
      default:
        k = 's';
      }

      chars[j] = (char)(k ^ key ^ c);
    }

    String str = new String(chars);
    str = str.intern();

    return str;
  }

  /**
   * Only a single-char array is XORed with 0x73; longer arrays are returned unchanged. toCharArray
   * gives a separate array, so later in-place writes leave str untouched.
   */
  private static char[] toDecodedChars(String str)
  {
    char[] chars = str.toCharArray();

    if (chars.length == 1)
    {
      chars[0] = (char)(chars[0] ^ 0x73);
    }

    return chars;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean bool = false;

    if ((obj instanceof NumberingType))
    {
      NumberingType other = (NumberingType)obj;
      if (other.getValue() == getValue())
        bool = true;
    }
    return bool;
  }

  @Override
  public String getName()
  {
    String str;
    switch (getValue())
    {
    case 0:
      str = labels[4];
      break;
    case 1:
      str = labels[3];
      break;
    case 2:
      str = labels[1];
      break;
    case 3:
      str = labels[5];
      break;
    case 4:
      str = labels[0];
      break;
    case 5:
      str = labels[2];
      break;
    case 6:
      str = labels[6];
      break;
    case 7:
      str = labels[7];
      break;
    default:
      str = String.valueOf(getValue());
    }

    return str;
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
