package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.FormFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * Writes the appearance of a combo box field.
 */
public class ComboBoxWriter extends ContentWriter
{
  private ComboBoxField comboBoxField;

  /**
   * ComboxBoxWriter constructor
   *
   * @param cb a ComboBoxField to construct the writer with
   * @param xLoc the X location to put the origin of the field
   * @param yLoc the Y location to put the origin of the field
   * @param doc the parent Document Writer
   * @param compress the compressor
   */
  public ComboBoxWriter( ComboBoxField cb, float xLoc, float yLoc,
      DocumentWriter doc, Compressor compress )
  {
    super( cb, xLoc, yLoc, doc, compress );
    comboBoxField = cb;
  }

  private void drawValue()
  {
    int borderOffset = 2;
    float oLeading;

    Font fnt = comboBoxField.getFont();

    /*
     *  Size will be set to Auto if it is not set previously.
     */
    float fSize = comboBoxField.getFontSize();

    /*
     *   Obtains and uses the textColor specified by the construction arguments.
     */
    DeviceColor dc = this.getField().getTextColor();
    if ( ( comboBoxField.getBorderStyle() != null ) && ( comboBoxField.getBorderStyle().getBorderWidth() != 0 ) ) borderOffset = comboBoxField.getBorderStyle().getBorderWidth();
    setHasFonts( true );
    if ( fnt != null )
    {
      setFonts( resolveFonts( fnt ) );
    }
    else
    if ( super.getField().getUseSubstituteFont() && ( super.getField().getUseSubstituteFont() && ( super.getDocument().getForm().getSubstituteFont() != null ) ) )
    {
      fnt = super.getDocument().getForm().getSubstituteFont();
      setCurrentFont( fnt );
    }
    else
    {
      throw new FontNotFoundException( fontNotFoundMessage );
    }
    if ( super.getFonts() != null )
    {
      if ( super.getFonts()[1] != null )
      {
        fnt = super.getFonts()[1];
      }
      else
      if ( super.getFonts()[0] != null )
      {
        fnt = super.getFonts()[0];
      }
      else
      {
        fnt = comboBoxField.getFont();
      }
    }
    float borderWidth = (comboBoxField.getBorderStyle() != null)
                ? ((comboBoxField.getBorderStyle().getBorderWidth() == 0)
                ? 1
                : comboBoxField.getBorderStyle().getBorderWidth())
                : 1;
    String[] sa = comboBoxField.getItemTexts();
    String lImage = longestItem( sa );

    if ( fSize <= 0 )
    {
      fSize = fitFontSize( lImage.toCharArray(), fnt, width - (borderWidth * 2), height - (borderWidth * 2) );
    }
    oLeading = fnt.getDefaultLeading( fSize );

    write_BMC();
    write_q_();
    write_re( borderOffset, borderOffset, width - (borderOffset * 2), height - (borderOffset * 2) );
    write_W();
    write_n();

    write_BT();
    	
    	write_Tf( fnt, fSize );
    	
    	dc.drawFill( this );
    	
    	write_Td_( 2, (height - oLeading) / 2 );
    	/*
    	 *   If the item is already selected, place the value
    	 */
    	boolean found = false;
    	
    	if ( comboBoxField.getDefault().compareTo( "" ) != 0 )
    	{
    		 try
    		 {
    			 for ( int i = 0; i < sa.length; i++ )
    		        {
    		          if ( sa[ i ].equals( comboBoxField.getDefault() ) )
    		          {
    		            write_Tj_( comboBoxField.getDefault().toCharArray(), false );
    		            found = true;
    		            break;
    		          }
    		    	}

    if ( !found )
    {
    		        // Otherwise the default value is read as an item index
    				write_Tj_( sa[ Integer.parseInt( comboBoxField.getDefault() ) ].toCharArray(), false );
    			}
    			
    		    }
    		    
    		    catch( NumberFormatException nfe )
    		    {
    		    	
    					write_Tj_( comboBoxField.getDefault().toCharArray(), false );
    		    }
    		    
    	}

    	else
    	{
    		write_Tj_( text.toCharArray(), false );
    	}
    	
    write_ET();
    write_Q();
    write_EMC();
  }

  private float fitFontSize( char cs[ ], Font fnt, float oX, float oY )
  {
    float fontSize = 1;
    float sizeMultiplier = 5;
    boolean looping = true;
    float borderOffset = 0;

    if ( (comboBoxField.getBorderStyle() != null) &&
    ( (comboBoxField.getBorderStyle().getType() == 66) ||
    (comboBoxField.getBorderStyle().getType() == 73) ) )
    {
      borderOffset = (getBorderWidth() == 0)
                   ? 1
                   : getBorderWidth();
      oX -= 2 * borderOffset;
      oY -= 2 * borderOffset;
    }

    // Grow the size while the text fits, halving the step after each overshoot
    while (looping && (fontSize < 1600))
    {
      float textWidth = fnt.getTextWidth( cs, fontSize );
      float textHeight = fnt.getDefaultLeading( fontSize );
      if ( (textWidth < oX) && (textHeight < oY) )
      {
        fontSize = fontSize + sizeMultiplier;
      }
      else
      if ( sizeMultiplier <= 0.01f )
      {
        looping = false;
        fontSize = fontSize - sizeMultiplier;
      }
      else
      {
        fontSize = fontSize - sizeMultiplier;
        sizeMultiplier = sizeMultiplier / 2;
      }
    }
    if ( fontSize < 4.0f )
    {
      fontSize = 4.0f;
    }
    return fontSize;
  }

  /**
   * Finds longest item to check for sizing
   *
   * @param image the items to check
   * @return the longest item
   */
  private String longestItem( String image[] )
  {
    String lImage = "";
    int max = 0;

    for ( int i = 0; i < image.length; i++ )
    {
      if ( max < image[ i ].length() )
      {
        max = image[ i ].length();
        lImage = image[ i ];
      }
      if ( ContentWriter.isDebugDisabled() ) break;
    }
    return lImage;
  }

    
    private String text = "";
    private static final String fontNotFoundMessage = decodeString( 47,  encodeChars( "" ));
    
    
    private static RuntimeException unchecked(RuntimeException exception){
        return exception;
    }
    
    private static String decodeString(int start, char[] data)  {
      int length = data.length;

      for(int ch = 0;length > ch;ch++)
      {
          data[ ch ] ^= (char) (start ^ (int)(ch % 7 != 0?(ch % 7 != 1?(ch % 7 != 2?(ch % 7 != 3?(ch % 7 != 4?(ch % 7 != 5?8:2):44):24):96):25):92));
      }

      return (new String( data )).intern();
    }
    
    private Font[] resolveFonts(Font font)  {
      Font[] f = new Font[2];
      Font fnt = null;

      if ( font instanceof OpenTypeFont )
      {

        if ( !((OpenTypeFont) font).getFontData().getProperties().isFormCompatible() )
        {
          FormFont ff = new FormFont( (OpenTypeFont) font, LineBreaker.getDefault() );

          if ( getDocument().getForm().getFormFonts().find( ff ) == null )
          {
            getDocument().getForm().getFormFonts().add( ff );
            fnt = ff;

          }
          else
          {
            fnt = getDocument().getForm().getFormFonts().find( ff );
          }
          getDocument().getForm().getFormFonts().add( fnt );

          f[0] = fnt;

        }
        f[1] = font;
      }
      else
      {
        f[0] = font;

      }

      return f;

    }
    
    private static char[] encodeChars(String argumentString)  {
      char[] inputCharacterCodes = argumentString.toCharArray();

      if ( inputCharacterCodes.length == 1) {
          inputCharacterCodes[0] ^= 8;
      }
      return inputCharacterCodes;
    }

    /**
     *  This is a member function for the ComboBoxWriter class.  It returns 
     *  the text in this widget writer.
     * 
     * @return the current text of the ComboBox
     */
    public String getText()
    {
        return text;
    }

    /**
     *  This is a member function for the ComboBoxWriter class.  It allows 
     *  the text of this widget writer to be set.
     * 
     * @param value the new text to set
     * @return the new text
     */
    public String setText( String value )
    {
        text = value;
        return text;
    }

    

    /**
     *  This member function is responsible for drawing the contents of the 
     *  combobox
     */
    @Override
    public void drawContents()  {

    	/*
    	 *   Obtain and use the backgroundColor specified by construction arguments.
    	 */
      if ( getField().getBackgroundColor() != null )
      {
          getField().getBackgroundColor().drawFill( this );
          write_re( 0, 0, width, height );
          write_f();
      }
    	
    	/*
         *   If border color specified by construction arguments, set style color settings
         */
      if ( getField().getBorderColor() != null )
      {
          getField().getBorderColor().drawStroke( this );

      }
	
    	/*
    	 *   Obtains and use the borderStyle specified by construction arguments.
       */
      if ( getField().getBorderStyle() != null )
      {
          drawBorderStyle( getField().getBorderStyle() );
          if ( getField().getBorderStyle().getType() == 85 )
          {
              write_s_();

          }
          else
          {
              float lineWidth = (comboBoxField.getBorderStyle() != null)
                                ? comboBoxField.getBorderStyle().getBorderWidth()
                                : 1;
              write_re( (lineWidth / 2), (lineWidth - lineWidth / 2), width - lineWidth, height - lineWidth );
              write_s_();

          }
      }
      if ( comboBoxField.getDefault() != null )
      {
          drawValue();

      }
    }
}
