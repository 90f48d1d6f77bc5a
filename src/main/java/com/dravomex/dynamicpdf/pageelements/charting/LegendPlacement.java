/*
 * Enumeration-like type over Enums for eight legend positions, each constant carrying an int value
 * from 0 to 7 that the VAR_ constants repeat for callers needing a plain int. equals compares only
 * these values. getName looks the value up in a static eight-entry name table, which the static
 * initializer fills once at class load by passing stored text through toChars and decode. toString
 * returns the same name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class LegendPlacement extends Enums {
  /**
   * Slots in this table do not follow the placement values; getName holds the mapping between
   * them.
   */
  private static final String[] names;
  public static final int VAR_TOP_CENTER = 0;
  public static final int VAR_TOP_RIGHT = 1;
  public static final int VAR_TOP_LEFT = 2;
  public static final int VAR_LEFT_CENTER = 3;
  public static final int VAR_RIGHT_CENTER = 4;
  public static final int VAR_BOTTOM_CENTER = 5;
  public static final int VAR_BOTTOM_LEFT = 6;
  public static final int VAR_BOTTOM_RIGHT = 7;
  public static final LegendPlacement TOP_CENTER = new LegendPlacement(0);
  public static final LegendPlacement TOP_RIGHT = new LegendPlacement(1);
  public static final LegendPlacement TOP_LEFT = new LegendPlacement(2);
  public static final LegendPlacement LEFT_CENTER = new LegendPlacement(3);
  public static final LegendPlacement RIGHT_CENTER = new LegendPlacement(4);
  public static final LegendPlacement BOTTOM_CENTER = new LegendPlacement(5);
  public static final LegendPlacement BOTTOM_LEFT = new LegendPlacement(6);
  public static final LegendPlacement BOTTOM_RIGHT = new LegendPlacement(7);

  private LegendPlacement(int value) {
    super(value);
  }

  // Undoes the XOR masking of an encoded name.
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    int pos = 0;
    while (length > pos) {
      char c = chars[pos];
      int mask;
      // The mask cycles every seven characters, so character 7 reuses the mask of character 0, and
      // each character is XORed with both the key and that mask.
      switch (pos % 7) {
        case 0: {
          mask = 89;
          break;
        }
        case 1: {
          mask = 110;
          break;
        }
        case 2: {
          mask = 71;
          break;
        }
        case 3: {
          mask = 15;
          break;
        }
        case 4: {
          mask = 39;
          break;
        }
        case 5: {
          mask = 54;
          break;
        }
        default: {
          mask = 48;
        }
      }
      chars[pos] = (char) (c ^ key ^ mask);
      ++pos;
    }
    // Interning lets equal names share one String instance.
    return new String(chars).intern();
  }

  /**
   * Only single-character input gets the extra XOR with 48; longer strings come back as their
   * plain characters.
   */
  private static char[] toChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 48);
    }
    return chars;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LegendPlacement && ((LegendPlacement) o).getValue() == this.getValue();
  }

  @Override
  public String getName() {
    // Maps a value to its table slot, e.g. TOP_CENTER (0) reads names[4] and RIGHT_CENTER (4)
    // reads names[7]; a value outside 0 to 7 falls back to the number as text.
    switch (this.getValue()) {
      case 0: {
        return LegendPlacement.names[4];
      }
      case 1: {
        return LegendPlacement.names[0];
      }
      case 2: {
        return LegendPlacement.names[3];
      }
      case 3: {
        return LegendPlacement.names[1];
      }
      case 4: {
        return LegendPlacement.names[7];
      }
      case 5: {
        return LegendPlacement.names[2];
      }
      case 6: {
        return LegendPlacement.names[6];
      }
      case 7: {
        return LegendPlacement.names[5];
      }
    }
    return String.valueOf(this.getValue());
  }

  @Override
  public String toString() {
    return this.getName();
  }

  // Builds the name table from length-prefixed encoded chunks.
  static {
    // Two passes fill the table in order. The first decodes with key 35 and starts with a chunk
    // length of 8; the second continues at the next free index with key 26 and a first length of
    // 10. After each chunk is stored the position jumps past it, and the character found there is
    // read as the next chunk's length. A pass ends once the position reaches its source length.
    String[] decoded = java.util.Collections.nCopies(8, "").toArray(new String[0]);
    int firstLength = "".length();
    char chunkLength = '\b';
    int pos = -1;
    int index = 0;
    int next;
    while (true) {
      int start = pos + 1;
      String s = LegendPlacement.decode(35, LegendPlacement.toChars(""));
      next = index + 1;
      decoded[index] = s;
      pos = chunkLength + start;
      if (pos >= firstLength) {
        break;
      }
      chunkLength = "".charAt(pos);
      index = next;
    }
    int secondLength = "".length();
    char secondChunkLength = '\n';
    int secondPos = -1;
    while (true) {
      secondPos++;
      String s = LegendPlacement.decode(26, LegendPlacement.toChars(""));
      int after = next + 1;
      decoded[next] = s;
      secondPos += secondChunkLength;
      if (secondPos >= secondLength) {
        break;
      }
      secondChunkLength = "".charAt(secondPos);
      next = after;
    }
    names = decoded;
  }
}
