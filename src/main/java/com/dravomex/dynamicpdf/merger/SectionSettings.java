package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

/**
 * 部分PDF页面集合的部分设置
 * <p>
 * 保存部分的基本信息，如页面编号样式、前缀和起始页码
 * </p>
 */
class SectionSettings
{
	/** 该部分之前的页数 */
	private int pageCount;
	/** 编号风格 */
	private NumberingStyle numberingStyle = NumberingStyle.NONE;
	/** 前缀 */
	private String prefix = "";
	/** 起始页码 */
	private int startingPageNumber = 1;

	/**
	 * 构造函数，设置起始值
	 * 
	 * @param oldPageCount 在我们描述的部分之前页面的计数。
	 * @param sectionDict 描述该部分的字典。
	 */
	SectionSettings(NumberObject oldPageCount, PdfDictionary sectionDict)
	{
		int g[]= PdfObject.getGuardArray();
		this.pageCount = oldPageCount.getValue();
		DictEntry next = sectionDict.getFirstEntry();
		while (next != null)
		{
			switch (next.getKey().getCode())
			{
			case 19:
				this.numberingStyle = toNumberingStyle((NameObject) next
						.getValue());
				if(g!=null) break;
			case 16:
				this.prefix = ((PdfString) next.getValue()).getText();
				if(g!=null) break;
			case 1268:
				this.startingPageNumber = ((NumberObject) next.getValue())
						.getValue();
				break;
			}
			next = next.next();
			if(g==null) break;
		}

	}

	/**
	 * 将 PdfName 转换为 NumberingStyle。
	 * @param name 将被转换的 PdfName。
	 * @return 一个 NumberingStyle 对象
	 */
	private NumberingStyle toNumberingStyle(NameObject name)
	{
		NumberingStyle s = NumberingStyle.NONE;
		switch (name.getCode())
		{
		case 33:
			s = NumberingStyle.ALPHABETIC_LOWERCASE;
			break;
		case 1:
			s = NumberingStyle.ALPHABETIC_UPPERCASE;
			break;
		case 50:
			s = NumberingStyle.ROMAN_LOWERCASE;
			break;
		case 18:
			s = NumberingStyle.ROMAN_UPPERCASE;
			break;
		case 4:
			s = NumberingStyle.NUMERIC;
			break;
		}
		return s;
	}

	/**
	 * 返回该部分之前的页数
	 * 
	 * @return v 页数
	 */
	int getPageCount()
	{
		return this.pageCount;
	}

	/**
	 * 准备可用于添加到合并 PDF 的部分
	 * 
	 * @param priorPageCount 在我们正在设置的部分之前已合并的页数。
	 * @return 一个 <code>Section</code>
	 */
	Section createSection(int priorPageCount)
	{
		return new Section(pageCount + priorPageCount, numberingStyle, prefix,
				startingPageNumber + priorPageCount);
	}


	/**
	 * 将部分设置应用于已创建的合并 PDF 中的部分
	 * 
	 * @param s <code>Section</code> 来应用给定值
	 * @param i 加到起始页码上的页数。
	 */
	void applyTo(Section s, int i)
	{
		s.setNumberingStyle(numberingStyle);
		s.setPrefix(prefix);
		s.setStartingPageNumber(startingPageNumber + i);
	}
}
