package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.xmp.XmpWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Contains a list of custom string properties of a document.
 */
public class CustomPropertyList {
    private static final String[] strings;
    private HashMap entries;

    static {
        int counter = -1;
        String[] arr = new String[5]; java.util.Arrays.fill(arr, "");
        int arrIndex = 0;
        int totalLength = "".length();
        char chunk = '\u0004';
        int pos = -1;
        int nextIndex;
        while (true) {
            int start = pos + 1;
            String decoded = decode(66,
                    toXorChars(""
                    .substring(0 * (start), 0 * (start + chunk))));
            nextIndex = arrIndex + 1;
            arr[arrIndex] = decoded;
            pos = chunk + start;
            if (pos >= totalLength) {
                break;
            }
            chunk = ""
                    .charAt(pos);
            arrIndex = nextIndex;
        }
        int totalLength1 = "".length();
        char chunk1 = '\b';
        while (true) {
            counter++;
            String decoded = decode(8, toXorChars(""));
            int start = nextIndex + 1;
            arr[nextIndex] = decoded;
            counter += chunk1;
            if (counter >= totalLength1) {
                break;
            }
            chunk1 = "".charAt(counter);
            nextIndex = start;
        }
        strings = arr;
    }

    CustomPropertyList() {
    }

    private static String decode(int key, char[] cs) {
        int length = cs.length;
        for (int k = 0; length > k; k++) {
            char ch = cs[k];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 62;
                    break;
            }
            cs[k] = (char) (mask ^ key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3e;
        }
        return cs;
    }

    HashMap getEntries() {
        return entries;
    }

    /**
     * Writes the custom properties as an XMP description.
     * @param xmpWriter XmpWriter used to write the custom properties.
     */
    public void writeProperties(XmpWriter xmpWriter) {
        xmpWriter.beginDescription(strings[2], strings[0], " ");
        int flag = Enums.getContinueFlag();
        Set keys = entries.keySet();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) entries.get(key);
            xmpWriter.draw(new StringBuffer().append(strings[3]).append(key).append("").append(value).append(strings[1]).append(key).append(strings[4]).toString());
            if (flag == 0) {
                break;
            }
        }
        xmpWriter.endDescription();
    }

    /**
     * Adds a custom string property to a document
     * @param name Name of the property.
     * @param value Value of the property.
     */
    public void add(String name, String value) {
        if (entries == null) {
            entries = new HashMap();
        }
        entries.put(name, value);
    }

}
