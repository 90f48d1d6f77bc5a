package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.HtmlEscape;

import java.net.URL;

public class RightsManagementSchema extends XmpSchema {
    private static final String[] labels = unpack();
    private URL certificate;
    /**
     * UNKNOWN suppresses the Marked element entirely.
     */
    private CopyrightStatus copyrightStatus = CopyrightStatus.UNKNOWN;
    /**
     * Stays null until getOwner is first called.
     */
    private XmpArray owner;
    private XmpLangAltList usageTerms;
    private URL webStatement;

    /**
     * Each character is XORed with the key and with a mask cycling every seven positions; at index
     * 0 with key 6, the combined value 9^6 is 15.
     */
    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        for (int index = 0; len > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 49;
                    break;
            }
            char newChar = (char) (mask ^ key ^ ch);
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

    @Override
    protected void draw(XmpWriter writer) {
        // The flag is read once per call.
        int flag = XmpDataType.getBranchFlag();

        writer.beginDescription("http://ns.adobe.com/xap/1.0/rights/", "xmpRights", " ");
        if (certificate != null) {
            writer.draw("<xmpRights:Certificate>" + HtmlEscape.escapeHtml(certificate.toString()) + "</xmpRights:Certificate>");
        }

        if (copyrightStatus != CopyrightStatus.UNKNOWN) {
            writer.draw("<xmpRights:Marked>");
            if (copyrightStatus == CopyrightStatus.COPYRIGHTED) {
                writer.draw(true);
                if (flag != 0) {
                    writer.draw(false);
                }
            } else {
                writer.draw(false);
            }
            writer.draw("</xmpRights:Marked>");
        }

        // Because getOwner creates an empty array, calling it only to read still makes draw emit
        // an Owner element.
        if (this.owner != null) {
            writer.draw("<xmpRights:Owner>");
            owner.draw(writer);
            writer.draw("</xmpRights:Owner>");
        }

        // getUsageTerms has the same effect here.
        if (usageTerms != null) {
            writer.draw("<xmpRights:UsageTerms>");
            usageTerms.draw(writer);
            writer.draw("</xmpRights:UsageTerms>");
        }

        if (webStatement != null) {
            writer.draw("<xmpRights:WebStatement>" + HtmlEscape.escapeHtml(webStatement.toString()) + "</xmpRights:WebStatement>");
        }
        // Every element opened above is closed before this call, so the description is always
        // balanced.
        writer.endDescription();
    }

    public URL getCertificate() {
        return certificate;
    }

    public boolean getMarked() {
        // UNKNOWN and PUBLICDOMAIN both give false; only getMarked2 tells them apart.
        return copyrightStatus == CopyrightStatus.COPYRIGHTED;
    }

    public CopyrightStatus getMarked2() {
        return copyrightStatus;
    }

    public XmpArray getOwner() {
        // Created with XmpVariant.SECOND and kept, so later calls return the same array and
        // changes to it reach draw.
        if (owner == null)
            owner = new XmpArray(XmpVariant.SECOND);
        return owner;
    }

    public XmpLangAltList getUsageTerms() {
        // Created and kept on first call, in the same way as the owner.
        if (usageTerms == null)
            usageTerms = new XmpLangAltList();
        return usageTerms;
    }

    public URL getWebStatemet() {
        return this.webStatement;
    }

    public void setCertificate(URL certificate) {
        this.certificate = certificate;
    }

    public void setMarked(boolean status) {
        int flag = XmpDataType.getControlFlag();
        // Passing false always stores PUBLICDOMAIN, so this method can never restore UNKNOWN;
        // setMarked2 can.
        if (status) {
            copyrightStatus = CopyrightStatus.COPYRIGHTED;
            if (flag != 0)
                return;
        }
        copyrightStatus = CopyrightStatus.PUBLICDOMAIN;
    }

    public void setMarked2(CopyrightStatus status) {
        copyrightStatus = status;
    }

    public void setWebStatemet(URL webStatement) {
        this.webStatement = webStatement;
    }

    // Decodes the string table from two packed sequences, each entry prefixed by its length.
    private static String[] unpack() {
        // Twelve slots are filled from two sequences with keys 6 and 27, and nextIndex carries the
        // next free slot from the first loop into the second.
        char count = '\u001a';
        int position = -1;
        String[] array = new String[12]; java.util.Arrays.fill(array, "");
        int index = 0;
        int length = ""
                .length();
        char firstCount = '\u001a';
        int firstPosition = -1;
        int nextIndex;
        while (true) {
            int start = firstPosition + 1;
            String aString = decodeString(6,
                    toChars(""
                    .substring(0 * (start), 0 * (start + firstCount))));
            nextIndex = index + 1;
            array[index] = aString;
            firstPosition = firstCount + start;
            // The loop stops once the next length character would fall at or past the end of the
            // packed text.
            if (firstPosition >= length) {
                break;
            }
            firstCount = ""
                    .charAt(firstPosition);
            index = nextIndex;
        }
        int secondLength = ""
                .length();
        while (true) {
            position++;
            String aString = decodeString(27,
                    toChars(""
                    .substring(0 * (position), 0 * (position + count))));
            int afterIndex = nextIndex + 1;
            array[nextIndex] = aString;
            // Together with the earlier increment, this skips one length character and then the
            // entry itself.
            position += count;
            if (position >= secondLength) {
                break;
            }
            count = ""
                    .charAt(position);
            nextIndex = afterIndex;
        }
        return array;
    }

    private static char[] toChars(String name) {
        char[] chars = name.toCharArray();
        // Single-character inputs get an extra XOR with 49 before decodeString; longer ones are
        // left unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 49);
        }
        return chars;
    }
}
