/*
 * Embeds a TIFF image holding old-style JPEG data as a PDF image XObject. The constructor reads
 * the strip byte counts (0x0117) and the JPEG interchange offset and length (0x0201, 0x0202),
 * checks their combined size against the reader length, and copies that one contiguous block into
 * jpegData. draw writes the image dictionary, picks the color space from the photometric
 * interpretation of the TiffImageData, names filterName as the only filter and streams jpegData
 * unchanged. Error texts come from errorMessages, built once in the static block.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffJpegOldCodec
    extends RuntimeFlags
{
	/**
	 * Three slots, indexed by the throws: 0 for a transparency mask, 1 for an unsupported
	 * photometric value, and 2 for a bad or missing JPEG block.
	 */
	private static final String[] errorMessages;
	
	static {
		 // Slots that the loop below doesn't fill keep the empty string.
		 String[] errors = new String[3]; java.util.Arrays.fill(errors, "");
		 int errIndex = 0;
		 int encodedLength = (""
		 	    ).length();
		 // Each chunk is followed by a character holding the length of the next one.
		 int lengthPos = -1;
		 char chunkLength = 40;
		 while(true)
		 {
		    // Each pass stores one decodeText result in the next slot and moves lengthPos
		    // chunkLength past start: with the initial 40 and start 0, the next length character
		    // is read at index 40 and the next start is 41.
		    int start = lengthPos + 1;
		    String decodedError = decodeText(95, charsOf(((""
                ).substring(0, 0))));
		    errors[errIndex++] = decodedError;
		    lengthPos = chunkLength + start;
			if(lengthPos >= encodedLength)
			{
				break;
			}
			chunkLength = (""
                	    ).charAt(lengthPos);
		 }
		 
		 errorMessages = errors; 
    }
  
	
	/**
	 * Each character is XORed in place with val and with a constant from a seven-entry key chosen
	 * by its index modulo 7, and the result is interned.
	 */
	private static String decodeText(int val, char[] chars)
	{
        int len = chars.length;
        for(int index = 0; len > index; index++)
        {
            int xor = 0;            
            switch(index % 7)
            {
	            case 0: xor = 26; break;
	            case 1: xor = 87; break;
	            case 2: xor = 119; break;
	            case 3: xor = 8; break;
	            case 4: xor = 18; break;
	            case 5: xor = 120; break;
	            default: xor = 10;
            }
            chars[index] = (char)(chars[index] ^ val ^ xor);
        }
        return (new String(chars)).intern();
	}
	
    /**
     * Only a one-character input is XORed, with 10; longer or empty text passes through.
     */
    private static char[] charsOf(String text)
    {
        char[] chars = text.toCharArray();        
        if(chars.length == 1)
        {
        	chars[0] = (char)(chars[0] ^ 10);
        }
        return chars;        
    }
	
    /**
     * Returns the exception unchanged, so a throw of its result keeps the original.
     */
    private static ImageParsingException wrapParseError(ImageParsingException error)
    {
        return error;
    }
	
	/**
	 * Bytes written by draw as the single entry of the Filter array.
	 */
	private static byte[] filterName = new byte[] { 68, 67, 84, 68, 101, 99, 111, 100, 101 };
	private byte[] jpegData = null;
	private TiffImageData imageSource; 
	
	public TiffJpegOldCodec(TiffImageData source, TiffInputStream reader)
	{
		int[] stripByteCounts = null;
		int JPEGOffset = 0;
		int JPEGLength = 0;
		int stateFlag = RuntimeFlags.getStateFlag();

		imageSource = source;

		if(reader.moveTo(0x0117))
		{
			stripByteCounts = reader.readIntArray();
		}
		
		if(reader.moveTo(0x0200))
		{
			reader.readShort();
			/*
			1 = Baseline sequential process
			14 = Lossless process with Huffman coding
			*/
		}

		if(reader.moveTo(0x0201))
		{
			JPEGOffset = reader.readLong();
		}

		if(reader.moveTo(0x0202))
		{
			JPEGLength = reader.readLong();
		}

		if(JPEGOffset > 0)
		{
			// The size read is the JPEG length plus the strip byte counts: length 500 and counts
			// {300, 200} give 1000, so an offset of 100 needs a reader length of at least 1100. A
			// zero state flag stops the sum after the first count.
			long totalLength = JPEGLength;
			boolean invalidCount = JPEGLength < 0;
			for(int i = 0; i < stripByteCounts.length; i++)
			{
				if(stripByteCounts[i] < 0)
				{
					invalidCount = true;
				}
				totalLength += stripByteCounts[i];
	            if(stateFlag == 0)
	                break;
			}

	        try
	        {
	            // A negative count, or a block running past the reader length, is rejected before
	            // allocation; the long sum keeps large values from wrapping.
	            if(invalidCount || (long)JPEGOffset + totalLength > reader.getReaderHeaderLength())
	            {
	                throw new ImageParsingException(errorMessages[2]);
	            }
	            JPEGLength = (int)totalLength;
	            this.jpegData = new byte[JPEGLength];
	            reader.readBytes(JPEGOffset, this.jpegData, 0, this.jpegData.length);
	            // Only a nonzero state flag returns here; every other path, including an offset of
	            // zero or less, reaches the throw below.
	            if(stateFlag != 0)
	                return;
	        }
	        catch(ImageParsingException ipe)
	        {
	        	throw wrapParseError(ipe);
	        }
		}

        try
        {
            throw new ImageParsingException(errorMessages[2]);
        }
        catch(ImageParsingException ipe)
        {
        	throw wrapParseError(ipe);
        }
	}

	@Override
	public byte[] getImageData()
	{
		return jpegData;
	}
	
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();

		writer.writeDictionaryOpen();
		// The state flag decides below whether each color case stops at its break.
		int stateFlag = RuntimeFlags.getStateFlag();
			writer.writeName(text_Type);

	        try
	        {
	            writer.writeName(text_XObject);
	            
	            writer.writeName(text_Subtype);
	            writer.writeName(text_Image);
	            
	            if(imageSource.getInterpolate())
	            {
	                writer.writeName(text_Interpolate);
	                writer.writeBoolean(true);                    
	            }
	            
	            writer.writeName(text_Width);
	            writer.writeNumber(imageSource.getWidth());
	
	            writer.writeName(text_Height);
	            writer.writeNumber(imageSource.getHeight());
	            
	            writer.writeName(text_BitsPerComponent);
	            writer.writeNumber(imageSource.getBitsPerSample()[0]);
	
	            // Case 0 writes a Decode array [1 0] that inverts gray values and then continues
	            // into case 1 for DeviceGray. Cases 2 and 6 both write DeviceRGB, case 5 writes
	            // DeviceCMYK and case 4 throws errorMessages[0]; 3 or any other value reaches the
	            // default and throws errorMessages[1]. Each break is taken only with a nonzero
	            // state flag; with zero, a case falls into the next one.
	            switch(imageSource.getPhotometricInterpretation())
	            {
		            case 0: 	// WhiteIsZero: inverted gray
		                writer.writeName(text_Decode);
		            	writer.writeArrayOpen();
		                	writer.writeNumber1();
		                	writer.writeNumber0();
		                writer.writeArrayClose();
		            case 1:		// Gray
		                writer.writeName(text_ColorSpace);
		            	writer.writeName(text_DeviceGray);
		            	if(stateFlag != 0)
		            		break;
		            case 2:	// RGB
		                writer.writeName(text_ColorSpace);
		                writer.writeName(text_DeviceRGB);
		                if(stateFlag != 0)
		                	break;
		            case 4:		// Transparency mask
		            	throw new ImageParsingException(errorMessages[0]);
		            case 5: 	// CMYK
		                writer.writeName(text_ColorSpace);
		                writer.writeName(text_DeviceCMYK);
		                if(stateFlag != 0)
		                	break;
		            case 6:		// YCbCr
		                writer.writeName(text_ColorSpace);
		                writer.writeName(text_DeviceRGB);
		                if(stateFlag != 0)
		                	break;
		           	default:
		           		throw new ImageParsingException(errorMessages[1]);
	            }
	        }
	        catch(ImageParsingException ipe)
	        {
	                throw wrapParseError(ipe);
	        }

	        // The filter is written as a one-element array holding filterName, and jpegData goes
	        // out byte for byte as the stream.
	        writer.writeName(text_Filter);
	        	writer.writeArrayOpen();
	        		writer.writeName(filterName);
	        	writer.writeArrayClose();
	
	        writer.writeName(text_Length);
	        // Length is the full jpegData size, the same count passed to writeStream.
	        writer.onObjectStart(jpegData.length);
	        writer.writeDictionaryClose();
	        writer.writeStream(jpegData, jpegData.length);

	    writer.writeEndObject();
	}
}
