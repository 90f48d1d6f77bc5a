/*
 * Wraps a list-box field parsed from an existing PDF so it can be read, changed and written back
 * out during a merge. Reads fall through to the parsed source field until setValue or setValues
 * stores a selection. After that, getValue, drawDictionary and drawOnPage use the stored selection
 * instead. Choice items are loaded lazily from the field's own option array or, when the value is
 * inherited, from the parent's. When writing, drawDictionary emits the field dictionary and either
 * generates a new appearance or copies the source's existing appearance dictionary, while
 * drawOnPage paints an appearance directly into the page content.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.FormAppearance;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.ChoiceItemList;

/**
 * Colors, border and rotation are always taken from the source field, while font and font size
 * prefer values set on this object.
 */
public class MergerListBoxField extends ListBoxField {

    /**
     * Filled by the static initializer; index 0 is used by setValues and index 1 by the font
     * errors in drawDictionary.
     */
    private static final String[] messages;

    /**
     * The parsed field being wrapped; it supplies geometry, styling, options and the original
     * entries that are copied on write.
     */
    private PdfChoiceField sourceField;
    /**
     * Set by setValue and setValues; once true, the stored selection replaces the source's value
     * in getValue and drawDictionary, and drawOnPage no longer reuses the original stream.
     */
    private boolean valuesSet = false;
    /**
     * Options returned by getOptionsByValues; entries may be null and are skipped when written.
     */
    private ChoiceOption[] selectedItems = null;
    private String defaultValue = "";
    /**
     * Null until loadChoiceItems first runs; every reader checks for null and loads on demand.
     */
    private ChoiceItemList choiceItems = null;
    /**
     * Only values above zero produce a page reference in drawDictionary.
     */
    private int pageIndex;
    /**
     * Bytes of the source's appearance stream, kept in the field across drawOnPage calls.
     */
    private byte[] appearanceData = null;

    /**
     * Copies the source's name, flag value and annotation into the base class. The default-value
     * object's string becomes the alternate name and the alt-name object's string becomes the
     * mapping name, each only when that object exists.
     */
    public MergerListBoxField(PdfChoiceField sourceField, int pageIndex) {
        super(sourceField.getName(), sourceField.getFlags().getValue());
        super.setAnnotation(sourceField.getAnnotation());
        this.sourceField = sourceField;
        this.pageIndex = pageIndex;

        if (sourceField.getDefaultValueObject() != null) {
            super.setAlternateName(sourceField.getDefaultValueObject().getStringValue());
        }

        if (sourceField.getAltNameObject() != null) {
            super.setMappingName(sourceField.getAltNameObject().getStringValue());
        }
    }

    /**
     * Writes the appearance entry with a freshly drawn normal appearance, which is added to the
     * resources and written as a reference. For rotation 90 or 270 (after % 360), height and width
     * come straight from the source field. For any other value they are swapped, so a field 100
     * wide and 20 high gives height 100 and width 20. A rotation of -90 gives -90 % 360 == -90, so
     * it takes the swapped branch.
     */
    private void writeAppearance(DocumentWriter writer) {
        float height, width;

        if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
            height = sourceField.getHeight();
            width = sourceField.getWidth();
        } else {
            height = sourceField.getWidth();
            width = sourceField.getHeight();
        }
        // The dictionary opened here must be closed after the reference, or the surrounding field
        // dictionary is left unbalanced.
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        writer.writeName(text_N);

        FormAppearance appearance = new FormAppearance(this, height, width, writer, writer.getCompressor());
        appearance.drawContents();
        appearance.finish();

        writer.writeReference(writer.getResources().add(appearance));
        writer.writeDictionaryClose();
    }

    /**
     * Paints the appearance straight into the page content instead of referencing it from the
     * field dictionary, using the same rotation rule as writeAppearance.
     */
    private void writeAppearanceOnPage(PageWriter writer, int pageNumber) {
        float height, width;

        if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
            height = sourceField.getHeight();
            width = sourceField.getWidth();
        } else {
            height = sourceField.getWidth();
            width = sourceField.getHeight();
        }

        FormAppearance appearance = new FormAppearance(this, height, width, writer.getDocumentWriter(), writer.getDocumentWriter().getCompressorH());
        appearance.drawContents();

        // The stream is cleared after drawing and before finish, so finish runs with no stream
        // attached.
        appearance.setStream((PdfStream) null);
        appearance.finish();

        // The q/Q pair saves and restores the graphics state, so the cm translation applies only
        // to this XObject. x is the lower-left x of the field bounds; y is the field's top (its y
        // on page pageNumber - 1 plus its height) passed through translateY. pageNumber is
        // 1-based, hence the - 1.
        writer.write_q_();
        writer.write_cm(1, 0, 0, 1, sourceField.getBounds().getLowerLeft().getX(), writer.getDimensions().
                translateY((sourceField.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + sourceField.getHeight())));
        writer.write_Do(appearance);
        writer.write_Q();

    }

    /**
     * Fills choiceItems from the source's option array, or from the parent's when the source has
     * none and the value is inherited. String entries become one item; array entries pass element
     * 1 and then element 0 to add; entries of any other type are skipped.
     */
    private void loadChoiceItems() {
        PdfArray options = null;

        if (sourceField.getOptionArray() != null) {
            options = sourceField.getOptionArray();
        } else if (inheritsValue()) {
            options = ((PdfChoiceField) getParent().getPdfFormField()).getOptionArray();
        }
        // Created before the null check, so a field with no options ends with an empty list and
        // later null checks do not reload it.
        choiceItems = new ChoiceItemList();
        if (options == null) {
            return;
        }

        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getObjectType() == ObjectType.STRINGOBJECT) {
                choiceItems.add(((PdfString) options.get(i)).getStringValue());
            } else if (options.get(i).getObjectType() == ObjectType.ARRAYOBJECT) {
                PdfArray subArray = (PdfArray) options.get(i);
                choiceItems.add(((PdfString) subArray.get(1)).getStringValue(), ((PdfString) subArray.get(0)).getStringValue());
            }
        }
    }

    /**
     * Finds the item by name, then its position in the list.
     */
    @Override
    public int getItemIndex(String itemName) {
        if (choiceItems == null) {
            loadChoiceItems();
        }

        return this.choiceItems.indexOf(this.choiceItems.getChoiceItem(itemName));
    }

    /**
     * Fields whose source is not visible get a regenerated appearance painted into the page.
     * Visible fields are painted only while no new value has been set and the source has an
     * appearance dictionary; in that case the data of the source's parent stream is reused.
     * Otherwise nothing is drawn here.
     */
    @Override
    public void drawOnPage(PageWriter writer, int pageNumber) {
        if (sourceField.isVisible() == false) {
            writeAppearanceOnPage(writer, pageNumber);
        } else if (!valuesSet && sourceField.getActionDictionary() != null) {
            PdfStream formData = sourceField.getParentObject();
            if (formData != null) {
                appearanceData = formData.getData();
            }

            if (appearanceData != null) {
                float height, width;

                if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
                    height = sourceField.getHeight();
                    width = sourceField.getWidth();
                } else {
                    height = sourceField.getWidth();
                    width = sourceField.getHeight();
                }

                Compressor compressor = writer.getDocumentWriter().getCompressorH();
                FormAppearance appearance = new FormAppearance(this, height, width, writer.getDocumentWriter(), compressor);

                // The original bytes are reserved and written into the compressor before the
                // source stream is attached and the appearance finished.
                compressor.reserve(appearanceData.length).write(appearanceData);

                appearance.setStream(formData);
                appearance.finish();

                writer.write_q_();
                writer.write_cm(1, 0, 0, 1, sourceField.getBounds().getLowerLeft().getX(), writer.getDimensions().
                        translateY((sourceField.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + sourceField.getHeight())));
                writer.write_Do(appearance);
                writer.write_Q();
            }
        }
    }

    /**
     * Writes entries into the dictionary the caller has open, in this order: structure tagging,
     * the source's and base class's entries, the value, MK and BS, the appearance, AS, Rect and
     * page references.
     */
    @Override
    protected void drawDictionary(DocumentWriter writer) {
        StructureTreeRoot structureRoot = writer.getDocument().getStructureTreeRoot();
                
        // Tagging needs all of these: the source flag, a structure tree, an element at the
        // source's original page, flag value and field index, a taggable base, and a source that
        // needs an appearance. The page passed to addField is the original 1-based page number
        // minus one.
        if (sourceField.hasFlagSet() && structureRoot != null) {
            StructureElement currentElement = structureRoot.findElementAt(sourceField.getDictionary().getFlagsNumber().getResource().getPage(sourceField.getOriginalPageNumber()), sourceField.getFlagValue(), sourceField.getFieldIndex());

            if (currentElement != null && super.isTaggable() && sourceField.isAppearanceNeeded()) {
                super.setStructureElement(currentElement);
                currentElement.addField(this, sourceField.getOriginalPageNumber() - 1);
                structureRoot.addElement(currentElement);
            }
        }
        sourceField.draw(writer);
        super.drawDictionary(writer);
        
        // Skipped when the value is inherited. Otherwise it is written when a new selection has at
        // least one entry, or when no selection was set but the source has a value object.
        if (!inheritsValue() && ((valuesSet && selectedItems.length > 0) || (!valuesSet && sourceField.getValueObject() != null))) {
            writer.writeName((byte) 86);
            // One array holds the selected values and a second holds their indexes, both skipping
            // null entries, so the arrays match in length and order. Selections at indexes 2 and 5
            // give values [v2 v5] and indexes [2 5].
            if (valuesSet) {
                writer.writeArrayOpen();
                for (int i = 0; i < selectedItems.length; i++) {
                    if (selectedItems[i] != null) {
                        selectedItems[i].getValue().draw(writer);
                    }
                }
                writer.writeArrayClose();
                writer.writeName((byte) 73);
                writer.writeArrayOpen();
                for (int i = 0; i < selectedItems.length; i++) {
                    if (selectedItems[i] != null) {
                        writer.writeNumber(selectedItems[i].getIndex());
                    }
                }
                writer.writeArrayClose();
            } else {
                sourceField.getValueObject().draw(writer);
                if (sourceField.getOptionsEntry() != null) {
                    sourceField.getOptionsEntry().getKey().draw(writer);
                    sourceField.getOptionsEntry().getValue().draw(writer);
                }
            }
        }

        if(sourceField.getMkDictionary() != null) {
            writer.writeName(text_MK);
            sourceField.getMkDictionary().draw(writer);
        }

        if(sourceField.getBorderDictionary() != null) {
            writer.writeName(text_BS);
            sourceField.getBorderDictionary().draw(writer);
        }

        // A new appearance is generated only when a value was set on a field without children, or
        // when the value is inherited. Otherwise the source's default appearance is copied, and
        // its appearance dictionary too when one exists.
        if((valuesSet && !hasChildFields()) || inheritsValue()) {
            Font font = getFont();
            // When no font is found and substitute fonts are enabled, the form's substitute font
            // is used. If that is null, or substitutes are disabled, FontNotFoundException is
            // thrown.
            if (font == null) {
                if (getUseSubstituteFont() == true) {
                    if(getUseSubstituteFont() == false) {
                        this.setFont(writer.getDocument().getForm().getSubstituteFont());
                    }
                    else {
                        if(writer.getDocument().getForm().getSubstituteFont() != null) {
                            this.setFont(writer.getDocument().getForm().getSubstituteFont());
                        }
                        else {
                            throw new FontNotFoundException(messages[1]);
                        }
                    }
                } else {
                    throw new FontNotFoundException(messages[1]);
                }
            }

            // Must come after font resolution, because it reads getFont, which may just have been
            // set from the substitute.
            getForm().writeDefaultAppearance(writer, getFont(), getFontSize(), getTextColor());

            writeAppearance(writer);
        }
        else {
            PdfDictionary appearances = sourceField.getActionDictionary();
            if(appearances != null) {
                getForm().writeEntry(writer, sourceField.getDefaultAppearance());
                writer.writeName(text_AP);
                sourceField.getActionDictionary().draw(writer);
            }
            else if (sourceField.getParentValueObject() != null) {
                getForm().writeEntry(writer, sourceField.getDefaultAppearance());
            }
        }

        if (sourceField.getTypeObject() != null) {
            writer.writeName(text_AS);
            sourceField.getActionDictionary().draw(writer);
        }

        getForm().writeEntry(writer, sourceField.getRect());        

        // A field with pageIndex 0 gets no page reference from here.
        if(pageIndex > 0) {
            writer.writeName((byte)80);
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
        }

        // The base page reference is written only when it exists and a page number is set, meaning
        // not -1.
        if(getPageRef() != null && getPageNumber() != -1) {
            getPageRef().write(writer, getPageNumber());
        }


        if (Resource.getDefaultOffset() != 0) {
            PdfFormField.setResourceTable(new Resource[4]);
        }
    }

    @Override
    public RgbColor getBackgroundColor() {
        return sourceField.getBackgroundColor();
    }

    @Override
    public DeviceColor getBorderColor() {
        return sourceField.getBorderColor();
    }

    @Override
    public BorderStyle getBorderStyle() {
        return sourceField.getBorderStyle();
    }

    /**
     * Computes the default while the cache is null or empty. A string entry is used as is, and an
     * array's strings are joined in order with nothing between them, so ["A","B"] gives "AB".
     * Other object types leave the cache empty, so the lookup repeats on the next call.
     */
    @Override
    public String getDefault() {

        if (defaultValue == null || defaultValue == "") {

            PdfObject defaultObject = sourceField.getOptionsObject().lookupEntry(sourceField.getLoader());
            if (defaultObject.getObjectType() == ObjectType.STRINGOBJECT) {
                this.defaultValue = ((PdfString) defaultObject).getStringValue();
            } else if (defaultObject.getObjectType() == ObjectType.ARRAYOBJECT) {
                PdfArray defaultValues = (PdfArray) defaultObject;
                for (int i = 0; i < defaultValues.size(); i++) {
                    if (i > 0) {
                        defaultValue = defaultValue + "";
                    }
                    defaultValue = defaultValue + ((PdfString) defaultValues.get(i)).getStringValue();
                }
            }
        }

        return defaultValue;
    }

    /**
     * An explicitly set font wins; otherwise the source field's font is returned.
     */
    @Override
    public Font getFont() {
        if (super.getFont() != null) {
            return super.getFont();
        } else {
            return sourceField.getFont();
        }
    }

    /**
     * Any size above -1 counts as set, so 0 set here is returned, while -1 falls back to the
     * source's size.
     */
    @Override
    public float getFontSize() {
        if (super.getFontSize() > -1) {
            return super.getFontSize();
        } else {
            return sourceField.getFontSize();
        }
    }

    @Override
    public int getRotate() {
        return sourceField.getRotate();
    }

    @Override
    public DeviceColor getTextColor() {
        return sourceField.getTextColor();
    }

    /**
     * Inherited values come from the parent. A stored selection is turned back into text, and the
     * loop stops at the first null entry. An entry gives the item name when the item at its index
     * has an export value equal to the entry's value; otherwise it gives the entry's value. With
     * item "Red" exported as "R" and a selection "R" at that index, the result is "Red". Several
     * entries are joined with no separator.
     */
    @Override
    public String getValue() {
        if (inheritsValue()) {
            return getParent().getValue();
        } else if (valuesSet) {
            String result = "";
            for (int i = 0; i < selectedItems.length; i++) {
                if (selectedItems[i] == null) {
                    break;
                }
                if (i > 0) {
                    result = result + "";
                }
                if (choiceItems.getChoiceItem(selectedItems[i].getIndex()).getExportValue() != null
                        && choiceItems.getChoiceItem(selectedItems[i].getIndex()).getExportValue().equals(selectedItems[i].getValue().getStringValue())) {
                    result = result + choiceItems.getChoiceItem(selectedItems[i].getIndex()).getItemName();
                } else {
                    result = result + selectedItems[i].getValue().getStringValue();
                }
            }
            return result;
        } else {
            return sourceField.getValue();
        }

    }

    /**
     * Both accessors return the wrapped source field, so work done through them acts on the parsed
     * field, not on the selection stored here.
     */
    @Override
    public PdfFormField getPdfFormField() {
        return sourceField;
    }

    @Override
    public PdfFormField toPdfFormField() {
        return sourceField;
    }

    /**
     * Copies the item names into a new array in list order after the lazy load.
     */
    @Override
    public String[] getItemNames() {
        if (choiceItems == null) {
            loadChoiceItems();
        }

        String[] names = new String[choiceItems.size()];
        for(int i = 0; i < choiceItems.size(); i++) {
            names[i] = choiceItems.getChoiceItem(i).getItemName();
        }

        return names;
    }

    /**
     * Inherited values are set on the parent. Otherwise a display name that has an export value is
     * replaced by it, so "Red" becomes "R", while unknown text is passed through unchanged. The
     * matching source options become the selection, valuesSet switches reading and writing to it,
     * and the form is marked changed.
     */
    @Override
    public void setValue(String value) {
        if (inheritsValue()) {
            getParent().setValue(value);
        } else {
            if (choiceItems == null) {
                loadChoiceItems();
            }
            String[] exportValues = new String[1];
            if (choiceItems.getChoiceItem(value) != null && choiceItems.getChoiceItem(value).getExportValue() != null) {
                exportValues[0] = choiceItems.getChoiceItem(value).getExportValue();
            } else {
                exportValues[0] = value;
            }
            selectedItems = sourceField.getOptionsByValues(exportValues);
            this.valuesSet = true;
            this.getForm().requireLicense(13);
            this.getForm().setChanged(true);
        }
    }

    /**
     * Maps each value the same way as setValue. An inherited value is passed on only when the
     * parent is a ListBoxField; otherwise the call does nothing.
     */
    @Override
    public void setValues(String[] values) {
        if (inheritsValue()) {
            if (getParent() instanceof ListBoxField) {
                ((ListBoxField) getParent()).setValues(values);
            }
        } else {
            // More than one value is rejected unless the flags value equals 2097152 exactly, so
            // any other combination fails, even one that includes that bit. An empty array passes
            // this check and produces an empty selection.
            if (this.getFlags().getValue() != 2097152 && values.length > 1) {
                throw new MergerException(messages[0]);
            }
            if (choiceItems == null) {
                loadChoiceItems();
            }
            String[] exportValues = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                if (choiceItems.getChoiceItem(values[i]) != null && choiceItems.getChoiceItem(values[i]).getExportValue() != null) {
                    exportValues[i] = choiceItems.getChoiceItem(values[i]).getExportValue();
                } else {
                    exportValues[i] = values[i];
                }
            }
            selectedItems = sourceField.getOptionsByValues(exportValues);
            this.valuesSet = true;
            this.getForm().setChanged(true);
        }
    }

    /**
     * Zero when the field and its parent have no options.
     */
    @Override
    public int getItemCount() {
        if (choiceItems == null) {
            loadChoiceItems();
        }

        return choiceItems.size();
    }
    
    /**
     * Rewrites encodedValue in place. Each char is XORed with mask and with one of seven fixed
     * keys chosen by its position modulo 7, so positions 0 and 7 use the same key. The result is
     * interned, and the caller's array is changed.
     */
    private static String xorDecode(int mask, char[] encodedValue) {
        int length = encodedValue.length;

        for(int i = 0; length > i; i++) {
            char currentValue = encodedValue[i];
            switch(i % 7) {
                case 0: {
                    encodedValue[i] = (char) (currentValue ^ 38 ^ mask);
                    break;
                }
                case 1: {
                    encodedValue[i] = (char) (currentValue ^ 12 ^ mask);
                    break;
                }
                case 2: {
                    encodedValue[i] = (char) (currentValue ^ 68 ^ mask);
                    break;
                }
                case 3: {
                    encodedValue[i] = (char) (currentValue ^ 110 ^ mask);
                    break;
                }
                case 4: {
                    encodedValue[i] = (char) (currentValue ^ 55 ^ mask);
                    break;
                }
                case 5: {
                    encodedValue[i] = (char) (currentValue ^ 111 ^ mask);
                    break;
                }
                default:
                    encodedValue[i] = (char) (currentValue ^ 8 ^ mask);
                    break;
            }
        }

        return new String(encodedValue).intern();
    }

    /**
     * A single-character string gets one extra XOR with 8 before decoding; longer strings are
     * returned as their plain char array.
     */
    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }
    
    static {
        // each part of the packed table is preceded by its length
        String[] decodedMessages = new String[2];
        int i = 0;
        int length = "".length();
        int offset = -1;
        char partLength = '?';
        char[] encodedValue;
        String decodedValue;
        
        // The fill means any entry the loop never reaches holds an empty string instead of null.
        // Each pass takes partLength chars after the previous offset, decodes them with mask 126,
        // and then reads the next length at the new offset. The loop stops once the offset reaches
        // the table length, and an IndexOutOfBoundsException also ends it.
        java.util.Arrays.fill(decodedMessages, "");
        try {
        while (true) {
            int start = offset + 1;
            encodedValue = stringToChars("".substring(start, start + partLength));
            decodedValue = xorDecode(126, encodedValue);
            
            decodedMessages[i++] = decodedValue;
            offset = partLength + start;
            if (offset >= length) break;
            partLength = "".charAt(offset);
        }
        
        } catch(IndexOutOfBoundsException emptyTable) { }
        // Assigned whether the loop ended normally or through the caught exception.
        messages = decodedMessages;
    }
}
