/*
 * Serializes a Document into PDF bytes by buffering each indirect object as a list of segments,
 * then handing the collected entries to a LinearizedFileWriter that writes them to the output.
 * draw drives the sequence: header, objects before the pages, page tree, pages, objects after the
 * pages, resources, an optional encryption dictionary, and finally the file writer. Each object is
 * bracketed by writeBeginObject and writeEndObject, which open and close currentEntry in the
 * EntryTable. The token writers between them append bytes to a growing buffer, and addRawSegment
 * cuts pending bytes into a raw segment whenever another kind of segment must be inserted.
 * needsSeparator records whether the last token needs a space before the next number, boolean,
 * null or reference.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.zip.Deflater;

import org.xml.sax.SAXException;

public class PdfDocumentWriter extends DocumentWriter {

	private static final int DEFAULT_BUFFER_SIZE = 4096;

	private static final int SEGMENT_BUFFER_SIZE = 4096;

	/**
	 * In this class it receives the header directly in draw and the file writer's output at the
	 * end; getTrailerOffset also reads its size.
	 */
	private OutputStream output;
	/**
	 * Number of the object being written; writeBeginObject uses it as the entry key and
	 * writeEndObject advances it by one.
	 */
	private int objectNumber = 0;
	/**
	 * True after a token that needs a space before a following number, boolean, null or reference;
	 * cleared by brackets, dictionary markers and text strings.
	 */
	boolean needsSeparator = false;
	/**
	 * The entry opened by writeBeginObject, or null between objects, so writers that add segments
	 * must be called inside a begin/end pair.
	 */
	ObjectEntry currentEntry = null;
	/**
	 * The entry most recently closed; writePages reads it to add each page's last object to the
	 * offset hints.
	 */
	private ObjectEntry lastEntry = null;
	private EntryTable entries;
	/**
	 * Mode stamped on each entry by writeBeginObject; draw resets it before each phase.
	 */
	private int objectMode = Integer.MIN_VALUE;
	private byte objectType = 0;
	Security security;
	private String documentIdText = new StringBuffer()
			.append(messages[3]).append(System.currentTimeMillis()).toString();
	private byte[] documentId = java.util.Arrays.copyOf(documentIdText.getBytes(), 16); // 16 bytes, as the linearized trailers' layout counts
	/**
	 * Retired buffers in write order, with their fill lengths in chunkLengths; both arrays triple
	 * in size when full.
	 */
	private byte[][] bufferChunks = new byte[3][];
	private int[] chunkLengths = new int[3];
	private int chunkCount = 0;
	/**
	 * Current buffer; segments refer to it by position, so pending bytes are cut into a raw
	 * segment before ensureCapacity replaces it.
	 */
	byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
	/**
	 * Minimum size of the next buffer ensureCapacity allocates; it starts at 8192 and grows by
	 * 4096 with each replacement.
	 */
	private int bufferCapacity = DEFAULT_BUFFER_SIZE * 2;
	int bufferPosition;
	private int firstPageObject;
	private ResourceTable resources;
	private Encrypter encrypter;
	/**
	 * Bytes counted for stream, object and encrypted segments, kept apart from the raw buffer
	 * bytes.
	 */
	int encodedBytes = 0;
	/**
	 * Start of the buffer bytes not yet handed to any segment.
	 */
	int segmentStart;
	/**
	 * Starts at 4096 and grows by the length of each newly allocated buffer; getTotalOffset adds
	 * encodedBytes to it.
	 */
	private int baseOffset = DEFAULT_BUFFER_SIZE;
	private PageOffsetHintTable pageOffsetHints = null;

	/**
	 * Sizes the entry table by the page count; a null security from the document means no
	 * encryption dictionary is written.
	 */
	public PdfDocumentWriter(OutputStream output, Document document) {
		super(document);
		this.output = output;
		this.security = document.getSecurity();
		entries = new EntryTable(getDocument().getPages().size());
	}

	/**
	 * Writes s without its delimiters, escaping '(', ')' and '\\' with a backslash and CR as "\r";
	 * each char keeps only its low eight bits. Twice the length is reserved because each char
	 * yields at most two bytes.
	 */
	private void writeEscapedString(String s) {
		ensureCapacity(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			byte bc = (byte) s.charAt(i);
			switch (bc) {
			case (byte) '(':
			case (byte) ')':
			case (byte) '\\':
				buffer[bufferPosition++] = '\\';
				buffer[bufferPosition++] = bc;
				break;
			case 13:
				buffer[bufferPosition++] = '\\';
				buffer[bufferPosition++] = 'r';
				break;
			default:
				buffer[bufferPosition++] = bc;
			}
		}
	}

	/**
	 * Copies the low eight bits of each char with no escaping.
	 */
	private void writeRawString(String s) {
		ensureCapacity(s.length());
		for (int i = 0; i < s.length(); i++) {
			buffer[bufferPosition++] = (byte) s.charAt(i);
		}
	}

	private byte[] toBytes(String s) {
		byte[] result = new byte[s.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) s.charAt(i);
		}
		return result;
	}

	/**
	 * Draws the pages in order, recording each page's first object number before drawing it and
	 * adding the last entry it closed to the offset hints. The entry at firstPageObject gets mode
	 * Integer.MAX_VALUE, and each later page entry gets the next value counting up from
	 * Integer.MIN_VALUE. firstPageNumber starts at 1, or at 2 with more than 16 pages, and rises
	 * after every sixteenth page: with 20 pages it is 2 for pages 1 to 16 and 3 for pages 17 to
	 * 20. resources must already be set, because finalizePage runs after each page.
	 */
	private void writePages(int nextFreeObject) throws IOException, ParseException, SAXException {
		int pageCount = getDocument().getPages().size();
		pageOffsetHints = new PageOffsetHintTable(pageCount);
		boolean hasSections = getDocument().getSections().getCount() != 0;
		int currentObjectNumber = firstPageObject;
		int pageNumber = 0;
		int sectionNumber = 1;
		int firstPageNumber = 1;
		int indirectObjectNumber = Integer.MIN_VALUE;
		if (getDocument().getPages().size() > 16) {
			pageNumber = 0;
			firstPageNumber = 2;
			indirectObjectNumber = Integer.MIN_VALUE;
			sectionNumber = 1;
		}
		while (pageNumber < getDocument().getPages().size()) {
			// When a new section starts at this page, the section number restarts at the section's
			// starting page number and is then incremented once per page.
			if (hasSections && advanceSection(pageNumber)) {
				sectionNumber = getCurrentSection().getStartingPageNumber();
			}
			pageNumber++;
			getDocument().getPages().getPage(pageNumber - 1)
					.setFirstObjectNumber(objectNumber);
			getDocument()
					.getPages()
					.getPage(pageNumber - 1)
					.drawPage(this, firstPageNumber, pageNumber, sectionNumber);
			pageOffsetHints.add(lastEntry);
			if (pageNumber == 1) {
				entries.get(currentObjectNumber++).setMode(
						Integer.MAX_VALUE);
			} else {
				entries.get(currentObjectNumber++).setMode(indirectObjectNumber++);
			}
			resources.finalizePage();
			sectionNumber++;
			if ((pageNumber % 16) == 0) {
				firstPageNumber++;
			}
		}
	}

	/**
	 * For each offset resource, start is its entry's offset plus the digit count of the entry
	 * number plus 18, and end is start plus the resource length plus 10. For entry 12 at offset
	 * 500 with length 100, start is 520 and end is 630. draw calls it only after createFileWriter.
	 */
	private void assignOffsets() {
		OffsetResource[] resourceArray = getResourceArray();
		for (int i = 0; i < resourceArray.length; i++) {
			ObjectEntry entry = entries.get(resourceArray[i]
					.getObjectNumber());
			int baseOffset = entry.getOffset();
			int newOffset = baseOffset
					+ Integer.toString(entry.getNumber()).length() + 18;
			resourceArray[i].setStartOffset(newOffset);
			newOffset += resourceArray[i].getLength() + 10;
			resourceArray[i].setEndOffset(newOffset);
		}
	}

	private void writeSpace() {
		ensureCapacity(1);
		buffer[bufferPosition++] = 32;
	}

	private void writeNewline() {
		ensureCapacity(1);
		buffer[bufferPosition++] = 10;
	}

	/**
	 * Emits the space only when the previous token asked for one.
	 */
	private void writeSeparator() {
		if (needsSeparator) {
			writeSpace();
		}
	}

	/**
	 * Writes the encryption dictionary as one more object and records its number with
	 * setPagesStart, which findEntry reads later.
	 */
	private void writeEncryption() throws IOException, ParseException, SAXException {
		if (security != null) {
			setPagesStart(objectNumber);
			writeBeginObject();
			security.draw(this, encrypter);
			writeEndObject();
		}
	}

	Encrypter getEncrypter() {
		return encrypter;
	}

	ObjectEntry getPageEntry() {
		return entries.get(getLastObjectNumber());
	}

	ObjectEntry getRootEntry() {
		return entries.get(0);
	}

	/**
	 * Returns null when the recorded number is negative.
	 */
	ObjectEntry findEntry() throws Exception {
		return getPagesStart() < 0 ? null : entries
				.get(getPagesStart());
	}

	byte[] getDocumentId() {
		return documentId;
	}

	PageOffsetHintTable getPageOffsetHints() {
		return pageOffsetHints;
	}

	public EntryTable getEntries() {
		return entries;
	}

	@Override
	public void writeByte(byte c) {
		ensureCapacity(1);
		buffer[bufferPosition++] = c;
	}

	/**
	 * Writes the object number, or with AES and padding, the padded value: 20 becomes 20 + 16 + 12
	 * = 48, and 32 becomes 32 + 16 + 16 = 64.
	 */
	@Override
	public void onObjectStart(int objectNumber) {
		if (security == null
				|| security.getEncryptionMethod() != EncryptionMethod.AES) {
			writeNumber(objectNumber);
		} else {
			if (security.isUnpadded()) {
				writeNumber(objectNumber);
			} else {
				// length after AES block padding
				writeNumber(objectNumber + 16 + (16 - objectNumber % 16));
			}
		}
	}

	/**
	 * writeObject, writeBytesRange, writeBytesRangeSkip, writeStream and
	 * writeStreamWithCompression all set flag 0x80 on the current entry and flush pending raw
	 * bytes first, so their segment lands after the bytes written before it.
	 */
	@Override
	public void writeObject(ContentSegment contentSegment) {
		currentEntry.setFlags((byte) (currentEntry.getFlags() | 0x80));
		encodedBytes += contentSegment.getLength();
		addRawSegment();
		currentEntry.getSegments().add(
				new ObjectSegment(contentSegment));
	}

	/**
	 * Escapes s between parentheses and sets needsSeparator.
	 */
	@Override
	public void writeString(String s) {
		ensureCapacity(1);
		buffer[bufferPosition++] = 40;
		writeEscapedString(s);
		ensureCapacity(1);
		buffer[bufferPosition++] = 41;
		needsSeparator = true;
	}

	/**
	 * Copies b between parentheses without escaping; it reserves the length plus the two
	 * delimiters.
	 */
	@Override
	public void writeBytes(byte[] b) {
		ensureCapacity(b.length + 2);
		buffer[bufferPosition++] = 40;
		System.arraycopy(b, 0, buffer, bufferPosition, b.length);
		bufferPosition += b.length;
		buffer[bufferPosition++] = 41;
		needsSeparator = true;
	}

	/**
	 * Passes position as the length with offset 0, so the first position bytes of b become a
	 * stream segment.
	 */
	@Override
	public void writeBytesAt(byte[] b, int position) {
		writeBytesRange(b, 0, position);
	}

	@Override
	public void writeBytesRange(byte[] b, int position, int length) {
		currentEntry.setFlags((byte) (currentEntry.getFlags() | 0x80));
		encodedBytes += length;
		addRawSegment();
		currentEntry.getSegments().add(
				new StreamSegment(b, position, length));
	}

	/**
	 * Writes a parenthesized string that starts with bytes 254 and 255, followed by two escaped
	 * bytes per input byte. Four bytes are reserved per input byte because each of its two output
	 * bytes may be escaped into two.
	 */
	@Override
	public void writeBytesFlag(byte[] b, boolean leadingBOMOnly) {
		ensureCapacity((b.length * 4) + 4);
		buffer[bufferPosition++] = 40;
		buffer[bufferPosition++] = (byte) 254;
		buffer[bufferPosition++] = (byte) 255;

		for (int i = 0; i < b.length; i++) {
			writeEscapedByte((byte) ((b[i] & 0xff) >> 8));
			writeEscapedByte(b[i]);
		}
		buffer[bufferPosition++] = 41;
		needsSeparator = false;
	}

	/**
	 * Turns the buffer bytes from segmentStart to bufferPosition into a raw segment of the current
	 * entry, then moves segmentStart. It adds nothing when no bytes are pending, so repeated calls
	 * create no empty segments.
	 */
	public void addRawSegment() {
		if (segmentStart != bufferPosition) {
			currentEntry.getSegments().add(
					new RawDataSegment(buffer, segmentStart, bufferPosition
							- segmentStart));
			segmentStart = bufferPosition;
		}
	}

	/**
	 * Reserves no space; callers call ensureCapacity for two bytes per input byte beforehand.
	 */
	void writeEscapedByte(byte bc) {
		switch (bc) {
		case (byte) '(':
		case (byte) ')':
		case (byte) '\\':
			buffer[bufferPosition++] = '\\';
			buffer[bufferPosition++] = bc;
			break;
		case 10:
			buffer[bufferPosition++] = '\\';
			buffer[bufferPosition++] = 'n';
			break;
		case 13:
			buffer[bufferPosition++] = '\\';
			buffer[bufferPosition++] = 'r';
			break;
		case 12:
			buffer[bufferPosition++] = '\\';
			buffer[bufferPosition++] = 'f';
			break;
		case 9:
			buffer[bufferPosition++] = '\\';
			buffer[bufferPosition++] = 't';
			break;
		case 8:
			buffer[bufferPosition++] = '\\';
			buffer[bufferPosition++] = 'b';
			break;
		default:
			buffer[bufferPosition++] = bc;
		}
	}

	/**
	 * Passes position as the length with offset 0, as writeBytesAt does, but produces an encrypted
	 * segment.
	 */
	@Override
	public void writeBytesSkip(byte[] b, int position) {
		writeBytesRangeSkip(b, 0, position);
	}

	/**
	 * Counts the padded length, so a length of 20 adds 20 + 16 + 12 = 48 to encodedBytes.
	 */
	@Override
	public void writeBytesRangeSkip(byte[] b, int position, int length) {
		currentEntry.setFlags((byte) (currentEntry.getFlags() | 0x80));
		encodedBytes += length + 16 + ((16 - length % 16));
		addRawSegment();
		currentEntry.getSegments()
				.add(new EncryptedSegment(b, position, length));
	}

	/**
	 * No capacity check; the caller must already have reserved the byte.
	 */
	void writeRawByte(byte bc) {
		buffer[bufferPosition++] = bc;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	/**
	 * The order of steps matters: resources must exist before writePages calls finalizePage, and
	 * pageOffsetHints is created inside writePages before finish is called on it. objectMode is
	 * reset before each phase so the entries opened there carry that phase's mode. An IOException
	 * while writing the header becomes a GeneratorException, and an unlisted version gets the 1.4
	 * header.
	 */
	@Override
	public void draw() throws IOException, ParseException, SAXException {
		if (security != null) {
			getDocument().requireLicense(3);
			encrypter = security.getEncrypter(documentId);
		}
		PageList pageList = getDocument().getPages();
		// Page objects take consecutive numbers after the list's offset; pages with a source are
		// registered at their number before any drawing.
		firstPageObject = pageList.getObjectOffset() + 1;
		for (int i = 0; i < pageList.size(); i++) {
			if (pageList.getPage(i).getSource() != null) {
				registerPage(pageList.getPage(i), firstPageObject + i);
			}
		}
		try {
			int pdfVersion = getDocument().getPdfVersion().getValue();
			switch (pdfVersion) {
			case 13:
				
				output.write(text_pdf_1_3_header, 0, text_pdf_1_3_header.length);
				break;
			case 14:
			
				output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
				break;
			case 15:
				
				output.write(text_pdf_1_5_header, 0, text_pdf_1_5_header.length);
				break;
			case 16:
				
				output.write(text_pdf_1_6_header, 0, text_pdf_1_6_header.length);
                break;
			case 17:
			
				output.write(text_pdf_1_7_header, 0, text_pdf_1_7_header.length);
                break;
			default:
			
				output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
				break;
			}
		} catch (IOException e) {
			throw new GeneratorException(new StringBuffer().append(messages[1]).append(e).toString());
		}

		// The number after the page objects plus one. For example, firstPageObject 5 with 3 pages
		// gives 9, and drawPageTree then receives 7.
		int resourcePageObjectNumber = firstPageObject
				+ getDocument().getPages().size() + 1;

		if (getDocument().getOptimization() != null) {
			getDocument()
					.requireLicense(3);
			resources = new OptimizedResourceList(
					resourcePageObjectNumber, getDocument()
							.getPages().size());
		} else {
			resources = new ResourceTable(resourcePageObjectNumber,
					getDocument().getPages().size());
		}
		objectMode = Integer.MAX_VALUE - 2;
		getDocument().drawBeforePages(this);
		pageList.drawPageTree(this, firstPageObject,
				resourcePageObjectNumber - 2);
		objectMode = Integer.MAX_VALUE - 2;
		writePages(resourcePageObjectNumber);
		objectMode = Integer.MAX_VALUE - 1;
		// The first object number after the pages; getPageEntry looks up its entry.
		setLastObjectNumber(objectNumber);
		getDocument().drawAfterPages(this);
		writeResources(resources);
		objectMode = Integer.MAX_VALUE - 2;
		resources.draw(this);
		pageOffsetHints.finish();
		objectMode = Integer.MAX_VALUE - 1;
		writeEncryption();
		LinearizedFileWriter t = entries.createFileWriter(this);
		// Offsets are assigned only when there is at least one offset resource.
		if (getResourceArray() != null && getResourceArray().length > 0) {
			assignOffsets();
		}
		t.writeTo(output);
	}

	@Override
	public int getObjectNumber() {
		return objectNumber;
	}

	@Override
	public int getObjectNumber(int delta) {
		return objectNumber + delta;
	}

	/**
	 * Maps a 1-based page number to its object number: firstPageObject 5 and page 3 give 7. An
	 * out-of-range number throws GeneratorException, or EmptyDocumentException when the document
	 * has no pages.
	 */
	@Override
	public int getPageObject(int sourcePage) {
		if (sourcePage <= getDocument().getPages().size()
				&& sourcePage >= 1) {
			return firstPageObject + (sourcePage - 1);
		}
		if (getDocument().getPages().size() > 0) {
			throw new GeneratorException(
					messages[5]);
		}
		throw new EmptyDocumentException(
				messages[0]);
	}

	@Override
	public DocumentResourceList getResources() {
		return resources;
	}

	@Override
	public int getXrefOffset() {
		return 1;
	}

	/**
	 * When the request does not fit, it flushes pending raw bytes (if an object is open) and
	 * retires the buffer with its fill length. It then allocates a new buffer of bufferCapacity or
	 * of the request, whichever is larger. The first overflow retires the 4096-byte buffer and
	 * allocates 8192 bytes, and the next allocates 12288 bytes.
	 */
	void ensureCapacity(int bufferNeeded) {
		if ((bufferPosition + bufferNeeded) > buffer.length) {
			if (currentEntry != null) {
				addRawSegment();
			}
			// keep the full buffer as a chunk and continue in a new, larger one
			if (chunkCount == bufferChunks.length) {
				byte[][] newChunks = new byte[bufferChunks.length * 3][];
				int[] newChunkLengths = new int[bufferChunks.length * 3];
				System.arraycopy(bufferChunks, 0, newChunks, 0,
						bufferChunks.length);
				System.arraycopy(chunkLengths, 0, newChunkLengths, 0,
						chunkLengths.length);
				bufferChunks = newChunks;
				chunkLengths = newChunkLengths;
			}
			bufferChunks[chunkCount] = buffer;
			chunkLengths[chunkCount++] = bufferPosition;
			if (bufferCapacity < bufferNeeded) {
				buffer = new byte[bufferNeeded];
			} else {
				buffer = new byte[bufferCapacity];
			}
			segmentStart = 0;
			bufferPosition = 0;
			baseOffset += buffer.length;
			bufferCapacity += DEFAULT_BUFFER_SIZE;
		}
	}

	/**
	 * Counts the bytes in the current buffer plus those already in output; a non-null output must
	 * be a ByteArrayOutputStream for the cast.
	 */
	@Override
	public int getTrailerOffset() {
		return bufferPosition + (output != null ? ((ByteArrayOutputStream) output).size() : 0);
	}

	/**
	 * Writes a non-negative value in decimal with no separator, starting from a divisor near its
	 * magnitude and skipping leading zeros. For example, 345 starts at 100 and gives "345", while
	 * 2000000 starts at 1000000000 and its leading zeros are dropped.
	 */
	void writeInt(int value) {
		int divisor = 1000000000;
		int rem = value;
		boolean seenNonZero = false;
		byte result;

		ensureCapacity(10);
		if (value < 10) {
			divisor = 1;
		} else if (value < 100) {
			divisor = 10;
		} else if (value < 1000) {
			divisor = 100;
		} else if (value < 10000) {
			divisor = 1000;
		} else if (value < 1000000) {
			divisor = 100000;
		}
		while (divisor >= 1) {
			result = (byte) (rem / divisor);
			if (seenNonZero || result > 0) {
				buffer[bufferPosition++] = (byte) (result + 48);
				seenNonZero = true;
			}
			rem = rem - (result * divisor);
			divisor /= 10;
		}
	}

	public void setObjectMode(int objectMode) {
		this.objectMode = objectMode;
	}

	@Override
	public void onDocumentEnd() {
		ensureCapacity(4);
		buffer[bufferPosition++] = 116;
		buffer[bufferPosition++] = 114;
		buffer[bufferPosition++] = 117;
		buffer[bufferPosition++] = 101;
	}

	int getBufferPosition() {
		return bufferPosition;
	}

	@Override
	public void write(byte[] buffer) {
		ensureCapacity(buffer.length);
		System.arraycopy(buffer, 0, this.buffer, bufferPosition, buffer.length);
		bufferPosition += buffer.length;
	}

	@Override
	public void write(byte[] buffer, int length) {
		ensureCapacity(length);
		System.arraycopy(buffer, 0, this.buffer, bufferPosition, length);
		bufferPosition += length;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) {
		ensureCapacity(length);
		System.arraycopy(buffer, offset, this.buffer, bufferPosition, length);
		bufferPosition += length;
	}

	@Override
	public void writeArrayClose() {
		ensureCapacity(1);
		buffer[bufferPosition++] = 93;
		needsSeparator = false;
	}

	@Override
	public void writeArrayOpen() {
		ensureCapacity(1);
		buffer[bufferPosition++] = 91;
		needsSeparator = false;
	}

	/**
	 * Opens the entry for the current objectNumber, which may already exist if a reference created
	 * it, and stamps it with the current mode and type. The returned number is the one
	 * writeEndObject closes.
	 */
	@Override
	public int writeBeginObject() {
		currentEntry = entries.getOrCreate(objectNumber);
		currentEntry.setMode(objectMode);
		currentEntry.setFlags(objectType);
		needsSeparator = false;
		return objectNumber;
	}

	@Override
	public void writeBoolean(boolean value) {
		writeSeparator();
		if (value) {
			ensureCapacity(4);
			System.arraycopy(text_true, 0, buffer, bufferPosition,
					text_true.length);
			bufferPosition += 4;
		} else {
			ensureCapacity(5);
			System.arraycopy(text_false, 0, buffer, bufferPosition,
					text_false.length);
			bufferPosition += 5;
		}
		needsSeparator = true;
	}

	@Override
	public void writeDictionaryClose() {
		ensureCapacity(2);
		buffer[bufferPosition++] = 62;
		buffer[bufferPosition++] = 62;
		needsSeparator = false;
	}

	@Override
	public void writeDictionaryOpen() {
		ensureCapacity(2);
		buffer[bufferPosition++] = 60;
		buffer[bufferPosition++] = 60;
		needsSeparator = false;
	}

	/**
	 * Flushes pending raw bytes into the closing entry before clearing it; the next object gets
	 * the next number.
	 */
	@Override
	public void writeEndObject() {
		addRawSegment();
		lastEntry = currentEntry;
		currentEntry = null;
		objectNumber++;
	}

	/**
	 * The slash delimits the name, so no separator space is written before it.
	 */
	@Override
	public void writeName(byte token) {
		ensureCapacity(2);
		buffer[bufferPosition++] = 47;
		buffer[bufferPosition++] = token;
		needsSeparator = true;
	}

	/**
	 * Appends the value in decimal, up to eight digits; 100000000 or more throws. A token 'F' with
	 * 12 gives "/F12", and with 0 gives "/F0".
	 */
	@Override
	public void writeName(byte token, int value) {
		ensureCapacity(12);
		buffer[bufferPosition++] = 47;
		buffer[bufferPosition++] = token;
		int divisor = 10000000;
		int rem = value;
		boolean seenNonZero = false;
		byte result;
		if (value >= 100000000) {
			throw new GeneratorException(
					messages[2]);
		}
		while (divisor >= 1) {
			result = (byte) (rem / divisor);
			if (seenNonZero || result > 0) {
				buffer[bufferPosition++] = (byte) (result + 48);
				seenNonZero = true;
			}
			rem = rem - (result * divisor);
			divisor /= 10;
		}
		if (!seenNonZero) {
			buffer[bufferPosition++] = 48;
		}
		needsSeparator = true;
	}

	@Override
	public void writeName(String token) {
		ensureCapacity(1);
		buffer[bufferPosition++] = 47;
		writeRawString(token);
		needsSeparator = true;
	}

	@Override
	public void writeName(byte[] token) {
		ensureCapacity(1);
		buffer[bufferPosition++] = 47;
		write(token);
		needsSeparator = true;
	}

	/**
	 * Unlike the other overloads, it adds no leading slash.
	 */
	@Override
	public void writeName(byte[] token, int offset, int length) {
		write(token, offset, length);
		needsSeparator = true;
	}

	/**
	 * Writes the slash, then the bytes of text, then the low bytes of the chars in token.
	 */
	@Override
	public void writeName(byte[] text, String token) {
		ensureCapacity(1);
		buffer[bufferPosition++] = 47;
		write(text);
		writeRawString(token);
		needsSeparator = true;
	}

	@Override
	public void writeNull() {
		writeSeparator();
		ensureCapacity(4);
		System.arraycopy(text_null, 0, buffer, bufferPosition, text_null.length);
		bufferPosition += 4;
		needsSeparator = true;
	}

	/**
	 * Scales by 100 and truncates, keeping two decimals, then prints the integer digits and, if a
	 * remainder is left, a point and the fraction digits. For example, 1.5 gives 150 and "1.5",
	 * 0.05 gives 5 and ".05", 2.0 gives 200 and "2", and -1.25 gives "-1.25". A scaled magnitude
	 * of 1000000000 or more throws.
	 */
	@Override
	public void writeNumber(float value) {
		int integerPart = (int) (value * 100);
		int divisor = 10000000;
		int rem;
		boolean seenNonZero = false;
		byte result;

		writeSeparator();
		ensureCapacity(10);
		if (integerPart < 0) {
			rem = -integerPart;
			buffer[bufferPosition++] = '-';
		} else {
			rem = integerPart;
		}

		if (rem < 10) {
			divisor = 10;
		} else if (rem < 100) {
			divisor = 10;
		} else if (rem < 1000) {
			divisor = 100;
		} else if (rem < 10000) {
			divisor = 1000;
		} else if (rem < 100000) {
			divisor = 10000;
		} else if (rem < 1000000) {
			divisor = 100000;
		} else if (rem < 10000000) {
			divisor = 1000000;
		} else if (rem < 100000000) {
			divisor = 10000000;
		} else if (rem < 1000000000) {
			divisor = 100000000;
		} else {
			throw new GeneratorException(
					messages[4]);
		}
		while (divisor >= 100) {
			result = (byte) (rem / divisor);
			if (seenNonZero || result > 0) {
				buffer[bufferPosition++] = (byte) (result + 48);
				seenNonZero = true;
			}
			rem = rem - (result * divisor);
			divisor /= 10;
		}
		if (rem > 0) {
			buffer[bufferPosition++] = '.';
		}
		while (rem > 0) {
			result = (byte) (rem / divisor);
			buffer[bufferPosition++] = (byte) (result + 48);
			seenNonZero = true;
			rem = rem - (result * divisor);
			divisor /= 10;
		}
		if (!seenNonZero) {
			buffer[bufferPosition++] = 48;
		}
		needsSeparator = true;
	}

	/**
	 * Writes an optional minus sign and the digits with leading zeros skipped, so -42 gives "-42"
	 * and 0 gives "0"; eleven bytes cover the sign and ten digits.
	 */
	@Override
	public void writeNumber(int value) {
		int divisor;
		int rem;
		boolean seenNonZero = false;

		writeSeparator();
		divisor = 1000000000;
		byte result;
		ensureCapacity(11);
		if (value < 0) {
			rem = -value;
			buffer[bufferPosition++] = '-';
		} else {
			rem = value;
		}
		if (rem < 10) {
			divisor = 1;
		} else if (rem < 100) {
			divisor = 10;
		} else if (rem < 1000) {
			divisor = 100;
		} else if (rem < 10000) {
			divisor = 1000;
		} else if (rem < 1000000) {
			divisor = 100000;
		}
		while (divisor >= 1) {
			result = (byte) (rem / divisor);
			if (seenNonZero || result > 0) {
				buffer[bufferPosition++] = (byte) (result + 48);
				seenNonZero = true;
			}
			rem = rem - (result * divisor);
			divisor /= 10;
		}
		if (!seenNonZero) {
			buffer[bufferPosition++] = 48;
		}
		needsSeparator = true;
	}

	/**
	 * The divisor goes up to 10000, which covers the five digits a short can have.
	 */
	@Override
	public void writeNumber(short value) {
		int rem;
		int divisor = 10;
		boolean seenNonZero = false;

		writeSeparator();
		byte result;
		ensureCapacity(11);
		if (value < 0) {
			rem = -value;
			buffer[bufferPosition++] = (byte) '-';
		} else {
			rem = value;
		}
		if (rem < 10) {
			divisor = 1;
		} else if (rem < 100) {
			divisor = 10;
		} else if (rem < 1000) {
			divisor = 100;
		} else if (rem < 10000) {
			divisor = 1000;
		} else {
			divisor = 10000;
		}
		while (divisor >= 1) {
			result = (byte) (rem / divisor);
			if (seenNonZero || result > 0) {
				buffer[bufferPosition++] = (byte) (result + 48);
				seenNonZero = true;
			}
			rem = rem - (result * divisor);
			divisor /= 10;
		}
		if (!seenNonZero) {
			buffer[bufferPosition++] = 48;
		}
		needsSeparator = true;
	}

	/**
	 * Writes digits already formatted by the caller, with the usual separator handling.
	 */
	@Override
	public void writeNumber(byte[] bytes, int offset, int length) {
		writeSeparator();
		write(bytes, offset, length);
		needsSeparator = true;
	}

	@Override
	public void writeNumber0() {
		writeSeparator();
		ensureCapacity(1);
		buffer[bufferPosition++] = 48;
		needsSeparator = true;
	}

	@Override
	public void writeNumber1() {
		writeSeparator();
		ensureCapacity(1);
		buffer[bufferPosition++] = 49;
		needsSeparator = true;
	}

	/**
	 * Clamps to the range 0 to 1 and prints up to four decimals, dropping trailing zeros. For
	 * example, 0.5 gives 5000 and ".5", 0.25 gives ".25", 1.2 gives "1", and -0.3 gives "0".
	 */
	@Override
	public void writeNumberColor(float value) {
		int integerPart = (int) (value * 10000);
		writeSeparator();
		ensureCapacity(5);
		if (integerPart <= 0) {
			buffer[bufferPosition++] = 48;
		} else if (integerPart >= 10000) {
			buffer[bufferPosition++] = 49;
		} else {
			int divisor = 1000;
			int rem = integerPart;
			boolean seenNonZero = false;

			buffer[bufferPosition++] = 46;
			byte result;
			while (rem > 0) {
				result = (byte) (rem / divisor);
				buffer[bufferPosition++] = (byte) (result + 48);
				rem = rem - (result * divisor);
				divisor /= 10;
				seenNonZero = true;
			}
			if (!seenNonZero) {
				bufferPosition--;
				buffer[bufferPosition++] = 48;
			}
		}
		needsSeparator = true;
	}

	@Override
	public void writeNumberNeg1() {
		writeSeparator();
		ensureCapacity(2);
		buffer[bufferPosition++] = 45;
		buffer[bufferPosition++] = 49;
		needsSeparator = true;
	}

	/**
	 * Inserts a reference segment to the entry of objectNumber, creating that entry if the object
	 * is not written yet, so forward references work. Pending raw bytes are flushed first to keep
	 * the order.
	 */
	@Override
	public void writeReference(int objectNumber) {
		writeSeparator();
		addRawSegment();
		currentEntry.getSegments().add(
				new ReferenceSegment(entries.getOrCreate(objectNumber)));
		needsSeparator = true;
	}

	/**
	 * Same as writeReference, but the segment is added through addShallow.
	 */
	@Override
	public void writeReferenceShallow(int objectNumber) {
		writeSeparator();
		addRawSegment();
		currentEntry.getSegments().addShallow(
				new ReferenceSegment(entries.getOrCreate(objectNumber)));
		needsSeparator = true;
	}

	@Override
	public void writeStream(byte[] bytes, int length) {
		writeStream(bytes, 0, length);
	}

	@Override
	public void writeStream(byte[] bytes, int offset, int length) {
		currentEntry.setFlags((byte) (currentEntry.getFlags() | 0x80));
		encodedBytes += length;
		addRawSegment();

		currentEntry.getSegments().add(
				new StreamSegment(bytes, offset, length));
	}

	/**
	 * Reserves the bound 1.002 times length plus 12 (1000 input bytes reserve 1014), then deflates
	 * straight into the buffer and records the output as a stream segment. segmentStart then moves
	 * past the output so it is not cut into a raw segment as well. The compressed size is returned
	 * and added to encodedBytes.
	 */
	@Override
	public int writeStreamWithCompression(byte[] bytes, int length) {
		currentEntry.setFlags((byte) (currentEntry.getFlags() | 0x80));
		addRawSegment();
		int maximumLength = (int) ((1.002f * (float) length) + 12);
		ensureCapacity(maximumLength);
		int compressedLength;
		Deflater deflater = new Deflater();

		deflater.setInput(bytes, 0, length);
		deflater.finish();
		compressedLength = deflater.deflate(buffer, bufferPosition,
				maximumLength);
		currentEntry.getSegments().add(
				new StreamSegment(buffer, bufferPosition, compressedLength));
		bufferPosition += compressedLength;
		segmentStart = bufferPosition;
		encodedBytes += compressedLength;
		return compressedLength;
	}

	/**
	 * First tries the single-byte form from encodeChar, escaping each byte. At the first char that
	 * maps to 0, it rewinds to just after the parenthesis and rewrites the whole string as bytes
	 * 254 and 255, followed by each char's high and low bytes, escaped. Four bytes per char cover
	 * the escaped two-byte form.
	 */
	@Override
	public void writeText(String s) {
		byte bc;
		ensureCapacity(4 + (s.length() * 4));
		boolean unicodeEncodingNeeded = false;

		buffer[bufferPosition++] = 40;
		int outPosition = bufferPosition;
		for (int i = 0; i < s.length(); i++) {
			bc = encodeChar(s.charAt(i));
			if (bc == 0) {
				unicodeEncodingNeeded = true;
				break;
			}
			writeEscapedByte(bc);
		}

		if (unicodeEncodingNeeded) {
			bufferPosition = outPosition;
			buffer[bufferPosition++] = (byte) 254;
			buffer[bufferPosition++] = (byte) 255;
			for (int i = 0; i < s.length(); i++) {
				writeEscapedByte((byte) (s.charAt(i) >> 8));
				writeEscapedByte((byte) s.charAt(i));
			}
		}
		buffer[bufferPosition++] = 41;
		needsSeparator = false;
	}

	/**
	 * Escapes each byte between parentheses; two bytes per input plus the delimiters are reserved.
	 */
	@Override
	public void writeText(byte[] b) {
		ensureCapacity((b.length * 2) + 2);
		buffer[bufferPosition++] = 40;
		for (int i = 0; i < b.length; i++) {
			writeEscapedByte(b[i]);
		}
		buffer[bufferPosition++] = 41;
		needsSeparator = false;
	}

	/**
	 * Copies the bytes as given, without parentheses or escaping.
	 */
	@Override
	public void writeTextRawWithoutEncryption(byte[] b, int offset, int length) {
		write(b, offset, length);
		needsSeparator = false;
	}

	@Override
	public void writeTextWithoutEncryption(byte[] b) {
		ensureCapacity((b.length * 2) + 2);
		buffer[bufferPosition++] = 40;
		for (int i = 0; i < b.length; i++) {
			writeEscapedByte(b[i]);
		}
		buffer[bufferPosition++] = 41;
		needsSeparator = false;
	}

	byte[] getBuffer() {
		return buffer;
	}

	/**
	 * baseOffset grows by the allocated buffer sizes rather than by their fill, so this is the sum
	 * of those sizes plus encodedBytes.
	 */
	int getTotalOffset() {
		return baseOffset + encodedBytes;
	}

	private static final String[] messages;

	/**
	 * Changes chars in place, XORing each with key and with the entry of the seven-value cycle at
	 * its index modulo 7, then returns the interned result.
	 */
	private static String decodeChars(int key, char[] chars) {
		for(int charIndex = 0, charCount = chars.length; charIndex < charCount; charIndex++) {
			char[] decodeKeys = new char[] {
				(char) 37,
				(char) 122,
				(char) 43,
				(char) 12,
				(char) 114,
				(char) 103,
				(char) 5
			};
			chars[charIndex] = (char)(chars[charIndex] ^ key ^ decodeKeys[charIndex % 7]);
		}
		return (new String(chars)).intern();
	}

	// decodes the length-prefixed parts of two packed string tables
	static {
		int secondIndex = -1;
		String[] decodedMessages = new String[6]; java.util.Arrays.fill(decodedMessages, "");
		int messageCount = 0;
		int firstLength = ""
				.length();
		char partLength = '\u0016';
		int firstIndex = -1;
		int nextCount;
		while (true) {
			int start = firstIndex + 1;
			String message = decodeChars(37,
					stringChars(""));
			nextCount = messageCount + 1;
			decodedMessages[messageCount] = message;
			firstIndex = partLength + start;
			if (firstIndex >= firstLength) {
				break;
			}
			partLength = ""
					.charAt(firstIndex);
			messageCount = nextCount;
		}
		int secondLength = ""
				.length();
		char secondPartLength = '\u001d';
		// Continues filling messages at the index after the first loop's last entry, with key 112
		// instead of 37.
		while (true) {
			secondIndex++;
			String message = decodeChars(112,
					stringChars(""));
			int afterCount = nextCount + 1;
			decodedMessages[nextCount] = message;
			secondIndex += secondPartLength;
			if (secondIndex >= secondLength) {
				break;
			}
			secondPartLength = ""
					.charAt(secondIndex);
			nextCount = afterCount;
		}
		messages = decodedMessages;
	}

	/**
	 * Flips bits with XOR 5 only when the array holds a single char.
	 */
	private static char[] stringChars(String value) {
		char[] array = value.toCharArray();
		if (array.length == 1) {
			array[0] ^= 5;
		}
		return array;
	}



	/**
	 * The entry of the document information dictionary.
	 */
	ObjectEntry getInfoEntry() {
		return getPageEntry();
	}

	/**
	 * The entry of the catalog.
	 */
	ObjectEntry getResourceEntry() {
		return getRootEntry();
	}

	/**
	 * The entry of the encryption dictionary, or null.
	 */
	ObjectEntry getExtraEntry() throws Exception {
		return findEntry();
	}

	/**
	 * An upper bound of the file's length: all bytes collected so far.
	 */
	int getFileLength() {
		// Adds the fill length of each retired chunk to encodedBytes and the current buffer
		// position.
		int length = encodedBytes + bufferPosition;
		for (int i = 0; i < chunkCount; i++) {
			length += chunkLengths[i];
		}
		return length;
	}
}
