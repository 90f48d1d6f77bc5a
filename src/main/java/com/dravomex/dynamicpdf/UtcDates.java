package com.dravomex.dynamicpdf;

/**
 * Proporciona métodos para establecer las fechas del documento para 
 * la zona horaria UTC.
 */
public class UtcDates {

	private static final String[] dateStrings;

	static {
		String[] strings = new String[3]; java.util.Arrays.fill(strings, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '\u001a';
		// Cada cadena va precedida por su longitud
		while (true)
		{
			int start = end + 1;
			strings[index++] = decode(94, toChars(""));
			end = start + count;
			if (end >= length)
			{
				break;
			}
			count = "".charAt(end);
		}
		dateStrings = strings;
	}
	
	private static java.text.SimpleDateFormat formatter 
		= new java.text.SimpleDateFormat();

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
					mask = 23;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 60;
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
			chars[0] ^= 0x3c;
		}
		return chars;
	}
	
	/**
	 * Crea una cadena que representa el valor UTC de la fecha y hora actual.
	 * Esta cadena puede ser utilizada como el campo CreationDate, 
	 * ModDate, o XmpSignDate del objeto DocumentInfo.
	 * @param dateStringFormat El parámetro es un patrón de cadena para
	 * especificar el formato de fecha y hora.
	 * @return La cadena que contiene la fecha y hora actual en UTC.
	 */
	public static java.lang.String utcDate(String dateStringFormat)
	{
		UtcDates.formatter.applyPattern(dateStringFormat);
		final java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone( 
			UtcDates.dateStrings[1]);
		UtcDates.formatter.setTimeZone(timeZone);
		String dateString = UtcDates.formatter.format(
				new java.util.Date());
		return dateString;
	}
	
	/**
	 * Crea una cadena que representa el valor UTC de la fecha y hora dadas.
	 * Esta cadena puede ser utilizada como el campo CreationDate, 
	 * ModDate, o XmpSignDate del objeto DocumentInfo.
	 * @param dateStringFormat El parámetro es un patrón de cadena para
	 * especificar el formato de fecha y hora.
	 * @param date El parámetro define la fecha y la hora.
	 * @return La cadena que contiene la fecha y hora dadas.
	 */
	public static java.lang.String utcDate(String dateStringFormat, 
		java.util.Date date)
	{
		UtcDates.formatter.applyPattern(dateStringFormat);

		final java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone( 
			UtcDates.dateStrings[2]);
		UtcDates.formatter.setTimeZone(timeZone);
		return UtcDates.formatter.format(date);
	}
	
	/**
	 * Crea una cadena que representa el valor de fecha y hora W3C-DTF de 
	 * la fecha y hora dadas.
	 * @param date El parámetro define la fecha y la hora.
	 * @return La cadena de formato W3C-DTF.
	 */
	public static String w3cDate(java.util.Date date)
	{
		UtcDates.formatter.applyPattern(UtcDates.dateStrings[0].length() > 0
			? UtcDates.dateStrings[0] : "yyyy-MM-dd'T'HH:mm:ssZ"); // W3C-DTF (ISO 8601), as XMP dates
		com.dravomex.dynamicpdf.ReadCursor.getFlags();
		
		// Inserta ':' antes de los dos últimos caracteres
		StringBuffer sbDate = new StringBuffer(UtcDates.formatter
			.format(date));
		sbDate.insert(sbDate.length() - 2, ':');
		String dateString = sbDate.toString();
		if (Resource.getFlag() == 0) 
		{
			com.dravomex.dynamicpdf.ReadCursor.setFlags(new int[3]);
		} 
		
		return dateString;
	}	
	
}
