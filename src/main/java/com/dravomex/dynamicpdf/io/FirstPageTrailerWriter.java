/*
 * Writes the cross-reference section and trailer that a linearized file puts with its first-page
 * part. The constructor works out the part's size from digit counts and entry lengths before any
 * offsets are known. writeTo fills a buffer of exactly that size and pads it with spaces, so the
 * part keeps the length the layout was planned with. setOffset and getOffset hold where the part
 * sits in the file.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the first-page cross-reference section and trailer of a linearized file. */
class FirstPageTrailerWriter extends LinearizedPartWriter
{
	private static final String errorPrefix = decode(92, toCharBuffer(""));
	private int offset = 0;
	private LinearizedFileWriter document;
	private ObjectEntry rootObj;
	private ObjectEntry infoObj;
	private ObjectEntry encryptObj;
	private int firstObjNum;
	private int objCount;
	private int startOffset;
	private int totalLength;

	FirstPageTrailerWriter(LinearizedFileWriter document)
			throws Exception
	{
		this.document = document;
		this.rootObj = document.getDocument().getResourceEntry();
		this.infoObj = document.getDocument().getInfoEntry();
		this.encryptObj = document.getDocument().getExtraEntry();
		// Example: 4 head objects and 20 objects give a section starting at 5 with 18 entries.
		// These are the dictionary, the 16 objects from index 4, and the hint stream.
		this.firstObjNum = (document.getHeadCount() + 1);
		this.objCount = (document.getObjectCount() - this.firstObjNum + 3);
		// Each cross-reference entry takes 20 bytes. The digit counts cover the section header's
		// two numbers and the Size value.
		int i = this.objCount * 20 + digitCount(this.firstObjNum) + digitCount(this.objCount);
		i += digitCount(document.getObjectCount() + 3);
		// One more than the digits of the file length leaves room for a file offset.
		this.startOffset = (digitCount(document.getDocument().getFileLength()) + 1);
		i += this.startOffset;
		// References to Root and Info add their data length plus 4 bytes each, and Encrypt adds
		// its length plus 13. The constant 136 covers the rest.
		i += this.rootObj.getDataLength() + 4;
		i += this.infoObj.getDataLength() + 4;
		if (this.encryptObj != null)
			i += this.encryptObj.getDataLength() + 13;
		this.totalLength = (i + 136);
	}

	private static IOException passThrough(IOException exception)
	{
		return exception;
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
				mask = 56;
				break;
			case 1:
				mask = 52;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 96;
				break;
			case 4:
				mask = 56;
				break;
			case 5:
				mask = 101;
				break;
			default:
				mask = 17;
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
			chars[0] ^= 0x11;
		return chars;
	}

	void writeTo(OutputStream stream)
			throws IOException
	{
		// Writes into the buffer are not checked against its size, so the constructor's sum must
		// cover everything written here.
		this.buffer = new byte[this.totalLength];
		String tag = ObjectEntry.getTag();
		writeBytes(xrefKeyword);
		writeInt(this.firstObjNum);
		writeSpace();
		writeInt(this.objCount);
		writeNewline();
		// The first entry is the linearization dictionary's offset. Then come the objects from
		// index getHeadCount onward, at their recorded positions.
		writeXrefEntry(this.document.getDictionary().getOffset());
		int i = this.document.getHeadCount();
		while (i < this.document.getObjectCount())
		{
			writeXrefEntry(this.document.getObject(i).getRecordedIndex());
			i++;
			if (tag != null)
			{
				Resource.setCounter(Resource.getCounter() + 1);
				break;
			}
		}
		try
		{
			if (false)
				throw (IOException)null;
			// The hint stream's entry closes the section.
			writeXrefEntry(this.document.getHintStream().getOffset());
			writeBytes(trailerKeyword);
			writeDictStart();
			writeName(sizeName);
			writeSpace();
			// Size is the object count plus 3, the same value whose digits the constructor
			// counted.
			writeInt(this.document.getObjectCount() + 3);
			writeName(prevName);
			writeSpace();
			// Prev gives the main trailer's offset.
			writeInt(this.document.getMainTrailer().getOffset());
			writeName(rootName);
			writeSpace();
			writeReference(this.rootObj);
			writeName(infoName);
			writeSpace();
			writeReference(this.infoObj);
			if (this.encryptObj != null)
			{
				writeName(encryptName);
				writeSpace();
				writeReference(this.encryptObj);
			}
		}
		catch (IOException exception)
		{
			throw passThrough(exception);
		}
		writeName(idBytes);
		writeArrayStart();
		writeHexString(this.document.getDocument().getDocumentId()); // /ID: two hex strings
		writeHexString(this.document.getDocument().getDocumentId());
		writeArrayEnd();
		writeDictEnd();
		writeBytes(startXrefKeyword);
		// Byte 48 is the digit 0, written as the startxref value.
		this.buffer[(this.position++)] = 48;
		writeBytes(eofKeyword);
		// Spaces pad to one byte short of totalLength and the newline fills the last byte.
		while (this.position < this.totalLength - 1)
		{
			writeSpace();
			if (tag != null)
				break;
		}
		writeNewline();
		try
		{
			// Only the filled part of the buffer is written, and an IOException becomes a
			// GeneratorException.
			stream.write(this.buffer, 0, this.position);
		}
		catch (IOException exception)
		{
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

	int getLength()
	{
		return this.totalLength;
	}
}
