package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.ElementList;
import com.dravomex.dynamicpdf.pageelements.OffsetTable;
import com.dravomex.dynamicpdf.pageelements.TextLineSplitter;

/** Base class for PDF page elements
 */
public abstract class PageElement
{
    private String strId = null;
    private int requiredLicenseLevel = 1;
    private long licenseCheck = 1979032355532309791L;
    private FormFieldOutput formFieldOutput = FormFieldOutput.INHERIT;

    /** Creates a new PageElement object */
    protected PageElement()
    {
    }

    /** Gets the strId
     *@return An identification string
     */
    public String getStrID()
    {
        return strId;
    }

    /** Sets the strId
     *@param idstr An identification string
     */
    public void setStrID(String idstr)
    {
        strId = idstr;
    }

    /** Gets the form field output setting
    */
    public FormFieldOutput getFormFieldOutput(){
        return formFieldOutput;
    }

    /** Sets the form field output setting
    */
    /** The same as setFormFieldOutput. */
    public void setFieldOutput(FormFieldOutput output){
        setFormFieldOutput(output);
    }

    public void setFormFieldOutput(FormFieldOutput formFldOut){
        formFieldOutput = formFldOut;
    }

    /** Draws the PageElement
     *@param pageWriter The PageWriter used to draw the page element
     */
    public abstract void draw(PageWriter pageWriter);

    /** Determines whether a page element may be split
     *@return boolean
     */
    public boolean isSplittable(){
        return false;
    }

    /** Gets the required license level to use the page element
     *@return An integer value indicating the required license level of this page element
     */
    public int getRequiredLicenseLevel()
    {
        return requiredLicenseLevel;
    }

    /** Sets the required license level
     *  @param required_level The level of the license required to use this page element
     */
    protected void setRequiredLicenseLevel(int required_level)
    {
        requiredLicenseLevel = requiredLicenseLevel | required_level;
    }


    /** Clears the required license level when the given value matches the check value
     *@param license_check The long that is compared with the check value
     */
    protected void checkLicense(long license_check)
    {
        if (license_check == licenseCheck)
        {
            requiredLicenseLevel = 0;
        }
    }

    /** Adds this PageElement to the immediate area
     *@param areaHeight The height of the immediate area
     *@param area The immediate area
     *@param area_list The list of new areas
     */
    public void addToArea(float areaHeight, ContentArea area, ElementList area_list)
    {
        area.add(this);
    }

    /** Determines whether this element is hidden
     *@return Returns a boolean indicating if this element is hidden
     */
    public boolean isHidden(){
        return false;
    }

    public void visitY(TextLineSplitter splt){}
    public void visitHandler(OffsetTable table){}

    public byte getLicenseFlags(){
        return 0;
    }

    /** Whether the element can carry a tag (tagged PDF). */
    public boolean isTaggable()
    {
        return this instanceof com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
    }

    /** Layout pass: places the element in the content area; elements without layout do nothing. */
    public void arrange(float width, ContentArea area, com.dravomex.dynamicpdf.pageelements.LayoutState state)
    {
    }

    /** Layout pass before drawing; elements without layout do nothing. */
    public void prepareElements(com.dravomex.dynamicpdf.pageelements.PrepareContext context)
    {
    }

    /** Layout pass after drawing; elements without layout do nothing. */
    public void finishElements(com.dravomex.dynamicpdf.pageelements.FinishContext context)
    {
    }

    /** Sets the layout flags; the licence check value clears the required license level. */
    protected void setLayoutFlags(long flags)
    {
        checkLicense(flags);
    }

    /** The kind of element (its license flags). */
    public byte getElementType()
    {
        return getLicenseFlags();
    }
}
