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

			if (getAnnotation().getName().equals(type)) return getAnnotation();
			
			if (getArticle().getName().equals(type)) return getArticle();

			break;

		case 'B': 

			if (getBibliographyEntry().getName().equals(type)) return getBibliographyEntry();
			
			if (getBlockQuotation().getName().equals(type)) return getBlockQuotation();

			break;

		case 'C': 

			if (getCaption().getName().equals(type)) return getCaption();
			
			if (getCode().getName().equals(type)) return getCode();

			break;

		case 'D': 

			if (getDivision().getName().equals(type)) return getDivision();
			
			if (getDocument().getName().equals(type)) return getDocument();

			break;

		case 'F': 

			if (getFigure().getName().equals(type)) return getFigure();			
			if (getForm().getName().equals(type)) return getForm();
			if (getFormula().getName().equals(type)) return getFormula();

			break;

		case 'H': 

			if (getHeading().getName().equals(type)) return getHeading();
			
			if (getHeadingLevel1().getName().equals(type)) return getHeadingLevel1();
			
			if (getHeadingLevel2().getName().equals(type)) return getHeadingLevel2();
			
			if (getHeadingLevel3().getName().equals(type)) return getHeadingLevel3();
			
			if (getHeadingLevel4().getName().equals(type)) return getHeadingLevel4();
			
			if (getHeadingLevel5().getName().equals(type)) return getHeadingLevel5();
			
			if (getHeadingLevel6().getName().equals(type)) return getHeadingLevel6();
			
			break;

		case 'I': 

			if (getIndex().getName().equals(type)) return getIndex();

			break;

		case 'L': 

			if (getLabel().getName().equals(type)) return getLabel();

			if (getLink().getName().equals(type)) return getLink();
			
			if (getList().getName().equals(type)) return getList();
			
			if (getListBody().getName().equals(type)) return getListBody();
			
			if (getListItem().getName().equals(type)) return getListItem();

			break;

		case 'N': 

			if (getNonStructuralElement().getName().equals(type)) return getNonStructuralElement();
			
			if (getNote().getName().equals(type)) return getNote();
			
			break;

		case 'P': 

			if (getParagraph().getName().equals(type)) return getParagraph();
			
			if (getPart().getName().equals(type)) return getPart();
			
			if (getPrivate().getName().equals(type)) return getPrivate();
			
			break;

		case 'Q': 

			if (getQuotation().getName().equals(type)) return getQuotation();
			
			break;

		case 'R': 

			if (getReference().getName().equals(type)) return getReference();
			
			if (getRuby().getName().equals(type)) return getRuby();
			
			break;

		case 'S': 

			if (getSection().getName().equals(type)) return getSection();
			
			if (getSpan().getName().equals(type)) return getSpan();
			
			break;

		case 'T': 

			if (getTable().getName().equals(type)) return getTable();
			
			if (getTableBodyRowGroup().getName().equals(type)) return getTableBodyRowGroup();
			
			if (getTableDataCell().getName().equals(type)) return getTableDataCell();
			
			if (getTableFooterRowGroup().getName().equals(type)) return getTableFooterRowGroup();
			
			if (getTableHeader().getName().equals(type)) return getTableHeader();
			
			if (getTableHeaderRowGroup().getName().equals(type)) return getTableHeaderRowGroup();
			
			if (getTableRow().getName().equals(type)) return getTableRow();
			
			if (getTableOfContent().getName().equals(type)) return getTableOfContent();
			
			if (getTableOfContentItem().getName().equals(type)) return getTableOfContentItem();
			
			break;

		case 'W': 

			if (getWarichu().getName().equals(type)) return getWarichu();
			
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
			markedContent = new MarkedContentTagType("Span");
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
			annotation = new StandardTagType("Annot");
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
			article = new StandardTagType("Art");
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
			bibliographyEntry = new StandardTagType("BibEntry");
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
			blockQuotation = new StandardTagType("BlockQuote");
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
			caption = new StandardTagType("Caption");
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
			code = new StandardTagType("Code");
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
			division = new StandardTagType("Div");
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
			document = new StandardTagType("Document");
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
			figure = new StandardTagType("Figure");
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
			form = new StandardTagType("Form");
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
			formula = new StandardTagType("Formula");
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
			headingLevel1 = new StandardTagType("H1");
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
			headingLevel2 = new StandardTagType("H2");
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
			headingLevel3 = new StandardTagType("H3");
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
			headingLevel4 = new StandardTagType("H4");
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
			headingLevel5 = new StandardTagType("H5");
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
			headingLevel6 = new StandardTagType("H6");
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
			index = new StandardTagType("Index");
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
			label = new StandardTagType("Lbl");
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
			link = new StandardTagType("Link");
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
			listBody = new StandardTagType("LBody");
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
			listItem = new StandardTagType("LI");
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
			nonStructuralElement = new StandardTagType("NonStruct");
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
			note = new StandardTagType("Note");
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
			part = new StandardTagType("Part");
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
			privateTag = new StandardTagType("Private");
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
			quotation = new StandardTagType("Quote");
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
			reference = new StandardTagType("Reference");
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
			ruby = new StandardTagType("Ruby");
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
			section = new StandardTagType("Sect");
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
			span = new StandardTagType("Span");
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
			table = new StandardTagType("Table");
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
			tableBodyRowGroup = new StandardTagType("TBody");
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
			tableDataCell = new StandardTagType("TD");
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
			tableFooterRowGroup = new StandardTagType("TFoot");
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
			tableHeader = new StandardTagType("TH");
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
			tableHeaderRowGroup = new StandardTagType("THead");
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
			tableOfContent = new StandardTagType("TOC");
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
			tableOfContentItem = new StandardTagType("TOCI");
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
			tableRow = new StandardTagType("TR");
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
			warichu = new StandardTagType("Warichu");
		}

		return warichu;
	}
}
