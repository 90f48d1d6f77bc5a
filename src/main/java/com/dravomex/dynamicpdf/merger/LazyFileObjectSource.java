/*
 * Supplies a document context whose object reader reads from a file path, opening the file only
 * when the reader is first requested. getReader opens the reader on demand and caches it. close
 * releases the reader and clears the field, so a later getReader opens the file again.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

class LazyFileObjectSource extends DocumentContext {

    private ObjectReader reader;
    private String filePath;
	/**
	 * Message prefix built by decode when the class loads; it is put before the IOException text
	 * when the file cannot be opened.
	 */
	private final static String failurePrefix = decode(105, toChars(""));
	
    LazyFileObjectSource(String path) {
        this.filePath = path;
    }

    /**
     * Overwrites the array in place, XORing each char with the key and with a mask that cycles
     * every seven positions, then returns the interned string.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ current);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char value is XORed with 0x51 before decoding; empty or longer values pass
     * through unchanged.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }
	
    /**
     * Does nothing when a reader is already open; a missing or unreadable file surfaces as a
     * GeneratorException rather than an IOException.
     */
    private void openReader() {
        if (reader == null) {
            try {
                reader = new StreamObjectReader(new FileInputStream(filePath));
            } catch (IOException e) {
				throw new GeneratorException(failurePrefix + e);
            }
        }
    }
    
    @Override
    public void close() {
        if (reader != null) { 
            reader.close(); 
            reader = null; 
        }
    }    
    
    @Override
    public ObjectReader getReader() {
        openReader();
        return reader;
    }    
}
