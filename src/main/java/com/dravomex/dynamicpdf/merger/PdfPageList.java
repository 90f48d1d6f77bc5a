/*
 * Builds the document's ordered page list once, at construction, by walking the page tree from the
 * catalog's root dictionary. readPageTreeRoot presizes the array from the root's Count and hands
 * its Kids array to walkPageArray, which resolves each kid through walkPageTree. Intermediate
 * nodes recurse via walkPageNode or their Kids entry, each level getting a PageContext chained to
 * its parent's. Every leaf is appended by addPage, so indexes follow tree order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

/**
 * Represents a sequentially-ordered collection of pages in the
 * source document.
 */
public class PdfPageList {
  private PdfPage[] pages = null;
  private int pageCount = 0;
  private PdfDocument document;

  PdfPageList(PdfDocument doc, DocumentContext dc) {
    this.document = doc;
    this.readPageTreeRoot(dc, doc.getCatalog().getRootDict());
  }
  /**
   * Classifies a resolved kid by the first Type or Kids key found. A Type whose name hash is
   * 4332005 makes it a page. Any other Type sends it to walkPageNode. A Kids entry recurses with a
   * new PageContext chained to the current one. A dictionary with neither key but some entries is
   * still added as a page; an empty one is skipped.
   */
  private void walkPageTree(DocumentContext dc, PageContext context, PdfReference pageDictRef) {
    PdfDictionary dict = (PdfDictionary)pageDictRef.resolve(dc);
    Resource[] localResources = PdfDocument.getResources();
    DictEntry entry = dict.getFirstEntry();
    while(entry != null) {
      int hash = entry.getKey().getHash();

      switch(hash) {
        case 5479461: // Type
        if(((NameObject)entry.getValue()).getHash()==4332005) {
          this.addPage(dict, context, pageDictRef.getObjectNumber());
          if(localResources != null) return;
        }
        this.walkPageNode(dc, dict, context);
        return;
        case 3053875: // Kids
        this.walkPageArray(dc, (PdfArray)entry.getValue(), new PageContext(this.document, dict, context));
        return;
        default: entry = entry.getNext();
        if(localResources != null) continue;
      }
      break;
    }
    if(dict.getFirstEntry() != null) {
      this.addPage(dict, context, pageDictRef.getObjectNumber());
    }
  }
  private void walkPageArray(DocumentContext dc, PdfArray kids, PageContext context) {
    Resource[] localResources = PdfDocument.getResources();
    int i=0;
    while(i < kids.getSize()) {
      this.walkPageTree(dc, context, (PdfReference)kids.get(i));
      i++;
      if(localResources == null) break;
    }
  }
  /**
   * The root PageContext has a null parent, making it the top of every chain built below.
   */
  private void readPageTreeRoot(DocumentContext dc, PdfDictionary dict) {
    Resource[] localResources = PdfDocument.getResources();
    PdfArray kids = null;
    DictEntry entry = dict.getFirstEntry();
    while(entry != null) {
      int hash = entry.getKey().getHash();
      switch(hash) {
        case 62872500: // Count
          this.pages = this.newPageArray(((NumberObject)entry.getValue().resolve(dc)).getValue());
        break;
        case 3053875: // Kids
          kids = (PdfArray)entry.getValue().resolve(dc);
          if(localResources != null) break;
          this.pages = this.newPageArray(((NumberObject)entry.getValue().resolve(dc)).getValue());
      }
      entry = entry.getNext();
      if(localResources == null) break;
    }
    this.walkPageArray(dc, kids, new PageContext(this.document, dict, null));
  }
  private void walkPageNode(DocumentContext dc, PdfDictionary node, PageContext basePage) {
    Resource[] localResources = PdfDocument.getResources();
    DictEntry entry = node.getFirstEntry();
    while(entry != null) {
      if(entry.getKey().getHash() == 3053875) { //Kids
        PageContext pageNode = new PageContext(this.document, node, basePage);
        this.walkPageArray(dc, (PdfArray)entry.getValue(), pageNode);
        break;
      }
      entry = entry.getNext();
      if(localResources == null) break;
    }
  }
  /**
   * The current pageCount is the new page's zero-based index. Capacity grows to max(4, 2 ×
   * pageCount): an array presized to length 0 becomes 4, then 8 after four pages.
   */
  private void addPage(PdfDictionary dict, PageContext context, int filePointer) {
    PdfPage ret = this.document.getFileStructure().getIndirectObject(filePointer).createPage(this.pageCount, context);
    if(this.pages == null || this.pageCount >= this.pages.length) {
      PdfPage[] temp = this.pages;
      this.pages = new PdfPage[Math.max(4, this.pageCount * 2)];
      if(temp != null) {
        System.arraycopy(temp, 0, this.pages, 0, this.pageCount);
      }
    }
    this.pages[this.pageCount++] = ret;
  }
  /**
   * Clamps the declared count to between 0 and the file's object count, so a Count of 1000 in a
   * 50-object file presizes 50 slots. addPage grows the array as needed.
   */
  private PdfPage[] newPageArray(int count) {
    int objectCount = this.document.getFileStructure().getObjectCount();
    return new PdfPage[Math.max(0, Math.min(count, objectCount))];
  }
  /**
   * Gets a PdfPage object encapsulating the document page at the
   * specified index
   *
   * @param  index The index of the desired page.  Zero-based.
   * @return A PdfPage class, representing the indexed page.
   */
  public PdfPage getPdfPage(int index) {
    // Checked only against array capacity, not pageCount, so slots beyond size() inside a presized
    // array return null.
    return this.pages[index];
  }
  /**
   * Gets the number of pages.
   *
   * @return An Integer representing the number of pages in the document.
   */
  public int size() {
    return this.pageCount;
  }
}
