/*
 * Places a clickable rectangle on a page. draw adds an annotation built from x, y, width and
 * height to the writer's annotation list and, in a tagged document, ties it to a Link structure
 * element. drawAnnotation later supplies the subtype, border and action entries.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangular area of a page that performs an action when clicked, written as a Link
 * annotation.
 */
public class Link extends TaggablePageElement implements IAnnotation, IArea
{
	/**
	 * Raw name bytes that drawAnnotation writes for the subtype key, the Link value and the border
	 * key.
	 */
	private static final byte[] subtypeKey = { 'S', 'u', 'b', 't', 'y', 'p', 'e' };
	private static final byte[] linkName = { 'L', 'i', 'n', 'k' };
	private static final byte[] borderKey = { 'B', 'o', 'r', 'd', 'e', 'r' };

	private float x;
	private float y;
	private float width;
	private float height;
	private Action action;

	public Link(float x, float y, float width, float height, Action action)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.action = action;
	}

	@Override
	public byte getLicenseFlags()
	{
		return 0x35;
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		drawLink(writer);
	}

	/**
	 * Adds the link annotation covering this element's rectangle to the page.
	 */
	public void drawLink(PageWriter writer)
	{
		// The annotation hangs down from the converted y. With pdfX 50, pdfY 700, width 100 and
		// height 20, the rectangle runs from 50, 680 to 150, 700.
		float pdfY = writer.getPage().getDimensions().getPdfY(this.y);
		float pdfX = writer.getPage().getDimensions().getPdfX(this.x);
		Annotation annotation = new Annotation(pdfX, pdfY - this.height, pdfX + this.width, pdfY, this);
		writer.getAnnotations().add(annotation);
		// Tagging happens only when the document has a tag; an element that already has a tag
		// keeps it.
		if (writer.getDocument().getTag() != null)
		{
			if (this.getTag() == null)
			{
				this.setTag(new StructureElement(TagType.getLink(), true));
				((StructureElement) this.getTag()).setOrder(this.getTagOrder());
			}
			annotation.setTag(this.getTag());
			if (this.getTag().isStructureElement())
			{
				((StructureElement) this.getTag()).addAnnotation(writer, this, annotation);
			}
		}
	}

	public void drawAnnotation(DocumentWriter writer)
	{
		writer.writeName(subtypeKey);
		writer.writeName(linkName);
		writer.writeName(borderKey);
		// A border array of three zeros has zero width, so no border is drawn around the link.
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();
		// Without an action, the dictionary is written with no action entry.
		if (this.action != null)
		{
			this.action.draw(writer);
		}
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}
}
