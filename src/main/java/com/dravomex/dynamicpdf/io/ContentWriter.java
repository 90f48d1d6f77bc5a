package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.LoadableMergeObject;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.MergeSettings;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.forms.FontReference;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class ContentWriter extends OperatorWriter {

	// Decodes the string table and initializes the name keys.
	static {
		int position2 = -1;
		String[] strings = new String[4]; java.util.Arrays.fill(strings, "");
		int index = 0;
		setDebugEnabled(true);
		int length = "".length();
		char count = '\u0005';
		int position = -1;
		int next;
		while (true) {
			int start = position + 1;
			String s = unscramble(69,
					toCharArrayFixed(""));
			next = index + 1;
			strings[index] = s;
			position = count + start;
			if (position >= length) {
				break;
			}
			count = "".charAt(position);
			index = next;
		}
		int length2 = "".length();
		char count2 = '\u0018';
		while (true) {
			position2++;
			String s = unscramble(117,
					toCharArrayFixed(""));
			int next2 = next + 1;
			strings[next] = s;
			position2 += count2;
			if (position2 >= length2) {
				break;
			}
			count2 = "".charAt(position2);
			next = next2;
		}
		decodedStrings = strings;
		xobjectKey = new byte[] { 82, 101, 115, 111, 117, 114, 99, 101, 115 };
		procSetKey = new byte[] { 80, 114, 111, 99, 83, 101, 116 };
		fontsKey = new byte[] { 80, 68, 70 };
		formVersionKey = new byte[] { 84, 101, 120, 116 };
		bboxKey = new byte[] { 66, 66, 111, 120 };
		annotsKey = new byte[] { 70, 111, 114, 109, 84, 121, 112, 101 };
		matrixKey = new byte[] { 77, 97, 116, 114, 105, 120 };
		contentsKey = new byte[] { 73, 109, 97, 103, 101, 67 };
	}

	private int borderWidth;
	private NamedObjectList annotations;
	private PageXObjectList xObjects;
	private Font currentFont = null;
	private boolean hasFonts;
	private Font[] fonts;

	private FormField field;
	protected float width = 0;
	protected float height = 0;

	public ContentWriter(FormField field, float width, float height,
			DocumentWriter environment, Compressor compressor) {
		super(environment, compressor, new FixedArea(width, height));
		this.field = field;
		this.width = width;
		this.height = height;
	}

	private void drawBorderBackground(float width, float height)
			throws Exception {

		float borderWidth = getField().getBorderStyle().getBorderWidth();

		write_m_(borderWidth, height - borderWidth);
		write_l_(borderWidth, borderWidth);
		write_l_(width - borderWidth, borderWidth);
		write_l_(width - 2 * borderWidth, 2 * borderWidth);
		write_l_(2 * borderWidth, 2 * borderWidth);
		write_l_(2 * borderWidth, height - 2 * borderWidth);

		write_f();

		if (getField().getBackgroundColor() != null) {

			float r = getField().getBackgroundColor().getR() - 0.25f;
			float g = getField().getBackgroundColor().getG() - 0.25f;
			float b = getField().getBackgroundColor().getB() - 0.25f;

			writeFillRgb(r, g, b);

		} else {

			write_g_(new Grayscale(0.75293f));
		}

		write_m_(width - borderWidth, borderWidth);
		write_l_(width - borderWidth, height - borderWidth);
		write_l_(borderWidth, height - borderWidth);
		write_l_(2 * borderWidth, height - 2 * borderWidth);
		write_l_(width - 2 * borderWidth, height - 2 * borderWidth);
		write_l_(width - 2 * borderWidth, 2 * borderWidth);
		write_f();
		float padding = borderWidth + 2.0f;
	}

	private void drawSeparator(float width, float height) {

		write_m_(0, height - .5f);

		write_l_(width, height - .5f);

	}

	protected void drawBorderStyle(BorderStyle borderStyle) {
		try {
			try {
				borderWidth = borderStyle.getBorderWidth();
				if (borderStyle.getBorderWidth() > 1) {
					write_w_(borderStyle.getBorderWidth());
				}
			} catch (GeneratorException e) {

				throw e;
			}

			float w = width;
			float h = height;

			try {

				switch (borderStyle.getType()) {
				case 'B': // beveled
					write_g_(new Grayscale(1.0f));

					drawBorderBackground(w, h);
					return;
				case 'D': // dashed
					write_d(3, 0);
					return;
				case 'I': // inset
					write_g_(new Grayscale(0.501953f));

					drawBorderBackground(w, h);
					return;

				case 'U': // underline
					drawSeparator(w, h);
					return;

				default:
					return;
				}

			} catch (GeneratorException e) {

				throw e;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private boolean containsName(String name, byte[] contentData)
			throws Exception {

		String findname = "" + name + " ";

		String contentDataStr;
		try {
			contentDataStr = new String(contentData, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {

			throw new GeneratorException(decodedStrings[2] + e);
		}

		return contentDataStr.indexOf(findname) != -1;
	}

	private void writeMatrix(DocumentWriter writer) throws Exception {

		writer.writeName(matrixKey);

		writer.writeArrayOpen();

		try {

			switch (getField().getRotate() % 360) {
			case 90:

				writer.writeNumber0();
				writer.writeNumber1();
				writer.writeNumberNeg1();
				writer.writeNumber0();
				writer.writeNumber(height);
				writer.writeNumber0();
				break;

			case 180:

				writer.writeNumberNeg1();
				writer.writeNumber0();
				writer.writeNumber0();
				writer.writeNumberNeg1();
				writer.writeNumber(width);
				writer.writeNumber(height);
				break;

			case 270:

				writer.writeNumber0();
				writer.writeNumberNeg1();
				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeNumber0();
				writer.writeNumber(width);
				break;

			default:

				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeNumber0();
				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeNumber0();
				break;

			}

		} catch (GeneratorException e) {

			throw e;
		}
		writer.writeArrayClose();
	}

	public void loadAnnotationFonts(MergeSettings parentObj) {
		try {
			if (parentObj != null) {

				ArrayList results = new ArrayList();

				PdfDictionary annot = parentObj.getDictionary(308085382);

				if (annot == null) {

					PdfReference ref = parentObj.getReference(308085382);

					if (ref != null) {

						annot = (PdfDictionary) ref.getReader()
								.getObjectTable()
								.getIndirectObject(
										ref.getObjectNumber()).loadPdfObject(
										ref.getReader().getSource().getContext());

					}
				}
				PdfDictionary resources = null;

				if (annot != null) {

					resources = annot.getDictionary(1768372);

					if (resources == null) {

						PdfReference ref = annot.getReference(1768372);

						if (ref != null) {

							resources = (PdfDictionary) ref
									.getReader()
									.getObjectTable()
									.getIndirectObject(
											ref.getObjectNumber()).loadPdfObject(
											ref.getReader().getSource()
													.getContext());
						}
					}

				}

				DictEntry fontEntry = null;

				if (resources != null) {

					fontEntry = resources.getFirstEntry();
				}

				while (fontEntry != null) {

					if (fontEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {

						String name = fontEntry.getKey().getName();

						if (containsName(name, parentObj.getContents())) {

							if (annot.getOwner().getReader().getFontMap()
									.get(name
											+ ((PdfReference) fontEntry
													.getValue()).getObjectNumber()) == null) {

								FontReference fontReference = new FontReference(
										fontEntry.getValue(), ((PdfReference) fontEntry
												.getValue()).getReader()
												.getSource().getContext());

								fontReference.setResourceName(name);

								annot.getOwner().getReader().getFontMap()
										.put(
												name
														+ ((PdfReference) fontEntry
																.getValue())
																.getObjectNumber(),
												fontReference);

							}

							results.add(annot.getOwner().getReader()
									.getFontMap().get(name
											+ ((PdfReference) fontEntry
													.getValue()).getObjectNumber()));

						}

					}

					fontEntry = fontEntry.getNext();
				}

				if (results.size() != 0) {

					Font[] annotationFonts = new Font[results
							.size()];

					for (int x = 0; x < results.size(); x++) {

						annotationFonts[x] = (Font) results.get(x);

					}

					hasFonts = true;

					setFonts(annotationFonts);
				}

				return;
			}
			Font fonts[] = new Font[1];

			try {

				if (getFonts() != null && getFonts()[1] != null) {

					fonts[0] = getFonts()[1];

				}

				else if (getFonts() != null
						&& getFonts()[0] != null) {

					fonts[0] = getFonts()[0];

				}

				else if (getFonts() != null || field.getFont() != null) {

					fonts[0] = field.getFont();

				}

				else {

					fonts[0] = getDocument().getForm()
							.getSubstituteFont();

				}

			} catch (GeneratorException ex) {

				throw ex;
			}

			fonts[0].setResourceName(fonts[0].getResourceName());

			hasFonts = true;

			setFonts(fonts);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Writes the appearance's content.
	 */
	public abstract void drawContents();

	public static boolean isStandardMode() {
		return isDebugEnabled();
	}

	public static boolean isAcrobatMode() {
		return isDebugDisabled();
	}

	/**
	 * Takes the fonts and XObjects of the source appearance stream whose content this
	 * appearance repeats; without a source, the field's fonts are used.
	 */
	public void setSource(MergeSettings source) {
		loadAnnotationFonts(source);
		if (source != null) {
			collectAnnotations(source);
		}
	}

	/**
	 * Sets the document the appearance is made in; the text is shown with the field's fonts.
	 */
	public void setMergeContext(MergeContext context) {
		loadAnnotationFonts(null);
	}

	/**
	 * The border width set by the last drawBorderStyle.
	 */
	int getBorderWidth() {
		return borderWidth;
	}

	void setHasFonts(boolean hasFonts) {

		this.hasFonts = hasFonts;

	}

	void setFonts(Font[] fonts) {

		this.fonts = fonts;

	}

	Font[] getFonts() {

		return fonts;
	}

	public void collectAnnotations(MergeSettings parentObj) {
		try {
			ArrayList mergeObjs = new ArrayList();

			ArrayList names = new ArrayList();

			PdfDictionary annots = parentObj.getDictionary(308085382);

			if (annots != null) {

				PdfDictionary annotsArray = annots.getDictionary(406725201);

				DictEntry entry = null;

				if (annotsArray != null) {

					entry = annotsArray.getFirstEntry();

				}

				while (entry != null) {

					try {

						if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT) {

							LoadableMergeObject obj = parentObj.getOwner().getReader()
									.getObjectTable().getIndirectObject(
											((PdfReference) entry
													.getValue()).getObjectNumber());

							if (obj != null) {

								mergeObjs.add(obj);

								names.add(entry.getKey().getName());

							}

						}

					} catch (GeneratorException e1) {

						throw e1;
					}

					entry = entry.getNext();

				}

			}
			try {
				if (mergeObjs.size() != 0) {

					annotations = new NamedObjectList(mergeObjs,
							names);

				}

			} catch (GeneratorException ex) {

				throw ex;
			}
			return;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void write_BMC() {

		PdfByteBuffer dest = getContentStream().getBuffer(8);

		dest.writeByte((byte) '/');

		dest.writeByte((byte) 'T');

		dest.writeByte((byte) 'x');

		dest.writeByte((byte) ' ');

		dest.writeByte((byte) 'B');

		dest.writeByte((byte) 'M');

		dest.writeByte((byte) 'C');

		dest.writeByte((byte) '\n');

	}

	public void write_EMC() {

		PdfByteBuffer dest = getContentStream().getBuffer(4);

		dest.writeByte((byte) 'E');

		dest.writeByte((byte) 'M');

		dest.writeByte((byte) 'C');

		dest.writeByte((byte) '\n');

	}

	@Override
	public void draw(DocumentWriter environment) {
		try {
			environment.writeBeginObject();

			environment.writeDictionaryOpen();

			try {

				environment.writeName(text_SubType);

				environment.writeName(text_Form);

				writeMatrix(environment);

				environment.writeName(xobjectKey);

				environment.writeDictionaryOpen();

				if (xObjects != null) {

					xObjects.draw(environment);
				}

			} catch (GeneratorException e) {

				throw e;
			}

			if (environment.getDocument().getForm()
					.getOutput() != FormOutput.RETAIN
					|| getField().getFormFieldOutput() == FormFieldOutput.FLATTEN) {

				try {
					if (annotations != null) {

						annotations.writeContent(environment);

					}

				} catch (GeneratorException ex) {

					throw ex;
				}

			}

			try {

				environment.writeName(procSetKey);

				environment.writeArrayOpen();

				environment.writeName(fontsKey);

				if (xObjects != null || annotations != null) {

					environment.writeName(contentsKey);

				}

			} catch (GeneratorException e) {

				throw e;
			}

			if (hasFonts) {

				environment.writeName(formVersionKey);

				environment.writeArrayClose();

				environment
						.writeName(text_Font);

				environment.writeDictionaryOpen();

				try {
					if (getFonts() == null) {

						environment.writeName(currentFont
								.getResourceName());

						currentFont.drawReference(environment);

					}

				} catch (GeneratorException ex) {

					throw ex;
				}

				if (getFonts() != null) {

					try {
						if (environment.getDocument().getForm().getOutput() == FormOutput.RETAIN
								&& getField()
										.getFormFieldOutput() != FormFieldOutput.FLATTEN) {

							for (int i = 0; i < getFonts().length; i++) {

								if (getFonts()[i] != null) {

									environment.writeName(getFonts()[i].getResourceName());

									getFonts()[i].drawReference(environment);

								}

							}

						}

						else {

							for (int i = 0; i < getFonts().length; i++) {

								if (getFonts()[i] != null) {

									environment.writeName(getFonts()[i]
											.getUniqueName());

									getFonts()[i].drawReference(environment);

								}

							}

						}

					} catch (GeneratorException ex) {

						throw ex;
					}

				}

				try {
					environment.writeDictionaryClose();

					environment.writeDictionaryClose();

				} catch (GeneratorException ex) {

					throw ex;
				}

			} else {

				try {

					environment.writeArrayClose();

					environment.writeDictionaryClose();

				} catch (GeneratorException ex) {

					throw ex;
				}

			}
			try {

				environment.writeName(text_Type);

				environment.writeName(text_XObject);

				environment.writeName(bboxKey);

				environment.writeArrayOpen();

				environment.writeNumber0();

				environment.writeNumber0();

				environment.writeNumber(width);

				environment.writeNumber(height);

				environment.writeArrayClose();

				environment.writeName(annotsKey);

				environment.writeNumber1();

				if (getContentSegment().isCompressed()) {

					environment.writeName(text_Filter);

					environment
							.writeName(text_FlateDecode);

				}

			} catch (GeneratorException e) {

				throw e;
			}
			try {

				environment.writeName(text_Length);

				environment.onObjectStart(getContentSegment().getLength());

				environment.writeDictionaryClose();

				environment.writeObject(getContentSegment());

				environment.writeEndObject();

				setCompressor(null);

			} catch (GeneratorException e) {

				throw e;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void write_Do(Resource xobject) {
		try {
			try {
				if (xObjects == null) {

					xObjects = new PageXObjectList();

				}

			} catch (GeneratorException ex) {

				throw ex;
			}

			PdfByteBuffer dest = getContentStream().getBuffer(17);

			xObjects.add(xobject, this);

			dest.writeByte((byte) ' ');

			dest.writeByte((byte) 'D');

			dest.writeByte((byte) 'o');

			dest.writeByte((byte) '\n');

			return;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void write_Tf(Font font, float fontSize) {
		try {
			if (font instanceof IFontSubsettable) {

				getDocumentWriter().setFontSubsetter(
						(IFontSubsettable) font);

			}

			String textString = "/" + font.getResourceName();

			byte[] byteArray = new byte[textString.length()];

			PdfByteBuffer dest = getContentStream().getBuffer(
					byteArray.length + 15);

			try {
				byteArray = textString.getBytes("US-ASCII");
			} catch (UnsupportedEncodingException e) {

				throw new GeneratorException(
						decodedStrings[1] + e);
			}

			dest.writeBytes(byteArray);

			dest.writeByte((byte) ' ');

			dest.writeNumber(fontSize);

			dest.writeByte((byte) ' ');

			dest.writeByte((byte) 'T');

			dest.writeByte((byte) 'f');

			dest.writeByte((byte) '\n');

			getTextState().font = font;

			getTextState().fontSize = fontSize;

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public static boolean isDebugEnabled() {
		return (debugEnabled);
	}

	public static boolean isDebugDisabled() {
		return (!ContentWriter.isDebugEnabled());
	}

	public static void setDebugEnabled(boolean debugEnabled) {
		ContentWriter.debugEnabled = debugEnabled;
	}

	// XOR-decodes an entry of the obfuscated string table.
	private static String unscramble(int program, char[] data) {
		int length = data.length;
		for (int i = 0; length > i; i++) {
			char c = data[i];
			int key = getXORKey(i);
			data[i] = (char) (key ^ program ^ c);
		}
		return new String(data).intern();
	}

	private static final String[] decodedStrings;

	private static char[] toCharArrayFixed(String s) {
		char[] data = s.toCharArray();
		if (data.length != 1)
			return data;
		data[0] ^= 2;
		return data;
	}

	private static boolean debugEnabled;

	private static final int getXORKey(int i) {
		int key = 0;
		switch (i % 7) {
		case 1:
			key = 51;
			break;
		case 0:
			key = 73;
			break;
		case 2:
			key = 90;
			break;
		case 3:
			key = 10;
			break;
		case 4:
			key = 89;
			break;
		case 5:
			key = 43;
			break;
		default:
			key = 2;
			break;
		}
		return key;
	}

	FormField getField() {
		return field;
	}

	private final static byte[] xobjectKey;

	private final static byte[] annotsKey;

	private final static byte[] procSetKey;

	private final static byte[] fontsKey;

	private final static byte[] formVersionKey;

	private final static byte[] bboxKey;

	private final static byte[] matrixKey;

	private final static byte[] contentsKey;

	void setCurrentFont(Font font) {
		this.currentFont = font;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
