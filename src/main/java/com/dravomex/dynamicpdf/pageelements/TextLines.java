package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class TextLines {

   private static final String[] keywords;
   private final FormattedTextArea textArea;
   private boolean isFirstWord;
   private Stack fontStack;
   private Stack paragraphStack;
   private Stack lineStack;
   private Stack superscriptStack;
   private Stack subscriptStack;
   private int pos;
   private FormattedTextArea sourceArea;
   private FormattedTextAreaStyle style;
   private char[] chars;
   private ArrayList lines;
   private Font font;
   private TextLine currentLine;
   private TextWord currentWord;
   private boolean pendingNewParagraph;
   private boolean fontDirty;
   private boolean hasNbsp;
   private int wordStart;
   private int segmentChars;
   private float segmentWidth;
   private int wordChars;
   private float wordWidth;
   private int spaceCount;
   private float spaceWidth;
   private float yOffset;
   float extraHeight;
   private TextLine lastLine;

   static {
      // Decodes the keyword table
      char chunkLength = '\u0007';
      int chunkIndex = -1;
      String[] decoded = new String[12]; java.util.Arrays.fill(decoded, "");
      int count = 0;
      int length = "".length();
      char firstChunkLength = '\u0007';
      int firstChunkIndex = -1;
      int nextCount;
      while(true) {
         int start = firstChunkIndex + 1;
         String value = decode(42, toChars(""));
         nextCount = count + 1;
         decoded[count] = value;
         firstChunkIndex = firstChunkLength + start;
         if(firstChunkIndex >= length) {
            break;
         }

         firstChunkLength = "".charAt(firstChunkIndex);
         count = nextCount;
      }

      int secondLength = "".length();
      while(true) {
         ++chunkIndex;
         String value = decode(37, toChars(""));
         int after = nextCount + 1;
         decoded[nextCount] = value;
         chunkIndex += chunkLength;
         if(chunkIndex >= secondLength) {
            break;
         }

         chunkLength = "".charAt(chunkIndex);
         nextCount = after;
      }

      keywords = decoded;
   }

   public TextLines(FormattedTextArea area, FormattedTextArea source, char[] txt, int index) {
      this.pos = 0;
      this.sourceArea = null;
      this.style = null;
      this.chars = null;
      this.lines = new ArrayList();
      this.font = null;
      this.currentLine = null;
      this.currentWord = null;
      this.pendingNewParagraph = true;
      this.fontDirty = true;
      this.hasNbsp = false;
      this.wordStart = 0;
      this.segmentChars = 0;
      this.segmentWidth = 0.0F;
      this.wordChars = 0;
      this.wordWidth = 0.0F;
      this.spaceCount = 0;
      this.spaceWidth = 0.0F;
      this.yOffset = 0.0F;
      this.extraHeight = 0.0F;
      this.lastLine = null;
      this.textArea = area;
      this.isFirstWord = true;
      this.fontStack = new Stack();
      this.paragraphStack = new Stack();
      this.lineStack = new Stack();
      this.superscriptStack = null;
      this.subscriptStack = null;
      this.sourceArea = source;
      this.chars = txt;
      this.pos = index;
      this.style = new FormattedTextAreaStyle(source.getStyle());
      this.currentWord = new TextWord(area, this.style);
      this.addLine(false, true);
      this.parse();
   }

   private float charWidth() {
      if(this.fontDirty) {
         this.font = this.style.getFont();
         this.fontDirty = false;
      }

      return this.font.getGlyphWidth(this.chars[this.pos]) * this.style.font.size / 1000.0F;
   }

   // Hashes a name with 5 bits per character, folding every six characters together
   private int hashRange(int startIndex, int length) {
      int end = 0;
      int hash = 0;

      for(int i = 0; i < length; ++i) {
         end = end << 5 | this.chars[startIndex + i] % 32;
         if(i % 6 == 5) {
            hash ^= end;
            end = 0;
         }
      }

      if(length % 6 != 0) {
         hash ^= end;
      }

      return hash;
   }

   private static String decode(int key, char[] data) {
      int length = data.length;
      for(int n = 0; length > n; n++) {
         char ch = data[n];
         int mask;
         switch(n % 7) {
         case 0:
            mask = 56;
            break;
         case 1:
            mask = 13;
            break;
         case 2:
            mask = 1;
            break;
         case 3:
            mask = 124;
            break;
         case 4:
            mask = 104;
            break;
         case 5:
            mask = 77;
            break;
         default:
            mask = 66;
            break;
         }

         data[n] = (char)(mask ^ key ^ ch);
      }

      return new String(data).intern();
   }

   private static char[] toChars(String s) {
      char[] data = s.toCharArray();
      if(data.length == 1) {
         data[0] ^= 0x42;
      }

      return data;
   }

   private void breakLine(boolean finalizeParagraph) {
      this.commitSegmentToWord();
      this.commitWordToLine();
      this.addLine(true, finalizeParagraph);
      this.wordStart = this.pos + 1;
   }

   private boolean isDelimiter(byte c) {
      return c == '>' || c == 32 || c == 61;
   }

   // Tags are matched by the hash of their name
   private void handleTag(boolean endTag) {
      if(this.pos + 1 < this.chars.length) {
         switch(this.readToken()) {
         case 2:
         case 659111367:
            this.setBold(!endTag);
            break;
         case 9:
         case 173:
            this.setItalic(!endTag);
            break;
         case 16:
            this.handleParagraph(endTag);
            break;
         case 21:
            this.setUnderline(!endTag);
            break;
         case 82:
            if(!endTag) {
               if(this.currentLine.getWords().getCount() == 0 && this.wordChars == 0) {
                  this.currentLine.setNewParagraph(false);
               }

               this.breakLine(false);
               this.lastLine = this.currentLine;
            }
            break;
         case 20130:
            this.handleSubscript(endTag);
            break;
         case 20144:
            this.handleSuperscript(endTag);
            break;
         case 212436:
            this.handleFont(endTag);
            break;
         case 402885:
            this.handleLine(endTag);
            break;
         default:
         }
      }
   }

   private boolean isNewlineAfterTag() {
      int j = this.pos;

      while(j < this.chars.length && this.chars[j] != 62) {
         ++j;
      }

      ++j;

      while(j < this.chars.length && this.chars[j] <= 32) {
         if(this.chars[j++] == 10) {
            return true;
         }
      }

      return false;
   }

   private void skipAttributeValue() {
      boolean isQuoted = false;
      boolean isApostrophed = false;
      if(this.pos + 2 < this.chars.length && this.chars[this.pos] == 61) {
         ++this.pos;
         if(this.chars[this.pos] == 34) {
            ++this.pos;
            isQuoted = true;
         } else if(this.chars[this.pos] == 39) {
            ++this.pos;
            isApostrophed = true;
         }

         if(isQuoted) {
            while(this.pos < this.chars.length && this.chars[this.pos] != 34) {
               ++this.pos;
            }

            return;
         }

         if(isApostrophed) {
            while(this.pos < this.chars.length && this.chars[this.pos] != 39) {
               ++this.pos;
            }

            return;
         }

         while(this.pos < this.chars.length && this.chars[this.pos] != 32 && this.chars[this.pos] != 47 && this.chars[this.pos] != 62) {
            ++this.pos;
         }
      }

   }

   private void handleParagraph(boolean endTag) {
      boolean forceBreak = false;
      if(endTag) {
         this.style = new FormattedTextAreaStyle(this.style);
         if(this.paragraphStack.size() > 1) {
            this.paragraphStack.pop();
         }

         if(this.paragraphStack.size() > 0) {
            this.style.paragraph = (ParagraphStyle)this.paragraphStack.peek();
         }

         this.commitWordToLine();
         if(!this.style.paragraph.preserveWhiteSpace || this.style.paragraph.preserveWhiteSpace && !this.isNewlineAfterTag()) {
            this.currentWord.setStyle(this.style);
            this.breakLine(true);
         }

         return;
      }

      if(this.lastLine == this.currentLine) {
         if(this.lines.size() > 1 && ((TextLine)this.lines.get(this.lines.size() - 2)).getWords().getCount() == 0 && this.currentLine.getWords().getCount() == 0 && this.wordChars == 0) {
            this.currentLine.setNewParagraph(true);
         } else if(this.lines.size() > 1 && ((TextLine)this.lines.get(this.lines.size() - 2)).getWords().getCount() > 0 && this.currentLine.getWords().getCount() == 0 && this.wordChars == 0) {
            ((TextLine)this.lines.get(this.lines.size() - 2)).setEndParagraph(true);
            int j = this.lines.size() - 2;
            this.yOffset = ((TextLine)this.lines.get(j)).getStyle().paragraph.spacingAfter + this.yOffset;
            this.currentLine.setNewParagraph(true);
         } else {
            if(this.lines.size() > 1 && ((TextLine)this.lines.get(this.lines.size() - 2)).getWords().getCount() == 0 && (this.currentLine.getWords().getCount() > 0 || this.wordChars > 0)) {
               this.currentLine.setNewParagraph(true);
            }

            forceBreak = true;
         }
      }

      if(this.paragraphStack.size() == 0) {
         this.paragraphStack.push(this.style.paragraph);
      }

      this.style = new FormattedTextAreaStyle(this.style);

      while(!this.atTagEnd()) {
         switch(this.readTagName()) {
         case 1451246:
            this.setAlign();
            break;
         case 104950243:
            this.setPreserveWhiteSpace();
            break;
         case 316806612:
            this.setIndent();
            break;
         case 407979258:
            this.setLeftIndent();
            break;
         case 611432285:
            this.setRightIndent();
            break;
         case 667321232:
            this.setAllowOrphanLines();
            break;
         case 689167772:
            this.setSpacingAfter();
            break;
         case 690099417:
            this.setSpacingBefore();
            break;
         default:
            this.skipAttributeValue();
         }
      }

      if(this.chars[this.pos - 1] != 47) {
         this.paragraphStack.push(this.style.paragraph);
         if(this.currentLine.getWords().getCount() < 1 && this.segmentChars == 0 && this.wordChars <= 0) {
            this.currentLine.setStyle(this.style, this.size() == 1);
         }

         if(this.wordChars <= 0 && this.currentLine.getWords().getCount() <= 0 && !forceBreak || this.style.paragraph.preserveWhiteSpace && (!this.style.paragraph.preserveWhiteSpace || this.isNewlineAfterTag())) {
            return;
         }

         if(this.wordChars == 0 && this.currentLine.getWords().getCount() > 0) {
            this.currentWord.setStyle(this.style);
         }

         this.breakLine(true);
         return;
      }

      this.style.paragraph = (ParagraphStyle)this.paragraphStack.peek();
      if(!this.style.paragraph.preserveWhiteSpace || this.style.paragraph.preserveWhiteSpace && !this.isNewlineAfterTag()) {
         this.breakLine(true);
      }

   }

   private void handleFont(boolean endTag) {
      if(endTag) {
         this.style = new FormattedTextAreaStyle(this.style);
         if(this.fontStack.size() > 1) {
            this.style.font = (FontStyle)this.fontStack.pop();
         }

         if(this.fontStack.size() <= 0) {
            return;
         }

         this.style.font = (FontStyle)this.fontStack.peek();
         this.fontDirty = true;
         return;
      }

      if(this.fontStack.size() == 0) {
         this.fontStack.push(this.style.font);
      }

      this.style = new FormattedTextAreaStyle(this.style);

      while(!this.atTagEnd()) {
         switch(this.readTagName()) {
         case 197733:
            this.setFontFace();
            break;
         case 632645:
            this.setFontSizePreset();
            break;
         case 3650034:
            this.setColor();
            break;
         case 552902102:
            this.setFontSize();
            break;
         default:
            this.skipAttributeValue();
         }
      }

      if(this.chars[this.pos - 1] != 47) {
         this.fontStack.push(this.style.font);
      } else {
         this.style.font = (FontStyle)this.fontStack.peek();
      }

   }

   private boolean atTagEnd() {
      while(this.pos < this.chars.length && (this.chars[this.pos] < 33 || this.chars[this.pos] == 47 || this.chars[this.pos] == 39 || this.chars[this.pos] == 34)) {
         ++this.pos;
      }

      return this.pos >= this.chars.length || this.chars[this.pos] == 62;
   }

   private int readTagName() {
      int len = 0;

      while(this.pos < this.chars.length && this.chars[this.pos] < 33) {
         ++this.pos;
      }

      int startPos;
      for(startPos = this.pos; this.pos < this.chars.length && this.chars[this.pos] > 32 && this.chars[this.pos] != 61; ++len) {
         ++this.pos;
      }

      return this.hashRange(startPos, len);
   }

   private void handleLine(boolean endTag) {
      if(endTag) {
         this.style = new FormattedTextAreaStyle(this.style);
         if(this.lineStack.size() > 1) {
            this.lineStack.pop();
         }

         if(this.lineStack.size() <= 0) {
            return;
         }

         this.style.line = (LineStyle2)this.lineStack.peek();
         return;
      }

      if(this.lineStack.size() == 0) {
         this.lineStack.push(this.style.line);
      }

      this.style = new FormattedTextAreaStyle(this.style);

      while(!this.atTagEnd()) {
         switch(this.readTagName()) {
         case 405468971:
            this.setLeadingType();
            break;
         case 407933225:
            this.setLeading();
            break;
         default:
            this.skipAttributeValue();
         }
      }

      if(this.chars[this.pos - 1] != 47) {
         this.lineStack.push(this.style.line);
         if(this.currentLine.getWords().getCount() < 1 && this.segmentChars == 0) {
            this.currentLine.setStyle(this.style, this.size() == 1);
         }
      } else {
         this.style.line = (LineStyle2)this.lineStack.peek();
      }

   }

   private int readToken() {
      int startPos = this.pos;
      int len = 0;

      while(this.pos < this.chars.length && this.chars[this.pos] > 32 && this.chars[this.pos] != 47 && this.chars[this.pos] != 62) {
         ++this.pos;
         ++len;
      }

      return this.hashRange(startPos, len);
   }

   private void setBold(boolean switchOn) {
      this.style = new FormattedTextAreaStyle(this.style);
      this.style.bold = switchOn;
      this.fontDirty = true;
   }

   private void setSpacingBefore() {
      this.style.paragraph.spacingBefore = this.readFloat();
   }

   private void setItalic(boolean switchOn) {
      this.style = new FormattedTextAreaStyle(this.style);
      this.style.italic = switchOn;
      this.fontDirty = true;
   }

   private void setSpacingAfter() {
      this.style.paragraph.spacingAfter = this.readFloat();
   }

   private void setUnderline(boolean switchOn) {
      this.style = new FormattedTextAreaStyle(this.style);
      this.style.underline = switchOn;
      this.fontDirty = true;
   }

   private void setIndent() {
      this.style.paragraph.indent = this.readFloat();
   }

   private void handleSuperscript(boolean endTag) {
      if(this.superscriptStack == null) {
         this.superscriptStack = new Stack();
      }

      if(endTag) {
         this.style = new FormattedTextAreaStyle(this.style);
         if(this.superscriptStack.size() <= 0) {
            return;
         }

         this.style.textRise -= ((Float)this.superscriptStack.pop()).floatValue();
         return;
      }

      this.style = new FormattedTextAreaStyle(this.style);
      float rise = 0.0F;

      while(!this.atTagEnd()) {
         switch(this.readTagName()) {
         case 248468565:
         case 509824180:
            rise = this.readFloat();
            break;
         default:
            this.skipAttributeValue();
         }
      }

      if(rise == 0.0F) {
         rise = this.style.font.size / 3.0F;
      }

      this.style.textRise += rise;
      this.superscriptStack.push(new Float(rise));
   }

   private void setLeftIndent() {
      this.style.paragraph.leftIndent = this.readFloat();
   }

   private void handleSubscript(boolean endTag) {
      if(this.subscriptStack == null) {
         this.subscriptStack = new Stack();
      }

      if(endTag) {
         this.style = new FormattedTextAreaStyle(this.style);
         if(this.subscriptStack.size() <= 0) {
            return;
         }

         FormattedTextAreaStyle current = this.style;
         current.textRise += ((Float)this.subscriptStack.pop()).floatValue();
         return;
      }

      this.style = new FormattedTextAreaStyle(this.style);
      float rise = 0.0F;

      while(!this.atTagEnd()) {
         switch(this.readTagName()) {
         case 248468565:
         case 509824180:
            rise = this.readFloat();
            break;
         default:
            this.skipAttributeValue();
         }
      }

      if(rise == 0.0F) {
         rise = this.style.font.size / 3.0F;
      }

      this.style.textRise -= rise;
      this.subscriptStack.push(new Float(rise));
   }

   private void setRightIndent() {
      this.style.paragraph.rightIndent = this.readFloat();
   }

   private void setAllowOrphanLines() {
      this.style.paragraph.allowOrphanLines = Boolean.getBoolean(this.readAttributeValue());
   }

   private void setPreserveWhiteSpace() {
      this.style.paragraph.preserveWhiteSpace = Boolean.getBoolean(this.readAttributeValue());
   }

   private void setAlign() {
      String value = this.readAttributeValue().toLowerCase();
      if(value.equals(keywords[7])) {
         this.style.paragraph.align = TextAlign.LEFT;
      }

      if(value.equals(keywords[9])) {
         this.style.paragraph.align = TextAlign.RIGHT;
      }

      if(value.equals(keywords[3])) {
         this.style.paragraph.align = TextAlign.CENTER;
      }

      if(value.equals(keywords[2])) {
         this.style.paragraph.align = TextAlign.JUSTIFY;
      }

   }

   private void setLeading() {
      this.style.line.leading = this.readFloat();
   }

   private void setLeadingType() {
      String value = this.readAttributeValue().toLowerCase();
      if(value.equals(keywords[6])) {
         this.style.line.leadingType = LineLeadingType.AUTO;
      }

      if(value.equals(keywords[10])) {
         this.style.line.leadingType = LineLeadingType.AUTO;
      }

      if(value.equals(keywords[0])) {
         this.style.line.leadingType = LineLeadingType.EXACTLY;
      }

   }

   private void setFontSizePreset() {
      int size = this.readInt();
      switch(size) {
      case 0:
         this.style.font.size = 6.0F;
         break;
      case 1:
         this.style.font.size = 8.0F;
         break;
      case 2:
         this.style.font.size = 10.0F;
         break;
      case 3:
         this.style.font.size = 12.0F;
         break;
      case 4:
         this.style.font.size = 14.0F;
         break;
      case 5:
         this.style.font.size = 18.0F;
         break;
      case 6:
         this.style.font.size = 24.0F;
         break;
      case 7:
         this.style.font.size = 36.0F;
      default:
      }
   }

   private void setFontSize() {
      this.style.font.size = this.readFloat();
   }

   private void setFontFace() {
      String value = this.readAttributeValue().toLowerCase();
      FontFamily face = null;
      if(value.equals(keywords[1])) {
         this.style.font.face = FontFamily.getHelvetica();
      } else if(value.equals(keywords[4])) {
         this.style.font.face = FontFamily.getTimes();
      } else if(value.equals(keywords[5])) {
         this.style.font.face = FontFamily.getCourier();
      } else if(value.equals(keywords[8])) {
         this.style.font.face = FontFamily.getSymbol();
      } else if(value.equals(keywords[11])) {
         this.style.font.face = FontFamily.getZapfDingbats();
      } else {
         face = this.sourceArea.getFontFaces().getFontFamily(value);
      }

      if(face != null) {
         this.style.font.face = face;
      }

      this.fontDirty = true;
   }

   private void setColor() {
      this.style.font.color = Color.parse(this.readAttributeValue());
   }

   private float readFloat() {
      return Float.valueOf(this.readAttributeValue()).floatValue();
   }

   private int readInt() {
      return Integer.valueOf(this.readAttributeValue()).intValue();
   }

   private String readAttributeValue() {
      boolean isQuoted = false;
      boolean isApostrophed = false;
      int len = 0;

      while(this.pos < this.chars.length && this.chars[this.pos] != 61) {
         ++this.pos;
      }

      if(this.pos + 2 < this.chars.length && this.chars[this.pos] == 61) {
         ++this.pos;
         while(this.pos < this.chars.length && this.chars[this.pos] <= 32) {
            ++this.pos;
         }

         if(this.chars[this.pos] == 34) {
            ++this.pos;
            isQuoted = true;
         } else if(this.chars[this.pos] == 39) {
            ++this.pos;
            isApostrophed = true;
         }

         int startPos = this.pos;
         if(isQuoted) {
            while(this.pos < this.chars.length && this.chars[this.pos] != 34) {
               ++this.pos;
               ++len;
            }
         } else if(isApostrophed) {
            while(this.pos < this.chars.length && this.chars[this.pos] != 39) {
               ++this.pos;
               ++len;
            }
         } else {
            while(this.pos < this.chars.length && this.chars[this.pos] != 32 && this.chars[this.pos] != 47 && this.chars[this.pos] != 62) {
               ++this.pos;
               ++len;
            }
         }

         return new String(this.chars, startPos, len);
      } else {
         if(this.pos < this.chars.length && this.chars[this.pos] == 61) {
            ++this.pos;
         }

         return "";
      }
   }

   public void addLine(boolean addedBreak, boolean newPragraph) {
      if(this.currentLine != null) {
         if(this.currentLine.getNewParagraph() && this.lines.size() > 0) {
            this.yOffset += this.currentLine.getStyle().paragraph.spacingBefore;
         }

         if(addedBreak) {
            this.currentLine.setHardReturn(true);
            this.currentLine.setEndParagraph(newPragraph);
            if(newPragraph) {
               this.pendingNewParagraph = true;
            }
         }

         this.yOffset = this.currentLine.finalizeLine(this.yOffset);
         if(addedBreak && newPragraph) {
            this.yOffset += this.currentLine.getStyle().paragraph.spacingAfter;
         }
      }

      this.currentLine = new TextLine(this.textArea, this.sourceArea, this.currentWord.getStyle(), this.pendingNewParagraph);
      this.lines.add(this.currentLine);
      this.pendingNewParagraph = false;
   }

   public void commitSegmentToWord() {
      if(this.segmentChars != 0 || this.spaceCount != 0) {
         if(this.segmentChars > 0 || this.wordChars > 0 || this.currentLine.getLength() > 0 || this.hasNbsp || this.style.paragraph.preserveWhiteSpace) {
            this.currentWord.addRun(new TextRun(this.textArea, this.style, this.wordStart, this.segmentChars, this.segmentWidth, this.spaceCount, this.spaceWidth));
            this.wordWidth += this.segmentWidth + this.spaceWidth;
            this.wordChars += this.segmentChars + this.spaceCount;
         }

         this.segmentWidth = 0.0F;
         this.segmentChars = 0;
         this.spaceWidth = 0.0F;
         this.spaceCount = 0;
      }

   }

   public void commitWordToLine() {
      if(this.wordChars != 0) {
         if((!this.isFirstWord || this.currentWord.getRunCount() > 1) && this.currentWord.getWidth() > this.currentLine.getMaximumWidth() - this.currentLine.getWidth()) {
            this.addLine(false, false);
         }

         this.currentLine.addWord(this.currentWord);
         this.currentWord = new TextWord(this.textArea, this.style);
         this.wordWidth = 0.0F;
         this.wordChars = 0;
         this.isFirstWord = false;
         this.hasNbsp = false;
      }

   }

   public Iterator getInumerator() {
      return this.lines.iterator();
   }

   public TextLine getLine(int index) {
      return (TextLine)this.lines.get(index);
   }

   public int getLineCount(float height, int startIndex) {
      int i = 0;
      if(startIndex != 0) {
         height += this.getLine(startIndex).getYOffset() - this.getLine(startIndex).getAscender();
      }

      if(startIndex < this.size()) {
         int results = startIndex;

         while(results < this.size() && (i == 0 || height > this.getLine(results).getYOffset() + this.getLine(results).getDescender())) {
            ++results;
            ++i;
         }

         if(i > 2 && !this.getLine(results - 1).getStyle().paragraph.allowOrphanLines) {
            if(this.getLine(results - 1).getNewParagraph() && !this.getLine(results - 1).getEndParagraph()) {
               --i;
               return i;
            }

            if(this.getLine(results - 2).getNewParagraph() && results + 1 < this.size() && !this.getLine(results - 1).getEndParagraph() && this.getLine(results).getEndParagraph()) {
               i -= 2;
               return i;
            }

            if(results > 2 && this.size() > results && this.getLine(results).getEndParagraph()) {
               --i;
            }
         }
      }

      return i;
   }

   public int getLineCountNoMin(float height, int startIndex) {
      int results = 0;
      if(startIndex != 0) {
         height += this.getLine(startIndex).getYOffset() - this.getLine(startIndex).getAscender();
      }

      if(startIndex < this.size()) {
         int i;
         for(i = startIndex; i < this.size() && height > this.getLine(i).getYOffset() + this.getLine(i).getDescender(); ++i) {
            ++results;
         }

         if(results > 2 && !this.getLine(i - 1).getStyle().paragraph.allowOrphanLines) {
            if(this.getLine(i - 1).getNewParagraph() && !this.getLine(i - 1).getEndParagraph()) {
               --results;
               return results;
            }

            if(this.getLine(i - 2).getNewParagraph() && i + 1 < this.size() && !this.getLine(i - 1).getEndParagraph() && this.getLine(i).getEndParagraph()) {
               results -= 2;
               return results;
            }

            if(i > 2 && this.size() > i && this.getLine(i).getEndParagraph()) {
               --results;
            }
         }
      }

      return results;
   }

   public float getRequiredHeight(int startIndex) {
      return startIndex == 0?this.yOffset + 0.001F:this.yOffset - this.getLine(startIndex).getYOffset() + this.getLine(startIndex).getAscender() + 0.001F;
   }

   public float getTextHeight(int startIndex, int lines) {
      return this.getLine(startIndex + lines - 1).getYOffset() - this.getLine(startIndex).getYOffset() + this.getLine(startIndex + lines - 1).getDescender() + this.getLine(startIndex).getAscender();
   }

   public float getVAlignOffset(VAlign valign, float height, int startIndex, int lines) {
      float yAlignOffset = 0.0F;
      switch(valign.getValue()) {
      case 2:
         yAlignOffset = (height - this.getTextHeight(startIndex, lines)) / 2.0F;
         break;
      case 3:
         yAlignOffset = height - this.getTextHeight(startIndex, lines);
      }

      return yAlignOffset;
   }

   public void parse() {
      while(this.pos < this.chars.length) {
         this.parseData();
      }

      this.commitSegmentToWord();
      this.commitWordToLine();
      if(this.currentLine.getWidth() > 0.0F) {
         this.currentLine.setHardReturn(true);
         this.currentLine.setEndParagraph(true);
         if(this.currentLine.getNewParagraph() && this.lines.size() > 0) {
            this.yOffset += this.currentLine.getStyle().paragraph.spacingBefore;
         }

         this.yOffset = this.currentLine.finalizeLine(this.yOffset);
         return;
      }

      if(this.lines.size() > 1) {
         this.yOffset = this.getLine(this.lines.size() - 2).getYOffset() + this.getLine(this.lines.size() - 2).getDescender();
         this.lines.remove(this.lines.size() - 1);
      }

   }

   public void parseData() {
      if(this.chars[this.pos] > 32) {
         this.setWord();
         return;
      }

      this.setSpace();
   }

   // Entities are matched by the hash of their name
   public void setEntity() {
      int found = 0;
      ++this.pos;
      this.commitSegmentToWord();
      int startPos = this.pos;
      int len = 0;
      if(this.pos < this.chars.length) {
         while(this.chars[this.pos] != 59 && len < 6) {
            ++this.pos;
            ++len;
            if(this.pos >= this.chars.length) {
               return;
            }
         }
      }

      if(this.chars[startPos] == 35) {
         int index = startPos + 1;
         int endPos = index + len - 1;
         int value = 0;

         while(index < endPos) {
            if(this.chars[index] >= 48 && this.chars[index] <= 57) {
               value = value * 10 + this.chars[index] - 48;
            }

            ++index;
         }

         if(value >= 32) {
            this.chars[this.pos] = (char)value;
         }

         found = 1;
      } else {
         switch(this.hashRange(startPos, len)) {
         case 244:
            this.chars[this.pos] = '>';
            found = 1;
            break;
         case 404:
            this.chars[this.pos] = '<';
            found = 1;
            break;
         case 1456:
            this.chars[this.pos] = '&';
            found = 1;
            break;
         case 579060:
            this.chars[this.pos] = '"';
            found = 1;
            break;
         case 49651:
            this.chars[this.pos] = '\'';
            found = 1;
            break;
         case 461424:
            this.chars[this.pos] = ' ';
            this.hasNbsp = true;
            found = 1;
            break;
         case 114201:
            this.chars[this.pos] = '\u00a9';
            found = 1;
            break;
         case 653:
         case 21562501:
            this.chars[this.pos] = '\u2122';
            found = 1;
            break;
         case 18599:
            this.chars[this.pos] = '\u00ae';
            found = 1;
            break;
         case 185935:
            this.chars[this.pos] = '\u20ac';
            found = 1;
            break;
         case 103892:
            this.chars[this.pos] = '\u00a2';
            found = 1;
            break;
         case 17290692:
            this.chars[this.pos] = '\u00a3';
            found = 1;
            break;
         case 25774:
            this.chars[this.pos] = '\u00a5';
            found = 1;
            break;
         case 4263:
            this.chars[this.pos] = '\u00b0';
            found = 1;
            break;
         default:
         }
      }

      if(found == 0) {
         // Unknown entity: keep the '&' as a plain character
         ++len;
         this.pos = this.pos - len;
         this.wordStart = this.pos;
         this.segmentWidth += this.charWidth();
         ++this.segmentChars;
         ++this.pos;
      } else {
         this.wordStart = this.pos;
         this.segmentWidth += this.charWidth();
         ++this.segmentChars;
         ++this.pos;
         if(this.pos + 1 < this.chars.length && this.chars[this.pos] == 38 && this.chars[this.pos + 1] > 32 && this.chars[this.pos + 1] != 38 && this.chars[this.pos + 1] != 60) {
            this.setEntity();
         }
      }

   }

   public void setSpace() {
      if(!this.style.paragraph.preserveWhiteSpace) {
         this.chars[this.pos] = 32;
         ++this.spaceCount;
         this.spaceWidth += this.charWidth();
         ++this.pos;

         while(this.pos < this.chars.length && this.chars[this.pos] < 33) {
            ++this.pos;
         }
      } else {
         boolean afterCarriageReturn = false;

         while(this.pos < this.chars.length && this.chars[this.pos] < 33) {
            switch(this.chars[this.pos]) {
            case 10:
               if(!afterCarriageReturn) {
                  this.breakLine(true);
               } else {
                  ++this.wordStart;
               }
               break;
            case 13:
               this.breakLine(true);
               afterCarriageReturn = true;
               break;
            default:
               ++this.spaceCount;
               this.spaceWidth += this.charWidth();
               afterCarriageReturn = false;
            }

            ++this.pos;
         }
      }

      this.commitSegmentToWord();
      this.commitWordToLine();
   }

   public void setTag() {
      ++this.pos;
      this.commitSegmentToWord();
      if(this.pos < this.chars.length && this.chars[this.pos] != 60 || this.chars[this.pos] != 62) {
         if(this.chars[this.pos] == 47) {
            ++this.pos;
            this.handleTag(true);
         } else {
            this.handleTag(false);
         }

         while(this.pos < this.chars.length && this.chars[this.pos] != 62) {
            ++this.pos;
         }

         ++this.pos;
      }

      if(this.pos + 1 < this.chars.length && this.chars[this.pos] == 60 && (this.chars[this.pos + 1] == 47 || this.chars[this.pos + 1] > 32 && this.chars[this.pos + 1] != 62 && this.chars[this.pos + 1] != 60)) {
         this.setTag();
      }

      this.wordStart = this.pos;
   }

   public void setWord() {
      this.wordStart = this.pos;

      while(this.pos < this.chars.length && this.chars[this.pos] > 32) {
         if(this.chars[this.pos] == 38 && this.pos + 1 < this.chars.length && this.chars[this.pos + 1] > 32 && this.chars[this.pos + 1] != 38 && this.chars[this.pos + 1] != 60) {
            this.setEntity();
            if(this.pos >= this.chars.length || this.chars[this.pos] <= 32) {
               break;
            }
         }

         if(this.chars[this.pos] == 60 && this.pos + 1 < this.chars.length && (this.chars[this.pos + 1] == 47 || this.chars[this.pos + 1] > 32 && this.chars[this.pos + 1] != 62 && this.chars[this.pos + 1] != 60)) {
            this.setTag();
            return;
         }

         float cw = this.charWidth();
         if(this.segmentChars > 0 && this.segmentWidth + cw + this.currentWord.getWidth() > this.currentLine.getMaximumWidth()) {
            this.commitSegmentToWord();
            this.commitWordToLine();
            this.addLine(false, false);
            this.wordStart = this.pos;
         }

         if(this.chars[this.pos] == 45 && this.pos + 1 < this.chars.length && this.chars[this.pos + 1] != 45) {
            ++this.segmentChars;
            ++this.pos;
            this.segmentWidth += cw;
            this.commitSegmentToWord();
            this.commitWordToLine();
            this.wordStart = this.pos;
            return;
         }

         this.segmentWidth += cw;
         ++this.segmentChars;
         ++this.pos;
      }

   }

   public int size() {
      return this.lines.size();
   }
}
