/*
 * Encrypts or decrypts bytes with RC4. initState runs the key schedule over a 256-entry
 * permutation, and transformInPlace and transform run the keystream generator over it, XORing each
 * output byte with the data. Each call builds a fresh state from pass, so the keystream starts
 * again from its first byte, and because XOR undoes itself the same call both encrypts and
 * decrypts. transformInPlace overwrites the caller's array, while transform returns a new array of
 * len bytes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

/**
 * RC4 stream cipher: builds the key schedule from a key and XORs data with the generated keystream.
 */
public class XorUtil {

  private static final String cipherKey = decodeString(119, toChars(""));

  private static String decodeString(int decodeKey, char[] chars) {
    int i = 0;
    for (int len = chars.length; len > i; i++) {
      char c = chars[i];
      int j = 7;
      switch (i % 7) {
      case 0:
        j = 57;
        break;
      case 1:
        j = 15;
        break;
      case 2:
        j = 116;
        break;
      case 3:
        j = 30;
        break;
      case 4:
        j = 70;
        break;
      case 5:
        j = 104;
      }
      chars[i] = (char)(decodeKey ^ j ^ c);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String cipherString) {
    char[] chars = cipherString.toCharArray();
    {
      if (chars.length == 1) chars[0]^=7;
    }
    return chars;
  }

  public void transformInPlace(byte[] data, int start, int len, byte[] pass) {
    int[] state = this.initState(pass);
    String guard = GuardState.getGuardString();
    int end = start + len;
    int x = 0;
    int y = 0;
    int i = 0;
    while (start < end) {
      // The & 255 keeps indices inside the state, e.g. i = 255 wraps to 0; the swap comes before
      // the xorIndex sum in RC4 order, and changing that order changes the keystream.
      i = i + 1 & 255;
      y = state[i];
      x = y + x & 255;
      state[i] = state[x];
      state[x] = y;
      int xorIndex = y + state[i] & 255;
      data[start] = (byte)((state[xorIndex] ^ data[start]));
      start++;
      if (guard == null) {
        break;
      }
    }
  }

  public void transformInPlace(byte[] data, byte[] pass) {
    transformInPlace(data,0,data.length,pass);
  }

  /**
   * Starts from the identity permutation 0 to 255, then swaps each slot with one chosen from the
   * running sum y and the key bytes, cycling k through the key; an empty key fails at key[0].
   */
  int[] initState(byte[] key) {
    int keyLen = key.length;
    int[] state = new int[256];
    String guard = GuardState.getGuardString();
    for (int i = 0; i < 256; i++) {
      state[i] = i;
      if (guard == null) {
        Resource.setMode(Resource.getMode() + 1);
        break;
      }
    }
    for (int i = 0, y = 0, k = 0; (i) < 256; i++) {
      int x = state[i];
      // key[k] is a signed byte, but the mask gives the same result as the unsigned value: with
      // y=10, x=3 and key byte -1 (0xFF), 10+3-1=12, and 10+3+255=268 also masks to 12.
      y = y + x + key[k] & 255;
      state[i] = state[y];
      state[y] = x;
      k = k + 1;
      if (k >= keyLen) {
        k = 0;
      }
      if (guard == null) {
        break;
      }
    }
    return state;
  }

  byte[] transform(byte[] data, int start, int len, byte[] pass) {
    int[] state = this.initState(pass);
    byte[] transformBytes = new byte[len];
    String guard = GuardState.getGuardString();
    int x = 0;
    int y = 0;
    int i = 0;
    for (int dataIndex = 0; dataIndex < len; dataIndex++) {
      i = i + 1 & 255;
      y = state[i];
      x = y + x & 255;
      state[i] = state[x];
      state[x] = y;
      int xorIndex = y + state[i] & 255;
      // start advances with dataIndex, so input is read from start onward while output fills from
      // index 0.
      transformBytes[dataIndex] = (byte)(state[xorIndex] ^ data[start++]);
      if (guard == null) {
        break;
      }
    }
    if (Resource.getMode()==0) GuardState.setStringArray(cipherKey);
    return transformBytes;
  }

  byte[] transform(byte[] data, byte[] pass) {
    return this.transform(data,0,data.length,pass);
  }


  public void process(byte[] data, byte[] pass) {
    transformInPlace(data, pass);
  }
}
