package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Contains the properties and methods to define 
 * a MSI barcode and places the barcode on the <code>Page</code> object.
 *
 */
public class MsiBarcode extends TextBarCode{

    /** Checksum mode */
    private MsiBarcodeCheckDigitMode m_iCheckSum = MsiBarcodeCheckDigitMode.MOD10;
    /** Bits of the symbol being built. */
    private BitSet m_oBits;

    /** Index of the next bit in m_oBits. */
    private int m_iCurChars;

    private byte m_oBytesToMangle[];
    
    private float m_fWidth;

    /** Value with the spaces removed. */
    private String m_sGuts;


    /** An array of strings for the MSI Barcode class. */ 
    private static final String[] s_sMsi;

    /**
     * Initializes a new instance of the <code>MsiBarcode</code> 
     * class.
     * @param value
     * @param x
     * @param y
     * @param width
     * @throws Exception
     */
    public MsiBarcode(
        String value, 
        float x, 
        float y, 
        float width) throws Exception     
    {
        super(value,x,y,width,1.0F);
        prepareValue();
        prepareBytes();
    }
    
    /**
     * Initializes a new instance of the <code>MsiBarcode</code> 
     * class.
     * @param value
     * @param x
     * @param y
     * @param height
     * @param font
     * @param fontSize
     * @throws Exception
     */
    public MsiBarcode(
        String value, 
        float x, 
        float y, 
        float height,
        Font font, 
        float fontSize) throws Exception     
    {
        super(value,x,y,height,1.0F,
            true,font,fontSize);
        prepareValue();
        prepareBytes();
    }


    /**
     * Initializes a new instance of the <code>MsiBarcode</code> 
     * class.
     * @param value
     * @param x
     * @param y
     * @param xDimension
     * @param height
     * @throws Exception
     */
    public MsiBarcode(
        String value, 
        float x, 
        float y, 
        float xDimension,
        float height) throws Exception     
    {
        super(value,x,y,xDimension,height);
        prepareValue();
        prepareBytes();
    }

    /**
     * Initializes a new instance of the <code>MsiBarcode</code> 
     * class.
     * @param value
     * @param x
     * @param y
     * @param width
     * @param height
     * @param showText
     * @throws Exception
     */
    public MsiBarcode(
        String value, 
        float x, 
        float y, 
        float width,
        float height, 
        boolean showText) throws Exception     
    {
        super(value,x,y,width,height,showText);
        prepareValue();
        prepareBytes();
    }


    /**
     * Initializes a new instance of the <code>MsiBarcode</code> 
     * class.
     * @param value
     * @param x
     * @param y
     * @param height
     * @param showText
     * @throws Exception
     */
    public MsiBarcode(
        String value, 
        float x, 
        float y, 
        float height,
        boolean showText) throws Exception     
    {
        super(value,x,y,height,
            1.0F,showText);
        prepareValue();
        prepareBytes();
    }

    /**
     * Initializes a new instance of the <code>MsiBarcode</code> 
     * class.
     * @param value
     * @param x
     * @param y
     * @param width
     * @param height
     * @param font
     * @param fontSize
     * @throws Exception
     */
    public MsiBarcode(
        String value, 
        float x, 
        float y, 
        float width,
        float height,
        Font font, 
        float fontSize) throws Exception     
    {
        super(value,x,y,width,height,true,font,fontSize);
        prepareValue();
        prepareBytes();
    }

    /**
     * Returns the number of bits needed for the given digits.
     * @param oBytes 
     * @return int
     */
    private int calculateBitLength(byte oBytes[])
    {
        // 12 bits per digit plus the start and stop patterns
        return (oBytes.length * 12) + 7;
    }

    /**
     * Decodes a string with the given key.
     */
    private static String decodeString(int iKey, char sCryptic[])
    {       
        int iLen = sCryptic.length;
        for(int i=0; iLen > i; i++)
        {
            char cTest;
            switch(i % 7)
            {
                case 0:
                    cTest = 86;
                    break;
                case 1:
                    cTest = 78;
                    break;
                case 2:
                    cTest = 32;
                    break;
                case 3:
                    cTest = 69;
                    break;
                case 4:
                    cTest = 16;
                    break;
                case 5:
                    cTest = 10;
                    break;
                default:
                    cTest = 112;
                    break;
            }
            sCryptic[i] = ((char)(iKey ^ sCryptic[i] ^ cTest));
        }
        return new String(sCryptic).intern();
    }

    /**
     * Encodes the digits into the bits of the symbol.
     * @param oData
     * @param fXOrigin
     * @throws Exception
     * @return BitSet
     */
    private BitSet encodeData(byte oData[], float fXOrigin) throws Exception
    {
        m_fWidth = fXOrigin;
        String sRuntimeKey = BarCode.getRuntimeKey();
        m_oBits = new BitSet(calculateBitLength(oData));
        appendPatternZero(); //MsiBarcode: Start pattern
        for(int k = 0; oData.length > k;  k++)
        {
            encodeDigit(oData[k]);
            if(sRuntimeKey != null)
                break;
        }
        appendStopPattern();
        
        return m_oBits;
    }

    /**
     * Maps the index to the appropriate pattern
     * @param by
     * @throws Exception
     */
    private void encodeDigit(byte by) throws Exception
    {
        String sRuntimeKey = BarCode.getRuntimeKey();
        switch(by)
        {
        case 48: // '0'
            appendPatternOne();
            appendPatternOne();
            appendPatternOne();
            appendPatternOne();
            if(sRuntimeKey == null)
                break;

        case 49: // '1'
            appendPatternOne();
            appendPatternOne();
            appendPatternOne();
            appendPatternTwo();
            if(sRuntimeKey == null)
                break;

        case 50: // '2'
            appendPatternOne();
            appendPatternOne();
            appendPatternTwo();
            appendPatternOne();
            if(sRuntimeKey == null)
                break;

        case 51: // '3'
            appendPatternOne();
            appendPatternOne();
            appendPatternTwo();
            appendPatternTwo();
            if(sRuntimeKey == null)
                break;

        case 52: // '4'
            appendPatternOne();
            appendPatternTwo();
            appendPatternOne();
            appendPatternOne();
            if(sRuntimeKey == null)
                break;

        case 53: // '5'
            appendPatternOne();
            appendPatternTwo();
            appendPatternOne();
            appendPatternTwo();
            if(sRuntimeKey == null)
                break;

        case 54: // '6'
            appendPatternOne();
            appendPatternTwo();
            appendPatternTwo();
            appendPatternOne();
            if(sRuntimeKey == null)
                break;

        case 55: // '7'
            appendPatternOne();
            appendPatternTwo();
            appendPatternTwo();
            appendPatternTwo();
            if(sRuntimeKey == null)
                break;

        case 56: // '8'
            appendPatternTwo();
            appendPatternOne();
            appendPatternOne();
            appendPatternOne();
            if(sRuntimeKey == null)
                break;

        case 57: // '9'
            appendPatternTwo();
            appendPatternOne();
            appendPatternOne();
            appendPatternTwo();
            if(sRuntimeKey == null)
                break;

        default:
            throw new InvalidValueBarCodeException(s_sMsi[4]);
        }
    }

    /**
     * Draws values in the text mode
     * @param oWriter
     * @param acTmpBytes
     * @param fWidth
     * @throws Exception
     */
    private void drawText(PageWriter oWriter, char acTmpBytes[], float fWidth) 
        throws Exception
    {
        oWriter.setTextMode();
        oWriter.setTextDefaults();
        oWriter.setFont(getFont(), getFontSize());
        oWriter.setFillColor(getTextColor());
        switch(getTextAlign().getValue())
        {
        case 0:
            oWriter.write_Tm(
                getX(),
                getY() + getHeight()); 
            break;

        case 1:
            oWriter.write_Tm(
                getX() + ((fWidth - 
                    getFont().getTextWidth(
                        acTmpBytes, getFontSize())) / 2), 
                getY() + getHeight()); 
            break;

        default:
            oWriter.write_Tm(
                getX() + fWidth - 
                getFont().getTextWidth(
                    acTmpBytes, getFontSize()), 
                getY() + getHeight()); 
            break;
        }
        oWriter.write_Tj_(acTmpBytes, false);
    }

    
    /** 
     * @param sValue
     */
    private static char[] toPaddedChars(String sValue) 
    {
        char acValue[] = sValue.toCharArray();
        if(acValue.length == 1)
            acValue[0] ^= '\u0070';
        return acValue;
        
    }

    /** 
     * Computes the 'mod 10' check digit and puts it into the last
     * byte of the ascii array.
     * @param aoBytes
     */
    private void appendMod10Digit(byte aoBytes[]) 
    {
        String sRuntimeKey = BarCode.getRuntimeKey();
        int iPos = aoBytes.length - 2;
        boolean bDouble = true;
        int iSum = 0;
        while(iPos >= 0)
        {
            if(bDouble)
            {
                int iDoubled = (aoBytes[iPos] - 48) * 2;
                if(iDoubled >= 10)
                {
                    iSum += iDoubled % 10;
                    iDoubled /= 10;
                    iSum += iDoubled % 10;
                    
                    if(sRuntimeKey != null)
                        iSum += iDoubled;
                } else
                {
                    iSum += iDoubled;
                }
                bDouble = false;
                if(sRuntimeKey != null)
                {
                    iSum += aoBytes[iPos] - 48;
                    bDouble = true;
                }
            } else
            {
                iSum += aoBytes[iPos] - 48;
                bDouble = true;
            }
            iPos--;
            if(sRuntimeKey != null)
                break;
        }
        
        iSum = (iSum * 9) % 10;
        

        // put it on the end
        aoBytes[aoBytes.length - 1] = (byte)(iSum + 48);
    }

 
    /** 
     * Computes the 'mod 11' check digit and puts it into the last
     * byte of the ascii array.
     * @param aoBytes
     */
    private void appendMod11Digit(byte aoBytes[]) 
    {
        String sRuntimeKey = BarCode.getRuntimeKey();
        int iSum = 0;
        int iPos = aoBytes.length - 2;
        int iWeight = 2;
        while(iPos >= 0) 
        {
            if(iWeight > 7)
                iWeight = 2;
            iSum += (aoBytes[iPos] - 48) * iWeight;
            iWeight++;
            iPos--;
            if(sRuntimeKey != null)
                break;
        }
        iSum =  (11 - (iSum % 11)) % 11;

        // put it on the end
        aoBytes[aoBytes.length - 1] = (byte)(iSum + 48);
    }

    /**
     * Removes the spaces in the input string
     */
    
    private void prepareValue()
    {		
    	String sValue = getValue();
    	m_sGuts = sValue.replaceAll(" ", "");
    	
    	String s1 = m_sGuts;
    	String s2 = "";
    	
    	m_sGuts = s1.replaceAll(s2, "");
    
    }

     /** 
      * Builds the bytes to encode from the value, adding the
      * check digits of the chosen mode.
      */
    private void prepareBytes() throws Exception 
    {
        String sRuntimeKey = BarCode.getRuntimeKey();
        byte oTempBytes[] = new byte[m_sGuts.length() + 1];
        try
        {
            System.arraycopy(
                m_sGuts.getBytes("ISO-8859-1"), 
                0, oTempBytes, 0, 
                m_sGuts.getBytes("ISO-8859-1").length);
        }    
        catch(UnsupportedEncodingException oEx) 
        {                
            throw new GeneratorException(s_sMsi[1] + oEx);
        }
        switch(getAppendCheckDigit().getValue())
        {
        case 1:
            try
            {
                m_oBytesToMangle = new byte[m_sGuts.length() + 1];
                System.arraycopy(
                    m_sGuts.getBytes("ISO-8859-1"), 0, 
                    m_oBytesToMangle, 0, 
                    m_sGuts.getBytes("ISO-8859-1").length);
            }
            catch(UnsupportedEncodingException oEx) 
            {                
                throw new GeneratorException(s_sMsi[2] + oEx);
            }
            appendMod10Digit(m_oBytesToMangle);
            if(sRuntimeKey == null)
                break;

        case 2:
            try
            {
                m_oBytesToMangle = new byte[m_sGuts.length() + 1];
                System.arraycopy(
                    m_sGuts.getBytes("ISO-8859-1"), 0, 
                    m_oBytesToMangle, 0, 
                    m_sGuts.getBytes("ISO-8859-1").length);
            }
            catch(UnsupportedEncodingException oEx) 
            {                
                throw new GeneratorException(s_sMsi[2] + oEx);
            }
            appendMod11Digit(m_oBytesToMangle);
            if(sRuntimeKey == null)
                break;

        case 3:
            appendMod10Digit(oTempBytes);
            m_oBytesToMangle = new byte[oTempBytes.length + 1];
            System.arraycopy(
                oTempBytes, 0, m_oBytesToMangle, 0, oTempBytes.length);
            appendMod10Digit(m_oBytesToMangle);
            if(sRuntimeKey == null)
                break;

        case 4:
            appendMod11Digit(oTempBytes);
            m_oBytesToMangle = new byte[oTempBytes.length + 1];
            System.arraycopy(
                oTempBytes, 0, m_oBytesToMangle, 0, oTempBytes.length);
            appendMod10Digit(m_oBytesToMangle);
            if(sRuntimeKey == null)
                break;

        default:
            try
            {
                m_oBytesToMangle = m_sGuts.getBytes("ISO-8859-1");
            }
            catch(UnsupportedEncodingException oEx) 
            {                
                throw new GeneratorException(s_sMsi[2] + oEx);
            }
            break;
        }
        
    }

    /**
     * Appends the pattern 001.
     */
    private void appendPatternZero() 
    {
        m_oBits.set(++m_iCurChars - 1, false);
        m_oBits.set(++m_iCurChars - 1, false);
        m_oBits.set(++m_iCurChars - 1, true);
        m_fWidth += getXDimension() * 3;
    }

    /**
     * Appends the pattern 011.
     */
    private void appendPatternOne() 
    {
        m_oBits.set(++m_iCurChars - 1, false);
        m_oBits.set(++m_iCurChars - 1, true);
        m_oBits.set(++m_iCurChars - 1, true);
        m_fWidth += getXDimension() * 3;
    }

    /**
     * Appends the pattern 001.
     */
    private void appendPatternTwo() 
    {
        m_oBits.set(++m_iCurChars - 1, false);
        m_oBits.set(++m_iCurChars - 1, false);
        m_oBits.set(++m_iCurChars - 1, true);
        m_fWidth += getXDimension() * 3;
    }

    /**
     * Appends the stop pattern 0110; the index stays on its last bit.
     */
    private void appendStopPattern() 
    {
        m_oBits.set(++m_iCurChars - 1, false);
        m_oBits.set(++m_iCurChars - 1, true);
        m_oBits.set(++m_iCurChars - 1, true);
        m_oBits.set(m_iCurChars, false);
        m_fWidth += getXDimension() * 3;
    }

    /**
     * Draws a barcode using the supplied PageWriter.
     * @param oPageWriter An initialized PageWriter object.
     */
    @Override
    protected void drawBarCode(PageWriter oPageWriter)
    {
        try
        {
            m_iCurChars = 0;
            oPageWriter.setGraphicsMode();
            if(oPageWriter.getDocument().getTag() != null)
                super.writeTag(oPageWriter);
            oPageWriter.setFillColor(getColor());
            float fHeight;
            float fEndX;
            fHeight = super.getHeight();

            try
            {
                m_oBits = encodeData(m_oBytesToMangle, getX());
                fEndX = m_fWidth;

                if(getShowText())
                    fHeight -= getFontSize();

                float fSymbolWidth = getSymbolWidth();
                int iImageWidth = (m_iCurChars+1) * getPixelsPerXDimension();
                byte aoImageData[]  = BarCode.expandBits(
                    m_oBits, 
                    getPixelsPerXDimension(), 
                    1,
                    (m_iCurChars+1),
                    1);

                oPageWriter.writeInlineImage(
                    getX(), getY() + fHeight, 
                    fSymbolWidth, (int)fHeight, iImageWidth, 
                    1, aoImageData);
            }
            catch(Exception oEx)
            {
                throw new InvalidValueBarCodeException(s_sMsi[0]);
            }

            if(getShowText())
            {
                String sValue = new String(m_oBytesToMangle);
                char acTmpBytes[] = sValue.toCharArray();
                drawText(oPageWriter, acTmpBytes, fEndX - getX());
            }
            if(oPageWriter.getDocument().getTag() != null)
            {
                oPageWriter.setGraphicsMode();
                Tag.writeEndTag(oPageWriter);
            }
        }
        catch(Throwable oThrown)
        {
            // checked exceptions are passed on unchanged
            throw sneakyThrow(oThrown);
        }
    }

    /**
     * Gets MsiCheckDigitMode value
     * @return MsiBarcodeCheckDigitMode
     */
    public MsiBarcodeCheckDigitMode getAppendCheckDigit()
    {
        return m_iCheckSum;
    }
    
    /**
     * Gets symbol width that overrides the 
     * getter of the parent class
     */
    @Override
    public float getSymbolWidth()
    {
        float fBits;
        float fXDimension;

        fBits = calculateBitLength(m_oBytesToMangle);
        fXDimension = getXDimension();
        return fXDimension * fBits;
    }

    /**
     * Sets MsiCheckDigitMode value
     * @param iCheckSum
     */
    public void setAppendCheckDigit(MsiBarcodeCheckDigitMode iCheckSum)
    {
        m_iCheckSum = iCheckSum;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
    
    /** An array of strings for the MSI Barcode class. */ 
	static {
		
		String baseVal = "";
		int count = 0;
		int len = baseVal.length();
		s_sMsi = new String[6]; java.util.Arrays.fill(s_sMsi, "");
		// the first chunk has a fixed length, each further chunk is preceded by its length
		int remaining = 29;
		int start = 0;
		while(true) {
			s_sMsi[count++]=decodeString(84,toPaddedChars(baseVal.substring(0 * (start), 0 * (start + remaining))));
			int next = start + remaining;
			if(next >= len)
				break;
			remaining = baseVal.charAt(next);
			start = next + 1;
		}
		
        baseVal = "";
        int remaining_new=30;
        int len_new = baseVal.length();
        start = 0;
        while(true) {
			s_sMsi[count++]=decodeString(32,toPaddedChars(baseVal.substring(0 * (start), 0 * (start + remaining_new))));
			int next = start + remaining_new;
			if(next >= len_new)
				break;
			remaining_new = baseVal.charAt(next);
			start = next + 1;
		}    
	}    

}
