package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.imaging.GifImageData;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/**
 * Defines an image that can be drawn on a page.
 */
public class Image extends RotatingPageElement implements IArea, ICoordinate {
  private static final String errorMessage = decode(17, toChars(""));

  private Align align;
  private ImageData imageData;
  private float scaleX;
  private float scaleY;
  private VAlign vAlign;
  private long typeCode;
  private String alternateText;

  /**
   * @param imageData: Represents the ImageData object to encapsulate.
   * @param x: The X coordinate on the page in the default measuring system.
   * @param y: The Y coordinate on the page in the default measuring system.
   */
  public Image(ImageData imageData, float x, float y) {
    this(imageData, x, y, imageData.getScaleX(), imageData.getScaleY());
  }

  /**
   * @param imageData: Represents the ImageData object to encapsulate.
   * @param x: The X coordinate on the page in the default measuring system.
   * @param y: The Y coordinate on the page in the default measuring system.
   * @param scale: The ratio to set the X and Y scale to.
   */
  public Image(ImageData imageData, float x, float y, float scale) {
    this(imageData, x, y, scale, scale);
  }

  /**
   * @param imageData: Represents the ImageData object to encapsulate.
   * @param x: Represents the X coordinate on the page in the default measuring system.
   * @param y: Represents the Y coordinate on the page in the default measuring system.
   * @param scaleX: Represents the X scale.
   * @param scaleY: Represents the Y scale.
   */
  private Image(ImageData imageData, float x, float y, float scaleX, float scaleY) {
    super(x, y, 0);
    this.align = Align.LEFT;
    this.vAlign = VAlign.TOP;
    this.typeCode = 1979032355532309791L;
    this.alternateText = null;
    if (imageData instanceof GifImageData) {
      super.setLayoutFlags(this.typeCode);
    }
    if (imageData == null) {
      throw new ImageParsingException(errorMessage);
    }
    this.imageData = imageData;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  /**
   * Constructs the Image from the specified file path.
   *
   * @param imageFile: The path to the image file.
   * @param x: The X coordinate on the page in the default measuring system.
   * @param y: The Y coordinate on the page in the default measuring system.
   */
  public Image(String imageFile, float x, float y) throws FileNotFoundException {
    this(ImageData.getImage(imageFile), x, y);
  }

  /**
   * Constructs the Image from the specified file path.
   *
   * @param imageFile: The path to the image file.
   * @param x: The X coordinate on the page in the default measuring system.
   * @param y: The Y coordinate on the page in the default measuring system.
   * @param scale: The ratio to set the X and Y scale to.
   */
  public Image(String imageFile, float x, float y, float scale) throws FileNotFoundException {
    this(ImageData.getImage(imageFile), x, y, scale, scale);
  }

  /**
   * Constructs the Image from the provided byte array.
   *
   * @param imageBytes: The buffered data as a byte array.
   * @param x: The X coordinate on the page in the default measuring system.
   * @param y: The Y coordinate on the page in the default measuring system.
   */
  public Image(byte[] imageBytes, float x, float y) {
    this(ImageData.getImage(imageBytes), x, y);
  }

  /**
   * Constructs the Image from the provided byte array.
   *
   * @param imageBytes: The buffered data as a byte array.
   * @param x: The X coordinate on the page in the default measuring system.
   * @param y: The Y coordinate on the page in the default measuring system.
   * @param scale: The ratio to set the X and Y scale to.
   */
  public Image(byte[] imageBytes, float x, float y, float scale) {
    this(ImageData.getImage(imageBytes), x, y, scale, scale);
  }

  private float alignX(float x, float width) {
    switch (this.align.getValue()) {
    case 0:
      return x;
    case 1:
      return x - (width / 2.0f);
    }
    return x - width;
  }

  /**
   * Decodes a string stored as XOR-masked characters.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int mask;
      switch (i % 7) {
      case 0:
        mask = 98;
        break;
      case 1:
        mask = 30;
        break;
      case 2:
        mask = 80;
        break;
      case 3:
        mask = 119;
        break;
      case 4:
        mask = 107;
        break;
      case 5:
        mask = 109;
        break;
      default:
        mask = 121;
        break;
      }
      chars[i] = (char) (mask ^ key ^ c);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x79;
    }
    return chars;
  }

  private float alignY(float y, float height) {
    switch (this.vAlign.getValue()) {
    case 1:
      return y - height;
    case 2:
      return y - (height / 2.0f);
    }
    return y;
  }

  @Override
  public byte getElementType() {
    return (byte) 55;
  }

  @Override
  public byte getLicenseFlags() {
    return getElementType();
  }

  /**
   * Gets the Align value.
   */
  public Align getAlign() {
    return this.align;
  }

  /**
   * Gets the alternate text to use for the image.
   */
  public String getAlternateText() {
    return this.alternateText;
  }

  /**
   * Gets the height on the page in the default measuring system.
   */
  @Override
  public float getHeight() {
    return this.imageData.getHeight() * this.scaleY;
  }

  /**
   * Gets the horizontal Dots Per Inch of a drawn Image from the page.
   */
  public float getHorizontalDpi() {
    return 72.0f / this.scaleX;
  }

  /**
   * Gets the ImageData object that the current image Data wraps around.
   */
  public ImageData getImageData() {
    return this.imageData;
  }

  /**
   * Gets the X scale.
   */
  public float getScaleX() {
    return this.scaleX;
  }

  /**
   * Gets the Y scale.
   */
  public float getScaleY() {
    return this.scaleY;
  }

  /**
   * Gets the VAlign value.
   */
  public VAlign getVAlign() {
    return this.vAlign;
  }

  /**
   * Gets the vertical Dots Per Inch of a drawn Image from the page.
   */
  public float getVerticalDpi() {
    return 72.0f / this.scaleY;
  }

  /**
   * Gets the width on the page in the default measuring system.
   */
  @Override
  public float getWidth() {
    return this.imageData.getWidth() * this.scaleX;
  }

  /**
   * Ignores layout flags set on this image.
   */
  @Override
  protected void setLayoutFlags(long flags) {
  }

  /**
   * Sets the Align value.
   */
  public void setAlign(Align align) {
    this.align = align;
  }

  /**
   * Sets the alternate text to use for the image.
   */
  public void setAlternateText(String alternateText) {
    this.alternateText = alternateText;
  }

  /**
   * Sets the auto-scaling width and height in the default measuring system.
   */
  public void setBounds(float width, float height) {
    float widthRatio = width / this.imageData.getScaleX() / ((float) this.imageData.getWidth());
    int flag = TaggablePageElement.modeFlag();
    float heightRatio = height / this.imageData.getScaleY() / ((float) this.imageData.getHeight());
    if (widthRatio > heightRatio) {
      this.scaleX = this.imageData.getScaleX() * heightRatio;
      this.scaleY = this.imageData.getScaleY() * heightRatio;
      if (flag == 0) {
        return;
      }
    }
    this.scaleX = this.imageData.getScaleX() * widthRatio;
    this.scaleY = this.imageData.getScaleY() * widthRatio;
  }

  /**
   * Sets the Dots Per Inch on the page.
   */
  public void setDpi(float dpi) {
    this.scaleX = 72.0f / dpi;
    this.scaleY = this.scaleX;
  }

  /**
   * Sets the horizontal Dots Per Inch and vertical Dots Per Inch on the page.
   */
  public void setDpi(float horizontalDpi, float verticalDpi) {
    this.scaleX = 72.0f / horizontalDpi;
    this.scaleY = 72.0f / verticalDpi;
  }

  /**
   * Sets the height on the page in the default measuring system.
   */
  @Override
  public void setHeight(float height) {
    this.scaleY = height / this.imageData.getHeight();
  }

  /**
   * Sets the horizontal Dots Per Inch on the page.
   */
  public void setHorizontalDpi(float horizontalDpi) {
    this.scaleX = 72.0f / horizontalDpi;
  }

  /**
   * Sets the X scale.
   */
  public void setScaleX(float scaleX) {
    this.scaleX = scaleX;
  }

  /**
   * Sets the Y scale.
   */
  public void setScaleY(float scaleY) {
    this.scaleY = scaleY;
  }

  /**
   * Sets the width and height on the page in the default measuring system.
   */
  public void setSize(float width, float height) {
    this.scaleX = width / ((float) this.imageData.getWidth());
    this.scaleY = height / ((float) this.imageData.getHeight());
  }

  /**
   * Sets the VAlign value.
   */
  public void setVAlign(VAlign vAlign) {
    this.vAlign = vAlign;
  }

  /**
   * Sets the vertical Dots Per Inch on the page.
   */
  public void setVerticalDpi(float verticalDpi) {
    this.scaleY = 72.0f / verticalDpi;
  }

  /**
   * Sets the width on the page in the default measuring system.
   */
  @Override
  public void setWidth(float width) {
    this.scaleX = width / this.imageData.getWidth();
  }

  @Override
  protected void drawRotated(PageWriter writer) {
    float actualImageWidth = this.imageData.getWidth() * this.scaleX;
    int flag = TaggablePageElement.modeFlag();
    float actualImageHeight = this.imageData.getHeight() * this.scaleY;
    float imageX = alignX(writer.getDimensions().getPdfX(super.getX()), actualImageWidth);
    float imageY = alignY(writer.getDimensions().getPdfY(super.getY()), actualImageHeight);
    if ((this.alternateText != null && this.alternateText.length() != 0) || writer.getDocument().getTag() != null) {
      writer.setGraphicsMode();
      boolean figureWritten = false;
      if (getTag() == null) {
        writer.setTagging(true);
        boolean rootCreated = false;
        // the structure tree is created on the first tagged element of the document
        if (writer.getDocument().getStructureTreeRoot() == null && writer.getDocument().getTag() == null) {
          writer.getDocument().requireLicense(1);
          writer.getDocument().setStructureTreeRoot(new StructureTreeRoot());
          writer.getPage().setStructParentsKey(writer.getDocument().nextStructParentsKey());
          writer.getDocument().getStructureTreeRoot().registerPageObject(writer.getPage().getStructParentsKey(), writer.getDocumentWriter().getObjectNumber());
          rootCreated = flag == 0;
        }
        if (!rootCreated && (writer.getDocument().getStructureTreeRoot() != null) & (writer.getDocument().getTag() == null)) {
          writer.getDocument().requireLicense(1);
          writer.getPage().setStructParentsKey(writer.getDocument().nextStructParentsKey());
          writer.getDocument().getStructureTreeRoot().registerPageObject(writer.getPage().getStructParentsKey(), writer.getDocumentWriter().getObjectNumber());
        }
        StructureElement tempE = new StructureElement(TagType.getFigure(), true);
        tempE.setOrder(getTagOrder());
        tempE.setAlternateText(this.alternateText);
        tempE.writeBegin(writer, this);
        figureWritten = flag == 0;
      }
      if (!figureWritten && writer.getDocument().getTag() != null) {
        if (getTag().isStructureElement()) {
          StructureElement currentTag = (StructureElement) getTag();
          if (currentTag.getAlternateText() == null) {
            currentTag.setAlternateText(this.alternateText);
          }
        }
        getTag().writeBegin(writer, this);
      }
    }
    this.imageData.draw(writer, imageX, imageY, actualImageWidth, actualImageHeight);
    if (this.alternateText != null || writer.getDocument().getTag() != null) {
      Tag.writeEnd(writer);
    }
  }
}
