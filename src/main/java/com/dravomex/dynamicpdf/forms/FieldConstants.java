package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

final class FieldConstants extends Enums {
  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;
  private static final String[] names;
  public static final FieldConstants VALUE_0;
  public static final FieldConstants VALUE_1;
  public static final FieldConstants VALUE_2;
  public static final FieldConstants VALUE_3;
  public static final FieldConstants VALUE_4;
  public static final FieldConstants VALUE_5;
  public static final FieldConstants VALUE_6;
  public static final FieldConstants VALUE_7;

  static {
    int textLen = "".intern().length();
    int cursor = -1;
    int step = '\t';
    int slot = 0;
    String[] result = new String[8]; java.util.Arrays.fill(result, "");

    // the names come from two encoded strings, each entry behind a length character
    String decoded;
    do {
      int start = cursor + 1;
      decoded = decodeChars(87, toKeyChars(""));
      result[slot++] = decoded;
      cursor = start + step;
      if(cursor >= textLen) {
        break;
      }

      step = "".charAt(cursor);
    } while(true);

    textLen = "".intern().length();
    cursor = -1;
    step = '\u000b';

    do {
      int start = cursor + 1;
      decoded = decodeChars(73, toKeyChars(""));
      result[slot++] = decoded;
      cursor = start + step;
      if(cursor >= textLen) {
        break;
      }

      step = "".charAt(cursor);
    } while(true);

    names = result;
    VALUE_0 = new FieldConstants(0);
    VALUE_1 = new FieldConstants(1);
    VALUE_2 = new FieldConstants(2);
    VALUE_3 = new FieldConstants(3);
    VALUE_4 = new FieldConstants(4);
    VALUE_5 = new FieldConstants(5);
    VALUE_6 = new FieldConstants(6);
    VALUE_7 = new FieldConstants(7);
  }

  public FieldConstants(int value) {
    super(value);
  }

  private static String decodeChars(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    while(length > index) {
      char current = chars[index];
      int mask;
      switch(index % 7) {
        case 0:
          mask = 100;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 31;
          break;
        case 3:
          mask = 60;
          break;
        case 4:
          mask = 89;
          break;
        case 5:
          mask = 9;
          break;
        default:
          mask = 95;
      }

      chars[index++] = (char)(mask ^ key ^ current);
    }

    return (new String(chars)).intern();
  }

  private static char[] toKeyChars(String text) {
    char[] chars = text.toCharArray();
    if(chars.length == 1) {
      chars[0] = (char)(chars[0] ^ '_');
    }

    return chars;
  }

  public String getName() {
    String name;
    switch(this.getValue()) {
      case 0:
        name = names[6];
        break;
      case 1:
        name = names[1];
        break;
      case 2:
        name = names[2];
        break;
      case 3:
        name = names[7];
        break;
      case 4:
        name = names[3];
        break;
      case 5:
        name = names[4];
        break;
      case 6:
        name = names[5];
        break;
      case 7:
        name = names[0];
        break;
      default:
        name = String.valueOf(this.getValue());
    }

    return name;
  }

  /** The default output of a field (and of its kids). */
  public static final FieldConstants DEFAULT = VALUE_0;
  public static final FieldConstants DEFAULT_OUTPUT = VALUE_0;
}
