/*
 * Turns drawing calls into PDF content-stream operators in the compressor's ContentBuffer. Each
 * call reserves a PdfByteBuffer of worst-case size and writes operands, operator and newline into
 * it. A GraphicsState holds the last values set so setters can skip repeats; q pushes a copy and Q
 * pops it. textMode and arrayOpen record whether BT and a TJ array are open, and operators that
 * need graphics mode close them first. The content can be cut into segments, and completeContent
 * finally deflates it, after which getContentStream returns the finished bytes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.SpotColor;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.util.ArrayList;

/**
 * Writes the operators of a PDF content stream (ISO 32000 chapter 8 and 9) to the content
 * buffer of a compressor. Positions given in the coordinates of the current dimensions
 * (origin top left, y down) are converted to PDF user space.
 */
public abstract class OperatorWriter extends Resource {

	/**
	 * The part of the graphics state that is tracked to leave out redundant operators.
	 */
	public static class GraphicsState implements Cloneable {
		public ColorSpace fillColorSpace;
		public ColorSpace strokeColorSpace;
		public Color fillColor;
		public Color strokeColor;
		public Font font;
		/**
		 * NaN never equals anything, so the first setter call for each float field always writes
		 * its operator.
		 */
		public float fontSize = Float.NaN;
		float lineWidth = Float.NaN;
		LineCap lineCap;
		LineJoin lineJoin;
		float miterLimit = Float.NaN;
		LineStyle lineStyle;
		TextRenderingMode renderingMode;
		float characterSpacing = Float.NaN;
		float wordSpacing = Float.NaN;
		float horizontalScaling = Float.NaN;
		float leading = Float.NaN;
		float textRise = Float.NaN;

		/**
		 * A shallow copy that shares the colour, font and style objects; the setters replace these
		 * references rather than change the objects.
		 */
		GraphicsState copy() {
			try {
				return (GraphicsState) clone();
			} catch (CloneNotSupportedException e) {
				// Cannot happen, since the class is Cloneable.
				throw new IllegalStateException(e);
			}
		}
	}

	private DocumentWriter documentWriter;
	private Compressor compressor;
	private AreaDimensions dimensions;
	/**
	 * Outer dimensions saved by pushDimensions; the dimensions given to the constructor are never
	 * popped.
	 */
	private final ArrayList dimensionStack = new ArrayList();
	private GraphicsState state = new GraphicsState();
	/**
	 * States saved by a tracked q and restored by the matching tracked Q.
	 */
	private final ArrayList stateStack = new ArrayList();
	private boolean textMode;
	private boolean tagging;
	/**
	 * True between the [ and ] of a TJ array; ET and finishText close the array.
	 */
	private boolean arrayOpen;
	/**
	 * Highest level passed to requireLicense; starts at 0.
	 */
	private int licenseLevel;
	// marked content sequences begun and not yet ended
	private int openMarkedContent;

	// where this writer's content starts in the compressor's buffer
	private PdfByteBuffer markChunk;
	/**
	 * Start of this writer's content; completeContent rewinds the buffer to this point.
	 */
	private int markOffset;
	private int markLength;
	// start of the content not yet taken as a segment
	private PdfByteBuffer runChunk;
	/**
	 * Start of the content not yet cut; getContentSegment moves it forward.
	 */
	private int runOffset;
	private int runLength;
	/**
	 * Held by appendContentSegment until the next append or completeContent.
	 */
	private ContentSegment appended;
	/**
	 * Once set, getContentStream and getContentSegment return it instead of the compressor's data.
	 */
	private ContentBuffer finished;

	/**
	 * The mark and the run both start at the compressor's current end, so earlier content in the
	 * buffer is not part of this writer's content.
	 */
	protected OperatorWriter(DocumentWriter documentWriter, Compressor compressor, AreaDimensions dimensions) {
		this.documentWriter = documentWriter;
		this.compressor = compressor;
		this.dimensions = dimensions;
		ContentBuffer data = compressor.getData();
		markChunk = data.getCurrent();
		markOffset = markChunk.getPosition();
		markLength = data.getLength();
		runChunk = markChunk;
		runOffset = markOffset;
		runLength = markLength;
	}

	public abstract void write_Do(Resource xObject);

	public abstract void write_Tf(Font font, float size);

	public DocumentWriter getDocumentWriter() {
		return documentWriter;
	}

	public Document getDocument() {
		return documentWriter.getDocument();
	}

	public AreaDimensions getDimensions() {
		return dimensions;
	}

	public void setCompressor(Compressor compressor) {
		this.compressor = compressor;
	}

	public GraphicsState getGraphicsState() {
		return state;
	}

	/**
	 * The same object as getGraphicsState; changing it changes which setter calls are skipped.
	 */
	public GraphicsState getTextState() {
		return state;
	}

	// ---- licensing ----

	public void requireLicense(int level) {
		// Keeps the highest level seen; lower requests change nothing.
		if (level > licenseLevel) {
			licenseLevel = level;
		}
	}

	public int getLicenseLevel() {
		return licenseLevel;
	}

	public int getLicenseFeature() {
		return licenseLevel;
	}

	public int getRequiredLicense() {
		return licenseLevel;
	}

	public int getLicenseRequirement() {
		return licenseLevel;
	}

	// ---- content buffer ----

	/**
	 * The buffer of the content being written; after finish, the finished content.
	 */
	public ContentBuffer getContentStream() {
		return finished != null ? finished : compressor.getData();
	}

	public ContentBuffer getContentBuffer() {
		return getContentStream();
	}

	public ContentBuffer getBuffer() {
		return getContentStream();
	}

	private PdfByteBuffer reserve(int size) {
		// Every write goes through here, asking the compressor's current data for a buffer of the
		// caller's worst-case byte count.
		return compressor.getData().getBuffer(size);
	}

	/**
	 * Takes the content written since the last cut as a segment; later content starts a new one.
	 */
	public BufferSegment getContentSegment() {
		// After completeContent, the whole finished buffer is returned with its compressed flag,
		// and no cut is made.
		if (finished != null) {
			BufferSegment segment = new BufferSegment(finished.getCurrent(), 0, finished.getLength());
			segment.setCompressed(finished.isCompressed());
			return segment;
		}
		ContentBuffer data = compressor.getData();
		// Example: a run length of 100 and a data length of 160 give a 60-byte segment from the
		// run start; the next run then starts at 160.
		BufferSegment segment = new BufferSegment(runChunk, runOffset, data.getLength() - runLength);
		runChunk = data.getCurrent();
		runOffset = runChunk.getPosition();
		runLength = data.getLength();
		return segment;
	}

	public BufferSegment getSegment() {
		return getContentSegment();
	}

	public BufferSegment saveSegment() {
		return getContentSegment();
	}

	/**
	 * Puts a segment taken earlier after the content written since.
	 */
	public void appendContentSegment(BufferSegment segment) {
		// Only one segment is held: a second append first copies the held segment's bytes into the
		// buffer, after the content written so far.
		if (appended != null) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(appended.getLength());
			appended.writeTo(out);
			write(out.toByteArray());
		}
		appended = segment;
	}

	public void appendSegment(BufferSegment segment) {
		appendContentSegment(segment);
	}

	public void restore(BufferSegment segment) {
		appendContentSegment(segment);
	}

	/**
	 * Ends the content: copies it out of the compressor's buffer, deflated, and releases the buffer.
	 */
	public void completeContent() {
		// Runs once; later calls keep the first result.
		if (finished != null) {
			return;
		}
		// Closes any text object, so that its ET is part of the content.
		setGraphicsMode();
		ContentBuffer data = compressor.getData();
		// Only content since the last cut is taken; segments cut earlier are left out unless one
		// of them is the held segment.
		int length = data.getLength() - runLength;
		ContentSegment content = new BufferSegment(runChunk, runOffset, length);
		if (appended != null) {
			// The held segment goes after the run's content.
			content = new CompositeSegment(runChunk, runOffset, length, (BufferSegment) appended);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(content.getLength());
		content.writeTo(out);
		byte[] raw = out.toByteArray();
		byte[] packed = compressor.deflate(raw, 0, raw.length);
		finished = new ContentBuffer(packed, packed.length, true);
		// Hands the buffer space from the mark onward back to the compressor; the content now
		// lives only in finished.
		data.rewind(markChunk, markOffset, markLength);
		appended = null;
	}

	public void finish() {
		completeContent();
	}

	// ---- modes ----

	public void setTextMode() {
		if (!textMode) {
			write_BT();
		}
	}

	public void setGraphicsMode() {
		if (textMode) {
			write_ET();
		}
	}

	public void finishText() {
		// Closes an open TJ array but stays inside the text object.
		if (arrayOpen) {
			write_TJ_Close();
		}
	}

	public void setTagging(boolean tagging) {
		this.tagging = tagging;
	}


	/**
	 * Starts (true) or ends (false) a text object.
	 */
	public void setDrawingText(boolean drawingText) {
		if (drawingText) {
			setTextMode();
		} else {
			setGraphicsMode();
		}
	}

	// ---- dimensions ----

	private void pushDimensions(AreaDimensions area) {
		// The switch happens before beginContent, so anything it writes is written with the new
		// dimensions current.
		dimensionStack.add(dimensions);
		dimensions = area;
		area.beginContent(this);
	}

	public void setDimensionsShift(float x, float y, float width, float height) {
		pushDimensions(new RotatedArea(dimensions, x, y, width, height, 0, 1, 1));
	}

	public void setDimensionsSimpleRotate(float x, float y, float angle) {
		pushDimensions(new RotatedDimensions(dimensions, x, y, angle));
	}

	public void setDimensionsSimpleRotate(float x, float y, float a, float b, float c, float d) {
		pushDimensions(new RotatedDimensions(dimensions, x, y, a, b, c, d));
	}

	/**
	 * Does nothing on an empty stack; endContent runs while the area is still current.
	 */
	public void resetDimensions() {
		if (!dimensionStack.isEmpty()) {
			dimensions.endContent(this);
			dimensions = (AreaDimensions) dimensionStack.remove(dimensionStack.size() - 1);
		}
	}

	// ---- raw output ----

	public void write(byte[] data) {
		reserve(data.length).writeBytes(data);
	}

	public void write(int value) {
		// 11 bytes fit the longest int, -2147483648.
		reserve(11).writeInt(value);
	}

	public void writeName(byte name) {
		PdfByteBuffer b = reserve(2);
		b.writeByte((byte) '/');
		b.writeByte(name);
	}

	public void writeName(byte[] name) {
		PdfByteBuffer b = reserve(name.length + 1);
		b.writeByte((byte) '/');
		b.writeBytes(name);
	}

	public void writeSpace() {
		reserve(1).writeSpace();
	}

	public void writeNewLine() {
		reserve(1).writeNewline();
	}

	/**
	 * Each char is cast to a byte, so operators must be ASCII; the newline after each operator
	 * also separates it from the next.
	 */
	private void writeOperator(PdfByteBuffer b, String operator) {
		for (int i = 0; i < operator.length(); i++) {
			b.writeByte((byte) operator.charAt(i));
		}
		b.writeNewline();
	}

	private void writeOperator(String operator) {
		writeOperator(reserve(operator.length() + 1), operator);
	}

	/**
	 * A single reservation for all operands and the operator keeps them in one buffer, with 16
	 * bytes per value and its space. Example: cm with six values reserves 6*16 + 3 = 99 bytes.
	 */
	private PdfByteBuffer writeNumbers(float[] values, int room) {
		PdfByteBuffer b = reserve(values.length * 16 + room);
		for (int i = 0; i < values.length; i++) {
			b.writeFloat(values[i]);
			b.writeSpace();
		}
		return b;
	}

	private void writeOperands(String operator, float[] values) {
		writeOperator(writeNumbers(values, operator.length() + 1), operator);
	}

	private float pdfX(float x) {
		return dimensions.getPdfX(x);
	}

	private float pdfY(float y) {
		return dimensions.getPdfY(y);
	}

	// ---- graphics state ----

	public void write_q_() {
		write_q_(true);
	}

	/**
	 * Saves the graphics state; <code>track</code> false when the matching Q is written elsewhere.
	 */
	public void write_q_(boolean track) {
		// q may not appear between BT and ET, so any text object is ended first.
		setGraphicsMode();
		if (track) {
			stateStack.add(state.copy());
		}
		writeOperator("q");
	}

	public void write_Q() {
		write_Q(true);
	}

	public void write_Q(boolean track) {
		setGraphicsMode();
		writeOperator("Q");
		// When untracked or with nothing saved, every field becomes unknown, so the next setter
		// calls write their operators again.
		if (track && !stateStack.isEmpty()) {
			state = (GraphicsState) stateStack.remove(stateStack.size() - 1);
		} else {
			state = new GraphicsState();
		}
	}

	public void write_cm(float x, float y) {
		// A pure translation matrix.
		write_cm(1, 0, 0, 1, x, y);
	}

	public void write_cm(float a, float b, float c, float d) {
		write_cm(a, b, c, d, 0, 0);
	}

	/**
	 * Operands are written as given, not converted by the dimensions.
	 */
	public void write_cm(float a, float b, float c, float d, float e, float f) {
		setGraphicsMode();
		writeOperands("cm", new float[] { a, b, c, d, e, f });
	}

	public void write_w_(float width) {
		writeOperands("w", new float[] { width });
		state.lineWidth = width;
	}

	public void write_d(int dash, int phase) {
		// 30 bytes is enough: '[', an int of up to 11 bytes, ']', a space, another int, a space,
		// and "d" with its newline total 28.
		PdfByteBuffer b = reserve(30);
		b.writeByte((byte) '[');
		b.writeInt(dash);
		b.writeByte((byte) ']');
		b.writeSpace();
		b.writeInt(phase);
		b.writeSpace();
		writeOperator(b, "d");
		// A raw dash pattern is not a LineStyle, so the next setLineStyle call writes its style
		// again.
		state.lineStyle = null;
	}

	public void setLineWidth(float width) {
		if (state.lineWidth != width) {
			write_w_(width);
		}
	}

	public void setLineCap(LineCap cap) {
		if (cap != null && !cap.equals(state.lineCap)) {
			writeOperands("J", new float[] { cap.getValue() });
			state.lineCap = cap;
		}
	}

	public void setLineJoin(LineJoin join) {
		if (join != null && !join.equals(state.lineJoin)) {
			writeOperands("j", new float[] { join.getValue() });
			state.lineJoin = join;
		}
	}

	public void setMiterLimit(float limit) {
		if (state.miterLimit != limit) {
			writeOperands("M", new float[] { limit });
			state.miterLimit = limit;
		}
	}

	public void setLineStyle(LineStyle style) {
		// Compared by identity; the style writes its own operators through this writer.
		if (style != null && style != state.lineStyle) {
			style.draw(this);
			state.lineStyle = style;
		}
	}

	// ---- colours ----

	public void setFillColor(Color color) {
		// Skipped only when state.fillColor equals the colour; only write_g_, write_rg_ and
		// write_k_ set that field.
		if (color != null && !color.equals(state.fillColor)) {
			color.drawFill(this);
		}
	}

	public void setStrokeColor(Color color) {
		if (color != null && !color.equals(state.strokeColor)) {
			color.drawStroke(this);
		}
	}

	public void write_g_(Grayscale gray) {
		writeColor(new float[] { gray.getGrayLevel() }, "g");
		state.fillColor = gray;
		// g, rg and k select a device colour space, so the recorded fill colour space is cleared.
		state.fillColorSpace = null;
	}

	public void write_G(Grayscale gray) {
		writeColor(new float[] { gray.getGrayLevel() }, "G");
		state.strokeColor = gray;
		state.strokeColorSpace = null;
	}

	public void write_rg_(RgbColor color) {
		writeColor(new float[] { color.getR(), color.getG(), color.getB() }, "rg");
		state.fillColor = color;
		state.fillColorSpace = null;
	}

	public void write_RG(RgbColor color) {
		writeColor(new float[] { color.getR(), color.getG(), color.getB() }, "RG");
		state.strokeColor = color;
		state.strokeColorSpace = null;
	}

	public void write_k_(CmykColor color) {
		writeColor(new float[] { color.getC(), color.getM(), color.getY(), color.getK() }, "k");
		state.fillColor = color;
		state.fillColorSpace = null;
	}

	public void write_K(CmykColor color) {
		writeColor(new float[] { color.getC(), color.getM(), color.getY(), color.getK() }, "K");
		state.strokeColor = color;
		state.strokeColorSpace = null;
	}

	public void writeFillRgb(float r, float g, float b) {
		write_rg_(new RgbColor(r, g, b));
	}

	public void setFillRgb(float r, float g, float b) {
		writeFillRgb(r, g, b);
	}

	public void writeStrokeRgb(float r, float g, float b) {
		write_RG(new RgbColor(r, g, b));
	}

	private void writeColor(float[] components, String operator) {
		// Reserves 8 bytes per component and its space, plus the operator and its newline.
		PdfByteBuffer b = reserve(components.length * 8 + operator.length() + 1);
		for (int i = 0; i < components.length; i++) {
			b.writeReal(components[i]);
			b.writeSpace();
		}
		writeOperator(b, operator);
	}

	/**
	 * Without page resources to name a colour space in, the colour space is only recorded.
	 */
	public void setFillColorSpace(ColorSpace colorSpace) {
		state.fillColorSpace = colorSpace;
	}

	public void setStrokeColorSpace(ColorSpace colorSpace) {
		state.strokeColorSpace = colorSpace;
	}

	/**
	 * Without page resources for a shading pattern, a gradient fills with its first colour.
	 */
	public void write_scn_(Gradient gradient) {
		gradient.getColor1().drawFill(this);
	}

	public void write_SCN(Gradient gradient) {
		gradient.getColor1().drawStroke(this);
	}

	/**
	 * Without page resources for the separation colour space, the colour's RGB equivalent is used.
	 */
	public void write_scn_(SpotColor color) {
		color.toRgbColor().drawFill(this);
	}

	public void write_SCN(SpotColor color) {
		color.toRgbColor().drawStroke(this);
	}

	// ---- paths ----

	public void write_m_(float x, float y) {
		setGraphicsMode();
		// Positions are converted from the current dimensions into PDF user space.
		writeOperands("m", new float[] { pdfX(x), pdfY(y) });
	}

	public void write_l_(float x, float y) {
		setGraphicsMode();
		writeOperands("l", new float[] { pdfX(x), pdfY(y) });
	}

	public void write_c(float x1, float y1, float x2, float y2, float x3, float y3) {
		setGraphicsMode();
		writeOperands("c", new float[] { pdfX(x1), pdfY(y1), pdfX(x2), pdfY(y2), pdfX(x3), pdfY(y3) });
	}

	public void write_v(float x2, float y2, float x3, float y3) {
		setGraphicsMode();
		writeOperands("v", new float[] { pdfX(x2), pdfY(y2), pdfX(x3), pdfY(y3) });
	}

	public void write_y(float x1, float y1, float x3, float y3) {
		setGraphicsMode();
		writeOperands("y", new float[] { pdfX(x1), pdfY(y1), pdfX(x3), pdfY(y3) });
	}

	public void write_re(float x, float y, float width, float height) {
		setGraphicsMode();
		// PDF's re takes the lower-left corner, and with y growing down the bottom edge is y +
		// height. Example: y 20 and height 30 convert pdfY(50). Width and height are written
		// unconverted.
		writeOperands("re", new float[] { pdfX(x), pdfY(y + height), width, height });
	}

	public void write_h() {
		// Painting and clipping operators do not end a text object; the path operators before them
		// already have.
		writeOperator("h");
	}

	public void write_S() {
		writeOperator("S");
	}

	public void write_s_() {
		writeOperator("s");
	}

	public void write_f() {
		writeOperator("f");
	}

	public void write_fx() {
		writeOperator("f*");
	}

	public void write_B() {
		writeOperator("B");
	}

	public void write_Bx() {
		writeOperator("B*");
	}

	public void write_b_() {
		writeOperator("b");
	}

	public void write_bx_() {
		writeOperator("b*");
	}

	public void write_n() {
		writeOperator("n");
	}

	public void write_W() {
		writeOperator("W");
	}

	// ---- inline images ----

	public void write_BI() {
		setGraphicsMode();
		writeOperator("BI");
	}

	public void write_ID() {
		writeOperator("ID");
	}

	public void write_EI() {
		// A newline ends the image data before EI.
		writeNewLine();
		writeOperator("EI");
	}

	// ---- marked content ----

	public void writeMarkedContentBegin() {
		// The space separates BMC from what is already in the buffer.
		reserve(5).writeSpace();
		writeOperator("BMC");
	}

	public void writeMarkedContentEnd() {
		writeOperator("EMC");
	}

	/**
	 * Counts a marked content sequence that a tag begins (BMC/BDC).
	 */
	public void markedContentBegun() {
		// Example: after two begins, three calls to endMarkedContent write EMC twice.
		openMarkedContent++;
	}

	/**
	 * Ends the innermost marked content sequence the tags began. The drawing code ends an element's
	 * sequence where its text or decoration needs it ended, and the element ends it again after
	 * drawing: once all sequences are ended, an end writes nothing.
	 */
	public void endMarkedContent() {
		if (openMarkedContent > 0) {
			openMarkedContent--;
			writeMarkedContentEnd();
		}
	}

	public void closeMarkedContent() {
		endMarkedContent();
	}

	/**
	 * Writes EMC without changing openMarkedContent, ending any text object first.
	 */
	public void endTag() {
		setGraphicsMode();
		writeMarkedContentEnd();
	}

	// ---- text ----

	public void write_BT() {
		writeOperator("BT");
		textMode = true;
	}

	public void write_ET() {
		// An open TJ array is closed first so that ET does not fall inside it.
		if (arrayOpen) {
			write_TJ_Close();
		}
		writeOperator("ET");
		textMode = false;
	}

	public void setFont(Font font, float size) {
		// Font is compared by identity and size by value; fontSize starts as NaN, so the first
		// call always writes Tf.
		if (font != state.font || size != state.fontSize) {
			write_Tf(font, size);
			state.font = font;
			state.fontSize = size;
		}
	}

	public void setTextRenderingMode(TextRenderingMode mode) {
		if (mode != null && !mode.equals(state.renderingMode)) {
			writeOperands("Tr", new float[] { mode.getValue() });
			state.renderingMode = mode;
		}
	}

	public void setCharacterSpacing(float spacing) {
		if (state.characterSpacing != spacing) {
			writeOperands("Tc", new float[] { spacing });
			state.characterSpacing = spacing;
		}
	}

	public void setWordSpacing(float spacing) {
		if (state.wordSpacing != spacing) {
			writeOperands("Tw", new float[] { spacing });
			state.wordSpacing = spacing;
		}
	}

	public void setHorizontalScaling(float scale) {
		if (state.horizontalScaling != scale) {
			writeOperands("Tz", new float[] { scale });
			state.horizontalScaling = scale;
		}
	}

	public void setLeading(float leading) {
		if (state.leading != leading) {
			writeOperands("TL", new float[] { leading });
			state.leading = leading;
		}
	}

	public void setTextRise(float rise) {
		if (state.textRise != rise) {
			writeOperands("Ts", new float[] { rise });
			state.textRise = rise;
		}
	}

	/**
	 * Resets the text state parameters to their initial values.
	 */
	public void setTextDefaults() {
		// On a fresh state the first call writes Tc, Tw, Tz, Ts and Tr; later calls write only the
		// values that differ.
		setCharacterSpacing(0);
		setWordSpacing(0);
		setHorizontalScaling(100);
		setTextRise(0);
		setTextRenderingMode(TextRenderingMode.FILL);
	}

	public void write_Tm(float x, float y) {
		write_Tm(1, 0, 0, 1, x, y);
	}

	public void write_Tm(float a, float b, float c, float d, float x, float y) {
		setTextMode();
		// Only the translation is converted by the dimensions; the matrix values are written as
		// given.
		writeOperands("Tm", new float[] { a, b, c, d, pdfX(x), pdfY(y) });
	}

	public void write_Td_(float x, float y) {
		setTextMode();
		// Td offsets are relative, so they are written without conversion.
		writeOperands("Td", new float[] { x, y });
	}

	public void write_Tj_(char[] text, boolean rightToLeft) {
		write_Tj_(text, 0, text.length, rightToLeft);
	}

	public void write_Tj_(char[] text, int start, int length, boolean rightToLeft) {
		setTextMode();
		// A room of 3 covers "Tj" and its newline.
		writeOperator(writeText(text, start, length, rightToLeft, 3), "Tj");
	}

	public void write_SQuote(char[] text, int start, int length, boolean rightToLeft) {
		setTextMode();
		// A room of 2 covers "'" and its newline.
		writeOperator(writeText(text, start, length, rightToLeft, 2), "'");
	}

	/**
	 * Shows text with <code>spaceWidth</code> added to every space, as a TJ array.
	 */
	public void write_TJ(char[] text, int start, int length, float spaceWidth, boolean rightToLeft) {
		write_TJ_Open();
		int runStart = start;
		int end = start + length;
		// The adjustment is in thousandths of text space and negative, so the next glyph moves
		// forward. Example: spaceWidth 2 at size 12 gives -round(166.7) = -167. With no font set,
		// fontSize is NaN and Math.round returns 0.
		short adjust = (short) -Math.round(spaceWidth * 1000 / state.fontSize);
		for (int i = start; i < end; i++) {
			// Each run ends with its own space, so the adjustment falls right after it; text
			// without spaces is written as a single run.
			if (text[i] == ' ') {
				write_TJ_Text(text, runStart, i + 1 - runStart, rightToLeft);
				write_TJ_SpaceLength(adjust);
				runStart = i + 1;
			}
		}
		if (runStart < end) {
			write_TJ_Text(text, runStart, end - runStart, rightToLeft);
		}
		write_TJ_Close();
	}

	public void write_TJ_Open() {
		setTextMode();
		reserve(1).writeByte((byte) '[');
		arrayOpen = true;
	}

	public void write_TJ_Text(char[] text, int start, int length, boolean rightToLeft) {
		writeText(text, start, length, rightToLeft, 0);
	}

	public void write_TJ_SpaceLength(short adjustment) {
		write_TJ_SpaceLength((int) adjustment);
	}

	public void write_TJ_SpaceLength(int adjustment) {
		// 13 bytes: a space, an int of up to 11 bytes, and a space.
		PdfByteBuffer b = reserve(13);
		b.writeSpace();
		b.writeInt(adjustment);
		b.writeSpace();
	}

	public void write_TJ_Close() {
		// 5 bytes: ']', a space, "TJ" and a newline.
		PdfByteBuffer b = reserve(5);
		b.writeByte((byte) ']');
		b.writeSpace();
		writeOperator(b, "TJ");
		arrayOpen = false;
	}

	public void writeTaggedTj(char[] text, int start, int length, boolean rightToLeft) {
		write_Tj_(text, start, length, rightToLeft);
	}

	public void writeTaggedTJ(char[] text, int start, int length, float spaceWidth, boolean rightToLeft) {
		write_TJ(text, start, length, spaceWidth, rightToLeft);
	}

	public void writeTaggedSQuote(char[] text, int start, int length, boolean rightToLeft) {
		write_SQuote(text, start, length, rightToLeft);
	}

	/**
	 * Writes the text as a string in the current font's encoding and returns the buffer,
	 * with <code>room</code> bytes free for the operator.
	 */
	private PdfByteBuffer writeText(char[] text, int start, int length, boolean rightToLeft, int room) {
		// The font's encoder decides the path. A SingleByteEncoder writes the chars itself; no
		// encoder casts each char to a byte; any other encoder encodes through the document's font
		// subsetter; with no font, each char goes through documentWriter.encodeChar.
		Font font = state.font;
		if (font != null && font.getEncoder() instanceof SingleByteEncoder) {
			// Reserves two bytes per code plus two, and then the room for the operator.
			PdfByteBuffer b = reserve(length * 2 + 2 + room);
			b.writeEncodedText((SingleByteEncoder) font.getEncoder(), text, start, length, rightToLeft);
			return b;
		}
		if (font != null && font.getEncoder() == null) {
			// a font with a built-in encoding: each character is its code
			byte[] codes = new byte[length];
			for (int i = 0; i < length; i++) {
				// The cast keeps only the low 8 bits of each char.
				codes[i] = (byte) text[start + i];
			}
			PdfByteBuffer b = reserve(length * 2 + 2 + room);
			b.writeLiteralString(codes);
			return b;
		}
		if (font != null) {
			byte[] encoded = font.getEncoder().encode(documentWriter.getFontSubsetter(), text, start, length, rightToLeft);
			PdfByteBuffer b = reserve(encoded.length * 2 + 2 + room);
			b.writeLiteralString(encoded);
			return b;
		}
		byte[] plain = new byte[length];
		for (int i = 0; i < length; i++) {
			plain[i] = documentWriter.encodeChar(text[start + i]);
		}
		PdfByteBuffer b = reserve(length * 2 + 2 + room);
		b.writeLiteralString(plain);
		return b;
	}
}
