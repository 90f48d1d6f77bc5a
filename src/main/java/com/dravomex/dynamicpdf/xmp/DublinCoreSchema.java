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
		this.formatName = strings[14];
		this.importKeywords = true;
	}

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
		int num = XmpDataType.getCounter();
		xmpWriter.beginDescription(strings[11], strings[24], " ");
		if (this.contributors != null)
		{
			xmpWriter.draw(strings[26]);
			this.contributors.draw(xmpWriter);
			xmpWriter.draw(strings[21]);
		}
		if (this.coverage != null)
		{
			xmpWriter.draw(strings[17] + HtmlEscape.htmlEncode(this.coverage) + strings[8]);
		}
		if (xmpWriter.getAuthor() != null && xmpWriter.getAuthor().length() != 0)
		{
			this.getCreators().add(xmpWriter.getAuthor());
		}
		if (this.creators != null)
		{
			xmpWriter.draw(strings[7]);
			this.creators.draw(xmpWriter);
			xmpWriter.draw(strings[12]);
		}
		if (this.date != null)
		{
			xmpWriter.draw(strings[23]);
			this.date.draw(xmpWriter);
			xmpWriter.draw(strings[16]);
		}
		if (this.description != null)
		{
			xmpWriter.draw(strings[27]);
			this.description.draw(xmpWriter);
			xmpWriter.draw(strings[28]);
		}
		xmpWriter.draw(strings[13]);
		if (this.identifier != null)
		{
			xmpWriter.draw(strings[19] + HtmlEscape.htmlEncode(this.identifier) + strings[10]);
		}
		if (this.publisher != null)
		{
			xmpWriter.draw(strings[9]);
			this.publisher.draw(xmpWriter);
			xmpWriter.draw(strings[5]);
		}
		if (this.relation != null)
		{
			xmpWriter.draw(strings[2]);
			this.relation.draw(xmpWriter);
			xmpWriter.draw(strings[1]);
		}
		if (this.rights != null)
		{
			xmpWriter.draw(strings[4]);
			this.rights.draw(xmpWriter);
			xmpWriter.draw(strings[18]);
		}
		if (this.source != null)
		{
			xmpWriter.draw(strings[20] + HtmlEscape.htmlEncode(this.source) + strings[6]);
		}
		keywords:
		{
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
			xmpWriter.draw(strings[29]);
			this.subject.draw(xmpWriter);
			xmpWriter.draw(strings[15]);
		}
		if (this.title != null)
		{
			xmpWriter.draw(strings[25]);
			this.title.draw(xmpWriter);
			xmpWriter.draw(strings[0]);
		}
		if (this.type != null)
		{
			xmpWriter.draw(strings[3]);
			this.type.draw(xmpWriter);
			xmpWriter.draw(strings[22]);
		}
		xmpWriter.endDescription();
		if (Resource.getMode() == 0)
		{
			XmpDataType.setCounter(num + 1);
		}
	}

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
