/*
 * Builds the byte-to-character decoding for a font taken from a source document and applies it to
 * string streams. readDifferences walks the font dictionary and records an encoding name, a
 * differences table (through readEncoding) or a CMap parser. The flags it sets choose the path
 * that mapByte and readString take: a CMap wins over a differences table, which wins over plain
 * conversion. readDifferences must therefore run before either of those. The two labels strings
 * are built once in the static initializer and give readString its charset name and error message.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

class ElementList
extends ByteMapper
{
	/**
	 * differencesSet marks that an encoding name or a differences table was accepted.
	 * differencesFound marks that a table was actually parsed, and only then is charMap non-null.
	 */
	private boolean differencesSet = false;
	private boolean cmapSet = false;
	private boolean differencesFound = false;
	private NumberParser charMap = null;
	private ToUnicodeCMapParser cmap = null;
	private Font font = null;
	private String encodingName = null;
	/**
	 * Scans an encoding dictionary by key hash. A name value is kept in encodingName and accepted
	 * only when it equals one of the two key names. An array value is read as a differences table
	 * of code-to-glyph-name pairs, collected in values and wrapped in a NumberParser at the end.
	 */
	private void readEncoding(PdfDictionary dict, DocumentContext context)
	throws Exception
	{
		final Resource[] resources = PdfDocument.getResources();
		DictEntry entry = dict.getFirstEntry();
		Hashtable values = null;
		while(entry != null)
		{
			nextEntry:
			{
				differencesEntry:
				{
					baseEncodingEntry:
					{
						// Keys that are not listed skip straight to the next entry without
						// touching any state.
						switch(entry.getKey().getHash())
						{
						case 60954087:
							break baseEncodingEntry;
						case 738839499:
							if(entry.getValue().getType() == ObjectType.NAMEOBJECT)
							{
								this.encodingName = ((NameObject)entry.getValue()).getValue();
								if(!this.encodingName.equals(this.getFirstKeyName()) && !this.encodingName.equals(this.getSecondKeyName()))
								{
									break nextEntry;
								}
								this.differencesSet = true;
								if(resources != null)
								{
									break nextEntry;
								}
							}
							final PdfDictionary encodingDict = (PdfDictionary)entry.getValue().resolve(context);
							if(resources == null)
							{
								break baseEncodingEntry;
							}
							break nextEntry;
						case 909148531:
							break differencesEntry;
						default:
							break nextEntry;
						}
					}
					if(resources != null)
					{
						break nextEntry;
					}
				}
				if(null == values)
				{
					values = new Hashtable();
				}
				final PdfArray differences = (PdfArray)entry.getValue().resolve(context);
				this.differencesFound = true;
				int position = 0;
				int index = 0;
				while(index < differences.getItemCount())
				{
					// A number sets the code of the following name; later names take consecutive codes
					if(differences.getItem(index).getType() == ObjectType.NUMBEROBJECT)
					{
						values.put(new Integer(((NumberObject)differences.getItem(index)).getIntValue()), ((NameObject)differences.getItem(index + 1)).getValue());
						position = ((NumberObject)differences.getItem(index)).getIntValue();
						index += 2;
						if(null != resources)
						{
							continue;
						}
					}
					// Worked example: [32 /space /exclam 40 /parenleft] maps 32 to space, then 33
					// to exclam, then 40 to parenleft. A number resets position, and each bare
					// name takes position + 1.
					values.put(new Integer(position + 1), ((NameObject)differences.getItem(index)).getValue());
					++position;
					++index;
					if(null == resources)
					{
						break;
					}
				}
				this.differencesSet = true;
			}
			entry = entry.getNext();
			if(null == resources)
			{
				break;
			}
		}
		// charMap is built only when a differences array was seen. It receives whatever
		// encodingName holds at this point, which readDifferences may have set earlier.
		if(values != null)
		{
			this.charMap = new NumberParser(values, this.encodingName);
		}
	}
	@Override
	char mapByte(final byte value)
	{
		// A parsed table decides the mapping. Otherwise the byte is cast, which sign-extends, so
		// 0x41 gives 'A' but 0x80 gives U+FF80.
		if(this.differencesFound)
		{
			return this.charMap.mapByte(value);
		}
		if(this.differencesSet)
		{
			return (char)value;
		}
		return (char)value;
	}
	@Override
	String readString(final EncodedStream stream)
	{
		// varType becomes true for an unencrypted stream. In that case the stream's text, not its
		// decoded bytes, is what gets decoded below.
		boolean varType = false;
		byte[] decoded = decodeBytes(stream.getData());
		if(stream.isEncrypted())
		{
			decoded = unpackBytes(decoded);
		}
		else
		{
			varType = true;
		}
		plainText:
		{
			// A differences table applies only while no CMap is set. An accepted encoding name
			// without a parsed table falls through to plain conversion.
			if(this.differencesSet && !this.cmapSet)
			{
				if(this.differencesFound)
				{
					if(!varType)
					{
						return this.charMap.decode(decoded);
					}
					return this.charMap.decodeText(stream.getText());
				}
				break plainText;
			}
			if(this.cmapSet)
			{
				// The CMap parser reads the bytes from the stream itself, so the unpacked bytes
				// are stored back before the stream is handed over.
				stream.setData(decoded);
				return this.cmap.decodeStream(stream, this);
			}
		}
		String text;
		if(!varType)
		{
			try
			{
				// labels[0] is used as a charset name. Any failure to decode with it is turned
				// into a MergerException carrying labels[1].
				text = new String(decoded, ElementList.labels[0]);
			}
			catch(Exception ex)
			{
				throw new MergerException(ElementList.labels[1]);
			}
		}
		else
		{
			text = decodeChars(stream.getText());
		}
		return text;
	}
	/**
	 * Walks the font dictionary reached through the given entry, whose value must be a reference
	 * to a dictionary, dispatching on key hashes. One case replaces font with the superclass font,
	 * and one resolves and discards its value. Two cases route an encoding name or dictionary into
	 * readEncoding, and one builds the CMap parser from a referenced stream.
	 */
	void readDifferences(final DocumentContext context, final DictEntry dict)
	throws Exception
	{
		final Resource[] resources = PdfDocument.getResources();
		DictEntry node = ((dict.getValue().getType() == ObjectType.REFERENCEOBJECT) ? (PdfDictionary)dict.getValue().resolve(context) : null).getFirstEntry();
		boolean done = false;
		while(node != null)
		{
			nextEntry:
			{
				skippedEntry:
				{
					toUnicodeEntry:
					{
						encodingDictEntry:
						{
							encodingEntry:
							{
								switch(node.getKey().getHash())
								{
								case 42320626:
									if(node.getValue().getType() == ObjectType.NAMEOBJECT)
									{
										break;
									}
									break nextEntry;
								case 57205859:
									break skippedEntry;
								case 95985731:
									break encodingEntry;
								case 338928268:
									break toUnicodeEntry;
								case 598973023:
									break encodingDictEntry;
								default:
									break nextEntry;
								}
								((NameObject)node.getValue()).getValue();
								this.font = super.getFont();
								if(resources != null)
								{
									break nextEntry;
								}
							}
							if(node.getValue().getType() == ObjectType.NAMEOBJECT)
							{
								// A rejected name skips the entry without resolving anything. An
								// accepted name sets done, which ends the walk after this entry,
								// so any entries placed after it, a CMap included, are never read.
								this.encodingName = ((NameObject)node.getValue()).getValue();
								if(!this.encodingName.equals(this.getFirstKeyName()) && !this.encodingName.equals(this.getSecondKeyName()))
								{
									break nextEntry;
								}
								this.differencesSet = true;
								done = true;
								if(resources != null)
								{
									break nextEntry;
								}
							}
							final PdfDictionary encodingDict = (PdfDictionary)node.getValue().resolve(context);
							if(encodingDict != null)
							{
								this.readEncoding(encodingDict, context);
								if(resources == null)
								{
									break encodingDictEntry;
								}
							}
							break nextEntry;
						}
						final PdfDictionary encodingDict = (PdfDictionary)node.getValue().resolve(context);
						if(encodingDict == null)
						{
							break nextEntry;
						}
						this.readEncoding(encodingDict, context);
						if(resources != null)
						{
							break nextEntry;
						}
					}
					if(node.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						final PdfDictionary cmapStream = (PdfDictionary)node.getValue().resolve(context);
						// Installing a CMap clears differencesSet, so readString ignores a table
						// read earlier. A later encoding entry can set it again, but cmapSet still
						// takes priority in readString.
						this.cmapSet = true;
						this.differencesSet = false;
						// The resolved object is cast to StreamObject, so the referenced object
						// must be a stream.
						this.cmap = new ToUnicodeCMapParser(((StreamObject)cmapStream).decode());
						if(resources == null)
						{
							break skippedEntry;
						}
					}
					break nextEntry;
				}
				final PdfDictionary skipped = (PdfDictionary)node.getValue().resolve(context);
			}
			if(done)
			{
				break;
			}
			node = node.getNext();
			if(resources == null)
			{
				break;
			}
		}
	}
	@Override
	boolean isDifferencesSet()
	{
		return this.differencesSet;
	}
	@Override
	boolean isCMapSet()
	{
		return this.cmapSet;
	}
	@Override
	Font getFont()
	{
		if(this.font != null)
		{
			return this.font;
		}
		return super.getFont();
	}
    /**
     * XORs each char in place with n and with a key picked by its position modulo 7, then interns
     * the result. The input array is overwritten.
     */
    private static String decodeString(int n, char[] c) {
        int length = c.length;
        for (int i = 0; length > i; ++i) {
            char c2 = c[i];
            int n2;
            switch (i % 7) {
                case 0: {
                    n2 = 61;
                    break;
                }
                case 2: {
                    n2 = 52;
                    break;
                }
                case 5: {
                    n2 = 87;
                    break;
                }
                case 3: {
                    n2 = 68;
                    break;
                }
                case 4: {
                    n2 = 95;
                    break;
                }
                case 1: {
                    n2 = 88;
                    break;
                }
                default: {
                    n2 = 67;
                    break;
                }
            }
            c[i] = (char)(n2 ^ n ^ c2);
        }
        return new String(c).intern();
    }
    /**
     * A one-char string is also XORed with 'C' before decodeString sees it. Longer strings pass
     * through as plain char arrays.
     */
    private static char[] toCharBuffer(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            final char[] array2 = array;
            final int n = 0;
            array2[n] ^= 'C';
        }
        return array;
    }
    /**
     * Two slots, filled by the static initializer: readString uses slot 0 as a charset name and
     * slot 1 as an exception message.
     */
    private static final String[] labels;
    static {
        // Splits the encoded literal into length-prefixed chunks and decodes each one
        String[] decoded = new String[2];
        int count = 0;
        int length = "".length();
        int end = -1;
        char chunkLength = '\f';
        // Both slots start filled, so neither is null if the loop ends early through the caught
        // IndexOutOfBoundsException.
        java.util.Arrays.fill(decoded, "");
        try {
        while (true) {
            int start = end + 1;
            String s = decodeString(30, toCharBuffer("".substring(start, start + chunkLength)));
            int nextCount = count + 1;
            decoded[count] = s;
            end = chunkLength + start;
            if (end >= length) {
                break;
            }
            // Each chunk is followed by one char giving the next chunk's length. end points at
            // that char, and the next chunk starts just after it.
            chunkLength = "".charAt(end);
            count = nextCount;
        }
        } catch(IndexOutOfBoundsException emptyTable) { }
        labels = decoded;
    }
}
