/*
 * Wraps one source dictionary so it can be written into the merged output as its own object. The
 * constructor scans the dictionary's keys by hash, setting flags and disabling the entries that
 * draw writes itself. createResource then attaches an ObjectResource, which draw and
 * writeResourceRef both rely on. draw links that resource into the output structure tree, then
 * writes the entries under this entry's merger context and page index.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfDictionaryEntry
implements PdfObjectEntry
{
	ObjectResource resource;

	private MergerContext context;
	private PdfDictionary dictionary;
	private boolean terminal;
	private boolean writePage = false; 
	private PdfPage page;
	private int objectIndex;
    private boolean structured;
    private int structureKey;
    private boolean hasSubEntries;

    public PdfDictionaryEntry(MergerContext context, int index, PdfDictionary dict, PdfPage page)
    {
		Resource[] resources = PdfDocument.getResources();
        this.structured = false;
        this.structureKey = -1;
    	this.page = null;
		this.resource = null;
		this.hasSubEntries = false;
		this.terminal = false;
    	this.dictionary = dict;
    	this.context = context; 
    	this.objectIndex = index;
		this.page = page;
    	DictEntry entry = dict.getFirstEntry();
    	for(;entry != null;)
    	{
    		// Case 16 makes draw emit a P entry for the page. Case 663829106 stores the key that
    		// draw uses to find the structure element. The other two cases only set hasSubEntries
    		// and terminal.
    		int hash = entry.getKey().getHash();
    		switch(hash)
    		{
    		case 16:
    		{
    			this.writePage = true;
				entry.setEnabled(false);
				if (resources != null)
				{
					break;
				}
    		}
    		case 663829106:
    		{
    			this.structured = true;
    			// The value must be a NumberObject, and its integer is passed with the page to
    			// findElement in draw.
    			this.structureKey = ((NumberObject)entry.getValue()).getIntValue();
    			entry.setEnabled(false);
    			if (resources != null)
    			{
    				break;
    			}
    		}
    		case 277293402:
    		{
    			this.hasSubEntries = true;
    			if (resources != null)
    			{
    				break;
    			}
    		}
    		case 404:
    		{
    			this.terminal = true;
        		if (resources != null)
        		{
        			break;
        		}
    		}
    		}
    		entry = entry.getNext();
    		if (resources == null)
    		{
    			break;
    		}
    	}
    }
    // a source page's objects are a MergerContext (PdfPage makes them so)
    PdfDictionaryEntry(PdfPageObjects context, int index, PdfDictionary dict, PdfPage page)
    {
        this((MergerContext)context, index, dict, page);
    }
    public void writeReference(DocumentWriter writer)
    {
    	// The object number is looked up by this entry's index relative to writer.getPageIndex2(),
    	// so the result depends on the writer's current state.
    	writer.writeReferenceShallow(writer.getObjectNumber(this.objectIndex - writer.getPageIndex2()));
    }
	public boolean isTerminal()
	{
		return this.terminal;
	}	
	public PdfDictionary getDictionary() 
	{
		return this.dictionary;
	}
	@Override
	public int getOriginalObjectNumber() {
		return -1;
	}
	public void writeResourceRef(DocumentWriter writer) 
	{
		// The resource must already exist, which means createResource has run with transformedFont
		// true. A uid that has no number yet in the writer's map is written as null.
		Long uid = new Long(resource.getUid());
		if(writer.getResources().getUidMap().containsKey(uid))
		{
			writer.writeReferenceShallow(((Integer)writer.getResources().getUidMap().get(uid)).intValue());
		}
		else
		{
			writer.writeNull();
		}
	}
	public boolean hasSubEntriesSet() 
	{
		return this.hasSubEntries;
	}
	@Override
	public Resource createResource(Document document, FormFieldList formFields, boolean transformedEncoding, boolean transformedFont, int testEncoding, boolean acroForm)
	{
		Resource senResource = null;
		// Only a transformed font gets a resource. Otherwise null is returned and resource stays
		// unset, yet both draw and writeResourceRef need it.
		if (transformedFont)
		{
			this.resource = new ObjectResource(this, testEncoding);
			// The resource is enabled only for a structured dictionary when acroForm is true.
			if (this.structured && acroForm)
			{
				this.resource.setEnabled(true);
			}
			senResource = this.resource;
		}
		return senResource;
	}
	public void draw(DocumentWriter writer)
	{
        StructureTreeRoot structTree = writer.getDocument().getStructureTreeRoot();
        StructureElement element = null;
        if(this.structured && structTree != null)
        {
			element = structTree.findElement(this.page, this.structureKey);
        }
        // The found element receives the resource along with this page's number, and is then added
        // to the tree.
        if (element != null)
        {
        	this.resource.setStructureElement(element);
        	element.addResource(this.resource, this.page.getPageNumber());
        	structTree.addElement(element);
        }
		writer.writeDictionaryOpen();
		// The writer holds this entry's merger context and page index only while its entries are
		// drawn. The context is reset to null right afterwards so it does not carry over to later
		// writes.
		writer.setMergerContext(this.context)	;
		writer.setPageIndex(this.objectIndex);
		this.dictionary.drawEntries(writer);			
		writer.setMergerContext((MergerContext)null);
		if (this.writePage)
		{
			writer.writeName((byte)'P');
			writer.writeReferenceShallow(this.page.getObjectNumber());				
		}				
		// When the struct index is not -1 and an owner entry exists, that owner writes one more
		// entry with the index before the dictionary closes.
		if (this.resource.getStructIndex() != -1 && this.resource.getOwnerEntry() != null)
		{
			this.resource.getOwnerEntry().writeEntry(writer, this.resource.getStructIndex());
		}	
		writer.writeDictionaryClose();
	}
}
