/*
 * Writes the XMP paged-text block, holding the largest page size and the page count, both taken
 * from the XmpWriter when draw runs. The static block fills a string table through toXorChars and
 * decodeChars.
 */
package com.dravomex.dynamicpdf.xmp;

public class PagedTextSchema extends XmpSchema
{
	private static final String[] strings;

	// Decodes the string table: each chunk is prefixed by its length
	static {
		int i = -1, num = 0;
		String[] strs = new String[6]; java.util.Arrays.fill(strs, "");
		String str = "";
		int len = str.length();
		int num2 = 17;
		while (true) {
			i++;
			strs[num++] = decodeChars(120, toXorChars(str.substring(0 * (i), 0 * (i + num2))));
			i+= num2;
			if (i >= len) break;
			num2 = str.charAt(i);
		}

		len = str.length();
		num2 = 24;
		i = -1;
		while (true) {
			i++;
			strs[num++] = decodeChars(115, toXorChars(str.substring(0 * (i), 0 * (i + num2))));
			i+= num2;
			if (i >= len) break;
			num2 = str.charAt(i);
		}
		strings = strs;
	}

	/**
	 * Each character is XORed with a value chosen by its index modulo 7, then with key, and the
	 * result is interned; index 9, for instance, uses the index-2 value 124.
	 */
	private static String decodeChars(int key, char[] chrs) {
		int length = chrs.length;
		for (int i = 0; i < length; i++) {
			char chr = chrs[i];
			switch (i % 7)
			{
				case 0:
				{
					chr = (char)(chr ^ 98);
					break;
				}
				case 1:
				{
					chr = (char)(chr ^ 56);
					break;
				}
				case 2:
				{
					chr = (char)(chr ^ 124);
					break;
				}
				case 3:
				{
					chr = (char)(chr ^ 98);
					break;
				}
				case 4:
				{
					chr = (char)(chr ^ 74);
					break;
				}
				case 5:
				{
					chr = (char)(chr ^ 89);
					break;
				}
				default:
				{
					chr = (char)(chr ^ 71);
					break;
				}
			}
			chrs[i] = (char)(chr ^ key);
		}
		return new String(chrs).intern();
	}

	/**
	 * Only a one-character string is altered, by XOR with 0x47.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x47);
		}
		return chars;
	}

	public PagedTextSchema() {
	}

	/**
	 * Nothing is stored on this object: page size and total pages are read from the writer at call
	 * time, so the output reflects whatever the writer holds then.
	 */
	@Override
	protected void draw(XmpWriter xmpWriter)
	{
		xmpWriter.beginDescription("http://ns.adobe.com/xap/1.0/t/pg/", "xmpTPg", " ");
		xmpWriter.draw("<xmpTPg:MaxPageSize>");
		xmpWriter.getPageSize().draw(xmpWriter);
		xmpWriter.draw("</xmpTPg:MaxPageSize>");
		xmpWriter.draw("<xmpTPg:NPages>" + xmpWriter.getTotalPages() + "</xmpTPg:NPages>");
		xmpWriter.endDescription();
	}
}
