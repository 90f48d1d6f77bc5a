/*
 * Holds the nested sublists that one list item owns and creates them as ordered or unordered
 * sublists. Each new sublist is one level deeper than its parent, takes its style through
 * copyStyle, and gets a copy of the parent item's tag. measure sums sublist heights, starting from
 * a resume index popped off an ObjectStack. paginate walks the sublists from that index and
 * subtracts each one that fits from the available space; at the first that does not fit it pushes
 * that index, lets the sublist paginate itself, and keeps its cursor as the stack getStack
 * returns. draw resumes from a popped index in the same way.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class SubListList {
   
    SubListList(float parentAscent, float parentWidth, IListProperties parentProperties, boolean rightToLeft) {  
        this.rightToLeft = rightToLeft;
        properties = parentProperties;
        baseWidth = parentAscent;
        maxWidth = parentWidth;
        availableWidth = parentWidth;
    }
    
    // Private Data members
    private ObjectStack stack;
    /**
     * Stays null until the first add call; measure, paginate and getList index into it without a
     * null check, so they need a prior add, while draw and size treat null as empty.
     */
    private ArrayList subLists = null;
    /**
     * Reset and rebuilt by every measure call from the sub-item counts of the sublists it visits;
     * getItemCount and getRemainingLines return the last value.
     */
    private int itemCount = 0;
    private boolean rightToLeft;
    private IListProperties properties;
    
    /**
     * Taken from the constructor's parentAscent argument and passed, together with maxWidth, as
     * the first two constructor arguments of each new sublist.
     */
    private float baseWidth;
    private float maxWidth;
    /**
     * Starts equal to parentWidth and is replaced by setAvailableWidth; draw and paginate compare
     * it with their own space parameter to tell whether the space has been narrowed.
     */
    private float availableWidth;
    
    /**
     * Maps a nesting level to its default bullet: 1 gives disc, 2 circle, 3 square, and any other
     * level, such as 0 or 4, falls back to disc.
     */
    private UnorderedListStyle toBulletStyle(int level) {
        if (level == 1) {
            return UnorderedListStyle.DISC;
        } else if (level == 2) {
            return UnorderedListStyle.CIRCLE;
        } else if (level == 3) {
            return UnorderedListStyle.SQUARE;
        } else{
            return UnorderedListStyle.DISC; 
        }
    }
    
    /**
     * Detaches the copied structure tag from its parent and swaps its attribute classes for copies
     * whose names end in subLists.size() at call time, a count that already includes the new
     * sublist; when getDefaultOrder() is nonzero only the first class is copied.
     */
    private void makeClassesUnique(SubList list) {
        StructureElement tag = (StructureElement)list.getTag();
        
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        tag.setParent(null);
        AttributeClassList attributeClasses = new AttributeClassList();
        
        for (int i = 0; i < tag.getClasses().size(); i++) {
            AttributeClass ac = tag.getClasses().getAttributeClass(i).copy();
            ac.setName(ac.getName() + subLists.size());
            attributeClasses.add(ac);
            if (defaultOrder != 0) {
                break;
            }
        }
        tag.setClasses(attributeClasses);
    }
    
    // Internal members
    float measure(ObjectStack stack) {
        // Cleared first so that repeated measure calls do not add onto an earlier total.
        this.itemCount = 0;
        int defaultOrder = TaggablePageElement.getMode();
        
        float height = 0.0f;
        int index = 0;
        Object obj;
        
        // A resume index on the stack means an earlier pass stopped inside that sublist, so
        // measuring starts there instead of at 0; the same stack goes on to the sublist so it can
        // pop its own state.
        if (stack != null && (obj = stack.pop()) != null)
            index = (Integer)obj;
        
        while (true) {
            if (index <= subLists.size() - 1) {
            
                SubList subList = (SubList)subLists.get(index);
                height += subList.measure(stack);
                this.itemCount += subList.getListItems().getSubItemCount();
            } else {
                break;
            }
            
            index++;
            if (defaultOrder == 0) {
                break;
            }
        }
        return height;
    }
    /**
     * Returns the y position after the last sublist drawn. The resume index is popped from the
     * caller's stack, and measuring then works on a clone, so measure does not use up the state
     * that each sublist's draw still reads from the original stack.
     */
    float draw(PageWriter pageWriter, float pageX, float pageY, float availableWidth, ObjectStack stack) {
        
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        if (subLists != null) {
            int i = 0;
            ObjectStack localStack = stack;
            
            if (stack != null) {
                Integer index = (Integer)stack.pop();
                localStack = stack.cloneMe();
                if (index != null)
                    i = index;
            }
            
            int count = subLists.size();
            while (true) {
                if (i >= count) {
                    return pageY;
                }
                SubList list = (SubList)subLists.get(i);
                // Each sublist is given this object's stored space before it is measured, so its
                // measurement uses that value and not the shrinking space parameter.
                list.setAvailableWidth(this.availableWidth);
                float total = list.measure(localStack);
                int items = list.getListItems().getSubItemCount();
                // A sublist is drawn whole when its measured size is below the remaining space, or
                // when it has a single item and the space still equals this.availableWidth, so
                // that a lone oversized item is still placed; for example, with 100 remaining and
                // a total of 40 it is drawn and 60 remains.
                if (total < availableWidth || subLists.size() >= 1 && items == 1 && this.availableWidth == availableWidth) {
                    if (rightToLeft) {
                        pageY = list.draw(pageWriter, pageX, pageY, stack, availableWidth);
                        if (defaultOrder != 0) {
                            pageY = list.draw(pageWriter, pageX + properties.getLeftIndent(), pageY, stack, availableWidth);
                        }
                    } else {
                        pageY = list.draw(pageWriter, pageX + properties.getLeftIndent(), pageY, stack, availableWidth);
                    }
                    
                    // Charges the drawn sublist's measured size against the space left for the
                    // next sublist.
                    availableWidth -= total;
                    if (defaultOrder == 0) {
                        i++;
                        continue;
                    }
                }
                
                // The sublist does not fit completely: draw it and stop
                if (rightToLeft) {
                    pageY = list.draw(pageWriter, pageX, pageY, stack, availableWidth);
                    if (defaultOrder == 0) {
                        return pageY;
                    }
                }
                pageY = list.draw(pageWriter, pageX + properties.getLeftIndent(), pageY, stack, availableWidth);
                if (defaultOrder == 0) {
                    return pageY;
                }
                
                i++;
                if (defaultOrder != 0) {
                    break;
                }
            }
        }
        return pageY;
    }
    ObjectStack getStack() {
        return stack;
    }
    void setAvailableWidth(float width) {
        availableWidth = width;
    }
    /**
     * newStack tells where the previous page stopped and objectStack collects the state for the
     * next page; the method ends by storing the resulting stack in the stack field.
     */
    void paginate(ObjectStack newStack, ObjectStack objectStack, float availableWidth) {
        stack = objectStack;
        int newIndex = 0;
        ObjectStack localStack = newStack;
        
        if (newStack != null) {
            Integer index = (Integer)newStack.pop();
            newIndex = 0;
            if (index != null)
                newIndex = index;
            
            localStack = newStack.cloneMe();
        }
        
        int index = newIndex;
        while (index < subLists.size()) {
            SubList subList = (SubList)subLists.get(index);
            float subListWidth = subList.measure(localStack);
            int itemCount = subList.getListItems().getSubItemCount();
            
            // This is the same fit test that draw uses, so pagination and drawing agree on which
            // sublist overflows.
            if (subListWidth <= availableWidth || (subLists.size() >= 1) && itemCount == 1 && this.availableWidth == availableWidth) {
                availableWidth -= subListWidth;
                // Only the first sublist examined resumes from the old state; once it fits, the
                // later sublists start fresh.
                newStack = null;
            } else {
                // Records the index of the overflowing sublist so that the next measure or draw
                // resumes at it; the sublist then adds its own state, and its list items' cursor
                // becomes the stack.
                objectStack.push(new Integer(index));
                subList.setAvailableWidth(this.availableWidth);
                subList.paginate(newStack, objectStack, availableWidth);
                objectStack = subList.getListItems().getCursor();
                break;
            }
            index++;
        }
        stack = objectStack;
    }
    
    /**
     * Copies the parent's font, indents, alignment, colors, outline, margins and bullet sizing
     * onto a new sublist; the bullet type, prefix and suffix are set by the add methods.
     */
    void copyStyle(SubList list) {
        list.setBulletAlign(properties.getBulletAlign());
        list.setFont(properties.getFont());
        list.setFontSize(properties.getFontSize());
        list.setLeading(properties.getLeading());
        list.setLeftIndent(properties.getLeftIndent());
        list.setParagraphIndent(properties.getParagraphIndent());
        list.setRightIndent(properties.getRightIndent());
        list.setTextAlign(properties.getTextAlign());
        list.setTextColor(properties.getTextColor());
        list.setTextOutlineColor(properties.getTextOutlineColor());
        list.setTextOutlineWidth(properties.getTextOutlineWidth());
        list.setStrikeThrough(properties.getStrikeThrough());
        list.setRightToLeft(properties.getRightToLeft());
        list.setListItemTopMargin(properties.getListItemTopMargine());
        list.setListItemBottomMargin(properties.getListItemBottomMargine());
        list.setBulletSize(properties.getBulletSize());
        list.setBulletAreaWidth(properties.getBulletAreaWidth());
    }  
    
    /**
     * Creates an ordered sublist that uses the parent's bullet type, prefix and suffix. properties
     * must be a ListItem here, because it is cast to one to set the parent item and the tag.
     */
    public OrderedSubList addOrderedSubList() {
        OrderedSubList subList;
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        

        int level = properties.getLevel() + 1;
        
        subList = new OrderedSubList(baseWidth, maxWidth, properties.getFont(), properties.getFontSize(), properties.getBulletType(), rightToLeft);

        subList.setBulletPrefix(properties.getBulletPrefix());
        subList.setBulletSuffix(properties.getBulletSuffix());
        copyStyle(subList);
        
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (defaultOrder != 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        
        subList.setLevel(level);
        subList.setParentListItem((ListItem) properties);
                
        // When the parent item is tagged, the sublist gets its own copy of the tag and the same
        // tag order; a structure-element copy also loses its parent and gets renamed classes.
        if (((ListItem) properties).getTag() != null) {
            subList.setTag(((ListItem) properties).getTag().copy());
            if (subList.getTag().isStructureElement())
                makeClassesUnique(subList);
            subList.setTagOrder(((ListItem) properties).getTagOrder());
        }   
        return subList;
    }
    
    //
    // Summary:
    //     Add an OrderedSubList.
    //
    // Parameters:
    //   numberingStyle:
    //     The sublist numbering style.
    //
    // Returns:
    //     OrderedSubList
    public OrderedSubList addOrderedSubList(NumberingStyle numberingStyle) {
        OrderedSubList subList;
        int defaultOrder = TaggablePageElement.getMode();
        
        int level = properties.getLevel() + 1;
                        
        // Differs from the no-argument overload only in that the numbering style comes from the
        // caller and not from the parent's bullet type.
        subList = new OrderedSubList(baseWidth, maxWidth, properties.getFont(), properties.getFontSize(), numberingStyle, this.rightToLeft);

        subList.setBulletPrefix(this.properties.getBulletPrefix());
        subList.setBulletSuffix(this.properties.getBulletSuffix());
        copyStyle(subList);
        
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (defaultOrder == 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        
        subList.setLevel(level);
        subList.setParentListItem((ListItem) properties);
        
        if (((ListItem) properties).getTag() != null) {
            subList.setTag(((ListItem) properties).getTag().copy());
            if (subList.getTag().isStructureElement())
                makeClassesUnique(subList);
            subList.setTagOrder(((ListItem) properties).getTagOrder());
        }
        
        return subList;
    }
    //
    // Summary:
    //     Add an UnorderedSubList.
    //
    // Returns:
    //     UnorderedSubList
    public UnorderedSubList addUnorderedSubList()  {
        UnorderedSubList subList;
        int defaultOrder = TaggablePageElement.getMode();
        
        int level = properties.getLevel() + 1;
        
        // The bullet style follows the new level; for example, under an item at level 1 the
        // sublist is level 2 and gets a circle.
        subList = new UnorderedSubList(baseWidth, maxWidth, properties.getFont(), properties.getFontSize(), this.toBulletStyle(level), this.rightToLeft);
        copyStyle(subList);
                
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (defaultOrder == 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        
        subList.setLevel(level);
        subList.setParentListItem((ListItem) properties);
        
        if (((ListItem) properties).getTag() != null) {
            subList.setTag(((ListItem) properties).getTag().copy());
            if (subList.getTag().isStructureElement())
                makeClassesUnique(subList);
            subList.setTagOrder(((ListItem) properties).getTagOrder());
        }
        
        return subList;
    }
    //
    // Summary:
    //     Add an UnorderedSubList.
    //
    // Parameters:
    //   bulletStyle:
    //     The UnorderedListStyle
    //
    // Returns:
    //     UnorderedSubList
    public UnorderedSubList addUnorderedSubList(UnorderedListStyle bulletStyle) {
        UnorderedSubList subList;
        int defaultOrder = TaggablePageElement.getMode();
        
        int level = properties.getLevel() + 1;
        
        // The caller's bullet style replaces the level-based default from toBulletStyle.
        subList = new UnorderedSubList(baseWidth, maxWidth, properties.getFont(), properties.getFontSize(), bulletStyle, this.rightToLeft);
        copyStyle(subList);
        
        if (subLists == null) {
            subLists = new ArrayList();
            
            subLists.add(subList);
            if (defaultOrder == 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        
        subList.setLevel(level);
        subList.setParentListItem((ListItem) properties);
        
        if (((ListItem) properties).getTag() != null) {
            subList.setTag(((ListItem) properties).getTag().copy());
            if (subList.getTag().isStructureElement())
                makeClassesUnique(subList);
            subList.setTagOrder(((ListItem) properties).getTagOrder());
        }
        
        return subList;
    }    
    public int getItemCount() {
        return itemCount;
    }    
    // ListItem reaches the members above under these names.
    float getRequiredHeight(ObjectStack stack) {
        return measure(stack);
    }
    ObjectStack getLastState() {
        return getStack();
    }
    void setAvailableHeight(float height) {
        // The value given here is stored as availableWidth, which is the field that draw and
        // paginate compare against.
        setAvailableWidth(height);
    }
    void split(ObjectStack newStack, ObjectStack objectStack, float availableHeight) {
        paginate(newStack, objectStack, availableHeight);
    }
    int getRemainingLines() {
        return getItemCount();
    }
    float getAvailableWidth() {
        return availableWidth;
    }
    ArrayList getSubLists() {
        return subLists;
    }
    //
    // Summary:
    //     Returns the subordinate list at the given index of the SubListList.
    //
    // Parameters:
    //   index:
    //     The zero-based index of the subordinate list to get.
    //
    //
    // Returns:
    //     List
    public List getList(int index) {
        // Fails while no sublist has been added, because subLists is still null; the stored
        // element is cast to List.
        return (List)subLists.get(index);
    }    
    //
    // Summary:
    //     Gets the number of subordinate lists.
    public int size() {
        return subLists == null ? 0 : subLists.size();
    }
    
}
