/*
 * Wraps one page dictionary of a source document for merging and for text extraction. The
 * constructor first takes the media box, crop box and rotation inherited from the page tree node,
 * then reads the page's own entries. It also disables those entries so the plain dictionary copy
 * skips them. Resources, annotations and contents are resolved lazily through one document context
 * shared by the document's pages. For text, the content streams are joined, split by
 * ContentTokenizer and fed to TextReader. TextReader follows the text operators and the form
 * XObjects they draw, and adds one EncodedStream per shown piece to a ContentState.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A page of a source document: its dictionary with the values it inherits
 * from the page tree, its contents, annotations and the text it shows.
 */
public class PdfPage
{
	// license of the merger needed to import a page
	private static final int MERGE_LICENSE = 4;
	/**
	 * The page reads at depth 0, and a Do is followed only below this depth. So forms nest at most
	 * four levels deep, and a form that draws itself cannot recurse forever.
	 */
	private static final int MAX_FORM_DEPTH = 4;
	/**
	 * Source bytes of the empty resource dictionary that getResourcesObj parses when the page has
	 * none.
	 */
	private static final byte[] EMPTY_DICTIONARY = {'<', '<', '>', '>', ' '};

	private PdfDictionary dictionary;
	private int pageIndex;
	private PageMerger node;
	private PdfDocument document;
	private int objectNumber;
	private PdfObject contents;
	private PdfObject annotations;
	private DictEntry additionalActions;
	private PdfObject resourcesValue;
	/**
	 * Cached result of getResourceDictionary; resourcesLoaded records that the lookup ran, so a
	 * null result is not looked up again.
	 */
	private MergedResources resources;
	private boolean resourcesLoaded;
	private PageList2 pageBox;
	private int rotate;
	private boolean tagged;
	private boolean structureTabOrder;
	private PdfPageObjects pageObjects;
	private DocumentContext documentContext;
	/**
	 * Resources of the first form drawn during initText that has a Font dictionary; null until
	 * initText runs.
	 */
	private MergedResources overlay;
	private Page documentPage;

	PdfPage(PdfDictionary dictionary, int pageIndex, PageMerger node)
	{
		this.dictionary = dictionary;
		this.pageIndex = pageIndex;
		this.node = node;
		this.document = node.getDocument();
		DocumentContext context = getDocumentContext();
		// Inherited values are read first. A Rotate read below overwrites the inherited one, and
		// the page's own boxes are added to the inherited list.
		this.pageBox = node.getPages(context);
		if(pageBox == null)
			pageBox = new PageList2();
		this.rotate = node.getRotate(context);
		for(DictEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			switch(entry.getKey().getHash())
			{
			case 308085382: // Resources
				resourcesValue = entry.getValue();
				break;
			case 227959193: // MediaBox
				PdfObject mediaBox = entry.getValue().resolve(context);
				if(mediaBox instanceof PdfArray)
					pageBox.add(new PageRefWrapper((PdfArray)mediaBox));
				break;
			case 63633402: // CropBox
				PdfObject cropBox = entry.getValue().resolve(context);
				if(cropBox instanceof PdfArray)
					pageBox.addSecondary(new PageRefWrapper((PdfArray)cropBox));
				break;
			case 314525777: // Rotate
				PdfObject value = entry.getValue().resolve(context);
				// A Rotate that does not resolve to a number leaves the inherited rotation.
				if(value instanceof NumberObject)
					rotate = ((NumberObject)value).intValue();
				break;
			case 62652438: // Contents
				contents = entry.getValue();
				break;
			case 29027271: // Annots
				annotations = entry.getValue();
				break;
			case 65: // AA
				additionalActions = entry;
				break;
			case 664001781: // StructParents
				tagged = true;
				break;
			case 5380275: // Tabs
				// The value is not resolved, so only a direct name can turn structure order on.
				structureTabOrder = entry.getValue() instanceof NameObject && ((NameObject)entry.getValue()).getHash() == 19;
				break;
			case 5479461: // Type
			case 277293402: // Parent
				break;
			// Entries not handled skip the disable below, so the copied dictionary still writes
			// them.
			default:
				continue;
			}
			// entries read here are written by the page itself
			entry.setEnabled(false);
		}
	}

	/** The context used to load the objects of the page; the pages of a document share one. */
	public DocumentContext getDocumentContext()
	{
		if(documentContext == null)
		{
			// The context is cached in the document's cache under the DocumentContext class. Every
			// page of the document therefore shares one context, which is opened only when first
			// needed.
			documentContext = (DocumentContext)document.getCache().get(DocumentContext.class);
			if(documentContext == null)
			{
				documentContext = document.getSource().openContext();
				document.getCache().put(DocumentContext.class, documentContext);
			}
		}
		return documentContext;
	}

	/** The entries of the page dictionary that are not read by the page itself. */
	public PdfDictionary getEntries()
	{
		return dictionary;
	}

	public PdfDictionary getCatalog()
	{
		return dictionary;
	}

	/** The AA entry of the page, or null. */
	public DictEntry getAdditionalEntries()
	{
		return additionalActions;
	}

	/** The Contents value: a reference to a stream or an array of them, or null. */
	public PdfObject getContents()
	{
		return contents;
	}

	public PdfObject getContentRoot()
	{
		return contents;
	}

	/** The resources of the page, its own or inherited, or null. */
	MergedResources getResourceDictionary()
	{
		// Runs the lookup once. An own Resources that resolves to a dictionary wins; otherwise the
		// node supplies the inherited resources, which may be null.
		if(!resourcesLoaded)
		{
			resourcesLoaded = true;
			PdfObject value = resourcesValue == null ? null : resourcesValue.resolve(getDocumentContext());
			if(value instanceof PdfDictionary)
				resources = new MergedResources((PdfDictionary)value, getDocumentContext());
			else
				resources = node.getResources(getDocumentContext());
		}
		return resources;
	}

	MergedResources getDictionaryRef()
	{
		return getResourceDictionary();
	}

	/** The resources of the page; empty resources when it has none. */
	MergedResources getResourcesObj()
	{
		// A missing result is replaced by an empty dictionary and stored in resources. Later calls
		// to getResourceDictionary then return these empty resources instead of null.
		if(getResourceDictionary() == null)
			resources = new MergedResources(new PdfDictionary(new ParseContext(document), EMPTY_DICTIONARY, 0), getDocumentContext());
		return resources;
	}

	/** The annotations and form fields of the page, or null when it has none. */
	public PdfPageObjects getFormFields()
	{
		// If Annots does not resolve to an array, the result stays null and is resolved again on
		// each call.
		if(pageObjects == null && annotations != null)
		{
			PdfObject value = annotations.resolve(getDocumentContext());
			if(value instanceof PdfArray)
				pageObjects = new MergerContext(document.getFileStructure(), (PdfArray)value, getDocumentContext(), this);
		}
		return pageObjects;
	}

	public PdfPageObjects getAnnotations()
	{
		return getFormFields();
	}

	PdfPageObjects getFilterChain()
	{
		return getFormFields();
	}

	/** The media box and crop box of the page. */
	public PageList2 getPageBox()
	{
		return pageBox;
	}

	public int getRotate()
	{
		return rotate;
	}

	/** The page's rotation in degrees (Rotate). */
	public int getRotation()
	{
		return rotate;
	}

	/** Whether the page takes part in the logical structure (has StructParents). */
	public boolean isTagged()
	{
		return tagged;
	}

	public boolean isFlagged()
	{
		return tagged;
	}

	/** Whether the tab order of the page follows the structure (Tabs /S). */
	public boolean hasStructureTabOrder()
	{
		return structureTabOrder;
	}

	public boolean isFinished()
	{
		return structureTabOrder;
	}

	/** The license needed to import the page. */
	public int getRequiredLicense()
	{
		return MERGE_LICENSE;
	}

	public int getPageFlags()
	{
		return getRequiredLicense();
	}

	/** The catalog that holds the structure of the page's document. */
	PdfCatalog getStructure()
	{
		return document.getCatalog();
	}

	/** The zero-based index of the page in its document. */
	public int getPageIndex()
	{
		return pageIndex;
	}

	public int getPageNumber()
	{
		return pageIndex;
	}

	public int getIndex()
	{
		return pageIndex;
	}

	public int getNumber()
	{
		return pageIndex;
	}

	/** The index of the page in its document (as getNumber). */
	public int getGeneration()
	{
		return pageIndex;
	}

	public int getObjectNumber()
	{
		return objectNumber;
	}

	public void setObjectNumber(int objectNumber)
	{
		this.objectNumber = objectNumber;
	}

	public int getLicenseLevel()
	{
		return getRequiredLicense();
	}

	/** The page of the output document this page was merged into, or null. */
	public Page getDocumentPage()
	{
		return documentPage;
	}

	void setDocumentPage(Page page)
	{
		this.documentPage = page;
	}

	/** The decoded contents of the page. */
	byte[] getContentBytes()
	{
		return readContents(contents);
	}

	// ---- text extraction ----

	/** Reads the text shown by the page (and by the forms it draws) into the given state. */
	void initText(ContentState state)
	{
		// Contents is decoded again on every call; a page with no readable contents adds nothing
		// to the state.
		byte[] content = readContents(contents);
		if(content != null)
			new TextReader(state, getResourceDictionary()).read(content, 0);
	}

	/** The handler keys of the page's fonts, one for each font given by reference. */
	String[] getTextStrings()
	{
		// Going through getResourcesObj means a page without resources gives an empty array.
		return fontKeys(getResourcesObj().getFonts());
	}

	/** The resources of the first form drawn by the page that has fonts, or null. */
	MergedResources getOverlay()
	{
		return overlay;
	}

	String[] getOverlayStrings()
	{
		return overlay == null ? null : fontKeys(overlay.getFonts());
	}

	private static String[] fontKeys(PdfDictionary fonts)
	{
		// Only fonts given by reference yield a key: the object number as a decimal string, so /F1
		// 12 0 R gives "12". Direct font dictionaries are skipped, and a missing Font dictionary
		// gives an empty array.
		ArrayList keys = new ArrayList();
		for(DictEntry entry = fonts == null ? null : fonts.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			if(entry.getValue() instanceof PdfReference)
				keys.add(String.valueOf(((PdfReference)entry.getValue()).getObjectNumber()));
		}
		return (String[])keys.toArray(new String[keys.size()]);
	}

	// Returns the decoded data of a content stream or of an array of them.
	private byte[] readContents(PdfObject value)
	{
		// A missing Contents, or one resolving to anything but a stream or an array, gives null.
		if(value == null)
			return null;
		PdfObject resolved = value.resolve(getDocumentContext());
		if(resolved instanceof StreamObject)
			return ((StreamObject)resolved).decode();
		if(!(resolved instanceof PdfArray))
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfArray array = (PdfArray)resolved;
		// Array items are read recursively, and each part is followed by a newline. This stops the
		// last token of one stream from running into the first token of the next. An array with no
		// readable stream gives an empty array.
		for(int i = 0; i < array.getItemCount(); i++)
		{
			byte[] part = readContents(array.getItem(i));
			if(part != null)
			{
				out.write(part, 0, part.length);
				out.write('\n');
			}
		}
		return out.toByteArray();
	}

	/**
	 * Reads the text operators of a content stream (ISO 32000, 9.4) and
	 * records each shown string with its font and position.
	 */
	private class TextReader
	{
		private ContentState state;
		private MergedResources formResources;
		/**
		 * Operands collected since the last operator; apply clears them after every operator, so
		 * each operator sees only its own.
		 */
		private ArrayList operands = new ArrayList();
		/**
		 * fontName and fontSize come from the last Tf. pendingY, moved and absolute describe the
		 * position changes since the last shown string, and matrix holds the last Tm operands. A
		 * nested reader starts with all of them cleared.
		 */
		private String fontName;
		private float fontSize;
		private float pendingY;
		private boolean moved;
		private boolean absolute;
		private float[] matrix;
		private boolean lineBreak;

		TextReader(ContentState state, MergedResources formResources)
		{
			this.state = state;
			this.formResources = formResources;
		}

		void read(byte[] data, int depth)
		{
			ContentTokenizer tokens = new ContentTokenizer(data);
			Object token;
			while((token = tokens.next()) != null)
			{
				if(token instanceof ContentTokenizer.Operator)
					apply(((ContentTokenizer.Operator)token).name, depth);
				else
					operands.add(token);
			}
		}

		/**
		 * An index out of range, or an operand that is not a number, gives 0, so a malformed Td or
		 * Tm moves by 0 instead of failing.
		 */
		private float number(int index)
		{
			Object value = index >= 0 && index < operands.size() ? operands.get(index) : null;
			return value instanceof Float ? ((Float)value).floatValue() : 0f;
		}

		private Object last()
		{
			return operands.isEmpty() ? null : operands.get(operands.size() - 1);
		}

		/**
		 * Each branch checks the operand count and types it needs. Any other operator, or one with
		 * unexpected operands, only clears the operands.
		 */
		private void apply(String operator, int depth)
		{
			int count = operands.size();
			if(operator.equals("BT"))
			{
				matrix = null;
				moved = false;
			}
			else if(operator.equals("Tf") && count >= 2 && operands.get(count - 2) instanceof ContentTokenizer.Name)
			{
				fontName = ((ContentTokenizer.Name)operands.get(count - 2)).value;
				fontSize = number(count - 1);
			}
			else if(operator.equals("Td") || operator.equals("TD"))
			{
				float ty = number(count - 1);
				// Td moves add up until a string is shown. With no Tm in between, Td 0 -12 then Td
				// 0 -14 leaves pendingY at -26, relative. The first move after a show resets
				// absolute.
				pendingY = moved && !absolute ? pendingY + ty : ty;
				if(!moved)
					absolute = false;
				moved = true;
				// A Td with no vertical move cancels a pending T* break.
				if(ty == 0)
					lineBreak = false;
			}
			else if(operator.equals("Tm") && count >= 6)
			{
				// Tm positions absolutely: its last operand becomes pendingY, and show passes the
				// whole matrix to the item.
				matrix = new float[] {number(count - 6), number(count - 5), number(count - 4), number(count - 3), number(count - 2), number(count - 1)};
				pendingY = matrix[5];
				absolute = true;
				moved = true;
			}
			else if(operator.equals("T*"))
				lineBreak = true;
			else if(operator.equals("Tj") && last() instanceof ContentTokenizer.Text)
				show((ContentTokenizer.Text)last(), null);
			else if((operator.equals("'") || operator.equals("\"")) && last() instanceof ContentTokenizer.Text)
			{
				// ' and " move to the next line before showing. For " the string is still the last
				// operand, after the two spacing numbers.
				lineBreak = true;
				show((ContentTokenizer.Text)last(), null);
			}
			else if(operator.equals("TJ") && last() instanceof ArrayList)
				showArray((ArrayList)last());
			else if(operator.equals("Do") && last() instanceof ContentTokenizer.Name && depth < MAX_FORM_DEPTH)
				drawForm(((ContentTokenizer.Name)last()).value, depth);
			operands.clear();
		}

		/**
		 * Merges the strings of one TJ into as few items as possible. Strings of the same kind
		 * (hex or literal) in a row are appended to one item, and a change of kind starts a new
		 * item. Only the first item takes the pending break and position; later ones get FALSE.
		 * Spacing below -200 starts a new item: [(Hel) -50 (lo) -300 (World)] gives "Hello" and
		 * then an empty item that "World" is appended to.
		 */
		private void showArray(ArrayList items)
		{
			EncodedStream current = null;
			for(int i = 0; i < items.size(); i++)
			{
				Object item = items.get(i);
				if(item instanceof ContentTokenizer.Text)
				{
					ContentTokenizer.Text text = (ContentTokenizer.Text)item;
					if(current != null && current.isHex() == text.hex)
						current.append(text.bytes);
					else
						current = show(text, current == null ? null : InheritableBoolean.FALSE);
				}
				else if(item instanceof Float && ((Float)item).floatValue() < -200f && current != null)
				{
					// a large move to the right separates words
					current = show(new ContentTokenizer.Text(new byte[0], current.isHex()), InheritableBoolean.FALSE);
				}
			}
		}

		/**
		 * Builds one item from the current font and pending state, then clears that state. The
		 * next string shown without a move therefore sits at relative 0. A non-null gap overrides
		 * the line break; otherwise a pending T* or quote sets it to TRUE.
		 */
		private EncodedStream show(ContentTokenizer.Text text, InheritableBoolean gap)
		{
			EncodedStream item = new EncodedStream(text.bytes, text.hex, fontName, fontSize);
			if(gap != null)
				item.setLineBreak(gap);
			else if(lineBreak)
				item.setLineBreak(InheritableBoolean.TRUE);
			if(moved)
			{
				// A Td move is passed as relative; a Tm move is passed as absolute, together with
				// its matrix.
				item.setY(pendingY, !absolute);
				if(absolute)
					item.setTextMatrix(matrix);
			}
			else
			{
				item.setY(0f, true);
			}
			lineBreak = false;
			moved = false;
			absolute = false;
			pendingY = 0;
			state.add(item);
			return item;
		}

		// Reads the text of a form XObject drawn by the content.
		private void drawForm(String name, int depth)
		{
			PdfDictionary xObjects = formResources == null ? null : formResources.getXObjects();
			if(xObjects == null)
				return;
			for(DictEntry entry = xObjects.getFirstEntry(); entry != null; entry = entry.getNext())
			{
				if(!entry.getKey().getValue().equals(name))
					continue;
				PdfObject form = entry.getValue().resolve(getDocumentContext());
				if(!(form instanceof StreamObject))
					return;
				PdfObject formResourcesValue = null;
				for(DictEntry e = ((StreamObject)form).getFirstEntry(); e != null; e = e.getNext())
				{
					int key = e.getKey().getHash();
					// only forms (Subtype /Form) hold content to read
					if(key == 332800284 && e.getValue() instanceof NameObject && ((NameObject)e.getValue()).getHash() != 1768621)
						return;
					if(key == 308085382)
						formResourcesValue = e.getValue().resolve(getDocumentContext());
				}
				if(!(formResourcesValue instanceof PdfDictionary))
					return;
				MergedResources inner = new MergedResources((PdfDictionary)formResourcesValue, getDocumentContext());
				// Only the first form with fonts becomes the overlay; later forms never replace
				// it.
				if(overlay == null && inner.getFonts() != null)
					overlay = inner;
				// The nested reader shares the ContentState but starts with fresh font and
				// position state, and it looks up Do names in the form's own resources.
				TextReader reader = new TextReader(state, inner);
				reader.read(((StreamObject)form).decode(), depth + 1);
				return;
			}
		}
	}

	/**
	 * Splits a content stream into operands and operators (ISO 32000, 7.8.2).
	 * Dictionaries are skipped, and so is the data of inline images.
	 */
	static class ContentTokenizer
	{
		static class Operator
		{
			final String name;

			Operator(String name)
			{
				this.name = name;
			}
		}

		static class Name
		{
			final String value;

			Name(String value)
			{
				this.value = value;
			}
		}

		static class Text
		{
			final byte[] bytes;
			final boolean hex;

			Text(byte[] bytes, boolean hex)
			{
				this.bytes = bytes;
				this.hex = hex;
			}
		}

		private byte[] data;
		private int position;

		ContentTokenizer(byte[] data)
		{
			this.data = data;
		}

		private static boolean isWhite(int c)
		{
			return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
		}

		private static boolean isDelimiter(int c)
		{
			return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}' || c == '/' || c == '%';
		}

		private void skipSpace()
		{
			while(position < data.length)
			{
				if(isWhite(data[position]))
					position++;
				else if(data[position] == '%')
				{
					while(position < data.length && data[position] != 10 && data[position] != 13)
						position++;
				}
				else
					break;
			}
		}

		private String word()
		{
			int start = position;
			while(position < data.length && !isWhite(data[position]) && !isDelimiter(data[position]))
				position++;
			return new String(data, start, position - start, java.nio.charset.StandardCharsets.ISO_8859_1);
		}

		/** Returns the next token, or null at the end. */
		Object next()
		{
			skipSpace();
			if(position >= data.length)
				return null;
			// Tokens are Name, Text, Float for numbers, ArrayList for arrays and Operator for any
			// other word. In a Text, literal strings are unescaped and hex strings keep their raw
			// digits.
			int c = data[position];
			switch(c)
			{
			case '/':
				position++;
				return new Name(word());
			case '(':
				return new Text(literal(), false);
			case '<':
				if(position + 1 < data.length && data[position + 1] == '<')
				{
					// A whole dictionary is skipped and the token after it returned, so dictionary
					// operands never reach the reader.
					skipDictionary();
					return next();
				}
				return new Text(hex(), true);
			case '[':
				position++;
				ArrayList items = new ArrayList();
				// Items are read by recursion. Operators inside are dropped, and an unterminated
				// array returns the items read so far.
				while(true)
				{
					skipSpace();
					if(position >= data.length)
						return items;
					if(data[position] == ']')
					{
						position++;
						return items;
					}
					Object item = next();
					if(item == null)
						return items;
					if(!(item instanceof Operator))
						items.add(item);
				}
			// Closing delimiters without an opener, and braces, are skipped.
			case ']':
			case '>':
			case ')':
			case '{':
			case '}':
				position++;
				return next();
			default:
				String text = word();
				// Ensures that each call always advances at least one byte.
				if(text.length() == 0)
				{
					position++;
					return next();
				}
				try
				{
					// A word that Float.valueOf accepts is an operand; any other word is an
					// operator.
					return Float.valueOf(text);
				}
				catch(NumberFormatException e)
				{
					// After ID, the image data is skipped so its bytes are not read as tokens.
					if(text.equals("ID"))
						skipInlineImage();
					return new Operator(text);
				}
			}
		}

		private void skipDictionary()
		{
			// Counts nested << and >> so an inner dictionary does not end the outer one. Literal
			// strings are stepped over so a >> inside them is ignored. Unterminated data moves the
			// position to the end.
			int depth = 0;
			while(position + 1 < data.length)
			{
				if(data[position] == '<' && data[position + 1] == '<')
				{
					depth++;
					position += 2;
				}
				else if(data[position] == '>' && data[position + 1] == '>')
				{
					position += 2;
					if(--depth == 0)
						return;
				}
				else if(data[position] == '(')
					literal();
				else
					position++;
			}
			position = data.length;
		}

		// Skips the data of an inline image up to the EI operator.
		private void skipInlineImage()
		{
			position++;
			while(position + 2 < data.length)
			{
				if(data[position] == 'E' && data[position + 1] == 'I' && isWhite(data[position - 1])
					&& (position + 2 == data.length || isWhite(data[position + 2])))
				{
					position += 2;
					return;
				}
				position++;
			}
			position = data.length;
		}

		private byte[] hex()
		{
			// Returns the raw characters between < and >, whitespace included; an unterminated
			// string takes the rest of the data.
			int start = ++position;
			while(position < data.length && data[position] != '>')
				position++;
			byte[] digits = new byte[position - start];
			System.arraycopy(data, start, digits, 0, digits.length);
			position++;
			return digits;
		}

		// Reads a literal string and resolves its escapes (ISO 32000, 7.3.4.2).
		private byte[] literal()
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// depth counts unescaped parentheses, so balanced pairs stay in the text and only the
			// matching ) ends the string.
			int depth = 1;
			position++;
			while(position < data.length)
			{
				int c = data[position++] & 0xff;
				if(c == '(')
					depth++;
				else if(c == ')' && --depth == 0)
					break;
				else if(c == '\\' && position < data.length)
				{
					c = data[position++] & 0xff;
					switch(c)
					{
					case 'n': c = 10; break;
					case 'r': c = 13; break;
					case 't': c = 9; break;
					case 'b': c = 8; break;
					case 'f': c = 12; break;
					// A backslash before a line end continues the line: CR, LF or CR LF is
					// dropped.
					case 13:
						if(position < data.length && data[position] == 10)
							position++;
						continue;
					case 10:
						continue;
					default:
						// Up to three octal digits, masked to one byte: \101 gives 65 and \777
						// gives 255. Any other escaped byte, such as \( or \\, stands for itself.
						if(c >= '0' && c <= '7')
						{
							int value = c - '0';
							for(int i = 0; i < 2 && position < data.length && data[position] >= '0' && data[position] <= '7'; i++)
								value = value * 8 + data[position++] - '0';
							c = value & 0xff;
						}
					}
				}
				out.write(c);
			}
			return out.toByteArray();
		}
	}
}
