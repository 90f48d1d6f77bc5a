/*
 * Turns a TIFF image compressed with CCITT Group 4 into a PDF image XObject. The constructor
 * passes the reader to the TiffImage constructor, which reads the strip tags and calls the
 * readImageData override here before this class's constructor body runs. That override keeps a
 * single strip as one buffer or hands several strips to an ImageStripDecoder. The constructor then
 * rejects the image when tag 0x0125 has bit 0x2 set, and draw later writes the image dictionary
 * with CCITTFaxDecode parameters and streams the data readImageData produced.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 *<p>Encapsulates Tiff GROUP 4 FAX codec data.</p>
 *
 */
public class TiffGroup4FaxCodec
    extends TiffImage
{
    /**
     * Message for the exception raised on refused compression options, built once by decodeText
     * with 68 as its key.
     */
    private static final String errorMessage = decodeText(68,charsOf(""));
    /**
     * Image settings that draw reads for width, height and interpolation.
     */
    private TiffImageData source;
    
    /**
     * Construct a <code>TiffGroup4FaxCodec</code> instance.
     * @param source The associated image source instance.
     * @param reader The associated tiff input stream.
     */
    public TiffGroup4FaxCodec(TiffImageData source, TiffInputStream reader)
    {
        super(reader, source.getWidth(), source.getHeight());

        this.source = source;
        
        // Tag 0x0125 (293) is T6Options in the TIFF 6.0 standard, where bit value 2 allows
        // uncompressed mode, which this codec refuses; when the tag is absent the value stays 0
        // and the check passes.
        int compressionFlags = 0;
        if(reader.moveTo(0x0125))
        {
            compressionFlags = reader.readLong();
        }

        if((compressionFlags & 0x2) == 0x2)
        {
            // The exception is thrown and caught only to go through wrapParseError, which returns
            // it unchanged, so callers get the same ImageParsingException.
            try
            {
                throw new ImageParsingException(errorMessage);
            }
            catch(ImageParsingException ipe)
            {
            	throw wrapParseError(ipe);
            }
        }
    }

    /**
     * Each character is XORed with val and with one of seven constants picked by its index modulo
     * 7, so index 9 uses slot 2 (0x13); the array is changed in place and the resulting string is
     * interned.
     */
    private static String decodeText(int val, char[] chars)
    {
        int len = chars.length;
        for(int index = 0; len > index; index++)
        {
            int xor = 0;            
            switch(index % 7)
            {
	            case 0: xor = 0x58; break;           
	            case 1: xor = 0x50; break;                        
	            case 2: xor = 0x13; break;                                    
	            case 3: xor = 0x65; break;                                               
	            case 4: xor = 0x49; break;                                                          
	            case 5: xor = 0x22; break;                                                                     
	            default: xor = 54;
            }
            chars[index] = (char)(chars[index] ^ val ^ xor);
        }
        return (new String(chars)).intern();
    }

    
    /**
     * A one-character input is XORed with 54 before decodeText sees it; any other length comes
     * back unchanged as the array from toCharArray.
     */
    private static char[] charsOf(String text)
    {
        char[] chars = text.toCharArray();        
        if(chars.length == 1)
        {
        	chars[0] = (char)(chars[0] ^ 54);
        }
        return chars;        
    }

    /**
     * Returns its argument as is, so throwing its result rethrows the original exception.
     */
    private static ImageParsingException wrapParseError(ImageParsingException error)
    {
        return error;
    }
    
    /**
     * Set only by readImageData when the image has more than one strip; draw then streams its data
     * in place of getImageData.
     */
    private ImageStripDecoder stripDecoder = null;
    
    /**
     * Draws the object to a DocumentWriter class.
     * @param writer The <code>DocumentWriter</code> instance.
     */   
    @Override
    public void draw(DocumentWriter writer)
    {
        // The dictionary is written in this order: Type, Subtype, optional Interpolate, size, one
        // bit per component in DeviceGray, the filter and its DecodeParms, then Length and the
        // stream.
        writer.writeBeginObject();
        int stateFlag = RuntimeFlags.getStateFlag();
        
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);

        try
        {
            writer.writeName(text_Subtype);
            writer.writeName(text_Image);
            
            if(source.getInterpolate())
            {
                writer.writeName(text_Interpolate);
                writer.writeBoolean(true);                    
            }
        }
        catch(ImageParsingException ipe)
        {
            throw wrapParseError(ipe);
        }

        try
        {
            writer.writeName(text_Width);
            writer.writeNumber(source.getWidth());
            
            writer.writeName(text_Height);
            writer.writeNumber(source.getHeight());
            
            writer.writeName(text_BitsPerComponent);
            writer.writeNumber1();
        
            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceGray);
        
            writer.writeName(text_Filter);
            writer.writeName(text_CCITTFaxDecode);        
        
            writer.writeName(text_DecodeParms);
            writer.writeDictionaryOpen();
                writer.writeName((byte)75); // /K
                // K of -1 selects pure two-dimensional Group 4 coding in the PDF CCITTFaxDecode
                // filter, and Columns gives the decoder the row width in pixels.
                writer.writeNumberNeg1();
                writer.writeName(text_Columns);
                writer.writeNumber(source.getWidth());
    
                // BlackIs1 is added only when TiffImage read 1 from tag 262; otherwise the
                // filter's default of false applies.
                if(getBlackIsOne())
                {
                    writer.writeName(text_BlackIs1);
                    writer.writeBoolean(true);
                }
    
            try
            {
                // Closes DecodeParms; the outer dictionary is closed inside each branch, after its
                // Length entry.
                writer.writeDictionaryClose();
                // With no strip decoder the contiguous buffer from TiffImage is streamed, and its
                // length includes the two bytes that readImageData appends after the strip data.
                if(stripDecoder == null)
                {
                    writer.writeName(text_Length);
                    writer.onObjectStart(getImageData().length);
                    writer.writeDictionaryClose();
                    writer.writeStream(getImageData(), getImageData().length);
                }
                // When several strips were decoded, the decoder's own length and data are written.
                if(stripDecoder != null || stateFlag == 0)
                {
                    writer.writeName(text_Length);
                    writer.onObjectStart(stripDecoder.getLength());
                    writer.writeDictionaryClose();
                    writer.writeStream(stripDecoder.getData(), stripDecoder.getLength());
                }
            }
            catch(ImageParsingException ipe)
            {
                throw wrapParseError(ipe);
            }
        }
        catch(ImageParsingException ipe)
        {
            throw wrapParseError(ipe);
        }

        writer.writeEndObject();
    }
    

    /**
     * Retrieves the strip decoded image data.
     * @param reader The associated <code>TiffInputStream</code> reader.
     * @param stripOffsets The strip offsets vector.
     * @param stripByteCounts The strip byte counts vector.
     * @param reverseBitOrder Whether the bit order of the data is reversed.
     * @return A <code>byte</code> array of image data.
     */
    @Override
    protected byte[] readImageData(TiffInputStream reader,
    									int[] stripOffsets,
    									int[] stripByteCounts,
    									boolean reverseBitOrder)
	{
		try
		{
			//  A single strip is read directly; several strips go through the strip decoder.
			if(stripOffsets.length == 1)
			{
			    return super.readImageData(reader, stripOffsets, stripByteCounts, reverseBitOrder);
			}
		}
		catch(ImageParsingException ipe)
		{
			throw wrapParseError(ipe);
		}
		
		// rowsPerStrip is already set at this point because TiffImage reads tag 278 before calling
		// this method; the decoder is kept in a field so that draw can take its data and length
		// again.
		stripDecoder = new ImageStripDecoder(reader,
										stripOffsets, 
										stripByteCounts, 
										reverseBitOrder,
										super.getWidth(),
										super.getHeight(),
										super.getRowsPerStrip());
        return stripDecoder.getData();    
	}
}
