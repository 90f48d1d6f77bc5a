/*
 * Keeps list box and combo box items in insertion order and answers lookups by index, by name and
 * by selection.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

/**
 * The items of a list box or combo box, in display order.
 */
public class ChoiceItemList
{
	private final ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();

	public ChoiceItemList()
	{
	}

	public ChoiceItem add(String itemName)
	{
		// A null export value makes the item export its name.
		return add(itemName, null);
	}

	public ChoiceItem add(String itemName, String exportValue)
	{
		ChoiceItem item = new ChoiceItem(itemName, exportValue);
		items.add(item);
		return item;
	}

	public ChoiceItem getChoiceItem(int index)
	{
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
		return items.get(index);
	}

	/**
	 * The first item with the given name, or null.
	 */
	public ChoiceItem getChoiceItem(String itemName)
	{
		for (ChoiceItem item : items)
		{
			// The search is linear and case-sensitive, so with duplicate names the earlier item
			// wins.
			if (item.getItemName().equals(itemName))
			{
				return item;
			}
		}
		return null;
	}

	public int indexOf(ChoiceItem item)
	{
		// ChoiceItem does not override equals, so the item is found by identity; an item from
		// another list gives -1.
		return items.indexOf(item);
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * The items selected by default, in display order.
	 */
	public ChoiceItem[] getSelectedItems()
	{
		ArrayList<ChoiceItem> selected = new ArrayList<ChoiceItem>();
		for (ChoiceItem item : items)
		{
			if (item.isSelected())
			{
				selected.add(item);
			}
		}
		// Returns an empty array when nothing is selected.
		return selected.toArray(new ChoiceItem[selected.size()]);
	}
}
