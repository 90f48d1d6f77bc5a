/*
 * Turns printable ASCII bytes into PDF-417 text-compaction codewords. classify marks each byte
 * with the upper, lower, mixed and punctuation sub-modes it belongs to. The encoders walk the
 * input with a current sub-mode flag and emit the byte's value directly when it fits, or a latch
 * or shift code first when it does not. The values 0-29 are then paired into codewords as 30 times
 * the first plus the second. encodeFrom encodes a whole array, while encodeLimited stops at a
 * codeword budget and records in the position field where it stopped, which encodeSource and
 * encodeBytesAt write back to the BarcodeSource so a later call can continue.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Performs compaction of PDF-417 codewords.
 */
class Pdf417Compaction {
   /**
    * Holds the decoded strings: error messages and character sets.
    */
   private static final String[] messages;
   /**
    * Codeword that precedes a single binary byte.
    */
   private static final int BYTE_LATCH = 913;
   /**
    * Flag for characters outside the text sets.
    */
   private static final int OTHER_FLAG = 1048576;
   /**
    * Punctuation set flag.
    */
   private static final int PUNCT_FLAG = 524288;
   /**
    * Mixed set flag.
    */
   private static final int MIXED_FLAG = 262144;
   /**
    * Lower set flag.
    */
   private static final int LOWER_FLAG = 131072;
   /**
    * Upper set flag.
    */
   private static final int UPPER_FLAG = 65536;
   /**
    * Characters of the mixed set.
    */
   private static String symbolsA;
   /**
    * Characters of the punctuation set.
    */
   private static String symbolsB;
   private static final int CODE_26 = 26;
   /**
    * Latch to lower set codeword.
    */
   private int getCode27() {
      return 27;
   }
   /**
    * Latch to mixed set codeword.
    */
   private int getCode28() {
      return 28;
   }
   /**
    * Shift to punctuation set codeword, also used as padding.
    */
   private int getCode29() {
      return 29;
   }
   private static final int CODE_1850 = 1850;
   /**
    * Set only by the one-argument constructor; encodeSource and encodeBytesAt call methods on it,
    * so they need that constructor, while encodeBytes does not touch it.
    */
   private BarcodeSource source;
   /**
    * Index of the next unconsumed input byte in encodeLimited; the entry methods reset it before
    * encoding and read it back afterwards to store the resume point.
    */
   private int position = 0;

   static {
      // Fills the messages array by decoding segments with decode; the encode methods take their
      // exception texts from entries 1 and 3.
      int pos = -1;
      final String[] strings = new String[4]; java.util.Arrays.fill(strings, "");
      final int length = "".length();
      char segmentLength = '\u001d';
      int start = -1;
      int index = 0;
      int next;
      while (true) {
         final int from = start + 1;
         final String s = decode(4, toChars(""));
         next = index + 1;
         strings[index] = s;
         start = segmentLength + from;
         if (start >= length) {
            break;
         }
         segmentLength = "".charAt(start);
         index = next;
      }
      final int length2 = "".length();
      char segmentLength2 = '\u0019';
      while (true) {
         pos++;
         final String s = decode(113, toChars(""));
         final int after = next + 1;
         strings[next] = s;
         pos += segmentLength2;
         if (pos >= length2) {
            break;
         }
         segmentLength2 = "".charAt(pos);
         next = after;
      }
      messages = strings;
      final String[] decoded = messages;
      // Characters at the same index in both strings, such as carriage return, tab, comma, colon,
      // minus, period, dollar, slash and asterisk, are marked by classify as both mixed and
      // punctuation.
      symbolsA = "0123456789&\r\t,:#-.$/+%*=^"; // mixed sub-mode, values 0-24
      symbolsB = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'"; // punctuation sub-mode, values 0-28
   }

   /**
    * Applies, character by character, an XOR with the key and a mask that cycles through seven
    * values by position, then interns the result; the passed array is overwritten.
    */
   private static String decode(final int key, final char[] chars) {
      final int length = chars.length;
      for (int n = 0; length > n; n++) {
         final char c = chars[n];
         int mask;
         switch (n % 7) {
            case 0:
               mask = 17;
               break;
            case 1:
               mask = 101;
               break;
            case 2:
               mask = 25;
               break;
            case 3:
               mask = 121;
               break;
            case 4:
               mask = 110;
               break;
            case 5:
               mask = 17;
               break;
            default:
               mask = 118;
               break;
         }
         chars[n] = (char) (mask ^ key ^ c);
      }
      return new String(chars).intern();
   }

   /**
    * Returns the characters of s, flipping a lone character with 0x76 when s has length one.
    */
   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x76;
      }
      return chars;
   }

   /**
    * Returns its argument unchanged, so each catch block in the encode methods throws the same
    * exception again.
    */
   private static GeneratorException rethrow(final GeneratorException value) {
      return value;
   }
   /**
    * Shift to upper set codeword.
    */
   private int getCodeAlt27() {
      // Same value as getCode27; its meaning comes from the sub-mode in force, and the encoders
      // emit it only in lower mode, where it upper-cases just the next character.
      return 27;
   }
   /**
    * Latch to upper set codeword.
    */
   private int getCodeAlt28() {
      // Same value as getCode28; emitted from mixed mode it latches to upper, and lower mode
      // reaches upper by emitting 28 twice, first to mixed and then to upper.
      return 28;
   }
   /**
    * Latch from punctuation set to upper set codeword.
    */
   private int getCodeAlt29() {
      // Emitted while in punctuation mode, where 29 returns to upper; the encoders then set mode
      // to UPPER_FLAG to match.
      return 29;
   }
   /**
    * Latch to punctuation set codeword.
    */
   private int getCode25() {
      // Emitted directly only from mixed mode; the upper and lower branches emit a 28 to reach
      // mixed before it.
      return 25;
   }
   /**
    * Initializes a new instance of the <see cref="Pdf417Compaction"/>
    * class.
    * 
    * @param source 
    *           <see cref="BarcodeSource"/> from which to encode data.
    */
   Pdf417Compaction(final BarcodeSource source) {
      super();
      
      this.source = source;
   }
   /**
    * Initializes a new instance of the <see cref="Pdf417Compaction"/>
    * class.
    */
   Pdf417Compaction() {
      super();
      
   }
   /**
    * Returns a code for a character.
    * 
    * @param b 
    *           byte[] containg char to find.
    * @param i 
    *           Current position in encoding.
    * 
    * @return Binary key value of character.
    */
   private int classify(final byte[] b, final int i) {
      char c;
      // Past the end this returns 0, which has no set flag, so the look-ahead tests in the
      // encoders fail near the end of the data and choose a one-character shift.
      if (i >= b.length)
         return 0;
      // Masking reads the byte unsigned; the low byte of each result is the character's value
      // within its set.
      c = (char)(b[i] & 0xFF);
      // Letters map to 0-25 in their set, e.g. 'C' gives 65536 + 2, whose low byte 2 is its
      // upper-set value.
      if (c >= 'A' && c <= 'Z')
         return c + UPPER_FLAG - 65;
      else if (c >= 'a' && c <= 'z')
         return c + LOWER_FLAG - 97;
      else if (c == ' ')
         return 458778;
      else {
         // Space is returned above as 458778, the upper, lower and mixed flags plus value 26. For
         // the rest the two strings decide: a character in neither gets OTHER_FLAG plus its code,
         // and one at the same index in both gets 786432, the mixed and punctuation flags
         // together, plus that index.
         final int indexA = symbolsA.indexOf(c);
         final int indexB = symbolsB.indexOf(c);
         if (indexA < 0 && indexB < 0)
            return c + OTHER_FLAG;
         else if (indexA == indexB)
            return 786432 + indexA;
         else if (indexA >= 0)
            return MIXED_FLAG + indexA;
         else
            return PUNCT_FLAG + indexB;
      }
      
   }
   /**
    * Compacts text from the source <see cref="BarcodeSource"/>, starting at
    * its current position.
    * 
    * @return A compacted string of PDF-417 codewords.
    */
   int[] encodeSource() {
      byte[] b;
      int limit;
      int start;
      // The source supplies the bytes, the codeword budget and the index to resume from.
      b = source.getData();
      limit = source.getSymbolCount();
      start = source.getSegmentSize();
      // Only bytes from the resume index on are checked; anything below 0x20 or above 0x7e other
      // than tab, line feed and carriage return raises GeneratorException before any encoding
      // starts. Bytes are signed, so 0x80-0xFF are negative and caught by the first test.
      for (int j = start; j < b.length; j++)
         try {
            if (b[j] < 0x20 || b[j] > 0x7e)
               try {
                  if (b[j] == 9 || b[j] == 10 || b[j] == 13)
                     continue;
                  throw new GeneratorException(messages[3]);
               }
               catch (GeneratorException e) {
                  throw rethrow(e);
               }
         }
         catch (GeneratorException e) {
            throw rethrow(e);
         }
      // encodeLimited reads and advances position from here.
      position = start;
      final int result[] = encodeLimited(b, limit);
      // Stores where encoding stopped so the next call resumes at the first byte not yet encoded.
      source.setSegmentSize(position);
      return result;
      
   }
   /**
    * Compacts text from an array of bytes.
    * 
    * @param b 
    *           Array of bytes to encode.
    * 
    * @return PDF-417 codeword compacted string.
    */
   int[] encodeBytes(byte[] b) {
      // Same check as encodeSource but over the whole array and with a different message.
      for (int i = 0; i < b.length; i++)
         try {
            if (b[i] < 0x20 || b[i] > 0x7e)
               try {
                  if (b[i] == 9 || b[i] == 10 || b[i] == 13)
                     continue;
                  throw new GeneratorException(messages[1]);
               }
               catch (GeneratorException e) {
                  throw rethrow(e);
               }
         }
         catch (GeneratorException e) {
            throw rethrow(e);
         }
      position = 0;
      // Encodes with no codeword limit; encodeFrom tracks its own index and does not read
      // position.
      return encodeFrom(b, 0);
   }
   /**
    * Compacts text from an array of bytes.
    * 
    * @param data 
    *           Array of bytes to encode.
    * @param offset 
    *           Maximum number of codewords to produce.
    * 
    * @return PDF-417 codeword compacted string.
    */
   int[] encodeBytesAt(byte[] data, int offset) {
      for (int i = 0; i < data.length; i++)
         try {
            if (data[i] < 0x20 || data[i] > 0x7e)
               try {
                  if (data[i] == 9 || data[i] == 10 || data[i] == 13)
                     continue;
                  throw new GeneratorException(messages[3]);
               }
               catch (GeneratorException e) {
                  throw rethrow(e);
               }
         }
         catch (GeneratorException e) {
            throw rethrow(e);
         }
      // Starts at the first byte, unlike encodeSource, which resumes at the source's segment size.
      position = 0;
      final int result[] = encodeLimited(data, offset);
      int count = 0;
      if (result != null)
         count = result.length;
      // Tells the source how much of the codeword budget is left, e.g. a budget of 10 with 6
      // codewords produced leaves 4.
      source.setRemainingCount(offset - count);
      source.setSegmentSize(position);
      return result;
   }
   /**
    * Performs PDF-417 data compaction.
    * 
    * @param b 
    *           Array of data bytes to be compacted.
    * @param from 
    *           Starting point in byte array.
    * 
    * @return PDF-417 compacted data string.
    */
   private int[] encodeFrom(final byte[] b, int from) {
      // Holds the intermediate values 0-29 and byte-latch pairs before packing, with room for 7400
      // entries.
      final int[] codes = new int[7400];
      int mode = UPPER_FLAG;
      int i = 0;
      int j = 0;
      for (int length = b.length; from < length; from++) {
         final int charClass = classify(b, from);
         final int value = charClass & 0xFF;
         // The character belongs to the current sub-mode, so only its value is needed.
         if ((charClass & mode) != 0) {
            codes[i++] = value;
            continue;
         }
         if ((OTHER_FLAG & charClass) != 0) {
            // A byte latch must start a pair so the packing loop sees 913 as a pair head; an odd
            // count is first padded with 29, which in punctuation mode also latches back to upper.
            if ((i & 1) != 0) {
               codes[i++] = (mode & PUNCT_FLAG) != 0 ? getCodeAlt29() : getCode29();
               if ((mode & PUNCT_FLAG) != 0)
                  mode = UPPER_FLAG;
            }
            codes[i++] = BYTE_LATCH;
            codes[i++] = value;
            j += 2;
            continue;
         }
         int next1;
         int next2;
         switch (mode) {
            case UPPER_FLAG:
               if ((LOWER_FLAG & charClass) != 0) {
                  codes[i++] = getCode27();
                  codes[i++] = value;
                  mode = LOWER_FLAG;
                  break;
               }
               if ((MIXED_FLAG & charClass) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = value;
                  mode = MIXED_FLAG;
                  break;
               }
               // Looks two characters ahead: only if both are punctuation does it latch to
               // punctuation via mixed (28, 25); otherwise 29 shifts for this one character and
               // mode stays upper. Past the end classify gives 0, so the last two characters
               // always shift.
               next1 = classify(b, from + 1);
               next2 = classify(b, from + 2);
               if ((next1 & next2 & PUNCT_FLAG) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = getCode25();
                  codes[i++] = value;
                  mode = PUNCT_FLAG;
               } else {
                  codes[i++] = getCode29();
                  codes[i++] = value;
               }
               break;

            case LOWER_FLAG:
               if ((UPPER_FLAG & charClass) != 0) {
                  next1 = classify(b, from + 1);
                  next2 = classify(b, from + 2);
                  // For three upper letters in a row, e.g. "abCDE" at 'C', it latches through
                  // mixed to upper with 28, 28; for "abCd" it emits 27 to shift only 'C' and stays
                  // lower.
                  if ((next1 & next2 & UPPER_FLAG) != 0) {
                     codes[i++] = getCode28();
                     codes[i++] = getCodeAlt28();
                     mode = UPPER_FLAG;
                  } else {
                     codes[i++] = getCodeAlt27();
                  }
                  codes[i++] = value;
                  break;
               }
               if ((MIXED_FLAG & charClass) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = value;
                  mode = MIXED_FLAG;
                  break;
               }
               next1 = classify(b, from + 1);
               next2 = classify(b, from + 2);
               if ((next1 & next2 & PUNCT_FLAG) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = getCode25();
                  codes[i++] = value;
                  mode = PUNCT_FLAG;
               } else {
                  codes[i++] = getCode29();
                  codes[i++] = value;
               }
               break;

            case MIXED_FLAG:
               if ((LOWER_FLAG & charClass) != 0) {
                  codes[i++] = getCode27();
                  codes[i++] = value;
                  mode = LOWER_FLAG;
                  break;
               }
               if ((UPPER_FLAG & charClass) != 0) {
                  codes[i++] = getCodeAlt28();
                  codes[i++] = value;
                  mode = UPPER_FLAG;
                  break;
               }
               next1 = classify(b, from + 1);
               next2 = classify(b, from + 2);
               // Mixed can latch to punctuation directly with 25, so no 28 is needed here.
               if ((next1 & next2 & PUNCT_FLAG) != 0) {
                  codes[i++] = getCode25();
                  codes[i++] = value;
                  mode = PUNCT_FLAG;
               } else {
                  codes[i++] = getCode29();
                  codes[i++] = value;
               }
               break;

            case PUNCT_FLAG:
               // latch back to upper and process the same character again
               codes[i++] = getCodeAlt29();
               // Punctuation mode is left by latching to upper; stepping back lets the loop's
               // increment retry the same byte in upper mode.
               from--;
               mode = UPPER_FLAG;
               break;
         }
      }

      // An odd count gets a trailing 29 so every value has a partner.
      if ((i & 1) != 0)
         codes[i++] = getCode29();
      final int result[] = new int[i / 2];
      int n = 0;
      // Packs pairs: a 913 head is copied with the raw byte after it, otherwise two values become
      // 30 * high + low, e.g. "ab" from upper mode gives 27, 0, 1, 29 and the codewords 810 and
      // 59.
      for (int k = 0; k < i; ) {
         final int code = codes[k++];
         if (code >= 30) {
            result[n++] = code;
            result[n++] = codes[k++];
            continue;
         }
         result[n++] = 30 * code + codes[k++];
      }

      return result;
      
   }
   /**
    * Performs PDF-417 data compaction with the number of codewords limited,
    * starting at the current position.
    * 
    * @param b 
    *           Array of data bytes to be compacted.
    * @param numBytes 
    *           Maximum number of codewords to produce.
    * 
    * @return PDF-417 compacted data string.
    */
   private int[] encodeLimited(final byte[] b, int numBytes) {
      final int[] codes = new int[7400];
      int i = 0;
      int j = 0;
      final int length = b.length;
      // The budget counts codewords and each holds two text values, so 3 codewords allow 6 values.
      final int limit = numBytes * 2;
      int mode = UPPER_FLAG;
      // Stops at the end of the data or once the budget is reached; a character whose codes push i
      // past the limit is still written, but position is not advanced past it, so the next call
      // encodes it again.
      while (position < length && i < limit) {
         final int charClass = classify(b, position);
         final int value = charClass & 0xFF;
         if ((charClass & mode) != 0) {
            codes[i++] = value;
            if (i <= limit)
               position++;
            continue;
         }
         if ((OTHER_FLAG & charClass) != 0) {
            if ((i & 1) != 0) {
               codes[i++] = (mode & PUNCT_FLAG) != 0 ? getCodeAlt29() : getCode29();
               if ((mode & PUNCT_FLAG) != 0)
                  mode = UPPER_FLAG;
            }
            codes[i++] = BYTE_LATCH;
            codes[i++] = value;
            j += 2;
            continue;
         }
         int next1;
         int next2;
         switch (mode) {
            case UPPER_FLAG:
               if ((LOWER_FLAG & charClass) != 0) {
                  codes[i++] = getCode27();
                  codes[i++] = value;
                  mode = LOWER_FLAG;
                  break;
               }
               if ((MIXED_FLAG & charClass) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = value;
                  mode = MIXED_FLAG;
                  break;
               }
               next1 = classify(b, position + 1);
               next2 = classify(b, position + 2);
               if ((next1 & next2 & PUNCT_FLAG) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = getCode25();
                  codes[i++] = value;
                  mode = PUNCT_FLAG;
               } else {
                  codes[i++] = getCode29();
                  codes[i++] = value;
               }
               break;

            case LOWER_FLAG:
               if ((UPPER_FLAG & charClass) != 0) {
                  next1 = classify(b, position + 1);
                  next2 = classify(b, position + 2);
                  if ((next1 & next2 & UPPER_FLAG) != 0) {
                     codes[i++] = getCode28();
                     codes[i++] = getCodeAlt28();
                     mode = UPPER_FLAG;
                  } else {
                     codes[i++] = getCodeAlt27();
                  }
                  codes[i++] = value;
                  break;
               }
               if ((MIXED_FLAG & charClass) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = value;
                  mode = MIXED_FLAG;
                  break;
               }
               next1 = classify(b, position + 1);
               next2 = classify(b, position + 2);
               if ((next1 & next2 & PUNCT_FLAG) != 0) {
                  codes[i++] = getCode28();
                  codes[i++] = getCode25();
                  codes[i++] = value;
                  mode = PUNCT_FLAG;
               } else {
                  codes[i++] = getCode29();
                  codes[i++] = value;
               }
               break;

            case MIXED_FLAG:
               if ((LOWER_FLAG & charClass) != 0) {
                  codes[i++] = getCode27();
                  codes[i++] = value;
                  mode = LOWER_FLAG;
                  break;
               }
               if ((UPPER_FLAG & charClass) != 0) {
                  codes[i++] = getCodeAlt28();
                  codes[i++] = value;
                  mode = UPPER_FLAG;
                  break;
               }
               next1 = classify(b, position + 1);
               next2 = classify(b, position + 2);
               if ((next1 & next2 & PUNCT_FLAG) != 0) {
                  codes[i++] = getCode25();
                  codes[i++] = value;
                  mode = PUNCT_FLAG;
               } else {
                  codes[i++] = getCode29();
                  codes[i++] = value;
               }
               break;

            case PUNCT_FLAG:
               // latch back to upper and process the same character again
               codes[i++] = getCodeAlt29();
               // Steps back only if the latch fitted; the increment below then brings position
               // back to the same byte.
               if (i <= limit)
                  position--;
               mode = UPPER_FLAG;
               break;
         }
         // Advances past the current byte only when all its codes fit in the budget.
         if (i <= limit)
            position++;
      }

      if ((i & 1) != 0)
         codes[i++] = getCode29();
      // Under budget, the result shrinks to the values written; otherwise i is cut back to the
      // limit, dropping codes past it, so exactly numBytes codewords are packed. E.g. with limit
      // 6, if i reaches 7 and is padded to 8, only the first 6 values become 3 codewords.
      if (i < limit)
         numBytes = i / 2;
      else
         i = limit;
      final int result[] = new int[numBytes];
      int n = 0;
      for (int k = 0; k < i; ) {
         final int code = codes[k++];
         if (code >= 30) {
            result[n++] = code;
            result[n++] = codes[k++];
            continue;
         }
         result[n++] = 30 * code + codes[k++];
      }
      return result;
      
   }
}
