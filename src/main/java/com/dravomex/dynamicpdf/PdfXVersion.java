/*
 * Fixes the eight PDF/X output formats as singleton Enums instances, with NONE coded 7 and the
 * formats coded 0 to 6. The static block builds the names table at class load in two passes with
 * different keys, both using the same decode and length-walk helpers. getName, toString and equals
 * read only the int code.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents the PDF/X output formats.
 */
public class PdfXVersion extends Enums {
	private static final String[] names;
	/**
	 * Codes need not follow declaration order: PDF_X_3_2002 is 5 and PDF_X_3_2003 is 6, and
	 * getName picks a slot of names per code rather than indexing by code.
	 */
	public static final int VAR_NONE = 7, VAR_PDF_X_1_1999 = 0, VAR_PDF_X_1_2001 = 1, VAR_PDF_X_1a_2001 = 2,
			VAR_PDF_X_1a_2003 = 3, VAR_PDF_X_2_2003 = 4, VAR_PDF_X_3_2003 = 6,
			VAR_PDF_X_3_2002 = 5;

	public static final PdfXVersion NONE = new PdfXVersion(VAR_NONE), PDF_X_1_1999 = new PdfXVersion(VAR_PDF_X_1_1999),
			PDF_X_1_2001 = new PdfXVersion(VAR_PDF_X_1_2001), PDF_X_1a_2001 = new PdfXVersion(VAR_PDF_X_1a_2001),
			PDF_X_1a_2003 = new PdfXVersion(VAR_PDF_X_1a_2003), PDF_X_2_2003 = new PdfXVersion(VAR_PDF_X_2_2003),
			PDF_X_3_2003 = new PdfXVersion(VAR_PDF_X_3_2003),
			PDF_X_3_2002 = new PdfXVersion(VAR_PDF_X_3_2002);
	   // Decodes the value names; each chunk is followed by the length of the next one
	   static
	   {
		   // Eight slots, filled first so unwritten ones are never null; the two passes append
		   // through evi, the first from slot 0 and the second right after the last slot the first
		   // one wrote.
		   String[] ev=new String[8]; java.util.Arrays.fill(ev, "");int evi=0;
	       String ej="";
	       char eid ;
	       eid = 12 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0xd,toKeyedChars(ej.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej.length())
	               break;
	           eid = ej.charAt(ek);
	       }
	       String ej2="";
	       eid = 12 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           // The second pass uses key 0x12 instead of 0xd, so each pass's chunks must be read
	           // with their own key.
	           ev[evi++] = decodeName(0x12,toKeyedChars(ej2.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej2.length())
	               break;
	           eid = ej2.charAt(ek);
	       }
	       names = ev;
	   }
	   /**
	    * The per-char key is the table entry for the position modulo 7, XORed with eid: at
	    * position 7 the cycle restarts with 0x50. Because XOR reverses itself, running the output
	    * through again with the same eid gives back the input.
	    */
	   private static String decodeName(int eid, char[] ens)
	   {
	       int elen = ens.length;
	       for(int ec = 0; ec < elen; ++ec)
	       {
	           int eb;
	           
	           switch(ec % 7)
	           {
	           case 0: eb = 0x50;
	               break;
	           case 1: eb = 0x2f;
	               break;
	           case 2: eb = 0x18;
	               break;
	           case 3: eb = 0x29;
	               break;
	           case 4: eb = 0x3;
	               break;
	           case 5: eb = 0x66;
	               break;
	           default: eb = 0x46;
	           }
	           
	           ens[ec] = (char)(ens[ec] ^ eb ^ eid);
	       } 
           return new String(ens).intern();
	   }
       private static char[] toKeyedChars(String ens)
       {
           char[] r = ens.toCharArray();
           if(r.length == 1)
           {
               r[0] ^= 0x46;
           }
           return r;
       }
	public boolean equals(Object obj)
	{
		return (obj instanceof PdfXVersion && (((PdfXVersion) obj).getValue() == this.getValue()));
	}

	/**
	 * Get name
	 * 
	 * @return the name of this PDF/X version
	 */
	public String getName() {
		String retVal = "";
		// A code with no case returns its number as text, and every named slot was pre-filled, so
		// getName never yields null.
		switch (this.getValue()) {
		case VAR_NONE:
			retVal = names[1];
			break;
		case VAR_PDF_X_1_1999:
			retVal = names[2];
			break;
		case VAR_PDF_X_1_2001:
			retVal = names[3];
			break;
		case VAR_PDF_X_1a_2001:
			retVal = names[4];
			break;
		case VAR_PDF_X_1a_2003:
			retVal = names[5];
			break;
		case VAR_PDF_X_2_2003:
			retVal = names[0];
			break;
		case VAR_PDF_X_3_2003:
			retVal = names[6];
			break;
		case VAR_PDF_X_3_2002:
			retVal = names[7];
			break;
		default:
			retVal = String.valueOf(this.getValue());
		}
		return retVal;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Private constructor
	 * 
	 * @param value the enumeration value
	 */
	private PdfXVersion(int value) {
		super(value);
	}

}
