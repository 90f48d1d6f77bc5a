/*
 * Base of every font: subclasses supply glyph widths, ascender, descender, a line breaker and a
 * name in units of 1/1000 of the font size. The many derived metrics here default to those few, so
 * overriding getAscender or getDescender also moves the capital height and the line, layout and
 * descriptor values. A size for a given font size is the unit value times fontSize / 1000. Text
 * layout picks a universal or a Latin line list according to the line breaker. The fourteen
 * standard fonts are built on first request into static fields and then shared, and the resource
 * name falls back to a uid-based name until one is set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.KernedTextLineList;
import com.dravomex.dynamicpdf.text.LatinTextLineList;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.SingleByteEncoder;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.UniversalTextLineList;

/**
 * Base class of all fonts. Glyph metrics are given in 1/1000 of the font size.
 * Also gives the 14 standard PDF fonts.
 */
public abstract class Font extends Resource {

	// PDF names written by the font classes.
	protected static final byte[] text_Type0 = { 84, 121, 112, 101, 48 }; // Type0
	protected static final byte[] text_BaseFont = { 66, 97, 115, 101, 70, 111, 110, 116 }; // BaseFont
	protected static final byte[] text_Encoding = { 69, 110, 99, 111, 100, 105, 110, 103 }; // Encoding
	protected static final byte[] text_DescendantFonts = { 68, 101, 115, 99, 101, 110, 100, 97, 110, 116, 70, 111, 110, 116, 115 }; // DescendantFonts
	protected static final byte[] text_CIDFontType0 = { 67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 48 }; // CIDFontType0
	protected static final byte[] text_CIDFontType2 = { 67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 50 }; // CIDFontType2
	protected static final byte[] text_CIDSystemInfo = { 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111 }; // CIDSystemInfo
	protected static final byte[] text_Registry = { 82, 101, 103, 105, 115, 116, 114, 121 }; // Registry
	protected static final byte[] text_Ordering = { 79, 114, 100, 101, 114, 105, 110, 103 }; // Ordering
	protected static final byte[] text_Supplement = { 83, 117, 112, 112, 108, 101, 109, 101, 110, 116 }; // Supplement
	protected static final byte[] text_FontDescriptor = { 70, 111, 110, 116, 68, 101, 115, 99, 114, 105, 112, 116, 111, 114 }; // FontDescriptor
	protected static final byte[] text_DW = { 68, 87 }; // DW
	protected static final byte[] text_FontBBox = { 70, 111, 110, 116, 66, 66, 111, 120 }; // FontBBox
	protected static final byte[] text_FirstChar = { 70, 105, 114, 115, 116, 67, 104, 97, 114 }; // FirstChar
	protected static final byte[] text_LastChar = { 76, 97, 115, 116, 67, 104, 97, 114 }; // LastChar
	protected static final byte[] text_Widths = { 87, 105, 100, 116, 104, 115 }; // Widths
	protected static final byte[] text_Ascent = { 65, 115, 99, 101, 110, 116 }; // Ascent
	protected static final byte[] text_Descent = { 68, 101, 115, 99, 101, 110, 116 }; // Descent
	protected static final byte[] text_CapHeight = { 67, 97, 112, 72, 101, 105, 103, 104, 116 }; // CapHeight
	protected static final byte[] text_Flags = { 70, 108, 97, 103, 115 }; // Flags
	protected static final byte[] text_FontName = { 70, 111, 110, 116, 78, 97, 109, 101 }; // FontName
	protected static final byte[] text_ItalicAngle = { 73, 116, 97, 108, 105, 99, 65, 110, 103, 108, 101 }; // ItalicAngle
	protected static final byte[] text_StemV = { 83, 116, 101, 109, 86 }; // StemV
	protected static final byte[] text_CIDSet = { 67, 73, 68, 83, 101, 116 }; // CIDSet
	protected static final byte[] text_CIDToGIDMap = { 67, 73, 68, 84, 111, 71, 73, 68, 77, 97, 112 }; // CIDToGIDMap

	/**
	 * Each standard font is cached in its own static field under the class lock, so every caller
	 * gets the same instance and therefore the same resource name.
	 */
	private static Font helvetica;
	private static Font helveticaBold;
	private static Font helveticaOblique;
	private static Font helveticaBoldOblique;
	private static Font timesRoman;
	private static Font timesBold;
	private static Font timesItalic;
	private static Font timesBoldItalic;
	private static Font courier;
	private static Font courierBold;
	private static Font courierOblique;
	private static Font courierBoldOblique;
	private static Font symbol;
	private static Font zapfDingbats;

	/**
	 * Fixed at construction; it is null for Symbol and ZapfDingbats, so code using getEncoder must
	 * allow for a missing encoder.
	 */
	private final Encoder encoder;
	/**
	 * Null until setResourceName is called; until then getResourceName falls back to
	 * getUniqueName.
	 */
	private String resourceName;

	protected Font(Encoder encoder) {
		super();
		this.encoder = encoder;
	}

	/**
	 * Passes the given uid on to Resource; the standard fonts pass Resource.newUid() so that each
	 * font gets its own uid.
	 */
	protected Font(Encoder encoder, long uid) {
		super(uid);
		this.encoder = encoder;
	}

	/**
	 * Creates one of the core Latin fonts from its metrics (see CoreFontMetrics); the line ascender and descender are
	 * the top and bottom of the font box.
	 */
	private static Font core(short[] widths, short[] metrics, SingleByteEncoder encoder, String baseFont) {
		// Each call draws a new uid, so two fonts built from the same tables, such as Helvetica
		// and Helvetica-Oblique, still get distinct unique names.
		return new CoreLatinFont(widths, encoder, Resource.newUid(), baseFont, metrics[9], metrics[7], metrics[5]);
	}

	/**
	 * Static synchronized, so the null check and the creation run under the Font class lock, and
	 * two threads cannot build two Helvetica objects.
	 */
	public static synchronized Font getHelvetica() {
		if (helvetica == null) {
			helvetica = core(CoreFontMetrics.HELVETICA, CoreFontMetrics.HELVETICA_METRICS, Encoder.getLatin1(), "Helvetica");
		}
		return helvetica;
	}

	public static synchronized Font getHelveticaBold() {
		if (helveticaBold == null) {
			helveticaBold = core(CoreFontMetrics.HELVETICA_BOLD, CoreFontMetrics.HELVETICA_BOLD_METRICS, Encoder.getLatin1(),
					"Helvetica-Bold");
		}
		return helveticaBold;
	}

	public static synchronized Font getHelveticaOblique() {
		if (helveticaOblique == null) {
			// Uses the upright Helvetica width and metric tables; only the base font name differs.
			helveticaOblique = core(CoreFontMetrics.HELVETICA, CoreFontMetrics.HELVETICA_METRICS, Encoder.getLatin1(),
					"Helvetica-Oblique");
		}
		return helveticaOblique;
	}

	public static synchronized Font getHelveticaBoldOblique() {
		if (helveticaBoldOblique == null) {
			// Shares the Helvetica-Bold tables with getHelveticaBold.
			helveticaBoldOblique = core(CoreFontMetrics.HELVETICA_BOLD, CoreFontMetrics.HELVETICA_BOLD_METRICS,
					Encoder.getLatin1(), "Helvetica-BoldOblique");
		}
		return helveticaBoldOblique;
	}

	public static synchronized Font getTimesRoman() {
		if (timesRoman == null) {
			timesRoman = core(CoreFontMetrics.TIMES_ROMAN, CoreFontMetrics.TIMES_ROMAN_METRICS, Encoder.getLatin1(), "Times-Roman");
		}
		return timesRoman;
	}

	public static synchronized Font getTimesBold() {
		if (timesBold == null) {
			timesBold = core(CoreFontMetrics.TIMES_BOLD, CoreFontMetrics.TIMES_BOLD_METRICS, Encoder.getLatin1(), "Times-Bold");
		}
		return timesBold;
	}

	public static synchronized Font getTimesItalic() {
		if (timesItalic == null) {
			timesItalic = core(CoreFontMetrics.TIMES_ITALIC, CoreFontMetrics.TIMES_ITALIC_METRICS, Encoder.getLatin1(),
					"Times-Italic");
		}
		return timesItalic;
	}

	public static synchronized Font getTimesBoldItalic() {
		if (timesBoldItalic == null) {
			timesBoldItalic = core(CoreFontMetrics.TIMES_BOLD_ITALIC, CoreFontMetrics.TIMES_BOLD_ITALIC_METRICS,
					Encoder.getLatin1(), "Times-BoldItalic");
		}
		return timesBoldItalic;
	}

	/**
	 * Creates one of the Courier fonts (fixed width 600, the metrics of text.Courier); the base font names of the
	 * text.Courier classes come from an emptied string table, so the standard names are given here.
	 */
	private static Font courier(String baseFont) {
		// All four Courier styles share this one fixed width and these metric values, and they
		// differ only in base font name.
		return new CoreLatinFont(600, Encoder.getLatin1(), Resource.newUid(), baseFont, (short) 833, (short) -300,
				(short) 17);
	}

	public static synchronized Font getCourier() {
		if (courier == null) {
			courier = courier("Courier");
		}
		return courier;
	}

	public static synchronized Font getCourierBold() {
		if (courierBold == null) {
			courierBold = courier("Courier-Bold");
		}
		return courierBold;
	}

	public static synchronized Font getCourierOblique() {
		if (courierOblique == null) {
			courierOblique = courier("Courier-Oblique");
		}
		return courierOblique;
	}

	public static synchronized Font getCourierBoldOblique() {
		if (courierBoldOblique == null) {
			courierBoldOblique = courier("Courier-BoldOblique");
		}
		return courierBoldOblique;
	}

	/** The Symbol font; it uses its built-in encoding (no encoder). */
	public static synchronized Font getSymbol() {
		if (symbol == null) {
			symbol = core(CoreFontMetrics.SYMBOL, CoreFontMetrics.SYMBOL_METRICS, null, "Symbol");
		}
		return symbol;
	}

	/** The ZapfDingbats font; it uses its built-in encoding (no encoder). */
	public static synchronized Font getZapfDingbats() {
		if (zapfDingbats == null) {
			zapfDingbats = core(CoreFontMetrics.ZAPF_DINGBATS, CoreFontMetrics.ZAPF_DINGBATS_METRICS, null, "ZapfDingbats");
		}
		return zapfDingbats;
	}

	/**
	 * Each nameX getter returns the array field itself, not a copy, so a caller that changed its
	 * bytes would change what every font writes.
	 */
	public static byte[] nameType() {
		return text_Type;
	}

	public static byte[] nameSubtype() {
		return text_SubType;
	}

	public static byte[] nameFont() {
		return text_Font;
	}

	public static byte[] nameLength() {
		return text_Length;
	}

	public static byte[] nameFilter() {
		return text_Filter;
	}

	public static byte[] nameFlateDecode() {
		return text_FlateDecode;
	}

	public static byte[] nameType0() {
		return text_Type0;
	}

	public static byte[] nameBaseFont() {
		return text_BaseFont;
	}

	public static byte[] nameEncoding() {
		return text_Encoding;
	}

	public static byte[] nameDescendantFonts() {
		return text_DescendantFonts;
	}

	public static byte[] nameCIDFontType0() {
		return text_CIDFontType0;
	}

	public static byte[] nameCIDFontType2() {
		return text_CIDFontType2;
	}

	public static byte[] nameCIDSystemInfo() {
		return text_CIDSystemInfo;
	}

	public static byte[] nameRegistry() {
		return text_Registry;
	}

	public static byte[] nameOrdering() {
		return text_Ordering;
	}

	public static byte[] nameSupplement() {
		return text_Supplement;
	}

	public static byte[] nameFontDescriptor() {
		return text_FontDescriptor;
	}

	public static byte[] nameDW() {
		return text_DW;
	}

	public static byte[] nameFontBBox() {
		return text_FontBBox;
	}

	public static byte[] nameAscent() {
		return text_Ascent;
	}

	public static byte[] nameDescent() {
		return text_Descent;
	}

	public static byte[] nameCapHeight() {
		return text_CapHeight;
	}

	public static byte[] nameFlags() {
		return text_Flags;
	}

	public static byte[] nameFontName() {
		return text_FontName;
	}

	public static byte[] nameItalicAngle() {
		return text_ItalicAngle;
	}

	public static byte[] nameStemV() {
		return text_StemV;
	}

	public static byte[] nameCIDSet() {
		return text_CIDSet;
	}

	public static byte[] nameCIDToGIDMap() {
		return text_CIDToGIDMap;
	}

	public Encoder getEncoder() {
		return encoder;
	}

	public abstract short getAscender();

	public abstract short getDescender();

	public abstract int getGlyphWidth(char c);

	public abstract LineBreaker getLineBreaker();

	public abstract String getName();

	/**
	 * Zero by default, so the default leading is just the ascender minus the descender unless a
	 * subclass overrides this.
	 */
	public short getLineGap() {
		return 0;
	}

	/**
	 * The ascent and descent values and the descriptor, line and layout ascender and descender all
	 * chain back to getAscender and getDescender, so a subclass that overrides only those two
	 * moves every one of them together.
	 */
	public short getAscentValue() {
		return getAscender();
	}

	public short getDescentValue() {
		return getDescender();
	}

	public short getDescriptorAscender() {
		return getAscender();
	}

	public short getDescriptorDescender() {
		return getDescender();
	}

	public short getLineAscender() {
		return getAscender();
	}

	public short getLineDescender() {
		return getDescender();
	}

	/**
	 * Falls back to the full ascender when a subclass gives no capital height of its own.
	 */
	public short getCapHeight() {
		return getAscender();
	}

	/**
	 * A fixed default that getStemV returns unless a subclass overrides either method.
	 */
	public short getStemVertical() {
		return 80;
	}

	public short getStemV() {
		return getStemVertical();
	}

	/** Ascender used for laying out lines (the line ascender). */
	public short getLayoutAscender() {
		return getLineAscender();
	}

	public short getLayoutDescender() {
		return getLineDescender();
	}

	/** Width of the space character. */
	public short getSpaceWidth() {
		// The int width is cast to short, so a width above 32767 units would wrap.
		return (short) getGlyphWidth(' ');
	}

	/** Shift of the baseline from the descender line. */
	public short getBaselineOffset() {
		// Chains to getBaselineShift, which is zero here, so the offset stays zero unless a
		// subclass overrides one of the two.
		return getBaselineShift();
	}

	public short getItalicAngle() {
		return 0;
	}

	public short getBaselineShift() {
		return 0;
	}

	public short getUnderlineThickness() {
		// This one default serves both the underline and the strikethrough thickness.
		return 50;
	}

	public short getUnderlinePosition() {
		return -100;
	}

	public short getStrikeoutPosition() {
		// Integer division truncates toward zero; an ascender of 718 gives 239.
		return (short) (getAscender() / 3);
	}

	public short getBoundsLeft() {
		return 0;
	}

	public short getBoundsBottom() {
		return getDescender();
	}

	/** The name under which the font is known in form field default appearances. */
	public String getFormFontName() {
		// Goes through getResourceName, so this is the uid-based name until setResourceName is
		// called.
		return getResourceName();
	}

	/** Kerning adjustment between two characters, in 1/1000 of the font size. */
	public int getKernValue(char first, char second) {
		// Zero by default, so kerning applies only in subclasses that override this.
		return 0;
	}

	public boolean isFontReference() {
		return false;
	}

	public boolean isEmbedded() {
		return false;
	}

	// Sizes scaled to a font size.

	/** The underline's offset from the baseline (negative: below it), where text lines draw the underline. */
	public float getAscent(float fontSize) {
		// Scales the underline position; the default of -100 at size 12 gives -1.2.
		return getUnderlinePosition() * fontSize / 1000f;
	}

	/** The strike-through's offset from the baseline (positive: above it), where text lines draw it. */
	public float getDescent(float fontSize) {
		// With an ascender of 900 the strikeout position is 300, so at size 10 this returns 3.0.
		return getStrikeoutPosition() * fontSize / 1000f;
	}

	public float getAscender(float fontSize) {
		return getAscender() * fontSize / 1000f;
	}

	public float getDescender(float fontSize) {
		return getDescender() * fontSize / 1000f;
	}

	public float getLineGap(float fontSize) {
		return getLineGap() * fontSize / 1000f;
	}

	/** Distance between two baselines when no leading is set. */
	public float getDefaultLeading(float fontSize) {
		// With ascender 800, descender -200, no line gap and size 10: (800 + 200 + 0) * 10 / 1000
		// = 10.
		return (getAscender() - getDescender() + getLineGap()) * fontSize / 1000f;
	}

	/** Offset of the baseline from the top of a line of the given leading; the glyph box is centred in it. */
	public float getBaseLine(float fontSize, float leading) {
		// With ascender 800, descender -200, size 10 and leading 12: (12 + 600 * 10 / 1000) / 2 =
		// 9, which is the 1-point margin above a 10-point box plus the 8-point ascent.
		return (leading + (getAscender() + getDescender()) * fontSize / 1000f) / 2f;
	}

	public float getUnderlineThickness(float fontSize) {
		return getUnderlineThickness() * fontSize / 1000f;
	}

	public float getStrikethroughThickness(float fontSize) {
		// Reuses the underline thickness, so both lines are equally thick unless a subclass
		// overrides one of the methods.
		return getUnderlineThickness() * fontSize / 1000f;
	}

	public float getTextWidth(char[] text, float fontSize) {
		// Sums integer widths in thousandths and scales once at the end; widths 500 and 600 at
		// size 12 give 1100 * 12 / 1000 = 13.2, and an empty array gives 0.
		int width = 0;
		for (int i = 0; i < text.length; i++) {
			width += getGlyphWidth(text[i]);
		}
		return width * fontSize / 1000f;
	}

	public float getTextWidth(char[] text, int start, int length, float fontSize) {
		int width = 0;
		// No bounds checks here: a start or length past the end of the array throws
		// ArrayIndexOutOfBoundsException, and a zero length returns 0.
		for (int i = start; i < start + length; i++) {
			width += getGlyphWidth(text[i]);
		}
		return width * fontSize / 1000f;
	}

	public float getTextWidth(String text, float fontSize) {
		// Copies the string to a char array first; a null text throws NullPointerException.
		return getTextWidth(text.toCharArray(), fontSize);
	}

	// Line layout.

	public TextLineList getTextLines(char[] text, float width, float height, float fontSize) {
		// Compares by identity, so only the exact instance from LineBreaker.getUniversal selects
		// the universal list; any other breaker gets the Latin one.
		if (getLineBreaker() == LineBreaker.getUniversal()) {
			return new UniversalTextLineList(text, 0, text.length, width, height, this, fontSize);
		}
		return new LatinTextLineList(text, 0, text.length, width, height, this, fontSize);
	}

	/** Lines of unlimited height. */
	public TextLineList getTextLines(char[] text, float width, float fontSize) {
		return getTextLines(text, width, Float.MAX_VALUE, fontSize);
	}

	public TextLineList getTextLinesWithLeading(char[] text, float width, float height, float fontSize, float leading) {
		TextLineList lines = getTextLines(text, width, height, fontSize);
		lines.setLeading(leading);
		return lines;
	}

	/** Lays out the text of the given lines again, without kerning. */
	public TextLineList getTextLines(TextLineList source) {
		// Rebuilds the lines from the source's text, width, height and font size using this font's
		// metrics and line breaker, then copies over the paragraph settings.
		TextLineList lines = getTextLines(source.getText().toCharArray(), source.getWidth(), source.getHeight(),
				source.getFontSize());
		copySettings(source, lines);
		return lines;
	}

	/** Lays out the text of the given lines again, with kerning. */
	public TextLineList getKernedTextLines(TextLineList source) {
		// Hands the whole source to KernedTextLineList, unlike getTextLines(TextLineList), which
		// copies the settings itself.
		return new KernedTextLineList(source);
	}

	private static void copySettings(TextLineList source, TextLineList target) {
		// Leading is copied only when the source has a fixed leading; an auto-leading source
		// leaves the new list's leading as it was when created.
		if (!source.getAutoLeading()) {
			target.setLeading(source.getLeading());
		}
		target.setParagraphIndent(source.getParagraphIndent());
		target.setParagraphSpacing(source.getParagraphSpacing());
		target.setCleanParagraphBreaks(source.getCleanParagraphBreaks());
	}

	// Resource naming.

	/** Name of the font in a resource dictionary. */
	public String getResourceName() {
		// An explicit name wins; passing null to setResourceName brings back the uid-based name.
		return resourceName != null ? resourceName : getUniqueName();
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/** A name that differs for every font object. */
	public String getUniqueName() {
		// Base 36 keeps the name short; uid 100 becomes "F2s", and a negative uid would keep its
		// minus sign.
		return "F" + Long.toString(getUid(), 36);
	}

	public void drawReference(DocumentWriter writer) {
		// Passes this font itself, unlike DocumentJavaScript, which builds a new resource on each
		// call.
		writer.writeReference(this);
	}
}
