package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN-8 symbol with a 5-digit supplemental section.
 */
public class Ean8Sup5 extends Ean8
{
    private static final String errorMessage3=decodeString7(116,toCharArrayXor3(""));

    private String supplementalValue;

    /**
     * Initializes a new instance of the Ean8Sup5 class with the specified value, X offset and Y offset.
     * @param value The numeric value to encode.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     */
    public Ean8Sup5(String value, float x, float y)
    {
        this(value,x,y, 1.0f);
    }

    /**
     * Initializes a new instance of the Ean8Sup5 class with the specified value, X offset, Y offset, and RelativeXDimension.
     * @param value The numeric value to encode.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     * @param relativeXDimension The relative X-dimension.
     */
    public Ean8Sup5(String value, float x, float y, float relativeXDimension)
    {
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, relativeXDimension);
    }

    /**
     * Initializes a new instance of the Ean8Sup5 class with the specified value, five-digit supplemental value, and X and Y offsets.
     * @param value The numeric value to encode.
     * @param supplementalValue The encoded supplemental value.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     */
    public Ean8Sup5(String value,String supplementalValue, float x, float y)
    {
        this(value,supplementalValue,x,y, 1.0f);
    }

    /**
     * Initializes a new instance of the Ean8Sup5 class with the specified value, five-digit supplemental value, x offset, y offset, and RelativeXDimension.
     * @param value The numeric value to encode.
     * @param supplementalValue The encoded supplemental value of the symbol.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     * @param relativeXDimension The relative X-dimension.
     */
    public Ean8Sup5(String value, String supplementalValue, float x, float y, float relativeXDimension)
    {
        super(value,x,y, relativeXDimension);
        this.supplementalValue=supplementalValue;
    }

    private static InvalidValueBarCodeException passThrough3(InvalidValueBarCodeException ivbce)
    {
        return ivbce;
    }
    private static String decodeString7(int n,char[] a)
    {
        for(int i=0,j=a.length;j>i;++i){
            int _b;
            switch(i%7){
                case 0:
                    _b = n ^ a[i] ^ 77;
                    break;
                case 1:
                    _b = n ^ a[i] ^ 100;
                    break;
                case 2:
                    _b = n ^ a[i] ^ 15;
                    break;
                case 3:
                    _b = n ^ a[i] ^ 72;
                    break;
                case 4:
                    _b = n ^ a[i] ^ 102;
                    break;
                case 5:
                    _b = n ^ a[i] ^ 110;
                    break;
                default:
                    _b = n ^ a[i] ^ 69;
            }
            a[i]=(char)(_b);
        }
        return new String(a).intern();
    }

    private static char[] toCharArrayXor3(String s){char[] _a=s.toCharArray();
        if(_a.length == 1){
            _a[0]^=0x45;
        }
        return _a;
    }

    /**
     *  Draws the symbol using the writer.
     * @param writer The stream to which the object is drawn.
     */
    @Override
    protected void drawBarCode(PageWriter writer)
    {
        try
        {
            if( supplementalValue.length()!=5) throw new InvalidValueBarCodeException(errorMessage3);
        }
        catch(InvalidValueBarCodeException ivbce){throw passThrough3(ivbce);}

        char[] supplementalPortion= supplementalValue.toCharArray();

        super.drawBarCode(writer);
        
        super.drawFiveDigitSupplement(writer, supplementalPortion, (this.getX() + (this.getXDimension() * 77)));

        super.drawFiveDigitText(writer, supplementalPortion, (this.getX() + (this.getXDimension() * 89)));
    }

    /**
     *  Returns the encoded supplemental value.
     * @return The encoded supplemental value.
     */
    public String getSupplementalValue()
    {
        return supplementalValue;
    }

    /**
     * Gets the symbol width based on the value and x-dimension.
     * @return Symbol width based on the value and x-dimension.
     */
    @Override
    public float getSymbolWidth()
    {
        return (this.getXDimension() * 124);
    }

    /**
     * Sets the encoded supplemental value.
     * @param supplementalValue The encoded supplemental value.
     */
    public void setSupplementalValue(String supplementalValue)
    {
        this.supplementalValue=supplementalValue;
    }
}
