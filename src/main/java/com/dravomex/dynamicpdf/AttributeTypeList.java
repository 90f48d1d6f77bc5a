/*
 * A typed ItemList of the attribute objects of a structure element; copy sizes the new list to the
 * current count and fills it with the same AttributeObject instances.
 */
package com.dravomex.dynamicpdf;

/** The attribute objects of a structure element. */
public class AttributeTypeList extends ItemList {

	public AttributeTypeList() {
		super();
	}

	public AttributeTypeList(int capacity) {
		// A requested capacity below 1 becomes 1, e.g. copying an empty list asks for 0 and gets
		// 1.
		super(Math.max(1, capacity));
	}

	public void add(AttributeObject attributeObject) {
		super.add(attributeObject);
	}

	public int size() {
		return getSize();
	}

	public AttributeObject getAttributeType(int index) {
		return (AttributeObject) get(index);
	}

	public void replace(int index, AttributeObject attributeObject) {
		getItems()[index] = attributeObject;
	}

	@Override
	public AttributeTypeList copy() {
		AttributeTypeList copy = new AttributeTypeList(size());
		for (int i = 0; i < size(); i++) {
			copy.add(getAttributeType(i));
		}
		return copy;
	}
}
