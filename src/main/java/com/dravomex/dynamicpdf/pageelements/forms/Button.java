package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Defines a new button for the PDF page.
 */
public class Button extends FormElement
{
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
				d0=7;break;
			case 1:
				d0=27;break;
			case 2:
				d0=57;break;
			case 3:
				d0=34;break;
			case 4:
				d0=17;break;
			case 5:
				d0=84;break;
			default:
				d0=99;break;
			}
			cArray[j]=(char)(d0^i^c);
		}
		return new String(cArray).intern();
	}

	private static char[] toButtonXorChars(String s)
	{
		char[] ca=s.toCharArray();
		if (ca.length == 1)
		{
			ca[0]^=99;
		}
		return ca;
	}


    private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded=new String[4]; java.util.Arrays.fill(decoded, "");
		int index=0;
		int length="".length();
		char partLength='\u0002';
		int position=-1;
		while (true)
		{
			int start=position+1;
			String s=decode(23, toButtonXorChars(""));
			decoded[index++]=s;
			position=partLength+start;
			if (position>=length)
			{
				break;
			}
			partLength="".charAt(position);
		}
		length="".length();
		partLength=',';
		position=-1;
		while (true)
		{
			int start=position+1;
			String s=decode(123, toButtonXorChars(""));
			decoded[index++]=s;
			position=partLength+start;
			if (position>=length)
			{
				break;
			}
			partLength="".charAt(position);
		}
		strings=decoded;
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
		ButtonWidget buttonWidget = createWidget(n, pageWriter);
		FormField f=ffl.getFormField(n);
		if (f!=null)
		{
			if (f instanceof ButtonWidget && !f.hasChildFields())
			{
				ffl.remove(f);
				ButtonWidget bw=(ButtonWidget)((ButtonWidget)f).getOrCreateFormField(ffl);
				bw.setFlags(this.computeFlags());
				bw.setAlternateNameIfPresent(this.getToolTip());
				buttonWidget.setName("");
				bw.getChildFields().add(buttonWidget);
				mark=false;
			} 
			else if (f instanceof ButtonWidget)
			{
				ButtonWidget bw=(ButtonWidget)f;
				bw.setFlags(this.computeFlags());
				bw.setAlternateNameIfPresent(this.getToolTip());
				buttonWidget.setName("");
				bw.getChildFields().add(buttonWidget);
				mark=false;
			} 
			else
			{
				throw new GeneratorException(strings[1]);
			}
		}
		if (mark)
		{
			ffl.add(buttonWidget);				
		}
		buttonWidget.setFormFieldOutput(this.getFormFieldOutput());
		pageWriter.getAnnotations().add(buttonWidget);
		this.writeStructure(pageWriter, buttonWidget);
		buttonWidget.setStructureElement((StructureElement)this.getTag());
	}

	
    /**
     * @see com.dravomex.dynamicpdf.pageelements.forms.FormElement#writePage(PageWriter)
     */
	@Override
	public void writePage(PageWriter pageWriter)
	{
		String[] na=this.getName().split("\\."); // PDF field names are period separated
		int ca=na.length;
		boolean mark=true;
		String n=na[ca-1];
		FormFieldList ffl=pageWriter.getDocument().getFormFieldList(na, ca-1);
		ButtonWidget buttonWidget = createWidget(n, pageWriter);
		FormField f=ffl.getFormField(n);
		if (f!=null)
		{
			if (f instanceof ButtonWidget && !f.hasChildFields())
			{
				ffl.remove(f);
				ButtonWidget bw=(ButtonWidget)((ButtonWidget)f).getOrCreateFormField(ffl);
				bw.setFlags(flags);
				bw.setAlternateNameIfPresent(this.getToolTip());
				buttonWidget.setName("");
				buttonWidget.writePage(pageWriter);
				mark=false;
			} 
			else if (f instanceof ButtonWidget)
			{
				ButtonWidget bw=(ButtonWidget)f;
				bw.setFlags(flags);
				bw.setAlternateNameIfPresent(this.getToolTip());
				buttonWidget.setName("");
				buttonWidget.writePage(pageWriter);
				mark=false;
			} 
			else
			{
				throw new GeneratorException(strings[2]);
			}
		}
		if (mark)
		{
			buttonWidget.writePage(pageWriter);				
		}
	}


	/*
	 * Fields
	 */
	private Font font;
	private float fontSize;
	private String label;
	private Action action;
	
	private int flags;
	
	private Behavior behavior;
	
	private final ButtonWidget createWidget(String name, PageWriter pageWriter)
    {	
		float teX = pageWriter.getDimensions().transformX(this.getX());
        float teY = pageWriter.getDimensions().transformY(this.getY());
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
        return new ButtonWidget(name, this,tawidth,taheight,teY,teX,faX,faY,pageWriter.getPageNumber()); 
    }

	
	/**
	 * Creates a new button
	 * @param name The name of the button
	 * @param x The x location of the button
	 * @param y The y location of the button
	 * @param width The width of the button
	 * @param height The height of the button
	 */
	public Button(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
		this.font=Font.getHelveticaBold();
		this.fontSize=0;
		this.label=null;
		this.action=null;
		this.flags=0;
		this.behavior=Behavior.INVERT;
		super.setBackgroundColor(RgbColor.getLightGrey());
	}
	
	/**
	 * Gets the action
	 * @return The action
	 */
	public Action getAction()
	{
		return this.action;		
	}
	
	/**
	 * Gets the behavior
	 * @return The behavior
	 */
	public Behavior getBehavior()
	{
		return this.behavior;
	}
	
	/**
	 * Gets the font
	 * @return The font
	 */
	public Font getFont()
	{
		return this.font;
	}
	
	/**
	 * Gets the font size
	 * @return The size of the font
	 */
	public float getFontSize()
	{
		return this.fontSize;
	}
	
	/**
	 * Gets the label
	 * @return The label
	 */
	public String getLabel()
	{
		return this.label;
	}
	
	int computeFlags()
	{
		if (this.flags == 0){
			// 65536 marks a push button; bit 1 is read-only
			flags=65536;
			if (this.isReadOnly())
			{
				flags ^= 1;
			}
		}
		return flags;
	}
	
	/**
	 * Sets the action of the button
	 * @param _action The action
	 */
	public void setAction(Action _action)
	{
		this.action=_action;
	}
	
	/**
	 * Sets the behavior of the button
	 * @param _behavior The behavior of the button
	 */
	public void setBehavior(Behavior _behavior)
	{
		this.behavior=_behavior;
	}
	
	/**
	 * Sets the font of the button
	 * @param _font The font for the button
	 */
	public void setFont(Font _font)
	{
		if (_font!=null)
        {
            this.font = _font;
        }
	}
	
	/**
	 * Sets the font size for the button
	 * @param _fontSize The font size
	 */
	public void setFontSize(float _fontSize)
	{
		if (_fontSize>0)
		{
			this.fontSize = _fontSize;		
		}
	}
	
	/**
	 * Sets the label of the button
	 * @param _label The button label
	 */
	public void setLabel(String _label)
	{
		this.label=_label;
	}
	
	
	
}
