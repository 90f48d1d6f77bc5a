/*
 * Parses a PDF array from '[' to ']' by handing each element to PdfObject.parse and keeping the
 * results in source order in a growable array. Each element's end already includes its trailing
 * whitespace, so parsing moves from one element straight to the next. Drawing writes the brackets
 * around each element's own output, and a disabled array writes nothing.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfArray extends PdfObject
{
	private int start;
	private int endOffset;
	private int bodyOffset;
	private int closeIndex;
	private PdfParseContext context;
	private int itemCount;
	/**
	 * Only the first itemCount slots are filled, and the array grows fourfold when it is full.
	 */
	private PdfObject items[] = new PdfObject[4];
	
	PdfArray(PdfParseContext context, byte  data[], int start)
    {
        super(data);
        int[] guard;
        guard = getGuardArray();
        
        this.context = context; 
        this.start = start;
        int i = skipWhiteSpace(start + 1);
        bodyOffset = i - start;
        while(data[i] != 93)
        {
        	i = parseItem(i);
        	if(guard == null)
        		break;
        }
        	
        // closeIndex is the offset of ']'; the recorded end lies past it and any whitespace or
        // comments that follow.
        closeIndex = i;
        i++;
        
        endOffset = skipTrailingWhiteSpace(i);
    }

    /**
     * The copy shares the items array with parent, so setItem on either one changes both.
     */
    protected PdfArray(PdfArray parent)
    {
        super(parent.getData());
        start = parent.start;
        endOffset = parent.endOffset;
        bodyOffset = parent.bodyOffset;
        closeIndex = parent.closeIndex;
        context = parent.context;
        items = parent.items;
        itemCount = parent.itemCount;
    }

    /**
     * Grows before parsing: the fifth item turns the 4-slot array into 16 slots.
     */
    private int parseItem(int index)
    {
        if(itemCount == items.length)
        {
            PdfObject previous[] = items;
            items = new PdfObject[items.length * 4];
            System.arraycopy(previous, 0, items, 0, previous.length);
        }
        PdfObject item = PdfObject.parse(context, getData(), index);
        items[itemCount++] = item;
        return item.getEnd();
    }

    @Override
    public int getStart()
    {
        
        return start;
    } 

    public PdfObject getItem(int index)
    {
        
        return items[index];
    } 

    public void setItem(int i, PdfObject pdfobject)
    {
        items[i] = pdfobject;
    }

    @Override
    public int getEnd()
    {
        return endOffset;
    } 

    @Override
    public ObjectType getType()
    {
        
        return ObjectType.ARRAYOBJECT;
    }

    @Override
    public void draw(DocumentWriter documentwriter)
    {
        if(isEnabled())
        {
            documentwriter.writeArrayOpen();
            drawItems(documentwriter);
            documentwriter.writeArrayClose();
        }
    }

    public void drawItems(DocumentWriter documentwriter)
    {
    	int[] guard;
    	guard = getGuardArray();
    	
        for(int i = 0; i < itemCount; i++)
        {
            items[i].draw(documentwriter);
            if(guard == null)
        		break;
        } 

    }

    public int getItemCount()
    {
        return itemCount;
    }
    
    /**
     * Returns the backing array itself, whose length can exceed getItemCount; slots past the count
     * are null.
     */
    public PdfObject[] getitems()
    {
        return items;
    }

    public PdfObject[] getItemsArray()
    {
        return items;
    }

    public int size()
    {
        return itemCount;
    }

    public int getCount()
    {
        return itemCount;
    }

    public PdfObject get(int index)
    {
        return items[index];
    }

    public int getSize()
    {
        return itemCount;
    }

    public void set(int index, PdfObject item)
    {
        setItem(index, item);
    }
}
