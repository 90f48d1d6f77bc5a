/*
 * Decodes the bytes of PDF text strings into Java strings for the merger, according to how one
 * font's dictionary describes its encoding. collectEncoding walks the font dictionary, calling
 * readEncodingEntries for nested encoding dictionaries, and leaves its findings in the instance
 * fields: a named encoding, a code-to-name Differences table, a parsed character map stream, or a
 * fallback built-in encoding chosen from the font name. decodeText and toChar then read only those
 * fields to choose a decoding path, so collectEncoding has to run on an instance before either is
 * called. getFont returns the font cached while the dictionary was read.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * Overrides the ByteMapper hooks toChar, decodeText, isEncodingDefined, isFontReferenced and
 * getFont with results driven by the state that collectEncoding stores.
 */
class IndexedElement extends ByteMapper {
    /**
     * Set when an encoding name matches the standard or alternate name or when a Differences array
     * is read; cleared again when a character map stream is found, so that map takes over.
     */
    private boolean encodingDefined = false;
    /**
     * Set when a referenced stream is parsed into charMap; decodeText then sends every string
     * through that map instead of the name-based paths.
     */
    private boolean fontReferenced = false;
    /**
     * True after a Differences array is read; differenceMap is then consulted first in toChar and,
     * when no character map is set, in decodeText.
     */
    private boolean hasDifferences = false;
    /**
     * Holds the last name-valued encoding entry read, or a name from lookupStrings chosen by font
     * name; it is also handed to the differences table when that table is built.
     */
    private String encodingName = null;
    private Font cachedFont = null;
    /**
     * Assigned only in the fallback at the end of collectEncoding, and used only when encodingName
     * matches lookupStrings[9] or lookupStrings[4].
     */
    private StandardEncoding baseEncoding = null;
    /**
     * Built from the code-to-name Hashtable gathered in readEncodingEntries.
     */
    private NumberParser differenceMap = null;
    private ToUnicodeCMapParser charMap = null;
    /**
     * Filled once by the static initializer; slots 0 and 3 are then fixed to the windows-1252
     * charset name used when bytes are turned into a String.
     */
    private static final String[] lookupStrings;

    // Decodes the masked string table.
    static
    {
        String[] strings = new String[10];
        int count = 0;
        int length = "".length();
        char chunkLength = '\f';
        int position = -1;
        java.util.Arrays.fill(strings, "");
        // An IndexOutOfBoundsException from substring or charAt ends decoding, leaving the
        // remaining slots at the value set by the fill above.
        try {
        while (true)
        {
            int start = position + 1;
            // Each chunk is unmasked with key 16; the first chunk is 12 characters long, and the
            // length of every later chunk is read from the character just after the previous
            // chunk.
            String value = unmask(16, toMaskedChars("".substring(start, start + chunkLength)));
            strings[count++] = value;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = "".charAt(position);
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0014';
        int index = -1;
        while (true)
        {
            index++;
            // The second run uses key 124 and a first chunk length of 20, appending after the
            // slots that the first run filled.
            String value = unmask(124, toMaskedChars("".substring(index, index + secondChunkLength)));
            strings[count++] = value;
            index += secondChunkLength;
            if (index >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(index);
        }
        } catch(IndexOutOfBoundsException emptyTable) { }
        // the charset of a simple font's single-byte codes, shown in hex under WinAnsiEncoding or with the
        // font's built-in encoding (WinAnsiEncoding, ISO 32000-1 Annex D)
        strings[0] = strings[3] = "windows-1252";
        lookupStrings = strings;
    }

    /**
     * Reads one encoding dictionary. A name-valued entry under the matching key sets encodingName
     * and, if it is the standard or alternate name, encodingDefined. An array under the other
     * handled key is read as a Differences list into a code-to-name table, which is finally
     * wrapped in differenceMap. The labelled blocks act as per-case jumps: nextEntry skips to the
     * following entry, and readDifferences falls into the array parsing.
     */
    private void readEncodingEntries(PdfDictionary dictionary, DocumentContext context)
      throws Exception
    {
        DictEntry entry = dictionary.getFirstEntry();
        Resource[] resources = PdfDocument.getResources();
        Hashtable differences = null;
        while (entry != null)
        {
            try
            {
                nextEntry:
                {
                    readDifferences:
                    {
                        switch (entry.getKey().getNameHash())
                        {
                        case 738839499:
                            // Only a name is compared with the two known encoding names; any other
                            // name leaves encodingDefined untouched.
                            if (entry.getObject().getType() == ObjectType.NAMEOBJECT)
                            {
                                this.encodingName = ((NameObject) entry.getObject()).getValue();
                                if (!this.encodingName.equals(getStandardEncodingName())
                                        && !this.encodingName.equals(getAlternateEncodingName())) {
                                    break nextEntry;
                                }
                                this.encodingDefined = true;
                                if (resources != null) {
                                    break nextEntry;
                                }
                            }
                            PdfDictionary encodingDictionary = (PdfDictionary) entry.getObject().resolve(context);
                            if (resources == null) {
                                break readDifferences;
                            }
                            break nextEntry;
                        case 909148531:
                            break readDifferences;
                        default:
                            break nextEntry;
                        }
                    }
                    // Created lazily, so differenceMap is built only when at least one Differences
                    // array was seen.
                    if (differences == null) {
                        differences = new Hashtable();
                    }
                    PdfArray array = (PdfArray) entry.getObject().resolve(context);
                    this.hasDifferences = true;
                    int code = 0;
                    int index = 0;
                    // Trace for [32 /a /b]: the number at index 0 maps 32 to a, sets code to 32
                    // and moves to index 2; the name b is then stored at code + 1 = 33 and code
                    // becomes 33, so each further name takes the next code.
                    while (index < array.getItemCount())
                    {
                        // A number sets the code of the name that follows it; further names take the next codes.
                        if (array.getItem(index).getType() == ObjectType.NUMBEROBJECT)
                        {
                            // The item after a number is cast to a name, so any other type there
                            // fails with a ClassCastException.
                            differences.put(new Integer(((NumberObject) array.getItem(index)).getIntValue()), ((NameObject) array.getItem(index + 1)).getValue());

                            code = ((NumberObject) array.getItem(index)).getIntValue();

                            index += 2;
                            if (resources != null) {
                                continue;
                            }
                        }
                        differences.put(new Integer(code + 1), ((NameObject) array.getItem(index)).getValue());

                        code++;
                        index++;
                        if (resources == null) {
                            break;
                        }
                    }
                    // Reaching here means a Differences array was read, which on its own counts as
                    // a defined encoding.
                    this.encodingDefined = true;
                }
            }
            catch (MergerException exception)
            {
                // wrapException returns its argument, so the same MergerException is rethrown
                // unchanged.
                throw wrapException(exception);
            }
            entry = entry.getNext();
            if (resources == null) {
                break;
            }
        }

        // The table exists only if a Differences array was read, so differenceMap is left as it
        // was otherwise.
        if (differences != null) {
            try
            {
                this.differenceMap = new NumberParser(differences, this.encodingName);
            }
            catch (MergerException exception)
            {
                throw wrapException(exception);
            }
        }
    }

    /**
     * Inspects the entries of a font dictionary and records how its text must be decoded,
     * dispatching on each key's name hash. One case caches the font name and font, one reads a
     * name or nested dictionary as the encoding, one hands a resolved dictionary to
     * readEncodingEntries, and one parses a referenced stream as a character map. If neither an
     * encoding nor a map was found, the font name picks a built-in encoding as a fallback.
     */
    void collectEncoding(DocumentContext context, DictEntry fontEntry)
      throws Exception
    {
        Resource[] resources = PdfDocument.getResources();
        PdfDictionary fontDictionary = null;
        // The font dictionary is resolved only when fontEntry holds a reference object.
        if (fontEntry.getObject().getType() == ObjectType.REFERENCEOBJECT) {
            fontDictionary = (PdfDictionary) fontEntry.getObject().resolve(context);
        }
        DictEntry entry = fontDictionary.getFirstEntry();
        String fontName = null;
        int found = 0;
        while (entry != null)
        {
            try
            {
                nextEntry:
                {
                    checkReference:
                    {
                        readDictionary:
                        {
                            readEncodingName:
                            {
                                switch (entry.getKey().getNameHash())
                                {
                                case 42320626:
                                    // For this case the key itself, when it is a name, supplies
                                    // the font name read below; any other key type skips the
                                    // entry.
                                    if (entry.getKey().getType() == ObjectType.NAMEOBJECT) {
                                        break;
                                    }
                                    break nextEntry;
                                case 95985731:
                                    break readEncodingName;
                                case 338928268:
                                    break checkReference;
                                case 598973023:
                                    break readDictionary;
                                default:
                                    break nextEntry;
                                }
                                fontName = entry.getKey().getValue();
                                clearState();
                                // The superclass font is cached so that getFont keeps returning it
                                // later.
                                this.cachedFont = super.getFont();
                                if (resources != null) {
                                    break nextEntry;
                                }
                            }
                            if (entry.getObject().getType() == ObjectType.NAMEOBJECT)
                            {
                                this.encodingName = ((NameObject) entry.getObject()).getValue();
                                if (!this.encodingName.equals(getStandardEncodingName())
                                        && !this.encodingName.equals(getAlternateEncodingName())) {
                                    break nextEntry;
                                }
                                this.encodingDefined = true;
                                // A matching name ends the scan of the dictionary through the
                                // found check that follows the labelled blocks.
                                found = 1;
                                if (resources != null) {
                                    break nextEntry;
                                }
                            }
                            PdfDictionary encodingDictionary = (PdfDictionary) entry.getObject().resolve(context);
                            if (encodingDictionary != null)
                            {
                                // A dictionary-valued encoding is read like any other encoding
                                // dictionary, which may add a Differences table.
                                readEncodingEntries(encodingDictionary, context);
                                if (resources == null) {
                                    break readDictionary;
                                }
                            }
                            break nextEntry;
                        }
                        PdfDictionary valueDictionary = (PdfDictionary) entry.getObject().resolve(context);
                        if (valueDictionary == null) {
                            break nextEntry;
                        }
                        readEncodingEntries(valueDictionary, context);
                        if (resources != null) {
                            break nextEntry;
                        }
                    }
                    if (entry.getObject().getType() == ObjectType.REFERENCEOBJECT)
                    {
                        PdfDictionary streamDictionary = (PdfDictionary) entry.getObject().resolve(context);

                        // A character map overrides any encoding found so far: encodingDefined is
                        // cleared so that decodeText takes the map branch.
                        this.fontReferenced = true;
                        this.encodingDefined = false;
                        // The parser reads the stream's decoded content, so the resolved object
                        // must be a StreamObject for the cast to succeed.
                        this.charMap = new ToUnicodeCMapParser(((StreamObject) streamDictionary).decode());
                    }
                }
            }
            catch (MergerException exception)
            {
                throw wrapException(exception);
            }
            if (found != 0) {
                break;
            }
            entry = entry.getNext();
            if (resources == null) {
                break;
            }
        }

        try
        {
            // A found encoding or character map makes the font-name fallback unnecessary.
            if ((this.encodingDefined) || (this.fontReferenced)) {
                return;
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }

        try
        {
            // The fallback compares the font name with two entries of lookupStrings; each match
            // sets a paired encoding name and a StandardEncoding built for that font, and a name
            // matching neither leaves baseEncoding null.
            if (fontName.equals(lookupStrings[2]))
            {
                this.encodingName = lookupStrings[6];
                this.baseEncoding = new StandardEncoding(fontName);
                if (resources != null) {
                    return;
                }
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        try
        {
            if (fontName.equals(lookupStrings[5]))
            {
                this.encodingName = lookupStrings[8];
                this.baseEncoding = new StandardEncoding(fontName);
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
    }

    /**
     * Maps one byte: a Differences table wins, an undefined encoding yields a space, and otherwise
     * the byte value is cast straight to a char.
     */
    @Override
    char toChar(byte value)
    {
        try
        {
            if (this.hasDifferences) {
                return this.differenceMap.mapByte(value);
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        try
        {
            if (!this.encodingDefined) {
                return ' ';
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        return (char) value;
    }

    /**
     * Chooses one decoding path by priority. With a defined encoding and no character map, it
     * tries the Differences table, then the alternate encoding, then the standard decoder or the
     * windows-1252 charset. After that come the character map, then a built-in encoding picked by
     * name, and finally windows-1252 for anything else.
     */
    @Override
    String decodeText(EncodedStream stream)
    {
        boolean literal = false;
        // Literal strings are decoded from their text, while hex strings are first converted to
        // their byte values, which the byte-based branches use.
        byte[] bytes = toBytes(stream.getRawValue());
        if (!stream.isHex())
        {
            literal = true;
        }
        else
        {
            bytes = decodeHex(bytes);
        }
        try
        {
            if (this.encodingDefined)
            {
                if (!this.fontReferenced) {
                    if (literal)
                    {
                        try
                        {
                            if (this.hasDifferences) {
                                return this.differenceMap.mapValue(stream.getText());
                            }
                        }
                        catch (MergerException exception)
                        {
                            throw wrapException(exception);
                        }
                        try
                        {
                            if (this.encodingName.equals(getAlternateEncodingName())) {
                                return decodeAlternateText(stream.getText());
                            }
                        }
                        catch (MergerException exception)
                        {
                            throw wrapException(exception);
                        }
                        return decodeStandardText(stream.getText());
                    }
                    // Hex strings take the byte-based counterparts of the literal branches above.
                    try
                    {
                        if (this.hasDifferences) {
                            return this.differenceMap.mapBytes(bytes);
                        }
                    }
                    catch (MergerException exception)
                    {
                        throw wrapException(exception);
                    }
                    try
                    {
                        if (this.encodingName.equals(getAlternateEncodingName()))
                        {
                            return decodeAlternate(bytes);
                        }
                    }
                    catch (MergerException exception)
                    {
                        throw wrapException(exception);
                    }
                    try
                    {
                        return new String(bytes, lookupStrings[3]);
                    }
                    catch (Exception exception)
                    {
                        // A charset failure is reported as a MergerException whose message comes
                        // from lookupStrings.
                        throw new MergerException(lookupStrings[7]);
                    }
                }
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        try
        {
            if (this.fontReferenced)
            {
                // The stream is given the converted bytes before the character map reads it, so a
                // hex string is seen as its byte values rather than its hex digits.
                stream.setBytes(bytes);
                return this.charMap.decodeStream(stream, this);
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        try
        {
            // The null check matters because encodingName is set only when an encoding entry or
            // the font-name fallback was found.
            if ((this.encodingName != null) &&
                (this.encodingName.equals(lookupStrings[9]) || (this.encodingName.equals(lookupStrings[4]))))
            {
                return this.baseEncoding.decodeBytes(bytes);
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        try
        {
            // Reached when no encoding, character map or named built-in encoding applies.
            return new String(bytes, lookupStrings[0]);
        }
        catch (Exception exception)
        {
            throw new MergerException(lookupStrings[1]);
        }
    }

    /**
     * XORs each character with the key and with a mask that cycles over seven values by position,
     * then interns the result; for example, the character at index 8 uses 8 % 7 = 1, so its mask
     * is 52.
     */
    private static String unmask(int key, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char current = chars[index];
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 42;
                break;
            case 1:
                mask = 52;
                break;
            case 2:
                mask = 123;
                break;
            case 3:
                mask = 40;
                break;
            case 4:
                mask = 44;
                break;
            case 5:
                mask = 87;
                break;
            default:
                mask = 62;
                break;
            }
            chars[index] = (char) (mask ^ key ^ current);
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String value)
    {
        char[] chars = value.toCharArray();
        // A one-character chunk gets an extra XOR with 0x3e before unmask; longer chunks pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private void clearState() {}

    @Override
    boolean isEncodingDefined()
    {
        return this.encodingDefined;
    }

    @Override
    boolean isFontReferenced()
    {
        return this.fontReferenced;
    }

    /**
     * Returns the font cached when collectEncoding saw the font-name key, and otherwise defers to
     * the superclass.
     */
    @Override
    Font getFont()
    {
        try
        {
            if (this.cachedFont != null) {
                return this.cachedFont;
            }
        }
        catch (MergerException exception)
        {
            throw wrapException(exception);
        }
        return super.getFont();
    }

    /**
     * Returns the exception unchanged and keeps its type T, so callers can rethrow it directly.
     */
    private static <T extends Exception> T wrapException(T exception)
    {
        return exception;
    }
}
