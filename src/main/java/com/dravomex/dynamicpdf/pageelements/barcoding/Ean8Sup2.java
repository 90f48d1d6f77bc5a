package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN-8 symbol with a 2-digit supplemental section.
 */
public class Ean8Sup2 extends Ean8
{
    private static final String errorMessage2=decodeString6(84,toCharArrayXor2(""));

    private String supplementalValue;

    /**
     * Initializes a new instance of the Ean8Sup2 class with the specified value, X offset and Y offset.
     * @param value The numeric value to encode.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     */
    public Ean8Sup2(String value, float x, float y)
    {
        this(value,x,y, 1.0f);
    }


    /**
     * Initializes a new instance of the Ean8Sup2 class with the specified value, X offset, Y offset, and RelativeXDimension.
     * @param value The numeric value to encode.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     * @param relativeXDimension The relative X-dimension.
     */
    public Ean8Sup2(String value, float x, float y, float relativeXDimension)
    {
        this(value.substring(0, value.length() - 2), value.substring(value.length() - 2), x, y, relativeXDimension);
    }

    /**
     * Initializes a new instance of the Ean8Sup2 class with the specified value, two-digit supplemental value, X offset, and Y offset.
     * @param value The numeric value to encode.
     * @param supplementalValue The encoded supplemental value.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     */
    public Ean8Sup2(String value,String supplementalValue, float x, float y)
    {
        this(value,supplementalValue,x,y, 1.0f);
    }

    /**
     * Initializes a new instance of the Ean8Sup2 class with the specified value, two-digit supplemental value, X offset, Y offset, and RelativeXDimension.
     * @param value The numeric value to encode.
     * @param supplementalValue The encoded supplemental value.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     * @param relativeXDimension The relative X-dimension.
     */
    public Ean8Sup2(String value, String supplementalValue, float x, float y, float relativeXDimension)
    {
        super(value,x,y,relativeXDimension);
        this.supplementalValue=supplementalValue;
    }

    private static InvalidValueBarCodeException passThrough2(InvalidValueBarCodeException ivbce)
    {
        return ivbce;
    }
    private static String decodeString6(int n,char[] a)
    {
        for(int i=0,j=a.length;j>i;++i){
            int _b;
            switch(i%7){
                case 0:
                    _b = n ^ a[i] ^ 87;
                    break;
                case 1:
                    _b = n ^ a[i] ^ 58;
                    break;
                case 2:
                    _b = n ^ a[i] ^ 90;
                    break;
                case 3:
                    _b = n ^ a[i] ^ 18;
                    break;
                case 4:
                    _b = n ^ a[i] ^ 15;
                    break;
                case 5:
                    _b = n ^ a[i] ^ 117;
                    break;
                default:
                    _b = n ^ a[i] ^ 58;
            }
            a[i]=(char)(_b);
        }
        return new String(a).intern();
    }

    private static char[] toCharArrayXor2(String s){char[] _a=s.toCharArray();
        if(_a.length == 1){
            _a[0]^=0x3a;
        }
        return _a;
    }
    /**
     *Draws the symbol using the writer.
     * @param writer The stream to which the object is drawn.
     */
    @Override
    protected void drawBarCode(PageWriter writer)
    {
        try
        {
            if( supplementalValue.length()!=2) throw new InvalidValueBarCodeException(errorMessage2);
        }
        catch(InvalidValueBarCodeException ivbce){throw passThrough2(ivbce);}

        char[] supplementalPortion= supplementalValue.toCharArray();

        super.drawBarCode(writer);

        super.drawTwoDigitSupplement(writer, supplementalPortion, this.getX() + (this.getXDimension() * 77));
        super.drawTwoDigitText(writer, supplementalPortion, this.getX() + (this.getXDimension() * 84));
    }

    /**
     * Returns the encoded supplemental value.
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
        return this.getXDimension() * 97;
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
