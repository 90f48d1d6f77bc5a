/*
 * Reads a button field from an existing PDF and decides which output field it becomes and what
 * value, default, export value and font it reports. The constructor scans the field dictionary
 * once for its appearance dictionary and its raw options value, and scans the MK dictionary for an
 * appearance string. The on-state and the export value are looked up later, only when asked for.
 * The options value is a string or an array of strings and maps selected states to reported values
 * in getValue, getDefaultValue, getAllStates and findOptionField. When the field has kids, their
 * selected states serve as the options list or are paired with option strings by index.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

public class PdfButtonField extends PdfFormField
{
    /**
     * Resolved dictionary from the entry hashing to 80; loadOnState searches it for the on-state.
     */
    private PdfDictionary appearance;
    /**
     * Kept as read, without resolving: either a single PdfString or a PdfArray of PdfStrings,
     * indexed in step with child fields.
     */
    private PdfObject values;
    /**
     * Cached by loadOnState; stays null until getSelectedState runs, or when no qualifying key
     * exists.
     */
    private NameObject onState;
    /**
     * Empty until getExportValue loads it; if the lookup finds nothing, the next call searches
     * again.
     */
    private String exportValue;
    private PdfString appearanceString;
    /**
     * Three names, each used by one comparison: index 0 in loadExportValue, 1 in the constructor,
     * 2 in findOptionField.
     */
    private static final String[] decodedStrings;

    // Decodes the packed string table; each chunk is prefixed by its length.
    static
    {
        String packed = "";
        String[] decoded = new String[3];
        int index = 0;
        int length = packed.length();
        int position = -1;
        // The first chunk's length is fixed at 3; each later length is the char right after the
        // previous chunk.
        char chunkLength = 3;

        java.util.Arrays.fill(decoded, "");
        try {
        while (true)
        {
            int start = position + 1;
            String value = xorChars(24, toXorChars(packed.substring(start, start + chunkLength)));
            decoded[index++] = value;
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }

            chunkLength = packed.charAt(position);
        }

        } catch(IndexOutOfBoundsException emptyTable) { }
        // A chunk running past the end stops decoding, and slots never reached keep the value
        // filled in at the start.
        decodedStrings = decoded;
    }

    PdfButtonField(DocumentContext documentContext, PdfForm pdfForm, int parentFieldNumber,
        PdfFormField parent, PdfDictionary field)
    {
        // Keeps only two field-dictionary keys: the appearance dictionary, resolved now, and the
        // options value, stored as is.
        super(documentContext, pdfForm, parentFieldNumber, parent, field);
        Resource[] resourceTable = PdfFormField.getResourceTable();
        this.values = null;
        this.appearance = null;
        this.onState = null;
        this.exportValue = "";
        this.appearanceString = null;
        DictEntry entry = field.getFirstEntry();

        while (entry != null)
        {
            switch (entry.getKey().getNameHash())
            {
                case 80:
                    this.appearance = (PdfDictionary)entry.getEntryValue().resolve(documentContext);
                    break;
                case 64564:
                    this.values = entry.getEntryValue();
                    if (resourceTable == null)
                    {
                        this.appearance = (PdfDictionary)entry.getEntryValue().resolve(documentContext);
                    }
                    break;
                default:
                    break;
            }

            entry = entry.getNext();

            if (resourceTable == null)
            {
                break;
            }
        }

        // The MK scan keeps the last string-valued entry whose key equals the second table name.
        if (super.getMkDictionary() != null)
        {
            entry = super.getMkDictionary().getFirstEntry();

            do
            {
                if (entry == null)
                {
                    return;
                }

                if (entry.getKey().getName().equals(decodedStrings[1])
                    && entry.getEntryValue().getType() == ObjectType.STRINGOBJECT)
                {
                    this.appearanceString = (PdfString)entry.getEntryValue();
                }

                entry = entry.getNext();
            }
            while (resourceTable != null);
        }
    }

    /**
     * Skipped when an on-state is already cached or no appearance dictionary exists. Stops at the
     * first key hashing to 14 and takes the first key of its state dictionary that does not hash
     * to 63910.
     */
    private void loadOnState()
    {
        Resource[] resourceTable = PdfFormField.getResourceTable();
        if (this.onState == null && this.appearance != null)
        {
            DictEntry entry = this.appearance.getFirstEntry();

            while (entry != null)
            {
                switch (entry.getKey().getNameHash())
                {
                    case 14:
                        PdfDictionary stateDictionary = (PdfDictionary)entry.getEntryValue().resolve(this.getContext());
                        this.loadAppearanceState(stateDictionary);
                        return;
                    default:
                        entry = entry.getNext();
                        if (resourceTable == null)
                        {
                            return;
                        }
                }
            }
        }
    }

    /**
     * Reads the state dictionary under the action dictionary's key hashing to 14 and takes its
     * first key name. When that name contains the first table name the second key is used instead,
     * so the dictionary must then hold at least two entries.
     */
    private void loadExportValue()
    {
        Resource[] resourceTable = PdfFormField.getResourceTable();
        if (this.getActionDictionary() != null)
        {
            DictEntry entry = this.getActionDictionary().getFirstEntry();

            do
            {
                if (entry == null)
                {
                    return;
                }

                switch (entry.getKey().getNameHash())
                {
                    case 14:
                        PdfDictionary stateDictionary = (PdfDictionary)entry.getEntryValue().resolve(this.getContext());
                        DictEntry stateEntry = stateDictionary.getFirstEntry();
                        this.exportValue = stateEntry.getKey().getName();
                        if (this.exportValue.indexOf(decodedStrings[0]) >= 0)
                        {
                            this.exportValue = stateEntry.getNext().getKey().getName();
                        }
                        break;
                    default:
                        break;
                }

                entry = entry.getNext();
            }
            while (resourceTable != null);
        }
    }

    /**
     * With child fields the value is a name whose index picks a string from the options array, so
     * index 2 reads item 2. Without children a single string is returned as is, and an array
     * yields its first item.
     */
    private String resolveValue()
    {
        return super.hasChildFields() ? ((PdfString)((PdfArray)this.values).getItem(((NameObject)super.getValueObject()).getIndex())).getText() : (this.values.getType() == ObjectType.STRINGOBJECT ? ((PdfString)this.values).getText() : ((PdfString)((PdfArray)this.values).getItem(0)).getText());
    }

    /**
     * Mirrors resolveValue but takes the index from the options object instead of the value
     * object.
     */
    private String resolveDefaultValue()
    {
        return super.hasChildFields() ? ((PdfString)((PdfArray)this.values).getItem(((NameObject)super.getOptionsObject()).getIndex())).getText() : (this.values.getType() == ObjectType.STRINGOBJECT ? ((PdfString)this.values).getText() : ((PdfString)((PdfArray)this.values).getItem(0)).getText());
    }

    /**
     * Takes the first key not hashing to 63910; if every key does, onState stays null.
     */
    private void loadAppearanceState(PdfDictionary appDict)
    {
        Resource[] resourceTable = PdfFormField.getResourceTable();
        DictEntry entry = appDict.getFirstEntry();

        while(entry != null)
        {
            switch(entry.getKey().getNameHash())
            {
                case 63910:
                    if (resourceTable != null)
                    {
                        entry = entry.getNext();
                        if (resourceTable == null)
                        {
                            return;
                        }
                        continue;
                    }
            }

            this.onState = entry.getKey();
            return;
        }

    }

    /**
     * Each char is XORed with key and with a per-position mask that repeats every 7 chars. The
     * result is interned, so equal decoded names share one instance.
     */
    private static String xorChars(int key, char[] chars)
    {
        int length = chars.length;

        for(int i = 0; length > i; ++i)
        {
            char current = chars[i];
            byte mask = 87;
            switch(i % 7)
            {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 33;
            }

            int result = mask ^ key;
            result = result ^ current;
            chars[i] = (char)result;
        }

        return (new String(chars)).intern();
    }

    /**
     * Searches appDict recursively for a font unless one is already set. Entries hashing to 14 or
     * 308085382 are resolved and searched in turn. Under the entry hashing to 1768372, each
     * reference-valued item becomes a FontReference that is set on the field and registered with
     * the form under its key, so the last one wins. Every call, nested ones included, ends by
     * falling back to Helvetica.
     */
    private void loadFont(PdfDictionary appDict)
    {
        Resource[] resourceTable = PdfFormField.getResourceTable();
        if (appDict != null && super.getFont() == null)
        {
            DictEntry entry = appDict.getFirstEntry();

            do
            {
                if (entry == null)
                {
                    break;
                }

                nextEntry:
                {
                    fontSearch:
                    {
                        switch(entry.getKey().getNameHash())
                        {
                            case 14:
                                PdfDictionary child = (PdfDictionary)entry.getEntryValue().resolve(this.getContext());
                                this.loadFont(child);
                                if (resourceTable == null)
                                {
                                    break;
                                }
                                break nextEntry;
                            case 1768372:
                                break fontSearch;
                            case 308085382:
                                break;
                            default:
                                break nextEntry;
                        }

                        this.loadFont((PdfDictionary)entry.getEntryValue().resolve(this.getContext()));
                        if (resourceTable != null)
                        {
                            break nextEntry;
                        }
                    }

                    if (super.getFont() == null)
                    {
                        DictEntry fontEntry = ((PdfDictionary)entry.getEntryValue().resolve(this.getContext())).getFirstEntry();

                        do
                        {
                            if (fontEntry == null)
                            {
                                break;
                            }

                            if (fontEntry.getEntryValue().getType() == ObjectType.REFERENCEOBJECT)
                            {
                                FontReference font = new FontReference(fontEntry.getEntryValue(), this.getContext());
                                super.setFont(font);
                                this.getForm().addFont(fontEntry.getKey().getName(), font);
                            }

                            fontEntry = fontEntry.getNext();
                        }
                        while (resourceTable != null);
                    }
                }

                entry = entry.getNext();
            }
            while (resourceTable != null);
        }

        if (super.getFont() == null)
        {
            super.setFont(Font.getHelvetica());
        }

    }

    /**
     * Single-char chunks are XORed with a fixed value before xorChars sees them; longer chunks
     * pass through unchanged.
     */
    private static char[] toXorChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 87;
        }

        return chars;
    }

    /**
     * Loads the on-state on demand; may return null when the appearance dictionary holds no usable
     * state.
     */
    NameObject getSelectedState()
    {
        this.loadOnState();
        return this.onState;
    }

    /**
     * Null when the MK dictionary had no matching string entry.
     */
    public String getAppearanceString()
    {
        return this.appearanceString != null ? this.appearanceString.getText() : null;
    }

    /**
     * Without options, a parent lists each kid's selected state in kid order and a lone button
     * lists its own. Options given as a string yield one state; an array yields one state per
     * item.
     */
    String[] getAllStates()
    {
        int index = 0;
        Resource[] resourceTable = PdfFormField.getResourceTable();
        String[] states;
        if (this.values == null)
        {
            if (this.hasChildFields())
            {
                states = new String[this.getChildFields().size()];

                while (index < this.getChildFields().size())
                {
                    states[index] = ((PdfButtonField)this.getChildFields().getPdfFormField(index)).getSelectedState().getName();
                    ++index;

                    if (resourceTable == null)
                    {
                        break;
                    }
                }

                return states;
            }

            states = new String[] {this.getSelectedState().getName()};
        }
        else if (this.values instanceof PdfString)
        {
            states = new String[] {((PdfString)this.values).getText()};
        }
        else
        {
            PdfArray array = (PdfArray)this.values;
            states = new String[array.getCount()];

            int item = 0;

            while (item < array.getCount())
            {
                states[item] = ((PdfString)array.getItem(item)).getText();
                ++item;

                if (resourceTable == null)
                {
                    break;
                }
            }

            return states;
        }

        return states;
    }

    PdfObject getStateObject()
    {
        return this.values;
    }

    @Override
    public FormField createFormField(int fieldID)
    {
        ButtonField field;
        // Only the radio (32768) and pushbutton (65536) bits matter: exactly one set picks that
        // kind, while neither or both (98304) give a check box.
        switch (getFlags().getValue() & 98304)
        {
            case 32768:
                field = new PdfRadioButtonField(this, fieldID);
                break;
            case 65536:
                field = new PdfPushButtonField(this, fieldID);
                break;
            default:
                field = new PdfCheckBoxField(this, fieldID);
        }

        return field;
    }

    PdfButtonValue findOptionField(String state)
    {
        int index = 0;
        Resource[] resourceTable = PdfFormField.getResourceTable();
        // Spaces in the requested state are replaced with the third table name before comparing.
        String name = state.replaceAll(" ", decodedStrings[2]);
        if (this.values != null)
        {
            // A single options string must match as a whole and is paired with the cached on-state
            // as it currently stands.
            if (this.values.getType() == ObjectType.STRINGOBJECT && ((PdfString)this.values).getText().equals(name))
            {
                return new PdfButtonValue(this.onState, (PdfString)this.values);
            }

            if (this.values.getType() == ObjectType.ARRAYOBJECT)
            {
                PdfArray array = (PdfArray)this.values;

                int item = 0;

                // A match at index i pairs the string with kid i's selected state when kids exist,
                // otherwise with this field's own; for options ["A","B"] and state "B", "B" pairs
                // with kid 1. An array with no match returns null without trying the kids.
                while (item < array.getCount())
                {
                    if (((PdfString)array.getItem(item)).getText().equals(name))
                    {
                        return this.getChildFields() != null ? new PdfButtonValue(((PdfButtonField)this.getChildFields().getPdfFormField(item)).getSelectedState(), (PdfString)array.getItem(item)) : new PdfButtonValue(this.getSelectedState(), (PdfString)array.getItem(item));
                    }

                    ++item;

                    if (resourceTable == null)
                    {
                        break;
                    }
                }

                return null;
            }
        }

        // Without a matching options value, the kids' selected state names are compared first,
        // then this field's own; the result is null when none matches.
        if (this.hasChildFields())
        {
            do
            {
                if (index >= this.getChildFields().size())
                {
                    break;
                }

                PdfButtonField child = (PdfButtonField)this.getChildFields().getPdfFormField(index);
                if (child.getSelectedState() != null && child.getSelectedState().getName().equals(name))
                {
                    return new PdfButtonValue(child.getSelectedState());
                }

                ++index;
            }
            while (resourceTable != null);
        }

        return this.getSelectedState() != null && this.getSelectedState().getName().equals(name) ? new PdfButtonValue(this.getSelectedState()) : null;
    }

    @Override
    public String getDefaultValue()
    {
        // Defers to the superclass when getOptionsObject is null. A name hashing to 63910 gives a
        // single space, no options value returns the name itself, and otherwise
        // resolveDefaultValue maps it.
        return super.getOptionsObject() == null ? super.getDefaultValue() : (((NameObject)super.getOptionsObject()).getNameHash() == 63910 ? " " : (this.values == null ? ((NameObject)super.getOptionsObject()).getName() : this.resolveDefaultValue()));
    }

    @Override
    public String getExportValue()
    {
        String value;
        // Pushbuttons report an empty export value; the other kinds load it on demand.
        switch (getFlags().getValue() & 98304)
        {
            case 65536:
                value = "";
                break;
            default:
                if (this.exportValue == null || this.exportValue.length() == 0)
                {
                    this.loadExportValue();
                }

                value = this.exportValue;
        }

        return value;
    }

    @Override
    public Font getFont()
    {
        return super.getFont();
    }

    @Override
    public boolean getNoToggleToOff()
    {
        // Without its own flags number the field inherits from its parent, and a root without
        // flags reports false; otherwise bit 16384 decides.
        boolean result = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                result = super.getParent().getNoToggleToOff();
            }
        }
        else if ((super.getFlagBits() & 16384) == 16384)
        {
            result = true;
        }

        return result;
    }

    @Override
    public boolean getPushbutton()
    {
        // Same inheritance as getNoToggleToOff, testing bit 65536.
        boolean result = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                result = super.getParent().getPushbutton();
            }
        }
        else if ((super.getFlagBits() & 65536) == 65536)
        {
            result = true;
        }

        return result;
    }

    @Override
    public boolean getRadio()
    {
        // Same inheritance as getNoToggleToOff, testing bit 32768.
        boolean result = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                result = super.getParent().getRadio();
            }
        }
        else if ((super.getFlagBits() & 32768) == 32768)
        {
            result = true;
        }

        return result;
    }

    @Override
    public boolean getRadiosInUnison()
    {
        // Same inheritance as getNoToggleToOff, testing bit 33554432.
        boolean result = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                result = super.getParent().getRadiosInUnison();
            }
        }
        else if ((super.getFlagBits() & 33554432) == 33554432)
        {
            result = true;
        }

        return result;
    }

    @Override
    public String getValue()
    {
        // Defers to the superclass when there is no value object. A name hashing to 63910 gives an
        // empty string, unlike getDefaultValue's single space; no options value returns the name,
        // and otherwise resolveValue maps it.
        return super.getValueObject() == null ? super.getValue() : (((NameObject)super.getValueObject()).getNameHash() == 63910 ? "" : (this.values == null ? ((NameObject)super.getValueObject()).getName() : this.resolveValue()));
    }

    /**
     * The entries the field read from its dictionary that its output field
     * does not write itself: DA and Q.
     */
    PdfDictionary getAdditionalEntries()
    {
        // Builds a new wrapper on each call, bound to this field, so it reads the field's values
        // at draw time.
        return new AdditionalEntries(this);
    }

    /**
     * Reuses the field's dictionary through the superclass constructor but writes only the two
     * entries below.
     */
    private static class AdditionalEntries extends PdfDictionary
    {
        private static final byte[] DEFAULT_APPEARANCE = {'D', 'A'};
        private static final byte[] ALIGNMENT = {'Q'};
        private PdfButtonField field;

        AdditionalEntries(PdfButtonField field)
        {
            super(field.getDictionary());
            this.field = field;
        }

        /**
         * Writes the entries in a fixed order; each is left out when the field reports null for
         * it.
         */
        @Override
        public void drawEntries(com.dravomex.dynamicpdf.io.DocumentWriter writer)
        {
            drawEntry(writer, DEFAULT_APPEARANCE, field.getDefaultAppearance());
            drawEntry(writer, ALIGNMENT, field.getAlignmentObject());
        }

        /**
         * Writes the key, then the value's own serialization; writes nothing at all for null.
         */
        private static void drawEntry(com.dravomex.dynamicpdf.io.DocumentWriter writer, byte[] key, com.dravomex.dynamicpdf.merger.PdfObject value)
        {
            if (value != null)
            {
                writer.writeName(key);
                value.draw(writer);
            }
        }
    }
}
