package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the primary hint stream of a linearized file. */
class HintStreamWriter extends LinearizedPartWriter
{
	private static final String[] messages;
	private static byte[] lengthName;
	private static byte[] streamKeyword;
	private static byte[] endStreamKeyword;
	private int totalSize;
	private int streamEnd;
	private int offset = 0;
	private int sharedTableOffset = 0;
	private int infoTableOffset = 0;
	private int objectNumber;
	private LinearizedFileWriter document;
	private HintBitWriter hintTables;

	static
	{
		String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char chunk = '\u0006';
		while (true)
		{
			int start = end + 1;
			String value = decode(112,
					toCharBuffer(""));
			int next = index + 1;
			decoded[index] = value;
			end = chunk + start;
			if (end >= length)
				break;
			chunk = "".charAt(end);
			index = next;
		}
		messages = decoded;
		lengthName = "Length".getBytes(java.nio.charset.StandardCharsets.US_ASCII); // PDF syntax of the hint stream
		streamKeyword = "stream\r\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII); // PDF syntax of the hint stream
		endStreamKeyword = "endstream\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII); // PDF syntax of the hint stream
	}

	HintStreamWriter(LinearizedFileWriter document, int objectNumber)
	{
		this.objectNumber = objectNumber;
		this.document = document;
		this.hintTables = new HintBitWriter(this);
	}

	private static GeneratorException passThrough(GeneratorException exception)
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
				mask = 106;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 44;
				break;
			case 3:
				mask = 2;
				break;
			case 4:
				mask = 75;
				break;
			case 5:
				mask = 24;
				break;
			default:
				mask = 116;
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
			chars[0] ^= 0x74;
		return chars;
	}

	void writeTo(OutputStream stream)
	{
		try
		{
			stream.write(this.buffer, 0, this.streamEnd);
			this.hintTables.writeTo(stream);
			stream.write(this.buffer, this.streamEnd, this.position - this.streamEnd);
		}
		catch (IOException exception)
		{
			throw new GeneratorException(messages[1] + exception);
		}
	}

	void prepare(int offset)
	{
		PageOffsetHintTable table = this.document.getDocument().getPageOffsetHints();
		table.layout(offset);
		SharedObjectHintTable range = new SharedObjectHintTable(this.document, table);
		table.writeRecords(this.hintTables, range);
		this.sharedTableOffset = this.hintTables.getSize();
		range.writeTo(this.hintTables);
		this.infoTableOffset = this.hintTables.getSize();
		this.hintTables.writeInt(this.document.getDocument().getInfoEntry().getObjectIndex());
		this.hintTables.writeInt(this.document.getDocument().getInfoEntry().getRecordedIndex());
		this.hintTables.writeInt(1);
		this.hintTables.writeInt(this.document.getDocument().getInfoEntry().getTotalLength());
		this.totalSize = digitCount(this.objectNumber) + 50;
		this.totalSize += digitCount(this.hintTables.getSize());
		this.totalSize += digitCount(this.sharedTableOffset);
		this.totalSize += digitCount(this.infoTableOffset);
		this.buffer = new byte[this.totalSize];
		writeObjStart(this.objectNumber);
		writeDictStart();
		writeName(lengthName);
		ObjectEntry.getTag();
		writeSpace();
		writeInt(this.hintTables.getSize());
		writeNameByte((byte)83);
		try
		{
			writeSpace();
			writeInt(this.sharedTableOffset);
			writeNameByte((byte)73);
			writeSpace();
			writeInt(this.infoTableOffset);
			writeDictEnd();
			writeBytes(streamKeyword);
			this.streamEnd = this.position;
			writeNewline();
			writeBytes(endStreamKeyword);
			writeEndObj();
			if (Resource.getDefaultOffset() != 0)
				ObjectEntry.setTag(messages[0]);
		}
		catch (GeneratorException exception)
		{
			throw passThrough(exception);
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

	LinearizedFileWriter getDocument()
	{
		return this.document;
	}

	/** The hint stream's object number: an encrypted document encrypts its data with that object's key. */
	int getObjectNumber()
	{
		return this.objectNumber;
	}

	/** Whether the offsets of the hint tables are taken: what is asked of the data's size now is its length. */
	boolean hasTableOffsets()
	{
		return this.infoTableOffset > 0;
	}

	int getTotalLength()
	{
		return this.totalSize + this.hintTables.getSize();
	}
}
