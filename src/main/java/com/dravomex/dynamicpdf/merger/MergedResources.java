/*
 * Wraps a resources dictionary and writes it back out, either unchanged or merged with another set
 * of page resources. The constructor walks the dictionary's entries once, resolves the values of
 * recognised keys through the DocumentContext, and keeps them as separate per-category
 * sub-dictionaries. writeWithResources rebuilds a full dictionary, and for each category it emits
 * the supplied PageResources entries ahead of this object's own. getIndex lazily derives one
 * number from the highest index found across the stored sub-dictionaries and caches it. Several
 * methods simply forward to write, writeWithResources or getIndex.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

class MergedResources {
	/**
	 * The dictionary given to the constructor; write, and writeWithResources when no PageResources
	 * is supplied, draw it as it stands.
	 */
	private PdfDictionary content;
	private PdfDictionary fonts;
	private PdfDictionary extGStates;
	private PdfDictionary xObjects;
	private PdfDictionary colorSpaces;
	private PdfDictionary patterns;
	private PdfDictionary properties;
	private PdfDictionary shadings;
	/**
	 * Cached result of computeIndex; it reads 0 until the first getIndex call fills it.
	 */
	private int index = 0;
	/**
	 * Set by the first computeIndex call, so later calls reuse index even if the sub-dictionaries
	 * have changed since.
	 */
	private boolean computed = false;
	private String name = null;

	private static byte[] resourcesName = { 82, 101, 115, 111, 117, 114, 99,
			101, 115 };
	private static byte[] procSetName = { 80, 114, 111, 99, 83, 101, 116 };
	private static byte[] pdfName = { 80, 68, 70 };
	private static byte[] imageCName = { 73, 109, 97, 103, 101, 67 };
	private static byte[] imageIName = { 73, 109, 97, 103, 101, 73 };
	private static byte[] imageBName = { 73, 109, 97, 103, 101, 66 };
	private static byte[] textName = { 84, 101, 120, 116 };
	private static byte[] fontName = { 70, 111, 110, 116 };
	private static byte[] colorSpaceName = { 67, 111, 108, 111, 114, 83, 112,
			97, 99, 101 };
	private static byte[] extGStateName = { 69, 120, 116, 71, 83, 116, 97, 116,
			101 };
	private static byte[] patternName = { 80, 97, 116, 116, 101, 114, 110 };
	private static byte[] propertiesName = { 80, 114, 111, 112, 101, 114, 116,
			105, 101, 115 };
	private static byte[] shadingName = { 83, 104, 97, 100, 105, 110, 103 };
	private static byte[] xObjectName = { 88, 79, 98, 106, 101, 99, 116 };

	/**
	 * Fills the per-category fields from content's entries; a field whose key is absent stays
	 * null, and the value of each matched key is cast to PdfDictionary after resolving.
	 */
	MergedResources(PdfDictionary content, DocumentContext dctx) {
		this.content = content;
		Resource[] resources = PdfDocument.getResources();
		DictEntry de = content.getFirstEntry();
		while (de != null) {
			// entries are matched by the hash of their key name
			switch (de.getName().getHash()) {
			case 1768372:
			this.fonts = (PdfDictionary) de.getValue().resolve(dctx);
				if (resources != null) {
					break;
				}
			case 87121142:
			this.extGStates = (PdfDictionary) de.getValue().resolve(dctx);
				if (resources != null) {
					break;
				}
			case 406725201:
				this.xObjects = (PdfDictionary) de.getValue().resolve(dctx);
				if (resources != null) {
					break;
				}
			case 276615959:
				this.colorSpaces = (PdfDictionary) de.getValue().resolve(dctx);
				if (resources != null) {
					break;
				}
			case 277299595:
				this.patterns = (PdfDictionary) de.getValue().resolve(dctx);
				if (resources != null) {
					break;
				}
			case 572024150:
				this.properties = (PdfDictionary) de.getValue().resolve(dctx);
				if (resources != null) {
					break;
				}
			case 329388686:
				this.shadings = (PdfDictionary) de.getValue().resolve(dctx);
				break;
			}
			de = de.getNext();
			if (resources == null) {
			  break;
			}
		}
	}

	/**
	 * Folds getMaxIndex across each non-null category, passing the running value along, then adds
	 * one. Example: if the last call returns 4, index becomes 5; if every category is null, val
	 * stays -1 and index becomes 0.
	 */
	private void computeIndex() {
		if (!computed) {
			int val = -1;

			if (fonts != null) {
				val = fonts.getMaxIndex(-1);
			}

			if (extGStates != null) {
				val = extGStates.getMaxIndex(val);
			}

			if (xObjects != null) {
				val = xObjects.getMaxIndex(val);
			}

			if (colorSpaces != null) {
				val = colorSpaces.getMaxIndex(val);
			}

			if (patterns != null) {
				val = patterns.getMaxIndex(val);
			}

			if (properties != null) {
				val = properties.getMaxIndex(val);
			}

			if (shadings != null) {
				val = shadings.getMaxIndex(val);
			}

			val++;

			index = val;
		}
		computed = true;
	}

	/**
	 * Emits the resources key name followed by the stored dictionary as it stands, with no
	 * merging.
	 */
	void write(DocumentWriter dw) {
		dw.writeName(resourcesName);
		content.draw(dw);
	}

	/**
	 * With a null PageResources only the dictionary body is drawn, without the key name that write
	 * puts before it. Otherwise the key, an opening dictionary and a fixed procedure-set array are
	 * written, then up to seven category sub-dictionaries, then the closing bracket.
	 */
	void writeWithResources(DocumentWriter dw, PageResources resources) {
		if (resources == null) {
			content.draw(dw);
		} else {
			dw.writeName(resourcesName);
			dw.writeDictionaryOpen();
			dw.writeName(procSetName);
			dw.writeArrayOpen();
			dw.writeName(pdfName);
			dw.writeName(imageCName);
			dw.writeName(imageIName);
			dw.writeName(imageBName);
			dw.writeName(textName);

			dw.writeArrayClose();

			// fonts
			if ((fonts != null && (fonts.getFirstEntry()) != null)
					|| resources.getFonts().size() > 0) {
				dw.writeName(fontName);
				dw.writeDictionaryOpen();

				if (resources.getFonts().size() > 0) {
					resources.getFonts().drawEntries(dw);
				}

				if (fonts != null) {
					fonts.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// xObjects
			if ((xObjects != null && (xObjects.getFirstEntry()) != null)
					|| resources.getXObjects().size() > 0) {

				dw.writeName(xObjectName);
				dw.writeDictionaryOpen();

				if (resources.getXObjects().size() > 0) {
					resources.getXObjects().drawEntries(dw);
				}

				if (xObjects != null) {
					xObjects.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// ExtGstates
			if ((extGStates != null && (extGStates.getFirstEntry()) != null)
					|| resources.getExtGStates().size() > 0) {

				dw.writeName(extGStateName);
				dw.writeDictionaryOpen();

				if (resources.getExtGStates().size() > 0) {
					resources.getExtGStates().drawEntries(dw);
				}

				if (extGStates != null) {
					extGStates.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// Colorspace
			if ((colorSpaces != null && (colorSpaces.getFirstEntry()) != null)
					|| resources.getColorSpaces().size() > 0) {

				dw.writeName(colorSpaceName);
				dw.writeDictionaryOpen();

				if (resources.getColorSpaces().size() > 0) {
					resources.getColorSpaces().drawEntries(dw);
				}

				if (colorSpaces != null) {
				  colorSpaces.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// Patterns
			if ((patterns != null && (patterns.getFirstEntry()) != null)
					|| resources.getPatterns().size() > 0) {

				dw.writeName(patternName);
				dw.writeDictionaryOpen();

				if (resources.getPatterns().size() > 0) {
					resources.getPatterns().drawEntries(dw);
				}

				if (patterns != null) {
				  patterns.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// Properties
			if ((properties != null && (properties.getFirstEntry()) != null)
					|| resources.getProperties().size() > 0) {

				dw.writeName(propertiesName);
				dw.writeDictionaryOpen();

				if (resources.getProperties().size() > 0) {
					resources.getProperties().drawEntries(dw);
				}

				if (properties != null) {
				  properties.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// Shadings
			if ((shadings != null && (shadings.getFirstEntry()) != null)
					|| resources.getShadings().size() > 0) {

				dw.writeName(shadingName);
				dw.writeDictionaryOpen();

				if (resources.getShadings().size() > 0) {
					resources.getShadings().drawEntries(dw);
				}

				if (shadings != null) {
					shadings.drawEntries(dw);
				}

				dw.writeDictionaryClose();
			}

			// Closes the dictionary opened right after the resources key.
			dw.writeDictionaryClose();
		}
	}

	/**
	 * The first call triggers computeIndex; each later call returns the cached value.
	 */
	int getIndex() {
		computeIndex();
		return this.index;
	}

	PdfDictionary getFonts() {
		return this.fonts;
	}

	PdfDictionary getXObjects() {
		return this.xObjects;
	}

	/**
	 * Returns the same dictionary as getFonts.
	 */
	PdfDictionary getFontMap() {
		return this.fonts;
	}

	/**
	 * Same output as write(dw).
	 */
	void draw(DocumentWriter dw) {
		write(dw);
	}

	/**
	 * Same output as writeWithResources.
	 */
	void drawMerged(DocumentWriter dw, PageResources resources) {
		writeWithResources(dw, resources);
	}

	/**
	 * Overload that forwards to writeWithResources, so a null PageResources draws only the body.
	 */
	void write(DocumentWriter dw, PageResources resources) {
		writeWithResources(dw, resources);
	}

	/**
	 * Returns the same cached value as getIndex, not a new number for each call.
	 */
	int getNextNameNumber() {
		return getIndex();
	}

	int getNameNumber() {
		return getIndex();
	}
}
