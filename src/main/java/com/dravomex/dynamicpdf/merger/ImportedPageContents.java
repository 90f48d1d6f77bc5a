/*
 * Turns a source page into a form XObject. The constructor captures the page's crop box, and the
 * getters report its left, top, width and height, or 0 when there is no box. draw compresses the
 * page content with Deflater and writes a dictionary holding Type, Subtype, BBox, the page
 * resources, the FlateDecode filter and Length. The compressed stream follows the dictionary.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * The contents of a source page as a form XObject, to draw the page as an
 * element of another page.
 */
public class ImportedPageContents extends Resource
{
	private static final byte[] BBOX = {'B', 'B', 'o', 'x'};
	private PdfPage page;
	private PageRefWrapper box;

	public ImportedPageContents(PdfPage page)
	{
		this.page = page;
		this.box = page.getPageBox().getCropBox();
	}

	public PdfPage getSource()
	{
		return page;
	}

	/** The visible area of the page (crop box, else media box). */
	PageRefWrapper getPage()
	{
		return box;
	}

	public float getLeft()
	{
		return box == null ? 0f : box.getLeft().getFloat();
	}

	public float getTop()
	{
		return box == null ? 0f : box.getTop().getFloat();
	}

	public float getWidth()
	{
		return box == null ? 0f : box.getWidth();
	}

	public float getHeight()
	{
		return box == null ? 0f : box.getHeight();
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		byte[] content = page.getContentBytes();
		// A page with no content is written as a compressed empty stream.
		if(content == null)
			content = new byte[0];
		Deflater deflater = new Deflater();
		deflater.setInput(content);
		deflater.finish();
		// The starting capacity is only a guess; the output stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length / 2 + 16);
		byte[] buffer = new byte[8192];
		// finish has already marked the end of input, so this loop drains all output in chunks of
		// 8192 bytes; end then frees the deflater's native memory.
		while(!deflater.finished())
			out.write(buffer, 0, deflater.deflate(buffer));
		deflater.end();
		byte[] compressed = out.toByteArray();

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_SubType);
		writer.writeName(text_Form);
		writer.writeName(BBOX);
		writer.writeArrayOpen();
		// The BBox order is left, bottom, right, top; for example, a box from (0,0) to (612,792)
		// writes 0 0 612 792.
		writer.writeNumber(getLeft());
		writer.writeNumber(box == null ? 0f : box.getBottom().getFloat());
		writer.writeNumber(box == null ? 0f : box.getRight().getFloat());
		writer.writeNumber(getTop());
		writer.writeArrayClose();
		if(page.getResourceDictionary() != null)
			page.getResourceDictionary().write(writer);
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeName(text_Length);
		// The length is that of the compressed bytes, because those are the bytes written to the
		// stream.
		writer.writeNumber(compressed.length);
		writer.writeDictionaryClose();
		writer.writeStream(compressed, compressed.length);
		writer.writeEndObject();
	}
}
