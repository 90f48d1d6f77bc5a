package com.dravomex.dynamicpdf.xmp;

public class BasicJobTicketSchema extends XmpSchema {
   private XmpJob jobRef ;

   protected void draw(XmpWriter writer) {
      String[] l = labels ;
      writer.beginDescription(l [3], l [2], " ");
      writer.draw(l [0]);
      jobRef.draw(writer);
      writer.draw(l [1]);
      writer.endDescription();
      }

   public XmpJob getJobRef() {
      if (null == jobRef)
         jobRef = new XmpJob();
      return jobRef;
      }

   private static final String[] labels ;

   // Decodes the label strings, read in two length-prefixed runs.
   static {
      int tailPos = -1;
      String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
      int index = 0;
      int headLength = "".length();
      char chunkLength = '\u0011';
      int headPos = -1;
      int next;
      while (true) {
         int start = headPos + 1;
         String s = decode(103, toChars(""));
         next = index + 1;
         decoded[index] = s;
         headPos = chunkLength + start;
         if (headPos >= headLength)
            break;
         chunkLength = "".charAt(headPos);
         index = next;
         }
      int tailLength = "".length();
      char tailChunk = '\u0005';
      while (true) {
         tailPos++;
         String s = decode(62, toChars(""));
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

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int pos = 0; length > pos; pos++) {
         char ch = chars[pos];
         int mask;
         switch (pos % 7) {
            case 0:
               mask = 28;
               break;
            case 1:
               mask = 86;
               break;
            case 2:
               mask = 58;
               break;
            case 3:
               mask = 86;
               break;
            case 4:
               mask = 7;
               break;
            case 5:
               mask = 104;
               break;
            default:
               mask = 21;
               break;
            }
         chars[pos] = (char) (mask ^ key ^ ch);
         }
      return new String(chars).intern();
      }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x15;
      return chars;
      }
   }
