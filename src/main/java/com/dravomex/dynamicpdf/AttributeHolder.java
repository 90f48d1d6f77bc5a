package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Sostiene un AttributeObject.
 */
abstract class AttributeHolder {
	
	// Constants
	private static final java.lang.String[] messages;

	static {
		String[] strings = new String[2]; java.util.Arrays.fill(strings, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '\u0016';
		// Cada cadena va precedida por su longitud
		while (true)
		{
			int start = end + 1;
			strings[index++] = decode(33, toChars(""));
			end = start + count;
			if (end >= length)
			{
				break;
			}
			count = "".charAt(end);
		}
		messages = strings;
	}

	// Instance Variables
	private final AttributeObject attributes;

	/**
	 * Inicializa una nueva instancia de la clase AttributeHolder con el 
	 * valor especificado obtenido desde un AttributeObject.
	 * @param attributes - AttributeObject - El AttributeObject que 
	 * contiene un valor que se obtiene mediante esta instancia.
	 */
	private AttributeHolder(AttributeObject attributes){
		this.attributes = attributes;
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
					mask = 81;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 16;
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
			chars[0] ^= 0x10;
		}
		return chars;
	}

	/**
	 * Obtiene el byte que representa el valor obtenido desde un 
	 * AttributeObject.
	 * @return byte - El valor obtenido desde un AttributeObject.
	 */
	byte getByteValue()
	{
		throw new GeneratorException(messages[0]);
	}
	
	/**
	 * Escribe los operadores para que el escritor de documentos 
	 * para establecer un valor en un AttributeObject.
	 * <param name="writer">
	 * El escritor de documento para escribir los operadores en.
	 * </param>
	 */
	void writeTo(DocumentWriter writer)
	{
		throw new GeneratorException(messages[1]);
	}
	
}
