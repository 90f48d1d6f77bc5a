package com.dravomex.dynamicpdf.xmp;

public class XmpPageSize extends XmpDataType
{
  private float  width;
  private float  height;
  private String unit;
  private static final String[] strings;

  XmpPageSize(float width, float height, String unit)
  {
    this.width = width;
    this.height = height;
    this.unit = unit;
  }

  void setWidth(float width)
  {
    this.width = width;
  }

  public float getWidth()
  {
    return width;
  }

  public float getHeight()
  {
    return height;
  }

  void setUnit(String unit)
  {
    this.unit = unit;
  }

  public String getUnit()
  {
    return unit;
  }

  void setHeight(float height)
  {
    this.height = height;
  }

  XmpPageSize()
  {
  }

  public void draw(XmpWriter xmpWriter)
  {
    xmpWriter.beginDescription("http://ns.adobe.com/xap/1.0/sType/Dimensions#", "stDim");
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("<stDim:w>").append(width).append("</stDim:w>");
    xmpWriter.draw(stringBuffer.toString());
    stringBuffer = new StringBuffer();
    stringBuffer.append("<stDim:h>").append(height).append("</stDim:h>");
    xmpWriter.draw(stringBuffer.toString());
    stringBuffer = new StringBuffer();
    stringBuffer.append("<stDim:unit>").append(unit).append("</stDim:unit>");
    xmpWriter.draw(stringBuffer.toString());
    xmpWriter.draw("</rdf:Description>");
  }

  // Decodes the string table from length-prefixed packed segments.
  static
  {
    String[] decoded = new String[9]; java.util.Arrays.fill(decoded, "");
    int count = 0;
    int packedLength = "".length();
    char partLength = '\u000b';
    int offset = -1;
    while (true)
    {
      int start = offset + 1;
      decoded[count++] = decodeString(89, toChars(""));
      offset = partLength + start;
      if (offset >= packedLength)
        break;
      partLength = "".charAt(offset);
    }
    int secondLength = "".length();
    partLength = '\u000b';
    offset = -1;
    while (true)
    {
      offset++;
      decoded[count++] = decodeString(65, toChars(""));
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
      chars[0] ^= 0x13;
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
        key = 31;
        break;
      case 1:
        key = 107;
        break;
      case 2:
        key = 11;
        break;
      case 3:
        key = 39;
        break;
      case 4:
        key = 30;
        break;
      case 5:
        key = 117;
        break;
      default:
        key = 19;
        break;
      }
      value[i] = (char) (seed ^ chars ^ key);
    }
    return new String(value).intern();
  }
}
