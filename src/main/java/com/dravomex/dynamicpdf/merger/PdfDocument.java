package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.ProductLicense;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Represents a PDF document to be merged.
 *
 * @see com.dravomex.dynamicpdf.merger.MergeDocument
 */
public class PdfDocument {
  private PdfFileStructure fileStructure;
  private PdfPageList pageList;
  private PdfCatalog catalog;
  private String title = "";
  private String author = "";
  private String subject = "";
  private String keywords = "";
  private String creator = "";
  private String producer = "";
  private Trapped trapped = Trapped.UNKNOWN;
  private boolean infoLoaded = false;
  private EncryptionHandler securityHandler = null;
  private int minorVersion = 14;
  private PdfString idFirst = null;
  private PdfString idSecond = null;
  private PdfForm form = null;
  private boolean formLoaded = false;
  private OutlineRoot outlineRoot = null;
  private boolean outlineRootLoaded = false;
  private PdfOutlineList outlines = null;
  private boolean tagged = false;
  private boolean namedDestinationsLoaded = false;
  private Hashtable namedDestinations = null;
  private HashMap cache = null;
  private DocumentSource source;
  private String password;
  private int maxContentId = -1;
  private static Resource[] resources;

  PdfDocument(DocumentSource source, String password) throws Exception {
    this.source = source;
    this.password = password;
    this.parse();
  }

  /**
   * Creates a PdfDocument from an array of bytes containing a PDF document.
   *
   * @param  documentBytes  an array of bytes containing a PDF document
   */
  public PdfDocument(byte [] documentBytes) throws Exception {
    this(new ByteArraySource(documentBytes),"");
  }
  /**
   * Creates a PdfDocument from an array of bytes containing a PDF document
   * and a password to allow decryption.
   *
   * @param   documentBytes an array of bytes containing a PDF document
   * @param   password      a String, the password protecting the document
   */
  public PdfDocument(byte [] documentBytes, String password) throws Exception {
    this(new ByteArraySource(documentBytes),password);
  }
  /**
   * Creates a PdfDocument from a file in the local file system;
   *
   * @param  filePath  a string representing the filename of a PDF
   *                   document in the local file system
   */
  public PdfDocument(String filePath) throws Exception {
    this(new FilePathSource(filePath),"");
  }
  /**
   * Creates a PdfDocument from a file in the local file system and a password to
   * allow decryption.
   *
   * @param   filePath   a string representing the filename of a PDF
   *                     document in the local file system
   * @param   password   a string, the password protecting the document
   */
  public PdfDocument(String filePath, String password) throws Exception {
    this(new FilePathSource(filePath),password);
  }

  // Decodes the string table.
  static {
    int offset = -1;
    String[] decoded = new String[5];
    int count = 0;
    Resource[] initialResources = new Resource[3];
    int length = ""
    .length();
    PdfDocument.setResources(initialResources);
    char chunkLength = 'J';
    int end = -1;
    int next;
    java.util.Arrays.fill(decoded, "");
    try {
    while(true) {
      int start = end + 1;
      String value = xorToString(37,
        toKeyChars(""
        .substring(start, start + chunkLength)));
      next = count + 1;
      decoded[count] = value;
      end = chunkLength + start;
      if(end >= length) {
        break;
      }
      chunkLength = ""
      .charAt(end);
      count = next;
    }
    int secondLength = "".length();
    char secondChunkLength = '\u0018';
    while(true) {
      offset++;
      String value = xorToString(39,
        toKeyChars(""
        .substring(offset, offset + secondChunkLength)));
      int following = next + 1;
      decoded[next] = value;
      offset += secondChunkLength;
      if(offset >= secondLength) {
        break;
      }
      secondChunkLength = "".charAt(offset);
      next = following;
    }
    } catch(IndexOutOfBoundsException emptyTable) { }
    strings = decoded;
  }
  /**
   * Creates a PdfDocument from an InputStream object containing a PDF document.
   *
   * @param  stream  a ByteArrayInputStream object containing a PDF document
   */
  public PdfDocument(ByteArrayInputStream stream) throws Exception {
    this(new ByteArrayStreamSource(stream),"");
  }
  /**
   * Creates a PdfDocument from an InputStream object containing a PDF
   * document and a password to allow decryption.
   *
   * @param stream   a ByteArrayInputStream object containing a PDF document
   * @param password a String, the password protecting the document
   */
  public PdfDocument(ByteArrayInputStream stream, String password) throws Exception {
    this(new ByteArrayStreamSource(stream),password);
  }
  /**
   * Creates a PdfDocument from an InputStream object containing a PDF document.
   *
   * @param  stream  a FileInputStream object containing a PDF document
   */
  public PdfDocument(FileInputStream stream) throws Exception {
    this(new FileStreamSource(stream),"");
  }
  /**
   * Creates a PdfDocument from an InputStream object containing a PDF
   * document and a password to allow decryption.
   *
   * @param stream   a FileInputStream object containing a PDF document
   * @param password a String, the password protecting the document
   */
  public PdfDocument(FileInputStream stream, String password) throws Exception {
    this(new FileStreamSource(stream),password);
  }
  int lookupNamedDestination(PdfString name) {
    if(!this.namedDestinationsLoaded) {
      loadNamedDestinations();
    }
    String key = name.getValue();
    return this.namedDestinations != null && this.namedDestinations.containsKey(key)?Integer.parseInt(this.namedDestinations.get(key).toString()):-1;
  }

  private Trapped parseTrapped(PdfObject obj) {
    Trapped result = Trapped.UNKNOWN;

    if(obj.getType() == ObjectType.NAMEOBJECT) {
      int hash = ((NameObject)obj).getHash();

      switch(hash) {
        case 109497573: result = Trapped.FALSE;
        break;
        case 5451109: result = Trapped.TRUE;
        break;
        default: result = Trapped.UNKNOWN;
      }
    }
    else if(obj.getType() == ObjectType.STRINGOBJECT) {
      String str = ((PdfString)obj).getValue().toLowerCase();
      if(str.equals(strings[2]))
        result = Trapped.FALSE;
      else if(str.equals(strings[4]))
        result = Trapped.TRUE;
    }

    return result;
  }

  private static String xorToString(int key, char[] s) {
    for(int i = 0, len=s.length; i<len;++i) {
      char c = s[i];
      int magic;
      switch(i % 7) {
        case 0: magic = 20; break;
        case 1: magic = 99; break;
        case 2: magic = 17; break;
        case 3: magic = 57; break;
        case 4: magic = 88; break;
        case 5: magic = 49; break;
        default: magic = 85;
      }
      s[i] = (char)(key ^ magic ^ c);
    }
    return (new String(s)).intern();
  }
  private void readVersion(HeaderReader hr) {
    byte [] buf = new byte[8]; // %PDF-1.x
    hr.read(buf, 0, 8);
    if(buf[0]=='%' && buf[1]=='P' && buf[2]=='D' && buf[3]=='F' && buf[4]=='-' && buf[6]=='.') {
      this.minorVersion = (buf[5]-48)*10 +(buf[7]-48);
    }
  }
  private void loadForm(DocumentContext dc) {
    if(!this.formLoaded) {
      if(this.catalog.getOutlinesObject() != null) {
        PdfObject obj = this.catalog.getOutlinesObject().resolve(dc);
        if(obj != null && obj.getType()!=ObjectType.NULLOBJECT) {
          this.form = new PdfForm(dc, (PdfDictionary)obj);
        }
      }
      this.formLoaded = true;
    }
  }
  private static char[] toKeyChars(String key) {
    char[] result = key.toCharArray();
    if(result.length == 1)
      result[0] = (char)(result[0] ^ 0x55);
    return result;
    
  }
  private void loadInfo(DocumentContext dc) {
    Resource[] localResources = PdfDocument.getResources();

    if(this.fileStructure.getInfoDict() != null) {
      PdfDictionary info = (PdfDictionary)this.fileStructure.getInfoDict().resolve(dc);
      if(info != null) {
        DictEntry entry = info.getFirstEntry();
        while(entry != null) {
          int hash = entry.getKey().getHash();
          PdfObject value;

          switch(hash) {
            case 346508069: // Title
              value = entry.getValue().resolve(dc);
              if(value == null) break;
              if (value.getType() == ObjectType.STRINGOBJECT) {
                this.title = ((PdfString) value).getValue();
                if(localResources != null) break;
              }
              if (value.getType() != ObjectType.NAMEOBJECT) break;
              this.title = ((NameObject)value).getName();
              if(localResources != null) break;
            case 30886429: // Author
              value = entry.getValue().resolve(dc);
              if(value == null || value.getType() != ObjectType.STRINGOBJECT) break;
              this.author = ((PdfString)value).getValue();
              if(localResources != null) break;
            case 332800593: // Subject
              value = entry.getValue().resolve(dc);
              if(value == null || value.getType() != ObjectType.STRINGOBJECT) break;
              this.subject = ((PdfString)value).getValue();
              if(localResources != null) break;
            case 194295004: // Keywords
              value = entry.getValue().resolve(dc);
              if(value == null || value.getType() != ObjectType.STRINGOBJECT) break;
              this.keywords = ((PdfString)value).getValue();
              if(localResources != null) break;
            case 63591302: // Creator
              value = entry.getValue().resolve(dc);
              if(value == null || value.getType() != ObjectType.STRINGOBJECT) break;
              this.creator = ((PdfString)value).getValue();
              if(localResources != null) break;
            case 281591879: // Producer
              value = entry.getValue().resolve(dc);
              if(value == null || value.getType() != ObjectType.STRINGOBJECT) break;
              this.producer = ((PdfString)value).getValue();
              if(localResources != null) break;
            case 348788052: // Trapped
              this.trapped = this.parseTrapped(entry.getValue().resolve(dc));
              if(localResources != null) break;
            case 830876059: // first ID
              this.idFirst = (PdfString) entry.getValue().resolve(dc);
              if(localResources != null) break;
            case 760521591: // second ID
              this.idSecond = (PdfString) entry.getValue().resolve(dc);
              break;
            default:
              break;
          }
          entry = entry.getNext();
          if(localResources == null) break;
        }
      }
      this.infoLoaded = true;
    }
  }
  public static void setResources(Resource[] resources)
  {
    PdfDocument.resources = resources;
  }
  private void loadOutlineRoot() {
    if (!this.outlineRootLoaded) {
      if (this.catalog.getPageModeObject() != null) {
        DocumentContext dc = this.source.openContext();
        this.outlineRoot = new OutlineRoot(dc, (PdfDictionary) this.catalog.getPageModeObject().resolve(dc));
        dc.close();
      }
      this.outlineRootLoaded = true;
    }
  }
  private void loadNamedDestinations() {
    if(!this.namedDestinationsLoaded) {
      PdfDictionary namesDictionary = this.catalog.getPagesRoot();
      if(namesDictionary != null) {
        DocumentContext dc = this.source.openContext();

        PdfDictionary namedDestinationsDictionary = null;
        DictEntry entry = namesDictionary.getFirstEntry();
        while(entry != null) {
          if(entry.getKey().getHash() == 77020467) {
            namedDestinationsDictionary = (PdfDictionary)entry.getValue().resolve(dc);
            break;
          }
          entry = entry.getNext();
        }
        if(namedDestinationsDictionary != null) {
          NamedDestinationsReader reader = new NamedDestinationsReader(dc, namedDestinationsDictionary);
          this.namedDestinations = reader.buildIndex(this);
        }
        dc.close();
      }
      this.namedDestinationsLoaded = true;
    }
  }

  public static Resource[] getResources()
  {
    return PdfDocument.resources;
  }

  /**
   * Gets the optional password passed into the constructor.
   *
   * @return The password of the document.
   * @see    #PdfDocument(String, String)
   */
  public String getPassword()
  {
    return this.password;
  }
  /**
   * Sets the security handler for this document.
   *
   * @param handler the security handler to use
   */
  public void setSecurityHandler(EncryptionHandler handler) {
    this.securityHandler = handler;
  }
  void applyVersion(MergeDocument mergeDoc, DocumentContext dc)
  {
    Resource[] localResources = PdfDocument.getResources();

    versionSet: {
      if(this.minorVersion < 14) {
        mergeDoc.setPdfVersion(PdfVersion.v1_3);
        if(localResources != null) break versionSet;
      }
      if(this.minorVersion > 16) {
        mergeDoc.setPdfVersion(PdfVersion.v1_7);
        if(localResources != null) break versionSet;
      }
      switch(this.minorVersion) {
        case 13:
          mergeDoc.setPdfVersion(PdfVersion.v1_3);
          if(localResources != null) break;
        case 14:
          mergeDoc.setPdfVersion(PdfVersion.v1_4);
          if(localResources != null) break;
        case 15:
          mergeDoc.setPdfVersion(PdfVersion.v1_5);
          if(localResources != null) break;
        case 16:
          mergeDoc.setPdfVersion(PdfVersion.v1_6);
          if(localResources != null) break;
        case 17:
          mergeDoc.setPdfVersion(PdfVersion.v1_7);
      }
    }
    this.catalog.applyViewerSettings(mergeDoc, dc);
  }
  void applyInfo(MergeDocument doc, DocumentContext dc) throws Exception {
    doc.setTrapped(this.trapped);
    this.catalog.applyNames(doc, dc, this.idFirst, this.idSecond);

  }
  public DocumentSource getSource() {
    this.ensureInfo();
    return this.source;
  }
  public EncryptionHandler getSecurityHandler()
  {
    return this.securityHandler;
  }

  public HashMap getCache() {
    if(this.cache == null) {
      this.cache = new HashMap();
    }
    return this.cache;
  }
  OutlineRoot getOutlineRoot() {
    this.loadOutlineRoot();
    return this.outlineRoot;
  }

  /**
   * Gets the document author.
   *
   * @return A String, representing the document author.
   */
  public String getAuthor() {
    this.ensureInfo();
    return this.author;
  }

  /**
   * Gets the process that created the original document prior
   * to conversion to PDF.
   *
   * @return A String, representing the process that created the document.
   */
  public String getCreator() {
    this.ensureInfo();
    return this.creator;
  }

  /**
   * Gets the document's form data.
   *
   * @return A PdfForm object for managing the document's form field data.
   *         If the document exposes no form data, this is null
   */
  public PdfForm getForm() {
    return this.form;
  }

  /**
   * Gets the document keywords.
   *
   * @return A String, representing the document keywords.
   */
  public String getKeywords() {
    this.ensureInfo();
    return this.keywords;
  }

  /**
   * Gets the document outlines.
   *
   * @return A PdfOutlineList object representing the document outlines.
   */
  public PdfOutlineList getOutlines() {
    PdfOutlineList result;
    if(this.outlineRoot == null) {
      result = null;
    } else {
      if(this.outlines == null) {
        this.outlines = new PdfOutlineList(this, this.outlineRoot.getFirst());
      }
      result = this.outlines;
    }
    return result;
  }

  /**
   * Gets a PdfPage object encapsulating the document page at the
   * specified index
   *
   * @param  index The index of the desired page.  One-based.
   * @return A PdfPage class, representing the indexed page.
   */
  public PdfPage getPage(int index) {
    return this.pageList.getPdfPage(index-1);
  }

  /**
   * Gets an object to manage the pages of the document.
   *
   * @return A PdfPageList class, representing the pages of the document.
   */
  public PdfPageList getPages() {
    return this.pageList;
  }

  /**
   * Gets the process used to convert the document to PDF.
   *
   * @return A String, representing the process that produced the PDF document.
   */
  public String getProducer() {
    this.ensureInfo();
    return this.producer;
  }

  /**
   * Returns security information for the document
   */
  public SecurityInfo getSecurityInfo() {
    return this.securityHandler == null ? SecurityInfo.None : this.securityHandler.getSecurityInfo();
  }

  /**
   * Gets the document subject.
   *
   * @return A String, representing the document subject.
   */
  public String getSubject() {
    this.ensureInfo();
    return this.subject;
  }

  /**
   * Gets a Boolean, representing if the document is tagged.
   *
   * @return A Boolean, representing if the document is tagged.
   */
  public boolean getTagged() {
    return this.tagged;
  }

  /**
   * Gets a String representing all of the document text.
   *
   * @return A String representing the entire document text.
   */
   public String getText() throws Throwable{
    StringBuffer strBuffer = new StringBuffer();
    Resource[] localResources = PdfDocument.getResources();
    TextExtractor extractor = new TextExtractor(this.pageList.size());

    int i=0;
    while(i < this.pageList.size()) {
      this.pageList.getPdfPage(i).initText(extractor.getPage(i));
      String[] strings = this.pageList.getPdfPage(i).getTextStrings();

      extractor.addText(strings, this.pageList.getPdfPage(i).getResourcesObj().getFontMap(), this.pageList.getPdfPage(i).getRotation(), i);
      if(this.pageList.getPdfPage(i).getOverlay() != null && this.pageList.getPdfPage(i).getOverlay().getFontMap() != null) {
        if(this.pageList.getPdfPage(i).getOverlayStrings() != null) {
          extractor.addText(this.pageList.getPdfPage(i).getOverlayStrings(), this.pageList.getPdfPage(i).getOverlay().getFontMap(), this.pageList.getPdfPage(i).getRotation(), i);
          if(localResources == null) extractor.addText(strings, this.pageList.getPdfPage(i).getOverlay().getFontMap(), this.pageList.getPdfPage(i).getRotation(), i);
        }
        else {
          extractor.addText(strings, this.pageList.getPdfPage(i).getOverlay().getFontMap(), this.pageList.getPdfPage(i).getRotation(), i);
        }
      }
      i++;
      if(localResources == null) break;
    }

    i = 0;
    while(i < this.pageList.size()) {
      strBuffer.append(extractor.getText(i));
      strBuffer.append("\n");
      i++;
      if(localResources == null) break;
    }

    if(ProductLicense.isProductLicensed(13)) {
      return strBuffer.toString();
    }
    else {
      StringBuffer buf = new StringBuffer();
      buf.append(strings[3]);
      if(strBuffer.length() < 256)
        buf.append(strBuffer).append(strings[0]);
      else
        buf.append(strBuffer.substring(0,280)).append(strings[1]);

      return buf.toString();
    }
  }

  /**
   * Gets the document title.
   *
   * @return A String, representing the document title.
   */
  public String getTitle() {
    this.ensureInfo();
    return this.title;
  }

  void parse() throws Exception {
    DocumentContext dc = this.source.openContext();
    Resource[] localResources = PdfDocument.getResources();
    this.readVersion(dc.getHeaderReader());
    this.fileStructure = new PdfFileStructure(this);
    this.fileStructure.readStructure(dc);

    // When the object count exceeds the highest object number in a file with
    // a single update, shift all object numbers down by the base offset.
    if(this.fileStructure.getObjectCount() - 1 > this.fileStructure.getMaxXrefIndex()
    && this.fileStructure.getDepth() == 1) {

      int offset = this.fileStructure.getMinIndex();
      int i=0;
      while(i < this.fileStructure.getObjectCount()) {
        if(this.fileStructure.getIndirectObject(i) != null) {
          this.fileStructure.getIndirectObject(i).setObjectNumber(this.fileStructure.getIndirectObject(i).getObjectNumber() - offset);
          this.fileStructure.setObject(this.fileStructure.getIndirectObject(i).getObjectNumber(), this.fileStructure.getIndirectObject(i));
        }
        i++;
        if(localResources == null) break;
      }
    }
    this.catalog = new PdfCatalog(dc, this.fileStructure.getRootRef());
    PdfDictionary viewerPreferences = this.catalog.getAcroForm();
    if(viewerPreferences != null) {
      DictEntry entry = viewerPreferences.getFirstEntry();
      while(entry != null) {
        int hash = entry.getKey().getHash();
        switch(hash) {
          case 226962113:
          if(((PdfBoolean)entry.getValue()).getValue()&& this.catalog.getMetadata() != null) {
            this.tagged = true;
          }
        }
        entry = entry.getNext();
        if(localResources == null) break;
      }
    }
    this.pageList = new PdfPageList(this, dc);

    this.loadInfo(dc);
    this.loadOutlineRoot();
    this.loadForm(dc);

    if(dc != null)
      dc.close();
  }
  public PdfFileStructure getFileStructure() {
    return this.fileStructure;
  }
  PdfCatalog getCatalog() {
    return this.catalog;
  }
  public void setDocumentInfo(Document doc) {
    this.ensureInfo();
    doc.setTitle(this.title);
    doc.setAuthor(this.author);
    doc.setSubject(this.subject);
    doc.setKeywords(this.keywords);
    doc.setCreator(this.creator);
  }
  private void ensureInfo() {
    DocumentContext dc;
    if(!this.infoLoaded) {
      dc = this.source.openContext();
      this.loadInfo(dc);
      dc.close();
    }
  }
  private static final String[] strings;

  public static Resource[] GetResources() {
    return getResources();
  }

  public static void SetResources(Resource[] resources) {
    setResources(resources);
  }

  public static Resource[] getResourcesToClose() {
    return getResources();
  }

  /** The highest marked-content id the document's structure tree gives its pages, or -1. */
  int getEnd() {
    return this.maxContentId;
  }

  void setLevel(int id) {
    this.maxContentId = id;
  }

  /** The object a reference leads to, to be written to the output as an object of its own. */
  public PdfCatalog.Destination getIndirectObject(PdfReference ref) {
    DocumentContext context = getSource().openContext();
    PdfCatalog.Destination object = new PdfCatalog.Destination(ref.resolve(context));
    context.close();
    return object;
  }

  public PdfFileStructure getObjectTable() {
    return this.fileStructure;
  }

  public PdfFileStructure getReader() {
    return this.fileStructure;
  }

  public PdfFileStructure getContextFactory() {
    return this.fileStructure;
  }

  /** The encryption of the document, or null when it is not encrypted. */
  public SecurityHandler getEncryption() {
    return this.fileStructure.getEncryption();
  }
}
