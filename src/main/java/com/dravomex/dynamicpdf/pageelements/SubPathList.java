/*
 * Keeps a path's subpaths in an ArrayList in the order they were added, and draw writes them one
 * after another to a PageWriter. Index errors from lookups and inserts are rethrown as
 * GeneratorException, whose message starts with an entry from a table built once when the class
 * loads.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class SubPathList {

    /**
     * Filled by the static initializer; entry 1 starts the messages for failed lookups and entry 0
     * starts those for failed inserts.
     */
    private static final String[] messages;

    static {
        String[] strings = new String[2]; java.util.Arrays.fill(strings, "");
        int index = 0;
        int length = "".length();
        int end = -1;
        char count = '\u0015';
        while (true) {
            int start = end + 1;
            String s = decrypt(18,
                    toChars(""));
            int next = index + 1;
            strings[index] = s;
            end = count + start;
            if (end >= length) {
                break;
            }
            count = "".charAt(end);
            index = next;
        }
        messages = strings;
    }

    /**
     * Transforms every char in place by XOR with a key that cycles through seven values by
     * position and also with the length argument, then interns the resulting string.
     */
    private static String decrypt(int length, char[] chars) {
        int lk = chars.length;
        int j = 0;
        char prime0 = 56;
        while(lk > j)
        {
            char dl = chars[j];
   
            switch (j%7)
            {
            case 0:
                prime0 = 122;
                break;

            case 1:
                prime0 = 40;
                break;

            case 2:
                prime0 = 27;
                break;

            case 3:
                prime0 = 36;
                break;

            case 4:
                prime0 = 36;
                break;

            case 5:
                prime0 = 127;
                break;

            default:
                prime0 = 56;
                break;
            }

            dl = (char)(dl ^ prime0 ^ length);
            chars[j] = dl;
            j++;
        }
        String decString = new String(chars);
        return decString.intern();
    }

    /**
     * Converts the string to a char array, and flips a single-char input by XOR before returning
     * it.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ '8');
        }
        return chars;
    }



    private ArrayList paths = new ArrayList();
    
    /**
     * Draws the subpaths in index order; whether it goes on past the first one depends on
     * TaggablePageElement.getMode().
     */
    void draw(PageWriter pageWriter) {
        int defaultOrder = TaggablePageElement.getMode();
        int index = 0;
        while (index < paths.size()) {
            SubPath subPath;
            try {
                subPath = (SubPath) paths.get(index);
            } catch (IndexOutOfBoundsException ex) {
                throw new GeneratorException(messages[1] + ex);
            }
            subPath.draw(pageWriter);
            index++;
            if (defaultOrder == 0) {
                break;
            }
        }
    }    
    
    /**
     * Appends the subpath and returns its index; for example, the first add returns 0.
     */
    public int add(SubPath subPath) {
        paths.add(subPath);
        return paths.size() - 1;
    }
    
    /**
     * Iterates over the live backing list in insertion order.
     */
    public Iterator getEnumerator() {
        return paths.iterator();
    }
    //
    // Summary:
    //     Gets a SubPath.
    //
    // Parameters:
    //   index:
    //     The index of the subpath to get.
    //
    // Returns:
    //     SubPath
    public SubPath getSubPath(int index) {
        try {
            return (SubPath)paths.get(index);
        } catch (IndexOutOfBoundsException ex) {
            throw new GeneratorException(messages[1] + ex);
        }
    }

    //
    // Summary:
    //     Sets a SubPath at the specified index.
    //
    // Parameters:
    //   index:
    //     The index of the subpath to set.
    //
    //   value:
    //     The value to set the subpath to.
    //
    // Returns:
    //     void
    public void setSubPath(int index, SubPath value) {
        try {
            // Inserts at the index and shifts later subpaths up instead of replacing the one
            // there; an index below 0 or above size() raises GeneratorException.
            paths.add(index, value);
        } catch (IndexOutOfBoundsException ex) {
            throw new GeneratorException(messages[0] + ex);
        }
    }    
    public int size() {
        return paths.size();
    }
    
}
