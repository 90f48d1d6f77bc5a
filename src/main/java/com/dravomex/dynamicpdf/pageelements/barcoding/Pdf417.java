package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * The <b>Pdf417</b> class can be used to create a PDF417 two-dimensional barcode.
 */

public class Pdf417 extends Dim2Barcode {
    private static final String [] STRINGS;

    private int cluster;
    private boolean compact = false;
    private BitSet modules;
    private int moduleIndex = 0;
    private String text;
    protected int cols = -1;
    protected int rows = -1;
    protected Compaction compaction = Compaction.AUTOMATIC;
    protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;
    protected BarcodeSource pdf417Encoder;
    protected byte[] value;
    protected float yDimension;
    protected float aspectRatio = -1;
    protected int codeWordCount;
    protected int[] codeWords = new int[1024];
    protected int[] codeWordss = new int[1024];
    protected int errorCorrectionCount;
    protected int errorLevel;
    protected int[] errorCorrections;
    protected int paddingCodewords;

    private boolean encoded = false;
    private boolean layoutValid = false;
    protected float x1;
    protected float y1;
    protected int symbolLengthDescriptor;
    protected float height;
    protected float width;

    // Decodes the string table from its chunked, encoded form
    static {
        int offset = -1;
        String[] strings = new String[18]; java.util.Arrays.fill(strings, "");
        int index = 0;
        int length = "".length();
        char chunkLength = '\u0017';
        int start = -1;
        int nextIndex;
        while (true) {
            int from = start + 1;
            String decoded = decodeString(73,
                    toEncodedChars(""));
            nextIndex = index + 1;
            strings[index] = decoded;
            start = chunkLength + from;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
            index = nextIndex;
        }
        int secondLength = "".length();
        char secondChunkLength = '"';
        while (true) {
            offset++;
            String decoded = decodeString(50,
                    toEncodedChars(""));
            int next = nextIndex + 1;
            strings[nextIndex] = decoded;
            offset += secondChunkLength;
            if (offset >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(offset);
            nextIndex = next;
        }
        STRINGS = strings;
    }

    /**
    * Creates a barcode Pdf417 object with a Value, Number of
    * Columns and an XDimension.
    * @param text  The text value of the barcode.
    * @param x The x coordinate of the top left corner of the
    * barcode, relative to the left margin.
    * @param y The y coordinate of the top left corner of the
    * barcode, relative to the top margin.
    * @param cols The number of columns in the symbol.
    * @param xDimension The width of a module in points.
    */
    public Pdf417
    (
    String text,
    float x,
    float y,
    int cols,
    float xDimension
    ) {
        super(x, y);
        this.text = text;

        try {
            value = text.getBytes("ISO-8859-1");
        }
        catch(UnsupportedEncodingException ue) {
            throw new GeneratorException(STRINGS[14] + ue);
        }

        this.cols = cols;
        super.setXDimension(xDimension);
    }

    /**
    * Creates a barcode Pdf417 object with a Value, Number of
    * Columns, Number of Rows and an XDimension.
    * @param text  The text value of the barcode.
    * @param x The x coordinate of the top left corner of the
    * barcode, relative to the left margin.
    * @param y The y coordinate of the top left corner of the
    * barcode, relative to the top margin.
    * @param cols The number of columns in the symbol.
    * @param rows The number of rows in the symbol.
    * @param xDimension The width of a module in points.
    */
    Pdf417
    (
    String text,
    float x,
    float y,
    int cols,
    int rows,
    float xDimension
    ) {
        super(x, y);
        this.text = text;
        try {
            value = text.getBytes("ISO-8859-1");
        }
        catch(UnsupportedEncodingException ue) {
            throw new GeneratorException(STRINGS[2] + ue);
        }

        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDimension);
    }

    /**
    * Creates a barcode Pdf417 object with a Value, Number of
    * Columns and an XDimension.
    * @param value The byte array value of the barcode.
    * @param x The x coordinate of the top left corner of the
    * barcode, relative to the left margin.
    * @param y The y coordinate of the top left corner of the
    * barcode, relative to the top margin.
    * @param cols The number of columns in the symbol.
    * @param xDimension The width of a module in points.
    */
    public Pdf417
    (
    byte[] value,
    float x,
    float y,
    int cols,
    float xDimension
    ) {
        super(x, y);
        this.value = value;
        this.cols = cols;
        super.setXDimension(xDimension);
    }

    /**
    * Creates a barcode Pdf417 object with a Value, Number of
    * Columns, Number of Rows and an XDimension.
    * @param value The byte array value of the barcode.
    * @param x The x coordinate of the top left corner of the
    * barcode, relative to the left margin.
    * @param y The y coordinate of the top left corner of the
    * barcode, relative to the top margin.
    * @param cols The number of columns in the symbol.
    * @param rows The number of rows in the symbol.
    * @param xDimension The width of a module in points.
    */
    Pdf417
    (
    byte[] value,
    float x,
    float y,
    int cols,
    int rows,
    float xDimension
    ) {
        super(x, y);
        this.value = value;
        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDimension);
    }
    /**
    * Get the left row indicator codeword
    * @param r The row number 1-rows
    */
    private String leftRowIndicator(int r) {
    // Cluster of the row: 0, 3 or 6
        cluster = ((r - 1)  % 3) * 3;
        String l = "";
        if(cluster == 0) {
            int k = ((r - 1) / 3) * 30;
            k += (rows - 1) / 3;
            l = String.valueOf(BarcodeTables.tableA[k]);

        }
        else if(cluster == 3) {
            int k = ((r - 1) / 3) * 30;
            k += errorLevel * 3;
            k += (rows - 1 )% 3;
            l = String.valueOf(BarcodeTables.tableB[k]);
        }
        else if(cluster == 6) {
            int k = ((r - 1) / 3) * 30;
            k += ((cols) - 1);
            l = String.valueOf(BarcodeTables.tableC[k]);
        }
        return l;
    }

    /**
    * Get the right row indicator codeword
    * @param r The row number 1-rows
    */
    private String rightRowIndicator(int r) {
    // Cluster of the row: 0, 3 or 6
        cluster = ((r - 1)  % 3) * 3;
        String l = "";
        if(cluster == 0) {
            int k = ((r - 1 ) / 3) * 30;
            k += ((cols) - 1);
            l = String.valueOf(BarcodeTables.tableA[k]);
        }
        else if(cluster == 3) {
            int k = ((r - 1) / 3) * 30;
            k += (rows - 1) / 3;
            l = String.valueOf(BarcodeTables.tableB[k]);
        }
        else if(cluster == 6) {
            int k = ((r - 1) / 3) * 30;
            k += errorLevel*3;
            k += (rows - 1) % 3;
            l = String.valueOf(BarcodeTables.tableC[k]);
        }
        return l;
    }

    /**
    * Appends the modules described by a pattern of alternating
    * space and bar widths.
    * @param pattern  the pattern to be translated to modules
    */
    private void appendPattern(String pattern) {
        for(int k = 0; k < pattern.length(); k++) {
            int count = Character.digit(pattern.charAt(k),10);
            if(k % 2 == 0) {
                // space
                for(int b=0; b< count; b++) {
                    // false = 0
                    modules.set(moduleIndex++, false);
                }
            }
            else {
                // bar
                for(int b=0; b< count; b++) {
                    // true = 1
                    modules.set(moduleIndex++, true);
                }
            }
        }
    }

    /**
    * Draws the barcode using the specified PageWriter object.
    * @param writer The PageWriter object.
    */
    private void drawSymbol(PageWriter writer) {
        moduleIndex = 0;
        writer.setGraphicsMode();
        writer.setFillColor(super.getColor());
        modules = new BitSet((cols * 17 + 69) * rows);
        float scaleX = getSymbolWidth();
        int index = 0;
        for(int i=1; i <= rows; i++) {
            appendPattern(BarcodeTables.getFirstString());
            appendPattern(leftRowIndicator(i));
            for(int j=1; j <= cols; j++) {
                int cwCode = codeWordss[index];
                appendPattern(BarcodeTables.lookupValue(cwCode, i));
                index++;
            }
            appendPattern(BarcodeTables.getSecondString());
        }
        byte[] data =BarCode.getImageData(modules, moduleIndex,
                moduleIndex / rows, rows);
        writer.writeInlineImage(getX(), getY() + getSymbolHeight(),
        scaleX, getSymbolHeight(), moduleIndex / rows, rows, data);
    }

    /**
    * Draws the barcode using the specified PageWriter object.
    * @param writer The PageWriter object.
    */
    private void drawSymbolWithStop(PageWriter writer) {
        moduleIndex = 0;
        writer.setGraphicsMode();
        writer.setFillColor(super.getColor());
        modules = new BitSet((cols * 17 + 69) * rows);
        float scaleX = getSymbolWidth();
        int index = 0;
        for(int i=1; i <= rows; i++) {
            appendPattern(BarcodeTables.getFirstString());
            appendPattern(leftRowIndicator(i));
            for(int j=1; j <= cols; j++) {
                int cwCode = codeWordss[index];
                appendPattern(BarcodeTables.lookupValue(cwCode, i));
                index++;
            }
            appendPattern(rightRowIndicator(i));
            appendPattern(BarcodeTables.getSecondString());
        }
        int height = getPixelsPerXDimension() * 3;
        byte[] data =BarCode.getScaledImageData(modules,
        getPixelsPerXDimension(), height, moduleIndex / rows, rows);
        writer.writeInlineImage(getX(), getY() + getSymbolHeight(),
        scaleX, getSymbolHeight(), getPixelsPerXDimension() * (moduleIndex / rows),
        height * rows, data);
    }

    /**
    * Draws the barcode using the specified PageWriter object.
    * @param writer The PageWriter object.
    */
    private void drawSymbolScaled(PageWriter writer) {
        moduleIndex = 0;
        writer.setGraphicsMode();
        writer.setFillColor(super.getColor());
        modules = new BitSet((cols * 17 + 69) * rows);
        float scaleX = getSymbolWidth();
        int index = 0;
        for(int i=1; i <= rows; i++) {
            appendPattern(BarcodeTables.getFirstString());
            appendPattern(leftRowIndicator(i));
            for(int j=1; j <= cols; j++) {
                int cwCode = codeWordss[index];
                appendPattern(BarcodeTables.lookupValue(cwCode, i));
                index++;
            }
            appendPattern(BarcodeTables.getEmptyString());
        }
        int height = getPixelsPerXDimension() * 3;
        byte[] data =BarCode.getScaledImageData(modules,
        getPixelsPerXDimension(), height, moduleIndex / rows, rows);
        writer.writeInlineImage(getX(), getY() + getSymbolHeight(),
        scaleX, getSymbolHeight(), getPixelsPerXDimension() * (moduleIndex / rows),
        height * rows, data);
    }

    /**
    * Encodes the text as a byte array.
    */
    private void encodeSymbol() {
        BarcodeSource pdf417Encoder =
        new BarcodeSource(value, compaction);
        codeWords = pdf417Encoder.encodeAll();
        codeWordCount = codeWords.length;
        try {
            if(this.errorCorrectionLevel == ErrorCorrection.AUTO) {
                errorCorrectionLevel = chooseErrorCorrection(codeWords.length);
                errorLevel = errorCorrectionLevel.getValue();
                errorCorrectionCount = (int)Math.pow(2, errorLevel + 1);
            }
            else {
                errorLevel = errorCorrectionLevel.getValue();
                errorCorrectionCount = (int)Math.pow(2, errorLevel + 1);
            }
            if(aspectRatio != -1) {
                // aspect ratio dominates if both are set
                computeDimensions();
            }
            else if(cols != -1) {
                // ensure checks are perfomed
                computeRowsForColumns();
            }
            encoded = true;
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        symbolLengthDescriptor = codeWordCount + 1 + paddingCodewords;
        codeWordss = new int[1 + codeWords.length + paddingCodewords];
        codeWordss[0] = symbolLengthDescriptor;
        System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);
        int idx = codeWords.length + 1;
        while(idx < codeWordss.length) {
            codeWordss[idx] = 900;
            idx++;
        }
        errorCorrections = ErrorCorrectionCoder.
        encode(codeWordss, errorCorrectionLevel);
        int[] reverse = new int[codeWordss.length+ errorCorrections.length];
        System.arraycopy(codeWordss, 0, reverse, 0, codeWordss.length);
        int errorCount = errorCorrections.length;
        int pos = codeWordss.length;
        while(pos < reverse.length) {
            reverse[pos] = errorCorrections[errorCount-1];
            errorCount--;
            pos++;
        }
        codeWordss = new int[reverse.length];
        System.arraycopy(reverse, 0, codeWordss, 0, reverse.length);
    }

    /**
    * Determines the appropriate ErrorCorrection level
    * @param codeWordLength  The number of codewords to be encoded.
    */
    ErrorCorrection chooseErrorCorrection(int codeWordLength) {
        ErrorCorrection ec = ErrorCorrection.LEVEL1;
        if(codeWordLength >= 1 && codeWordLength <= 10) {
            ec = ErrorCorrection.LEVEL1;
        }
        if(codeWordLength >= 11 && codeWordLength <= 40) {
            ec = ErrorCorrection.LEVEL2;
        }
        if(codeWordLength >= 41 && codeWordLength <= 160) {
            ec = ErrorCorrection.LEVEL3;
        }
        if(codeWordLength >= 161 && codeWordLength <= 320) {
            ec = ErrorCorrection.LEVEL4;
        }
        if(codeWordLength >= 321 && codeWordLength <= 863) {
            ec = ErrorCorrection.LEVEL5;
        }
        return ec;
    }

    /**
    * Set the Encoded flag
    * @param encoded flag
    */
    void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    // =======================================================================
    // Internal Methods
    // =======================================================================

    /**
    * Set the layoutValid flag
    * @param layoutValid flag
    */
    void setLayoutValid(boolean layoutValid) {
        this.layoutValid = layoutValid;
    }

     /**
    * Draw the Barcode
    * @param writer The PageWriter object.
    */
    public void drawBody(PageWriter writer) {
        if(writer.getDocument().getTag() != null) {
            writer.setGraphicsMode();
           super.beginTag(writer);
        }
        if(compact) {
            drawSymbolScaled(writer);
        }
        else {
            drawSymbolWithStop(writer);
        }
        if(writer.getDocument().getTag() != null) {
           Tag.endTag(writer);
        }
    }

    /**
    * Draws the barcode using the specified PageWriter object.
    * @param writer The PageWriter object.
    */
    @Override
    public void draw(PageWriter writer) {
        if(!encoded) {
            encodeSymbol();
        }
        drawRotated(writer);
    }

    /**
    * Rotates the Barcode then calls drawBody
    * @param writer The PageWriter object.
    */
    void drawRotated(PageWriter writer) {
        float angle = getAngle();
        if(angle != 0) {
            writer.setDimensionsSimpleRotate(getX(), getY(), angle);
            drawBody(writer);
            writer.resetDimensions();
        }
        else {
            drawBody(writer);
        }
    }

    /**
    * Calculate the symbol dimensions
    */
    void computeDimensions() {
        yDimension = 3 * getXDimension();
        if(aspectRatio >= 1) {
            throw new GeneratorException(STRINGS[10]);
        }

        // constants to solve quadratic equation
        float B = -(aspectRatio * 73 - 4);
        float x1temp = (float)Math.pow(aspectRatio * 17 * 4
                * ((codeWordCount + 1 + errorCorrectionCount) * (yDimension / getXDimension()))
                + (float)Math.pow(aspectRatio * 73 - 4, 2), 0.5);
        float columns = x1temp + B;
        float A = aspectRatio * 17 * 2;

        float leftMargin = getXDimension() * 2;
        float rightMargin = getXDimension() * 2;

        cols = (int) (columns / A);
        rows = (codeWordCount + 1 + errorCorrectionCount) / cols + 1;

        if((cols * rows) >= (codeWordCount + 1 + errorCorrectionCount + cols)) {
            rows = rows - 1;
        }

        if((codeWordCount + 1 + errorCorrectionCount) <= (cols*rows) && (cols*rows) < 929) {
            paddingCodewords = (cols * rows) - (codeWordCount + 1 + errorCorrectionCount);
        }

        if(compact) {
            width = ((17 * cols) + 35) * getXDimension();
        }
        else {
            width = ((17 * cols) + 69) * getXDimension();
        }
        height = yDimension * rows;

        if(cols > 30) {
            throw new GeneratorException(STRINGS[3]);
        }
        if(rows > 90) {
            throw new GeneratorException(STRINGS[4]);
        }
    }

    /**
    * Returns a value indicating whether compact PDF417 is used.
    */
    public boolean getCompactPdf417() {
        return compact;
    }

    /**
    * Returns the Compaction enum.
    */
    public Compaction getCompaction() {
        return compaction;
    }

    /**
    * Returns the ErrorCorrection enum.
    */
    public ErrorCorrection getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    /**
    * Get the Height of the Symbol
    */
    @Override
    public float getSymbolHeight() {
        if(!encoded) {
            encodeSymbol();
            encoded = false;
        }
        return height;
    }

    /**
    * Get the Width of the Symbol
    */
    @Override
    public float getSymbolWidth() {
        if(!encoded) {
            encodeSymbol();
            encoded = false;
        }
        return width;
    }

    /**
    * Returns the value of this barcode.
    * @return The value of the <b>Barcode</b>.
    */
    public String getValue() {
        return text;
    }

    /**
    * Returns the x dimension in millimeters.
    * @return The x dimension in millimeters.
    */
    @Override
    public float getXDimensionMilliMeters() {
        return getXDimension() * 0.35277778f;
    }

    /**
    * Returns the width of module expressed in mils.
    * @return The width of module expressed in mils.
    */
    @Override
    public float getXDimensionMils() {
        return getXDimension() * 13.888889f;
    }

    /**
    * get the Y Dimension in points
    */
    public float getYDimension() {
        return yDimension;
    }

    /**
    * Get the Y Dimension in millimeters.
    */
    public float getYDimensionMilliMeters() {
        return getYDimension() * 0.35277778f;
    }

    /**
    * Get the Y Dimension in mils
    */
    public float getYDimensionMils() {
        return getYDimension() * 13.888889f;
    }

    /**
    * Get the Y dimension in Points per CentiMeter
    */
    public float getYDimensionsPerCentiMeter() {
        return yDimension * 28.346457f;
    }

    /**
    * Get the Y Dimensions per Inch
    */
    public float getYDimensionsPerInch() {
        return yDimension * 72;
    }

    /**
    * Calculate the symbol dimensions
    */
    void computeRowsForColumns() {
        yDimension = 3 * getXDimension();
        float leftMargin = getXDimension() * 2;
        float rightMargin = getXDimension() * 2;
        if(cols > 30) {
            throw new GeneratorException(STRINGS[11]);
        }
        else {
            rows = (codeWordCount + 1 + errorCorrectionCount) / cols + 1;
            if((cols * rows) >= (codeWordCount + 1 + errorCorrectionCount + cols)) {
                rows = rows - 1;
            }
            if(rows < 3) {
                rows = 3;
            }

            if((codeWordCount + 1 + errorCorrectionCount) <= (cols*rows) && (cols*rows) < 929) {
                paddingCodewords = (cols * rows) - (codeWordCount + 1 + errorCorrectionCount);
            }

            if(compact) {
                width = ((17 * cols) + 35) * getXDimension();
            }
            else {
                width = ((17 * cols) + 69) * getXDimension();
            }
            height = yDimension * rows;
            if(rows > 90) {
                throw new GeneratorException(STRINGS[16]);
            }
        }
    }

    /**
    * Validate the Symbol dimensions
    */
    void validateDimensions() {
        if(rows < 3) {
            throw new GeneratorException(STRINGS[17]);
        }
        yDimension = 3 * getXDimension();
        float leftMargin = getXDimension() * 2;
        float rightMargin = getXDimension() * 2;
        if(cols > 30) {
            throw new GeneratorException(STRINGS[1]);
        }
        else if(rows > 90) {
            throw new GeneratorException(STRINGS[1]);
        }
        else if(cols * rows > 929) {
            throw new GeneratorException(STRINGS[9]);
        }
        else if(compaction == Compaction.AUTOMATIC &&
                cols * rows <= codeWordCount + 1 + errorCorrectionCount + 2) {
            throw new GeneratorException(STRINGS[6]);
        }
        else if(cols * rows <= codeWordCount + 1 + errorCorrectionCount) {
            throw new GeneratorException(STRINGS[15]);
        }
        else {
            if(compact) {
                width = ((17 * cols) + 35) * getXDimension();
            }
            else {
                width = ((17 * cols) + 69) * getXDimension();
            }
            height = yDimension * rows;
            layoutValid = true;
        }
    }

    boolean isEncoded() {
        return encoded;
    }

    boolean isLayoutValid() {
        return layoutValid;
    }

    /**
    * Sets a value indicating whether or not to use
    * compact PDF417.
    * @param compact  The compact Pdf417 flag.
    */
    public void setCompactPdf417(boolean compact) {
        this.compact = compact;
    }

    /**
    * Sets a value indicating the Compaction.
    * @param compaction  The compaction enum.
    */
    public void setCompaction(Compaction compaction) {
        this.compaction = compaction;
    }

    /**
    * Sets a value indicating the Error Correction Level.
    * @param error  The error correction level.
    */
    public void setErrorCorrection(ErrorCorrection error) {
        if(codeWords.length >= 415 && error == ErrorCorrection.LEVEL8) {
            throw new GeneratorException(STRINGS[0]);
        }
        else if(codeWords.length >= 671 && (error == ErrorCorrection.LEVEL7 ||
        error == ErrorCorrection.LEVEL8)) {
            throw new GeneratorException(STRINGS[5]);
        }
        else if(codeWords.length >= 799 && (error == ErrorCorrection.LEVEL6 ||
        error == ErrorCorrection.LEVEL7 || error == ErrorCorrection.LEVEL8)) {
            throw new GeneratorException(STRINGS[8]);
        }
        else
            errorCorrectionLevel = error;
    }

    /**
    * Sets the text of this barcode
    * @param text The text of the <b>Barcode</b>.
    */

    public void setValue(String text) {
        this.text = text;
        try {
            value = text.getBytes("ISO-8859-1");
        }
        catch(UnsupportedEncodingException ue) {
            throw new GeneratorException(STRINGS[13] + ue);
        }
    }

    @Override
    public void setXDimensionMilliMeters(float millimeters) {
        setXDimension(millimeters / 0.35277778f);
    }

    @Override
    public void setXDimensionMils(float mils) {
        setXDimension(mils / 13.888889f);
    }

    public void setYDimension(float y) {
        yDimension = y;
        setXDimension(yDimension / 3);
    }

    public void setYDimensionMilliMeters(float millimeters) {
        setYDimension(millimeters / 0.35277778f);
    }

    public void setYDimensionMils(float mils) {
        setYDimension(mils / 13.888889f);
    }

    public void setYDimensionsPerCentiMeter(float centi) {
        yDimension = centi / 28.346457f;
        setXDimension(yDimension / 3);
    }

    public void setYDimensionsPerInch(float inch) {
        yDimension = inch /72;
        setXDimension(yDimension / 3);
    }


    private static GeneratorException rethrow(GeneratorException exception) {
return exception;
}


private static String decodeString(int decodingKey, char[] encodedChars) {
String decodedString;
char[] decodingKeyValues = {2, 37, 45, 98, 24, 70, 92};
int encodedCharsLength = encodedChars.length;
int i = 0;
while( i < encodedCharsLength) {
encodedChars[i] = (char) (encodedChars[i] ^ (decodingKeyValues[i % decodingKeyValues.length] ^ decodingKey));
i++;
}
decodedString = new String(encodedChars);
return decodedString.intern();
}


    // A single character is additionally masked before decoding
    private static char[] toEncodedChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }


}
