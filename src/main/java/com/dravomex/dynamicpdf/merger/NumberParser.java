/*
 * Turns glyph names and single-byte codes of a simple font into characters. parse tries, in order,
 * a single letter, a uni or u hex name, the ASCII name table, the other Latin names, and a letter
 * followed by an accent name. mapByte looks a code up in the Differences table first and falls
 * back to the base encoding through ByteMapper. All the map and decode methods end in mapBytes.
 */
package com.dravomex.dynamicpdf.merger;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Hashtable;

/**
 * Maps the codes of a simple font to characters: codes listed in the font's
 * Differences array go through their glyph names, the others through the
 * base encoding. Also turns a glyph name into its Unicode value.
 */
class NumberParser
{
	// glyph names of the printable ASCII characters 32 to 126 (PDF standard Latin character set)
	private static final String[] ASCII_NAMES = {
		"space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand", "quotesingle",
		"parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash",
		"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
		"colon", "semicolon", "less", "equal", "greater", "question", "at",
		null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null,
		"bracketleft", "backslash", "bracketright", "asciicircum", "underscore", "grave",
		null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null,
		"braceleft", "bar", "braceright", "asciitilde"};
	// other glyph names of the standard Latin character set and their characters
	private static final String[] OTHER_NAMES = {
		"quoteright", "\u2019", "quoteleft", "\u2018", "quotedblleft", "\u201C", "quotedblright", "\u201D",
		"quotesinglbase", "\u201A", "quotedblbase", "\u201E", "bullet", "\u2022", "endash", "\u2013",
		"emdash", "\u2014", "ellipsis", "\u2026", "dagger", "\u2020", "daggerdbl", "\u2021",
		"perthousand", "\u2030", "fi", "\uFB01", "fl", "\uFB02", "Euro", "\u20AC", "trademark", "\u2122",
		"copyright", "\u00A9", "registered", "\u00AE", "degree", "\u00B0", "section", "\u00A7",
		"paragraph", "\u00B6", "germandbls", "\u00DF", "AE", "\u00C6", "ae", "\u00E6", "OE", "\u0152",
		"oe", "\u0153", "Oslash", "\u00D8", "oslash", "\u00F8", "dotlessi", "\u0131", "nbspace", "\u00A0",
		"sfthyphen", "\u00AD", "minus", "\u2212", "multiply", "\u00D7", "divide", "\u00F7",
		"guillemotleft", "\u00AB", "guillemotright", "\u00BB", "exclamdown", "\u00A1", "questiondown", "\u00BF",
		"cent", "\u00A2", "sterling", "\u00A3", "yen", "\u00A5", "florin", "\u0192", "Lslash", "\u0141", "lslash", "\u0142"};
	// accent names that follow a base letter in composed glyph names, with their combining marks
	private static final String[] ACCENTS = {
		"acute", "\u0301", "grave", "\u0300", "circumflex", "\u0302", "dieresis", "\u0308",
		"tilde", "\u0303", "ring", "\u030A", "cedilla", "\u0327", "caron", "\u030C"};

	/**
	 * Maps Integer codes to glyph names. When it is null, every code goes to the base encoding.
	 */
	private Hashtable differences;
	/**
	 * When the encoding name equals ByteMapper.MAC_ROMAN, mapByte uses decodeNameBytes instead of
	 * decodeByteString.
	 */
	private boolean macRoman;

	NumberParser()
	{
		this(null, null);
	}

	NumberParser(Hashtable differences, String encodingName)
	{
		this.differences = differences;
		this.macRoman = ByteMapper.MAC_ROMAN.equals(encodingName);
	}

	/** Returns the Unicode value of a glyph name, or -1 if it is not known. */
	int parse(String name)
	{
		if(name == null || name.length() == 0)
			return -1;
		int dot = name.indexOf('.');
		// A suffix after a dot is dropped, so "a.sc" is looked up as "a". A name that starts with
		// a dot keeps it.
		if(dot > 0)
			name = name.substring(0, dot);
		// Single letters of any script map to themselves, which is why the letter rows of
		// ASCII_NAMES are null.
		if(name.length() == 1 && Character.isLetter(name.charAt(0)))
			return name.charAt(0);
		// Only the first four hex digits after uni count, so both "uni0041" and "uni00410042" give
		// 65. Bad hex returns -1 without trying the tables.
		if(name.length() >= 7 && name.startsWith("uni"))
			return parseHex(name.substring(3, 7));
		// A name of u plus four to six hex digits, such as "u20AC", gives that value. Other names
		// starting with u fall through to the tables.
		if(name.length() >= 5 && name.length() <= 7 && name.charAt(0) == 'u' && parseHex(name.substring(1)) >= 0)
			return parseHex(name.substring(1));
		for(int i = 0; i < ASCII_NAMES.length; i++)
		{
			// The table position gives the code: "space" at 0 is 32, and "asciitilde" at 94 is
			// 126.
			if(name.equals(ASCII_NAMES[i]))
				return 32 + i;
		}
		for(int i = 0; i < OTHER_NAMES.length; i += 2)
		{
			if(name.equals(OTHER_NAMES[i]))
				return OTHER_NAMES[i + 1].charAt(0);
		}
		// A base letter plus an accent name is composed through NFC, so "eacute" gives U+00E9. A
		// pair with no single composed character gives -1.
		if(name.length() > 1 && Character.isLetter(name.charAt(0)))
		{
			String accent = name.substring(1);
			for(int i = 0; i < ACCENTS.length; i += 2)
			{
				if(accent.equals(ACCENTS[i]))
				{
					String composed = Normalizer.normalize(name.charAt(0) + ACCENTS[i + 1], Normalizer.Form.NFC);
					return composed.length() == 1 ? composed.charAt(0) : -1;
				}
			}
		}
		return -1;
	}

	private static int parseHex(String digits)
	{
		try
		{
			return Integer.parseInt(digits, 16);
		}
		catch(NumberFormatException e)
		{
			return -1;
		}
	}

	/** Returns the character of a code. */
	char mapByte(byte code)
	{
		// Masking turns the signed byte into a code from 0 to 255, so it matches the Integer keys
		// of differences.
		int value = code & 0xff;
		if(differences != null)
		{
			Object name = differences.get(new Integer(value));
			// A Differences name that parse does not know falls through to the base encoding
			// instead of giving no character.
			if(name != null)
			{
				int mapped = parse(name.toString());
				if(mapped >= 0)
					return (char)mapped;
			}
		}
		byte[] single = {code};
		String text = macRoman ? ByteMapper.decodeNameBytes(single) : ByteMapper.decodeByteString(single);
		return text.charAt(0);
	}

	String mapBytes(byte[] codes)
	{
		StringBuffer buffer = new StringBuffer(codes.length);
		for(int i = 0; i < codes.length; i++)
			buffer.append(mapByte(codes[i]));
		return buffer.toString();
	}

	char parseByte(byte code)
	{
		return mapByte(code);
	}

	String parseBytes(byte[] codes)
	{
		return mapBytes(codes);
	}

	String decode(byte[] codes)
	{
		return mapBytes(codes);
	}

	/** Maps a string holding one code per character. */
	String decodeText(String codes)
	{
		// ISO-8859-1 turns each character from 0 to 255 into the byte of the same value, so the
		// codes pass through unchanged.
		return mapBytes(codes.getBytes(StandardCharsets.ISO_8859_1));
	}

	String mapChars(String codes)
	{
		return decodeText(codes);
	}

	String mapValue(String codes)
	{
		return decodeText(codes);
	}
}
