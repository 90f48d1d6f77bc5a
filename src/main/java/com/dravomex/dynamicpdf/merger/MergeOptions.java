/*
 * Holds one flag for each part of a source document that may be merged with its pages, and
 * createKidEntry hands these flags to KidEntry. The seven page- and content-related flags start as
 * true whatever the constructor is given. Only the four document-wide flags follow importAll, so
 * getAll and getAppend differ in those four alone.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Says which parts of a source document are merged with its pages: form
 * fields, annotations, outlines, logical structure, document properties ...
 */
public class MergeOptions
{
	/**
	 * These seven flags are assigned only at their declaration, so they are true for both getAll
	 * and getAppend.
	 */
	private boolean formFields = true;
	private boolean annotations = true;
	private boolean outlines = true;
	private boolean logicalStructure = true;
	private boolean pageEntries = true;
	private boolean documentJavaScript = true;
	private boolean embeddedFiles = true;
	private boolean documentProperties;
	private boolean openAction;
	private boolean xmpMetadata;
	private boolean optionalContentInfo;

	/**
	 * Creates merge options.
	 * @param importAll true to merge all parts of the document, false to
	 *        leave out its document-wide properties (information, open action,
	 *        metadata, optional content)
	 */
	public MergeOptions(boolean importAll)
	{
		documentProperties = importAll;
		openAction = importAll;
		xmpMetadata = importAll;
		optionalContentInfo = importAll;
	}

	/** Options that merge all parts of a document, used for the first document. */
	public static MergeOptions getAll()
	{
		return new MergeOptions(true);
	}

	/** Options for a document appended to others: its document-wide properties are left out. */
	public static MergeOptions getAppend()
	{
		return new MergeOptions(false);
	}

	/**
	 * Hands these options, the output document and the source document to a new KidEntry.
	 */
	KidEntry createKidEntry(MergeDocument document, PdfDocument source)
	{
		return new KidEntry(this, document, source);
	}

	public boolean getFormFields()
	{
		return formFields;
	}

	public boolean getAnnotations()
	{
		return annotations;
	}

	public boolean getOutlines()
	{
		return outlines;
	}

	public boolean getLogicalStructure()
	{
		return logicalStructure;
	}

	public boolean getPageEntries()
	{
		return pageEntries;
	}

	public boolean getDocumentJavaScript()
	{
		return documentJavaScript;
	}

	public boolean getEmbeddedFiles()
	{
		return embeddedFiles;
	}

	public boolean getDocumentProperties()
	{
		return documentProperties;
	}

	public boolean getOpenAction()
	{
		return openAction;
	}

	public boolean getXmpMetadata()
	{
		return xmpMetadata;
	}

	public boolean getOptionalContentInfo()
	{
		return optionalContentInfo;
	}
}
