/*
 * Fixes the three pick-tray-by-PDF-size settings, VIEWERDEFAULT, YES and NO, as singleton Enums
 * instances coded 1 to 3. One static pass fills the names table at class load. getName maps each
 * code to a slot of that table, and toString and equals go by the code.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents the pick tray by PDF size settings.
 */
public class PickTrayByPdfSize extends Enums
{
	private static final String[] names;
	public static final int VAR_VIEWERDEFAULT = 1, VAR_YES= 2, VAR_NO = 3;
	public static final PickTrayByPdfSize VIEWERDEFAULT = new PickTrayByPdfSize(VAR_VIEWERDEFAULT),
	YES = new PickTrayByPdfSize(VAR_YES),
	NO = new PickTrayByPdfSize(VAR_NO);
	   // Decodes the value names; each chunk is followed by the length of the next one
	   static
	   {
		   // Only three slots and a single pass here, so that pass may yield at most three chunks
		   // before evi runs past the end.
		   String[] ev=new String[3]; java.util.Arrays.fill(ev, "");int evi=0;
	       String ej="";
	       char eid ;
	       eid = 3 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x26,toKeyedChars(ej.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej.length())
	               break;
	           // The char at ek becomes the next chunk length; the next chunk then starts one past
	           // it, since es is ek + 1.
	           eid = ej.charAt(ek);
	       }
	       names = ev;
	   }
	   private static String decodeName(int eid, char[] ens)
	   {
	       int elen = ens.length;
	       for(int ec = 0; ec < elen; ++ec)
	       {
	           int eb;
	           
	           switch(ec % 7)
	           {
	           case 0: eb = 0x5e;
	               break;
	           case 1: eb = 0x79;
	               break;
	           case 2: eb = 0x76;
	               break;
	           case 3: eb = 0xa;
	               break;
	           case 4: eb = 0x57;
	               break;
	           case 5: eb = 0x76;
	               break;
	           default: eb = 0x52;
	           }
	           
	           ens[ec] = (char)(ens[ec] ^ eb ^ eid);
	       } 
           return new String(ens).intern();
	   }
       /**
        * A one-char chunk gets an extra XOR with 0x52, the same value the decode table uses at
        * positions 6, 13 and so on; longer chunks pass through unchanged.
        */
       private static char[] toKeyedChars(String ens)
       {
           char[] r = ens.toCharArray();
           if(r.length == 1)
           {
               r[0] ^= 0x52;
           }
           return r;
       }
	public boolean equals(Object obj)
	{
		return (obj instanceof PickTrayByPdfSize && (((PickTrayByPdfSize) obj).getValue() == this.getValue()));
	}

	/**
	 * Get pick tray by PDF size setting.
	 * 
	 * @return the name of this setting
	 */
	public String getName()
	{
		String retVal = "";
		// YES reads slot 0 and VIEWERDEFAULT reads slot 1, so the slot order differs from the code
		// order.
		switch (this.getValue())
		{
		case VAR_VIEWERDEFAULT:
			retVal = names[1];
			break;
		case VAR_YES:
			retVal = names[0];
			break;
		case VAR_NO:
			retVal = names[2];
			break;
		default:
			retVal = String.valueOf(this.getValue());
		}
		return retVal;
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Private constructor.
	 * 
	 * @param value the enumeration value
	 */
	private PickTrayByPdfSize(int value)
	{
		super(value);
	}
}
