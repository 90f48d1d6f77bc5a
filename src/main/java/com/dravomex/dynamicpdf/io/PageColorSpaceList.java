/*
 * Assigns page-local color space names to resources and writes the matching resource dictionary
 * entries. add writes the /C prefix and a number into the page content. Each distinct resource uid
 * gets one number, counted up from startingNameNumber in order of first use, and repeat uses reuse
 * it. writeColorSpaces later writes one entry per recorded resource in that same order. For names
 * and entries to match, setStartingNameNumber must be called before the first add and left alone
 * until writing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageColorSpaceList {

	private static byte[] colorSpaceKeyPrefix = { '/', 'C' };
	private static byte[] colorSpaceName = {};
	/**
	 * Created by the first add; while null, writeColorSpaces and size treat the list as empty.
	 */
	private ArrayList resources = null;
	private Hashtable indexByUid = null;
	private int startingNameNumber = 0;
	private static final String errorMessagePrefix = getErrorMessage();



	PageColorSpaceList() {

	}

	/**
	 * Writes nothing when no resource was added, so a page without color spaces gets no empty
	 * dictionary.
	 */
	void writeColorSpaces(DocumentWriter writer) {
		{
			if (this.resources != null) {
				writer.writeName(colorSpaceName);
				writer.writeDictionaryOpen();

				drawEntries(writer);

				writer.writeDictionaryClose();
			}
		}
	}

	/**
	 * For example, with startingNameNumber 5, adding A, then B, then A again writes C5, C6, C5 and
	 * records only A and B.
	 */
	public void add(Resource res, PageWriter writer) {

		{
			if (this.resources == null) {
				this.resources = new ArrayList();
				this.indexByUid = new Hashtable();
			}
		}

		writer.write(colorSpaceKeyPrefix);

		// The uid is boxed so Hashtable keys compare by value.
		Long uid = new Long(res.getUid());

		try {
			if (this.indexByUid.containsKey(uid)) {
				writer.write(((Integer) this.indexByUid.get(uid)).intValue());
			} else {
				this.resources.add(res);
				int index = this.resources.size() - 1 + this.startingNameNumber;
				this.indexByUid.put(uid, new Integer(index));
				writer.write(index);
			}
		} catch (NullPointerException npe) {
			// A null met during the lookup is rethrown as GeneratorException with the stored
			// prefix.
			throw new GeneratorException(errorMessagePrefix + npe);
		}

	}
	/**
	 * Numbers restart at startingNameNumber and go up once per list entry, giving back the numbers
	 * add assigned. Unlike writeColorSpaces, this method does not guard against resources being
	 * null before the first add.
	 */
	public void drawEntries(DocumentWriter writer) {
		int nameNumber = startingNameNumber;
		int i = 0;
		while (i < resources.size()) {
			Resource resource = (Resource) resources.get(i);
			writer.writeName((byte) 'C', nameNumber++);
			writer.writeReference(resource);
			i++;
		}
	}
	public void setStartingNameNumber(int startingNameNumber) {
		this.startingNameNumber = startingNameNumber;
	}
	
	public int size() {
		return this.resources == null ? 0 : this.resources.size();
	}
	private static String getErrorMessage() {
		return decode(102, toChars(""));
	}

	/**
	 * XORs each char in place with key and with a value that repeats every seven positions, then
	 * returns the interned string.
	 */
	private static String decode(int key,char[] chars)
	{
		int len=chars.length;
		for(int i=0;len>i;i++)
			{
				char ch=chars[i];
				int keyChar=0;
				switch(i % 7)
					{
						case 0:
						keyChar=124;
						break;
						case 1:
						keyChar=91;
						break;
						case 2:
						keyChar=36;
						break;
						case 3:
						keyChar=26;
						break;
						case 4:
						keyChar=116;
						break;
						case 5:
						keyChar=27;
						break;
						default:
						keyChar=61;
					}
				chars[i]=(char)(ch ^ keyChar ^ key);
			}
		return new String(chars).intern();
	}
	private static char[] toChars(String str)
	{
		char[] chars=str.toCharArray();
		if(chars.length == 1) chars[0] ^= 61;
		return chars;
	}
}
