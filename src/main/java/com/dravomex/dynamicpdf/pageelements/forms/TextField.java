package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.CffFontData;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 *
 * Provides automatic calculation of text field location and size based on page
 * element placement.
 */
public class TextField extends FormElement
{
    private Font font = null;
    private float fontSize = 0.0F;
    private String defaultValue = null;
    private boolean comb = false;
    private boolean multiLine = false;
    private boolean password = false;
    private boolean required = false;
    private boolean noExport = false;
    private int maxLength = 0;
    private Align align = Align.LEFT;
    private int flags = 0;


    /**
     *
     * Creates a new instance of a TextField object with the specified name,
     * bounding box, and page placement.
     * @param name The field name.
     * @param x The field left location.
     * @param y The field top location.
     * @param width The field width.
     * @param height The field height.
     */
    public TextField(String name, float x, float y, float width, float height)
    {
        super(name, x, y, width, height);
    }

    private TextFieldWidget createField(String name, PageWriter page)
    {
        float newWidth, newHeight;
        float pdfTop = page.getDimensions().getPdfY(this.getY());
        float pdfLeft = page.getDimensions().getPdfX(this.getX());
        float pdfBottom;
        float pdfRight;

        if (((this.getRotate() % 360) == 90) || ((this.getRotate() % 360) == 270))
        {
            pdfBottom = page.getDimensions().toPdfX(this.getX() + this.getHeight());
            pdfRight = page.getDimensions().toPdfY(this.getY() + this.getWidth());
            newWidth = this.getWidth() * page.getDimensions().getScaleY();
            newHeight = this.getHeight() * page.getDimensions().getScaleX();
        }
        else
        {
            pdfBottom = page.getDimensions().toPdfX(this.getX() + this.getWidth());
            pdfRight = page.getDimensions().toPdfY(this.getY() + this.getHeight());
            newWidth = this.getWidth() * page.getDimensions().getScaleX();
            newHeight = this.getHeight() * page.getDimensions().getScaleY();
        }

        TextFieldWidget field = new TextFieldWidget(name, this, newWidth, newHeight, pdfTop, pdfLeft, pdfBottom, pdfRight, page.getPageNumber());

        return field;
    }

    @Override
    public void writePage(PageWriter page)
    {
        if (font instanceof OpenTypeFont && ((OpenTypeFont)font).getFontData() instanceof CffFontData)
        {
            if (page.getDocument().getPdfVersion() == PdfVersion.v1_3 || page.getDocument().getPdfVersion() == PdfVersion.v1_4 || page.getDocument().getPdfVersion() == PdfVersion.v1_5)
            {
                throw new GeneratorException(labels[4]);
            }
        }

        String[] names = getName().split("\\."); // PDF field names are period separated
        String shortName = names[names.length - 1];

        FormFieldList fields = page.getDocument().getFieldList(names, names.length - 1);

        TextFieldWidget widget = this.createField(shortName, page);
        FormField current = fields.getFormField(shortName);

        if (current != null)
        {
            if (current instanceof TextFieldWidget)
            {
                FormField parent;

                if (!current.hasChildFields())
                {
                    fields.remove(current);
                    parent = ((TextFieldWidget) (current)).getOrCreateParentField(fields);
                    ((TextFieldWidget) (parent)).setTextField(this);
                    widget.setName("");
                    widget.writePage(page);
                }
                else
                {
                    ((TextFieldWidget) (current)).setTextField(this);
                    widget.setName("");
                    widget.writePage(page);
                }

                return;
            }
            else
            {
                throw new GeneratorException(labels[2]);
            }
        }
        else
            widget.writePage(page);

    }

    @Override
    public void draw(PageWriter page)
    {
        if (font instanceof OpenTypeFont && ((OpenTypeFont)font).getFontData() instanceof CffFontData)
        {
            if (page.getDocument().getPdfVersion() == PdfVersion.v1_3 || page.getDocument().getPdfVersion() == PdfVersion.v1_4 || page.getDocument().getPdfVersion() == PdfVersion.v1_5)
            {
                throw new GeneratorException(labels[3]);
            }
        }

        String[] names = getName().split("\\."); // PDF field names are period separated

        String shortName = names[names.length - 1];

        FormFieldList fields = page.getDocument().getFieldList(names, names.length - 1);

        TextFieldWidget widget = this.createField(shortName, page);
        FormField current = fields.getFormField(shortName);

        if (current != null)
        {
            if (current instanceof TextFieldWidget)
            {
                FormField parent;

                if (!current.hasChildFields())
                {
                    fields.remove(current);
                    parent = ((TextFieldWidget) (current)).getOrCreateParentField(fields);
                    ((TextFieldWidget) (parent)).setTextField(this);
                    widget.setName("");
                    parent.getChildFields().add(widget);
                }
                else
                {
                    ((TextFieldWidget) (current)).setTextField(this);
                    widget.setName("");
                    current.getChildFields().add(widget);
                }
            }
            else
            {
                throw new GeneratorException(labels[1]);
            }
        }
        else
            fields.add(widget);

        widget.setFormFieldOutput(this.getFormFieldOutput());
        page.getAnnotations().add(widget);
        writeStructure(page, widget);
        widget.setStructureElement((StructureElement)getTag());
    }

    /**
     *
     * Gets the text align.
     * @return The text align.
     */
    public FormFieldAlign getAlign()
    {
        switch (align.getValue())
        {
            case 1:
                return FormFieldAlign.CENTER;

            case 2:
                return FormFieldAlign.RIGHT;

            default:
                return FormFieldAlign.LEFT;
        }
    }

    /**
     *
     * Gets the default value.
     * @return The default value.
     */
    public String getDefaultValue()
    {
        if (defaultValue != null && maxLength > 0 && defaultValue.length() > maxLength)
        {
            defaultValue = defaultValue.substring(0, maxLength);
        }

        return defaultValue;
    }

    /**
     *
     * Gets the font used for the text field.
     * @return The font used for the text field.
     */
    public Font getFont()
    {
        return font;
    }

    /**
     *
     * Gets the font size used for the text field.
     * @return The font size used for the text field.
     */
    public float getFontSize()
    {
        return fontSize;
    }

    /**
     *
     * Gets the maximum length for text entry.
     * @return The maximum length for text entry.
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     *
     * Gets flag indicating text field can contain more than one line of text.
     * @return boolean isMultiLine
     */
    public boolean isMultiLine()
    {
        return multiLine;
    }

    /**
     *
     * Gets flag indicating text field can not be exported.
     * @return boolean isNoExport
     */
    public boolean isNoExport()
    {
        return noExport;
    }

    /**
     *
     * Gets flag indicating text is displayed as asterisks.
     * @return boolean
     */
    public boolean isPassword()
    {
        return password;
    }

    /**
     *
     * Gets flag indicating text field must contain a value before form is submitted.
     * @return boolean isRequired
     */
    public boolean isRequired()
    {

        return required;
    }

    /**
     *
     * Provides text field flags.
     */
    int computeFlags()
    {
        if (flags == 0)
        {
            if (multiLine)
            {
                flags ^= (1 << 12);
            }

            if (password)
            {
                flags ^= (1 << 13);

                flags ^= (1 << 22);
            }

            if (comb)
            {
                flags ^= (1 << 24);

                flags ^= (1 << 22);

                flags ^= (1 << 23);
            }

            if (isReadOnly())
            {
                flags ^= (1 << 0);
            }

            if (required)
            {
                flags ^= (1 << 1);
            }

            if (noExport)
            {
                flags ^= (1 << 2);
            }
        }

        return flags;
    }

    /**
     *
     * Sets the text align.
     * @param value The text align.
     */
    public void setAlign(Align value)
    {
        align = value;
    }

    /**
     *
     * Sets the default value.
     * @param value The default value.
     */
    public void setDefaultValue(String value)
    {
        defaultValue = value;
    }

    /**
     *
     * Sets the font used for the text field.
     * @param value The font used for the text field.
     */
    public void setFont(Font value)
    {
        font = value;
    }

    /**
     *
     * Sets the font size used for the text field.
     * @param value The font size used for the text field.
     */
    public void setFontSize(float value)
    {
        fontSize = value;
    }

    /**
     * @param value The maximum length for the TextField.
     * GeneratorException Thrown when Maxlength is out of range.
     */
    public void setMaxLength(int value)
    {
        if (value < 1 || value > 1000000000)
        {
            throw new GeneratorException(labels[0]);
        }

        maxLength = value;
    }

    /**
     *
     * Sets flag indicating text field can contain more than one line of text.
     * @param value boolean
     */
    public void setMultiLine(boolean value)
    {
        if (value)
        {
            multiLine = value;
            password = false;
        }
    }

    /**
     *
     * Sets flag indicating text field can not be exported.
     * @param value boolean
     */
    public void setNoExport(boolean value)
    {
        noExport = value;
    }

    /**
     *
     * Sets flag indicating text is displayed as asterisks.
     * @param value boolean
     */
    public void setPassword(boolean value)
    {
        if (value)
        {
            password = value;
            multiLine = false;
        }
    }

    /**
     *
     * Sets flag indicating text field must contain a value before form is submitted.
     * @param value boolean
     */
    public void setRequired(boolean value)
    {
        required = value;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int seed, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char ch = chars[index];
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (key ^ seed ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static final String[] labels;

    // Builds the string table from length-prefixed encoded chunks.
    static
    {
        String[] charstarstrs = new String[7]; java.util.Arrays.fill(charstarstrs, "");
        int count = 0;
        int length = "".length();
        char ch = '+';
        int offset = -1;
        int next;
        while (true)
        {
            int start = offset + 1;
            String s = decode(34, toChars(""));
            next = count + 1;
            charstarstrs[count] = s;
            offset = ch + start;
            if (offset >= length)
            {
                break;
            }
            ch = "".charAt(offset);
            count = next;
        }
        int secondLength = "".length();
        char secondCh = '\u0002';
        int secondOffset = -1;
        while (true)
        {
            secondOffset++;
            String s = decode(60, toChars(""));
            int after = next + 1;
            charstarstrs[next] = s;
            secondOffset += secondCh;
            if (secondOffset >= secondLength)
            {
                break;
            }
            secondCh = "".charAt(secondOffset);
            next = after;
        }
        labels = charstarstrs;
    }
}
