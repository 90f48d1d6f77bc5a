/*
 * Holds one item's display name, its optional export value and its default-selected flag. Items
 * start unselected.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a list box or combo box: the name shown, the value exported for it (null to export
 * the name) and whether it is selected by default.
 */
public class ChoiceItem
{
	private final String itemName;
	private final String exportValue;
	private boolean selected;

	/**
	 * Package-private, so items are only created through ChoiceItemList.add.
	 */
	ChoiceItem(String itemName, String exportValue)
	{
		this.itemName = itemName;
		this.exportValue = exportValue;
	}

	public String getItemName()
	{
		return itemName;
	}

	public String getExportValue()
	{
		return exportValue;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
