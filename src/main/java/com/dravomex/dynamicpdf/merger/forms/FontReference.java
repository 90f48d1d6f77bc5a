/*
 * Represents a font dictionary from a source document as a Font that can lay out form field text.
 * The constructors resolve the reference to a dictionary, read the BaseFont name, pick a matching
 * standard font, and then read FirstChar, Widths and descriptor values. Metric queries use the
 * source values where they were found and fall back to that standard font otherwise. Output writes
 * the source dictionary unchanged as its own object, and a resource name set from outside is kept
 * and returned as the unique name.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.text.LineBreaker;

import java.util.Locale;

/**
 * A font of a source document used by its form fields. It is written to the
 * output as the source font object; its metrics come from the font's
 * dictionary, else from the core font closest to its base font.
 */
public class FontReference extends Font
{
	private PdfDictionary dictionary;
	private String baseFontName = "";
	private Font baseFont;
	private boolean embedded;
	private int firstChar;
	private int[] widths;
	private short ascent;
	private short descent;
	private boolean metrics;
	private String sourceName;

	public FontReference(PdfObject reference, DocumentContext context)
	{
		// A null reference, or one that does not resolve to a dictionary, yields a null
		// dictionary: the font then has an empty name and Helvetica metrics, and is written as a
		// null object.
		this(context, resolve(reference, context));
	}

	private FontReference(DocumentContext context, PdfDictionary dictionary)
	{
		this(context, dictionary, coreFont(baseFontName(dictionary)));
	}

	private FontReference(DocumentContext context, PdfDictionary dictionary, Font baseFont)
	{
		// coreFont always returns a font, so baseFont is never null here and its encoder can be
		// used.
		super(baseFont.getEncoder());
		this.dictionary = dictionary;
		this.baseFont = baseFont;
		this.baseFontName = baseFontName(dictionary);
		if(dictionary != null)
			readMetrics(dictionary, context);
	}

	private static PdfDictionary resolve(PdfObject reference, DocumentContext context)
	{
		PdfObject value = reference == null ? null : reference.resolve(context);
		return value instanceof PdfDictionary ? (PdfDictionary)value : null;
	}

	private static String baseFontName(PdfDictionary dictionary)
	{
		// Keys are compared by hash; a BaseFont value that is not a name is ignored, and the name
		// stays empty.
		for(DictEntry entry = dictionary == null ? null : dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			if(entry.getKey().getHash() == 42320626 && entry.getValue() instanceof NameObject) // BaseFont
				return ((NameObject)entry.getValue()).getValue();
		}
		return "";
	}

	// The core font whose family and style match the base font name.
	private static Font coreFont(String name)
	{
		String lower = name.toLowerCase(Locale.ROOT);
		boolean bold = lower.indexOf("bold") >= 0;
		boolean italic = lower.indexOf("italic") >= 0 || lower.indexOf("oblique") >= 0;
		// Courier is checked before times, symbol and dingbats, and anything unmatched maps to
		// Helvetica; e.g. "Arial,BoldItalic" contains "bold" and "italic" and gives Helvetica bold
		// oblique.
		if(lower.indexOf("courier") >= 0)
			return bold ? (italic ? Font.getCourierBoldOblique() : Font.getCourierBold()) : (italic ? Font.getCourierOblique() : Font.getCourier());
		if(lower.indexOf("times") >= 0)
			return bold ? (italic ? Font.getTimesBoldItalic() : Font.getTimesBold()) : (italic ? Font.getTimesItalic() : Font.getTimesRoman());
		if(lower.indexOf("symbol") >= 0)
			return Font.getSymbol();
		if(lower.indexOf("dingbats") >= 0)
			return Font.getZapfDingbats();
		return bold ? (italic ? Font.getHelveticaBoldOblique() : Font.getHelveticaBold()) : (italic ? Font.getHelveticaOblique() : Font.getHelvetica());
	}

	// Reads FirstChar, Widths and the font descriptor.
	private void readMetrics(PdfDictionary font, DocumentContext context)
	{
		for(DictEntry entry = font.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			PdfObject value = entry.getValue().resolve(context);
			switch(entry.getKey().getHash())
			{
			case 111780998: // FirstChar
				if(value instanceof NumberObject)
					firstChar = ((NumberObject)value).intValue();
				break;
			case 396774683: // Widths
				if(value instanceof PdfArray)
				{
					PdfArray array = (PdfArray)value;
					// Widths are indexed from FirstChar; entries that do not resolve to numbers
					// count as width 0.
					widths = new int[array.getItemCount()];
					for(int i = 0; i < widths.length; i++)
					{
						PdfObject width = array.getItem(i).resolve(context);
						widths[i] = width instanceof NumberObject ? ((NumberObject)width).intValue() : 0;
					}
				}
				break;
			case 598973023: // FontDescriptor
				if(value instanceof PdfDictionary)
					readDescriptor((PdfDictionary)value, context);
				break;
			}
		}
	}

	private void readDescriptor(PdfDictionary descriptor, DocumentContext context)
	{
		for(DictEntry entry = descriptor.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			switch(entry.getKey().getHash())
			{
			case 113014307: // FontFile
			case 102245492: // FontFile2
			case 102245493: // FontFile3
				// Only the presence of a font file key marks the font as embedded; its value is
				// never read.
				embedded = true;
				break;
			case 30292314: // Ascent
				PdfObject a = entry.getValue().resolve(context);
				if(a instanceof NumberObject)
				{
					// The short cast keeps only the low 16 bits of larger values.
					ascent = (short)((NumberObject)a).intValue();
					// Only Ascent sets the metrics flag. A descriptor with Descent but no Ascent
					// still takes both values from the base font, and one with Ascent but no
					// Descent reports a descender of 0.
					metrics = true;
				}
				break;
			case 77017937: // Descent
				PdfObject d = entry.getValue().resolve(context);
				if(d instanceof NumberObject)
					descent = (short)((NumberObject)d).intValue();
				break;
			}
		}
	}

	@Override
	public void setResourceName(String name)
	{
		super.setResourceName(name);
		// Keeping the name makes getUniqueName return it instead of one generated by the
		// superclass.
		sourceName = name;
	}

	/**
	 * The name a source appearance stream gives the font: the copy of the stream drawn on a page
	 * (a flattened field) keeps its content, so its resources keep the name.
	 */
	@Override
	public String getUniqueName()
	{
		return sourceName != null ? sourceName : super.getUniqueName();
	}

	/** The core font used in place of this font where its own metrics are missing. */
	public Font getBaseFont()
	{
		return baseFont;
	}

	public Font getFont()
	{
		return baseFont;
	}

	@Override
	public boolean isEmbedded()
	{
		return embedded;
	}

	@Override
	public boolean isFontReference()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return baseFontName;
	}

	@Override
	public short getAscender()
	{
		return metrics ? ascent : baseFont.getAscender();
	}

	@Override
	public short getDescender()
	{
		return metrics ? descent : baseFont.getDescender();
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// E.g. with FirstChar 32, 'A' (65) reads widths[33]. Characters before FirstChar or past
		// the array, or a font with no Widths at all, use the base font's width.
		int index = c - firstChar;
		if(widths != null && index >= 0 && index < widths.length)
			return widths[index];
		return baseFont.getGlyphWidth(c);
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return baseFont.getLineBreaker();
	}

	/** Writes the source font object. */
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		// With no dictionary, the object is still written, with a null body.
		if(dictionary != null)
			dictionary.draw(writer);
		else
			writer.writeNull();
		writer.writeEndObject();
	}
}
