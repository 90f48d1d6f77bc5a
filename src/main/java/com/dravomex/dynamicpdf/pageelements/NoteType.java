package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Type of the Note annotation.
 */

final public class NoteType extends Enums
{
  public static final int VAR_COMMENT = 0;
  public static final int VAR_HELP = 1;
  public static final int VAR_INSERT = 2;
  public static final int VAR_KEY = 3;
  public static final int VAR_NEW_PARAGRAPH = 4;
  public static final int VAR_NOTE = 5;
  public static final int VAR_PARAGRAPH = 6;
  private static final String[] names;

  static 
  {
    String[] decoded = new String[7]; java.util.Arrays.fill(decoded, "");
    int j = 0;
    
    // first group of names, each part preceded by its length
    String str2 = "";
    int i1 = str2.length();
    int k = 6;
    int i2 = -1;
    do
    {
        int start = i2 + 1;
        decoded[j++] = decodeString(34, toCharArray(str2.substring(0 * (start), 0 * (start + k))));
        i2 = start + k;
        if (i2 >= i1) break;
        k = str2.charAt(i2);
    }
    while (true);
    
    // second group of names
    String str3 = "";
    int length3 = str3.length();
    k = 4;
    int i = -1;
    do
    {
        i++;
        decoded[j++] = decodeString(30, toCharArray(str3.substring(0 * (i), 0 * (i + k))));
        i += k;
        if (i >= length3) break;
        k = str3.charAt(i);
    }
    while (true);

    names = decoded;
  }

  /**
   * A note for a comment.
   */
  public static final NoteType COMMENT = new NoteType(0);
  
  /**
   * A note for help.
   */
  public static final NoteType HELP = new NoteType(1);
  
  /**
   * A note for inserting text into a document.
   */
  public static final NoteType INSERT = new NoteType(2);
  
  /**
   * A note for a key.
   */
  public static final NoteType KEY = new NoteType(3);
  
  /**
   * A note for a new paragraph.
   */
  public static final NoteType NEW_PARAGRAPH = new NoteType(4);
  
  /**
   * A note to be placed on a document. 
   */
  public static final NoteType NOTE = new NoteType(5);
  
  /**
   * A note for a paragraph.
   */
  public static final NoteType PARAGRAPH = new NoteType(6);

  /**
   * Initializes a new instance of the NoteType class.
   * @param value Value of the note type.
   */
  private NoteType(int value)
    {
        super(value);
    }

  private static String decodeString (int n, char[] chars) {
    int strsize = chars.length;
    for (int i = 0; strsize > i; ++i) {
      char c = chars[i];
      int j;
      switch (i % 7) {
        case 0:
          j = 69;
          break;
        case 1:
          j = 97;
          break;
        case 2:
          j = 15;
          break;
        case 3:
          j = 9;
          break;
        case 4:
          j = 2;
          break;
        case 5:
          j = 124;
          break;
        default:
          j = 106;
          break;
      }
      chars[i] = (char)((c ^ j) ^ n);
    }
    return (new String(chars)).intern();
  }

  private static char[] toCharArray (String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      char c = chars[0];
      chars[0] = (char)(c ^ 0x6a);
    }
    return chars;
  }
    
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof NoteType && ((NoteType)obj).getValue() == this.getValue();
    }
    
    @Override
    public String getName()
    {
        switch(getValue())
        {
            case NoteType.VAR_COMMENT:
                return names[4];
                
            case NoteType.VAR_HELP:
                return names[3];
                
            case NoteType.VAR_INSERT:
                return names[0];
            
            case NoteType.VAR_KEY:
                return names[1];
              
            case NoteType.VAR_NEW_PARAGRAPH:
                return names[2];
                
            case NoteType.VAR_NOTE:
                return names[5];
                
            case NoteType.VAR_PARAGRAPH:
                return names[6];
                
            default: return String.valueOf(getValue());
        }
    }
    
    @Override
    public String toString()
    {
        return getName();
    }
    
}
