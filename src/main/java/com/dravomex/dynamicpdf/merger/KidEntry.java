/*
 * Copies a range of pages from one PdfDocument into a MergeDocument. appendPages checks the range
 * and opens a context on the source. It then copies, as the options allow, document properties,
 * structure, optional content, the pages, outlines, form fields, page actions, JavaScript,
 * embedded files and metadata. The context is closed even on failure. Each AppendedPage holds this
 * instance, through which it reads the options, the target's field list, the registry and whether
 * the target already had pages.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.OutlineList;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * Merges the pages of one source document into a <code>MergeDocument</code>
 * with given <code>MergeOptions</code>, together with the parts of the
 * document the options ask for.
 */
class KidEntry
{
	private MergeOptions options;
	private MergeDocument document;
	private PdfDocument source;
	private FormFieldRegistry registry = new FormFieldRegistry();
	private boolean duplicateName;

	KidEntry(MergeOptions options, MergeDocument document, PdfDocument source)
	{
		this.options = options;
		this.document = document;
		this.source = source;
		// Computed once at construction, before this instance adds any page, so it reflects only
		// pages added earlier.
		this.duplicateName = document.getPages().size() > 0;
	}

	/**
	 * Appends the pages from start to end (one-based, inclusive) and the
	 * document parts the options ask for.
	 */
	AppendedPage[] appendPages(int start, int end) throws Exception
	{
		int count = source.getPages().size();
		// Bounds are one-based and inclusive: for a 10-page source, (3,5) passes and appends three
		// pages, while (0,5), (3,11) and (5,3) throw.
		if(start < 1 || end > count || start > end)
			throw new IndexOutOfBoundsException(start + "-" + end + "/" + count);
		DocumentContext context = source.getSource().openContext();
		try
		{
			PdfCatalog catalog = source.getCatalog();
			if(options.getDocumentProperties())
			{
				source.setDocumentInfo(document);
				source.applyVersion(document, context);
				source.applyInfo(document, context);
				catalog.applyRootEntries(document);
			}
			if(options.getLogicalStructure() && source.getTagged())
				catalog.loadStructure(document, context, start, end - start + 1);
			if(options.getOptionalContentInfo())
				catalog.applyNavigation(document, context);
			AppendedPage[] pages = new AppendedPage[end - start + 1];
			for(int i = start; i <= end; i++)
			{
				// Source page i lands at pages[i - start], so page 3 goes to index 0 when start is
				// 3; the source page also records its appended page.
				pages[i - start] = new AppendedPage(source.getPage(i), this);
				source.getPage(i).setDocumentPage(pages[i - start]);
				document.getPages().add(pages[i - start]);
			}
			if(options.getOutlines() && source.getOutlines() != null)
				addOutlines(document.getOutlines(), source.getOutlines());
			if(options.getFormFields() && source.getForm() != null)
			{
				// The fields are applied after the pages are added, and the registry is handed to
				// applyToDocument along with the target document.
				source.getForm().applyToDocument(document, registry, false);
				document.getForm().copyFromPdfForm(source.getForm());
			}
			if(options.getOpenAction())
				catalog.applyPageActions(document, context, start - 1, end - 1);
			if(options.getDocumentJavaScript())
				catalog.applyJavaScripts(document, context);
			if(options.getEmbeddedFiles())
				catalog.applyEmbeddedFiles(document, context);
			if(options.getXmpMetadata())
				catalog.applyMetadata(document, context);
			return pages;
		}
		finally
		{
			// Closing in finally releases the reader whether the merge succeeded or threw.
			context.close();
		}
	}

	private static void addOutlines(OutlineList target, PdfOutlineList outlines)
	{
		// Recurses so that each outline's children are added under its merged copy, keeping the
		// tree's shape.
		for(int i = 0; i < outlines.size(); i++)
		{
			PdfOutline outline = outlines.getPdfOutline(i);
			Outline merged = new MergedOutline(outline);
			target.add(merged);
			if(outline.getChildOutlines() != null)
				addOutlines(merged.getChildOutlines(), outline.getChildOutlines());
		}
	}

	Document getDocument()
	{
		return document;
	}

	FormFieldList getFormFieldList()
	{
		return document.getForm().getFields();
	}

	/** Whether the document already held pages, so that field names may clash. */
	boolean isDuplicateName()
	{
		return duplicateName;
	}

	boolean getFormFields()
	{
		return options.getFormFields();
	}

	boolean getAnnotations()
	{
		return options.getAnnotations();
	}

	boolean getLogicalStructure()
	{
		return options.getLogicalStructure();
	}

	boolean getPageEntries()
	{
		return options.getPageEntries();
	}

	/** The fields created for the source's fields, for its calculation order. */
	FormFieldRegistry getFieldPrefix()
	{
		return registry;
	}
}
