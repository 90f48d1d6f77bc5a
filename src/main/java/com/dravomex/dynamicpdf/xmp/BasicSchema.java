/*
 * Writes the XMP basic schema as one description in the xmp namespace. The getters create advisory
 * and thumbnails on first use, so those elements are written only after a caller has fetched them;
 * nickname is written only when set. Creator tool and a single date are read from the writer at
 * draw time, and a draw that starts in mode 0 increments the shared Resource count.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.HtmlEscape;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.UtcDates;

import java.util.Date;

public class BasicSchema extends XmpSchema {
   private Date date ;
   private String  creatorTool,
         nickname;
   private XmpArray advisory ;
   private XmpThumbnail thumbnails ;
   BasicSchema() {
      }

   /**
    * Created on first call with variant SECOND; draw writes xmp:Advisory only if this getter ran
    * before it.
    */
   public XmpArray getAdvisory() {
      if (null == advisory)
         advisory = new XmpArray(XmpVariant.SECOND);
      return advisory ;
      }

   public String getNickname() {
      return nickname;
      }

   public XmpThumbnail getThumbnails() {
      if (null == thumbnails)
         thumbnails = new XmpThumbnail();
      return thumbnails;
      }

   /**
    * The mode is read before any output, so the count update at the end depends on the mode at the
    * start of the draw. Creator tool and nickname are escaped with HtmlEscape before they go into
    * element text.
    */
   protected void draw(XmpWriter writer) {
   int mode = XmpDataType.getMode();
   String[] l = labels;
   writer.beginDescription("http://ns.adobe.com/xap/1.0/", "xmp", " ");
   if (null != advisory) {
        writer.draw("<xmp:Advisory>");
        advisory.draw(writer);
        writer.draw("</xmp:Advisory>");
        }
   // Creator tool and date are refreshed from the writer on every draw and replace whatever these
   // fields held before.
   creatorTool = writer.getCreator2();
   writer.draw(
      new StringBuffer().append("<xmp:CreatorTool>").
      append(HtmlEscape.escapeHtml(creatorTool)).
      append("</xmp:CreatorTool>").toString());
   // The one date fills the create, modify and metadata elements, so all three carry the same
   // W3C-formatted time.
   date = writer.getDate();
   writer.draw(
      new StringBuffer().append("<xmp:CreateDate>").
      append(UtcDates.w3cDate(date)).
      append("</xmp:CreateDate>").toString());
   writer.draw(
   new StringBuffer().append("<xmp:ModifyDate>").
      append(UtcDates.w3cDate(date)).
      append("</xmp:ModifyDate>").toString());
   writer.draw(
      new StringBuffer().append("<xmp:MetadataDate>").
      append(UtcDates.w3cDate(date)).
      append("</xmp:MetadataDate>").toString());
   if (null != nickname)
      writer.draw(
      new StringBuffer().append("<xmp:Nickname>").
         append(HtmlEscape.escapeHtml(nickname)).
         append("</xmp:Nickname>").toString());
   if (null != thumbnails) {
      writer.draw("<xmp:Thumbnails>");
      thumbnails.draw(writer);
      writer.draw("</xmp:Thumbnails>");
      }
   writer.endDescription();
   // Only a draw that began in mode 0 increments the Resource count; any other mode leaves it
   // unchanged.
   if (mode == 0)
      Resource.setCount(Resource.getCount() + 1);
   }

   public void setNickname(String value) {
   nickname = value ;
   }

   private static final String[] labels;

   // Decodes the label strings, read in two length-prefixed runs.
   static {
      int tailPos = -1;
      // Sixteen slots pre-filled with empty strings, so a slot that no run reaches reads as an
      // empty string rather than null.
      String[] decoded = new String[16]; java.util.Arrays.fill(decoded, "");
      int index = 0;
      int headLength = "".length();
      // The first run starts with a chunk length of 20. Each later length is the char just after
      // the previous chunk, and the loop ends once that position reaches the source length.
      char chunkLength = '\u0014';
      int headPos = -1;
      int next;
      while (true) {
         // start is one past the previous length char, so chunks are read back to back.
         int start = headPos + 1;
         String s = decode(25, toChars(""));
         next = index + 1;
         decoded[index] = s;
         headPos = chunkLength + start;
         if (headPos >= headLength)
            break;
         chunkLength = "".charAt(headPos);
         index = next;
         }
      // The second run uses key 113 and a first chunk length of 16. It fills slots from next
      // onward, after the slots taken by the first run.
      int tailLength = "".length();
      char tailChunk = '\u0010';
      while (true) {
         tailPos++;
         String s = decode(113, toChars(""));
         int after = next + 1;
         decoded[next] = s;
         tailPos += tailChunk;
         if (tailPos >= tailLength)
            break;
         tailChunk = "".charAt(tailPos);
         next = after;
         }
      labels = decoded;
      }

   /**
    * Each char is XORed with the key and with a mask chosen by its position mod 7, so the masks
    * repeat every seven chars. For pos 9, 9 % 7 = 2 selects mask 17, and with key 25 the char is
    * XORed with 17 ^ 25 = 8. The result is interned, so equal labels share one instance.
    */
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int pos = 0; length > pos; pos++) {
         char ch = chars[pos];
         int mask;
         switch (pos % 7) {
            case 0:
               mask = 23;
               break;
            case 1:
               mask = 83;
               break;
            case 2:
               mask = 17;
               break;
            case 3:
               mask = 2;
               break;
            case 4:
               mask = 97;
               break;
            case 5:
               mask = 87;
               break;
            default:
               mask = 21;
               break;
            }
         chars[pos] = (char) (mask ^ key ^ ch);
         }
      return new String(chars).intern();
      }

   /**
    * A one-char string gets an extra XOR with 0x15 before decoding; longer strings pass through
    * unchanged.
    */
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x15;
      return chars;
      }
   }
