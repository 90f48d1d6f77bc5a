/*
 * Writes the linearization parameter dictionary into a buffer whose size the constructor fixes
 * from digit counts, before the offsets it holds are known. writeTo then fills in the values the
 * layout produced: the trailer offset, the first page object, the cross-reference offset, the page
 * count, the main trailer's end, and the hint stream's offset and length. Finally it pads with
 * spaces so the written length matches the planned one.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the linearization parameter dictionary, the first object of a linearized file. */
class LinearizationDictionaryWriter extends LinearizedPartWriter
{
	private static final String errorPrefix = decode(97, toCharBuffer(""));
	private LinearizedFileWriter document;
	private ObjectEntry firstPageObj;
	private int index;
	private int pageCount;
	private int objNum;
	private int totalLength;

	LinearizationDictionaryWriter(LinearizedFileWriter document, int index)
	{
		this.document = document;
		this.firstPageObj = document.getDocument().getPageOffsetHints().getFirstEntry().getEntry();
		this.index = index;
		this.pageCount = document.getDocument().getDocument().getPages().size();
		// Every offset is given one more digit than the file length has.
		this.objNum = (digitCount(document.getDocument().getFileLength()) + 1);
		// The size counts the object number's digits, five offsets, the first page object's data,
		// the page count's digits, and 53 for the fixed text. For example, a 250000-byte file
		// gives 7 digits per offset, so 35 for the five.
		this.totalLength = digitCount(index) + this.objNum * 5 + this.firstPageObj.getDataLength() + digitCount(this.pageCount) + 53;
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
				mask = 114;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 19;
				break;
			case 3:
				mask = 116;
				break;
			case 4:
				mask = 117;
				break;
			case 5:
				mask = 79;
				break;
			default:
				mask = 4;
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
			chars[0] ^= 4;
		return chars;
	}

	void writeTo(OutputStream stream)
	{
		// The buffer is not resized, so everything written must fit the constructor's sum.
		this.buffer = new byte[this.totalLength];
		writeObjStart(this.index);
		writeSpace();
		writeDictStart();
		writeName(linearizedName);
		writeSpace();
		// Byte 49, the digit 1, is written as the Linearized value.
		this.buffer[(this.position++)] = 49;
		writeNameByte((byte)76);
		writeSpace();
		writeInt(this.document.getTrailerOffset());
		writeNameByte((byte)79);
		writeSpace();
		// The first page object's stored bytes are copied in directly, and the position is
		// advanced by their length.
		this.firstPageObj.copyContentTo(this.buffer, this.position);
		this.position += this.firstPageObj.getDataLength();
		writeNameByte((byte)69);
		writeSpace();
		writeInt(this.document.getXrefOffset());
		writeNameByte((byte)78);
		writeSpace();
		writeInt(this.pageCount);
		writeNameByte((byte)84);
		writeSpace();
		writeInt(this.document.getMainTrailer().getEnd());
		String tag = ObjectEntry.getTag();
		writeNameByte((byte)72);
		writeSpace();
		writeArrayStart();
		writeSpace();
		writeInt(this.document.getHintStream().getOffset());
		writeSpace();
		// The hint array holds the hint stream's offset and its total length, which is the header
		// text plus the table bytes.
		writeInt(this.document.getHintStream().getTotalLength());
		writeArrayEnd();
		writeDictEnd();
		writeEndObj();
		// Spaces pad to one byte short of totalLength and the newline takes the last byte.
		while (this.position < this.totalLength - 1)
		{
			writeSpace();
			if (tag != null)
				break;
		}
		writeNewline();
		try
		{
			stream.write(this.buffer, 0, this.position);
		}
		catch (IOException exception)
		{
			throw new GeneratorException(errorPrefix + exception);
		}
	}

	int getOffset()
	{
		// The dictionary always starts at byte 15, straight after the header; getHeaderSize
		// returns the same value.
		return 15;
	}

	int getTotalLength()
	{
		return this.totalLength;
	}

	/**
	 * The length of the file header that comes before this dictionary.
	 */
	int getHeaderSize()
	{
		return getOffset();
	}
}
