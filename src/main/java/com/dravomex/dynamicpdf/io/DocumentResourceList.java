package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.SAXException;

/**
 * A <code>DocumentResourceList</code> holds the resources of a document
 * together with the PDF object numbers assigned to them.
 */
public class DocumentResourceList {
	private static final String errorMessages[] = new String[2];
	static {
		String errorData = ""; java.util.Arrays.fill(errorMessages, "");

		int idx = 0;
		int firstLen = 14;

		int offset = -1;
		int nextLen = firstLen;
		while (true) {
			int startingPos = offset + 1;
			offset = startingPos + nextLen;
			String decryptedData = decode('a', toCharArray(""));
			errorMessages[idx++] = decryptedData;

			if (offset >= errorData.length())
				break;
			nextLen = errorData.charAt(offset);
		}
	}

	/**
	 * Decodes the given <code>encodedCharacters</code> by xor with
	 * <code>r</code> and a key that repeats every seven characters.
	 */
	private static String decode(int r, char[] encodedCharacters) {
		for (int i = 0, end = encodedCharacters.length; i < end; i++) {
			encodedCharacters[i] = (char) (r ^ encodedCharacters[i] ^ xorHelper(i % 7));
		}

		return new String(encodedCharacters).intern();
	}

	/**
	 * Converts the given <code>str</code> to an array of chars. If the
	 * resulting array holds fewer than two chars, its first char is xored
	 * with 5.
	 * 
	 * @param str
	 *            The char sequence to get the array of chars from.
	 * @return An array of chars from the given char sequence.
	 */
	private static char[] toCharArray(String str) {
		char[] ca = str.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 5;
		return ca;
	}

	private static int xorHelper(int t) {
		switch (t) {
		case 0:
			return 90;
		case 1:
			return 22;
		case 2:
			return 105;
		case 3:
			return 71;
		case 4:
			return 8;
		case 5:
			return 114;
		default:
			return 5;
		}
	}

	private static NullPointerException unwrap(NullPointerException e) {
		return e;
	}

	private ArrayList resources = new ArrayList();

	private Hashtable indexByUid = new Hashtable();

	private int currentObjectNumber;

	/**
	 * Creates a new instance of <code>DocumentResourceList</code>.
	 *
	 * @param nextReference
	 *            the first object number to assign.
	 */
	public DocumentResourceList(int nextReference) {
		super();
		this.currentObjectNumber = nextReference;
	}

	/**
	 * Returns the number of resource objects currently contained in this list.
	 * 
	 * @return the number of resource objects currently contained in this list.
	 */
	protected int size() {
		return resources.size();
	}

	/**
	 * Returns the object number assigned to the given resource.
	 * 
	 * @param r
	 *            a <code>Resource</code> object.
	 * @return the object number assigned to the given resource.
	 */
	int indexOf(Resource r) {
		Long uid = new Long(r.getUid());
		return ((Integer) indexByUid.get(uid)).intValue();
	}

	/**
	 * Draws all of the resources in the resource list.
	 * 
	 * @param writer
	 *            the <code>DocumentWriter</code> where all of the resources are
	 *            written.
	 */
	void drawAll(DocumentWriter writer) throws ParseException, SAXException {
		try {
			for (int i = 0; i < resources.size(); i++) {
				((Resource) resources.get(i)).draw(writer);
			}
		} catch (IndexOutOfBoundsException ibe) {
			throw new GeneratorException(errorMessages[1] + ibe);
		} catch (NullPointerException e) {
			throw unwrap(e);
		}
	}

	/**
	 * Adds a <code>Resource</code> object to this list unless it is already
	 * contained and returns the object number assigned to it.
	 * 
	 * @param r
	 *            a <code>Resource</code> object to add.
	 * @return the object number assigned to the resource.
	 */
	public int add(Resource r) {
	    String[] strings = DocumentWriter.getStrings();;

		Long uid = new Long(r.getUid());
		int index;



		try {

			if (indexByUid.containsKey(uid)) {
				index = ((Integer) indexByUid.get(uid)).intValue();

				if (strings==null) {
					return index;
				}
			}

			index = currentObjectNumber;
			resources.add(r);
			indexByUid.put(uid, new Integer(index));

			/*
			 * Reserve as many object numbers as this resource requires.
			 */
			currentObjectNumber += r.getRequiredPdfObjects();
		} catch (NullPointerException ex) {
			throw new GeneratorException(errorMessages[0] + ex);

		}

		return index;
	}

	/**
	 * Adds a <code>Resource</code> object to this list and writes a reference
	 * to it to the given <code>DocumentWriter</code>.
	 * 
	 * @param resource
	 *            the resource that is being added to the resource list.
	 * @param writer
	 *            the <code>DocumentWriter</code> that the reference is
	 *            written to.
	 */
	public void addDel(Resource resource, DocumentWriter writer) {
		int index = add(resource);
		writer.writeReference(index);
	}

	/**
	 * Adds a <code>Resource</code> to this list and returns the next
	 * available object reference number. This method does not check for
	 * uniqueness.
	 * 
	 * @param r
	 *            a <code>Resource</code> object to add.
	 * @return the object number assigned to the resource.
	 */
	public int addUnique(Resource r) {
		int idx = currentObjectNumber;
		resources.add(r);
		currentObjectNumber += r.getRequiredPdfObjects();
		return idx;
	}

	/**
	 * Returns a list of all resources in this list.
	 * 
	 * @return returns a list of all resources in this list.
	 */
	public ArrayList getResources() {
		return resources;
	}

	/**
	 * Gives each resource that is size dependent the next number from the
	 * document's counter and advances that counter.
	 * 
	 * @param writer
	 *            a <code>DocumentWriter</code> object.
	 */
	public void writeResources(DocumentWriter writer) {
	    String[] strings = DocumentWriter.getStrings();;

		for (int i = 0; i < resources.size(); i++) {
			try {
				if (((Resource) resources.get(i)).isSizeDependent()) {
					((Resource) resources.get(i)).setFormFieldOutput(writer
							.getDocument().getNextResourceNumber());
					writer.getDocument().setNextResourceNumber(
							writer.getDocument().getNextResourceNumber() + 1);
				}

			} catch (NullPointerException e) {
				throw unwrap(e);
			}
			if (strings!=null) {
				break;
			}
		}
	}

	/**
	 * Returns the hash table containing the map from resource uid to the
	 * object number of the resource.
	 * 
	 * @return the hash table containing the map from resource uid to the
	 *         object number of the resource.
	 */
	public java.util.Hashtable getIndexMap() {
		return indexByUid;
	}

	/**
	 * Returns the hash table containing the map from resource uid to the
	 * object number of the resource.
	 * 
	 * @return the hash table containing the map from resource uid to the
	 *         object number of the resource.
	 */
	public java.util.Hashtable getUidMap() {
		return indexByUid;
	}

	/**
	 * Does nothing.
	 */
	void flush() {
	}

	/**
	 * Called once the pages are written, before the resources are drawn.
	 */
	public void prepare() {
		clearImageCache();
	}

	/**
	 * Hook for lists that cache image data while pages are written.
	 */
	void clearImageCache() {
	}

	public void draw(DocumentWriter writer) throws ParseException, SAXException {
		drawAll(writer);
	}

	/**
	 * Gets the next object reference number.
	 * 
	 * @return the next object reference number.
	 */
	public int getCurrentObjectNumber() {
		return currentObjectNumber;
	}

	/**
	 * Sets the current object number.
	 * 
	 * @param objectNumber
	 *            the object start number.
	 */
	public void setCurrentObjectNumber(int objectNumber) {
		this.currentObjectNumber = objectNumber;
	}
}
