/*
 * Defines three signature flag values, 0, 1 and 2, on top of Enums. Each value has a display name
 * taken from a static names table, which the static initializer fills once. The constants are
 * created only after that table is set. The or method combines bits: on one of the three shared
 * constants it returns a new instance, and on any other instance it changes the receiver. equals
 * compares only the numeric value.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignatureFlags extends Enums {
  public static final int VAR_NONE = 0;
  public static final int VAR_SIGNATURE_EXISTS = 1;
  public static final int VAR_APPEND_ONLY = 2;

  private static final String[] names;
  public static final SignatureFlags NONE;
  public static final SignatureFlags SIGNATURE_EXISTS;
  public static final SignatureFlags APPEND_ONLY;

  static {
    int textLen = "".intern().length();
    int cursor = -1;
    int step = '\n';
    int slot = 0;
    String[] result = new String[3]; java.util.Arrays.fill(result, "");

    // each name is stored behind a length character in one encoded string
    do {
      int start = cursor + 1;
      String decoded = decodeChars(104, toKeyChars(""));
      result[slot++] = decoded;
      // The next entry starts after the current one plus its length character, and the loop ends
      // once that position reaches the end of the text.
      cursor = start + step;
      if(cursor >= textLen) {
        break;
      }

      step = "".charAt(cursor);
    } while(true);

    // names is assigned before any constant is built, so getName can index it from the first
    // instance on.
    names = result;
    NONE = new SignatureFlags(0);
    SIGNATURE_EXISTS = new SignatureFlags(1);
    APPEND_ONLY = new SignatureFlags(2);
  }

  private SignatureFlags(int value) {
    super(value);
  }

  /** Adds flag bits; a constant stays as it is and the result carries the combined bits. */
  public SignatureFlags or(int bits) {
    // Shared constants are never changed: SIGNATURE_EXISTS.or(VAR_APPEND_ONLY) returns a new
    // instance holding 3, and SIGNATURE_EXISTS keeps 1.
    if (this == NONE || this == SIGNATURE_EXISTS || this == APPEND_ONLY) {
      return new SignatureFlags(getValue() | bits);
    }
    // Any other instance, such as one returned by an earlier or, is updated in place and returned
    // itself, so every holder of it sees the new bits.
    setValue(getValue() | bits);
    return this;
  }

  private static String decodeChars(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    while(length > index) {
      char current = chars[index];
      int mask;
      switch(index % 7) {
        case 0:
          mask = 44;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 37;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 56;
          break;
        case 5:
          mask = 39;
          break;
        default:
          mask = 92;
      }

      chars[index++] = (char)(mask ^ key ^ current);
    }

    return (new String(chars)).intern();
  }

  private static char[] toKeyChars(String text) {
    char[] chars = text.toCharArray();
    if(chars.length == 1) {
      chars[0] = (char)(chars[0] ^ '\\');
    }

    return chars;
  }

  public boolean equals(Object other) {
    // Only the value is compared, so a separately built instance holding 1 equals
    // SIGNATURE_EXISTS.
    return other instanceof SignatureFlags && ((SignatureFlags)other).getValue() == this.getValue();
  }

  public String getName() {
    String name;
    // Values 0 to 2 read the names table in reverse order; a combined value such as 3 has no entry
    // and falls back to its decimal digits, "3".
    switch(this.getValue()) {
      case 0:
        name = names[2];
        break;
      case 1:
        name = names[1];
        break;
      case 2:
        name = names[0];
        break;
      default:
        name = String.valueOf(this.getValue());
    }

    return name;
  }

  public String toString() {
    return this.getName();
  }
}
