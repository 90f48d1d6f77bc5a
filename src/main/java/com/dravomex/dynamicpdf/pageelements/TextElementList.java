/*
 * Keeps the words of a line, or the runs of a word, in one ordered list of plain objects. Callers
 * add elements, read them by index or through iterators that all walk the same list, and call
 * finish once a line is complete.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The words of a formatted text line, or the runs of a word, in order.
 */
class TextElementList
{
	private final ArrayList<Object> elements;

	/**
	 * A list of the area's words or runs, starting with the elements of source when it is given.
	 */
	TextElementList(FormattedTextArea area, TextElementList source)
	{
		// The new list copies the references in source's list, so later adds here leave source's
		// count unchanged.
		this.elements = source == null ? new ArrayList<Object>() : new ArrayList<Object>(source.elements);
	}

	void add(Object element)
	{
		elements.add(element);
	}

	int getCount()
	{
		return elements.size();
	}

	int getWordCount()
	{
		return elements.size();
	}

	TextRun getRun(int index)
	{
		// The element at index must be a TextRun, or the cast throws ClassCastException.
		return (TextRun) elements.get(index);
	}

	Iterator<Object> iterator()
	{
		return elements.iterator();
	}

	Iterator<Object> wordIterator()
	{
		return elements.iterator();
	}

	Iterator<Object> runIterator()
	{
		return elements.iterator();
	}

	/**
	 * Closes a line: the spaces after its last word take no room and get no word spacing.
	 */
	void finish()
	{
		if (elements.isEmpty())
		{
			return;
		}
		Object last = elements.get(elements.size() - 1);
		if (last instanceof TextWord)
		{
			((TextWord) last).trimTrailing();
		}
	}
}
