/*
 * ImportedAction wraps an action dictionary read from a source PDF so it can be written again and
 * classified. draw emits a name key followed by the dictionary unchanged. getActionType classifies
 * lazily: it scans the dictionary's entries for the key whose hash is 19, then maps that name's
 * hash to one of the ImportedActionType constants and keeps the result in actionType.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ImportedAction extends Action
{
	/**
	 * Only stores the dictionary; nothing is parsed until getActionType is called.
	 */
	public ImportedAction(
			PdfDictionary actionObject)
	{
		this.actionObject = actionObject;
	}
	
	private void detectActionType()
	{
		// Entries form a linked list reached through getNext, ending at null.
		DictEntry entry = actionObject.getFirstEntry();
		NameObject subType = null;
		Resource[] revMap = PdfDocument.getResources();
		while (entry != null)
		{
			switch (entry.getKey().getHash())
			{
				// The value under this key is cast to NameObject, so any other value type throws
				// ClassCastException.
				case 19: subType = (NameObject)entry.getValue(); break;
			}
			entry = entry.getNext();
			if (revMap == null) break;
		}
		// With no subtype key, actionType keeps whatever it held before, null on a first call.
		if (subType != null)
		{
			// The action subtype is matched by the hash of its name
			switch (subType.getHash())
			{
				case 2028847: actionType = ImportedActionType.GO_TO; if (revMap != null) return;
				case 129846226: actionType = ImportedActionType.GO_TO_REMOTE; if (revMap != null) return;
                case 129846213: actionType = ImportedActionType.GO_TO_EMBEDDED; if (revMap != null) return;
                case 210197387: actionType = ImportedActionType.LAUNCH; if (revMap != null) return;
                case 346237253: actionType = ImportedActionType.THREAD; if (revMap != null) return;
                case 87177: actionType = ImportedActionType.URI; if (revMap != null) return;
                case 331307940: actionType = ImportedActionType.SOUND; if (revMap != null) return;
                case 230648421: actionType = ImportedActionType.MOVIE; if (revMap != null) return;
                case 2267429: actionType = ImportedActionType.HIDE; if (revMap != null) return;
                case 243718500: actionType = ImportedActionType.NAMED; if (revMap != null) return;
                case 667736004: actionType = ImportedActionType.SUBMIT_FORM; if (revMap != null) return;
                case 311281113: actionType = ImportedActionType.RESET_FORM; if (revMap != null) return;
                case 1034229459: actionType = ImportedActionType.IMPORT_DATA; if (revMap != null) return;
                case 692974695: actionType = ImportedActionType.JAVA_SCRIPT; if (revMap != null) return;
                case 349703058: actionType = ImportedActionType.SET_OCG_STATE; if (revMap != null) return;
                case 306475719: actionType = ImportedActionType.RENDITION; if (revMap != null) return;
                case 348789683: actionType = ImportedActionType.TRANSITION; if (revMap != null) return;
                case 65524356: actionType = ImportedActionType.GO_TO_3DVIEW; if (revMap != null) return;
			}
		}
	}
	
	@Override
	public void draw(
			DocumentWriter writer)
	{
		// The name key comes first so the dictionary that follows is written as that key's value.
		writer.writeName((byte) 65);
		actionObject.draw(writer);
	}
	
	public ImportedActionType getActionType()
	{
		// Detection runs again on every call; a null dictionary skips it and returns the stored
		// value.
		if (actionObject != null) detectActionType();
		return actionType;
	}
	
	/**
	 * Stays null when the subtype hash matches none of the listed cases.
	 */
	private ImportedActionType actionType;
	private PdfDictionary actionObject;
}
