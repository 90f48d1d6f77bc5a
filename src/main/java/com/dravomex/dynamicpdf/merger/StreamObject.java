/*
 * Represents one PDF stream object during merging. The constructor takes the parsed dictionary,
 * finds the raw bytes between the stream and endstream keywords in the shared data array, and
 * records dataOffset, streamLength and dataEnd. When the security handler's rules select the
 * stream, it passes that range to the context's decrypt. decode() later reads the filter names and
 * undoes ASCII85, Flate and LZW encoding in that fixed order. draw() and writeStream() copy the
 * stored bytes to a DocumentWriter behind their own Length entry. The offsets and length are set
 * during construction and read by the decoding and writing methods. The filter flags are valid
 * only after decode().
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class StreamObject extends PdfDictionary
  {
    /**
     * Six strings filled once by the static initializer. The constructor compares dictionary names
     * against slots 0, 1, 4 and 5, and findEndstream builds its error message from slots 3 and 2.
     */
    private static final String stringTable[];

    /**
     * The bytes of the name Length, written by draw and writeStream just before the stream's byte
     * count.
     */
    private static byte nameKey[];

    /**
     * Byte count of the data starting at dataOffset. It comes from the resolved Length entry, or
     * findEndstream recomputes it when that value is negative or runs past the data.
     */
    private int streamLength;

    /**
     * Set only by readFilters, which decode calls after clearing all three. They therefore
     * describe the most recent decode call and are false before it.
     */
    private boolean flateFilter;
    private boolean ascii85Filter;
    private boolean lzwFilter;

    /**
     * Set in the constructor from the name under key hash 332800284, the same key isImage reads.
     */
    private boolean compressed;
    private boolean skipEncryption;
    private boolean hasDecodeParms;

    /**
     * Read as ints from number entries in the constructor; they stay 0 when the keys are absent.
     */
    private int predictor;
    private int colors;

    /**
     * Index in getData() of the first byte after the end-of-line that follows the stream keyword.
     */
    private int dataOffset;
    /**
     * Index just past the endstream keyword and any whitespace after it; getEnd returns it.
     */
    private int dataEnd;

    /**
     * The Length entry, kept so findEndstream can mark it excluded and then clear it when it
     * recomputes the length.
     */
    private DictEntry currentEntry;

    // decodes the scrambled string table
    static
      {
        String strings[] = new String[6];
        int count = 0;
        int length = "".length();
        char size = 5;
        int pos = -1;

        // Every slot starts as an empty string, so slots the loops never reach are still non-null.
        // An IndexOutOfBoundsException from substring ends the filling and is swallowed below.
        java.util.Arrays.fill(strings, "");
        try {
        while(true)
          {
            // Each pass takes size chars after the previous separator and decodes them. The char
            // right after that chunk gives the next chunk's size, until pos reaches the table
            // length.
            int start = pos + 1;
            strings[count++] = decodeString(35, toChars(("").substring(start, start + size)));
            pos = start + size;

            if(pos >= length)
              break;

            size = ("").charAt(pos);
          }

        length = "".length();
        size = 8;
        pos = -1;

        // The second table is decoded with a different key and fills the slots after those of the
        // first.
        while(true)
          {
            int start = pos + 1;
            strings[count++] = decodeString(53, toChars(("").substring(start, start + size)));
            pos = start + size;

            if(pos >= length)
              break;

            size = ("").charAt(pos);
          }

        } catch(IndexOutOfBoundsException emptyTable) { }
        stringTable = strings;
        nameKey = new byte[] {'L', 'e', 'n', 'g', 't', 'h'};
      }

    /**
     * Each char is XORed with the key and with a mask chosen by its index modulo 7, so masks
     * repeat every seven chars. The char at index 8 uses mask 19; with key 35 it is XORed with
     * 19^35 = 48. The result is interned so equal strings share one instance.
     */
    private static String decodeString(int key, char chars[])
      {
        for(int a = 0; a < chars.length; a++)
          {
            int mask;

            switch(a % 7)
              {
                case 0:
                  mask = 2;
                  break;
                case 1:
                  mask = 19;
                  break;
                case 2:
                  mask = 49;
                  break;
                case 3:
                  mask = 63;
                  break;
                case 4:
                  mask = 40;
                  break;
                case 5:
                  mask = 2;
                  break;
                default:
                  mask = 101;
                  break;
              }

            chars[a] = (char)(mask ^ key ^ chars[a]);
          }

        return new String(chars).intern();
      }

    /**
     * A one-char chunk is additionally XORed with 'e'; longer chunks pass through unchanged.
     */
    private static char[] toChars(final String input)
    {
    	final char[] ca = input.toCharArray();
    	if(ca.length == 1)
    	{
    		final int xorKey = 'e';
    		ca[0] ^= xorKey;
    	}
    	return ca;
    }
    
    StreamObject(PdfDictionary dict, DocumentContext context)
      {
        super(dict);

        try
          {
            int guard[] = PdfObject.getGuardArray();

            compressed = false;
            skipEncryption = false;
            hasDecodeParms = false;

            DictEntry entry = dict.getFirstEntry();

            do
              {
                if(entry == null) break;

                // Entries are matched by key hash. The loop goes on while the guard array is
                // non-null and stops at the null that ends the entry list.
                switch(entry.getKey().getHash())
                  {
                    case 396774696:
                      predictor = ((NumberObject)entry.getValue()).getIntValue();

                      // With a null guard array this case falls through and also stores the value
                      // in colors.
                      if(guard != null)
                        break;
                    case 144087516:
                      colors = ((NumberObject)entry.getValue()).getIntValue();
                      break;

                    case 332800284:
                      String dictType = ((NameObject)entry.getValue()).getName();

                      if(dictType.equals(stringTable[0]))
                        compressed = true;
                      else if(dictType.equals(stringTable[1]))
                        hasDecodeParms = true;
                      break;

                    case 211216860:
                      currentEntry = entry;
                      // The Length value is resolved through the context because it may be an
                      // indirect reference. The entry is then marked not included, and draw writes
                      // its own Length afterwards.
                      streamLength = ((NumberObject)entry.getValue().resolve(context)).getIntValue();
                      entry.setIncluded(false);
                      break;
                  }

                entry = entry.getNext();
              }
            while(guard != null);

            // Starts five bytes past the dictionary end and scans to the first CR or LF. For a
            // dictionary ending at 100 with CR LF at 106 and 107, the scan stops at 106 and the
            // steps below leave dataOffset at 108.
            int temp = dict.getEnd() + 5; // last character of "stream"
            do
              {
                if(getData()[temp] == '\n') break;

                if(getData()[temp] == '\r') break;

                temp++;
              }
            while(guard != null);

            temp++;

            // CR LF counts as one end-of-line, so both bytes are skipped; a lone CR or LF skips
            // one.
            if(getData()[temp] == '\n' && getData()[temp - 1] == '\r')
              temp++;

            dataOffset = temp;

            // A negative Length, or one reaching past the remaining bytes, is not used.
            // findEndstream searches from the end of the data and resets streamLength.
            if(streamLength < 0 || streamLength >= getData().length - temp)
              temp = findEndstream();
            else
              temp = temp + streamLength;

            // Scans forward to the next 'm', the last letter of endstream, and steps past it. If
            // the scan runs off the array, dataEnd becomes the array length.
            do
              {
                if(temp >= this.getData().length) break;

                if(getData()[temp] == 'm') break;

                temp++;
              }
            while(guard != null);
            temp++;

            if(temp >= getData().length && guard != null)
              dataEnd = getData().length;
            else
              dataEnd = skipTrailingWhiteSpace(temp);

            // Decryption runs only after dataOffset and streamLength are final, since they define
            // the range. Without crypt filters, every stream is decrypted when metadata is
            // encrypted; otherwise only those whose type equals slot 5. With crypt filters, only a
            // stream whose subtype equals the crypt filter name is decrypted.
            if(getContext().isEncrypted())
              {
                if(getContext().getSecurityHandler().getEncryptDictionary() != null &&
                    !getContext().getSecurityHandler().getEncryptDictionary().usesCryptFilters())
                  {
                    if(getContext().getSecurityHandler().getEncryptDictionary().getEncryptMetadata())
                      getContext().decrypt(getData(), dataOffset, streamLength);
                    else if(dict.getDictType().equals(stringTable[5]))
                      getContext().decrypt(getData(), dataOffset, streamLength);
                  }
                else if(dict.findSubtype() != null)
                  if(dict.findSubtype().equals(getContext().getSecurityHandler().getEncryptDictionary().getCryptFilter()))
                    getContext().decrypt(getData(), dataOffset, streamLength);
              }

            // A dictionary with no type leaves skipEncryption false.
            if(dict.getDictType() == null)
              return;

            if(dict.getDictType().equals(stringTable[4]))
              skipEncryption = true;
          }
        catch (Throwable thrown)
          {
            // Any throwable, checked or not, leaves the constructor unchanged through rethrow.
            throw rethrow(thrown);
          }
      }

    /**
     * Shares the position and length of value. Filter flags, predictor, colors and currentEntry
     * keep their defaults, so decode must run before the filter getters mean anything.
     */
    StreamObject(StreamObject value)
      {
        super(value);

        compressed = false;
        skipEncryption = false;
        hasDecodeParms = false;

        dataOffset = value.dataOffset;
        streamLength = value.streamLength;
        dataEnd = value.dataEnd;
      }

    /**
     * Filter names are matched by hash. An array sets one flag per listed filter and leaves the
     * others as decode cleared them. A single name sets its own flag and clears the other two.
     */
    private void readFilters(PdfObject object)
      throws Exception
      {
        int guard[] = PdfObject.getGuardArray();


        if(object.getType() == ObjectType.ARRAYOBJECT)
          {
            PdfArray filters = (PdfArray)object;
            int a = 0;
            do
              {
                if(a >= filters.getItemCount()) break;
                switch(((NameObject)filters.getItem(a)).getHash())
                  {
                    case 35923684:
                      flateFilter = true;

                      if(guard != null)
                        break;
                    case 966427151:
                      ascii85Filter = true;

                      if(guard != null)
                        break;
                    case 216500224:
                      lzwFilter = true;
                      break;
                  }

                a++;
              }
            while(guard != null);

            if(guard != null) {
     				return;
                      }
      		}

        NameObject name = (NameObject)object;
        flateFilter = name.getHash() == 35923684;
        ascii85Filter = name.getHash() == 966427151;
        lzwFilter = name.getHash() == 216500224;
	
      }

    /**
     * multiple is the number of bytes to write. A partial group first adds 85^3, 85^2 or 85 for 1,
     * 2 or 3 bytes, then the top bytes go out most significant first. With multiple 2 and value
     * 0x12345678, adding 7225 gives 0x123472B1 and writes 0x12, 0x34.
     */
    private void writeValue(byte b[], ReadCursor ouputEnd, int value, int multiple)
      throws Exception
      {
        if(multiple == 1)
          value += 614125;
        if(multiple == 2)
          value += 7225;
     
        if(multiple == 3)
          value += 85;
     
        // The byte cast keeps the low eight bits, so sign extension by >> on a negative value does
        // not change the byte.
        b[ouputEnd.value++] = (byte)((value & 0xff000000) >> 24);

        if(multiple == 1)
          return;

        b[ouputEnd.value++] = (byte)((value & 0xff0000) >> 16);
     
        if(multiple == 2)
          return;

        b[ouputEnd.value++] = (byte)((value & 0xff00) >> 8);
     
        if(multiple == 3)
          return;

        b[ouputEnd.value++] = (byte)(value & 0xff);
      }

    /**
     * Expands the z shorthand to four zero bytes, then consumes the z and any whitespace after it.
     */
    private void writePadding(byte b[], ReadCursor inputEnd, ReadCursor outputEnd
                             )
      {
        b[outputEnd.value++] = 0;
        b[outputEnd.value++] = 0;
        b[outputEnd.value++] = 0;
        b[outputEnd.value++] = 0;

        inputEnd.value++;
        inputEnd.value = skipWhitespace(inputEnd.value);
      }

    /**
     * Reads up to five base-85 digits, skipping whitespace between them. It returns false when '~'
     * follows a partial group, which tells decodeAscii85 to stop, and true after a full group.
     * Four '!' followed by '"' give digits 0,0,0,0,1, so value 1 and bytes 0,0,0,1.
     */
    private boolean decodeGroup(byte b[], ReadCursor inputEnd, ReadCursor outputEnd
                               )
      throws Exception
      {
        // The weight is 85^4. Sums above the int range wrap, but the extracted bytes still equal
        // the low 32 bits of the true value.
        int xyz = (unsigned(getData()[(inputEnd.value++)]) - 33) * 52200625;
        inputEnd.value = skipWhitespace(inputEnd.value);
       
        xyz += (unsigned(getData()[(inputEnd.value++)]) - 33) * 614125;

        try
          {
            inputEnd.value = skipWhitespace(inputEnd.value);

            // A '~' after two digits writes one byte; later checks write two or three.
            if(getData()[inputEnd.value] == '~')
              {
                writeValue(b, outputEnd, xyz, 1);
       			inputEnd.value = skipWhitespace(inputEnd.value);
                return false;
              }
          }
        catch (Exception ex) {
			throw wrap(ex);
		}

        xyz += (unsigned(getData()[(inputEnd.value++)]) - 33) * 7225;
        try
          {
            inputEnd.value = skipWhitespace(inputEnd.value);

            if(getData()[inputEnd.value] == '~')
              {
                writeValue(b, outputEnd, xyz, 2);
 			inputEnd.value = skipWhitespace(inputEnd.value);
                return false;
              }
          }
        catch (Exception ex) {
			throw wrap(ex);
		}

        xyz += (unsigned(getData()[(inputEnd.value++)]) - 33) * 85;
        try
          {
            inputEnd.value = skipWhitespace(inputEnd.value);

            if(getData()[inputEnd.value] == '~')
              {
                writeValue(b, outputEnd, xyz, 3);
 			inputEnd.value = skipWhitespace(inputEnd.value);
                return false;
              }
          }
        catch (Exception ex) {
			throw wrap(ex);
		}

        xyz += unsigned(getData()[(inputEnd.value++)]) - 33;

        writeValue(b, outputEnd, xyz, 4);
 		inputEnd.value = skipWhitespace(inputEnd.value);

        return true;
      }
    
    /**
     * Returns its argument unchanged, so each catch rethrows the original exception.
     */
    private static Exception wrap(Exception message)
      {
        return message;
      }

    /**
     * Maps a signed byte to 0..255; -1 becomes 255.
     */
    private int unsigned(byte param)
      {
        int value = param;
        if(value < 0)
          value += 256;
        return value;
      }

    /**
     * Advances past bytes at or below a space, which covers control characters. Bytes 0x80 and
     * above count as non-whitespace, and a non-whitespace byte must follow before the array ends.
     */
    private int skipWhitespace(int value)
      {
        int guard[] = PdfObject.getGuardArray();


        do
          {
            if(unsigned(getData()[(value)]) > ' ') break;
            value++;
          }
        while(guard != null);
        return value;
      }

    /**
     * Searches backward from the last byte for endstream, stopping at dataOffset. If the keyword
     * spans 180 to 188 with LF at 179 and dataOffset is 120, temp ends at 179 and streamLength
     * becomes 59.
     */
    private int findEndstream()
    {
      try
        {
          int guard[] = PdfObject.getGuardArray();

          int temp = getData().length - 1;

          do
          {
            if(temp <= dataOffset) break;
            if(getData()[temp] == 'm' && getData()[temp - 1] == 'a' &&
              getData()[temp - 2] == 'e' &&
              getData()[temp - 3] == 'r' &&
              getData()[temp - 4] == 't' &&
              getData()[temp - 5] == 's' &&
              getData()[temp - 6] == 'd' &&
              getData()[temp - 7] == 'n' &&
              getData()[temp - 8] == 'e')
              {
                temp -= 8;

                if(getData()[temp - 1] == '\n')
                  temp--;

                streamLength = temp - dataOffset;

                currentEntry.setIncluded(false);

                currentEntry = null;

                return temp;
              }

            temp--;
          }
          while(guard != null);

          // Reaching dataOffset without a match throws, with the old length in the message.
          throw new MergerException(stringTable[3] + streamLength + stringTable[2]);
        }
      catch (Throwable thrown)
        {
          throw rethrow(thrown);
        }
    }


    /**
     * Returns dataOffset when it is already set. Otherwise it derives a start from getEnd, that is
     * dataEnd. This needs an 's' there, an 'm' five bytes on, and room for the length plus nine
     * bytes, and returns -1 if any check fails.
     */
    private int findDataStart()
      throws Exception
      {
        int guard[] = PdfObject.getGuardArray();


        if(dataOffset == -1)
          {
            int temp = getEnd();

            if(getData()[temp] != 's')
              return -1;

            temp += 5;

            try
            {
              if(getData().length < temp + streamLength + 9 ||
                 getData()[temp] != 'm')
                return -1;
                
            }
            catch (Exception ex) {
			throw wrap(ex);
		}

            do
              {
                if(getData()[temp] == '\n') break;

                temp++;
              }
            while(guard != null);
            temp++;

            dataOffset = temp;
          }

        return dataOffset;
      }

    /**
     * Works on the whole data array, not on dataOffset. It copies from the first stream keyword,
     * past CR, LF and spaces, to the last endstream keyword, minus the CR, LF and spaces before
     * it. decode uses it only for LZW-only streams.
     */
    private byte[] extractData()
      throws Exception
      {

        byte d[] = getData();
        int guard[] = PdfObject.getGuardArray();
        int pos = 0;
        int start = 0;

        do
          {
            if(pos >= d.length) break;

            if(d[pos] == 's' && d[pos + 1] == 't' &&
                d[pos + 2] == 'r' && d[pos + 3] == 'e' && d[pos + 4] == 'a' && d[pos + 5] == 'm')
              {
                start = pos + 6;
                break;
              }

            pos++;
          }
        while(guard != null);

        do
          {
            if(d[start] != '\r' && d[start] != '\n' &&
                d[start] != ' ')
              break;

            start++;
          }
        while(guard != null);

        pos = d.length - 1;
        int end = 0;

        do
          {
            if(pos <= 0) break;

            if(d[pos] == 'm' && d[pos - 1] == 'a' &&
                d[pos - 2] == 'e' && d[pos - 3] == 'r' && d[pos - 4] == 't' &&
                d[pos - 5] == 's' && d[pos - 6] == 'd' && d[pos - 7] == 'n' &&
                d[pos - 8] == 'e')
              {
                end = pos - 8;
                break;
              }

            pos--;
          }
        while(guard != null);

        do
          {
            if(d[end - 1] != '\r' && d[end - 1] != '\n' &&
                d[end - 1] != ' ')
              break;

            end--;
          }
        while(guard != null);

        byte data[] = new byte[end - start];

        System.arraycopy(d, start, data, 0, data.length);

        return data;

      }

    /**
     * Overridden so callers get the position after the stream; findDataStart relies on it too.
     */
    @Override
    public int getEnd()
      {
        return dataEnd;
      }

    byte[] decodeAscii85(int offset)
      throws Exception
      {
        // Five ASCII85 digits yield four bytes, so the buffer is 0.8 of the length plus 4; a
        // length of 100 gives 84 bytes.
        byte[] outData = new byte[(int) (streamLength * 0.8f + 4.0f)];

        int guard[] = PdfObject.getGuardArray();
        ReadCursor inputEnd = new ReadCursor(skipWhitespace(offset));
        ReadCursor outputEnd = new ReadCursor(0);

        // Stops at '~', or earlier when decodeGroup reports a partial final group.
        while(getData()[inputEnd.value] != '~')
          {
            try{
	            if(getData()[inputEnd.value] == 'z')
	            {
		    		writePadding(outData, inputEnd, outputEnd);
	
	                if(guard != null)
	                  continue;
	            }
            }
            catch (Exception ex) {
				throw wrap(ex);
			}

            if(!decodeGroup(outData, inputEnd, outputEnd
                          ))
              break;
          }

        // Copies only the bytes actually written into an exactly sized array.
        byte encrytionKey[] = new byte[outputEnd.value];
        System.arraycopy(outData, 0, encrytionKey, 0, outputEnd.value);
        return encrytionKey;
      }

    @Override
    public void draw(DocumentWriter writer)
    {
      try
        {
    	  if(!isEnabled())
    		  return;

    	  // The Length entry was excluded in the constructor, so drawEntries is followed by a
    	  // Length name and streamLength passed to onObjectStart.
    	  writer.writeDictionaryOpen();
    	  drawEntries(writer);
	      writer.writeName(nameKey);

   	  writer.onObjectStart(streamLength);

    	  writer.writeDictionaryClose();

    	  // Without skipEncryption the bytes go through writeStream. With it, writeStream is used
    	  // only when the document has no security or allows form filling; otherwise
    	  // writeBytesRange is used.
    	  if(!skipEncryption)
    	  {
    	      writer.writeStream(getData(), dataOffset, streamLength);
    	      return;
    	  }

    	  if(writer.getDocument().getSecurity() == null || writer.getDocument().
    			  getSecurity().getAllowFormFill())
    	  {
      	      writer.writeStream(getData(), dataOffset, streamLength);
      	      return;
    	  }

          writer.writeBytesRange(getData(), dataOffset, streamLength);
        }
      catch (Throwable thrown)
        {
          throw rethrow(thrown);
        }
    }
    
    /**
     * Filters apply in the fixed order ASCII85, Flate, LZW, whatever order the names are listed
     * in, and each stage feeds the next.
     */
    public byte[] decode()
      {
        try
          {
            // Cleared so flags from an earlier call cannot leak into this one.
            flateFilter = ascii85Filter = lzwFilter = false;

            int guard[] = PdfObject.getGuardArray();

            DictEntry entry = getFirstEntry();

            do
              {
                if(entry == null) break;

                switch(entry.getKey().getHash())
                  {
                    case 111594775:
                      readFilters(entry.getValue());
                      break;
                    default:
                      break;
                  }

                entry = entry.getNext();
              }
            while(guard != null);

            dataOffset = findDataStart();

            // A zero length returns an empty array even when filters are set.
            if(streamLength == 0)
              return new byte[0];

            byte input[] = null;

            if(ascii85Filter)
              {
                input = decodeAscii85(dataOffset);

                if(!(flateFilter) && !(lzwFilter))
                  return input;

              }

            if(flateFilter)
              {
                // Output is gathered in chunks four times the stream length; a length of 100 gives
                // 400-byte chunks.
                byte result[] = new byte[streamLength * 4];
	
                int count = 0;

                Inflater inflater = new Inflater();

                if(ascii85Filter)
                  inflater.setInput(input, 0, input.length);
                else
                  inflater.setInput(getData(), dataOffset,
                                      streamLength);

                // A DataFormatException is only printed. count keeps its previous value, 0 on the
                // first call, so the output is cut short instead of failing.
                try
                  {
                    count = inflater.inflate(result);
                  }
                catch (DataFormatException ex)
                  {
                    ex.printStackTrace(System.err);
                  }

                // A full chunk means more output may follow. For 950 inflated bytes, two full
                // 400-byte chunks are kept, the third holds 150, and the joined array has 950
                // bytes.
                if(count == result.length)
                  {
                    ArrayList<byte[]> outList = new ArrayList<byte[]>(4);

                    do
                      {
                        if(count < result.length) break;
                        outList.add(result);

                        result = new byte[result.length];

                        try
                          {
                            count = inflater.inflate(result);
                          }
                        catch (DataFormatException ex)
                          {
                            ex.printStackTrace(System.err);
                          }
                      }
                    while(guard != null);

                    input = new byte[result.length * outList.size() + count];

                    int a = 0;

                    do
                      {
                        if(a >= outList.size()) break;

                        System.arraycopy(outList.get(a), 0, input,
                                         result.length*a, result.length);

                        a++;
                      }
                    while(guard != null);

                    System.arraycopy(result, 0, input, a*result.length,
                                     count);
                  }
                else
                  {
                    input = new byte[count];

                    System.arraycopy(result, 0, input, 0, count);
                  }
              }

            if(lzwFilter)
              {
                if(!(flateFilter) && !(ascii85Filter))
                  {
                    // LZW alone reads its input through extractData; otherwise it takes the output
                    // of the earlier stages.
                    input = extractData();
                  }

                LzwDecoder decoder = new LzwDecoder(input,
                                                    input.length * 4);

                input = new byte[decoder.getLength()];

                System.arraycopy(decoder.getData(), 0, input, 0,
                                 decoder.getLength());

                return input;
              }
            else if(!(flateFilter) & !(ascii85Filter))
              {
                input = new byte[streamLength];

                System.arraycopy(getData(), dataOffset,
                                 input, 0, streamLength);

                return input;
              }

            return input;
          }
        catch (Throwable thrown)
          {
            throw rethrow(thrown);
          }
      }

    /**
     * Like the other filter getters, reflects the most recent decode call.
     */
    public boolean isFlate()
      {
        return flateFilter;
      }

    public boolean isAscii85()
      {
        return ascii85Filter;
      }

    public boolean isLzw()
      {
        return lzwFilter;
      }

    public boolean isCompressed()
      {
        return compressed;
      }

    public boolean hasDecodeParmsFlag()
      {
        return hasDecodeParms;
      }

    /**
     * Predictor and colours come from the constructor and are 0 when their keys are absent.
     */
    public int getPredictor()
      {
        return predictor;
      }

    public int getColors()
      {
        return colors;
      }

    /**
     * Writes only the tail of a dictionary, so the opening and the other entries must already be
     * written. The length is padded to a multiple of 16 plus one extra block: 100 gives 100+16+12
     * = 128, and 96 gives 128.
     */
    public void writeStream(DocumentWriter writer)
      {
        writer.writeName(nameKey);
       
        writer.writeNumber(streamLength + 16 + (16 - streamLength % 16));
        writer.writeDictionaryClose();

        writer.writeBytesRangeSkip(getData(), dataOffset, streamLength);
      }

    // lets checked exceptions pass through methods that declare none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
      throws T
      {
        // The cast to T is erased, so the original throwable leaves unchanged. The return type
        // only lets callers write throw rethrow(x); no value is ever returned.
        throw (T) thrown;
      }
  
    // The value of an entry given by the hash of its key, or null.
    private PdfObject findValue(int keyHash)
      {
        // The first matching entry wins, whether or not it is marked included, and references are
        // not resolved.
        for(DictEntry entry = getFirstEntry(); entry != null; entry = entry.getNext())
          {
            if(entry.getKey().getHash() == keyHash)
              return entry.getValue();
          }
        return null;
      }

    /** Whether the stream is an image XObject (Subtype /Image). */
    public boolean isImage()
      {
        // False when the key is absent or its value is not a direct name.
        PdfObject subtype = findValue(332800284);
        return subtype instanceof NameObject && ((NameObject)subtype).getHash() == 162929125;
      }

    /** The bytes of the stream as stored in the file. */
    public byte[] getStreamData()
      {
        // Clamps the copy to the bytes actually present. A length of 500 with 300 bytes and offset
        // 120 copies 180, and a negative result becomes 0.
        int length = Math.max(0, Math.min(streamLength, getData().length - dataOffset));
        byte[] data = new byte[length];
        System.arraycopy(getData(), dataOffset, data, 0, length);
        return data;
      }

    /** Identifies the colour space: the hash of its name, or the number of the object that holds it. */
    public int getColorSpace()
      {
        // Any other value type, or a missing key, gives 0. A name hash and an object number share
        // the same int range.
        PdfObject colorSpace = findValue(276615959);
        if(colorSpace instanceof NameObject)
          return ((NameObject)colorSpace).getHash();
        if(colorSpace instanceof PdfReference)
          return ((PdfReference)colorSpace).getObjectNumber();
        return 0;
      }

    /** The bits per component of an image, or 0. */
    public int getRefCode()
      {
        // Only a direct number counts; a reference or a missing key gives 0.
        PdfObject bits = findValue(399613543);
        return bits instanceof NumberObject ? ((NumberObject)bits).intValue() : 0;
      }
  }
