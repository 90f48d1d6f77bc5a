package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Provides the check digit modes of an MSI barcode.
 */
public final class MsiBarcodeCheckDigitMode extends Enums
{
    private static final String[] names;
    
    
    /**
     * Represents the <i><b>None</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final MsiBarcodeCheckDigitMode NONE;
    /**
     * Represents the <i><b>MOD10</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final MsiBarcodeCheckDigitMode MOD10;
    /**
     * Represents the <i><b>MOD11</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final MsiBarcodeCheckDigitMode MOD11;
    /**
     * Represents the <i><b>MOD1010</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final MsiBarcodeCheckDigitMode MOD1010;
    /**
     * Represents the <i><b>MOD1110</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final MsiBarcodeCheckDigitMode MOD1110;
    
    
    static
    {
        // Decodes the table of mode names from two length-prefixed blocks
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        int firstLength = "".length();
        char segmentLength = '\u0005';
        int pos = -1;
        int count = 0;
        int next;
        while (true)
        {
            int start = pos + 1;
            String s = xorDecode(4,
                    toCharsXor(""));
            next = count + 1;
            decoded[count] = s;
            pos = segmentLength + start;
            if (pos >= firstLength)
            {
                break;
            }
            segmentLength = "".charAt(pos);
            count = next;
        }
        int secondLength = "".length();
        char secondSegmentLength = '\u0004';
        int secondPos = -1;
        while (true)
        {
            secondPos++;
            String s = xorDecode(110, toCharsXor(""));
            int following = next + 1;
            decoded[next] = s;
            secondPos += secondSegmentLength;
            if (secondPos >= secondLength)
            {
                break;
            }
            secondSegmentLength = "".charAt(secondPos);
            next = following;
        }
        names = decoded;
       
         NONE = new MsiBarcodeCheckDigitMode(0);
         MOD10 = new MsiBarcodeCheckDigitMode(1);
         MOD11 = new MsiBarcodeCheckDigitMode(2);
         MOD1010 = new MsiBarcodeCheckDigitMode(3);
         MOD1110 = new MsiBarcodeCheckDigitMode(4);
       
    }

    
    private MsiBarcodeCheckDigitMode(int value)
    {
        super(value);
        
    }

    private static String xorDecode(int originalXor, char[] data) 
    {
        for (int xorValue = 112, i = 0, len = data.length; len > i; i++) {
            switch (i % 7)
            {
                case 0: 
                    xorValue = 112;
                    break;
                case 1: 
                    xorValue = 'y';
                    break;
                case 2: 
                    xorValue = 'd';
                    break;
                case 3: 
                    xorValue = '<';
                    break;
                case 4: 
                    xorValue = 'T';
                    break;
                case 5: 
                    xorValue = 20;
                    break;
                case 6: 
                    xorValue = 'N';
                    break;
            }
            data[i] = ((char)(xorValue ^ originalXor ^ data[i]));
        }
        return new String(data).intern();
    }
    private static char[] toCharsXor(String val)
    {
        char[] charAr = val.toCharArray();
        if (charAr.length == 1) {
            charAr[0] ^= 0x4E;
        }
        return charAr;
    }
    /**
     * Returns true if two <i><b>MsiBarcodeCheckDigitMode</b></i> instances represent the same <i><b>MsiBarcodeCheckDigitMode</b></i> value.
     * @param obj An <i><b>MsiBarcodeCheckDigitMode</b></i> instance to compare to this <i><b>MsiBarcodeCheckDigitMode</b></i> instance.
     * @return Returns true if two <i><b>MsiBarcodeCheckDigitMode</b></i> instances represent the same <i><b>MsiBarcodeCheckDigitMode</b></i> value.
     */
    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof MsiBarcodeCheckDigitMode) && (((MsiBarcodeCheckDigitMode) obj).getValue()== getValue());
    }

    /**
     * Returns the name of the <i><b>MsiBarcodeCheckDigitMode</b></i> value.
     * @return Returns the name of the <i><b>MsiBarcodeCheckDigitMode</b></i> value.
     */
    @Override
    public String getName() {
    	String ret = null;
    	
    	switch (getValue()) {
    		case VAR_NONE: ret = names[3]; 
    		break;
    		case VAR_MOD10: ret = names[0]; 
    		break;
    		case VAR_MOD11: ret = names[4]; 
    		break;
    		case VAR_MOD1010: ret = names[1]; 
    		break;
    		case VAR_MOD1110: ret = names[2]; 
    		break;
    		default: ret = String.valueOf(getValue()); 
    		break;
    	}
    	return ret;
    }
    /**
     * Returns the current value of the <i><b>MsiBarcodeCheckDigitMode</b></i> instance as a string.
     * @return Returns the current value of the <i><b>MsiBarcodeCheckDigitMode</b></i> instance as a string.
     */
    @Override
    public String toString()

    {
    	return getName();
    			
    }

    /**
     * Represents the <i><b>None</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final int VAR_NONE = 0;
    /**
     * Represents the <i><b>MOD10</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final int VAR_MOD10 = 1;
    /**
     * Represents the <i><b>MOD11</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final int VAR_MOD11 = 2;
    /**
     * Represents the <i><b>MOD1010</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
     */
    public static final int VAR_MOD1010 = 3;
    /**
    * Represents the <i><b>MOD1110</b></i> value of the <i><b>MsiBarcodeCheckDigitMode</b></i> enumerator.
    */
    public static final int VAR_MOD1110 = 4;
}
