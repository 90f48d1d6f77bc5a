/*
 * Parses one classic cross-reference section and its trailer. XrefTableReader fills the shared
 * PdfFileStructure with the subsection entries. Then the bytes from the current position up to and
 * including "startxref" are read into memory and parsed as a dictionary starting at the first
 * "<<". Trailer keys, matched by the hash of their names, are copied into the same structure, and
 * the Prev offset is returned so a caller can go on to the older section. The XRefStm offset and
 * the index range are kept in fields, so the getters are meaningful only after read has run.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads a cross-reference table section ("xref" with its subsections) and
 * the trailer dictionary that follows it.
 */
class XrefSectionReader
{
	private static final byte[] STARTXREF = {'s', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f'};
	private PdfFileStructure structure;
	/**
	 * Stays Integer.MAX_VALUE when the table reports a negative first object.
	 */
	private int minIndex = Integer.MAX_VALUE;
	private int maxIndex = 0;
	private int offset = -1;

	XrefSectionReader(PdfFileStructure structure)
	{
		this.structure = structure;
	}

	/**
	 * Reads the section; the reader stands right after the "x" of "xref".
	 * @return the offset of the previous section (Prev), or -1
	 */
	int read(RandomAccessReader reader, ParseContext context) throws Exception
	{
		XrefTableReader table = new XrefTableReader(reader);
		table.readSections(structure);
		if(table.getFirstObject() >= 0)
			minIndex = table.getFirstObject();
		// Derived from the structure's object count once the subsections have been added, so it is
		// one less than that count rather than the highest number seen in this section.
		maxIndex = structure.getObjectCount() - 1;
		// the reader stands after the "t" of "trailer"
		int start = reader.getFilePointer();
		byte[] data = readTrailer(reader, start);
		int index = 0;
		// Skips to the first "<<"; if none starts before the last byte, the trailer is rejected
		// with a MergerException.
		while(index + 1 < data.length && !(data[index] == '<' && data[index + 1] == '<'))
			index++;
		if(index + 1 >= data.length)
			throw new MergerException("trailer");
		PdfDictionary trailer = new PdfDictionary(context, data, index);
		int previous = -1;
		for(DictEntry entry = trailer.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			switch(entry.getKey().getHash())
			{
			case 4914164: // Root
				if(entry.getValue() instanceof PdfReference)
					structure.setRootRef((PdfReference)entry.getValue());
				break;
			case 2550191: // Info
				structure.setInfoDict(entry.getValue());
				break;
			case 96088205: // Encrypt
				structure.setRootObject(entry.getValue());
				break;
			case 580: // ID
				structure.setPagesRef(entry.getValue());
				break;
			case 4401526: // Prev
				if(entry.getValue() instanceof NumberObject)
					previous = ((NumberObject)entry.getValue()).intValue();
				break;
			case 407524542: // XRefStm
				if(entry.getValue() instanceof NumberObject)
					offset = ((NumberObject)entry.getValue()).intValue();
				break;
			case 5152421: // Size
				// Size counts objects, so the highest index is Size - 1; e.g. Size 12 asks for
				// capacity up to index 11, and zero or negative sizes are ignored.
				if(entry.getValue() instanceof NumberObject && ((NumberObject)entry.getValue()).intValue() > 0)
					structure.ensureCapacity(((NumberObject)entry.getValue()).intValue() - 1);
				break;
			}
		}
		return previous;
	}

	// Reads from the given position up to "startxref" or the end of the file.
	private static byte[] readTrailer(RandomAccessReader reader, int start)
	{
		int end = reader.length();
		byte[] buffer = new byte[4096];
		int position = start;
		search:
		while(position < end)
		{
			reader.seek(position);
			int count = reader.read(buffer, 0, buffer.length);
			if(count <= 0)
				break;
			// The bound i + 9 <= count keeps every comparison inside the bytes actually read.
			for(int i = 0; i + STARTXREF.length <= count; i++)
			{
				int j = 0;
				while(j < STARTXREF.length && buffer[i + j] == STARTXREF[j])
					j++;
				if(j == STARTXREF.length)
				{
					// end includes the keyword itself, so the returned bytes run through
					// "startxref"; with no match, end stays the file length.
					end = position + i + j;
					break search;
				}
			}
			// A short read means the end of the file was reached, so there is nothing more to
			// scan.
			if(count < buffer.length)
				break;
			// Steps back by the keyword length so a keyword split across two reads is still found:
			// after a full 4096-byte read from 0 the next read starts at 4087, so a match at 4090,
			// which the first pass could not test, is found at i = 3.
			position += count - STARTXREF.length;
		}
		byte[] data = new byte[Math.max(0, end - start)];
		reader.seek(start);
		reader.read(data, 0, data.length);
		return data;
	}

	int getMinIndex()
	{
		return minIndex;
	}

	int getMaxIndex()
	{
		return maxIndex;
	}

	/** The offset of a cross-reference stream given by XRefStm, or -1. */
	int getOffset()
	{
		return offset;
	}
}
