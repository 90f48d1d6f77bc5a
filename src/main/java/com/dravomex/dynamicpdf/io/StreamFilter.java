/*
 * Base for the package's stream decoders, holding a static swap flag that the decoders read and
 * may set, and a shared table of single-byte arrays that copyTable places at the start of a
 * 4096-slot dictionary.
 */
package com.dravomex.dynamicpdf.io;

/**
 * StreamFilter provides the abstract base class for stream decoders.
 */
public abstract class StreamFilter
{
		static
		{
			if (getSwapMode())
			{
				setSwapMode(true);
			}
		}
	    
		/**
		 * Shared by all decoders in the package and false until setSwapMode changes it.
		 */
		private static boolean swapMode;

		private static byte[][] byteTable;

		
		static
		{
		    byteTable = new byte[256][];
		}

		public StreamFilter()
		{
			boolean localSwapMode	= isSwapModeClear();
				
			for (int i = 0; i < 256; i++)
			{
			    byteTable[i] = new byte[]{(byte)i};
			    if (!localSwapMode)
			    {
				break;
			    }
			}
		}			

		/**
		 * The new array's first 256 slots point to the same inner arrays as byteTable; the
		 * remaining slots are null.
		 */
		static byte[][] copyTable()
		{
			byte[][] temp	= new byte[4096][];
			System.arraycopy(byteTable,0,temp,0,byteTable.length);
			return temp;
		}

		public static void setSwapMode(boolean m)
		{
		    swapMode = m;
		}
		
		public static boolean getSwapMode()
		{
		    return swapMode;
		}	
			
		public static boolean isSwapModeClear()
		{
		    return !getSwapMode();
		}	
		
		/** decodes the contents of an input stream */
		public abstract void decode(byte[] in, int size);
}
