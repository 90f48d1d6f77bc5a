/*
 * Turns a Signature page element into a signature form field for PDF output. The constructor looks
 * up this field's SignatureData by name in the document's signature table. When the output
 * settings resolve to retain, it registers a signature dictionary whose object number later
 * becomes the field's /V. drawDictionary writes the widget keys, /V and, for visible signatures,
 * the default appearance and /AP. writePage instead paints the rendered signature into page
 * content when the settings resolve to flatten, and both appearance paths use SignatureRenderer
 * with the stored SignatureData.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.SignatureData;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.SignatureRenderer;
import com.dravomex.dynamicpdf.io.SignatureDictionary;

import java.util.Enumeration;
import java.util.Hashtable;

public class SignatureFormField extends SignatureField
{

// *****************************************************************
// Private Static Fields
// *****************************************************************

private static byte[] acName = new byte[]{'A','C',};
private static byte[] rcName = new byte[]{'R', 'C',};

// *****************************************************************
// Private Fields
// *****************************************************************

private int pageIndex;
/**
 * Widget rectangle edges written to /Rect; width and height size the rendered appearance.
 */
private float top;
private float left;
private float right;
private float bottom;
private float width = 0;
private float height = 0;

/**
 * Set by writeContent; stays null when the document holds no signature under this field's name.
 */
SignatureRenderer appearance = null;
private Signature signature;
private int resourceId;
private SignatureData signatureData;

// *****************************************************************
// Public Constructors
// *****************************************************************

public SignatureFormField(String name, Signature signature, 
    float width, float height, float bottom, float left,
    float right, float top,
    int pageIndex, DocumentWriter writer)
    {
    // Only the Signature's read-only flag is passed on as field flags.
    super(name, signature.readOnlyFlag());

    if (signature.getToolTip() != null)
        {
        super.setAlternateName(signature.getToolTip());
        }

    if (signature.getMappingName() != null)
        {
        super.setMappingName(signature.getMappingName());
        }
    
    this.signature = signature;

    this.width = width;
    this.height = height;
    this.top = top;
    this.left = left;
    this.right = right;
    this.bottom = bottom;
    this.pageIndex = pageIndex;

    // Signature data is looked up only when the document's signature table holds this field's
    // name.
    if (writer.getDocument().getSignatures() != null &&
        writer.getDocument().getSignatures().containsKey(signature.getName()))
        {
        signatureData = findSignatureData(
            new Integer(0), writer.getDocument().getSignatures());

        // && binds tighter than ||, so the dictionary is registered in three cases: the field says
        // RETAIN; the field says INHERIT and the form settings' signature output is RETAIN; or
        // both say INHERIT and the overall form output is RETAIN. Otherwise resourceId stays 0.
        if (signature.getFormFieldOutput() == FormFieldOutput.RETAIN ||
            signature.getFormFieldOutput() == FormFieldOutput.INHERIT &&
            writer.getDocument().getFormSettings().getSignatureFieldsOutput() ==
                FormFieldOutput.RETAIN ||
            signature.getFormFieldOutput() == FormFieldOutput.INHERIT &&
            writer.getDocument().getFormSettings().getSignatureFieldsOutput() ==
                FormFieldOutput.INHERIT &&
            writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
            {
            resourceId = 
                writer.getResources().add(new SignatureDictionary(
                    signatureData,
                    signature.getReason(),
                    signature.getLocation(),
                    0));
            }
        }    
    }

// *****************************************************************
// Private Methods
// *****************************************************************

private SignatureData findSignatureData(
    Integer idx, Hashtable hashtable)
    {
    // Scans the table's keys, in the Hashtable's own order, for the signature's name and returns
    // its data, or null if the name is absent. With nonzero mode only the first key is checked.
    int y = 0;
    int mode = FormElement.getMode2();

    for (Enumeration e = hashtable.keys();
        e.hasMoreElements();)
        {
        Object key = e.nextElement();

        if (key.equals(signature.getName()))
            {
            idx = new Integer(y);
            return (SignatureData)hashtable.get(key);
            }

        y++;

        if (mode != 0)
            break;
        }

    return null;
    }

/**
 * The default appearance always uses font size 12 with the signature's font and text color; the
 * font joins the form's font list before the resources are written.
 */
private void writeDefaultAppearance(DocumentWriter writer)
    {
    getForm().getFontList().add(signature.getFont());
    getForm().writeDefaultResources(writer);
    getForm().writeDefaultAppearance(writer, signature.getFont(), 12, 
               signature.getTextColor());
    }


private void writeAppearanceDictionary(DocumentWriter writer)
    {
    // Builds the appearance on first use through writeContent, then writes /AP << /N ref >> with
    // the object number from registering it.
    if (appearance == null) writeContent(writer);
    writer.writeName(text_AP);
    writer.writeDictionaryOpen();
    writer.writeName((byte) 'N');
    writer.writeReference(writer.getResources().add(appearance));
    writer.writeDictionaryClose();
    }

// *****************************************************************
// Protected Methods
// *****************************************************************

@Override
protected void drawDictionary(DocumentWriter writer)
    {
    super.drawDictionary(writer);

    // Only a field without children carries widget keys.
    if (!hasChildFields())
        {
        writer.writeName(text_Type);
        writer.writeName(text_Annot);
        writer.writeName(text_SubType);
        writer.writeName(text_Widget);

        if (signature.getAnnotationFlags() != FormFieldFlags2.NONE)
            {
            writer.writeName((byte) 'F');
            writer.writeNumber(
                signature.getAnnotationFlags().getValue());
            }

        writer.writeName((byte) 'P');
        writer.writeReferenceShallow(writer.getPageObject(pageIndex));

        writer.writeName(text_Rect);
        writer.writeArrayOpen();
        writer.writeNumber(left);
        writer.writeNumber(bottom);
        writer.writeNumber(right);
        writer.writeNumber(top);
        writer.writeArrayClose();

        // /V refers to the signature dictionary registered in the constructor. The default
        // appearance and /AP follow only for a visible signature, and /AP only when the form does
        // not ask viewers to build appearances.
        if (writer.getDocument().getSignatures() != null &&
            writer.getDocument().getSignatures().containsKey(signature.getName()))
            {
            writer.writeName((byte) 'V');
            writer.writeReference(resourceId);

            if (signature.isVisible())
                {
                writeDefaultAppearance(writer);

                if (!getForm().needsAppearances())
                    {
                    writeAppearanceDictionary(writer);
                    }
                }
            }
    
        // The structure tag needs a tagged document, a tag index other than -1, and a visible
        // signature.
        if (writer.getDocument().getTag() != null &&
            getTagIndex() != -1 && signature.isVisible())
            {
            getTagHandler().write(writer, getTagIndex());
            }
        }        
    }

/**
 * Renders the signature's appearance data into a width by height stream with the writer's
 * compressor; nothing is built when the document has no signature for this name.
 */
@Override
public void writeContent(DocumentWriter writer)
    {
    if (writer.getDocument().getSignatures() != null &&
        writer.getDocument().getSignatures().containsKey(getSignature().getName()))
        {
        appearance = 
            new SignatureRenderer(this, width, height, 
                signatureData.getAppearanceData(),
                writer, writer.getCompressor());
        appearance.drawContents();
        appearance.finish();
        }
    }

@Override
public void writePage(PageWriter writer)
    {
    // Flattening happens in three cases: the signature is visible and set to FLATTEN; the form
    // settings' signature output is FLATTEN; or that output is INHERIT and the overall form output
    // is FLATTEN. Only the first case checks visibility.
    if ((signature.isVisible() && 
        signature.getFormFieldOutput() == FormFieldOutput.FLATTEN) ||
        writer.getDocument().getFormSettings().getSignatureFieldsOutput() ==
            FormFieldOutput.FLATTEN ||
        writer.getDocument().getFormSettings().getSignatureFieldsOutput() ==
            FormFieldOutput.INHERIT &&
            writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
        {
        if (writer.getDocument().getSignatures() != null &&
            writer.getDocument().getSignatures().containsKey(signature.getName()))
            {
            Compressor c = writer.getDocumentWriter().getCompressorH();
            // A separate renderer built with the H compressor leaves the stored appearance used
            // for /AP untouched.
            SignatureRenderer appearance2 =
                new SignatureRenderer(this, width, height, 
                    signatureData.getAppearanceData(),
                    writer.getDocumentWriter(), c);
            appearance2.drawContents();
            appearance2.finish();

            writer.write_q_();
            writer.write_cm(1, 0, 0, 1, 
                writer.getDimensions().toPdfX(signature.getX()), 
                writer.getDimensions().toPdfY(
                signature.getY() + 
                signature.getHeight()));
    
            int r = signature.getRotate() % 360;
    
            // For a 90 or 270 degree turn the box shifts down by width minus height, e.g. -80 for
            // a 100 by 20 signature.
            if (r > 0 && (r == 90 || r == 270))
                {
                // align border box
                writer.write_cm(1, 0, 0, 1, 0, 
                    -(signature.getWidth() - signature.getHeight()));
                }

            writer.write_Do(appearance2);
            writer.write_Q();
            }
        }
    }

@Override
public int getRotate()
    {
    return signature.getRotate();
    }

// *****************************************************************
// Public Properties
// *****************************************************************

public Signature getSignature()
    {
    return signature;
    }

/**
 * Object number of the registered signature dictionary, or 0 when none was registered.
 */
public int getResourceId()
    {
    return resourceId;
    }

}
