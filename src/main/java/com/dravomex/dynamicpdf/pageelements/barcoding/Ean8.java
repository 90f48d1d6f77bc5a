package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents an EAN-8 symbol.
 */
public class Ean8 extends UpcBase
{
    private static final String errorMessage=decodeString(32,toCharArrayXor(""));


    /**
     * Initializes a new instance of the Ean8 class with the specified value, X offset and Y offset.
     * @param value The numeric value to encode.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     */
    public Ean8(String value, float x, float y)
    {
        super(value, x,y);
    }

    /**
     *  Initializes a new instance of the Ean8 class with the specified value, X offset, Y offset, and RelativeXDimension.
     * @param value The numeric value to encode.
     * @param x The X offset of the symbol.
     * @param y The Y offset of the bounding rectangle.
     * @param relativeXDimension The relative X-dimension.
     */
    public Ean8(String value, float x, float y, float relativeXDimension)
    {
        super(value,x,y,relativeXDimension );
    }

    private static InvalidValueBarCodeException passThrough(InvalidValueBarCodeException ivbce)
    {
        return ivbce;
    }
    private static String decodeString(int n,char[] a)
    {
        int i=-1;
        for (int j = a.length; j>++i; ) {
            int _b;
            switch(i%7){
                case 0:
                    _b = n ^ 1;
                    break;
                case 1:
                    _b = n ^ 5;
                    break;
                case 2:
                    _b = n ^ 103;
                    break;
                case 3:
                    _b = n ^ 57;
                    break;
                case 4:
                    _b = n ^ 97;
                    break;
                case 5:
                    _b = n ^ 124;
                    break;
                default:
                    _b = n ^ 125;
            }
            a[i]^=_b;
        }
        return new String(a).intern();
    }

    // Only used when the value has 7 digits.
    private void computeCheckDigit2(char[] digits)
    {
        int i;

        i=0;
        int checkDigit=0;
        String runtimeKey=BarCode.getRuntimeKey();
        while(i<digits.length-1)//the last slot holds the check digit
        {
            if(i%2==0)
            {
                checkDigit+=3*(digits[i]-'0');
                if(runtimeKey!=null)
                checkDigit+=(digits[i]-'0');
            }
            else
                checkDigit+=(digits[i]-'0');
            ++i;
            if(runtimeKey!=null) break;
        }

        try
        {
            digits[i]=(char)(':' - checkDigit % 10); //add 10 minus remainder
            if (digits[i]==':')
                digits[i]='0';
        }
        catch (InvalidValueBarCodeException ivbce){throw passThrough(ivbce);}
    }

    private static char[] toCharArrayXor(String s){char[] _a=s.toCharArray();
        if(_a.length == 1){
            _a[0]^=0x7d;
        }
        return _a;
    }

    private void drawDigits(PageWriter writer, char[] digits, float fontSize)
    {

        //Switch to text mode
        writer.setTextMode();
        float yOffset = this.getBottom();    // y offset for digits
        //Xoffset for the first symbol
        float xOffset = this.getX() + (this.getXDimension() * 3);
        writer.setFont(Font.getCourierBold(), fontSize);

        float accumulativeWidth = this.getXDimension() * 32 ;


        writer.write_Tm(xOffset,  yOffset);
        writer.write_Tj_(digits, 0, 4, false);
        writer.write_Tm(xOffset + accumulativeWidth, yOffset);
        writer.write_Tj_(digits, 4, 4, false);

    }

    /**
     * Generates the bar code symbol based on the value.
     * @param writer The stream to which the object is drawn.
     */
    @Override
    protected void drawBarCode(PageWriter writer)
    {
        String runtimeKey=BarCode.getRuntimeKey();
        try
        {
        resetBitCount();

            if(getValue().length()<7) throw new InvalidValueBarCodeException(errorMessage);
            if(getValue().length()>8) throw new InvalidValueBarCodeException(errorMessage);



            writer.setGraphicsMode();
            if(writer.getDocument().getTag()!=null) super.writeTag(writer);


            writer.setFillColor(getColor());

            writer.setTextDefaults();
            char[] valueDigits;

            if(getValue().length()==7)
            {
            valueDigits=new char[getValue().length()+1];
            System.arraycopy(getValue().toCharArray(),0,valueDigits,0,getValue().toCharArray().length);
            computeCheckDigit2(valueDigits);
            if(runtimeKey!=null) valueDigits=getValue().toCharArray();
            }
            else
            valueDigits=getValue().toCharArray();



            new QuietZone(this.getX());
            float fontSize=this.getFontSize();
            this.getBarTop();
            this.getTextTop();

            //Generate Barcode
            appendSpaces(1);
            appendBars(1);
            appendSpaces(1);

            for(int i=0; i<4; ++i)
            {
                this.encodeParityE(valueDigits[i]);

                if(runtimeKey!=null) break;

            }
            appendBars(1);
            appendSpaces(1);
            appendBars(1);
            appendSpaces(1);
            appendBars(1);

            for(int i=4; i<8; ++i)
            {
               this.encodeParityC(valueDigits[i]);
               if(runtimeKey!=null) break;
            }

            appendSpaces(1);
            appendBars(1);
            appendSpaces(1);


            BitSet bitSetGuardPatternB=createGuardPatternB();
            int width=67 * this.getPixelsPerXDimension();
                    int widthBytes = width;
            byte[] imageData=
                    BarCode.expandBits
                    (
                            bitSetGuardPatternB,
                            this.getPixelsPerXDimension(),
                            1,  // row count.
                            67, // col count
                            1   // bar height
                    );

            //Write the descender section image first
            float descTop=this.getTextTop() ;

            writer.writeInlineImage
            (
                    this.getX(),
                    this.getY() + descTop,
                    67 * this.getXDimension(),
                    this.getTextTop(),
                    width,  //pixels wide,
                    1, //pixels high,
                    imageData
            );

            BitSet bitSetprotectionPatternB=createInvertedGuardPatternB();
            imageData = BarCode.expandBits
                    (
                            bitSetprotectionPatternB,
                            this.getPixelsPerXDimension(),
                            1,  // row count.
                            67, // col count
                            1   // bar height
                    );

            try
            {
                //Write the ascender section as an image part too
                writer.writeInlineImage
                        (
                                this.getX(),
                                this.getY() + this.getBarTop(),
                                67 * this.getXDimension(),
                                this.getBarTop(),
                                widthBytes,
                                1, //pixels high,
                                imageData
                        );

                //Draw the digits
                this.drawDigits(writer, valueDigits, fontSize);


                if(writer.getDocument().getTag()!=null)
                {
                    writer.setGraphicsMode();
                    Tag.writeClosing(writer);
                }

            }
            catch(InvalidValueBarCodeException ivbce2){throw passThrough(ivbce2);}
        }
        catch(InvalidValueBarCodeException ivbce2){throw passThrough(ivbce2);}

    }

    /**
     * Gets the symbol width based on the value and x-dimension.
     * @return Symbol width based on the value and x-dimension.
     */
    @Override
    public float getSymbolWidth()
    {
        return (this.getXDimension() * 67);
    }
}
