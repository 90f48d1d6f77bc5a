package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.UtcDates;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class XmpWriter
{
  private static final String[] strings;
  private static final byte[] typeName = {};
  private static final byte[] metadataName =
  {
  };
  private static final byte[] subtypeName =
  {
  };
  private static final byte[] xmlName =
  {
  };
  private static final byte[] lengthName =
  {
  };
  private static final byte[] cryptName =
  {
  };
  private static final byte[] filterName =
  {
  };
  private int  position;
  private byte[] buffer;
  private int                capacity;
  private DocumentWriter     documentWriter;

  public XmpWriter(DocumentWriter documentWriter)
  {
    position = 0;
    buffer = new byte[1024];
    capacity = 1024;
    this.documentWriter = documentWriter;
  }

  public void draw(DocumentWriter textWriter)
  {
    textWriter.writeBeginObject();
    int runFlag = XmpDataType.getRunFlag();
    textWriter.writeDictionaryOpen();
    textWriter.writeName(typeName);
    textWriter.writeName(metadataName);
    textWriter.writeName(subtypeName);
    textWriter.writeName(xmlName);
    if ((textWriter.getDocument().getSecurity() != null) && (!textWriter.getDocument().getSecurity().isMetadataEncrypted()))
    {
      textWriter.writeName(filterName);
      textWriter.writeArrayOpen();
      textWriter.writeName(cryptName);
      textWriter.writeArrayClose();
    }
    if ((textWriter.getDocument().getSecurity() == null) || (textWriter.getDocument().getSecurity().isMetadataEncrypted()))
    {
      textWriter.writeName(lengthName);
      textWriter.onObjectStart(position);
      textWriter.writeDictionaryClose();
      textWriter.writeStream(buffer, position);
      if (runFlag != 0)
      {
        textWriter.writeEndObject();
        return;
      }
    }
    textWriter.writeName(lengthName);
    textWriter.writeNumber(position);
    textWriter.writeDictionaryClose();
    textWriter.writeBytesAt(buffer, position);
    textWriter.writeEndObject();
  }

  public void draw(String title)
  {
    byte[] utf8Bytes = getUtf8(title);
    int length = utf8Bytes.length;
    ensureCapacity(length);
    System.arraycopy(utf8Bytes, 0, buffer, position, length);
    position += length;
  }

  public void draw(boolean isTrue)
  {
    int stopFlag = XmpDataType.getStopFlag();
    if (isTrue)
    {
      draw(strings[4]);
      if (stopFlag == 0)
        return;
    }
    draw(strings[16]);
  }

  public void beginDescription(String mode, String about)
  {
    StringBuffer descriptionText = new StringBuffer();
    descriptionText.append(strings[13]).append(about).append(strings[12]).append(mode).append(strings[18]);
    draw(descriptionText.toString());
  }

  public void beginDescription(String prefix, String namespace, String name)
  {
    StringBuffer descriptionText = new StringBuffer();
    descriptionText.append(strings[14]).append(name).append(strings[7]).append(namespace).append(strings[5]).append(
            prefix).append(strings[15]);
    draw(descriptionText.toString());
  }

  public void beginDescription()
  {
    draw(strings[11]);
  }

  void drawHeader()
  {
    draw(strings[8]);
    draw(strings[9]);
    draw(strings[1]);
  }

  void drawTrailer()
  {
    draw(strings[2]);
    draw(strings[3]);
    writePadding();
    draw(strings[6]);
  }

  public void draw(Date date)
  {
    String dateString = UtcDates.w3cDate(date);
    draw(dateString);
  }

  public void endDescription()
  {
    draw(strings[0]);
    writeNewLine();
  }

  private void writeNewLine()
  {
    ensureCapacity(1);
    buffer[position++] = 10;
  }

  // Writes 2048 bytes of space padding with a line break every 101 bytes.
  private void writePadding()
  {
    int stopFlag = XmpDataType.getStopFlag();
    ensureCapacity(2048);
    for (int i = 0; i < 2048; i++)
    {
      if (i % 101 == 0)
      {
        writeNewLine();
        if (stopFlag != 0)
          buffer[position++] = 32;
      }
      else
      {
        buffer[position++] = 32;
      }
      if (stopFlag != 0)
        break;
    }
  }

  private void ensureCapacity(int newDataLength)
  {
    int s = XmpDataType.getStopFlag();
    while (capacity - position < newDataLength)
    {
      grow();
      if (s != 0)
        break;
    }
  }

  private void grow()
  {
    capacity *= 2;
    byte[] newBuffer = new byte[capacity];
    System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
    buffer = newBuffer;
  }

  public String getCreator2()
  {
    return documentWriter.getDocument().getCreator();
  }

  public String getAuthor()
  {
    return documentWriter.getDocument().getAuthor();
  }

  public String getKeywords()
  {
    return documentWriter.getDocument().getKeywords();
  }

  public String getProducer()
  {
    return documentWriter.getDocument().getProducer();
  }

  public String getTitle()
  {
    return documentWriter.getDocument().getTitle();
  }

  public Date getDate()
  {
    return documentWriter.getDocument().getDocumentDate();
  }

  public int getTotalPages()
  {
    return documentWriter.getDocument().getPages().size();
  }

  public float getPdfVersion()
  {
    return documentWriter.getDocument().getPdfVersion().getValue() / 10.0F;
  }

  XmpPageSize getPageSize()
  {
    int runFlag = XmpDataType.getRunFlag();
    PageList pages = documentWriter.getDocument().getPages();
    int totalPages = pages.size();

    float maxArea = 0.0F;
    float width = 0.0F;
    float height = 0.0F;

    for (int i = 0; i < totalPages; i++)
    {
      PageDimensions dimensions = pages.getPage(i).getDimensions();
      if (maxArea < dimensions.getWidth() * dimensions.getHeight())
      {
        width = dimensions.getWidth();
        height = dimensions.getHeight();
        maxArea = width * height;
      }
      if (runFlag == 0)
        break;
    }

    return new XmpPageSize(width, height, strings[17]);
  }

  public byte[] getUtf8(String text)
  {
    byte[] result = null;
    try
    {
      result = text.getBytes(strings[10].length() > 0 ? strings[10] : java.nio.charset.StandardCharsets.UTF_8.name());
    }
    catch (UnsupportedEncodingException exception)
    {
      exception.printStackTrace(System.err);
    }
    return result;
  }

  // Decodes the string table from length-prefixed packed segments.
  static
  {
    String[] decoded = new String[19]; java.util.Arrays.fill(decoded, "");
    int count = 0;
    int packedLength = "".length();
    char partLength = '\u0014';
    int offset = -1;
    while (true)
    {
      int start = offset + 1;
      decoded[count++] = decodeString(8, toChars(""));
      offset = partLength + start;
      if (offset >= packedLength)
        break;
      partLength = "".charAt(offset);
    }
    int secondLength = "".length();
    partLength = '\u0006';
    offset = -1;
    while (true)
    {
      offset++;
      decoded[count++] = decodeString(67, toChars(""));
      offset += partLength;
      if (offset >= secondLength)
        break;
      partLength = "".charAt(offset);
    }
    strings = decoded;
  }

  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x6e;
    return chars;
  }

  private static String decodeString(int seed, char[] value)
  {
    for (int i = 0, j = value.length; j > i; i++)
    {
      char chars = value[i];
      int key;
      switch (i % 7)
      {
      case 0:
        key = 15;
        break;
      case 1:
        key = 101;
        break;
      case 2:
        key = 29;
        break;
      case 3:
        key = 105;
        break;
      case 4:
        key = 59;
        break;
      case 5:
        key = 79;
        break;
      default:
        key = 110;
        break;
      }
      value[i] = (char) (seed ^ chars ^ key);
    }
    return new String(value).intern();
  }
}
