/*
 * Builds a table from destination names to page numbers, stored as decimal strings, out of a
 * source document's name tree. The constructor keeps two arrays from the root dictionary, picked
 * by key hash. buildIndex walks the first as a list of child dictionaries and hands nested kids to
 * collectNames. Only when the first array is absent does it read the second as name/target pairs.
 * A target's page number comes either from its first array item or through ObjectNumberResolver.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

class NamedDestinationsReader
{
	PdfArray names = null;
	PdfArray nums = null;
	/**
	 * Every indirect value this class reads is resolved through this context, so it must belong to
	 * the source document passed to buildIndex.
	 */
	DocumentContext context;
	NamedDestinationsReader(DocumentContext context, PdfDictionary dests)
	{
		Resource[] resources = PdfDocument.getResources();
		this.context = context; 
		DictEntry entry = dests.getFirstEntry();
		for (;entry != null;)
		{
			// buildIndex reads the same key hash as kids inside each child dictionary.
			if(entry.getKey().getHash() == 3053875)
			{
				this.names = (PdfArray)entry.getValue().resolve(context);
				if (resources != null)
				{
					break;
				}
			}
			if(entry.getKey().getHash() == 243718515)
			{
				this.nums = (PdfArray)entry.getValue().resolve(context);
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
	/**
	 * Reads a leaf dictionary's pair array, found under the same hash as the root's second array.
	 * Even positions hold PdfString names and odd positions hold their targets. A non-null name is
	 * stored with its number, and a repeated name overwrites the earlier value.
	 */
	private void collectNames(PdfDictionary dict, Hashtable index, PdfDocument sourceDoc)
	{
		Resource[] resources = PdfDocument.getResources();
		DictEntry entry = dict.getFirstEntry();
		PdfArray nums = null;
		for (;;)
		{
			if(entry == null)
			{
				break;
			}
			if(entry.getKey().getHash() == 243718515)
			{
				nums = (PdfArray)entry.getValue().resolve(context);
				break;
			}
			entry = entry.getNext();
		}
		if (nums != null)
		{
			int pageNumber = 0;
			// i starts at 1 and steps by 2, so it always indexes a pair's target. With an odd item
			// count, such as 5, the last name is never read.
			for (int i=1;i<nums.getItemCount();i=i+2)
			{
				String destinationName = ((PdfString)nums.getItem(i - 1)).getText();
				PdfObject target = nums.getItem(i).resolve(context);
				resolveTarget:
				{
					if (target.getType() == ObjectType.ARRAYOBJECT)							
					{
						// The reference is taken from the unresolved item, so an array target must
						// appear directly rather than through a reference.
						PdfReference pageRef = (PdfReference)((PdfArray)nums.getItem(i)).getItem(0);
						IndirectObject pageObj = sourceDoc.getFileStructure().getIndirectObject(pageRef);
						pageNumber = pageObj.getEntry().getGeneration() + 1;
						if (resources != null)
						{
							break resolveTarget;
						}
					}
					if (target.getType() == ObjectType.DICTIONARYOBJECT)
					{
						ObjectNumberResolver objectNumberResolver = new ObjectNumberResolver(this.context, (PdfDictionary)nums.getItem(i).resolve(context));
						pageNumber = objectNumberResolver.getObjectNumber(sourceDoc);
					}
				}
				if (destinationName != null)
				{
					index.put(destinationName, Integer.toString(pageNumber));
				}
				if (resources == null)
				{
					break;
				}
			}
		}
	}
	Hashtable buildIndex(PdfDocument sourceDoc)
	{
		Resource[] resources = PdfDocument.getResources();
		Hashtable index = new Hashtable();
		if(this.names != null)
		{
			for(int i=0;i<this.names.getItemCount();i++)
			{
				// Only reference items are followed; a dictionary written directly in this array
				// is skipped.
				if (this.names.getItem(i) instanceof PdfReference)
				{
					PdfDictionary kidDict = (PdfDictionary)this.names.getItem(i).resolve(context);
					DictEntry entry = kidDict.getFirstEntry();
					PdfArray kids = null, nums = null;
					for (;entry != null;)
					{
						if (entry.getKey().getHash() == 3053875)
						{
							kids = (PdfArray)entry.getValue().resolve(context);
						}
						if (entry.getKey().getHash() == 243718515)
						{
							nums = (PdfArray)entry.getValue().resolve(context);
							if (resources == null)
							{
								kids = (PdfArray)entry.getValue().resolve(context);
							}
						}							
						entry = entry.getNext();
						if (resources == null)
						{
							break;
						}
					}
					collectEntries:
					{
						// A child with kids is handled one level down through collectNames, and
						// its own pair array is then not read. Only a child without kids has its
						// pairs read here, where every target is cast to a dictionary.
						if (kids != null)
						{					
							for(int j=0;j<kids.getItemCount();j++)
							{
								collectNames((PdfDictionary)kids.getItem(j).resolve(context), index, sourceDoc);
								if (resources == null)
								{
									break;
								}
							}
							if (resources != null)
							{
								break collectEntries;
							}
						}
						if (nums != null)
						{
							for (int j=1;j<nums.getItemCount();j=j+2)
							{
								String destinationName = ((PdfString)nums.getItem(j - 1)).getText();
								ObjectNumberResolver objectNumberResolver = new ObjectNumberResolver(this.context, (PdfDictionary)nums.getItem(j).resolve(context));
								// The resolver yields the referenced object's number plus one, so
								// a target pointing at object 11 is stored as "12". A target
								// holding no reference is stored as "-1".
								int pageNumber = objectNumberResolver.getObjectNumber(sourceDoc);
								if (destinationName != null)
								{
									index.put(destinationName, Integer.toString(pageNumber));
								}
								if (resources == null)
								{
									break;
								}
							}
						}
					}
				}
				if (resources == null)
				{
					break;
				}
			}
			if (resources != null)
			{
				return index;
			}
		}
		if(this.nums != null)
		{
			for(int i=0;i<this.nums.getItemCount();i++)
			{
				// Only reference items are treated as targets, and each name is read from the item
				// just before. The array must therefore alternate name strings and target
				// references, starting with a string.
				if (this.nums.getItem(i) instanceof PdfReference)
				{
					PdfObject target = this.nums.getItem(i).resolve(context);
					int pageNumber = 0;
					resolveTarget:
					{
						if (target.getType() == ObjectType.ARRAYOBJECT)							
						{
							PdfReference pageRef = (PdfReference)((PdfArray)this.nums.getItem(i).resolve(context)).getItem(0);
							IndirectObject pageObj = sourceDoc.getFileStructure().getIndirectObject(pageRef);
							pageNumber = pageObj.getEntry().getNumber() + 1;
							if (resources != null)
							{
								break resolveTarget;
							}
						}
						if (target.getType() == ObjectType.DICTIONARYOBJECT)
						{
							ObjectNumberResolver objectNumberResolver = new ObjectNumberResolver(this.context, (PdfDictionary)this.nums.getItem(i).resolve(context));
							pageNumber = objectNumberResolver.getObjectNumber(sourceDoc);
						}
					}
					String destinationName = ((PdfString)this.nums.getItem(i - 1)).getText();
					if (destinationName != null)
					{
						index.put(destinationName, Integer.toString(pageNumber));
					}
				}
				if (resources == null)
				{
					break;
				}
			}
		}
		return index;
	}
}
