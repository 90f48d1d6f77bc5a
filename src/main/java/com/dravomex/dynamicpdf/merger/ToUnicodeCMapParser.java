package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

class ToUnicodeCMapParser {
    private ArrayList lines;
    private boolean useSimple;
    private Hashtable unicodeMap;
    private long[] codeValues;
    private static final String[] keywords;
    static int flag;

    private int minCodeLength() {
        Resource[] resources = PdfDocument.getResources();
        int minLength = 4;
        for (int i = 0; i < lines.size(); i++) {
            String result;
            if (lines.get(i).toString().indexOf(" ") > -1) {
                String[] split = lines.get(i).toString().split(" ");
                unwrapAngle(split[0]);
                result = unwrapAngle(split[1]);
            } else {
                int startIndex = lines.get(i).toString().indexOf('<');
                int endIndex = (lines.get(i).toString().length() - lines.get(i).toString().indexOf('>')) - 3;
                String lowEnd = lines.get(i).toString().substring(startIndex + 1, startIndex + 1 + endIndex);
                int highStart = lines.get(i).toString().indexOf('>');
                int highEnd = (lines.get(i).toString().length() - highStart) - 3;
                result = lines.get(i).toString().substring(highStart + 2, highStart + 2 + highEnd);
            }
            if (result.length() / 2 < minLength) {
                minLength = result.length() / 2;
            }
            if (resources == null) {
                break;
            }
        }
        return minLength;
    }

    private int unsigned(byte b) {
        int val = b;
        return val < 0 ? val + 256 : val;
    }

    private int mappedValue(int index) throws Exception {
        try {
            if (codeValues == null || codeValues[index] == 0) {
                return Integer.MIN_VALUE;
            }
            return (int) codeValues[index];
        } catch (MergerException e) {
            throw wrap(e);
        }
    }

    private static String unscramble(int seed, char[] data) {
        int len = data.length;
        for (int i = 0; len > i; i++) {
            char c = data[i];
            switch (i % 7) {
                case 0:
                    c = (char) (c ^ 74);
                    break;
                case 1:
                    c = (char) (c ^ 109);
                    break;
                case 2:
                    c = (char) (c ^ 84);
                    break;
                case 3:
                    c = (char) (c ^ 52);
                    break;
                case 4:
                    c = (char) (c ^ 64);
                    break;
                case 5:
                    c = (char) (c ^ 31);
                    break;
                default:
                    c = (char) (c ^ 72);
                    break;
            }
            data[i] = (char) (c ^ seed);
        }
        return new String(data).intern();
    }

    private String bytesToString(byte[] data, int start, int count) {
        Resource[] resources = PdfDocument.getResources();
        char[] chars = new char[count];
        int j = 0;
        for (int i = start; i < start + count; i++) {
            chars[j] = (char) data[i];
            j++;
            if (resources == null) {
                break;
            }
        }
        return new String(chars);
    }

    private String decodeByWidth(byte[] source, ByteMapper mapper) throws Exception {
        int width = 1;
        StringBuffer sb = new StringBuffer();
        int start = 0;
        Resource[] resources = PdfDocument.getResources();
        int max = minCodeLength();
        if (max > 1) {
            try {
                if (!useSimple) {
                    width = max;
                }
            } catch (MergerException e) {
                throw wrap(e);
            }
        } else {
            width = max;
        }
        switch (width) {
            case 1:
                if (unicodeMap == null) {
                    for (int i = 0; i < source.length; i++) {
                        next:
                        {
                            if (mappedValue(ByteMapper.toUnsigned(source[i])) != Integer.MIN_VALUE) {
                                sb.append((char) mappedValue(ByteMapper.toUnsigned(source[i])));
                                if (resources != null) {
                                    break next;
                                }
                            }
                            if (mapper.mapChar(source[i]) != ' ') {
                                sb.append(mapper.mapChar(source[i]));
                                if (resources != null) {
                                    break next;
                                }
                            }
                            sb.append(' ');
                        }
                        if (resources == null) {
                            break;
                        }
                    }
                    if (resources != null) {
                        break;
                    }
                }
                do {
                    if (start >= source.length) {
                        break;
                    }
                    String value = Integer.toHexString(unsigned(source[start]));
                    next:
                    {
                        if (unicodeMap.containsKey(new Integer(source[start]))) {
                            sb.append(lookupUnicode(value));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mappedValue(ByteMapper.toUnsigned(source[start])) != Integer.MIN_VALUE) {
                            sb.append((char) mappedValue(ByteMapper.toUnsigned(source[start])));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mapper.mapChar(source[start]) != ' ') {
                            sb.append(mapper.mapChar(source[start]));
                            if (resources != null) {
                                break next;
                            }
                        }
                        sb.append(' ');
                    }
                    start++;
                } while (resources != null);
                break;
            case 2:
                if (unicodeMap == null) {
                    do {
                        if (start >= source.length) {
                            break;
                        }
                        String s1;
                        if (start + 1 < source.length) {
                            s1 = Integer.toHexString(unsigned(source[start])) + Integer.toHexString(unsigned(source[start + 1]));
                            if (resources == null) {
                                s1 = Integer.toHexString(unsigned(source[start]));
                            }
                        } else {
                            s1 = Integer.toHexString(unsigned(source[start]));
                        }
                        int code = parseHex(s1);
                        next:
                        {
                            if (mappedValue(code) != Integer.MIN_VALUE) {
                                sb.append((char) mappedValue(code));
                                if (resources != null) {
                                    break next;
                                }
                            }
                            if (mapper.mapChar(source[start]) != ' ') {
                                sb.append(mapper.mapChar(source[start]));
                                // advance by a single byte when the pair is not mapped
                                start--;
                                if (resources != null) {
                                    break next;
                                }
                            }
                            sb.append(' ');
                        }
                        start += 2;
                    } while (resources != null);
                    break;
                }
                do {
                    if (start >= source.length) {
                        break;
                    }
                    String value2;
                    if (start + 1 < source.length) {
                        value2 = Integer.toHexString(unsigned(source[start])) + Integer.toHexString(unsigned(source[start + 1]));
                        if (resources == null) {
                            value2 = Integer.toHexString(unsigned(source[start]));
                        }
                    } else {
                        value2 = Integer.toHexString(unsigned(source[start]));
                    }
                    int code = parseHex(value2);
                    next:
                    {
                        if (unicodeMap.containsKey(new Integer(code))) {
                            sb.append(lookupUnicode(value2));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mappedValue(code) != Integer.MIN_VALUE) {
                            sb.append((char) mappedValue(code));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mapper.mapChar(source[start]) != ' ') {
                            sb.append(mapper.mapChar(source[start]));
                            start--;
                            if (resources != null) {
                                break next;
                            }
                        }
                        sb.append(' ');
                    }
                    start += 2;
                } while (resources != null);
                break;
            case 3:
                if (unicodeMap == null) {
                    do {
                        if (start >= source.length) {
                            break;
                        }
                        int code3 = parseHex(Integer.toHexString(unsigned(source[start])) + Integer.toHexString(unsigned(source[start + 1])) +
                                Integer.toHexString(unsigned(source[start + 2])));
                        next:
                        {
                            if (mappedValue(code3) != Integer.MIN_VALUE) {
                                sb.append((char) mappedValue(code3));
                                if (resources != null) {
                                    break next;
                                }
                            }
                            if (mapper.mapChar(source[start]) != ' ') {
                                sb.append(mapper.mapChar(source[start]));
                                start -= 2;
                                if (resources != null) {
                                    break next;
                                }
                            }
                            sb.append(' ');
                        }
                        start += 3;
                    } while (resources != null);
                    break;
                }
                do {
                    if (start >= source.length) {
                        break;
                    }
                    String s2 = Integer.toHexString(unsigned(source[start])) + Integer.toHexString(unsigned(source[start + 1])) +
                            Integer.toHexString(unsigned(source[start + 2]));
                    int code2 = parseHex(s2);
                    next:
                    {
                        if (unicodeMap.containsKey(new Integer(code2))) {
                            sb.append(lookupUnicode(s2));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mappedValue(code2) != Integer.MIN_VALUE) {
                            sb.append((char) mappedValue(code2));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mapper.mapChar(source[start]) != ' ') {
                            sb.append(mapper.mapChar(source[start]));
                            start -= 2;
                            if (resources != null) {
                                break next;
                            }
                        }
                        sb.append(' ');
                    }
                    start += 3;
                } while (resources != null);
                break;
            default:
                break;
        }
        return sb.toString();
    }

    private void parseBfChar(int posBegin, int posEnd, String cmapData) throws Exception {
        Resource[] resources = PdfDocument.getResources();
        String data = cmapData.substring(posBegin + 11,
                (posBegin + 11 + (posEnd - (posBegin + 11))) - 1);
        String[] rows;
        String[] split;
        int startIndex;
        int endIndex;
        int code;
        if (!data.equals("")) {
            rows = data.trim().split("\n");
            try {
                if (codeValues == null) {
                    codeValues = new long[65536];
                }
                if (rows == null || rows.length == 1) {
                    rows[0] = rows[0].trim();
                    if (rows[0].indexOf("\r") >= 0) {
                        rows = rows[0].split("\r");
                    }
                }
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = rows[i].trim();
                    split = splitPair(rows[i]);
                    String k = split[0].substring(1, split[0].length() - 2 + 1);
                    // a leading "00" on the last row keeps the simple encoding
                    if (k.length() > 2 && !(i == rows.length - 1 && this.useSimple && k.charAt(0) == '0' && k.charAt(1) == '0')) {
                        this.useSimple = false;
                    }
                    if (split.length >= 2) {
                        code = Integer.valueOf(split[0].substring(1, split[0].length() - 2 + 1), 16).intValue();
                        long val;
                        parsed:
                        {
                            if (split[1].startsWith("<")) {
                                String hex = unwrapAngle(split[1]);
                                mapped:
                                {
                                    if (hex.length() < 5) {
                                        val = Long.parseLong(hex, 16);
                                        if (resources != null) {
                                            break mapped;
                                        }
                                    }
                                    if (this.unicodeMap == null) {
                                        this.unicodeMap = new Hashtable();
                                    }
                                    startIndex = (Integer.valueOf(hex.substring(0, 4), 16).intValue());

                                    endIndex = (Integer.valueOf(hex.substring(4, 8), 16).intValue());

                                    String number = String.valueOf(startIndex) + String.valueOf(endIndex);
                                    if (hex.length() > 8) {
                                        number = number + Integer.valueOf(hex.substring(8, 12), 16).toString();
                                    }
                                    if (hex.length() > 13) {
                                        number = number + Integer.valueOf(hex.substring(12, 16), 16).toString();
                                    }
                                    unicodeMap.put(new Integer(code), hex);
                                    val = Long.parseLong(number);
                                }
                                if (resources != null) {
                                    break parsed;
                                }
                            }
                            if (split[1].startsWith("(") || split[1].startsWith("/")) {
                                NumberParser p = new NumberParser();
                                if (split[1].startsWith("(")) {
                                    val = p.parse(split[1].substring(1, split[1].lastIndexOf(")") - 1 + 1));
                                    if (resources == null) {
                                        val = p.parse(split[1].substring(1));
                                    }
                                } else {
                                    val = p.parse(split[1].substring(1));
                                }
                                if (resources != null) {
                                    break parsed;
                                }
                            }
                            val = Long.parseLong(split[1]);
                        }
                        codeValues[code] = val;
                    }
                    if (resources == null) {
                        break;
                    }
                }
            } catch (MergerException e) {
                throw wrap(e);
            }
        }
    }

    private void parseCodeSpace(String cmapData, int beginIndex, int endIndex) throws Exception {
        try {
            Resource[] resources = PdfDocument.getResources();
            if (lines == null) {
                lines = new ArrayList();
            }
            String[] vals = cmapData.substring(beginIndex + 19,
                    (beginIndex + 19 + (endIndex - (beginIndex + 19))) - 1)
                    .trim().split("\n");
            for (int i = 0; i < vals.length; i++) {
                lines.add(vals[i]);
                if (resources == null) {
                    break;
                }
            }
        } catch (MergerException e) {
            throw wrap(e);
        }
    }

    private void parse(byte[] source) throws Exception {
        String cmapData;
        try {
            cmapData = new String(source, keywords[0]);
        } catch (Exception e) {
            throw new MergerException(keywords[7]);
        }
        int codeSpaceStart = cmapData.indexOf(keywords[6]);
        int codeSpaceEnd = cmapData.indexOf(keywords[4]);
        if (!(codeSpaceStart == -1 || codeSpaceEnd == -1)) {
            try {
                parseCodeSpace(cmapData, codeSpaceStart, codeSpaceEnd);
            } catch (Exception e2) {
                throw wrap(e2);
            }
        }
        int rangeStart = -1;
        int rangeEnd = -1;
        do {
            rangeStart = cmapData.indexOf(keywords[2], rangeStart + 1);
            rangeEnd = cmapData.indexOf(keywords[3], rangeEnd + 1);
            if (!(rangeStart == -1 || rangeEnd == -1)) {
                try {
                    parseBfRange(rangeStart, rangeEnd, cmapData);
                } catch (Exception e22) {
                    throw wrap(e22);
                }
            }
        } while (rangeStart != -1);
        int charStart = -1;
        int charEnd = -1;
        do {
            charStart = cmapData.indexOf(keywords[1], charStart + 1);
            charEnd = cmapData.indexOf(keywords[5], charEnd + 1);
            if (!(charStart == -1 || charEnd == -1)) {
                try {
                    parseBfChar(charStart, charEnd, cmapData);
                } catch (Exception e222) {
                    throw wrap(e222);
                }
            }
        } while (charStart != -1);
    }

    ToUnicodeCMapParser(byte[] buffer) throws Exception {
        lines = null;
        useSimple = true;
        parse(buffer);
    }

    private String[] splitPair(String input) {
        String[] pair = new String[2];
        pair[0] = input.substring(0, input.indexOf('>') + 1);

        pair[1] = input.substring(input.indexOf('>') + 1).trim();
        pair[1] = pair[1].replaceAll(" ", "");

        return pair;
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    private String stripSpaces(String input) throws Exception {
        String out = "";
        int i = 0;
        Resource[] resources = PdfDocument.getResources();
        while (i < input.length() - 1) {
            char delim;
            char cb = input.charAt(i);
            pick:
            {
                if (cb == '<') {
                    delim = '>';
                    if (resources != null) {
                        break pick;
                    }
                } else {
                    delim = ' ';
                }
                if (cb == '[') {
                    delim = ']';
                }
            }
            step:
            {
                if (delim != ' ') {
                    do {
                        if (input.charAt(i) == delim) {
                            break;
                        }
                        if (!(input.charAt(i) == '\n' || input.charAt(i) == '\r' || input.charAt(i) == ' ')) {
                            out = out + input.charAt(i);
                        }
                        i++;
                    } while (resources != null);
                    if (input.charAt(i) != delim) {
                        break step;
                    }
                    out = out + input.charAt(i);
                    i++;
                    if (resources != null) {
                        break step;
                    }
                }
                if (cb == '/' && input.charAt(i + 1) == ' ' && input.charAt(i + 1) == '\r' && input.charAt(2) == '\n') {
                    i++;
                    if (resources != null) {
                        break step;
                    }
                }
                out = out + input.charAt(i);
                i++;
            }
            if (resources == null) {
                break;
            }
        }
        return out;
    }

    private String lookupUnicode(String code) throws Exception {
        Resource[] resources = PdfDocument.getResources();
        String unicodeString = (String) unicodeMap.get(Integer.valueOf(code, 16));
        String result = "" + ((char) (Integer
                .valueOf(unicodeString.substring(0, 4), 16).intValue()));
        if (unicodeString.length() <= 4 || unicodeString.length() >= 9) {
            if (unicodeString.length() > 8 && unicodeString.length() < 13) {
                return result
                        + ((char) (Integer.valueOf(unicodeString.substring(4, 8), 16)
                                .intValue()))
                        + ((char) (Integer
                                .valueOf(unicodeString.substring(8), 16)
                                .intValue()));
            }
        } else {
            result = result + ((char) (Integer.valueOf(unicodeString.substring(4),
                    16).intValue()));
            if (resources != null) {
                return result;
            }
        }
        return result;
    }

    private int parseHex(String hex) {
        return Integer.parseInt(hex, 16);
    }

    // Single-character strings carry an extra mask on their only character
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    static {
        String[] decoded = new String[8];
        int firstLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int index = 0;
        int nextIndex;
        java.util.Arrays.fill(decoded, "");
        try {
        while (true) {
            int begin = pos + 1;
            String s = unscramble(1,
                    prepareChars(""
                            .substring(begin, begin + partLength)));
            nextIndex = index + 1;
            decoded[index] = s;
            pos = partLength + begin;
            if (pos >= firstLength) {
                break;
            }
            partLength = ""
                    .charAt(pos);
            index = nextIndex;
        }
        int secondLength = "".length();
        char partLength2 = '\u0013';
        int pos2 = -1;
        while (true) {
            pos2++;
            String s = unscramble(16,
                    prepareChars("".substring(pos2, pos2 + partLength2)));
            int after = nextIndex + 1;
            decoded[nextIndex] = s;
            pos2 += partLength2;
            if (pos2 >= secondLength) {
                break;
            }
            partLength2 = "".charAt(pos2);
            nextIndex = after;
        }
        } catch(IndexOutOfBoundsException emptyTable) { }
        // the charset of CMap data and the CMap operators (Adobe CMap and CIDFont Files Specification)
        // that the parser looks for
        String[] cmapNames = { "ASCII", "beginbfchar", "beginbfrange", "endbfrange", "endcodespacerange", "endbfchar",
                "begincodespacerange" };
        System.arraycopy(cmapNames, 0, decoded, 0, cmapNames.length);
        keywords = decoded;
        flag = 0;
    }

    String unwrapAngle(String val) {
        int start = val.indexOf('<');
        int length = val.indexOf('>');
        return val.substring(start + 1, start + length);
    }

    String[] extractArray(String val) {
        int start = val.indexOf('[');
        int length = val.indexOf(']');

        return new String[]{val.substring(start + 1, start + length).trim()};
    }

    String extractBracket(String val) {
        int start = val.indexOf('[');
        int length = val.indexOf(']');
        return val.substring(start + 1, length);
    }

    private String decodeMixedWidth(byte[] source, ByteMapper mapper) throws Exception {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        Resource[] resources = PdfDocument.getResources();
        int max = minCodeLength();
        if (max > 1) {
            try {
                if (useSimple) {
                    max = 1;
                }
            } catch (MergerException e) {
                throw wrap(e);
            }
        }
        try {
            String s;
            int code;
            if (unicodeMap == null) {
                if (max != 1) {
                    for (int i = 0; i < source.length; i += 4) {
                        s = bytesToString(source, i, 4);
                        code = parseHex(s);
                        next:
                        {
                            if (mappedValue(code) != Integer.MIN_VALUE) {
                                sb.append((char) mappedValue(code));
                                if (resources != null) {
                                    break next;
                                }
                            }
                            if (mapper.mapChar(s) != ' ') {
                                sb.append(mapper.mapChar(s));
                                if (resources != null) {
                                    break next;
                                }
                            }
                            sb.append(' ');
                        }
                        if (resources == null) {
                            break;
                        }
                    }
                    if (resources != null) {
                        return sb.toString();
                    }
                }
                for (int i = 0; i < source.length; i += 2) {
                    s = bytesToString(source, i, 2);
                    code = parseHex(s);
                    next:
                    {
                        if (mappedValue(code) != Integer.MIN_VALUE) {
                            sb.append((char) mappedValue(code));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mapper.mapChar(s) != ' ') {
                            sb.append(mapper.mapChar(s));
                            if (resources != null) {
                                break next;
                            }
                        }
                        sb.append(' ');
                    }
                    if (resources == null) {
                        break;
                    }
                }
                if (resources != null) {
                    return sb.toString();
                }
            }
            if (max != 1) {
                for (int i = 0; i < source.length; i += 4) {
                    s = bytesToString(source, i, 4);
                    code = parseHex(s);
                    next:
                    {
                        if (unicodeMap.containsKey(new Integer(code))) {
                            sb.append(lookupUnicode(s));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mappedValue(code) != Integer.MIN_VALUE) {
                            sb.append((char) mappedValue(code));
                            if (resources != null) {
                                break next;
                            }
                        }
                        if (mapper.mapChar(s) != ' ') {
                            sb.append(mapper.mapChar(s));
                            if (resources != null) {
                                break next;
                            }
                        }
                        sb.append(' ');
                    }
                    if (resources == null) {
                        break;
                    }
                }
                if (resources != null) {
                    return sb.toString();
                }
            }
            while (start < source.length) {
                s = bytesToString(source, start, 2);
                code = parseHex(s);
                next:
                {
                    if (unicodeMap.containsKey(new Integer(code))) {
                        sb.append(lookupUnicode(s));
                        if (resources != null) {
                            break next;
                        }
                    }
                    if (mappedValue(code) != Integer.MIN_VALUE) {
                        sb.append((char) mappedValue(code));
                        if (resources != null) {
                            break next;
                        }
                    }
                    if (mapper.mapChar(s) != ' ') {
                        sb.append(mapper.mapChar(s));
                        if (resources != null) {
                            break next;
                        }
                    }
                    sb.append(' ');
                }
                start += 2;
                if (resources == null) {
                    break;
                }
            }
            return sb.toString();
        } catch (MergerException e2) {
            throw wrap(e2);
        }
    }

    private void parseBfRange(int posBegin, int posEnd, String cmapData) throws Exception {
        Resource[] resources = PdfDocument.getResources();
        String[] rows;
        String[] cols;
        int lowAngle;
        int i;
        int j;
        try {
            if (codeValues == null) {
                codeValues = new long[65536];
            }
        } catch (MergerException e) {
            throw wrap(e);
        }
        String data = cmapData.substring(posBegin + 12,
                (posBegin + 12 + (posEnd - (posBegin + 12))) - 1);
        data = stripSpaces(data.trim());
        if (data != null) {
            rows = data.split("\n");
            if (rows != null) {
                try {
                    if (rows.length == 1) {
                        rows = data.split("\r");
                    }
                } catch (MergerException e2) {
                    throw wrap(e2);
                }
            } else {
                rows = data.split("\r");
            }

            NumberParser p = null;

            for (i = 0; i < rows.length; i++) {
                rows[i] = rows[i].trim();
                if (rows[i].indexOf(" ") < 0 || rows[i].indexOf("(") >= 0) {
                    cols = new String[3];
                    String temp = rows[i].trim();
                    String split2 = temp.substring(0, 1);
                    char ch0 = ' ';
                    int startc;
                    marker:
                    {
                        if (split2.equals("(")) {
//                       以)为标识
                            ch0 = ')';
                            if (resources != null) {
                                break marker;
                            }
                        }
                        if (split2.equals("<")) {
//                        以>为标识
                            ch0 = '>';
                        }
                    }
                    try {
//                    用<> ()把key 和value分离出来
                        cols[0] = temp.substring(0, temp.indexOf(ch0) + 1);
                        if (cols[0].length() > 4) {
                            this.useSimple = false;
                        }
                        startc = temp.indexOf(ch0) + 1;
                        cols[1] = temp.substring(startc, (temp.indexOf(ch0, startc) + startc + 1) - startc);
                        cols[2] = temp.substring(1 + temp.indexOf(ch0, temp.indexOf(ch0) + 1));
                    } catch (MergerException e3) {
                        throw wrap(e3);
                    }
                } else {
                    cols = rows[i].split(" ");
                }
                if (cols.length > 1) {
                    j = 0;
                    while (j < cols.length) {
                        cols[j] = cols[j].trim();
                        j++;
                        if (resources == null) {
                            break;
                        }
                    }

                    try {
                        if (cols[0].length() > 4) {
                            this.useSimple = false;
                        }
                    } catch (MergerException e4) {
                        throw wrap(e4);
                    }
                    String angle1stripped = unwrapAngle(cols[0]);
                    String angle2stripped = unwrapAngle(cols[1]);
//                    得到key值
                    lowAngle = Integer.valueOf(angle1stripped, 16).intValue();

                    int highAngle = Integer.valueOf(angle2stripped, 16).intValue();
                    cols[2] = cols[2].trim();
                    mapped:
                    {
                        if (cols[2].startsWith("[")) {
                            String[] array;
                            if (cols[2].indexOf(" ") < 0) {
                                String tmp = extractBracket(cols[2]);
                                StringBuffer sb = new StringBuffer(tmp);
                                j = 0;
                                while (j < sb.length()) {
                                    try {
                                        if (sb.charAt(j) == '>' && j != sb.length() - 1) {
                                            sb.insert(j + 1, ' ');
                                        }
                                    } catch (MergerException e5) {
                                        throw wrap(e5);
                                    }
                                    j++;
                                    if (resources == null) {
                                        break;
                                    }
                                }
                                array = sb.toString().split(" ");
                            } else {
                                array = extractArray(cols[2]);
                            }
                            int item = 0;
                            int evt = lowAngle;
                            while (evt <= highAngle) {
                                String unicodeStr = Integer.valueOf(array[item].substring(1, 5), 16).toString();
                                if (array[item].length() > 6) {
                                    if (this.unicodeMap == null) {
                                        this.unicodeMap = new Hashtable();
                                    }
                                    if (array[item].length() > 6 && array[item].length() < 11) {
                                        unicodeStr += Integer.valueOf(array[item].substring(5, 9), 16).toString();
                                    }
                                    if (array[item].length() > 10) {
                                        unicodeStr += Integer.valueOf(array[item].substring(9, 13), 16).toString();
                                    }
                                    this.unicodeMap.put(new Integer(evt), unicodeStr);
                                }
                                codeValues[evt] = Integer.valueOf(unicodeStr).longValue();
                                item++;
                                evt++;
                                if (resources == null) {
                                    break;
                                }
                            }
                            if (resources != null) {
                                break mapped;
                            }
                        }
                        if (cols[2].startsWith("<")) {
                            long lowCodeVal = Long.parseLong(unwrapAngle(cols[2]), 16);
                            for (int evt = lowAngle; evt <= highAngle; evt++) {
                                codeValues[evt] = lowCodeVal;
                                lowCodeVal++;
                                if (resources == null) {
                                    break;
                                }
                            }
                            if (resources != null) {
                                break mapped;
                            }
                        }
                        if (cols[2].startsWith("/") || cols[2].startsWith("(")) {
                            long numberVal;
                            if (p == null) {
                                p = new NumberParser();
                            }
                            if (cols[2].startsWith("/")) {
                                numberVal = p.parse(cols[2].substring(1));
                            } else {
                                numberVal = p.parse(cols[2].substring(1, cols[2].lastIndexOf(")") - 1));
                            }
                            for (int evt = lowAngle; evt <= highAngle; evt++) {
                                codeValues[evt] = numberVal;
                                if (resources == null) {
                                    break;
                                }
                            }
                            if (resources != null) {
                                break mapped;
                            }
                        }
                        long cValue = Long.parseLong(cols[2]);
                        do {
                            if (lowAngle > highAngle) {
                                break;
                            }
                            codeValues[lowAngle] = cValue;
                            cValue++;
                            lowAngle++;
                        } while (resources != null);
                    }
                }
                if (resources == null) {
                    break;
                }
            }
        }
    }

    String decodeStream(EncodedStream encodedStream, ByteMapper mapper) throws Exception {
        String Text = null;
        try {
            if (encodedStream.isFixedWidth()) {
                Text = decodeByWidth(encodedStream.getData(), mapper);
            } else {
                Text = decodeMixedWidth(encodedStream.getData(), mapper);
            }
        } catch (MergerException e) {
            throw wrap(e);
        }
        return Text;
    }

    // the mappers' decoding methods declare no exception: they call these
    String decodeStream(EncodedStream encodedStream, ElementList mapper) {
        return decodeUnchecked(encodedStream, mapper);
    }

    String decodeStream(EncodedStream encodedStream, FontDecoder mapper) {
        return decodeUnchecked(encodedStream, mapper);
    }

    String decodeStream(EncodedStream encodedStream, FontTextDecoder mapper) {
        return decodeUnchecked(encodedStream, mapper);
    }

    String decodeStream(EncodedStream encodedStream, IndexedElement mapper) {
        return decodeUnchecked(encodedStream, mapper);
    }

    private String decodeUnchecked(EncodedStream encodedStream, ByteMapper mapper) {
        try {
            return decodeStream(encodedStream, mapper);
        } catch (MergerException e) {
            throw e;
        } catch (Exception e) {
            throw new MergerException(String.valueOf(e));
        }
    }
}
