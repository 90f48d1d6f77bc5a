package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.util.ArrayList;

/**
 * <p>Represents a PDF interactive form.</p>
 * <p>The form contains a hierarchical list of fields, reachable through <b>getFields()</b>.</p>
 */
public class Form extends Resource
{

	private static final String fontSizeSuffix = " Tf "; // the PDF set-font operator of a DA string
	private static byte[] needAppearancesKey = new byte[] {78, 101, 101, 100, 65, 112, 112, 101, 97, 114, 97, 110, 99, 101, 115}; // NeedAppearances
	private static byte[] fieldsKey = new byte[] {70, 105, 101, 108, 100, 115}; // Fields
	private static byte[] signatureFlagsKey = new byte[] {83, 105, 103, 70, 108, 97, 103, 115}; // SigFlags
	static byte[] defaultResourcesKey = new byte[] {68, 82};
	static byte[] defaultAppearanceKey = new byte[] {68, 65};
	static byte[] xfaKey = new byte[] {88, 70, 65}; // XFA

	private FormAppearance appearance = null;
	private PdfString appearanceDrawable = null;
	private boolean appearanceSet = false;
	private Align align;
	private PdfObject xfaContent;
	private Resource defaultResources;
	private String defaultAppearance;
	private Font defaultFont;
	private float defaultFontSize;
	private DeviceColor defaultColor;
	private SignatureFlags signatureFlags;
	private boolean readOnly;
	private FormFieldAlign defaultAlign;
	private FormCalculationOrder calculationOrder;
	private boolean needsAppearances;
	private boolean xfaSuppressed;
	private int requiredLicenseLevel;
	private boolean excludeXfaFlag;
	private ArrayList formFieldsAddedListeners;
	private Font substituteFont;
	private FormOutput output;
	private FormFieldOutput signatureFieldsOutput;
	private boolean needsFieldRefresh;
	private FormFieldList fields;


	/**
	 * Creates a new instance of the <b>Form</b> class.
	 */
	public Form()
	{
		String lookupKey = FormField.getLookupKey();
		xfaContent = null;
		defaultResources = null;
		defaultAppearance = null;
		defaultFont = Font.getHelvetica();
		defaultFontSize = 12f;
		defaultColor = Grayscale.getBlack();
		signatureFlags = SignatureFlags.NONE;
		readOnly = false;
		defaultAlign = FormFieldAlign.LEFT;
		calculationOrder = new FormCalculationOrder();
		needsAppearances = false;
		xfaSuppressed = false;
		requiredLicenseLevel = 0;
		excludeXfaFlag = true;
		formFieldsAddedListeners = new ArrayList();
		substituteFont = Font.getHelvetica();
		output = FormOutput.RETAIN;
		signatureFieldsOutput = FormFieldOutput.INHERIT;
		needsFieldRefresh = false;
		fields = new FormFieldList(this, null);
		if (lookupKey == null)
		{
			Resource.setMode(Resource.getMode() + 1);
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
	                c ^= 'j';
	                break;
				case 1:
	                c ^= 'j';
	                break;
				case 2:
	                c ^= 'm';
	                break;
				case 3:
	                c ^= 'Q';
	                break;
				case 4:
	                c ^= 'U';
	                break;
				case 5:
	                c ^= '4';
	                break;
				default:
	                c ^= '.';
	                break;
			}
	        c ^= init;
	        chars[i] = c;
		}
		return new String(chars).intern();
	}


	/**
	 * Builds a default appearance string from a font, size and color, using the form defaults for missing values.
	 * @param f Font.
	 * @param sz float size.
	 * @param clr DeviceColor color.
	 * @return String default appearance.
	 */
	private String buildDefaultAppearance(Font f, float sz, DeviceColor clr)
	{
		String lookupKey = FormField.getLookupKey();
		StringBuffer sb = new StringBuffer("");
		if (f == null)
		{
			sb.append(defaultFont.getFormFontName());
			if (lookupKey == null)
			{
				sb.append(f.getFormFontName());
			}
		}
		else
		{
			sb.append(f.getFormFontName());
		}
		if (sb.length() == 0) // no form name: the font's resource name, as the DR entry lists it
		{
			sb.append((f == null ? defaultFont : f).getResourceName());
		}
		sb.insert(0, '/'); // a DA names the font as a PDF name
		sb.append(" ");
		if (sz >= 0f)
		{
			sb.append(sz);
			if (lookupKey == null)
			{
				sb.append(defaultFontSize);
			}
		}
		else
		{
			sb.append(defaultFontSize);
		}
		sb.append(fontSizeSuffix);
		if (clr == null)
		{
			defaultColor.toStringBuffer(sb);
			if (lookupKey == null)
			{
				clr.toStringBuffer(sb);
			}
		}
		else
		{
			clr.toStringBuffer(sb);
		}
		return sb.toString();
	}

	private static char[] toXorChars(String value)
	{
		char[] result = value.toCharArray();
		if (result.length == 1)
		{
			result[0] = (char)(result[0] ^ '.');
		}
		return result;
	}

	/**
	 * Writes the appearance returned by {@link #getAppearance()}.
	 * @function drawAppearance
	 * @param writer DocumentWriter to manage the writing operations
	 */
	public void drawAppearance(DocumentWriter writer)
	{
		writeAppearanceDrawable(writer, getAppearance());
	}

	/**
	 * Writes a default appearance entry when the given font, size or color differ from the form defaults.
	 * @function writeDefaultAppearance
	 * @param writer DocumentWriter to manage the writing operations
	 * @param f the font.
	 * @param sz the size of the font.
	 * @param clr the DeviceColor of the font.
	 */
	public void writeDefaultAppearance(DocumentWriter writer, Font f, float sz, DeviceColor clr)
	{
		if (defaultAppearance == null)
		{
			appearanceSet = true;
			getAppearance().addFont(defaultFont);
			defaultAppearance = buildDefaultAppearance(defaultFont, defaultFontSize, defaultColor);
		}
		if ((!appearanceSet) || (f != defaultFont) || (sz != defaultFontSize) || (!defaultColor.equals(clr)))
		{
			writer.writeName(defaultAppearanceKey);
			writer.writeText(buildDefaultAppearance(f, sz, clr));
		}
	}

	/**
	 * Records the given resources as the default resources, or writes a reference to them when they differ.
	 * @function writeDefaultResources
	 * @param writer DocumentWriter to manage the writing operations
	 * @param r The resources that were assigned to the field.
	 */
	private final FormFontList fonts = new FormFontList();

	/** The fonts of the form's fields (one registry under several names). */
	public FormFontList getFontRegistry()
	{
		return fonts;
	}

	public FormFontList getFieldFonts()
	{
		return fonts;
	}

	public FormFontList getFontList()
	{
		return fonts;
	}

	public FormFontList getFontResources()
	{
		return fonts;
	}

	public FormFontList getFormFonts()
	{
		return fonts;
	}

	public FormFontList getUsedFonts()
	{
		return fonts;
	}

	/** Writes the default resources (DR) that a field's default appearance refers to. */
	public void writeDefaultResources(DocumentWriter writer)
	{
		writeResources(writer);
	}

	public void beginDefaultAppearance(DocumentWriter writer)
	{
		writeDefaultResources(writer);
	}

	/** Writes the default resources entry (DR) with the fonts of the form's fields. */
	public void writeResources(DocumentWriter writer)
	{
		if (fonts.size() == 0)
		{
			return;
		}
		writer.writeName(new byte[] {68, 82}); // DR
		writer.writeDictionaryOpen();
		writer.writeName(Resource.getFontBytes());
		writer.writeDictionaryOpen();
		for (int i = 0; i < fonts.size(); i++)
		{
			writer.writeName(fonts.get(i).getResourceName());
			fonts.get(i).drawReference(writer);
		}
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();
	}

	/** Writes the entries of an imported dictionary into the dictionary being written. */
	public void drawEntries(DocumentWriter writer, com.dravomex.dynamicpdf.merger.PdfDictionary entries)
	{
		entries.drawEntries(writer);
	}

	/** Writes an imported field's default resources (DR) when they are not the form's. */
	public void drawEntries(DocumentWriter writer, Resource resources)
	{
		writeDefaultResources(writer, resources);
	}

	/** Writes an imported field's default appearance (DA) when it differs from the form's. */
	public void writeEntry(DocumentWriter writer, PdfString defaultAppearance)
	{
		if (defaultAppearance != null)
		{
			writeAppearanceDrawable(writer, defaultAppearance);
		}
	}

	/**
	 * An imported field's rectangle (Rect): the field's dictionary keeps its Rect entry and writes it with
	 * its other entries, so nothing more is written here.
	 */
	public void writeEntry(DocumentWriter writer, com.dravomex.dynamicpdf.merger.PageRefWrapper rectangle)
	{
	}

	/** Whether form fields are written as fields (not flattened). */
	public boolean hasFieldOutputs()
	{
		return getOutput() != FormOutput.FLATTEN;
	}

	public void setChanged(boolean value)
	{
		setNeedsFieldRefresh(value);
	}

	public void setModified(boolean value)
	{
		setNeedsFieldRefresh(value);
	}

	public void setXfa(PdfObject po)
	{
		setXfaContent(po);
	}

	public void writeDefaultResources(DocumentWriter writer, Resource r)
	{
		if (r != null)
		{
			if (defaultResources == null)
			{
				defaultResources = r;
			}
			else if (defaultResources != r)
			{
				writer.writeName(defaultResourcesKey);
				writer.writeReference(r);
			}
		}
	}

	/**
	 * Writes the given appearance when no default appearance is set or when it differs from it.
	 * @function writeAppearanceDrawable
	 * @param writer DocumentWriter to manage the writing operations
	 * @param ps The PdfString holding the appearance.
	 */
	public void writeAppearanceDrawable(DocumentWriter writer, PdfString ps)
	{
		if (defaultAppearance == null)
		{
			appearanceSet = false;
			if (ps != null)
			{
				writer.writeName(defaultAppearanceKey);
				ps.draw(writer);
			}
		}
		else if (!ps.getText().trim().equals(defaultAppearance))
		{
			writer.writeName(defaultAppearanceKey);
			ps.draw(writer);
		}
	}

	/**
	 * Sets the XFA content written with the form.
	 * @function setXfaContent
	 * @param po XFA object.
	 */
	public void setXfaContent(PdfObject po)
	{
		xfaContent = po;
	}

	/**
	 * Sets whether the form needs a field refresh.
	 * @function setNeedsFieldRefresh
	 * @param value the new value.
	 */
	public void setNeedsFieldRefresh(boolean value)
	{
		needsFieldRefresh = value;
	}

	/**
	 * Copies the default appearance and default resources from a merged form when neither is set.
	 * @function copyFromPdfForm
	 * @param f the form which holds the entries.
	 */

	public void copyFromPdfForm(PdfForm f)
	{
		if ((this.defaultAppearance == null) && (this.defaultResources == null))
		{
			if (f.getDefaultAppearance() != null)
			{
				this.defaultAppearance = f.getDefaultAppearance().getText().trim();
				this.appearanceDrawable = f.getDefaultAppearance();
			}
			this.defaultResources = f.getFormResource();
		}
	}

	/**
	 * Sets whether the XFA content is suppressed.
	 * @function setXfaSuppressed
	 * @param v the new value.
	 */
	public void setXfaSuppressed(boolean v)
	{
		xfaSuppressed = v;
	}

	/**
	 * Adds a listener that is notified when form fields are added.
	 * @function addFormFieldsAddedEventListener
	 * @param listener the listener to add.
	 */
	public void addFormFieldsAddedEventListener(FormFieldsAddedEventListener listener)
	{
		formFieldsAddedListeners.add(listener);
	}

	/**
	 * Writes the form as a dictionary object.
	 * @function draw
	 * @param writer DocumentWriter to manage the writing operations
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
	 * Writes the entries of the form dictionary.
	 * @function drawDictionary
	 * @param writer DocumentWriter to manage the writing operations
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		String lookupKey = FormField.getLookupKey();
		if (needsAppearances)
		{
			writer.writeName(needAppearancesKey);
			writer.writeBoolean(true);
		}
		writer.writeName(fieldsKey);
		writer.writeArrayOpen();
		fields.drawKidReferences(writer);
		writer.writeArrayClose();
		if (defaultAlign != FormFieldAlign.LEFT)
		{
			writer.writeName((byte)81);
			writer.writeNumber(defaultAlign.getValue());
		}
		if (signatureFlags.getValue() != 0)
		{
			writer.writeName(signatureFlagsKey);
			writer.writeNumber(signatureFlags.getValue());
		}
		if ((writer.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN &&
			 (calculationOrder.size() > 0)))
		{
			calculationOrder.writeTo(writer);
		}
		if (defaultResources != null)
		{
			writer.writeName(defaultResourcesKey);
			writer.writeReference(defaultResources);
		}
		if (defaultAppearance != null)
		{
			writer.writeName(defaultAppearanceKey);
			if (appearanceSet)
			{
				writer.writeText(defaultAppearance);
				if (lookupKey == null)
				{
					appearanceDrawable.draw(writer);
				}
			}
			else
			{
				appearanceDrawable.draw(writer);
			}
		}
		if (((xfaContent != null) && (!needsAppearances)) &&
			(((excludeXfaFlag) && (!xfaSuppressed)) || (!excludeXfaFlag)))
		{
			writer.writeName(xfaKey);
			xfaContent.draw(writer);
		}
	}

	/**
	 * Gets the alignment of the fields.
	 * @property Align
	 * @type Align
	 */
	public Align getAlign()
	{
		return align;
	}

	/**
	 * Gets the calculation order which determines the order in which the form fields with corresponding calculation scripts must be calculated.
	 * @property CalculationOrder
	 * @type FormCalculationOrder
	 */
	public FormCalculationOrder getCalculationOrder()
	{
		return calculationOrder;
	}

	/**
	 * Gets a {@link FormFieldAlign} that represents the default align of fields.
	 * @property DefaultAlign
	 * @type FormFieldAlign
	 */
	public FormFieldAlign getDefaultAlign()
	{
		return defaultAlign;
	}

	/**
	 * Gets a String that represents the default appearance string to be used in formatting the text.
	 * @property DefaultAppearance
	 * @type String
	 */
	public String getDefaultAppearance()
	{
		return defaultAppearance;
	}

	/**
	 * Gets the default DeviceColor to be used in the form
	 * @property DefaultColor
	 * @type DeviceColor
	 */
	public DeviceColor getDefaultColor()
	{
		return defaultColor;
	}

	/**
	 * Gets the default Font to be used in drawing the form fields
	 * @property DefaultFont
	 * @type Font
	 */
	public Font getDefaultFont()
	{
		return defaultFont;
	}

	/**
	 * Gets the default font size to use when drawing form fields
	 * @property DefaultFontSize
	 * @type float
	 */
	public float getDefaultFontSize()
	{
		return defaultFontSize;
	}

	/**
	 * Gets the default resources of the form.
	 * @property DefaultResources
	 * @type Resource
	 */
	public Resource getDefaultResources()
	{
		return defaultResources;
	}

	/**
	 * Gets a boolean value that represents whether to exclude any XFA data if form field values are modified.
	 * @property ExcludeXfaDataIfValuesChanged
	 * @type bool
	 */
	public boolean getExcludeXfaDataIfValuesChanged()
	{
		return excludeXfaFlag;
	}

	/**
	 * Gets the FormFieldList representing the top level fields of the form.
	 * @property Fields
	 * @type FormFieldList
	 */
	public FormFieldList getFields()
	{
		return fields;
	}

	/**
	 * Gets the output of the form.
	 * @property Output
	 * @type FormOutput
	 */
	public FormOutput getOutput()
	{
		return output;
	}

	/**
	 * Gets the required license level to generate the form.
	 * @property RequiredLicenseLevel
	 * @type int
	 */
	public int getRequiredLicenseLevel()
	{
		return requiredLicenseLevel;
	}

	/**
	 * Gets the output of signature fields.
	 * @property SignatureFieldsOutput
	 * @type FormFieldOutput
	 */
	public FormFieldOutput getSignatureFieldsOutput()
	{
		return signatureFieldsOutput;
	}

	/**
	 * Gets the signature flags of the form.
	 * @property SignatureFlags
	 * @type SignatureFlags
	 */
	public SignatureFlags getSignatureFlags()
	{
		return signatureFlags;
	}

	/**
	 * Gets the substitute Font.  Default is Helvetica
	 * @property SubstituteFont
	 * @type Font
	 * @default Font.Helvetica
	 */
	public Font getSubstituteFont()
	{
		return substituteFont;
	}

	/**
	 * Gets a new list of the text fields of the form.
	 * @property TextFields
	 * @type TextFieldList
	 */
	public TextFieldList getTextFields()
	{
		return new TextFieldList(this);
	}

	/**
	 * Gets a boolean value that represents whether the form is read-only.
	 * @property ReadOnly
	 * @type bool
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Gets a boolean value that represents whether the form requires a field refresh for its fields.
	 * @property NeedsFieldRefresh
	 * @type bool
	 */
	public boolean isNeedsFieldRefresh()
	{
		return needsFieldRefresh;
	}

	/**
	 * Gets the appearance of the form, creating it on first use.
	 * @property Appearance
	 * @type FormAppearance
	 */
	public FormAppearance getAppearance()
	{
		if (appearance == null)
		{
			appearance = new FormAppearance();
		}
		return appearance;
	}

	/**
	 * Gets whether the needs-appearances entry is written.
	 * @property NeedsAppearances
	 * @type bool
	 */
	public boolean needsAppearances()
	{
		return needsAppearances;
	}

	/**
	 * Gets whether XFA content is set.
	 * @property HasXfaContent
	 * @type bool
	 */
	public boolean hasXfaContent()
	{
		return (xfaContent != null);
	}

	/**
	 * Gets whether the XFA content is suppressed.
	 * @property XfaSuppressed
	 * @type bool
	 */
	public boolean isXfaSuppressed()
	{
		return xfaSuppressed;
	}

	/**
	 * Notifies the registered listeners that form fields were added.
	 * @function fireFormFieldsAdded
	 */
	public void fireFormFieldsAdded()
	{
		String lookupKey = FormField.getLookupKey();
		if (formFieldsAddedListeners.size() > 0)
		{
			for (int i = 0; i < formFieldsAddedListeners.size(); i++ )
			{
				FormFieldsAddedEventListener listener = (FormFieldsAddedEventListener)formFieldsAddedListeners.get(i);
				if (listener != null)
				{
					listener.actionPerformed(new FormEventObject(this));
				}
				if (lookupKey == null)
				{
					break;
				}
			}
		}
	}

	/**
	 * Removes a listener.
	 * @function removeFormFieldsAddedEventListener
	 * @param listener a FormFieldsAddedEventListener
	 */
	public void removeFormFieldsAddedEventListener(FormFieldsAddedEventListener listener)
	{
		formFieldsAddedListeners.remove(listener);
	}

	/**
	 * Adds the given level to the required license level.
	 * @function requireLicense
	 * @param level an int representing the required license level.
	 */
	public void requireLicense(int level)
	{
		requiredLicenseLevel |= level;
	}

	/**
	 * Sets the alignment of the fields and the matching default field align.
	 * @property align
	 * @type Align
	 */
	public void setAlign(Align align)
	{
		String lookupKey = FormField.getLookupKey();
		this.align = align;
		switch (align.getValue())
		{
			case 0:
				defaultAlign = FormFieldAlign.LEFT;
				if (lookupKey == null)
				{
					defaultAlign = FormFieldAlign.RIGHT;
				}
				return;
			case 1:
				defaultAlign = FormFieldAlign.CENTER;
				if (lookupKey != null)
				{
					return;
				}
				defaultAlign = FormFieldAlign.LEFT;
				if (lookupKey == null)
				{
					defaultAlign = FormFieldAlign.RIGHT;
				}
			case 2:
				defaultAlign = FormFieldAlign.RIGHT;
		}
	}


	/**
	 * Sets the default align of fields.
	 * @function setDefaultAlign
	 * @param align FormFieldAlign representing the form field alignment.
	 */
	public void setDefaultAlign(FormFieldAlign align)
	{
		defaultAlign = align;
	}

	/**
	 * Sets a String value that represents the default appearance string to be used in formatting the text.
	 * @property defaultAppearance
	 * @type String
	 */
	public void setDefaultAppearance(String s)
	{
		defaultAppearance = s;
	}

	/**
	 * Sets the default resources of the form.
	 * @property defaultResources
	 * @type Resource
	 */
	public void setDefaultResources(Resource r)
	{
		defaultResources = r;
	}

	/**
	 * Sets a boolean value indicating whether XFA data is excluded if form field values are modified.
	 * @property excludeXfaDataIfValuesChanged
	 * @type bool
	 */
	public void setExcludeXfaDataIfValuesChanged(boolean v)
	{
		excludeXfaFlag = v;
	}

	/**
	 * Sets whether the needs-appearances entry is written.
	 * @property needsAppearances
	 * @type bool
	 */
	public void setNeedsAppearances(boolean v)
	{
		needsAppearances = v;
	}

	/**
	 * Sets the output of the form.
	 * @property output
	 * @type FormOutput
	 * @default {@link FormOutput#RETAIN}
	 */
	public void setOutput(FormOutput output)
	{
		this.output = output;
	}

	/**
	 * Sets a boolean value that represents whether the form is read-only.
	 * @property readOnly
	 * @type bool
	 */
	public void setReadOnly(boolean v)
	{
		readOnly = v;
	}

	/**
	 * Sets the output of signature fields.
	 * @property signatureFieldsOutput
	 * @type FormFieldOutput
	 */
	public void setSignatureFieldsOutput(FormFieldOutput signatureFieldsOutput)
	{
		this.signatureFieldsOutput = signatureFieldsOutput;
	}

	/**
	 * Sets the signature flags of the form.
	 * @property signatureFlags
	 * @type SignatureFlags
	 */
	public void setSignatureFlags(SignatureFlags signatureFlags)
	{
		this.signatureFlags = signatureFlags;
	}

	/**
	 * Sets the substitute Font.  Default is Helvetica
	 * @property substituteFont
	 * @type Font
	 * @default {@link Font#getHelvetica()}
	 */
	public void setSubstituteFont(Font substituteFont)
	{
		this.substituteFont = substituteFont;
	}
}
