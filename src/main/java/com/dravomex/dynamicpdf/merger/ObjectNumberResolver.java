/*
 * Finds the reference array under one key of a dictionary and turns its first item into a number.
 * The result is the referenced indirect object's entry number plus one, or -1 when there is no
 * array or its first item is PdfNull. For example, a first item pointing at object 7 yields 8.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

class ObjectNumberResolver
{
	PdfArray refArray;
	ObjectNumberResolver(DocumentContext context, PdfDictionary dict)
	{
		Resource[] resources = PdfDocument.getResources();
		DictEntry entry = dict.getFirstEntry();
		for (;entry != null;)
		{
			if (entry.getKey().getHash() == 4)
			{
				this.refArray = (PdfArray)entry.getValue().resolve(context);						
				if (resources != null)
				{
					break;
				}
			}
			entry = entry.getNext();
			if (resources == null)
			{
				break;
			}
		}	
	}
	int getObjectNumber(PdfDocument sourceDoc)
	{
		int objectNumber = -1;
		if (this.refArray != null && 
			!(this.refArray.getItem(0) instanceof PdfNull))
		{
			PdfReference reference = (PdfReference)this.refArray.getItem(0);
			objectNumber = sourceDoc.getFileStructure().getIndirectObject(reference).getEntry().getNumber() + 1;
		}
		return objectNumber;
	}
}
