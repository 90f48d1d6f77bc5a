/*
 * Resolves a source page's array of bead references into merge dictionaries, then writes them back
 * out as a B array in which each element is the dictionary of that bead's owner.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BeadList
{

	private MergeDictionary[] beads;
	BeadList(PdfArray beads, DocumentContext context, PdfPage page)
	{
		// There is one slot per source item, but only reference items get resolved. writeBeads
		// dereferences every slot, so the source array is expected to hold only references.
		this.beads = new MergeDictionary[beads.getItemCount()];
		Resource[] resources = PdfDocument.getResources();
		for (int i = 0; i < beads.getItemCount(); i++)
		{
			if (beads.getItem(i).getType() == ObjectType.REFERENCEOBJECT)
			{
				this.beads[i] = ((PdfReference)beads.getItem(i)).resolveObject().getPdfBead((PdfReference)beads.getItem(i), context);
			}
			if (resources == null)
			{
				break;
			}
		}		
	}
	
	void writeBeads(DocumentWriter writer) {
		writer.writeName((byte)'B');	
		Resource[] resources = PdfDocument.getResources();
		writer.writeArrayOpen();
		for (int i = 0; i < this.beads.length; i++) {				
			this.beads[i].getOwner().getDictionary().write(writer);	
			if (resources == null)
			{
				break;
			}
		}
	
		writer.writeArrayClose();		
	}
	
}
