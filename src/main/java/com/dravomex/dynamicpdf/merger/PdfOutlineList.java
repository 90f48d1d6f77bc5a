/*
 * Wraps each outline item of a sibling chain, starting at the given first item, in a PdfOutline
 * and stores them in a growable array for indexed access by position.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

public class PdfOutlineList {
  private PdfOutline[] items = null;
  private int count = 0;

  PdfOutlineList(PdfDocument doc, OutlineItem first) {
    Resource[] localResources = PdfDocument.getResources();

    while(first != null) {
      this.addItem(doc, first);
      first = first.getNext();
      if(localResources == null) break;
    }
  }
  /**
   * Allocates four slots on first use and doubles when full, so a fifth item grows the array from
   * 4 to 8 with the first four copied.
   */
  private void addItem(PdfDocument doc, OutlineItem item) {
    if(this.items == null) {
      this.items = new PdfOutline[4];
    }
    if(this.count == this.items.length) {
      PdfOutline[] temp = this.items;
      this.items = new PdfOutline[this.count*2];
      System.arraycopy(temp, 0, this.items, 0, temp.length);
    }
    this.items[count++] = new PdfOutline(doc, item);
  }
  public PdfOutline getPdfOutline(int index) {
    return this.items[index];
  }
  public int size() {
    return this.count;
  }
}
