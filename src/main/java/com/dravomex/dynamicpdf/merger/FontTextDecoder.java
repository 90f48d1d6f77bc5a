package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

class FontTextDecoder extends ByteMapper
{
  private boolean encodingSet = false;
  private boolean usesFontReader = false;
  private Font _fontInstance = null;
  private String encodingName = null;
  private NumberParser characterMap = null;
  private ToUnicodeCMapParser fontReader = null;
  private boolean hasCharacterMap = false;
  
  private static final String[] lookupKeys = new String[6];
  static
  {
    int cntr = 0;
    String temp = "";
    int len = temp.length();
    // the first segment has a fixed length, every later one is prefixed by its length
    char pos = '\u000e';
    int i = -1;
    java.util.Arrays.fill(lookupKeys, "");
    try {
    while (true)
    {
      int start = i + 1;
      lookupKeys[(cntr++)] = decryptString(53, toXorChars(temp.substring(start, start + pos)));
      
      i = start + pos;
      if (i >= len) {
        break;
      }
      pos = temp.charAt(i);
    }
    temp = "";
    
    len = temp.length();
    pos = '\u000e';
    i = -1;
    while (true)
    {
      i++;
      lookupKeys[(cntr++)] = decryptString(89, toXorChars(temp.substring(i, i + pos)));
      
      i += pos;
      if (i >= len) {
        break;
      }
      pos = temp.charAt(i);
    }
    } catch(IndexOutOfBoundsException emptyTable) { }
    // the charset of a simple font's codes shown as a hex string (WinAnsiEncoding, ISO 32000-1 Annex D)
    lookupKeys[2] = "windows-1252";
  }
  
  private void readDifferences(PdfDictionary encodingDict, DocumentContext docCtx)
    throws Exception
  {
    DictEntry dEntry = encodingDict.getFirstEntry();
    Resource[] is = PdfDocument.getResources();
    Hashtable h = null;
    while (dEntry != null)
    {
      boolean readArray = false;
      // entries are matched by the hash of their key name
      switch (dEntry.getKey().getHash())
      {
      case 738839499: 
        if (dEntry.getValue().getType() == ObjectType.NAMEOBJECT)
        {
          this.encodingName = ((NameObject)dEntry.getValue()).getValue();
          if ((!this.encodingName.equals(getPrimaryName())) && (!this.encodingName.equals(getSecondaryName()))) {
            break;
          }
          this.encodingSet = true;
          if (is != null) {
            break;
          }
        }
        if (dEntry.getValue().getType() == ObjectType.DICTIONARYOBJECT)
        {
          PdfDictionary diffDict = (PdfDictionary)dEntry.getValue();
          if (is == null) {
            readArray = true;
          }
        }
        break;
      case 909148531: 
        readArray = true;
        break;
      }
      if (readArray)
      {
        if (h == null) {
          h = new Hashtable();
        }
        PdfArray arr = (PdfArray)dEntry.getValue().resolve(docCtx);
        this.hasCharacterMap = true;
        int num = 0;
        int i = 0;
        while (i < arr.getItemCount())
        {
          // a number sets the code of the names following it
          if (arr.getItem(i).getType() == ObjectType.NUMBEROBJECT)
          {
            h.put(new Integer(((NumberObject)arr.getItem(i)).getValue()), ((NameObject)arr.getItem(i + 1)).getValue());
            num = ((NumberObject)arr.getItem(i)).getValue();
            i += 2;
            if (is != null) {
              continue;
            }
          }
          h.put(new Integer(num + 1), ((NameObject)arr.getItem(i)).getValue());
          num++;
          i++;
          if (is == null) {
            break;
          }
        }
        this.encodingSet = true;
      }
      dEntry = dEntry.getNext();
      if (is == null) {
        break;
      }
    }
    if (h != null) {
      this.characterMap = new NumberParser(h, this.encodingName);
    }
  }
  
  private static String decryptString(int xorCode, char[] data)
  {
    for (int i = 0; data.length > i; i++)
    {
      char chr = data[i];
      int decryptChar;
      switch (i % 7)
      {
      case 0: 
        decryptChar = 0x4F;
        break;
      case 1: 
        decryptChar = 0x7A;
        break;
      case 2: 
        decryptChar = 0x1C;
        break;
      case 3: 
        decryptChar = 0x76;
        break;
      case 4: 
        decryptChar = 0x18;
        break;
      case 5: 
        decryptChar = 0x4E;
        break;
      default: 
        decryptChar = 0x74;
      }
      data[i] = ((char)(decryptChar ^ xorCode ^ chr));
    }
    String tStr = new String(data);
    return tStr.intern();
  }
  
  private static char[] toXorChars(String plainTextChars)
  {
    char[] t = plainTextChars.toCharArray();
    if (t.length == 1) {
      t[0] ^= 0x74;
    }
    return t;
  }
  
  @Override
  char decodeByte(byte encodedByte)
  {
    if (this.hasCharacterMap)
    {
      return this.characterMap.parseByte(encodedByte);
    }
    return this.encodingSet ? (char)encodedByte : ' ';
  }
  
  @Override
  String decodeString(EncodedStream encodedStream)
  {
    byte[] tempData = decodeBytes(encodedStream.getData());
    int encodingType = 1;
    if (encodedStream.isCompressed())
    {
      encodingType = 0;
      tempData = swapBytes(tempData);
    }
    if ((this.encodingSet) && (!this.usesFontReader))
    {
      if (this.hasCharacterMap)
      {
        if (encodingType == 0)
        {
          return this.characterMap.parseBytes(tempData);
        }
        return this.characterMap.parseBytes(encodedStream.getRaw());
      }
    }
    else if (this.usesFontReader)
    {
      encodedStream.setData(tempData);
      return this.fontReader.decodeStream(encodedStream, this);
    }
    switch (encodingType)
    {
    case 0: 
      if ((this.encodingName != null) && (this.encodingName.equals(getSecondaryName())))
      {
        return decodeByteString(tempData);
      }
      try
      {
        return new String(tempData, lookupKeys[2]);
      }
      catch (Exception e)
      {
        throw new MergerException(lookupKeys[4]);
      }
    default: 
      if ((this.encodingName != null) && (this.encodingName.equals(getSecondaryName())))
      {
        return decodeNameBytes(encodedStream.getRaw());
      }
      return decodeByteString(encodedStream.getRaw());
    }
  }
  
  void resolveFontResources(DocumentContext docContext, DictEntry fontEntry)
    throws Exception
  {
    Resource[] is = PdfDocument.getResources();
    
    PdfDictionary fontReference = null;
    if (fontEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
      fontReference = (PdfDictionary)fontEntry.getValue().resolve(docContext);
    }
    DictEntry dEntry = fontReference.getFirstEntry();
    String baseFontName = null;
    boolean flag = false;
    while (dEntry != null)
    {
      // entries are matched by the hash of their key name
      switch (dEntry.getKey().getHash())
      {
      case 42320626: 
        if (dEntry.getValue().getType() != ObjectType.NAMEOBJECT) {
          break;
        }
        baseFontName = ((NameObject)dEntry.getValue()).getValue();
        this._fontInstance = super.getFont();
        if (is != null) {
          break;
        }
      case 95985731: 
        if (dEntry.getValue().getType() == ObjectType.NAMEOBJECT)
        {
          this.encodingName = ((NameObject)dEntry.getValue()).getValue();
          if ((!this.encodingName.equals(getPrimaryName())) && (!this.encodingName.equals(getSecondaryName()))) {
            break;
          }
          this.encodingSet = true;
          // a known encoding name ends the scan
          flag = true;
          if (is != null) {
            break;
          }
        }
        PdfDictionary encodingDict = (PdfDictionary)dEntry.getValue().resolve(docContext);
        if (encodingDict == null) {
          break;
        }
        readDifferences(encodingDict, docContext);
        if (is != null) {
          break;
        }
      case 598973023: 
        PdfDictionary entryDict = (PdfDictionary)dEntry.getValue().resolve(docContext);
        if (entryDict == null) {
          break;
        }
        readDifferences(entryDict, docContext);
        if (is != null) {
          break;
        }
      case 338928268: 
        if (dEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
        {
          PdfDictionary streamDict = (PdfDictionary)dEntry.getValue().resolve(docContext);
          this.usesFontReader = true;
          this.encodingSet = false;
          this.fontReader = new ToUnicodeCMapParser(((StreamObject)streamDict).decode());
        }
        break;
      }
      if (flag) {
        break;
      }
      dEntry = dEntry.getNext();
      if (is == null) {
        break;
      }
    }
    if ((this.encodingSet) || (this.usesFontReader)) {
      return;
    }
    if (baseFontName.equals(lookupKeys[3])) {
      encodingName = lookupKeys[0];
    }
    if (baseFontName.equals(lookupKeys[5])) {
      encodingName = lookupKeys[1];
    }
  }
  
  @Override
  boolean isEncodingSet()
  {
    return this.encodingSet;
  }
  
  @Override
  boolean isUsingFontReader()
  {
    return this.usesFontReader;
  }
  
  @Override
  Font getFont()
  {
    if (this._fontInstance != null) {
      return this._fontInstance;
    }
    return super.getFont();
  }
}
