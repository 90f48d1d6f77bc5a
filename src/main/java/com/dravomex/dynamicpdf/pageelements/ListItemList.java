/*
 * Holds the items of one sub list and runs three jobs over them. It measures the height still to
 * draw from a resume cursor, and it splits the list at a height limit while recording where the
 * rest resumes. It also builds the accessibility structure tags (list, list item, label, body) for
 * each item before drawing. ObjectStack cursors carry the resume position: the top entry is the
 * index of the item to continue from, and deeper entries are passed on to that item. split stores
 * its result in a field that getCursor exposes, so getCursor is meaningful only after split has
 * run.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Encapsulates a collection of list items.
 */
public abstract class ListItemList
{
    /**
     * Created by the first add. While it is null the list counts as empty: size returns 0 and
     * measureHeight returns 0.
     */
    ArrayList items = null;
    
    /**
     * Taken from the owner's list width on every add and replaceable through setWidth. split
     * compares it with the height it is given.
     */
    float width = 0;
    /**
     * Resume state left by the last split and read back through getCursor.
     */
    private ObjectStack cursor = null;
    /**
     * Recomputed by each measureHeight call as the sum of remaining lines of the items that still
     * need height.
     */
    private int subItemCount = 0;
    /**
     * Supplies list format, width, tag and tag order to every item created by add. It is assigned
     * only in the constructor.
     */
    private SubList owner;
    
    ListItemList(SubList owner)
    {
        this.owner = owner;
    }
    
    /**
     * Walks up the nesting until it finds a structure element. A tag that is itself one is
     * returned; otherwise the search moves to the list item owning this item's sub list and checks
     * that item's content tag. It returns null for a null tag or when no enclosing item remains.
     * The item's parent must be a SubList, as the cast requires.
     */
    private StructureElement findParentElement(ListItem item, Tag tag)
    {
        if(tag == null)
            return null;
        
         if(tag.isStructureElement())
             return (StructureElement)tag;
         else
         {
             ListItem parentItem = ((SubList)item.getParent()).getParentItem();

             if(parentItem != null)
                 return findParentElement(parentItem, parentItem.getContentTag());
         }
         
         return null;
    }
    
    float getWidth()
    {
        return width;
    }
    
    /**
     * Returns the total calculated height of the list.
     */
    float measureHeight(ObjectStack cursor)
    {
        // Reset first, so the count covers only this call.
        subItemCount = 0;
        int flag = TaggablePageElement.getDefaultOrder();
        
        if (items != null)
        {
            int curIndex = 0;
            // Pops the resume index, so the caller's stack loses its top entry. With no cursor or
            // a null top, measuring starts at item 0; a top of 2 starts at the third item.
            if (cursor != null)
            {
                Object top = cursor.pop();
                if (top != null)
                    curIndex = ((Integer)top).intValue();
            }
            
            float height = 0;
            // Each pass adds one item's required height and remaining lines, and items reporting
            // zero height add nothing. The loop repeats only while the order value read above is
            // 0, and an index past the last item ends it with the height gathered so far.
            do
            {
                if (curIndex > items.size() - 1)
                    return height;
                
                ListItem item = (ListItem)items.get(curIndex);
                float itemHeight = item.getRequiredHeight(cursor);
                
                if (itemHeight != 0)
                {
                    height += itemHeight;
                    subItemCount += item.getRemainingLines();
                }

                curIndex = curIndex + 1;
            }
            while (flag == 0);
            
            return height;
        }
        
        return 0;
    }
    
    /**
     * Draws the content of the item list.
     */
    abstract float drawContent(PageWriter writer, float x, float y, ObjectStack cursor, float width);
    
    void setWidth(float width)
    {
        this.width = width;
    }
    
    /**
     * Splits the list at the given height and keeps the cursor of the remaining part.
     */
    void split(ObjectStack cursor, ObjectStack newCursor, float height)
    {
        this.cursor = newCursor;
        
        int i = 0;
        ObjectStack measureCursor;
        
        // The top of the cursor is the index of the first item to place; a null entry means item
        // 0.
        if (cursor != null)
        {
            Integer index = (Integer)cursor.pop();
            
            i = index != null ? index.intValue() : 0;
            
            // Measuring uses a clone, so the item's own entries remain in cursor for a split of
            // that same item.
            measureCursor = cursor.cloneMe();
        }
        else
            measureCursor = cursor;
        
        ListItem newCurrentItem;
        float currentHeight;
        
        // Subtracts each fitting item's height from the space left. For example, with a height of
        // 100 and items of 40, 50 and 30, the first two fit and leave 60, then 10. The third needs
        // 30, so the split happens inside it with 10 points available.
        for (; i <= size() - 1; i++)
        {
            newCurrentItem = getItem(i);
            currentHeight = newCurrentItem.getRequiredHeight(measureCursor);

            // An item fits when its height is within the space left, or when the list width equals
            // that space and the item has exactly one line remaining.
            if (currentHeight <= height || (width == height && newCurrentItem.getRemainingLines() == 1))
            {
                // When the last item fits while width equals height, the resume state becomes an
                // empty stack.
                if (i == size() - 1 && width == height)
                    newCursor = new ObjectStack();

                height = height - currentHeight;
                // Only the first item placed resumes from the incoming cursor; a later split item
                // receives null.
                cursor = null;
            }
            else
            {
                // Pushing the index makes the remainder restart at this item. The item then splits
                // itself in the space left, and its last state becomes the list's resume state.
                newCursor.push(new Integer(i));
                newCurrentItem.split(cursor, newCursor, height);
                newCursor = newCurrentItem.getLastState();
                break;
            }
        }
        
        this.cursor = newCursor;
    }
    
    /**
     * Sets the tags of the item and of its sub lists (L, LI, LBL, LBody).
     */
    void tagItem(PageWriter writer, ListItem item, float x, float y, boolean isContinued)
    {   
        // Tags are created only when absent, and parents are linked only when not continuing. For
        // an item with sub lists that is not yet keep-together, its own tag becomes an L element
        // added to the structure. Each sub list then gets an L tag parented under it, and the sub
        // list's items take that tag as their content tag.
        int flag = TaggablePageElement.getContinueFlag();
        // cleared when the sub list branch has already handled the list item tag
        boolean tagWithContentTag = true;
        
        // tags with sub lists are considered L
        if(item.getSubLists().size() > 0 && !isContinued && !item.isKeepTogether())
        {
            // if no tag is assigned, create one with tag L
            if(item.getTag() == null)
            {
                // A new L element uses the page's structure flag and the item's tag order.
                StructureElement tag = new StructureElement(TagType.getList(), writer.getPage().getStructureFlag());
                tag.setUserDefined(false);
                item.setTag(tag);
                ((StructureElement)item.getTag()).setOrder(item.getTagOrder());
            }
            
            // if the item to tag is new, then it has to be added to parent
            if(item.getTag().isStructureElement())
            {
                ((StructureElement)item.getTag()).setParent(findParentElement(item, item.getContentTag()));
                ((StructureElement)item.getTag()).addToStructure(writer, item, x, y, writer.getDocument().getTagState(), false, true);
            }
            
            // Ordered and unordered sub lists get the same treatment, except that a new unordered
            // tag is not marked as not user-defined.
            for(int i = 0 ; i < item.getSubLists().size() ; i++ )
            {
                Object subList = item.getSubLists().getSubLists().get(i);
                boolean orderedDone = false;
                
                if(subList instanceof OrderedSubList)
                {
                    OrderedSubList currentList = (OrderedSubList)subList;
                                        
                    // if no tag is assigned, create one with tag L
                    if(currentList.getTag() == null)
                    {
                        StructureElement tag = new StructureElement(TagType.getList(), writer.getPage().getStructureFlag());
                        tag.setUserDefined(false);
                        currentList.setTag(tag);
                    }
                        
                    // if the item to tag is new, then it has to be added to parent
                    if(currentList.getTag().isStructureElement())
                    {
                        ((StructureElement)currentList.getTag()).setParent(findParentElement(item, item.getTag()));
                        ((StructureElement)currentList.getTag()).addToStructure(writer, item, x, y, writer.getDocument().getTagState(), false, true);
                    }
                    
                    // now cycle thru sublist's items, and add their tags to current list's tag
                    for(int j = 0 ; j < currentList.getListItems().size(); j++)
                    {
                        ListItem currentItem = currentList.getListItems().getItem(j);
                        // Later parent lookups for these sub-list items then start at this sub
                        // list's tag.
                        currentItem.setContentTag(currentList.getTag());
                        if(flag == 0)
                            break;
                    }
                    
                    orderedDone = flag != 0;
                }
                
                if(!orderedDone)
                {
                    UnorderedSubList currentList = (UnorderedSubList)subList;
                    
                    // if no tag is assigned, create one with tag L
                    if(currentList.getTag() == null)
                    {
                        StructureElement tag = new StructureElement(TagType.getList(), writer.getPage().getStructureFlag());
                        currentList.setTag(tag);
                    }
                    
                    // if the item to tag is new, then it has to be added to parent
                    if(currentList.getTag().isStructureElement())
                    {
                        ((StructureElement)currentList.getTag()).setParent(findParentElement(item, item.getTag()));
                        ((StructureElement)currentList.getTag()).addToStructure(writer, item, x, y, writer.getDocument().getTagState(), false, true);
                    }
                    
                    
                    // now cycle thru sublist's items, and add their tags to current list's tag
                    for(int j = 0 ; j < currentList.getListItems().size(); j++)
                    {
                        ListItem currentItem = currentList.getListItems().getItem(j);
                        currentItem.setContentTag(currentList.getTag());
                        if(flag == 0)
                            break;
                    }
                    
                }
                if(flag == 0)
                    break;
            }
            // The list item (LI) tag is a new structure element when the item's tag is one, and a
            // copy of that tag otherwise.
            if(item.getListItemTag() == null && !isContinued)
            {
                if(item.getTag().isStructureElement())
                {
                    StructureElement listItemTag = new StructureElement(TagType.getListItem(), true);
                    listItemTag.setUserDefined(false);
                    item.setListItemTag(listItemTag);
                }
                else
                    item.setListItemTag(item.getTag().copy());
            }
            
            // The LI parent comes from the item's L tag here. The content-tag branch below runs
            // afterwards only when the continue flag is 0.
            tagWithContentTag = false;
            if(!isContinued && item.getListItemTag().isStructureElement())
            {
                ((StructureElement)item.getListItemTag()).setParent(findParentElement(item, item.getTag()));
                tagWithContentTag = flag == 0;
            }
        }
        
        // Used for items whose sub-list branch did not run. The LI tag derives from the content
        // tag, and a new one takes the page's structure flag and its parent from the content tag.
        if(tagWithContentTag && !item.isKeepTogether())
        {
            if(item.getListItemTag() == null && !isContinued)
            {
                if(item.getContentTag().isStructureElement())
                {
                    StructureElement listItemTag = new StructureElement(TagType.getListItem(), true);
                    listItemTag.setUserDefined(false);
                    item.setListItemTag(listItemTag);
                    if(flag == 0)
                        item.setListItemTag(item.getContentTag().copy());
                }
                else
                    item.setListItemTag(item.getContentTag().copy());
            }
            
            if(!isContinued && item.getListItemTag().isStructureElement())
            {
                ((StructureElement)item.getListItemTag()).setStructureFlag(writer.getPage().getStructureFlag());
                ((StructureElement)item.getListItemTag()).setParent(findParentElement(item, item.getContentTag()));
            }
        }
        
        // Label (LBL) and body (LBody) tags depend on the LI tag. Each is created once: as a
        // structure element when LI is one, and as a copy of LI otherwise.
        if(item.getBulletTag() == null && !isContinued)
        {
            if(item.getListItemTag().isStructureElement())
            {
                StructureElement bulletTag = new StructureElement(TagType.getLabel());
                bulletTag.setUserDefined(false);
                item.setBulletTag(bulletTag);
                ((StructureElement)item.getBulletTag()).setOrder(item.getBulletTagOrder());
                if(flag == 0)
                    item.setBulletTag(item.getListItemTag().copy());
            }
            else
                item.setBulletTag(item.getListItemTag().copy());
        }
        
        // Parent links are set only on a non-continued pass before the item becomes keep-together.
        if(!isContinued && !item.isKeepTogether() && item.getBulletTag().isStructureElement())
            ((StructureElement)item.getBulletTag()).setParent(findParentElement(item, item.getListItemTag()));
        
        if(item.getBodyTag() == null && !isContinued)
        {
            if(item.getListItemTag().isStructureElement())
            {
                StructureElement bodyTag = new StructureElement(TagType.getListBody(), true);
                item.setBodyTag(bodyTag);
                bodyTag.setUserDefined(false);
                ((StructureElement)item.getBodyTag()).setOrder(item.getBodyTagOrder());
                if(flag == 0)
                    item.setBodyTag(item.getListItemTag().copy());
            }
            else
                item.setBodyTag(item.getListItemTag().copy());
        }
        
        if(!isContinued && !item.isKeepTogether())
        {
            if(item.getBodyTag().isStructureElement())
                ((StructureElement)item.getBodyTag()).setParent(findParentElement(item, item.getListItemTag()));
            
            // Marks the item as tagged, so later calls skip building its L and LI structure and
            // parent links.
            item.setKeepTogether(true);
        }
    }
    
    /**
     * Adds a list item with the specified text to current list item collection.
     */
    public ListItem add(String text)
    {
        int flag = TaggablePageElement.getContinueFlag();
        // Built from the owner's format, width and the given text, then appended to the items
        // list.
        ListItem item = new ListItem(owner.getListFormat(), owner.getListWidth(), owner, text);
        
        if (items == null)
        {
            items = new ArrayList();
            items.add(item);
            if(flag == 0)
                items.add(item);
        }
        else
            items.add(item);
        
        
        if(owner.getTag() != null)
        {
            // Each item gets its own copy of the owner's tag, detached from any parent so tagging
            // can link it later.
            item.setTag(owner.getTag().copy());
            if(item.getTag().isStructureElement())
            {
                ((StructureElement)item.getTag()).setParent(null);
                
                // fix the attributes to reflect item index
                AttributeClassList classList2 = new AttributeClassList();
                // Attribute classes are copied and renamed with the item's position, counted from
                // 1 because the item is already in the list. For example, class c on the third
                // item becomes c3.
                for(int i = 0 ; i < ((StructureElement)item.getTag()).getClasses().size() ; i++)
                {
                    AttributeClass ac = ((StructureElement)item.getTag()).getClasses().getAttributeClass(i).copy();
                    ac.setClassName(ac.getClassName() + items.size());
                    classList2.add(ac);
                    if(flag == 0)
                        break;
                }
                
                ((StructureElement)item.getTag()).setClasses(classList2);
            }
            
            item.setTagOrder(owner.getTagOrder());
        }
        
        // The list width follows the owner's current width each time an item is added.
        width = owner.getListWidth();
        
        return item;
        
    }
    
    ObjectStack getCursor()
    {
        return cursor;
    }
    
    public int getSubItemCount()
    {
        return subItemCount;
    }
    
    /**
     * Before any add, items is null, so every call throws NullPointerException.
     */
    public ListItem getItem(int index)
    {        
        return (ListItem)items.get(index); 
    }
    
    public int size()
    { 
        return items != null ? items.size() : 0; 
    }
}
