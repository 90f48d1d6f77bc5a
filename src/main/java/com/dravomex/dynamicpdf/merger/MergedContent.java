package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ContentElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The MergedContent class represents content on a merged page.
 */
public class MergedContent extends ContentElement
{
	private boolean open = false;
	private PdfObject content = null;
	private PageReference page = null;
	
    /**
     * Creates a new instance for the provided content and merged page
     * @param page Page containing the content
     * @param content Content object
     */
    public MergedContent(PageReference page, PdfObject content)
    {
        super(0,0,0,0);
        this.page = page;
        this.content = content;
    }

    /** Creates a new instance for the content on the page the reference leads to. */
    public MergedContent(PdfReference page, PdfObject content)
    {
        this(PdfReference.pageOf(page), content);
    }

	/**
	 * Records the index of the page the content is on and draws the content.
	 */
	@Override
	public void draw(DocumentWriter writer, int objectNumber)
	{				
		Resource[] resources = PdfDocument.getResources();
    	
    	//if there is content
		if(content != null)
		{
			if(page != null && page.getPage() != null)
			{
				int reference = writer.getPageObjectNumber(page.getPage());
				int i = 0;
				do
				{
					if(i >= writer.getDocument().getPages().size())
						break;
					if(reference == writer.getPageObject(i+1))
					{
						super.setPageIndex(i);
						if(resources != null)
							break;
					}
					i++;
				}
				while(resources != null);
			}
		
			content.draw(writer);					
		}
		
    }
	
	/**
	 * Sets whether the content is open.
	 */	
	@Override
	public void setOpen(boolean value)
	{
		open = value;
	}

	/**
	 * Returns a value indicating whether the content is open.
	 */	
	@Override
	public boolean isOpen()
	{
		return open;
	}

	
	@Override
	public PageReference getReference() {
		return page;
	}

	/** The source object of the content: its marked-content id or marked-content reference. */
	@Override
	public PdfObject getSourceObject() {
		return content;
	}

	
	
}
