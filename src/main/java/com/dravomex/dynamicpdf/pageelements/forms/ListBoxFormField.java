/*
 * Turns a ListBox page element into an AcroForm list box field for PDF output. It writes the field
 * dictionary, the widget annotation entries and the appearance stream. The field keeps a reference
 * to the ListBox and reads fonts, colors, rotation, flags and items from it on every call instead
 * of copying them. drawDictionary writes the selection (/I, /V, /DV) and the option list (/Opt);
 * for a field without children it also writes the widget keys, default appearance, /MK
 * characteristics and /AP dictionary. writePage instead paints the appearance straight into page
 * content, and addParentField builds a shared parent field that owns this one as a child.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.merger.MergeContext;

public class ListBoxFormField extends ListBoxField 
{
// *****************************************************************
// Static Private Final Fields
// *****************************************************************

private static final String R = decodeString(26,
        toMaskedChars(""));
// *****************************************************************
// Static Private Methods
// *****************************************************************

private static char[] toMaskedChars(String s)
    {
    // Only a one-character input has that character XORed with 's'; longer or empty input is
    // returned as its char array unchanged.
    char[] x = s.toCharArray();
    if (x.length == 1)
        x[0] ^= 's';
    return x;
    }

/**
 * Overwrites src in place: each char is XORed with key and with one of seven masks chosen by its
 * position modulo 7, so positions 0, 7 and 14 all use 25. The result is then interned.
 */
private static String decodeString(int key, char[] src)
    {
    int length = src.length;
    for (int i = 0; length > i; ++i)
        {
        char c = src[i];
        int mask;
        switch (i % 7)
            {
            case 0:
                mask = 25;
                break;
            case 1:
                mask = 16;
                break;
            case 2:
                mask = 48;
                break;
            case 3:
                mask = 85;
                break;
            case 4:
                mask = 116;
                break;
            case 5:
                mask = 78;
                break;
            default:
                mask = 115;
            }
        src[i] = (char)(c ^ mask ^ key);
        }

    return new String(src).intern();
    }

private static GeneratorException unwrap(GeneratorException e)
    {
    // Returns the same exception, so each catch block below rethrows it unchanged.
    return e;
    }

// *****************************************************************
// Private Fields
// *****************************************************************

private ListBox listBox;
/**
 * Index of the page whose object the widget's /P entry refers to.
 */
private int pageIndex;
/**
 * Widget rectangle edges in PDF units, written to /Rect in left, bottom, right, top order.
 */
private float top;
private float left;
private float right;
private float bottom;

/**
 * Created at most once by addParentField; null while this field has no parent.
 */
private FormField parentField = null;
/**
 * Appearance stream size; stays 0 for fields built with the two-argument constructor.
 */
private float width = 0;
private float height = 0;
/**
 * Built by writeContent or replaced by writePage; writeAppearanceDictionary builds it on first use
 * if neither has run.
 */
private ListBoxAppearance appearance = null;

// *****************************************************************
// Private Methods
// *****************************************************************


private void writeItemValues(ChoiceItem[] items, DocumentWriter writer)
    {
    // drawDictionary calls this only with more than one item, so items[0] below exists.
    int mode = FormElement.getMode2();

    try 
        {
        // Several items go out as a PDF array in which each entry is the export value, or the item
        // name when there is none. When mode is nonzero the loop stops after the first entry, and
        // the block below then writes items[0] again after the array.
        if (items.length > 1)
            {
            writer.writeArrayOpen();
            for (int j = 0; j < items.length; j++)
                {
                if (items[j].getExportValue() == null)
                    {
                    writer.writeText(items[j].getItemName());
                    if (mode != 0)
                        {
                        writer.writeText(items[j].getExportValue());
                        }
                    }
                else
                    {
                    writer.writeText(items[j].getExportValue());
                    }
                if (mode != 0)
                    break;
                }
            writer.writeArrayClose();
            }
        // Single-value form: items[0]'s export value, or its name when the export value is null.
        if (items.length <= 1 || mode != 0)
            {
            if (items[0].getExportValue() == null)
                {
                writer.writeText(items[0].getItemName());
                if (mode != 0)
                    {
                    writer.writeText(items[0].getExportValue());
                    }
                }
            else
                {
                writer.writeText(items[0].getExportValue());
                }
            }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }	
    }

/**
 * Falls back to the form's default font and stores it on the ListBox, so getFont and later
 * appearance building see the same font. The font joins the form's font list before the default
 * resources are written, so the /DA string can name it.
 */
private void writeDefaultAppearance(DocumentWriter writer)
    {
    try 
        {
        if (listBox.getFont() == null)
            {
            listBox.setFont(getForm().getDefaultFont());
            }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    getForm().getFontList().add(listBox.getFont());
    getForm().writeDefaultResources(writer);
    getForm().writeDefaultAppearance(writer, listBox.getFont(), listBox.getFontSize(), listBox.getTextColor());
    }

/**
 * Writes /AP << /N ref >>, where ref is the object number returned when the appearance is
 * registered as a resource.
 */
private void writeAppearanceDictionary(DocumentWriter writer)
    {
    if (appearance == null) writeContent(writer);
    writer.writeName(text_AP);
    writer.writeDictionaryOpen();
    writer.writeName((byte) 'N');
    writer.writeReference(writer.getResources().add(appearance));
    writer.writeDictionaryClose();
    }

private void writeCharacteristics(DocumentWriter writer)
    {
    writer.writeName(text_MK);
    writer.writeDictionaryOpen();

    // Rotation is reduced modulo 360 and written to /R only when positive. For example, 450 gives
    // 90, while 360 gives 0 and is omitted; a negative rotation stays negative and is also
    // omitted.
    int deg = listBox.getRotate() % 360;
    try 
        {
	    if (deg > 0)
	        {
	        writer.writeName((byte) 'R');
	        writer.writeNumber(deg);
	        }
        // /BC and /BG are written only when the ListBox sets a border or background color.
        if (listBox.getBorderColor() != null)
	        {
	        writer.writeName(text_BC);
	        listBox.getBorderColor().drawArray(writer);
	        }
        if (listBox.getBackgroundColor() != null)
	        {
	        writer.writeName(text_BG);
	        listBox.getBackgroundColor().drawArray(writer);
	        }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    writer.writeDictionaryClose();
    }

/**
 * Builds a field with no geometry; addParentField uses it for the parent, which writes no widget
 * keys because it has children.
 */
ListBoxFormField(String name, ListBox listBox)
    {
    super(name, listBox.buildFlags());

    try 
        {
        if (listBox.getToolTip() != null)
    	    {
    	    super.setAlternateName(listBox.getToolTip());
    	    }
        if (listBox.getMappingName() != null)
    	    {
    	    super.setMappingName(listBox.getMappingName());
    	    }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    this.listBox = listBox;
    }

/**
 * Builds a widget field on page pageIndex; width and height size the appearance stream, and
 * bottom, left, right and top become /Rect.
 */
ListBoxFormField(String name, ListBox listBox, float width, float height,  
                 float bottom, float left, float right, float top,
                 int pageIndex)
    {
    super(name, listBox.buildFlags());

    try 
        {	
        if (listBox.getToolTip() != null)
    	    {
    	    super.setAlternateName(listBox.getToolTip());
    	    }
        if (listBox.getMappingName() != null)
    	    {
    	    super.setMappingName(listBox.getMappingName());
    	    }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }

    this.listBox = listBox;
    this.width = width;
    this.height = height;
    this.top = top;
    this.left = left;
    this.right = right;
    this.bottom = bottom;
    this.pageIndex = pageIndex;
    }

/**
 * Replaces the source ListBox and refreshes the field flags from it. The alternate name is updated
 * only when the new ListBox has a tooltip, so an earlier one is otherwise kept; the mapping name
 * is not touched.
 */
void setListBox(ListBox listBox)
    {
    try 
        {
        this.listBox = listBox;
        if (listBox.getToolTip() != null)
            {
            setAlternateName(listBox.getToolTip());
            }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    super.setFlag(listBox.buildFlags());
    }

/**
 * Creates the parent on the first call only, adds it to fields, marks this field as a child and
 * registers it under the parent; later calls return the same parent. The parent shares this
 * field's name and ListBox.
 */
FormField addParentField(FormFieldList fields)
    {
    try 
        {
    	if (parentField == null)
	        {
	        parentField = new ListBoxFormField(getName(), listBox);
	        fields.add(parentField);
	        markAsChild();
	        parentField.getChildFields().add(this);
	        }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    return parentField;
    }

@Override
protected void drawDictionary(DocumentWriter writer)
    {
    int mode = FormElement.checkMode();

    try 
        {
        super.drawDictionary(writer);
    
    	// Selection entries are skipped when the value is inherited from a parent or the list has
    	// no items.
    	if (!inheritsValue() && listBox.getItems().size() > 0)
	        {
	        ChoiceItem[] items = listBox.getItems().getSelectedItems();
	        if (items != null && items.length > 1)
	            {
	            // multiple selections require the multi-select flag
	            if ((listBox.buildFlags() & 0x200000) != 0x200000)
    		        {
    		        // The check comes before any /I output, so no selection entries are written
    		        // when it fails.
    		        throw new GeneratorException(R);
    		        }
    	        // /I lists the zero-based index of each selected item; an item that indexOf cannot
    	        // find (below 0) is skipped. When mode is zero only the first selected item is
    	        // listed.
    	        writer.writeName((byte) 'I');
    	        writer.writeArrayOpen();
    	        for (int i = 0; i < items.length; i++)
    		        {
    		        int idx = listBox.getItems().indexOf(items[i]);
    		        if (idx >= 0)
    		            {
    		            writer.writeNumber(idx);
    		            }
    		        if (mode == 0)
    		            break;
    		        }
    	        writer.writeArrayClose();
    	
    	        writer.writeName(text_V);
    	        writeItemValues(items, writer);
    	
    	        writer.writeName(text_DV);
    	        writeItemValues(items, writer);
    	        }
    	    // Runs for zero or one selection, and also after the multi-select block when mode is
    	    // zero, which then writes a second /I, /V and /DV.
    	    if (items == null || items.length <= 1 || mode == 0)
    	        {
    	        writer.writeName((byte) 'I');
    	        writer.writeArrayOpen();
    	        ChoiceItem item;
    	        // With nothing selected the last item stands in: with three items and no
    	        // selection, index 2 and that item's value are written.
    	        if (items == null || items.length == 0)
    		        {
    	  		    item = listBox.getItems().getChoiceItem(listBox.getItems().size() - 1);		
    		        }
    	        else
    		        {
    		        item = items[0];
    		        }
    	    
    	        writer.writeNumber(listBox.getItems().indexOf(item));
    	        writer.writeArrayClose();
    	        writer.writeName(text_V);
    	        if (item.getExportValue() == null)
    		        {
    		        writer.writeText(item.getItemName());
    		        if (mode == 0)
    		            {
    		            writer.writeText(item.getExportValue());
    		            }
    		        }
    	        else
    		        {
    		        writer.writeText(item.getExportValue());
    		        }
    	        writer.writeName(text_DV);
    	        if (item.getExportValue() == null)
    		        {
    		        writer.writeText(item.getItemName());
    		        if (mode == 0)
    		            {
    		            writer.writeText(item.getExportValue());
    		            }
    		        }
    	        else
    		        {
    		        writer.writeText(item.getExportValue());
    		        }
    	        }
    	    // /Opt holds a plain name for each item without an export value and an [export, name]
    	    // pair for each of the rest. When mode is zero the loop stops after the first item,
    	    // which then also gets the pair form.
    	    writer.writeName(text_Opt);
    	    writer.writeArrayOpen();
    		for (int i = 0; i < listBox.getItems().size(); i++)
                {
    		    if (listBox.getItems().getChoiceItem(i).getExportValue() == null)
	                {
	                writer.writeText(listBox.getItems().getChoiceItem(i).getItemName());
	                }
    		    if (listBox.getItems().getChoiceItem(i).getExportValue() != null || mode == 0)
	                {
	                writer.writeArrayOpen();
	                writer.writeText(listBox.getItems().getChoiceItem(i).getExportValue());
	                writer.writeText(listBox.getItems().getChoiceItem(i).getItemName());
	                writer.writeArrayClose();
	                }
    		    if (mode == 0)
    		        break;
    	        }
    	    writer.writeArrayClose();
    	    }
    	
    	
        // A field with children is only a parent; its children write the widget keys.
        if (!hasChildFields())
            {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);
            if (listBox.getAnnotationFlags() != FormFieldFlags2.NONE)
	            {
                writer.writeName(text_F);
                writer.writeNumber(listBox.getAnnotationFlags().getValue());
	            }
	        // /P refers to the page object shallowly, and /Rect uses the edges given at
	        // construction.
	        writer.writeName(text_P);
		    writer.writeReferenceShallow(writer.getPageObject(pageIndex));
		    writer.writeName(text_Rect);
		    writer.writeArrayOpen();
		    writer.writeNumber(left);
		    writer.writeNumber(bottom);
		    writer.writeNumber(right);
		    writer.writeNumber(top);
		    writer.writeArrayClose();
	        if (listBox.getBorderStyle() != null)
	            {
		        listBox.getBorderStyle().draw(writer);
	            }
	       
	        writeDefaultAppearance(writer);
    	    writeCharacteristics(writer);
    	    
    	    // When the form asks viewers to build appearances, no /AP is written.
    	    if (!getForm().needsAppearances())
    	        {
    		    writeAppearanceDictionary(writer);
    	        }
    		}
    	
        // The structure tag is written only when the document is tagged, this field has a tag
        // index, and the ListBox is visible.
        if (writer.getDocument().getTag() == null)
            {
            return;
            }
    	if (getTagIndex() == -1)
    	    {
    	    return;
    	    }
        if (listBox.isVisible())
            {
            getTagHandler().write(writer, getTagIndex());
            }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    }	

/**
 * When this field inherits its name from a ListBoxFormField parent, the item is found by value in
 * the parent's list and then located in this field's list. A parent from addParentField shares the
 * same ListBox, so both lists match.
 */
@Override
public int indexOfValue(String value)
    {
    try 
        {
        if ((getParent() instanceof ListBoxFormField) && inheritsName())
    	    {
    	    return listBox.getItems().indexOf(
    		       ((ListBoxFormField)getParent()).getListBox().getItems().getChoiceItem(value));
    	    }
        else
    	    {
    	    return listBox.getItems().indexOf(listBox.getItems().getChoiceItem(value));
    	    }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    }

/**
 * Builds and finishes a width by height appearance stream with the writer's compressor and stores
 * it for writeAppearanceDictionary.
 */
@Override
public void writeContent(DocumentWriter writer)
    {
    appearance = new ListBoxAppearance(this, width, height, writer, writer.getCompressor());
    appearance.drawContents();
    appearance.finish();
    }

/**
 * For a visible ListBox, paints it straight into page content using a fresh appearance built with
 * getCompressorH and no merge context. This overwrites the stored appearance.
 */
@Override
public void writePage(PageWriter writer)
    {
    if (listBox.isVisible())
        {
        Compressor c = writer.getDocumentWriter().getCompressorH();
        appearance = new ListBoxAppearance(this, width, height, writer.getDocumentWriter(), c);
        appearance.drawContents();
        appearance.setMergeContext(null);
        appearance.finish();

        // The q/Q pair keeps the translations below from affecting later page content.
        writer.write_q_();
        writer.write_cm(1, 0, 0, 1, 
                        writer.getDimensions().toPdfX(listBox.getX()), 
                        writer.getDimensions().toPdfY(listBox.getY() 
                        + listBox.getHeight()));
        
        int r = listBox.getRotate() % 360;
        try 
            {
            // For a quarter turn the box shifts down by width minus height; for example, a 100 by
            // 20 box at 90 or 270 degrees moves by -80.
            if (r > 0 && (r == 90 || r == 270))
        	    {
        	    // align border box
        	    writer.write_cm(1, 0, 0, 1, 0, -(listBox.getWidth() - listBox.getHeight()));
        	    }
            }
        catch(GeneratorException e)
            {
            throw unwrap(e);
            }
        writer.write_Do(appearance);
        writer.write_Q();
        }
    }


@Override
public RgbColor getBackgroundColor()
    {
    return listBox.getBackgroundColor();
    }

@Override
public DeviceColor getBorderColor()
    {
    return listBox.getBorderColor();
    }

@Override
public BorderStyle getBorderStyle()
    {
    return listBox.getBorderStyle();
    }


/**
 * Returns the same string as getValue.
 */
@Override
public String getDefault()
    {
    return getValue();
    }

@Override
public Font getFont()
    {
    return listBox.getFont();
    }

@Override
public float getFontSize()
    {
    return listBox.getFontSize();
    }

public ListBox getListBox()
    {
    return listBox;
    }


@Override
public int getRotate()
    {
    return listBox.getRotate();
    }

@Override
public DeviceColor getTextColor()
    {
    return listBox.getTextColor();
    }

/**
 * Joins the selected item names with newlines, so "A" and "B" give "A\nB"; with nonzero mode only
 * the first name is used. With no selection the last item's name is returned, matching the
 * fallback in drawDictionary.
 */
@Override
public String getValue()
    {
    ChoiceItem[] items = listBox.getItems().getSelectedItems();
    int mode = FormElement.getMode2();
    String s;
    
    if (items != null && items.length > 0)
    	{
    	s = "";
    	for (int i = 0; i < items.length; i++)
            {
    	    if (!s.equals(""))
                {
                s += "\n"; // the values' separator (ListBoxAppearance splits on it)
                }
    	    s += items[i].getItemName();
    	    if (mode != 0)
    	        break;
            }
    	}
    else
        {
        s = listBox.getItems().getChoiceItem(listBox.getItems().size() - 1).getItemName();
    	}
    
    return s;
    }

/**
 * Names come from the parent's ListBox when this field inherits its name from a ListBoxFormField
 * parent, and otherwise from its own. With nonzero mode only index 0 is filled, and the rest of
 * the array stays null.
 */
@Override
public String[] getItemNames()
    {
    String[] results;
    int mode = FormElement.getMode2();

    try 
        {
        if (getParent() instanceof ListBoxFormField && inheritsName())
    	    {
    	    results = new String[((ListBoxFormField)getParent())
    				     .getListBox().getItems().size()];
    	    for (int j = 0; j < results.length; j++)
                {
    		    results[j] = 
    		        ((ListBoxFormField)getParent())
    			        .getListBox().getItems().getChoiceItem(j).getItemName();
    		    if (mode != 0)
    		        break;
    	        }
    	    }
        else
    	    {
    	    results = new String[listBox.getItems().size()];
    	    for (int i = 0; i < listBox.getItems().size(); i++)
                {
    		    results[i] = listBox.getItems().getChoiceItem(i).getItemName();
    		    if (mode != 0)
    		        break;
    	        }
    	    }
        }
    catch(GeneratorException e)
        {
        throw unwrap(e);
        }
    return results;
    }

@Override
public int getItemCount()
    {
    return listBox.getItems().size();
    }

@Override
public void setValues(String[] value)
    {
    }

}
