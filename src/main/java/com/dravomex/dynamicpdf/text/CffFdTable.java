package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CffFdTable {
    private static final String[] lookupStrings;
    private static byte[] emptyBytes;
    
    static {
        int secondStart = -1;
        String[] strings = new String[7]; java.util.Arrays.fill(strings, "");
        int idx = 0;
        int length = "".length();
        char len = '\u0005';
        int end = -1;
        int next;
        while (true) {
            int start = end + 1;
            String s = decodeString(32, toCharArrayPadded(""));
            next = idx + 1;
            strings[idx] = s;
            end = len + start;
            if (end >= length) {
                break;
            }
            len = "".charAt(end);
            idx = next;
        }
        int secondLength = "".length();
        char secondLen = '\u0014';
        while (true) {
            secondStart++;
            String s = decodeString(51, toCharArrayPadded(""));
            int after = next + 1;
            strings[next] = s;
            secondStart += secondLen;
            if (secondStart >= secondLength) {
                break;
            }
            secondLen = "".charAt(secondStart);
            next = after;
        }
        lookupStrings = strings;
        emptyBytes = new byte[]{};
    }
    
    private int baseOffset;
    private int privateDataStart;
    int[] fontBBox;
    private int charsetOffset;
    private int charStringsOffset;
    private int[] privateSizes;
    private int[] privateOffsets;
    private int fdSelectOffset;
    private int fdArrayOffset;
    private int endOffset;
    private String fontName;
    private CharMapping encoding;
    private GlyphTable fdSelect;
    private IndexTable nameIndex;
    private IndexTable topDictIndex;
    private IndexTable stringIndex;
    private IndexTable globalSubrIndex;
    private IndexTable charStrings;
    private IndexTable fdArray;
    private byte[][] privateSubrs;
    private IndexTable[] fontDicts;
    private byte[] privateData;
    private final int operatorBase = 0x187;
    private boolean hasFds;
    
    CffFdTable(ByteSource src, byte[] data, int offset) {
        privateSizes = new int[1];
        privateOffsets = new int[1];
        hasFds = false;
        privateData = null;
        fontBBox = new int[4];
        int pos = offset + 8;
        baseOffset = data[pos] << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
        endOffset = data[pos + 4] << 24 | (data[pos + 5] & 0xff) << 16 | (data[pos + 6] & 0xff) << 8 | data[pos + 7] & 0xff;
        parseDictionaries(src);
    }
    
    // String ids from 391 on are custom strings; they are copied into the new string table.
    private void writeOperand(TableWriter writer, ByteArrayOutputStream bytes, int i, byte b) throws Exception {
        if (operatorBase <= i) {
            i -= operatorBase;
            writeInt(writer.getCount() + operatorBase, bytes);
            bytes.write(b & 0xff);
            writer.add(stringIndex.getData(), stringIndex.getOffset(i), stringIndex.getOffset(i + 1) - stringIndex.getOffset(i));
            return;
        }
        writeInt(i, bytes);
        bytes.write(b & 0xff);
    }
    
    private void writeOperand(TableWriter writer, ByteArrayOutputStream bytes, int i, byte b1, byte b2) throws Exception {
        if (operatorBase <= i) {
            i -= operatorBase;
            writeInt(writer.getCount() + operatorBase, bytes);
            bytes.write(b1 & 0xff);
            bytes.write(b2 & 0xff);
            writer.add(stringIndex.getData(), stringIndex.getOffset(i), stringIndex.getOffset(i + 1) - stringIndex.getOffset(i));
            return;
        }
        writeInt(i, bytes);
        bytes.write(b1 & 0xff);
        bytes.write(b2 & 0xff);
    }
    
    private void parseDictionaries(ByteSource src) {
        try {
            src.seek(baseOffset);
            int i = src.read();
            if (i == 1) {
                i = src.read();
                if (i == 0) {
                    src.seek(baseOffset + src.read());
                    nameIndex = new IndexTable(src);
                    topDictIndex = new IndexTable(src);
                    stringIndex = new IndexTable(src);
                    globalSubrIndex = new IndexTable(src);
                    if (topDictIndex.getCount() > 0) {
                        try {
                            fontName = new String(nameIndex.getData(), nameIndex.getOffset(0), nameIndex.getOffset(1), lookupStrings[0]).toString();
                        } catch (UnsupportedEncodingException e) {
                            throw new GeneratorException(lookupStrings[5] + e);
                        }
                        parseCharStrings();
                    }
                    if (charStringsOffset > 0) {
                        src.seek(baseOffset + charStringsOffset);
                        charStrings = new IndexTable(src);
                    }
                    if (charsetOffset > 0 && privateDataStart > 0) {
                        src.seek(baseOffset + charsetOffset);
                        checkRange(charsetOffset, privateDataStart - charsetOffset);
                        privateData = new byte[privateDataStart - charsetOffset];
                        src.read(privateData, 0, privateData.length);
                    }
                    if (privateDataStart > 0) {
                        parseCharMapping(src);
                    }
                    if (hasFds) {
                        if (fdSelectOffset > 0) {
                            parseFdSelect(src);
                        }
                        if (fdArrayOffset > 0) {
                            src.seek(baseOffset + fdArrayOffset);
                            fdArray = new IndexTable(src);
                        }
                    }
                    readPrivateSubrs(src);
                    readFontDicts(src);
                    return;
                }
            }
            throw new GeneratorException(lookupStrings[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Reads the top dictionary; escaped operators are stored as (12 << 8) | op.
    private void parseCharStrings() throws Exception {
        int i = 0;
        int end = topDictIndex.getOffset(1);
        OperandStack operand = new OperandStack();
        while (i < end) {
            ReadCursor cursor = new ReadCursor(i);
            execCharString(cursor, topDictIndex.getData(), operand);
            i = cursor.value;
            switch (operand.getOperator()) {
                
                case 5: {
                    fontBBox[0] = operand.getOperands()[0];
                    fontBBox[1] = operand.getOperands()[1];
                    fontBBox[2] = operand.getOperands()[2];
                    fontBBox[3] = operand.getOperands()[3];
                    break;
                }
                
                case 15: {
                    privateDataStart = operand.getOperands()[0];
                    break;
                }
                
                case 16: {
                    charsetOffset = operand.getOperands()[0];
                    break;
                }
                
                case 17: {
                    charStringsOffset = operand.getOperands()[0];
                    break;
                }
                
                case 18: {
                    privateSizes[0] = operand.getOperands()[0];
                    privateOffsets[0] = operand.getOperands()[1];
                    break;
                }
                
                case 3102: {
                    hasFds = true;
                    break;
                }
                
                case 3108: {
                    fdArrayOffset = operand.getOperands()[0];
                    break;
                }
                
                case 3109: {
                    fdSelectOffset = operand.getOperands()[0];
                    break;
                }
                
                default: {
                    break;
                }
            }
        }
    }
    
    private void parseFdSelect(ByteSource src) throws Exception {
        src.seek(baseOffset + fdSelectOffset);
        int i = src.read();
        fdSelect = new GlyphTable((byte) i);
        switch (i) {
            
            case 0: {
                fdSelect.setGlyphFds(new byte[charStrings.getCount()]);
                for (i = 0; i < charStrings.getCount(); ++i) {
                    fdSelect.getGlyphFds()[i] = (byte) src.read();
                }
                return;
            }
            
            case 3: {
                fdSelect.setRangeCount((src.read() << 8) | src.read());
                fdSelect.setRanges(new GlyphEntry[fdSelect.getRangeCount()]);
                for (i = 0; i < fdSelect.getRangeCount(); ++i) {
                    fdSelect.getRanges()[i] = new GlyphEntry((src.read() << 8) | src.read(), (byte) src.read());
                }
                fdSelect.setSentinel((src.read() << 8) | src.read());
                return;
            }
        }
        throw new GeneratorException(lookupStrings[6]);
    }
    
    private void parseCharMapping(ByteSource src) {
        src.seek(baseOffset + privateDataStart);
        int i = src.read();
        int j = charStrings.getCount() - 1;
        encoding = new CharMapping((byte) i);
        switch (i) {
            
            case 0: {
                encoding.setCodes(new int[charStrings.getCount() - 1]);
                for (i = 0; i < encoding.getCodes().length; ++i) {
                    encoding.getCodes()[i] = (src.read() << 8) | src.read();
                }
                return;
            }
            
            case 2: {
                while (j > 0 && encoding.getMappedCount() < charStrings.getCount()) {
                    i = (src.read() << 8) | src.read();
                    int finalOff = (src.read() << 8) | src.read();
                    encoding.addRange(new CodeRange(i, finalOff));
                    j -= finalOff + 1;
                }
                return;
            }
            
            case 1: {
                while (j > 0 && encoding.getMappedCount() < charStrings.getCount()) {
                    i = (src.read() << 8) | src.read();
                    int nrest = src.read();
                    encoding.addRange(new CodeRange(i, nrest));
                    j -= nrest + 1;
                }
                return;
            }
        }
        throw new GeneratorException(lookupStrings[3]);
    }
    
    private void readFontDicts(ByteSource src) throws Exception {
        fontDicts = new IndexTable[privateSubrs.length];
        OperandStack operand = new OperandStack();
        for (int j = 0; j < privateSubrs.length; ++j) {
            if (privateSubrs[j] != null) {
                int length = privateSubrs[j].length;
                ReadCursor cursor = new ReadCursor(0);
                int offset = 0;
                while (offset < length) {
                    execCharString(cursor, privateSubrs[j], operand);
                    offset = cursor.value;
                    switch (operand.getOperator()) {
                        
                        case 19: {
                            src.seek(baseOffset + privateOffsets[j] + operand.getOperands()[0]);
                            fontDicts[j] = new IndexTable(src);
                            break;
                        }
                        
                        default: {
                            break;
                        }
                    }
                }
            }
        }
    }
    
    private void readPrivateSubrs(ByteSource src) throws Exception {
        if (hasFds) {
            privateSubrs = new byte[fdArray.getCount()][];
            privateOffsets = new int[fdArray.getCount()];
            privateSizes = new int[fdArray.getCount()];
            OperandStack operand = new OperandStack();
            for (int idx = 0; idx < fdArray.getCount(); ++idx) {
                int start = fdArray.getOffset(idx);
                int len = fdArray.getOffset(idx + 1);
                ReadCursor cursor = new ReadCursor(start);
                while (start < len) {
                    execCharString(cursor, fdArray.getData(), operand);
                    start = cursor.value;
                    switch (operand.getOperator()) {
                        
                        case 18: {
                            privateOffsets[idx] = operand.getOperands()[1];
                            privateSizes[idx] = operand.getOperands()[0];
                            checkRange(privateOffsets[idx], privateSizes[idx]);
                            privateSubrs[idx] = new byte[privateSizes[idx]];
                            src.seek(baseOffset + privateOffsets[idx]);
                            src.read(privateSubrs[idx], 0, privateSizes[idx]);
                            break;
                        }
                        
                        default: {
                            break;
                        }
                    }
                }
            }
            return;
        }
        if (privateSizes[0] > 0 && privateOffsets[0] > 0) {
            checkRange(privateOffsets[0], privateSizes[0]);
            privateSubrs = new byte[1][];
            privateSubrs[0] = new byte[privateSizes[0]];
            src.seek(baseOffset + privateOffsets[0]);
            src.read(privateSubrs[0], 0, privateSizes[0]);
        }
    }
    
    // Reads operands up to the next operator of a dictionary entry.
    static void execCharString(ReadCursor cursor, byte[] sub, OperandStack operand) throws Exception {
        operand.reset();
        while (operand.getOperator() < 0) {
            int i = (sub[cursor.value++] & 0xFF);
            if (i == 29) {
                int value = (((sub[cursor.value++] & 0xFF) << 24) | ((sub[cursor.value++] & 0xFF) << 16) | ((sub[cursor.value++] & 0xFF) << 8) | (sub[cursor.value++] & 0xFF));
                pushOperand(operand, value);
            } else if (i == 28) {
                int value = (((sub[cursor.value++] & 0xFF) << 8) | (sub[cursor.value++] & 0xFF));
                pushOperand(operand, value);
            } else if (i >= 32 && i <= 246) {
                int value = i - 139;
                pushOperand(operand, value);
            } else if (i >= 247 && i <= 250) {
                int value = (sub[cursor.value++] & 0xFF) + (i - 247) * 256 + 108;
                pushOperand(operand, value);
            } else if (i >= 251 && i <= 254) {
                int value = -(i - 251) * 256 - (sub[cursor.value++] & 0xFF) - 108;
                pushOperand(operand, value);
            } else if (i == 30) {
                // Real numbers are skipped; -1 stands in for their value.
                boolean done = false;
                while (!done) {
                    int nibbles = sub[cursor.value++] & 0xFF;
                    isEndNibble(nibbles >> 4 & 0xF);
                    done = isEndNibble(nibbles & 0xF);
                }
                pushOperand(operand, -1);
            } else if (i <= 21) {
                if (i != 12) {
                    operand.setOperator(i);
                } else {
                    operand.setOperator((i << 8) | (sub[cursor.value++] & 0xFF));
                }
            }
        }
    }
    
    void write(PdfStreamBuffer buffer, boolean subset) {
        try {
            if (subset) {
                if (hasFds) {
                    CffSubsetWriter subsetter = new CffSubsetWriter(buffer, nameIndex, topDictIndex, stringIndex, globalSubrIndex, encoding, fdSelect, charStrings, fdArray, privateSubrs, fontDicts);
                    subsetter.write();
                    return;
                }
                TableWriter writer = new TableWriter(stringIndex.getOffsetBytes().length / stringIndex.getOffsetSize(), stringIndex.getData().length);
                IndexTable charStringsSub = buildCharStrings(writer);
                IndexTable privateSub = buildEmptyIndex(writer);
                GlyphTable glyphs = new GlyphTable((byte) 10);
                CffSubsetWriter subsetter = new CffSubsetWriter(buffer, nameIndex, charStringsSub, writer.toIndexTable(), globalSubrIndex, encoding, glyphs, charStrings, privateSub, privateSubrs, fontDicts);
                subsetter.write();
            } else {
                buffer.writeBytes(emptyBytes);
                nameIndex.write(buffer);
                topDictIndex.write(buffer);
                stringIndex.write(buffer);
                globalSubrIndex.write(buffer);
                if (privateData != null) {
                    buffer.writeBytes(privateData);
                }
                encoding.write(buffer);
                if (fdSelect != null) {
                    fdSelect.write(buffer);
                }
                charStrings.write(buffer);
                if (fdArray != null) {
                    fdArray.write(buffer);
                }
                for (int i = 0; i < privateSubrs.length; ++i) {
                    for (int j = 0; j < privateSubrs[i].length; ++j) {
                        buffer.writeByte(privateSubrs[i][j]);
                    }
                }
                for (int i = 0; i < fontDicts.length; ++i) {
                    if (fontDicts[i] != null) {
                        fontDicts[i].write(buffer);
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static void pushOperand(OperandStack operand, int value) {
        int count = operand.getCount() & 0xFF;
        if (count >= operand.getOperands().length) {
            throw new GeneratorException("Invalid CFF font data.");
        }
        operand.getOperands()[count] = value;
        operand.setCount((byte) (count + 1));
    }
    
    private void checkRange(int offset, int size) {
        if (offset < 0 || size < 0 || (long) offset + size > endOffset) {
            throw new GeneratorException("Invalid CFF font data.");
        }
    }
    
    // Writes a 32-bit integer operand.
    private void writeInt(int i, ByteArrayOutputStream out) {
        out.write(29);
        out.write(i >> 24);
        out.write(i >> 16);
        out.write(i >> 8);
        out.write(i);
    }
    
    private IndexTable buildCharStrings(TableWriter src) throws Exception {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        src.add(lookupStrings[1]);
        src.add(lookupStrings[4]);
        writeInt(operatorBase, ba);
        writeInt(operatorBase + 1, ba);
        writeInt(0, ba);
        ba.write(12);
        ba.write(30);
        writeInt(0, ba);
        ba.write(12);
        ba.write(36);
        writeInt(0, ba);
        ba.write(12);
        ba.write(37);
        int end = topDictIndex.getOffset(1);
        OperandStack operand = new OperandStack();
        int j = 0;
        while (j < end) {
            ReadCursor cursor = new ReadCursor(j);
            execCharString(cursor, topDictIndex.getData(), operand);
            int noff = cursor.value;
            switch (operand.getOperator()) {
                
                case 0: {
                    writeOperand(src, ba, operand.getOperands()[0], (byte) 0);
                    break;
                }
                
                case 1: {
                    writeOperand(src, ba, operand.getOperands()[0], (byte) 1);
                    break;
                }
                
                case 2: {
                    writeOperand(src, ba, operand.getOperands()[0], (byte) 2);
                    break;
                }
                
                case 3: {
                    writeOperand(src, ba, operand.getOperands()[0], (byte) 3);
                    break;
                }
                
                case 4: {
                    writeOperand(src, ba, operand.getOperands()[0], (byte) 4);
                    break;
                }
                
                case 3072: {
                    writeOperand(src, ba, operand.getOperands()[0], (byte) 12, (byte) 0);
                    break;
                }
                
                // These entries are dropped from the copy.
                case 16:
                case 3093:
                case 3102:
                case 3103:
                case 3104:
                case 3105:
                case 3106:
                case 3107:
                case 3108:
                case 3109:
                case 3110: {
                    break;
                }
                
                default: {
                    ba.write(topDictIndex.getData(), j, noff - j);
                    break;
                }
            }
            j = noff;
        }
        IndexTable charStringsSub = new IndexTable();
        charStringsSub.setCount(1);
        if (ba.size() < 0xFF) {
            charStringsSub.setOffsetSize((byte) 1);
        } else if (ba.size() < 0xFFFF) {
            charStringsSub.setOffsetSize((byte) 2);
        } else if (ba.size() < 0xFFFFF) {
            charStringsSub.setOffsetSize((byte) 3);
        } else {
            charStringsSub.setCount(4);
        }
        charStringsSub.setOffsetBytes(new byte[(charStringsSub.getCount() + 1) * (charStringsSub.getOffsetSize() & 0xFF)]);
        charStringsSub.setOffset(0, 1);
        charStringsSub.setOffset(1, ba.size());
        charStringsSub.setData(ba.toByteArray());
        return charStringsSub;
    }
    
    // True for the nibble that ends a real number, and for invalid nibbles.
    private static boolean isEndNibble(int nibble) {
        switch (nibble) {
            
            case 15: {
                return true;
            }
            
            case 14:
            case 12:
            case 11:
            case 10: {
                return false;
            }
        }
        if (nibble >= 0 && nibble <= 9) {
            return false;
        }
        return true;
    }
    
    private static char[] toCharArrayPadded(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }
    
    boolean hasFds() {
        return hasFds;
    }
    
    static byte[] getEmptyBytes() {
        return emptyBytes;
    }
    
    private static String decodeString(int b, char[] s) {
        char[] chars = s;
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            char c = chars[i];
            int key;
            switch (i % 7) {
                
                case 0: {
                    key = 118;
                    break;
                }
                
                case 1: {
                    key = 87;
                    break;
                }
                
                case 2: {
                    key = 54;
                    break;
                }
                
                case 3: {
                    key = 122;
                    break;
                }
                
                case 4: {
                    key = 59;
                    break;
                }
                
                case 5: {
                    key = 124;
                    break;
                }
                
                default: {
                    key = 124;
                    break;
                }
            }
            chars[i] = (char) (key ^ b ^ c);
        }
        return new String(chars).intern();
    }
    
    private IndexTable buildEmptyIndex(TableWriter src) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        IndexTable charStringsSub = new IndexTable();
        charStringsSub.setCount(1);
        charStringsSub.setOffsetSize((byte) 1);
        charStringsSub.setOffsetBytes(new byte[2]);
        charStringsSub.setOffset(0, ba.size() + 1);
        writeInt(0, ba);
        writeInt(0, ba);
        ba.write(18);
        charStringsSub.setOffset(charStringsSub.getCount(), ba.size() + 1);
        charStringsSub.setData(ba.toByteArray());
        return charStringsSub;
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    

    /**
     * Reads the operands of a dictionary entry up to its operator.
     */
    static void readOperand(ReadCursor cursor, byte[] data, OperandStack operand) throws Exception {
        execCharString(cursor, data, operand);
    }

    /**
     * The CFF header written before a font program.
     */
    static byte[] getHeaderBytes() {
        return emptyBytes;
    }
}
