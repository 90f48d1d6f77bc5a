package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the possible lengths for a MailerID
 */
public final class MailerIDLength extends Enums {

     /**
    Represents that the Mailer 6 digit ID should be used
    */
    public final static int VAR_LENGTH6 = 0;

    /**
    Represents that the Mailer 9 digit ID should be used
    */
    public final static int VAR_LENGTH9 = 1;

    /**
    Represent a mailer id length of 6
    */
    public final static MailerIDLength LENGTH6 = new MailerIDLength(VAR_LENGTH6);
    /**
    Represent a mailer id length of 9
    */
    public final static MailerIDLength LENGTH9 = new MailerIDLength(VAR_LENGTH9);

    private final static String[] lengthNames;
    
    static{
    	int strlen = "".length();
    	lengthNames = new String[2]; java.util.Arrays.fill(lengthNames, "");
    	int k = -1;
    	char segmentLength = '\u0007';
    	int i = 0;
    	while (true) {
    		int start = k + 1;
    		lengthNames[i++] = decodeString(41, toXorChars(""));
    		k = segmentLength + start;
    		if (k >= strlen) {
    			break;
    		}
    		// the character after each segment holds the length of the next one
    		segmentLength = "".charAt(k);
    	}
    }

    private MailerIDLength(int value){
        super(value);
    }


    public boolean equals(Object val){
        if(!(val instanceof MailerIDLength)) return false;

        return (((MailerIDLength)val).getValue() == this.getValue());
    }
    public String getName(){
        String name = "";

        switch(this.getValue()){
            case VAR_LENGTH6: name = lengthNames[0];
                break;
            case VAR_LENGTH9: name = lengthNames[1];
                break;

            default: name = String.valueOf(getValue());
        }

        return name;
    }

    public String toString(){
        return this.getName();
    }

    private static String decodeString(int seed, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            char c = data[i];
            switch (i % 7) {
                case 0:
                    c = (char) (c ^ 62);
                    break;
                case 1:
                    c = (char) (c ^ 50);
                    break;
                case 2:
                    c = (char) (c ^ 112);
                    break;
                case 3:
                    c = (char) (c ^ 53);
                    break;
                case 4:
                    c = (char) (c ^ 51);
                    break;
                case 5:
                    c = (char) (c ^ 58);
                    break;
                default:
                    c = (char) (c ^ 26);
                    break;
            }
            data[i] = (char) (c ^ seed);
        }
        return new String(data).intern();
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

}
