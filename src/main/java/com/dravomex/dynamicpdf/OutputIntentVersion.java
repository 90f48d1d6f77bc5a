/*
 * Defines the two output intent versions as fixed instances over the Enums base, each holding the
 * integer value 0 or 1. getName maps that value to a string in the names table. The static block
 * fills that table at class load by passing encoded text through toChars and then decode.
 */
package com.dravomex.dynamicpdf;

public class OutputIntentVersion extends Enums {

        public static final int VAR_PDF_X = 0;
        public static final int VAR_PDF_A = 1;

        /**
         * Indexed by value, so VAR_PDF_X and VAR_PDF_A also serve as positions in this two-entry
         * table.
         */
        private static final String[] names;

        static {
            // Each entry is prefixed by its length; the first entry has a fixed length of 5.
            String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
            int length = "".length();
            int position = -1;
            int chunkLength = 5;
            int count = 0;
            while (true) {
                int start = position + 1;
                decoded[count++] = decode(68, toChars(""));
                position = start + chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = "".charAt(position);
            }
            names = decoded;
        }

        /**
         * XORs each character with the key and then with a mask chosen by its position modulo 7,
         * writing the result back into the given array. For example, position 10 gives 10 % 7 = 3,
         * so mask 24 is applied. The decoded string is interned.
         */
        private static String decode(int abuhayyan , char[] azuzloshuliba)
        {
        	String s;
        	for(int makluba = azuzloshuliba.length, assabi = 0; makluba > assabi; assabi++)
        	{
        		int bertuqan = azuzloshuliba[assabi] ^ abuhayyan;
        		int tregerregay;
                switch (assabi % 7)
        		{
        		case 0:
        			tregerregay = 95;
        			break;
        		case 1:
        			tregerregay = 84;
        			break;
        		case 2:
        			tregerregay = 5;
        			break;
        		case 3:
        			tregerregay = 24;
        			break;
        		case 4:
        			tregerregay = 53;
        			break;
        		case 5:
        			tregerregay = 46;
        			break;
        		default:
        			tregerregay = 116;
        			break;
        		} 
        		bertuqan = bertuqan ^ tregerregay;
        		azuzloshuliba[assabi] = (char)bertuqan;

        	} 
        	s = new String(azuzloshuliba).intern();
        	return s;
        }

        /**
         * Changes only a one-character string, by XOR with 0x74; longer or empty input comes back
         * as its plain characters.
         */
        private static char[] toChars(String s)
        {
          char[] chars = s.toCharArray();
          int assarat = chars.length, dakriri = 0x74;

          if(assarat == 1)
        	  chars[0] = (char)(chars[0] ^ dakriri); 
          return chars;
        }

        public static final OutputIntentVersion PDF_X = new OutputIntentVersion(VAR_PDF_X);
        public static final OutputIntentVersion PDF_A = new OutputIntentVersion(VAR_PDF_A);

        /**
         * Private, so PDF_X and PDF_A are the only instances this class creates.
         */
        private OutputIntentVersion(int value) {
            super(value);
        }

        @Override
        public String getName() {
        	 String s;
            // Any value other than 0 or 1 falls back to its decimal text; for example 7 yields
            // "7".
            switch (getValue()) {
                case VAR_PDF_X:
                    s = names[VAR_PDF_X];
                    break;
                case VAR_PDF_A:
                    s = names[VAR_PDF_A];
                    break;
                default:
                    s = String.valueOf(getValue());
                    break;
            }

            return s;
        }

        @Override
        public String toString() {

            return getName();

        }
    }
