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
  private static final byte[] typeName = {84, 121, 112, 101}; // Type (PDF key)
  private static final byte[] metadataName =
  {
    77, 101, 116, 97, 100, 97, 116, 97 // Metadata
  };
  private static final byte[] subtypeName =
  {
    83, 117, 98, 116, 121, 112, 101 // Subtype
  };
  private static final byte[] xmlName =
  {
    88, 77, 76 // XML
  };
  private static final byte[] lengthName =
  {
    76, 101, 110, 103, 116, 104 // Length
  };
  private static final byte[] cryptName =
  {
    67, 114, 121, 112, 116 // Crypt
  };
  private static final byte[] filterName =
  {
    70, 105, 108, 116, 101, 114 // Filter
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
      draw("True");
      if (stopFlag == 0)
        return;
    }
    draw("False");
  }

  public void beginDescription(String mode, String about)
  {
    StringBuffer descriptionText = new StringBuffer();
    descriptionText.append("<rdf:Description xmlns:").append(about).append("=\"").append(mode).append("\">");
    draw(descriptionText.toString());
  }

  public void beginDescription(String prefix, String namespace, String name)
  {
    StringBuffer descriptionText = new StringBuffer();
    descriptionText.append("<rdf:Description rdf:about=\"\"").append(name).append("xmlns:").append(namespace).append("=\"").append(
            prefix).append("\">");
    draw(descriptionText.toString());
  }

  public void beginDescription()
  {
    draw(strings[11]);
  }

  void drawHeader()
  {
    draw("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
    draw("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n");
    draw("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
  }

  void drawTrailer()
  {
    draw("</rdf:RDF>\n");
    draw("</x:xmpmeta>");
    writePadding();
    draw("<?xpacket end=\"w\"?>");
  }

  public void draw(Date date)
  {
    String dateString = UtcDates.w3cDate(date);
    draw(dateString);
  }

  public void endDescription()
  {
    draw("</rdf:Description>");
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

    return new XmpPageSize(width, height, "point"); // stDim:unit
  }

  public byte[] getUtf8(String text)
  {
    byte[] result = null;
    try
    {
      result = text.getBytes("UTF-8");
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
