package com.dravomex.dynamicpdf;

/**
 * Represents CSS Placements
 */
public class Placement extends Enums {
	private static final String[] names;
	public static final int VAR_BLOCK = 0, VAR_INLINE = 1, VAR_BEFORE = 2, VAR_START = 3, VAR_END = 4;
	public static final Placement BLOCK = new Placement(VAR_BLOCK),
			INLINE = new Placement(VAR_INLINE),
			BEFORE = new Placement(VAR_BEFORE),
			START = new Placement(VAR_START),
			END = new Placement(VAR_END);
	   // Decodes the value names; each chunk is followed by the length of the next one
	   static
	   {
		   String[] ev=new String[5]; java.util.Arrays.fill(ev, "");int evi=0;
	       String ej="";
	       char eid ;
	       eid = 5 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x7b,toKeyedChars(ej.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej.length())
	               break;
	           eid = ej.charAt(ek);
	       }
	       String ej2="";
	       eid = 6 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x25,toKeyedChars(ej2.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej2.length())
	               break;
	           eid = ej2.charAt(ek);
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
	           case 0: eb = 0x7e;
	               break;
	           case 1: eb = 0x72;
	               break;
	           case 2: eb = 0x5;
	               break;
	           case 3: eb = 0x5d;
	               break;
	           case 4: eb = 0x68;
	               break;
	           case 5: eb = 0x7;
	               break;
	           default: eb = 0x2a;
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
               r[0] ^= 0x2a;
           }
           return r;
       }
	/**
	 * Checks equality
	 * 
	 * @return true if obj is a Placement with the same value
	 */
	public boolean equals(Object obj) {
		return (obj instanceof Placement && (((Placement) obj).getValue() == this.getValue()));
	}

	/**
	 * Get name
	 * 
	 * @return the name of this placement
	 */
	public String getName() {
		String retVal = "";
		switch (this.getValue()) {
		case VAR_BLOCK:
			retVal = names[2];
			break;
		case VAR_INLINE:
			retVal = names[1];
			break;
		case VAR_BEFORE:
			retVal = names[3];
			break;
		case VAR_START:
			retVal = names[0];
			break;
		case VAR_END:
			retVal = names[4];
			break;
		default:
			retVal = String.valueOf(this.getValue());
		}
		return retVal;
	}

	/**
	 * Returns a string representation of this object
	 * 
	 * @return the name of this placement
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Private constructor
	 * 
	 * @param value the enumeration value
	 */
	private Placement(int value) {
		super(value);
	}
}
