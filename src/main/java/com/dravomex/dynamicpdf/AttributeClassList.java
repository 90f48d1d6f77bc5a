/*
 * Keeps the attribute classes of a structure element in an ItemList and hands them back typed as
 * AttributeClass; copy builds a new list holding the same class objects.
 */
package com.dravomex.dynamicpdf;

/** The attribute classes of a structure element. */
public class AttributeClassList extends ItemList {

	public AttributeClassList() {
		super();
	}

	public void add(AttributeClass attributeClass) {
		super.add(attributeClass);
	}

	public int size() {
		return getSize();
	}

	public AttributeClass getAttributeClass(int index) {
		return (AttributeClass) get(index);
	}

	/**
	 * Writes straight into the backing array; the index is not checked against size here.
	 */
	public void replace(int index, AttributeClass attributeClass) {
		getItems()[index] = attributeClass;
	}

	@Override
	public AttributeClassList copy() {
		AttributeClassList copy = new AttributeClassList();
		for (int i = 0; i < size(); i++) {
			copy.add(getAttributeClass(i));
		}
		return copy;
	}
}
