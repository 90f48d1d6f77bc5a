package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.PdfPageList;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.IndirectObject;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PageRefWrapper;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.NullObject;
import com.dravomex.dynamicpdf.merger.ResolvedObject;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.FormDictionary;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.FormFieldFlags2;

public class PdfFormField
{
	private PdfFormFieldList childFields = null;

	private PdfFormField parent;

	private PdfString nameObject = null;

	private PdfString defaultValueObject = null;

	private PdfString altNameObject = null;

	private PdfObject valueObject = null;

	private PdfDictionary mkDictionary;

	private PdfDictionary borderDictionary;

	private PdfObject optionsObject = null;

	private PdfDictionary actionDict = null;

	private NameObject typeObject = null;

	private PageRefWrapper rect = null;

	private NumberObject flagsNumber = null;

	private PdfDictionary dictionary;

	private DocumentContext loader;

	private boolean pageTreeFlag = false;

	private PdfReference pageRef = null;

	private boolean widgetFlag = false;

	private int flagBits;

	private Resource resource = null;

	private PdfString daString = null;

	private NumberObject alignmentNumber = null;

	private boolean borderLoaded = false;

	private BorderStyle borderStyle = null;

	private DeviceColor borderColor = null;

	private RgbColor backgroundColor = null;

	private DeviceColor textColor = null;

	private int rotation = 0;

	private float fontSize = -1f;

	private boolean daParsed = false;

	private boolean rotationSet = false;

	private boolean hasFlagSet = false;
	private int flagValue = -1;

	private String fieldName = null;

	private PdfForm form;

	private int index;

	private Font font;

	PdfFormField(DocumentContext loader, PdfForm form, int flags, 
			PdfFormField parent, PdfDictionary dictionary)
	{
		this.loader = loader;
		this.form = form;
		this.index = flags;
		this.dictionary = dictionary;
		this.parent = parent;
		DictEntry entry = dictionary.getFirstEntry();

		// Entry keys are identified by their numeric name ids.
		while (entry != null)
		{
			switch (entry.getKey().getId())
			{
				case 3053875:
					entry.setIncluded(false);
					this.childFields =  new PdfFormFieldList(loader, form, this, 
							(PdfArray)entry.getValue().resolve(loader));
					break;
				case 20:
					entry.setIncluded(false);
					this.nameObject = (PdfString)entry.getValue();
					this.fieldName = getName();
					break;
				case 1301:
					entry.setIncluded(false);
					this.defaultValueObject = (PdfString) entry.getValue().resolve(loader);
					break;
				case 1293:
					entry.setIncluded(false);
					this.altNameObject = (PdfString)entry.getValue();
					break;
				case 422:
					entry.setIncluded(false);
					this.flagsNumber = (NumberObject)entry.getValue().resolve(loader);
					flagBits = flagsNumber.getInt();
					break;
				case 278:
					this.optionsObject = entry.getValue().resolve(loader);
					break;
				case 80:
					entry.setIncluded(false);
					this.actionDict = (PdfDictionary)entry.getValue().resolve(loader);
					break;
				case 83:
					entry.setIncluded(false);
					this.typeObject = (NameObject)entry.getValue().resolve(loader);
					break;
				case 274:
					entry.setIncluded(false);
					if (entry.getValue().getType() == ObjectType.DICTIONARYOBJECT)
					{
						this.resource = new FormDictionary(entry.getValue());
					}
					else if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						PdfReference ref = (PdfReference)entry.getValue();

						this.resource = ref.getDocument().getObjectTable().getIndirectObject(
								ref).getResource();
					}
					break;
				case 257:
					entry.setIncluded(false);
					this.daString = (PdfString)entry.getValue().resolve(loader);
					break;
				case 17:
					entry.setIncluded(false);
					this.alignmentNumber = (NumberObject)entry.getValue().resolve(loader);
					break;
				case 843:
					entry.setIncluded(false);
					this.mkDictionary = (PdfDictionary)entry.getValue().resolve(loader);
					break;
				case 147:
					entry.setIncluded(false);
					this.borderDictionary = (PdfDictionary)entry.getValue().resolve(loader);
					break;
				case 22:
					entry.setIncluded(false);
					this.valueObject = entry.getValue().resolve(loader);
					break;
				case 4872436:
					PdfArray array = (PdfArray)entry.getValue().resolve(loader);

					if (array.get(0).getType() == ObjectType.REFERENCEOBJECT)
					{
						for (int i = 0; i < array.size(); i++)
						{
							array.set(i, 
									array.get(i).resolve(loader));
						}
					}
					rect = new PageRefWrapper(array);
					rect = new PageRefWrapper((PdfArray)entry.getValue().resolve(loader));
					break;
				case 663829106:
					this.hasFlagSet = true;
					this.flagValue = ((NumberObject)entry.getValue()).getInt();
					entry.setIncluded(false);
					break;
				case 5479461:
					if (((NameObject)entry.getValue()).getId() == 29027316)
					{
						pageTreeFlag = true;
						if (getResourceTable() == null)
						{
							Resource.setMode(Resource.getDefaultOffset() + 1);
						}
					}
					break;
				case 332800284:
					if (((NameObject)entry.getValue()).getId() == 396773841)
					{
						widgetFlag = true;
					}
					break;
				case 16:
					if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						pageRef = (PdfReference)entry.getValue();
					}
					entry.setIncluded(false);
					break;
				case 277293402:
					entry.setIncluded(false);
					break;
			}
			entry = entry.getNext();
		}
	}

	private void loadMkEntries()
	{
		if (this.getMkDictionary() != null)
		{
			DictEntry entry = this.getMkDictionary().getFirstEntry();

			while (entry != null )
			{
				switch (entry.getKey().getId())
				{
					case 131:
						this.applyBorderColor((PdfArray)entry.getValue());
						break;
					case 135:
						this.applyBackgroundColor((PdfArray)entry.getValue());
						break;
					case 18:
						this.rotation = ((NumberObject)entry.getValue()).getInt();
						this.rotationSet = true;
						break;
				}
				entry = entry.getNext();
			}
		}
	}

	private void loadBorderStyle()
	{
		if (this.getBorderDictionary() != null && !this.borderLoaded)
		{
			DictEntry entry = this.getBorderDictionary().getFirstEntry();

			if (this.borderStyle == null)
			{
				this.borderStyle = BorderStyle.SOLID;
			}
			while (entry != null )
			{
				switch (entry.getKey().getId())
				{
					case 19:
						this.applyBorderType((NameObject)entry.getValue());
						break;
					case 23:
						this.applyBorderWidth((NumberObject)entry.getValue());
						break;
				}
				entry = entry.getNext();
			}
			this.borderLoaded = true;
		}
	}

	private void parseDefaultAppearance()
	{
		if (this.getDefaultAppearance() != null && !this.daParsed)
		{
			daParsed = true;
			String valueString = getDefaultAppearance().getText().trim();
			String fontResource;
			String[] fontFtResource;

			if (valueString.indexOf('/') > 0)
			{
				fontResource = 
					valueString.substring(valueString.indexOf('/')).trim();
			}
			else
			{
				fontResource = valueString.substring(0, 
						valueString.indexOf(STRINGS[2]) + 2).trim();
			}

			fontFtResource = this.splitTokens(fontResource);

			String colorString;
			if (valueString.indexOf('/') > 0)
			{
				colorString = valueString.substring(0, 
						valueString.indexOf('/') - 1).trim();
			}
			else
			{
				colorString = valueString.substring(
						valueString.indexOf(STRINGS[0]) + 2);
			}

			String[] colorTokens = splitTokens(colorString);

			if (this.font == null)
			{
				Font tempFont = this.getFontByName(fontFtResource[0].substring(1));
				this.font = tempFont;
			}

			if (this.fontSize < 0)
			{
				this.fontSize = Float.parseFloat(fontFtResource[1]);
			}
			if (textColor == null)
			{
				if (colorString.endsWith(STRINGS[1]))
				{
					textColor = new RgbColor(Float.parseFloat(colorTokens[colorTokens.length - 3]), 
							Float.parseFloat(colorTokens[colorTokens.length - 2]), 
							Float.parseFloat(colorTokens[colorTokens.length - 1]));

				}
				else if (colorString.endsWith("g"))
				{
					textColor = new Grayscale(Float.parseFloat(colorTokens[colorTokens.length - 1]));
				}
				else if (colorString.endsWith("k"))
				{
					textColor = new CmykColor(Float.parseFloat(colorTokens[colorTokens.length - 4]), 
							Float.parseFloat(colorTokens[colorTokens.length - 3]), 
							Float.parseFloat(colorTokens[colorTokens.length - 2]), 
							Float.parseFloat(colorTokens[colorTokens.length - 1]));
				}
			}
		}
	}

	public static PdfFormField create(DocumentContext loader, PdfForm form, 
			int flags, PdfFormField parent, PdfDictionary dictionary)
	{
		DictEntry entry = dictionary.getFirstEntry();

		while (entry != null )
		{
			if (entry.getKey().getId() ==  404)
			{
				entry.setIncluded(false);
				switch (((NameObject)entry.getValue()).getId())
				{
					case 11566:
						return new PdfButtonField(loader, form, flags, 
								parent, dictionary);
					case 1336:
						return new PdfTextField(loader, form, flags, 
								parent, dictionary);
					case 232:
						return new PdfChoiceField(loader, form, flags, 
								parent, dictionary);
					case 80487:
						return new PdfSignatureField(loader, form, flags, 
								parent, dictionary);
				}
			}
			entry = entry.getNext();
		}
		if (parent != null)
		{
			if (parent instanceof PdfTextField)
			{
				return new PdfTextField(loader, form, flags, 
						parent, dictionary);
			}
			else if (parent instanceof PdfButtonField)
			{
				return new PdfButtonField(loader, form, flags, 
						parent, dictionary);
			}
			else if (parent instanceof PdfChoiceField)
			{
				return new PdfChoiceField(loader, form, flags, 
						parent, dictionary);
			}
			else if (parent instanceof PdfSignatureField)
			{
				return new PdfSignatureField(loader, form, flags, 
						parent, dictionary);
			}
		}
		return new PdfFormField(loader, form, flags, 
				parent, dictionary);
	}

	private static String xorDecode(int iter, char[] buf)
	{
		char[] encodedBuf = buf;
		int encodedSize = encodedBuf.length;

		for (int i = 0; i < encodedSize; i++)
		{
			char value = encodedBuf[i];
			int chv;

			switch (i % 7)
			{
				case 0:
					chv = 22;
					break;
				case 1:
					chv = 55;
					break;
				case 2:
					chv = 19;
					break;
				case 3:
					chv = 127;
					break;
				case 4:
					chv = 117;
					break;
				case 5:
					chv = 106;
					break;
				default:
					chv = 55;
					break;
			}
			encodedBuf[i] = (char)(chv ^ iter ^ value);
		}
		return (new String(encodedBuf)).intern();
	}

	private void applyBorderWidth(NumberObject numberObject)
	{
		if (this.borderStyle.getBorderWidth() == 1)
		{
			if (numberObject.getInt() == 1)
			{
				this.borderStyle.setThinBorder();
			}
			if (numberObject.getInt() == 2)
			{
				this.borderStyle.setMediumBorder();
			}
			if (numberObject.getInt() == 3)
			{
				this.borderStyle.setThickBorder();
			}
		}
	}

	private void applyBorderColor(PdfArray array)
	{
		if (this.borderColor == null || this.borderColor == Grayscale.getBlack())
		{
			if (array.size() == 1)
			{
				float value = ((NumberObject)array.get(0)).getFloat();

				this.borderColor = new Grayscale(value);
			}
			if (array.size() == 3)
			{
				float red = ((NumberObject)array.get(0)).getFloat();
				float green = ((NumberObject)array.get(1)).getFloat();
				float blue = ((NumberObject)array.get(2)).getFloat();

				this.borderColor = new RgbColor(red, green, blue);
			}
			if (array.size() == 4)
			{
				float cyan = ((NumberObject)array.get(0)).getFloat();
				float magenta = ((NumberObject)array.get(1)).getFloat();
				float yellow = ((NumberObject)array.get(2)).getFloat();
				float black = ((NumberObject)array.get(3)).getFloat();

				this.borderColor = new CmykColor(cyan, magenta, yellow, black);
			}
			if (this.borderStyle == null)
			{
				this.borderStyle = BorderStyle.SOLID;
			}    
		}    
	}

	private void applyBorderType(NameObject nameObject)
	{
		switch (nameObject.getId())
		{
			case 4:
				this.borderStyle.setType(68);
				break;
			case 19:
				this.borderStyle.setType(83);
				break;
			case 2:
				this.borderStyle.setType(66);
				break;
			case 9:
				this.borderStyle.setType(73);
				break;
			case 21:
				this.borderStyle.setType(85);
				break;
		}
	}

	// Only an RGB background color is kept; the other forms are read but not used.
	private void applyBackgroundColor(PdfArray array)
	{
		if (this.backgroundColor == null)
		{
			if (array.size() == 1)
			{
				float value = ((NumberObject)array.get(0)).getFloat();
			}
			if (array.size() == 3)
			{
				float red = ((NumberObject)array.get(0)).getFloat();
				float green = ((NumberObject)array.get(1)).getFloat();
				float blue = ((NumberObject)array.get(2)).getFloat();

				this.backgroundColor = new RgbColor(red, green, blue);
			}
			if (array.size() == 4)
			{
				float cyan = ((NumberObject)array.get(0)).getFloat();
				float magenta = ((NumberObject)array.get(1)).getFloat();
				float yellow = ((NumberObject)array.get(2)).getFloat();
				float black = ((NumberObject)array.get(3)).getFloat();
			}
		}
	}

	private static char[] toCharArray(String obj)
	{
		String value = obj;
		char[] chArray = value.toCharArray();
		int j = chArray.length;
		int k = 2;

		if (j < k)
		{
			chArray[0] ^= 0x37;
		}
		return chArray;
	}

	public ResolvedObject getParentObject()
	{
		DictEntry entry = this.getActionDictionary().getFirstEntry();

		while (entry != null )
		{
			if (entry.isIncluded())
			{
				if (entry.getKey().getName().equals("N"))
				{
					if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						PdfReference ref = (PdfReference)entry.getValue();
						IndirectObject obj = 
							ref.getDocument().getObjectTable().getIndirectObject(
								ref.getObjectNumber());

						if (obj == null)
						{
							return null;
						}
						else
						{
							ResolvedObject resObject = obj.getResolvedObject(this.loader);
							return resObject;
						}
					}
				}
			}
			entry = entry.getNext();
		}
		return null;
	}

	Resource getResource()
	{
		return (this.resource == null ? 
				(this.getParent() != null ? 
						(this.getParent().getResource()) : 
							(this.getForm().getFormResource())) : this.resource);
	}

	public FormField createFormField(int pageNumber)
	{
		return new FormFieldWrapper(this);
	}

	FormField resolveFormField(FormFieldList list, Document document)
	{
		FormField tempField;
		FormField formField;

		if (this.parent == null)
		{
			formField = list.getFormField(this.fieldName);
			if (formField == null || formField.toPdfFormField() != this)
			{
				tempField = createFormField(-1);
				list.add(tempField);
				formField = tempField;
				if (this.getName() != formField.getName())
				{
					this.fieldName = formField.getName();
				}
			}
		}
		else
		{
			FormField parentField = this.parent.resolveFormField(list, document);
			formField = parentField.getChildFields().getFormField(this.fieldName);
			if (formField == null || formField.toPdfFormField() != this)
			{
				tempField = createFormField(-1);
				parentField.getChildFields().add(tempField);
				formField = tempField;
				if (this.getName() != formField.getName())
				{
					this.fieldName = formField.getName();
				}
			}
		}
		return formField;
	}

	public FormField addFormField(FormFieldList formFieldList, 
			Document document, int pageNumber)
	{
		FormField ffield;

		if (this.parent == null)
		{
			ffield = this.createFormField(pageNumber);
			formFieldList.add(ffield);
		}
		else
		{
			FormField parentField = this.parent.resolveFormField(formFieldList, document);

			ffield = this.createFormField(pageNumber);
			parentField.getChildFields().add(ffield);
		}
		return ffield;
	}

	public ResolvedObject lookupEntry(String key)
	{
		DictEntry entry;
		PdfDictionary actionDictionary = getActionDictionary().getDictionary(14);

		if (actionDictionary != null)
		{
			entry = actionDictionary.getFirstEntry();
		}
		else
		{
			PdfReference reference = getActionDictionary().getReference(14);

			if (reference != null)
			{
				IndirectObject obj = 
					reference.getDocument().getObjectTable().getIndirectObject(
						reference.getObjectNumber());
				if (obj == null)
				{
					return null;
				}
				else
				{
					PdfObject loaded = obj.loadPdfObject(getLoader());

					if (loaded instanceof NullObject)
					{
						ResolvedObject resObj = obj.getResolvedObject(getLoader());

						return resObj;
					}
					else
					{
						entry = ((PdfDictionary)loaded).getFirstEntry();
					}
				}
			}
			else
			{
				entry = null;
			}
		}
		while (entry != null)
		{
			if (entry.isIncluded())
			{
				if (entry.getKey().getName().equals(key))
				{
					if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						PdfReference ref = (PdfReference)entry.getValue();
						IndirectObject obj = 
							ref.getDocument().getObjectTable().getIndirectObject(
								ref.getObjectNumber());

						if (obj == null)
						{
							return null;
						}
						else
						{
							ResolvedObject resObject = obj.getResolvedObject(getLoader());
							return resObject;
						}
					}
				}
			}
			entry = entry.getNext();
		}
		return null;
	}

	void draw(DocumentWriter writer)
	{
		dictionary.drawEntries(writer);
	}

	public void setAppearanceNeeded(boolean appearanceNeeded)
	{
		this.appearanceNeeded = appearanceNeeded;
	}

	private boolean appearanceNeeded = true;

	PdfString getDefaultAppearance()
	{
		return (this.daString == null ? 
				(this.getParent() != null ? (this.getParent().getDefaultAppearance()) : 
					(this.getForm().getDefaultAppearance())) : this.daString);
	}

	Font getFontByName(String resource)
	{
		Font font = null;

		if (resource.equalsIgnoreCase(Font.getCourier().getFormFontName()))
		{
			font = Font.getCourier();
		}
		else if (resource.equalsIgnoreCase(Font.getCourierBold().getFormFontName()))
		{
			font = Font.getCourierBold();
		}
		else if (resource.equalsIgnoreCase(Font.getCourierBoldOblique().getFormFontName()))
		{
			font = Font.getCourierBoldOblique();
		}
		else if (resource.equalsIgnoreCase(Font.getCourierOblique().getFormFontName()))
		{
			font = Font.getCourierOblique();
		}
		else if (resource.equalsIgnoreCase(Font.getHelvetica().getFormFontName()))
		{
			font = Font.getHelvetica();
		}
		else if (resource.equalsIgnoreCase(Font.getHelveticaBold().getFormFontName()))
		{
			font = Font.getHelveticaBold();
		}
		else if (resource.equalsIgnoreCase(Font.getHelveticaBoldOblique().getFormFontName()))
		{
			font = Font.getHelveticaBoldOblique();
		}
		else if (resource.equalsIgnoreCase(Font.getHelveticaOblique().getFormFontName()))
		{
			font = Font.getHelveticaOblique();
		}
		else if (resource.equalsIgnoreCase(Font.getSymbol().getFormFontName()))
		{
			font = Font.getSymbol();
		}
		else if (resource.equalsIgnoreCase(Font.getTimesBold().getFormFontName()))
		{
			font = Font.getTimesBold();
		}
		else if (resource.equalsIgnoreCase(Font.getTimesBoldItalic().getFormFontName()))
		{
			font = Font.getTimesBoldItalic();
		}
		else if (resource.equalsIgnoreCase(Font.getTimesItalic().getFormFontName()))
		{
			font = Font.getTimesItalic();
		}
		else if (resource.equalsIgnoreCase(Font.getTimesRoman().getFormFontName()))
		{
			font = Font.getTimesRoman();
		}
		else if (resource.equalsIgnoreCase(Font.getZapfDingbats().getFormFontName()))
		{
			font = Font.getZapfDingbats();
		}
		return font;
	}

	NumberObject getAlignmentObject()
	{
		return (this.alignmentNumber == null ? 
				(this.getParent() != null ? 
						(this.getParent().getAlignmentObject()) : 
							(this.getForm().getSigFlagsRef())) : this.alignmentNumber);
	}

	public Label createLabel(Page page, float deltaX, float deltaY, String text)
	{
		float fSize = getFontSize();
		Label label;

		if (fSize <= 0)
		{
			fSize = 12f;
		}

		label = new Label(text, 
				this.getX(page) + deltaX, 
				this.getY(page) + deltaY, this.getWidth(), this.getHeight(), 
				this.getFont(), fSize, this.getTextAlign(), this.getTextColor());
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, float deltaX, float deltaY, String text, Font font, float fontSize)
	{
		font = (font == null ? this.getFont() : font);
		float fSize = fontSize;

		if (fSize <= 0)
		{
			fSize = getFontSize();
			if (fSize <= 0)
			{
				fSize = 12f;
			}
		}


		Label label = new Label(text, this.getX(page) + deltaX, this.getY(page) + deltaY, 
				this.getWidth(), this.getHeight(), font, fSize);
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, float deltaX, float deltaY, String text, Font font, float fontSize, TextAlign textAlign)
	{
		font = (font == null ? this.getFont() : font);

		float fSize = fontSize;

		if (fSize <= 0)
		{
			fSize = getFontSize();
			if (fSize <= 0)
			{
				fSize = 12f;
			}
		}


		Label label = new Label(text, this.getX(page) + deltaX, this.getY(page) + deltaY, 
				this.getWidth(), this.getHeight(), font, 
				fSize, textAlign);
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, float deltaX, float deltaY, 
			String text, Font font, float fontSize, 
			TextAlign textAlign, com.dravomex.dynamicpdf.Color foreColor)
	{
		font = (font == null ? this.getFont() : font);

		float fSize = fontSize;

		if (fSize <= 0)
		{
			fSize = getFontSize();
			if (fSize <= 0)
			{
				fSize = 12f;
			}
		}


		Label label = new Label(text, this.getX(page) + deltaX, this.getY(page) + deltaY, 
				this.getWidth(), this.getHeight(), font, 
				fSize, textAlign, foreColor);
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, String text)
	{
		float fSize = getFontSize();

		if (fSize <= 0)
		{
			fSize = 12f;
		}

		Label label = new Label(text, 
				this.getX(page), this.getY(page), this.getWidth(), this.getHeight(), 
				this.getFont(), fSize, this.getTextAlign(), this.getTextColor());
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, String text, Font font, float fontSize)
	{
		font = (font == null ? this.getFont() : font);

		float fSize = fontSize;

		if (fSize <= 0)
		{
			fSize = getFontSize();
			if (fSize <= 0)
			{
				fSize = 12f;
			}
		}


		Label label = new Label(text, 
				this.getX(page), this.getY(page), 
				this.getWidth(), this.getHeight(), 
				font, fSize);
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, String text, Font font, float fontSize, TextAlign textAlign)
	{
		font = (font == null ? this.getFont() : font);

		float fSize = fontSize;

		if (fSize <= 0)
		{
			fSize = getFontSize();
			if (fSize <= 0)
			{
				fSize = 12f;
			}
		}


		Label label = new Label(text, 
				this.getX(page), this.getY(page), 
				this.getWidth(), this.getHeight(), 
				font, fSize, textAlign);
		page.getElements().add(label);
		return label;
	}

	public Label createLabel(Page page, String text, Font font, float fontSize,
			TextAlign textAlign, com.dravomex.dynamicpdf.Color foreColor)
	{
		font = (font == null ? this.getFont() : font);

		float fSize = fontSize;

		if (fSize <= 0)
		{
			fSize = getFontSize();
			if (fSize <= 0)
			{
				fSize = 12f;
			}
		}


		Label label = new Label(text, 
				this.getX(page), this.getY(page), 
				this.getWidth(), this.getHeight(), 
				font, fSize, textAlign, foreColor);
		page.getElements().add(label);
		return label;
	}

	FormFieldAlign getFormFieldAlign()
	{
		NumberObject intr;
		FormFieldAlign ffalgn;

		if ((intr = getAlignmentObject()) == null)
		{
			ffalgn = FormFieldAlign.LEFT;
		}
		else
		{
			switch ((intr).getInt())
			{
				case 0:
					ffalgn = FormFieldAlign.LEFT;
					break;
				case 1:
					ffalgn = FormFieldAlign.CENTER;
					break;
				case 2:
					ffalgn = FormFieldAlign.RIGHT;
					break;
				default:
					ffalgn = FormFieldAlign.LEFT;
					break;
			}
		}
		return ffalgn;
	}

	public boolean hasFlagSet()
	{
		return this.hasFlagSet;
	}

	public int getFlagValue()
	{
		return this.flagValue;
	}

	public int getFieldIndex()
	{
		return this.index;
	}

	public Align getAlign()
	{
		Align align;

		switch (getFormFieldAlign().getValue())
		{
			case 0:
				align = Align.LEFT;
				break;
			case 1:
				align = Align.CENTER;
				break;
			case 2:
				align = Align.RIGHT;
				break;
			default:
				align = Align.LEFT;
		}
		return align;
	}

	public RgbColor getBackgroundColor()
	{
		if (this.backgroundColor == null)
		{
			loadMkEntries();
		}
		return this.backgroundColor;
	}

	public DeviceColor getBorderColor()
	{
		if (this.borderColor == null)
		{
			loadMkEntries();
		}
		return this.borderColor;
	}

	public BorderStyle getBorderStyle()
	{
		if (this.borderStyle == null || !this.borderLoaded)
		{
			loadBorderStyle();
		}
		return this.borderStyle;
	}

	public PdfFormFieldList getChildFields()
	{ 
		return this.childFields;
	}

	public boolean getComb()
	{
		return false;
	}

	public boolean getCombo()
	{
		return false;
	}

	public boolean getCommitOnSelChange()
	{
		return false;
	}

	public String getDefaultValue()
	{
		return (this.parent == null ? " " : 
			this.parent.getDefaultValue());
	}

	public boolean getDoNotScroll()
	{
		return false;
	}

	public boolean getDoNotSpellCheck()
	{
		return false;
	}

	public boolean getEdit()
	{
		return false;
	}

	public String getExportValue()
	{
		return "";
	}

	public boolean getFileSelect()
	{
		return false;
	}

	public FormFieldFlags getFlags()
	{
		return (this.flagsNumber == null ? 
				(this.parent != null ? 
						(this.parent.getFlags()) : 
							(FormFieldFlags.NONE)) : 
								new FormFieldFlags(this.flagsNumber.getInt()));
	}

	public Font getFont()
	{
		if (this.font == null || !this.daParsed)
		{
			parseDefaultAppearance();
		}
		if (this.font == null && this.getResource() != null)
		{
			String value = this.getDefaultAppearance().getText();
			String fontName = value.substring(1, value.indexOf(' '));

			font = this.getForm().getFontByName(fontName);
		}
		return this.font;
	}

	public float getFontSize()
	{
		if (this.fontSize == -1f)
		{
			parseDefaultAppearance();
		}
		return this.fontSize;
	}

	protected PdfForm getForm()
	{
		return this.form;
	}

	public String getFullName()
	{
		return (this.parent == null ? this.getName() : (this.nameObject == null ? 
				parent.getFullName() : parent.getFullName() + '.' + this.getName()));
	}

	public float getHeight()
	{
		return this.rect.getTop().getFloat() - this.rect.getBottom().getFloat();
	}

	public boolean getMultiSelect()
	{
		return false;
	}

	public boolean getMultiline()
	{
		return false;
	}

	public String getName()
	{
		return (this.nameObject == null ? "" : nameObject.getText());
	}

	public boolean getNoExport()
	{
		boolean value = false;

		if (this.flagsNumber == null)
		{
			if (this.parent != null)
			{
				value = this.parent.getNoExport();
			}
		}
		else
		{
			value = ((this.flagBits & 4) == 4);
		}
		return value;
	}

	public boolean getNoToggleToOff()
	{
		return false;
	}

	public boolean getNone()
	{
		return ((this.flagBits & 0) == 0);
	}

	public int getOriginalPageNumber()
	{
		if (this.pageTreeFlag || this.widgetFlag)
		{
			if (this.pageRef != null )
			{
				IndirectObject obj = this.dictionary.getContext().getDocument().getObjectTable().getIndirectObject(
						this.pageRef.getObjectNumber());

				return obj.getObject().getPageIndex() + 1;
			}
			else
			{
				PdfPageList pageList = this.dictionary.getContext().getDocument().getPages();

				for (int i = 0; i < pageList.size(); i++)
				{
					PdfPage page = pageList.getPdfPage(i);

					if (page.getAnnotations() != null)
					{
						if (page.getAnnotations().contains(this))
						{
							return i + 1;
						}
					}
				}
			}
		}
		return -1;
	}

	protected PdfFormField getParent()
	{
		return this.parent;
	}

	public boolean getPassword()
	{
		return false;
	}

	public boolean getPushbutton()
	{
		return false;
	}

	public boolean getRadio()
	{
		return false;
	}

	public boolean getRadiosInUnison()
	{
		return false;
	}

	public boolean getReadOnly()
	{
		boolean value = false;

		if (this.flagsNumber == null)
		{
			if (this.parent != null)
			{
				value = this.parent.getReadOnly();
			}
		}
		else
		{
			value = ((this.flagBits & 1) == 1);
		}
		return value;
	}

	public boolean getRequired()
	{
		boolean value = false;

		if (this.flagsNumber == null)
		{
			if (this.parent != null)
			{
				value = this.parent.getRequired();
			}
		}
		else
		{
			value = ((this.flagBits & 2) == 2);
		}   
		return value;
	}

	public boolean getRichText()
	{
		return false;
	}

	public int getRotate()
	{
		if (this.rotation == 0 && !this.rotationSet)
		{
			this.loadMkEntries();
		}
		return this.rotation;
	}

	public boolean getSort()
	{
		return false;
	}

	public DeviceColor getTextColor()
	{
		if (this.textColor == null)
		{
			parseDefaultAppearance();
		}
		return this.textColor;
	}

	public String getValue()
	{
		return (this.parent == null ? "" : 
			(this.parent.getValue()));
	}

	public float getWidth()
	{
		return this.rect.getRight().getFloat() - this.rect.getLeft().getFloat();
	}

	public float getX(Page page)
	{
		return this.rect.getLeft().getFloat() - page.getDimensions().getBody().getLeft();
	}

	public float getY(Page page)
	{
		return page.getDimensions().getEdge().getBottom() - 
		this.rect.getTop().getFloat() - page.getDimensions().getTopMargin();
	}

	public int getFlagBits()
	{
		return this.flagBits;
	}

	public boolean hasChildFields()
	{
		return (this.childFields != null && this.childFields.size() > 0);
	}

	public NumberObject getFlagsNumber()
	{
		return this.flagsNumber;
	}

	public PdfDictionary getDictionary()
	{
		return this.dictionary;
	}

	PdfString getNameObject()
	{
		return this.nameObject;
	}

	PdfString getDefaultValueObject()
	{
		return this.defaultValueObject;
	}

	PdfString getAltNameObject()
	{
		return this.altNameObject;
	}

	PdfDictionary getActionDictionary()
	{
		return this.actionDict;
	}

	NameObject getTypeObject()
	{
		return this.typeObject;
	}

	PdfObject getValueObject()
	{
		return this.valueObject;
	}

	public void positionPageElement(PageElement pageElement, Page page)
	{
		if (pageElement instanceof IArea)
		{
			((IArea)pageElement).setWidth(this.getWidth());
			((IArea)pageElement).setHeight(this.getHeight());
		}
		if (pageElement instanceof ICoordinate)
		{
			((IArea)pageElement).setX(this.getX(page));
			((IArea)pageElement).setY(this.getY(page));
		}
	}

	PdfObject getOptionsObject()
	{
		return this.optionsObject;
	}

	boolean isAppearanceNeeded()
	{
		return this.appearanceNeeded;
	}

	public boolean isWidgetFlag()
	{
		return this.widgetFlag;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	PdfDictionary getMkDictionary()
	{
		return this.mkDictionary;
	}

	PdfDictionary getBorderDictionary()
	{
		return borderDictionary;
	}

	PageRefWrapper getRect()
	{
		return this.rect;
	}

	PageRefWrapper getBounds()
	{
		return this.rect;
	}

	PdfString getParentValueObject()
	{
		return this.daString;
	}

	DocumentContext getLoader()
	{
		return this.loader;
	}

	TextAlign getTextAlign()
	{
		TextAlign textAlign;

		switch (this.getFormFieldAlign().getValue())
		{
			case 0:
				textAlign = TextAlign.LEFT;
				break;
			case 1:
				textAlign = TextAlign.CENTER;
				break;
			case 2:
				textAlign = TextAlign.RIGHT;
				break;
			default:
				textAlign = TextAlign.LEFT;
		}
		return textAlign;
	}

	public boolean isVisible()
	{
		DictEntry entry = this.dictionary.getFirstEntry();
		int flag = 0;

		while (entry != null)
		{
			switch (entry.getKey().getId())
			{
				case 6:
					if (entry.getValue().getType() == ObjectType.NUMBEROBJECT)
					{
						flag = ((NumberObject)entry.getValue()).getInt();
						entry = null;
						continue;
					}
					// a non-numeric value moves on to the next entry
				default:
					break;
			}
			entry = entry.getNext();
		}

		FormFieldFlags2 flags2;

		if (flag != 0)
		{
			switch (flag)
			{
				case 0:
					flags2 = FormFieldFlags2.NONE;
				case 1:
					flags2 = FormFieldFlags2.INVISIBLE;
				case 2:
					flags2 = FormFieldFlags2.HIDDEN;
				case 4:
					flags2 = FormFieldFlags2.PRINT;
				case 8:
					flags2 = FormFieldFlags2.NO_ZOOM;
				case 16:
					flags2 = FormFieldFlags2.NO_ROTATE;
				case 32:
					flags2 = FormFieldFlags2.NO_VIEW;
				case 64:
					flags2 = FormFieldFlags2.READ_ONLY;
			}
			flags2 = FormFieldFlags2.NONE;

			if ((flags2.getValue() & 2) == 2 || 
				(flags2.getValue() & 1) == 1 || 
				(flags2.getValue() & 0x20) == 32)
			{
				return false;
			}
		}
		return true;
	}

	static private Resource[] resourceTable = null;

	private static final String[] STRINGS;

	// Builds the resource table and decodes the class's string table.
	static
	{
		String[] s = new String[3];
		Resource[] resourceTable = new Resource[4];
		int l = 0;
		int j = "".length();

		PdfFormField.setResourceTable(resourceTable);

		int i = -1;
		char k = '\u0002';

		java.util.Arrays.fill(s, "");
		try {
		while (true)
		{
			int start = i + 1;
			String decoded = xorDecode(75, toCharArray("".substring(start, start + k)));

			s[l++] = decoded;
			i = k + start;
			if (i >= j)
			{
				break;
			}
			k = "".charAt(i);
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		// the operators of a default appearance (DA) string: set font, set RGB colour
		s[0] = "Tf";
		s[1] = "rg";
		s[2] = "Tf";
		STRINGS = s;
	}

	public static Resource[] getResourceTable()
	{
		return resourceTable;
	}

	public static void setResourceTable(Resource[] newResourceTable)
	{
		resourceTable = newResourceTable;
	}

	// Splits on spaces; the text after the last space is not returned.
	private String[] splitTokens(String text) 
	{
		java.util.ArrayList tokens = new java.util.ArrayList();
		String tempText = text.trim();
		boolean endFlag = false;

		do 
		{
			int spaceIndex = tempText.indexOf(' ');

			if (spaceIndex > 0) 
			{
				tokens.add(tempText.substring(0, spaceIndex));
			}
			tempText = tempText.substring(spaceIndex + 1, tempText.length());
			if (spaceIndex < 0 || tempText == null || tempText.length() <= 1) 
			{
				endFlag = true;
			}
		} while (!endFlag);
		String[] returnTokens = new String[tokens.size()];

		for (int i = 0; i < tokens.size(); i++) 
		{
			returnTokens[i] = tokens.get(i).toString();
		}
		return returnTokens;
	}

	public int getObjectNumber()
	{
		return getFieldIndex();
	}

	DocumentContext getContext()
	{
		return getLoader();
	}

	/** Whether the field dictionary is also its widget annotation. */
	boolean getAnnotation()
	{
		return isWidgetFlag();
	}
}
