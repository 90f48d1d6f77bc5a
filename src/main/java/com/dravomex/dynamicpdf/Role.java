package com.dravomex.dynamicpdf;

/**
 * Represents CSS Roles
 */
public class Role extends Enums {
	
	private static final String[] names;
	public static final int VAR_RB = 0, VAR_CB = 1, VAR_PB = 2, VAR_TV = 3;

	public static final Role RB = new Role(VAR_RB),
			CB = new Role(VAR_CB),
			PB = new Role(VAR_PB),
			TV = new Role(VAR_TV);
	   // Decodes the value names; each chunk is followed by the length of the next one
	   static
	   {
		   String[] ev=new String[4]; java.util.Arrays.fill(ev, "");int evi=0;
	       String ej="";
	       char eid ;
	       eid = 2 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x68,toKeyedChars(ej.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej.length())
	               break;
	           eid = ej.charAt(ek);
	       }
	       String ej2="";
	       eid = 2 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x70,toKeyedChars(ej2.substring(0 * (es), 0 * (es+eid))));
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
	           case 0: eb = 0x1d;
	               break;
	           case 1: eb = 0x72;
	               break;
	           case 2: eb = 0x40;
	               break;
	           case 3: eb = 0x7;
	               break;
	           case 4: eb = 0x37;
	               break;
	           case 5: eb = 0x3c;
	               break;
	           default: eb = 0x14;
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
               r[0] ^= 0x14;
           }
           return r;
       }
	/**
	 * Checks equality
	 * 
	 * @return true if obj is a Role with the same value
	 */
	public boolean equals(Object obj) {
		return (obj instanceof Role && (((Role) obj).getValue() == this.getValue()));
	}

	/**
	 * Get name
	 * 
	 * @return the name of this role
	 */
	public String getName() {
		String retVal = "";
		switch (this.getValue()) {
		case VAR_RB:
			retVal = names[0];
			break;
		case VAR_CB:
			retVal = names[3];
			break;
		case VAR_PB:
			retVal = names[2];
			break;
		case VAR_TV:
			retVal = names[1];
			break;
		default:
			retVal = String.valueOf(this.getValue());
		}
		return retVal;
	}

	/**
	 * Returns a string representation of this object
	 * 
	 * @return the name of this role
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Private constructor
	 * 
	 * @param value the enumeration value
	 */
	private Role(int value) {
		super(value);
	}

}
