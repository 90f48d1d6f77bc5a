/*
 * Writes the PDF-namespace block of an XMP metadata packet into an XmpWriter, which appends each
 * string to its buffer as UTF-8. The draw method opens an rdf:Description and writes keywords only
 * when the document has them. It then writes the PDF version and producer and closes the
 * description.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.HtmlEscape;

class PdfSchema extends XmpSchema
{
  private static final String[] strings;

  protected void draw(XmpWriter xmpWriter)
  {
    // The third argument goes between rdf:about="" and xmlns, so " " supplies the separating
    // space.
    xmpWriter.beginDescription("http://ns.adobe.com/pdf/1.3/", "pdf", " ");
    // Keywords and producer text is HTML-escaped so that markup characters stay valid XML content.
    if (xmpWriter.getKeywords() != null)
      xmpWriter.draw(
              new StringBuffer().append("<pdf:Keywords>").append(HtmlEscape.escapeHtml(xmpWriter.getKeywords())).append("</pdf:Keywords>").toString());
    // getPdfVersion divides the stored value by ten, so 17 is written as 1.7.
    xmpWriter.draw(new StringBuffer().append("<pdf:PDFVersion>").append(xmpWriter.getPdfVersion()).append("</pdf:PDFVersion>").toString());
    xmpWriter.draw(
            new StringBuffer().append("<pdf:Producer>").append(HtmlEscape.escapeHtml(xmpWriter.getProducer())).append("</pdf:Producer>").toString());
    // Closes the element and adds a newline byte.
    xmpWriter.endDescription();
  }

  // Decodes the string table from length-prefixed packed segments.
  static
  {
    String[] decoded = new String[8]; java.util.Arrays.fill(decoded, "");
    int count = 0;
    int packedLength = "".length();
    char partLength = '\u0010';
    int offset = -1;
    while (true)
    {
      int start = offset + 1;
      decoded[count++] = decodeString(122, toChars(""));
      offset = partLength + start;
      if (offset >= packedLength)
        break;
      partLength = "".charAt(offset);
    }
    int secondLength = "".length();
    partLength = '\u0010';
    offset = -1;
    while (true)
    {
      offset++;
      decoded[count++] = decodeString(100, toChars(""));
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
    // A one-character input gets an extra XOR mask before decodeString runs.
    if (chars.length == 1)
      chars[0] ^= 0x6e;
    return chars;
  }

  private static String decodeString(int seed, char[] value)
  {
    // Each char is XORed with the seed and a key picked by index mod 7, so the keys repeat every
    // seven characters.
    for (int i = 0, j = value.length; j > i; i++)
    {
      char chars = value[i];
      int key;
      switch (i % 7)
      {
      case 0:
        key = 105;
        break;
      case 1:
        key = 20;
        break;
      case 2:
        key = 118;
        break;
      case 3:
        key = 79;
        break;
      case 4:
        key = 1;
        break;
      case 5:
        key = 48;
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
