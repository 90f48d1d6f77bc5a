/*
 * Writes Data Matrix codewords while tracking the current encodation, and can split the output
 * into stored segments. encodeSegment handles one run. It latches to the requested encodation,
 * packs value triples through encodeNumeric and unlatches. It then appends either an FNC1 or an
 * ECI designator, which encodeDigits parses and writeEci emits. In compact mode each step is
 * checked against capacity with calcCodewords and hasRoom. When a step does not fit,
 * flushBufferAndReset closes the buffer: it unlatches, stores a copy in segments, bumps blockCount
 * and resets the encodation to AUTOASCII. writeLatch and writeUnlatch update encodingType together
 * with the codewords they emit, so mode changes should go through them to keep the tracked state
 * in step with the output.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

import java.util.ArrayList;

class DataMatrixBaseEncoder {
   /**
    * Finished segments as byte arrays, one per non-deferred flush; created on first use by
    * getSegments.
    */
   private ArrayList segments = null;
   /**
    * Incremented once by every non-deferred flushBufferAndReset, so it counts the segments closed
    * that way.
    */
   private int blockCount = 0;
   /**
    * Codeword limit that compact mode checks through hasRoom before packing values or adding an
    * FNC1 or ECI.
    */
   private int capacity;
   private boolean extendedMode = false;
   private boolean compactMode;
   private boolean deferred;
   /**
    * Message of the BarCodeException that encodeDigits throws; it is built once when the class
    * loads.
    */
   private static final String errorMessage;
   /**
    * Encodation the output is currently in; writeLatch, writeUnlatch and flushBufferAndReset
    * change it as they emit codewords.
    */
   private DataMatrixEncodingType encodingType;

   DataMatrixBaseEncoder(int capacity, DataMatrixEncodingType encodingType, boolean extendedMode, boolean compactMode, boolean deferred) {
      this.capacity = capacity;
      this.extendedMode = extendedMode;
      this.compactMode = compactMode;
      this.encodingType = encodingType;
      this.deferred = deferred;
   }

   /**
    * Returns the exception unchanged, so "throw rethrow(e)" rethrows the original
    * BarCodeException.
    */
   private static BarCodeException rethrow(BarCodeException exception) {
      return exception;
   }

   /**
    * Maps a signed byte to 0..255, for example -24 to 232, so packed values are computed from
    * unsigned codewords.
    */
   private static int toUnsigned(byte value) {
      return value < 0?value + 256:value;
   }

   static {
      errorMessage = decryptString(104, prepareKeyChars(""));
   }

   /**
    * Each char is XORed with key ^ mask, where the mask cycles through seven constants by position
    * mod 7. The array is changed in place and the resulting string is interned.
    */
   private static String decryptString(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char current = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 105;
            break;
         case 1:
            mask = 89;
            break;
         case 2:
            mask = 84;
            break;
         case 3:
            mask = 45;
            break;
         case 4:
            mask = 18;
            break;
         case 5:
            mask = 125;
            break;
         default:
            mask = 23;
         }

         int combined = key ^ mask;
         int result = combined ^ current;
         chars[index] = (char)result;
      }

      return (new String(chars)).intern();
   }

   /**
    * A one-char input has that char XORed with 23; any other input is returned as its plain char
    * array.
    */
   private static char[] prepareKeyChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 23);
      }

      return chars;
   }

   int calcCodewords(int length) {
      // Two codewords per full triple plus four when values are left over; for example, 7 values
      // give 2*2+4 = 8 and 6 values give 4.
      int codewords = (length / 3) * 2;

      try {
         if(length % 3 != 0) {
            return codewords + 4;
         } else {
            return codewords;
         }
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }

   int getBlockCount() {
      return this.blockCount;
   }

   int getCapacity() {
      return this.capacity;
   }

   DataMatrixEncodingType getEncodingType() {
      return this.encodingType;
   }

   ArrayList getSegments() {
      try {
         // Created lazily, so a deferred encoder that never flushes never allocates the list.
         if(this.segments == null) {
            this.segments = new ArrayList();
         }

         return this.segments;
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }

   boolean hasRoom(int used, int limit) {
      // Keeps four codewords spare below the limit; for example, used 10 with limit 14 passes, but
      // used 11 fails.
      return used <= limit - 4;
   }

   /**
    * Whether finished segments are stored (and the buffer restarted) as they are completed; a
    * deferred encoder keeps everything in one buffer.
    */
   boolean isPaddingEnabled() {
      return !this.deferred;
   }

   /**
    * As isPaddingEnabled.
    */
   boolean isPadded() {
      return this.isPaddingEnabled();
   }

   /**
    * Stores the finished segment, as flushBuffer.
    */
   ByteArrayBuilder pad(ByteArrayBuilder buffer) {
      return this.flushBuffer(buffer);
   }

   boolean isCompactMode() {
      return this.compactMode;
   }

   boolean isExtendedMode() {
      return this.extendedMode;
   }

   ByteArrayBuilder flushBuffer(ByteArrayBuilder buffer) {
      // A deferred encoder returns the same buffer untouched, with no unlatch, no stored segment
      // and no state change.
      if(!this.deferred) {
         this.writeUnlatch(this.getEncodingType(), buffer);
         // Copies exactly getCount() bytes, so each stored segment is as long as the data written
         // to it.
         byte[] segment = new byte[buffer.getCount()];
         System.arraycopy(buffer.getBuffer(), 0, segment, 0, buffer.getCount());
         this.getSegments().add(segment);
         buffer = new ByteArrayBuilder();
      }

      return buffer;
   }

   ByteArrayBuilder flushBufferAndReset(ByteArrayBuilder buffer) {
      if(!this.deferred) {
         this.writeUnlatch(this.getEncodingType(), buffer);
         byte[] segment = new byte[buffer.getCount()];
         System.arraycopy(buffer.getBuffer(), 0, segment, 0, buffer.getCount());
         this.getSegments().add(segment);
         buffer = new ByteArrayBuilder();
         // Unlike flushBuffer, this also counts the block and starts the next buffer in AUTOASCII,
         // whatever the unlatch left behind.
         ++this.blockCount;
         this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
      }

      return buffer;
   }

   // Parses the decimal digits in data[start..end) and writes them as an ECI designator.
   void encodeDigits(byte[] data, int start, int end, ByteArrayBuilder output) {
      int value = 0;
      String key = BarCode.getRuntimeKey();

      while(start < end) {
         if(data[start] > 47 && data[start] < 58) {
            // Multiplying after adding leaves one factor of ten too many; "12" gives (0+1)*10 =
            // 10, then (10+2)*10 = 120, and the final /10 yields 12.
            value = (value + (data[start] - 48)) * 10;
            if(key == null) {
               ++start;
               continue;
            }
         }

         try {
            // Reached by any byte outside '0'..'9', and for digits too when getRuntimeKey returns
            // non-null.
            throw new BarCodeException(errorMessage);
         } catch (BarCodeException e) {
            throw rethrow(e);
         }
      }

      // No range check is made here, so writeEci decides how many codewords the parsed number
      // takes.
      this.writeEci(value / 10, output);
   }

   // Packs the input values in triples into two codewords each.
   void encodeNumeric(ByteArrayBuilder input, ByteArrayBuilder output) {
      int index = 0;
      int count = input.getCount();
      String key = BarCode.getRuntimeKey();
      // Values left over after the full triples (0, 1 or 2); they decide which tail branch pads
      // the last pair of codewords.
      int remainder = count % 3;

      packing: {
         if(remainder == 0) {
            int position = 0;
            while(position <= count - 2) {
               // Three values v1, v2, v3 become v1*1600 + v2*40 + v3 + 1, written high byte first;
               // 1,2,3 give 1684, which is written as 6 and 148.
               int packed = toUnsigned(input.getByte(position)) * 1600 + toUnsigned(input.getByte(position + 1)) * 40 + toUnsigned(input.getByte(position + 2)) + 1;
               output.append((byte)(packed / 256));
               output.append((byte)(packed % 256));
               position += 3;
               if(key != null) {
                  break;
               }
            }

            if(key == null) {
               break packing;
            }
         }

         int limit = count - remainder;
         while(index < limit) {
            int packed = toUnsigned(input.getByte(index)) * 1600 + toUnsigned(input.getByte(index + 1)) * 40 + toUnsigned(input.getByte(index + 2)) + 1;
            output.append((byte)(packed / 256));
            output.append((byte)(packed % 256));
            index += 3;
            if(key != null) {
               break;
            }
         }

         try {
            if(remainder == 2) {
               // With two values left, the missing third counts as 0; for example, 1,2 give 1681,
               // written as 6 and 145.
               int packed = toUnsigned(input.getByte(limit)) * 1600 + toUnsigned(input.getByte(limit + 1)) * 40 + 1;
               output.append((byte)(packed / 256));
               output.append((byte)(packed % 256));
            } else if(remainder == 1) {
               // With one value left, the result is v1*1600 + 1, still written as two codewords.
               int packed = toUnsigned(input.getByte(limit)) * 1600 + 1;
               output.append((byte)(packed / 256));
               output.append((byte)(packed % 256));
            }
         } catch (BarCodeException e) {
            throw rethrow(e);
         }
      }

      try {
         // Type value 1 (AUTOASCII) needs no unlatch; every other encodation is closed here
         // through writeUnlatch.
         if(this.getEncodingType().getValue() != 1) {
            this.writeUnlatch(this.encodingType, output);
         }
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }

   void encodeSegment(ByteArrayBuilder first, ByteArrayBuilder second, byte[] data, int start, int end, boolean fnc1, ByteArrayBuilder output, DataMatrixEncodingType type) {
      String key = BarCode.getRuntimeKey();
      // room needed for an FNC1 (one codeword) or an ECI designator (up to four)
      int reserve;
      // An FNC1 needs one codeword; an ECI designator can take up to four (codeword 241 plus up to
      // three more), so four is reserved otherwise.
      if(fnc1 && key == null) {
         reserve = 1;
      } else {
         reserve = 4;
      }

      try {
         ByteArrayBuilder current;
         if(first.getCount() > 0) {
            // The packed run must leave six codewords free; for example, capacity 20, 5 codewords
            // used and 7 values (8 codewords) give 13 <= 14, so it fits.
            if(!this.isCompactMode() || this.hasRoom(output.getCount() + this.calcCodewords(first.getCount()), this.getCapacity() - 2)) {
               // A latch is written only when the current encodation differs, so consecutive runs
               // of one type share a single latch.
               if(this.getEncodingType().getValue() != type.getValue()) {
                  this.writeLatch(type, output);
                  this.setEncodingType(type);
               }

               this.encodeNumeric(first, output);
               if(this.getEncodingType().getValue() != DataMatrixEncodingType.AUTOASCII.getValue()) {
                  this.writeUnlatch(this.getEncodingType(), output);
               }

               // After packing, the FNC1 or ECI goes in the same buffer only if reserve more
               // codewords still fit; otherwise the buffer is flushed first.
               if(!this.isCompactMode() || this.hasRoom(output.getCount() + reserve, this.getCapacity())) {
                  if(fnc1) {
                     // codeword 232: FNC1
                     output.append((byte)-24);
                     if(key == null) {
                        return;
                     }
                  }

                  this.encodeDigits(data, start, end, output);
                  if(key == null) {
                     return;
                  }
               }

               // Closes the full buffer so that the FNC1 or ECI starts the next segment, which
               // begins in AUTOASCII.
               output = this.flushBufferAndReset(output);
               if(fnc1) {
                  output.append((byte)-24);
                  if(key == null) {
                     return;
                  }
               }

               this.encodeDigits(data, start, end, output);
               if(key == null) {
                  return;
               }
            }

            // The run itself does not fit, so the buffer is flushed first and the latch, packed
            // values, unlatch and FNC1 or ECI all go into the fresh buffer.
            current = this.flushBufferAndReset(output);
            this.writeLatch(type, current);
            this.encodeNumeric(first, current);
            if(this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
               this.writeUnlatch(this.getEncodingType(), current);
            }

            if(fnc1) {
               current.append((byte)-24);
               if(key == null) {
                  return;
               }
            }

            this.encodeDigits(data, start, end, current);
            if(key == null) {
               return;
            }
         } else {
            current = output;
         }

         // The second set of values is packed only when first is empty, following the same fit,
         // flush and retry steps as first.
         if(first.getCount() == 0 && second.getCount() > 0) {
            if(!this.isCompactMode() || this.hasRoom(current.getCount() + this.calcCodewords(second.getCount()), this.getCapacity() - 2)) {
               if(this.getEncodingType() != type) {
                  this.writeLatch(type, current);
                  this.setEncodingType(type);
               }

               this.encodeNumeric(second, current);
               if(this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                  this.writeUnlatch(this.getEncodingType(), current);
               }

               if(!this.isCompactMode() || this.hasRoom(current.getCount() + reserve, this.getCapacity())) {
                  if(fnc1) {
                     current.append((byte)-24);
                     if(key == null) {
                        return;
                     }
                  }

                  this.encodeDigits(data, start, end, current);
                  if(key == null) {
                     return;
                  }
               }

               current = this.flushBufferAndReset(current);
               if(fnc1) {
                  current.append((byte)-24);
                  if(key == null) {
                     return;
                  }
               }

               this.encodeDigits(data, start, end, current);
               if(key == null) {
                  return;
               }
            }

            current = this.flushBufferAndReset(current);
            this.writeLatch(type, current);
            this.encodeNumeric(second, current);
            if(this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
               this.writeUnlatch(this.getEncodingType(), current);
            }

            if(fnc1) {
               current.append((byte)-24);
               if(key == null) {
                  return;
               }
            }

            this.encodeDigits(data, start, end, current);
            if(key == null) {
               return;
            }
         }

         // With no first values, any open encodation is closed before the FNC1 or ECI is placed,
         // flushing first when compact mode has no room left.
         if(first.getCount() == 0) {
            if(this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
               this.writeUnlatch(this.getEncodingType(), current);
            }

            if(!this.isCompactMode() || this.hasRoom(reserve + current.getCount(), this.getCapacity())) {
               if(fnc1) {
                  current.append((byte)-24);
                  if(key == null) {
                     return;
                  }
               }

               this.encodeDigits(data, start, end, current);
               if(key == null) {
                  return;
               }
            }

            // The FNC1 or ECI goes into the buffer returned by the flush, which is a new one
            // unless the encoder is deferred.
            ByteArrayBuilder flushed = this.flushBufferAndReset(current);
            if(fnc1) {
               flushed.append((byte)-24);
               if(key == null) {
                  return;
               }
            }

            this.encodeDigits(data, start, end, flushed);
         }
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }

   void setBlockCount(int blockCount) {
      this.blockCount = blockCount;
   }

   void setEncodingType(DataMatrixEncodingType encodingType) {
      this.encodingType = encodingType;
   }

   // Codeword 241 starts an ECI designator of one, two or three codewords.
   void writeEci(int value, ByteArrayBuilder output) {
      String key = BarCode.getRuntimeKey();

      try {
         // Single-codeword form: ECI 3 becomes 241, 4.
         if(value <= 126) {
            output.append((byte)-15);
            output.append((byte)(value + 1));
            if(key == null) {
               return;
            }
         }

         // Two-codeword form: ECI 1000 gives 873, written as 241, 873/254+128 = 131, 873%254+1 =
         // 112.
         if(value > 126 && value <= 16382) {
            output.append((byte)-15);
            output.append((byte)((value - 127) / 254 + 128));
            output.append((byte)((value - 127) % 254 + 1));
            if(key == null) {
               return;
            }
         }

         // Three-codeword form with a first codeword from 192 upward; values above 999999 match no
         // branch and write nothing.
         if(value > 16382 && value <= 999999) {
            output.append((byte)-15);
            output.append((byte)((value - 16383) / 64516 + 192));
            output.append((byte)((value - 16383) / 254 % 254 + 1));
            output.append((byte)((value - 16383) % 254 + 1));
         }
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }

   /**
    * Switches to the given encodation, as writeLatch.
    */
   void latch(DataMatrixEncodingType type, ByteArrayBuilder output) {
      this.writeLatch(type, output);
   }

   /**
    * Returns to ASCII encodation, as writeUnlatch.
    */
   void unlatch(DataMatrixEncodingType type, ByteArrayBuilder output) {
      this.writeUnlatch(type, output);
   }

   void writeLatch(DataMatrixEncodingType type, ByteArrayBuilder output) {
      String key = BarCode.getRuntimeKey();

      try {
         // Latch codewords are 231 for Base 256, 230 for C40, 239 for Text, 240 for EDIFACT and
         // 238 for X12, and each case also records the new encodation.
         switch(type.getValue()) {
         case 9:
            output.append((byte)-25);
            this.setEncodingType(DataMatrixEncodingType.BASE256);
            if(key == null) {
               return;
            }
         case 5:
            output.append((byte)-26);
            this.setEncodingType(DataMatrixEncodingType.C40);
            if(key == null) {
               return;
            }
         case 6:
            output.append((byte)-17);
            this.setEncodingType(DataMatrixEncodingType.TEXT);
            if(key == null) {
               return;
            }
         case 8:
            output.append((byte)-16);
            this.setEncodingType(DataMatrixEncodingType.EDIFACT);
            if(key == null) {
               return;
            }
         case 7:
            output.append((byte)-18);
            this.setEncodingType(DataMatrixEncodingType.ANSIX12);
            if(key == null) {
               return;
            }
         // AUTOASCII needs no latch codeword; only the tracked type changes.
         case 1:
            this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
            break;
         default:
            break;
         }
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }

   void writeUnlatch(DataMatrixEncodingType type, ByteArrayBuilder output) {
      String key = BarCode.getRuntimeKey();

      try {
         // Chooses the unlatch from the stored encodation; the type argument does not affect the
         // result.
         switch(this.getEncodingType().getValue()) {
         case 1:
         case 2:
         case 4:
         case 9:
            // ASCII-like encodations and Base 256 have no unlatch codeword, so only the tracked
            // type changes.
            this.setEncodingType(DataMatrixEncodingType.ASCII);
            if(key == null) {
               break;
            }
         case 8:
            // EDIFACT ends with value 31, its unlatch value, and then returns to AUTOASCII.
            output.append((byte)31);
            this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
            if(key == null) {
               break;
            }
         case 5:
         case 6:
         case 7:
            // C40, Text and X12 end with codeword 254 before returning to AUTOASCII.
            output.append((byte)-2);
            this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
            break;
         default:
            break;
         }
      } catch (BarCodeException e) {
         throw rethrow(e);
      }
   }
}
