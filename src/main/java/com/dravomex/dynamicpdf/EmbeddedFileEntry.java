/*
 * Builds an embedded file from a dictionary that already exists in a merged PDF document.
 * loadProperties walks the dictionary's entries by numeric key code and fills in the file name and
 * description. readFileDictionary descends into nested dictionaries and resolved references to
 * pick up the modification date and the file data. Stream data is decoded, then recompressed with
 * Deflater before being passed to setData. When a dictionary is present, drawReference writes the
 * imported dictionary itself in place of the superclass reference.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.MergerDocument;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.StreamObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.zip.Deflater;

class EmbeddedFileEntry extends EmbeddedFile {
    /**
     * May be null; in that case nothing is loaded and drawReference falls back to the superclass.
     */
    private PdfDictionary dictionary;
    private MergerDocument document;
    /**
     * Set only after a non-null dictionary has been walked, so with a null dictionary every
     * fileName or getDescription call runs loadProperties again.
     */
    private boolean loaded = false;
    /**
     * Pattern handed to SimpleDateFormat when the modification date is parsed.
     */
    private static final String DATE_PATTERN = decodeString(101, toCharArray(""));

    EmbeddedFileEntry(final DocumentContext context, final PdfDictionary dictionary, final MergerDocument document) throws ParseException {
        super(context);
        this.dictionary = null;
        this.document = null;
        this.dictionary = dictionary;
        this.document = document;
        this.loadProperties(document);
    }

    /**
     * Follows the entry chain from getFirstEntry through getNext. Key code 1350 supplies the file
     * name as a PdfString, 326 supplies a nested dictionary that is read only when its value is a
     * dictionary object, and 1203427 supplies the description. Other keys are ignored.
     */
    private void loadProperties(final MergerDocument mergerDocument) throws ParseException {
        final int flowState = Enums.flowState();
        if (this.dictionary != null) {
            for (DictEntry entry = this.dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
                switch (entry.getKey().getCode()) {
                    case 1350: {
                        final PdfString fileName = (PdfString) entry.getValue();
                        // A null value is skipped so that getText is never called on it.
                        if (fileName == null) {
                            break;
                        }
                        super.setFileName(fileName.getText());
                        if (flowState == 0) {
                            break;
                        }
                    }
                    case 326: {
                        if (entry.getValue().getType() != ObjectType.DICTIONARYOBJECT) {
                            break;
                        }
                        this.readFileDictionary((PdfDictionary) entry.getValue());
                        if (flowState == 0) {
                            break;
                        }
                    }
                    case 1203427: {
                        final PdfString description = (PdfString) entry.getValue();
                        if (description != null) {
                            super.setDescription(description.getText());
                        }
                        break;
                    }
                }
                if (flowState != 0) {
                    break;
                }
            }
            this.loaded = true;
        }
    }

    /**
     * When the dictionary is a stream, its decoded contents are recompressed and stored as the
     * file data. Its entries are then scanned: code 230575108 gives the modification date, a
     * PdfReference under code 6 is resolved through this.document and read in turn, and an inline
     * dictionary under code 277293150 is read in turn.
     */
    private void readFileDictionary(final PdfDictionary pdfDictionary) throws ParseException {
        final int flowState = Enums.flowState();
        if (pdfDictionary.isStream()) {
            super.setData(deflate(((StreamObject) pdfDictionary).decode(), 0, ((StreamObject) pdfDictionary).decode().length));
        }
        for (DictEntry entry = pdfDictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            switch (entry.getKey().getCode()) {
                case 230575108: {
                    // The value must be a PdfString. For a 20-character value, only characters 2
                    // to 17 reach the parser.
                    final String text = ((PdfString) entry.getValue()).getText();
                    final DateFormat dateFormat = new SimpleDateFormat(EmbeddedFileEntry.DATE_PATTERN);
                    try {
                        // the two leading and two trailing characters are not part of the date
                        super.setModificationDate(dateFormat.parse(text.substring(2, text.length() - 2)));
                        break;
                    }
                    catch (ParseException ex) {
                        ex.printStackTrace();
                        if (flowState == 0) {
                            break;
                        }
                    }
                }
                case 6: {
                    if (!(entry.getValue() instanceof PdfReference)) {
                        break;
                    }
                    // The resolved object is cast to PdfDictionary, so a reference to any other
                    // kind of object raises ClassCastException.
                    this.readFileDictionary((PdfDictionary) entry.getValue().resolve(this.document));
                    if (flowState == 0) {
                        break;
                    }
                }
                case 277293150: {
                    if (entry.getValue() instanceof PdfDictionary) {
                        this.readFileDictionary((PdfDictionary) entry.getValue());
                    }
                    break;
                }
            }
            if (flowState != 0) {
                break;
            }
        }
    }

    @Override
    public String fileName() throws ParseException {
        // Loading is repeated here whenever the constructor's pass did not mark the entry as
        // loaded.
        if (!this.loaded) {
            this.loadProperties(this.document);
        }
        return super.fileName();
    }

    @Override
    public String getDescription() throws ParseException {
        if (!this.loaded) {
            this.loadProperties(this.document);
        }
        return super.getDescription();
    }

    private static String decodeString(int key, final char[] chars) {
        final int length = chars.length;
        int i = 0;
        while (length > i) {
            final char current = chars[i];
            int mask = 0;
            switch (i % 7) {
                case 0: {
                    mask = 25;
                    break;
                }
                case 1: {
                    mask = 57;
                    break;
                }
                case 2: {
                    mask = 113;
                    break;
                }
                case 3: {
                    mask = 105;
                    break;
                }
                case 4: {
                    mask = 16;
                    break;
                }
                case 5: {
                    mask = 44;
                    break;
                }
                default: {
                    mask = 112;
                    break;
                }
            }
            chars[i] = (char)(mask ^ key ^ current);
            ++i;
        }
        return new String(chars).intern();
    }

    /**
     * Compresses input[offset, offset+length) in a single deflate call into a buffer sized
     * length*1.002+12; for 1000 bytes that is 1014. The result is then trimmed to the number of
     * bytes the call produced.
     */
    private static byte[] deflate(final byte[] input, final int offset, final int length) {
        final Deflater deflater = new Deflater();
        deflater.setInput(input, offset, length);
        deflater.finish();
        final byte[] buffer = new byte[(int)(length * 1.002f + 12.0f)];
        final int deflate = deflater.deflate(buffer);
        final byte[] result = new byte[deflate];
        System.arraycopy(buffer, 0, result, 0, deflate);
        return result;
    }

    private static char[] toCharArray(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'p';
        }
        return chars;
    }

    @Override
    public void drawReference(final DocumentWriter writer) {
        final int flowMode = Enums.flowMode();
        if (this.dictionary != null) {
            // The imported dictionary stands in for the superclass output, and
            // writeReferenceUnique is given a fresh ImportedDictionary wrapper.
            writer.writeReferenceUnique(new ImportedDictionary(this.dictionary));
            if (flowMode != 0) {
                return;
            }
        }
        super.drawReference(writer);
    }
}
