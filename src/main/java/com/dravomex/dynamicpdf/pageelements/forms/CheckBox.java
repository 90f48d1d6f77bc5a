package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Defines a new check box for the PDF page
 */
public class CheckBox extends FormElement
{

	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded=new String[5]; java.util.Arrays.fill(decoded, "");
		int index=0;
		int length="".length();
		char partLength='\u0002';
		int position=-1;
		while (true)
		{
			int start=position+1;
			String s=decode(50, toCheckBoxXorChars(""));
			decoded[index++]=s;
			position=partLength+start;
			if (position>=length)
			{
				break;
			}
			partLength="".charAt(position);
		}
		length="".length();
		partLength='\u0002';
		position=-1;
		while (true)
		{
			int start=position+1;
			String s=decode(56, toCheckBoxXorChars(""));
			decoded[index++]=s;
			position=partLength+start;
			if (position>=length)
			{
				break;
			}
			partLength="".charAt(position);
		}
		// the on state of a check box (ISO 32000-1, 12.7.4.2.3)
		decoded[2]="Yes";
		strings=decoded;
	}

	/**
	 * @see com.dravomex.dynamicpdf.pageelements.forms.FormElement#writePage(PageWriter)
	 */
	@Override
	public void writePage(PageWriter pageWriter)
	{
		String[] na=this.getName().split("\\."); // PDF field names are period separated
		int ca=na.length;
		String n=na[ca-1];
		FormFieldList ffl=pageWriter.getDocument().getFormFieldList(na, ca-1);
		CheckBoxFormField checkBoxWidget = createWidget(n, pageWriter);
		FormField f=ffl.getFormField(n);
		if (f != null)
		{
			if (f instanceof CheckBoxFormField && !f.hasChildFields())
			{
				ffl.remove(f);
				CheckBoxFormField cw=(CheckBoxFormField)((CheckBoxFormField)f).getOrCreateFormField(ffl);
				try
				{
					cw.setFlags(flags);
					cw.setAlternateNameIfPresent(this.getToolTip());
					if (checkBoxDefaultChecked){
						cw.setCheckBox(this);
					}
				}
				catch (GeneratorException ex)
				{
					throw(ex);
				}
				checkBoxWidget.setName("");
				checkBoxWidget.writePage(pageWriter);
			} 
			else if (f instanceof CheckBoxFormField)
			{
				CheckBoxFormField cw=(CheckBoxFormField)f;
				try
				{
					cw.setFlags(flags);
					cw.setAlternateNameIfPresent(this.getToolTip());
					if (checkBoxDefaultChecked){
						cw.setCheckBox(this);
					}
				}
				catch (GeneratorException ex)
				{
					throw(ex);
				}
				checkBoxWidget.setName("");
				checkBoxWidget.writePage(pageWriter);
			} 
			else
			{
				throw new GeneratorException(strings[1]);
			}
		}
		else
		{
			checkBoxWidget.writePage(pageWriter);
		}
	}


    /**
     * @see com.dravomex.dynamicpdf.pageelements.forms.FormElement#draw(PageWriter)
     */
	@Override
	public void draw(PageWriter pageWriter)
	{

		String[] na=this.getName().split("\\."); // PDF field names are period separated
		int ca=na.length;
		boolean mark=true;
		String n=na[ca-1];
		FormFieldList ffl=pageWriter.getDocument().getFormFieldList(na, ca-1);
		CheckBoxFormField checkBoxWidget = createWidget(n, pageWriter);
		FormField f=ffl.getFormField(n);
		if (f != null)
		{
			if (f instanceof CheckBoxFormField && !f.hasChildFields())
			{
				ffl.remove(f);
				CheckBoxFormField cw=(CheckBoxFormField)((CheckBoxFormField)f).getOrCreateFormField(ffl);
				try
				{
					cw.setFlags(this.computeFlags());
					cw.setAlternateNameIfPresent(this.getToolTip());
					if (checkBoxDefaultChecked){
						cw.setCheckBox(this);
					}
				}
				catch (GeneratorException ex)
				{
					throw(ex);
				}
				checkBoxWidget.setName("");
				cw.getChildFields().add(checkBoxWidget);
				mark=false;
			} 
			else if (f instanceof CheckBoxFormField)
			{
				CheckBoxFormField cw=(CheckBoxFormField)f;
				try
				{
					cw.setFlags(this.computeFlags());
					cw.setAlternateNameIfPresent(this.getToolTip());
					if (checkBoxDefaultChecked){
						cw.setCheckBox(this);
					}
				}
				catch (GeneratorException ex)
				{
					throw(ex);
				}
				checkBoxWidget.setName("");
				cw.getChildFields().add(checkBoxWidget);
				mark=false;				
			} 
			else
			{
				throw new GeneratorException(strings[4]);
			}
		}
		if (mark)
		{
			ffl.add(checkBoxWidget);				
		}
		checkBoxWidget.setFormFieldOutput(this.getFormFieldOutput());
		pageWriter.getAnnotations().add(checkBoxWidget);
		this.writeStructure(pageWriter, checkBoxWidget);
		checkBoxWidget.setStructureElement((StructureElement)this.getTag());
	}

	private static String decode(final int i, final char[] cArray)
	{
		final int l=cArray.length;
		for (int j=0;l>j;j++)
		{
			final char c=cArray[j];
			char d0;
			switch (j%7) 
			{
			case 0:
				d0=62;break;
			case 1:
				d0=108;break;
			case 2:
				d0=74;break;
			case 3:
				d0=113;break;
			case 4:
				d0=32;break;
			case 5:
				d0=78;break;
			default:
				d0=116;break;
			}
			cArray[j]=(char)(d0^i^c);
		}
		return new String(cArray).intern();
	}


	private static char[] toCheckBoxXorChars(String s)
	{
		char[] ca=s.toCharArray();
		if (ca.length == 1)
		{
			ca[0]^=116;
		}
		return ca;
	}

	/*
	 * Fields
	 */
	private float fontSize;
	private boolean noExport;
	private boolean checkBoxDefaultChecked;
	private String exportValue;
	private Symbol symbol;
	
	private int flags;
	
	private final CheckBoxFormField createWidget(String name, PageWriter pageWriter)
    {
		float teX = pageWriter.getDimensions().getPdfX(this.getX());
        float teY = pageWriter.getDimensions().getPdfY(this.getY());
        float tawidth, taheight;
        float faX, faY;
        if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270)
        {
            faX = pageWriter.getDimensions().transformX(this.getX()+this.getHeight());
            faY = pageWriter.getDimensions().transformY(this.getY()+this.getWidth());
            tawidth = pageWriter.getDimensions().getScaleY()*this.getWidth();
            taheight = pageWriter.getDimensions().getScaleX()*this.getHeight();
        }
        else {
	        tawidth = pageWriter.getDimensions().getScaleX()*this.getWidth();
	        taheight = pageWriter.getDimensions().getScaleY()*this.getHeight();
            faX = pageWriter.getDimensions().transformX(this.getX()+this.getWidth());
            faY = pageWriter.getDimensions().transformY(this.getY()+this.getHeight());
        }
    	return new CheckBoxFormField(name, this,tawidth,taheight,teY,teX,faX,faY,pageWriter.getPageNumber());
    }

	/**
	 * Creates a new check box
	 * @param name The name of the check box
	 * @param x The x location of the check box
	 * @param y The y location of the check box
	 * @param width The width of the check box
	 * @param height The height of the check box
	 */
	public CheckBox(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
		this.fontSize=0;
		this.noExport=false;
		this.checkBoxDefaultChecked=false;
		this.exportValue=strings[2];
		this.symbol=Symbol.CHECK;
		this.flags=0;
	}

	/**
	 * Gets the export value of the check box
	 * @return The export value
	 */
	public String getExportValue()
	{
		return this.exportValue;
	}

	/**
	 * Gets if the check box is a default checked
	 * @return True if default checked, false if not
	 */
	public boolean isDefaultChecked()
	{
		return this.checkBoxDefaultChecked;
	}
	
	/**
	 * Gets the font of the check box
	 * @return The font
	 */
	public Font getFont()
	{
		return Font.getZapfDingbats();
	}
	
	/**
	 * Gets the font size of the check box
	 * @return The font size
	 */
	public float getFontSize()
	{
		return this.fontSize;
	}
	
	/**
	 * Gets the symbol of the check box
	 * @return The symbol
	 */
	public Symbol getSymbol()
	{
		return this.symbol;
	}
	
	/**
	 * Gets if the check box is no export
	 * @return True if no export, false if not
	 */
	public boolean isNoExport()
	{
		return this.noExport;
	}
	
	/**
	 * Computes the flags for the check box
	 * @return The computed flags
	 */
	int computeFlags()
	{
		if (this.flags == 0)
		{
			// bit 3 (4) is no-export, bit 1 is read-only
			if (this.noExport)
			{
				flags^=4;
			}
			if (this.isReadOnly())
			{
				flags^=1;
			}
		}
		return flags;
	}
	
	/**
	 * Sets the check box default checked
	 * @param _defaultChecked True for default checked, false for not
	 */
	public void setDefaultChecked(boolean _defaultChecked)
	{
		this.checkBoxDefaultChecked=_defaultChecked;
	}
	
	/**
	 * Sets the export value of the check box
	 * @param _exportValue The export value
	 */
	public void setExportValue(String _exportValue)
	{
		this.exportValue=_exportValue;
	}
	
	/**
	 * Sets the font size of the check box
	 * @param _fontSize The font size
	 */
	public void setFontSize(float _fontSize)
	{
		if (_fontSize>=0)
		{
			this.fontSize=_fontSize;
		}		
	}

	/**
	 * Set the no export property of the check box
	 * @param _noExport True for no export, false for not
	 */
	public void setNoExport(boolean _noExport)
	{
		this.noExport=_noExport;
	}
	
	/**
	 * Sets the symbol of the check box
	 * @param _symbol The symbol
	 */
	public void setSymbol(Symbol _symbol)
	{
		this.symbol=_symbol;
	}
	
}
