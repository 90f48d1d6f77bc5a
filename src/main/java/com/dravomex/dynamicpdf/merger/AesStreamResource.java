package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

public class AesStreamResource extends Resource
{
	private static final String[] keyNames;
	private PdfDictionary dictionary;
	private static byte[] filterKey = new byte[] { };
	private static byte[] decodeParamsKey = new byte[] { };
	private static byte[] paramKey = new byte[] { };
	private static byte[] paramValue = new byte[] { };

	static {
		// the packed string holds its parts, each preceded by its length
		String[] parts = new String[3];
		int count = 0;
		final int CUT_LEN = "".length();
		int end = -1;
		char partLen = '\u0005';

		java.util.Arrays.fill(parts, "");
		try {
		while (true) {
			int start = end + 1;
			String part = decodeString(0x6a,toCharArray("".substring(start, start+partLen)));
			int next = count + 1;
			parts[count] = part;
			end = partLen + start;
			if (end >= CUT_LEN) break;
			partLen = "".charAt(end);
			count = next;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		keyNames = parts;
	}


	
	public AesStreamResource(PdfDictionary dict, DocumentWriter writer) {
		Resource[] refs = PdfDocument.getResources();
		dictionary = dict;
		
		DictEntry item = dictionary.getEntries(); 
		
		while (item != null) {
			switch (item.getKey().getCode())
			{
				case 211216860:
					if (writer.getDocument().getSecurity() != null) {
						if (writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionMethod.AES) {
							if (writer.getDocument().getSecurity().usesStreamFilter()) {
								if (writer.getDocument().getSecurity().usesStreamFilter()) item.setActive(false);
							}
						}
					}
					break;
				case 567551866:
					if (item.getValue().getType() == ObjectType.ARRAYOBJECT)
					{
						PdfArray children = ((PdfArray)item.getValue());
						
						for (int index = 0; index < children.size(); index++) {
							if (children.getItem(index).getType() == ObjectType.DICTIONARYOBJECT) {
								DictEntry child = ((PdfDictionary)children.getItem(index)).getEntries();
								
								while (child != null) {
									if (child.getKey().getName().equals(keyNames[2])) children.getItem(index).setActive(false);
									
									child = child.getNext();
									
									if (refs == null) break;
								}
							}
							if (refs == null) break;	
						}
					}
					break;
				case 111594775:
					if (item.getValue().getType() == ObjectType.ARRAYOBJECT)
					{
						PdfArray children = ((PdfArray)item.getValue());
						
						for (int index = 0; index < children.size(); index++)
						{
							if(((NameObject)children.getItem(index)).getName().equals(keyNames[0])) 
								children.getItem(index).setActive(false);
							
							if (refs == null) break;	
						}
					}
					else if (item.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						if (((NameObject)item.getValue()).getName().equals(keyNames[1])) item.getValue().setActive(false);
					}
					if (refs != null) break;	
			}
			
			item = item.getNext();
			
			if (refs == null) break;	
		}
	}
	
	@Override
	public void draw(DocumentWriter writer)
	{
		Resource[] refs = PdfDocument.getResources();

		if (writer.getDocument().getSecurity() != null) {
			if (writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionMethod.AES) {
				if (writer.getDocument().getSecurity().usesStreamFilter()) {
					writer.writeBeginObject();
					writer.writeDictionaryOpen();
					DictEntry item = dictionary.getEntries(); 
					
					while (item != null) {
						item.draw(writer);
						
						item = item.getNext();
						
						if (refs == null) break;	
					}
					
					writer.writeName(text_Filter); 
					writer.writeArrayOpen();
					
					writer.writeName(filterKey);
					writer.writeName(text_FlateDecode);
					
					writer.writeArrayClose();
					writer.writeName(decodeParamsKey);
					writer.writeArrayOpen();
					
					writer.writeDictionaryOpen();
					writer.writeName(paramKey);
					writer.writeName(paramValue);
					writer.writeDictionaryClose();
					writer.writeNull();
					
					writer.writeArrayClose();
					
					if (dictionary.isStream()) {
						((PdfStream)dictionary).writeStream(writer);
						
						if (refs == null) writer.writeDictionaryClose();
					} else {
						writer.writeDictionaryClose();
					}
					
					writer.writeEndObject();
					
					if (refs != null) return;
				}
			}
		}
		writer.writeBeginObject();
		dictionary.draw(writer);
		
		writer.writeEndObject();
	}
	
	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}

	private static String decodeString(int lookup, char[] strArr) {
		for( int i=0, strLen=strArr.length; strLen>i; ++i ) {
			char charKey;
			switch (i % 7) {
				case 0  : charKey = ((char)0x0044); break;
				case 1  : charKey = ((char)0x0045); break;
				case 2  : charKey = ((char)0x000c); break;
				case 3  : charKey = ((char)0x003e); break;
				case 4  : charKey = ((char)0x001e); break;
				case 5  : charKey = ((char)0x003b); break;
				default : charKey = ((char)0x006a); break;
			};
			
			strArr[i] = (char)((lookup ^ charKey) ^ strArr[i] );
		}
		return new String( strArr ).intern();
	}

	private static char[] toCharArray( final String str ) {
		char[] chars = str.toCharArray();
		if( chars.length == 1 ) chars[0] ^= 0x006a;
		return chars;
	}
	

}
