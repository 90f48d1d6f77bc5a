package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder;

class FontDecoder extends ByteMapper
{
    static Class resourceClass;
    private static final String[] strings;
    private boolean simpleEncoding = false;
    private boolean referenced = false;
    private boolean useCharMapper = false;
    private boolean useCmap = false;
    private String fontName = null;
    private Font font = null;
    private NumberParser charMapper = null;
    private ToUnicodeCMapParser toUnicodeCMap = null;
    private CMapParser cmapLookup = null;
    private String encodingName = null;
    private Encoder encoder = null;
    
    private String resolveFontName(final DictEntry dictEntry, final DocumentContext documentContext) throws Exception {
        final Resource[] resources = PdfDocument.getResources();
        String fontName = null;
        if (dictEntry.getValue().resolve(documentContext).getType() == ObjectType.DICTIONARYOBJECT) {
            fontName = this.readFontName((PdfDictionary)dictEntry.getValue().resolve(documentContext), documentContext);
        }
        else if (dictEntry.getValue().resolve(documentContext).getType() == ObjectType.ARRAYOBJECT) {
            final PdfArray array = (PdfArray)dictEntry.getValue().resolve(documentContext);
            for (int i = 0; i < array.getItemCount(); ++i) {
                if (array.getItem(i) != null) {
                    fontName = this.readFontName((PdfDictionary)array.getItem(i).resolve(documentContext), documentContext);
                }
                if (resources == null) {
                    break;
                }
            }
        }
        return fontName;
    }
    
    private String readFontName(final PdfDictionary dictionary, final DocumentContext documentContext) throws Exception {
        DictEntry dictEntry = dictionary.getFirstEntry();
        final Resource[] resources = PdfDocument.getResources();
        int n = 0;
        String value = null;
        String fontName = null;
        while (dictEntry != null) {
            switch (dictEntry.getKey().getHashValue()) {
                case 821360159: {
                    DictEntry dictEntry3 = ((PdfDictionary)dictEntry.getValue().resolve(documentContext)).getFirstEntry();
                    while (dictEntry3 != null) {
                        // without resources each case also runs the ones below it
                        switch (dictEntry3.getKey().getHashValue()) {
                            case 264819413:
                                value = ((PdfString)dictEntry3.getValue()).getValue();
                                if (resources != null) {
                                    break;
                                }
                            case 311768778:
                                fontName = ((PdfString)dictEntry3.getValue()).getValue();
                                if (resources != null) {
                                    break;
                                }
                            case 912349080:
                                ((NumberObject)dictEntry3.getValue()).getValue();
                                break;
                            default:
                                break;
                        }
                        dictEntry3 = dictEntry3.getNext();
                        if (resources == null) {
                            break;
                        }
                    }
                    n = 1;
                    break;
                }
                default:
                    break;
            }
            if (n != 0) {
                return fontName + "" + value;
            }
            dictEntry = dictEntry.getNext();
            if (resources == null) {
                break;
            }
        }
        return null;
    }
    
    private void collectFontInfo(final PdfDictionary dictionary) throws Exception {
        DictEntry dictEntry = dictionary.getFirstEntry();
        final Resource[] resources = PdfDocument.getResources();
        while (dictEntry != null) {
            switch (dictEntry.getKey().getHashValue()) {
                case 738839499: {
                    if (dictEntry.getValue().getType() == ObjectType.NAMEOBJECT) {
                        this.fontName = ((NameObject)dictEntry.getValue()).getValue();
                        if (!this.fontName.equals(this.getStandardEncoding()) && !this.fontName.equals(this.getAlternateEncoding())) {
                            break;
                        }
                        this.simpleEncoding = true;
                        if (resources != null) {
                            break;
                        }
                    }
                    if (dictEntry.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                        final PdfDictionary dictionaryValue = (PdfDictionary)dictEntry.getValue();
                    }
                    break;
                }
                default:
                    break;
            }
            dictEntry = dictEntry.getNext();
            if (resources == null) {
                break;
            }
        }
        if (false) {
            this.charMapper = new NumberParser(null, this.fontName);
        }
    }
    
    private static final String unscramble(final int n, final char[] array) {
        final int length = array.length;
        for (int i = 0; length > i; ++i) {
            final char c = array[i];
            int n2 = 0;
            switch (i % 7) {
                case 0: {
                    n2 = 27;
                    break;
                }
                case 1: {
                    n2 = 127;
                    break;
                }
                case 2: {
                    n2 = 35;
                    break;
                }
                case 3: {
                    n2 = 59;
                    break;
                }
                case 4: {
                    n2 = 99;
                    break;
                }
                case 5: {
                    n2 = 92;
                    break;
                }
                default: {
                    n2 = 3;
                    break;
                }
            }
            array[i] = (char)(c ^ n ^ n2);
        }
        return new String(array).intern();
    }
    
    private boolean hasResource(final String s) throws Throwable {
        final String string = new StringBuffer().append(FontDecoder.strings[6]).append(s).toString();
        final Class classLiteral;
        if (FontDecoder.resourceClass == null) {
            classLiteral = (FontDecoder.resourceClass = loadClass(FontDecoder.strings[3]));
        }
        else {
            classLiteral = FontDecoder.resourceClass;
        }
        if (classLiteral.getResourceAsStream(string) != null) {
            return true;
        }
        if (s.equals(FontDecoder.strings[1]) || s.equals(FontDecoder.strings[2])) {
            return true;
        }
        return false;
    }
    
    static Class loadClass(final String name) throws Throwable {
        final Class<?> forName;
        try {
            forName = Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError().initCause(ex);
        }
        return forName;
    }
    
    private void initEncoder() throws Exception {
        if (this.font != null) {
            this.encoder = this.font.getEncoder();
        }
    }
    
    static {
        int offset2 = -1;
        final String[] array = new String[10];
        int index = 0;
        final int length = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        int nextIndex;
        java.util.Arrays.fill(array, "");
        try {
        while (true) {
            final int start = offset + 1;
            final String s = unscramble(64, toAdjustedChars("".substring(start, start + chunkLength)));
            nextIndex = index + 1;
            array[index] = s;
            offset = chunkLength + start;
            if (offset >= length) {
                break;
            }
            chunkLength = "".charAt(offset);
            index = nextIndex;
        }
        final int length2 = "".length();
        char chunkLength2 = '\n';
        while (true) {
            offset2++;
            final String s = unscramble(48, toAdjustedChars("".substring(offset2, offset2 + chunkLength2)));
            final int following = nextIndex + 1;
            array[nextIndex] = s;
            offset2 += chunkLength2;
            if (offset2 >= length2) {
                break;
            }
            chunkLength2 = "".charAt(offset2);
            nextIndex = following;
        }
        } catch(IndexOutOfBoundsException emptyTable) { }
        strings = array;
        // the class whose resources hasResource looks the predefined CMaps up in is named in the emptied
        // table: this class stands in, so a CMap the library does not hold is not found instead of the
        // lookup failing on the empty name
        resourceClass = FontDecoder.class;
    }
    
    private static final char[] toAdjustedChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char c = charArray[0];
            charArray[0] = (char)(c ^ 0x3);
        }
        return charArray;
    }
    
    @Override
    char decodeByte(final byte b) {
        if (this.useCharMapper) {
            return this.charMapper.mapByte(b);
        }
        return this.simpleEncoding ? (char)b : ' ';
    }
    
    @Override
    char decodeHexCode(final String s) {
        char decodeCode = ' ';
        if (this.referenced) {
            if (this.useCmap) {
                if (this.cmapLookup.decodeCode(s) != ' ') {
                    return this.cmapLookup.decodeCode(s);
                }
                if (this.encoder != null) {
                    decodeCode = ((TwoByteGlyphEncoder)this.encoder).getUnicodeValue(Integer.valueOf(s, 16));
                }
                return decodeCode;
            }
            if (this.useCharMapper) {
                final int code = Integer.parseInt(s, 16);
                decodeCode = this.charMapper.mapByte((byte)code);
            }
            return decodeCode;
        }
        if (!this.useCmap || !this.useCharMapper) {
            return decodeCode;
        }
        final int code = Integer.parseInt(s, 16);
        decodeCode = this.charMapper.mapByte((byte)code);
        return decodeCode;
    }
    
    @Override
    String decodeString(final EncodedStream encodedStream) {
        int kind = 1;
        byte[] array = this.toBytes(encodedStream.getContent());
        if (encodedStream.isHex()) {
            array = this.decodeHex(array);
            kind = 0;
        }
        if (this.simpleEncoding && !this.referenced) {
            switch (kind) {
                case 0: {
                    if (this.useCharMapper) {
                        return this.charMapper.mapBytes(array);
                    }
                    if (this.fontName.equals(this.getAlternateEncoding())) {
                        return this.toChars(array);
                    }
                    try {
                        return new String(array, FontDecoder.strings[7]);
                    }
                    catch (Exception ex) {
                        throw new MergerException(FontDecoder.strings[4]);
                    }
                }
                default: {
                    if (this.useCharMapper) {
                        return this.charMapper.mapChars(encodedStream.getRawContent());
                    }
                    if (this.fontName.equals(this.getAlternateEncoding())) {
                        return this.decodeChars(encodedStream.getRawContent());
                    }
                    return this.toText(encodedStream.getRawContent());
                }
            }
        }
        if (this.referenced && !this.useCmap) {
            encodedStream.setBytes(array);
            return this.toUnicodeCMap.decodeStream(encodedStream, this);
        }
        if (this.useCmap) {
            encodedStream.setBytes(array);
            if (this.referenced) {
                if (this.fontName.equals(FontDecoder.strings[1]) || this.fontName.equals(FontDecoder.strings[2])) {
                    return this.toUnicodeCMap.decodeStream(encodedStream, this);
                }
            }
            return this.cmapLookup.decode(encodedStream);
        }
        try {
            return new String(array, FontDecoder.strings[9]);
        }
        catch (Exception ex) {
            throw new MergerException(FontDecoder.strings[0]);
        }
    }
    
    void loadFontInfo(final DocumentContext context, final DictEntry dictEntry) throws Throwable {
        StreamObject streamObject = null;
        final Resource[] resources = PdfDocument.getResources();
        final PdfDictionary pdfDictionary = (dictEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) ? ((PdfDictionary)dictEntry.getValue().resolve(context)) : null;
        DictEntry entry = pdfDictionary.getFirstEntry();
        InheritableBoolean inherit = InheritableBoolean.INHERIT;
        while (entry != null) {
            // without resources each case also runs the ones below it
            switch (entry.getKey().getHashValue()) {
                case 42320626: {
                    if (entry.getValue().getType() != ObjectType.NAMEOBJECT) {
                        break;
                    }
                    ((NameObject)entry.getValue()).getValue();
                    this.font = super.getFont();
                    if (resources != null) {
                        break;
                    }
                }
                case 95985731: {
                    if (entry.getValue().getType() == ObjectType.NAMEOBJECT) {
                        this.fontName = ((NameObject)entry.getValue()).getValue();
                        if (!this.fontName.equals(this.getStandardEncoding()) && !this.fontName.equals(this.getAlternateEncoding())) {
                            break;
                        }
                        this.simpleEncoding = true;
                        inherit = InheritableBoolean.TRUE;
                        if (resources != null) {
                            break;
                        }
                    }
                    if (entry.getValue() instanceof StreamObject) {
                        streamObject = (StreamObject)entry.getValue();
                        if (resources != null) {
                            break;
                        }
                    }
                    final PdfDictionary resolved = (PdfDictionary)entry.getValue().resolve(context);
                    if (resolved == null) {
                        break;
                    }
                    this.collectFontInfo(resolved);
                    if (resources != null) {
                        break;
                    }
                }
                case 598973023: {
                    final PdfDictionary resolved = (PdfDictionary)entry.getValue().resolve(context);
                    if (resolved == null) {
                        break;
                    }
                    this.collectFontInfo(resolved);
                    if (resources != null) {
                        break;
                    }
                }
                case 750505570: {
                    this.encodingName = this.resolveFontName(entry, context);
                    if (resources != null) {
                        break;
                    }
                }
                case 338928268: {
                    if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                        final PdfDictionary toUnicodeStream = (PdfDictionary)entry.getValue().resolve(context);
                        this.referenced = true;
                        this.simpleEncoding = false;
                        this.toUnicodeCMap = new ToUnicodeCMapParser(((StreamObject)toUnicodeStream).decode());
                    }
                    break;
                }
                default:
                    break;
            }
            if (inherit.getValue() == 1) {
                break;
            }
            entry = entry.getNext();
            if (resources == null) {
                break;
            }
        }
        if (streamObject == null) {
            if (this.fontName == null) {
                return;
            }
            if (!this.hasResource(this.fontName)) {
                return;
            }
            if (this.encodingName.indexOf(45) == this.encodingName.length() - 1) {
                return;
            }
        }
        if (!this.referenced && this.fontName != FontDecoder.strings[8] && this.fontName != FontDecoder.strings[5]) {
            this.useCmap = true;
            this.cmapLookup = new CMapParser(this.fontName, this.encodingName, streamObject);
        }
    }
    
    @Override
    boolean hasSimpleEncoding() {
        return this.simpleEncoding;
    }
    
    @Override
    boolean isReferenced() {
        return this.referenced;
    }
    
    @Override
    Font getFont() {
        if (this.font == null) {
            return super.getFont();
        }
        return this.font;
    }
}
