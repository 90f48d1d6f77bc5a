/*
 * Only passes a table and its index in the embedded font on to NameTable2, which writes it.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The 'fpgm' table (font program) as an embedded TrueType font carries it.
 */
public class HmtxTable2 extends NameTable2 {

	HmtxTable2(FontTable table, int tableIndex) {
		super(table, tableIndex);
	}
}
