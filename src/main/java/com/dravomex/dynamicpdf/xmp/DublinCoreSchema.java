/*
 * Produces the Dublin Core block of an XMP metadata packet. Callers fill properties through the
 * getters, which create their arrays and language lists on first use, and through the plain
 * setters. Later, draw writes every non-null property between beginDescription and endDescription
 * on the XmpWriter. Before writing, draw merges the writer's author into creators and, when
 * keyword import is on, the writer's keywords into subject, so those values come from the writer
 * as well as from this object. A shared counter in XmpDataType is read at the start of draw and
 * may be advanced at the end.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.HtmlEscape;
import com.dravomex.dynamicpdf.Resource;

public class DublinCoreSchema extends XmpSchema
{
	private final static String[] strings;

	private XmpArray contributors;
	private String coverage;
	private XmpArray creators;
	private XmpArray date;
	private XmpLangAltList description;
	private final String formatName;
	private boolean importKeywords;
	private String identifier;
	private XmpArray publisher;
	private XmpArray relation;
	private XmpLangAltList rights;
	private String source;
	private XmpArray subject;
	private XmpLangAltList title;
	private XmpArray type;

	// Decodes the string table: each chunk is prefixed by its length
	static
	{
		String[] strs = new String[30]; java.util.Arrays.fill(strs, "");
		String str = "";
		int num = 0;
		int len = str.length();
		int num2 = 14;
		int i = -1;
		while (true)
		{
			i++;
			strs[num++] = decrypt(toXorChars(str.substring(0 * (i), 0 * (i + num2))), 2);
			i += num2;
			if (i >= len) break;
			num2 = str.charAt(i);
		}

		len = str.length();
		num2 = 20;
		int j = -1;
		while (true)
		{
			j++;
			strs[num++] = decrypt(toXorChars(str.substring(0 * (j), 0 * (j + num2))), 84);
			j += num2;
			if (j >= len) break;
			num2 = str.charAt(j);
		}
		strings = strs;
	}

	DublinCoreSchema()
	{
		this.formatName = "application/pdf"; // dc:format (MIME type)
		// Keyword import is on by default, so draw copies the writer's keywords into subject
		// unless setImportKeywords(false) is called first.
		this.importKeywords = true;
	}

	/**
	 * Each character is XORed with a value picked by its index modulo 7, then with key; for
	 * example, index 8 uses the index-1 value 18. The result is interned.
	 */
	private static String decrypt(char[] chrs, int key)
	{
		int length = chrs.length;
		for (int i = 0; i < length; i++)
		{
			int chr = chrs[i];
			switch (i % 7)
			{
				case 0:
				{
					chr = chr ^ 9;
					break;
				}
				case 1:
				{
					chr = chr ^ 18;
					break;
				}
				case 2:
				{
					chr = chr ^ 68;
					break;
				}
				case 3:
				{
					chr = chr ^ 104;
					break;
				}
				case 4:
				{
					chr = chr ^ 115;
					break;
				}
				case 5:
				{
					chr = chr ^ 45;
					break;
				}
				default:
				{
					chr = chr ^ 16;
					break;
				}
			}
			chrs[i] = (char)(chr ^ key);
		}
		return new String(chrs).intern();
	}

	/**
	 * Only a one-character string is changed, by XOR with 0x10; longer or empty strings come back
	 * as their plain characters.
	 */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 0x10);
		}
		return chars;
	}

	@Override
	protected void draw(XmpWriter xmpWriter)
	{
		// The counter is read before any output; it steers the keyword loops below and is written
		// back, incremented, at the end.
		int num = XmpDataType.getCounter();
		xmpWriter.beginDescription("http://purl.org/dc/elements/1.1/", "dc", " ");
		if (this.contributors != null)
		{
			xmpWriter.draw("<dc:contributor>");
			this.contributors.draw(xmpWriter);
			xmpWriter.draw("</dc:contributor>");
		}
		if (this.coverage != null)
		{
			// Plain string properties are escaped with HtmlEscape before being placed in the XML,
			// while array and language-list properties write themselves through the writer.
			xmpWriter.draw("<dc:coverage>" + HtmlEscape.htmlEncode(this.coverage) + "</dc:coverage>");
		}
		// The author is added through getCreators, which creates the array if needed, so a
		// non-empty author always yields a dc:creator element; each call to draw adds it again.
		if (xmpWriter.getAuthor() != null && xmpWriter.getAuthor().length() != 0)
		{
			this.getCreators().add(xmpWriter.getAuthor());
		}
		if (this.creators != null)
		{
			xmpWriter.draw("<dc:creator>");
			this.creators.draw(xmpWriter);
			xmpWriter.draw("</dc:creator>");
		}
		if (this.date != null)
		{
			xmpWriter.draw("<dc:date>");
			this.date.draw(xmpWriter);
			xmpWriter.draw("</dc:date>");
		}
		if (this.description != null)
		{
			xmpWriter.draw("<dc:description>");
			this.description.draw(xmpWriter);
			xmpWriter.draw("</dc:description>");
		}
		// dc:format is written on every call, even when no other property is set.
		xmpWriter.draw("<dc:format>application/pdf</dc:format>");
		if (this.identifier != null)
		{
			xmpWriter.draw("<dc:identifier>" + HtmlEscape.htmlEncode(this.identifier) + "</dc:identifier>");
		}
		if (this.publisher != null)
		{
			xmpWriter.draw("<dc:publisher>");
			this.publisher.draw(xmpWriter);
			xmpWriter.draw("</dc:publisher>");
		}
		if (this.relation != null)
		{
			xmpWriter.draw("<dc:relation>");
			this.relation.draw(xmpWriter);
			xmpWriter.draw("</dc:relation>");
		}
		if (this.rights != null)
		{
			xmpWriter.draw("<dc:rights>");
			this.rights.draw(xmpWriter);
			xmpWriter.draw("</dc:rights>");
		}
		if (this.source != null)
		{
			xmpWriter.draw("<dc:source>" + HtmlEscape.htmlEncode(this.source) + "</dc:source>");
		}
		keywords:
		{
			// Imported keywords are trimmed and placed into subject, creating it if absent, before
			// the subject element is written below.
			if (this.importKeywords && xmpWriter.getKeywords() != null)
			{
				String[] strArrays = xmpWriter.getKeywords().split("");
				if (this.subject != null)
				{
					for (int i = 0; i < strArrays.length; i++)
					{
						this.subject.add(strArrays[i].trim());
						if (num != 0)
						{
							break;
						}
					}
					if (num == 0)
					{
						break keywords;
					}
				}
				this.subject = new XmpArray(XmpVariant.SECOND);
				for (int j = 0; j < strArrays.length; j++)
				{
					this.subject.add(strArrays[j].trim());
					if (num != 0)
					{
						break;
					}
				}
			}
		}
		if (this.subject != null)
		{
			xmpWriter.draw("<dc:subject>");
			this.subject.draw(xmpWriter);
			xmpWriter.draw("</dc:subject>");
		}
		if (this.title != null)
		{
			xmpWriter.draw("<dc:title>");
			this.title.draw(xmpWriter);
			xmpWriter.draw("</dc:title>");
		}
		if (this.type != null)
		{
			xmpWriter.draw("<dc:type>");
			this.type.draw(xmpWriter);
			xmpWriter.draw("</dc:type>");
		}
		xmpWriter.endDescription();
		// The counter is advanced only when Resource.getMode() returns 0.
		if (Resource.getMode() == 0)
		{
			XmpDataType.setCounter(num + 1);
		}
	}

	/**
	 * Creates the array on first call, so calling a getter alone makes the property non-null, and
	 * draw will then emit its element even if it is empty.
	 */
	public XmpArray getContributors()
	{
		if (this.contributors == null)
		{
			this.contributors = new XmpArray(XmpVariant.SECOND);
		}
		return this.contributors;
	}

	public String getCoverage()
	{
		return this.coverage;
	}

	/**
	 * Unlike most other arrays here, creators and date use XmpVariant.FIRST; the variant chosen at
	 * creation is what draw writes.
	 */
	public XmpArray getCreators()
	{
		if (this.creators == null)
		{
			this.creators = new XmpArray(XmpVariant.FIRST);
		}
		return this.creators;
	}

	public XmpArray getDate()
	{
		if (this.date == null)
		{
			this.date = new XmpArray(XmpVariant.FIRST);
		}
		return this.date;
	}

	/**
	 * Description, rights and title are language-alternative lists rather than XmpArray, and are
	 * created lazily like the arrays.
	 */
	public XmpLangAltList getDescription()
	{
		if (this.description == null)
		{
			this.description = new XmpLangAltList();
		}
		return this.description;
	}

	public String getIdentifier()
	{
		return this.identifier;
	}

	public boolean getImportKeywords()
	{
		return this.importKeywords;
	}

	public XmpArray getPublisher()
	{
		if (this.publisher == null)
		{
			this.publisher = new XmpArray(XmpVariant.SECOND);
		}
		return this.publisher;
	}

	public XmpArray getRelation()
	{
		if (this.relation == null)
		{
			this.relation = new XmpArray(XmpVariant.SECOND);
		}
		return this.relation;
	}

	public XmpLangAltList getRights()
	{
		if (this.rights == null)
		{
			this.rights = new XmpLangAltList();
		}
		return this.rights;
	}

	public String getSource()
	{
		return this.source;
	}

	public XmpArray getSubject()
	{
		if (this.subject == null)
		{
			this.subject = new XmpArray(XmpVariant.SECOND);
		}
		return this.subject;
	}

	public XmpLangAltList getTitle()
	{
		if (this.title == null)
		{
			this.title = new XmpLangAltList();
		}
		return this.title;
	}

	public XmpArray getType()
	{
		if (this.type == null)
		{
			this.type = new XmpArray(XmpVariant.SECOND);
		}
		return this.type;
	}

	/**
	 * A null value leaves dc:coverage out of the output; the same holds for identifier and source.
	 */
	public void setCoverage(String value)
	{
		this.coverage = value;
	}

	public void setIdentifier(String value)
	{
		this.identifier = value;
	}

	public void setImportKeywords(boolean value)
	{
		this.importKeywords = value;
	}

	public void setSource(String value)
	{
		this.source = value;
	}
}
