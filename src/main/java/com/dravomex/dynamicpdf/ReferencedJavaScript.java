/*
 * Supplies document-level JavaScript that can come from a merged PDF catalog instead of being set
 * directly. While a catalog is attached, getJavaScript reads the script from one of its entries,
 * and drawReference writes a CatalogReference over that catalog. Setting a value through
 * setJavaScript detaches the catalog, so the stored value is used from then on.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Representa el JavaScript en el nivel del documento.
 */
class ReferencedJavaScript extends DocumentJavaScript {
	
	/**
	 * Holds the two strings built in the static block: messages[0] is the charset name used for
	 * stream bytes that start with FE FF, and messages[1] prefixes the error raised when that
	 * charset is unsupported.
	 */
	private static final java.lang.String[] messages;

	static {
		String[] strings = new String[2]; java.util.Arrays.fill(strings, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '\u0012';
		// Cada cadena va precedida por su longitud
		while (true)
		{
			int start = end + 1;
			strings[index++] = decode(107, toChars(""));
			end = start + count;
			if (end >= length)
			{
				break;
			}
			count = "".charAt(end);
		}
		messages = strings;
	}

	/**
	 * Non-null only while the script still has to come from the catalog.
	 */
	private com.dravomex.dynamicpdf.merger.PdfDictionary catalog = null;

	ReferencedJavaScript(DocumentContext context, 
		com.dravomex.dynamicpdf.merger.PdfDictionary catalog){
		super(context);
		this.catalog = catalog;
	}

	// Descifra una cadena constante de la clase.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 6;
					break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 6;
		}
		return chars;
	}

	private void loadJavaScript(){
		int l = com.dravomex.dynamicpdf.Enums.getFlag();
		com.dravomex.dynamicpdf.merger.DictEntry entry =
			this.catalog.getFirstEntry();
		com.dravomex.dynamicpdf.merger.PdfObject value = null;
		while(entry != null){
			// Keeps the value of the entry whose name id is 659; the scan goes on past a match, so
			// a later match replaces it.
			if(entry.getKey().getNameId() == 659){
				value = entry.getValue();
			}
			entry = entry.getNext();
			if(l != 0)
				break;
		}

		// A direct string is used as is; super.setJavaScript is called instead of the override so
		// the catalog is kept.
		if(value.getType() == com.dravomex.dynamicpdf.merger.ObjectType.STRINGOBJECT){
			super.setJavaScript(((com.dravomex.dynamicpdf.merger.PdfString)value).getValue());
			return;
		}

		if(value.getType() == 
			com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT){
			// A reference is resolved through the reader's root context, which is released right
			// after the resolve.
			com.dravomex.dynamicpdf.merger.DocumentContext pdfContext =
					this.catalog.getOwner().getReader().getRoot().getContext();
			value = value.resolve(pdfContext);
			pdfContext.release();
		}
		
		if(value.getType() == com.dravomex.dynamicpdf.merger.ObjectType.STRINGOBJECT){
			super.setJavaScript(((com.dravomex.dynamicpdf.merger.PdfString)value).getValue());
			return;
		}

		if(value instanceof com.dravomex.dynamicpdf.merger.PdfStream)
		{ 
			byte[] bytes = ((com.dravomex.dynamicpdf.merger.PdfStream)value).getBytes();
			
			// For bytes FE FF 41 00, decoding starts at index 2 and reads two bytes with the
			// charset from messages[0]; streams without that mark go through PdfBytes.decodeBytes.
			if(
				bytes.length > 1 
				&& bytes[0] == (byte)0xFE 
				&& bytes[1] == (byte)0xFF
				){
				try
				{
					String javaScript = new String(bytes, 2, bytes.length - 2,
						ReferencedJavaScript.messages[0]);
					super.setJavaScript(javaScript);
					return;
				}
				catch(java.io.UnsupportedEncodingException ex)
				{
					throw new GeneratorException(ReferencedJavaScript.messages[1] + ex);
				}
			}
			else
			{
				String javaScript = 
					com.dravomex.dynamicpdf.merger.PdfBytes.decodeBytes(bytes);
				super.setJavaScript(javaScript);
				return;
			}   
		}
		// Any other value type gives an empty script and detaches the catalog, so later calls use
		// the stored value.
		super.setJavaScript("");
		this.catalog = null;
	}

	/**
	 * Dibuja el objeto en el documento.
	 * <param name="writer">
	 * Escritor de documentos.
	 * </param>
	 */
	@Override
	public void drawReference(DocumentWriter writer){
		int l = com.dravomex.dynamicpdf.Enums.getFlag();
		// While the catalog is attached, a unique CatalogReference over it is written, and when l
		// is zero the inherited drawing is skipped.
		if(this.catalog != null){
			writer.writeReferenceUnique(new CatalogReference(this.catalog));
			if(l == 0)
				return;
		}
		super.drawReference(writer);
	}

	/**
	 * Obtiene el JavaScript en el ámbito del documento
	 * <value>
	 * Una cadena que contiene el JavaScript a nivel del documento.
	 * </value>
	 */
	@Override
	public String getJavaScript(){
		// Loading runs again on each call while the catalog is set, because the early returns in
		// loadJavaScript leave it in place.
		if(this.catalog != null){
				loadJavaScript();
		}
		return super.getJavaScript();
	}

	@Override
	public void setJavaScript(String value){
		super.setJavaScript(value);
		// Clearing the catalog makes the given value win in both getJavaScript and drawReference.
		this.catalog = null;
	}
}
