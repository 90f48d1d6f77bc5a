package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

public final class CopyrightStatus extends Enums {

  public final static CopyrightStatus  COPYRIGHTED ;
  public final static CopyrightStatus  PUBLICDOMAIN ;
  public final static CopyrightStatus  UNKNOWN ;

  public static final int VAR_Copyrighted = 2 ;
  public static final int VAR_PublicDomain = 3;
  public static final int VAR_Unknown = 1 ;

  private static final String[] names ;
  private CopyrightStatus (int value) {
    super(value);
    }

  public boolean equals(Object obj) {
    return (obj instanceof CopyrightStatus) && ((CopyrightStatus) obj).getValue() == getValue();
    }

  /**
   * Names are not stored in value order: value 2 reads slot 2, value 3 reads slot 0 and value 1
   * reads slot 1. A value outside 1 to 3, such as 7, returns "7".
   */
  public String getName() {
    switch (getValue()) {
      case VAR_Copyrighted :
        return names[2];
      case VAR_PublicDomain :
        return names[0];
      case VAR_Unknown :
        return names[1];
      default :
        return String.valueOf(getValue());
      }
    }

  public String toString() {
    return getName();
    }

  /**
   * Uses its own position masks. At pos 4 the mask is 121, so with key 61 the char is XORed with
   * 121 ^ 61 = 68.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int pos = 0; length > pos; pos++) {
      char ch = chars[pos];
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 28;
          break;
        case 2:
          mask = 54;
          break;
        case 3:
          mask = 31;
          break;
        case 4:
          mask = 121;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 4;
          break;
        }
      chars[pos] = (char) (mask ^ key ^ ch);
      }
    return new String(chars).intern();
    }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // A single-char input gets an extra XOR with 4 here.
    if (chars.length == 1)
      chars[0] ^= 4;
    return chars;
    }

  // Decodes the status names, read as length-prefixed chunks.
  static {
  String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
  int index = 0;
  int length = "".length();
  int pos = -1;
  // The first chunk length is 12. Each later length is read from the char right after the chunk,
  // and reading stops once that position reaches the source length.
  char chunkLength = '\f';
  while (true) {
    int start = pos + 1;
    String s = decode(61, toChars(""));
    int next = index + 1;
    decoded[index] = s;
    pos = chunkLength + start;
    if (pos >= length)
      break;
    chunkLength = "".charAt(pos);
    index = next;
    }
  // Names are assigned before the constants are built, so getName works as soon as any constant
  // exists.
  names = decoded;
  UNKNOWN = new CopyrightStatus(VAR_Unknown);
  COPYRIGHTED = new CopyrightStatus(VAR_Copyrighted);
  PUBLICDOMAIN = new CopyrightStatus(VAR_PublicDomain);
  }
  }
