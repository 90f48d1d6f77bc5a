package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormFieldFlags2;

/**
 * Represents a note on a page.
 */
public class Note extends TaggablePageElement implements IAnnotation, IArea, ICoordinate
{   private static final String errorMessage = decodeString(2, toCharArray(""));
  private static byte[] headerName = {};
  private static byte[] subHeaderName = {};
  private static byte[] textKey = {};
  private static byte[] noteTypeKey = {};
  private static byte[] commentTypeName = {};
  private static byte[] helpTypeName = {};
  private static byte[] insertTypeName = {};
  private static byte[] keyTypeName = {};
  private static byte[] newParagraphTypeName = {};
  private static byte[] paragraphTypeName = {};
  private static byte[] arrayKey = {};
  private static byte[] openFlagKey = {};
  private boolean open = false;
    
    private RgbColor color = null;
  private String text;
  private NoteType noteType;
  
    private float x, y, width, height;
    
    /**
     * Instantiates a new note of type NOTE.
     *
     * @param textOfNote The text of the note.
     * @param x The x-coordinate of the note's location.
     * @param y The y-coordinate of the note's location.
     * @param width The width in points of the note.
     * @param height The height in points of the note.
     */
  public Note(String textOfNote,float x, float y, float width,float height)
    {
    this(textOfNote, x, y, width, height, NoteType.NOTE, false);
    }
    
    /**
     * Instantiates a new note.
     *
     * @param textOfNote The text of the note.
     * @param x The x-coordinate of the note's location.
     * @param y The y-coordinate of the note's location.
     * @param width The width in points of the note.
     * @param height The height in points of the note.
     * @param noteType The type of the note.
     */
  public Note(String textOfNote,float x, float y, float width,float height, NoteType noteType)
    {
    this(textOfNote, x, y, width, height, noteType, false);
    }

    /**
     * Instantiates a new note.
     *
     * @param textOfNote The text of the note.
     * @param x The x-coordinate of the note's location.
     * @param y The y-coordinate of the note's location.
     * @param width The width in points of the note.
     * @param height The height in points of the note.
     * @param noteType The type of the note.
     * @param asOpen Specifies if the note is initially open or closed.
     */
  public Note(String textOfNote,float x, float y, float width,float height, NoteType noteType, boolean asOpen)
    {
        this.text = textOfNote;
        this.noteType = noteType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.open = asOpen;
    }

    /**
     * Instantiates a new note of type NOTE.
     *
     * @param textOfNote The text of the note.
     * @param x The x-coordinate of the note's location.
     * @param y The y-coordinate of the note's location.
     * @param width The width in points of the note.
     * @param height The height in points of the note.
     * @param asOpen Specifies if the note is initially open or closed.
     */
  public Note(String textOfNote,float x, float y, float width,float height, boolean asOpen)
    {
    this(textOfNote, x, y, width, height, NoteType.NOTE, asOpen);
    }
    
    @Override
    public byte getLicenseFlags()
    {
        return (byte)52;
    }
    
    @Override
    protected void checkLicense(long flags)
    {
    }

  /**
   * Renders content to the PDF document. For internal use only.
   *
   * @param writer The PageWriter instance to which to render.
   */
  @Override
  public void draw(PageWriter writer)
    {
        super.draw(writer);
        
        // define annotation in the rectangle
        float roundedY = writer.getPage().getDimensions().getPdfY(this.y);
        float roundedX = writer.getPage().getDimensions().getPdfX(this.x);
        Annotation annotation = new Annotation (roundedX, roundedY-this.height, roundedX+this.width, roundedY, this);
      
        writer.getAnnotations().add(annotation);
        
        if(writer.getDocument().getTag() != null)
        {
            if(this.getTag() == null)
            {
                this.setTag(new StructureElement(TagType.getNote(), true));
                ((StructureElement)this.getTag()).setOrder(this.getTagOrder());
            }
            annotation.setTag(this.getTag());
            ((StructureElement)this.getTag()).addAnnotation(writer, this, annotation);
        }
    }

  /**
   * Draws an annotation on the page
   * @param writer The DocumentWriter to which to write.
   */
  @Override
  public void drawAnnotation(DocumentWriter writer)
    {
        writer.writeName(Note.headerName);
        writer.writeName(Note.subHeaderName);
        int flag = TaggablePageElement.getDefaultOrder();
        writer.writeName(Note.textKey);
        writer.writeText(this.text);
        
        switch(this.noteType.getValue())
    {
        case NoteType.VAR_COMMENT:
            writer.writeName(Note.noteTypeKey);
            writer.writeName(Note.commentTypeName);
            if(flag == 0) break;    
      
        case NoteType.VAR_HELP:
            writer.writeName(Note.noteTypeKey);
            writer.writeName(Note.helpTypeName);
            if(flag == 0) break;    
         
        case NoteType.VAR_INSERT:
            writer.writeName(Note.noteTypeKey);
            writer.writeName(Note.insertTypeName);
            if(flag == 0) break;    
         
        case NoteType.VAR_KEY:
            writer.writeName(Note.noteTypeKey);
            writer.writeName(Note.keyTypeName);
            if(flag == 0) break;    
          
        case NoteType.VAR_NEW_PARAGRAPH:
            writer.writeName(Note.noteTypeKey);
            writer.writeName(Note.newParagraphTypeName);
            if(flag == 0) break;    
      
        case NoteType.VAR_PARAGRAPH:
            writer.writeName(Note.noteTypeKey);
            writer.writeName(Note.paragraphTypeName);
            break;
            
        default:
            break;
        }
        
        {
      
        writer.writeName(Note.arrayKey);
      writer.writeArrayOpen();
      writer.writeNumber1();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeArrayClose();
        if (this.color != null)
        {
        writer.writeName((byte)67);
        this.color.drawArray(writer);
        }
        }
        
        if (this.open)
    {
        writer.writeName(Note.openFlagKey);
      writer.writeBoolean(true);
    }
    
    writer.writeName(FormField.getFlagKeyByte());
    writer.writeNumber(FormFieldFlags2.PRINT.getValue());
    }
  
  /**
   * The annotation color.
   */
  public RgbColor getColor()
    {
        return color;
    }

  /**
   * Gets or sets the height of the page element
   */
  @Override
  public float getHeight()
    {
        return height;
    }

  /**
   * Returns true if popup annotation associated with it is displayed open by default and 
   * false otherwise.
   */
  public boolean getIsOpen()
    {
        return open;
    }

  /**
   * The type of the annotation.
   */
  public NoteType getNoteType()
    {
        return noteType;
    }

  /**
   * The text of the annotation.
   */
  public String getText()
    {
        return text;
    }

  /**
   * Gets or sets the width of the page element.
   */
  @Override
  public float getWidth()
    {
        return width;
    }

  /**
   * Gets or sets the X coordinate of the page element.
   */
  @Override
  public float getX()
    {
        return x;
    }

  /**
   * Gets or sets the Y coordinate of the page element.
   */
  @Override
  public float getY()
    {
        return y;
    }

  /**
   * The annotation color.
   * @param newVal RgbColor
   */
  public void setColor(RgbColor newVal)
    {
        color = newVal;
    }

  /**
   * Gets or sets the height of the page element
   * @param newVal float
   */
  @Override
  public void setHeight(float newVal)
    {
        height = newVal;
    }

  /**
   * Set the value to true if popup annotation associated with it is displayed open by 
   * default and false otherwise.
   * @param newVal boolean
   */
  public void setIsOpen(boolean newVal)
    {
        open = newVal;
    }

  /**
   * The type of the annotation.
   * @param newVal NoteType
   */
  public void setNoteType(NoteType newVal)
    {
        noteType = newVal;
    }

  /**
   * Gets or sets the tag assigned to PageElement.
   */
  @Override
  public void setTag(Tag newVal)
    {
        if(newVal != null)
            if(newVal.getTagType() == TagType.getMarkedContent())
                throw rethrow(new GeneratorException(errorMessage));
            else
                super.setTag(newVal);
        else
            super.setTag(newVal);
    }

  /**
   * The text of the annotation.
   * @param newVal String
   */
  public void setText(String newVal)
    {
        text = newVal;
    }

  /**
   * Gets or sets the width of the page element.
   * @param newVal float
   */
  @Override
  public void setWidth(float newVal)
    {
        width = newVal;
    }

  /**
   * Gets or sets the X coordinate of the page element.
   * @param newVal float
   */
  @Override
  public void setX(float newVal)
    {
        x = newVal;
    }

  /**
   * Gets or sets the Y coordinate of the page element.
   * @param newVal float
   */
  @Override
  public void setY(float newVal)
    {
        y = newVal;
    }

  private static String decodeString (int n, char[] chars) {
    int strsize = chars.length;
    for (int i = 0; strsize > i; ++i) {
      char c = chars[i];
      int j;
      switch (i % 7) {
        case 0:
          j = 63;
          break;
        case 1:
          j = 46;
          break;
        case 2:
          j = 28;
          break;
        case 3:
          j = 8;
          break;
        case 4:
          j = 98;
          break;
        case 5:
          j = 51;
          break;
        default:
          j = 61;
          break;
      }
      chars[i] = (char)((c ^ j) ^ n);
    }
    return (new String(chars)).intern();
  }

  private static char[] toCharArray (String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      char c = chars[0];
      chars[0] = (char)(c ^ 0x3d);
    }
    return chars;
  }

  private static GeneratorException rethrow (GeneratorException e) {
    return e;
  }
}
