/*
 * Reads a source document's catalog once and hands its parts to the merge in separate steps. The
 * constructor walks the catalog's entries, switches on each key's hash, resolves the values it
 * recognises into fields and disables those entries; two nested dictionaries are scanned the same
 * way. The apply methods and loadStructure later copy those fields into a MergeDocument or
 * Document, and each does nothing where its source was absent. getDestinations builds a name-keyed
 * map from a name tree on first use and caches it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.ViewerConfig;

public class PdfCatalog {
    private PdfDictionary catalogDict = null;
    private PdfObject outlinesRef = null;
    private PdfObject pageModeRef = null;
    private PdfDictionary viewerPrefsDict = null;
    private PdfDictionary openActionDict = null;
    private PageActions cachedPageActions = null;
    private PdfObject pageLayoutRef = null;
    private PdfObject pageModeEntry = null;
    private PdfObject namesRef = null;
    private PdfString languageRef = null;
    private PdfReference metadataRef = null;
    private PdfArray embeddedFilesMap = null;
    private PdfDictionary pagesRoot = null;
    private PdfDictionary javaScriptsRef = null;
    private PdfDictionary embeddedFilesRef = null;
    private PdfDictionary structTreeRef = null;
    private PdfDictionary outlineTreeRef = null;
    private PdfArray threadsRef = null;
    private PdfArray destsRef = null;
    private PdfDictionary ocPropertiesRef = null;
    private PdfDictionary acroFormRef = null;
    private boolean hasAcroFormFlag = false;
    /**
     * Two-digit version number parsed from the catalog, for example 17; -1 means no version entry
     * was seen.
     */
    private int pdfVersionMinor = -1;
    private PdfDictionary catalogRoot;
    /**
     * Taken from a boolean entry that the constructor leaves enabled.
     */
    private boolean needsAppearances;
    
    /**
     * Entries handled by a case are disabled once their value is stored. Entries with no case stay
     * enabled, as does the boolean case, and the reference-checked case disables its entry only
     * when the value is a reference. The casts assume each recognised entry resolves to the
     * expected type.
     */
    public PdfCatalog(DocumentContext documentContext, PdfReference catalogROOT) {
        catalogRoot = ((PdfDictionary)catalogROOT.resolve(documentContext));
        DictEntry el = catalogRoot.getFirstEntry();
        while (el != null) {                
            switch (el.getKey().getHash()) {
                case 243718515:
                    // The resolved dictionary is scanned right away for two more entries.
                    pagesRoot = (PdfDictionary)el.getValue().resolve(documentContext);
                    collectKids(pagesRoot, documentContext);
                    el.setEnabled(false);
                    break;
                case 3283879:					
                    languageRef = (PdfString)el.getValue().resolve(documentContext);
                    el.setEnabled(false);
                    break;
                case 1067067637:
                    structTreeRef = (PdfDictionary)el.getValue().resolve(documentContext);
					setRootEntries(structTreeRef, documentContext);
                    el.setEnabled(false);
                    break;
                case 379004679: {
                    el.setEnabled(false);
                    // the version name holds the major and minor digit two bytes apart
                    NameObject version = (NameObject)el.getValue().resolve(documentContext);
                    byte[] data = version.getData();
                    int pos = version.getStart();
                    // A start byte that is not a slash is stepped over. Trace for /1.7 starting at
                    // the slash: tens is ('1'-'0')*10 = 10, pos then moves three bytes to '7', and
                    // the result is 7 + 10 = 17.
                    if (data[pos] != '/') {
                        pos++;
                    }
                    int tens = (data[pos + 1] - '0') * 10;
                    pos += 3;
                    pdfVersionMinor = data[pos] + tens - '0';
                    break;
                }
                case 277248371:
                    this.catalogDict = (PdfDictionary)el.getValue().resolve(documentContext);
                    el.setEnabled(false);
                    break;
                case 739295343:
                    namesRef = el.getValue();
                    el.setEnabled(false);
                    break;
                case 667615218:
                    // Only a reference is consumed. A direct value is left enabled and
                    // ocPropertiesRef stays null, as it also does when the reference resolves to
                    // something other than a dictionary.
                    if (el.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                        PdfObject ocProp = el.getValue().resolve(documentContext);
                        if (ocProp != null && ocProp.getType() == ObjectType.DICTIONARYOBJECT) {
                            this.ocPropertiesRef = (PdfDictionary)ocProp;
                        }
                        el.setEnabled(false);
                    }					
                    break;
                case 265658970:
                    pageModeRef = el.getValue();
                    el.setEnabled(false);
                    break;
                case 277119080:
                    pageModeEntry = el.getValue();
                    el.setEnabled(false);
                    break;
                case 828408888:
                    pageLayoutRef = el.getValue();
                    el.setEnabled(false);
                    break;
                case 226870118:
                    acroFormRef = (PdfDictionary)el.getValue().resolve(documentContext);
                    el.setEnabled(false);
                    break;
                case 822878847:
                    openActionDict = (PdfDictionary)el.getValue().resolve(documentContext);
                    el.setEnabled(false);
                    break;
                case 19867219:
                    viewerPrefsDict = (PdfDictionary)el.getValue().resolve(documentContext);
                    el.setEnabled(false);
                    break;
                case 483011505: 
					if (el.getValue().getType() == ObjectType.BOOLEANOBJECT) {
						this.needsAppearances = ((PdfBoolean)el.getValue()).getValue();						
					}
					break;
				case 227890501:
                    // The entry is disabled even when its value is not a reference, in which case
                    // no metadata is kept.
                    if(el.getValue() instanceof PdfReference)
                        metadataRef = (PdfReference)el.getValue();
                    el.setEnabled(false);
                    break;
				case 26072939:
                    outlinesRef = el.getValue();
                    el.setEnabled(false);
                    break;
				case 1005800483:
                    embeddedFilesMap = (PdfArray)el.getValue().resolve(documentContext);
                    el.setEnabled(false);
                    break;
				// Both entries are disabled without their values being kept.
				case 5479461:
				case 278342515:
                    el.setEnabled(false);
                    break;
			}
            el = el.getNext();
        }
		if (Resource.getDefaultOffset() != 0) {
			PdfObject.setGuardArray(new int[3]);
		}
    }
	
	/**
	 * Walks the dictionary held in acroFormRef. A false value for the 226962113 entry turns
	 * tagging off, and so does the absence of that entry, including when acroFormRef is null. The
	 * mark-info flag is set whenever the dictionary exists. Each recognised value must be a
	 * PdfBoolean.
	 */
	private void loadStructure(Document document) {
		DictEntry flagEntry = null;
        if (acroFormRef != null) {             
            DictEntry el = acroFormRef.getFirstEntry();			
            while (el != null) {                
				switch (el.getKey().getHash()) {
					case 226962113:
						hasAcroFormFlag = ((PdfBoolean)el.getValue()).getValue();
						if (!hasAcroFormFlag) {
							document.setTagged(false);
						}
						flagEntry = el;
						break;
					case 332726550:
						if (((PdfBoolean)el.getValue()).getValue()) {
							document.setUserProperties(true);
						}
						break;
					case 665046161:						
						if (((PdfBoolean)el.getValue()).getValue()) {
							// The suspects flag is applied only when a structure tree root exists;
							// the public loadStructure creates one first when ocPropertiesRef is
							// present.
							if (document.getStructureTreeRoot() != null) {
								document.getStructureTreeRoot().setSuspects(true);
							}
						}
						break;
				}				
				el = el.getNext();
			}
			document.setMarkInfoPresent(true);
		}
		if (flagEntry == null) {
			document.setTagged(false);
		}	
	}
	
	
	/**
	 * Scans the dictionary captured by the constructor's 1067067637 case and keeps three resolved
	 * values; the casts assume their types.
	 */
	private void setRootEntries(PdfDictionary pagesDict, DocumentContext documentContext) {
		DictEntry el = pagesDict.getFirstEntry();
		while (el != null) {                
			switch (el.getKey().getHash()) {
				case 4:
					outlineTreeRef = (PdfDictionary)el.getValue().resolve(documentContext);
					el.setEnabled(false);
					break;
				case 3944947:
					threadsRef = (PdfArray)el.getValue().resolve(documentContext);
					el.setEnabled(false);
					break;	
				case 6284092:
					destsRef = (PdfArray)el.getValue().resolve(documentContext);
					el.setEnabled(false);
					break;					
			}
			el = el.getNext();
		}
	}
	
	/**
	 * Called on the dictionary from the constructor's 243718515 case to capture two nested
	 * dictionaries that applyJavaScripts and applyEmbeddedFiles later load.
	 */
	private void collectKids(PdfDictionary dictionary, DocumentContext documentContext) {
        DictEntry el = dictionary.getFirstEntry();
        while (el != null) {
            switch (el.getKey().getHash()) {
				case 692974695:
					javaScriptsRef = (PdfDictionary)el.getValue().resolve(documentContext);
					el.setEnabled(false);
					break;
				case 555917758:
					embeddedFilesRef = (PdfDictionary)el.getValue().resolve(documentContext);
					el.setEnabled(false);
					break;
			}
			el = el.getNext();
		}
	}
	
    /**
     * Maps the stored name by its hash; an absent entry and any unrecognised name both give
     * SHOW_NONE. The stored value must be a NameObject.
     */
    private PageMode toPageMode() {
        if (this.pageModeEntry == null) { 
            return PageMode.SHOW_NONE;
        }
        else {
            switch (((NameObject)this.pageModeEntry).getHash()) {
                case 353930651:
                    return PageMode.SHOW_THUMBNAILS;
                case 568231786:
                    return PageMode.SHOW_ATTACHMENTS;
                case 622629501:
                    return PageMode.FULLSCREEN;
                case 365843395:
                    return PageMode.SHOW_OPTIONALCONTENT;
                case 365844490:
                    return PageMode.SHOW_NONE;
                case 561825891:
                    return PageMode.SHOW_OUTLINES;
                default:
                    return PageMode.SHOW_NONE;
            }
        }
    }
		
    /**
     * An absent entry and any unrecognised name both give SINGLE_PAGE; the stored value must be a
     * NameObject.
     */
    private PageLayout toPageLayout() {
        if (pageLayoutRef == null) {
            return PageLayout.SINGLE_PAGE;
        }
        else {
            switch (((NameObject)this.pageLayoutRef).getHash()) {
                case 252251009:
                    return PageLayout.ONE_COLUMN;
                case 940208855:
                    return PageLayout.TWO_COLUMN_LEFT;
                case 950948169:
                    return PageLayout.TWO_COLUMN_RIGHT;
                case 860503411:
                    return PageLayout.TWO_PAGE_LEFT;
                case 860607602:
                    return PageLayout.TWO_PAGE_RIGHT;
                case 920973321:
                    return PageLayout.SINGLE_PAGE;
                default:
                    return PageLayout.SINGLE_PAGE;
            }
        }
    }			
	
	/**
	 * Returns the dictionary kept by the 667615218 case, or null when that entry was absent,
	 * direct, or not a dictionary.
	 */
	public PdfDictionary getCatalogDict() {
		return ocPropertiesRef;
	}	
	
	/**
	 * When that dictionary exists, the structure tree root is created before the private
	 * loadStructure runs, so the suspects branch there can reach it. The root then loads from the
	 * dictionary using the layer counts.
	 */
	public void loadStructure(Document document, DocumentContext documentContext, int sourceLayerCount, int previousOCGCount) {
		if (ocPropertiesRef != null) {
			if (document.getStructureTreeRoot() == null) {
				document.setStructureTreeRoot(new StructureTreeRoot());
			}
			loadStructure(document);
			document.getStructureTreeRoot().load(document, ocPropertiesRef, documentContext, sourceLayerCount, previousOCGCount);
		}
		else {
			loadStructure(document);
		}
	}
	
	/**
	 * The language is set only when the catalog had one; the source-names setter receives null
	 * when the constructor found no matching entry.
	 */
	public void applyRootEntries(MergeDocument document) {
		document.setSourceCatalog(catalogRoot);
		document.setSourceNames(pagesRoot);
		if (languageRef != null) {
			document.setLanguage(languageRef.getText());
		}
	}
	
	/**
	 * Each of the three loads runs independently, and only for the values that setRootEntries
	 * found.
	 */
	public void applyNavigation(MergeDocument document, DocumentContext documentContext) throws Exception {
		if (this.outlineTreeRef != null) {
			document.getOptionalContent().getDefaultConfig().load(outlineTreeRef, documentContext);
		}
		
		if (this.threadsRef != null) {
			document.getOptionalContent().getGroups().load(threadsRef, documentContext);
		}
		
		if (this.destsRef != null) {
			ViewerConfig config = new ViewerConfig();
			config.load(document, destsRef);
			document.getOptionalContent().addConfig(config);
		}			

	}

	/**
	 * PageActions is built on the first call and then reused. Later calls apply the same parsed
	 * actions to their own fc to lc range, and their documentContext is not used for parsing.
	 */
	public void applyPageActions(MergeDocument document, DocumentContext documentContext, int fc, int lc) {		
		if (this.openActionDict != null) {
			if (cachedPageActions == null) {
				cachedPageActions =  new PageActions(this.openActionDict, documentContext);
			}

            cachedPageActions.apply(document, fc, lc);
		}
	}
	
	/**
	 * embeddedFilesMap is passed as it is, which is null when the catalog lacked that entry.
	 */
	public void applyNames(MergeDocument document, DocumentContext documentContext, PdfString sourcePrefix, PdfString resourcePrefix) throws Exception {
         document.mergeNames(documentContext, sourcePrefix, resourcePrefix, embeddedFilesMap);
	}
	
	public PdfDictionary getAcroForm() {
		return this.acroFormRef;
	}

	/**
	 * Passes the raw, unresolved value, which may be a reference or null.
	 */
	public void applyNamesRef(MergeDocument document) {
		document.setCatalogEntry(namesRef);
	}

	public void applyJavaScripts(MergeDocument document, DocumentContext documentContext) throws Exception {
		if (javaScriptsRef != null) {
			document.getJavaScripts().load(javaScriptsRef, documentContext);
		}
	}
	
	public void applyEmbeddedFiles(MergeDocument document, DocumentContext documentContext) throws Exception {
		if (embeddedFilesRef != null) {
			document.getEmbeddedFiles().load(embeddedFilesRef, documentContext);
		}
	}	
	
	public boolean hasAcroFormFlagValue() {
		return this.hasAcroFormFlag;
	}	
	
	public PdfDictionary getPagesRoot() {
		return this.pagesRoot;
	}
	
	/**
	 * Without a layout entry, the layout flag is cleared rather than SINGLE_PAGE being set. The
	 * page mode is always set and defaults to SHOW_NONE.
	 */
	public void applyViewerSettings(MergeDocument document, DocumentContext context) {
        if (pageLayoutRef != null) {
            document.setInitialPageLayout(toPageLayout());
        }
		else {
			document.setPageLayoutFlag(false);
		}
        document.setInitialPageMode(toPageMode());
        
		if (viewerPrefsDict != null) {
			document.getViewerPreferences().load(viewerPrefsDict, context);
		}

		// The version is only ever raised: it changes when the current value is below the parsed
		// number, and only 13 through 17 map to a version, so 18 leaves it untouched.
		if(pdfVersionMinor != -1)
		{	
			if(document.getPdfVersion().getValue() < pdfVersionMinor)
			{
				switch(pdfVersionMinor)
				{
					case 13: document.setPdfVersion(PdfVersion.v1_3);break;
					case 14: document.setPdfVersion(PdfVersion.v1_4);break;
					case 15: document.setPdfVersion(PdfVersion.v1_5);break;
					case 16: document.setPdfVersion(PdfVersion.v1_6);break;
					case 17: document.setPdfVersion(PdfVersion.v1_7);break;
					default: break;
				}
			}
		}		
	}

	/**
	 * Scans the resolved metadata dictionary for the 211216860 entry; if that entry repeats, the
	 * last value wins. The reference is set on the destination only when the value is nonzero, so
	 * a missing entry skips it.
	 */
	public void applyMetadata(MergeDocument destinationDoc, DocumentContext context) {
		if (metadataRef != null) {			
            DictEntry el = ((PdfDictionary)metadataRef.resolve(context)).getFirstEntry();
			int compressionFilter = 0;
            while (el != null) {                
                switch (el.getKey().getHash()) {
					case 211216860:
						compressionFilter = ((NumberObject)el.getValue().resolve(context)).getValue();
						break;
                }
                el = el.getNext();                                    
            }
			if (compressionFilter != 0) {
				destinationDoc.setMetadata(metadataRef);
			}
		}		
	}

	public PdfDictionary getRootDict() {
		return this.catalogDict;
	}
	
	public PdfObject getPageModeObject() {
		return this.pageModeRef;
	}
	
	public PdfObject getOutlinesObject() { 
		return this.outlinesRef;
	}

	public boolean needsAppearancesFlag() {
		return this.needsAppearances;
	}

	PdfObject getViewerPrefsObject() {
		return this.viewerPrefsDict;
	}	
		
	PdfReference getMetadata() {
		return this.metadataRef;
	}

	/**
	 * Filled lazily by getDestinations and null until the first call.
	 */
	private java.util.HashMap<String, Destination> destinations;

	/** An object of the document (a named destination, the form's resources), written to the output as an object of its own. */
	public static class Destination {
		private FormDictionary object;

		/**
		 * Wraps the resolved target in a FormDictionary, which getObject exposes as a Resource.
		 */
		Destination(PdfObject value) {
			this.object = new FormDictionary(value);
		}

		public Resource getObject() {
			return this.object;
		}
	}

	/** The named destinations of the document (the Dests name tree), by name. */
	public java.util.HashMap<String, Destination> getDestinations() {
		// Built once; later calls return the same map, even an empty one, without reading the tree
		// again.
		if (destinations == null) {
			destinations = new java.util.HashMap<String, Destination>();
			if (pagesRoot != null) {
				// Opens a separate context from the catalog's document source and closes it after
				// the scan.
				DocumentContext context = catalogRoot.getContext().getDocument().getSource().openContext();
				DictEntry el = pagesRoot.getFirstEntry();
				while (el != null) {
					if (el.getKey().getHash() == 77020467) { // Dests
						PdfObject tree = el.getValue().resolve(context);
						if (tree instanceof PdfDictionary)
							readDestinations((PdfDictionary)tree, context, 0);
					}
					el = el.getNext();
				}
				context.close();
			}
		}
		return destinations;
	}

	/**
	 * Recursion stops past depth 32, which bounds deep or looping trees. Entries whose values do
	 * not resolve to arrays are ignored.
	 */
	private void readDestinations(PdfDictionary node, DocumentContext context, int depth) {
		if (depth > 32)
			return;
		for (DictEntry el = node.getFirstEntry(); el != null; el = el.getNext()) {
			PdfObject value = el.getValue().resolve(context);
			if (!(value instanceof PdfArray))
				continue;
			PdfArray array = (PdfArray)value;
			if (el.getKey().getHash() == 243718515) { // Names
				// Reads name and target pairs, and an odd trailing item is dropped: five items
				// give pairs 0-1 and 2-3. Non-string names and null targets are skipped, and a
				// repeated name replaces the earlier entry.
				for (int i = 0; i + 1 < array.getItemCount(); i += 2) {
					PdfObject name = array.getItem(i).resolve(context);
					PdfObject target = array.getItem(i + 1).resolve(context);
					if (name instanceof PdfString && target != null)
						destinations.put(((PdfString)name).getText(), new Destination(target));
				}
			}
			else if (el.getKey().getHash() == 3053875) { // Kids
				// Each kid dictionary is read one level deeper; kids of any other type are
				// skipped.
				for (int i = 0; i < array.getItemCount(); i++) {
					PdfObject kid = array.getItem(i).resolve(context);
					if (kid instanceof PdfDictionary)
						readDestinations((PdfDictionary)kid, context, depth + 1);
				}
			}
		}
	}
}
