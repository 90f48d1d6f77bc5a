/*
 * Reads one TIFF image file directory through a TiffReader. The constructor loads the 2-byte entry
 * count at the given offset and the 12-byte entries that follow, then reads tag 254 for the
 * subfile type. Callers position on a tag with moveTo or moveBackTo and then read the current
 * entry with readShort, readLong, readRational or the array readers. Those readers take values
 * stored inline in the entry, or treat its value field as a file offset. Lookup walks the entries
 * in order while the tags ascend, and checkOrder switches moveTo and moveBackTo to a hash table
 * when they do not. getNextSubFile follows the offset stored after the entries to the next
 * directory.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import java.util.Hashtable;

public class TiffInputStream {

    /**
     * Decodes in the file's byte order: getShort and getInt read from a buffer, while readShort,
     * readLong and readBytes read at file offsets.
     */
    private TiffReader reader;

    /**
     * Raw copy of the entries, 12 bytes each: tag at +0, field type at +2, value count at +4, and
     * the inline value or value offset at +8.
     */
    private byte[] entries = null;

    /**
     * Stays null while the tags ascend; once built it maps tags to entry indexes and replaces the
     * linear walk in moveTo and moveBackTo.
     */
    private Hashtable tagIndex = null;

    /**
     * File offset of this directory's entry count; the next directory's offset is read 2 +
     * entryCount * 12 bytes past it.
     */
    private int ifdOffset;

    /**
     * Tag of the entry at entryIndex, kept in step with it by each positioning method.
     */
    private int currentTag;

    private int entryCount;

    /**
     * Value of tag 254, or 0 when the directory has no such entry.
     */
    private int subfileType;

    /**
     * Index of the current entry; every value reader addresses the entry at entryIndex * 12.
     */
    private int entryIndex;

    public TiffInputStream(TiffReader reader, int entryCountOffset) {
        int flag = RuntimeFlags.primaryFlag();
        this.ifdOffset = entryCountOffset;
        this.reader = reader;
        this.entryCount = reader.readShort(entryCountOffset);
        // Example: an entry count of 10 at offset 8 loads 120 bytes starting at offset 10.
        this.entries = reader.readBytes((entryCountOffset + 2), (this.entryCount * 12));
        resetToFirstEntry();
        // checkOrder must follow resetToFirstEntry, because it compares against currentTag as the
        // first entry's tag.
        checkOrder();
        // This leaves the position at or past tag 254, and later forward lookups continue from
        // there.
        if (moveTo(254)) {
            this.subfileType = readLong();
            if (flag == 0) {
                return;
            }
        }
        this.subfileType = 0;
    }

    private void resetToFirstEntry() {
        this.entryIndex = 0;
        this.currentTag = this.reader.getShort(this.entries, 0);
    }

    // Falls back to a tag lookup table when the directory entries are not sorted.
    void checkOrder() {
        int previousTag = this.currentTag;
        int flag = RuntimeFlags.primaryFlag();
        int i = 1;
        while (i < this.entryCount) {
            int tag = this.reader.getShort(this.entries, (i * 12));
            // One descending pair is enough to abandon linear search; e.g. tags 256, 273, 257
            // switch to the index on reaching 257.
            if (tag < previousTag) {
                buildIndex();
                break;
            }
            i++;
            if (flag != 0) {
                break;
            }
            previousTag = tag;
        }
    }

    void readBytes(int position, byte[] buffer, int offset, int length) {
        this.reader.readBytes(position, buffer, offset, length);
    }

    boolean findTag(int tagValue) {
        // Needs tagIndex built by buildIndex; on a miss the position is left unchanged and false
        // is returned.
        Integer found = (Integer) this.tagIndex.get(new Integer(tagValue));
        if (found != null) {
            this.entryIndex = found.intValue();
            this.currentTag = tagValue;
            return true;
        }
        return false;
    }

    void buildIndex() {
        // A duplicate tag maps to the entry index put for it last.
        this.tagIndex = new Hashtable(this.entryCount);
        int flag = RuntimeFlags.secondaryFlag();
        for (int i = 0; i < this.entryCount; i++) {
            int tag = this.reader.getShort(this.entries, (i * 12));
            this.tagIndex.put(new Integer(tag), new Integer(i));
            if (flag == 0) {
                break;
            }
        }
    }

    int getCurrentTag() {
        return this.currentTag;
    }

    int getSubfileType() {
        return this.subfileType;
    }

    int getFieldType() {
        // Field type from bytes 2-3 of the current entry; readIntValues treats 3 as 16-bit values
        // and any other type as 32-bit.
        return this.reader.getShort(this.entries, ((this.entryIndex * 12) + 2));
    }

    int getValueCount() {
        // Number of values, not bytes, taken from bytes 4-7 of the current entry.
        return this.reader.getInt(this.entries, ((this.entryIndex * 12) + 4));
    }

    private int getValueCount(int elementSize) {
        int count = getValueCount();
        // Rejects negative counts and counts whose byte size count * elementSize would overflow an
        // int; e.g. with elementSize 4, any count above 536870911 throws.
        if (count < 0 || count > Integer.MAX_VALUE / elementSize) {
            throw new ImageParsingException("Invalid TIFF value count.");
        }
        return count;
    }

    public TiffInputStream getNextSubFile() {
        // The 4-byte link after the last entry; e.g. a directory at offset 8 with 10 entries keeps
        // it at offset 130.
        int newOffset = this.reader.readLong(this.ifdOffset + 2 + (this.entryCount * 12));
        // A zero or negative offset, or a directory with no entries, ends the chain with null.
        if (newOffset <= 0 || this.reader.readShort(newOffset) <= 0) {
            return null;
        }
        return new TiffInputStream(this.reader, newOffset);
    }

    int[] readIntValues() {
        return getFieldType() == 3 ? readShortArray() : readLongArray();
    }

    byte[] readColorMap() {
        // Values are 16-bit, hence element size 2; the count covers all three colour planes
        // together.
        int count = getValueCount(2);
        if (count % 3 != 0) {
            throw new ImageParsingException("Invalid TIFF value count.");
        }
        int flag = RuntimeFlags.primaryFlag();
        // The map stores all red values, then all green, then all blue, 2 bytes each; e.g. count
        // 768 gives 256 entries per plane, with green starting at byte 512 and blue at byte 1024.
        int greenOffset = count / 3 * 2;
        int blueOffset = greenOffset * 2;
        int redOffset;
        // Only the more significant byte of each 16-bit value is kept; it is the odd byte in
        // little-endian order and the even byte in big-endian order.
        if (this.reader instanceof LittleEndianTiffReader) {
            redOffset = 1;
            greenOffset++;
            blueOffset++;
        } else {
            redOffset = 0;
        }
        byte[] colormap = new byte[count];
        byte[] mapData = this.reader.readBytes(readLong(), count * 2);
        int position = 0;
        // Interleaves the planes into R, G, B triples, stepping 2 source bytes per colour.
        while (position < count) {
            colormap[position++] = mapData[redOffset];
            colormap[position++] = mapData[greenOffset];
            colormap[position++] = mapData[blueOffset];
            redOffset += 2;
            greenOffset += 2;
            blueOffset += 2;
            if (flag != 0) {
                break;
            }
        }
        return colormap;
    }

    int[] readLongArray() {
        int count = getValueCount(4);
        int flag = RuntimeFlags.secondaryFlag();
        int[] intValues = new int[count];
        // A single 32-bit value fits inline in the value field; for larger counts that field holds
        // an offset.
        if (count == 1) {
            intValues[0] = readLong();
            if (flag != 0) {
                return intValues;
            }
        }
        // Here readLong returns the value field as the offset of count * 4 bytes.
        byte[] mapData = this.reader.readBytes(readLong(), count * 4);
        int position = 0;
        while (position < count) {
            intValues[position] = this.reader.getInt(mapData, position * 4);
            position++;
            if (flag == 0) {
                break;
            }
        }
        return intValues;
    }

    int getReaderHeaderLength() {
        return this.reader.getHeader().length();
    }

    public boolean moveBackTo(int tag) {
        int flag = RuntimeFlags.primaryFlag();
        if (this.tagIndex == null) {
            // Steps back while the current tag is higher, stopping at the first entry, and reports
            // whether it landed exactly on the tag.
            while (this.currentTag > tag && this.entryIndex > 0) {
                int i = this.entryIndex - 1;
                this.entryIndex = i;
                this.currentTag = this.reader.getShort(this.entries, i * 12);
                if (flag != 0) {
                    break;
                }
            }
            return this.currentTag == tag;
        }
        return findTag(tag);
    }

    public boolean moveTo(int tag) {
        int flag = RuntimeFlags.primaryFlag();
        if (this.tagIndex == null) {
            // Walks forward only, stopping at the first tag not below the target or at the last
            // entry; e.g. with tags 256, 257, 273, moveTo(260) stops on 273 and returns false, and
            // a later moveTo(257) then fails unless moveBackTo is used.
            while (this.currentTag < tag && this.entryIndex < this.entryCount - 1) {
                this.entryIndex++;
                this.currentTag = this.reader.getShort(this.entries, this.entryIndex * 12);
                if (flag != 0) {
                    break;
                }
            }
            return this.currentTag == tag;
        }
        return findTag(tag);
    }

    public int readLong() {
        // Raw 32-bit value field, which is an inline value or an offset depending on the entry's
        // type and count.
        return this.reader.getInt(this.entries, ((this.entryIndex * 12) + 8));
    }

    public float readRational() {
        float result = 0.0f;
        byte[] dimensionBuffer = new byte[8];
        // The value field is the offset of two 32-bit integers, numerator then denominator.
        readBytes(readLong(), dimensionBuffer, 0, 8);
        int denominator = this.reader.getInt(dimensionBuffer, 4);
        // A zero denominator or zero numerator yields 0 without dividing; e.g. 300/1 gives 300.0.
        if (denominator != 0) {
            int numerator = this.reader.getInt(dimensionBuffer, 0);
            if (numerator != 0) {
                result = (float) numerator / denominator;
            }
        }
        return result;
    }

    public int readShort() {
        // First 16-bit half of the value field.
        return this.reader.getShort(this.entries, ((this.entryIndex * 12) + 8));
    }

    public int[] readShortArray() {
        int count = getValueCount(2);
        int flag = RuntimeFlags.secondaryFlag();
        int[] intValues = new int[count];
        if (count == 0) {
            return intValues;
        }
        // Up to two 16-bit values sit inline in the 4-byte value field, at entry bytes 8 and 10.
        if (count <= 2) {
            intValues[0] = readShort();
            if (count != 2) {
                return intValues;
            }
            intValues[1] = this.reader.getShort(this.entries, ((this.entryIndex * 12) + 10));
            if (flag != 0) {
                return intValues;
            }
        }
        byte[] mapData = this.reader.readBytes(readLong(), count * 2);
        int position = 0;
        while (position < count) {
            intValues[position] = this.reader.getShort(mapData, position * 2);
            position++;
            if (flag == 0) {
                break;
            }
        }
        return intValues;
    }

    int[] readIntArray() {
        return readIntValues();
    }

    int[] readShortOrLongArray() {
        return readIntValues();
    }

    byte[] readByteArray() {
        return readColorMap();
    }

    /**
     * The length of the TIFF data.
     */
    int getLength() {
        return getReaderHeaderLength();
    }

    public boolean isLittleEndian() {
        return this.reader instanceof LittleEndianTiffReader;
    }

    public int readShortOrLong() {
        // Type 3 entries yield their first inline 16-bit value, and others yield the whole 32-bit
        // field.
        return getFieldType() == 3 ? readShort() : readLong();
    }
}
