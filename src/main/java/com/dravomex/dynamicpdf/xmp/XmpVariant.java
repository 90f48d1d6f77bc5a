package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

final class XmpVariant extends Enums
{
  private static final String[] names;
  static final int FIRST_VALUE = 0;
  static final int SECOND_VALUE = 1;
  static final int THIRD_VALUE = 2;

  private XmpVariant(int value)
  {
    super(value);
  }

  // Decodes the name table from length-prefixed packed segments.
  static
  {
    String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
    int packedLength = "".length();
    int offset = -1;
    char partLength = '\u0007';
    int count = 0;
    while (true)
    {
      int start = offset + 1;
      decoded[count++] = decodeString(40, toChars(""));
      offset = partLength + start;
      if (offset >= packedLength)
        break;
      partLength = "".charAt(offset);
    }
    names = decoded;
  }

  static final XmpVariant FIRST = new XmpVariant(THIRD_VALUE - 2);
  static final XmpVariant SECOND = new XmpVariant(THIRD_VALUE - 1);
  static final XmpVariant THIRD = new XmpVariant(THIRD_VALUE);

  public String getName()
  {
    switch (getValue())
    {
    case FIRST_VALUE:
      return names[0];
    case SECOND_VALUE:
      return names[1];
    case THIRD_VALUE:
      return names[2];
    default:
      return String.valueOf(getValue());
    }
  }

  public String toString()
  {
    return getName();
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof XmpVariant) && (((XmpVariant) obj).getValue() == getValue());
  }

  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0xb;
    return chars;
  }

  private static String decodeString(int seed, char[] value)
  {
    for (int i = 0, j = value.length; j > i; i++)
    {
      char chars = value[i];
      int key;
      switch (i % 7)
      {
      case 0:
        key = 14;
        break;
      case 1:
        key = 78;
        break;
      case 2:
        key = 68;
        break;
      case 3:
        key = 116;
        break;
      case 4:
        key = 16;
        break;
      case 5:
        key = 25;
        break;
      default:
        key = 11;
        break;
      }
      value[i] = (char) (seed ^ chars ^ key);
    }
    return new String(value).intern();
  }
}
