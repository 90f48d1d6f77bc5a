/*
 * Reads classic xref table subsections and registers each in-use ('n') entry as a LazyObject in a
 * PdfFileStructure. Two cursors work together: current is a one-byte lookahead pulled from the
 * reader by readInteger and skipWhitespace, while readNumber parses a bulk copy of the entries in
 * data at offset. readSections reads subsections for as long as the lookahead is a digit. Each
 * subsection is a "first count" header followed by fixed-width entries, and it ends by reseeking
 * the reader just past its last entry.
 */
package com.dravomex.dynamicpdf.merger;

class XrefTableReader
{
    private byte data[];
    private int offset;
    /**
     * Last byte read from the reader; a value of 0 or less is treated as end of input by the
     * loops.
     */
    private int current;
    private boolean complete;
    private int firstObject;
    private RandomAccessReader reader;

    /**
     * Parses decimal digits from data at offset, skipping leading zeros and stopping at the first
     * non-digit. Example: "0000012345 00000 n" yields 12345 and leaves offset on the space after
     * the ten digits.
     */
    private int readNumber()
    {
        int flags[] = ControlFlags.get();
        int value = 0;
        while(data[offset] == 48) // '0'
        {
            offset++;
            if(flags == null)
                break;
        }
        while(toUnsigned(data[offset]) >= 48 && toUnsigned(data[offset]) <= 57)
        {
            value = (value * 10 + toUnsigned(data[offset])) - 48;
            offset++;
            if(flags == null)
                break;
        }
        return value;
    }

    private int toUnsigned(byte value)
    {
        int i = value;
        return i < 0 ? i + 256 : i;
    }

    /**
     * Skips bytes below 33 (whitespace and control bytes) and leading zeros, then accumulates
     * digits. It leaves current on the first byte after the number.
     */
    private int readInteger()
    {
        int flags[] = ControlFlags.get();
        int value = 0;
        while(current < 33 && current >= 0)
        {
            current = reader.read();
            if(flags == null)
                break;
        }
        while(current == 48) // '0'
        {
            current = reader.read();
            if(flags == null)
                break;
        }
        while(current >= 48 && current <= 57)
        {
            value = (value * 10 + current) - 48;
            current = reader.read();
            if(flags == null)
                break;
        }
        return value;
    }

    private void skipWhitespace()
    {
        int flags[] = ControlFlags.get();
        while(current > 0 && current <= 32)
        {
            current = reader.read();
            if(flags == null)
                break;
        }
    }

    private boolean isDigit()
    {
        return current >= 48 && current <= 57;
    }

    void readSections(PdfFileStructure xrefStructure)
        throws Exception
    {
        readSubsection(xrefStructure);
        int flags[] = ControlFlags.get();
        while(isDigit())
        {
            readSubsection(xrefStructure);
            if(flags == null)
                break;
        }
    }

    void readSubsection(PdfFileStructure xrefStructure)
        throws Exception
    {
        // Each entry takes at least 19 bytes, so count is capped at the bytes left divided by 19,
        // and a negative count or negative remainder gives 0. Example: 380 bytes left with count
        // 100 gives 20.
        int first = readInteger();
        int count = readInteger();
        int available = reader.length() - reader.getFilePointer();
        if(count < 0 || available < 0)
            count = 0;
        else if(count > available / 19)
            count = available / 19;
        int end = first + count;
        xrefStructure.ensureCapacity(end);
        // Allows up to 21 bytes per entry so that entries with extra line-ending bytes still fit
        // in the buffer.
        data = new byte[count * 21];
        skipWhitespace();
        // Seeks back one byte because current already holds the first digit of the first entry.
        reader.seek(reader.getFilePointer() - 1);
        int start = reader.getFilePointer();
        reader.read(data, 0, data.length);
        offset = 0;
        int flags[] = ControlFlags.get();
        int lineEnd = 18;
        int objectNumber = first;
        int previousOffset = 0;
        while(objectNumber < end)
        {
            entry:
            {
                // An object number that is already registered keeps its existing object; only the
                // position in the table advances.
                if(xrefStructure.getIndirectObject(objectNumber) == null)
                {
                    // Byte 17 of an entry is its type flag: the ten-digit offset, a space, the
                    // five-digit generation and another space come before it.
                    if(data[offset + 17] == 110) // 'n'
                    {
                        int objectOffset = readNumber();
                        xrefStructure.setObjectIfAbsentTracked(new LazyObject(objectNumber, xrefStructure.getDocument(), objectOffset), objectNumber);
                        // readNumber stopped after the ten offset digits, so adding 9 brings
                        // offset to byte 19 of the entry, the same place the f and
                        // already-registered paths reach by adding 19.
                        offset += 9;
                        // When two consecutive entries give the same file offset, the earlier
                        // LazyObject has its offset set to 0.
                        if(previousOffset == objectOffset && objectNumber - 1 > first)
                            ((LazyObject)xrefStructure.getIndirectObject(objectNumber - 1)).setOffset(0);
                        if(flags != null)
                        {
                            previousOffset = objectOffset;
                            break entry;
                        }
                        previousOffset = objectOffset;
                    }
                    offset += 19;
                    if(flags == null)
                        offset += 19;
                } else
                {
                    offset += 19;
                }
            }
            // Bytes below '0' at this point are line-ending bytes; stepping over up to two of them
            // puts offset on the next entry's first digit, whether entries end in one byte or two.
            if(data[offset] < 48)
                offset++;
            // lineEnd tracks the first line-ending byte of the current entry, starting at 18. It
            // advances 19 when that byte is LF followed by a digit (a 19-byte entry) and 20
            // otherwise.
            if(data[lineEnd] == 10 && data[lineEnd + 1] >= 48)
            {
                lineEnd += 19;
                if(flags == null)
                    lineEnd += 20;
            } else
            {
                lineEnd += 20;
            }
            if(data[offset] < 48)
            {
                offset++;
                lineEnd++;
            }
            objectNumber++;
            if(flags == null)
                break;
        }

        // lineEnd - 18 is the buffer position just past the last entry. Example: one entry ending
        // in CRLF moves lineEnd from 18 to 38, so the reader goes to start + 20.
        reader.seek((lineEnd - 18) + start);
        current = reader.read();
        // Primes current past whitespace, so readSections can test whether another subsection
        // header begins.
        skipWhitespace();
        firstObject = first;
    }

    boolean isComplete()
    {
        return complete;
    }

    int getFirstObject()
    {
        return firstObject;
    }

    /**
     * Skips three bytes and reads one into current so the first readInteger finds a byte already
     * waiting.
     */
    XrefTableReader(RandomAccessReader rar)
    {
        super();
        offset = 0;
        current = 0;
        complete = false;
        firstObject = -1;
        reader = rar;
        rar.skip(3);
        current = rar.read();
    }
}
