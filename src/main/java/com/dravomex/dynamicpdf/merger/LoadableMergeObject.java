/*
 * Base for a merge-source object that is loaded from its document on demand and cached in a single
 * state field. Most accessors call the subclass's loadPdfObject only while the state is null, wrap
 * the result in the kind of state they need, and then read from that state. getContents,
 * createChildFormField and createPage instead replace an existing state. getResource, writeTo and
 * drawReference open and close their own context from the document's source, while the other
 * accessors use the context passed in.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public abstract class LoadableMergeObject extends IndirectObject {
    private ObjectState state = null;
    private int objectNumber;
    private PdfDocument document;
    /**
     * Set on a parent field's object by the form-field builders and read back through isInLoad and
     * isSkipped.
     */
    private boolean inLoad = false;
    /**
     * Number of getDictionary calls currently active on this object; it bounds re-entrant loading.
     */
    private int loadDepth = 0;	
    /**
     * Message for the MergerException thrown when getDictionary nests too deeply, built by decode
     * when the class loads.
     */
    private final static String unexpectedRecursionMessage = decode(40, toChars(""));
	
    LoadableMergeObject(int objNum, PdfDocument doc) {
        this.objectNumber = objNum; 
        this.document = doc;
    }

    /**
     * Same in-place scheme as the other decode: each char is XORed with the key and a seven-step
     * cycling mask, and the interned result is returned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ current);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char value is XORed with 0x67 before decoding; empty or longer values pass
     * through unchanged.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }
	
    /**
     * Always builds a fresh MergeDictionary over the loaded dictionary, but records a BeadState
     * only when no state exists yet, so an earlier state is kept. The cast assumes loadPdfObject
     * yields a dictionary.
     */
    public MergeDictionary getPdfBead(PdfReference nextRef, DocumentContext context) {
        PdfDictionary beadRef = (PdfDictionary)this.loadPdfObject(context);
        MergeDictionary nextBead = new MergeDictionary(context, beadRef, this);
        if (state == null) {
            this.state = new BeadState(context, nextBead);			
        }
        return nextBead;
    }
    
    public Resource getResource() {
        if (this.state == null) {
            DocumentContext context = this.document.getSource().openContext();
            this.state = new PdfObjectState(this.loadPdfObject(context));
            context.close();			
        }
        return this.state.getResource();
    }
	
    /**
     * Precondition: the cached state's object must be a StreamObject, or the cast fails.
     */
    StreamObject getDictionaryState(DocumentContext context) {
        if (state == null) {
            this.state = new PdfObjectState(this.loadPdfObject(context));
        }
        return ((StreamObject)this.state.getObject());
    }
	
    /**
     * A widget field state set by createChildFormField is returned outright. Otherwise the object
     * is reloaded and wrapped in a ContentsState when there is no state or the current state has
     * no contents, which replaces, for example, a PdfObjectState.
     */
    public PdfObjectEntry getContents(PdfPageObjects pageObjects, int i, DocumentContext context, PdfPage pdfPage) {
        if (this.state instanceof PdfFormFieldEntry) {
            return this.state.getContents();			
        }
        if (this.state == null || this.state.getContents() == null) {			
            PdfDictionary parent = (PdfDictionary)this.loadPdfObject(context);
            PdfDictionaryEntry entry = new PdfDictionaryEntry(pageObjects, i, parent, pdfPage);
            this.state = new ContentsState(entry);
        }
        return this.state.getContents();
    }
	
    public void writeTo(DocumentWriter writer) {
        if (this.state == null) {
            DocumentContext context = this.document.getSource().openContext();
            this.state = new PdfObjectState(this.loadPdfObject(context));
            context.close();
        }
        this.state.writeTo(writer);
    }
	
    /**
     * When the state's object is null, the PDF null keyword is written in place of a reference.
     */
    public void drawReference(DocumentWriter writer) {
        if (this.state == null) {
            DocumentContext context = this.document.getSource().openContext();
            this.state = new PdfObjectState(this.loadPdfObject(context));
            context.close();
        }
        if (state.getObject() == null) {
            writer.writeNull();			
        }
        else {
            state.drawReference(writer);
        }
    }	
	
    public int getObjectNumber() {
        return objectNumber;
    }
	
    /**
     * Builds a top-level field: the parent's resolved object is flagged in-load and no parent
     * field is passed. Unlike createChildFormField, this leaves the state as it is.
     */
    public PdfFormField createFormField(PdfReference parent, PdfForm pdfForm, DocumentContext documentContext) {
        PdfDictionary field = (PdfDictionary)this.loadPdfObject(documentContext);		
        parent.resolveObject().setInLoad(true);
        return PdfFormField.create(documentContext, pdfForm, parent.getObjectNumber(), null, field);
    }
	
    void setInLoad(boolean value) {
        this.inLoad = value;
    }
	
    public boolean isInLoad() {
        return this.inLoad;
    }
	
    /** Whether the object is a field being loaded already (as the parent of the field that refers to it). */
    public boolean isSkipped() {
        return isInLoad();
    }

    public PdfFormField createField(PdfReference parent, PdfForm pdfForm, PdfFormField pdfFormField, DocumentContext documentContext) {
        return createChildFormField(parent, pdfForm, pdfFormField, documentContext);
    }

    public PdfFormField createChildFormField(PdfReference parent, PdfForm pdfForm, PdfFormField pdfFormField, DocumentContext documentContext) {
        PdfDictionary field = (PdfDictionary)this.loadPdfObject(documentContext);
        parent.resolveObject().setInLoad(true);
        PdfFormField newField = PdfFormField.create(documentContext, pdfForm, parent.getObjectNumber(), pdfFormField, field);
        // Only widget fields take over the state, which makes getContents return the field's
        // contents.
        if (newField.isWidgetFlag()) {			
            this.state = new PdfFormFieldEntry(newField);
        }
        return newField;
    }
    
    public ObjectState getState() {
        return state;
    }
    
    public void setObjectNumber(int value) {
        this.objectNumber = value;
    }
    
    public PdfPage getPage() {
        return state != null ? state.getPage() : null;
    }

    /** The page the object was loaded as, or null. */
    PdfPage getSource() {
        return getPage();
    }			
    
    public PdfObject getObjectState(DocumentContext context) {
        if (state == null) {
            this.state = new PdfObjectState(this.loadPdfObject(context));
        }
        return this.state.getObject();
    }
    
    /**
     * Guard trace: calls entering with loadDepth 0, 1 and 2 proceed, so at most three can be
     * active at once, and a fourth nested call sees 3 and throws. The finally block restores the
     * count even when loading throws. When nothing loads, the method returns null and leaves the
     * state unset.
     */
    public MergeSettings getDictionary(DocumentContext context) {
        if (loadDepth > 2) {
            throw new MergerException(unexpectedRecursionMessage);
        }		
        loadDepth++;
        
        try {	
            if (state == null) {
                PdfObject obj = loadPdfObject(context);
                if (obj == null) { return null; }
                MergeSettings dict = new MergeSettings((StreamObject)obj);								
                this.state = new StreamState(dict);
            }			
            return this.state.getSettings();						
        }
        finally {
            loadDepth--;
        }
    }
    
    PdfDocument getDocument() {
        return document;
    }
    
    /**
     * Precondition: the state must already hold a dictionary object; that state is then replaced
     * by a PageState over the new page.
     */
    public PdfPage createPage(int childCount, PageMerger pageMerger) {
        PdfPage page = new PdfPage((PdfDictionary)this.state.getObject(), childCount, pageMerger);
        this.state = new PageState(page);
        return page;
    }
    
    /**
     * Subclasses read the object from the given context; callers cast the result to the type they
     * expect.
     */
    public abstract PdfObject loadPdfObject(DocumentContext context);
}
