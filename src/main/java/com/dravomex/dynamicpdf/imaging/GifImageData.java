/*
 * Reads a GIF image and keeps its width, height, palette and transparent colour index. It turns
 * the pixel indices into a deflated buffer that is written out as a PDF indexed image. parseStream
 * walks the screen descriptor, the optional global colour table, the extension blocks and the
 * image descriptor. It then passes the remaining bytes to encodeData, which decodes the LZW data,
 * deinterlaces when needed and deflates. readPalette runs last and re-reads the chosen colour
 * table from its recorded absolute offset. draw emits two PDF objects: the image stream and the
 * palette stream it references.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.FileByteSource;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.Deflater;

public class GifImageData extends ImageData {
  private static final String[] labels;
  private int width;
  private int height;
  /**
   * Deflated colour indices, one byte per pixel, row after row, returned by getData.
   */
  private byte[] compressed;
  /**
   * RGB triplets, three bytes per colour, from the local table when present, else from the global
   * one; the array is empty when neither table exists.
   */
  private byte[] palette;
  /**
   * -1 means no transparent colour; a graphic control extension with its transparency bit set
   * replaces it.
   */
  private int transparentIndex;

  static {
    int count = "".intern().length();
    int pos = -1;
    char superChar = 3;
    String[] parts = new String[2]; java.util.Arrays.fill(parts, "");
    int partIdx = 0;

    // each label is stored behind a length character in one encoded string
    while(true) {
      int start = pos + 1;
      parts[partIdx++] = decodeChars(4, toKeyChars(""));
      pos = start + superChar;
      if(pos >= count) {
        break;
      }

      superChar = "".charAt(pos);
    }

    labels = parts;
    parts[0] = "gif"; // the file extension of GIF images, read by isValid(String)
  }

  /**
   * The source's data must begin with the GIF header, because parseStream seeks to absolute
   * offsets.
   */
  GifImageData(ByteArrayRandomAccess source) {
    this.transparentIndex = -1;
    this.parseStream(source);
  }

  public GifImageData(String path) throws FileNotFoundException {
    boolean fallback = ImageData.isFallbackMode();
    this.transparentIndex = -1;

    try {
      FileInputStream stream = new FileInputStream(path);
      FileByteSource source = new FileByteSource(stream);
      // Only the first six of these 16 bytes are checked by isValid(byte[]).
      byte[] header = new byte[16];

      source.read(header, 0, 16);
      if(isValid(header)) {
        source.seek(0);
        this.parseStream(source);
        source.close();
        if(!fallback) {
          return;
        }
      }

      source.close();
      // A file whose signature is not GIF87a or GIF89a is closed and rejected with
      // ImageParsingException.
      throw new ImageParsingException(labels[1]);
    } catch (FileNotFoundException e) {
      throw unwrap(e);
    }
  }

  /**
   * Returns its argument unchanged, so throw unwrap(e) rethrows the caught exception as it is.
   */
  private static <T extends Exception> T unwrap(T cause) {
    return cause;
  }

  private void parseStream(ByteSource source) {
    boolean interlaced = true;
    // Offset 10 is the packed byte of the logical screen descriptor, after the 6-byte signature
    // and the 16-bit width and height.
    source.seek(10);
    boolean normalFlow = ImageData.isNotFallbackMode();
    int packed = source.read();
    int paletteOffset;
    int colorCount;
    // global color table follows the logical screen descriptor
    if((packed & 128) == 128) {
      // The background colour index and the aspect ratio byte come after the packed byte, so the
      // global table starts two bytes later.
      paletteOffset = source.getFilePointer() + 2;
      // The low three bits n give 2^(n+1) entries.
      colorCount = this.colorTableSize(packed & 7);
    } else {
      colorCount = 0;
      paletteOffset = 0;
    }

    // Skips those two bytes and the table; without a global table only the two bytes are skipped.
    source.skip(colorCount * 3 + 2);
    int marker = source.read();

    // advance to an image descriptor (44) or an extension introducer (33)
    while(marker != 44 && marker != 33) {
      try {
        if(source.getFilePointer() >= source.length()) {
          break;
        }
      } catch (ImageParsingException e) {
        throw unwrap(e);
      }

      marker = source.read();
      if(!normalFlow) {
        break;
      }
    }

    while(marker == 33) {
      int label = source.read();
      int blockSize = source.read();
      extensionDone: {
        // graphic control extension, which may carry the transparent color index
        if(label == 249 && blockSize == 4) {
          int flags = source.read();
          try {
            source.skip(2);
            // Bit 0 of the flags byte marks a transparent colour, and the two skipped bytes before
            // the index are the delay time.
            if((flags & 1) == 1) {
              this.transparentIndex = source.read();
              // Skips the block terminator after the index.
              source.skip(1);
              if(normalFlow) {
                break extensionDone;
              }
            }
          } catch (ImageParsingException e) {
            throw unwrap(e);
          }

          // Without transparency, skips the unused index byte and the terminator.
          source.skip(2);
          if(normalFlow) {
            break extensionDone;
          }
        }

        // skip the data sub-blocks of any other extension
        while(blockSize != 0) {
          source.skip(blockSize);
          // Sub-blocks chain until a zero size byte ends the extension.
          blockSize = source.read();
          if(!normalFlow) {
            break;
          }
        }
      }

      marker = source.read();

      while(marker != 44 && marker != 33) {
        try {
          if(source.getFilePointer() >= source.length()) {
            break;
          }
        } catch (ImageParsingException e) {
          throw unwrap(e);
        }

        marker = source.read();
        if(!normalFlow) {
          break;
        }
      }

      if(!normalFlow) {
        break;
      }
    }

    // Moves on to the image descriptor separator 44 if other bytes still come before it.
    while(marker != 44 && source.getFilePointer() < source.length()) {
      marker = source.read();
      if(!normalFlow) {
        break;
      }
    }

    // Skips the left and top positions, two bytes each. Width and height are little-endian, so
    // bytes 0x40 0x01 give 320.
    source.skip(4);
    this.width = source.read() | source.read() << 8;
    this.height = source.read() | source.read() << 8;
    int imageFlags = source.read();
    // Bit 6 of the descriptor flags marks interlaced rows.
    if((imageFlags & 64) != 64) {
      interlaced = false;
    }

    // a local color table replaces the global one
    if((imageFlags & 128) == 128) {
      // A local table starts right after the descriptor's flags byte.
      paletteOffset = source.getFilePointer() + 0;
      colorCount = this.colorTableSize(imageFlags & 7);
      source.skip(colorCount * 3);
    }

    // Takes everything up to the final trailer byte, including the LZW code size and sub-block
    // size bytes.
    byte[] imageData = new byte[source.length() - source.getFilePointer() - 1];
    source.read(imageData, 0, imageData.length);
    this.encodeData(imageData, interlaced);
    // The palette is read after the image data, because readPalette seeks back to the start of the
    // source.
    this.readPalette(source, paletteOffset, colorCount);
  }

  private void readPalette(ByteSource source, int offset, int colorCount) {
    try {
      // For example, 256 colours give 768 bytes; with no table the array is empty.
      this.palette = new byte[colorCount * 3];
      if(source.getFilePointer() != 0) {
        source.seek(0);
      }
    } catch (ImageParsingException e) {
      throw unwrap(e);
    }

    // The offset is absolute, so the source is first rewound to 0 and then skipped forward.
    source.skip(offset);
    source.read(this.palette, 0, this.palette.length);
  }

  private void encodeData(byte[] data, boolean interlaced) {
    LzwDecoder decoder = new LzwDecoder(data);
    // One byte per pixel, so a 320x200 image decodes into 64000 bytes.
    byte[] pixels = new byte[this.width * this.height];
    decoder.decode(pixels, 0);
    if(interlaced) {
      pixels = this.deinterlace(pixels);
    }

    Deflater deflater = new Deflater();
    deflater.setInput(pixels, 0, pixels.length);
    deflater.finish();
    // The buffer is 0.2% plus 12 bytes larger than the input, so 64000 pixels give 64140 bytes.
    // Only the byte count that deflate reports is copied out.
    byte[] buffer = new byte[(int)(pixels.length * 1.002F + 12.0F)];
    int deflatedLength = deflater.deflate(buffer);
    this.compressed = new byte[deflatedLength];
    System.arraycopy(buffer, 0, this.compressed, 0, deflatedLength);
  }

  /**
   * Interlaced GIF rows are stored in four passes: every 8th row from 0, every 8th from 4, every
   * 4th from 2, then every 2nd from 1. Stored rows are copied in that order to their display
   * positions, so with height 8, stored rows 0 to 7 land on rows 0, 4, 2, 6, 1, 3, 5, 7.
   */
  private byte[] deinterlace(byte[] rows) {
    byte[] ordered = new byte[rows.length];
    int sourceRow = 0;
    boolean normalFlow = ImageData.isNotFallbackMode();

    int row;
    for(row = 0; row < this.height; row += 8) {
      System.arraycopy(rows, sourceRow++ * this.width, ordered, row * this.width, this.width);
      if(!normalFlow) {
        break;
      }
    }

    for(row = 4; row < this.height; row += 8) {
      System.arraycopy(rows, sourceRow++ * this.width, ordered, row * this.width, this.width);
      if(!normalFlow) {
        break;
      }
    }

    for(row = 2; row < this.height; row += 4) {
      System.arraycopy(rows, sourceRow++ * this.width, ordered, row * this.width, this.width);
      if(!normalFlow) {
        break;
      }
    }

    for(row = 1; row < this.height; row += 2) {
      System.arraycopy(rows, sourceRow++ * this.width, ordered, row * this.width, this.width);
      if(!normalFlow) {
        break;
      }
    }

    return ordered;
  }

  private static String decodeChars(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    while(length > index) {
      char current = chars[index];
      int mask;
      switch(index % 7) {
        case 0:
          mask = 86;
          break;
        case 1:
          mask = 46;
          break;
        case 2:
          mask = 103;
          break;
        case 3:
          mask = 41;
          break;
        case 4:
          mask = 100;
          break;
        case 5:
          mask = 96;
          break;
        default:
          mask = 31;
      }

      chars[index++] = (char)(mask ^ key ^ current);
    }

    return (new String(chars)).intern();
  }

  private static char[] toKeyChars(String text) {
    char[] chars = text.toCharArray();
    if(chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 31);
    }

    return chars;
  }

  /**
   * Doubles from 2 once per bit count, giving 2^(bits+1): bits 0 give 2 and bits 7 give 256.
   */
  private int colorTableSize(int bits) {
    boolean fallback = ImageData.isFallbackMode();
    int size = 2;

    int index;
    for(index = 0; index < bits; ++index) {
      size *= 2;
      if(fallback) {
        break;
      }
    }

    return size;
  }

  /**
   * An exact, case-sensitive comparison with the lowercase extension set in the static block, so
   * "GIF" does not match.
   */
  public static boolean isValid(String extension) {
    return extension.equals(labels[0]);
  }

  public static boolean isValid(byte[] header) {
    try {
      // "GIF87a" or "GIF89a"
      return header[0] != 71?false:(header[1] != 73?false:(header[2] != 70?false:(header[3] != 56?false:(header[4] == 55?true:header[4] == 57) && header[5] == 97)));
    } catch (ImageParsingException e) {
      throw unwrap(e);
    }
  }

  /**
   * Writes the image dictionary and its deflated stream, then a second object holding the raw
   * palette, which the image dictionary refers to through writer.getObjectNumber(1).
   */
  public void draw(DocumentWriter writer) {
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(text_Type);
    writer.writeName(text_XObject);
    boolean fallback = ImageData.isFallbackMode();
    writer.writeName(text_SubType);
    writer.writeName(text_Image);

    try {
      if(super.getInterpolate()) {
        writer.writeName(spareBufferOne);
        writer.writeBoolean(true);
      }
    } catch (ImageParsingException e) {
      throw unwrap(e);
    }

    try {
      writer.writeName(spareBufferTwo);
      writer.writeNumber(this.width);
      writer.writeName(spareBufferThree);
      writer.writeNumber(this.height);
      writer.writeName(spareBufferFour);
      // Each pixel is one 8-bit palette index.
      writer.writeNumber(8);
      // The transparent index is written as a two-number array with the same value twice, e.g. [5
      // 5] for index 5.
      if(this.transparentIndex >= 0) {
        writer.writeName(spareBufferEight);
        writer.writeArrayOpen();
        writer.writeNumber(this.transparentIndex);
        writer.writeNumber(this.transparentIndex);
        writer.writeArrayClose();
      }
    } catch (ImageParsingException e) {
      throw unwrap(e);
    }

    writer.writeName(spareBufferFive);
    writer.writeArrayOpen();
    writer.writeName(spareBufferNine);
    writer.writeName(spareBufferSeven);
    // The highest palette index is the colour count minus one, so 768 palette bytes give 255.
    writer.writeNumber(this.palette.length / 3 - 1);
    writer.writeReference(writer.getObjectNumber(1));
    writer.writeArrayClose();
    writer.writeName(text_Filter);
    writer.writeArrayOpen();
    writer.writeName(text_FlateDecode);
    writer.writeArrayClose();
    writer.writeName(text_Length);
    writer.onObjectStart(this.compressed.length);
    writer.writeDictionaryClose();
    writer.writeStream(this.compressed, this.compressed.length);
    writer.writeEndObject();
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(text_Length);
    writer.onObjectStart(this.palette.length);
    writer.writeDictionaryClose();
    writer.writeStream(this.palette, this.palette.length);
    writer.writeEndObject();
    if(fallback) {
      Resource.setMode(Resource.getMode() + 1);
    }

  }

  public int getHeight() {
    return this.height;
  }

  /**
   * Two objects, the image and its palette, matching the two that draw writes.
   */
  public int getRequiredPdfObjects() {
    return 2;
  }

  public float getScaleX() {
    return 0.24F;
  }

  public float getScaleY() {
    return 0.24F;
  }

  public int getWidth() {
    return this.width;
  }

  public byte[] getData() {
    return this.compressed;
  }
}
