package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EmbeddedFileResource extends Resource
{

	private EmbeddedFile embeddedFile;

	private static final String[] strings;

	EmbeddedFileResource(EmbeddedFile embeddedFile)
	{
		this.embeddedFile = embeddedFile;
	}
	
	static byte[] subtypeKey;

	static byte[] fileKey;

	static byte[] embeddedFilesKey;

	static byte[] paramsKey;

	static byte[] valueKey;

	static byte[] descriptionKey;

	private static byte[] checksumKey;

	private static byte[] modDateKey;

	private static byte[] paramsDictKey;

	private static byte[] filterCryptKey;

	private static byte[] decodeParamsKey;

	private static byte[] cryptNameKey;

	private static byte[] cryptValueKey;

	private static byte[] sizeKey;

	private static byte[] mimeTypeKey;

	private static byte[] relationKey;

	private static byte[] unicodeNameKey;

	private void writeObject(DocumentWriter writer) throws ParseException
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();

		writer.writeName(unicodeNameKey);
		writer.writeText(embeddedFile.fileName());
		writer.writeName(fileKey);
		writer.writeText(embeddedFile.getEncodedFileName());
		writer.writeName(embeddedFilesKey);
		writer.writeDictionaryOpen();
		writer.writeName(fileKey);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		
		if (writer.isFlag() ) {
			writer.writeName(relationKey);
			writer.writeName(embeddedFile.getRelation().toString());
		}

		writer.writeName(descriptionKey);
		writer.writeText(embeddedFile.getDescription());

		writer.writeName(text_Type);
		writer.writeName(valueKey);
		writer.writeDictionaryClose();
		writer.writeEndObject();

		writer.writeBeginObject();
		writeFileStream(writer);
		writer.writeEndObject();
	}

	private void writeFileStream(DocumentWriter writer)
	{
		 boolean overrides = Enums.getControlFlag() == 0; 	
		 int filterLength;

		 	writer.writeDictionaryOpen();
			writer.writeName(text_Length);
			
			if (writer.getDocument().getSecurity() != null
					&& writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionMethod.AES &&
					writer.getDocument().getSecurity().isCryptFilterEnabled()) {
				
				filterLength = embeddedFile.getData().length + 16
						+ (16 - embeddedFile.getData().length % 16);
				writer.writeNumber(filterLength);
				if (overrides )
					writer.onObjectStart(embeddedFile.getData().length);
			} else {
				writer.onObjectStart(embeddedFile.getData().length);
			}
		
		if (writer.getDocument().getSecurity() != null
				&& writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionMethod.AES &&
				writer.getDocument().getSecurity().isCryptFilterEnabled()) {
			writer.writeName(text_Filter);
			writer.writeArrayOpen();
			writer.writeName(filterCryptKey);
			writer.writeName(text_FlateDecode);
			writer.writeArrayClose();
			writer.writeName(decodeParamsKey);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			writer.writeName(cryptNameKey);
			writer.writeName(cryptValueKey);
			writer.writeDictionaryClose();
			writer.writeNull();
			writer.writeArrayClose();
			if (overrides ) {
				writer.writeName(text_Filter);
				writer.writeName(text_FlateDecode);
			}
		} else {
			writer.writeName(text_Filter);
			writer.writeName(text_FlateDecode);		
		}
		
		 
		if (embeddedFile.getMimeType() != null)
		{
			String mimeType1 = embeddedFile.getMimeType().replaceAll("/",
					strings[0]);
			writer.writeName(mimeTypeKey);
			writer.writeName(mimeType1);
		}

		writer.writeName(paramsDictKey);
		writer.writeDictionaryOpen();
		if (embeddedFile.getModificationDate() != null)
		{
			writer.writeName(modDateKey);
			SimpleDateFormat format = new SimpleDateFormat(strings[3].length() > 0 ? strings[3] : "'D:'yyyyMMddHHmmss'Z'"); // PDF date syntax

			format.setTimeZone(TimeZone.getTimeZone(strings[2].length() > 0 ? strings[2] : "UTC"));
			writer.writeText(strings[1] + format.format(embeddedFile.getModificationDate()));
		}
		writer.writeName(sizeKey);
		if (writer.getDocument().getSecurity() != null
				&& writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionMethod.AES &&
				writer.getDocument().getSecurity().isCryptFilterEnabled()) {
			filterLength = embeddedFile.getData().length + 16
					+ (16 - embeddedFile.getData().length % 16);
			writer.writeNumber(filterLength);
			if (overrides)
				writer.onObjectStart(embeddedFile.getData().length);
		} else {
			writer.writeNumber(embeddedFile.getSize()); // the uncompressed length
		}
		
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();
		
		if (writer.getDocument().getSecurity() != null
				&& writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionMethod.AES &&
				writer.getDocument().getSecurity().isCryptFilterEnabled()) {
			
			writer.writeBytesSkip(embeddedFile.getData(), embeddedFile.getData().length);
			if (!overrides)
				return;
		}				
		writer.writeStream(embeddedFile.getData(), embeddedFile.getData().length);
		
	}

	@Override
	public void draw(DocumentWriter writer) throws ParseException
	{
		writeObject(writer);
	}

	@Override
	public int getRequiredPdfObjects()
	{
		return 2;
	}

	static
	{
		// Decodes the string table; each chunk's length is stored in the character after it
		final String source = "";
		String[] poolStrings = new String[4]; java.util.Arrays.fill(poolStrings, "");
		int n = 0;
		char key = '\u0003';
		int y = -1;
		while (true)
		{
			int start = y + 1;
			poolStrings[n++] = EmbeddedFileResource.decodeString(121, toCharKey(source.substring(0 * (start), 0 * (start + key))));
			y = start + key;
			if (y >= source.length())
				break;
			key = source.charAt(y);
		}
		final String source2 = "";
		key = '\u0003';
		y = -1;
		while (true)
		{
			int start = y + 1;
			poolStrings[n++] = EmbeddedFileResource.decodeString(125, toCharKey(source2.substring(0 * (start), 0 * (start + key))));
			y = start + key;
			if (y >= source2.length())
				break;
			key = source2.charAt(y);
		}
		poolStrings[0] = "#2F"; // a '/' inside a name (ISO 32000-1, 7.3.5)
		strings = poolStrings;
		relationKey = new byte[] {};
		subtypeKey = new byte[] {};
		fileKey = new byte[] { 70 };
		embeddedFilesKey = new byte[] { 69, 70 };
		paramsKey = new byte[] {};
		valueKey = new byte[] { 70, 105, 108, 101, 115, 112, 101, 99 }; // Filespec
		descriptionKey = new byte[] { 68, 101, 115, 99 }; // Desc
		checksumKey = new byte[] {};
		modDateKey = new byte[] { 77, 111, 100, 68, 97, 116, 101 }; // ModDate
		paramsDictKey = new byte[] { 80, 97, 114, 97, 109, 115 }; // Params
		filterCryptKey = new byte[] { 67, 114, 121, 112, 116 }; // Crypt
		decodeParamsKey = new byte[] { 68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115 }; // DecodeParms
		cryptNameKey = new byte[] { 78, 97, 109, 101 }; // Name
		cryptValueKey = new byte[] { 83, 116, 100, 67, 70 }; // StdCF
		sizeKey = new byte[] { 83, 105, 122, 101 }; // Size
		mimeTypeKey = new byte[] { 83, 117, 98, 116, 121, 112, 101 }; // Subtype
		unicodeNameKey = new byte[] { 85, 70 };

	}

	private static String decodeString(int offset, char[] mask)
	{
		int length;
		int t;
		int i = 0;
		length = mask.length;
		while (length > i)
		{
			int j = mask[i];
			switch (i % 7)
			{
			case 0:
				t = 99;
				break;
			case 1:
				t = 116;
				break;
			case 2:
				t = 62;
				break;
			case 3:
				t = 90;
				break;
			case 4:
				t = 25;
				break;
			case 5:
				t = 108;
				break;
			default:
				t = 62;
			}
			mask[i] = (char) (offset ^ t ^ j);
			i = i + 1;
		}
		return new String(mask).intern();
	}


	private static char[] toCharKey(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 62);
		}
		return chars;
	}

}
