/*
 * Turns a radio button into a PDF form field that is also its own widget annotation when it has no
 * child fields. It keeps the widget's geometry and forwards the visual properties to the wrapped
 * RadioButton, using its symbol font as the field font. When the document is written,
 * drawDictionary adds the value, the widget keys, the /MK dictionary and the font resources, and,
 * unless the form asks viewers to build appearances, normal and down appearance streams for the on
 * and off states. writePage draws the current state into the page content. getOrCreateFormField
 * groups widgets under one lazily created parent, and isInitiallyOn takes the checked state from
 * that parent when the export values match.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioButtonAppearance;

public class RadioButtonFormField extends RadioButtonField
{
    /**
     * Origin handed to every RadioButtonAppearance; left at 0 by the two-argument constructor.
     */
    private float originX = 0;
    private float originY = 0;
    /**
     * Annotation rectangle edges, written to /Rect as left, bottom, right, top; they stay 0 with
     * the short constructor.
     */
    private float rectTop;
    private float rectLeft;
    private float rectRight;
    private float rectBottom;
    private RadioButton radioButton;
    /**
     * Index of the page referenced from /P.
     */
    private int pageIndex;
    /**
     * Parent field, created on the first getOrCreateFormField call and reused afterwards.
     */
    private FormField wrappedField = null;
    /**
     * Shared by all instances; it is the off key in /N and /D and the /AS value of an off field.
     */
    private static byte[] emptyBytes = new byte[] { 'O', 'f', 'f' }; // the off state's name

    /**
     * Draws the given appearance and writes a reference to it.
     * 
     * @param appearance
     *            appearance content
     */
    private void writeAppearance(RadioButtonAppearance appearance, DocumentWriter writer)
    {
        // Drawing and finishing come before registration with the resources, so the stream is
        // complete when its reference is written.
        appearance.drawContents();

        appearance.finish();

        // write a reference to the appearance
        writer.writeReference(writer.getResources().add(
                appearance));
    }

    /**
     * XORs each char in place with key ^ m, where m comes from the position modulo 7: positions 0
     * to 5 use the masks below and position 6 keeps 19. For key 88 at position 0 that is 88 ^ 114
     * = 42. The array is overwritten and the result is interned.
     */
    private static String decodeString(int key, char[] chars)
    {
        int length = chars.length;
        for (int p = 0; length > p; p++)
        {
            char c = chars[p];
            int m = 19;
            switch (p % 7)
            {
            case 0:
                m = 114;
                break;
            case 1:
                m = 47;
                break;
            case 2:
                m = 27;
                break;
            case 3:
                m = 13;
                break;
            case 4:
                m = 19;
                break;
            case 5:
                m = 20;
                break;
            }
            c ^= (char)(key ^ m);
            chars[p] = c;
        }
        return new String(chars).intern();
    }

    /**
     * The fill runs before the decoding block below, because static initializers run in source
     * order, so every slot starts non-null.
     */
    private static final String[] decodedStrings = new String[5]; static { java.util.Arrays.fill(decodedStrings, ""); }
    // decodes the string table
    static
    {
        // Each loop stores one decoded entry in the next slot, steps i past the current chunk
        // length, ends when i reaches the source length, and otherwise reads the next chunk length
        // at i.
        String[] r = decodedStrings;
        int count = 0;

        int length = "".length();
        char chunk = '\003';
        int i = -1;
        while (true)
        {
            int start = i + 1;
            String s = decodeString(88,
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
            String s = decodeString(2,
                    toPaddedChars(""));
            r[count++] = s;
            i += chunk;
            if (i >= length)
            {
                break;
            }
            chunk = "".charAt(i);
        }

        // Set after both loops, so it replaces slot 3; this is the slot writeAppearanceStreams
        // uses for spaces.
        r[3] = "#20"; // a space in a PDF name is written #20
    }

    /**
     * Initializes a new form field with the given name for the given radio
     * button.
     * 
     * @param fieldName
     *            name of the field
     * @param rb
     *            radio button described by the field
     */
    RadioButtonFormField(String fieldName, RadioButton rb)
    {
        // Flags come from the radio button once, here. The tooltip and mapping name are copied
        // only if they are non-null.
        super(fieldName, rb.buildFlags());
        if (rb.getToolTip() != null)
        {
            super.setAlternateName(rb.getToolTip());
        }
        if (rb.getMappingName() != null)
        {
            super.setMappingName(rb.getMappingName());
        }

        radioButton = rb;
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
    RadioButtonFormField(String fieldName, RadioButton rb, float originX,
            float originY, float bottom, float left, float right, float top,
            int pageIndex)
    {
        // Parameters arrive as bottom, left, right, top, which is not the /Rect order they are
        // written in.
        super(fieldName, rb.buildFlags());
        if (rb.getToolTip() != null)
        {
            super.setAlternateName(rb.getToolTip());
        }
        if (rb.getMappingName() != null)
        {
            super.setMappingName(rb.getMappingName());
        }

        radioButton = rb;
        // The origin goes to the appearances, the rectangle to /Rect and pageIndex to /P.
        this.originX = originX;
        this.originY = originY;
        rectTop = top;
        rectLeft = left;
        rectRight = right;
        rectBottom = bottom;
        this.pageIndex = pageIndex;
    }

    private void writeFontResources(DocumentWriter writer)
    {
        // The symbol font is registered before writeResources, so it is among the resources
        // written; the default appearance uses the same symbol font and size with the text color.
        getForm().getFontResources().addFont(radioButton.getSymbolFont());

        getForm().writeResources(writer);

        getForm().writeDefaultAppearance(writer,
                radioButton.getSymbolFont(),
                radioButton.getSymbolFontSize(),
                radioButton.getTextColor());
    }

    private void writeMk(DocumentWriter writer)
    {
        // Writes the appearance characteristics: rotation, optional border and background color
        // arrays, and the caption.
        writer.writeName(text_MK);
        writer.writeDictionaryOpen();
        // Only a positive remainder is written: 450 gives /R 90, while 0, 360 and negative
        // rotations (Java's % keeps the sign) leave /R out.
        int r = radioButton.getRotate() % 360;
        if (r > 0)
        {
            // /R
            writer.writeName((byte) 82);
            writer.writeNumber(r);
        }
        if (null != radioButton.getBorderColor())
        {
            writer.writeName(text_BC);
            radioButton.getBorderColor()
                    .drawArray(writer);
        }
        if (null != radioButton.getBackgroundColor())
        {
            writer.writeName(text_BG);
            radioButton.getBackgroundColor()
                    .drawArray(writer);
        }

        writer.writeName(text_CA);
        // The caption is one byte holding the symbol's value cast to byte, so only its low 8 bits
        // survive.
        writer.writeText(new byte[] { (byte) radioButton.getSymbol()
                .getValue() });

        writer.writeDictionaryClose();
    }

    private void writeAppearanceStreams(DocumentWriter writer)
    {
        // Builds the escaped on-state name from the export value; it keys the on appearance in
        // both /N and /D.
        String key = radioButton.getExportValue();
        key = key.replaceAll("", decodedStrings[1]);
        // A single space is a literal regex match, so every space becomes the slot-3 string.
        key = key.replaceAll(" ", decodedStrings[3]);
        // Here the test is reversed from the check box field: a nonzero flag stops each
        // substitution loop after one replacement, and 0 lets it repeat while the search string is
        // still found past the first position.
        int singlePassFlag = FormElement.getSinglePassFlag();
        key = key.replaceAll("", decodedStrings[4]);
        while (key.indexOf("") > 0)
        {
            key = key.substring(0, key.indexOf("") - 1)
                    + decodedStrings[0]
                    + key.substring(key.indexOf("") + 1);
            if (singlePassFlag != 0)
            {
                break;
            }
        }
        while (key.indexOf("") > 0)
        {
            key = key.substring(0, key.indexOf("") - 1)
                    + decodedStrings[2]
                    + key.substring(key.indexOf("") + 1);
            if (singlePassFlag != 0)
            {
                break;
            }
        }

        // /AP contains /N and /D, each mapping the on name and the off name to a freshly built
        // appearance.
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        // /N
        writer.writeName((byte) 78);
        writer.writeDictionaryOpen();

        // write normal appearance for the on state
        writer.writeName(key);
        // State codes 1 to 4 are normal on, normal off, down on and down off; writePage reuses 1
        // and 2.
        writeAppearance(
                new RadioButtonAppearance(this, originX, originY, 1, writer, writer
                        .getCompressor()), writer);

        // write normal appearance for the off state
        writer.writeName(emptyBytes);
        writeAppearance(
                new RadioButtonAppearance(this, originX, originY, 2, writer, writer
                        .getCompressor()), writer);

        // Closes /N; the two closes after /D end /D and then /AP.
        writer.writeDictionaryClose();

        // /D
        writer.writeName((byte) 68);
        writer.writeDictionaryOpen();

        // write down appearance for the on state
        writer.writeName(key);
        writeAppearance(
                new RadioButtonAppearance(this, originX, originY, 3, writer, writer
                        .getCompressor()), writer);

        // write down appearance for the off state
        writer.writeName(emptyBytes);
        writeAppearance(
                new RadioButtonAppearance(this, originX, originY, 4, writer, writer
                        .getCompressor()), writer);

        writer.writeDictionaryClose();

        writer.writeDictionaryClose();

        // set default AS names
        if (isInitiallyOn())
        {
            writer.writeName(text_AS);
            writer.writeName(radioButton.getExportValue());
            // When singlePassFlag is 0, an initially-on button stops here with /AS set to its
            // export value.
            if (singlePassFlag == 0)
            {
                return;
            }
        }
        // An off button gets the off name as its appearance state here.
        writer.writeName(text_AS);
        writer.writeName(emptyBytes);
    }

    private static char[] toPaddedChars(String s)
    {
        // The array returned by toCharArray is new, so decodeString may overwrite it. Only a
        // one-character string changes, by XOR with 19.
        char[] cc = s.toCharArray();
        if (cc.length == 1)
        {
            cc[0] ^= 19;
        }
        return cc;
    }

    /**
     * Returns true if this field is initially ON.
     */
    private boolean isInitiallyOn()
    {
        // Under a radio button parent whose name it inherits, the button counts as on when its
        // export value equals the parent's, and then the parent button's default-checked state
        // decides, not this one's. A different export value gives false. Otherwise the button's
        // own default is used.
        if (getParent() instanceof RadioButtonFormField
                && inheritsName())
        {
            if (((RadioButtonFormField) getParent())
                    .getRadioButton()
                    .getExportValue()
                    .equals(
                            getRadioButton()
                                    .getExportValue()))
            {
                return ((RadioButtonFormField) getParent())
                        .getRadioButton()
                        .isDefaultChecked();
            }
            else
            {
                return false;
            }
        }
        else
        {
            return getRadioButton().isDefaultChecked();
        }
    }

    FormField getOrCreateFormField(FormFieldList wrappeeFormFields)
    {
        // The first call creates a parent with this field's name and radio button, adds it to the
        // list, resets this field and adds it as the parent's child. Later calls only return the
        // cached parent.
        if (wrappedField == null)
        {
            wrappedField = new RadioButtonFormField(getName(),
                    radioButton);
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
        // An invisible radio button draws nothing on the page.
        if (radioButton.isVisible())
        {
            // Page drawing uses getCompressorH; the dictionary's appearance streams use
            // getCompressor.
            Compressor compressor = writer
                    .getDocumentWriter()
                    .getCompressorH();
            RadioButtonAppearance appearance;
            // State 1 or 2 is chosen from this button's own isDefaultChecked, without
            // isInitiallyOn's parent check.
            if (radioButton.isDefaultChecked())
            {
                appearance = new RadioButtonAppearance(this, originX, originY, 1, writer
                        .getDocumentWriter(), compressor);
            }
            else
            {
                appearance = new RadioButtonAppearance(this, originX, originY, 2, writer
                        .getDocumentWriter(), compressor);
            }
            appearance.drawContents();
            appearance.finish();
            // q and Q keep the translations below from leaking into later page content.
            writer.write_q_();
            // Moves to the button's top-left in PDF space: y 50 with height 20 becomes toPdfY(70).
            writer.write_cm(1, 0, 0, 1, writer.getDimensions()
                    .toPdfX(radioButton.getX()), writer
                    .getDimensions()
                    .toPdfY(
                            radioButton.getY()
                                    + radioButton.getHeight()));
            // For 90 or 270 degrees the origin is shifted by -(width - height), for example -10
            // for a 30 by 20 button; other rotations get no extra shift.
            int rotation = radioButton.getRotate() % 360;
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
                                    -(radioButton.getWidth() - radioButton
                                            .getHeight()));
                }
            }
            writer.write_Do(appearance);
            writer.write_Q();
        }
    }

    /**
     * Replaces the radio button.
     * 
     * @param radioButton
     */
    void setRadioButton(RadioButton radioButton)
    {
        // Only the delegate changes; the flags and names copied in the constructor are not
        // recomputed.
        this.radioButton = radioButton;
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
        // Superclass entries first. /V and /DV get the export value only when the value is not
        // inherited and isInitiallyOn is true.
        super.drawDictionary(writer);

        if (!inheritsValue())
        {
            if (isInitiallyOn())
            {
                // /V
                writer.writeName((byte) 86);
                writer.writeName(radioButton.getExportValue());

                writer.writeName(text_DV);
                writer.writeName(radioButton.getExportValue());
            }
        }

        // Widget keys are written only for a field without children, so a parent made by
        // getOrCreateFormField gets none of them.
        if (!hasChildFields())
        {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);

            writer.writeName(text_SubType);
            writer.writeName(text_Widget);

            // /F is written only for annotation flags other than NONE.
            if (radioButton.getAnnotationFlags() != FormFieldFlags2.NONE)
            {
                // /F
                writer.writeName((byte) 70);
                writer.writeNumber(radioButton.getAnnotationFlags()
                        .getValue());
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

            // The border style is drawn whenever a border color is set.
            if (radioButton.getBorderColor() != null)
            {
                radioButton.getBorderStyle().draw(
                        writer);
            }

            writeMk(writer);

            writeFontResources(writer);

            // If the form asks viewers to build appearances, no streams are written.
            if (!getForm().needsAppearances())
            {
                writeAppearanceStreams(writer);
            }
        }
        // This sits outside the no-children block, so a parent field can also write a struct
        // parent, given a tagged document, an assigned index and a visible button.
        if (writer.getDocument().getTag() != null
                && getStructParentIndex() != -1)
        {
            if (radioButton.isVisible())
            {
                getStructElement().writeStructParent(writer, getStructParentIndex());
            }
        }
    }

    /**
     * Returns the background color
     */

    @Override
    public RgbColor getBackgroundColor()
    {
        // This getter and those below forward to the current radio button, so setRadioButton
        // changes what they return.
        return radioButton.getBackgroundColor();
    }

    /**
     * Returns the border color
     */

    @Override
    public DeviceColor getBorderColor()
    {
        return radioButton.getBorderColor();
    }

    /**
     * Returns the border style
     */

    @Override
    public BorderStyle getBorderStyle()
    {
        return radioButton.getBorderStyle();
    }

    /**
     * Returns the font
     */

    @Override
    public Font getFont()
    {
        // The field font is the radio button's symbol font, which matches what writeFontResources
        // registers.
        return radioButton.getSymbolFont();
    }

    /**
     * Returns the font size
     */

    @Override
    public float getFontSize()
    {
        return radioButton.getSymbolFontSize();
    }

    /**
     * Returns the radio button that this form field describes.
     */

    public RadioButton getRadioButton()
    {
        return radioButton;
    }

    /**
     * Returns the rotation magnitude
     */

    @Override
    public int getRotate()
    {
        return radioButton.getRotate();
    }

    /**
     * Returns the text color
     */

    @Override
    public DeviceColor getTextColor()
    {
        return radioButton.getTextColor();
    }

    /**
     * Returns the symbol
     */

    @Override
    public Symbol getSymbol()
    {
        return radioButton.getSymbol();
    }
}
