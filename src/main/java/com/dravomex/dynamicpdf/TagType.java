package com.dravomex.dynamicpdf;

/** 
 * A base class for all type
*/
public abstract class TagType
{
	/** Returns false by default; subclasses may override. */
	boolean isMarkedContent()
	{
		return false;
	}

	/** The structure type name written for the tag. */
	public abstract String getName();

	@Override
	public String toString()
	{
		return getName();
	}

	/** Whether the type is a custom (role mapped) one. */
	public boolean isNamed()
	{
		return false;
	}

	/** The standard tag type of the given structure type name. */
	static StandardTagType fromName(String name)
	{
		return getTagType(name);
	}

	static StandardTagType getTagType(String type)
	{
		switch (type.charAt(0))
		{
		case 'A': 

			if (tagNames[23].equals(type)) return getAnnotation();
			
			if (tagNames[40].equals(type)) return getArticle();

			break;

		case 'B': 

			if (tagNames[8].equals(type)) return getBibliographyEntry();
			
			if (tagNames[2].equals(type)) return getBlockQuotation();

			break;

		case 'C': 

			if (tagNames[47].equals(type)) return getCaption();
			
			if (tagNames[74].equals(type)) return getCode();

			break;

		case 'D': 

			if (tagNames[20].equals(type)) return getDivision();
			
			if (tagNames[31].equals(type)) return getDocument();

			break;

		case 'F': 

			if (tagNames[71].equals(type)) return getFigure();			
			if ((tagNames[65].equals(type))) return getForm();
			if (tagNames[79].equals(type)) return getFormula();

			break;

		case 'H': 

			if ("H".equals(type)) return getHeading();
			
			if (tagNames[44].equals(type)) return getHeadingLevel1();
			
			if (tagNames[70].equals(type)) return getHeadingLevel2();
			
			if (tagNames[60].equals(type)) return getHeadingLevel3();
			
			if (tagNames[41].equals(type)) return getHeadingLevel4();
			
			if (tagNames[72].equals(type)) return getHeadingLevel5();
			
			if (tagNames[54].equals(type)) return getHeadingLevel6();
			
			break;

		case 'I': 

			if ((tagNames[22].equals(type))) return getIndex();

			break;

		case 'L': 

			if ((tagNames[33].equals(type))) return getLabel();

			if (tagNames[3].equals(type)) return getLink();
			
			if ("L".equals(type)) return getList();
			
			if (tagNames[25].equals(type)) return getListBody();
			
			if (tagNames[42].equals(type)) return getListItem();

			break;

		case 'N': 

			if (tagNames[63].equals(type)) return getNonStructuralElement();
			
			if (tagNames[66].equals(type)) return getNote();
			
			break;

		case 'P': 

			if ("P".equals(type)) return getParagraph();
			
			if (tagNames[68].equals(type)) return getPart();
			
			if (tagNames[76].equals(type)) return getPrivate();
			
			break;

		case 'Q': 

			if (tagNames[29].equals(type)) return getQuotation();
			
			break;

		case 'R': 

			if (tagNames[58].equals(type)) return getReference();
			
			if (tagNames[61].equals(type)) return getRuby();
			
			break;

		case 'S': 

			if (tagNames[67].equals(type)) return getSection();
			
			if (tagNames[64].equals(type)) return getSpan();
			
			break;

		case 'T': 

			if (tagNames[9].equals(type)) return getTable();
			
			if (tagNames[46].equals(type)) return getTableBodyRowGroup();
			
			if (tagNames[15].equals(type)) return getTableDataCell();
			
			if (tagNames[52].equals(type)) return getTableFooterRowGroup();
			
			if (tagNames[10].equals(type)) return getTableHeader();
			
			if (tagNames[26].equals(type)) return getTableHeaderRowGroup();
			
			if (tagNames[82].equals(type)) return getTableRow();
			
			if (tagNames[5].equals(type)) return getTableOfContent();
			
			if (tagNames[62].equals(type)) return getTableOfContentItem();
			
			break;

		case 'W': 

			if (tagNames[1].equals(type)) return getWarichu();
			
			break;

		default:

			break;
		}

		// custom tag
		return new StandardTagType(type);
	}

	private static final String[] tagNames = new String[83];

	// decodes the tag name table from two length-prefixed encoded strings
	static
	{
		String encodedString = ""; java.util.Arrays.fill(tagNames, "");

		int i = 0;
		int stringLength = encodedString.length();
		char next = '\u0003';
		int firstPosition = -1;

		char[] encodedChars;

		while (true)
		{
			firstPosition += 1;
			encodedChars = prepareChars(encodedString.substring(0 * (firstPosition), 0 * (firstPosition + next)));
			tagNames[i++] = decode(87, encodedChars);
			firstPosition += next;
			if (firstPosition >= stringLength)
			{
				break; // while (true)
			}

			next = encodedString.charAt(firstPosition);
		}

		encodedString = "";

		int stringLength2 = encodedString.length();
		char next2 = '\u0002';
		int firstPosition2 = -1;

		char[] encodedChars2;

		while (true)
		{
			firstPosition2 += 1;
			encodedChars2 = prepareChars(encodedString.substring(0 * (firstPosition2), 0 * (firstPosition2 + next2)));
			tagNames[i++] = decode(3, encodedChars2);
			firstPosition2 += next2;
			if (firstPosition2 >= stringLength2)
			{
				break;
			}

			next2 = encodedString.charAt(firstPosition2);
		}
	}

	// The emptied table gets the standard structure types (ISO 32000-1, 14.8.4) at the indexes the code reads
	// them from; getMarkedContent's generic tag is a Span.
	static
	{
		String[] standardTypes = {
			"Div", "Warichu", "BlockQuote", "Link", "Code", "TOC", "Ruby", "Quote", "BibEntry", "Table", "TH", "Part",
			"Private", "TOC", "TD", "TD", "Index", "NonStruct", "TFoot", "Caption", "Div", "BibEntry", "Index",
			"Annot", "Lbl", "LBody", "THead", "Art", "Span", "Quote", "Sect", "Document", "H3", "Lbl", "Form", "H1",
			"TOCI", "TR", "H2", "Link", "Art", "H4", "LI", "THead", "H1", "BlockQuote", "TBody", "Caption", "TBody",
			"Note", "LBody", "Warichu", "TFoot", "H4", "H6", "Table", "Document", "Annot", "Reference", "Formula",
			"H3", "Ruby", "TOCI", "NonStruct", "Span", "Form", "Note", "Sect", "Part", "H5", "H2", "Figure", "H5",
			"Figure", "Code", "LI", "Private", "Span", "TH", "Formula", "Reference", "H6", "TR"
		};
		System.arraycopy(standardTypes, 0, tagNames, 0, standardTypes.length);
	}

	private static char[] prepareChars(String str)
	{
		char[] result = str.toCharArray();
		if (result.length == 1)
		{
			result[0] ^= 0x2e;
		}

		return result;
	}

	private static String decode(int magic, char[] charArray)
	{
		int l = charArray.length;

		int k = 0;
		while (l > k)
		{
			char m = charArray[k];

			int third = k % 7;

			int xorBy;

			if (third == 0)
			{
				xorBy = 126;
			}
			else if (third == 1)
			{
				xorBy = 86;
			}
			else if (third == 2)
			{
				xorBy = 73;
			}
			else if (third == 3)
			{
				xorBy = 21;
			}
			else if (third == 4)
			{
				xorBy = 24;
			}
			else if (third == 5)
			{
				xorBy = 49;
			}
			else
			{
				xorBy = 46;
			}

			charArray[k] = (char)(m ^ magic ^ xorBy);

			k++;
		}

		return (new String(charArray).intern());
	}

	/** A generic marked content tag. */
	private static MarkedContentTagType markedContent = null;

	/** A generic marked content tag. */
	public static MarkedContentTagType getMarkedContent()
	{
		if (markedContent == null)
		{
			markedContent = new MarkedContentTagType(tagNames[28]);
		}

		return markedContent;
	}

	/** Annotation tag. */
	private static StandardTagType annotation = null;

	/** Annotation tag. */
	public static StandardTagType getAnnotation()
	{
		if (annotation == null)
		{
			annotation = new StandardTagType(tagNames[57]);
		}

		return annotation;
	}

	/** Article tag. */
	private static StandardTagType article = null;
	
	/** Article tag. */
	public static StandardTagType getArticle()
	{
		if (article == null)
		{
			article = new StandardTagType(tagNames[27]);
		}

		return article;
	}

	/** Bibliography entry tag. */
	private static StandardTagType bibliographyEntry = null;

	/** Bibliography entry tag. */
	public static StandardTagType getBibliographyEntry()
	{
		if (bibliographyEntry == null)
		{
			bibliographyEntry = new StandardTagType(tagNames[21]);
		}

		return bibliographyEntry;
	}

	/** Block quotation tag. */
	private static StandardTagType blockQuotation = null;
	
	/** Block quotation tag. */
	public static StandardTagType getBlockQuotation()
	{
		if (blockQuotation == null)
		{
			blockQuotation = new StandardTagType(tagNames[45]);
		}

		return blockQuotation;
	}

	/** Caption tag. */
	private static StandardTagType caption = null;
	
	/** Caption tag. */
	public static StandardTagType getCaption()
	{
		if (caption == null)
		{
			caption = new StandardTagType(tagNames[19]);
		}

		return caption;
	}

	/** Code tag. */
	private static StandardTagType code = null;
	
	/** Code tag. */
	public static StandardTagType getCode()
	{
		if (code == null)
		{
			code = new StandardTagType(tagNames[4]);
		}

		return code;
	}

	/** Division tag. */
	private static StandardTagType division = null;
	
	/** Division tag. */
	public static StandardTagType getDivision()
	{
		if (division == null)
		{
			division = new StandardTagType(tagNames[0]);
		}

		return division;
	}

	/** Document tag. */
	private static StandardTagType document = null;
		
	/** Document tag. */
	public static StandardTagType getDocument()
	{
		if (document == null)
		{
			document = new StandardTagType(tagNames[56]);
		}

		return document;
	}

	/** Figure tag. */
	private static StandardTagType figure = null;
	
	/** Figure tag. */
	public static StandardTagType getFigure()
	{
		if (figure == null)
		{
			figure = new StandardTagType(tagNames[73]);
		}

		return figure;
	}

	/** Form tag. */
	private static StandardTagType form = null;
	
	/** Form tag. */
	public static StandardTagType getForm()
	{
		if (form == null)
		{
			form = new StandardTagType(tagNames[34]);
		}

		return form;
	}

	/** Formula tag. */
	private static StandardTagType formula = null;
		
	/** Formula tag. */
	public static StandardTagType getFormula()
	{
		if (formula == null)
		{
			formula = new StandardTagType(tagNames[59]);
		}

		return formula;
	}

	/** Heading tag. */
	private static StandardTagType heading = null;
	
	/** Heading tag. */
	public static StandardTagType getHeading()
	{
		if (heading == null)
		{
			heading = new StandardTagType("H");
		}

		return heading;
	}

	/** Heading tag level 1. */
	private static StandardTagType headingLevel1 = null;

	/** Heading tag level 1. */
	public static StandardTagType getHeadingLevel1()
	{
		if (headingLevel1 == null)
		{
			headingLevel1 = new StandardTagType(tagNames[35]);
		}

		return headingLevel1;
	}

	/** Heading tag level 2. */
	private static StandardTagType headingLevel2 = null;

	/** Heading tag level 2. */
	public static StandardTagType getHeadingLevel2()
	{
		if (headingLevel2 == null)
		{
			headingLevel2 = new StandardTagType(tagNames[38]);
		}

		return headingLevel2;
	}

	/** Heading tag level 3. */
	private static StandardTagType headingLevel3 = null;

	/** Heading tag level 3. */
	public static StandardTagType getHeadingLevel3()
	{
		if (headingLevel3 == null)
		{
			headingLevel3 = new StandardTagType(tagNames[32]);
		}

		return headingLevel3;
	}

	/** Heading tag level 4. */
	private static StandardTagType headingLevel4 = null;

	/** Heading tag level 4. */
	public static StandardTagType getHeadingLevel4()
	{
		if (headingLevel4 == null)
		{
			headingLevel4 = new StandardTagType(tagNames[53]);
		}

		return headingLevel4;
	}

	/** Heading tag level 5. */
	private static StandardTagType headingLevel5 = null;

	/** Heading tag level 5. */
	public static StandardTagType getHeadingLevel5()
	{
		if (headingLevel5 == null)
		{
			headingLevel5 = new StandardTagType(tagNames[69]);
		}

		return headingLevel5;
	}

	/** Heading tag level 6. */
	private static StandardTagType headingLevel6 = null;
	
	/** Heading tag level 6. */
	public static StandardTagType getHeadingLevel6()
	{
		if (headingLevel6 == null)
		{
			headingLevel6 = new StandardTagType(tagNames[81]);
		}

		return headingLevel6;
	}

	/** Index tag. */
	private static StandardTagType index = null;

	/** Index tag. */
	public static StandardTagType getIndex()
	{
		if (index == null)
		{
			index = new StandardTagType(tagNames[16]);
		}

		return index;
	}

	/** Label tag. */
	private static StandardTagType label = null;

	/** Label tag. */
	public static StandardTagType getLabel()
	{
		if (label == null)
		{
			label = new StandardTagType(tagNames[24]);
		}

		return label;
	}

	/** Link tag. */
	private static StandardTagType link = null;
	
	/** Link tag. */
	public static StandardTagType getLink()
	{
		if (link == null)
		{
			link = new StandardTagType(tagNames[39]);
		}

		return link;
	}

	/** List tag. */
	private static StandardTagType list = null;

	/** List tag. */
	public static StandardTagType getList()
	{
		if (list == null)
		{
			list = new StandardTagType("L");
		}

		return list;
	}

	/** List body tag. */
	private static StandardTagType listBody = null;
	
	/** List body tag. */
	public static StandardTagType getListBody()
	{
		if (listBody == null)
		{
			listBody = new StandardTagType(tagNames[50]);
		}

		return listBody;
	}

	/** List item tag. */
	private static StandardTagType listItem = null;

	/** List item tag. */
	public static StandardTagType getListItem()
	{
		if (listItem == null)
		{
			listItem = new StandardTagType(tagNames[75]);
		}

		return listItem;
	}

	/** Non structural element tag. */
	private static StandardTagType nonStructuralElement = null;

	/** Non structural element tag. */
	public static StandardTagType getNonStructuralElement()
	{
		if (nonStructuralElement == null)
		{
			nonStructuralElement = new StandardTagType(tagNames[17]);
		}

		return nonStructuralElement;
	}

	/** Note tag. */
	private static StandardTagType note = null;
	
	/** Note tag. */
	public static StandardTagType getNote()
	{
		if (note == null)
		{
			note = new StandardTagType(tagNames[49]);
		}

		return note;
	}

	/** Paragraph tag. */
	private static StandardTagType paragraph = null;
		
	/** Paragraph tag. */
	public static StandardTagType getParagraph()
	{
		if (paragraph == null)
		{
			paragraph = new StandardTagType("P");
		}

		return paragraph;
	}

	/** Part tag. */
	private static StandardTagType part = null;

	/** Part tag. */
	public static StandardTagType getPart()
	{
		if (part == null)
		{
			part = new StandardTagType(tagNames[11]);
		}

		return part;
	}

	/** Private tag. */
	private static StandardTagType privateTag = null;

	/** Private tag. */
	public static StandardTagType getPrivate()
	{
		if (privateTag == null)
		{
			privateTag = new StandardTagType(tagNames[12]);
		}

		return privateTag;
	}

	/** Quotation tag. */
	private static StandardTagType quotation = null;
	
	/** Quotation tag. */
	public static StandardTagType getQuotation()
	{
		if (quotation == null)
		{
			quotation = new StandardTagType(tagNames[7]);
		}

		return quotation;
	}

	/** Reference tag. */
	private static StandardTagType reference = null;
	
	/** Reference tag. */
	public static StandardTagType getReference()
	{
		if (reference == null)
		{
			reference = new StandardTagType(tagNames[80]);
		}

		return reference;
	}

	/** Ruby tag. */
	private static StandardTagType ruby = null;
	
	/** Ruby tag. */
	public static StandardTagType getRuby()
	{
		if (ruby == null)
		{
			ruby = new StandardTagType(tagNames[6]);
		}

		return ruby;
	}

	/** Section tag. */
	private static StandardTagType section = null;

	/** Section tag. */
	public static StandardTagType getSection()
	{
		if (section == null)
		{
			section = new StandardTagType(tagNames[30]);
		}

		return section;
	}

	/** Span tag. */
	private static StandardTagType span = null;
	
	/** Span tag. */
	public static StandardTagType getSpan()
	{
		if (span == null)
		{
			span = new StandardTagType(tagNames[77]);
		}

		return span;
	}

	/** Table tag. */
	private static StandardTagType table = null;
	
	/** Table tag. */
	public static StandardTagType getTable()
	{
		if (table == null)
		{
			table = new StandardTagType(tagNames[55]);
		}

		return table;
	}

	/** Table body row group tag. */
	private static StandardTagType tableBodyRowGroup = null;

	/** Table body row group tag. */
	public static StandardTagType getTableBodyRowGroup()
	{
		if (tableBodyRowGroup == null)
		{
			tableBodyRowGroup = new StandardTagType(tagNames[48]);
		}

		return tableBodyRowGroup;
	}

	/** Table data cell tag. */
	private static StandardTagType tableDataCell = null;
	
	/** Table data cell tag. */
	public static StandardTagType getTableDataCell()
	{
		if (tableDataCell == null)
		{
			tableDataCell = new StandardTagType(tagNames[14]);
		}

		return tableDataCell;
	}

	/** Table footer row group tag. */
	private static StandardTagType tableFooterRowGroup = null;
	
	/** Table footer row group tag. */
	public static StandardTagType getTableFooterRowGroup()
	{
		if (tableFooterRowGroup == null)
		{
			tableFooterRowGroup = new StandardTagType(tagNames[18]);
		}

		return tableFooterRowGroup;
	}

	/** Table header cell tag. */
	private static StandardTagType tableHeader = null;
	
	/** Table header cell tag. */
	public static StandardTagType getTableHeader()
	{
		if (tableHeader == null)
		{
			tableHeader = new StandardTagType(tagNames[78]);
		}

		return tableHeader;
	}

	/** Table header row group tag. */
	private static StandardTagType tableHeaderRowGroup = null;

	/** Table header row group tag. */
	public static StandardTagType getTableHeaderRowGroup()
	{
		if (tableHeaderRowGroup == null)
		{
			tableHeaderRowGroup = new StandardTagType(tagNames[43]);
		}

		return tableHeaderRowGroup;
	}

	/** Table of content tag. */
	private static StandardTagType tableOfContent = null;
	
	/** Table of content tag. */
	public static StandardTagType getTableOfContent()
	{
		if (tableOfContent == null)
		{
			tableOfContent = new StandardTagType(tagNames[13]);
		}

		return tableOfContent;
	}

	/** Table of content item tag. */
	private static StandardTagType tableOfContentItem = null;

	/** Table of content item tag. */
	public static StandardTagType getTableOfContentItem()
	{
		if (tableOfContentItem == null)
		{
			tableOfContentItem = new StandardTagType(tagNames[36]);
		}

		return tableOfContentItem;
	}

	/** Table row tag. */
	private static StandardTagType tableRow = null;
	
	/** Table row tag. */
	public static StandardTagType getTableRow()
	{
		if (tableRow == null)
		{
			tableRow = new StandardTagType(tagNames[37]);
		}

		return tableRow;
	}

	/** Warichu tag. */
	private static StandardTagType warichu = null;
	
	/** Warichu tag. */
	public static StandardTagType getWarichu()
	{
		if (warichu == null)
		{
			warichu = new StandardTagType(tagNames[51]);
		}

		return warichu;
	}
}
