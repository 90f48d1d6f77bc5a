/*
 * Fixes the five PDF version values, 1.3 to 1.7, as singleton Enums instances, each holding a code
 * that joins the major and minor digits, so 1.7 is 17. A static block fills the names table once
 * at class load by passing chunks through two key-based char transforms. getName maps each code to
 * a set slot of that table, toString returns that name, and equals compares codes only.
 */
package com.dravomex.dynamicpdf;

/**
 * Enumeration based PDF version specifier.
 * 
 */
public final class PdfVersion extends Enums
{
	public static final int VAR_v1_3 = 13, VAR_v1_4 = 14, VAR_v1_5 = 15, VAR_v1_6 = 16, VAR_v1_7 = 17;
	/**
     * PDF Version 1.3
     */
	public static final PdfVersion v1_3 = new PdfVersion(VAR_v1_3);
	/**
	 * PDF Version 1.4
	 */
	public static final PdfVersion v1_4 = new PdfVersion(VAR_v1_4);
	/**
	 * PDF Version 1.5
	 */
	public static final PdfVersion v1_5 = new PdfVersion(VAR_v1_5);
	/**
	 * PDF Version 1.6
	 */
	public static final PdfVersion v1_6 = new PdfVersion(VAR_v1_6);
	/**
	 * PDF Version 1.7
	 */
	public static final PdfVersion v1_7 = new PdfVersion(VAR_v1_7);
	
	private static final String[] names;
	   // Decodes the value names; each chunk is followed by the length of the next one
	   static
	   {
		   // Filling the array first leaves no null slot, even where no loop writes one; evi
		   // counts the slots written, and more than five chunks across both loops would fail
		   // class loading with an index error.
		   String[] ev=new String[5]; java.util.Arrays.fill(ev, "");int evi=0;
	       String ej="";
	       char eid ;
	       eid = 4 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x3d,toKeyedChars(ej.substring(0 * (es), 0 * (es+eid))));
	           // ek marks the char that holds the next length: with eid 4, es is 0 and ek becomes
	           // 4, so the loop ends unless the string is longer than 4, and otherwise reads its
	           // next length from index 4.
	           ek = es + eid;
	           if(ek >= ej.length())
	               break;
	           eid = ej.charAt(ek);
	       }
	       String ej2="";
	       eid = 4 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0xe,toKeyedChars(ej2.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej2.length())
	               break;
	           eid = ej2.charAt(ek);
	       }
	       names = ev;
	   }
	   /**
	    * Works in place: each char is XORed with the table entry for its position modulo 7 and
	    * with eid, so position 8 uses the case 1 entry; the result is interned, so equal names
	    * share one instance.
	    */
	   private static String decodeName(int eid, char[] ens)
	   {
	       int elen = ens.length;
	       for(int ec = 0; ec < elen; ++ec)
	       {
	           int eb;
	           
	           switch(ec % 7)
	           {
	           case 0: eb = 0x76;
	               break;
	           case 1: eb = 0x9;
	               break;
	           case 2: eb = 0x15;
	               break;
	           case 3: eb = 0x2c;
	               break;
	           case 4: eb = 0x7b;
	               break;
	           case 5: eb = 0x1e;
	               break;
	           default: eb = 0x61;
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
               r[0] ^= 0x61;
           }
           return r;
       }
	// Constructor
	private PdfVersion(int value)
	{
		super(value);
	}
	// Equals override
	public boolean equals(Object obj)
	{
		return (obj instanceof PdfVersion && (((PdfVersion)obj).getValue() == this.getValue()));
	}
	// Get name
	public String getName()
	{
		String retVal = "";
		switch(this.getValue())
		{
		case VAR_v1_3 : retVal = names[3]; break;
		case VAR_v1_4 : retVal = names[0]; break;
		case VAR_v1_5 : retVal = names[4]; break;
		case VAR_v1_6 : retVal = names[2]; break;
		case VAR_v1_7: retVal = names[1]; break;
		default: retVal = String.valueOf(this.getValue()); break;
		}
		return retVal;
	}
	// To string
	public String toString()
	{
		return getName();
	}
}
