/*
 * Parses a PDF dictionary from '<<' to '>>' into a singly linked list of DictEntry key/value pairs
 * kept in source order. Lookups walk that list and match keys either by the cached NameObject hash
 * or by key text, and stop at the first matching key. resolveValue folds the reference number of
 * every key into a running maximum. isStream inspects the byte that follows the closing '>>' and
 * its whitespace. Drawing writes the delimiters around each entry's own output.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfDictionary extends PdfObject
{
	private int start;
	private int bodyOffset;
	private int closeIndex;
	private int endOffset;
	private PdfParseContext context;
	private DictEntry firstEntry;
	private static final String keywords[] = new String[2];
	static
	{
		
		{
			int count = 0;
			String packed = "";
			int length = packed.length();
			int pos = -1;
			int partLength = 4;
			java.util.Arrays.fill(keywords, "");
			try {
			do
			{
				int begin = pos + 1;
				String part = packed.substring(begin, begin + partLength);
				part = decodeString(79, toXorChars(part));
				keywords[count++] = part;
				pos = begin + partLength;
				if(pos >= length)
					break;
				partLength = packed.charAt(pos);
			} while(true);
			} catch(IndexOutOfBoundsException emptyTable) { }
		}
	}

	PdfDictionary(PdfParseContext context, byte  data[], int start)
	{
		super(data);
		int[] guard = getGuardArray();
		
		firstEntry = null;
		this.context = context;
		this.start = start;
		// Skips whitespace after the two opening '<' bytes. Each entry is parsed from its key, and
		// the next entry starts where its value, including trailing whitespace, ends.
		int nextIdx = skipWhiteSpace(start + 2);
		bodyOffset = nextIdx - start;
		DictEntry last = null;
		// Only one '>' is checked; the end offset below assumes a second one follows it.
		while(data[nextIdx] != 62)
		{
			DictEntry dictEntry = new DictEntry(context, getData(), nextIdx);
			if(last == null)
			{
				firstEntry = dictEntry;
				if(guard == null)
				{
					last = dictEntry;
					last.setNext(dictEntry);
				}
			}
			else
			{
				last.setNext(dictEntry);
			} 
			last = dictEntry;
			nextIdx = dictEntry.getValue().getEnd();

			if(guard == null)
				break;
		}

		closeIndex = nextIdx;
		// Adds 2 to step over both bytes of '>>' before skipping whitespace and comments.
		endOffset = skipTrailingWhiteSpace(closeIndex + 2);
	}

	/**
	 * The copy shares the entry list with parent, so relinking entries through one affects the
	 * other.
	 */
	protected PdfDictionary(PdfDictionary parent)
	{
		super(parent.getData());
		firstEntry = null;
		context = parent.context;
		start = parent.start;
		bodyOffset = parent.bodyOffset;
		closeIndex = parent.closeIndex;
		endOffset = parent.endOffset;
		firstEntry = parent.firstEntry;
	} 

	@Override
	public int getStart()
	{
		return start;
	} 

	/**
	 * With keys /F3 and /Type and i = 1, F3 raises i to 3 and /Type leaves it unchanged, so 3 is
	 * returned.
	 */
	public int resolveValue(int i)
	{
		int[] guard = getGuardArray();
		
		for(DictEntry dictentry = firstEntry; dictentry != null; dictentry = dictentry.getNext())
		{
			i = dictentry.getKey().maxOf(i);

			if(guard == null)
				break;
		} 

		return i;
	} 

	@Override
	public int getEnd()
	{
		return endOffset;
	} 

	/**
	 * Returns null both when no key has hash i and when the first such key holds a value of
	 * another type; later keys with the same hash are never examined.
	 */
	public PdfDictionary getDictionary(int i)
	{
		PdfDictionary pdfdictionary = null;
		int[] guard = getGuardArray();
		
		for(DictEntry dictentry = getFirstEntry(); dictentry != null; dictentry = dictentry.getNext())
		{
			if(dictentry.getKey().getHash() == i)
			{
				if(dictentry.getValue().getType() == ObjectType.DICTIONARYOBJECT)
					pdfdictionary = (PdfDictionary)dictentry.getValue();
				break;
			}

			if(guard == null)
				break;
		} 

		return pdfdictionary;
	} 

	/**
	 * Uses the same first-match search as getDictionary, but accepts only a PdfReference value.
	 */
	public PdfReference getReference(int i)
	{
		PdfReference pdfreference = null;
		int[] guard = getGuardArray();
		
		for(DictEntry dictentry = getFirstEntry(); dictentry != null; dictentry = dictentry.getNext())
		{
			if(dictentry.getKey().getHash() == i)
			{
				if(dictentry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					pdfreference = (PdfReference)dictentry.getValue();
				break;
			}

			if(guard == null)
				break;
		} 

		return pdfreference;
	} 

	@Override
	public ObjectType getType()
	{
		
		return ObjectType.DICTIONARYOBJECT;
	} 

	@Override
	public void draw(DocumentWriter documentwriter)
	{
		if(isEnabled())
		{
			documentwriter.writeDictionaryOpen();
			drawEntries(documentwriter);
			documentwriter.writeDictionaryClose();
		}
	} 

	public void drawEntries(DocumentWriter documentwriter)
	{
		int[] guard = getGuardArray();
		
		for(DictEntry dictentry = firstEntry; dictentry != null; dictentry = dictentry.getNext()){
			dictentry.draw(documentwriter);

			if(guard == null)
				break;
		}
	}

	public boolean isStream()
	{
		// Reads the byte at endOffset, so that offset must lie inside data; the result is true
		// when the next token starts with 's'.
		return getData()[endOffset] == 115;
	}

	/**
	 * Matches keys by their decoded text against keywords[1] rather than by hash, and returns the
	 * value's text only when the value is a name.
	 */
	public String getDictType() 
	{
		String dictType = null;
		int[] guard = getGuardArray();
		
		for(DictEntry dictentry = getFirstEntry(); dictentry != null; dictentry = dictentry.getNext())
			if(dictentry.getKey().getValue().equals(keywords[1]))
			{
				if(dictentry.getValue().getType() == ObjectType.NAMEOBJECT)
					dictType = ((NameObject)dictentry.getValue()).getValue();
				break;
			}else{

				if(guard == null)
					break;
			}
		
		return dictType;
	}

	public DictEntry getFirstEntry()
	{
		return firstEntry;
	}

	public PdfParseContext getContext()
	{
		return context;
	}

	/**
	 * First finds a key whose hash equals the constant below and whose value is an array. In each
	 * dictionary element of that array, it then looks for a key whose text equals keywords[0]. The
	 * first hit returns its value's text, and that value must be a NameObject for the cast to
	 * succeed. Returns null when nothing matches.
	 */
	String findSubtype() 
	{
		DictEntry dictentry = null;
		String result = null;
		int[] guard = getGuardArray();

		for(dictentry = getFirstEntry(); dictentry != null; dictentry = dictentry.getNext())
		{
			switch (dictentry.getKey().getHash())
			{
			case 0x21d4277a:
				if(dictentry.getValue().getType() == ObjectType.ARRAYOBJECT)
				{
					PdfArray t = (PdfArray)dictentry.getValue();
					for (int j = 0; j < t.getItemCount(); j++){	
						if(t.getitems()[j].getType() == ObjectType.DICTIONARYOBJECT)
						{
							PdfDictionary t2 = (PdfDictionary)t.getitems()[j];
							DictEntry dTmp = t2.firstEntry;
							do{
								if (dTmp == null){
									break;
								}
								if(dTmp.getKey().getValue().equals(keywords[0]))
								{
									result = ((NameObject)dTmp.getValue()).getValue();
									return result;
								}
								dTmp=dTmp.getNext();
								
							}while(guard != null);
						}

						if(guard == null)
							break;
					}
				}

				break;

			default:
				break;
			}

			if(guard == null)
				break;
		}

		return result;
	}

	private static String decodeString(int n, char c[])
	{
		for(int i = 0; c.length > i; i++)
		{
			char c1 = c[i];
			switch(i % 7)
			{
			default:
				c1 ^= 63;
				break;

			case 0: // '\0'
				c1 ^= 93;
				break;

			case 1: // '\001'
				c1 ^= 39;
				break;

			case 2: // '\002'
				c1 ^= 104;
				break;

			case 3: // '\003'
				c1 ^= 36;
				break;

			case 4: // '\004'
				c1 ^= 102;
				break;

			case 5: // '\005'
				c1 ^= 61;
				break;
			}
			c1 ^= n;
			c[i] = c1;
		}
		return (new String(c)).intern();
	}
	
	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= 63;
		return c;
	}

	public DictEntry getEntries()
	{
		return firstEntry;
	}

	public DictEntry GetEntries()
	{
		return firstEntry;
	}

	public int getMaxIndex(int i)
	{
		return resolveValue(i);
	}

	public PdfParseContext getReader()
	{
		return context;
	}

	public PdfParseContext getFlagsNumber()
	{
		return context;
	}

	public PdfParseContext getOwner()
	{
		return context;
	}

	public PdfParseContext getSource()
	{
		return context;
	}
}
