package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.BufferSegment;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * A Page object loaded from an PDF input file. Includes
 * any background or page elements that have been added to it.
 */
public class ImportedPage extends Page
{
    /**
     * Creates a new ImportedPage based on a  PDF input document and a specific page id.
     * @param filename The name of the PDF document that the page resides in. 
     * @param pageNumber The page to import.
     */
	public ImportedPage(
			String filename,
			int pageNumber) throws Exception
	{
		this(new PdfDocument(filename).getPage(pageNumber));
	}

    /**
     * Creates a new ImportedPage based on a  PDF input document, a specific page id,
     * and a margin value used to generate the PageDimensions object.
     * @param filename The name of the PDF document that the page resides in. 
     * @param pageNumber The page to import.
     * @param margin The margin for this Page.
     */
	public ImportedPage(
			String filename,
			int pageNumber,
			float margin) throws Exception
	{
		this(new PdfDocument(filename).getPage(pageNumber), margin);
	}

    /**
     * Creates a new ImportedPage based on a PdfPage object.
     * @param page A PdfPage object.
     */
	public ImportedPage(
			PdfPage page)
	{
		super(page.getPageBox().getCatalog());
		sourcePage = page;
		super.setRotate(sourcePage.getRotate());
	}
	
    /**
     * Creates a new ImportedPage based on a PdfPage object
     * and a specific margin value used to generate the PageDimensions object.
     * @param page A PdfPage object.
     * @param margin The margin for this Page.
     */
	public ImportedPage(
			PdfPage page,
			float margin)
	{
		sourcePage = page;
		super.setRotate(sourcePage.getRotate());
		super.getDimensions().setMargins(margin);
		importAnnotations = true;
		importFormFields = true;
		importAllOtherData = true;
		logicalStructure = true;
	}
	
	private void drawContents(
			DocumentWriter writer, 
			int languageLevel)
	{
		if (sourcePage.getContentRoot() != null)
		{
			writer.writeName(text_Contents);
			sourcePage.getContentRoot().draw(writer);
		}
		drawResources(writer, null);
		if (hasImportedAnnotations())
		{
			writer.writeName(text_Annots);
			writer.writeArrayOpen();
			sourcePage.getFilterChain().writeAnnotations(writer, writer.getDocument().resolveNamePrefix(namePrefix), importFormFields, importAnnotations, languageLevel, logicalStructure);
			writer.writeArrayClose();
		}
	}

	private void drawResources(
			DocumentWriter writer, 
			PageResources resources)
	{
		Resource[] mapGen = PdfDocument.getResources();
        if (resources == null)
		{
			if (sourcePage.getDictionaryRef() == null) return;
			sourcePage.getDictionaryRef().write(writer);
			if (mapGen != null) return;
		}
        if (sourcePage.getDictionaryRef() == null)
		{
			resources.draw(writer);
			if (mapGen != null) return;
		}
        sourcePage.getDictionaryRef().write(writer, resources);
	}
	
	private void drawWithOverlay(
			DocumentWriter writer, 
			int languageLevel, 
			int pageNumber)
	{
        PageResources resources = new PageResources();
		PageWriter pageWriterBefore = new PageWriter(this, resources, writer, writer.getCompressor(), languageLevel, pageNumber);
		Resource[] mapGen = PdfDocument.getResources();
        drawPrepend(pageWriterBefore);
		pageWriterBefore.write_q_(false);
		PageWriter pageWriterAfter = new PageWriter(this, resources, writer, writer.getCompressorW(), languageLevel, pageNumber);
		pageWriterAfter.write_Q(false);
		drawAppend(pageWriterAfter);
		if (hasImportedAnnotations())
        {
            sourcePage.getFilterChain().writeAnnotations(pageWriterAfter, writer.getDocument().resolveNamePrefix(namePrefix), importFormFields, importAnnotations, languageLevel, logicalStructure);
        }
		writer.getDocument().requireLicense(pageWriterAfter.getLicenseRequirement());
		writer.getDocument().requireLicense(pageWriterBefore.getLicenseRequirement());
        if (writer.getDocument().hasWatermark())
		{
			BufferSegment pageWriterBeforeSegment = pageWriterBefore.saveSegment();
			pageWriterBefore.drawWatermarkPrepend();
			pageWriterBefore.restore(pageWriterBeforeSegment);
			pageWriterAfter.drawWatermarkAppend();
			pageWriterAfter.finish();
			if (mapGen == null)
			{
				pageWriterBefore.finish();
				pageWriterAfter.finish();
			}
		}
		else
		{
			pageWriterBefore.finish();
			pageWriterAfter.finish();
		}
		writer.writeName(text_Contents);
		writer.writeArrayOpen();
		writer.writeReferenceUnique(pageWriterBefore);
		contents:
		{
			if (sourcePage.getContentRoot() != null)
			{
				if (sourcePage.getContentRoot().getType() == ObjectType.ARRAYOBJECT)
				{
					((PdfArray)sourcePage.getContentRoot()).drawItems(writer);
					if (mapGen != null)
					{
						break contents;
					}
				}
				if (sourcePage.getContentRoot().getType() == ObjectType.REFERENCEOBJECT)
				{
					sourcePage.getContentRoot().draw(writer);
				}
			}
		}
		writer.writeReferenceUnique(pageWriterAfter);
		writer.writeArrayClose();

		drawResources(writer, resources);
		
		if (hasImportedAnnotations() || pageWriterBefore.getAnnotations().getCount() > 0 || pageWriterAfter.getAnnotations().getCount() > 0)
		{
			writer.writeName(text_Annots);
			writer.writeArrayOpen();
			pageWriterBefore.getAnnotations().write(writer);
			if (hasImportedAnnotations())
			{
                sourcePage.getFilterChain().writeAnnotations(writer, writer.getDocument().resolveNamePrefix(namePrefix), importFormFields, importAnnotations, languageLevel, logicalStructure);
			}
			pageWriterAfter.getAnnotations().write(writer);
			writer.writeArrayClose();
		}
	}
	
	private boolean hasImportedAnnotations()
	{
		return (sourcePage.getFilterChain() != null && sourcePage.getFilterChain().isEnabled(importFormFields, importAnnotations));
	}
	
    /**
     * The PdfPage object that this Page was loaded from.
     */
	@Override
	public PdfPage getPdfPage()
	{
		return sourcePage;
	}
	
    /**
     * Writes the contents of the page to the output document.
     * @param writer An internal DocumentWriter object.
     */
	@Override
	public void writePage(
			DocumentWriter writer, 
			int languageLevel,
			int pageNumber)
	{
		Resource[] mapGen = PdfDocument.getResources();
		if (logicalStructure) sourcePage.getStructure().loadStructure(writer.getDocument(), sourcePage.getDocumentContext(), sourcePage.getPageNumber() + 1, 1);
		requiresLicense = ((sourcePage.isFlagged() || hasPageElements(writer, languageLevel)) && logicalStructure && writer.getDocument().getStructTree() != null);
		writer.getDocument().requireLicense(sourcePage.getPageFlags());
        if ((sourcePage.isFlagged() || hasPageElements(writer, languageLevel)) && logicalStructure && writer.getDocument().getStructTree() != null)
		{
			writer.getDocument().requireLicense(4);
			super.setIndex(writer.getDocument().getStructIndex());
			writer.getDocument().getStructTree().register(getIndex(), writer.getObjectNumber());
		}
        if (hasPageElements(writer, languageLevel) || writer.getDocument().hasWatermark() || writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN || writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
		{
			drawWithOverlay(writer, languageLevel, pageNumber);
			if (mapGen == null)
			{
				drawContents(writer, languageLevel);
			}
		}
		else
		{
			drawContents(writer, languageLevel);
		}
		if (importAllOtherData) sourcePage.getCatalog().drawEntries(writer);
		if ((sourcePage.isFlagged() || hasPageElements(writer, languageLevel)) && logicalStructure && writer.getDocument().getStructTree() != null)
		{
			if (sourcePage.isFinished() && !importAllOtherData)
			{
				writer.writeName(text_Tabs);
				writer.writeName((byte) 83);
			}
			writer.getDocument().setStructParents(super.getIndex() + 1);
			writer.writeName(text_StructParents);
			writer.writeNumber(super.getIndex());
		}
	}

    /**
     * Indicates whether this Page takes part in the logical structure of the output document.
     */
    @Override
    public boolean isVisible()
	{
		return requiresLicense;
	}

	@Override
	protected void drawPrepend(
			PageWriter writer)
	{
        if (sourcePage.getDictionaryRef() != null) writer.getResources().setStartingNameNumber(sourcePage.getDictionaryRef().getNameNumber());
		super.drawPrepend(writer);
        if (backgroundElements.size() > 0)
        {
            writer.write_q_(true);
            backgroundElements.draw(writer);
            writer.write_Q(true);
        }
	}

    /**
     * A Group object that contains background elements to be 
     * added to this page.  
     */
	public Group getBackgroundElements()
	{
		return backgroundElements;
	}

	/**
	 * Indicates whether data other than annotations and form fields should be imported.
	 */
	public boolean getImportAllOtherData()
	{
		return importAllOtherData;
	}

	/**
	 * Indicates whether annotations should be imported.
	 */
	public boolean getImportAnnotations()
	{
		return importAnnotations;
	}
	
	/**
	 * Indicates whether form fields should be imported.
	 */
	public boolean getImportFormFields()
	{
		return importFormFields;
	}

	/**
	 * Indicates whether logical structure elements should be imported.
	 */
	public boolean getLogicalStructure()
	{
		return logicalStructure;
	}
	
	@Override
	protected boolean hasPageElements(
			DocumentWriter writer, 
			int languageLevel)
	{
		return (super.hasPageElements(writer, languageLevel) | backgroundElements.size() > 0);
	}
	
    /**
     * Indicates whether data other than annotations and form fields should be imported.
     */
    public void setImportAllOtherData(
            boolean value)
    {
            importAllOtherData = value;
    }
	
    /**
     * Indicates whether annotations should be imported.
     */
    public void setImportAnnotations(
            boolean value)
    {
            importAnnotations = value;
    }
	
    /**
     * Indicates whether form fields should be imported.
     */
    public void setImportFormFields(
            boolean value)
    {
            importFormFields = value;
    }
	
    /**
     * Indicates whether logical structure elements should be imported.
     */
    public void setLogicalStructure(
            boolean value)
    {
            logicalStructure = value;
    }

    private Group backgroundElements = new Group();
	private boolean importAnnotations = true;
	private boolean importFormFields = true;
	private boolean importAllOtherData = true;
    private String namePrefix = "";
	private boolean logicalStructure = true;
	private boolean requiresLicense = true;
	private PdfPage sourcePage;
}
