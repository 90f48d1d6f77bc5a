package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

/** Collection of associated pages
 */
public class PageList
{
    private static byte[] typeKey;
    private static byte[] kidsKey;
    private static byte[] countKey;
    private static byte[] parentKey;
    private static byte[] pagesType;
    private ArrayList pages;
    private boolean modified;

    /** Creates a PageList
     */
    public PageList()
    {
        pages = new ArrayList();
        modified = false;
    }

    /** Adds a Page to the page list.
     *@param page The page to add
     *@return The page number
     */
    public int add(Page page)
    {
        page.setPageIndex(pages.size());
        pages.add(page);
        return pages.size() - 1;
    }

    /** Adds a Page to the page list.
     *@param index The index of the page
     *@param page The page to add
     */
    public void add(int index, Page page)
    {
        pages.add(index, page);
    }

    /** Gets the Number of page tree nodes.
     *@return The node number
     */
    /** Object number before the first page object in a linearized file (the tree nodes come first). */
    public int getObjectOffset()
    {
        return getNodeCount();
    }

    /** Number of page tree nodes (alias of getNodeCount). */
    public int getTreeNodeCount()
    {
        return getNodeCount();
    }

    public int getNodeCount()
    {
        int node;
        if(pages.size() <= 16)
            node = 1;
        else
            node = (pages.size() - 1) / 16 + 2;
        return node;
    }

    /** Writes the page tree; more than 16 pages are grouped into nodes of up to 16 pages each
     */
    public void drawPageTree(DocumentWriter documentwriter, int firstPageObject, int lastPageObject)
    {
        int controlFlag = Enums.getControlFlag();
        if(pages.size() > 16)
        {
            documentwriter.writeBeginObject();
            documentwriter.writeDictionaryOpen();
            documentwriter.writeName(typeKey);
            documentwriter.writeName(pagesType);
            documentwriter.writeName(kidsKey);
            documentwriter.writeArrayOpen();
            int rootObject = documentwriter.getObjectNumber();
            int firstNode = rootObject + 1;
            int lastNode = firstNode + (pages.size() - 1) / 16;
            for(int node = firstNode; node <= lastNode; node++)
            {
                documentwriter.writeReference(node);
                if(controlFlag == 0)
                {
                    break;
                }
            }

            documentwriter.writeArrayClose();
            documentwriter.writeName(countKey);
            documentwriter.writeNumber(pages.size());
            documentwriter.writeDictionaryClose();
            documentwriter.writeEndObject();
            firstNode++;
            for(int pageObject = firstPageObject; pageObject <= lastPageObject;)
            {
                int count = 0;
                documentwriter.writeBeginObject();
                documentwriter.writeDictionaryOpen();
                documentwriter.writeName(typeKey);
                documentwriter.writeName(pagesType);
                documentwriter.writeName(parentKey);
                documentwriter.writeReference(rootObject);
                documentwriter.writeName(kidsKey);
                documentwriter.writeArrayOpen();
                do
                {
                    if(count >= pages.size())
                    {
                        break;
                    }
                    documentwriter.writeReference(pageObject);
                    pageObject++;
                    if(++count % 16 == 0)
                    {
                        break;
                    }
                    if(pageObject > lastPageObject)
                    {
                        break;
                    }
                } while(true);
                documentwriter.writeArrayClose();
                documentwriter.writeName(countKey);
                documentwriter.writeNumber(count);
                documentwriter.writeDictionaryClose();
                documentwriter.writeEndObject();
                firstNode++;
                if(controlFlag == 0)
                {
                    break;
                }
            }

            if(controlFlag != 0)
            {
                return;
            }
        }
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(typeKey);
        documentwriter.writeName(pagesType);
        documentwriter.writeName(kidsKey);
        documentwriter.writeArrayOpen();
        for(int pageObject = firstPageObject; pageObject <= lastPageObject; pageObject++)
        {
            documentwriter.writeReference(pageObject);
            if(controlFlag == 0)
            {
                break;
            }
        }

        documentwriter.writeArrayClose();
        documentwriter.writeName(countKey);
        documentwriter.writeNumber(pages.size());
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
    }

    /** Gets the PageList iterator
     *@return PageList iterator
     */
    public Iterator getIterator()
    {
        return pages.iterator();
    }

    /** Gets a Page from the PageList
     *@param pageNumber The pages page number
     *@return The Page object
     */
    public Page getPage(int pageNumber)
    {
        return (Page)pages.get(pageNumber);
    }

    /** Gets the count of pages
     *@return The count of pages
     */
    public int size()
    {
        return pages.size();
    }

    /** Gets the modified
     *@return The modified
     */
    public boolean isModified()
    {
        return modified;
    }

    static
    {
        typeKey = new byte[] { 84, 121, 112, 101 }; // Type
        kidsKey = new byte[] { 75, 105, 100, 115 }; // Kids
        countKey = new byte[] { 67, 111, 117, 110, 116 }; // Count
        parentKey = new byte[] { 80, 97, 114, 101, 110, 116 }; // Parent
        pagesType = new byte[] { 80, 97, 103, 101, 115 }; // Pages
    }
}
