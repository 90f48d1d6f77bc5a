/*
 * Copies one structure element from a source document into the merged output and writes it back as
 * a single PDF object. initialize or parseEntries must run first: it records the page indexes,
 * type name, kids value, page reference and parent flag, marks the entries it replaces inactive,
 * and gathers object numbers from the kid dictionaries into objectIds. Merge items added through
 * addChild and the base class child list together become the kids that draw writes, merged by sort
 * key. attachResource, containsPageIndex and containsPageAndId look up or update those merge items
 * for a given page.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.merger.IndexedElement;
import com.dravomex.dynamicpdf.MergeItem;
import com.dravomex.dynamicpdf.ObjectIndexTable;
import com.dravomex.dynamicpdf.MergeRefItem;
import com.dravomex.dynamicpdf.MergeResourceItem;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class MergedStructureElement extends StructureElement
{
	/**
	 * Key bytes that draw writes before the copied page reference.
	 */
	private static byte[] pageKey = new byte[] { (byte)80, (byte)103 };
	
	/**
	 * Written as the value after subtypeKey once removeMarkers has cleared tagged.
	 */
	private static byte[] nullName = new byte[] { };
	
	/**
	 * Written ahead of the new parent reference when hasParentRef is set.
	 */
	private static byte parentKey = (byte)80;
		
	/**
	 * Written by draw only while tagged is false.
	 */
	private static byte subtypeKey = (byte)83;
	
	/**
	 * Written ahead of every kids value or kids array that draw emits.
	 */
	private static byte kidsKey = (byte)75;
	/**
	 * Source dictionary; drawEntries copies its entries except those that parseEntries or
	 * removeMarkers marked inactive.
	 */
	private PdfDictionary entries = null;
	/**
	 * Resolves indirect objects that belong to the source document.
	 */
	private DocumentContext resolver = null;
	/**
	 * Set when the source has an entry with code 16; that entry is dropped and draw writes a new
	 * parent reference in its place.
	 */
	private boolean hasParentRef = false;

	/**
	 * Merge items added by addChild, null until the first add; readers cast them to MergeItem,
	 * MergeResourceItem or MergeRefItem, and draw and isEmptyNode treat a single null entry as a
	 * special case.
	 */
	private ArrayList children = null;
	/**
	 * Raw kids entry value saved by parseEntries: an array, a number, or something that resolves
	 * to an array or a dictionary.
	 */
	private PdfObject kidsValue = null;
	private PdfReference pageRef = null;
	/**
	 * Destination page indexes handed to parseEntries; the contains methods look in it for the
	 * queried page index.
	 */
	private int[] pageIndexes = null;
	/**
	 * Cleared by parseEntries when the element's page lies outside the merged page range.
	 */
	boolean valid = true;
	/**
	 * Zero-based position of the output page whose object number matches the page reference, found
	 * in draw and passed to each child's writeItem; stays -1 when there is no match.
	 */
	private int pageIndex = -1;

	/**
	 * Result of StructureTreeRoot.containsStructure for the entry with code 1, computed only while
	 * the destination tree is including and not yet complete.
	 */
	private boolean structFlag = false;
	private int elementIndex = -1;
	/**
	 * Object numbers gathered from kid dictionaries; starts with two zero slots and grows by one
	 * slot whenever collectObjectIds runs past the end.
	 */
	private int[] objectIds = new int[] {0,0};
	
	/**
	 * Compared with typeName in removeMarkers.
	 */
	private static final String typeTag = decodeString(0x51,toCharArray(""));
	/**
	 * Cleared by removeMarkers; while it is false, draw appends the subtypeKey entry.
	 */
	private boolean tagged = true;
	private String typeName = null;
	/**
	 * Added to the structure tree's kids reference number to build the parent reference of a
	 * top-level element.
	 */
	private int structOffset = 0;

	/**
	 * Only stores its arguments; the entries are not read until parseEntries runs.
	 */
	public MergedStructureElement(PdfDictionary dictionary, DocumentContext resolver, int structOffset) {
		this.entries = dictionary;
		this.resolver = resolver;
		this.structOffset = structOffset;
	}
	
	@Override
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * When typeName equals typeTag, marks the entry with code 19 inactive so it is not copied, and
	 * clears tagged so that draw writes subtypeKey with nullName instead. It only has an effect
	 * after parseEntries has set typeName.
	 */
	void removeMarkers() {
		Resource[] refs = PdfDocument.getResources();
		if (typeName != null && typeName.equals(typeTag))
		{
			DictEntry  item = entries.getEntries();
			while (item != null)
			{
				switch (item.getKey().getCode())
				{
					case 19:
						item.setActive(false);
						tagged = false;
						break;
				}
				item = item.getNext();
				if (refs == null) break;
			}
		}
	}
	
	/**
	 * An array kids value is walked directly. Any other value that is not a number is resolved: if
	 * it resolves to an array, that array is walked; otherwise it is read as a single kid
	 * dictionary. The count returned by collectObjectIds is passed on to the next call, so each
	 * kid's ids go after the previous kid's ids.
	 */
	private void collectItems() {
		Resource[] refs = PdfDocument.getResources();
		if (kidsValue.getType() == ObjectType.ARRAYOBJECT) {
			int objects = 0;
			for (int index = 0; index < ((PdfArray)kidsValue).getitems().length; index++) {
				PdfObject item = ((PdfArray)kidsValue).getitems()[index];
				// Null items and number items are skipped; every other item must resolve to a
				// dictionary for the cast to work.
				if (item != null && item.getType() != ObjectType.NUMBEROBJECT) 
					objects = this.collectObjectIds((PdfDictionary)item.resolve(resolver), objects);
				
				
				if (refs == null) break;
			}
		}
		else if (kidsValue.getType() != ObjectType.NUMBEROBJECT) {
			PdfObject value = kidsValue.resolve(resolver);
			if (value.getType() == ObjectType.ARRAYOBJECT) {
				int objects = 0;
				for (int index = 0; index < ((PdfArray)value).getitems().length; index++) {
					PdfObject item = ((PdfArray)value).getitems()[index];
					if (item != null && item.getType() != ObjectType.NUMBEROBJECT)
						objects = this.collectObjectIds((PdfDictionary)item.resolve(resolver), objects);
					if (refs == null) break;
				}
				
			} else this.collectObjectIds((PdfDictionary)kidsValue.resolve(resolver), 0);
		} 
	}
	
	
	/**
	 * Scans dict for entries with code 63658 and stores the object number of each non-null
	 * reference, starting at objectIndex, then returns the next free index. Example: with
	 * objectIds of length 2 and objectIndex 2, the array grows to length 3 before the store, and 3
	 * is returned.
	 */
	private int collectObjectIds(PdfDictionary dict, int objectIndex) {
		Resource[] refs = PdfDocument.getResources();
		
		DictEntry item = dict.getEntries();
		while (item != null) {
			switch (item.getKey().getCode())
			{
				case 63658:
					if (objectIndex >= objectIds.length)
					{
						int[] temp = new int[objectIds.length + 1];
						System.arraycopy(objectIds,0,temp,0,objectIds.length);
						objectIds = temp;
					}
					if (item.getValue().getType() != ObjectType.NULLOBJECT)
					{
						// A non-null value is read as a reference.
						objectIds[objectIndex] = ((PdfReference)item.getValue()).getObjectNumber();
						objectIndex++;
					}
					break;
			}
			item = item.getNext();
			if (refs == null) break;
		}
		
		return objectIndex;
	}
	
	@Override
	public void attachResource(Resource resource, int pageIndex) {
		Resource[] refs = PdfDocument.getResources();
		if (children != null) {
			for (int index = 0; index < children.size(); index++)
			{
				MergeItem item = (MergeItem)children.get(index);
				if (item.isResolved())
				{
					if (((MergeResourceItem)item).getResource() == null)
					{
						if (((MergeResourceItem)item).matchesPage(pageIndex))
						{
							((MergeResourceItem)item).setResource(resource);
							((MergeResourceItem)item).setAttached(true);
							
							if (refs != null) return;	
						}
					}
				}
				
				if (refs == null) break;
			}
		}
	}

    /**
     * Removes base-class children whose owner is parent, skipping null entries and entries already
     * marked removed.
     */
    @Override
    public void removeChildrenOf(StructureElement parent)
    {
    	Resource[] refs = PdfDocument.getResources();
        for (int index = 0; index < super.getChildList().size(); index++)
        {
            if (super.getChildList().get(index) != null)
            {
                if (!super.getChildList().get(index).isRemoved())
                {
                    if (((MergeItem)super.getChildList().get(index)).getOwner() == parent)
                        super.getChildList().remove(super.getChildList().get(index));
                }
            }
            
            if (refs == null) break;	
        }
    }

    /**
     * The object is stored as given and is later cast to MergeItem.
     */
    void addChild(Object extract)
	{
		if (children == null) children = new ArrayList();
		children.add(extract);
	}

	/**
	 * Combines each char with lookup and with a key that repeats every seven positions, then
	 * returns the interned result.
	 */
	private static String decodeString(int lookup, char[] strArr) {
		for( int i=0, strLen=strArr.length; strLen>i; ++i ) {
			char charKey;
			switch (i % 7) {
				case 0  : charKey = ((char)0x002c); break;
				case 1  : charKey = ((char)0x0079); break;
				case 2  : charKey = ((char)0x0005); break;
				case 3  : charKey = ((char)0x003e); break;
				case 4  : charKey = ((char)0x0072); break;
				case 5  : charKey = ((char)0x000b); break;
				default : charKey = ((char)0x0046); break;
			};
			
			strArr[i] = (char)((lookup ^ charKey) ^ strArr[i] );
		}
		return new String( strArr ).intern();
	}
	/**
	 * A one-character input has its character combined with the last key value before decodeString
	 * runs.
	 */
	private static char[] toCharArray( final String str ) {
		char[] chars = str.toCharArray();
		if( chars.length == 1 ) chars[0] ^= 0x0046;
		return chars;
	}
	
	/**
	 * Sets the parent, then walks the entries. A name with code 19 gives typeName; code 11 gives
	 * kidsValue and runs collectItems; a reference with code 1063 gives pageRef; code 16 sets
	 * hasParentRef; a string with code 580, direct or referenced, becomes the identifier; code 1
	 * may set structFlag. Entries with codes 11, 1063 and 16 are marked inactive because draw
	 * writes its own versions of them.
	 */
	boolean parseEntries(StructureElement parent, int[] pageIndexes, int baseIndex, int pageCount, StructureTreeRoot dest) {
		Resource[] refs = PdfDocument.getResources();
		this.pageIndexes = pageIndexes;
		if (parent != null ) super.setParent(parent);

		DictEntry item = entries.getEntries();
		while (item != null)
		{
			switch (item.getKey().getCode())
			{
				case 19:
					if (item.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						typeName = ((NameObject)item.getValue()).getName();
					}
					break;
				case 11:
					kidsValue = item.getValue();
					collectItems();
					item.setActive(false);
					break;
				case 1063:
					if (item.getValue().getType() == ObjectType.REFERENCEOBJECT)
						pageRef = (PdfReference)item.getValue();
					item.setActive(false);
					break;
				case 16:
					hasParentRef = true;
					item.setActive(false);
					break; 
				case 580:
					if (item.getValue().getType() == ObjectType.STRINGOBJECT)
					{
						super.setIdentifier(((PdfString)item.getValue()).getText());
					}
					else if (item.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						if (item.getValue().resolve(resolver).getType() == ObjectType.STRINGOBJECT)
							super.setIdentifier(((PdfString)item.getValue().resolve(resolver)).getText());
					}
					break;
				case 1:
					if (dest.isIncludeFlag() && !dest.isTreeComplete())
						structFlag = StructureTreeRoot.containsStructure(item.getValue(), resolver);
					break;
			}
			item = item.getNext();
			if (refs == null) break;
		}
		
		// The range check runs only when the kids value is a number and the page reference
		// resolves to an object with a destination. Example: baseIndex 5 and pageCount 3 accept
		// page indexes 4, 5 and 6; index 7 marks the element invalid.
		if (pageRef != null && pageRef.getObject() != null && pageRef.getObject().getDestination() != null && getKidsValue() != null
			&& getKidsValue().getType() == ObjectType.NUMBEROBJECT) {
			int kidIndex = pageRef.getObject().getPage().getIndex();
			if (!(kidIndex >= baseIndex - 1 && kidIndex < baseIndex + pageCount - 1)) valid = false;
		}
		
		return valid;
	}
	
	PdfObject getKidsValue() {
		return kidsValue;
	}
	
	PdfReference getPageRef() {
		return pageRef;
	}
	
	/**
	 * Returns true when some resolved child targets a location on page and docPageIndex is in
	 * pageIndexes.
	 */
	@Override
	public boolean containsPageIndex(PdfPage page, final int docPageIndex)
	{
		boolean status = false;
    	Resource[] refs = PdfDocument.getResources();
		if (children == null) return status;
		
		for (int index = 0; index < children.size(); index++)
		{
			MergeItem item = (MergeItem)children.get(index);
			if (item != null)
			{
				if (item.getTarget() != null)
				{
					if (item.getTarget().getLocation() != null)
					{
						if (((MergeItem)children.get(index)).getTarget().getLocation().getPage() == page)
						{
							for (int pageCount = 0; pageCount < pageIndexes.length; pageCount++)
							{
								if (pageIndexes[pageCount] == docPageIndex && ((MergeItem)children.get(index)).isResolved()) return true;
								
								if (refs == null) break;
							}
						}
					}
				}
			}
			
			if (refs == null) break;
		}
		
		return status;
	}

	/**
	 * Like containsPageIndex, but objectNumber must also appear in the collected objectIds.
	 */
	@Override
	public boolean containsPageAndId(PdfPage page, final int docPageIndex, final int objectNumber)
	{
		boolean status = false;
    	Resource[] refs = PdfDocument.getResources();
        if (children == null) return status;
        
        for (int index = 0; index < children.size(); index++) {
			MergeItem item = (MergeItem)children.get(index);
			if (item != null) {
				if (item.getTarget() != null) {
					if (item.getTarget().getLocation() != null) {
						if (((MergeItem)children.get(index)).getTarget().getLocation().getPage() == page) {
							for (int pageCount = 0; pageCount < pageIndexes.length; pageCount++) {
								if (pageIndexes[pageCount] == docPageIndex && ((MergeItem)children.get(index)).isResolved()) {
									for (int objCount = 0; objCount < objectIds.length; objCount++) {
										if (objectIds[objCount] == objectNumber) return true;
										
										if (refs == null) break;
									}
								}
								
								if (refs == null) break;
							}
						}
					}
				}
			}
    		
    		if (refs == null) break;
    	}
        
        return status;
	}
	
	public boolean isStructFlag() {
		return structFlag;
	}
	
	public int getElementIndex() {
		return elementIndex;
	}
	
	public void setElementIndex(int index) {
		elementIndex = index;
	}
	
	/**
	 * Writes one dictionary object: the active copied entries, then the subtype, parent and page
	 * entries this class owns, then the kids. The kids come from the merge items alone, from merge
	 * items and base children interleaved, or from base children alone, depending on which lists
	 * exist. Merge items that are neither resolved nor deferred, and whose page already has an
	 * object number, are registered with the structure tree through collectReferences.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		Resource[] refs = PdfDocument.getResources();

		if (entries != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			entries.drawEntries(writer);
			
			if (!tagged)
			{
				writer.writeName(subtypeKey);
				writer.writeName(nullName);
			}
			
			if (hasParentRef) {
				writer.writeName(parentKey);
				// A top-level element points one past the tree's kids reference number, shifted by
				// structOffset; with kids number 10 and offset 2 the reference is 13. Otherwise
				// the parent's number is read from the tree's element map.
				if (super.getParent() == null) writer.writeReferenceShallow((writer.getDocument().getStructureTree().getKidsRefNumber() + structOffset + 1));
				else {
					writer.writeReferenceShallow(Integer.parseInt((writer.getDocument().getStructureTree().getElementMap().get(super.getParent())).toString()));
				}
			}
			
			if (pageRef != null) {
				if (pageRef.getObject() != null) {
					PdfPage target = pageRef.getObject().getPage();
					
					if (target != null) {
						// A negative object number means the page has no output object, so no page
						// entry is written.
						int objNumber = writer.getPageObjectNumber(target);
						
						if (objNumber >= 0) {
							writer.writeName(pageKey);
	
							getPageRef().draw(writer);
							
							// getPageObject is called with i + 1, and a match is stored as the
							// zero-based i.
							for(int i=0; i < writer.getDocument().getPages().size(); ++i) {
								if (objNumber == writer.getPageObject(i + 1)) {
									pageIndex = i;
									
									if  (refs != null) break;
								}
								
								if (refs == null) break;
							}
						}
					}
				}
			}
			
			if (children != null) {
				// A single merge item with no base children is written as a direct kids value, not
				// an array.
				if (children.size() == 1 && super.getChildList().size() == 0) {
					// A single null item closes the object with no kids entry at all.
					if (children.get(0) == null) {
						writer.writeDictionaryClose();
						writer.writeEndObject();
						
						return;
					}
					
					if (((MergeItem)children.get(0)).needsOutput()) {
						writer.writeName(kidsKey);
						((MergeItem)children.get(0)).writeItem(writer, pageIndex);
					}
					
					// Resolved or deferred items need no reference collection, so the object
					// closes here.
					if (((MergeItem)children.get(0)).isResolved() || ((MergeItem)children.get(0)).isDeferred()) {
						writer.writeDictionaryClose();
						writer.writeEndObject();
						
						return;
					}
					// Without an object number for the target page, no references can be
					// collected.
					if (writer.getDocument().getPages().getPage(((MergeItem)children.get(0)).getPageNumber()).getObjectNumber() < 0) {
						writer.writeDictionaryClose();
						writer.writeEndObject();
						
						return;
					}
					
					writer.getDocument().getStructureTree().collectReferences(writer.getDocument().getPages().getPage(((MergeItem)children.get(0)).getPageNumber()).getObjectNumber(), 
						((MergeRefItem)children.get(0)).getSourceObject(), this); 
					
					if (refs != null) {
						writer.writeDictionaryClose();
						writer.writeEndObject();
						
						return;
					}
				}
				
				// Interleaves the two lists: a base child is written first while its index is
				// below the current merge item's sort key, and whatever is left in either list
				// follows. Example: base indexes 0 and 3 with sort keys 1 and 2 are written as
				// base 0, item 1, item 2, base 3.
				if (super.getChildList() != null && (super.getChildList().size() > 0) && children.size() > 0) {
					int index = 0;
					int pointer = 0;
				
					writer.writeName(kidsKey);
					writer.writeArrayOpen();
					
					while (index < super.getChildList().size() && pointer < children.size()) {
						if (super.getChildList().get(index).getIndex()
							< ((MergeItem)children.get(pointer)).getSortKey()){
							super.getChildList().get(index).writeItem(writer, pageIndex);
							
							index++;
							
							// continue checks the loop bounds again, so the next base child is
							// compared before any merge item is written.
							if (refs != null) continue;
						}
						
						if (((MergeItem)children.get(pointer)).needsOutput()) {
							((MergeItem)children.get(pointer)).writeItem(writer, pageIndex);
						}
					
						if (!((MergeItem)children.get(pointer)).isResolved() && !((MergeItem)children.get(pointer)).isDeferred()
							&& writer.getDocument().getPages().getPage(((MergeItem)children.get(pointer)).getPageNumber()).getObjectNumber() >= 0) {
							writer.getDocument().getStructureTree().collectReferences(writer.getDocument().getPages().getPage(((MergeItem)children.get(pointer)).getPageNumber()).getObjectNumber(), 
								((MergeRefItem)children.get(pointer)).getSourceObject(), this); 
						}
						
						pointer++;
						
						if (refs == null) break;					
					}
					
					while (index < super.getChildList().size()) {
						super.getChildList().get(index).writeItem(writer, pageIndex);
						
						index++;
						
						if (refs == null) break;					
					}
			
					while (pointer < children.size()) {
						if (((MergeItem)children.get(pointer)).needsOutput()) {
							((MergeItem)children.get(pointer)).writeItem(writer, pageIndex);
						}
					
						if (!((MergeItem)children.get(pointer)).isResolved() && !((MergeItem)children.get(pointer)).isDeferred()
							&& writer.getDocument().getPages().getPage(((MergeItem)children.get(pointer)).getPageNumber()).getObjectNumber() >= 0) {
							writer.getDocument().getStructureTree().collectReferences(writer.getDocument().getPages().getPage(((MergeItem)children.get(pointer)).getPageNumber()).getObjectNumber(), 
								((MergeRefItem)children.get(pointer)).getSourceObject(), this); 
						}
					
						pointer++;
						
						if (refs == null) break;					
					}
					
					writer.writeArrayClose();
					
					if (refs != null) {
						writer.writeDictionaryClose();
						writer.writeEndObject();
						
						return;
					}
				}
				
				// When merge items exist but the interleaving above did not run, all items go into
				// one kids array through drawChildren.
				if (children.size() > 0) {
						writer.writeName(kidsKey);
						writer.writeArrayOpen();
						
						drawChildren(writer);
				
						writer.writeArrayClose();
						
						if (refs != null) {
							writer.writeDictionaryClose();
							writer.writeEndObject();
							
							return;
						}
				}
				else {
					writer.writeDictionaryClose();
					writer.writeEndObject();
					
					return;
				}
			}
			
			// Reached only when there are no merge items; a single base child is written as a
			// direct value, and otherwise an array is written, which is empty if the list is
			// empty.
			if (super.getChildList() != null) {
				writer.writeName(kidsKey);
				if (super.getChildList().size() == 1) {
					super.getChildList().get(0).writeItem(writer, pageIndex);
					
					if (refs != null) {
						writer.writeDictionaryClose();
						writer.writeEndObject();
						return;
					}
				}
				writer.writeArrayOpen();
				for (int index = 0; index < super.getChildList().size(); index++) {
					super.getChildList().get(index).writeItem(writer, pageIndex);
					
					if (refs == null) break;	
				}
				writer.writeArrayClose();
			}
		}
		
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * Writes each merge item that needs output, and registers with the structure tree any
	 * unresolved, non-deferred item whose page already has an object number.
	 */
	private void drawChildren(DocumentWriter writer) {
		Resource[] refs = PdfDocument.getResources();

		for (int index = 0; index < children.size(); index++) {
			if (((MergeItem)children.get(index)).needsOutput()) {
				((MergeItem)children.get(index)).writeItem(writer, pageIndex);
			}
		
			if (!((MergeItem)children.get(index)).isResolved() && !((MergeItem)children.get(index)).isDeferred()
				&& writer.getDocument().getPages().getPage(((MergeItem)children.get(index)).getPageNumber()).getObjectNumber() >= 0) {
				writer.getDocument().getStructureTree().collectReferences(writer.getDocument().getPages().getPage(((MergeItem)children.get(index)).getPageNumber()).getObjectNumber(), 
					((MergeRefItem)children.get(index)).getSourceObject(), this); 
			}
			if (refs == null) break;
		}
	}

	/**
	 * A single null merge item counts as not empty, and a single item that needs no output counts
	 * as empty. Otherwise the node is empty only when no merge item needs output. Without any
	 * merge items the result is false.
	 */
	@Override
	public boolean isEmptyNode() {
		boolean status = true;
		Resource[] refs = PdfDocument.getResources();

		if (children != null) {
			if (children.size() == 1) {
				if (children.get(0) == null && (super.getChildList() == null || (super.getChildList() != null && super.getChildList().size() >= 0))) {
					return false;
				}
				if (((MergeItem)children.get(0)).needsOutput() == false) return status;
			}
			
			status = true;
			for (int index = 0; index < children.size(); index++) {
				if (((MergeItem)children.get(index)).needsOutput()) status = false;
				if (refs == null) break;	
			}
			
			if (refs != null) return status;
		}
		if (super.getChildList() == null || (super.getChildList() != null && super.getChildList().size() >= 0)) status = false;
		
		return status;
	}
	
	/**
	 * True when the base child list is null or empty.
	 */
	@Override
	public boolean hasNoChildren()
	{ 
		return super.getChildList() == null || (super.getChildList() != null && super.getChildList().size() <= 0);
	}

	/**
	 * Returns true as soon as any merge item reports hasPending.
	 */
	@Override
	public boolean hasAnyChildFlag() {
		boolean status = false;
		Resource[] refs = PdfDocument.getResources();

		if (children != null) {
			for (int index = 0; index < children.size(); index++) {
				if (((MergeItem)children.get(index)).hasPending()) return true;
				
				if (refs == null) return status;
			}
		}
			
		return status;
	}

	/**
	 * Reads the entries of the element.
	 * @param indexes the parent tree indexes of the element
	 * @param table the index table of the structure tree root the element is merged into (a RootIndexTable)
	 */
	void initialize(MergedStructureElement parent, int[] indexes, int baseIndex, int pageCount, ObjectIndexTable table) {
		// table must be a RootIndexTable; its root becomes the destination tree for parseEntries,
		// and the valid result of parseEntries is discarded here.
		parseEntries(parent, indexes, baseIndex, pageCount, ((RootIndexTable) table).getRoot());
	}
}
