package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ObjectIndexTable;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureElementList;
import com.dravomex.dynamicpdf.StructureTreeRoot;

/**
* This class defines a structure element tree.
*/
public class ElementTree extends StructureElementList
{
	private int count = 0;

	private DocumentContext context = null;

	private ObjectIndexTable options = null;

	private int minLevel = 0;
	private int levelSpan = 0;
	private int depth = 0;
	private static final String[] tokens;

	static {
		String[] decoded = new String[2];
		int n = 0;
		int length = "".length();
		int start = -1;
		char size = '\u0004';
		java.util.Arrays.fill(decoded, "");
		try {
		while (true) {
			int from = start + 1;
			String s = stringz(96, "".substring(from, from + size));
			decoded[n++] = s;
			start = size + from;
			if (start >= length)
				break;
			size = "".charAt(start);
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		// the /Type of an object reference and of a marked-content reference (ISO 32000-1, 14.7.4.4 and 14.7.4.3)
		decoded[0] = "OBJR";
		decoded[1] = "MCR";
		tokens = decoded;
	}

	// 1 or 2 for the first recognised kind entry of the dictionary, 0 if there is none
	private int kindOf(PdfDictionary dict){
		DictEntry pEntry = dict.getFirstEntry();
		while(pEntry != null){
			if (pEntry.getKey().getHash()==5479461) {
				if (((NameObject)pEntry.getValue()).getValue().equals(tokens[1]))
					return 1;
				if (((NameObject)pEntry.getValue()).getValue().equals(tokens[0]))
					return 2;
			}
			pEntry = pEntry.getNext();
		}
		return 0;
	}

	private static String stringz(int index,String str){
		char[] chArr = str.toCharArray();
		if (chArr.length == 1)
			chArr[0] ^= 7;
		for (int j = 0; chArr.length > j; j++){
			char c = chArr[j];
			int i = j % 7;
			chArr[j] = (char)(index ^ c ^ (i == 0 ? 13 : i == 1 ? 90 : i == 2 ? 78 : i == 3 ? 83 : i == 4 ? 2 : i == 5 ? 100 : 7));
		}
	return new String(chArr).intern();
	}

	private void addEntries(PdfDictionary dict, int iKind, MergedStructureElement pObj, int index){
		DictEntry pEntry = dict.getFirstEntry();
		PdfObject page = null;
		PdfReference obj = null;
		int level = -1;
		while(pEntry != null){
			switch (pEntry.getKey().getHash()) {

				case 1063:
					obj = (PdfReference)pEntry.getValue();
					break;
				case 63658:
					pEntry.setEnabled(false);
					break;
				case 81197:
					page = pEntry.getValue();
					break;
				case 3420740:
					level = ((NumberObject)pEntry.getValue()).getNumber();
					break;
				default:
			}
			pEntry = pEntry.getNext();
		}
		if (iKind == 1){
			MergedContent pCont;
			if (obj != null){
				if (obj.resolveObject() != null && obj.resolveObject().getDocument()!=null&&obj.resolveObject().getDocument().getEnd()<level)
					obj.resolveObject().getDocument().setLevel(level);
				pCont = new MergedContent(obj,(PdfObject)dict);
				if (page != null)
					pCont.setEnabled(true);
				else
					pCont.setLevel(level);
				if (obj.resolveObject() != null && obj.resolveObject().getPage()!=null&&inLevelRange(obj.resolveObject().getPage().getPageNumber())){
					pObj.addChild(pCont);
				}
			}else{
				pCont = new MergedContent(pObj.getPageRef(),(PdfObject)dict);
				if (page != null)
					pCont.setEnabled(true);
				else
					pCont.setLevel(level);
				if (pObj.getPageRef()!=null) {
					if (inLevelRange(pObj.getPageRef().resolveObject().getPage().getPageNumber())){
						pObj.addChild(pCont);
					}
				}
				else
					pObj.addChild(pCont);
			}
			pCont.setIndex(index);
		}
		if (iKind == 2){
			MergedLink pLink;
			if (obj != null){
				pLink = new MergedLink(obj,(PdfObject)dict);
				if (obj.resolveObject() != null && obj.resolveObject().getPage()!=null&&inLevelRange(obj.resolveObject().getPage().getPageNumber())){
					pObj.addChild(pLink);
				}
			}else{
				pLink = new MergedLink(pObj.getPageRef(),(PdfObject)dict);
				if (pObj.getPageRef()!=null && inLevelRange(pObj.getPageRef().resolveObject().getPage().getPageNumber())){
					pObj.addChild(pLink);
				}
			}
			pLink.setIndex(index);
		}
	}

	private void addLeaf(MergedStructureElement pObj, PdfObject obj, int index){
		if (obj != null && obj.getType() == ObjectType.NUMBEROBJECT){
			if (pObj.getPageRef()!=null&&pObj.getPageRef().resolveObject()!=null&&pObj.getPageRef().resolveObject().getSource()!=null) {
				if (pObj.getPageRef().resolveObject().getDocument().getEnd()<((NumberObject)obj).getNumber())
					pObj.getPageRef().resolveObject().getDocument().setLevel(((NumberObject)obj).getNumber());
				MergedContent pCont = new MergedContent(pObj.getPageRef(),obj);
				pCont.setLevel(((NumberObject)obj).getNumber());
				if (inLevelRange(pObj.getPageRef().resolveObject().getPage().getPageNumber())){
					pObj.addChild(pCont);
					pCont.setIndex(index);
				}
			}else
				return;
		}
		else if (obj != null && obj.getType() == ObjectType.DICTIONARYOBJECT){
				if (kindOf((PdfDictionary)obj) == 1){
					addEntries((PdfDictionary)obj, 1, pObj, index);
				}
				if (kindOf((PdfDictionary)obj) == 2){
					addEntries((PdfDictionary)obj, 2, pObj, index);
				}
			}
			else if (obj != null && obj.getType() == ObjectType.REFERENCEOBJECT){
				PdfObject obj_ = obj.resolve(this.context);
				if (kindOf((PdfDictionary)obj_) == 1){
					addEntries((PdfDictionary)obj_, 1, pObj, index);
				}
				else if (kindOf((PdfDictionary)obj_) == 2){
					addEntries((PdfDictionary)obj_, 2, pObj, index);
				}
			}
			else{
				pObj.addChild(null);
			}
	}

	private boolean inLevelRange(int level){
		return level >= minLevel - 1 && level < (minLevel - 1) + levelSpan;
	}

	private void expandChildren(){
		PdfObject obj = null;
		PdfArray pArray = null;
		MergedStructureElement pObj;
		for(int i = 0;i < count;i++){
			obj = ((MergedStructureElement) strElementList[i]).getKidsValue();
			if (obj != null && obj.getType() == ObjectType.REFERENCEOBJECT) {
				if (obj.resolve(this.context).getType() == ObjectType.DICTIONARYOBJECT) {
					if (kindOf((PdfDictionary)obj.resolve(this.context)) < 1) {
						pObj = new MergedStructureElement((PdfDictionary) obj.resolve(this.context), this.context, depth);
						pObj.initialize((MergedStructureElement) strElementList[i], options.findIndexesOf(((PdfReference)obj).getObjectNumber()), minLevel, levelSpan, options);
						super.setElement(count++, pObj);
						pObj.setElementIndex(0);
					}
					else
						addLeaf((MergedStructureElement)strElementList[i], obj, 0);
				}
				else if (obj.resolve(this.context).getType() == ObjectType.ARRAYOBJECT)
					pArray = (PdfArray)obj.resolve(this.context);
				else
					addLeaf((MergedStructureElement)strElementList[i], obj, 0);
			}
			else if (obj != null && obj.getType() == ObjectType.ARRAYOBJECT){
				pArray = (PdfArray)obj.resolve(this.context);
			}
			else{
				addLeaf((MergedStructureElement)strElementList[i], obj, 0);
			}
			if (pArray != null){
				for(int j = 0;j < pArray.getItemCount();j++){
					if (pArray.getItem(j).getType() == ObjectType.DICTIONARYOBJECT) {
						if (kindOf((PdfDictionary) pArray.getItem(j)) < 1) {
							pObj = new MergedStructureElement((PdfDictionary) pArray.getItem(j), this.context, depth);
							pObj.initialize((MergedStructureElement) strElementList[i], options.findIndexesOf(((PdfReference)obj).getObjectNumber()), minLevel, levelSpan, options);
							super.setElement(count++, pObj);
							pObj.setElementIndex(j);
						}
						else
							addLeaf((MergedStructureElement)strElementList[i], pArray.getItem(j), j);
					}
					else if (pArray.getItem(j).getType() == ObjectType.REFERENCEOBJECT && pArray.getItem(j).resolve(this.context).getType() == ObjectType.DICTIONARYOBJECT){
						if (kindOf((PdfDictionary) pArray.getItem(j).resolve(this.context)) < 1) {
							pObj = new MergedStructureElement((PdfDictionary) pArray.getItem(j).resolve(this.context), this.context, depth);
							pObj.initialize((MergedStructureElement) strElementList[i], options.findIndexesOf(((PdfReference)pArray.getItem(j)).getObjectNumber()), minLevel, levelSpan, options);
							super.setElement(count++, pObj);
							pObj.setElementIndex(j);
						}
						else
							addLeaf((MergedStructureElement)strElementList[i], pArray.getItem(j), j);
					}
					else{
						addLeaf((MergedStructureElement)strElementList[i], pArray.getItem(j), j);
					}
				}
				pArray = null;
			}
		}
	}

	public void build(PdfObject obj, DocumentContext context, ObjectIndexTable op, int minLevel, int levelSpan){
		this.context = context;
		this.options = op;
		PdfArray pArray = null;
		this.minLevel = minLevel;
		this.levelSpan = levelSpan;
		MergedStructureElement pObj;
		if (obj.getType() == ObjectType.REFERENCEOBJECT) {
			PdfObject obj_ = obj.resolve(context);
			if (obj_.getType() == ObjectType.DICTIONARYOBJECT){
				pObj = new MergedStructureElement((PdfDictionary) obj_, context, depth);
				pObj.initialize(null, op.findIndexesOf(((PdfReference) obj).getObjectNumber()), minLevel, levelSpan, options);
				pObj.removeMarkers();
				super.setElement(count++, pObj);
			}
			else if (obj_ instanceof PdfArray){
				pArray = (PdfArray)obj.resolve(context);
			}
		}
		else if (obj.getType() == ObjectType.ARRAYOBJECT){
			pArray = (PdfArray)obj;
		}

		if (pArray != null){
			int i = 0;
			while (i < pArray.getItemCount()){
				if (pArray.getItem(i).getType() == ObjectType.REFERENCEOBJECT && ((PdfReference)pArray.getItem(i)).resolve(context).getType() == ObjectType.DICTIONARYOBJECT) {
					pObj = new MergedStructureElement((PdfDictionary) ((PdfReference) pArray.getItem(i)).resolve(context), context, depth);
					pObj.initialize(null, op.findIndexesOf(((PdfReference) pArray.getItem(i)).getObjectNumber()), minLevel, levelSpan, options);
					pObj.removeMarkers();
					super.setElement(count++, pObj);
					pObj.setElementIndex(i);
				}
				i++;
			}
		}
		expandChildren();
	}

/**
 * sets the depth of an element tree
 * @param value new depth of an element tree
 */
	public void setDepth(int value){
		this.depth = value;
	}

	public int getDepth(){
		return this.depth;
	}

	/**
	 * Builds the tree from the structure kids of a source document.
	 * @param root the structure tree root, which gives the parent tree indexes of the objects
	 */
	public void load(PdfObject kids, DocumentContext context, StructureTreeRoot root, int first, int second){
		build(kids, context, new RootIndexTable(root), first, second);
	}

	// the elements by index, read back while the tree grows
	private StructureElement[] strElementList = new StructureElement[0];

	@Override
	public void set(int index, StructureElement element){
		super.set(index, element);
		if (index >= strElementList.length)
			strElementList = java.util.Arrays.copyOf(strElementList, Math.max(index + 1, strElementList.length * 2));
		strElementList[index] = element;
	}

	/** Sets the offset of the tree's elements in the parent tree of the output document. */
	public void setParentTreeOffset(int offset){
		setDepth(offset);
	}

}
