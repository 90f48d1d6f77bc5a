/*
 * Parses one PDF cross-reference stream object. read loads the rest of the file into a byte
 * buffer, walks the stream dictionary and passes trailer-style entries to the owning
 * PdfFileStructure while keeping stream parameters in fields. It then finds the first data byte
 * after the stream keyword and line ending. decodeStream picks a StreamDecoder from the filter and
 * predictor and has it process the bytes into the owner. The /Prev-style offset stays available
 * through getPrevOffset afterwards.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

/// This class handles reading a cross reference stream from a PDF file.
class XrefStreamReader
{
    private static final String message = decodeString(39, toChars(""));

    /**
     * Structure that receives the root, info and pages values and the decoded entries.
     */
    private PdfFileStructure owner;
    /**
     * Passed to every decoder as its size argument; it stays -1 when the matching dictionary entry
     * is absent.
     */
    private int colors;
    /**
     * Value that read returns; it is -1 if the dictionary lacks the matching entry.
     */
    private int size;
    private PdfArray widths;
    private PdfArray indexArray;
    /**
     * File bytes from the dictionary's opening '<' to end of file; pos is the cursor into them.
     */
    private byte data[];
    private int pos;
    private NameObject filter;
    private int length;
    /**
     * Defaults to 1, so a Flate stream with no parameters dictionary is handled by FlateDecoder.
     */
    private int predictor;
    private int columns;
    private int prevOffset;

    XrefStreamReader(PdfFileStructure xrefStructure)
    {
        super();
        colors = -1;
        size = -1;
        widths = null;
        indexArray = null;
        filter = null;
        length = -1;
        predictor = 1;
        columns = -1;
        prevOffset = -1;
        owner = xrefStructure;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(int key, char chars[])
    {
        int count = chars.length;
        for(int index = 0; count > index; index++)
        {
            char c = chars[index];
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 77;
                break;

            case 1:
                mask = 5;
                break;

            case 2:
                mask = 55;
                break;

            case 3:
                mask = 94;
                break;

            case 4:
                mask = 126;
                break;

            case 5:
                mask = 43;
                break;

            default:
                mask = 39;
                break;
            }
            chars[index] = (char)(mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x27;
        return chars;
    }

    private void decodeStream(PdfParseContext parseContext)
        throws Exception
    {
        // With no filter, RawDecoder takes the bytes as they are. For the single recognised filter
        // hash, predictor 10 and above selects PngDecoder, 2 selects TiffDecoder and 1 selects
        // FlateDecoder; any other predictor or filter leaves decoder null, which raises the
        // MergerException.
        StreamDecoder decoder = null;
        if(filter == null)
        {
            decoder = new RawDecoder(data, pos, length, colors, widths, indexArray);
        } else
        {
            switch(filter.getHash())
            {
            case 35923684:
                if(predictor >= 10)
                    decoder = new PngDecoder(data, pos, length, colors, widths, indexArray);
                if(predictor == 2)
                    decoder = new TiffDecoder(data, pos, length, colors, widths, indexArray);
                if(predictor == 1)
                    decoder = new FlateDecoder(data, pos, length, colors, widths, indexArray);
                break;
            }
        }
        if(decoder == null)
            try
            {
                throw new MergerException(XrefStreamReader.message);
            } catch(MergerException e)
            {
                throw wrap(e);
            }
        decoder.process(owner);
    }

    private static MergerException wrap(MergerException e)
    {
        return e;
    }

    /**
     * Expects pos at the first key just past "<<". Each DictEntry parses one key/value pair
     * starting at pos, and pos then jumps to the end of the value; the loop stops when pos reaches
     * the '>' of the closing ">>".
     */
    private void readDictionary(PdfParseContext parseContext)
        throws Exception
    {
        int flags[] = ControlFlags.get();
        do
        {
            if(data[pos] == 62) // '>'
                break;
            DictEntry entry = new DictEntry(parseContext, data, pos);
            try
            {
                // Keys are matched by hash. Unrecognised keys are ignored but still stepped over,
                // and a value of the wrong type fails its cast with ClassCastException.
                switch(entry.getKey().getHash())
                {
                case 4914164:
                    owner.setRootRef((PdfReference)entry.getValue());
                    if(flags != null)
                        break;
                    // fall through

                case 2550191:
                    owner.setInfoDict(entry.getValue());
                    if(flags != null)
                        break;
                    // fall through

                case 96088205:
                    owner.setRootObject(entry.getValue());
                    if(flags != null)
                        break;
                    // fall through

                case 580:
                    owner.setPagesRef(entry.getValue());
                    if(flags != null)
                        break;
                    // fall through

                case 4401526:
                    size = ((NumberObject)entry.getValue()).intValue();
                    if(flags != null)
                        break;
                    // fall through

                case 5152421:
                    colors = ((NumberObject)entry.getValue()).intValue();
                    if(flags != null)
                        break;
                    // fall through

                case 163203448:
                    widths = (PdfArray)entry.getValue();
                    if(flags != null)
                        break;
                    // fall through

                case 23:
                    indexArray = (PdfArray)entry.getValue();
                    if(flags != null)
                        break;
                    // fall through

                case 111594775:
                    filter = (NameObject)entry.getValue();
                    if(flags != null)
                        break;
                    // fall through

                case 211216860:
                    length = ((NumberObject)entry.getValue()).intValue();
                    if(flags != null)
                        break;
                    // fall through

                case 567551866:
                    readParams((PdfDictionary)entry.getValue());
                    if(flags != null)
                        break;
                    // fall through

                case 407524542:
                    prevOffset = ((NumberObject)entry.getValue()).intValue();
                    break;
                }
            } catch(MergerException e)
            {
                throw wrap(e);
            }
            pos = entry.getValue().getEnd();
            if(flags == null)
                break;
        } while(true);
    }

    /**
     * Walks the parameters dictionary's linked entries from getFirstEntry through getNext, taking
     * columns and predictor by key hash and ignoring other keys.
     */
    private void readParams(PdfDictionary dictionary)
    {
        int flags[] = ControlFlags.get();
        DictEntry entry = dictionary.getFirstEntry();
        do
        {
            if(entry == null)
                break;
            try
            {
                switch(entry.getKey().getHash())
                {
                case 62834398:
                    columns = ((NumberObject)entry.getValue()).intValue();
                    if(flags != null)
                        break;
                    // fall through

                case 272962267:
                    predictor = ((NumberObject)entry.getValue()).intValue();
                    break;
                }
            } catch(MergerException e)
            {
                throw wrap(e);
            }
            entry = entry.getNext();
            if(flags == null)
                break;
        } while(true);
    }

    int read(RandomAccessReader rar, PdfParseContext parseContext)
        throws Exception
    {
        int flags[] = ControlFlags.get();
        // Skips six bytes, then scans to the first '<'; a read result of 0 or less also ends the
        // scan. The seek back of one byte puts that '<' at data[0].
        rar.skip(6);
        int ch;
        do
            ch = rar.read();
        while(ch != 60 && ch > 0); // '<'
        rar.seek(rar.getFilePointer() - 1);
        // File offset of data[0], kept to turn buffer positions back into file positions.
        int start = rar.getFilePointer();
        int remaining = rar.length() - rar.getFilePointer();
        data = new byte[remaining];
        rar.read(data, 0, remaining);
        // Skips "<<" so readDictionary starts on the first key.
        pos = 2;
        skipWhitespaceAndComments();
        readDictionary(parseContext);
        // Steps over the ">>" whose first '>' stopped readDictionary.
        pos += 2;
        skipWhitespaceAndComments();
        // move past the stream keyword to the end of its line
        pos += 5;
        // The scan stops at the first LF or CR.
        while(data[pos] != 10)
        {
            if(data[pos] == 13)
                break;
            pos++;
            if(flags == null)
            {
                Resource.setCounter(Resource.getCounter() + 1);
                break;
            }
        }

        // Steps past the LF or CR, and past the LF of a CRLF pair, so CRLF, CR and LF line endings
        // all leave pos on the first data byte.
        pos++;
        try
        {
            if(data[pos] == 10 && data[pos - 1] == 13)
                pos++;
        }
        catch(MergerException e)
        {
            throw wrap(e);
        }
        try
        {
            // A missing length (-1) or one larger than the bytes left is clamped to the bytes
            // left. Example: data.length 1000, pos 200, length 900 gives 800.
            if(length < 0 || length > data.length - pos)
                length = data.length - pos;
            if(pos + length > data.length)
            {
                data = new byte[length];
                rar.seek(pos + start);
                rar.read(data, 0, length);
                pos = 0;
            }
        }
        catch(MergerException e)
        {
            throw wrap(e);
        }
        decodeStream(parseContext);
        // Returns the size entry, or -1 if the dictionary had none.
        return size;
    }

    /**
     * Skips PDF whitespace. If a '%' follows, it skips to the CR or LF ending that line and
     * recurses, so runs of comments and blank lines are all consumed.
     */
    protected void skipWhitespaceAndComments()
    {
        int flags[] = ControlFlags.get();
        while(isWhitespace())
        {
            pos++;
            if(flags == null)
                break;
        }
        try
        {
            if(data[pos] != 37) // '%'
                return;
            pos++;
        }
        catch(MergerException e)
        {
            throw wrap(e);
        }
        while(data[pos] != 10)
        {
            try
            {
                if(data[pos] != 13)
                {
                    pos++;
                    if(flags != null)
                        continue;
                }
            }
            catch(MergerException e)
            {
                throw wrap(e);
            }
            break;
        }
        skipWhitespaceAndComments();
    }

    protected boolean isDelimiter()
    {
        // Reports whether the byte at pos is one of the PDF delimiter characters listed below.
        boolean flag = true;
        byte current;
        try
        {
            current = data[pos];
        }
        catch(MergerException e)
        {
            throw wrap(e);
        }
        switch(current)
        {
        case 37: // '%'
        case 40: // '('
        case 41: // ')'
        case 47: // '/'
        case 60: // '<'
        case 62: // '>'
        case 91: // '['
        case 93: // ']'
        case 123: // '{'
        case 125: // '}'
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    protected boolean isWhitespace()
    {
        // Reports whether the byte at pos is PDF whitespace, which includes NUL and form feed as
        // well as space, tab, CR and LF.
        boolean flag = true;
        byte current;
        try
        {
            current = data[pos];
        }
        catch(MergerException e)
        {
            throw wrap(e);
        }
        switch(current)
        {
        case 0: // '\0'
        case 9: // '\t'
        case 10: // '\n'
        case 12: // '\f'
        case 13: // '\r'
        case 32: // ' '
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    int getPrevOffset()
    {
        return prevOffset;
    }
}
