package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.ArrayList;
import java.util.Hashtable;

public class DocumentJavaScriptList extends Resource {

	private static final String[] errorMessages;
	private boolean modified = false;
	private ArrayList scripts = null;
	private Hashtable scriptsByName = null;
	private DocumentJavaScript[] sortedScripts = null;
	/**
	 * The names dictionary of a source document that has not been loaded yet.
	 */
	private PdfDictionary pendingSource = null;

	private static byte[] namesKey;

	static {
		byte[] initnamesKey;

		{
			String[] temp;
			int index = 0;
			{
				String packed = "";
				int packedLength = packed.length();
				char partLength = '6';
				int position = -1;
				temp = new String[2]; java.util.Arrays.fill(temp, "");
				do {
					String part = packed.substring(0 * (position + 1), 0 * (position + 1
							+ partLength));
					part = decodeString(115, toXorChars(part));
					temp[index] = part;
					position += partLength + 1;
					index = index + 1;
					if (position >= packedLength)
						break;
					// the next character holds the length of the following part
					partLength = packed.charAt(position);
				} while (true);
			}
			errorMessages = temp;

			{
				initnamesKey = new byte[] { 78, 97, 109, 101, 115 }; // Names (name tree node)
			}

		}

		namesKey = initnamesKey;
	}

	private static String decodeString(int key, char[] dataStr) {
		int value, index, length;
		for (value = 0, index = 0, length = dataStr.length; length > index; ++index) {
			value = dataStr[index];
			switch (index % 7) {
			case 0:
				value ^= key ^ 78;
				break;
			case 1:
				value ^= key ^ 15;
				break;
			case 2:
				value ^= key ^ 58;
				break;
			case 3:
				value ^= key ^ 86;
				break;
			case 4:
				value ^= key ^ 30;
				break;
			case 5:
				value ^= key ^ 107;
				break;
			default:
				value ^= key ^ 117;
			}
			dataStr[index] = (char) value;
		}
		return new String(dataStr).intern();
	}

	private static char[] toXorChars(String dataStr) {
		char[] chars = dataStr.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x75;
		return chars;
	}

	/**
	 * The default constructor for DocumentJavaScriptList.
	 */
	DocumentJavaScriptList() {
	}

	private void loadScripts(PdfArray entryArray, DocumentContext dc) {
		for (int j = 0; j < entryArray.size(); j++) {

			int s = j++;
			PdfString key = (PdfString) entryArray.get(s);
			NameKey docScript = new NameKey(key.getText());
			DocumentJavaScript referencedScript;
			int i = 2;
			NameKey newName;
			// a name that is already taken gets a number appended
			if (hasName(docScript)) {
				newName = docScript;
				do {
					newName = docScript.withSuffix(i++);
				} while (hasName(newName));
			} else
				newName = docScript;

			referencedScript = new ReferencedJavaScript(newName, (PdfDictionary) entryArray.get(j).resolve(dc));
			this.scripts.add(referencedScript);
			this.scriptsByName.put(referencedScript.getName(), referencedScript);

		}
	}

	// quicksort for java script.
	private void quickSort(DocumentJavaScript[] files, int left, int right) {
		if (right > left) {
			// select a middlepivotIndex javascript
			int pivotIndex = (left + right + 1) / 2;
			// get the literal javascript at the position specified by
			// pivotIndex
			DocumentJavaScript pivotvalue = files[pivotIndex];
			int pl = left;
			int pr = right;
			while (pl <= pr) {
				while (pl < right && files[pl].comesBefore(pivotvalue))
					pl++;
				while (pr > left && pivotvalue.comesBefore(files[pr]))
					pr--;
				if (pl <= pr) {
					// swap values of pl and pr javascripts.
					DocumentJavaScript temp1 = files[pl];
					files[pl++] = files[pr];
					files[pr--] = temp1;
				}
			}
			if (left < pr)
				quickSort(files, left, pr);
			if (pl < right)
				quickSort(files, pl, right);
		}
	}

	private void loadNameTree(PdfDictionary pdictSource, DocumentContext dc) {
		for (DictEntry currentEntry = pdictSource.getFirstEntry(); currentEntry != null; currentEntry = currentEntry.getNext())
			switch (currentEntry.getKey().getHashId()) {

			// the names array of this node
			case 243718515:
				loadScripts((PdfArray)currentEntry.getValue(), dc);
				break;
			// the child nodes
			case 3053875:
				PdfObject kidsObject = currentEntry.getValue().resolve(dc);
				if (kidsObject.getType() == ObjectType.ARRAYOBJECT) {
					PdfArray kidsArray = (PdfArray) kidsObject;
					for (int index = 0; index < kidsArray.size(); index++) {
						PdfDictionary pdict = (PdfDictionary) ((PdfReference) kidsArray.get(index)).resolve(dc);
						loadNameTree(pdict, dc);
					}
				} else if (kidsObject.getType() == ObjectType.DICTIONARYOBJECT) {
					loadNameTree((PdfDictionary) kidsObject, dc);
				}
				break;
			default:
				break;
			}
	}

	// Copies the scripts into an array sorted by name.
	private void prepareSortedArray() {
		int size = this.scripts.size();
		// update the java script array which are present.
		this.sortedScripts = new DocumentJavaScript[size];
		int counter1 = 0;
		while (counter1 < size) {
			this.sortedScripts[counter1] = (DocumentJavaScript) this.scripts.get(counter1);
			counter1 = counter1 + 1;
		}
		// sort the java script array.
		if (this.scripts.size() > 1)
			quickSort(this.sortedScripts, 0, this.sortedScripts.length - 1);
	}

	// This is the load function used to load the nametree into the DocumentJavaScriptList.
	private void ensureLoaded() {

		if (this.scripts == null) {
			this.scripts = new ArrayList();
			if (pendingSource != null) {
				scriptsByName = new Hashtable();
				DocumentContext dc = pendingSource.getOwner().getDocument().getReader().createContext();
				loadNameTree(pendingSource, dc);
				dc.release();
			}
			pendingSource = null;
		}
	}

	/**
	 * Loads a PdfDocument's named JavaScript objects.
	 * 
	 * @param source
	 *            A dictionary containing a document's names
	 * @param dc
	 *            A PdfDocument context.
	 */
	public void loadFrom(PdfDictionary source, DocumentContext dc) {

		if (this.scripts == null) {
			// the first source is kept and only loaded when needed.
			if (this.pendingSource == null) {
				this.pendingSource = source;
				return;
			}
			// load the pending source first, then the new one.
			this.scripts = new ArrayList();
			this.scriptsByName = new Hashtable();
			DocumentContext pendingContext = this.pendingSource.getOwner().getDocument().getReader().createContext();
			loadNameTree(this.pendingSource, pendingContext);
			pendingContext.release();
			loadNameTree(source, dc);
			this.pendingSource = null;
			return;
		}
		if (this.scriptsByName == null) {
			this.scriptsByName = new Hashtable();
			if (this.scripts.size() == 1)
				scriptsByName.put(getDocumentJavaScript(0).getName(), getDocumentJavaScript(0));

		}
		loadNameTree(source, dc);
	}

	// Checks whether a JavaScript with the given name is present.
	boolean hasName(NameKey name) {
		if (this.pendingSource != null || this.scripts != null) {
			ensureLoaded();
			if (this.scripts.size() == 1) {
				if (name.equals(getDocumentJavaScript(0).getName()))
					return true;
				else
					return false;

			}
			if (scriptsByName != null && scriptsByName.get(name) != null)
				return true;
		}
		return false;

	}

	/**
	 * Adds a JavaScript to the document.
	 * 
	 * @param javaScript
	 *            A JavaScript object.
	 * @throws GeneratorException
	 *             if a JavaScript with the same name has already been added.
	 */
	public void load(PdfDictionary source, DocumentContext dc) {
		loadFrom(source, dc);
	}

	public void add(DocumentJavaScript javaScript) {

		modified = true;
		ensureLoaded();
		// check whether the tobe added java script already present
		// into map or not.
		switch (this.scripts.size()) {
		case 0:
			this.scripts.add(javaScript);
			this.sortedScripts = null;
			return;
		case 1:
			boolean equals = javaScript.getName().equals(this.getDocumentJavaScript(0).getName());
			if (!equals) {
				this.scriptsByName = new Hashtable();
				this.scriptsByName.put(this.getDocumentJavaScript(0).getName(), this.getDocumentJavaScript(0));
				this.scripts.add(javaScript);
				this.scriptsByName.put(javaScript.getName(), javaScript);
				this.sortedScripts = null;
				return;
			} else {
				throw new GeneratorException(errorMessages[1]);

			}
		default:
			if (this.scriptsByName.containsKey(javaScript.getName()))
				throw new GeneratorException(errorMessages[0]);

		}
		scripts.add(javaScript);
		scriptsByName.put(javaScript.getName(), javaScript);
		sortedScripts = null;
	}

	/**
	 * Returns the JavaScript with the specified name.
	 * 
	 * @param name
	 *            The name of the JavaScript.
	 * @return The JavaScript, or null if there is none with that name.
	 */
	DocumentJavaScript findByName(NameKey name) {
		if (this.pendingSource == null && this.scripts == null)
			return null;

		ensureLoaded();
		if (this.scripts.size() == 1) {
			if (name.equals(getDocumentJavaScript(0).getName()))
				return getDocumentJavaScript(0);
			else
				return null;

		}
		if (this.scriptsByName == null)
			return null;
		Object file = this.scriptsByName.get(name);
		if (file != null)
			return (DocumentJavaScript) file;
		return null;
	}

	/**
	 * Returns whether a specified name exists.
	 * 
	 * @param name
	 *            A JavaScript name.
	 * @return Whether the JavaScript exists.
	 */
	public boolean containsName(String name) {

		return hasName(new NameKey(name));
	}

	@Override
	public void draw(DocumentWriter wrt) {
		// case1 : the names were never loaded, so the source dictionary is written as is.
		if (this.pendingSource != null) {
			wrt.writeBeginObject();
			pendingSource.draw(wrt);
			wrt.writeEndObject();
			return;
		}

		// case2 : this.scripts is null.
		if (scripts == null) {
			wrt.writeBeginObject();
			wrt.writeDictionaryOpen();
			wrt.writeName(namesKey);
			wrt.writeArrayOpen();
			wrt.writeArrayClose();
			wrt.writeDictionaryClose();
			wrt.writeEndObject();
			return;
		}

		// case3 : This javascriptList has javascripts with name entries.
		prepareSortedArray();
		wrt.writeBeginObject();
		// first write the dictionary.
		wrt.writeDictionaryOpen();
		// write the names object.
		wrt.writeName(namesKey);
		// write the array open.
		wrt.writeArrayOpen();
		int index = 0;
		while (index < this.sortedScripts.length) {
			// each entry of the sorted array gets written
			// individually.
			this.sortedScripts[index].drawEntry(wrt);
			index++;
		}
		// write the array close operator.
		wrt.writeArrayClose();
		// write the dictionary close.
		wrt.writeDictionaryClose();
		// write the end object.
		wrt.writeEndObject();
	}

	/**
	 * Returns the javascript located at the specified position.
	 * 
	 * @param position
	 *            The position of the JavaScript to retrieve.
	 * @return A JavaScript object.
	 */
	public DocumentJavaScript getDocumentJavaScript(int position) {
		ensureLoaded();
		// get the javascript at the current position.
		return (DocumentJavaScript) this.scripts.get(position);
	}

	/**
	 * Returns a DocumentJavaScript object based on the specified name.
	 * 
	 * @param name
	 *            A DocumentJavaScript name.
	 * @return A DocumentJavaScript.
	 */
	public DocumentJavaScript getDocumentJavaScript(String name) {
		return findByName(new NameKey(name));		
	}

	int getPdfFlags() {
		if (modified)
			return 3;
		return 0;
	}

	/**
	 * Returns the number of JavaScripts.
	 * 
	 * @return The number of JavaScripts.
	 */
	public int size() {
		ensureLoaded();

		return (this.scripts == null) ? 0 : scripts.size();
	}
}
