/*
 * Holds one file to be embedded in a PDF. Each public constructor takes the raw bytes, records
 * their length in size, deflate-compresses them and creates a DocumentContext named from a counter
 * shared by all instances. getResource creates one EmbeddedFileResource per instance on first use,
 * and writeTo writes the context and then a reference to that resource. The resource reads the
 * name, description, relation, MIME type, date, size and compressed bytes back through the
 * getters. drawReference passes the cached resource field, which stays null until getResource has
 * been called.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.Deflater;

public class EmbeddedFile
{

	/**
	 * Written by writeTo. Public constructors create it and call setFlag(true); the package
	 * constructor receives it from the caller.
	 */
	private DocumentContext object;

	private String fileName;

	private String description = "";

	private EmbeddedFileRelation relation = EmbeddedFileRelation.UNSPECIFIED;

	/**
	 * After any public constructor this holds deflated bytes, not the original file contents.
	 */
	private byte[] data;

	private static final String[] messages;

	private EmbeddedFileResource resource = null;

	private Date modificationDate;

	/**
	 * Each public constructor appends the current value to the context name and then increments
	 * it, so the first file gets 1 and the second gets 2.
	 */
	private static int count = 1;

	private String mimeType = null;

	/** The length of the file before compression (the /Params /Size entry). */
	private int size;

	/**
	 * Leaves data, size and modificationDate unset, so the caller must fill them through the
	 * setters before writing.
	 */
	EmbeddedFile(DocumentContext object)
	{
		this.object = object;
		fileName = null;
	}

	public EmbeddedFile(String filePath)
	{
		File file = new File(filePath);
		try
		{
			FileInputStream stream = new FileInputStream(file);
			data = new byte[stream.available()];
			stream.read(data, 0, data.length);
			stream.close();
		}
		catch (FileNotFoundException e)
		{
			throw new GeneratorException(messages[0] + e);
		}
		catch (IOException e)
		{
			throw new GeneratorException(messages[1] + e);
		}
		// Taken before compression replaces data; the resource writes it as the Params Size entry
		// when the AES crypt filter is not in use.
		size = data.length;
		data = compress(data, 0, data.length);
		modificationDate = new Date(file.lastModified());
		fileName = file.getName();
		object = new DocumentContext(messages[2] + String.valueOf(count));
		object.setFlag(true);
		count++;

	}
	
	/**
	 * Reads the whole stream and closes it here, wrapping any IOException in a GeneratorException.
	 * An empty fileName is rejected before any reading happens.
	 */
	public EmbeddedFile(FileInputStream data, String fileName, Date modDate) throws Exception
	{
		try
		{
			if (fileName.equals(""))
				throw new GeneratorException(messages[6]);
			if (fileName.indexOf("") == -1)
				throw new GeneratorException(messages[7]);
		}
		catch (GeneratorException e)
		{
			throw asException(e);
		}
		
		try {
			this.data = new byte[data.available()];
		
			data.read(this.data,0,this.data.length);		
			data.close();			
		} catch (IOException e)
		{
			throw new GeneratorException(messages[5]+e);
		}

		size = this.data.length;
		this.data = compress(this.data, 0, this.data.length);
		this.fileName = fileName;
		this.modificationDate = modDate;			
		object = new DocumentContext(messages[2]
				+ String.valueOf(count));
		object.setFlag(true);
		count++;
		
	}
	/**
	 * The caller's array is only read by compress, and this field receives a new compressed array.
	 * Unlike the other public constructors, the context name here uses the prefix at messages[8].
	 */
	public EmbeddedFile(byte[] data, String fileName, Date modDate) throws Exception
	{
		try
		{
			if (fileName.equals(""))
				throw new GeneratorException(messages[6]);
			if (fileName.indexOf("") == -1)
				throw new GeneratorException(messages[7]);
		}
		catch (GeneratorException e)
		{
			throw asException(e);
		}		
		size = data.length;
		this.data = compress(data, 0, data.length);
		this.fileName = fileName;
		this.modificationDate = modDate;
		object = new DocumentContext(messages[8]
				+ String.valueOf(count));
		object.setFlag(true);
		count++;		
	}

	/**
	 * Later calls return the cached instance, so writeTo and drawReference refer to the same
	 * resource object.
	 */
	EmbeddedFileResource getResource() throws Exception
	{
		try
		{
			if (resource == null)
			{
				resource = new EmbeddedFileResource(this);
				return resource;
			}
			else
				return resource;
		}
		catch (GeneratorException e)
		{
			throw asException(e);
		}
	}

	void writeTo(DocumentWriter writer) throws Exception
	{
		// The context is written first, and the resource reference follows it.
		object.writeTo(writer);
		writer.writeReference(getResource());
	}

	void setObject(DocumentContext object)
	{
		this.object = object;
	}

	void setModificationDate(Date modificationDate)
	{
		this.modificationDate = modificationDate;
	}

	/**
	 * Stores the bytes as given, with no compression, while the resource always declares a
	 * FlateDecode filter for them.
	 */
	void setData(byte[] data)
	{
		this.data = data;
	}

	byte[] getEncodedFileName()
	{
		return DocumentContext.encodeName(fileName);
	}

	Date getModificationDate()
	{
		return modificationDate;
	}

	int getSize()
	{
		return size;
	}

	byte[] getData()
	{
		return data;
	}

	public void drawReference(DocumentWriter writer)
	{
		writer.writeReferenceUnique(resource);
	}

	DocumentContext getObject()
	{
		return object;
	}

	public String fileName() throws ParseException
	{
		return fileName;
	}

	public String getDescription() throws ParseException
	{
		return description;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public EmbeddedFileRelation getRelation()
	{
		return relation;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * An empty name is rejected with a GeneratorException, and the exception is rethrown
	 * unchanged.
	 */
	public void setFileName(String fileName)
	{
		try
		{
			if (fileName.equals(""))
				throw new GeneratorException(messages[3]);
		}
		catch (GeneratorException e)
		{
			throw e;
		}
		try
		{
			if (fileName.indexOf("") == -1)
				throw new GeneratorException(messages[4]);
		}
		catch (GeneratorException e)
		{
			throw e;
		}
		this.fileName = fileName;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	public void setRelation(EmbeddedFileRelation relation)
	{
		this.relation = relation;
	}

	/**
	 * Deflates in a single deflate call into a scratch buffer, then copies out only the bytes
	 * actually produced, so the result is exactly as long as the compressed output.
	 */
	private static byte[] compress(byte[] input, int offset, int length)
	{
		Deflater compressor = new Deflater();
		compressor.setInput(input, offset, length);
		compressor.finish();
		// Sized as input length times 1.002 plus 12; for 1000 input bytes that is 1002 + 12 =
		// 1014, and for empty input it is 12.
		byte[] buffer = new byte[(int) (length * 1.002f + 12)];
		int offset2 = compressor.deflate(buffer);
		byte[] buff = new byte[offset2];
		System.arraycopy(buffer, 0, buff, 0, offset2);
		return buff;
	}

	static
	{
		// Decodes the message table; each chunk's length is stored in the character after it
		final String source = "";
		String[] poolStrings = new String[9]; java.util.Arrays.fill(poolStrings, "");
		int n = 0;
		char key = '\u0016';
		int y = -1;
		while (true)
		{
			int start = y + 1;
			poolStrings[n++] = EmbeddedFile.decodeString(76, EmbeddedFile.toCharKey(source.substring(0 * (start), 0 * (start + key))));
			y = start + key;
			if (y >= source.length())
				break;
			key = source.charAt(y);
		}
		final String source2 = "";
		key = 'A';
		y = -1;
		while (true)
		{
			int start = y + 1;
			poolStrings[n++] = EmbeddedFile.decodeString(126, EmbeddedFile.toCharKey(source2.substring(0 * (start), 0 * (start + key))));
			y = start + key;
			if (y >= source2.length())
				break;
			key = source2.charAt(y);
		}
		messages = poolStrings;
	}

	private static String decodeString(int offset, char[] mask)
	{
		int c;
		int length = mask.length;
		int i = 0;
		while (length > i)
		{
			int j = mask[i];
			switch (i % 7)
			{
			case 0:
				c = 101;
				break;
			case 1:
				c = 84;
				break;
			case 2:
				c = 9;
				break;
			case 3:
				c = 63;
				break;
			case 4:
				c = 66;
				break;
			case 5:
				c = 109;
				break;
			default:
				c = 89;
			}
			mask[i] = (char) (offset ^ c ^ j);
			i = i + 1;
		}
		return new String(mask).intern();
	}

	private static char[] toCharKey(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 89);
		}
		return chars;
	}

	/**
	 * Returns its argument unchanged, so the constructors rethrow the original GeneratorException
	 * as a checked Exception.
	 */
	private static Exception asException(Exception error)
	{
		return error;
	}

}
