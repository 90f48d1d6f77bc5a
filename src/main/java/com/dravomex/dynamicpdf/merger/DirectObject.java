/*
 * Loads an object stored inside an object stream. It looks up the container stream by number,
 * reads First and N from the container's dictionary, and decodes the stream. It then walks the
 * number pairs in the header up to the wanted index and parses the object found at First plus that
 * pair's offset.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An object stored in an object stream (PDF 1.5), found by the number of
 * the object stream and its index in it.
 */
class DirectObject extends LoadableMergeObject
{
	private int streamNumber;
	private int index;

	DirectObject(int objectNumber, PdfDocument document, int streamNumber, int index)
	{
		super(objectNumber, document);
		this.streamNumber = streamNumber;
		this.index = index;
	}

	@Override
	public PdfObject loadPdfObject(DocumentContext context)
	{
		LoadableMergeObject container = getDocument().getFileStructure().getIndirectObject(streamNumber);
		// A missing container, or a container that is this object, returns null instead of
		// recursing into itself.
		if(container == null || container == this)
			return null;
		PdfObject stream = container.getObjectState(context);
		if(!(stream instanceof StreamObject))
			return null;
		int first = 0;
		int count = 0;
		for(DictEntry entry = ((StreamObject)stream).getFirstEntry(); entry != null; entry = entry.getNext())
		{
			PdfObject value = entry.getValue().resolve(context);
			if(!(value instanceof NumberObject))
				continue;
			switch(entry.getKey().getHash())
			{
			case 111619316: // First
				first = ((NumberObject)value).intValue();
				break;
			case 14: // N
				count = ((NumberObject)value).intValue();
				break;
			}
		}
		byte[] data = ((StreamObject)stream).decode();
		// index is zero-based, so with an N of 3 only indexes 0 to 2 load; data that cannot be
		// decoded also gives null.
		if(data == null || index >= count)
			return null;
		// the header holds pairs of object number and offset relative to First
		int position = 0;
		int objectOffset = -1;
		// The loop reads index + 1 pairs and keeps the offset of the last one. For the header "12
		// 0 13 45" and index 1, the pairs are (12,0) and (13,45), so objectOffset is 45.
		for(int i = 0; i <= index; i++)
		{
			int[] pair = new int[2];
			for(int j = 0; j < 2; j++)
			{
				position = PdfObject.skipSpacesAndComments(data, position);
				while(position < data.length && data[position] >= '0' && data[position] <= '9')
					pair[j] = pair[j] * 10 + data[position++] - '0';
			}
			objectOffset = pair[1];
		}
		// Whitespace before the object is skipped; an offset at or past the end of the data
		// returns null before parse is reached.
		int start = PdfObject.skipSpacesAndComments(data, first + objectOffset);
		if(start >= data.length)
			return null;
		// objects in an object stream are not encrypted on their own
		return PdfObject.parse(new PdfParseContext(getDocument(), 0, 0), data, start);
	}
}
