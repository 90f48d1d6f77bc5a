/*
 * Maps chars to one-byte codes for a symbol font. mapChar handles the per-char work: printable
 * Latin-1 passes through, three arrows get fixed codes, chars 9312..10174 go through codeTable,
 * chars 63703..63716 are shifted down, and everything else maps to 0. writeEncoded3 writes the
 * mapped bytes inside parentheses into a PdfByteBuffer, and encode returns them as an array. Both
 * drop chars that map to 0. codeTable is built once from glyphCodes in the static initializer.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

class SymbolEncoder extends Encoder {
	/**
	 * Pairs of {char, byte code}. The static initializer stores each code at codeTable[char -
	 * 9312].
	 */
	private static short[][] glyphCodes = {

	};

	/**
	 * 863 slots cover chars 9312 through 10174 inclusive. A slot with no entry in glyphCodes stays
	 * 0, so its char is dropped.
	 */
	private static byte[] codeTable;

    @Override
    public int getCodeSize() {
        return (byte) 1;
    }

    /**
     * Zero codes are skipped, so the written string can hold fewer than length bytes.
     */
    public void writeEncoded3(PdfByteBuffer pdfbytebuffer, FontSubsetter fontsubsetter, char[] cs, int offset, int length, boolean reverse) {
        int[] sentinel = TextLineList.getSentinel();
        pdfbytebuffer.writeOpenParen();
        if (reverse) {
            for (int j = (offset + length) - 1; j >= offset; j--) {
                byte mappedChar = mapChar(cs[j]);
                if (mappedChar != 0)
                    pdfbytebuffer.writeByte(mappedChar);
                if (sentinel != null)
                    break;
            }
            if (sentinel == null) {
                pdfbytebuffer.writeCloseParen();
                return;
            }
        }
        for (int j = offset; j < offset + length; j++) {
            byte mappedChar = mapChar(cs[j]);
            if (mappedChar != 0)
                pdfbytebuffer.writeByte(mappedChar);
            if (sentinel != null)
                break;
        }
        pdfbytebuffer.writeCloseParen();
    }

    @Override
    public byte[] encode(FontSubsetter fontsubsetter, char[] cs, int offset, int length, boolean reverse) {
        int[] sentinel = TextLineList.getSentinel();
        // Sized for the case where every char maps. The reverse branch fills result from the last
        // slot downward.
        byte[] result=new byte[length];
        if (reverse) {
            int end = offset + length;
            int pos = length - 1;
            for (int j = offset; j < end; j++) {
                byte mappedChar = mapChar(cs[j]);
                if (mappedChar != 0)
                    result[pos--] = mappedChar;
                if (sentinel != null)
                    break;
            }
            // If any char was dropped, pos stays at 0 or above and only the filled tail after it
            // is copied. For example, length 3 with one char dropped leaves pos at 0, giving a
            // 2-byte array.
            if (pos >= 0) {
                byte[] result2=new byte[result.length - pos - 1];
                System.arraycopy(result, pos + 1, result2, 0, result2.length);
                return result2;
            }
            if (sentinel == null)
                return result;
        }
        int end = offset + length;
        int pos = 0;
        for (int j = offset; j < end; j++) {
            byte mappedChar = mapChar(cs[j]);
            if (mappedChar != 0)
                result[pos++] = mappedChar;
            if (sentinel != null)
                break;
        }
        // Trims the forward result to the pos bytes actually filled.
        if (pos < result.length) {
            byte [] result2=new byte[pos];
            System.arraycopy(result, 0, result2, 0, pos);
            result=result2;
        }
        return result;
    }

    /**
     * Example: 9312 reads codeTable[0], and 63703 gives 63703 - 63575 = 128, stored as byte -128.
     */
    public byte mapChar(char c) {
        byte mappedByte = (byte) 32;
        switch (c) {
            case 32:
                mappedByte = (byte) 32;
                break;
            default:
                // Control chars map to 0. Because the pass-through test is c < 255, char 255 also
                // falls into a 0 branch, while 'A' (65) maps to 65.
                if (c < ' ') {
                    mappedByte = (byte) 0;
                } else if (c < 255) {
                    mappedByte = (byte) c;
                } else if (c < 9312) {
                    mappedByte = (byte) 0;
                } else if (c <= 10174) {
                    mappedByte = (byte) codeTable[c - 9312];
                } else if (c < 63703) {
                    mappedByte = (byte) 0;
                } else if (c <= 63716) {
                    mappedByte = (byte) (c - 63575);
                } else {
                    mappedByte = (byte) 0;
                }

                break;
            case 8594:
                // -43, -41 and -42 are the unsigned codes 0xD5, 0xD7 and 0xD6.
                mappedByte = (byte) -43;
                break;
            case 8597:
                mappedByte = (byte) -41;
                break;
            case 8596:
                mappedByte = (byte) -42;
                break;
        }

        return mappedByte;
    }

    public SymbolEncoder() {
        super(true);
        
    }
	static {
		codeTable = new byte[863];
	    // Math.min limits the copy to at most 184 pairs and never reads past the end of
	    // glyphCodes.
	    for (int i = 0; i < Math.min(184, glyphCodes.length); i++) {
	        codeTable[glyphCodes[i][0] - 9312] = (byte) glyphCodes[i][1];
	    }
	}
}
