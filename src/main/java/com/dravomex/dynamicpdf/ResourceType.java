/*
 * Fixes the five resource kinds, page contents, annotation, default, XObject and font, as
 * singleton Enums instances; Resource.getResourceType returns DEFAULT unless a subclass overrides
 * it. A static block builds the names table at class load in two passes, with keys 0x60 and 0x1f.
 * getName, toString and equals all work from the int code.
 */
package com.dravomex.dynamicpdf;

/**
 * Resource type
 * 
 */
public class ResourceType extends Enums
{
	/**
	 * Codes are spaced from 0 to 112 and getName matches them only by exact value, so a new kind
	 * needs its own case there.
	 */
	public static final int VAR_PAGECONTENTS = 0, VAR_ANNOTATION = 32, VAR_DEFAULT = 64, VAR_XOBJECT = 96, VAR_FONT = 112;
	/**
	 * Annotation
	 */
	public static final ResourceType ANNOTATION = new ResourceType(VAR_ANNOTATION);
	/**
	 * Page contents
	 */
	public static final ResourceType PAGECONTENTS = new ResourceType(VAR_PAGECONTENTS);
	/**
	 * Default
	 */
	public static final ResourceType DEFAULT = new ResourceType(VAR_DEFAULT);
	/**
	 * XObject
	 */
	public static final ResourceType XOBJECT = new ResourceType(VAR_XOBJECT);
	/**
	 * Font
	 */
	public static final ResourceType FONT = new ResourceType(VAR_FONT);
	/**
	 * Assigned only at the end of the static block, which runs after the five instances above are
	 * built, so nothing reached while constructing them may read it.
	 */
	private static final String[] names;

	   // Decodes the value names; each chunk is followed by the length of the next one
	   static
	   {
		   String[] ev=new String[5]; java.util.Arrays.fill(ev, "");int evi=0;
	       String ej="";
	       char eid ;
	       eid = 7 ;
	       // Each iteration writes one slot, and the walk stops once ek, set to es plus the
	       // current length, reaches the string's end: with eid 7 and a string of length 7 or
	       // less, only one slot is written.
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x60,toKeyedChars(ej.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej.length())
	               break;
	           eid = ej.charAt(ek);
	       }
	       String ej2="";
	       eid = 10 ;
	       for(int ek=-1;;)
	       {
	           int es = ek + 1;
	           ev[evi++] = decodeName(0x1f,toKeyedChars(ej2.substring(0 * (es), 0 * (es+eid))));
	           ek = es + eid;
	           if(ek >= ej2.length())
	               break;
	           eid = ej2.charAt(ek);
	       }
	       names = ev;
	   }
	   /**
	    * Position ec uses the table entry for ec modulo 7 XORed with eid, so with eid 0x60
	    * position 2 uses 0x5c ^ 0x60; the chars change in place before the interned String is
	    * made.
	    */
	   private static String decodeName(int eid, char[] ens)
	   {
	       int elen = ens.length;
	       for(int ec = 0; ec < elen; ++ec)
	       {
	           int eb;
	           
	           switch(ec % 7)
	           {
	           case 0: eb = 0x3e;
	               break;
	           case 1: eb = 0x25;
	               break;
	           case 2: eb = 0x5c;
	               break;
	           case 3: eb = 0x1b;
	               break;
	           case 4: eb = 0x34;
	               break;
	           case 5: eb = 0x5f;
	               break;
	           default: eb = 0x15;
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
               r[0] ^= 0x15;
           }
           return r;
       }
	/*
	 * Check equality
	 */
	public boolean equals(Object obj)
	{
		// Only the code counts, and instanceof makes null or another enum type unequal.
		return (obj instanceof ResourceType && (((ResourceType) obj).getValue() == this.getValue()));
	}

	/*
	 * Get name
	 */
	public String getName()
	{
		String str = "";
		switch (this.getValue())
		{
		case VAR_ANNOTATION:
			str = names[3];
			break;
		case VAR_PAGECONTENTS:
			str = names[2];
			break;
		case VAR_DEFAULT:
			str = names[1];
			break;
		case VAR_XOBJECT:
			str = names[0];
			break;
		case VAR_FONT:
			str = names[4];
			break;
		default:
			str = String.valueOf(this.getValue());
			break;
		}
		return str;
	}

	/**
	 * Returns a string representation of this object
	 * 
	 * @return the name of this resource type
	 */
	public String toString()
	{
		return getName();
	}

	/*
	 * Private constructor
	 */
	private ResourceType(int value)
	{
		super(value);
	}

}
