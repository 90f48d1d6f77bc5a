package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * The output field for a combo box of a source document: it writes the
 * entries of the source field with its own.
 */
class ComboBoxField extends com.dravomex.dynamicpdf.forms.ComboBoxField
{
	private static final byte[] FIELD_TYPE = {'F', 'T'};
	private static final byte[] CHOICE_TYPE = {'C', 'h'};
	private PdfChoiceField sourceField;
	private int pageIndex;

	ComboBoxField(PdfChoiceField sourceField, int pageIndex)
	{
		super(sourceField.getName(), sourceField.getFlags().getValue());
		super.setAnnotation(sourceField.getAnnotation());
		this.sourceField = sourceField;
		this.pageIndex = pageIndex;
	}

	int getPageIndex()
	{
		return pageIndex;
	}

	@Override
	public PdfFormField toPdfFormField()
	{
		return sourceField;
	}

	/** The selected value of the source field (V), else its inherited value. */
	@Override
	public String getValue()
	{
		if(sourceField.getValueObject() instanceof PdfString)
			return ((PdfString)sourceField.getValueObject()).getText();
		return sourceField.getValue();
	}

	/** The texts of the options (Opt): a text, or the second text of a pair. */
	@Override
	public String[] getItemNames()
	{
		PdfArray options = sourceField.getOptionArray();
		if(options == null)
			return new String[0];
		String[] names = new String[options.size()];
		for(int i = 0; i < names.length; i++)
		{
			if(options.get(i).getType() == ObjectType.STRINGOBJECT)
				names[i] = ((PdfString)options.get(i)).getText();
			else if(options.get(i).getType() == ObjectType.ARRAYOBJECT && ((PdfArray)options.get(i)).size() > 1)
				names[i] = ((PdfString)((PdfArray)options.get(i)).get(1)).getText();
			else
				names[i] = "";
		}
		return names;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if(!(sourceField.getParent() instanceof PdfChoiceField))
		{
			writer.writeName(FIELD_TYPE);
			writer.writeName(CHOICE_TYPE);
		}
		sourceField.draw(writer);
	}
}
