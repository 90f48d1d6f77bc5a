/*
 * Reads one indirect object straight from its place in the file. loadPdfObject cuts out its bytes,
 * either up to a limit set beforehand or up to the first endobj found by scanning. It then checks
 * the "number generation obj" header and parses what follows through parseObject, which wraps
 * stream dictionaries in LoadedStream.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An indirect object stored at a byte offset of the file, as listed in a
 * cross-reference table or stream. It is parsed when first needed.
 */
class LazyObject extends LoadableMergeObject
{
	private static final byte[] ENDOBJ = {'e', 'n', 'd', 'o', 'b', 'j'};
	private int offset;
	/**
	 * -1 means no limit was set, and readBytes then scans for endobj instead.
	 */
	private int limit = -1;

	LazyObject(int objectNumber, PdfDocument document, int offset)
	{
		super(objectNumber, document);
		this.offset = offset;
	}

	/** The file offset of the object, by which the objects are sorted. */
	int getNumber()
	{
		return offset;
	}

	void setOffset(int offset)
	{
		this.offset = offset;
	}

	/** Sets the offset up to which the object's bytes can reach. */
	void setLimit(int limit)
	{
		this.limit = limit;
	}

	@Override
	public PdfObject loadPdfObject(DocumentContext context)
	{
		RandomAccessReader reader = context.getReader();
		// Offset 0 and offsets at or past the end of the file cannot hold an object, so no bytes
		// are read for them.
		if(offset <= 0 || offset >= reader.length())
			return null;
		byte[] data = readBytes(reader);
		int index = PdfObject.skipSpacesAndComments(data, 0);
		int[] header = new int[2];
		// Reads the object number and then the generation number, so "12 0 obj" gives 12 and 0. A
		// missing number stays 0, and only the obj check below rejects the header.
		for(int i = 0; i < 2; i++)
		{
			while(index < data.length && data[index] >= '0' && data[index] <= '9')
				header[i] = header[i] * 10 + data[index++] - '0';
			index = PdfObject.skipSpacesAndComments(data, index);
		}
		if(index + 3 > data.length || data[index] != 'o' || data[index + 1] != 'b' || data[index + 2] != 'j')
			return null;
		index = PdfObject.skipSpacesAndComments(data, index + 3);
		if(index >= data.length)
			return null;
		// The numbers from the object's own header, not those of the cross-reference entry, go
		// into the parse context.
		return parseObject(new PdfParseContext(getDocument(), header[0], header[1]), data, index, context);
	}

	static PdfObject parseObject(PdfParseContext parseContext, byte[] data, int index, DocumentContext context)
	{
		PdfObject object = PdfObject.parse(parseContext, data, index);
		// Only a dictionary with bytes left after it is asked whether it is a stream.
		if(object instanceof PdfDictionary && object.getEnd() < data.length && ((PdfDictionary)object).isStream())
			object = new LoadedStream((PdfDictionary)object, context);
		return object;
	}

	// Reads the bytes from the offset up to the limit, or up to "endobj".
	private byte[] readBytes(RandomAccessReader reader)
	{
		int end = reader.length();
		if(limit > offset && limit < end)
			end = limit;
		else
			end = findEnd(reader, end);
		byte[] data = new byte[end - offset];
		reader.seek(offset);
		reader.read(data, 0, data.length);
		return data;
	}

	private int findEnd(RandomAccessReader reader, int length)
	{
		byte[] buffer = new byte[4096];
		int position = offset;
		while(position < length)
		{
			reader.seek(position);
			int count = reader.read(buffer, 0, buffer.length);
			if(count <= 0)
				break;
			for(int i = 0; i + ENDOBJ.length <= count; i++)
			{
				int j = 0;
				while(j < ENDOBJ.length && buffer[i + j] == ENDOBJ[j])
					j++;
				if(j == ENDOBJ.length)
					return Math.min(length, position + i + ENDOBJ.length + 1);
			}
			if(count < buffer.length)
				break;
			// Steps back six bytes so that an endobj split across two chunks is still found whole
			// in the next one.
			position += count - ENDOBJ.length;
		}
		return length;
	}
}
