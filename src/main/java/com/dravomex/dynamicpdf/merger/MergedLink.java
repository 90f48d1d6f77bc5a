package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.LinkElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The MergedLink class represents a link on a merged page.
 */
public class MergedLink extends LinkElement{
	
	private static byte[] EMPTY =  new byte[]{};
	private PdfDictionary entries = null;
	private PageReference page = null;
	
    /**
     * Creates a new instance for the provided link dictionary and merged page
     * @param page Page containing the annotation
     * @param entries Annotation dictionary
     */
    public MergedLink(PageReference page, PdfDictionary entries)
    {
    	super(0,0);
    	this.entries = entries;
    	this.page = page;
    }

    /** Creates a new instance for the link dictionary on the page the reference leads to. */
    public MergedLink(PdfReference page, PdfObject entries)
    {
    	this(PdfReference.pageOf(page), (PdfDictionary)entries);
    }
	
	
	
	
	/**
	 * Draws the link dictionary and records the index of the page the link is on.
	 */	
	@Override
	public void draw(DocumentWriter writer, int objectNumber)
	{
		Resource[] resources = PdfDocument.getResources();
		if(entries != null)
		{
			//<<
			writer.writeDictionaryOpen();  
			
			entries.drawEntries(writer);
			
			int reference = writer.getPageObjectNumber(page.getPage());
			int i = 0;
			while(i < writer.getDocument().getPages().size())
			{
				if(reference == writer.getPageObject(i+1))
				{
					super.setPageIndex(i);
					if(resources != null)
						break;
				}
				i++;
				if(resources == null)
					break;
			}
			
			writer.writeName(EMPTY); 
			
			if(super.getDestination() != null)
			  writer.writeReferenceShallow(writer.getDocument().getCatalog().getDestinations().get(super.getDestination().getName()).getObject());   
					
			writer.writeDictionaryClose();
		}
	}
	
	/**
	 * Returns a value indicating if the link is contained on the specified page.
	 */	
	@Override
	public boolean isOnPage(int pageIndex)
	{
		return page.getPage().getDocumentPage().getPageIndex() == pageIndex;
	}


	
	@Override
	public PageReference getReference() {
		return page;
	}
}
