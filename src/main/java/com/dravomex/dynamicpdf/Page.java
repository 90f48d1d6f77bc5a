/*
 * Models one output page: its dimensions, rotation, element group and two switches for document
 * and section templates. Writing runs write, then drawPage, then writeObject, then writePage.
 * writeObject opens the page object, writes its fixed keys, dimensions and rotation, and then lets
 * writePage add contents, tabs, annotations, resources and the struct parents key. writePage draws
 * the background templates, then the elements and stamp templates, and on the last page it adds
 * any invisible signature fields. The index field is shared between the struct parents key
 * accessors, setIndex and writePage, which both reads and updates it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.BufferSegment;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Group;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFormField;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Page {

    /**
     * Written immediately after the Tabs name, as that key's value.
     */
    protected static final byte text_S = 83;

    /**
     * Filled at class load: entry 0 is the message thrown for a bad rotation, and entry 1 is the
     * base field name given to an unnamed invisible signature.
     */
    private static final String[] messages;

    private static byte[] typeKey = { 84, 121, 112, 101 }; // Type
    private static byte[] parentKey = { 80, 97, 103, 101 }; // Page
    private static byte[] resourcesKey = { 80, 97, 114, 101, 110, 116 }; // Parent	
    private static byte[] rotateKey = { 82, 111, 116, 97, 116, 101 }; // Rotate

    protected static final byte[] text_Tabs = { 84, 97, 98, 115 }; // Tabs
    protected static final byte[] text_StructParents = { 83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116, 115 }; // StructParents
    protected static final byte[] text_Contents = { 67, 111, 110, 116, 101, 110, 116, 115 }; // Contents
    protected static final byte[] text_Annots = { 65, 110, 110, 111, 116, 115 }; // Annots
	
	static
	{
		// Each entry is prefixed by its length; the first entry has a fixed length of 39.
		String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		int position = -1;
		int chunkLength = 39;
		while (true)
		{
			int start = position + 1;
			decoded[count++] = decode(46, toChars(""));
			position = start + chunkLength;
			if (position >= length)
				break;
			chunkLength = "".charAt(position);
		}
		messages = decoded;
	}

	/**
	 * XORs each character with the key and with a mask chosen by its position modulo 7, so the
	 * masks repeat every seven characters. For example, index 9 gives 9 % 7 = 2, so the character
	 * becomes c ^ 100 ^ 46. The array is overwritten in place and the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		
		String s;
		int length = chars.length;
		
		for(int index = 0; index < length; index = index + 1 )
		{
			char c = chars[index];
			int mask;
		
			switch (index % 7) 
			{
			case 0 :
				mask = 113;
				break;
			case 1 : 
				mask = 42;
				break;
			case 2 :
				mask = 100;
				break;
			case 3 :
				mask = 103;
				break;
			case 4 :
				mask = 88;
				break;
			case 5 :
				mask = 72;
				break;
			default :
				mask = 65;
				break;
			}
			chars[index] = (char) (mask ^ key ^ c);
		}
	
		s = new String(chars).intern();
		return s;
	}

	/**
	 * Only a one-character string is XORed with 0x41 before decoding; all other input is returned
	 * unchanged.
	 */
	private static char[] toChars(String s) 
	{
		char[] az = s.toCharArray();
		int eso = az.length;
		int udro = 0x41;
		if(eso == 1)
		{
			int apto = az[0];
			apto = apto ^ udro;
			az[0] = (char) apto;
		}		
		return az;
	}

	/**
	 * Drawn into the page dictionary by writeObject; the no-argument constructor uses the Letter
	 * size.
	 */
	private PageDimensions dimensions;
    /**
     * Drawn by drawAppend, after the prepended templates and before the stamp templates, so it
     * lies above the background and below any stamp.
     */
    private Group elements;

    /**
     * A value of 0 omits the Rotate key. Any other value must be a multiple of 90: 270 is written
     * as given, while 45 makes writeObject throw. In Java -90 % 90 is 0, so negative multiples are
     * also written.
     */
    private int rotation = 0;

    /**
     * Gates the document template and stamp template in drawPrepend, drawAppend and
     * hasPageElements; the section flag below gates the section's templates in the same three
     * places.
     */
    private boolean applyDocumentTemplate = true;
    private boolean applySectionTemplate = true;

    /**
     * Starts at -1. It serves as the struct parents key and is overwritten by setIndex,
     * setStructParentsKey and writePage.
     */
    private int index = -1;

    public Page() {
        this(Page.defaultDimensions());
    }

    public Page(float width, float height) {
        this(Page.createDimensions(width, height));
    }

    public Page(float width, float height, float margin) {
        this(Page.createDimensions(width, height, margin));
    }

    /**
     * Every other constructor funnels into this one through a createDimensions helper, so every
     * page starts with an empty element group.
     */
    public Page(PageDimensions dimensions) {
        this.dimensions = dimensions;
        this.elements = new Group();
    }

    public Page(PageSize pageSize) {
        this(Page.createDimensions(pageSize));
    }

    public Page(PageSize pageSize, float margin) {
        this(Page.createDimensions(pageSize, margin));
    }

    public Page(PageSize pageSize, PageOrientation pageOrientation) {
        this(Page.createDimensions(pageSize, pageOrientation));
    }

    public Page(PageSize pageSize, PageOrientation pageOrientation, float margin) {
        this(Page.createDimensions(pageSize, pageOrientation, margin));
    }

    private static PageDimensions createDimensions(float width, float height) {
        return new PageDimensions(width, height);
    }
    private static PageDimensions createDimensions(float width, float height, float margin) {
        return new PageDimensions(width, height, margin);
    }

    private static PageDimensions createDimensions(PageSize pageSize) {
        return new PageDimensions(pageSize);
    }
    private static PageDimensions createDimensions(PageSize pageSize, float margin) {
        return new PageDimensions(pageSize, margin);
    }
    private static PageDimensions createDimensions(PageSize pageSize, PageOrientation pageOrientation) {
        return new PageDimensions(pageSize, pageOrientation);
    }
    private static PageDimensions createDimensions(PageSize pageSize, PageOrientation pageOrientation, float margin) {
        return new PageDimensions(pageSize, pageOrientation, margin);
    }
    /**
     * Returns the same exception so that catch blocks can write throw rethrow(e); the original
     * GeneratorException propagates unchanged.
     */
    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    private static PageDimensions defaultDimensions() {
        return new PageDimensions(PageSize.LETTER);
    }

    /**
     * Returns null in this class, so getSource and getSourcePage yield null, isMergeable is false
     * and applyToPdfPage returns at once.
     */
    public PdfPage getPdfPage() {
        return null;
    }

    /** The imported page this page is drawn from, or null for a new page. */
    public PdfPage getSource() {
        return getSourcePage();
    }

    /** The imported page this page is drawn from, or null for a new page. */
    public PdfPage getSourcePage() {
        return getPdfPage();
    }

    /** Whether the page's content comes from an imported page. */
    public boolean isMergeable() {
        return getSourcePage() != null;
    }

    /** Writes the page object (parent: the page tree node's object number; pageNumber 1-based). */
    public void write(DocumentWriter writer, int parent, int pageNumber) {
        // A standalone page uses the same number as both its page number and its section page
        // number.
        drawPage(writer, parent, pageNumber, pageNumber);
    }

    /**
     * Only stored and returned here; setFirstObjectNumber sets the same field.
     */
    private int objectNumber = 0;
    private int pageIndex = -1;

    /** Index of the page in its document (-1 before it is added). */
    public int getPageIndex() {
        return pageIndex;
    }

    void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public void setFirstObjectNumber(int objectNumber) {
        setObjectNumber(objectNumber);
    }

    /** Writes the page object: parent is the page tree node's object number, the numbers are 1-based. */
    public void drawPage(DocumentWriter writer, int parent, int pageNumber, int sectionPageNumber) {
        // The arguments shift roles on the way down: parent becomes writeObject's offset and is
        // written as a shallow reference. pageNumber becomes writePage's offset and is compared
        // with the page count to find the last page.
        writeObject(writer, parent, pageNumber, sectionPageNumber);
    }

    public int getStructParents() {
        return getStructParentsKey();
    }

    public void setStructParents(int key) {
        setStructParentsKey(key);
    }

    /** The page's struct parents key (tagged documents). */
    public int getStructParentsKey() {
        return index;
    }

    public void setStructParentsKey(int key) {
        this.index = key;
    }

    /** Whether structure elements created for the page's content include their default attributes. */
    public boolean getStructureFlag() {
        return true;
    }
    
    /**
     * Writes the same field that getStructParentsKey and getIndex read.
     */
    public void setIndex(int index)
    {
    	this.index = index;
    }

    public void writePage(DocumentWriter writer, int offset, int increment) {

    	    // Fresh per page; drawing fills it, and it is written only after contents and
    	    // annotations so that it covers everything the page draws.
    	    final PageResources resources = new PageResources();
    	    
    	    int runFlag = Enums.getFlag();
    	            
            final PageWriter pageWriter = new PageWriter(this, resources, writer, writer.getCompressor(), offset,increment);

            Document ctxt = writer.getDocument();
            try {

                // Runs only for a tagged document that has a parent tree. It requires license
                // level 3, takes the document's next struct parent index and registers this page's
                // object number under it.
                if (ctxt.getParentTree() != null && ctxt.getTag() != null) {
                    ctxt.requireLicense(3);
                    index = ctxt.getStructParentIndex();
                    ctxt.getParentTree().addEntry(index, writer.getObjectNumber());
                }

                // Prepended templates are drawn first so that they end up beneath the page's own
                // elements.
                drawPrepend(pageWriter);
                drawAppend(pageWriter);

                // Invisible signatures are added on the last page only.
                if (writer.getDocument().getPages().size() == offset) {

                    if (writer.getDocument().getSignatureMap() != null) {
                        final int len = writer.getDocument().getSignatureMap().size();
                        if (len > 0) {
                            addInvisibleSignature(pageWriter);
                        }
                    }
                }
                // Checked after all drawing, once the writer has collected the highest level any
                // element needed.
                writer.getDocument().requireLicense(pageWriter.getLicenseLevel());
                
                if (writer.getDocument().hasWatermark()) 
                {
                    // The segment captured after the appended watermark is appended again after
                    // the prepended watermark is drawn.
                    pageWriter.drawWatermarkAppend();
                    BufferSegment swrite = pageWriter.getContentSegment();
                    pageWriter.drawWatermarkPrepend();
                    pageWriter.appendContentSegment(swrite);
                    if (runFlag == 0) {
                        pageWriter.completeContent();
                    }
                }
                else
                {
                    pageWriter.completeContent();
                }

                writer.writeName(Page.text_Contents);
                
                writer.writeReferenceUnique(pageWriter);

                // For a tagged document Tabs is written exactly once, because this branch needs
                // zero annotations and the one below needs at least one.
                if (pageWriter.getDocument().getTag() != null && pageWriter.getAnnotations().getCount() == 0) {
                    writer.writeName(Page.text_Tabs);
                    writer.writeName(Page.text_S);
                }

                if (pageWriter.getAnnotations().getCount() > 0) {

                    if (pageWriter.getDocument().getTag() != null) {
                        writer.writeName(Page.text_Tabs);
                        writer.writeName(Page.text_S);
                    }

                    {
                        writer.writeName(Page.text_Annots);
                        writer.writeArrayOpen();
                        pageWriter.getAnnotations().write(writer);
                        writer.writeArrayClose();
                    }

                }

                resources.draw(writer);

                // Writes the page's key and advances the document's counter past it: with index 4,
                // StructParents 4 is written and the next page receives 5.
                if (pageWriter.isArtifact() || ctxt.getTag() != null) {
                    ctxt.setStructParentIndex(index + 1);
                    writer.writeName(Page.text_StructParents);
                    writer.writeNumber(index);
                }
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

    }

    /**
     * Writes the Type, Parent and Resources names and the offset reference, then the dimensions
     * and rotation, then the page's contents through writePage. The rotation is checked only after
     * the dictionary has been opened, so a bad rotation throws partway through the object.
     */
    public void writeObject(DocumentWriter writer, int offset, int increment, int revision) {
        try {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(Page.typeKey);
            writer.writeName(parentKey);
            writer.writeName(resourcesKey);
            writer.writeReferenceShallow(offset);

            dimensions.draw(writer);

            if (rotation != 0) {
                if (rotation % 90 != 0) {
                    throw new GeneratorException(Page.messages[0]);
                } else {
                    writer.writeName(Page.rotateKey);
                    writer.writeNumber(rotation);
                }
            }

            writePage(writer,increment, revision);
            writer.writeDictionaryClose();
            writer.writeEndObject();
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Works in two passes over the document's signature map. The first pass looks only at the
     * first entry: if its key is empty and no form field has that name, the entry is moved to the
     * base name from messages[1]. If that name is taken, a number starting at 2 is appended until
     * the name is free, e.g. base and base2 taken gives base3. The second pass gives every entry
     * without a form field a retained signature widget, which is added both to the form fields and
     * to this page's annotations.
     */
    protected void addInvisibleSignature(PageWriter writer) {

        String sigKey = null;
        Object sigValue = null;
        String name;
        int haltFlag = Enums.getHaltFlag();

        Set set = writer.getDocument().getSignatureMap().entrySet();
        Iterator it = set.iterator();

        // A signature stored under an empty name in the first entry is given an unused field name.
        if (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            if ((writer.getDocument().getForm().getFields().getFormField((String) entry.getKey()) == null) && ((String) entry.getKey() != null) && ((String) entry.getKey()).length() == 0) {
                sigKey = Page.messages[1];
                if (writer.getDocument().getForm().getFields().getFormField(sigKey) != null) {
                    int count = 2;
                    name = sigKey + Integer.toString(count);
                    while ((writer.getDocument().getForm().getFields().getFormField(name) != null)) {
                        count++;
                        name = sigKey + Integer.toString(count);
                        if (haltFlag != 0)
                        	break;
                    }
                    sigKey = sigKey + Integer.toString(count);
                }
                sigValue = entry.getValue();
            }
        }

        if (sigValue != null) {
            // The empty key is removed before the renamed entry is put, and the set is fetched
            // again below, so the second pass sees the renamed key.
            writer.getDocument().getSignatureMap().remove("");
            writer.getDocument().getSignatureMap().put(sigKey, sigValue);
        }

        set = writer.getDocument().getSignatureMap().entrySet();
        it = set.iterator();

        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            if ((writer.getDocument().getForm().getFields().getFormField((String) entry.getKey()) == null)) {
                final Signature invisibleSignature = new Signature((String) entry.getKey());
                invisibleSignature.setFieldOutput(FormFieldOutput.RETAIN);

                final SignatureFormField invisibleSignatureFormField = invisibleSignature.createWidget(invisibleSignature.getName(), writer);
                invisibleSignatureFormField.setFieldOutput(FormFieldOutput.RETAIN);
                writer.getDocument().getForm().getFields().add(invisibleSignatureFormField);
                writer.getAnnotations().add(invisibleSignatureFormField);
            }
            if (haltFlag != 0)
            	break;
        }
	
    }

    /**
     * Copies the given number onto the source page as its object number; without a source page
     * this does nothing.
     */
    public void applyToPdfPage(int revision) {
        try {
            if (getPdfPage() == null) {
                return;
            }
            getPdfPage().setObjectNumber(revision);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Draws the page's elements first, then the document's stamp template, then the current
     * section's stamp template, each gated by its flag.
     */
    protected void drawAppend(PageWriter pageWriter) {
        try {

            elements.draw(pageWriter);

            if (applyDocumentTemplate && pageWriter.getDocument().getStampTemplate() != null) {
                pageWriter.getDocument().getStampTemplate().draw(pageWriter);
            }

            if (applySectionTemplate && pageWriter.getDocumentWriter().getCurrentSection() != null && pageWriter.getDocumentWriter().getCurrentSection().getStampTemplate() != null) {
                pageWriter.getDocumentWriter().getCurrentSection().getStampTemplate().draw(pageWriter);
            }

        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Draws the document's template and then the current section's template. Both run before
     * drawAppend, so they form the page background.
     */
    protected void drawPrepend(PageWriter pageWriter) {
        try {
            if (applyDocumentTemplate && pageWriter.getDocument().getTemplate() != null) {
                pageWriter.getDocument().getTemplate().draw(pageWriter);
            }

            if (applySectionTemplate && pageWriter.getDocumentWriter().getCurrentSection() != null && pageWriter.getDocumentWriter().getCurrentSection().getTemplate() != null) {
                pageWriter.getDocumentWriter().getCurrentSection().getTemplate().draw(pageWriter);
            }

        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    public boolean getApplyDocumentTemplate() {
        return applyDocumentTemplate;
    }


    public boolean getApplySectionTemplate() {
        return applySectionTemplate;
    }

    public PageDimensions getDimensions() {
        return dimensions;
    }

    public Group getElements() {
        return elements;
    }

    public int getRotate() {
        return rotation;
    }

    /**
     * Returns true as soon as the page has its own elements or any enabled template reports
     * elements for the revision. The checks run in the same order as drawing and stop at the first
     * match.
     */
    protected boolean hasPageElements(DocumentWriter writer, int revision) {
        try {
            if (elements.size() > 0) {
                return true;
            }
            if (applyDocumentTemplate && writer.getDocument().getTemplate() != null && writer.getDocument().getTemplate().hasPageElements(revision)) {
                return true;
            }
            if (applyDocumentTemplate && writer.getDocument().getStampTemplate() != null && writer.getDocument().getStampTemplate().hasPageElements(revision)) {
                return true;
            }
            if (applySectionTemplate && writer.getCurrentSection() != null && writer.getCurrentSection().getTemplate() != null && writer.getCurrentSection().getTemplate().hasPageElements(revision)) {
                return true;
            }
            if (applySectionTemplate && writer.getCurrentSection() != null && writer.getCurrentSection().getStampTemplate() != null && writer.getCurrentSection().getStampTemplate().hasPageElements(revision)) {
                return true;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        return false;
    }

    public void setApplyDocumentTemplate(boolean applyDocumentTemplate) {
        this.applyDocumentTemplate = applyDocumentTemplate;
    }

    public void setApplySectionTemplate(boolean applySectionTemplate) {
        this.applySectionTemplate = applySectionTemplate;
    }

    public void setDimensions(PageDimensions dimensions) {
        this.dimensions = dimensions;
    }


    /**
     * Not checked here; writeObject rejects values that are not multiples of 90 when the page is
     * written.
     */
    public void setRotate(int rotation) {
        this.rotation = rotation;
    }
}
