package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

public class MergeDocument extends Document
{
	private PdfObject body;
	private PdfReference xmpHolder;
	private PdfDictionary rootEntries;
	
	public MergeDocument() {
		this.body = null;
		this.xmpHolder = null;
		this.rootEntries = null;
		super.requireLicense(4);
	}
	
	public MergeDocument(final PdfDocument pdfDocument) throws Exception {
		this(pdfDocument, MergeOptions.getAll());
	}

	public MergeDocument(final PdfDocument pdfDocument, final int n, final int n2) throws Exception {
		this(pdfDocument, n, n2, MergeOptions.getAll());
	}

	public MergeDocument(final PdfDocument pdfDocument, final int n, final int n2, final MergeOptions mergeOptions) throws Exception {
		this.body = null;
		this.xmpHolder = null;
		this.rootEntries = null;
		super.requireLicense(4);
		this.mergeRange(pdfDocument, n, n2, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), true);
	}

	public MergeDocument(final PdfDocument pdfDocument, final MergeOptions mergeOptions) throws Exception {
		this.body = null;
		this.xmpHolder = null;
		this.rootEntries = null;
		super.requireLicense(4);
		this.mergeAll(pdfDocument, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), true);
	}

	public MergeDocument(final String s) throws Exception {
		this(new PdfDocument(s), MergeOptions.getAll());
	}

	public MergeDocument(final String s, final int n, final int n2) throws Exception {
		this(new PdfDocument(s), n, n2, MergeOptions.getAll());
	}

	public MergeDocument(final String s, final int n, final int n2, final MergeOptions mergeOptions) throws Exception {
		this(new PdfDocument(s), n, n2, mergeOptions);
	}

	public MergeDocument(final String s, final MergeOptions mergeOptions) throws Exception {
		this(new PdfDocument(s), mergeOptions);
	}

	static KidEntry resolveOptions(final MergeOptions mergeOptions, final MergeDocument mergeDocument, final PdfDocument pdfDocument) {
		return mergeOptions.createKidEntry(mergeDocument, pdfDocument);
	}
	
	private AppendedPage[] mergeRange(final PdfDocument pdfDocument, final int n, final int n2, final KidEntry kidEntry, final boolean b) throws Exception {
		return kidEntry.appendPages(n, n2);
	}

	private AppendedPage[] mergeAll(final PdfDocument pdfDocument, final KidEntry kidEntry, final boolean b) throws Exception {
		return this.mergeRange(pdfDocument, 1, pdfDocument.getPages().size(), kidEntry, b);
	}

	public static MergeDocument merge(final PdfDocument pdfDocument, final MergeOptions mergeOptions, final PdfDocument pdfDocument2, final MergeOptions mergeOptions2) throws Exception {
		final MergeDocument mergeDocument = new MergeDocument(pdfDocument, mergeOptions);
		mergeDocument.append(pdfDocument2, mergeOptions2);
		return mergeDocument;
	}

	public static MergeDocument merge(final PdfDocument pdfDocument, final PdfDocument pdfDocument2) throws Exception {
		return MergeDocument.merge(pdfDocument, MergeOptions.getAll(), pdfDocument2, MergeOptions.getAppend());
	}

	public static MergeDocument merge(final String s, final MergeOptions mergeOptions, final String s2, final MergeOptions mergeOptions2) throws Exception {
		return MergeDocument.merge(new PdfDocument(s), mergeOptions, new PdfDocument(s2), mergeOptions2);
	}

	public static MergeDocument merge(final String s, final String s2) throws Exception {
		return MergeDocument.merge(new PdfDocument(s), MergeOptions.getAll(), new PdfDocument(s2), MergeOptions.getAppend());
	}
	
	public void setXmpHolder(final PdfReference xmpHolder) {
		this.xmpHolder = xmpHolder;
	}

	public void setBody(final PdfObject body) {
		this.body = body;
	}

	public AppendedPage[] append(final PdfDocument pdfDocument) throws Exception {
		return this.mergeRange(pdfDocument, 1, pdfDocument.getPages().size(), MergeDocument.resolveOptions(MergeOptions.getAppend(), this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final PdfDocument pdfDocument, final int n, final int n2) throws Exception {
		return this.mergeRange(pdfDocument, n, n2, MergeDocument.resolveOptions(MergeOptions.getAppend(), this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final PdfDocument pdfDocument, final int n, final int n2, final MergeOptions mergeOptions) throws Exception {
		return this.mergeRange(pdfDocument, n, n2, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final PdfDocument pdfDocument, final MergeOptions mergeOptions) throws Exception {
		return this.mergeRange(pdfDocument, 1, pdfDocument.getPages().size(), MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}
	
	public AppendedPage[] append(final String s) throws Exception {
		return this.append(new PdfDocument(s), MergeOptions.getAppend());
	}

	public AppendedPage[] append(final String s, final int n, final int n2) throws Exception {
		return this.append(new PdfDocument(s), n, n2, MergeOptions.getAppend());
	}

	public AppendedPage[] append(final String s, final int n, final int n2, final MergeOptions mergeOptions) throws Exception {
		final PdfDocument pdfDocument = new PdfDocument(s);
		return this.mergeRange(pdfDocument, n, n2, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}

	public AppendedPage[] append(final String s, final MergeOptions mergeOptions) throws Exception {
		final PdfDocument pdfDocument = new PdfDocument(s);
		return this.mergeAll(pdfDocument, MergeDocument.resolveOptions(mergeOptions, this, pdfDocument), false);
	}

	public void setRootEntries(final PdfDictionary rootEntries) {
		this.rootEntries = rootEntries;
	}
	
	@Override
	protected void drawRootEntries(final DocumentWriter documentWriter) {
		super.drawRootEntries(documentWriter);
		if (this.rootEntries != null) {
			this.rootEntries.drawEntries(documentWriter);
		}
	}
	
	@Override
	protected void drawMetadata(final DocumentWriter documentWriter) {
		final Resource[] resources = PdfDocument.getResources();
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
        this.body = null;
        super.setInitialPage(initialPage);
    }

	@Override
	public void setInitialPageZoom(final PageZoom initialPageZoom) {
		this.body = null;
		super.setInitialPageZoom(initialPageZoom);
	}

	@Override
	public void setXmpMetadata(final XmpMetadata xmpMetadata) {
		this.xmpHolder = null;
		super.setXmpMetadata(xmpMetadata);
	}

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
