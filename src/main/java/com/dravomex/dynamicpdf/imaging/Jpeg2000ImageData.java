package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileByteSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Jpeg2000ImageData extends ImageData {
   private static final String[] lookupStrings;
   private static byte[] emptyBytes;
   private int width;
   private int height;
   private int bitsPerComponent;
   private int componentCount;
   private int requiredObjects;
   private byte[] data;

   static {
      String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
      int index = 0;
      int length = "".length();
      int start = -1;
      char chunkLength = '\u0003';

      while (true) {
         int offset = start + 1;
         String value = decodeString2(11, toXorChars(""));
         decoded[index++] = value;
         start = chunkLength + offset;
         if (start >= length) {
            break;
         }
         chunkLength = "".charAt(start);
      }

      lookupStrings = decoded;
      emptyBytes = new byte[]{};
   }

   Jpeg2000ImageData(ByteArrayRandomAccess data) {
      bitsPerComponent = -1;
      componentCount = -1;
      requiredObjects = 1;
      this.data = new byte[data.length()];
      data.read(this.data, 0, data.length());
      parseHeader();
   }

   private static int toUnsigned(byte data) {
      int num = data;
      int unsigned;
      if(num < 0) {
         unsigned = num + 256;
      } else {
         unsigned = num;
      }

      return unsigned;
   }

   private static Exception wrapException(Exception data) {
      return data;
   }

   private static String decodeString2(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         int val = 104;
         switch(index % 7) {
         case 0:
            val = 26;
            break;
         case 1:
            val = 76;
            break;
         case 2:
            val = 94;
            break;
         case 3:
            val = 123;
            break;
         case 4:
            val = 16;
            break;
         case 5:
            val = 12;
         }

         chars[index] = (char)(val ^ chars[index] ^ key);
         ++index;
      }

      String result = new String(chars);
      return result.intern();
   }

   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 104;
      }

      return chars;
   }

   // Reads a big-endian 32-bit value from the image data.
   private int readInt32(int offset) {
      int position = offset;
      int value = toUnsigned(data[position++]) << 24;
      value |= toUnsigned(data[position++]) << 16;
      value |= toUnsigned(data[position++]) << 8;
      return value | toUnsigned(data[position]);
   }

   public static boolean isValid(String data) {
      return data.equals(lookupStrings[0]);
   }

   public static boolean isValid(byte[] data) {
      int markerByte = 255;
      try {
         boolean bResult;
         if(toUnsigned(data[0]) == 0 && toUnsigned(data[1]) == 0 && toUnsigned(data[2]) == 0 && toUnsigned(data[3]) == 12 && toUnsigned(data[4]) == 106 && toUnsigned(data[5]) == 80 && (toUnsigned(data[6]) == 26 || toUnsigned(data[6]) == 32) && (toUnsigned(data[7]) == 26 || toUnsigned(data[7]) == 32) && toUnsigned(data[8]) == 13 && toUnsigned(data[9]) == 10 && toUnsigned(data[10]) == 135 && toUnsigned(data[11]) == 10 || toUnsigned(data[0]) == markerByte && toUnsigned(data[1]) == 79 && toUnsigned(data[2]) == markerByte && toUnsigned(data[3]) == 81 && toUnsigned(data[6]) == 0 && toUnsigned(data[7]) == 0) {
            bResult = true;
         } else {
            bResult = false;
         }

         return bResult;
      } catch (ImageParsingException e) {
         throw (ImageParsingException) wrapException(e);
      }
   }

   private void parseHeader() {
      int offset = 12;
      boolean fallback = ImageData.isFallbackMode();
      if(toUnsigned(data[0]) == 0) {
         while(true) {
            // Walk the boxes until the codestream box is found.
            while(offset < data.length - 8) {
               try {
                  if(toUnsigned(data[offset + 4]) == 106 && toUnsigned(data[offset + 5]) == 112 && toUnsigned(data[offset + 6]) == 50 && toUnsigned(data[offset + 7]) == 99) {
                     break;
                  }
               } catch (ImageParsingException e) {
                  throw (ImageParsingException) wrapException(e);
               }

               int boxLength = readInt32(offset);
               if(boxLength < 8 || boxLength > data.length - offset) {
                  break;
               }

               offset += boxLength;
               if(fallback) {
                  break;
               }
            }

            int markerOffset = offset + 8;

            try {
               if(markerOffset + 16 <= data.length && toUnsigned(data[markerOffset]) == 255 && toUnsigned(data[markerOffset + 1]) == 79 && toUnsigned(data[markerOffset + 2]) == 255 && toUnsigned(data[markerOffset + 3]) == 81) {
                  width = toUnsigned(data[markerOffset + 8]) << 24 | toUnsigned(data[markerOffset + 9]) << 16 | toUnsigned(data[markerOffset + 10]) << 8 | toUnsigned(data[markerOffset + 11]);
                  height = toUnsigned(data[markerOffset + 12]) << 24 | toUnsigned(data[markerOffset + 13]) << 16 | toUnsigned(data[markerOffset + 14]) << 8 | toUnsigned(data[markerOffset + 15]);
               }
            } catch (ImageParsingException e) {
               throw (ImageParsingException) wrapException(e);
            }

            if(fallback) {
               break;
            }

            return;
         }
      }

      try {
         if(toUnsigned(data[0]) == 255 && toUnsigned(data[1]) == 79 && toUnsigned(data[2]) == 255 && toUnsigned(data[3]) == 81) {
            width = toUnsigned(data[8]) << 24 | toUnsigned(data[9]) << 16 | toUnsigned(data[10]) << 8 | toUnsigned(data[11]);
            height = toUnsigned(data[12]) << 24 | toUnsigned(data[13]) << 16 | toUnsigned(data[14]) << 8 | toUnsigned(data[15]);
            componentCount = toUnsigned(data[40]) << 8 | toUnsigned(data[41]);
            bitsPerComponent = 1 + toUnsigned(data[42]);
         }
      } catch (ImageParsingException e) {
         throw (ImageParsingException) wrapException(e);
      }
   }

   @Override
   public void draw(DocumentWriter writer) {
      writer.writeBeginObject();
      boolean notFallback = ImageData.isNotFallbackMode();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);

      try {
         writer.writeName(text_XObject);
         writer.writeName(text_SubType);
         writer.writeName(text_Image);
         if(super.getInterpolate()) {
            writer.writeName(spareBufferOne);
            writer.writeBoolean(true);
         }
      } catch (ImageParsingException e) {
         throw (ImageParsingException) wrapException(e);
      }

      try {
         writer.writeName(spareBufferTwo);
         writer.writeNumber(width);
         writer.writeName(spareBufferThree);
         writer.writeNumber(height);

         colorSpace:
         if(bitsPerComponent > 0) {
            writer.writeName(spareBufferFour);
            writer.writeNumber(bitsPerComponent);

            defaultColorSpace:
            {
               switch(componentCount) {
               case 1:
                  writer.writeName(spareBufferFive);
                  writer.writeName(spareBufferSix);
                  if(notFallback) {
                     break colorSpace;
                  }
                  break;
               case 4:
                  break;
               default:
                  break defaultColorSpace;
               }

               writer.writeName(spareBufferFive);
               writer.writeName(spareBufferEleven);
               if(notFallback) {
                  break colorSpace;
               }
            }

            writer.writeName(spareBufferFive);
            writer.writeName(spareBufferSeven);
         }
      } catch (ImageParsingException e) {
         throw (ImageParsingException) wrapException(e);
      }

      writer.writeName(text_Filter);
      writer.writeArrayOpen();
      writer.writeName(emptyBytes);
      writer.writeArrayClose();
      writer.writeName(text_Length);
      writer.onObjectStart(data.length);
      writer.writeDictionaryClose();
      writer.writeStream(data, data.length);
      writer.writeEndObject();
   }

   @Override
   public int getHeight() {
      return height;
   }

   @Override
   public int getRequiredPdfObjects() {
      return requiredObjects;
   }

   @Override
   public float getScaleX() {
      return 0.24F;
   }

   @Override
   public float getScaleY() {
      return 0.24F;
   }

   @Override
   public int getWidth() {
      return width;
   }

   public Jpeg2000ImageData(String path) throws FileNotFoundException {
      boolean notFallback = ImageData.isNotFallbackMode();
      bitsPerComponent = -1;
      componentCount = -1;
      requiredObjects = 1;
      FileInputStream stream = new FileInputStream(path);
      FileByteSource source = new FileByteSource(stream);
      byte[] data = new byte[16];

      source.read(data, 0, 16);
      if(isValid(data)) {
         source.seek(0);
         this.data = new byte[source.length()];
         source.read(this.data, 0, source.length());
         source.close();
         parseHeader();
         if(notFallback) {
            return;
         }
      }

      source.close();
      throw new ImageParsingException(lookupStrings[1]);
   }

   @Override
   public byte[] getData() {
      return data;
   }
}
