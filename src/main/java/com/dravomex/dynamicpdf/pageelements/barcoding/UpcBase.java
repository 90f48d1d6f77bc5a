/*
 * Encodes a two- or five-digit supplement as a row of modules held in a BitSet and draws it
 * through a PageWriter as one inline image, with its digits written as text. Each parity encoder
 * turns one digit into seven modules by calling appendBars, appendSpaces and appendGaps, which
 * write set or clear bits at bitCount and advance it. The draw methods reset bitCount, add a start
 * pattern, pick a parity per digit from a checksum, and pass the row to BarCode.toImageData. Loops
 * run to their counts, and switch cases stop at their own break, only when BarCode.flowMarker()
 * returns null. bits and bitCount are shared by every encoder, so one encoding has to finish
 * before the next begins.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Keeps one module row per instance, and the draw methods rebuild it from index zero on each call,
 * so two draws running at once on one instance would overwrite each other's bits.
 */
public abstract class UpcBase extends BarCode {
   /**
    * Exception texts, filled once by the static initializer. Index 0 is used for a wrong
    * supplement length, 1 for parity A, 2 for parities B and E, 3 for C and 4 for D.
    */
   private static final String[] messages;
   /**
    * Module row in which a set bit comes from appendBars and a clear bit from appendSpaces or
    * appendGaps; BitSet grows past its starting size when a higher index is set.
    */
   private BitSet bits;
   /**
    * Count of modules written so far and the index the next append writes to. Appends only
    * increase it; it returns to zero only in the draw methods, resetBitCount and the instance
    * initializer.
    */
   private int bitCount;

   /**
    * Passes 72 and 1 to BarCode, the same pair that setScale(1) assigns as height and x-dimension.
    */
   protected UpcBase(String _enc, float _x, float _y) {
      super(_enc, _x, _y, 72.0F, 1.0F);
   }

   /**
    * Scales both values by _f, so an _f of 0.5 passes 36 and 0.5; a zero or negative factor is
    * passed on without a check.
    */
   protected UpcBase(String _enc, float _x, float _y, float _f) {
      super(_enc, _x, _y, 72.0F * _f, 1.0F * _f);
   }

   /**
    * Weights the digit values of the first five characters by 3, 9, 3, 9, 3 and keeps the last
    * decimal digit of the sum. For "12345": 3 + 18 + 9 + 36 + 15 = 81, giving 1. A character below
    * '0' gives a negative term, and the Java remainder can then be negative.
    */
   private int computeCheckDigit(char[] chars) {
      int sum = 0;
      sum += 3 * (chars[0] - 48) + 9 * (chars[1] - 48) + 3 * (chars[2] - 48) + 9 * (chars[3] - 48) + 3 * (chars[4] - 48);
      return sum % 10;
   }

   /**
    * Returns its argument unchanged, so each catch that rethrows through it raises the same
    * exception object with its original stack trace.
    */
   private static InvalidValueBarCodeException sanitize(InvalidValueBarCodeException exception) {
      return exception;
   }

   // A non-null marker makes each digit continue into the following case.
   void encodeParityE(char digit) {
      // Emits the digit as four runs, starting with a bar, that total seven modules; '4', for
      // example, gives 1, 1, 3 and 2. The runs match encodeParityD digit for digit, since
      // appendSpaces and appendGaps both write clear bits. Any character outside '0' to '9'
      // reaches the default branch and throws with messages[2].
      String marker = BarCode.flowMarker();

      try {
         switch(digit) {
         case '0':
            this.appendBars(3);
            this.appendSpaces(2);
            this.appendBars(1);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '1':
            this.appendBars(2);
            this.appendSpaces(2);
            this.appendBars(2);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '2':
            this.appendBars(2);
            this.appendSpaces(1);
            this.appendBars(2);
            this.appendSpaces(2);
            if (marker == null) {
               break;
            }
         case '3':
            this.appendBars(1);
            this.appendSpaces(4);
            this.appendBars(1);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '4':
            this.appendBars(1);
            this.appendSpaces(1);
            this.appendBars(3);
            this.appendSpaces(2);
            if (marker == null) {
               break;
            }
         case '5':
            this.appendBars(1);
            this.appendSpaces(2);
            this.appendBars(3);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '6':
            this.appendBars(1);
            this.appendSpaces(1);
            this.appendBars(1);
            this.appendSpaces(4);
            if (marker == null) {
               break;
            }
         case '7':
            this.appendBars(1);
            this.appendSpaces(3);
            this.appendBars(1);
            this.appendSpaces(2);
            if (marker == null) {
               break;
            }
         case '8':
            this.appendBars(1);
            this.appendSpaces(2);
            this.appendBars(1);
            this.appendSpaces(3);
            if (marker == null) {
               break;
            }
         case '9':
            this.appendBars(3);
            this.appendSpaces(1);
            this.appendBars(1);
            this.appendSpaces(2);
            if (marker == null) {
               break;
            }
         default:
            throw new InvalidValueBarCodeException(messages[2]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Writes count clear bits from bitCount onward, advancing bitCount once per bit. Each position
    * is set explicitly, so bits left from an earlier encoding are overwritten. A count of zero or
    * less writes nothing, and a non-null marker stops the loop after one bit.
    */
   void appendSpaces(int count) {
      String marker = BarCode.flowMarker();
      int added = 0;

      while(added < count) {
         this.bits.set(this.bitCount, false);
         ++this.bitCount;
         ++added;
         if (marker != null) {
            break;
         }
      }

   }

   /**
    * Draws the five-digit bars. With a null marker the row is 47 modules: a 4-module start, five
    * 7-module digits and four 2-module separators (4 + 35 + 8 = 47). That is why both the image
    * width and the module count below are fixed at 47.
    */
   void drawFiveDigitSupplement(PageWriter writer, char[] chars, float x) {
      String marker = BarCode.flowMarker();

      try {
         // Only the length is checked here; digit validity is left to the parity encoders, which
         // throw for any non-digit character.
         if (chars.length != 5) {
            throw new InvalidValueBarCodeException(messages[0]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }

      // Puts the writer in graphics mode ahead of the inline image written at the end.
      writer.setGraphicsMode();
      // Restarts the row at index zero, so the 47 modules handed to toImageData are the ones this
      // call writes.
      this.bitCount = 0;
      FloatHolder left = new FloatHolder(x);
      this.digitTop();
      // Captured before encoding and later passed as the image height.
      float barBottom = this.getBarBottom();

      try {
         // Start pattern of one clear, one set and two clear modules, four in all.
         this.appendGaps(1);
         this.appendBars(1);
         this.appendGaps(2);
         // The parity pattern of the five digits is chosen by the checksum.
         switch(this.computeCheckDigit(chars)) {
         case 0:
            this.encodeParityA(chars[0]);
            // Separator between adjacent digits: one set module, then one clear module.
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[4]);
            if (marker == null) {
               break;
            }
         case 1:
            // For "12345" the checksum is 1, so this branch encodes the digits with parities A, D,
            // A, D, D. A negative checksum from a non-digit character goes to the default branch,
            // where the encoders throw anyway, because every branch encodes all five characters.
            this.encodeParityA(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[4]);
            if (marker == null) {
               break;
            }
         case 2:
            this.encodeParityA(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[4]);
            if (marker == null) {
               break;
            }
         case 3:
            this.encodeParityA(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[4]);
            if (marker == null) {
               break;
            }
         case 4:
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[4]);
            if (marker == null) {
               break;
            }
         case 5:
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[4]);
            if (marker == null) {
               break;
            }
         case 9: // LLGLG
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[4]);
            if (marker == null) {
               break;
            }
         case 6: // LLLGG
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[4]);
            if (marker == null) {
               break;
            }
         case 7: // LGLGL
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[4]);
            if (marker == null) {
               break;
            }
         default: // 8: LGLLG
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[1]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[2]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[3]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[4]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }

      // Pixel width is pixels per module times 47; 3 pixels per module, for example, gives 141.
      int imageWidth = this.getPixelsPerXDimension() * 47;
      byte[] imageData = BarCode.toImageData(this.bits, this.getPixelsPerXDimension(), 1, 47, 1);
      float imageX = left.value;
      float top = this.digitTop();
      // Placed at getBarBottom() plus digitTop(), with a drawn width of 47 x-dimensions, so an
      // x-dimension of 1 gives a width of 47.
      writer.writeInlineImage(imageX, this.getBarBottom() + top, this.getXDimension() * 47.0F, barBottom, imageWidth, 1, imageData);
   }

   /**
    * Emits a bar-first digit whose four run widths equal encodeParityA's for every digit; '5', for
    * example, writes 1 bar, 3 spaces, 2 bars and 1 space. Non-digits throw with messages[2].
    */
   void encodeParityB(char digit) {
      String marker = BarCode.flowMarker();

      try {
         switch(digit) {
         case '0':
            this.appendBars(1);
            this.appendSpaces(1);
            this.appendBars(2);
            this.appendSpaces(3);
            if (marker == null) {
               break;
            }
         case '1':
            this.appendBars(1);
            this.appendSpaces(2);
            this.appendBars(2);
            this.appendSpaces(2);
            if (marker == null) {
               break;
            }
         case '2':
            this.appendBars(2);
            this.appendSpaces(2);
            this.appendBars(1);
            this.appendSpaces(2);
            if (marker == null) {
               break;
            }
         case '3':
            this.appendBars(1);
            this.appendSpaces(1);
            this.appendBars(4);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '4':
            this.appendBars(2);
            this.appendSpaces(3);
            this.appendBars(1);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '5':
            this.appendBars(1);
            this.appendSpaces(3);
            this.appendBars(2);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '6':
            this.appendBars(4);
            this.appendSpaces(1);
            this.appendBars(1);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '7':
            this.appendBars(2);
            this.appendSpaces(1);
            this.appendBars(3);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '8':
            this.appendBars(3);
            this.appendSpaces(1);
            this.appendBars(2);
            this.appendSpaces(1);
            if (marker == null) {
               break;
            }
         case '9':
            this.appendBars(2);
            this.appendSpaces(1);
            this.appendBars(1);
            this.appendSpaces(3);
            if (marker == null) {
               break;
            }
         default:
            throw new InvalidValueBarCodeException(messages[2]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Writes the first five characters in Courier Bold at getFontSize(), positioned by a text
    * matrix at x and getTextBaseline().
    */
   void drawFiveDigitText(PageWriter writer, char[] chars, float x) {
      writer.setTextMode();
      writer.setFont(Font.getCourierBold(), this.getFontSize());
      writer.write_Tm(x, this.getTextBaseline());
      writer.write_Tj_(chars, 0, 5, false);
   }

   /**
    * Emits each digit starting with clear modules. The run widths are encodeParityD's with bars
    * and spaces swapped, so '0' gives 3 clear, 2 set, 1 clear and 1 set, against D's 3 set, 2
    * clear, 1 set and 1 clear. Non-digits throw with messages[3].
    */
   void encodeParityC(char digit) {
      String marker = BarCode.flowMarker();

      try {
         switch(digit) {
         case '0':
            this.appendSpaces(3);
            this.appendBars(2);
            this.appendSpaces(1);
            this.appendBars(1);
            if (marker == null) {
               break;
            }
         case '1':
            this.appendSpaces(2);
            this.appendBars(2);
            this.appendSpaces(2);
            this.appendBars(1);
            if (marker == null) {
               break;
            }
         case '2':
            this.appendSpaces(2);
            this.appendBars(1);
            this.appendSpaces(2);
            this.appendBars(2);
            if (marker == null) {
               break;
            }
         case '3':
            this.appendSpaces(1);
            this.appendBars(4);
            this.appendSpaces(1);
            this.appendBars(1);
            if (marker == null) {
               break;
            }
         case '4':
            this.appendSpaces(1);
            this.appendBars(1);
            this.appendSpaces(3);
            this.appendBars(2);
            if (marker == null) {
               break;
            }
         case '5':
            this.appendSpaces(1);
            this.appendBars(2);
            this.appendSpaces(3);
            this.appendBars(1);
            if (marker == null) {
               break;
            }
         case '6':
            this.appendSpaces(1);
            this.appendBars(1);
            this.appendSpaces(1);
            this.appendBars(4);
            if (marker == null) {
               break;
            }
         case '7':
            this.appendSpaces(1);
            this.appendBars(3);
            this.appendSpaces(1);
            this.appendBars(2);
            if (marker == null) {
               break;
            }
         case '8':
            this.appendSpaces(1);
            this.appendBars(2);
            this.appendSpaces(1);
            this.appendBars(3);
            if (marker == null) {
               break;
            }
         case '9':
            this.appendSpaces(3);
            this.appendBars(1);
            this.appendSpaces(1);
            this.appendBars(2);
            if (marker == null) {
               break;
            }
         default:
            throw new InvalidValueBarCodeException(messages[3]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Sets count bits from bitCount onward and advances bitCount by the same number. With bitCount
    * 4 and count 2, bits 4 and 5 are set and bitCount ends at 6. A non-null marker stops the loop
    * after one bit.
    */
   void appendBars(int count) {
      String marker = BarCode.flowMarker();
      int added = 0;

      while(added < count) {
         this.bits.set(this.bitCount, true);
         ++this.bitCount;
         ++added;
         if (marker != null) {
            break;
         }
      }

   }

   /**
    * Draws the two-digit bars without checking the array length. Only chars[0] and chars[1] are
    * read, and a shorter array throws ArrayIndexOutOfBoundsException. With a null marker the row
    * is 20 modules: the 4-module start, two 7-module digits and one 2-module separator.
    */
   void drawTwoDigitSupplement(PageWriter writer, char[] chars, float x) {
      writer.setGraphicsMode();
      String marker = BarCode.flowMarker();
      this.bitCount = 0;
      FloatHolder left = new FloatHolder(x);
      this.digitTop();
      this.getBarBottom();

      try {
         this.appendGaps(1);
         this.appendBars(1);
         this.appendGaps(2);
         // The parity pattern of the two digits is chosen by their value modulo 4.
         switch((10 * (chars[0] - 48) + chars[1] - 48) % 4) {
         case 0:
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            if (marker == null) {
               break;
            }
         // For "13", 13 % 4 is 1, so the first digit uses parity D and the second uses parity A.
         case 1:
            this.encodeParityD(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[1]);
            if (marker == null) {
               break;
            }
         case 2:
            this.encodeParityA(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityD(chars[1]);
            if (marker == null) {
               break;
            }
         // A negative remainder caused by a non-digit character also lands here, and encodeParityA
         // then throws for it.
         default:
            this.encodeParityA(chars[0]);
            this.appendBars(1);
            this.appendGaps(1);
            this.encodeParityA(chars[1]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }

      // The pixel width is fixed at 20 modules, while the module count and drawn width below
      // follow bitCount, which is 20 when the marker is null.
      int imageWidth = this.getPixelsPerXDimension() * 20;
      byte[] imageData = BarCode.toImageData(this.bits, this.getPixelsPerXDimension(), 1, this.bitCount, 1);
      float imageX = left.value;
      float top = this.digitTop();
      float imageY = this.getBarBottom() + top;
      // An x-dimension of 1.5 with 20 modules, for example, gives a drawn width of 30.
      float width = this.getXDimension() * (float)this.bitCount;
      float height = this.getBarBottom();
      writer.writeInlineImage(imageX, imageY, width, height, imageWidth, 1, imageData);
   }

   /**
    * Emits each digit bar-first with encodeParityA's run widths in reverse order, so '1' gives 2,
    * 2, 2, 1 against A's 1, 2, 2, 2. Non-digits throw with messages[4].
    */
   void encodeParityD(char digit) {
      String marker = BarCode.flowMarker();

      try {
         switch(digit) {
         case '0':
            this.appendBars(3);
            this.appendGaps(2);
            this.appendBars(1);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '1':
            this.appendBars(2);
            this.appendGaps(2);
            this.appendBars(2);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '2':
            this.appendBars(2);
            this.appendGaps(1);
            this.appendBars(2);
            this.appendGaps(2);
            if (marker == null) {
               break;
            }
         case '3':
            this.appendBars(1);
            this.appendGaps(4);
            this.appendBars(1);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '4':
            this.appendBars(1);
            this.appendGaps(1);
            this.appendBars(3);
            this.appendGaps(2);
            if (marker == null) {
               break;
            }
         case '5':
            this.appendBars(1);
            this.appendGaps(2);
            this.appendBars(3);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '6':
            this.appendBars(1);
            this.appendGaps(1);
            this.appendBars(1);
            this.appendGaps(4);
            if (marker == null) {
               break;
            }
         case '7':
            this.appendBars(1);
            this.appendGaps(3);
            this.appendBars(1);
            this.appendGaps(2);
            if (marker == null) {
               break;
            }
         case '8':
            this.appendBars(1);
            this.appendGaps(2);
            this.appendBars(1);
            this.appendGaps(3);
            if (marker == null) {
               break;
            }
         case '9':
            this.appendBars(3);
            this.appendGaps(1);
            this.appendBars(1);
            this.appendGaps(2);
            if (marker == null) {
               break;
            }
         default:
            throw new InvalidValueBarCodeException(messages[4]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Writes clear bits exactly as appendSpaces does, so the two give identical rows.
    */
   void appendGaps(int count) {
      String marker = BarCode.flowMarker();
      int added = 0;

      while(added < count) {
         this.bits.set(this.bitCount, false);
         ++this.bitCount;
         ++added;
         if (marker != null) {
            break;
         }
      }

   }

   /**
    * Writes the first two characters in Courier Bold with the same font size and baseline that
    * drawFiveDigitText uses.
    */
   void drawTwoDigitText(PageWriter writer, char[] chars, float x) {
      writer.setTextMode();
      writer.setFont(Font.getCourierBold(), this.getFontSize());
      writer.write_Tm(x, this.getTextBaseline());
      writer.write_Tj_(chars, 0, 2, false);
   }

   /**
    * Emits each digit bar-first as four runs totalling seven modules; '6', for example, gives 4
    * set, 1 clear, 1 set and 1 clear. Non-digits throw with messages[1]. Parities B, C and D are
    * built from these same widths.
    */
   void encodeParityA(char digit) {
      String marker = BarCode.flowMarker();

      try {
         switch(digit) {
         case '0':
            this.appendBars(1);
            this.appendGaps(1);
            this.appendBars(2);
            this.appendGaps(3);
            if (marker == null) {
               break;
            }
         case '1':
            this.appendBars(1);
            this.appendGaps(2);
            this.appendBars(2);
            this.appendGaps(2);
            if (marker == null) {
               break;
            }
         case '2':
            this.appendBars(2);
            this.appendGaps(2);
            this.appendBars(1);
            this.appendGaps(2);
            if (marker == null) {
               break;
            }
         case '3':
            this.appendBars(1);
            this.appendGaps(1);
            this.appendBars(4);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '4':
            this.appendBars(2);
            this.appendGaps(3);
            this.appendBars(1);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '5':
            this.appendBars(1);
            this.appendGaps(3);
            this.appendBars(2);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '6':
            this.appendBars(4);
            this.appendGaps(1);
            this.appendBars(1);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '7':
            this.appendBars(2);
            this.appendGaps(1);
            this.appendBars(3);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '8':
            this.appendBars(3);
            this.appendGaps(1);
            this.appendBars(2);
            this.appendGaps(1);
            if (marker == null) {
               break;
            }
         case '9':
            this.appendBars(2);
            this.appendGaps(1);
            this.appendBars(1);
            this.appendGaps(3);
            if (marker == null) {
               break;
            }
         default:
            throw new InvalidValueBarCodeException(messages[1]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Every vertical measure below is a fraction of this font size, which is 12 units per
    * x-dimension; an x-dimension of 1 gives 12.
    */
   float getFontSize() {
      return this.getXDimension() * 12.0F;
   }

   /**
    * Adds the height to y, so y 100 with a height of 72 gives 172.
    */
   float getBottom() {
      return this.getY() + this.getHeight();
   }

   /**
    * y plus 0.64 font sizes, which is y + 7.68 at an x-dimension of 1.
    */
   float getTextBaseline() {
      return this.getY() + this.getXDimension() * 12.0F * 0.64F;
   }

   /**
    * 0.75 font sizes, which is 9 units at an x-dimension of 1.
    */
   float getDigitSpacing() {
      return this.getXDimension() * 12.0F * 0.75F;
   }

   /**
    * Height minus 0.72 font sizes, independent of y. A height of 72 and an x-dimension of 1 give
    * 72 − 8.64 = 63.36.
    */
   float getBarTop() {
      return this.getHeight() - this.getXDimension() * 12.0F * 0.72F;
   }

   /**
    * Height minus 0.36 font sizes, which is 67.68 for a height of 72 and an x-dimension of 1.
    */
   float getTextTop() {
      return this.getHeight() - this.getXDimension() * 12.0F * 0.36F;
   }

   /**
    * A further 0.72 font sizes below getBarTop, so height minus 1.44 font sizes: 54.72 for a
    * height of 72 and an x-dimension of 1. Both draw methods use it in the image y and as the
    * image height.
    */
   float getBarBottom() {
      return this.getBarTop() - this.getXDimension() * 12.0F * 0.72F;
   }

   /**
    * y plus 0.72 font sizes, which is y + 8.64 at an x-dimension of 1. The draw methods add it to
    * getBarBottom for the image y.
    */
   float digitTop() {
      return this.getY() + this.getXDimension() * 12.0F * 0.72F;
   }

   /**
    * Restarts writing at index zero without clearing bits. Later appends overwrite positions one
    * at a time, and positions past the new count keep their old values.
    */
   void resetBitCount() {
      this.bitCount = 0;
   }

   /**
    * Builds a mask over the first bitCount modules. Positions 0, 2, 46, 48, 92 and 94 copy the
    * encoded bit, and every other position is set. With a non-null marker only index 0 is visited,
    * and it ends up set.
    */
   BitSet createGuardPatternA() {
      BitSet result = new BitSet(this.bitCount);
      String marker = BarCode.flowMarker();

      try {
         int index = 0;

         while(index < this.bitCount) {
            if (index == 0 || index == 2 || index == 46 || index == 48 || index == 92 || index == 94) {
               result.set(index, this.bits.get(index));
               if (marker != null) {
                  result.set(index, true);
               }
            } else {
               result.set(index, true);
            }

            ++index;
            if (marker != null) {
               break;
            }
         }

         return result;
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Reverses createGuardPatternA's choice: the six listed positions are set and all others copy
    * the encoded bit. With a non-null marker only index 0 is visited, and it ends up holding
    * bits.get(0).
    */
   BitSet createInvertedGuardPatternA() {
      BitSet result = new BitSet(this.bitCount);
      String marker = BarCode.flowMarker();

      try {
         int index = 0;

         while(index < this.bitCount) {
            if (index == 0 || index == 2 || index == 46 || index == 48 || index == 92 || index == 94) {
               result.set(index, true);
               if (marker != null) {
                  result.set(index, this.bits.get(index));
               }
            } else {
               result.set(index, this.bits.get(index));
            }

            ++index;
            if (marker != null) {
               break;
            }
         }

         return result;
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Replaces height and x-dimension together, so 1.5 gives a height of 108 and an x-dimension of
    * 1.5. The encoders never read either value, so the encoded row needs no rebuild.
    */
   public void setScale(float _f) {
      this.setHeight(72.0F * _f);
      this.setXDimension(_f);
   }

   /**
    * Same scheme as createGuardPatternA, but the copied positions are 0, 2, 32, 34, 64 and 66.
    */
   BitSet createGuardPatternB() {
      BitSet result = new BitSet(this.bitCount);
      String marker = BarCode.flowMarker();

      try {
         int index = 0;

         while(index < this.bitCount) {
            if (index == 0 || index == 2 || index == 32 || index == 34 || index == 64 || index == 66) {
               result.set(index, this.bits.get(index));
               if (marker != null) {
                  result.set(index, true);
               }
            } else {
               result.set(index, true);
            }

            ++index;
            if (marker != null) {
               break;
            }
         }

         return result;
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Reverse of createGuardPatternB over the same six positions.
    */
   BitSet createInvertedGuardPatternB() {
      BitSet result = new BitSet(this.bitCount);
      String marker = BarCode.flowMarker();

      try {
         int index = 0;

         while(index < this.bitCount) {
            if (index == 0 || index == 2 || index == 32 || index == 34 || index == 64 || index == 66) {
               result.set(index, true);
               if (marker != null) {
                  result.set(index, this.bits.get(index));
               }
            } else {
               result.set(index, this.bits.get(index));
            }

            ++index;
            if (marker != null) {
               break;
            }
         }

         return result;
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Copies the encoded bits at 0 to 9, 45 to 49 and from 85 up to bitCount, and sets 10 to 44 and
    * 50 to 84. The first four ranges ignore bitCount, so positions past the current row are read
    * as stored, and the last range is empty when bitCount is 85 or less. With a non-null marker
    * each loop writes only its first index.
    */
   BitSet createSupplementPattern() {
      BitSet result = new BitSet(this.bitCount * 47);
      String marker = BarCode.flowMarker();
      int index = 0;

      while(index < 10) {
         result.set(index, this.bits.get(index));
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 10;

      while(index < 45) {
         result.set(index, true);
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 45;

      while(index < 50) {
         result.set(index, this.bits.get(index));
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 50;

      while(index < 85) {
         result.set(index, true);
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 85;

      while(index < this.bitCount) {
         result.set(index, this.bits.get(index));
         ++index;
         if (marker != null) {
            break;
         }
      }

      return result;
   }

   /**
    * Reverse of createSupplementPattern: 0 to 9, 45 to 49 and 85 up to bitCount are set, while 10
    * to 44 and 50 to 84 copy the encoded bits.
    */
   BitSet createInvertedSupplementPattern() {
      BitSet result = new BitSet(this.bitCount * 47);
      String marker = BarCode.flowMarker();
      int index = 0;

      while(index < 10) {
         result.set(index, true);
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 10;

      while(index < 45) {
         result.set(index, this.bits.get(index));
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 45;

      while(index < 50) {
         result.set(index, true);
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 50;

      while(index < 85) {
         result.set(index, this.bits.get(index));
         ++index;
         if (marker != null) {
            break;
         }
      }

      index = 85;

      while(index < this.bitCount) {
         result.set(index, true);
         ++index;
         if (marker != null) {
            break;
         }
      }

      return result;
   }

   /**
    * Same scheme as createGuardPatternA, but with five copied positions: 0, 2, 46, 48 and 50.
    */
   BitSet createGuardPatternC() {
      BitSet result = new BitSet(this.bitCount * 47);
      String marker = BarCode.flowMarker();

      try {
         int index = 0;

         while(index < this.bitCount) {
            if (index == 0 || index == 2 || index == 46 || index == 48 || index == 50) {
               result.set(index, this.bits.get(index));
               if (marker != null) {
                  result.set(index, true);
               }
            } else {
               result.set(index, true);
            }

            ++index;
            if (marker != null) {
               break;
            }
         }

         return result;
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   /**
    * Reverse of createGuardPatternC over the same five positions.
    */
   BitSet createInvertedGuardPatternC() {
      BitSet result = new BitSet(this.bitCount * 47);
      String marker = BarCode.flowMarker();

      try {
         int index = 0;

         while(index < this.bitCount) {
            if (index == 0 || index == 2 || index == 46 || index == 48 || index == 50) {
               result.set(index, true);
               if (marker != null) {
                  result.set(index, this.bits.get(index));
               }
            } else {
               result.set(index, this.bits.get(index));
            }

            ++index;
            if (marker != null) {
               break;
            }
         }

         return result;
      } catch (InvalidValueBarCodeException e) {
         throw sanitize(e);
      }
   }

   {
      // Each instance starts with its own empty 100-bit row, and BitSet grows beyond that when a
      // higher index is set.
      this.bits = new BitSet(100);
      this.bitCount = 0;
   }

   /**
    * Rewrites chars in place by XORing each one with key and with a mask that repeats every seven
    * positions. It then returns the interned string, so equal results share one instance.
    */
   private static String decodeChars(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char current = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 125;
            break;
         case 1:
            mask = 7;
            break;
         case 2:
            mask = 104;
            break;
         case 3:
            mask = 103;
            break;
         case 4:
            mask = 115;
            break;
         case 5:
            mask = 41;
            break;
         default:
            mask = 90;
         }

         chars[index] = (char)(mask ^ key ^ current);
      }

      return (new String(chars)).intern();
   }

   /**
    * toCharArray gives a new array. Only a one-character text has its char XORed here; a longer
    * text is returned as copied.
    */
   private static char[] toXoredChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 90);
      }

      return chars;
   }

   // Builds the message table from length-prefixed encoded chunks.
   static {
      int secondStart = -1;
      // Five slots, pre-filled so that any slot neither loop writes is never null.
      String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
      int slot = 0;
      int firstLength = "".length();
      char chunkLength = '+';
      int position = -1;

      int nextSlot;
      while(true) {
         // Each pass decodes one chunk into the next slot and moves position past that chunk by
         // its length. The char found at the new position gives the next chunk's length, and the
         // loop ends once position reaches the total length.
         int start = position + 1;
         String text = decodeChars(57, toXoredChars(""));
         nextSlot = slot + 1;
         decoded[slot] = text;
         position = chunkLength + start;
         if (position >= firstLength) {
            break;
         }

         chunkLength = "".charAt(position);
         slot = nextSlot;
      }

      int secondLength = "".length();
      char secondChunkLength = '\u0016';

      // Continues filling slots from where the first loop stopped, using its own key and its own
      // length prefixes.
      while(true) {
         ++secondStart;
         String text = decodeChars(47, toXoredChars(""));
         int following = nextSlot + 1;
         decoded[nextSlot] = text;
         secondStart += secondChunkLength;
         if (secondStart >= secondLength) {
            break;
         }

         secondChunkLength = "".charAt(secondStart);
         nextSlot = following;
      }

      // Assigned only after both loops finish, so the table is complete before any encoder can
      // read it.
      messages = decoded;
   }
}
