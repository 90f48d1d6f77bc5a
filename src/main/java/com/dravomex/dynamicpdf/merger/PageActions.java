/*
 * Reads the page label number tree of a source document into label ranges ordered by first page.
 * apply turns the ranges that cover some merged pages into output sections. It counts back from
 * the end of the page list, so it must run right after those pages are added.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

/**
 * The page labels of a source document (a number tree from page index to
 * label dictionary), applied as sections to the merged pages.
 */
class PageActions
{
	private ArrayList settings = new ArrayList();

	PageActions(PdfDictionary labels, DocumentContext context)
	{
		read(labels, context, 0);
	}

	private void read(PdfDictionary node, DocumentContext context, int depth)
	{
		// Stops below 33 levels, so a cyclic or very deep tree cannot recurse without end.
		if(node == null || depth > 32)
			return;
		for(DictEntry entry = node.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			PdfObject value = entry.getValue().resolve(context);
			if(!(value instanceof PdfArray))
				continue;
			PdfArray array = (PdfArray)value;
			switch(entry.getKey().getHash())
			{
			case 3890035: // Nums
				for(int i = 0; i + 1 < array.getItemCount(); i += 2)
				{
					PdfObject label = array.getItem(i + 1).resolve(context);
					if(array.getItem(i) instanceof NumberObject && label instanceof PdfDictionary)
						add(new SectionSettings((NumberObject)array.getItem(i), (PdfDictionary)label));
				}
				break;
			case 3053875: // Kids
				for(int i = 0; i < array.getItemCount(); i++)
				{
					PdfObject kid = array.getItem(i).resolve(context);
					if(kid instanceof PdfDictionary)
						read((PdfDictionary)kid, context, depth + 1);
				}
				break;
			}
		}
	}

	// keeps the settings ordered by their first page
	private void add(SectionSettings section)
	{
		int i = settings.size();
		// An insertion sort that places a new range after equal ones, so adding 3 to 0, 5, 10
		// gives 0, 3, 5, 10.
		while(i > 0 && ((SectionSettings)settings.get(i - 1)).getPageCount() > section.getPageCount())
			i--;
		settings.add(i, section);
	}

	/**
	 * Adds the sections of the source pages first to last (zero-based),
	 * which are the last pages of the document.
	 */
	void apply(MergeDocument document, int first, int last)
	{
		// For example, 12 pages after appending source pages 2 to 5 gives 8 as the output index of
		// source page 2.
		int outputStart = document.getPages().size() - (last - first + 1);
		for(int i = 0; i < settings.size(); i++)
		{
			SectionSettings section = (SectionSettings)settings.get(i);
			int from = section.getPageCount();
			int next = i + 1 < settings.size() ? ((SectionSettings)settings.get(i + 1)).getPageCount() : Integer.MAX_VALUE;
			// Each range runs up to the page before the next one. With ranges at 0 and 3 and pages
			// 2 to 5, the first range starts 2 pages in at output 8, and the second at output 9.
			if(next <= first || from > last)
				continue;
			int start = Math.max(from, first);
			Section result = section.createSection(0);
			section.applyTo(result, start - from);
			document.getSections().addSection(outputStart + start - first, result);
		}
	}
}
