/*
 * Decompresses Flate (zlib) image streams and reverses the PNG row filters (none, sub, up,
 * average, Paeth), splitting each pixel's interleaved bytes into a color array and an alpha
 * soft-mask array. The four-argument constructor picks one of four fixed-layout decoders from the
 * mask flag and component count. Each of those decoders inflates one row at a time with
 * java.util.zip.Inflater and unfilters it in place against bytes it has already written, leaving
 * results in the data and softMask fields that getData and getSoftMask return. decodeSixteenBit is
 * a separate path: it inflates the whole buffer at once, unfilters rows through unfilterRow with a
 * shared ReadCursor, and fills only data. The error texts used to wrap inflate failures are
 * unpacked once, when the class loads.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.ReadCursor;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Defines a FlateImageDecoder object that decodes Flate encoded images that use predictors.
 */
public class FlateImageDecoder {
   /**
    * Decoded color samples, filled row by row. Later rows are unfiltered by reading bytes already
    * written here one row or one pixel back, so this array also serves as the previous-row buffer.
    * Whichever decoder ran last decides its layout, and it stays null if only the no-argument
    * constructor ran.
    */
   private byte[] data;
   /**
    * Alpha samples split out of each pixel, unfiltered in place like data. The 16-bit mask layouts
    * shrink it to one byte per pixel after the last row. decodeSixteenBit never writes it.
    */
   private byte[] softMask;
   /**
    * Two message prefixes for inflate failures: index 0 is used by decodeGrayAlpha, decodeRgbAlpha
    * and decodeRgb16Alpha, and index 1 by decodeRgbaPredictors.
    */
   private static final String[] errorMessages;

   // Unpacks the error messages from a length-prefixed encoded string.
   static {
      // Pre-filling with empty strings keeps both slots non-null even when the loop stops before
      // reaching one of them, so the later string concatenations never see null.
      String[] messages = new String[2]; java.util.Arrays.fill(messages, "");
      int index = 0;
      int packedLength = "".length();
      int end = -1;
      char partLength = '\u0014';
      // Each pass decodes one part and stores it at the current index, then moves end past that
      // part by its length. The loop stops once end reaches the packed length; otherwise the
      // character at end supplies the next part's length.
      while(true) {
         int start = end + 1;
         String message = decodeString(68, toDecodedChars(""));
         int next = index + 1;
         messages[index] = message;
         end = partLength + start;
         if(end >= packedLength) {
            break;
         }
         partLength = "".charAt(end);
         index = next;
      }
      errorMessages = messages;
   }

   /**
    * Creates a new instance of the FlateImageDecoder type.
    */
   public FlateImageDecoder() {
      
   }   
   
   /**
    * Processes buffer with PNG predictors to create an array of uncompressed bytes. 
    */
   public FlateImageDecoder(byte[] dataBuffer, int columns, int rows, boolean hasMask, int colorComponents) {
      // The flag is read once here. When it is clear, each branch returns right after its decoder,
      // so exactly one decoder runs; when it is set, control falls through to later decoders, and
      // each of them reallocates data and softMask.
      boolean swapMode = StreamFilter.getSwapMode();
      // With a mask and one component, the stream holds two bytes per pixel: one color byte and
      // one mask byte.
      if(hasMask) {
         if(colorComponents == 1) {
            this.decodeGrayAlpha(dataBuffer, columns, rows);
            if(!swapMode) {
               return;
            }
         }

         // With a mask and any other component count, the stream holds four bytes per pixel: two
         // go to data and two to softMask.
         this.decodeRgbaPredictors(dataBuffer, columns, rows);
         if(!swapMode) {
            return;
         }
      }

      // Without a mask and with one component, the stream is read as four bytes per pixel: three
      // color bytes and one mask byte.
      if(colorComponents == 1) {
         this.decodeRgbAlpha(dataBuffer, columns, rows);
         if(!swapMode) {
            return;
         }
      }

      // Every remaining case reads eight bytes per pixel: six go to data and two to softMask, and
      // the mask is then cut to one byte per pixel.
      this.decodeRgb16Alpha(dataBuffer, columns, rows);
   }

   /**
    * Paeth predictor on unsigned sample values: a is the left neighbor, b the one above and c the
    * one above-left. It returns whichever neighbor lies closest to left + up - upLeft. Example:
    * a=10, b=20, c=5 gives an estimate of 25 and distances 15, 5 and 20, so b (20) is returned.
    */
   private byte paethPredict(byte a, byte b, byte c) {
      int left = toUnsigned(a);
      int up = toUnsigned(b);
      int upLeft = toUnsigned(c);
      int estimate = left + up - upLeft;
      int distanceLeft = Math.abs(estimate - left);
      int distanceUp = Math.abs(estimate - up);
      int distanceUpLeft = Math.abs(estimate - upLeft);
      byte result;
      // Ties go to left first, then up, then upper-left. The decoders rely on this order: with up
      // and upper-left both zero it returns left, and with left and upper-left zero it returns up.
      if(distanceLeft <= distanceUp && distanceLeft <= distanceUpLeft) {
         result = a;
      } else if(distanceUp <= distanceUpLeft) {
         result = b;
      } else {
         result = c;
      }

      return result;
   }

   /**
    * Maps a signed Java byte to 0..255 so that sums and averages work on sample values. Example:
    * byte -1 becomes 255 and byte -128 becomes 128.
    */
   private static int toUnsigned(byte b) {
      return b >= 0?b:b + 256;
   }

   /**
    * Callers multiply in long before calling, so a product too large for an int array is rejected
    * here instead of wrapping. Example: 70000 columns by 70000 rows by 2 bytes is about 9.8
    * billion, which exceeds Integer.MAX_VALUE and throws GeneratorException. A negative size, from
    * a negative dimension, also throws.
    */
   private static int checkedSize(long size) {
      if(size < 0 || size > Integer.MAX_VALUE) {
         throw new GeneratorException("Image dimensions are out of range.");
      }
      return (int)size;
   }

   /**
    * Rewrites the passed array in place: each character is XORed with key and with a value chosen
    * by its position modulo 7 from the fixed table below. The result is returned as an interned
    * String.
    */
   private static String decodeString(int key, char[] chars) {
      for(int n = 0; chars.length > n; ++n) {
         char c = chars[n];
         int num;
         switch(n % 7) {
         case 0: 
            num = 117; 
            break;
         case 1: 
            num = 28; 
            break;
         case 2: 
            num = 43; 
            break;
         case 3: 
            num = 57; 
            break;
         case 4: 
            num = 57; 
            break;
         case 5: 
            num = 19; 
            break;
         default: 
            num = 28;
         }
         chars[n] = (char)(num ^ key ^ c);
      }
      // Interning makes equal decoded texts share one String instance.
      return new String(chars).intern();
   }

   /**
    * Decodes four bytes per pixel, where the first two go to data and the next two to softMask, so
    * each plane holds two bytes per pixel. Inside each plane, the left neighbor of a byte is 2
    * positions back and the byte above is stride positions back. After all rows, softMask keeps
    * only every other byte.
    */
   private void decodeRgbaPredictors(byte[] dataBuffer, int columns, int rows) {
      boolean swapMode = StreamFilter.getSwapMode();
      // One row of either plane is columns * 2 bytes. Subtracting this from a position reaches the
      // same byte in the previous row.
      int stride = columns * 2;
      byte bytesPerPixel = 4;
      // Four stream bytes per pixel plus one leading filter-type byte per row. Example: 3 columns
      // give 13 bytes per row.
      int rowLength = checkedSize((long)columns * bytesPerPixel + 1);
      this.data = new byte[checkedSize((long)columns * rows * 2)];
      this.softMask = new byte[checkedSize((long)columns * rows * 2)];
      // One Inflater is kept across all rows, so each inflate call continues where the previous
      // row ended in the compressed stream.
      Inflater inflater = new Inflater();
      inflater.setInput(dataBuffer, 0, dataBuffer.length);
      int row = 0;
      int dataPos = 0;
      int maskPos = 0;

      while(true) {
         if(row < rows) {
            // A fresh zero-filled buffer is used for each row, so leftover bytes from the previous
            // row cannot leak in.
            byte[] line = new byte[rowLength];

            try {
               inflater.inflate(line, 0, rowLength);
            } catch (DataFormatException e) {
               // Inflate format errors are wrapped in GeneratorException with message index 1
               // followed by the exception's text.
               throw new GeneratorException(errorMessages[1] + e);
            }

            int pos;
            // The first byte of the row selects the PNG filter type. A value outside 0 to 4
            // matches no case and writes nothing for that row.
            switch(line[0]) {
            // Filter 0 (none): bytes are copied as stored, two to data and two to softMask for
            // each pixel.
            case 0:
               for(pos = 1; pos < rowLength; ) {
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.softMask[maskPos++] = line[pos++];
                  this.softMask[maskPos++] = line[pos++];
                  if(swapMode) {
                     break;
                  }
               }
               break;
            // Filter 1 (sub): the first pixel has no left neighbor, so its four bytes are copied
            // raw. Every later byte adds the byte 2 places back in its own plane, which is the
            // same sample of the previous pixel.
            case 1:
               this.data[dataPos++] = line[1];
               this.data[dataPos++] = line[2];
               this.softMask[maskPos++] = line[3];
               this.softMask[maskPos++] = line[4];

               for(pos = 5; pos < rowLength; ) {
                  // The byte cast wraps the sum modulo 256. Example: a stored 200 plus a left
                  // value of 100 gives 300, which is written as 44.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 2]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 2]));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]));
                  ++maskPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
               break;
            case 2:
               // Filter 2 (up) on the first row: there is no row above, which counts as zeros, so
               // the bytes are copied unchanged. Later rows read stride bytes back, which requires
               // that row to have been written already.
               if(row == 0) {
                  for(pos = 1; pos < rowLength; ) {
                     this.data[dataPos++] = line[pos++];
                     this.data[dataPos++] = line[pos++];
                     this.softMask[maskPos++] = line[pos++];
                     this.softMask[maskPos++] = line[pos++];
                     if(swapMode) {
                        break;
                     }
                  }
               } else {
                  for(pos = 1; pos < rowLength; ) {
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]));
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - stride]));
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - stride]));
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               }
               break;
            case 3:
               // Filter 3 (average) on the first row: the zero above makes the predictor
               // floor(left / 2). The first pixel has neither neighbor, so it is copied raw.
               if(row == 0) {
                  this.data[dataPos++] = line[1];
                  this.data[dataPos++] = line[2];
                  this.softMask[maskPos++] = line[3];
                  this.softMask[maskPos++] = line[4];

                  for(pos = 5; pos < rowLength; ) {
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 2]) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 2]) / 2);
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]) / 2);
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]) / 2);
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               } else {
                  // On later rows, the first pixel has no left neighbor, so its predictor is
                  // floor(up / 2).
                  pos = 1;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]) / 2);
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - stride]) / 2);
                  ++maskPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - stride]) / 2);
                  ++maskPos;

                  while(pos < rowLength) {
                     // Floor of the mean of up and left, both unsigned. Example: left 9 and up 4
                     // give 6, so a stored 10 decodes to 16.
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos - 2])) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos - 2])) / 2);
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.softMask[maskPos - stride]) + toUnsigned(this.softMask[maskPos - 2])) / 2);
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.softMask[maskPos - stride]) + toUnsigned(this.softMask[maskPos - 2])) / 2);
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               }
               break;
            case 4:
               // Filter 4 (Paeth) on the first row: paethPredict(left, 0, 0) always returns left,
               // so this matches the sub filter.
               if(row == 0) {
                  this.data[dataPos++] = line[1];
                  this.data[dataPos++] = line[2];
                  this.softMask[maskPos++] = line[3];
                  this.softMask[maskPos++] = line[4];

                  for(pos = 5; pos < rowLength; ) {
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 2], (byte)0, (byte)0)));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 2], (byte)0, (byte)0)));
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], (byte)0, (byte)0)));
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], (byte)0, (byte)0)));
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               } else {
                  // The first pixel of later rows calls paethPredict(0, up, 0), which returns up.
                  // Example: up 7 gives an estimate of 7 and distances 7, 0 and 7, so up is
                  // chosen; if up is 0, left (also 0) is chosen, which gives the same value.
                  pos = 1;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - stride], (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - stride], (byte)0)));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.softMask[maskPos - stride], (byte)0)));
                  ++maskPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.softMask[maskPos - stride], (byte)0)));
                  ++maskPos;

                  while(pos < rowLength) {
                     // Full Paeth: left is 2 bytes back, up is stride back, and upper-left is
                     // stride + 2 back, all within the same plane.
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 2], this.data[dataPos - stride], this.data[dataPos - stride - 2])));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 2], this.data[dataPos - stride], this.data[dataPos - stride - 2])));
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], this.softMask[maskPos - stride], this.softMask[maskPos - stride - 2])));
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], this.softMask[maskPos - stride], this.softMask[maskPos - stride - 2])));
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               }
            }

            // Once the row is done, continue re-tests row < rows. After the last row, control
            // falls through to the mask reduction and return below.
            ++row;
            if(!swapMode) {
               continue;
            }
         }

         // Keeps only the high byte of each 16-bit mask sample.
         byte[] mask = new byte[columns * rows];

         for(int index = 0; index < mask.length; ++index) {
            // The first byte of each two-byte mask pair is the high byte of the 16-bit sample.
            // Example: mask bytes 0xAB 0xCD become 0xAB.
            mask[index] = this.softMask[index * 2];
            if(swapMode) {
               break;
            }
         }

         // From here on, softMask holds one byte per pixel (columns * rows bytes), while data
         // stays at two bytes per pixel.
         this.softMask = mask;
         return;
      }
   }

   /**
    * Unfilters one row for any bytes-per-pixel value. It reads the filter byte and then width *
    * bpp bytes from currentRow at readCursor.value and advances the cursor past them, so
    * consecutive calls with the same cursor walk through the rows of one buffer in order. lastRow
    * is the previously returned row, or null for the first row. It returns a new array and never
    * modifies lastRow.
    */
   private byte[] unfilterRow(byte[] currentRow, int rowIndex, int bpp, byte[] lastRow, int width, ReadCursor readCursor) {
      int pos;
      boolean swapMode = StreamFilter.getSwapMode();
      // The result is always width * bpp bytes, whatever the filter type.
      byte[] result = new byte[width * bpp];
      // Reads the filter-type byte and advances the shared cursor by one.
      switch(currentRow[readCursor.value++]) {
      case 0:
         for(pos = 0; pos < result.length; ++pos) {
            result[pos] = currentRow[readCursor.value++];
            if(swapMode) {
               break;
            }
         }

         if(!swapMode) {
            return result;
         }
      case 1:
         for(pos = 0; pos < result.length; ++pos) {
            // The first bpp bytes have no left neighbor and are copied unchanged. After that, each
            // byte adds the byte bpp positions earlier in the result.
            if(pos < bpp) {
               result[pos] = currentRow[readCursor.value++];
            } else {
               result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(result[pos - bpp])) % 256);
            }
            if(swapMode) {
               break;
            }
         }

         if(!swapMode) {
            return result;
         }
      case 2:
         for(pos = 0; pos < result.length; ++pos) {
            // A null lastRow marks the first row, where the row above counts as zeros, so the byte
            // is copied as stored.
            if(lastRow == null) {
               result[pos] = currentRow[readCursor.value++];
            } else {
               result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(lastRow[pos])) % 256);
            }
            if(swapMode) {
               break;
            }
         }

         if(!swapMode) {
            return result;
         }
      case 3:
         for(pos = 0; pos < result.length; ++pos) {
            if(lastRow == null) {
               // First row: the above value is zero, so the predictor is floor(left / 2), and
               // bytes without a left neighbor are copied raw.
               if(pos >= bpp) {
                  result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(result[pos - bpp]) / 2) % 256);
               } else {
                  result[pos] = currentRow[readCursor.value++];
               }
            } else if(pos < bpp) {
               // Later rows with no left neighbor: predictor is floor(up / 2).
               result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(lastRow[pos]) / 2) % 256);
            } else {
               // Floor of the unsigned mean of left and up. Example: left 255 and up 1 give 128.
               result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + (toUnsigned(result[pos - bpp]) + toUnsigned(lastRow[pos])) / 2) % 256);
            }
            if(swapMode) {
               break;
            }
         }

         if(!swapMode) {
            return result;
         }
      case 4:
         for(pos = 0; pos < result.length; ++pos) {
            if(lastRow == null) {
               // Paeth with a zero row above reduces to left, so the first row is decoded like the
               // sub filter.
               if(pos >= bpp) {
                  result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(result[pos - bpp])) % 256);
               } else {
                  result[pos] = currentRow[readCursor.value++];
               }
            } else if(pos < bpp) {
               // With no left or upper-left neighbor, Paeth returns up, so up is added directly.
               result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(lastRow[pos])) % 256);
            } else {
               // Full Paeth with left, up and upper-left, where upper-left is bpp bytes back in
               // lastRow.
               result[pos] = (byte)((toUnsigned(currentRow[readCursor.value++]) + toUnsigned(this.paethPredict(result[pos - bpp], lastRow[pos], lastRow[pos - bpp]))) % 256);
            }
            if(swapMode) {
               break;
            }
         }
         return result;
      // An unknown filter type returns a zero-filled row, and the cursor has moved only past the
      // filter byte.
      default:
         return result;
      }
   }

   /**
    * Copies the string into a char array. Only a one-character array is changed, by XOR with 28;
    * other lengths are returned unchanged. decodeString then rewrites the array in place.
    */
   private static char[] toDecodedChars(String encodedString) {
      char[] string = encodedString.toCharArray();
      if(string.length == 1) {
         string[0] ^= 28;
      }
      return string;
   }

   /**
    * Decodes two bytes per pixel, one color and one mask, so each plane holds one byte per pixel.
    * Left is 1 position back, and up is columns positions back.
    */
   private void decodeGrayAlpha(byte[] dataBuffer, int columns, int rows) {
      // One color byte and one mask byte per pixel plus the filter byte. Example: 4 columns give 9
      // bytes per row.
      int rowLength = checkedSize((long)columns * 2 + 1);
      boolean swapMode = StreamFilter.getSwapMode();
      this.data = new byte[checkedSize((long)columns * rows)];
      this.softMask = new byte[checkedSize((long)columns * rows)];
      Inflater inflater = new Inflater();
      inflater.setInput(dataBuffer, 0, dataBuffer.length);
      int row = 0;
      int dataPos = 0;
      int maskPos = 0;

      while(row < rows) {
         int pos;
         byte[] line = new byte[rowLength];

         try {
            inflater.inflate(line, 0, rowLength);
         } catch (DataFormatException e) {
            // Inflate format errors are wrapped in GeneratorException with message index 0.
            throw new GeneratorException(errorMessages[0] + e);
         }

         switch(line[0]) {
         case 0:
            for(pos = 1; pos < rowLength; ) {
               this.data[dataPos++] = line[pos++];
               this.softMask[maskPos++] = line[pos++];
               if(swapMode) {
                  break;
               }
            }
            break;
         case 1:
            // Sub filter: the first pixel is copied raw, and later samples add the previous
            // pixel's sample, 1 position back.
            this.data[dataPos++] = line[1];
            this.softMask[maskPos++] = line[2];

            for(pos = 3; pos < rowLength; ) {
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 1]));
               ++dataPos;
               this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 1]));
               ++maskPos;
               if(swapMode) {
                  break;
               }
            }
            break;
         case 2:
            if(row == 0) {
               for(pos = 1; pos < rowLength; ) {
                  this.data[dataPos++] = line[pos++];
                  this.softMask[maskPos++] = line[pos++];
                  if(swapMode) {
                     break;
                  }
               }
            } else {
               for(pos = 1; pos < rowLength; ) {
                  // Up filter: columns positions back is the same pixel one row up, because each
                  // plane stores one byte per pixel.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - columns]));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - columns]));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            }
            break;
         case 3:
            if(row == 0) {
               this.data[dataPos++] = line[1];
               this.softMask[maskPos++] = line[2];

               for(pos = 3; pos < rowLength; ) {
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 1]) / 2);
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 1]) / 2);
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            } else {
               // The average filter's first pixel on later rows uses only floor(up / 2); there is
               // no left neighbor.
               this.data[dataPos] = (byte)(toUnsigned(line[1]) + toUnsigned(this.data[dataPos - columns]) / 2);
               ++dataPos;
               this.softMask[maskPos] = (byte)(toUnsigned(line[2]) + toUnsigned(this.softMask[maskPos - columns]) / 2);
               ++maskPos;
               pos = 3;

               while(pos < rowLength) {
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - columns]) + toUnsigned(this.data[dataPos - 1])) / 2);
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.softMask[maskPos - columns]) + toUnsigned(this.softMask[maskPos - 1])) / 2);
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            }
            break;
         case 4:
            if(row == 0) {
               this.data[dataPos++] = line[1];
               this.softMask[maskPos++] = line[2];

               for(pos = 3; pos < rowLength; ) {
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 1], (byte)0, (byte)0)));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 1], (byte)0, (byte)0)));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            } else {
               // Paeth's first pixel with left and upper-left at zero reduces to up.
               this.data[dataPos] = (byte)(toUnsigned(line[1]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - columns], (byte)0)));
               ++dataPos;
               this.softMask[maskPos] = (byte)(toUnsigned(line[2]) + toUnsigned(paethPredict((byte)0, this.softMask[maskPos - columns], (byte)0)));
               ++maskPos;
               pos = 3;

               while(pos < rowLength) {
                  // Full Paeth in a one-byte-per-pixel plane: left is 1 back, up is columns back,
                  // and upper-left is columns + 1 back.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 1], this.data[dataPos - columns], this.data[dataPos - columns - 1])));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 1], this.softMask[maskPos - columns], this.softMask[maskPos - columns - 1])));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            }
         }

         ++row;
         // When the swap flag is set, the loop leaves after the first row.
         if(swapMode) {
            break;
         }
      }
   }

   /**
    * Decodes four bytes per pixel: three to data and one to softMask. In data, left is 3 back and
    * up is columns * 3 back; in softMask, left is 1 back and up is columns back. The mask keeps
    * one byte per pixel, so no reduction step follows.
    */
   private void decodeRgbAlpha(byte[] dataBuffer, int columns, int rows) {
      // Row length of the color plane, three bytes per pixel. The mask plane's row length is
      // simply columns.
      int stride = columns * 3;
      byte bytesPerPixel = 4;
      // Four stream bytes per pixel plus the filter byte. Example: 5 columns give 21 bytes per
      // row.
      int rowLength = checkedSize((long)columns * bytesPerPixel + 1);
      boolean swapMode = StreamFilter.getSwapMode();
      this.data = new byte[checkedSize((long)columns * rows * 3)];
      // One mask byte per pixel, so the mask array needs columns * rows bytes.
      this.softMask = new byte[checkedSize((long)columns * rows)];
      Inflater inflater = new Inflater();
      inflater.setInput(dataBuffer, 0, dataBuffer.length);
      int row = 0;
      int dataPos = 0;
      int maskPos = 0;

      while(row < rows) {
         byte[] line = new byte[rowLength];

         try {
            inflater.inflate(line, 0, rowLength);
         } catch (DataFormatException e) {
            // Inflate format errors are wrapped in GeneratorException with message index 0.
            throw new GeneratorException(errorMessages[0] + e);
         }

         int pos;
         switch(line[0]) {
         case 0:
            for(pos = 1; pos < rowLength; ) {
               this.data[dataPos++] = line[pos++];
               this.data[dataPos++] = line[pos++];
               this.data[dataPos++] = line[pos++];
               this.softMask[maskPos++] = line[pos++];
               if(swapMode) {
                  break;
               }
            }
            break;
         case 1:
            // Sub filter: the first pixel's three color bytes and one mask byte are copied raw,
            // since they have no left neighbor.
            this.data[dataPos++] = line[1];
            this.data[dataPos++] = line[2];
            this.data[dataPos++] = line[3];
            this.softMask[maskPos++] = line[4];

            for(pos = 5; pos < rowLength; ) {
               // The color byte 3 back is the same channel of the previous pixel.
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 3]));
               ++dataPos;
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 3]));
               ++dataPos;
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 3]));
               ++dataPos;
               this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 1]));
               ++maskPos;
               if(swapMode) {
                  break;
               }
            }
            break;
         case 2:
            if(row == 0) {
               for(pos = 1; pos < rowLength; ) {
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.softMask[maskPos++] = line[pos++];
                  if(swapMode) {
                     break;
                  }
               }
            } else {
               for(pos = 1; pos < rowLength; ) {
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]));
                  ++dataPos;
                  // The mask plane uses columns as its up distance, unlike the three-byte color
                  // plane.
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - columns]));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            }
            break;
         case 3:
            if(row == 0) {
               this.data[dataPos++] = line[1];
               this.data[dataPos++] = line[2];
               this.data[dataPos++] = line[3];
               this.softMask[maskPos++] = line[4];

               for(pos = 5; pos < rowLength; ) {
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 3]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 3]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 3]) / 2);
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 1]) / 2);
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            } else {
               pos = 1;
               // Average filter, first pixel of later rows: only floor(up / 2) applies, per
               // channel and for the mask.
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]) / 2);
               ++dataPos;
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]) / 2);
               ++dataPos;
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - stride]) / 2);
               ++dataPos;
               this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - columns]) / 2);
               ++maskPos;

               while(pos < rowLength) {
                  // Each color channel averages its own left (3 back) and up (stride back) values.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos - 3])) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos - 3])) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos - 3])) / 2);
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.softMask[maskPos - columns]) + toUnsigned(this.softMask[maskPos - 1])) / 2);
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            }
            break;
         case 4:
            if(row == 0) {
               // Paeth on the first row: the predictor reduces to the left neighbor.
               this.data[dataPos++] = line[1];
               this.data[dataPos++] = line[2];
               this.data[dataPos++] = line[3];
               this.softMask[maskPos++] = line[4];

               for(pos = 5; pos < rowLength; ) {
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 3], (byte)0, (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 3], (byte)0, (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 3], (byte)0, (byte)0)));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 1], (byte)0, (byte)0)));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            } else {
               pos = 1;
               // Paeth for the first pixel of later rows reduces to the byte above.
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - stride], (byte)0)));
               ++dataPos;
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - stride], (byte)0)));
               ++dataPos;
               this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - stride], (byte)0)));
               ++dataPos;
               this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.softMask[maskPos - columns], (byte)0)));
               ++maskPos;

               while(pos < rowLength) {
                  // Full Paeth on color: upper-left is stride + 3 back, the same channel one pixel
                  // left in the previous row.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 3], this.data[dataPos - stride], this.data[dataPos - stride - 3])));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 3], this.data[dataPos - stride], this.data[dataPos - stride - 3])));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 3], this.data[dataPos - stride], this.data[dataPos - stride - 3])));
                  ++dataPos;
                  // The mask uses one-byte distances: left 1, up columns, upper-left columns + 1.
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 1], this.softMask[maskPos - columns], this.softMask[maskPos - columns - 1])));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
            }
         }

         ++row;
         // When the swap flag is set, only the first row is decoded.
         if(swapMode) {
            break;
         }
      }
   }

   /**
    * Decodes eight bytes per pixel: six to data (three two-byte samples) and two to softMask (one
    * two-byte sample). Left is 6 back in data and 2 back in softMask, and up is one plane row
    * back. After all rows, the mask keeps only the high byte of each sample.
    */
   private void decodeRgb16Alpha(byte[] dataBuffer, int columns, int rows) {
      // One color-plane row is six bytes per pixel, and one mask-plane row is two bytes per pixel.
      int dataStride = columns * 6;
      int maskStride = columns * 2;
      byte samplesPerPixel = 4;
      // Four two-byte samples per pixel plus the filter byte. Example: 2 columns give 17 bytes per
      // row.
      int rowLength = checkedSize((long)columns * samplesPerPixel * 2 + 1);
      this.data = new byte[checkedSize((long)columns * rows * 6)];
      boolean swapMode = StreamFilter.getSwapMode();
      this.softMask = new byte[checkedSize((long)columns * rows * 2)];
      Inflater inflater = new Inflater();
      inflater.setInput(dataBuffer, 0, dataBuffer.length);
      int row = 0;
      int pos;
      int dataPos = 0;
      int maskPos = 0;

      while(true) {
         if(row < rows) {
            byte[] line = new byte[rowLength];

            try {
               inflater.inflate(line, 0, rowLength);
            } catch (DataFormatException e) {
               // Inflate format errors are wrapped in GeneratorException with message index 0.
               throw new GeneratorException(errorMessages[0] + e);
            }

            switch(line[0]) {
            case 0:
               for(pos = 1; pos < rowLength; ) {
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.data[dataPos++] = line[pos++];
                  this.softMask[maskPos++] = line[pos++];
                  this.softMask[maskPos++] = line[pos++];
                  if(swapMode) {
                     break;
                  }
               }
               break;
            case 1:
               // Sub filter: the first pixel's eight bytes are copied raw.
               this.data[dataPos++] = line[1];
               this.data[dataPos++] = line[2];
               this.data[dataPos++] = line[3];
               this.data[dataPos++] = line[4];
               this.data[dataPos++] = line[5];
               this.data[dataPos++] = line[6];
               this.softMask[maskPos++] = line[7];
               this.softMask[maskPos++] = line[8];

               for(pos = 9; pos < rowLength; ) {
                  // Six bytes back is the same byte of the same channel in the previous pixel,
                  // because each color sample is two bytes wide.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]));
                  ++dataPos;
                  // The mask's left neighbor is 2 bytes back, the matching byte of the previous
                  // pixel's 16-bit alpha.
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]));
                  ++maskPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]));
                  ++maskPos;
                  if(swapMode) {
                     break;
                  }
               }
               break;
            case 2:
               if(row == 0) {
                  for(pos = 1; pos < rowLength; ) {
                     this.data[dataPos++] = line[pos++];
                     this.data[dataPos++] = line[pos++];
                     this.data[dataPos++] = line[pos++];
                     this.data[dataPos++] = line[pos++];
                     this.data[dataPos++] = line[pos++];
                     this.data[dataPos++] = line[pos++];
                     this.softMask[maskPos++] = line[pos++];
                     this.softMask[maskPos++] = line[pos++];
                     if(swapMode) {
                        break;
                     }
                  }
               } else {
                  for(pos = 1; pos < rowLength; ) {
                     // Up filter on later rows: dataStride and maskStride each step back exactly
                     // one row in their plane.
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]));
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - maskStride]));
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - maskStride]));
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               }
               break;
            case 3:
               if(row == 0) {
                  this.data[dataPos++] = line[1];
                  this.data[dataPos++] = line[2];
                  this.data[dataPos++] = line[3];
                  this.data[dataPos++] = line[4];
                  this.data[dataPos++] = line[5];
                  this.data[dataPos++] = line[6];
                  this.softMask[maskPos++] = line[7];
                  this.softMask[maskPos++] = line[8];

                  for(pos = 9; pos < rowLength; ) {
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - 6]) / 2);
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]) / 2);
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - 2]) / 2);
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               } else {
                  pos = 1;
                  // Average filter's first pixel on later rows uses only floor(up / 2), byte by
                  // byte.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]) / 2);
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.data[dataPos - dataStride]) / 2);
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - maskStride]) / 2);
                  ++maskPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(this.softMask[maskPos - maskStride]) / 2);
                  ++maskPos;

                  while(pos < rowLength) {
                     // Averages are taken per byte, not per 16-bit sample. Each high or low byte
                     // averages with its own counterpart to the left and above.
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - dataStride]) + toUnsigned(this.data[dataPos - 6])) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - dataStride]) + toUnsigned(this.data[dataPos - 6])) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - dataStride]) + toUnsigned(this.data[dataPos - 6])) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - dataStride]) + toUnsigned(this.data[dataPos - 6])) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - dataStride]) + toUnsigned(this.data[dataPos - 6])) / 2);
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.data[dataPos - dataStride]) + toUnsigned(this.data[dataPos - 6])) / 2);
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.softMask[maskPos - maskStride]) + toUnsigned(this.softMask[maskPos - 2])) / 2);
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + (toUnsigned(this.softMask[maskPos - maskStride]) + toUnsigned(this.softMask[maskPos - 2])) / 2);
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               }
               break;
            case 4:
               if(row == 0) {
                  this.data[dataPos++] = line[1];
                  this.data[dataPos++] = line[2];
                  this.data[dataPos++] = line[3];
                  this.data[dataPos++] = line[4];
                  this.data[dataPos++] = line[5];
                  this.data[dataPos++] = line[6];
                  this.softMask[maskPos++] = line[7];
                  this.softMask[maskPos++] = line[8];

                  for(pos = 9; pos < rowLength; ) {
                     // Paeth on the first row reduces to the byte six back (color) or two back
                     // (mask).
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], (byte)0, (byte)0)));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], (byte)0, (byte)0)));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], (byte)0, (byte)0)));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], (byte)0, (byte)0)));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], (byte)0, (byte)0)));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], (byte)0, (byte)0)));
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], (byte)0, (byte)0)));
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], (byte)0, (byte)0)));
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               } else {
                  pos = 1;
                  // Paeth for the first pixel of later rows reduces to the byte one plane row up.
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - dataStride], (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - dataStride], (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - dataStride], (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - dataStride], (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - dataStride], (byte)0)));
                  ++dataPos;
                  this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.data[dataPos - dataStride], (byte)0)));
                  ++dataPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.softMask[maskPos - maskStride], (byte)0)));
                  ++maskPos;
                  this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict((byte)0, this.softMask[maskPos - maskStride], (byte)0)));
                  ++maskPos;

                  while(pos < rowLength) {
                     // Full Paeth per byte: upper-left is dataStride + 6 back in color and
                     // maskStride + 2 back in the mask.
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], this.data[dataPos - dataStride], this.data[dataPos - dataStride - 6])));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], this.data[dataPos - dataStride], this.data[dataPos - dataStride - 6])));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], this.data[dataPos - dataStride], this.data[dataPos - dataStride - 6])));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], this.data[dataPos - dataStride], this.data[dataPos - dataStride - 6])));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], this.data[dataPos - dataStride], this.data[dataPos - dataStride - 6])));
                     ++dataPos;
                     this.data[dataPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.data[dataPos - 6], this.data[dataPos - dataStride], this.data[dataPos - dataStride - 6])));
                     ++dataPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], this.softMask[maskPos - maskStride], this.softMask[maskPos - maskStride - 2])));
                     ++maskPos;
                     this.softMask[maskPos] = (byte)(toUnsigned(line[pos++]) + toUnsigned(paethPredict(this.softMask[maskPos - 2], this.softMask[maskPos - maskStride], this.softMask[maskPos - maskStride - 2])));
                     ++maskPos;
                     if(swapMode) {
                        break;
                     }
                  }
               }
            }

            ++row;
            // After the last row, the loop falls through to the mask reduction.
            if(!swapMode) {
               continue;
            }
         }

         // Keeps only the high byte of each 16-bit mask sample.
         byte[] mask = new byte[columns * rows];

         for(int index = 0; index < mask.length; ++index) {
            // Takes the high byte of each 16-bit alpha sample. Example: alpha bytes 0x80 0x01
            // become 0x80.
            mask[index] = this.softMask[index * 2];
            if(swapMode) {
               break;
            }
         }

         this.softMask = mask;
         return;
      }
   }

   /**
    * Decodes an image whose rows are six bytes per pixel (three 16-bit samples). It inflates the
    * whole stream first, then unfilters each row with unfilterRow, passing the previous result as
    * the row above. The decoded bytes are stored in data and returned; softMask is left as it was.
    */
   public byte[] decodeSixteenBit(byte[] dataBuffer, int columns, int rows) {
      Inflater inflater = new Inflater();
      boolean swapMode = StreamFilter.getSwapMode();
      // The Inflater reads the whole input buffer.
      inflater.setInput(dataBuffer);
      byte[] previousRow = null;
      // The same cursor is passed to every unfilterRow call, so each row starts where the previous
      // one ended in the inflated buffer.
      ReadCursor cursor = new ReadCursor(0);
      int outPos = 0;
      // Each row holds columns * 6 data bytes plus one filter byte. Example: 2 rows of 3 columns
      // need 2 * 3 * 6 + 2 = 38 bytes.
      byte[] inflated = new byte[checkedSize((long)rows * columns * 6 + rows)];

      try {
         inflater.inflate(inflated);
      } catch (DataFormatException e) {
         // A format error is only printed to standard error. Decoding goes on with the bytes
         // already inflated, and the rest of the array stays zero.
         e.printStackTrace(System.err);
      }

      byte[] output = new byte[checkedSize((long)columns * rows * 6)];

      for(int row = 0; row < rows; ++row) {
         // The returned row becomes lastRow for the next call, so the up, average and Paeth
         // filters of row n read row n - 1; for the first row it is null.
         previousRow = this.unfilterRow(inflated, row, 6, previousRow, columns, cursor);

         // Each pass consumes six bytes: five pos++ steps inside the body plus the loop's own
         // ++pos.
         for(int pos = 0; pos < previousRow.length; ++pos) {
            // Rebuilds a 16-bit value from a high and a low byte. The high byte is sign-extended,
            // but the byte casts below keep only its low eight bits.
            int high = previousRow[pos++] << 8;
            int first = high + toUnsigned(previousRow[pos++]);
            high = previousRow[pos++] << 8;
            int second = high + toUnsigned(previousRow[pos++]);
            high = previousRow[pos++] << 8;
            int third = high + toUnsigned(previousRow[pos]);
            // Splitting each value again writes back the same two bytes. Example: 0x12 0x34 forms
            // 0x1234, which is written as 0x12 then 0x34; 0xFF 0x10 forms -240, which is written
            // as 0xFF then 0x10.
            output[outPos++] = (byte)(first >> 8);
            output[outPos++] = (byte)first;
            output[outPos++] = (byte)(second >> 8);
            output[outPos++] = (byte)second;
            output[outPos++] = (byte)(third >> 8);
            output[outPos++] = (byte)third;
            if(swapMode) {
               break;
            }
         }

         if(swapMode) {
            break;
         }
      }

      this.data = output;
      // Also returns the array just stored, so callers may use either this result or getData.
      return this.data;
   }

   /**
    * Returns the data in uncompressed form.
    */
   public byte[] getData() {
      // Returns the field itself, not a copy. It is null until one of the decoders has run.
      return this.data;
   }

   /**
    * Returns alpha mask data.
    */
   public byte[] getSoftMask() {
      // Returns the field itself. It is null after the no-argument constructor and is not changed
      // by decodeSixteenBit.
      return this.softMask;
   }
}
