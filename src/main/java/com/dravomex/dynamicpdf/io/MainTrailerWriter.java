/*
 * Writes the last cross-reference subsection and trailer of a linearized file. The subsection
 * starts at object 0 with headCount + 1 entries: a free entry for object 0, then one in-use entry
 * per head object, using the offsets LinearizedFileWriter recorded. The trailer carries Size and
 * ID, and startxref points to the first-page trailer's offset. Everything is built in one buffer
 * whose size the constructor computes, so layoutTail can place the end of file before anything is
 * written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the main cross-reference section and trailer, the last part of a linearized file. */
class MainTrailerWriter extends LinearizedPartWriter
{
	private static final String errorPrefix = decode(96, toCharBuffer(""));
	private int offset = 0;
	private LinearizedFileWriter document;
	private int firstObjNum;
	private int totalSize;
	private int trailerLength;

	MainTrailerWriter(LinearizedFileWriter document)
	{
		this.document = document;
		// Head objects are numbered 1 to headCount, so headCount + 1 is both the entry count and
		// the Size value.
		this.firstObjNum = (document.getHeadCount() + 1);
		// Every xref entry takes 20 bytes, and the count and Size value take their digits each;
		// add the startxref value's digits and 117 fixed bytes. Example: headCount 9 and offset
		// 1234 give 2*2 + 200 + 4 + 117 = 325. The first-page trailer's offset must already be
		// set.
		this.totalSize = digitCount(this.firstObjNum) * 2 + this.firstObjNum * 20 + digitCount(document.getFirstPageTrailer().getOffset()) + 44 + 73;
		// getEnd adds this to offset; it is not the buffer size.
		this.trailerLength = (digitCount(document.getHeadCount() + 1) + 7);
	}

	// Decodes an obfuscated string constant.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			char c = chars[index];
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 105;
				break;
			case 3:
				mask = 92;
				break;
			case 4:
				mask = 72;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 112;
				break;
			}
			chars[index] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toCharBuffer(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x70;
		return chars;
	}

	void writeTo(OutputStream stream)
	{
		int i = 0;
		// Sized exactly; position is never reset, so the part can be written only once.
		this.buffer = new byte[this.totalSize];
		writeBytes(mainXrefKeyword);
		String tag = ObjectEntry.getTag();
		writeInt(this.firstObjNum);
		writeBytes(freeEntryZero);
		while (i < this.document.getHeadCount())
		{
			writeXrefEntry(this.document.getObject(i).getRecordedIndex());
			i++;
			if (tag != null)
				break;
		}
		writeBytes(trailerKeyword);
		writeDictStart();
		writeName(sizeName);
		writeSpace();
		writeInt(this.firstObjNum);
		writeName(idBytes);
		writeArrayStart();
		// Both ID elements are the same document ID.
		writeHexString(this.document.getDocument().getDocumentId()); // /ID: two hex strings
		writeHexString(this.document.getDocument().getDocumentId());
		writeArrayEnd();
		writeDictEnd();
		writeBytes(startXrefKeyword);
		// startxref points to the first-page trailer, not to this section.
		writeInt(this.document.getFirstPageTrailer().getOffset());
		writeBytes(eofKeyword);
		try
		{
			// Only the bytes written are sent, not the rest of the buffer.
			stream.write(this.buffer, 0, this.position);
		}
		catch (IOException exception)
		{
			// writeTo declares no IOException, so the failure is rethrown as a GeneratorException
			// with the message prefixed.
			throw new GeneratorException(errorPrefix + exception);
		}
	}

	void setOffset(int offset)
	{
		this.offset = offset;
	}

	int getOffset()
	{
		return this.offset;
	}

	int getSize()
	{
		return this.totalSize;
	}

	int getEnd()
	{
		return this.offset + this.trailerLength;
	}
}
