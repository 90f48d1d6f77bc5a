/*
 * Holds one owner's attributes for a structure element and writes them as a PDF attribute
 * dictionary. Bounds dependent entries work in two steps: a placement method calls requestBounds,
 * which stores BBox, Width and Height mapped to null, and applyBounds later converts the placed
 * text lines to PDF coordinates so that fill replaces just those null placeholders. write skips
 * entries that are still null, so bounds never filled in leave no key in the output.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An attribute object of a structure element: attributes of one owner (Layout, Table, List ...).
 * A bounds dependent attribute (BBox, Width, Height) mapped to null is filled in when the element is placed.
 */
public class AttributeObject extends OrderedItem {

	private final AttributeOwner owner;
	/**
	 * Raw map from Attribute to value; a key present with a null value is a placeholder, which is
	 * why containsKey and get are both checked.
	 */
	private final HashMap attributes = new HashMap();

	public AttributeObject(AttributeOwner owner) {
		super(0, 0);
		this.owner = owner;
	}

	public AttributeOwner getOwner() {
		return owner;
	}

	/** The attributes: Attribute to value (null = to be filled in from the element's bounds). */
	public Map getAttributes() {
		return attributes;
	}

	public void setAttribute(Attribute attribute, Object value) {
		attributes.put(attribute, value);
	}

	public AttributeObject copy() {
		AttributeObject copy = new AttributeObject(owner);
		// The new map holds the same value objects, so a float[] BBox is shared between original
		// and copy.
		copy.attributes.putAll(attributes);
		return copy;
	}

	public void setTextIndent(int indent) {
		attributes.put(Attribute.TEXTINDENT, new Float(indent));
	}

	/** Whether one of the attributes depends on the bounds of the element. */
	public boolean isBoundsDependent() {
		return attributes.containsKey(Attribute.BBOX) || attributes.containsKey(Attribute.WIDTH)
				|| attributes.containsKey(Attribute.HEIGHT);
	}

	/** Marks the bounds dependent layout attributes of a placed element. */
	private void requestBounds() {
		// Overwrites any value already set for these keys, so earlier bounds are dropped until
		// fill runs again.
		attributes.put(Attribute.BBOX, null);
		attributes.put(Attribute.WIDTH, null);
		attributes.put(Attribute.HEIGHT, null);
	}

	/** Fills in the bounds of text lines at (x, y) with the given height. */
	public void applyBounds(float x, float y, float height, TextLineList lines, PageWriter writer) {
		float width = lines.getWidth();
		float left = writer.getDimensions().getPdfX(x);
		float top = writer.getDimensions().getPdfY(y);
		fill(left, top - height, left + width, top);
	}

	private void fill(float left, float bottom, float right, float top) {
		// Only null placeholders are filled, so a key that already holds a value keeps it and a
		// key never requested is not added.
		if (attributes.containsKey(Attribute.BBOX) && attributes.get(Attribute.BBOX) == null) {
			attributes.put(Attribute.BBOX, new float[] { left, bottom, right, top });
		}
		if (attributes.containsKey(Attribute.WIDTH) && attributes.get(Attribute.WIDTH) == null) {
			attributes.put(Attribute.WIDTH, new Float(right - left));
		}
		if (attributes.containsKey(Attribute.HEIGHT) && attributes.get(Attribute.HEIGHT) == null) {
			attributes.put(Attribute.HEIGHT, new Float(top - bottom));
		}
	}

	/** The layout attributes of a label: its bounds. */
	public void populate(PageWriter writer, PageElement element) {
		requestBounds();
	}

	/** The layout attributes of a text area: its bounds. */
	public void apply(PageWriter writer, PageElement element) {
		requestBounds();
	}

	/** The layout attributes of a table: its bounds. */
	public void addLayoutAttributes(Object table, PageWriter writer) {
		requestBounds();
	}

	public void setLayoutAttributes(Object table, PageWriter writer) {
		requestBounds();
	}

	/** The layout attributes of a table cell: its bounds. */
	public void fillLayout(Object context, Object cell, boolean header) {
		requestBounds();
	}

	/** The attributes of a table cell placed in an area: its bounds. */
	public void setCellAttributes(Object area, Object cell, boolean header) {
		requestBounds();
	}

	/** Writes the attribute object as a dictionary; attributes without a value are left out. */
	public void write(DocumentWriter writer) {
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'O');
		writer.writeName(owner.getName());
		// HashMap order, so the order of keys in the dictionary is not fixed.
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() != null) {
				writer.writeName(((Attribute) entry.getKey()).getName());
				writeValue(writer, entry.getValue());
			}
		}
		writer.writeDictionaryClose();
	}

	private static void writeValue(DocumentWriter writer, Object value) {
		// float[] is tested before Number, and anything unmatched is written as text from
		// toString, so a value of an unlisted type still produces output.
		if (value instanceof float[]) {
			float[] numbers = (float[]) value;
			writer.writeArrayOpen();
			for (int i = 0; i < numbers.length; i++) {
				writer.writeNumber(numbers[i]);
			}
			writer.writeArrayClose();
		} else if (value instanceof Number) {
			writer.writeNumber(((Number) value).floatValue());
		} else if (value instanceof Boolean) {
			writer.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Enums) {
			writer.writeName(((Enums) value).getName());
		} else {
			writer.writeText(value.toString());
		}
	}
}
