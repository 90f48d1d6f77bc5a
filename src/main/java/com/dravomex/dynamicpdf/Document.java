/*
 * Collects what a PDF document holds, from pages, sections, outlines and form to metadata,
 * signatures, tagging state and output settings, and writes it through a DocumentWriter. draw()
 * creates the writer for the chosen PdfFormat, lets it draw and then passes the finished bytes to
 * its sign step. drawStart and drawBeforePages write the catalog, drawEnd and drawAfterPages the
 * information dictionary. Many getters create their object on first use, while writeCatalog emits
 * an entry only when the matching part exists or has content. A counter hands out struct parents
 * keys, and requested licence levels decide whether pages get a watermark.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;
import com.dravomex.dynamicpdf.io.PdfWriter;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * A PDF document: its pages, sections, outlines, form, metadata and security. {@link #draw(String)} writes it.
 */
public class Document {

	/**
	 * Names are held as byte arrays for the writer's writeName(byte[]) calls.
	 */
	private static final byte[] catalogName = { 67, 97, 116, 97, 108, 111, 103 }; // Catalog
	private static final byte[] pagesName = { 80, 97, 103, 101, 115 }; // Pages
	private static final byte[] outlinesName = { 79, 117, 116, 108, 105, 110, 101, 115 }; // Outlines
	private static final byte[] producerName = { 80, 114, 111, 100, 117, 99, 101, 114 }; // Producer
	private static final byte[] creatorName = { 67, 114, 101, 97, 116, 111, 114 }; // Creator
	private static final byte[] titleName = { 84, 105, 116, 108, 101 }; // Title
	private static final byte[] authorName = { 65, 117, 116, 104, 111, 114 }; // Author
	private static final byte[] subjectName = { 83, 117, 98, 106, 101, 99, 116 }; // Subject
	private static final byte[] keywordsName = { 75, 101, 121, 119, 111, 114, 100, 115 }; // Keywords
	private static final byte[] creationDateName = { 67, 114, 101, 97, 116, 105, 111, 110, 68, 97, 116, 101 }; // CreationDate
	private static final byte[] modDateName = { 77, 111, 100, 68, 97, 116, 101 }; // ModDate
	private static final byte[] trappedName = { 84, 114, 97, 112, 112, 101, 100 }; // Trapped
	private static final byte[] trueName = { 84, 114, 117, 101 }; // True
	private static final byte[] falseName = { 70, 97, 108, 115, 101 }; // False
	private static final byte[] markInfoName = { 77, 97, 114, 107, 73, 110, 102, 111 }; // MarkInfo
	private static final byte[] markedName = { 77, 97, 114, 107, 101, 100 }; // Marked
	private static final byte[] structTreeRootName = { 83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116 }; // StructTreeRoot
	private static final byte[] langName = { 76, 97, 110, 103 }; // Lang

	private static final byte[] openActionName = { 79, 112, 101, 110, 65, 99, 116, 105, 111, 110 }; // OpenAction
	private static final byte[] fitName = { 70, 105, 116 }; // Fit
	private static final byte[] fitHName = { 70, 105, 116, 72 }; // FitH
	private static final byte[] fitVName = { 70, 105, 116, 86 }; // FitV
	private static final byte[] fitBName = { 70, 105, 116, 66 }; // FitB
	private static final byte[] xyzName = { 88, 89, 90 }; // XYZ

	protected static final byte[] text_Metadata = { 77, 101, 116, 97, 100, 97, 116, 97 }; // Metadata
	private static final byte[] acroFormName = { 65, 99, 114, 111, 70, 111, 114, 109 }; // AcroForm
	private static final byte[] namesName = { 78, 97, 109, 101, 115 }; // Names
	private static final byte[] embeddedFilesName = { 69, 109, 98, 101, 100, 100, 101, 100, 70, 105, 108, 101, 115 }; // EmbeddedFiles

	private static final int majorVersion = 1;
	private static final int minorVersion = 0;
	private static final byte buildNumber = 0;

	/**
	 * Pages start empty, and draw() refuses to run until one is added; sections get this document
	 * at construction.
	 */
	private final PageList pages = new PageList();
	private final SectionList sections = new SectionList(this);
	private OutlineList outlines;
	private Form form;
	private Security security;
	private TagOptions tag;
	private StructureTreeRoot structureTree;
	private XmpMetadata xmpMetadata;
	private Template template;
	private Template stampTemplate;
	/**
	 * Maps a field name, or "" for an invisible signature, to its SignatureData; being a Hashtable
	 * it rejects null keys, which is why sign swaps null for "".
	 */
	private final Hashtable signatures = new Hashtable();
	private CertifyingPermission signaturePermissions;

	private String title;
	private String author;
	private String subject;
	private String keywords;
	private String creator;
	private String producer;
	private String language;
	/**
	 * Defaults to the moment the Document was constructed; writeInfo uses it for both CreationDate
	 * and ModDate.
	 */
	private Date creationDate = new Date();
	private Trapped trapped = Trapped.UNKNOWN;

	/**
	 * Defaults are PDF 1.4 and the single pass format, which draw() passes to
	 * DocumentWriter.createWriter.
	 */
	private PdfVersion pdfVersion = PdfVersion.v1_4;
	private PdfFormat pdfFormat = PdfFormat.SINGLEPASS;
	private PdfAStandard pdfAStandard;

	/**
	 * tagged together with markInfoPresent lets writeCatalog add MarkInfo for an existing
	 * structure tree even without TagOptions.
	 */
	private boolean tagged = true;
	private boolean markInfoPresent;
	private int structParentIndex;
	private int nextResourceNumber;

	private int requiredLicense;

	public Document() {
	}

	// ---- version of the library (part of the licence watermark) ----

	public static int getMajorVersion() {
		return majorVersion;
	}

	public static int getMinorVersion() {
		return minorVersion;
	}

	public static byte getBuildNumber() {
		return buildNumber;
	}

	/**
	 * The footer written on pages that need a licence the library does not have. It is the product's own text,
	 * kept in the encoded string tables that are emptied here, so like the watermark's prefix it is empty.
	 */
	public static char[] getWatermarkFooter() {
		return new char[0];
	}

	// ---- content ----

	public PageList getPages() {
		return pages;
	}

	public SectionList getSections() {
		return sections;
	}

	/** The top level outlines (bookmarks), created on first use. */
	public OutlineList getOutlines() {
		// Created on first call; the catalog still writes no Outlines entry until the list holds
		// at least one outline.
		if (outlines == null) {
			outlines = new OutlineList(this);
		}
		return outlines;
	}

	public Form getForm() {
		// Created on first call; an empty form still adds no AcroForm entry unless a page or
		// template holds form elements.
		if (form == null) {
			form = new Form();
		}
		return form;
	}

	public Form getDocumentForm() {
		return getForm();
	}

	public Form getFormSettings() {
		return getForm();
	}

	/** The field list that holds the field named by path[0..index] (created as needed). */
	public FormFieldList getFormFieldList(String[] path, int index) {
		// Walks the form's field tree, creating the form first if it does not exist yet.
		return getForm().getFields().getFieldList(path, index);
	}

	public FormFieldList getFieldList(String[] path, int index) {
		return getFormFieldList(path, index);
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Template getStampTemplate() {
		return stampTemplate;
	}

	public void setStampTemplate(Template stampTemplate) {
		this.stampTemplate = stampTemplate;
	}

	// ---- security and signatures ----

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	/** Signatures (SignatureData) by field name; an empty name stands for an invisible signature. */
	public Hashtable getSignatureMap() {
		// Both accessors return the live table, so callers can change the signatures directly.
		return signatures;
	}

	public Hashtable getSignatures() {
		return signatures;
	}

	/**
	 * Signs the document in the named signature field ("" for an invisible signature) with the certificate; the
	 * signature carries a token of the timestamp server unless it is null.
	 */
	public void sign(String fieldName, Certificate certificate, TimestampServer timestampServer) {
		// A null field name becomes "", the invisible signature; signing the same name again
		// replaces the earlier SignatureData.
		signatures.put(fieldName == null ? "" : fieldName, new SignatureData(certificate, timestampServer));
	}

	public CertifyingPermission getSignaturePermissions() {
		return signaturePermissions;
	}

	public void setSignaturePermissions(CertifyingPermission permissions) {
		this.signaturePermissions = permissions;
	}

	// ---- metadata ----

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getCreator() {
		return creator == null ? "" : creator; // the XMP packet writes it unconditionally
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getProducer() {
		return producer == null ? "" : producer; // the XMP packet writes it unconditionally
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Date getDate() {
		return creationDate;
	}

	public Date getDocumentDate() {
		return creationDate;
	}

	public void setDate(Date date) {
		// A null date drops both date keys from the information dictionary.
		this.creationDate = date;
	}

	public void setTrapped(Trapped trapped) {
		this.trapped = trapped;
	}

	public XmpMetadata getXmpMetadata() {
		return xmpMetadata;
	}

	public void setXmpMetadata(XmpMetadata xmpMetadata) {
		this.xmpMetadata = xmpMetadata;
	}

	// ---- output settings ----

	public PdfVersion getPdfVersion() {
		return pdfVersion;
	}

	public void setPdfVersion(PdfVersion pdfVersion) {
		this.pdfVersion = pdfVersion;
	}

	public PdfFormat getPdfFormat() {
		return pdfFormat;
	}

	public void setPdfFormat(PdfFormat pdfFormat) {
		this.pdfFormat = pdfFormat;
	}

	public PdfAStandard getPdfAStandard() {
		return pdfAStandard;
	}

	public void setPdfAStandard(PdfAStandard standard) {
		this.pdfAStandard = standard;
	}

	/** Deflate level of the content streams (0 - 9). */
	public int getCompressionLevel() {
		// Fixed at 6; there is no setter.
		return 6;
	}

	/** Non-null when resources shared by several pages are to be written once: they are not. */
	public Object getOptimization() {
		return null;
	}

	/** Object numbers handed out to resources that need one before they are written. */
	public int getNextResourceNumber() {
		// Only stored and returned here; callers advance it with setNextResourceNumber.
		return nextResourceNumber;
	}

	public void setNextResourceNumber(int number) {
		this.nextResourceNumber = number;
	}

	/** The catalog of the imported document (merged documents); a new document has none. */
	public com.dravomex.dynamicpdf.merger.PdfCatalog getCatalog() {
		return null;
	}

	/** Prefix for names of imported form fields: unique within this document. */
	public String resolveNamePrefix(String prefix) {
		// Null or empty prefixes come back unchanged; otherwise a numeric suffix is added until no
		// field has the name, so if "A" and "A1" exist, "A2" is returned.
		if (prefix == null || prefix.length() == 0) {
			return prefix;
		}
		String name = prefix;
		for (int i = 1; getForm().getFields().getFormField(name) != null; i++) {
			name = prefix + i;
		}
		return name;
	}

	// ---- parts of imported documents (merging) ----

	private com.dravomex.dynamicpdf.merger.PdfObject namesEntry;
	private DocumentJavaScriptList javaScripts;
	private EmbeddedFileList embeddedFiles;
	private OptionalContentProperties optionalContent;
	private ViewerConfig viewerPreferences;

	// Parts of an imported catalog that nothing here writes: the merger hands them over, none is kept.

	public void setSourceCatalog(com.dravomex.dynamicpdf.merger.PdfDictionary catalog) {
	}

	public void setSourceNames(com.dravomex.dynamicpdf.merger.PdfDictionary names) {
	}

	public void mergeNames(com.dravomex.dynamicpdf.merger.DocumentContext context,
			com.dravomex.dynamicpdf.merger.PdfString sourcePrefix, com.dravomex.dynamicpdf.merger.PdfString resourcePrefix,
			com.dravomex.dynamicpdf.merger.PdfArray names) {
	}

	public void setInitialPageLayout(PageLayout layout) {
	}

	public void setPageLayoutFlag(boolean flag) {
	}

	public void setInitialPageMode(PageMode mode) {
	}

	public void setMetadata(com.dravomex.dynamicpdf.merger.PdfReference metadata) {
	}

	public void setUserProperties(boolean userProperties) {
	}

	public void setMarkInfoPresent(boolean present) {
		this.markInfoPresent = present;
	}

	/** An imported Names dictionary written in the catalog. */
	public void setCatalogEntry(com.dravomex.dynamicpdf.merger.PdfObject entry) {
		// When set, drawRootEntries writes this object as the Names entry instead of building one
		// from embedded files and JavaScripts.
		this.namesEntry = entry;
	}

	public DocumentJavaScriptList getJavaScripts() {
		// Created on first call; the catalog names the list only once it holds entries.
		if (javaScripts == null) {
			javaScripts = new DocumentJavaScriptList();
		}
		return javaScripts;
	}

	public EmbeddedFileList getEmbeddedFiles() {
		// Created on first call; the catalog refers to it only when hasFiles reports files.
		if (embeddedFiles == null) {
			embeddedFiles = new EmbeddedFileList();
		}
		return embeddedFiles;
	}

	public OptionalContentProperties getOptionalContent() {
		if (optionalContent == null) {
			optionalContent = new OptionalContentProperties();
		}
		return optionalContent;
	}

	public ViewerConfig getViewerPreferences() {
		if (viewerPreferences == null) {
			viewerPreferences = new ViewerConfig();
		}
		return viewerPreferences;
	}

	// ---- tagging (logical structure) ----

	public TagOptions getTag() {
		return tag;
	}

	public void setTag(TagOptions tag) {
		this.tag = tag;
	}

	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	/** The structure tree; created on first use while the document is tagged. */
	public StructureTreeRoot getStructureTreeRoot() {
		// Builds a root only while TagOptions are set; otherwise it returns whatever root was set,
		// which may be null.
		if (structureTree == null && tag != null) {
			structureTree = new StructureTreeRoot();
		}
		return structureTree;
	}

	public void setStructureTreeRoot(StructureTreeRoot root) {
		this.structureTree = root;
	}

	public StructureTreeRoot getStructureTree() {
		return getStructureTreeRoot();
	}

	public StructureTreeRoot getStructTree() {
		return getStructureTreeRoot();
	}

	public StructureTreeRoot getStructureRoot() {
		return getStructureTreeRoot();
	}

	public StructureTreeRoot getTagStructure() {
		// Unlike most of these aliases it returns the field as is and never creates the root.
		return structureTree;
	}

	public StructureTreeRoot getTagState() {
		return getStructureTreeRoot();
	}

	public StructureTreeRoot getTagContext() {
		return getStructureTreeRoot();
	}

	public StructureTreeRoot getPageOrder() {
		return getStructureTreeRoot();
	}

	public StructureTreeRoot getParentTree() {
		// Also returns the field without creating the root.
		return structureTree;
	}

	/** The struct parents key of the next page (or element) that gets one. */
	public int getStructParentIndex() {
		// Reads the next key without consuming it; getNextStructParent is the call that hands one
		// out.
		return structParentIndex;
	}

	public void setStructParentIndex(int index) {
		this.structParentIndex = index;
	}

	public int getStructIndex() {
		return getStructParentIndex();
	}

	public void setStructParents(int index) {
		setStructParentIndex(index);
	}

	public void setNextStructParent(int index) {
		setStructParentIndex(index);
	}

	public int getNextStructParent() {
		// Post-increment: with the index at 3 this returns 3 and leaves 4 for the next caller.
		return structParentIndex++;
	}

	public int nextStructParentsKey() {
		return getNextStructParent();
	}

	public int getParentTreeNextKey() {
		// Same as getStructParentIndex: reads without advancing.
		return structParentIndex;
	}

	// ---- licensing ----

	/** Records a licence feature level that the output needs. */
	public void requireLicense(int level) {
		// Levels are OR-ed as bit flags, so requiring 1 and then 4 leaves 5.
		requiredLicense |= level;
	}

	/** Whether pages get the evaluation watermark: a needed feature is not licensed. */
	public boolean hasWatermark() {
		// With nothing required there is no watermark; if the licence check throws, the watermark
		// is kept.
		if (requiredLicense == 0) {
			return false;
		}
		try {
			return !LicenseManager.isProductLicensed(requiredLicense);
		} catch (Exception e) {
			return true;
		}
	}

	public boolean isWatermarkRequired() {
		return hasWatermark();
	}

	/** A number identifying this document in the watermark. */
	public int getLicenseInfo() {
		// Identity hash of this instance, independent of the document's content.
		return System.identityHashCode(this);
	}

	// ---- output ----

	/** Draws the document to a file. */
	public void draw(String path) {
		// The file is opened, and so created or truncated, before draw() runs; if generation fails
		// it is left empty, and an IOException is rethrown as GeneratorException.
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(draw());
		} catch (IOException e) {
			throw new GeneratorException(e.toString(), e);
		}
	}

	/** Draws the document and returns the PDF bytes. */
	public byte[] draw() {
		// A document with no pages throws EmptyDocumentException before any writer is made;
		// drawOpenAction also relies on there being at least one page.
		if (pages.size() == 0) {
			throw new EmptyDocumentException("The document has no pages.");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DocumentWriter writer = DocumentWriter.createWriter(out, this, pdfFormat);
		if (!signatures.isEmpty()) {
			writer.initResources(1); // the signature dictionary records its placeholders there
		}
		try {
			writer.draw();
			// sign gets the complete bytes and its result is what the caller receives, so anything
			// it adds works on the whole file.
			return writer.sign(out.toByteArray());
		} catch (GeneratorException e) {
			// GeneratorException passes through unchanged so it is not wrapped twice; any other
			// exception is wrapped with its text.
			throw e;
		} catch (Exception e) {
			throw new GeneratorException(e.toString(), e);
		}
	}

	/** Writes the objects that come before the pages (single pass writer): the catalog, object 1. */
	public void drawStart(PdfWriter writer) {
		writeCatalog(writer);
	}

	/** Writes the objects that come after the pages (single pass writer): the information dictionary. */
	public void drawEnd(PdfWriter writer) {
		writeInfo(writer);
	}

	public void drawBeforePages(PdfDocumentWriter writer) {
		writeCatalog(writer);
	}

	public void drawAfterPages(PdfDocumentWriter writer) {
		writeInfo(writer);
	}

	/**
	 * 0 or less, together with RETAIN zoom, means no OpenAction at all.
	 */
	private int initialPage = 0;
	private PageZoom initialPageZoom = PageZoom.RETAIN;

	/** The page (1-based) shown when the document is opened; 0 for the viewer's default. */
	public int getInitialPage() {
		return initialPage;
	}

	public void setInitialPage(int initialPage) {
		this.initialPage = initialPage;
	}

	public PageZoom getInitialPageZoom() {
		return initialPageZoom;
	}

	public void setInitialPageZoom(PageZoom initialPageZoom) {
		this.initialPageZoom = initialPageZoom;
	}

	/** Writes further catalog entries (merged documents add those of their sources). */
	protected void drawRootEntries(DocumentWriter writer) {
		// Outlines appear only when there is at least one; the Names entry is either the imported
		// object or one built here, never both.
		if (outlines != null && outlines.size() > 0) {
			writer.writeName(outlinesName);
			writer.writeReference(outlines);
		}
		if (namesEntry != null) {
			writer.writeName(namesName);
			namesEntry.draw(writer);
		} else if (hasEmbeddedFiles() || hasJavaScripts()) {
			writer.writeName(namesName);
			writer.writeDictionaryOpen();
			if (hasEmbeddedFiles()) {
				writer.writeName(embeddedFilesName);
				writer.writeReference(embeddedFiles);
			}
			if (hasJavaScripts()) {
				writer.writeName(JavaScriptResource.emptyBytes);
				writer.writeReference(javaScripts);
			}
			writer.writeDictionaryClose();
		}
	}

	private boolean hasEmbeddedFiles() {
		return embeddedFiles != null && embeddedFiles.hasFiles();
	}

	/** Whether document level JavaScripts were added (the catalog's names dictionary then names their tree). */
	private boolean hasJavaScripts() {
		return javaScripts != null && javaScripts.size() > 0;
	}

	/** Writes the catalog's metadata entries: the XMP packet (a set XmpMetadata) and the language. */
	protected void drawMetadata(DocumentWriter writer) {
		// Only set values are written: the XMP stream as a reference and the language as a text
		// string.
		if (xmpMetadata != null) {
			writer.writeName(text_Metadata);
			writer.writeReference(xmpMetadata);
		}
		if (language != null) {
			writer.writeName(langName);
			writer.writeText(language);
		}
	}

	/** Writes the open action: the initial page with the initial zoom. */
	protected void drawOpenAction(DocumentWriter writer) {
		// Nothing to open to: no page was chosen and the zoom is kept.
		if (initialPage < 1 && initialPageZoom == PageZoom.RETAIN) {
			return;
		}
		// Clamped into 1 to the page count: 0 with FIT_PAGE opens page 1, and 9 in a five page
		// document opens page 5.
		int page = Math.max(1, Math.min(initialPage, pages.size()));
		writer.writeName(openActionName);
		writer.writeArrayOpen();
		writer.writeReference(writer.getPageObject(page));
		switch (initialPageZoom.getValue()) {
			case PageZoom.VAR_FIT_PAGE:
				writer.writeName(fitName);
				break;
			case PageZoom.VAR_FIT_WIDTH:
				writer.writeName(fitHName);
				// FitH takes a top coordinate; null leaves it to the viewer.
				writer.writeNull();
				break;
			case PageZoom.VAR_FIT_HEIGHT:
				writer.writeName(fitVName);
				writer.writeNull();
				break;
			case PageZoom.VAR_FIT_BOX:
				writer.writeName(fitBName);
				break;
			default:
				// XYZ with left, top and zoom all null keeps the viewer's current position and
				// zoom.
				writer.writeName(xyzName);
				writer.writeNull();
				writer.writeNull();
				writer.writeNull();
				break;
		}
		writer.writeArrayClose();
	}

	/** Whether a page or template holds form elements (their fields join the form while the pages are written). */
	private boolean hasFormElements() {
		// Pages first, then the template and the stamp template; the first hit ends the search.
		for (int i = 0; i < pages.size(); i++) {
			if (hasFormElements(pages.getPage(i).getElements())) {
				return true;
			}
		}
		return (template != null && hasFormElements(template.getElements()))
				|| (stampTemplate != null && hasFormElements(stampTemplate.getElements()));
	}

	private static boolean hasFormElements(com.dravomex.dynamicpdf.pageelements.Group group) {
		for (int i = 0; i < group.size(); i++) {
			PageElement element = group.getPageElement(i);
			// Nested groups are searched recursively, so a form element at any depth counts.
			if (element.getElementType() == FORM_ELEMENT_TYPE) {
				return true;
			}
			if (element instanceof com.dravomex.dynamicpdf.pageelements.Group
					&& hasFormElements((com.dravomex.dynamicpdf.pageelements.Group) element)) {
				return true;
			}
		}
		return false;
	}

	/** The element type (license flags) of form elements. */
	private static final byte FORM_ELEMENT_TYPE = 64;

	/** The catalog; its page tree root is the object written right after it. */
	private void writeCatalog(DocumentWriter writer) {
		// Type and Pages come first, then the optional entries, each written only when its part
		// has content.
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(catalogName);
		writer.writeName(pagesName);
		// The writer's object number 1 must be the page tree root; writing another object in
		// between would point Pages at the wrong object.
		writer.writeReference(writer.getObjectNumber(1));
		sections.draw(writer);
		drawRootEntries(writer);
		drawOpenAction(writer);
		// Fields already in the form, or form elements still to be placed, bring in AcroForm;
		// getForm then creates the form if none exists.
		if ((form != null && form.getFields().size() > 0) || hasFormElements()) {
			writer.writeName(acroFormName);
			writer.writeReference(getForm());
		}
		drawMetadata(writer);
		if (tag != null) {
			// Makes sure the root exists before the test below, which reads the field directly.
			getStructureTreeRoot();
		}
		// MarkInfo and StructTreeRoot need a root plus either TagOptions or both tagged and
		// markInfoPresent.
		if (structureTree != null && (tag != null || tagged && markInfoPresent)) {
			writer.writeName(markInfoName);
			writer.writeDictionaryOpen();
			writer.writeName(markedName);
			writer.writeBoolean(true);
			writer.writeDictionaryClose();
			writer.writeName(structTreeRootName);
			writer.writeReference(structureTree);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/** The document information dictionary. */
	private void writeInfo(DocumentWriter writer) {
		// Written after the pages; each entry appears only when it has a value.
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		// writeInfoText leaves out null values, so an unset creator writes no Creator key even
		// though getCreator returns "".
		writeInfoText(writer, producerName, producer);
		writeInfoText(writer, creatorName, creator);
		writeInfoText(writer, titleName, title);
		writeInfoText(writer, authorName, author);
		writeInfoText(writer, subjectName, subject);
		writeInfoText(writer, keywordsName, keywords);
		if (creationDate != null) {
			// One formatted date serves both keys, so ModDate always equals CreationDate.
			String date = pdfDate(creationDate);
			writer.writeName(creationDateName);
			writer.writeText(date);
			writer.writeName(modDateName);
			writer.writeText(date);
		}
		// UNKNOWN writes no Trapped key; any value other than TRUE writes False.
		if (trapped != Trapped.UNKNOWN) {
			writer.writeName(trappedName);
			writer.writeName(trapped == Trapped.TRUE ? trueName : falseName);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	private static void writeInfoText(DocumentWriter writer, byte[] key, String value) {
		if (value != null) {
			writer.writeName(key);
			writer.writeText(value);
		}
	}

	/** A date in PDF syntax: D:YYYYMMDDHHmmSS+HH'mm'. */
	private static String pdfDate(Date date) {
		// Formatted in the default time zone so the digits agree with the offset suffix.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getDefault());
		// Offset in minutes at that instant, so daylight saving is included: -330 gives "-05'30'"
		// and 90 gives "+01'30'".
		int offset = TimeZone.getDefault().getOffset(date.getTime()) / 60000;
		char sign = offset < 0 ? '-' : '+';
		offset = Math.abs(offset);
		return "D:" + format.format(date) + sign + two(offset / 60) + "'" + two(offset % 60) + "'";
	}

	private static String two(int value) {
		// Pads 0 to 9 with a leading zero; larger values pass through.
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
