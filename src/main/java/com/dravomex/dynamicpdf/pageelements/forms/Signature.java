package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.ElementList;
import com.dravomex.dynamicpdf.text.TextFont;

/** 
 * Represents a form signature.
 */
public class Signature extends FormElement {    
    private static final String [] strArray = new String [4]; static { java.util.Arrays.fill(strArray, ""); }
    
    /** 
     * Initializes a new instance of the Signature class using the specified 
     * signature field name.
     * 
     * @param name The signature field name.
     */
    public Signature(String name) {
        super(name, 0.0f, 0.0f, 0.0f, 0.0f); 
        super.setBackgroundColor(RgbColor.getWhite());
        super.setVisible(false);
    }

    /** 
     * Initializes a new instance of the Signature class using the specified 
     * signature field name, x-coordinate, y-coordinate, width, and height.
     * 
     * @param name The signature field name.
     * @param x The x-coordinate
     * @param y The y-coordinate
     * @param width The width of the form field
     * @param height The height of the form field
     */
    public Signature(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height); 
        super.setBackgroundColor(RgbColor.getWhite());
        super.setVisible(true);
    }
    
    public SignatureFormField createWidget(String fieldName, PageWriter pageWriter) {        
        float xOffset = 0.0f;
        float yOffset = 0.0f;
        
        float displayWidth = 0.0f;
        float displayHeight = 0.0f;
        
        int pageNum = pageWriter.getPageNumber();
        
        int nestingLevel = FormElement.getNestingLevel();
        
        float yScalePos = this.getY();
        float xScalePos = this.getX();
        
        if (super.isVisible()) {
            yScalePos = pageWriter.getPage().getDimensions().getPdfY(this.getY());
            xScalePos = pageWriter.getPage().getDimensions().getPdfX(this.getX());      
            
            boolean rotated = this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270;
            if (rotated) {
                xOffset = pageWriter.getDimensions().toPdfX(this.getX() + this.getHeight());
                yOffset = pageWriter.getDimensions().getPdfY(this.getY() + this.getWidth());
                displayWidth = this.getWidth() * pageWriter.getDimensions().getVerticalScale();
                displayHeight = this.getHeight() * pageWriter.getDimensions().getHorizontalScale();
            }
            // rotated values are only kept while the nesting level is set
            if (!rotated || nestingLevel == 0) {
                xOffset = pageWriter.getDimensions().toPdfX(this.getX() + this.getWidth());
                yOffset = pageWriter.getDimensions().toPdfY(this.getY() + this.getHeight());
                displayWidth = this.getWidth() * pageWriter.getDimensions().getHorizontalScale();
                displayHeight = this.getHeight() * pageWriter.getDimensions().getVerticalScale();
            }            
        }                       
        
        return new SignatureFormField(fieldName, this, displayWidth, displayHeight, yScalePos, xScalePos, xOffset, yOffset, pageNum, pageWriter.getDocumentWriter());
    }        

    @Override
    public void addToArea(float overflowHeight, ContentArea contentArea, ElementList position) {
        
    }
    
    @Override
    public void writePage(PageWriter pageWriter) {
        String[] path;
        FormFieldList formFieldList;        
        SignatureFormField widget;        
        String fieldName;
        FormField formField;
        
        path = super.getName().split(strArray[3]);
        int returnNL = FormElement.getNestingLevel();
        fieldName = path[path.length - 1];
        
        formFieldList = pageWriter.getDocument().getFormFieldList(path, path.length - 1);
        widget = createWidget(fieldName, pageWriter);
        
        formField = formFieldList.getFormField(fieldName);
        if (formField != null) {
            if (formField instanceof SignatureFormField) {
                if (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.FLATTEN) {
                    return;
                }
                widget.writePage(pageWriter);
                
                if (returnNL != 0) {
                    return;
                }
            }
            throw new GeneratorException(strArray[1]);
        }
        
        if (this.getFormFieldOutput() == FormFieldOutput.INHERIT && pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) {
            formFieldList.add(widget);
            pageWriter.getAnnotations().add(widget);
            
            if (returnNL != 0) {
                return;
            }
        }
        
        /** Flattened fields are written straight to the page */
        if (this.getFormFieldOutput() == FormFieldOutput.FLATTEN || 
            pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN ||
            (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && 
                    pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)) {
            widget.writePage(pageWriter);
        }
    }
    
    @Override
    public void draw(PageWriter pageWriter) {
        String[] path;
        FormFieldList formFieldList;        
        SignatureFormField widget;        
        String fieldName;
        
        path = super.getName().split(strArray[0]);
        
        int returnNL = FormElement.getNestingLevel();
        
        fieldName = path[path.length - 1];                 
        
        formFieldList = pageWriter.getDocument().getFormFieldList(path, path.length - 1);
        widget = createWidget(fieldName, pageWriter);                
        
        if (formFieldList.getFormField(fieldName) != null) {
            throw new GeneratorException(strArray[2]);
        }
        
        /** Retained fields are added to the document's field list */
        if (this.getFormFieldOutput() == FormFieldOutput.RETAIN || 
           (this.getFormFieldOutput() == FormFieldOutput.INHERIT && pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) ||
           (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)) {
            formFieldList.add(widget);
        }       
                
        widget.setFormFieldOutput(this.getFormFieldOutput());
        
        /** Retained fields are also output as page annotations */
        if (this.getFormFieldOutput() == FormFieldOutput.RETAIN || 
           (this.getFormFieldOutput() == FormFieldOutput.INHERIT && pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) ||
           (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)) {
            pageWriter.getAnnotations().add(widget);                                        
        }
        
        this.writeStructure(pageWriter, widget);
        
        widget.setStructureElement((StructureElement)this.getTag());
        
        if (Resource.getMode() == 0) {
            FormElement.setNestingLevel(returnNL + 1);
        }                              
    }
    
    /**
     * Gets the font used in the signature.
     * @return The font used in the signature.
     */
    public Font getFont() { 
        return this.font;
    }

    /**
     * Gets the full signature panel.
     * @return The full signature panel.
     */
    public SignaturePanel getFullPanel() { 
        return this.fullPanel;
    }

    /**
     * Gets the left signature panel.
     * @return The left signature panel.
     */
    public SignaturePanel getLeftPanel() { 
        return this.leftPanel;
    }

    /**
     * Gets a string that shows the physical location of the signing
     * @return The string that shows the physical location of the signing.
     */
    public String getLocation() { 
        return this.location;
    }

    /**
     * Gets a signature panel layout. The layout is used to specify how the widget panel 
     * area that surrounds a signature field appearance should be divided into left and 
     * right panels or defined as a single full panel.
     */
    public SignaturePanelLayout getPanelLayout() { 
        return this.panelLayout;
    }

    /**
     * Gets the reason for signing.
     * @return The reason for signing.
     */
    public String getReason() {
        return this.reason;
    }

    /**
     * Gets the right signature panel.
     * @return The right signature panel.
     */
    public SignaturePanel getRightPanel() { 
        return this.rightPanel;
    }

    /** 
     * Hides all text in the panels.
     */
    public void hideAllText() {
        this.leftPanel.hideAllText();
        this.rightPanel.hideAllText();
        this.fullPanel.hideAllText();
    }

    /**
     * Gets the read-only flag value.
     * @return 1 if the field is read-only, otherwise 0.
     */
    int readOnlyFlag() {
        return this.isReadOnly() ? (1 << 0) : 0;
    }

    /** Sets the font.
     * @param value The font for the signature.
     */
    public void setFont(TextFont value) {
        if (value != null) {
            this.font = value;
        }
    }

    /**
     * Sets a string that shows the physical location of the signing.
     * @param value The string that shows the physical location of the signing.
     */
    public void setLocation(String value) { 
        this.location = value;
    }

    /**
     * Sets a signature panel layout. The layout is used to specify how the widget panel 
     * area that surrounds a signature field appearance should be divided into left and 
     * right panels or defined as a single full panel.
     * @param value The signature panel layout.
     */
    public void setPanelLayout(SignaturePanelLayout value) { 
        this.panelLayout = value;
    }

    /**
     * Sets the reason for signing.
     * @param value The reason for signing.
     */
    public void setReason(String value) { 
        this.reason = value;
    }

    private Font font = Font.getHelvetica();
    private String reason = null;
    private String location = null;
    private SignaturePanelLayout panelLayout = SignaturePanelLayout.AUTO;
    private SignaturePanel leftPanel = new SignaturePanel(false, true, false, false, false, false);
    private SignaturePanel rightPanel = new SignaturePanel(true, false, true, true, true, true);
    private SignaturePanel fullPanel = new SignaturePanel(false, false, false, false, false, false);                                                                                                                                                
    
    // Decodes the message strings from two packed sequences; each chunk after the first
    // is preceded by its length.
    static {
        int index = 0;
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            int start = position + 1;
            strArray[index++] = decode(113, toChars(""));
            position = start + chunkLength;
            if (position >= length) {
                break;
            }
            chunkLength = "".charAt(position);
        }
        
        length = "".length();
        chunkLength = ',';
        position = -1;
        while (true) {
            position++;
            strArray[index++] = decode(87, toChars(""));
            position += chunkLength;
            if (position >= length) {
                break;
            }
            chunkLength = "".charAt(position);
        }
        // the parts of a field's name are separated by periods (ISO 32000-1, 12.7.3.2), split by a regex
        strArray[0] = "\\.";
        strArray[3] = "\\.";
    }
    
    private static String decode(int keyLong, char[] inCharArray)
    {
        int keyInt = keyLong;
        char[] tmp = inCharArray;
        int count = tmp.length;

        for (int i = 0;; i++)
        {
            int mod;

            if (count <= i) {
                return new String(tmp).intern();
            }

            switch (i % 7)
            { 
                case 0:
                    mod = 66;
                    break;
                case 1:
                    mod = 63;
                    break;
                case 2:
                    mod = 109;
                    break;
                case 3:
                    mod = 62;
                    break;
                case 4:
                    mod = 23;
                    break;
                case 5:
                    mod = 28;
                    break;

                default:
                    mod = 29;
            }
            
            tmp[i] = (char) (mod ^ keyInt ^ tmp[i]);
        }
    }

    private static char[] toChars(String inString)
    {
        char[] tempChars = inString.toCharArray();

        if (((tempChars.length == 1 ? 1 : 0) & 1) == 1)
        {
            tempChars[0] ^= 32 ^ 61;
        }

        return tempChars;
    }
}
