/*
 * Defines the abstract base for writers that emit raw PDF objects, together with static factories
 * that choose a concrete writer from the output format and the document's security. Subclasses
 * supply the low-level output (names, numbers, references, streams, objects, the buffer). This
 * class holds the per-document state they share: compressors, a cache of font subsetters keyed by
 * font, the map from pages to object numbers, the current section, tagging counters and the array
 * of resource entries used for signing. Resource references go through the document's resource
 * list, which assigns the object numbers that get written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.HighSecurity;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.StandardSecurity;
import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.text.IFontSubsettable;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Hashtable;

import org.xml.sax.SAXException;

/**
 * Provides a common interface for writing raw PDF objects.
 */

public abstract class DocumentWriter {
    protected static byte[] text_pdf_1_3_header = new byte[] {37, 80, 68, 70, 45, 49, 46, 51, 10, 37, (byte) 226, (byte) 227, (byte) 207, (byte) 211, 10};
	protected static byte[] text_pdf_1_4_header = new byte[] {37, 80, 68, 70, 45, 49, 46, 52, 10, 37, (byte) 226, (byte) 227, (byte) 207, (byte) 211, 10};
	protected static byte[] text_pdf_1_5_header = new byte[] {37, 80, 68, 70, 45, 49, 46, 53, 10, 37, (byte) 226, (byte) 227, (byte) 207, (byte) 211, 10};
	protected static byte[] text_pdf_1_6_header = new byte[] {37, 80, 68, 70, 45, 49, 46, 54, 10, 37, (byte) 226, (byte) 227, (byte) 207, (byte) 211, 10};
	protected static byte[] text_pdf_1_7_header = new byte[] {37, 80, 68, 70, 45, 49, 46, 55, 10, 37, (byte) 226, (byte) 227, (byte) 207, (byte) 211, 10};

	protected static byte[] text_true = new byte[] {116, 114, 117, 101};
	protected static byte[] text_false = new byte[] {102, 97, 108, 115, 101};
	protected static byte[] text_null = new byte[] {110, 117, 108, 108};
	protected static byte[] text__00000_n_ = new byte[] {32, 48, 48, 48, 48, 48, 32, 110, 13, 10};
	static byte[] text_0_ = new byte[] {};
	static byte[] text__n_ = new byte[] {};
	static byte[] text_dict_close = new byte[] {};
	static byte[] text_dict_open = new byte[] {};
	static byte[] text__R = new byte[] {};
	static byte[] text_array_close = new byte[] {};
	static byte[] text_startxref = new byte[] {10, 115, 116, 97, 114, 116, 120, 114, 101, 102, 10};
	static byte[] text__obj = new byte[] {};
	static byte[] text_endobj = new byte[] {10, 101, 110, 100, 111, 98, 106, 10};
	static byte[] idBytes = new byte[] { 'I', 'D' };
	static byte[] text_size = new byte[] {83, 105, 122, 101};
	static byte[] text_array_open = new byte[] {};
	static byte[] text_xref = new byte[] {};
	static byte[] text_trailer = new byte[] {116, 114, 97, 105, 108, 101, 114, 10};
	static byte[] text_pdf_header = new byte[] {};
	static byte[] text_obj = new byte[] {32, 48, 32, 111, 98, 106, 10};
	static byte[] text_r = new byte[] {32, 48, 32, 82};
	static byte[] text_stream = new byte[] {115, 116, 114, 101, 97, 109, 10};
	static byte[] text_endstream = new byte[] {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};
	/**
	 * streamStart and streamEnd point at the same arrays as text_stream and text_endstream, so a
	 * change to the contents of either name shows up under both.
	 */
	static byte[] streamStart = text_stream;
	static byte[] streamEnd = text_endstream;
	static byte[] strings_xref = new byte[] {120, 114, 101, 102, 10, 48, 32};
	static byte[] strings_xref_end = new byte[] {10, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 32, 54, 53, 53, 51, 53, 32, 102, 13, 10};
	static byte[] text_eof = new byte[] {10, 37, 37, 69, 79, 70, 10};
	static byte[] text_info = new byte[] {73, 110, 102, 111};
	static byte[] text_root = new byte[] {82, 111, 111, 116};
	static byte[] text_encrypt = new byte[] {69, 110, 99, 114, 121, 112, 116};


	/**
	 * Static, so one value is shared by every writer and by DocumentResourceList. registerPage,
	 * writePageReference, initResources and the resource list's add and writeResources test it for
	 * null and take a different path when it is set.
	 */
	private static String[] sharedStrings = null;

	static {
	    // Starts as null, which is the state the null-checking branches elsewhere in this file are
	    // described for.
	    setStrings((String[])null);
	}

	/**
	 * Creates an appropriate writer for the given <code>Document</code> and
	 * <code>PdfFormat</code>. The document's security decides whether an
	 * encrypting writer is used.
	 *
	 * @param out the stream where the document should be written to.
	 * @param document a <code>Document</code> object.
	 * @param format the PDF flavor that should be used.
	 * @return a new <code>DocumentWriter</code> instance.
	 */
	public static DocumentWriter createWriter(OutputStream out, Document document, PdfFormat format) {
	    // A linearized format is checked first, so the security checks below never apply to it;
	    // createLinearizedWriter makes its own choice based on the encryption method.
	    if (format == PdfFormat.LINEARIZED) {
	        return createLinearizedWriter(out, document);
	    } else if ((document.getSecurity() instanceof HighSecurity || document.getSecurity() instanceof StandardSecurity) ||
            (document.getSecurity() instanceof RC4128Security) ||
            (document.getSecurity() instanceof RC440Security)
             ) {
            // RC4 covers four security types: HighSecurity, StandardSecurity, RC4128Security and
            // RC440Security. A null security fails every instanceof test and falls through to the
            // plain PdfWriter at the end.
            return new EncryptedDocumentWriter(out, document, EncryptionMethod.RC4);
        } else if (document.getSecurity() instanceof Aes128Security || document.getSecurity() instanceof Aes256Security) {
            // An AES security can ask for the unencrypted writer. In that case no return happens
            // here, and control reaches the plain PdfWriter below.
            if (!document.getSecurity().useUnencryptedWriter()) {
                return new EncryptedDocumentWriter(out, document, EncryptionMethod.AES);
            }
        }

	    // Reached when there is no security, when the security type is none of the six tested
	    // above, or when an AES security opts out of encryption.
	    return new PdfWriter(out, document);
	}


	/**
	 * Chooses by getEncryptionMethod instead of by class, so any security type that reports RC4 or
	 * AES is handled. A security that reports anything else gets the plain linearized writer.
	 */
	private static DocumentWriter createLinearizedWriter(OutputStream out, Document document) {
        if (document.getSecurity() == null) {
            return new PdfDocumentWriter(out, document);
        }
        else if (document.getSecurity().getEncryptionMethod() == EncryptionMethod.RC4) {
            return new LinearizedEncryptedDocumentWriter(out, document);
        }
        else if (document.getSecurity().getEncryptionMethod() == EncryptionMethod.AES) {
            // Mirrors the non-linearized AES path: useUnencryptedWriter switches AES output back
            // to the unencrypted writer.
            if (document.getSecurity().useUnencryptedWriter()) {
                return new PdfDocumentWriter(out, document);
            }
            else {
                return new LinearizedEncryptedDocumentWriter(out, document);
            }
        }

        return new PdfDocumentWriter(out, document);
	}

    public static void setStrings(String[] strings) {
        DocumentWriter.sharedStrings = strings;
    }

    public static String[] getStrings() {
        return DocumentWriter.sharedStrings;
    }

	private Document document;

	private OutputStream outputStream;

	/**
	 * Object counter for subclasses; nothing in this class reads or updates it.
	 */
	private int objectCount;

	/**
	 * Created lazily by getCompressorW, which getAppendBuffer uses.
	 */
	private Compressor compressorW;

	/**
	 * Created eagerly in the constructor. getCompressor, getCompressorV and getPrependBuffer all
	 * return this same instance.
	 */
	private Compressor compressorV;

	/**
	 * The subsetter most recently selected by setFontSubsetter. It stays null until a font is
	 * selected and again after clearFontSubsetter.
	 */
	private FontSubsetter fontSubsetter = null;

	/**
	 * Cache of subsetters keyed by font object, created on first use, so each font keeps one
	 * subsetter across selections.
	 */
	private Hashtable fontSubsetters = null;

	private Section currentSection = null;

	/**
	 * Starts at 1 because the first advanceSection call takes section 0 directly without using
	 * this index.
	 */
	private int nextSectionIndex = 1;

	private ObjectTable objectTable = null;

	/**
	 * Maps a PdfPage to its Integer object number. It stays null until the first registerPage
	 * call, and writePageReference writes null while it is still null.
	 */
	private Hashtable pageObjectNumbers = null;

	/**
	 * -1 until setResourceStart stores a number through setLastObjectNumber.
	 */
	private int lastObjectNumber = -1;

	/**
	 * -1 until flush(int) stores a number through setPagesStart.
	 */
	private int pagesStart = -1;

	private int objectOffset = -1;

	private com.dravomex.dynamicpdf.merger.PdfPageObjects mergerContext = null;

	private int pageIndex = -1;

	private ResourceEntry[] resourceArray = null;

	private int resourceOffset = 0;

	private Compressor compressorH = null;

	private boolean flag = false;

	/**
     * Constructor.
     *
     * @param document
     */
    public DocumentWriter(Document document) {
        this.document = document;
        // Compressor V is built at construction with the document's compression level. The
        // document must therefore be non-null here, and it also has to be non-null later for
        // getDocument callers.
        this.compressorV = new Compressor(document.getCompressionLevel());
    }

    public Compressor getCompressor() {
        return compressorV;
    }

    public FontSubsetter getFontSubsetter() {
        return fontSubsetter;
    }

    /**
     * Selects the font subsetter of the given font, creating and caching it
     * on first use.
     */
    public FontSubsetter setFontSubsetter(IFontSubsettable fontObject) {
        if (fontSubsetters == null) {
            fontSubsetters = new Hashtable();
        }

        // Sets the current subsetter field as a side effect, so getFontSubsetter returns the font
        // selected here until the next selection or clearFontSubsetter.
        fontSubsetter = (FontSubsetter)fontSubsetters.get(fontObject);
        if (fontSubsetter == null) {
            fontSubsetter = fontObject.getFontSubsetter();
            // Hashtable rejects null values, so fontObject.getFontSubsetter() must return non-null
            // here or the put throws a NullPointerException.
            fontSubsetters.put(fontObject, fontSubsetter);
        }

        return fontSubsetter;
    }

    /**
     * Maps a char to its single byte code; chars without a code give 0.
     */
    public byte encodeChar(char c) {
        byte b = 0;

        // Chars below 0x18 are copied as their low byte. For example, a tab (9) gives 9. Chars
        // from 0x18 to 0x1F fail the next test and give 0.
        if (c >= 0x0018) {
            if (c >= ' ') {
                if (c < 0x00a0) {
                    // 0x20 to 0x9F pass through unchanged. For example, 'A' (0x41) gives 0x41. A
                    // (byte) cast of 0x80 or above gives a negative Java byte with the same bit
                    // pattern.
                    b = (byte)c;
                }
                else if (c >= 0x00a1) {
                    // 0xA0 and 0xAD fall between the tested ranges and give 0.
                    if (c < 0x00ad) {
                        b = (byte)c;
                    }
                    else if (c >= 0x00ae) {
                        if (c < 0x0100) {
                            b = (byte)c;
                        }
                        else {
                            // Above 0xFF only the code points listed below have a byte code. Any
                            // other char gives 0, the same value as an unmapped char, so callers
                            // cannot tell the two apart.
                            int i = (int)c;
                            switch(i) {
                                case 305: b = (byte)0x9a; break;
                                case 321: b = (byte)0x95; break;
                                case 322: b = (byte)0x9b; break;
                                case 338: b = (byte)0x96; break;
                                case 339: b = (byte)0x9c; break;
                                case 352: b = (byte)0x97; break;
                                case 353: b = (byte)0x9d; break;
                                case 376: b = (byte)0x98; break;
                                case 381: b = (byte)0x99; break;
                                case 382: b = (byte)0x9e; break;
                                case 402: b = (byte)0x86; break;
                                case 710: b = (byte)0x1a; break;
                                case 711: b = (byte)0x19; break;
                                case 728: b = (byte)0x18; break;
                                case 729: b = (byte)0x1b; break;
                                case 730: b = (byte)0x1e; break;
                                case 731: b = (byte)0x1d; break;
                                case 732: b = (byte)0x1f; break;
                                case 733: b = (byte)0x1c; break;
                                case 8211: b = (byte)0x85; break;
                                case 8212: b = (byte)0x84; break;
                                case 8216: b = (byte)0x8f; break;
                                case 8217: b = (byte)0x90; break;
                                case 8218: b = (byte)0x91; break;
                                case 8220: b = (byte)0x8d; break;
                                case 8221: b = (byte)0x8e; break;
                                case 8222: b = (byte)0x8c; break;
                                case 8224: b = (byte)0x81; break;
                                case 8225: b = (byte)0x82; break;
                                case 8226: b = (byte)0x80; break;
                                case 8230: b = (byte)0x83; break;
                                case 8240: b = (byte)0x8b; break;
                                case 8249: b = (byte)0x88; break;
                                case 8250: b = (byte)0x89; break;
                                case 8260: b = (byte)0x87; break;
                                case 8364: b = (byte)0xa0; break;
                                case 8482: b = (byte)0x92; break;
                                case 8722: b = (byte)0x8a; break;
                                case 64257: b = (byte)0x93; break;
                                case 64258: b = (byte)0x94; break;
                                default: b = 0; break;
                            }
                        }
                    }
                }
            }
        }
        else {
            b = (byte)c;
        }

        return b;
    }


    public ObjectTable getObjectTable() {
        // Created lazily, so every caller gets the same table for the life of the writer.
        if (objectTable == null) {
            objectTable = new ObjectTable();
        }

        return objectTable;
    }

    public abstract int getObjectNumber();

    public abstract int getObjectNumber(int pageIndex);

    public Document getDocument() {
        return document;
    }

    protected void setLastObjectNumber(int objectNumber) {
        lastObjectNumber = objectNumber;
    }

    protected void setPagesStart(int objectNumber) {
        this.pagesStart = objectNumber;
    }

    public abstract int getXrefOffset();

    public abstract int getTrailerOffset();

    public Compressor getCompressorW() {
        // Lazily created with the same compression level as compressor V, but it is a separate
        // instance. Content written through the append buffer is therefore kept apart from the
        // prepend buffer.
        if (compressorW == null) {
            compressorW = new Compressor(document.getCompressionLevel());
        }

        return compressorW;
    }

    public Compressor getCompressorV() {
        return compressorV;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onDocumentEnd() {

    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onObjectStart(int objectStart) {

    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Registers the PDF object number of a page; a page already registered
     * keeps its first number.
     *
     * @param page
     * @param pdfPageObjectNumber
     */
    protected void registerPage(Page page, int pdfPageObjectNumber) {
        String[] strings = getStrings();
        if ((pageObjectNumbers == null)) {
            pageObjectNumbers = new Hashtable();
            // First registration creates the map. With the shared strings at their default null,
            // the method returns here and skips the containsKey check below.
            pageObjectNumbers.put(page.getPdfPage(), new Integer(pdfPageObjectNumber));
            if (strings==null) {
                return;
            }
        }

        // Keyed by the page's PdfPage, which is the same key writePageReference and
        // getPageObjectNumber look up. A page registered twice keeps its first number.
        if (!pageObjectNumbers.containsKey(page.getPdfPage())) {
            pageObjectNumbers.put(page.getPdfPage(), new Integer(pdfPageObjectNumber));
        }
    }

    protected void writePageObject(Page page, int pdfPageObjectNumber) {
        registerPage(page, pdfPageObjectNumber);
    }

    /**
     * Sets the number of the object written after the pages (the document information).
     */
    protected void setResourceStart(int objectNumber) {
        // The name does not match the field it sets; read the value back with getLastObjectNumber.
        setLastObjectNumber(objectNumber);
    }

    /**
     * Sets the number of the encryption dictionary object.
     */
    protected void flush(int objectNumber) {
        // Stores into pagesStart; read it back with getPagesStart.
        setPagesStart(objectNumber);
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void flushPending() {

    }

    public abstract void write(byte[] text);

    public abstract void write(byte[] text, int index);

    public abstract void write(byte[] text, int index, int length);

    public abstract void writeArrayClose();

    public abstract void writeArrayOpen();

    public abstract int writeBeginObject();

    public abstract void writeBoolean(boolean value);

    public abstract void writeByte(byte text);

    /**
     * Does nothing by default.
     */
    public void writeBytes(byte[] text) {
    }

    /**
     * Does nothing by default.
     */
    public void writeBytesAt(byte[] text, int offset) {
    }

    /**
     * Writes the length of a stream's data, as the value of its Length entry.
     */
    public void writeBytes(int length) {
        // Forwards to the onObjectStart hook, which does nothing in this class, so the length is
        // only written by a subclass that overrides that hook. writeLength behaves the same way.
        onObjectStart(length);
    }

    public abstract void writeBytesFlag(byte[] text, boolean isLiteral);

    /**
     * Does nothing by default.
     */
    public void writeBytesRange(byte[] text, int offset, int length) {
    }

    /**
     * Does nothing by default.
     */
    public void writeBytesRangeSkip(byte[] text, int offset, int length) {
    }

    /**
     * Does nothing by default.
     */
    public void writeBytesSkip(byte[] text, int offset) {
    }

    public abstract void writeDictionaryClose();

    public abstract void writeDictionaryOpen();

    public abstract void writeEndObject();

    public abstract void writeName(byte text);

    public abstract void writeName(byte text, int index);

    public abstract void writeName(String text);

    public abstract void writeName(byte[] text);

    public abstract void writeName(byte[] text, int offset, int length);

    public abstract void writeName(byte[] text, String objectNumberToString);

    public abstract void writeNull();

    public abstract void writeNumber(float text);

    public abstract void writeNumber(int text);

    public abstract void writeNumber(short text);

    public abstract void writeNumber(byte[] text, int offset, int length);

    public abstract void writeNumber0();

    public abstract void writeNumber1();

    public abstract void writeNumberColor(float text);

    public abstract void writeNumberNeg1();

    public abstract void writeObject(ContentSegment segment);

    public abstract void writeReference(int reference);

    public void writeReference(Resource resource) {
        // The resource list assigns the number. When the resource's uid is already in the list
        // (and the shared strings are null), add returns the existing number, so the same resource
        // is written as one object referenced many times.
        writeReference(getResources().add(resource));
    }

    public abstract void writeReferenceShallow(int reference);

    public void writeReferenceShallow(Resource resource) {
        writeReferenceShallow(getResources().add(resource));
    }

    public void writeReferenceUnique(Resource resource) {
        // addUnique skips the uid check and reserves fresh object numbers. Passing the same
        // resource twice therefore produces two separate objects.
        writeReference(getResources().addUnique(resource));
    }

    /**
     * Writes a reference to the registered object of the given page, or null
     * if the page was not registered.
     *
     * @param page
     */
    public void writePageReference(PdfPage page) {
        String[] strings = getStrings();

        if (pageObjectNumbers == null) {
            // No page has been registered yet.
            writeNull();
        }
        else {
            
            // The map is keyed by PdfPage, as registerPage fills it from page.getPdfPage(). An
            // unregistered page gets null from the map.
            Integer pdfPageObjectNumber = (Integer)pageObjectNumbers.get(page);
            if (pdfPageObjectNumber != null) {
                writeReferenceShallow(pdfPageObjectNumber.intValue());
                // With the shared strings at their default null, a found page writes only its
                // shallow reference, and the writeNull below is reached only for unregistered
                // pages.
                if (strings==null) {
                    return;
                }
            }

            writeNull();
        }
    }

    public abstract void writeStream(byte[] text, int length);

    public abstract void writeStream(byte[] text, int offset, int length);

    public abstract int writeStreamWithCompression(byte[] text, int streamLength);

    /**
     * Does nothing by default.
     */
    public void writeString(String text) {
    }

    public abstract void writeText(String text);

    public abstract void writeText(byte[] text);

    public abstract void writeTextRawWithoutEncryption(byte[] text, int offset, int length);

    public abstract void writeTextWithoutEncryption(byte[] text);

    public abstract void draw() throws IOException, ParseException, SAXException;

    private int elementCount;

    private int tagCounter;

    private int contentId;

    private int markedContentId;

    /**
     * Number of tagged page elements written so far.
     */
    public int getElementCount() {
        return elementCount;
    }

    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }

    public int getTagCounter() {
        return tagCounter;
    }

    public void setTagCounter(int tagCounter) {
        this.tagCounter = tagCounter;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getMarkedContentId() {
        return markedContentId;
    }

    public void setMarkedContentId(int markedContentId) {
        this.markedContentId = markedContentId;
    }

    /**
     * The compressor for content written before imported page content.
     */
    public Compressor getPrependBuffer() {
        // The same compressor as getCompressor and getCompressorV, so prepended content shares one
        // buffer with content written through those methods.
        return compressorV;
    }

    /**
     * The compressor for content written after imported page content.
     */
    public Compressor getAppendBuffer() {
        return getCompressorW();
    }

    public int getPageIndex2() {
        return pageIndex;
    }

    /**
     * Writes the length of a stream's data, as the value of its Length entry.
     */
    public void writeLength(int length) {
        // Same path as writeBytes(int): onObjectStart receives the length, and the base version
        // does nothing with it.
        onObjectStart(length);
    }

    abstract Encrypter getEncrypter();

    /**
     * Makes room in the output buffer for <code>size</code> more bytes.
     */
    abstract void ensureCapacity(int size);

    abstract byte[] getBuffer();

    abstract int getBufferPosition();

    /** The buffer position after the last escaped byte of an encrypted string (set by the writer that encrypts them). */
    int position;

    abstract void writeEscapedByte(byte b);

    /**
     * Writes the digits of a number, without a separator.
     */
    abstract void writeInt(int value);

    public void setObjectOffset(int objectOffset) {
        this.objectOffset = objectOffset;
    }

    public void setResourceOffset(int resourceOffset) {
        this.resourceOffset = resourceOffset;
    }

    public void setMergerContext(com.dravomex.dynamicpdf.merger.PdfPageObjects pageObjects) {
        mergerContext = pageObjects;
    }

    public com.dravomex.dynamicpdf.merger.PdfPageObjects getMergerContext() {
        return mergerContext;
    }

    /** The annotations' context of a source page: its page objects (or null). */
    public void setMergerContext(com.dravomex.dynamicpdf.merger.MergerContext context) {
        setMergerContext((com.dravomex.dynamicpdf.merger.PdfPageObjects) context);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public abstract int getPageObject(int pageIndex);

    /**
     * Returns the PDF object number for the specified page, or -1 if it has
     * none.
     *
     * @param page
     * @return
     */
    public int getPageObjectNumber(PdfPage page) {
        int result = -1;

        // Requires at least one registerPage call first, because pageObjectNumbers is null until
        // then.
        Object pdfPageObjectNumber = pageObjectNumbers.get(page);
        if (pdfPageObjectNumber != null) {
            // The map stores Integer values, so toString and parseInt give back the stored number.
            // For example, a page registered as 12 yields 12, and an unregistered page keeps -1.
            result = Integer.parseInt(pdfPageObjectNumber.toString());
        }

        return result;
    }

    public int getResourceOffset() {
        return resourceOffset;
    }

    public int getObjectOffset() {
        return objectOffset;
    }

    public int getLastObjectNumber() {
        return lastObjectNumber;
    }

    protected int getPagesStart() {
        return pagesStart;
    }

    /**
     * Creates a new array of <code>length</code> entries.
     *
     * @param length
     */
    public void initResources(int length) {
        resourceArray = new ResourceEntry[length];
        String[] strings = getStrings();
        // Each slot gets its own ResourceEntry. With the shared strings at their default null, all
        // length slots are filled, which sign relies on when it calls getSignatureInfo on every
        // entry.
        for (int i = 0; i < length; i++) {
            resourceArray[i] = new ResourceEntry();
            if (strings!=null) {
                break;
            }
        }
    }

    /**
     * Signs the written document in place: the signature dictionary recorded in the array
     * created by <code>initResources</code> gets its ByteRange and its Contents.
     *
     * @param pdf the written document
     * @return the signed document
     */
    public byte[] sign(byte[] pdf) throws Exception {
        // The null check on the array lets sign run before initResources and return the bytes
        // untouched. Entries without signature info are skipped.
        for (int i = 0; resourceArray != null && i < resourceArray.length; i++) {
            if (resourceArray[i].getSignatureInfo() != null) {
                // Each signing entry edits the given array in place, and the method returns the
                // same array it received.
                resourceArray[i].sign(pdf);
            }
        }
        return pdf;
    }

    public Compressor getCompressorH() {
        // A third compressor, created lazily with the document's compression level and independent
        // of V and W.
        if (compressorH == null) {
            compressorH = new Compressor(document.getCompressionLevel());
        }

        return compressorH;
    }

    /**
     * Prepares the document's tag structure and numbers the given resources
     * when the document is tagged.
     *
     * @param resources
     */
    public void writeResources(DocumentResourceList resources) {
        if (document.getTag() != null || document.getTagStructure() != null) {
            // The tag structure is prepared before any numbering, and for PDF/A-1a it is marked as
            // such, so both settings are in place when the resources are processed.
            document.getTagStructure().prepareForOutput();

            PdfAStandard standard = document.getPdfAStandard();
            if (standard != null && standard == PdfAStandard.PDF_A_1a_2005) {
                document.getTagStructure().setPdfA1a(true);
            }

            if (document.getTag() != null || document.getTagStructure() != null) {
                // DocumentResourceList.writeResources gives each size-dependent resource the
                // document's next resource number and increments that counter, so resources are
                // numbered in list order.
                resources.writeResources(this);
            }
        }
    }

    /**
     * Returns the array created by <code>initResources</code>.
     *
     * @return
     */
    public ResourceEntry[] getResourceArray() {
        return resourceArray;
    }

    public abstract DocumentResourceList getResources();

    /**
     * Moves to the next section once the given page index reaches its start.
     *
     * @return whether the current section changed.
     */
    protected boolean advanceSection(int pageIndex) {
        boolean isRequired = true;

        if (currentSection == null) {
            // The first call selects section 0 and returns true without comparing page indexes.
            currentSection = document.getSections().getSection(0);
        }
        else if (currentSection.getSectionPageCount() == -1) {
            // A section whose page count is -1 is never left, so later sections are not checked
            // once it is current.
            isRequired = false;
        }
        else if (document.getSections().getSection(nextSectionIndex).getPageIndex() <= pageIndex) {
            // Moves on only when the next section's start index has been reached. For example,
            // with sections starting at pages 0 and 5, a call with pageIndex 5 selects section 1
            // and sets nextSectionIndex to 2.
            currentSection = document.getSections().getSection(nextSectionIndex++);
        }
        else {
            isRequired = false;
        }

        return isRequired;
    }

    public Section getCurrentSection() {
        return currentSection;
    }

    public void clearFontSubsetter() {
        fontSubsetter = null;
    }

    /**
     * Returns the current count of the pages being exported,
     * as defined by the Document pages and document section collections.
     *
     * @return
     */
    public int getPageCount() {
        int pageCount = 0;

        if (currentSection == null) {
            // Before any section is selected, the count covers every page of the document.
            pageCount = document.getPages().size();
        }
        else if (currentSection.getSectionPageCount() == -1) {
            // Open-ended section: for 10 pages, a section starting at index 4 and numbered from 1
            // gives 10 - 4 + 1 - 1 = 6.
            pageCount = (document.getPages().size() - currentSection.getPageIndex() + currentSection.getStartingPageNumber()) - 1;
        }
        else {
            // A fixed-size section gives its page count shifted by its starting number. For
            // example, 3 pages starting at number 5 gives 3 + 5 - 1 = 7, the last page number in
            // that section.
            pageCount = (currentSection.getSectionPageCount() + currentSection.getStartingPageNumber()) - 1;
        }

        return pageCount;
    }
}
