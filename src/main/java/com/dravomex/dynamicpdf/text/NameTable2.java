/*
 * Wraps an optional FontTable with its index in the embedded font, and copies its data there
 * unchanged.
 */
package com.dravomex.dynamicpdf.text;

/**
 * An instruction table ('cvt ', 'prep' or 'fpgm') that an embedded TrueType font carries
 * unchanged, as glyph ids do not change in a subset. A font without hinting has none; then
 * nothing is written.
 */
public class NameTable2 {

	private final FontTable table;
	private final int tableIndex;

	NameTable2(FontTable table, int tableIndex) {
		this.table = table;
		this.tableIndex = tableIndex;
	}

	void write(ByteSink sink) {
		// A null table, meaning a font with no such program, writes nothing.
		if (table != null) {
			sink.writeTable(tableIndex, table.getData());
		}
	}

	/**
	 * The subset flag is ignored; both overloads write the same bytes.
	 */
	void write(ByteSink sink, boolean subset) {
		write(sink);
	}
}
