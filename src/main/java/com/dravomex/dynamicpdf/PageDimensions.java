package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/** Represents the page displayed or printed
 */
public class PageDimensions extends AreaDimensions
{
    private static final float defaultMargin = 50.0F;
    private static final String[] messages;

    /** Decodes the error messages */
    static
    {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        int position = -1;
        char chunkLength = '$';
        while (true) {
            int start = position + 1;
            String s = decrypt(25, prepareChars(""));
            int nextIndex = index + 1;
            decoded[index] = s;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = "".charAt(position);
            index = nextIndex;
        }
        messages = decoded;
    }

    private static final PageOrientation defaultOrientation = PageOrientation.PORTRAIT;
    private static byte[] edgeBoxName = new byte[] { 77, 101, 100, 105, 97, 66, 111, 120 }; // MediaBox
    private static byte[] bodyBoxName = new byte[] { 65, 114, 116, 66, 111, 120 }; // ArtBox

    /** Creates a PageDimensions object
     *@param pageWidth The page width (1/72 of an inch)
     *@param pageHeight The page height (1/72 of an inch)
     */
    public PageDimensions(final float pageWidth, final float pageHeight)
    {
        this(createDimensions(pageWidth, pageHeight), 50F);
    }

    /** Creates a PageDimensions object
     *@param pageWidth The page width (1/72 of an inch)
     *@param pageHeight The page height (1/72 of an inch)
     *@param pageMargin All page margins
     */
    public PageDimensions(final float pageWidth, final float pageHeight, final float pageMargin)
    {
        this(createDimensions(pageWidth, pageHeight), pageMargin);
    }

    /** Creates a PageDimensions object
     *@param pageDimensions The Dimensions of the page (1/72 of an inch)
     */
    public PageDimensions(final Dimensions pageDimensions)
    {
        this(pageDimensions, defaultMargin);
    }

    /** Creates a PageDimensions object
     *@param pageDimensions The Dimensions of the page (1/72 of an inch)
     *@param pageMargin All page margins
     */
    public PageDimensions(final Dimensions pageDimensions, final float pageMargin)
    {
        super(pageDimensions.cloneMe(), new Dimensions(pageDimensions.cloneMe(), pageMargin));
    }

    /** Creates a PageDimensions object
     *@param pageDimensions The Dimensions of the page (1/72 of an inch)
     *@param bodyDimensions The Dimensions of the page minus margins (1/72 of an inch)
     */
    public PageDimensions(final Dimensions pageDimensions, final Dimensions bodyDimensions)
    {
        super(pageDimensions.cloneMe(), bodyDimensions.cloneMe());
    }

    /** Creates a PageDimensions object
     *@param pageSize A page size object
     */
    public PageDimensions(final PageSize pageSize)
    {
        this(createDimensions(pageSize, defaultOrientation), defaultMargin);
    }

    /** Creates a PageDimensions object
     *@param pageSize A page size object
     *@param pageMargin All page margins
     */
    public PageDimensions(final PageSize pageSize, final float pageMargin)
    {
        this(createDimensions(pageSize, defaultOrientation), pageMargin);
    }

    /** Creates a PageDimensions object
     *@param pageSize A page size object
     *@param pageOrientation A page orientation object
     */
    public PageDimensions(final PageSize pageSize, final PageOrientation pageOrientation)
    {
        this(createDimensions(pageSize, pageOrientation), defaultMargin);
    }

    /** Creates a PageDimensions object
     *@param pageSize A page size object
     *@param pageOrientation A page orientation object
     *@param pageMargin All page margins
     */
    public PageDimensions(final PageSize pageSize, final PageOrientation pageOrientation, final float pageMargin)
    {
        this(createDimensions(pageSize, pageOrientation), pageMargin);
    }

    /** Sets all margins
     *@param pageMargin An margin value in 72/inch
     */
    public void setMargins(final float pageMargin)
    {
        setLeftMargin(pageMargin);
        setTopMargin(pageMargin);
        setRightMargin(pageMargin);
        setBottomMargin(pageMargin);
    }

    /** Sets all margins
     *@param horizontalMargin Left and right margins 72/inch
     *@param verticalMargin Upper and lower margins 72/inch
     */
    public void setMargins(final float horizontalMargin, final float verticalMargin)
    {
        setLeftMargin(horizontalMargin);
        setTopMargin(verticalMargin);
        setRightMargin(horizontalMargin);
        setBottomMargin(verticalMargin);
    }

    /** Sets all margins
     *@param leftMargin A left page margin
     *@param topMargin An top page margin
     *@param rightMargin A right page margin
     *@param bottomMargin A bottom page margin
     */
    public void setMargins(final float leftMargin, final float topMargin, final float rightMargin, final float bottomMargin)
    {
        setLeftMargin(leftMargin);
        setTopMargin(topMargin);
        setRightMargin(rightMargin);
        setBottomMargin(bottomMargin);
    }

    /** Used to create a Dimensions object
     *@param areaWidth The width of the area in points.
     *@param areaHeight The height of the area in points.
     *@return The Dimensions object.
     */
    private static Dimensions createDimensions(final float areaWidth, final float areaHeight)
    {
        return new Dimensions(areaWidth, areaHeight);
    }

    /** Used to create a Dimensions object
     *@param pageSize A page size object
     *@param pageOrientation A page orientation object
     *@return The Dimensions object.
     */
    private static Dimensions createDimensions(final PageSize pageSize, final PageOrientation pageOrientation)
    {
        return new Dimensions(pageSize, pageOrientation);
    }


    /** Prepares the characters of an encoded string for decoding
     */
    private static char[] prepareChars(String str)
    {
        char[] achr = str.toCharArray();
        if(achr.length == 1)
            achr[0] = (char)(achr[0] ^ 105);
        return achr;
    }

    /** Decodes an encoded string with the given key
     */
    private static String decrypt(int key, char[] achr)
    {
        int length = achr.length;
        for(int index = 0; length > index; index++)
        {
            char c = achr[index];
            int k = 0;
            switch(index % 7)
            {
            case 0:
                k = 87;
                break;

            case 1:
                k = 25;
                break;

            case 2:
                k = 9;
                break;

            case 3:
                k = 10;
                break;

            case 4:
                k = 17;
                break;

            case 5:
                k = 62;
                break;

            default:
                k = 105;
                break;
            }
            achr[index] = (char)(k ^ key ^ c);
        }

        return (new String(achr)).intern();
    }

    /** Returns the given exception so that it can be thrown again
     */
    private static IllegalArgumentException rethrow(IllegalArgumentException exception)
    {
        return exception;
    }

    /** Writes the page boxes; the page edge must start at the origin
     */
    public void draw(DocumentWriter documentwriter)
    {
        try
        {
            if(getEdge().getLeft() != 0.0F || getEdge().getTop() != 0.0F)
                throw rethrow(new IllegalArgumentException(messages[1]));
            documentwriter.writeName(edgeBoxName);
            documentwriter.writeArrayOpen();
            documentwriter.writeNumber0();
            documentwriter.writeNumber0();
            documentwriter.writeNumber(getEdge().getRight());
            documentwriter.writeNumber(getEdge().getBottom());
            documentwriter.writeArrayClose();
            if(!getBody().equals(getEdge()))
            {
                documentwriter.writeName(bodyBoxName);
                documentwriter.writeArrayOpen();
                documentwriter.writeNumber(getBody().getLeft());
                documentwriter.writeNumber(getBody().getTop());
                documentwriter.writeNumber(getBody().getRight());
                documentwriter.writeNumber(getBody().getBottom());
                documentwriter.writeArrayClose();
            }
        }
        catch(IllegalArgumentException exception1)
        {
            throw rethrow(exception1);
        }
    }

    /** Not supported for page dimensions; always throws
     */
    @Override
    public AreaDimensions throwUnsupported()
    {
        throw new GeneratorException(messages[0]);
    }

    /** Converts an x coordinate to a PDF x offset within the given area
     */
    @Override
    public float pdfXOffset(AreaDimensions areadimensions, float x, float y)
    {
        return toPdfX(x) - areadimensions.getLeftMargin();
    }

    /** Converts a y coordinate to a PDF y offset within the given area
     */
    @Override
    public float pdfYOffset(AreaDimensions areadimensions, float x, float y)
    {
        return areadimensions.getHeight() - areadimensions.getTopMargin() - toPdfY(y);
    }

    /** Writes nothing for page dimensions
     */
    @Override
    public void writeOperators(OperatorWriter operatorwriter)
    {
    }

    /** Writes nothing for page dimensions
     */
    @Override
    public void writeMarkers(OperatorWriter operatorwriter)
    {
    }

    /** Page dimensions are not scaled
     */
    @Override
    public float getScaleY()
    {
        return 1.0F;
    }

    /** Page dimensions are not scaled
     */
    @Override
    public float getScaleX()
    {
        return 1.0F;
    }

    /** Converts an x coordinate to a PDF x coordinate
     */
    @Override
    public float toPdfX(float x)
    {
        return getPdfX(x);
    }

    /** Converts a y coordinate to a PDF y coordinate
     */
    @Override
    public float toPdfY(float y)
    {
        return getPdfY(y);
    }

    /** Converts a y coordinate to a PDF y coordinate measured from the page bottom
     */
    @Override
    public float getPdfY(float y)
    {
        return getEdge().getBottom() - getBody().getTop() - y;
    }
}
