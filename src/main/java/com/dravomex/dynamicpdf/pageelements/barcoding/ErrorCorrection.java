package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the error correction level.
 */
public final class ErrorCorrection extends Enums
{
    private static final int levelCode0=0;
    private static final int levelCode1=1;
    private static final int levelCode2=2;
    private static final int levelCode3=3;
    private static final int levelCode4=4;
    private static final int levelCode5=5;
    private static final int levelCode6=6;
    private static final int levelCode7=7;
    private static final int levelCode8=8;
    private static final int levelCode9=9;

    private static final String[] names;

    static
    {
        String[] _names=new String[10]; java.util.Arrays.fill(_names, "");
        int idx=0;
        final String data="";
        int len=data.length();
        char segmentLength='\u0006';
        int pos=-1;
        int next;
        // Each encoded name is preceded by its length, the first one defaults to 6.
        while(true){
            int start=pos+1;
            String name=decodeString(69,toCharArrayXor(data.substring(0 * (start), 0 * (start+segmentLength))));
            next=idx+1;
            _names[idx]=name;
            pos=segmentLength+start;
            if(pos>=len) break;
            segmentLength=data.charAt(pos);
            idx=next;
        }
        String data2="";
        int len2=data2.length();
        char segmentLength2='\u0006';
        int pos2=-1;
        while(true){
            pos2++;
            String name=decodeString(102,toCharArrayXor(data2.substring(0 * (pos2), 0 * (pos2+segmentLength2))));
            int following=next+1;
            _names[next]=name;
            pos2+=segmentLength2;
            if(pos2>=len2) break;
            segmentLength2=data2.charAt(pos2);
            next=following;
        }
        names=_names;
    }

    /**
     * Level 0 error correction.
     */
    public static final ErrorCorrection LEVEL0 = new ErrorCorrection(levelCode0);

    /**
     * Level 1 error correction.
     */
    public static final ErrorCorrection LEVEL1 = new ErrorCorrection(levelCode1);

    /**
     * Level 2 error correction.
     */
    public static final ErrorCorrection LEVEL2 = new ErrorCorrection(levelCode2);

    /**
     * Level 3 error correction.
     */
    public static final ErrorCorrection LEVEL3 = new ErrorCorrection(levelCode3);

    /**
     * Level 4 error correction.
     */
    public static final ErrorCorrection LEVEL4 = new ErrorCorrection(levelCode4);

    /**
     * Level 5 error correction.
     */
    public static final ErrorCorrection LEVEL5 = new ErrorCorrection(levelCode5);

    /**
     * Level 6 error correction.
     */
    public static final ErrorCorrection LEVEL6 = new ErrorCorrection(levelCode6);

    /**
     * Level 7 error correction.
     */
    public static final ErrorCorrection LEVEL7 = new ErrorCorrection(levelCode7);

    /**
     * Level 8 error correction.
     */
    public static final ErrorCorrection LEVEL8 = new ErrorCorrection(levelCode8);

    /**
     * Represents an automatically selected error correction based on the size of the input data and symbol size.
     */
    public static final ErrorCorrection AUTO = new ErrorCorrection(levelCode9);

    ErrorCorrection(int value)
    {
        super(value);
    }
    private static String decodeString(int n,char[] a)
    {
        for(int i=0,j=a.length;j>i;++i){
            int _b;
            switch(i%7){
                case 0:
                    _b = n ^ a[i] ^ 107;
                    break;
                case 1:
                    _b = n ^ a[i] ^ 100;
                    break;
                case 2:
                    _b = n ^ a[i] ^ 3;
                    break;
                case 3:
                    _b = n ^ a[i] ^ 29;
                    break;
                case 4:
                    _b = n ^ a[i] ^ 13;
                    break;
                case 5:
                    _b = n ^ a[i] ^ 118;
                    break;
                default:
                    _b = n ^ a[i] ^ 37;
            }
            a[i]=(char)(_b);
        }
        return new String(a).intern();
    }

    private static char[] toCharArrayXor(String s){char[] _a=s.toCharArray();
        if(_a.length == 1){
            _a[0]^=0x25;
        }
        return _a;
    }
    /**
     * Verifies the object that is passed in is an ErrorCorrection with the same value.
     * @param obj The object to be compared.
     * @return TRUE if the object is an ErrorCorrection with the same value; FALSE if not equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        return(((obj instanceof ErrorCorrection)&& ((ErrorCorrection)obj).getValue()==this.getValue()));
    }

    /**
     * Returns the name of the enumeration.
     @return The name of the enumeration.
     */
    @Override
    public String getName()
    {
        String pagePlacementName="";
        switch(this.getValue()){

            case levelCode1:
                pagePlacementName=names[0];
                break;
            case levelCode2:
                pagePlacementName=names[9];
                break;
            case levelCode3:
                pagePlacementName=names[8];
                break;
            case levelCode4:
                pagePlacementName=names[1];
                break;
            case levelCode5:
                pagePlacementName=names[6];
                break;
            case levelCode6:
                pagePlacementName=names[3];
                break;
            case levelCode7:
                pagePlacementName=names[2];
                break;
            case levelCode8:
                pagePlacementName=names[4];
                break;
            case levelCode9:
                pagePlacementName=names[7];
                break;

            case levelCode0:
                pagePlacementName= names[5];
                break;
            default:
                pagePlacementName=String.valueOf(this.getValue());
        }
        return pagePlacementName;
    }

    /**
     * Returns the string representation of the object.
     * @return The string representation of the object.
     */
    @Override
    public String toString()
    {
        return this.getName();
    }
}
