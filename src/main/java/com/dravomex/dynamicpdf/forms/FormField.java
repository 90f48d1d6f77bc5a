package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * <p>Base class for form fields.  It contains the common features that all fields share.</p>
 */
public class FormField extends Resource
{
	private static String lookupKey;
	private static final String[] errorMessages;

	private static byte[] parentKey;
	private static byte[] kidsKey;
	private static byte[] alternateNameKey;
	private static byte[] mappingNameKey;
	private static byte[] flagsKey;
	static byte[] fieldTypeKey;
	static byte[] resourcesKey;
	static byte[] defaultAppearanceKey;
	protected static final byte[] text_AP;
	protected static final byte[] text_AS;
	protected static final byte[] text_Opt = {79, 112, 116}; // Opt
	protected static final byte[] text_CA = {67, 65}; // CA
	protected static final byte[] text_Annot;
	protected static final byte[] text_Widget;
	protected static final byte[] text_Rect;
	protected static final byte[] text_MK;
	protected static final byte[] text_BC;
	protected static final byte[] text_BG;
	protected static final byte[] text_DV;
	protected static byte text_F;
	protected static byte text_P;
	protected static byte text_R;
	protected static byte text_N;
	protected static byte text_D;
	protected static byte text_V;
	protected static byte[] text_BS;

	private boolean annotation = false;
	private Form form = null;
	private FormField parent = null;
	private FormFieldList childFields;
	private Font font;
	private String alternateName;
	private String mappingName;
	private int pageNumber;
	private StructureElement structureElement;
	private boolean visible;
	private DeviceColor borderColor;
	private RgbColor backgroundColor;
	private BorderStyle borderStyle;
	private DeviceColor textColor;
	private int rotate;
	private float fontSize;
	private boolean useSubstituteFont;
	private String name;
	private int flags;


	/**
	 * Creates a new instance of the <b>FormField</b> class with the specified name.
	 * @param name The unqualified name of the field.
	 */
	public FormField(String name)
	{
		this(name, FormFieldFlags.NONE);
	}


	/**
	 * Creates a new instance of the <b>FormField</b> class with the specified name and flags.
	 * @param name The unqualified name of the field.
	 * @param flags Configuration flags.
	 */
	public FormField(String name, FormFieldFlags flags)
	{
		getLookupKey();
		this.childFields = null;
		this.alternateName = "";
		this.mappingName = "";
		this.pageNumber = -1;
		this.structureElement = null;
		this.visible = true;
		this.borderColor = null;
		this.backgroundColor = null;
		this.borderStyle = null;
		try
		{
			this.textColor = null;
			this.rotate = 0;
			this.fontSize = -1f;
			this.useSubstituteFont = true;
			this.name = name;
			this.flags = flags.getValue();
			if (Resource.getDefaultOffset() != 0)
			{
				FormField.setLookupKey(errorMessages[0]);
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException( ge);
		}
	}

	// Decodes an embedded string by XOR with a repeating seven-value key and the given seed.
	private static String decodeString(int init, char[] chars)
	{
		int len = chars.length;
		for (int i = 0; len > i; i++ )
		{
			char c = chars[i];
			switch (i % 7)
			{
				case 0:
					c ^= 'o';
					break;
				case 1:
					c ^= '!';
					break;
				case 2:
					c ^= '\b';
					break;
				case 3:
					c ^= '0';
					break;
				case 4:
					c ^= '\027';
					break;
				case 5:
	                c ^= 'H';
	                break;
	            default:
	                c ^= 'a';
	                break;
			}
			c ^= init;
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	static
	{
		String[] messages = new String[2]; java.util.Arrays.fill(messages, "");
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		FormField.setLookupKey(encoded);
		int end = -1;
		char partLength = '\u0006';
		// The encoded text holds length-prefixed parts; the first part has a fixed length.
		while (true)
		{
			int start = end + 1;
			String message = decodeString(3, toXorChars(encoded.substring(0 * (start), 0 * (start + partLength))));
			int next = index + 1;
			messages[index] = message;
			end = partLength + start;
			if (end >= length)
			{
				break;
			}
			partLength = encoded.charAt(end);
			index = next;
		}
		errorMessages = messages;
		parentKey = new byte[] {80, 97, 114, 101, 110, 116}; // Parent
		kidsKey = new byte[] {75, 105, 100, 115}; // Kids
		alternateNameKey = new byte[] {84, 85};
		mappingNameKey = new byte[] {84, 77};
		flagsKey = new byte[] {70, 102};
		fieldTypeKey = new byte[] {70, 84};
		resourcesKey = new byte[] {68, 82};
		defaultAppearanceKey = new byte[] {68, 65};
		text_AP = new byte[] {65, 80};
		text_AS = new byte[] {65, 83};
		text_Annot = new byte[] {65, 110, 110, 111, 116}; // Annot
		text_Widget = new byte[] {87, 105, 100, 103, 101, 116}; // Widget
		text_Rect = new byte[] {82, 101, 99, 116}; // Rect
		text_MK = new byte[] {77, 75};
		text_BC = new byte[] {66, 67};
		text_BG = new byte[] {66, 71};
		text_DV = new byte[] {68, 86};
		text_F = 70;
		text_P = 80;
		text_R = 82;
		text_N = 78;
		text_D = 68;
		text_V = 86;
		text_BS = new byte[] {66, 83};
	}

	private static GeneratorException wrapException(GeneratorException ge)
	{
		return ge;
	}

	public static void setLookupKey(String v)
	{
		lookupKey = v;
	}

	private static char[] toXorChars(String value)
	{
		char[] result = value.toCharArray();
		if (result.length == 1)
		{
			result[0] = (char)(result[0] ^ 'a');
		}
		return result;
	}

	/**
	 * Returns the byte {@link #text_F}.
	 * @property FlagKeyByte
	 * @type byte
	 */
	public static byte getFlagKeyByte()
	{
		return text_F;
	}

	/**
	 * Returns the value stored by {@link #setLookupKey(String)}.
	 * @property LookupKey
	 * @type String
	 */
	public static String getLookupKey()
	{
		return lookupKey;
	}

	/** The same as {@link #getLookupKey()}. */
	public static String getControlKey()
	{
		return getLookupKey();
	}

	/** Flattens the field: draws its appearance as content of the page being written (index: its 1-based number). */
	public void flatten(PageWriter writer, int index)
	{
		drawWidget(writer, index);
	}

	/** The same as {@link #toPdfFormField()}. */
	public PdfFormField getPdfFormField()
	{
		return toPdfFormField();
	}

	/** Whether the field writes a widget annotation that can carry a tag. */
	public boolean isTagged()
	{
		return annotation;
	}

	public boolean isTaggable()
	{
		return isTagged();
	}

	/** Declared for the overrides in PdfCheckBoxField and PdfRadioButtonField; nothing calls it. */
	public java.util.ArrayList orderChildFields(java.util.ArrayList fields)
	{
		return fields;
	}

	/** Draws the field's widget (of an imported page) on the page being written. */
	public void drawWidget(PageWriter pageWriter, int originalPageIndex)
	{
		drawOnPage(pageWriter, originalPageIndex);
	}

	/** Draws the field's appearance on the page being written (a field without a widget draws nothing). */
	public void drawOnPage(PageWriter pageWriter, int pageNumber)
	{
		writePageIndexed(pageWriter, pageNumber);
	}

	/** The field's struct parent key in a tagged document (-1 if it has none). */
	public int getStructParentIndex()
	{
		return -1;
	}

	public int getTagIndex()
	{
		return getStructParentIndex();
	}

	/** The structure element the field's widget belongs to (several names). */
	public StructureElement getStructElement()
	{
		return getStructureElement();
	}

	public StructureElement getTagHandler()
	{
		return getStructureElement();
	}

	public StructureElement getStructureTag()
	{
		return getStructureElement();
	}

	/** Called for the kid of a parent field of the same name; nothing reads the mark. */
	public void markAsChild()
	{
	}

	/** The same as {@link #setOutput(FormFieldOutput)}. */
	public void setFieldOutput(FormFieldOutput output)
	{
		setOutput(output);
	}

	/** The same as {@link #getOutput()}. */
	public FormFieldOutput getFieldOutput()
	{
		return getOutput();
	}


	/**
	 * Returns the given list unchanged.
	 * @function filterChildFields
	 * @param fields a ArrayList
	 */
	public ArrayList filterChildFields(ArrayList fields)
	{
		return fields;
	}


	/**
	 * Sets the value returned by {@link #getLayer()}.
	 * @function onPrepare
	 * @param pageNumber the new value
	 */
	@Override
	public void onPrepare(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	/**
	 * Sets the structure element of the field.
	 * @function setStructureElement
	 * @param structureElement The StructureElement of the field
	 */

	public void setStructureElement(StructureElement structureElement)
	{
		this.structureElement = structureElement;
	}

	/**
	 * Attaches the form field to the form and notes its parent field.
	 * Throws a GeneratorException if the field is already attached to a form.
	 */
	void attachToForm(Form f, FormField parentField)
	{
		try
		{
			if (this.form != null)
			{
				throw new GeneratorException(errorMessages[1]);
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		this.form = f;
		this.parent = parentField;
		this.childFields = new FormFieldList(f, this);
	}

	/**
	 * An internal function; does nothing here.
	 * @function writeContent
	 * @param writer DocumentWriter to manage the writing operations
	 */
	public void writeContent(DocumentWriter writer)
	{
	}

	/**
	 * An internal function; does nothing here.
	 * @function writePage
	 * @param writer PageWriter to manage the writing operations
	 */
	public void writePage(PageWriter writer)
	{
	}

	/**
	 * An internal function; does nothing here.
	 * @function writePageIndexed
	 * @param writer PageWriter to manage the writing operations
	 * @param layer The layer for PDF drawing
	 */
	public void writePageIndexed(PageWriter writer, int layer)
	{
	}

	/**
	 * Sets whether this FormField is visible.
	 * @property Visible
	 * @type bool
	 */
	public void setVisible(boolean v)
	{
		this.visible = v;
	}

	/**
	 * This method clears the given flag bits.
	 * @function clearFlag
	 * @param flag the bits to clear
	 */
	protected void clearFlag(int flag)
	{
		flags &= ~flag;
	}

	/**
	 * Writes the field as a dictionary object.
	 * @function draw
	 * @param writer DocumentWriter to manage the writing operations.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		drawDictionary(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * Writes the entries of the field dictionary.
	 * @function drawDictionary
	 * @param writer DocumentWriter to manage the writing operations.
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		try
		{
			if (parent != null)
			{
				writer.writeName(parentKey);
				writer.writeReferenceShallow(writer.getResources().add(parent));
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		try
		{
			if (childFields.size() > 0)
			{
				writer.writeName(kidsKey);
				writer.writeArrayOpen();
				childFields.drawKidReferences(writer);
				writer.writeArrayClose();
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		try
		{
			if (!inheritsName())
			{
				if (name.length() > 0)
				{
					writer.writeName((byte)84);
					writer.writeText(name);
				}
				if (alternateName.length() > 0)
				{
					writer.writeName(alternateNameKey);
					writer.writeText(alternateName);
				}
				if (mappingName.length() > 0)
				{
					writer.writeName(mappingNameKey);
					writer.writeText(mappingName);
				}
				int flag  = this.flags;
				if (hasValue())
				{
					if (writer.getDocument().getDocumentForm().isReadOnly())
					{
						flag |= 1;
					}
				}
				if (flag != 0)
				{
					writer.writeName(flagsKey);
					writer.writeNumber(flag);
				}
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
	}

	/**
	 * Gets the value set by {@link #onPrepare(int)}.
	 * @property Layer
	 * @type int
	 */
	@Override
	public int getLayer()
	{
		return pageNumber;
	}

	/**
	 * Gets a String value that represents alternate field name.
	 * @property AlternateName
	 * @type String
	 */
	public String getAlternateName()
	{
		return alternateName;
	}

	/**
	 * Checks if this is an annotation
	 * @property Annotation
	 * @type bool
	 */
	protected boolean getAnnotation()
	{
		return annotation;
	}

	/**
	 * Get the RgbColor of the background
	 * @property BackgroundColor
	 * @type RgbColor
	 */
	public RgbColor getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * Get the color of the border
	 * @property BorderColor
	 * @type DeviceColor
	 */
	public DeviceColor getBorderColor()
	{
		return borderColor;
	}

	/**
	 * Get the style of the border
	 * @property BorderStyle
	 * @type BorderStyle
	 */
	public BorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	/**
	 * Get a list of all children of this FormField.
	 * @property ChildFields
	 * @type FormFieldList
	 */
	public FormFieldList getChildFields()
	{
		return childFields;
	}

	/**
	 * Get a set of flags specifying various characteristics of a FormField.
	 * @property Flags
	 * @type FormFieldFlags
	 */

	public FormFieldFlags getFlags()
	{
		return (new FormFieldFlags(flags));
	}

	/**
	 * Gets the Font for the field
	 * @property Font
	 * @type Font
	 */
	public Font getFont()
	{
		return font;
	}

	/**
	 * Gets the size of the font
	 * @property FontSize
	 * @type float
	 */
	public float getFontSize()
	{
		return fontSize;
	}

	/**
	 * Get the Form of this FormField or null if this field is not a part of a Form.
	 * @property Form
	 * @type Form
	 */
	public Form getForm()
	{
		return form;
	}

	/**
	 * Gets the fully qualified name of field.
	 * @property fullName
	 * @type String
	 */
	public String getFullName()
	{
		try
		{
			if (parent == null)
			{
				return name;
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		try
		{
			if (inheritsName())
			{
				return parent.getFullName();
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		return new StringBuffer().append(parent.getFullName()).append('.').append(name).toString();
	}

	/**
	 * Gets a String value that represents mapping field name.
	 * @property MappingName
	 * @type String
	 */
	public String getMappingName()
	{
		return mappingName;
	}

	/**
	 * Gets the unqualified name of the field.
	 * @property Name
	 * @type String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the output of the field.
	 * @property Output
	 * @type FormFieldOutput
	 */
	public FormFieldOutput getOutput()
	{
		return super.getFormFieldOutput();
	}

	/**
	 * Gets the parent field within the form.
	 * @property Parent
	 * @type FormField
	 */
	public FormField getParent()
	{
		return parent;
	}

	/**
	 * <b>FormField</b> requires 1 PDF object.
	 * @property RequiredPdfObjects
	 * @type int
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		return 1;
	}

	/**
	 * Gets the ResourceType.  <b>FormField</b> has a type of <b>Annotation</b>.
	 * @property ResourceType
	 * @type ResourceType
	 */
	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.ANNOTATION;
	}

	/**
	 * Gets the rotation of the FormField.
	 * @property Rotate
	 * @type int
	 */
	public int getRotate()
	{
		return rotate;
	}

	/**
	 * Gets the DeviceColor of the text
	 * @property TextColor
	 * @type DeviceColor
	 */
	public DeviceColor getTextColor()
	{
		return textColor;
	}

	/**
	 * Gets a boolean value that represents whether to use the substitute font.
	 * @property UseSubstituteFont
	 * @type bool
	 */
	public boolean getUseSubstituteFont()
	{
		return useSubstituteFont;
	}

	/**
	 * Gets the value of the FormField; empty here.
	 * @property Value
	 * @type String
	 */
	public String getValue()
	{
		return "";
	}

	/**
	 * Returns the value set by {@link #setVisible(boolean)}.
	 * @property SizeDependent
	 * @type bool
	 */
	@Override
	public boolean isSizeDependent()
	{
		return visible;
	}

	/**
	 * Gets whether this FormField has ChildFields or not
	 * @property HasChildFields
	 * @type bool
	 */
	public boolean hasChildFields()
	{
		try
		{
			if ((childFields != null) && (childFields.size() > 0))
			{
				return true;
			}
			return false;
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
	}

	/**
	 * Internal method; returns false here.
	 * @function hasValue
	 */
	public boolean hasValue()
	{
		return false;
	}

	/**
	 * Gets whether the form field inherits the name of its parent field.
	 * @property InheritsName
	 * @type bool
	 */
	public boolean inheritsName()
	{
		try
		{
			return (name.length() == 0);
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
	}

	/**
	 * Gets whether the form field inherits the value from its parent field.
	 * @property InheritsValue
	 * @type bool
	 */
	public boolean inheritsValue()
	{
		try
		{
			return (hasValue() && (inheritsName()));
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
	}

	/**
	 * Gets whether the form field is marked as read-only.
	 * @property ReadOnly
	 * @type bool
	 */
	public boolean isReadOnly()
	{
		try
		{
			return ((flags & 1) == 1);
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
	}

	/**
	 * Returns a PdfFormField representation of the FormField; null here.
	 * @function toPdfFormField
	 * @return PdfFormField
	 */
	public PdfFormField toPdfFormField()
	{
		return null;
	}

	/**
	 * Internal method
	 * @function getDefaultOutput
	 * @return FieldConstants
	 */
	FieldConstants getDefaultOutput()
	{
		return FieldConstants.DEFAULT;
	}

	/**
	 * Detaches the field from its form and parent and clears its name.
	 * @function reset
	 */
	protected void reset()
	{
		this.form = null;
		this.parent = null;
		this.childFields = null;
		this.name = "";
	}

	/**
	 * Gets the structure element of the field.
	 * @property StructureElement
	 */
	public StructureElement getStructureElement()
	{
		return structureElement;
	}

	/**
	 * Sets a String value that represents alternate field name.
	 * @property AlternateName
	 * @type String
	 */
	public void setAlternateName(String alternateName)
	{
		this.alternateName = alternateName;
	}

	/**
	 * Enables or disables this as an annotation
	 * @property Annotation
	 * @type bool
	 */
	protected void setAnnotation(boolean annotation)
	{
		this.annotation = annotation;
	}

	/**
	 * This method sets the given flag bits.
	 * @function setFlag
	 * @param flag the bits to set
	 */
	protected void setFlag(int flag)
	{
		flags |= flag;
	}

	/**
	 * Sets the Font for the field
	 * @property Font
	 * @type Font
	 */
	public void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * Sets the size of the font
	 * @property FontSize
	 * @type float
	 */
	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	/**
	 * Sets a String value that represents mapping field name.
	 * @property MappingName
	 * @type String
	 */
	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	/**
	 * Sets the unqualified name of the field.
	 * @property Name
	 * @type String
	 */
	public void setName(String name)
	{
		try
		{
			if (parent != null)
			{
				parent.getChildFields().renameField(this.name, name);
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		this.name = name;
	}

	/**
	 * Sets the output of the field and its child fields.
	 * @property Output
	 * @type FormFieldOutput
	 */
	public void setOutput(FormFieldOutput output)
	{
		String lookupKey = FormField.getLookupKey();
		try
		{
			super.setFormFieldOutput(output);
			if (form != null)
			{
				form.setNeedsFieldRefresh(true);
			}
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
		if (hasChildFields())
		{
			for (int i = 0; i < childFields.size(); i++ )
			{
				childFields.getFormField(i).setOutput(output);
				if (lookupKey == null)
				{
					break;
				}
			}
		}
	}

	/**
	 * Sets whether the form field is marked as read-only.
	 * @property ReadOnly
	 * @type bool
	 */
	public void setReadOnly(boolean v)
	{
		String lookupKey = FormField.getLookupKey();
		try
		{
			if (v)
			{
				setFlag(1);
				if (lookupKey != null)
				{
					return;
				}
			}
			clearFlag(1);
		}
		catch (GeneratorException ge)
		{
			throw wrapException(ge);
		}
	}

	/**
	 * Sets a boolean value that represents whether to use the substitute font.
	 * @property UseSubstituteFont
	 * @type bool
	 */
	public void setUseSubstituteFont(boolean v)
	{
		useSubstituteFont = v;
	}

	/**
	 * Sets the value of the FormField; does nothing here.
	 * @function setValue
	 */
	public void setValue(String value)
	{
	}

	/** Writes the field type (FT) unless the field inherits it from its parent field. */
	void drawFieldType(DocumentWriter writer, byte[] fieldType)
	{
		if (!inheritsName())
		{
			writer.writeName(fieldTypeKey);
			writer.writeName(fieldType);
		}
	}
}
