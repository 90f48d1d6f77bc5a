/*
 * Puts a page taken from an existing PDF into the merged output, writing its page object either
 * nearly as the source had it or rebuilt around extra content streams. The constructor takes size
 * and rotation from the source page and, when its form fields match the merge options, builds the
 * annotation resources. write sets up licensing and the structure tree, then picks a path:
 * writePageObject when added elements, a watermark or form flattening need new content streams,
 * writeOriginal otherwise, with drawResources writing the resource dictionary on both. Background
 * elements are drawn in the prepended stream, beneath the source contents.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.BufferSegment;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
* Wraps <b>PdfPage</b> for pages that will be
* included in the output document.
*/
public class AppendedPage extends Page
{
    /**
     * Parsed source page whose contents, resources, fields, entries and tagging are reused for
     * output.
     */
    private PdfPage sourcePage;

    /**
     * Per-page merge settings: which fields and annotations to keep, the field name prefix,
     * whether logical structure is kept and whether page entries are copied.
     */
    private KidEntry mergeOptions;

    /**
     * Elements drawn beneath the source contents, inside their own q/Q pair in the prepended
     * stream.
     */
    private Group backgroundElements = new Group();

    /**
     * Annotation and field resources built from the source page, or null when it has no matching
     * fields; entries may be null and are skipped when written.
     */
    private Resource[] annotations;

    /**
     * Set by write from the same test that decides structure tree use, and returned by
     * isMergeable.
     */
    private boolean mergeable = true;

    AppendedPage(PdfPage sourcePage, KidEntry mergeOptions)
    {
        // Dimensions and rotation come from the source page so the output page keeps its size and
        // orientation.
        super(sourcePage.getPageBox().getDimensions());

        this.sourcePage = sourcePage;
        super.setRotate(sourcePage.getRotate());

        Resource[] resources = PdfDocument.getResources();

        this.mergeOptions = mergeOptions;

        // Annotations are built only when the source has a field collection holding fields of the
        // kinds the merge options select; the options and field prefix are passed to
        // createAnnotations.
        if (sourcePage.getFormFields() != null &&
            sourcePage.getFormFields().hasFields(mergeOptions.getFormFields(), mergeOptions.getAnnotations()))
        {
            annotations = sourcePage.getFormFields().createAnnotations(mergeOptions, mergeOptions.getFormFields(),
                mergeOptions.getAnnotations(), mergeOptions.getFieldPrefix());

            if (resources != null)
            {
                return;
            }
        }

        annotations = null;
    }

    /**
     * Requires license 13 when the document form output flattens or removes fields, or else when
     * any of this page's annotations is set to flatten or remove.
     */
    private void requireFormLicenses(DocumentWriter writer)
    {
        Resource[] resources = PdfDocument.getResources();
        int i;

        if (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN ||
            writer.getDocument().getForm().getOutput() == FormOutput.REMOVE)
        {
            writer.getDocument().requireLicense(13);
        }
        else if (annotations != null && annotations.length > 0)
        {
            for (i = 0; i < annotations.length; i++)
            {
                if (annotations[i].getFormFieldOutput() == FormFieldOutput.FLATTEN ||
                    annotations[i].getFormFieldOutput() == FormFieldOutput.REMOVE)
                {
                    writer.getDocument().requireLicense(13);
                    break;
                }

                if (resources == null)
                {
                    break;
                }
            }
        }
    }

    /**
     * Writes the page's Resources from the source dictionary, the resources collected while
     * drawing new content, or both.
     */
    private void drawResources(DocumentWriter writer, PageResources resources)
    {
        Resource[] pdfResources = PdfDocument.getResources();
        if (resources == null)
        {
            // No new resources and no source dictionary: nothing is written.
            if (sourcePage.getResourceDictionary() == null)
            {
                return;
            }

            sourcePage.getResourceDictionary().draw(writer);

            if (pdfResources != null)
            {
                return;
            }
        }
        // The source page has no dictionary, so only the resources used by the new content are
        // drawn.
        if (sourcePage.getResourceDictionary() == null)
        {
            resources.draw(writer);

            if (pdfResources != null)
            {
                return;
            }
        }

        // Both exist: drawMerged writes the source dictionary combined with the resources used by
        // the prepended and appended streams.
        sourcePage.getResourceDictionary().drawMerged(writer, resources);
    }

    /**
     * Builds Contents as prepended stream, source contents, appended stream. The prepended stream
     * ends with q and the appended one starts with Q, so the source contents run inside a saved
     * graphics state and cannot leave transforms, clipping or colors in place for the appended
     * drawing.
     */
    private void writePageObject(DocumentWriter writer, int startIndex, int endIndex)
    {
        int i;     

        // One resource collection is shared by both writers, so drawResources writes everything
        // either of them used.
        PageResources resources = new PageResources();

        PageWriter prepender;
        PageWriter appender;

        Resource[] pdfResources = PdfDocument.getResources();

        prepender = new PageWriter(this, resources, writer, writer.getPrependBuffer(), startIndex, endIndex);
        // Prepended drawing, including background elements, must happen before q is written so it
        // lies outside the saved state.
        drawPrepend(prepender);

        prepender.write_q_(false);

        appender = new PageWriter(this, resources, writer, writer.getAppendBuffer(), startIndex, endIndex);
        appender.write_Q(false);

        drawAppend(appender);

        // Fields set to FLATTEN are drawn into the appended stream; for INHERIT, signature fields
        // follow the signature field setting, falling back to the form output when that is also
        // INHERIT, and other fields follow the form output.
        if (annotations != null && annotations.length > 0)
        {
            for (i = 0; i < annotations.length; i++)
            {
                flattenField:
                {
                    if (annotations[i] != null && annotations[i] instanceof FormField)
                    {
                        if (annotations[i].getFormFieldOutput() == FormFieldOutput.FLATTEN)
                        {
                            appender.requireLicense(13);
                            ((FormField)annotations[i]).flatten(appender, startIndex);

                            if (pdfResources != null)
                            {
                                break flattenField;
                            }
                        }

                        if (annotations[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
                        {
                            if (annotations[i] instanceof SignatureField)
                            {
                                if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
                                {
                                    ((FormField)annotations[i]).flatten(appender, startIndex);

                                    if (pdfResources != null)
                                    {
                                        break flattenField;
                                    }
                                }

                                if (writer.getDocument().getForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT ||
                                    writer.getDocument().getForm().getOutput() != FormOutput.FLATTEN)
                                {
                                    break flattenField;
                                }

                                ((FormField)annotations[i]).flatten(appender, startIndex);

                                if (pdfResources != null)
                                {
                                    break flattenField;
                                }
                            }

                            if (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
                            {
                                ((FormField)annotations[i]).flatten(appender, startIndex);
                            }
                        }
                    }
                }

                if (pdfResources == null)
                {
                    break;
                }
            }

            // When the whole form is flattened, every source field is also recreated as a form
            // field for startIndex and flattened into the appended stream.
            if (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
            {
                for (i = 0; i < sourcePage.getFormFields().getFields().size(); i++)
                {
                    PdfFormField sourceField = (PdfFormField)sourcePage.getFormFields().getFields().get(i);

                    if (sourceField != null)
                    {
                        FormField devField = sourceField.createFormField(startIndex);
                        devField.flatten(appender, startIndex);
                    }

                    if (pdfResources == null)
                    {
                        break;
                    }
                }
            }
        }

        // Licenses needed by anything drawn on either writer are passed on to the document.
        writer.getDocument().requireLicense(appender.getRequiredLicense());
        writer.getDocument().requireLicense(prepender.getRequiredLicense());

        // With a watermark, the prepended segment taken before drawWatermarkPrepend is appended
        // again after it, and the appended side draws its own watermark part; both writers are
        // finished before their references are written.
        if (writer.getDocument().hasWatermark())
        {
            BufferSegment watermarkSegment = prepender.getSegment();

            prepender.drawWatermarkPrepend();
            prepender.appendSegment(watermarkSegment);
            appender.drawWatermarkAppend();
            appender.finish();
            prepender.finish();

            if (pdfResources == null)
            {
                prepender.finish();
                appender.finish();
            }
        }
        else
        {
            prepender.finish();
            appender.finish();
        }

        // Contents is written as an array: prepended stream reference, then the source contents,
        // then the appended stream reference.
        writer.writeName(text_Contents);
        writer.writeArrayOpen();

        writer.writeReferenceUnique(prepender);

        writePdfArray:
        {
            // A source Contents array contributes its items inline so the result stays one flat
            // array; a single reference is written as is.
            if (sourcePage.getContents() != null)
            {
                if (sourcePage.getContents().getType() == ObjectType.ARRAYOBJECT)
                {
                    ((PdfArray)sourcePage.getContents()).drawItems(writer);

                    if (pdfResources != null)
                    {
                        break writePdfArray;
                    }
                }

                if (sourcePage.getContents().getType() == ObjectType.REFERENCEOBJECT)
                {
                    sourcePage.getContents().draw(writer);
                }
            }
        }

        writer.writeReferenceUnique(appender);

        writer.writeArrayClose();

        drawResources(writer, resources);

        // Annots is written when the source has annotations or either writer added some; prepended
        // ones come first, then source annotations, then appended ones.
        if (annotations != null || prepender.getAnnotations().getCount() > 0 ||
            appender.getAnnotations().getCount() > 0)
        {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();

            prepender.getAnnotations().draw(writer);

            if (annotations != null)
            {
                for (i = 0; i < annotations.length; i++)
                {
                    // Field annotations are referenced only when retained, directly or through
                    // INHERIT by the signature field setting or the form output; annotations that
                    // are not fields are referenced unless marked excluded.
                    annotate:
                    {
                        if (annotations[i] == null)
                        {
                            break annotate;
                        }

                        if (annotations[i] instanceof FormField)
                        {
                            if (annotations[i].getFormFieldOutput() == FormFieldOutput.RETAIN)
                            {
                                writer.writeReference(annotations[i]);

                                if (pdfResources != null)
                                {
                                    break annotate;
                                }
                            }

                            if (annotations[i].getFormFieldOutput() != FormFieldOutput.INHERIT)
                            {
                                break annotate;
                            }

                            if (annotations[i] instanceof SignatureField)
                            {
                                if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
                                {
                                    writer.writeReference(annotations[i]);

                                    if (pdfResources != null)
                                    {
                                        break annotate;
                                    }
                                }

                                if (writer.getDocument().getForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT ||
                                    writer.getDocument().getForm().getOutput() != FormOutput.RETAIN)
                                {
                                    break annotate;
                                }

                                writer.writeReference(annotations[i]);

                                if (pdfResources != null)
                                {
                                    break annotate;
                                }
                            }

                            if (writer.getDocument().getForm().getOutput() != FormOutput.RETAIN)
                            {
                                break annotate;
                            }

                            writer.writeReference(annotations[i]);

                            if (pdfResources != null)
                            {
                                break annotate;
                            }
                        }

                        if (annotations[i].isExcluded() == false)
                        {
                            writer.writeReference(annotations[i]);
                        }
                    }

                    if (pdfResources == null)
                    {
                        break;
                    }
                }
            }

            appender.getAnnotations().draw(writer);

            writer.writeArrayClose();
        }
    }

    /**
     * Returns true once any annotation is set to flatten, directly or through INHERIT: signature
     * fields follow the signature field setting, then the form output when that is INHERIT too,
     * and other fields follow the form output. Only checked when the form has field outputs and
     * annotations exist.
     */
    private boolean needsFlatten(DocumentWriter writer)
    {
        boolean flatten = false;

        Resource[] resources = PdfDocument.getResources();

        if (writer.getDocument().getForm().hasFieldOutputs() && annotations != null)
        {
            int i = 0;

            for (; i < annotations.length; i++)
            {
                if (annotations[i].getFormFieldOutput() == FormFieldOutput.FLATTEN)
                {
                    flatten = true;

                    break;
                }
                if (annotations[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
                {
                    if (annotations[i] instanceof SignatureField)
                    {
                        if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
                        {
                            flatten = true;

                            break;
                        }
                        if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
                            writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
                        {
                            flatten = true;

                            break;
                        }
                    }
                    else if (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
                    {
                        flatten = true;

                        break;
                    }
                }
                if (resources == null)
                {
                    break;
                }
            }
        }

        return flatten;
    }

    /**
     * Writes the source Contents entry and resource dictionary unchanged, plus an Annots array
     * holding only the annotations that are retained directly or through inherited settings.
     */
    private void writeOriginal(DocumentWriter writer)
    {
        Resource[] pdfResources = PdfDocument.getResources();

        int i;

        if (sourcePage.getContents() != null)
        {
            writer.writeName(text_Contents);
            sourcePage.getContents().draw(writer);
        }

        // Passing null makes drawResources write only the source dictionary, since no new content
        // was drawn.
        drawResources(writer, null);

        if (annotations != null)
        {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();

            for (i = 0; i < annotations.length; i++)
            {
                annotate:
                {
                    if (annotations[i] == null)
                    {
                        break annotate;
                    }

                    if (annotations[i].getFormFieldOutput() == FormFieldOutput.RETAIN)
                    {
                        writer.writeReference(annotations[i]);

                        if (pdfResources != null)
                        {
                            break annotate;
                        }
                    }

                    if (annotations[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
                    {
                        if (annotations[i] instanceof SignatureField)
                        {
                            if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
                            {
                                writer.writeReference(annotations[i]);

                                if (pdfResources != null)
                                {
                                    break annotate;
                                }
                            }

                            if (writer.getDocument().getForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT ||
                                writer.getDocument().getForm().getOutput() != FormOutput.RETAIN)
                            {
                                break annotate;
                            }

                            writer.writeReference(annotations[i]);

                            if (pdfResources != null)
                            {
                                break annotate;
                            }
                        }

                        if (writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
                        {
                            writer.writeReference(annotations[i]);
                        }
                    }
                }

                if (pdfResources == null)
                {
                    break;
                }
            }

            writer.writeArrayClose();
        }
    }

    /**
    * Gets the source page.
    */
    @Override
    public PdfPage getSourcePage()
    {
        return sourcePage;
    }

    @Override
    public PdfPage getPdfPage()
    {
        return sourcePage;
    }

    // the page object's entries are written by write
    @Override
    public void writePage(DocumentWriter writer, int startIndex, int endIndex)
    {
        write(writer, startIndex, endIndex);
    }

    @Override
    public void write(DocumentWriter writer, int startIndex, int endIndex)
    {
        boolean requiresStructureTree;

        Resource[] resources = PdfDocument.getResources();

        writer.getDocument().requireLicense(sourcePage.getRequiredLicense());

        // The page joins the structure tree only when the merge options keep logical structure,
        // the source is tagged or new elements are added, and the document has a structure tree;
        // mergeable comes from the same test.
        this.mergeable = mergeOptions.getLogicalStructure() &&
            (sourcePage.isTagged() == true || hasPageElements(writer, startIndex)) &&
            writer.getDocument().getStructureTree() != null;

        requiresStructureTree = mergeOptions.getLogicalStructure() &&
            (sourcePage.isTagged() == true || hasPageElements(writer, startIndex)) &&
            writer.getDocument().getStructureTree() != null;

        // Structure needs license 4; the page takes the next struct parent number and is
        // registered in the tree with it and the writer's current object number, before its
        // contents are written.
        if (requiresStructureTree)
        {
            writer.getDocument().requireLicense(4);

            super.setStructParents(writer.getDocument().getNextStructParent());

            writer.getDocument().getStructureTree().addPage(super.getStructParents(), writer.getObjectNumber());
        }

        // Form licenses are settled before any content is drawn.
        requireFormLicenses(writer);

        // New content streams are needed for added elements, a watermark, or any flattening,
        // whether by form output, signature setting or a single field; otherwise the source page
        // is written nearly as is.
        if (hasPageElements(writer, startIndex) == true ||
            writer.getDocument().hasWatermark() ||
            writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN ||
            writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN ||
            needsFlatten(writer))
        {
            writePageObject(writer, startIndex, endIndex);

            if (resources == null)
            {
                writeOriginal(writer);
            }
        }
        else
        {
            writeOriginal(writer);
        }

        // When startIndex equals the document's page count and the document has signatures, an
        // invisible signature is added through a fresh writer on the prepended buffer.
        if (writer.getDocument().getPages().size() == startIndex)
        {
            if (writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().size() > 0)
            {
                PageResources resources1 = new PageResources();
                PageWriter writer1 = new PageWriter(this, resources1, writer, writer.getPrependBuffer(), startIndex, endIndex);

                addInvisibleSignature(writer1);
            }
        }

        // Copies the source's other page entries when the merge options ask for them.
        if (mergeOptions.getPageEntries() == true)
        {
            sourcePage.getEntries().drawEntries(writer);
        }

        if (requiresStructureTree == true)
        {
            // Tabs S is written only when the source used structure tab order and its page entries
            // were not copied.
            if (sourcePage.hasStructureTabOrder() == true && mergeOptions.getPageEntries() == false)
            {
                writer.writeName(text_Tabs);
                // 83 is 'S': tab order follows the structure tree
                writer.writeName((byte)83);
            }

            // The document counter moves past this page's number only after the contents are
            // written; a page with struct parent 7 sets the next to 8.
            writer.getDocument().setNextStructParent(super.getStructParents() + 1);

            writer.writeName(text_StructParents);
            writer.writeNumber(super.getStructParents());
        }

        // Any additional source entries are written last in the page object.
        if (sourcePage.getAdditionalEntries() != null)
        {
            sourcePage.getAdditionalEntries().draw(writer);
        }
    }

    @Override
    public boolean isMergeable()
    {
        return mergeable;
    }

    @Override
    protected void drawPrepend(PageWriter writer)
    {
        // New resource names start at the source dictionary's next name number, so they do not
        // reuse names the source contents already refer to.
        if (sourcePage.getResourceDictionary() != null)
        {
            writer.getResources().setStartingNameNumber(sourcePage.getResourceDictionary().getNextNameNumber());
        }

        super.drawPrepend(writer);

        // Background elements get their own q/Q pair so their graphics state changes end before
        // the rest of the page is drawn.
        if (backgroundElements.size() > 0)
        {
            writer.write_q_(true);
            backgroundElements.draw(writer);
            writer.write_Q(true);
        }
    }

    /**
    * Gets the collection of <b>PageElements</b> drawn
    * beneath the page contents.
    */
    public Group getBackgroundElements()
    {
        return backgroundElements;
    }

    @Override
    protected boolean hasPageElements(DocumentWriter writer, int startIndex)
    {
        // Background elements count as page elements, so a page with only background content still
        // takes the writePageObject path.
        return super.hasPageElements(writer, startIndex) ||
            backgroundElements.size() > 0;
    }
}
