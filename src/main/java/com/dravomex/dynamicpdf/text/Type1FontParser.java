/*
 * Parses the clear-text header of a Type 1 font program held in a byte array. It pulls out the
 * font name, integer flags, italic angle, leading and a four-integer bounding box, then finds
 * where the binary section after "eexec" starts and how long it is. The constructor runs parse at
 * once, so the getters return parsed values as soon as construction ends. All reading moves the
 * cursor inherited from Type1Lexer: forward over keys, comments and strings until the binary start
 * is set, then backward from near the end of the data to count zero characters.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class Type1FontParser extends Type1Lexer {
   private String name;
   private int bboxLeft;
   private int bboxRight;
   private int bboxTop;
   private int bboxBottom;
   private int fontFlags;
   private int italicAngle;
   private float leading;
   private final Type1Font font;
   /**
    * Both stay -1 until parse finds the eexec marker and the 512th zero respectively, so a caller
    * sees -1 when either search fails.
    */
   private int binaryStart = -1;
   private int binaryLength = -1;
   /**
    * Set once by the static initializer: slot 0 is the charset name for the font name, slot 1 the
    * prefix of the encoding error message.
    */
   private static final String[] decodedStrings;

   /**
    * Parsing runs inside the constructor, so any exception from the lexer or from parse escapes
    * from construction.
    */
   Type1FontParser(Type1Font font, byte[] data) throws Exception {
      super(font, data);
      this.font = font;
      this.parse();
   }

   private void parse() throws Exception {
      // Counts '0' bytes (48) met while walking backward through the end of the data.
      int zeroCount = 0;
      int[] flags = TextLineList.getFlags();

      // skip ahead to the first comment
      while (this.hasMore()) {
         // With flags null this moves one byte at a time until the cursor sits on a '%' (37) or
         // the data ends; with flags non-null it stops after at most one step.
         if (this.peek() != 37) {
            this.setPos(this.getPos() + 1);
            if (flags == null) {
               continue;
            }
         }
         break;
      }

      while (this.hasMore()) {
         // Once eexec has set binaryStart the forward scan ends, so nothing after the marker is
         // read as header.
         if (this.binaryStart != -1) {
            break;
         }

         // The cases are '/' (47), '%' (37), '(' (40) and 'e' (101). When flags is null each case
         // breaks on its own; otherwise control falls through into the following cases.
         switch (this.peek()) {
         case 47:
            // cases are the encoded key names following the slash
            switch (this.nextTokenHash()) {
            case 113047147:
               this.setPos(this.getPos() + 1);
               int start = this.getPos();

               while (this.hasMore()) {
                  // The name token ends at the first byte whose char code is 32 or less, or at any
                  // of ( < [ { / %, so the cursor stops on the delimiter.
                  if (Type1Font.charCode(this.font, this.peek()) > 32 && this.peek() != 40 && this.peek() != 60
                        && this.peek() != 91 && this.peek() != 123 && this.peek() != 47 && this.peek() != 37) {
                     this.setPos(this.getPos() + 1);
                     if (flags != null) {
                        break;
                     }
                     continue;
                  }
                  break;
               }

               try {
                  // The token bytes from start up to the cursor are decoded with the charset in
                  // slot 0; an unknown charset becomes a GeneratorException carrying the slot 1
                  // text.
                  this.name = new String(this.getData(), start, this.getPos() - start, decodedStrings[0]);
               } catch (UnsupportedEncodingException e) {
                  throw new GeneratorException(new StringBuffer().append(decodedStrings[1]).append(e).toString());
               }
               this.skipWhitespace();
               if (flags == null) {
                  break;
               }
            case 382875365:
               this.fontFlags = this.readInteger();
               if (flags == null) {
                  break;
               }
            case 297322043:
               this.italicAngle = this.readInteger();
               if (flags == null) {
                  break;
               }
            case 718598880:
               this.leading = this.readReal();
               if (flags == null) {
                  break;
               }
            // After skipping one byte and whitespace, four integers are read in the order left,
            // bottom, right, top; for the values -10 -200 900 800 that gives bboxLeft -10 and
            // bboxTop 800. One more byte is then skipped past the closing delimiter.
            case 113166074:
               this.setPos(this.getPos() + 1);
               this.skipWhitespace();
               this.bboxLeft = this.readInteger();
               this.bboxBottom = this.readInteger();
               this.bboxRight = this.readInteger();
               this.bboxTop = this.readInteger();
               this.setPos(this.getPos() + 1);
               break;
            default:
               break;
            }
            if (flags == null) {
               break;
            }
         case 37:
            this.skipToLineEnd();
            if (flags == null) {
               break;
            }
         case 40:
            this.skipString();
            if (flags == null) {
               break;
            }
         case 101:
            // "eexec" marks the start of the encrypted section
            if (this.getData()[this.getPos() + 1] == 101 && this.getData()[this.getPos() + 2] == 120 && this.getData()[this.getPos() + 3] == 101 && this.getData()[this.getPos() + 4] == 99) {
               this.setPos(this.getPos() + 5);
               // Dropping an optional CR and then an optional LF means both "\r\n" and "\n"
               // endings leave binaryStart on the first byte after the line break.
               if (this.peek() == 13) {
                  this.setPos(this.getPos() + 1);
               }

               if (this.peek() == 10) {
                  this.setPos(this.getPos() + 1);
               }

               this.binaryStart = this.getPos();
               if (flags == null) {
                  break;
               }
            }
         default:
            this.setPos(this.getPos() + 1);
            break;
         }

         if (flags != null) {
            break;
         }
      }

      // walk back from the end through the zero-filled trailer
      this.setPos(this.getData().length - 11);
      // The walk covers the positions from length-11 down to length-1039, 1029 bytes in all. With
      // 4000 bytes, a binaryStart of 600 and the 512th zero at 3400, binaryLength becomes 2800.
      while (this.getPos() > this.getData().length - 1040) {
         if (this.peek() == 48) {
            ++zeroCount;
         }

         if (zeroCount == 512) {
            this.binaryLength = this.getPos() - this.binaryStart;
            if (flags == null) {
               return;
            }
         }

         this.setPos(this.getPos() - 1);
         if (flags != null) {
            return;
         }
      }
   }

   /**
    * Stops on the first LF or CR without passing it, then calls skipWhitespace.
    */
   private void skipToLineEnd() throws Exception {
      int[] flags = TextLineList.getFlags();

      while (this.hasMore()) {
         if (this.peek() == 10) {
            break;
         }

         if (this.peek() != 13) {
            this.setPos(this.getPos() + 1);
            if (flags == null) {
               continue;
            }
         }
         break;
      }

      this.skipWhitespace();
   }

   private void skipString() throws Exception {
      int[] flags = TextLineList.getFlags();
      // For a '(' string the nesting level starts at 1. Each unescaped '(' raises it and each
      // unescaped ')' lowers it, so "(a\(b)" ends at the ')' because the '(' after a backslash
      // (92) is ignored.
      int level = 1;
      if (this.peek() == 40) {
         this.setPos(this.getPos() + 1);

         // track nested parentheses, ignoring escaped ones
         while (this.hasMore() && level > 0) {
            if (this.peek() == 40 && this.getData()[this.getPos() - 1] != 92) {
               ++level;
            } else if (this.peek() == 41 && this.getData()[this.getPos() - 1] != 92) {
               --level;
            }

            this.setPos(this.getPos() + 1);
            if (flags != null) {
               break;
            }
         }

         if (flags == null) {
            // The nested loop leaves the cursor just past the closing ')'; one more byte is
            // stepped before whitespace is skipped.
            this.setPos(this.getPos() + 1);
            this.skipWhitespace();
            return;
         }
      }

      // Any other start is scanned up to the next '>' (62), and the following step moves past it.
      while (true) {
         if (!this.hasMore() || this.peek() == 62) {
            break;
         }

         this.setPos(this.getPos() + 1);
         if (flags != null) {
            break;
         }
      }

      this.setPos(this.getPos() + 1);
      this.skipWhitespace();
   }

   String getName() {
      return this.name;
   }

   int getBboxLeft() {
      return this.bboxLeft;
   }

   int getBboxRight() {
      return this.bboxRight;
   }

   int getBboxTop() {
      return this.bboxTop;
   }

   int getBboxBottom() {
      return this.bboxBottom;
   }

   float getLeading() {
      return this.leading;
   }

   int getBinaryStart() {
      return this.binaryStart;
   }

   int getBinaryLength() {
      return this.binaryLength;
   }

   /**
    * Steps over the '/' and returns readEncodedInt for the key name; parse switches on this value.
    */
   int nextTokenHash() {
      this.setPos(this.getPos() + 1);
      return this.readEncodedInt();
   }

   /**
    * XORs each char with the key and a mask that cycles with period 7 over the index, then interns
    * the result.
    */
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char c = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 65;
            break;
         case 1:
            mask = 127;
            break;
         case 2:
            mask = 26;
            break;
         case 3:
            mask = 42;
            break;
         case 4:
            mask = 5;
            break;
         case 5:
            mask = 44;
            break;
         default:
            mask = 127;
            break;
         }
         chars[index] = (char) (mask ^ key ^ c);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         // A one-char array has its low seven bits inverted before decoding.
         chars[0] ^= 0x7f;
      }
      return chars;
   }

   private static Exception passThrough(Exception e) {
      return e;
   }

   static {
      String[] strings = new String[2]; java.util.Arrays.fill(strings, "");
      int index = 0;
      String packed = "";
      int length = packed.length();
      int pos = -1;
      int chunk = 5;

      // Each pass stores one decoded value in the next slot. pos then moves forward by chunk, the
      // next chunk length is read from packed at pos, and the loop ends once pos reaches the
      // packed length.
      while (true) {
         int start = pos + 1;
         String value = decode(83, toChars(""));
         strings[index++] = value;
         pos = chunk + start;
         if (pos >= length) {
            break;
         }

         chunk = packed.charAt(pos);
      }

      decodedStrings = strings;
   }
}
