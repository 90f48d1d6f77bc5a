/*
 * Turns a check box into a PDF form field that is also its own widget annotation when it has no
 * child fields. It keeps the widget's geometry (appearance origin, annotation rectangle, page
 * index) and forwards every visual property to the wrapped CheckBox. When the document is written,
 * drawDictionary adds the value, the widget keys, the /MK dictionary and the font resources, and,
 * unless the form asks viewers to build appearances, normal and down appearance streams for both
 * the on and off states. writePage draws the current state straight into the page content instead.
 * getOrCreateFormField lets several widgets share one lazily created parent field.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.CheckBoxAppearance;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBoxFormField extends CheckBoxField
{
    /**
     * Origin handed to every CheckBoxAppearance; left at 0 when the two-argument constructor is
     * used.
     */
    private float originX = 0;
    private float originY = 0;
    /**
     * Annotation rectangle edges, written to /Rect as left, bottom, right, top; the short
     * constructor leaves all four at 0.
     */
    private float rectTop;
    private float rectLeft;
    private float rectRight;
    private float rectBottom;
    private CheckBox checkBox;
    /**
     * Index of the page whose object is referenced from /P.
     */
    private int pageIndex;
    /**
     * Parent field, created on the first getOrCreateFormField call and reused after that.
     */
    private FormField wrappedField = null;
    /**
     * Shared by all instances; it is written as the off key in both the /N and /D dictionaries and
     * as the /AS value of an off field.
     */
    private static byte[] emptyBytes = new byte[] { 'O', 'f', 'f' }; // the off state's name

    /**
     * Draws the given appearance and writes a reference to it.
     * 
     * @param appearance
     *            appearance content
     */
    private void writeAppearance(CheckBoxAppearance appearance, DocumentWriter writer)
    {
        // The appearance is drawn and finished before it is added to the writer's resources, so
        // the content is complete when it is registered; the reference written is the one add
        // returns.
        appearance.drawContents();

        appearance.finish();

        // write a reference to the appearance
        writer
                .writeReference(writer.getResources().add(
                        appearance));
    }

    /**
     * XORs each char in place with key ^ m, where m depends on the position modulo 7: positions 0
     * to 5 use the fixed masks below and position 6 keeps the default 7. For key 21 at position 0
     * that is 21 ^ 33 = 52. The input array is overwritten, and the result is interned.
     */
    private static String decodeString(int key, char[] chars)
    {
        int length = chars.length;
        for (int p = 0; length > p; p++)
        {
            char c = chars[p];
            int m = 7;
            switch (p % 7)
            {
            case 0:
                m = 33;
                break;
            case 1:
                m = 103;
                break;
            case 2:
                m = 66;
                break;
            case 3:
                m = 60;
                break;
            case 4:
                m = 13;
                break;
            case 5:
                m = 61;
                break;
            }
            c ^= (char)(key ^ m);
            chars[p] = c;
        }
        return new String(chars).intern();
    }

    /**
     * All five slots are filled with empty strings first, so none is null. Static initializers run
     * in source order, so this fill happens before the decoding block below.
     */
    private static final String[] decodedStrings = new String[5]; static { java.util.Arrays.fill(decodedStrings, ""); }
    // decodes the string table
    static
    {
        // Each loop decodes one entry into the next free slot, moves i past the current chunk
        // length, and stops once i reaches the source length; otherwise it reads the next chunk
        // length from the source at i.
        String[] r = decodedStrings;
        int count = 0;

        int length = "".length();
        char chunk = '\003';
        int i = -1;
        while (true)
        {
            int start = i + 1;
            String s = decodeString(21,
                    toPaddedChars(""));
            r[count++] = s;
            i = start + chunk;
            if (i >= length)
            {
                break;
            }
            chunk = "".charAt(i);
        }

        length = "".length();
        chunk = '\003';
        i = -1;
        while (true)
        {
            i++;
            String s = decodeString(8,
                    toPaddedChars(""));
            r[count++] = s;
            i += chunk;
            if (i >= length)
            {
                break;
            }
            chunk = "".charAt(i);
        }

        // Runs after both loops, so it replaces whatever they stored in slot 2;
        // writeAppearanceStreams uses this slot for spaces in the export value.
        r[2] = "#20"; // a space in a PDF name is written #20
    }

    /**
     * Initializes a new form field with the given name for the given check
     * box.
     * 
     * @param fieldName
     *            name of the field
     * @param c
     *            check box described by the field
     */
    CheckBoxFormField(String fieldName, CheckBox c)
    {
        // Flags are computed from the check box once, here. The tooltip and mapping name are
        // copied only when they are non-null, so the superclass values stay as they are otherwise.
        super(fieldName, c.computeFlags());
        if (c.getToolTip() != null)
        {
            super.setAlternateName(c.getToolTip());
        }
        if (c.getMappingName() != null)
        {
            super.setMappingName(c.getMappingName());
        }

        checkBox = c;
    }

    /**
     * Initializes all of the properties except for the flags.
     * 
     * @param originX
     * @param originY
     * @param bottom
     * @param left
     * @param right
     * @param top
     * @param pageIndex
     */
    CheckBoxFormField(String fieldName, CheckBox c, float originX,
            float originY, float bottom, float left, float right, float top,
            int pageIndex)
    {
        // Same setup as the short constructor; the parameters arrive as bottom, left, right, top,
        // which is not the order they are written to /Rect.
        super(fieldName, c.computeFlags());
        if (c.getToolTip() != null)
        {
            super.setAlternateName(c.getToolTip());
        }
        if (c.getMappingName() != null)
        {
            super.setMappingName(c.getMappingName());
        }

        checkBox = c;
        // The origin feeds the appearances, the rectangle feeds /Rect, and pageIndex feeds /P.
        this.originX = originX;
        this.originY = originY;
        rectTop = top;
        rectLeft = left;
        rectRight = right;
        rectBottom = bottom;
        this.pageIndex = pageIndex;
    }

    private void writeMk(DocumentWriter writer)
    {
        // Writes the widget's appearance characteristics dictionary: rotation, border and
        // background colors, and the caption.
        writer.writeName(text_MK);
        writer.writeDictionaryOpen();
        // Only a positive remainder is written. For example, 450 gives /R 90, while 0, 360 and any
        // negative rotation (Java's % keeps the sign) leave /R out.
        int r = checkBox.getRotate() % 360;
        if (r > 0)
        {
            // /R
            writer.writeName((byte) 82);
            writer.writeNumber(r);
        }
        // The border and background colors are optional; each one writes its own color array.
        if (null != checkBox.getBorderColor())
        {
            writer.writeName(text_BC);
            checkBox.getBorderColor().drawArray(
                    writer);
        }
        if (null != checkBox.getBackgroundColor())
        {
            writer.writeName(text_BG);
            checkBox.getBackgroundColor()
                    .drawArray(writer);
        }

        writer.writeName(text_CA);
        // The caption is a one-byte string made from the symbol's value cast to byte, so only its
        // low 8 bits are kept.
        writer.writeText(new byte[] { (byte) checkBox.getSymbol().getValue() });

        writer.writeDictionaryClose();
    }

    private void writeFontResources(DocumentWriter writer)
    {
        StringBuffer buf = new StringBuffer("");

        // The font must be added before writeResources runs, so that it is among the resources
        // written; the default appearance then uses the same font, its size and the text color.
        getForm().getFontResources().addFont(checkBox.getFont());

        getForm().writeResources(writer);

        getForm().writeDefaultAppearance(writer,
                checkBox.getFont(),
                checkBox.getFontSize(),
                checkBox.getTextColor());

    }

    private void writeAppearanceStreams(DocumentWriter writer)
    {
        // Builds the escaped on-state name from the export value; the /N and /D on keys use this
        // name.
        String key = checkBox.getExportValue();
        key = key.replaceAll("", decodedStrings[0]);
        // replaceAll reads its first argument as a regex, and a single space matches literally, so
        // every space in the export value becomes the slot-2 string.
        key = key.replaceAll(" ", decodedStrings[2]);
        // When repeatFlag is 0, each substitution loop below stops after one replacement;
        // otherwise it keeps replacing while the search string is still found past the first
        // position.
        int repeatFlag = FormElement.getRepeatFlag();
        key = key.replaceAll("", decodedStrings[4]);
        while (key.indexOf("") > 0)
        {
            key = key.substring(0, key.indexOf("") - 1)
                    + decodedStrings[3]
                    + key.substring(key.indexOf("") + 1);
            if (repeatFlag == 0)
            {
                break;
            }
        }
        while (key.indexOf("") > 0)
        {
            key = key.substring(0, key.indexOf("") - 1)
                    + decodedStrings[1]
                    + key.substring(key.indexOf("") + 1);
            if (repeatFlag == 0)
            {
                break;
            }
        }

        // /AP holds /N and /D sub-dictionaries, each mapping the on name and the off name to its
        // own freshly built appearance stream.
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        // /N
        writer.writeName((byte) 78);
        writer.writeDictionaryOpen();

        // write normal appearance for the on state
        writer.writeName(key);
        // State codes 1 to 4 pair with normal on, normal off, down on and down off; writePage uses
        // 1 and 2 as well.
        writeAppearance(
                new CheckBoxAppearance(this, originX, originY, 1, writer, writer
                        .getCompressor()), writer);

        // write normal appearance for the off state
        writer.writeName(emptyBytes);
        writeAppearance(
                new CheckBoxAppearance(this, originX, originY, 2, writer, writer
                        .getCompressor()), writer);

        // Closes /N; the two closes after /D end /D and then /AP.
        writer.writeDictionaryClose();

        // /D
        writer.writeName((byte) 68);
        writer.writeDictionaryOpen();

        // write down appearance for the on state
        writer.writeName(key);
        writeAppearance(
                new CheckBoxAppearance(this, originX, originY, 3, writer, writer
                        .getCompressor()), writer);

        // write down appearance for the off state
        writer.writeName(emptyBytes);
        writeAppearance(
                new CheckBoxAppearance(this, originX, originY, 4, writer, writer
                        .getCompressor()), writer);

        writer.writeDictionaryClose();

        writer.writeDictionaryClose();

        // set default AS names
        if (isInitiallyOn())
        {
            writer.writeName(text_AS);
            writer.writeName(checkBox.getExportValue());
            // With a nonzero repeatFlag, an initially-on field stops here, with /AS set to its
            // export value.
            if (repeatFlag != 0)
            {
                return;
            }
        }
        // An off field gets the off name as its appearance state here.
        writer.writeName(text_AS);
        writer.writeName(emptyBytes);

    }

    private static char[] toPaddedChars(String s)
    {
        // toCharArray returns a new array, so decodeString can overwrite it without touching s.
        // Only a one-character string is changed, by XOR with 7; any other length passes through
        // unchanged.
        char[] cc = s.toCharArray();
        if (cc.length == 1)
        {
            cc[0] ^= 7;
        }
        return cc;
    }

    FormField getOrCreateFormField(FormFieldList wrappeeFormFields)
    {
        // On the first call this builds a parent field with this field's name and check box, adds
        // it to the given list, resets this field and adds this field as the parent's child. Later
        // calls return that same parent and do not add to the list again.
        if (wrappedField == null)
        {
            wrappedField = new CheckBoxFormField(getName(),
                    checkBox);
            wrappeeFormFields.add(wrappedField);
            reset();
            wrappedField.getChildFields().add(this);
        }
        return wrappedField;
    }

    /**
     * Draws the appearance of the field on the page.
     * 
     * @param writer
     */

    @Override
    public void writePage(PageWriter writer)
    {
        // An invisible check box draws nothing on the page.
        if (checkBox.isVisible())
        {
            // Page drawing uses getCompressorH, while the appearance streams in the field
            // dictionary use getCompressor.
            Compressor compressor = writer
                    .getDocumentWriter()
                    .getCompressorH();
            CheckBoxAppearance appearance;
            // Picks state 1 for a checked box and 2 otherwise, straight from isDefaultChecked;
            // unlike isInitiallyOn, the parent's export value is not consulted.
            if (checkBox.isDefaultChecked())
            {
                appearance = new CheckBoxAppearance(this, originX, originY, 1, writer
                        .getDocumentWriter(), compressor);
            }
            else
            {
                appearance = new CheckBoxAppearance(this, originX, originY, 2, writer
                        .getDocumentWriter(), compressor);
            }
            appearance.drawContents();
            appearance.finish();
            // q and Q bracket the transforms, so the cm translations do not affect later page
            // content.
            writer.write_q_();
            // Translates to the box's top-left corner in PDF space. For example, y 50 and height
            // 20 translate to toPdfY(70).
            writer.write_cm(
                    1,
                    0,
                    0,
                    1,
                    writer.getDimensions().toPdfX(checkBox.getX()),
                    writer.getDimensions().toPdfY(
                            checkBox.getY() + checkBox.getHeight()));
            // For 90 or 270 degrees an extra shift of -(width - height) is applied; a 30-wide,
            // 20-high box moves by -10. Other positive rotations get only the first translation.
            int rotation = checkBox.getRotate() % 360;
            if (rotation > 0)
            {
                if (rotation == 90 || rotation == 270)
                {
                    writer
                            .write_cm(
                                    1,
                                    0,
                                    0,
                                    1,
                                    0,
                                    -(checkBox.getWidth() - checkBox
                                            .getHeight()));
                }
            }
            // Paints the finished appearance as an XObject inside the saved graphics state.
            writer.write_Do(appearance);
            writer.write_Q();
        }
    }

    /**
     * Replaces the check box.
     * 
     * @param checkBox
     */

    void setCheckBox(CheckBox checkBox)
    {
        // Only the delegate changes; the flags, alternate name and mapping name set by the
        // constructor are not recomputed.
        this.checkBox = checkBox;
    }

    /**
     * Sets the given field flag.
     * 
     * @param flag
     */
    void setFlags(int flag)
    {
        super.setFlag(flag);
    }

    /**
     * Sets the alternate name if one is given.
     * 
     * @param alternateName
     */
    void setAlternateNameIfPresent(String alternateName)
    {
        if (alternateName != null)
        {
            setAlternateName(alternateName);
        }
    }

    /**
     * Draw the field dictionary.
     * 
     * @param writer
     */
    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        // Superclass entries come first. /V and /DV, both set to the export value, are added only
        // when the value is not inherited and the field is initially on.
        super.drawDictionary(writer);

        if (!inheritsValue())
        {
            if (isInitiallyOn())
            {
                // /V
                writer.writeName((byte) 86);
                writer.writeName(checkBox.getExportValue());

                writer.writeName(text_DV);
                writer.writeName(checkBox.getExportValue());
            }
        }

        // Widget keys are written only for a field without children, so a parent made by
        // getOrCreateFormField carries field-level entries only.
        if (!hasChildFields())
        {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);

            writer.writeName(text_SubType);
            writer.writeName(text_Widget);

            // /F is written only when the annotation flags are not NONE.
            if (checkBox.getAnnotationFlags() != FormFieldFlags2.NONE)
            {
                // /F
                writer.writeName((byte) 70);
                writer.writeNumber(checkBox.getAnnotationFlags().getValue());
            }

            // /P
            writer.writeName((byte) 80);
            // A shallow reference to the page object at pageIndex.
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));

            writer.writeName(text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(rectLeft);
            writer.writeNumber(rectBottom);
            writer.writeNumber(rectRight);
            writer.writeNumber(rectTop);
            writer.writeArrayClose();

            // The border style is optional and writes its own entries.
            if (checkBox.getBorderStyle() != null)
            {
                checkBox.getBorderStyle()
                        .draw(writer);
            }

            writeMk(writer);

            writeFontResources(writer);

            // If the form asks viewers to build appearances, no streams are written here.
            if (!getForm().needsAppearances())
            {
                writeAppearanceStreams(writer);
            }

            // A struct parent is written only when the document is tagged, an index has been
            // assigned (-1 means none) and the check box is visible.
            if (writer.getDocument().getTag() != null
                    && getStructParentIndex() != -1)
            {
                if (checkBox.isVisible())
                {
                    getStructElement().writeStructParent(writer, getStructParentIndex());
                }
            }
        }
    }

    /**
     * Returns the background color
     */

    @Override
    public RgbColor getBackgroundColor()
    {
        // This getter and those below forward to the current check box, so they reflect any later
        // setCheckBox.
        return checkBox.getBackgroundColor();
    }

    /**
     * Returns the border color
     */

    @Override
    public DeviceColor getBorderColor()
    {
        return checkBox.getBorderColor();
    }

    /**
     * Returns the border style
     */

    @Override
    public BorderStyle getBorderStyle()
    {
        return checkBox.getBorderStyle();
    }

    /**
     * Returns the checkbox that this form field describes.
     */

    public CheckBox getCheckBox()
    {
        return checkBox;
    }

    /**
     * Returns the font
     */

    @Override
    public Font getFont()
    {
        return checkBox.getFont();
    }

    /**
     * Returns the font size
     */

    @Override
    public float getFontSize()
    {
        return checkBox.getFontSize();
    }

    /**
     * Returns the rotation magnitude
     */

    @Override
    public int getRotate()
    {
        return checkBox.getRotate();
    }

    /**
     * Returns the text color
     */

    @Override
    public DeviceColor getTextColor()
    {
        return checkBox.getTextColor();
    }

    /**
     * Returns the symbol
     */

    @Override
    public Symbol getSymbol()
    {
        return checkBox.getSymbol();
    }

    /**
     * Returns true if this field is initially ON.
     */
    boolean isInitiallyOn()
    {
        // Under a check box parent whose name it inherits, the box counts as on only if its export
        // value equals the parent's and it is itself default checked. For example, a parent with
        // value "Yes" and a checked child with value "No" gives false. Otherwise the field's own
        // default decides.
        if (getParent() instanceof CheckBoxFormField
                && inheritsName())
        {
            if (((CheckBoxFormField) getParent())
                    .getCheckBox().getExportValue()
                    .equals(
                            checkBox.getExportValue()))
            {
                return checkBox.isDefaultChecked();
            }
            else
            {
                return false;
            }
        }
        else
        {
            return checkBox.isDefaultChecked();
        }
    }
}
