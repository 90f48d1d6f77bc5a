/*
 * Holds the display settings for a signature appearance and turns them, with a certificate and a
 * signature, into the text shown in the panel. buildMessage reads the six show flags, showLabels
 * and customMessage to assemble that text. The image, font size, alignment, color and direction
 * fields are only stored and returned here for other code to use. The static block fills a shared
 * labels table once, when the class loads, and buildMessage takes its captions and date pattern
 * from that table.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignaturePanel {

    /**
     * Defaults are labels shown, image fitted and kept proportional, and left-aligned black text;
     * a fontSize of 0 is stored as given and is not interpreted in this class.
     */
    private boolean showLabels = true;
    private boolean textRightToLeft = false;
    private boolean keepImageProportional = true;
    private boolean fitImage = true;
    private String customMessage = null;
    private int fontSize = 0;
    private ImageData imageData = null;
    private TextAlign textAlign = TextAlign.LEFT;
    private Color textColor = RgbColor.getBlack();
    private boolean showDistinguishedName;
    private boolean showSubjectName;
    private boolean showDate;
    private boolean showDigitallySignedBy;
    private boolean showReason;
    private boolean showLocation;

    /**
     * Package-private, so only code in this package creates panels; the six flags chosen here can
     * later be changed through the setters or cleared together by hideAllText.
     */
    SignaturePanel(boolean showDistinguishedName, boolean showSubjectName,
            boolean showDate, boolean showDigitallySignedBy, boolean showReason,
            boolean showLocation) {
        this.showDistinguishedName = showDistinguishedName;
        this.showSubjectName = showSubjectName;
        this.showDate = showDate;
        this.showDigitallySignedBy = showDigitallySignedBy;
        this.showReason = showReason;
        this.showLocation = showLocation;
    }

    /**
     * Appends sections in a fixed order: subject name, signed-by, distinguished name, reason,
     * location, date, then the custom message. Each section except the subject name ends in a
     * newline when labels are hidden and in a space when they are shown, while the subject name
     * always ends in a newline. For example, with labels off, only subject name and reason on,
     * subjectName() returning "A" and reason "Ok", the buffer holds "A\nOk\n" and the result is
     * "A\nOk".
     */
    public char[] buildMessage(Certificate signingCertificate,
            Signature signature) {

        StringBuffer messageBuffer = new StringBuffer();

        if (showSubjectName == true) {
            messageBuffer.append(signingCertificate.subjectName());
            messageBuffer.append("\n");
        }

        if (showDigitallySignedBy == true) {

            messageBuffer.append(labels[5]);
            messageBuffer.append(signingCertificate.subjectName());
            if (showLabels == false) {
                messageBuffer.append("\n");
            } else {
                messageBuffer.append(' ');
            }
        }
        if (showDistinguishedName == true) {

            if (showLabels == true) {
                messageBuffer.append(labels[1]);
            }

            messageBuffer.append(signingCertificate.getSubject());
            if (showLabels == false) {
                messageBuffer.append("\n");
            } else {
                messageBuffer.append(' ');
            }
        }

        // A reason or location that is null is skipped entirely, caption included, so no caption
        // appears without its value.
        if (showReason == true && signature.getReason() != null) {
            if (showLabels == true) {
                messageBuffer.append(labels[0]);
            }

            messageBuffer.append(signature.getReason());
            if (showLabels == false) {
                messageBuffer.append("\n");
            } else {
                messageBuffer.append(' ');
            }
        }

        if (showLocation == true && signature.getLocation() != null) {
            if (showLabels == true) {
                messageBuffer.append(labels[2]);
            }

            messageBuffer.append(signature.getLocation());
            if (showLabels == false) {
                messageBuffer.append("\n");
            } else {
                messageBuffer.append(' ');
            }
        }

        if (showDate == true) {
            if (showLabels == true) {
                messageBuffer.append(labels[3]);
            }
            // The date is the moment buildMessage runs, not a time kept on the signature, so two
            // calls can give different text; it is formatted with the pattern in labels[4] using
            // the default locale and time zone.
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(labels[4]);
            messageBuffer.append(sdf.format(currentDate));
            if (showLabels == false) {
                messageBuffer.append("\n");
            } else {
                messageBuffer.append(' ');
            }
        }

        // The custom message follows straight after the previous section's separator, and nothing
        // is appended after it.
        if (customMessage != null) {
            messageBuffer.append(customMessage);
        }
        // trim drops whitespace and control characters at both ends, which removes the separator
        // left by the last section; with every section off and no custom message the result is an
        // empty array.
        return messageBuffer.toString().trim().toCharArray();
    }

    public String getCustomMessage() {
        return this.customMessage;
    }

    public boolean getFitImage() {
        return fitImage;
    }

    public int getFontSize() {
        return fontSize;
    }

    public com.dravomex.dynamicpdf.imaging.ImageData getImageData() {
        return imageData;
    }

    public boolean getKeepImageProportional() {
        return keepImageProportional;
    }

    /**
     * Reads the same field as getKeepImageProportional, so both getters always agree.
     */
    public boolean getKeepImagePropotional() {
        return keepImageProportional;
    }

    public boolean getShowDate() {
        return showDate;
    }

    public boolean getShowDigitallySignedBy() {
        return showDigitallySignedBy;
    }

    public boolean getShowDistinguishedName() {
        return showDistinguishedName;
    }

    public boolean getShowLabels() {
        return showLabels;
    }

    public boolean getShowLocation() {
        return showLocation;
    }

    public boolean getShowReason() {
        return showReason;
    }

    public boolean getShowSubjectName() {
        return showSubjectName;
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }

    public Color getTextColor() {
        return textColor;
    }

    public boolean getTextRightToLeft() {
        return textRightToLeft;
    }

    /**
     * Clears every text source buildMessage uses except showLabels, so buildMessage returns an
     * empty array until a flag or a custom message is set again; the image and styling settings
     * are kept.
     */
    public void hideAllText() {
        this.showDistinguishedName = false;
        this.showSubjectName = false;
        this.showDate = false;
        this.showDigitallySignedBy = false;
        this.showReason = false;
        this.showLocation = false;
        this.customMessage = null;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public void setFitImage(boolean fitImage) {
        this.fitImage = fitImage;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * All three setImage overloads and setImageData write the same field, so the last call wins
     * whichever form it used.
     */
    public void setImage(ImageData image) {
        this.imageData = image;
    }

    /**
     * A missing file propagates as FileNotFoundException before the assignment runs, leaving any
     * previous image in place.
     */
    public void setImage(String imagePath) throws FileNotFoundException {
        try {
            this.imageData = ImageData.getImage(imagePath);
        } catch (FileNotFoundException er) {
            throw er;
        }
    }

    public void setImage(byte[] byteData) {
        this.imageData = ImageData.getImage(byteData);
    }

    public void setImageData(com.dravomex.dynamicpdf.imaging.ImageData imageData) {
        this.imageData = imageData;
    }

    public void setKeepImageProportional(boolean keepImageProportional) {
        this.keepImageProportional = keepImageProportional;
    }

    /**
     * Writes the same field as setKeepImageProportional, so either setter changes both getters.
     */
    public void setKeepImagePropotional(boolean keepImagePropotional) {
        this.keepImageProportional = keepImagePropotional;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setShowDigitallySignedBy(boolean showDigitallySignedBy) {
        this.showDigitallySignedBy = showDigitallySignedBy;
    }

    public void setShowDistinguishedName(boolean showDistinguishedName) {
        this.showDistinguishedName = showDistinguishedName;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public void setShowReason(boolean showReason) {
        this.showReason = showReason;
    }

    public void setShowSubjectName(boolean showSubjectName) {
        this.showSubjectName = showSubjectName;
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setTextRightToLeft(boolean textRightToLeft) {
        this.textRightToLeft = textRightToLeft;
    }

    /**
     * Shared by every panel and written once in the static block; buildMessage reads captions from
     * slots 0, 1, 2, 3 and 5 and a date pattern from slot 4.
     */
    private static final String[] labels;

    static {
        // Filling with "" first means any slot the loops do not reach reads as an empty string
        // instead of null.
        String[] tempLabels = new String[6]; java.util.Arrays.fill(tempLabels, "");
        // Each pass decodes one entry into slot i and advances index by importCode plus one; while
        // index stays below j, the character at index becomes the next step, otherwise the loop
        // ends. i is not reset between the loops.
        int i = 0;
        int j = "".length();
        int index = -1;
        char importCode = 8;
        while (true) {
            String dValue = decode(0x6D, toCharsXor(""));
            tempLabels[i++] = dValue;
            if ((index = index + 1 + importCode) < j) {
                importCode = "".charAt(index);
            } else {
                break;
            }
        }
        // the second block of labels continues after the first one
        j = "".length();
        index = -1;
        // The second block starts with its own step value and passes its own constant to decode.
        importCode = 22;
        while (true) {
            String dValue = decode(0x53, toCharsXor(""));
            tempLabels[i++] = dValue;
            if ((index = index + 1 + importCode) < j) {
                importCode = "".charAt(index);
            } else {
                break;
            }
        }
        labels = tempLabels;
    }

    /**
     * XORs each character with the caller's constant and with one of seven fixed keys chosen by
     * position modulo 7, so positions 0, 7 and 14 share a key; applying it twice restores the
     * input. The given array is overwritten in place, and the result is interned so equal labels
     * share one String instance.
     */
    private static String decode(int decoder, char[] charArray) {
        int arrayLength = charArray.length;
        for (int i = 0; i < arrayLength; i++) {
            char currentChar = charArray[i];
            int keyDecMod = i % 7;
            int key;
            switch (keyDecMod) {
            default:
                key = 0x60;
                break;
            case 1:
                key = 0x61;
                break;
            case 2:
                key = 0x6E;
                break;
            case 3:
                key = 0x50;
                break;
            case 4:
                key = 0x6D;
                break;
            case 5:
                key = 0x48;
                break;
            case 6:
                key = 0x64;
                break;
            }
            currentChar = (char) (currentChar ^ decoder ^ key);
            charArray[i] = currentChar;
        }
        String str = (new String(charArray)).intern();
        return str;
    }

    /**
     * Only a one-character input gets an extra XOR with a fixed value before decode; empty or
     * longer input is returned as its plain character array.
     */
    private static char[] toCharsXor(String str) {
        char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 0x64);
        }
        return array;
    }
}
