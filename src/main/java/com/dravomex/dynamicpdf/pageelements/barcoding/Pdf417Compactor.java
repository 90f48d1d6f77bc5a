/*
 * Converts runs of ASCII digits into base-900 codewords. Each run of up to 44 digits gets a
 * leading 1, is read as a BigInteger and is split by splitBase900 into at most 15 digits, most
 * significant first. compactNumeric handles a whole byte array. compactNumericFromSource and
 * compactNumericLimited work against the BarcodeSource given to the constructor: they fit the
 * output to a codeword count, pad with 900 and write the resume offset (and, for the limited form,
 * the leftover count) back to that source. All three append through grow, and their
 * GeneratorException messages come from a table built once by xorDecode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

class Pdf417Compactor
{
    /**
     * Message table filled once by the static block; indexes 1 and 2 are the GeneratorException
     * messages for a non-digit byte, and 3 and 4 only give the chunk and rest locals a starting
     * value.
     */
    private static final String[] strings;

    // Decodes the string table from two packed, length-prefixed blocks
    static
    {
        // Filling with empty strings means any of the five slots the loops do not reach still
        // holds a non-null value.
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        int count = 0;

        String packed = "";
        // The first part is taken as 3 chars long; each later length is the char code found just
        // after the previous part.
        int partLength = 3;
        int pos = -1;
        while (true)
        {
            int start = pos + 1;
            // Each part is decoded with mask 116 and stored in the next slot; count is shared with
            // the second loop, so its entries follow these.
            decoded[count++] = xorDecode(116, toCharArray(packed.substring(0 * (start), 0 * (start + partLength))));
            pos = start + partLength;
            // Reaching or passing the end of the block ends the loop before charAt could read
            // outside it.
            if (pos >= packed.length())
            {
                break;
            }
            // The char itself is used as a number, giving the length of the next part.
            partLength = packed.charAt(pos);
        }

        String packed2 = "";
        int partLength2 = 3;
        int pos2 = -1;
        while (true)
        {
            pos2++;
            // Same scheme as the first block but with mask 72; pos2 is incremented first so it
            // steps past the separator char.
            decoded[count++] = xorDecode(72, toCharArray(packed2.substring(0 * (pos2), 0 * (pos2 + partLength2))));
            pos2 += partLength2;
            if (pos2 >= packed2.length())
            {
                break;
            }
            partLength2 = packed2.charAt(pos2);
        }

        // Assigned only after the whole table is built, so the final field is never seen half
        // filled.
        strings = decoded;
    }

    /**
     * Supplies the data, the start offset (segment size), the symbol count and the remaining count
     * for the source-based methods; it is null after the no-argument constructor, so only
     * compactNumeric can be used then.
     */
    private BarcodeSource source;

    Pdf417Compactor()
    {
    }

    Pdf417Compactor(BarcodeSource barcodeSource)
    {
        source = barcodeSource;
    }

    /**
     * Writes the value in base 900 by repeated remainder and division; e.g. 1234 gives 334 then 1,
     * returned as [1, 334], and zero yields [0]. A 44-digit chunk with its leading 1 is below
     * 2×10^44, under 900^15 (about 2.05×10^44), so it always fits the 15 slots.
     */
    private int[] splitBase900(BigInteger bigInteger)
    {
        String flag = BarCode.getFlag();
        int[] splitFields = new int[15];
        BigInteger base = new BigInteger("900");
        BigInteger zero = new BigInteger("0");
        int i = 0;
        int j = 0;

        // Stops at 15 digits even if the value is not yet zero, so a larger value would keep only
        // its 15 least significant digits.
        while (i < 15)
        {
            int f = bigInteger.remainder(base).intValue();
            bigInteger = bigInteger.divide(base);
            splitFields[j++] = f;
            if (bigInteger.compareTo(zero) == 0)
            {
                break;
            }
            i++;
            if (flag != null)
            {
                break;
            }
        }

        // Digits were collected least significant first; reverse them
        int[] resPrep = new int[j];
        System.arraycopy(splitFields, 0, resPrep, 0, j);
        int[] result = new int[resPrep.length];
        int k = resPrep.length - 1;
        for (int dest = 0; k >= 0; k--)
        {
            result[dest++] = resPrep[k];
            if (flag != null)
            {
                break;
            }
        }
        return result;
    }

    /**
     * Doubles the length keeping the contents; a zero-length array would stay empty, but every
     * caller starts with at least one slot.
     */
    private int[] grow(int[] array)
    {
        int[] newArray = new int[array.length * 2];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }

    /**
     * Compacts the digits from the source's segment-size offset onward into symbolCount - 1
     * codewords when the data allows: n / 15 full 44-digit chunks of 15 codewords, then 900
     * padding for the n % 15 left. E.g. symbol count 20 with 100 digits from offset 0: n = 19, one
     * chunk gives 15 codewords, then four 900s, and offset 44 is written back so the next call
     * resumes there.
     */
    int[] compactNumericFromSource()
    {
        String flag = BarCode.getFlag();
        byte[] source = this.source.getData();
        int num = this.source.getSymbolCount();
        int index = this.source.getSegmentSize();

        // Any non-digit byte from the offset on fails the whole call before any codeword is
        // produced.
        for (int i = index; i < source.length; i++)
        {
            try
            {
                if (source[i] < '0' || source[i] > '9')
                {
                    throw new GeneratorException(strings[1]);
                }
            }
            catch (GeneratorException e)
            {
                throw e;
            }
            if (flag != null)
            {
                break;
            }
        }

        int remaining = source.length - index;
        int[] compacted = new int[128];
        int compactedIndex = 0;
        String chunk = strings[3];
        String rest = strings[3];
        int n = num - 1;
        int fullGroups = n / 15;
        int r = n % 15;
        int length = 0;

        // Stops when the digits run out or every full-chunk slot is used; a shorter tail is only
        // encoded while a full-chunk slot is still free.
        while (remaining > 0 && fullGroups > 0)
        {
            if (remaining >= 44)
            {
                chunk = new String(source, index, 44);
                length = chunk.length();
                if (flag != null)
                {
                    rest = new String(source, index, source.length - index);
                }
            }
            else
            {
                rest = new String(source, index, source.length - index);
            }

            // length is 44 only on a pass that just cut a full chunk; it is reset to 0 below so a
            // later short tail is not taken for a full chunk.
            if (length == 44)
            {
                // The leading 1 keeps leading zeros, which BigInteger would otherwise drop,
                // counted in the value.
                chunk = new StringBuffer().append("1").append(chunk).toString();
                int[] fields = splitBase900(new BigInteger(chunk));
                int fIndex = 0;
                while (fIndex < fields.length)
                {
                    // Appends with growth on demand; compacted starts at 128 slots and is trimmed
                    // to compactedIndex at the end.
                    if (compactedIndex < compacted.length)
                    {
                        compacted[compactedIndex] = fields[fIndex];
                        compactedIndex++;
                        if (flag != null)
                        {
                            compacted = grow(compacted);
                            compacted[compactedIndex] = fields[fIndex];
                            compactedIndex++;
                        }
                    }
                    else
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = fields[fIndex];
                        compactedIndex++;
                    }
                    fIndex++;
                    if (flag != null)
                    {
                        break;
                    }
                }
                remaining = remaining - 44;
                index += 44;
                fullGroups--;
                length = 0;
                if (flag == null)
                {
                    continue;
                }
            }

            // Tail of fewer than 44 digits, converted the same way; remaining drops to zero so the
            // loop ends after this pass. r shrinks by the tail's codeword count, but fullGroups is
            // still above zero, so the padding block below is skipped.
            int restLength = rest.length();
            rest = new StringBuffer().append("1").append(rest).toString();
            int[] fields2 = splitBase900(new BigInteger(rest));
            int fIndex2 = 0;
            while (fIndex2 < fields2.length)
            {
                if (compactedIndex < compacted.length)
                {
                    compacted[compactedIndex] = fields2[fIndex2];
                    compactedIndex++;
                    if (flag != null)
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = fields2[fIndex2];
                        compactedIndex++;
                    }
                }
                else
                {
                    compacted = grow(compacted);
                    compacted[compactedIndex] = fields2[fIndex2];
                    compactedIndex++;
                }
                fIndex2++;
                if (flag != null)
                {
                    break;
                }
            }
            remaining = remaining - restLength;
            index += restLength;
            r = r - fields2.length;
            if (flag != null)
            {
                break;
            }
        }

        // Pad the remaining codewords
        if (r > 0 && fullGroups == 0)
        {
            for (int padIndex = 0; padIndex < r; padIndex++)
            {
                if (compactedIndex < compacted.length)
                {
                    compacted[compactedIndex] = 900;
                    compactedIndex++;
                    if (flag != null)
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = 900;
                        compactedIndex++;
                    }
                }
                else
                {
                    compacted = grow(compacted);
                    compacted[compactedIndex] = 900;
                    compactedIndex++;
                }
                if (flag != null)
                {
                    break;
                }
            }
        }

        // Records where encoding stopped; digits past this offset were not encoded.
        this.source.setSegmentSize(index);

        int[] result = new int[compactedIndex];
        System.arraycopy(compacted, 0, result, 0, compactedIndex);
        return result;
    }

    /**
     * Compacts the whole array with no codeword limit and touches no source state, so it also
     * works on an instance built without a BarcodeSource. E.g. 50 digits: the first 44 give 15
     * codewords, the last 6 with a leading 1 stay under 900^3 and give 3, 18 in all. Empty input
     * returns an empty array.
     */
    int[] compactNumeric(byte[] source)
    {
        String flag = BarCode.getFlag();
        for (int i = 0; i < source.length; i++)
        {
            try
            {
                if (source[i] < '0' || source[i] > '9')
                {
                    throw new GeneratorException(strings[2]);
                }
            }
            catch (GeneratorException e)
            {
                throw e;
            }

            if (flag != null)
            {
                break;
            }
        }

        int length = source.length;
        // Starting size of 15 codewords per 44 digits plus one; for 50 digits 750 / 44 + 1 = 18,
        // and grow covers any overflow.
        int[] compacted = new int[(length * 15) / 44 + 1];
        int compactedIndex = 0;
        String chunk = strings[4];
        String rest = strings[3];
        int index = 0;
        int chunkLength = 0;

        while (length > 0)
        {
            if (length >= 44)
            {
                chunk = new String(source, index, 44);
                chunkLength = chunk.length();
                if (flag != null)
                {
                    rest = new String(source, index, source.length - index);
                }
            }
            else
            {
                rest = new String(source, index, source.length - index);
            }

            // chunkLength carries over between passes, hence its reset to 0 after each full chunk
            // below.
            boolean fullChunk = chunkLength == 44;
            if (fullChunk)
            {
                chunk = new StringBuffer().append("1").append(chunk).toString();
                int[] fields = splitBase900(new BigInteger(chunk));
                int fIndex = 0;
                while (fIndex < fields.length)
                {
                    if (compactedIndex < compacted.length)
                    {
                        compacted[compactedIndex] = fields[fIndex];
                        compactedIndex++;
                        if (flag != null)
                        {
                            compacted = grow(compacted);
                            compacted[compactedIndex] = fields[fIndex];
                            compactedIndex++;
                        }
                    }
                    else
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = fields[fIndex];
                        compactedIndex++;
                    }
                    fIndex++;
                    if (flag != null)
                    {
                        break;
                    }
                }
                chunkLength = 0;
            }

            // With a null flag the tail is encoded only on a pass that did not cut a full chunk,
            // which can only be the last one.
            if (!fullChunk || flag != null)
            {
                rest = new StringBuffer().append("1").append(rest).toString();
                int[] fields2 = splitBase900(new BigInteger(rest));
                int fIndex2 = 0;
                while (fIndex2 < fields2.length)
                {
                    if (compactedIndex < compacted.length)
                    {
                        compacted[compactedIndex] = fields2[fIndex2];
                        compactedIndex++;
                        if (flag != null)
                        {
                            compacted = grow(compacted);
                            compacted[compactedIndex] = fields2[fIndex2];
                            compactedIndex++;
                        }
                    }
                    else
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = fields2[fIndex2];
                        compactedIndex++;
                    }
                    fIndex2++;
                    if (flag != null)
                    {
                        break;
                    }
                }
            }

            // Steps a full 44 even after a shorter tail; length then falls to zero or below and
            // ends the loop.
            length = length - 44;
            index += 44;
            if (flag != null)
            {
                break;
            }
        }

        int[] result = new int[compactedIndex];
        System.arraycopy(compacted, 0, result, 0, compactedIndex);
        return result;
    }

    /**
     * Like compactNumeric but spends at most num codewords and records progress on the
     * BarcodeSource, so it needs the constructor that takes one. The parameter shadows the field:
     * digits come from the parameter, while the offset and leftover count go to this.source. E.g.
     * 100 digits with num 20: one chunk uses 15, leaving 5; the next 44-digit chunk does not fit,
     * so five 900s are written, num reaches 0, and offset 44 is stored.
     */
    int[] compactNumericLimited(byte[] source, int num)
    {
        String flag = BarCode.getFlag();
        for (int i = 0; i < source.length; i++)
        {
            try
            {
                if (source[i] < '0' || source[i] > '9')
                {
                    throw new GeneratorException(strings[1]);
                }
            }
            catch (GeneratorException e)
            {
                throw e;
            }
            if (flag != null)
            {
                break;
            }
        }

        int length = source.length;
        int[] compacted = new int[(length * 15) / 44 + 1];
        int compactedIndex = 0;
        String chunk = strings[3];
        String rest = strings[3];
        int index = 0;
        int chunkLength = 0;

        while (length > 0 && num > 0)
        {
            if (length >= 44)
            {
                chunk = new String(source, index, 44);
                chunkLength = chunk.length();
                if (flag != null)
                {
                    rest = new String(source, index, source.length - index);
                }
            }
            else
            {
                rest = new String(source, index, source.length - index);
            }

            // A full chunk is encoded only if all 15 of its codewords fit; otherwise the budget is
            // padded with 900 and the chunk's digits stay unconsumed, since index does not
            // advance.
            if (chunkLength == 44)
            {
                if (num >= 15)
                {
                    chunk = new StringBuffer().append("1").append(chunk).toString();
                    int[] fields = splitBase900(new BigInteger(chunk));
                    int fIndex = 0;
                    while (fIndex < fields.length)
                    {
                        if (compactedIndex < compacted.length)
                        {
                            compacted[compactedIndex] = fields[fIndex];
                            compactedIndex++;
                            if (flag != null)
                            {
                                compacted = grow(compacted);
                                compacted[compactedIndex] = fields[fIndex];
                                compactedIndex++;
                            }
                        }
                        else
                        {
                            compacted = grow(compacted);
                            compacted[compactedIndex] = fields[fIndex];
                            compactedIndex++;
                        }

                        fIndex++;
                        if (flag != null)
                        {
                            break;
                        }
                    }
                    length = length - 44;
                    index += 44;
                    // A 44-digit chunk with its leading 1 is at least 10^44, above 900^14, so
                    // fields.length is 15 here and num drops by exactly 15.
                    num = num - fields.length;
                    chunkLength = 0;
                    if (flag == null)
                    {
                        continue;
                    }
                }

                // Not enough room for a full chunk: fill the rest with padding
                int padded = 0;
                while (padded < num)
                {
                    if (compactedIndex < compacted.length)
                    {
                        compacted[compactedIndex] = 900;
                        compactedIndex++;
                        if (flag != null)
                        {
                            compacted = grow(compacted);
                            compacted[compactedIndex] = 900;
                            compactedIndex++;
                        }
                    }
                    else
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = 900;
                        compactedIndex++;
                    }

                    padded++;
                    if (flag != null)
                    {
                        break;
                    }
                }

                // num is now zero, so the continue ends the loop.
                num = num - padded;
                if (flag == null)
                {
                    continue;
                }
            }

            // Tail of fewer than 44 digits: encoded whole and charged against num by its codeword
            // count.
            int restLength = rest.length();
            rest = new StringBuffer().append("1").append(rest).toString();
            int[] fields3 = splitBase900(new BigInteger(rest));
            int fIndex3 = 0;

            while (fIndex3 < fields3.length)
            {
                if (compactedIndex < compacted.length)
                {
                    compacted[compactedIndex] = fields3[fIndex3];
                    compactedIndex++;
                    if (flag != null)
                    {
                        compacted = grow(compacted);
                        compacted[compactedIndex] = fields3[fIndex3];
                        compactedIndex++;
                    }
                }
                else
                {
                    compacted = grow(compacted);
                    compacted[compactedIndex] = fields3[fIndex3];
                    compactedIndex++;
                }
                fIndex3++;
                if (flag != null)
                {
                    break;
                }
            }

            length = length - restLength;
            index += restLength;
            num = num - fields3.length;

            if (flag != null)
            {
                break;
            }
        }

        // The offset marks the first unencoded digit and the count the unspent budget, for the
        // caller's next segment.
        this.source.setSegmentSize(index);
        this.source.setRemainingCount(num);
        int[] result = new int[compactedIndex];
        System.arraycopy(compacted, 0, result, 0, compactedIndex);
        return result;
    }

    /**
     * XORs each char with MASK and with a seven-entry key cycled by position (index i uses KEYS[i
     * % 7]), writing back into buffer, and returns the interned result.
     */
    private static String xorDecode(int MASK, char[] buffer)
    {
        int i = 0;
        for (int bufferSize = buffer.length; bufferSize > i; i++)
        {
            char currentChar = buffer[i];
            int[] KEYS = new int[]{84, 111, 27, 79, 13, 104, 47};
            int z = i % 7;
            char encodedChar = (char) (KEYS[z] ^ MASK ^ currentChar);
            buffer[i] = encodedChar;
        }
        return new String(buffer).intern();
    }

    /**
     * Copies the string's chars; a single-char string gets an extra XOR with 47 before xorDecode
     * sees it.
     */
    private static char[] toCharArray(String str){
        char[] arr = str.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 47;
        }
        return arr;
    }
}
