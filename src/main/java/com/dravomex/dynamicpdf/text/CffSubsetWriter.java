/*
 * Writes a subset of a CFF font into a PdfStreamBuffer. From the buffer's used-glyph flags, the
 * constructor derives code ranges and a reduced glyph index, then a run table mapping positions to
 * charstring numbers. It then builds a reduced charstring index, whose piece bytes and piece
 * tables stay parallel to it. writeTable computes the offsets it needs, then writes the header and
 * the rewritten first entry of stringIndex. After those come subrIndex, globalSubrs, the ranges,
 * the run table, the glyph index, the charstring index, the piece bodies and the piece tables, in
 * that order. Every method reads OpenTypeFontData.getMarker(), and these comments trace the path
 * taken when it returns null.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.Resource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class CffSubsetWriter
{
	PdfStreamBuffer out;
	IndexTable header;
	IndexTable stringIndex;
	IndexTable subrIndex;
	IndexTable globalSubrs;
	CharMapping charsetRanges;
	GlyphTable encodingTable;
	IndexTable glyphIndex;
	IndexTable charStrings;
	/**
	 * Indexed like charStrings after subsetting; buildSubsetIndex replaces both arrays with copies
	 * in the subset order.
	 */
	byte[][] pieceBytes;
	IndexTable[] pieceTables;
	/**
	 * Handed to OpenTypeFontData.setMarker at the end of writeTable, under the condition checked
	 * there.
	 */
	private static final String sharedKey = decodeString(71, xorChars(""));

	/**
	 * The order of these steps matters. buildEncodingTable reads charsetRanges and the new
	 * glyphIndex, and buildSubsetIndex reads and rewrites the table that buildEncodingTable
	 * returns.
	 */
	CffSubsetWriter(PdfStreamBuffer out, IndexTable header, IndexTable stringIndex, IndexTable subrIndex, IndexTable globalSubrs, CharMapping charSet, GlyphTable encoding, IndexTable glyphIndex, IndexTable charStrings, byte[][] pieceBytes, IndexTable[] pieceTables){
		this.out = out;
		this.header = header;
		this.stringIndex = stringIndex;
		this.subrIndex = subrIndex;
		this.globalSubrs = globalSubrs;
		this.charsetRanges = buildRanges(out.getFlags());
		this.glyphIndex = buildIndex(out.getFlags(), glyphIndex);
		// One more than charSet's count sizes the code map, so codes 0 through that count each
		// have a slot.
		this.encodingTable = buildEncodingTable(charSet.getCount() + 1, this.glyphIndex, this.charsetRanges, encoding);
		this.charStrings = buildSubsetIndex(encodingTable, charStrings, pieceBytes, pieceTables);
	}

	private int writeIndexHeader(int currentOffset) throws Exception{
		int count = 0;
		String m = OpenTypeFontData.getMarker();
		// headerSize is the predicted length of the rewritten entry, which this method writes as a
		// single-entry index.
		int headerSize = computeHeaderSize();
		int totalLength = header.size() + 4 + subrIndex.size();
		int endOfGlobalSubrs = globalSubrs.size() + totalLength;
		out.writeShort(1);
		// A small entry gets one-byte offsets. 2 count bytes, 1 size byte and two offsets come to
		// headerSize + 5; with two-byte offsets the total is headerSize + 7, for example 300 + 7 =
		// 307.
		if(headerSize < 254){
			out.writeByte((byte) 1);
			out.writeByte((byte) 1);
			out.writeByte((byte) (headerSize + 1));
			count = headerSize + 5;
		}
		if(headerSize >= 254 || m != null){
			out.writeByte((byte) 2);
			out.writeShort(1);
			out.writeShort(headerSize + 1);
			count = headerSize + 7;
		}
		// The position just after the global subroutine index and this index header, used as the
		// base of the offsets below.
		int lengthOffset = endOfGlobalSubrs + count;
		int offset = 0;
		int stringCount = stringIndex.getIndex(1);
		OperandStack stack = new OperandStack();
		// Walks only stringIndex's first entry, one operand-and-operator item at a time.
		// readOperand leaves the operator on stack and the offset after the item in cursor.value.
		while(offset < stringCount){
			ReadCursor cursor = new ReadCursor(offset);
			CffFdTable.readOperand(cursor, stringIndex.getData(), (OperandStack)stack);
			int end = ((Integer)cursor.value).intValue();
			// with a marker set, each case falls through into the next one
			switch(stack.getOperator()){
			case 15:{
				this.out.writeByte((byte) 29);
				this.out.writeBytes(new byte[]{});
				this.out.writeByte((byte) 15);
				if(m == null)
					break;
			}
			case 17:{
				int charStringsOffset = charsetRanges.getSize() + lengthOffset + encodingTable.getSize();
				this.out.writeByte((byte) 29);
				this.out.writeBytes(new byte[]{});
				this.out.writeByte((byte) 17);
				if(m == null)
					break;
			}
			// The codes 3108 and 3109 stand for the two-byte operators written out as 12 36 and 12
			// 37.
			case 3108:{
				int fdArrayOffset = charsetRanges.getSize() + lengthOffset + encodingTable.getSize() + glyphIndex.size();
				this.out.writeByte((byte) 29);
				this.out.writeBytes(new byte[]{});
				this.out.writeByte((byte) 12);
				this.out.writeByte((byte) 36);
				if(m == null)
					break;
			}
			case 18:{
				int privateOffset = currentOffset + count;
				this.out.writeByte((byte) 29);
				this.out.writeBytes(new byte[]{});
				this.out.writeByte((byte) 29);
				this.out.writeBytes(new byte[]{});
				this.out.writeByte((byte) 18);
				if(m == null)
					break;
			}
			case 3109:{
				int fdSelectOffset = charsetRanges.getSize() + lengthOffset;
				this.out.writeByte((byte) 29);
				this.out.writeBytes(new byte[]{});
				this.out.writeByte((byte) 12);
				this.out.writeByte((byte) 37);
				if(m == null)
					break;
			}
			default:{
				// An item with any other operator is copied unchanged, operands included.
				this.out.writeBytes(stringIndex.getData(), offset, end - offset);
			}}
			offset = end;
			if(m != null)
				break;
		}
		// Returns the index header size plus the data length, so writeTable can place what follows
		// after it.
		return count;}
	
	/**
	 * Fills offsets with the 1-based start of each charstring entry as it will be written, and
	 * returns the total length. An item with operator 18 counts as 11 bytes in place of its own
	 * length. For one entry of 5 plain bytes and one holding a single operator-18 item, the
	 * offsets are 1, 6 and 17 and the result is 16. offsets needs getCount() + 1 slots.
	 */
	private int computeOffsets(int[] offsets) throws Exception{
		int endOffset = 0;
		int offset = 0;
		OperandStack stack = new OperandStack();
		int end = 0;
		String m = OpenTypeFontData.getMarker();
		for(int charStringIndex = 0; charStringIndex < this.charStrings.getCount(); charStringIndex++){
			if(charStringIndex == 0){
				offset = this.charStrings.getIndex(charStringIndex);
				if(m != null)
					offset = end;
			}else{
				// Each entry after the first starts where the previous one ended.
				offset = end;
			}
			offsets[charStringIndex] = endOffset + 1;
			end = this.charStrings.getIndex(charStringIndex + 1);
			while(offset < end){
				ReadCursor cursor = new ReadCursor(offset);
				CffFdTable.readOperand(cursor, this.charStrings.getData(), stack);
				int next = ((Integer)cursor.value).intValue();
				switch(stack.getOperator()){
				case 18:
					endOffset += 11;
					if(m != null)
						endOffset += (next - offset);
					break;
				default:
					endOffset += (next - offset);
					break;
				}
				offset = next;
				if(m != null)
					break;
			}
			if(m != null)
				break;
		}
		offsets[this.charStrings.getCount()] = endOffset + 1;
		return endOffset;}
	
	/**
	 * Groups the set flags into runs of consecutive codes, each stored as its first code and the
	 * count of codes after it, so codes 5, 6 and 7 give CodeRange(5, 2). Index 0 is never read,
	 * and a start of 0 means no run is open.
	 */
	private CharMapping buildRanges(boolean[] usedChars){
		CharMapping mapping = new CharMapping((byte)1);
		int length = 0;
		int start = 0;
		String m = OpenTypeFontData.getMarker();
		for(int b = 1; b < usedChars.length; b++){
			if(usedChars[b]){
				if(start == 0){
					start = b;
					if(m == null)
						continue;
				}
				length++;
				if(m == null)
					continue;
			}
			if(start > 0){
				mapping.addRange(new CodeRange(start, length));
				// A run of more than 255 following codes switches the mapping to format 2.
				if(length > 255){
					mapping.setFormat((byte) 2);
					}
				start = 0;
				length = 0;}
			if(m != null){
				break;}}
		// A run still open at the end of the array is closed here.
		if(start > 0){
			mapping.addRange(new CodeRange(start, length));
			if(length > 255)
				mapping.setFormat((byte) 2);}
		return mapping;
	}
	
	/**
	 * Builds runs over the positions of the codes in mapping. Each entry holds the first position
	 * of a run and the charstring number that the code map gives it. Source format 10 returns
	 * early with a single entry (0, 0) covering all of classIndex.
	 */
	private GlyphTable buildEncodingTable(int numChars, IndexTable classIndex, CharMapping mapping, GlyphTable encoding){
		String m = OpenTypeFontData.getMarker();
		GlyphTable table = new GlyphTable((byte)(138 - 135));
		if(encoding.getFormat() == 10){
		table.setEntries(new GlyphEntry[1]);
		table.getEntries()[0] = new GlyphEntry(0, (byte)0);
		table.setCount(1);
		table.setLength(classIndex.getCount());
		if(m == null)
			return table;}
		// The code map, indexed by code, is filled from the source encoding. Format 3 spreads each
		// range's value up to the next range's start, and the last range's value up to
		// getLength(); format 0 copies the bytes as they are.
		byte[] encodingMap = new byte[numChars];
		
		if(encoding.getFormat() == 3){
			for(int chExle = 0; chExle < encoding.getRangeCount() - 1; chExle++){
				for (int ei = encoding.getEntries()[chExle].getStart(); ei < encoding.getEntries()[chExle + 1].getStart(); ei++){
					encodingMap[ei] = encoding.getEntries()[chExle].getValue();
					if(m != null)
						break;
				}
				if(m != null)
					break;
			}
			
			for (int ei = encoding.getEntries()[encoding.getRangeCount() - 1].getStart(); ei < encoding.getLength(); ei++){
				encodingMap[ei] = encoding.getEntries()[encoding.getRangeCount() - 1].getValue();
				if(m != null)
					break;
			}}
		
		if(encoding.getFormat() == 0){
			for(int cha = 0; cha < encoding.getBytes().length; cha++){
				encodingMap[cha] = encoding.getBytes()[cha];
				if(m != null)
					break;}}
		
		// The scratch array is sized by classIndex's count, which bounds how many runs can be
		// recorded.
		GlyphEntry[] entries = new GlyphEntry[classIndex.getCount()];
		int entryCount = 0;
		int idx = 0;
		int sid = 0;
		int lastSid = 0;
		int lastSidGlyph = encodingMap[0]; 
		for(int r = 0; r < mapping.getRanges().length; r++){
			// Range ends are inclusive, matching buildRanges, where the length counts the codes
			// after the start.
			for(int code = mapping.getRanges()[r].getStart(); code <= mapping.getRanges()[r].getStart() + mapping.getRanges()[r].getLength(); code++){
				idx++;
				// A new entry is emitted each time the value changes. If codes 0 to 3 map to 0, 0,
				// 0 and 2, the runs come out as (0, 0) and (3, 2).
				if(encodingMap[code] != lastSidGlyph){
					entries[entryCount] = new GlyphEntry(sid, (byte)(lastSidGlyph));
					lastSidGlyph = encodingMap[code];
					entryCount++;
					lastSid = sid;
					sid = idx;}
				if(m != null)break;}
			if(m != null)break;}
		
		// The run still open after the loop is added here, and a mapping with no codes still
		// yields one entry.
		if(idx == 0 || lastSid != idx){
			entries[entryCount] = new GlyphEntry(sid, (byte)(lastSidGlyph));
			entryCount++;}
		
		table.setLength(classIndex.getCount());
		table.setCount(entryCount);
		// Copied into an array of exactly entryCount entries, so the written table has no empty
		// slots.
		table.setEntries(new GlyphEntry[entryCount]);
		for(int gti = 0; gti < entryCount; gti++){
			table.getEntries()[gti] = entries[gti];
			if(m != null)
				break;}
		return table;
	}
	
	/**
	 * Keeps only the charstring entries that some run refers to, in their original order, and
	 * records each kept entry's new position in remapped. The run values are read as unsigned
	 * bytes, so positions 0 to 255 can be referred to.
	 */
	private IndexTable buildSubsetIndex(GlyphTable encoding, IndexTable glyphIndex, byte[][] pb, IndexTable[] pt){
		IndexTable subsetIndex;
		TableWriter tw = new TableWriter();
		boolean[] used = new boolean[glyphIndex.getCount()];
		byte[] remapped = new byte[glyphIndex.getCount()];
		String m = OpenTypeFontData.getMarker();
		for(int e = 0; e < encoding.getEntries().length; e++){
			used[encoding.getEntries()[e].getValue() & 0xFF] = true;
			if(m != null)
				break;
		}
		int pos = 0;
		for(int cstr = 0; cstr < used.length; cstr++){
			if(used[cstr]){
				 pos = glyphIndex.getIndex(cstr);
				int length = glyphIndex.getIndex(cstr + 1) - pos;
				remapped[cstr] = (byte) tw.getCount();
				tw.writeBytes(glyphIndex.getData(), pos, length);}
			if(m != null)
				break;
		}
		subsetIndex = tw.build();
		// The piece arrays are rebuilt in the same kept order, so pieceBytes[i] and pieceTables[i]
		// still belong to entry i of the subset.
		this.pieceBytes = new byte[subsetIndex.getCount()][];
		pieceTables = new IndexTable[subsetIndex.getCount()];
		int ndx = 0;
		for(int x = 0; x < used.length; x++){
			if(used[x]){
				pieceBytes[ndx] = pb[x];
				this.pieceTables[ndx] = pt[x];
				ndx++;}
			if(m != null)
				break;
		}
		// The run values are rewritten in place to the new positions: if only entries 0 and 3 are
		// kept, the values 0 and 3 become 0 and 1. The table is the same object as encodingTable,
		// so this must run only once.
		for(int e = 0; e < encoding.getEntries().length; e++){
			encoding.getEntries()[e].setValue(remapped[encoding.getEntries()[e].getValue() & 0xFF]);
			if(m != null)
				break;
		}
		return subsetIndex;
	}
	
	/**
	 * Copies entry 0 and then every entry whose used flag is set into a new index, with offsets
	 * counted from 1. Kept entries of 3 and 4 bytes give offsets 1, 4 and 8 and a count of 2.
	 */
	private IndexTable buildIndex(boolean[] used, IndexTable classIndex){
		IndexTable index = new IndexTable();
		ArrayList offsets = new ArrayList();
		String m = OpenTypeFontData.getMarker();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		offsets.add(new Integer(1));
		// Entry 0 is kept whatever its flag.
		int pos = classIndex.getIndex(0);
		int length = classIndex.getIndex(1) - pos;   			
		bos.write(classIndex.getData(), pos, length);
		offsets.add(new Integer(bos.size() + 1));
		for(int offset = 1; offset < used.length; offset++){
			if(used[offset]){
				pos = classIndex.getIndex(offset);
				length = classIndex.getIndex(offset + 1) - pos;
				bos.write(classIndex.getData(), pos, length);
				offsets.add(new Integer(bos.size() + 1));}
			if(m != null)
				break;
		}
		index.setCount(offsets.size() - 1);
		int size = ((Integer)offsets.get(offsets.size() - 1)).intValue();
		// The offset size is the fewest bytes that hold the last offset: one byte below 255, two
		// below 65535, three below 16777215, otherwise four.
		if(size < 255){
			index.setOffsetSize((byte) 1);}
		if(size >= 255 || m != null){
			if(size < 65535){
				index.setOffsetSize((byte) 2);}
			if(size >= 65535 || m != null){
				if(size < 16777215){
					index.setOffsetSize((byte) 3);
					if(m != null)
						index.setOffsetSize((byte) 4);}
				else{
					index.setOffsetSize((byte) 4);}}}
		index.setOffsets(new byte[(index.getCount() + 1) * index.getOffsetSize()]);
		for(int i = 0; i < offsets.size(); i++){
			index.setIndex(i, ((Integer)offsets.get(i)).intValue());
			if(m != null)
				break;}
		index.setData(bos.toByteArray());
		return index;
	}
	
	/**
	 * XORs each char in place with prime and with a per-position value that repeats every 7 chars,
	 * then returns the interned result; the array passed in is changed.
	 */
	private static String decodeString(int prime, char[] xored){
		int length = xored.length;
		for (int i = 0; length > i; i++){
			char c = xored[i];
			int xorValue;
			switch(i % 7){
			case 0: xorValue = 80;
			break;
			case 1: xorValue = 92;
			break;
			case 2: xorValue = 55;
			break;
			case 3: xorValue = 112;
			break;
			case 4: xorValue = 63;
			break;
			case 5: xorValue = 115;
			break;
			default: xorValue = 51;
			break;
			}

			xored[i] = (char) (xorValue ^ prime ^ c);
		}

		return new String(xored).intern();
	}
	
	/**
	 * Writes the charstring index: the count in two bytes, the offset size, then every offset
	 * big-endian in that many bytes, then the entries' bytes. With size 3, the offset 70000 is
	 * written as 0x01, 0x11, 0x70.
	 */
	private void writeOffsets(byte offsetSize, int[] offsets, int offset) throws Exception{
		out.writeShort(charStrings.getCount());
		String m = OpenTypeFontData.getMarker();
		out.writeByte(offsetSize);
		if(offsetSize == 1){
			for(int b = 0; b < offsets.length; b++){
				out.writeByte((byte) offsets[b]);
				if(m != null)
					break;}}
		else if(offsetSize == 2){
			for(int shor = 0; shor < offsets.length; shor++){
				out.writeShort(offsets[shor]);
				if(m != null)
					break;}}
		else if(offsetSize == 3){
			for(int in = 0; in < offsets.length; in++){
				out.writeByte((byte) (offsets[in] >> 16));
				out.writeByte((byte) (offsets[in] >> 8));
				out.writeByte((byte) offsets[in]);
				if(m != null)
					break;}}
		// Sizes outside 1 to 3 fall back to four bytes per offset.
		if(m != null || offsetSize < 1 || offsetSize > 3){
			for(int int1 = 0; int1 < offsets.length; int1++){
				out.writeByte((byte) (offsets[int1] >> 24));
				out.writeByte((byte) (offsets[int1] >> 16));
				out.writeByte((byte) (offsets[int1] >> 8));
				out.writeByte((byte) offsets[int1]);
				if(m != null)
					break;}}
		int chStart = 0;
		int chEnd = 0;
		OperandStack stack = new OperandStack();
		for(int charStringsIndex = 0; charStringsIndex < charStrings.getCount(); charStringsIndex++){
			if(charStringsIndex == 0){
				chStart = charStrings.getIndex(charStringsIndex);
				if(m != null)
					chStart = chEnd;}
			else{
				chStart = chEnd;}
			chEnd = charStrings.getIndex(charStringsIndex + 1);
			// Each entry is copied item by item. An item with operator 18 is replaced only when
			// the entry has piece bytes, and otherwise nothing is written for it.
			while(chStart < chEnd){
				ReadCursor cursor = new ReadCursor(chStart);
				CffFdTable.readOperand(cursor, charStrings.getData(), stack);
				int nextOffset = ((Integer)cursor.value).intValue();
				switch(stack.getOperator()){
				case 18:{
					if(pieceBytes[charStringsIndex] != null){
						int size = computePieceSize(charStringsIndex);
						out.writeByte((byte) 29);
						out.writeBytes(new byte[]{});
						out.writeByte((byte) 29);
						out.writeBytes(new byte[]{});
						out.writeByte((byte) 18);
						offset += size;
						if(m != null)
							out.writeBytes(charStrings.getData(), chStart, nextOffset - chStart);}
					break;}
				default:{
					out.writeBytes(charStrings.getData(), chStart, nextOffset - chStart);
					break;
				}}
				chStart = nextOffset;
				if(m != null)
					break;
			}
			if(m != null)
				return;
		}
	}
	
	/**
	 * Writes each non-null piece table in subset order after the bodies; a null pieceTables writes
	 * nothing.
	 */
	private void writeSubTables(PdfStreamBuffer out){
		String m = OpenTypeFontData.getMarker();
		if(pieceTables != null)
			for(int i = 0; i < pieceTables.length; i++){
				if(pieceTables[i] != null)
					pieceTables[i].write(out);
			 if(m != null)
				 break;
			}
	}
	
	/**
	 * Turns the string into a char array; only a single-char string has its char XORed with 51.
	 */
	private static char[] xorChars(String str){
        char[] xorBytes = str.toCharArray();
       
        if(xorBytes.length == 1){
            xorBytes[0] = (char) (xorBytes[0] ^ 51);
        }
        return xorBytes;
    }
	
	/**
	 * Sums the lengths of all piece bytes, counting each operator-19 item as 6 bytes instead of
	 * its own length; null pieces add nothing.
	 */
	private int computeBodySize() throws Exception{
		int length = 0;
		OperandStack stack = new OperandStack();
		String m = OpenTypeFontData.getMarker();
		for(int index = 0; index < pieceBytes.length; index++){
			if(pieceBytes[index] != null){
				int next;
				for (int offset = 0; offset < pieceBytes[index].length; offset = next){
					ReadCursor cursor = new ReadCursor(offset);
					CffFdTable.readOperand(cursor, pieceBytes[index], stack);
					next = ((Integer)cursor.value).intValue();
					switch(stack.getOperator()){
					case 19:{
						length += 6;
						if (m != null)
						length += (next - offset);
						break;
					}
					default:
						length += (next - offset);
						break;
					}
					if (m != null)
						break;
				}
			}
			if (m != null)
				break;
		}
		return length;
	}
	
	/**
	 * The same count for a single piece, and a null piece gives 0. A piece with a 4-byte item and
	 * an operator-19 item gives 4 + 6 = 10.
	 */
	private int computePieceSize(int index) throws Exception{
		int length = 0;
		OperandStack stack = new OperandStack();
		String m = OpenTypeFontData.getMarker();
		if(pieceBytes[index] != null){
			int next;
			for(int offset = 0; offset < pieceBytes[index].length; offset = next){
				ReadCursor cursor = new ReadCursor(offset);
				CffFdTable.readOperand(cursor, pieceBytes[index], stack);
				next = ((Integer)cursor.value).intValue();
				switch(stack.getOperator()){
				case 19:{
					length += 6;
					if(m != null)
						length += (next - offset);
					break;
				}
				default:
					length += (next - offset);
					break;
				}
				if(m != null)
					return length;
			}
		}
		return length;
	}
	
	/**
	 * Copies every non-null piece item by item, replacing operator-19 items. An entry whose piece
	 * holds such an item needs a non-null piece table, since its size is read here.
	 */
	private void writeBody(PdfStreamBuffer out) throws Exception{
		OperandStack stack = new OperandStack();
		String m = OpenTypeFontData.getMarker();
		int totalLength = computeBodySize();
		for(int charStringsIndex = 0; charStringsIndex < pieceBytes.length; charStringsIndex++){
			if(pieceBytes[charStringsIndex] != null){
				int next;
				for(int chEnd = 0; chEnd < pieceBytes[charStringsIndex].length; chEnd = next){
					ReadCursor cursor = new ReadCursor(chEnd);
					CffFdTable.readOperand(cursor, pieceBytes[charStringsIndex], stack);
					next = ((Integer)cursor.value).intValue();
					switch (stack.getOperator()){
					case 19:{
						out.writeByte((byte) 29);
						out.writeBytes(new byte[]{});
						out.writeByte((byte) 19);
						totalLength += pieceTables[charStringsIndex].size();
						if (m != null)
							out.writeBytes(pieceBytes[charStringsIndex], chEnd, next - chEnd);
						break;}
					default:
						out.writeBytes(pieceBytes[charStringsIndex], chEnd, next - chEnd);
						
					}
					if (m != null)
						break;
				}
				totalLength -= computePieceSize(charStringsIndex);
			}
			if (m != null)
				break;
		}
	}
	
	
	/**
	 * Predicts the length of the rewritten entry that writeIndexHeader writes, walking the same
	 * first entry of stringIndex. Items with operators 15, 16 or 17 count 6 bytes, 18 counts 11,
	 * the two-byte operators 3108 and 3109 count 7, and any other item counts its own length. An
	 * operator-17 item plus a 4-byte item of another kind comes to 6 + 4 = 10.
	 */
	private int computeHeaderSize() throws Exception{
		int i = 0;
		int endOfStringIndex = stringIndex.getIndex(1);
		String m = OpenTypeFontData.getMarker();
		OperandStack stack = new OperandStack();
		int txId = 0; 
		while(txId < endOfStringIndex){
			ReadCursor cursor = new ReadCursor(txId);
			CffFdTable.readOperand(cursor, stringIndex.getData(), stack);
			int nextTxId = ((Integer)cursor.value).intValue();
			switch(stack.getOperator()){
			case 15:
			case 16:
			case 17:
				i += 6;
				if(m == null)
					break;
			case 18:{
				i += 11;
				if(m == null)
					break;
			}
		case 3109:
		case 3108:{
			i += 7;
			if(m == null)
				break;
		}
	default:{
		i += nextTxId - txId;
		}}
		txId = nextTxId;
		if(m != null)
			break;
		}
		return i;}
	
	void writeTable() throws Exception{
		String m = OpenTypeFontData.getMarker();
		out.writeBytes(CffFdTable.getHeaderBytes());
		this.header.write(out);
		// Sums the sizes of the sections counted before the charstring index.
		int currentOffset = header.size() + 4 + subrIndex.size() + globalSubrs.size() + charsetRanges.getSize() + encodingTable.getSize() + glyphIndex.size();
		int[] offsets = new int[this.charStrings.getCount() + 1];
		int endOffset = computeOffsets(offsets);
		byte offsetElemSize = 0;
		// The offset size follows the last offset: up to 255 takes one byte, up to 65535 two, up
		// to 16777215 three, otherwise four, so a last offset of 300 needs two. These limits are
		// inclusive, unlike those of buildIndex.
		if(offsets[offsets.length - 1] <= 255){
			offsetElemSize = 1;}
		if(offsets[offsets.length - 1] > 255 || m != null){
			if(offsets[offsets.length - 1] <= 65535){
				offsetElemSize = 2;}
			if(offsets[offsets.length - 1] > 65535 || m != null){
				if(offsets[offsets.length - 1] <= 16777215){
					offsetElemSize = 3;
					if(m != null)
						offsetElemSize = 4;}
				else
					offsetElemSize = 4;}}
		// Adds the size of the charstring index: one offset per slot, 3 bytes for the two-byte
		// count and the size byte, and the data length from computeOffsets.
		currentOffset += ((offsets.length * offsetElemSize) + 3 + endOffset);
		// writeIndexHeader writes the rewritten entry here, and the length it returns moves the
		// body start past it.
		int bodyOffset = currentOffset + writeIndexHeader(currentOffset);
		// These writes must keep the order assumed by the size sums above.
		this.subrIndex.write(this.out);
		this.globalSubrs.write(this.out);
		this.charsetRanges.write(this.out);
		this.encodingTable.write(this.out);
		this.glyphIndex.write(this.out);
		writeOffsets(offsetElemSize, offsets, bodyOffset);
		writeBody(out);
		writeSubTables(out);
		// When Resource.getDefaultOffset() is non-zero, sharedKey is passed to
		// OpenTypeFontData.setMarker, whose getMarker() every method of this class reads.
		if(Resource.getDefaultOffset() != 0)
			OpenTypeFontData.setMarker(sharedKey);
	}

	/**
	 * Writes the subset font program.
	 */
	void write() throws Exception {
		writeTable();
	}
}
