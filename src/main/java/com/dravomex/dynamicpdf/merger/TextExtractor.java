package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.util.Hashtable;

class TextExtractor
{
	private static final String[] handlerTypes;
    private ContentState[] pages;
    private String[] keys;
    private Hashtable handlers;
    private Hashtable fontKeys;
    private int pageNumber;

	static {
		int n = -1;
		final String[] handlerTypes2 = new String[5];
		int n2 = 0;
		final int length = "".length();
		char char1 = '\u0005';
		int n3 = -1;
		int n6;
		java.util.Arrays.fill(handlerTypes2, "");
		try {
		while (true) {
			final int n4 = n3 + 1;
			final String decodeString = decodeString(92, toXorChars("".substring(n4, n4 + char1)));
			n6 = n2 + 1;
			handlerTypes2[n2] = decodeString;
			n3 = char1 + n4;
			if (n3 >= length) {
				break;
			}
			char1 = "".charAt(n3);
			n2 = n6;
		}
		final int length2 = "".length();
		char char2 = '\u0007';
		while (true) {
			++n;
			final String decodeString = decodeString(127, toXorChars("".substring(n, n + char2)));
			final int n7 = n6 + 1;
			handlerTypes2[n6] = decodeString;
			n += char2;
			if (n >= length2) {
				break;
			}
			char2 = "".charAt(n);
			n6 = n7;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		// the font subtypes (PDF names) each handler reads
		handlerTypes2[0] = "Type1";
		handlerTypes2[1] = "TrueType";
		handlerTypes2[2] = "Type0";
		handlerTypes2[3] = "MMType1";
		handlerTypes2[4] = "Type3";
		handlerTypes = handlerTypes2;
	}
	
	TextExtractor(final int n) {
		this.pages = null;
		final Resource[] resources = PdfDocument.getResources();
		this.keys = null;
		this.handlers = new Hashtable();
		this.fontKeys = new Hashtable();
		this.pageNumber = 0;
		this.pages = new ContentState[n];
		int i = 0;
		while (i < n) {
            this.pages[i] = new ContentState();
			++i;
			if (resources == null) {
				return;
			}
		}
	}
	
	// Applies the item's line offset, then takes the y position absolute or relative to the previous one.
	private float advanceY(float y, float previousY, final float leading, final EncodedStream encodedStream) {
		final Resource[] resources = PdfDocument.getResources();
		applyOffset: {
			if (encodedStream.hasOffset()) {
				if (encodedStream.getOffset() != Float.MIN_VALUE) {
					if (y > 0.0f && encodedStream.getOffset() == -1.0f) {
						if (y == Float.MIN_VALUE)
							return y;
						y -= leading;
						if (resources != null) {
							break applyOffset;
						}
					}
					if (y == Float.MIN_VALUE)
						return y;
					y -= encodedStream.getOffset();
					if (resources != null) {
						break applyOffset;
					}
				}
				if (y < 0.0f) {
					if (y == Float.MIN_VALUE)
						return y;
					y -= leading;
					if (resources != null) {
						break applyOffset;
					}
				}
				if (y == Float.MIN_VALUE)
					return y;
				y += leading;
			}
		}
		if (encodedStream.isRelative()) {
			if (encodedStream.getY() != Float.MIN_VALUE) {
				previousY += y;
			}
		}
		else {
			previousY = y;
		}
		y = previousY;
		return y;
	}
	
	private static String decodeString(final int n, final char[] array) {
		for (int length = array.length, i = 0; length > i; ++i) {
			final char c = array[i];
			int n2 = 0;
			switch (i % 7) {
				case 0: {
					n2 = 6;
					break;
				}
                case 1: {
                    n2 = 42;
                    break;
                }
				case 2: {
					n2 = 23;
					break;
				}
                case 3: {
                    n2 = 6;
                    break;
                }
                case 4: {
                    n2 = 13;
                    break;
                }
                case 5: {
                    n2 = 77;
                    break;
                }

				default: {
					n2 = 72;
					break;
				}
			}
			array[i] = (char)(n2 ^ n ^ (int)c);
		}
		return new String(array).intern();
	}
	
	private void appendSpacing(final float y, final String text, final float previousY, final float previousAscender, final float previousDescender, final EncodedStream encodedStream, final String key, final StringBuffer sb) {
		final Resource[] resources = PdfDocument.getResources();
		float fontSize;
		if (encodedStream.getFontSize() > 1.0f) {
			fontSize = encodedStream.getFontSize();
		}
		else {
			fontSize = 12.0f;
		}
		final float ascender = ((ByteMapper) this.handlers.get(this.fontKeys.get(key))).getFont().getAscender(fontSize);
        final float descender = ((ByteMapper)this.handlers.get(this.fontKeys.get(key))).getFont().getDescender(fontSize);
        final float raisedY = ascender * 0.45f + y;
        if (y == 0.0f || (int)y == (int) previousY) {
            if (sb.charAt(sb.length() - 1) == ' ') {
                return;
            }
            sb.append(' ');
            if (resources != null) {
                return;
            }
        }
        if (sb.length() != 0) {
            if (ascender > previousAscender && (int)(previousY + descender) <= Math.round(raisedY) && raisedY - (previousY + descender) <= ascender) {
                if (sb.charAt(sb.length() - 1) == ' ') {
                    return;
                }
                sb.append(' ');
                if (resources != null) {
                    return;
                }
            }
            if (previousY < y && (int)(previousY + previousAscender) >= (int)y && (int)(descender + y) <= (int)(previousY + previousAscender)) {
                if (sb.charAt(sb.length() - 1) == ' ') {
                    return;
                }
                sb.append(' ');
                if (resources != null) {
                    return;
                }
            }
            if (previousY > y && ((int)(previousDescender / 2.0f + previousY) <= (int)y || (int)(ascender / 2.0f + y) >= (int)previousY)) {
                if (sb.charAt(sb.length() - 1) == ' ') {
                    return;
                }
                sb.append(' ');
                if (resources != null) {
                    return;
                }
            }
            if (!text.equals("") || (text.equals(" ") && encodedStream.getTextMatrix() != null)) {
                sb.append("\n");
            }
        }
    }
	
	private void registerHandlers(final PdfDictionary dictionary, final DocumentContext documentContext, final String[] handlerKeys) throws Throwable {
		DictEntry dictEntry = dictionary.getFirstEntry();
		final Resource[] resources = PdfDocument.getResources();
		int index = 0;
		String handlerKey = null;
		while (dictEntry != null) {
			PdfDictionary fontDictionary;
			if (dictEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
				fontDictionary = (PdfDictionary) dictEntry.getValue().resolve(documentContext);
				handlerKey = handlerKeys[index];
				index++;
			}
			else {
				fontDictionary = null;
			}
			if (fontDictionary != null) {
				if (!this.handlers.containsKey(handlerKey)) {
					DictEntry entry = fontDictionary.getFirstEntry();
					String handlerType = null;
					while (entry != null) {
						// The entry whose key hashes to this value names the handler type.
						switch (entry.getKey().getHash()) {
							case 332800284: {
								handlerType = ((NameObject) entry.getValue()).getValue();
								break;
							}
							default: {
								break;
							}
						}
						entry = entry.getNext();
						if (handlerType != null) {
							break;
						}
					}
					addHandler: {
						if (handlerType.equals(TextExtractor.handlerTypes[0]) || handlerType.equals(TextExtractor.handlerTypes[3])) {
							final IndexedElement indexedElement = new IndexedElement();
							indexedElement.collectEncoding(documentContext, dictEntry);
							this.handlers.put(handlerKey, indexedElement);
							if (resources != null) {
								break addHandler;
							}
						}
						if (handlerType.equals(TextExtractor.handlerTypes[2])) {
							final FontDecoder fontDecoder = new FontDecoder();
							fontDecoder.loadFontInfo(documentContext, dictEntry);
							this.handlers.put(handlerKey, fontDecoder);
							if (resources != null) {
								break addHandler;
							}
						}
						if (handlerType.equals(TextExtractor.handlerTypes[4])) {
							final ElementList elementList = new ElementList();
							elementList.readDifferences(documentContext, dictEntry);
							this.handlers.put(handlerKey, elementList);
							if (resources != null) {
								break addHandler;
							}
						}
						if (handlerType.equals(TextExtractor.handlerTypes[1])) {
							final FontTextDecoder fontTextDecoder = new FontTextDecoder();
							fontTextDecoder.resolveFontResources(documentContext, dictEntry);
							this.handlers.put(handlerKey, fontTextDecoder);
						}
					}
				}
				if (!this.fontKeys.containsKey(new StringBuffer().append(dictEntry.getKey().getValue()).append("").append(String.valueOf(this.pageNumber)).toString())) {
					this.fontKeys.put(new StringBuffer().append(dictEntry.getKey().getValue()).append("").append(String.valueOf(this.pageNumber)).toString(), handlerKey);
				}
			}
			dictEntry = dictEntry.getNext();
			if (resources == null) {
				break;
			}
		}
	}
	
	private static char[] toXorChars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			final char[] array = charArray;
			final int n = 0;
			array[n] ^= 0x48;
		}
		return charArray;
	}
	
	String getText(final int pageIndex) {
		float previousY = 0.0f;
		float previousAscender = 0.0f;
		float previousDescender = 0.0f;
		final Resource[] resources = PdfDocument.getResources();
		final StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < this.pages[pageIndex].getItems().size()) {
			final EncodedStream encodedStream = (EncodedStream) this.pages[pageIndex].getItems().get(i);
			final float itemY = encodedStream.getY();
			float ascender = 0.0f;
			float descender = 0.0f;
			final String fontKey = new StringBuffer().append(encodedStream.getFontName()).append("").append(String.valueOf(pageIndex)).toString();
			String str;
			float defaultLeading;
			if (this.fontKeys.get(fontKey) != null) {
				float fontSize;
				if (encodedStream.getFontSize() > 1.0f) {
					fontSize = encodedStream.getFontSize();
				}
				else {
					fontSize = 12.0f;
				}
				if (this.handlers.get(this.fontKeys.get(fontKey)) != null) {
					final Font font = ((ByteMapper) this.handlers.get(this.fontKeys.get(fontKey))).getFont();
					ascender = font.getAscender(fontSize);
					descender = font.getDescender(fontSize);
					defaultLeading = font.getDefaultLeading(fontSize);
					str = ((ByteMapper) this.handlers.get(this.fontKeys.get(fontKey))).decode(encodedStream);
				}
				else {
					defaultLeading = 0.0f;
					str = null;
				}
			}
			else {
				defaultLeading = 0.0f;
				str = null;
			}
			float y = this.advanceY(itemY, previousY, defaultLeading, encodedStream);
			separate: {
				if (encodedStream.getLineBreak() != InheritableBoolean.INHERIT) {
					if (encodedStream.getLineBreak() == InheritableBoolean.TRUE) {
						y = previousY - defaultLeading;
						sb.append("\n");
						if (resources != null) {
							break separate;
						}
					}
					sb.append(' ');
					if (resources != null) {
						break separate;
					}
				}
				if (i > 0) {
					if (y != Float.MIN_VALUE && previousY != y) {
						if (this.fontKeys.get(fontKey) != null && this.handlers.get(this.fontKeys.get(fontKey)) != null) {
							this.appendSpacing(y, str, previousY, previousAscender, previousDescender, encodedStream, fontKey, sb);
							if (resources == null) {
								sb.append(' ');
							}
						}
					}
					else {
						sb.append(' ');
					}
				}
			}
			if (this.fontKeys.get(fontKey) != null && this.handlers.get(this.fontKeys.get(fontKey)) != null) {
				sb.append(str);
				if (!str.equals("")) {
					if (y != Float.MIN_VALUE && y != 0.0f) {
						previousY = y;
					}
					previousDescender = descender;
					previousAscender = ascender;
				}
			}
			i++;
			if (resources == null) {
				break;
			}
		}
		return sb.toString();
	}
    
    void init(final String[] keys, final PdfDictionary dictionary, final DocumentContext documentContext, final int pageNumber) throws Throwable {
        if (dictionary != null) {
            this.pageNumber = pageNumber;
            this.registerHandlers(dictionary, documentContext, keys);
        }
        this.keys = keys;
    }
    
    // adds the text shown by a page's strings in the given fonts; the text keeps the order of the unrotated page
    void addText(final String[] keys, final PdfDictionary dictionary, final int rotation, final int pageNumber) throws Throwable {
        init(keys, dictionary, dictionary == null ? null : dictionary.getReader().getDocument().getPage(pageNumber + 1).getDocumentContext(), pageNumber);
    }

    ContentState getPage(final int n) {
        return this.pages[n];
    }
}
