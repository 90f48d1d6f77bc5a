/*
 * Turns a Document into PDF bytes on an OutputStream. draw runs the whole job in order: header,
 * page tree, page objects, resources, an optional encryption object, the cross-reference table and
 * the trailer. The token writers fill a byte buffer, and flushBuffer pushes it to the stream.
 * flushedBytes plus bufferPos gives the current output offset, which writeBeginObject records for
 * each object and writeXref and writeTrailer use. objectNumber rises on each writeEndObject, and
 * needsSpace tells the next number-like token whether a separating space is due.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.xml.sax.SAXException;

/**
 * Writes the document in pdf format through an internal output buffer.
 */
public class PdfWriter extends DocumentWriter {

    /**
     * Bytes already passed to output, counted before each write. With bufferPos it yields absolute
     * file offsets for the xref table.
     */
    int flushedBytes = 0;

    private DocumentResourceList resources;

    /**
     * Object number of the first page, set by draw to the page-tree node count plus 2;
     * getPageObject builds page numbers from it.
     */
    private int firstPageObject;

    /**
     * Next object number to be written; starts at 1 and is incremented only by writeEndObject.
     */
    int objectNumber = 1;

    /**
     * Message and name strings that the static block fills by index; indexes 0, 1, 2, 3, 5, 6 and
     * 7 serve as error-message prefixes, and index 4 as the documentId prefix.
     */
    private static final String[] strings;
    static {
        int pos = -1;
        String[] tmp = new String[8]; java.util.Arrays.fill(tmp, "");
        int j = 0;
        String data = "";
        int length = data.length();
        char k = 0x14;
        int i = -1;
        int next;

        while (true) {
            int start = i + 1;
            String s = decodeString(0x06,
                    decodeChars(""));
            next = j + 1;
            tmp[j] = s;
            i = k + start;
            if (i >= length) {
                break;
            }
            k = data.charAt(i);
            j = next;
        }
        data = "";
        length = data.length();
        k = 0x16;

        while (true) {
            pos++;
            String s = decodeString(0x66,
                    decodeChars(""));
            int following = next + 1;
            tmp[next] = s;
            pos += k;
            if (pos >= length) {
                break;
            }
            k = data.charAt(pos);
            next = following;
        }
        strings = tmp;
    }
    
    /**
     * Set by draw only when security is non-null, so every use of it relies on that path having
     * run first.
     */
    Encrypter encrypter;
    int bufferPos;
    /**
     * Built once per writer from strings[4] and the current time in milliseconds, padded to 16
     * digits, so two writers differ only when created in different milliseconds.
     */
    private String documentId = new StringBuffer()
    .append(strings[4]).
    append(String.format("%016d", System.currentTimeMillis())) // at least the 16 bytes the RC4 key algorithms read
    .toString();

    private int xrefStart = 0;
    /**
     * Cached byte form of documentId, shared by the encrypter setup in draw and the /ID array in
     * writeTrailer so both use the same bytes.
     */
    private byte[] documentIdBytes = documentId.getBytes();
    /**
     * Working buffer; ensureCapacity may replace it with a larger array when a single request
     * exceeds its length.
     */
    byte[] buffer = new byte[1024];

    OutputStream output;

    /**
     * Byte offset of each object in the order writeBeginObject is called, so index i belongs to
     * the i-th object written.
     */
    private ArrayList objectOffsets = new ArrayList();

    /**
     * True after a token that needs a space before the next number, boolean, null or reference;
     * delimiter-ending tokens such as ']' and '>>' clear it.
     */
    boolean needsSpace = false;

    Security security;

    /**
     * Security is read from the document once here, so later changes to the document's security do
     * not affect this writer.
     */
    public PdfWriter(OutputStream out, Document doc) {
        super(doc);
        this.output = out;
        this.security = doc.getSecurity();
    }

    /**
     * Decodes an obfuscated string by combining each char with the key
     * and a value that depends on its position.
     */
    private static String decodeString(int key, char[] data) {
        int len = data.length;
        for (int i = 0; len > i; i++) {
            char b = data[i];
            int r;
            switch (i % 7) {
                case 0:
                    r = 61;
                    break;
                case 1:
                    r = 50;
                    break;
                case 2:
                    r = 4;
                    break;
                case 3:
                    r = 61;
                    break;
                case 4:
                    r = 67;
                    break;
                case 5:
                    r = 51;
                    break;
                default:
                    r = 82;
            }
            data[i] = (char) (r ^ key ^ b);
        }
        return new String(data).intern();
    }

    /**
     * Maps a signed byte to 0..255, for example -1 becomes 255, so the hex and digit writers never
     * see negative values.
     */
    private static int toUnsigned(byte b) {
        int i = b;
        if (i < 0) {
            return i + 256;
        }
        return i;
    }

    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    private void writeRawString(String str) {
        // Each char is cast to a byte, so only its low 8 bits reach the output.
        ensureCapacity(str.length());
        for (int i = 0; i < str.length(); i++) {
            buffer[bufferPos++] = (byte) str.charAt(i);
        }
    }

    private void writeHexString(byte[] str) {
        // Reserves two hex digits per byte plus the angle brackets, so the unchecked writes below
        // stay in bounds.
        ensureCapacity(str.length * 2 + 2);
        buffer[bufferPos++] = '<';
        for (int i = 0; i < str.length; i++) {
            writeHexByte(str[i]);
        }
        buffer[bufferPos++] = '>';
        // The closing '>' delimits the token, so no space is needed after it.
        needsSpace = false;
    }

    private void writeHexByte(byte b) {
        // Splits the byte into high and low nibbles, for example 0xAB gives 'a' then 'b'.
        int i = toUnsigned(b);
        writeHexDigit((byte) (i / 16));
        writeHexDigit((byte) (i % 16));
    }

    private byte[] toBytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    /**
     * Writes without a capacity check; writeHexString reserves the room beforehand.
     */
    private void writeHexDigit(byte b) {
        int i = toUnsigned(b);
        if (i < 10) {
            buffer[bufferPos++] = (byte) ('0' + i);
        } else {
            buffer[bufferPos++] = (byte) ('a' + (i - 10));
        }
    }

    private void writeEscapedString(String str) {
        // Escaping can double each byte, so twice the length is reserved up front.
        ensureCapacity(str.length() * 2);
        for (int i = 0; i < str.length(); i++) {
            byte b = (byte) str.charAt(i);
            // Only backslash, parentheses and CR are escaped here, while writeEscapedChar also
            // handles LF, tab, backspace and form feed.
            switch (b) {
                case '\\':
                case '(':
                case ')':
                    buffer[bufferPos++] = '\\';
                    buffer[bufferPos++] = b;
                    break;
                case '\r':
                    buffer[bufferPos++] = '\\';
                    buffer[bufferPos++] = 'r';
                    break;
                default:
                    buffer[bufferPos++] = b;
                    break;
            }
        }
    }

    private static char[] decodeChars(String data) {
        char[] ch = data.toCharArray();
        if (ch.length == 1) {
            ch[0] ^= '\u0052';
        }
        return ch;
    }

    /**
     * Gives each page its object number and draws it in order. currentSection counts pages from 1
     * and is used as the page index, while sectionNumber is the printed page number and restarts
     * at a section's starting page whenever advanceSection reports a change.
     */
    private void writePageObjects(int firstPage) {
        boolean needsSection = getDocument().getSections().getCount() != 0;
        int sectionNumber = 1;
        int stringsXrefOffset;
        // Documents over 16 pages start this counter at 3, otherwise at 2. It then rises after
        // every 16th page, so with 20 pages it is 3 for pages 1 to 16 and 4 for pages 17 to 20.
        if (getDocument().getPages().size() > 16) {
            stringsXrefOffset = 3;
        } else {
            stringsXrefOffset = 2;
        }

        int currentSection = 1;

        for (int i = 0; i < getDocument().getPages().size(); i++) {
            if (needsSection) {
                if (advanceSection(i)) {
                    sectionNumber = getCurrentSection().getStartingPageNumber();
                }
            }

            // The page takes the current objectNumber before drawing, so drawPage must be what
            // advances it to the next page's number.
            getDocument().getPages().getPage(currentSection - 1).setObjectNumber(objectNumber);
            getDocument().getPages().getPage(currentSection - 1).drawPage(this, stringsXrefOffset,
                    currentSection, sectionNumber);

            sectionNumber++;

            if (currentSection % 16 == 0) {
                stringsXrefOffset++;
            }
            currentSection++;
        }
    }

    /**
     * Writes exactly ten digits with leading zeros, for example 1234 becomes 0000001234, followed
     * by the constant text__00000_n_, giving fixed-width xref entries.
     */
    private void writePaddedNumber(int num) {
        ensureCapacity(10);
        for (int denom = 1000000000; denom >= 1; denom /= 10) {
            int current = num / denom;
            buffer[bufferPos++] = (byte) ('0' + current);
            num -= current * denom;
        }
        write(text__00000_n_);
    }

    /**
     * Skips leading zeros, so 0 produces no output at all; writeInt handles 0 separately for that
     * reason.
     */
    private void writeNumberDigits(int num) {
        int divisor;
        ensureCapacity(10);
        if (num < 10) {
            divisor = 1;
        } else if (num < 100) {
            divisor = 10;
        } else if (num < 1000) {
            divisor = 100;
        } else if (num < 10000) {
            divisor = 1000;
        } else if (num < 100000) {
            divisor = 10000;
        } else if (num < 1000000) {
            divisor = 100000;
        } else {
            // Values from one million up start at the billions place, and the leading-zero skip
            // removes the extra positions.
            divisor = 1000000000;
        }

        boolean written = false;

        while (divisor >= 1) {
            int current = num / divisor;
            if (written || current > 0) {
                buffer[bufferPos++] = (byte) ('0' + current);
                written = true;
            }
            num -= current * divisor;
            divisor /= 10;
        }

    }

    private void writeSpace() {
        ensureCapacity(1);
        buffer[bufferPos++] = 32;
    }

    private void writeNewline() {
        ensureCapacity(1);
        buffer[bufferPos++] = '\n';
    }

    private void writeSeparatorIfNeeded() {
        if (needsSpace) {
            writeSpace();
        }
    }

    /**
     * The xref start offset is taken before anything is written, so startxref in the trailer
     * points at the table itself.
     */
    private void writeXref() {
        xrefStart = flushedBytes + bufferPos;
        write(strings_xref);
        // objectNumber here is one past the last finished object, which writeXref uses as the
        // entry count.
        writeNumberDigits(objectNumber);
        write(strings_xref_end);
        // Each recorded offset becomes one padded entry, in the order the objects were begun.
        for (int i = 0; i < objectOffsets.size(); i++) {
            int offset = ((Integer) objectOffsets.get(i)).intValue();
            writePaddedNumber(offset);
        }
    }

    private void writeEncryption() {
        if (security != null) {
            // Claims an object number and records its offset like any other object, so the
            // encryption dictionary also appears in the xref table.
            int objNum = writeBeginObject();
            flush(objNum);
            security.draw(this, encrypter);
            writeEndObject();
        }
    }

    /**
     * Must follow writeXref, because startxref prints the xrefStart value that writeXref records.
     */
    private void writeTrailer() {
        write(text_trailer);
        writeDictionaryOpen();

        writeName(text_size);
        // getObjectNumber(0) is the current objectNumber, one past the last written object, which
        // serves as the trailer's size value.
        writeNumber(getObjectNumber(0));
        writeName(text_info);
        writeReference(getLastObjectNumber());
        writeName(text_root);
        // The root reference is fixed at object 1, so whatever draw writes first must occupy that
        // number.
        writeReference(1);

        if (security != null) {
            writeName(text_encrypt);
            writeReference(getPagesStart());
        }

        writeName(idBytes);
        writeArrayOpen();
        // The same documentId bytes go into both /ID entries, and the encrypter was built from
        // them in draw.
        writeHexString(documentIdBytes);
        writeHexString(documentIdBytes);
        writeArrayClose();

        writeDictionaryClose();
        write(text_startxref);

        writeNumber(xrefStart);

        write(text_eof);

        // Pushes out whatever remains in the buffer; without this the tail of the file would stay
        // in memory.
        flushBuffer();
    }

    @Override
    byte[] getBuffer() {
        return buffer;
    }

    @Override
    int getBufferPosition() {
        return bufferPos;
    }

    @Override
    void writeEscapedByte(byte b) {
        // Reserves two bytes because writeEscapedChar writes an escape pair for some bytes and
        // does no check of its own.
        ensureCapacity(2);
        writeEscapedChar(b);
    }

    @Override
    void writeInt(int value) {
        // Zero is written as a literal '0' because writeNumberDigits would emit nothing for it.
        if (value == 0) {
            writeByte((byte) '0');
        } else {
            writeNumberDigits(value);
        }
    }

    @Override
    Encrypter getEncrypter() {
        return encrypter;
    }

    @Override
    public void writeByte(byte b) {
        ensureCapacity(1);
        buffer[bufferPos++] = b;
    }

    @Override
    public void onObjectStart(int num) {
        writeNumber(num);
    }

    /** Writes a stream's /Length as an encrypting writer stores it; here as it is. */
    public void writeEncryptedLength(int length) {
        onObjectStart(length);
    }

    /** Writes a stream's data as an encrypting writer stores it; here as it is. */
    public void writeEncryptedObject(ContentSegment content) {
        writeObject(content);
    }

    @Override
    public void writeObject(ContentSegment content) {
        ensureCapacity(7);
        // The stream keyword is flushed before the content so the content bytes follow it directly
        // in the output.
        System.arraycopy(text_stream, 0, buffer, bufferPos, text_stream.length);
        bufferPos += 7;
        flushBuffer();
        content.writeTo(output);
        // The content bypasses the buffer, so its length is added by hand to keep offsets correct
        // for later objects.
        flushedBytes += content.getLength();
        // the buffer was flushed, so the stream end starts it again
        System.arraycopy(text_endstream, 0, buffer, 0, text_endstream.length);
        bufferPos = 10;
    }

    @Override
    public void writeString(String str) {
        ensureCapacity(1);
        buffer[bufferPos++] = '(';
        writeEscapedString(str);
        ensureCapacity(1);
        buffer[bufferPos++] = ')';
        needsSpace = true;
    }

    @Override
    public void writeBytes(byte[] str) {
        ensureCapacity(str.length + 2);
        buffer[bufferPos++] = '(';
        System.arraycopy(str, 0, buffer, bufferPos, str.length);
        bufferPos += str.length;
        buffer[bufferPos++] = ')';
        needsSpace = true;
    }

    @Override
    public void writeBytesAt(byte[] contents, int count) {
        writeBytesRange(contents, 0, count);
    }

    @Override
    public void writeBytesRange(byte[] b, int offset, int count) {
        // Same pattern as writeStream: the stream keyword, a flush, the raw bytes counted through
        // write, then the endstream keyword.
        ensureCapacity(7);
        System.arraycopy(text_stream, 0, buffer, bufferPos, text_stream.length);
        bufferPos += 7;
        flushBuffer();
        write(b, offset, count);
        ensureCapacity(10);
        System.arraycopy(text_endstream, 0, buffer, bufferPos, text_endstream.length);
        bufferPos += 10;
    }

    @Override
    public void writeBytesFlag(byte[] str, boolean flag) {
        // Reserves four bytes per input byte, since two bytes are written each of which may be
        // escaped, plus parentheses and the two marker bytes.
        ensureCapacity(str.length * 4 + 4);
        buffer[bufferPos++] = '(';
        buffer[bufferPos++] = (byte) 0xfe;
        buffer[bufferPos++] = (byte) 0xff;
        for (int i = 0; i < str.length; i++) {
            writeEscapedChar((byte) ((str[i] & 0xff) >> 8));
            writeEscapedChar(str[i]);
        }
        buffer[bufferPos++] = ')';
        needsSpace = false;
    }

    @Override
    public void writeBytesSkip(byte[] contents, int count) {
        writeBytesRangeSkip(contents, 0, count);
    }

    @Override
    public void writeBytesRangeSkip(byte[] b, int offset, int count) {
        ensureCapacity(7);
        System.arraycopy(text_stream, 0, buffer, bufferPos, text_stream.length);
        bufferPos += 7;
        flushBuffer();
        // The encrypter is reset with the current object number before each stream, so every
        // object's data is encrypted under its own state. This path needs encrypter set, which
        // happens only in draw when security is present.
        encrypter.reset(objectNumber);
        encrypter.encrypt(output, b, offset, count);
        // encrypted length: 16 extra bytes plus padding to a 16 byte block
        flushedBytes += count + 16 + (16 - (count % 16));
        ensureCapacity(10);
        System.arraycopy(text_endstream, 0, buffer, bufferPos, text_endstream.length);
        bufferPos += 10;
    }

    @Override
    public void draw() throws ParseException, SAXException {
        // The encrypter must exist before any object is drawn, and it is built from
        // documentIdBytes, so it matches the /ID written in the trailer.
        if (security != null) {
            getDocument().requireLicense(3);
            encrypter = security.getEncrypter(documentIdBytes);
        }
        PageList pages = getDocument().getPages();
        // Page objects follow the page-tree nodes and one more object. For example, with one tree
        // node the first page is object 3.
        this.firstPageObject = pages.getTreeNodeCount() + 2;
        for (int i = 0; i < pages.size(); i++) {
            // Pages with a source get writePageObject with their final object number before
            // anything else is written to the output.
            if (pages.getPage(i).getSource() != null) {
                writePageObject(pages.getPage(i), firstPageObject + i);
            }
        }

        switch (getDocument().getPdfVersion().getValue()) {
            case PdfVersion.VAR_v1_7:
                write(text_pdf_1_7_header);
                break;
            case PdfVersion.VAR_v1_6:
                write(text_pdf_1_6_header);
                break;
            case PdfVersion.VAR_v1_5:
                write(text_pdf_1_5_header);
                break;
            case PdfVersion.VAR_v1_4:
                write(text_pdf_1_4_header);
                break;
            case PdfVersion.VAR_v1_3:
                write(text_pdf_1_3_header);
                break;
            // Any version value not listed falls back to the 1.4 header.
            default:
                write(text_pdf_1_4_header);
                break;
        }

        // Resources come after all page objects plus one more number. For example, with
        // firstPageObject 3 and 3 pages they start at 7.
        int resourcesStart = firstPageObject + getDocument().getPages().size() + 1;
        if (getDocument().getOptimization() != null) {
            getDocument().requireLicense(3);
            resources = new OptimizedResourceList(resourcesStart);
        } else {
            resources = new DocumentResourceList(resourcesStart);
        }

        getDocument().drawStart(this);
        
        // resourcesStart minus 2 is passed to the page tree alongside firstPageObject; the tree
        // draws itself against these fixed numbers.
        pages.drawPageTree(this, firstPageObject, resourcesStart - 2);
        writePageObjects(resourcesStart);
        // Resources are prepared only after every page has drawn, so all resources that pages used
        // are known before setResourceStart records the current objectNumber.
        resources.prepare();
        setResourceStart(objectNumber);
        getDocument().drawEnd(this);
        writeResources(resources);
        resources.draw(this);

        // Order matters: the encryption object must exist before writeXref lists offsets, and the
        // xref must precede the trailer that points at it.
        writeEncryption();
        writeXref();
        writeTrailer();
    }

    /**
     * Writes one or two bytes with no capacity check; every caller must reserve two bytes per
     * input byte first.
     */
    public void writeEscapedChar(byte b) {
        switch (b) {
            case '\\':
            case '(':
            case ')':
                buffer[bufferPos++] = '\\';
                buffer[bufferPos++] = b;
                break;
            case '\n':
                buffer[bufferPos++] = '\\';
                buffer[bufferPos++] = 'n';
                break;
            case '\r':
                buffer[bufferPos++] = '\\';
                buffer[bufferPos++] = 'r';
                break;
            case '\t':
                buffer[bufferPos++] = '\\';
                buffer[bufferPos++] = 't';
                break;
            case '\b':
                buffer[bufferPos++] = '\\';
                buffer[bufferPos++] = 'b';
                break;
            case '\f':
                buffer[bufferPos++] = '\\';
                buffer[bufferPos++] = 'f';
                break;
            default:
                buffer[bufferPos++] = b;
                break;
        }
    }

    @Override
    public int getObjectNumber() {
        return objectNumber;
    }

    @Override
    public int getObjectNumber(int where) {
        // Returns the number an object would get where steps ahead of the current one, without
        // reserving it.
        return objectNumber + where;
    }

    @Override
    public int getPageObject(int pageNumber) {
        // Valid page numbers run from 1 to the page count. For example, with firstPageObject 5,
        // page 3 maps to object 7.
        if (pageNumber <= getDocument().getPages().size() && pageNumber >= 1) {
            return firstPageObject + (pageNumber - 1);
        }
        // An out-of-range request on a document with no pages raises EmptyDocumentException; any
        // other out-of-range request raises GeneratorException.
        if (getDocument().getPages().size() <= 0) {
            throw new EmptyDocumentException(strings[6]);
        }
        throw new GeneratorException(strings[0]);
    }

    @Override
    public DocumentResourceList getResources() {
        return resources;
    }

    @Override
    public void flushPending() {
        flushBuffer();
    }

    @Override
    public int getXrefOffset() {
        return 2;
    }

    /**
     * Flushes only when the request would overflow, and allocates a larger buffer only when a
     * single request exceeds the whole buffer. The flush has already emptied it, so the new array
     * loses nothing.
     */
    void ensureCapacity(int desired) {
        if (bufferPos + desired > buffer.length) {
            flushBuffer();
            if (desired > buffer.length) {
                buffer = new byte[desired];
            }
        }
    }

    @Override
    public int getTrailerOffset() {
        return bufferPos + (output != null ? ((ByteArrayOutputStream) output).size() : 0);
    }

    @Override
    public void onDocumentEnd() {
        ensureCapacity(4);
        buffer[bufferPos++] = 't';
        buffer[bufferPos++] = 'r';
        buffer[bufferPos++] = 'u';
        buffer[bufferPos++] = 'e';
    }

    void flushBuffer() {
        // Counted before the write, so offsets stay in step with the bytes handed to output; an
        // IOException is rethrown as GeneratorException with the message prefix.
        flushedBytes += bufferPos;
        try {
            output.write(buffer, 0, bufferPos);
        } catch (IOException e) {
            throw new GeneratorException(new StringBuffer()
            .append(strings[2]).
            append(e)
            .toString());
        }
        bufferPos = 0;
    }

    @Override
    public void write(byte[] data) {
        // Data over 256 bytes skips the buffer. The buffer is flushed first so the output order is
        // kept, and the length is added to flushedBytes by hand.
        if (data.length > 256) {
            flushBuffer();
            flushedBytes += data.length;
            try {
                output.write(data, 0, data.length);
            } catch (IOException e) {
                throw new GeneratorException(new StringBuffer()
                .append(strings[2]).
                append(e)
                .toString());
            }
        } else {
            ensureCapacity(data.length);
            System.arraycopy(data, 0, buffer, bufferPos, data.length);
            bufferPos += data.length;
        }
    }

    @Override
    public void write(byte[] data, int count) {
        if (count > 256) {
            flushBuffer();
            flushedBytes += count;
            try {
                output.write(data, 0, count);
            } catch (IOException e) {
                throw new GeneratorException(new StringBuffer()
                .append(strings[7]).
                append(e)
                .toString());
            }
        } else {
            ensureCapacity(count);
            System.arraycopy(data, 0, buffer, bufferPos, count);
            bufferPos += count;
        }
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        if (count > 256) {
            flushBuffer();
            flushedBytes += count;
            try {
                output.write(data, offset, count);
            } catch (IOException e) {
                throw new GeneratorException(new StringBuffer()
                .append(strings[2]).
                append(e)
                .toString());
            }
        } else {
            ensureCapacity(count);
            System.arraycopy(data, offset, buffer, bufferPos, count);
            bufferPos += count;
        }
    }

    @Override
    public void writeArrayClose() {
        ensureCapacity(1);
        buffer[bufferPos++] = ']';
        needsSpace = false;
    }

    @Override
    public void writeArrayOpen() {
        ensureCapacity(1);
        buffer[bufferPos++] = '[';
        needsSpace = false;
    }

    @Override
    public int writeBeginObject() {
        // The offset is recorded before the number is written, so the xref entry points at the
        // first digit of the object header.
        objectOffsets.add(new Integer(flushedBytes + bufferPos));
        // Room for up to ten digits plus the seven bytes of text_obj.
        ensureCapacity(17);
        writeNumberDigits(objectNumber);
        System.arraycopy(text_obj, 0, buffer, bufferPos, text_obj.length);
        bufferPos += 7;
        needsSpace = false;
        return objectNumber;
    }

    @Override
    public void writeBoolean(boolean b) {
        writeSeparatorIfNeeded();
        if (b) {
            ensureCapacity(4);
            System.arraycopy(text_true, 0, buffer, bufferPos, text_true.length);
            bufferPos += 4;
        } else {
            ensureCapacity(5);
            System.arraycopy(text_false, 0, buffer, bufferPos, text_false.length);
            bufferPos += 5;
        }
        needsSpace = true;
    }

    @Override
    public void writeDictionaryClose() {
        ensureCapacity(2);
        buffer[bufferPos++] = '>';
        buffer[bufferPos++] = '>';
        needsSpace = false;
    }

    @Override
    public void writeDictionaryOpen() {
        ensureCapacity(2);
        buffer[bufferPos++] = '<';
        buffer[bufferPos++] = '<';
        needsSpace = false;
    }

    @Override
    public void writeEndObject() {
        ensureCapacity(8);
        System.arraycopy(text_endobj, 0, buffer, bufferPos, text_endobj.length);
        bufferPos += 8;
        needsSpace = false;
        // Only this method advances objectNumber, so every writeBeginObject needs a matching
        // writeEndObject or later numbers and xref entries fall out of step.
        objectNumber++;
    }

    @Override
    public void writeName(byte name) {
        ensureCapacity(2);
        buffer[bufferPos++] = '/';
        buffer[bufferPos++] = name;
        needsSpace = true;
    }

    @Override
    public void writeName(byte name, int n) {
        // Room for the slash, the name byte and up to eight digits; larger numbers are rejected
        // before any digit is written.
        ensureCapacity(12);
        buffer[bufferPos++] = '/';
        buffer[bufferPos++] = name;

        if (n >= 100000000) {
            throw new GeneratorException(strings[3]);
        }

        boolean written = false;
        // Starts at the ten-millions place to match the limit checked above. Leading zeros are
        // skipped and a lone '0' is written for zero, so 42 becomes /X42 when name is 'X'.
        for (int denom = 10000000; denom >= 1; denom /= 10) {
            int current = n / denom;
            if (written || current > 0) {
                buffer[bufferPos++] = (byte) ('0' + current);
                written = true;
            }
            n -= current * denom;
        }
        if (!written) {
            buffer[bufferPos++] = '0';
        }

        needsSpace = true;
    }

    @Override
    public void writeName(String name) {
        ensureCapacity(1);
        buffer[bufferPos++] = '/';
        writeRawString(name);
        needsSpace = true;
    }

    @Override
    public void writeName(byte[] name) {
        ensureCapacity(name.length + 1);
        buffer[bufferPos++] = '/';
        System.arraycopy(name, 0, buffer, bufferPos, name.length);
        bufferPos += name.length;
        needsSpace = true;
    }

    @Override
    public void writeName(byte[] name, int offset, int length) {
        // The range is written as is, with no slash added, unlike the other writeName overloads.
        write(name, offset, length);
        needsSpace = true;
    }

    @Override
    public void writeName(byte[] name, String surffix) {
        ensureCapacity(name.length + 1);
        buffer[bufferPos++] = '/';
        System.arraycopy(name, 0, buffer, bufferPos, name.length);
        bufferPos += name.length;
        writeRawString(surffix);
        needsSpace = true;
    }

    @Override
    public void writeNull() {
        writeSeparatorIfNeeded();
        ensureCapacity(4);
        System.arraycopy(text_null, 0, buffer, bufferPos, text_null.length);
        bufferPos += 4;
        needsSpace = true;
    }

    @Override
    public void writeNumber(float n) {
        writeSeparatorIfNeeded();
        ensureCapacity(10);

        // Keeps two decimal places by truncating to hundredths, for example 1.5 becomes 150.
        int n2 = (int) (n * 100);
        if (n2 < 0) {
            n2 = -n2;
            buffer[bufferPos++] = '-';
        }
        int denom;

        // The divisor is the highest place value of the hundredths figure. Only the places from
        // hundreds up are printed as integer digits, and the rest follows after a decimal point.
        if (n2 < 10) {
            denom = 10;
        } else if (n2 < 100) {
            denom = 10;
        } else if (n2 < 1000) {
            denom = 100;
        } else if (n2 < 10000) {
            denom = 1000;
        } else if (n2 < 100000) {
            denom = 10000;
        } else if (n2 < 1000000) {
            denom = 100000;
        } else if (n2 < 10000000) {
            denom = 1000000;
        } else if (n2 < 100000000) {
            denom = 10000000;
        } else if (n2 < 1000000000) {
            denom = 100000000;
        } else {
            // Values whose hundredths reach one billion are rejected with the strings[5] message.
            throw new GeneratorException(strings[5]);
        }

        boolean written = false;
        // Integer part: for 150 this writes '1' and leaves 50, with the divisor dropping to 10.
        while (denom >= 100) {
            int current = n2 / denom;
            if (written || current > 0) {
                buffer[bufferPos++] = (byte) ('0' + current);
                written = true;

            }
            n2 -= current * denom;
            denom /= 10;
        }

        // A point is written only when a fraction remains, so 3.0 prints as 3 while 0.25 prints as
        // .25 with no leading zero.
        if (n2 > 0) {
            buffer[bufferPos++] = '.';
        }

        // Fraction digits are written until the remainder is zero, so trailing zeros never appear:
        // 50 gives '5', making 1.5.
        while (n2 > 0) {
            int current = n2 / denom;
            buffer[bufferPos++] = (byte) ('0' + current);
            n2 -= current * denom;
            denom /= 10;
            written = true;
        }
        //n2 = 0

        if (!written) {
            buffer[bufferPos++] = '0';
        }

        needsSpace = true;
    }

    @Override
    public void writeNumber(int n) {
        writeSeparatorIfNeeded();
        // Room for a sign and up to ten digits.
        ensureCapacity(11);

        if (n < 0) {
            n  = - n;
            buffer[bufferPos++] = '-';
        }
        int denom;

        if (n < 10) {
            denom = 1;
        } else if (n < 100) {
            denom = 10;
        } else if (n < 1000) {
            denom = 100;
        } else if (n < 10000) {
            denom = 1000;
        } else if (n < 100000) {
            denom = 10000;
        } else if (n < 1000000) {
            denom = 100000;
        } else {
            denom = 1000000000;
        }

        boolean written = false;

        while (denom >= 1) {
            int current = n / denom;
            if (written || current > 0) {
                buffer[bufferPos++] = (byte) ('0' + current);
                written = true;
            }
            n -= current * denom;
            denom /= 10;
        }

        if (!written) {
            buffer[bufferPos++] = '0';
        }

        needsSpace = true;
    }

    @Override
    public void writeNumber(short n) {
        writeSeparatorIfNeeded();
        ensureCapacity(11);

        int n2;
        if (n < 0) {
            n2 = -n;
            buffer[bufferPos++] = '-';
        }
        else {
            n2 = n;
        }

        int denom;
        if (n2 < 10) {
            denom = 1;
        }
        else if (n2 < 100) {
            denom = 10;
        }
        else if (n2 < 1000) {
            denom = 100;
        }
        else if (n2 < 10000) {
            denom = 1000;
        }
        else {
            // Five digits cover the largest short magnitude, 32768.
            denom = 10000;
        }

        boolean written = false;

        while (denom >= 1) {
            int current = n2 / denom;
            if (written || current > 0) {
                buffer[bufferPos++] = (byte) ('0' + current);
                written = true;
            }
            n2 -= current * denom;
            denom /= 10;
        }

        if (!written) {
            buffer[bufferPos++] = '0';
        }

        needsSpace = true;
    }

    @Override
    public void writeNumber(byte[] num, int offset, int length) {
        writeSeparatorIfNeeded();
        write(num, offset, length);
        needsSpace = true;
    }

    @Override
    public void writeNumber0() {
        writeSeparatorIfNeeded();
        ensureCapacity(1);
        buffer[bufferPos++] = '0';
        needsSpace = true;
    }

    @Override
    public void writeNumber1() {
        writeSeparatorIfNeeded();
        ensureCapacity(1);
        buffer[bufferPos++] = '1';
        needsSpace = true;
    }

    @Override
    public void writeNumberColor(float n) {
        writeSeparatorIfNeeded();
        // Colour components are scaled to four decimal places; values at or below 0 print as 0 and
        // values at or above 1 print as 1.
        int n2 = (int) (n * 10000);
        ensureCapacity(5);
        if (n2 <= 0) {
            buffer[bufferPos++] = '0';
        }
        else if (n2 >= 10000) {
            buffer[bufferPos++] = '1';
        }
        else {
            // Values between those limits print as a bare fraction with trailing zeros dropped,
            // for example 0.25 becomes 2500 and prints as .25.
            buffer[bufferPos++] = '.';
            int denom = 1000;
            boolean written = false;
            while (n2 > 0) {
                int current = n2 / denom;
                buffer[bufferPos++] = (byte) ('0' + current);
                n2 -= current * denom;
                denom /= 10;
                written = true;
            }
            if (!written) {
                bufferPos--;
                buffer[bufferPos++] = '0';
            }
        }
        needsSpace = true;
    }

    @Override
    public void writeNumberNeg1() {
        writeSeparatorIfNeeded();
        ensureCapacity(2);
        buffer[bufferPos++] = '-';
        buffer[bufferPos++] = '1';
        needsSpace = true;
    }
    
    @Override
    public void writeReference(int n) {
        writeSeparatorIfNeeded();

        int denom;
        if (n < 10) {
            denom = 1;
        } else if (n < 100) {
            denom = 10;
        } else if (n < 1000) {
            denom = 100;
        } else if (n < 10000) {
            denom = 1000;
        } else if (n < 100000) {
            denom = 10000;
        } else if (n < 1000000) {
            denom = 100000;
        } else {
            denom = 1000000000;
        }
        // Room for up to ten digits plus the four bytes of text_r.
        ensureCapacity(18);
        boolean written = false;
        while (denom >= 1) {
            int current = n / denom;
            if (written || current > 0) {
                buffer[bufferPos++] = (byte) ('0' + current);
                written = true;
            }
            n -= current * denom;
            denom /= 10;
        }
        if (!written) {
            buffer[bufferPos++] = '0';
        }
        System.arraycopy(text_r, 0, buffer, bufferPos, text_r.length);
        bufferPos += 4;
        needsSpace = true;
    }

    @Override
    public void writeReferenceShallow(int n) {
        writeReference(n);
    }

    @Override
    public void writeStream(byte[] contents, int count) {
        writeStream(contents, 0, count);
    }

    @Override
    public void writeStream(byte[] contents, int offset, int count) {
        ensureCapacity(7);
        System.arraycopy(text_stream, 0, buffer, bufferPos, text_stream.length);
        bufferPos += 7;
        flushBuffer();
        write(contents, offset, count);
        ensureCapacity(10);
        System.arraycopy(text_endstream, 0, buffer, bufferPos, text_endstream.length);
        bufferPos += 10;
    }

    @Override
    public int writeStreamWithCompression(byte[] contents, int count) {
        ensureCapacity(7);
        System.arraycopy(text_stream, 0, buffer, bufferPos, text_stream.length);
        bufferPos += 7;
        flushBuffer();
        // Compresses the range straight into output after the stream keyword, and returns the
        // compressed byte count that getTotalOut reports so callers can use it as the stream
        // length.
        Deflater deflater = new Deflater();
        deflater.setInput(contents, 0, count);
        DeflaterOutputStream dos = new DeflaterOutputStream(output, deflater);
        try {
            dos.finish();
        } catch (IOException e) {
            throw new GeneratorException(new StringBuffer()
            .append(strings[1]).
            append(e)
            .toString());
        }
        int i = deflater.getTotalOut();
        flushedBytes += i;
        // The flush above emptied the buffer, so the endstream keyword is placed at its start.
        System.arraycopy(text_endstream, 0, buffer, 0, text_endstream.length);
        bufferPos = 10;
        return i;
    }

    @Override
    public void writeText(String str) {
        // Worst case is the two-byte form: each char gives two bytes, each possibly escaped, plus
        // parentheses and the two marker bytes.
        ensureCapacity(str.length() * 4 + 4);
        buffer[bufferPos++] = '(';
        boolean mustENcoded = false;
        int offset = bufferPos;
        for (int i = 0; i < str.length(); i++) {
            // A char for which encodeChar returns 0 cannot be written in the single-byte form, so
            // the whole string is redone.
            byte b = encodeChar(str.charAt(i));
            if (b == 0) {
                mustENcoded = true;
                break;
            }
            writeEscapedChar(b);
        }
        if (mustENcoded) {
            // Rewinds to just after '(' and writes 0xfe 0xff followed by each char as high byte
            // then low byte, each escaped.
            bufferPos = offset;
            buffer[bufferPos++] = (byte) 0xfe;
            buffer[bufferPos++] = (byte) 0xff;
            for (int i = 0; i < str.length(); i++) {
                writeEscapedChar((byte) (str.charAt(i) >> 8));
                writeEscapedChar((byte) str.charAt(i));
            }
        }
        buffer[bufferPos++] = ')';
        // The closing parenthesis delimits the string, so no space is needed before the next
        // token.
        needsSpace = false;
    }

    @Override
    public void writeText(byte[] text) {
        ensureCapacity(text.length * 2 + 2);
        buffer[bufferPos++] = '(';
        for (int i = 0; i < text.length; i++) {
            writeEscapedChar(text[i]);
        }
        buffer[bufferPos++] = ')';
        needsSpace = false;
    }
    
    @Override
    public void writeTextRawWithoutEncryption(byte[] text, int offset, int length) {
        // Bytes are written unescaped and without parentheses, so the caller supplies a complete
        // token.
        write(text, offset, length);
        needsSpace = false;
    }

    @Override
    public void writeTextWithoutEncryption(byte[] text) {
        ensureCapacity(text.length * 2 + 2);
        buffer[bufferPos++] = '(';
        for (int i = 0; i < text.length; i++) {
            writeEscapedChar(text[i]);
        }
        buffer[bufferPos++] = ')';
        needsSpace = false;
    }
}
