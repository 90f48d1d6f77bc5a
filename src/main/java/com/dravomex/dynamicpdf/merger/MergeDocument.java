/*
 * Builds an output document from pages of existing PDFs. Each constructor or append call turns
 * MergeOptions into a KidEntry for the source document, and that entry appends a page range and
 * returns the pages it added. Three optional pieces can be attached: an open-action body, an XMP
 * holder and extra root entries. At write time the draw overrides use them instead of, or beside,
 * the base Document output. Setting the initial page, the zoom or the XMP metadata through the
 * base API discards the matching piece.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

public class MergeDocument extends Document
{
	/**
	 * Drawn in place of the base open action while it is non-null; setInitialPage and
	 * setInitialPageZoom reset it to null.
	 */
	private PdfObject body;
	/**
	 * Reference used to build an XmpMetadataStream for the Metadata entry; setXmpMetadata resets
	 * it to null.
	 */
	private PdfReference xmpHolder;
	/**
	 * Extra catalog entries written after the base class's root entries; null means none are
	 * added.
	 */
	private PdfDictionary rootEntries;
	
	/**
	 * Creates an empty document with no pages; pages come later through append.
	 */
	public MergeDocument() {
		this.body = null;
		this.xmpHolder = null;
		this.rootEntries = null;
		super.requireLicense(4);
	}
	
	public MergeDocument(final PdfDocument pdfDocument) throws Exception {
		this(pdfDocument, MergeOptions.getAll());
	}

	public MergeDocument(final PdfDocument pdfDocument, final int startPage, final int endPage) throws Exception {
		this(pdfDocument, startPage, endPage, MergeOptions.getAll());
	}

	public MergeDocument(final PdfDocument pdfDocument, final int startPage, final int endPage, final MergeOptions mergeOptions) throws Exception {
		this.body = null;
		this.xmpHolder = null;
		this.rootEntries = null;
		super.requireLicense(4);
		// The constructor merge passes true, and append calls pass false, to mergeRange.
		this.mergeRange(pdfDocument, startPage, endPage, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), true);
	}

	public MergeDocument(final PdfDocument pdfDocument, final MergeOptions mergeOptions) throws Exception {
		this.body = null;
		this.xmpHolder = null;
		this.rootEntries = null;
		super.requireLicense(4);
		this.mergeAll(pdfDocument, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), true);
	}

	public MergeDocument(final String filePath) throws Exception {
		this(new PdfDocument(filePath), MergeOptions.getAll());
	}

	public MergeDocument(final String filePath, final int startPage, final int endPage) throws Exception {
		this(new PdfDocument(filePath), startPage, endPage, MergeOptions.getAll());
	}

	public MergeDocument(final String filePath, final int startPage, final int endPage, final MergeOptions mergeOptions) throws Exception {
		this(new PdfDocument(filePath), startPage, endPage, mergeOptions);
	}

	public MergeDocument(final String filePath, final MergeOptions mergeOptions) throws Exception {
		this(new PdfDocument(filePath), mergeOptions);
	}

	/**
	 * The options object decides how the source is merged by producing the KidEntry that later
	 * appends its pages into this document.
	 */
	static KidEntry resolveOptions(final MergeOptions mergeOptions, final MergeDocument mergeDocument, final PdfDocument pdfDocument) {
		return mergeOptions.createKidEntry(mergeDocument, pdfDocument);
	}
	
	/**
	 * Only the KidEntry does the work: it appends pages startPage through endPage and returns
	 * them.
	 */
	private AppendedPage[] mergeRange(final PdfDocument pdfDocument, final int startPage, final int endPage, final KidEntry kidEntry, final boolean b) throws Exception {
		return kidEntry.appendPages(startPage, endPage);
	}

	/**
	 * Page numbers are 1-based, so a 10-page source gives the range 1 to 10.
	 */
	private AppendedPage[] mergeAll(final PdfDocument pdfDocument, final KidEntry kidEntry, final boolean b) throws Exception {
		return this.mergeRange(pdfDocument, 1, pdfDocument.getPages().size(), kidEntry, b);
	}

	/**
	 * The first source is merged with its own options when the document is built, and the second
	 * is appended with the second options.
	 */
	public static MergeDocument merge(final PdfDocument pdfDocument, final MergeOptions mergeOptions, final PdfDocument pdfDocument2, final MergeOptions mergeOptions2) throws Exception {
		final MergeDocument mergeDocument = new MergeDocument(pdfDocument, mergeOptions);
		mergeDocument.append(pdfDocument2, mergeOptions2);
		return mergeDocument;
	}

	/**
	 * Defaults to the full options for the first source and the append options for the second.
	 */
	public static MergeDocument merge(final PdfDocument pdfDocument, final PdfDocument pdfDocument2) throws Exception {
		return MergeDocument.merge(pdfDocument, MergeOptions.getAll(), pdfDocument2, MergeOptions.getAppend());
	}

	public static MergeDocument merge(final String filePath, final MergeOptions mergeOptions, final String filePath2, final MergeOptions mergeOptions2) throws Exception {
		return MergeDocument.merge(new PdfDocument(filePath), mergeOptions, new PdfDocument(filePath2), mergeOptions2);
	}

	public static MergeDocument merge(final String filePath, final String filePath2) throws Exception {
		return MergeDocument.merge(new PdfDocument(filePath), MergeOptions.getAll(), new PdfDocument(filePath2), MergeOptions.getAppend());
	}
	
	public void setXmpHolder(final PdfReference xmpHolder) {
		this.xmpHolder = xmpHolder;
	}

	public void setBody(final PdfObject body) {
		this.body = body;
	}

	public AppendedPage[] append(final PdfDocument pdfDocument) throws Exception {
		// Without explicit options, appending uses MergeOptions.getAppend() over every page of the
		// source.
		return this.mergeRange(pdfDocument, 1, pdfDocument.getPages().size(), MergeDocument.resolveOptions(MergeOptions.getAppend(), this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final PdfDocument pdfDocument, final int startPage, final int endPage) throws Exception {
		return this.mergeRange(pdfDocument, startPage, endPage, MergeDocument.resolveOptions(MergeOptions.getAppend(), this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final PdfDocument pdfDocument, final int startPage, final int endPage, final MergeOptions mergeOptions) throws Exception {
		return this.mergeRange(pdfDocument, startPage, endPage, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final PdfDocument pdfDocument, final MergeOptions mergeOptions) throws Exception {
		return this.mergeRange(pdfDocument, 1, pdfDocument.getPages().size(), MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final String filePath) throws Exception {
		return this.append(new PdfDocument(filePath), MergeOptions.getAppend());
	}

	public AppendedPage[] append(final String filePath, final int startPage, final int endPage) throws Exception {
		return this.append(new PdfDocument(filePath), startPage, endPage, MergeOptions.getAppend());
	}

	/**
	 * Opens the file once and uses that same PdfDocument both to resolve the options and to merge
	 * the range.
	 */
	public AppendedPage[] append(final String filePath, final int startPage, final int endPage, final MergeOptions mergeOptions) throws Exception {
		final PdfDocument pdfDocument = new PdfDocument(filePath);
		return this.mergeRange(pdfDocument, startPage, endPage, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}

	/**
	 * mergeAll reads the page count from the freshly opened file, so the range covers all of its
	 * pages.
	 */
	public AppendedPage[] append(final String filePath, final MergeOptions mergeOptions) throws Exception {
		final PdfDocument pdfDocument = new PdfDocument(filePath);
		return this.mergeAll(pdfDocument, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}

	public void setRootEntries(final PdfDictionary rootEntries) {
		this.rootEntries = rootEntries;
	}
	
	@Override
	protected void drawRootEntries(final DocumentWriter documentWriter) {
		// The base entries are written first, and the extra dictionary's entries follow in the
		// same catalog.
		super.drawRootEntries(documentWriter);
		if (this.rootEntries != null) {
			this.rootEntries.drawEntries(documentWriter);
		}
	}
	
	@Override
	protected void drawMetadata(final DocumentWriter documentWriter) {
		final Resource[] resources = PdfDocument.getResources();
		// An attached XMP holder is written as the Metadata entry, pointing to a stream built from
		// the holder and this document.
		if (this.xmpHolder != null) {
			documentWriter.writeName(MergeDocument.text_Metadata);
			documentWriter.writeReference(new XmpMetadataStream(this.xmpHolder, this));
            if (resources != null) {
                return;
            }
        }
        super.drawMetadata(documentWriter);
    }
    
    @Override
    protected void drawOpenAction(final DocumentWriter documentWriter) {
        final Resource[] resources = PdfDocument.getResources();
        // With no body set, the base class writes the open action from its initial page and zoom
        // settings.
        if (this.body == null) {
            super.drawOpenAction(documentWriter);
            if (resources != null)
                return;
        }
        this.body.draw(documentWriter);
    }

    @Override
    public int getInitialPage() {
        return super.getInitialPage();
    }

	@Override
	public PageZoom getInitialPageZoom() {
		return super.getInitialPageZoom();
	}

    @Override
    public XmpMetadata getXmpMetadata() {
        return super.getXmpMetadata();
    }

    @Override
    public void setInitialPage(final int initialPage) {
        // Clearing the body makes the explicit initial page take effect in drawOpenAction instead
        // of the attached body.
        this.body = null;
        super.setInitialPage(initialPage);
    }

	@Override
	public void setInitialPageZoom(final PageZoom initialPageZoom) {
		// Clearing the body here works as it does in setInitialPage, so the new zoom is the one
		// written.
		this.body = null;
		super.setInitialPageZoom(initialPageZoom);
	}

	@Override
	public void setXmpMetadata(final XmpMetadata xmpMetadata) {
		// Dropping the holder lets drawMetadata fall back to the base class, which writes the
		// metadata given here.
		this.xmpHolder = null;
		super.setXmpMetadata(xmpMetadata);
	}

	/**
	 * Package-private accessors let other merger classes read the attached pieces.
	 */
	PdfObject getBody() {
		return this.body;
	}

	PdfDictionary getRootEntries() {
		return this.rootEntries;
	}

	PdfReference getXmpHolder() {
		return this.xmpHolder;
	}
}
