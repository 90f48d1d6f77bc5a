/*
 * Builds a per-page list of entries from a page's resource array, then turns them into output
 * resources for a merged document. The constructor resolves each array item once and counts the
 * entries backed by references and by dictionaries. Those counts size the arrays that
 * createResources returns and drive hasOutput. The write methods use the output document's form
 * settings to choose, for each field, between keeping an interactive reference and drawing the
 * field onto the page when flattening. Several methods only forward to these.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

import java.util.ArrayList;

public class PdfPageObjects
{
    /**
     * One entry per item of the resource array, at the same index, so an entry's position matches
     * the array slot it came from.
     */
    private PdfObjectEntry[] entries;
    /**
     * Counts entries from indirect references that did not resolve to dictionary entries; together
     * with dictionaryCount it sizes createResources' result and feeds hasOutput.
     */
    private int referenceCount;
    private int dictionaryCount;
    /**
     * PdfFormField objects built for terminal dictionary entries; writePageForms reads them back
     * when flattening.
     */
    private ArrayList formFields;

    PdfPageObjects(PdfFileStructure fileStructure, PdfArray resourceArray,
        DocumentContext documentContext, PdfPage page)
    {
        // Each loop in this class also exits after one pass when this table is null.
        Resource[] resourceTable = PdfDocument.getResources();
        this.referenceCount = 0;
        this.dictionaryCount = 0;
        this.formFields = new ArrayList();
        this.entries = new PdfObjectEntry[resourceArray.getCount()];
        int i = 0;

        while (i < this.entries.length)
        {
            // Items that are neither references nor dictionaries leave their slot null.
            classify:
            {
                if (resourceArray.getItem(i).getType() == ObjectType.REFERENCEOBJECT)
                {
                    // A reference is resolved through the file structure, and the resolved object
                    // builds its own entry, receiving this owner and the slot index.
                    this.entries[i] = fileStructure.getIndirectObject((PdfReference)resourceArray.getItem(i))
                        .getContents(this, i, documentContext, page);
                    // A reference that yields a dictionary entry counts as a dictionary, not a
                    // reference: for references A (becomes a dictionary entry) and B (any other
                    // entry) both counts end at 1.
                    if (this.entries[i] instanceof PdfDictionaryEntry)
                    {
                        ++this.dictionaryCount;
                        if (resourceTable != null)
                        {
                            break classify;
                        }
                    }

                    ++this.referenceCount;
                    if (resourceTable != null)
                    {
                        break classify;
                    }
                }

                if (resourceArray.getItem(i).getType() == ObjectType.DICTIONARYOBJECT)
                {
                    // A dictionary held directly in the array is wrapped without resolving
                    // anything.
                    this.entries[i] = new PdfDictionaryEntry(this, i, (PdfDictionary)resourceArray.getItem(i), page);
                    ++this.dictionaryCount;
                }
            }

            // Terminal dictionary entries also get a form field, created from the indirect object
            // the array item refers to and bound to the document's form.
            if (this.entries[i] instanceof PdfDictionaryEntry && ((PdfDictionaryEntry)this.entries[i]).isTerminal())
            {
                this.formFields.add(fileStructure.getIndirectObject((PdfReference)resourceArray.getItem(i))
                    .createFormField((PdfReference)resourceArray.getItem(i), fileStructure.getDocument().getForm(), documentContext));
            }

            ++i;
            if (resourceTable == null)
            {
                break;
            }
        }
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it show up in
     * writePageForms.
     */
    public ArrayList getFormFields()
    {
        return this.formFields;
    }

    /**
     * Writes a reference for each entry whose created resource the form settings keep. Signature
     * fields are kept when their own output is RETAIN, or INHERIT while the form output is RETAIN;
     * other form fields only when the form output is RETAIN. Non-field resources are written
     * unless the form output is FLATTEN and they are flattenable.
     */
    void writeForms(DocumentWriter writer, FormFieldList formFieldList, boolean currentOfDocument,
        boolean includeDictionaries, int fieldID, boolean isDuplicateName)
    {
        Resource[] resourceTable = PdfDocument.getResources();
        int index = 0;

        while (index < this.entries.length)
        {
            // A null resource means the entry produces nothing for these flags, so it is skipped.
            Resource res = this.entries[index].createResource(writer.getDocument(), formFieldList,
                currentOfDocument, includeDictionaries, fieldID, isDuplicateName);
            write:
            {
                if (res != null)
                {
                    if (res instanceof FormField)
                    {
                        if (res instanceof SignatureField)
                        {
                            // Example: signature output INHERIT with form output FLATTEN leaves
                            // the field out here; writePageForms draws it instead.
                            if (writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.RETAIN
                                && (writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.INHERIT
                                || writer.getDocument().getFormSettings().getOutput() != FormOutput.RETAIN))
                            {
                                break write;
                            }

                            writer.writeReference(res);
                            if (resourceTable != null)
                            {
                                break write;
                            }
                        }

                        if (writer.getDocument().getFormSettings().getOutput() != FormOutput.RETAIN)
                        {
                            break write;
                        }

                        writer.writeReference(res);
                        if (resourceTable != null)
                        {
                            break write;
                        }
                    }

                    // Under FLATTEN a flattenable resource becomes part of the page content, so
                    // only non-flattenable ones keep a reference.
                    if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
                    {
                        if (!res.isFlattenable())
                        {
                            writer.writeReference(res);
                            if (resourceTable == null)
                            {
                                writer.writeReference(res);
                            }
                        }
                    }
                    else
                    {
                        writer.writeReference(res);
                    }
                }
            }

            ++index;
            if (resourceTable == null)
            {
                break;
            }
        }
    }

    /**
     * Draws onto the page the form fields that the settings flatten, the counterpart of
     * writeForms, which writes references for the fields it keeps. Only PdfFormFieldEntry slots
     * are considered in the first loop.
     */
    void writePageForms(PageWriter pageWriter, FormFieldList formFieldList, boolean currentOfDocument,
        boolean includeDictionaries, int fieldID, boolean isDuplicateName)
    {
        Resource[] resourceTable = PdfDocument.getResources();
        int index = 0;

        while (index < this.entries.length)
        {
            entry:
            {
                if (this.entries[index] instanceof PdfFormFieldEntry)
                {
                    if (((PdfFormFieldEntry)this.entries[index]).getField() instanceof PdfSignatureField)
                    {
                        // A signature field is drawn when its output is FLATTEN, or INHERIT while
                        // the form output is FLATTEN; any other combination skips it.
                        if (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.FLATTEN
                            && (pageWriter.getDocument().getFormSettings().getOutput() != FormOutput.FLATTEN
                            || pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.INHERIT))
                        {
                            break entry;
                        }

                        // The resource is created only after the check passes, so skipped entries
                        // build nothing.
                        Resource resource = this.entries[index].createResource(pageWriter.getDocument(), formFieldList,
                            currentOfDocument, includeDictionaries, fieldID, isDuplicateName);
                        if (resource instanceof FormField)
                        {
                            ((FormField)resource).writePage(pageWriter);
                        }

                        if (resourceTable != null)
                        {
                            break entry;
                        }
                    }

                    // Non-signature field entries are drawn only when the whole form is flattened.
                    if (pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
                    {
                        Resource resource = this.entries[index].createResource(pageWriter.getDocument(), formFieldList,
                            currentOfDocument, includeDictionaries, fieldID, isDuplicateName);
                        if (resource instanceof FormField)
                        {
                            ((FormField)resource).writePage(pageWriter);
                        }
                    }
                }
            }

            ++index;
            if (resourceTable == null)
            {
                break;
            }
        }

        // When flattening, the fields gathered by the constructor are also drawn, each rebuilt
        // through createFormField with the caller's field ID; null slots are skipped.
        if (pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
        {
            int fieldIndex = 0;

            do
            {
                if (fieldIndex >= this.formFields.size())
                {
                    return;
                }

                PdfFormField field = (PdfFormField)this.formFields.get(fieldIndex);
                if (field != null)
                {
                    FormField formField = field.createFormField(fieldID);
                    formField.writePage(pageWriter);
                }

                ++fieldIndex;
            }
            while (resourceTable != null);
        }
    }

    /**
     * Compares by identity, not equality, and searches only when at least one reference entry was
     * counted; a page whose references all resolved to dictionaries returns false without looking.
     */
    public boolean containsField(PdfFormField formField)
    {
        boolean found = false;
        Resource[] resourceTable = PdfDocument.getResources();
        if (this.referenceCount != 0)
        {
            int index = 0;

            while (index < this.entries.length)
            {
                if (this.entries[index] instanceof PdfFormFieldEntry
                    && formField == ((PdfFormFieldEntry)this.entries[index]).getField())
                {
                    return true;
                }

                ++index;

                if (resourceTable == null)
                {
                    return found;
                }
            }
        }

        return found;
    }

    boolean hasOutput(boolean isCurrentDocument, boolean includeDictionaries)
    {
        // & binds tighter than |, so this reads (references and current document) or (dictionaries
        // and dictionaries included); referenceCount 0, dictionaryCount 2 and includeDictionaries
        // true give true.
        return this.referenceCount > 0 & isCurrentDocument | this.dictionaryCount > 0 & includeDictionaries;
    }

    Resource[] createResources(KidEntry kidEntry, boolean isCurrentDocument,
        boolean includeDictionaries, FormFieldRegistry formFieldRegistry)
    {
        Resource[] resourceTable = PdfDocument.getResources();
        // Capacity counts references only for the current document, plus dictionaries when they
        // are included: 3 references and 2 dictionaries give 5, 3, 2 or 0 slots. Null resources
        // are not stored, so trailing slots may stay null.
        int count = isCurrentDocument ? this.referenceCount + 0 : 0;
        Resource[] resources = new Resource[includeDictionaries ? count + this.dictionaryCount : count];
        int next = 0;
        int index = 0;

        for(; index < this.entries.length; ++index)
        {
            // Each entry gets a field ID one past the output document's current page count, so a
            // document with 4 pages passes 5.
            Resource resource = this.entries[index].createResource(kidEntry.getDocument(), kidEntry.getFormFieldList(),
                isCurrentDocument, includeDictionaries, kidEntry.getDocument().getPages().size() + 1, kidEntry.isDuplicateName());
            // Entries with a positive original object number are registered even when their
            // resource is null, so the registry maps that number to whatever was produced.
            if (formFieldRegistry != null && this.entries[index].getOriginalObjectNumber() > 0)
            {
                formFieldRegistry.register(this.entries[index].getOriginalObjectNumber(), resource);
            }

            if (resource != null)
            {
                resources[next++] = resource;
            }

            if (resourceTable == null)
            {
                break;
            }
        }

        return resources;
    }

    /**
     * Forwards to hasOutput with the same arguments.
     */
    boolean hasFields(boolean isCurrentDocument, boolean includeDictionaries)
    {
        return hasOutput(isCurrentDocument, includeDictionaries);
    }

    /**
     * Forwards to hasOutput with the same arguments.
     */
    boolean isEnabled(boolean isCurrentDocument, boolean includeDictionaries)
    {
        return hasOutput(isCurrentDocument, includeDictionaries);
    }

    /**
     * Forwards to createResources unchanged.
     */
    Resource[] createAnnotations(KidEntry kidEntry, boolean isCurrentDocument,
        boolean includeDictionaries, FormFieldRegistry formFieldRegistry)
    {
        return createResources(kidEntry, isCurrentDocument, includeDictionaries, formFieldRegistry);
    }

    public ArrayList getFields()
    {
        return getFormFields();
    }

    public boolean contains(PdfFormField formField)
    {
        return containsField(formField);
    }

    void writeAnnotations(DocumentWriter writer, String namePrefix, boolean currentOfDocument,
        boolean includeDictionaries, int fieldID, boolean isDuplicateName)
    {
        // Takes the field list from the output document's own form; namePrefix is not passed on.
        writeForms(writer, writer.getDocument().getForm().getFields(), currentOfDocument, includeDictionaries, fieldID, isDuplicateName);
    }

    void writeAnnotations(PageWriter pageWriter, String namePrefix, boolean currentOfDocument,
        boolean includeDictionaries, int fieldID, boolean isDuplicateName)
    {
        // Takes the field list from the output document's own form; namePrefix is not passed on.
        writePageForms(pageWriter, pageWriter.getDocument().getForm().getFields(), currentOfDocument, includeDictionaries, fieldID, isDuplicateName);
    }
}
