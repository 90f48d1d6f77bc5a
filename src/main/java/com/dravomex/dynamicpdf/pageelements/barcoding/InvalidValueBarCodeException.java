/*
 * Signals a barcode value that cannot be encoded, carrying either the caller's message or a
 * default built once at class load.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The exception that is thrown when there is an invalid value in a barcode
 */
public class InvalidValueBarCodeException extends BarCodeException {

	/**
	 * Used by the no-argument constructor and computed once when the class loads.
	 */
	private static final String defaultMessage = decodeString(119, toXorChars(""));

	public InvalidValueBarCodeException(String message){
		super(message);
	}

	public InvalidValueBarCodeException(){
		super(defaultMessage);
	}

    /**
     * XORs each character in place with a key that cycles every seven positions and then with
     * seed, and returns the interned string. This key differs from the one in Interleaved25.
     */
    private static String decodeString(int seed, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            char c = data[i];
            switch (i % 7) {
                case 0:
                    c = (char) (c ^ 96);
                    break;
                case 1:
                    c = (char) (c ^ 112);
                    break;
                case 2:
                    c = (char) (c ^ 74);
                    break;
                case 3:
                    c = (char) (c ^ 25);
                    break;
                case 4:
                    c = (char) (c ^ 111);
                    break;
                case 5:
                    c = (char) (c ^ 68);
                    break;
                default:
                    c = (char) (c ^ 58);
                    break;
            }
            data[i] = (char) (c ^ seed);
        }
        return new String(data).intern();
    }
    
    /**
     * Only a one-character string is changed, with its character XORed with 0x3a.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

}
