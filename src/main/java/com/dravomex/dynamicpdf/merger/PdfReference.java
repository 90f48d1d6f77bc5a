/*
 * Represents an indirect reference parsed from raw PDF bytes such as "12 0 R". The constructor
 * reads the object number and the span the reference covers, and the other methods look that
 * number up in the owning document's file structure. resolve caches the looked-up object and
 * returns its state for a context, while write, draw, resolveObject and the page helpers repeat
 * the lookup on every call. A number that is absent from the file structure makes the lookups
 * return null, and write and draw then call writeNull.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfReference extends PdfObject {

  private int objectNumber;
  private LoadableMergeObject resolvedObject;
  private PdfDocument document;
  private int startOffset;
  private int endOffset;

  public PdfReference(PdfDocument document, byte[] data, int offset) {
    super(data);
    int[] loops = PdfObject.getGuardArray();
    this.objectNumber = 0;
    this.resolvedObject = null;
    this.document = document;
    this.startOffset = offset;
    // Accumulates decimal digits: for "12 0 R" the bytes '1' and '2' give 0*10+1=1, then
    // 1*10+2=12; the generation number is not kept.
    while (this.isNumber(offset)) {
      this.objectNumber = (int)(this.objectNumber * 10 + this.unsignedByte((byte)this.getData()[offset++]) - 48);
      if (loops==null) break;
    }

    // Scans ahead to byte 82 ('R'); endOffset then lands past that R and any whitespace after it.
    while ((this.getData()[offset])!=82) {
      offset++;
      if (loops==null) break;
    }

    this.endOffset = this.skipWhiteSpace(offset + 1);
  }

  /**
   * Maps a signed byte to the range 0 to 255, e.g. -1 becomes 255.
   */
  private int unsignedByte(byte bite) {
    int i = (int)bite;
    return (int)(i < 0 ? i + 256 : i);
  }

  @Override
  public int getStart() {
    return this.startOffset;
  }

  @Override
  public PdfObject resolve(DocumentContext context) {
    // The object is cached only when the lookup succeeds, so a missing object is looked up again
    // on the next call.
    if (this.resolvedObject==null) {
      this.resolvedObject = document.getFileStructure().getIndirectObject(objectNumber);
      if (this.resolvedObject==null) {
        return null;  
      }  
    }
    return this.resolvedObject.getObjectState(context);
  }

  public void write(DocumentWriter writer) {
    int[] loops = PdfObject.getGuardArray();
    LoadableMergeObject obj = document.getFileStructure().getIndirectObject(this.objectNumber);
    if (obj==null) {
      writer.writeNull();
      if (loops!=null) return;
    }
    obj.writeTo(writer);
  }

  @Override
  public int getEnd() {
    return this.endOffset;
  }

  @Override
  public ObjectType getType() {
    return ObjectType.REFERENCEOBJECT;
  }

  @Override
  public void draw(DocumentWriter writer) {
    int[] loops = PdfObject.getGuardArray();
    LoadableMergeObject obj = document.getFileStructure().getIndirectObject(this.objectNumber);
    if (obj==null) {
      writer.writeNull();
      if (loops!=null) return;
    }
    obj.drawReference(writer);
  }

  public LoadableMergeObject resolveObject() {
    return document.getFileStructure().getIndirectObject(objectNumber);
  }

  public PdfDocument getDocument() {
    return this.document;
  }

  public int getObjectNumber() {
    return objectNumber;
  }


  public PdfPage getPage() {
    LoadableMergeObject obj = resolveObject();
    return obj == null ? null : obj.getPage();
  }

  /** The page a reference leads to, for the merged structure items on it; null for no reference. */
  static PageReference pageOf(PdfReference reference) {
    // The lambda defers getPage until it is called, so the page is resolved at that point rather
    // than when pageOf runs.
    return reference == null ? null : reference::getPage;
  }

  public PdfFileStructure getReader() {
    return document.getFileStructure();
  }

  public PdfFileStructure getOwner() {
    return document.getFileStructure();
  }

  public PdfFileStructure getContext() {
    return document.getFileStructure();
  }

  /** The object of the form field the reference leads to, or null. */
  public LoadableMergeObject getFieldKind() {
    return resolveObject();
  }

  /** The indirect object the reference leads to. */
  public LoadableMergeObject getObject() {
    return resolveObject();
  }
}
