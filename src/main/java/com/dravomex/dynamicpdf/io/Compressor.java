/*
 * Collects content bytes in a ContentBuffer that is created on first use, and turns a run of them
 * into a deflated EncodedString. The first allocate after a finish or reset marks where the run
 * starts. finish copies the bytes from that mark to the end, rewinds the buffer to the mark and
 * deflates the copy, while resetData only rewinds. ensureCapacity and reserve hand out room
 * without setting a mark, so their bytes stay in the buffer.
 */
package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Holds the buffer that content is written to and deflates finished content.
 */
public class Compressor {

	private final int level;
	private ContentBuffer data;
	// start of the bytes written through allocate, or null
	private PdfByteBuffer scratchChunk;
	private int scratchOffset;
	private int scratchLength;

	public Compressor(int level) {
		this.level = level;
	}

	ContentBuffer getData() {
		if (data == null) {
			data = new ContentBuffer();
		}
		return data;
	}

	/**
	 * Returns a buffer with room for <code>size</code> more bytes of the data being collected.
	 */
	public PdfByteBuffer allocate(int size) {
		ContentBuffer buffer = getData();
		if (scratchChunk == null) {
			scratchChunk = buffer.getCurrent();
			scratchOffset = scratchChunk.getPosition();
			// scratchLength is the buffer's total length at the mark, so finish can get the run's
			// length by subtraction.
			scratchLength = buffer.getLength();
		}
		return buffer.getBuffer(size);
	}

	public PdfByteBuffer ensureCapacity(int size) {
		return getData().getBuffer(size);
	}

	public PdfByteBuffer reserve(int size) {
		return getData().getBuffer(size);
	}

	/**
	 * Drops the data collected through allocate since the last finish.
	 */
	public void resetData() {
		if (scratchChunk != null) {
			data.rewind(scratchChunk, scratchOffset, scratchLength);
			scratchChunk = null;
		}
	}

	/**
	 * Deflates the data collected through allocate and releases it; an identical stream
	 * already in the table is returned instead of a new one.
	 */
	public EncodedString finish(ObjectTable table) {
		byte[] raw;
		if (scratchChunk == null) {
			// With no allocate since the last finish, an empty array is deflated.
			raw = new byte[0];
		} else {
			// The run's length is the total now minus the total at the mark; e.g. a total of 5000
			// with the mark taken at 1200 gives 3800 bytes.
			int length = data.getLength() - scratchLength;
			ByteArrayOutputStream out = new ByteArrayOutputStream(length);
			new BufferSegment(scratchChunk, scratchOffset, length).writeTo(out);
			raw = out.toByteArray();
			// The copy is taken before the rewind, because the rewind drops the chunks that held
			// the run.
			resetData();
		}
		EncodedString result = new EncodedString(deflate(raw, 0, raw.length));
		EncodedString known = table == null ? null : table.find(result);
		return known != null ? known : result;
	}

	byte[] deflate(byte[] input, int offset, int length) {
		// Levels outside -1 to 9 fall back to the default compression.
		Deflater deflater = new Deflater(level < -1 || level > 9 ? Deflater.DEFAULT_COMPRESSION : level);
		deflater.setInput(input, offset, length);
		deflater.finish();
		// The first output array is the input plus 1% plus 64 bytes, at least 64; e.g. 10000 input
		// bytes start with 10164. The loop doubles it whenever it fills.
		byte[] out = new byte[Math.max(64, length + length / 100 + 64)];
		int size = 0;
		while (!deflater.finished()) {
			if (size == out.length) {
				byte[] grown = new byte[out.length * 2];
				System.arraycopy(out, 0, grown, 0, size);
				out = grown;
			}
			size += deflater.deflate(out, size, out.length - size);
		}
		deflater.end();
		byte[] result = new byte[size];
		System.arraycopy(out, 0, result, 0, size);
		return result;
	}
}
