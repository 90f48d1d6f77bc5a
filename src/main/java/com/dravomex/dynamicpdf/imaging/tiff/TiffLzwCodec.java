/*
 * Decodes an LZW-compressed TIFF strip image into one contiguous pixel buffer, recompresses it
 * with java.util.zip.Deflater, and later writes it out as a Flate-filtered PDF image XObject. The
 * constructor does all the decoding work: it reads tags from the TiffInputStream, validates the
 * strips, decodes each strip with LzwDecoder, splits off an extra alpha sample when there is one,
 * de-interleaves planar RGB, swaps 16-bit little-endian samples, and deflates the result into
 * encodedData and sometimes alphaData. draw only serializes those fields and tiffData, emitting
 * the image object, then an optional soft-mask object, then an optional colour-map stream, in that
 * order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.zip.Deflater;

public class TiffLzwCodec extends TiffCodec
{
	/**
	 * Stored from the constructor argument; every tag read in the constructor goes through the
	 * parameter s directly.
	 */
	private TiffInputStream ifd;
	/**
	 * Kept for draw, which reads width, height, bit depth, interpolation and photometric
	 * interpretation from it again when writing the dictionary.
	 */
	private TiffImageData tiffData;
	/**
	 * Deflated pixel bytes built once by the constructor and returned by getImageBytes; draw
	 * writes its length as Length and then the bytes themselves as the stream.
	 */
	private byte[] encodedData = null;
	/**
	 * Read from its tag, then forced into the range 1..height by the constructor; it sets the
	 * expected decoded size of every strip.
	 */
	private int rowsPerStrip;
	/**
	 * True only when the predictor tag value read is 2; draw then adds a predictor entry of 2 to
	 * each DecodeParms dictionary.
	 */
	private boolean usesPredictor;
	/**
	 * Deflated alpha samples, assigned only in the alpha branch when predictor is nonzero; when it
	 * is non-null, draw adds an SMask entry and writes a second image object.
	 */
	private byte[] alphaData = null;
	private boolean alphaPremultiplied = false;
	/**
	 * Raw colour-map bytes from their tag; draw divides the length by 3 to get the Indexed high
	 * value and writes the bytes as an unfiltered stream.
	 */
	private byte[] colorMap = null;
	/**
	 * Colour samples implied by the photometric interpretation, not the tag count; a tag count
	 * exactly one larger than this selects the alpha-splitting path.
	 */
	private int samplesPerPixel;

	/**
	 * Message table indexed 0 to 7 by the throw sites in the constructor and in draw.
	 */
	private static final String[] errorMessages;

	//pre-allocated constants needed by draw
	private static byte[] predictorName = new byte[] { 80, 114, 101, 100, 105, 99, 116, 111, 114 };
	
	/**
	 * Written as the single entry of every Filter array, once for the image and once for the alpha
	 * object.
	 */
	private static byte[] flateFilterName = new byte[] { 70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101 };
	

	private static byte[] maskName = new byte[0];
	

	private static byte[] sMaskName = new byte[0];
	

	private static byte[] imageMaskName = new byte[0];
	

	/**
	 * Key written before the soft-mask reference when alphaData is present.
	 */
	private static byte[] sMaskKey = new byte[] { 83, 77, 97, 115, 107 };

	// unpacks the message table from two length-prefixed packed strings
	static {
		// Every slot starts out as an empty string, so an index that the loops never reach still
		// holds a non-null message; each pass of either loop stores one unscramble result at the
		// next index.
		String[] messages = new String[8]; java.util.Arrays.fill(messages, "");
		int count = 0;
		int packedLength = "".length();
		char chunkLength = '#';
		int position = -1;
		while (true) {
			int start = position + 1;
			messages[count++] = unscramble(63, toCharsWithKey(""));
			position = start + chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = "".charAt(position);
		}
		int secondLength = "".length();
		char secondChunkLength = '<';
		int secondPosition = -1;
		while (true) {
			int start = secondPosition + 1;
			messages[count++] = unscramble(84, toCharsWithKey(""));
			secondPosition = start + secondChunkLength;
			if (secondPosition >= secondLength) {
				break;
			}
			secondChunkLength = "".charAt(secondPosition);
		}
		errorMessages = messages;
	}
	
    
    /**
     * Decoding happens eagerly here, so a malformed image fails at construction time rather than
     * in draw. Tag reads must come before checkStrips, and checkStrips must come before any use of
     * stripOffset.length, because the strip arrays stay null when their tags are absent.
     */
    public TiffLzwCodec(TiffImageData d, TiffInputStream s) 
    {
		try
		{
			ifd = s;
			tiffData = d;
			// 32-bit samples are rejected before anything else is read.
			if (d.getBitsPerSample()[0] == 32) {
				throw new ImageParsingException(errorMessages[0]);
			}
		}
		catch (ImageParsingException e1)
		{
			// wrapParseError returns its argument, so this rethrows the original exception
			// unchanged.
			throw wrapParseError(e1);
		}
        // validate color depth, must be the same across all color channels

        int bitDepth = d.getBitsPerSample()[0];
        // Every channel must match the first; for example bit depths {8, 8, 16} fail at index 2
        // with errorMessages[6].
        for (int i = 1; i < d.getBitsPerSample().length; i++)
        {
            if (d.getBitsPerSample()[i] != bitDepth)
                throw new ImageParsingException(errorMessages[6]);
        }
        // read IFD

        boolean imageReversed = false;
        int[] stripOffset = null;

        int[] stripByteCounts = null;
        int planarConfiguration;
		// For photometric value 3, the colour mode on tiffData is changed before decoding begins.
		if (tiffData.getPhotometricInterpretation() == 3) {
			tiffData.setColorMode(2);
		}
		// When this tag reads 2, every strip is passed through reverseBitOrder after it is read
		// and before it is LZW-decoded.
		if (s.moveTo(266))
        {
            imageReversed = s.readShort() == 2;
        }

		if (s.moveTo(273))
        {
            stripOffset = s.readShortOrLongArray();
        }
        
        if (s.moveTo(278))
        {
            rowsPerStrip = s.readShortOrLong();
        }

        if (s.moveTo(279))
        {
            stripByteCounts = s.readShortOrLongArray();
        }

        if (s.moveTo(284))
        {
            planarConfiguration = s.readShort();
        }
        else
            planarConfiguration = 1;

        if (s.moveTo(317))
        {
            usesPredictor = s.readShort() == 2;
        }

        if (s.moveTo(320))
        {
            colorMap = s.readByteArray();
        }
        // This rejects a null or empty offset array and any strip that lies outside the stream, so
        // the later s.readBytes calls and stripOffset.length accesses do not run on bad input.
        checkStrips(stripOffset, stripByteCounts, s.getLength());
        // A zero rows-per-strip value with a single strip means that strip holds the whole image.
        if ((rowsPerStrip == 0) && (stripOffset.length == 1))
		{
			rowsPerStrip = d.getHeight();
		}
        // This clamps values left at 0, negative values or values above the image height; for
        // example height 100 with rowsPerStrip 0 across three strips becomes 100.
        if (rowsPerStrip <= 0 || rowsPerStrip > d.getHeight())
        {
            rowsPerStrip = d.getHeight();
        }
        if (rowsPerStrip <= 0 || d.getWidth() <= 0)
            throw new ImageParsingException("Invalid image dimensions.");

        byte[][] planes = null;
        // Planar data keeps one decoded array per strip, and the arrays are interleaved after all
        // strips are read.
        if(planarConfiguration ==2) // planar configuration

        {
            planes = new byte[stripOffset.length][];

        }
        // Sets the colour sample count per interpretation: 1 for values 0, 1 and 3, 3 for 2 and 8,
        // and 4 for 5; values 4 and 6 and any other value throw.
        switch (tiffData.getPhotometricInterpretation())
        {
            case 0:
                samplesPerPixel = 1;
                break;
            case 1:
                samplesPerPixel = 1;
                break;
            case 2:
                samplesPerPixel = 3;
                break;
            case 3:
                samplesPerPixel = 1;
                break;
            case 4:
                throw new ImageParsingException(errorMessages[7]);
            case 5:
                samplesPerPixel = 4;
                break;
            case 6:
                throw new ImageParsingException(errorMessages[5]);
            case 8:
                samplesPerPixel = 3;
                break;
            default:
                throw new ImageParsingException(errorMessages[1]);
        }
        int dataIndex = 0;
        byte[] imageData = null;

        // More samples in the tag than the colour model needs means an extra, alpha-like sample
        // follows each pixel's colour samples.
        if (samplesPerPixel < d.getSamplesPerPixel())
        {
            // Only photometric values 1, 2 and 5 reach the splitting loops; other values with
            // extra samples throw errorMessages[2].
            if (d.getPhotometricInterpretation() != 2 && d.getPhotometricInterpretation() != 5 && d.getPhotometricInterpretation() != 1)
                throw new ImageParsingException(errorMessages[2]);

            // exactly one extra (alpha) sample is supported
            if (d.getSamplesPerPixel() - samplesPerPixel != 1)
                throw new ImageParsingException(errorMessages[4]);

            // predictor stays 0 unless this read happens; a nonzero value makes the CMYK loops
            // keep alpha bytes and makes the end of this branch deflate alphaData.
            int predictor = 0;
            if (!s.moveTo(338))
                predictor = s.readShort();

            // A value of 1 here sets alphaPremultiplied, which draw uses to add one extra name to
            // the alpha object.
            if (s.readShort() == 1)
                alphaPremultiplied = true;

            // figure out size of alpha channel

            byte[] alphaChannel = null;
            // Buffers are sized from the colour layout; for example 8-bit RGB at 10x10 gives 100
            // alpha bytes and 300 colour bytes. Combinations not listed leave both arrays null.
            if (d.getPhotometricInterpretation() == 2)
            {
                if (d.getBitsPerSample()[0] == 16)
                {
                    alphaChannel = new byte[d.getWidth() * d.getHeight() * 2];
                    imageData = new byte[alphaChannel.length * 3 * 2];
                }
                else if (d.getBitsPerSample()[0] == 8)
                {
                    alphaChannel = new byte[d.getWidth() * d.getHeight()];
                    imageData = new byte[alphaChannel.length * 3];
                }
            }
            else if (d.getPhotometricInterpretation() == 1)
            {
                if (d.getBitsPerSample()[0] == 8)
                {
                    alphaChannel = new byte[d.getWidth() * d.getHeight()];
                    imageData = new byte[alphaChannel.length * 2];
                }
            }
            else if (d.getPhotometricInterpretation() == 5)
            {
                if (d.getBitsPerSample()[0] == 16)
                {
                    alphaChannel = new byte[d.getWidth() * d.getHeight() * 2];
                    imageData = new byte[alphaChannel.length * 4 * 2];
                }
                else if (d.getBitsPerSample()[0] == 8)
                {
                    alphaChannel = new byte[d.getWidth() * d.getHeight()];
                    imageData = new byte[alphaChannel.length * 4];
                }
            }
            
            int alphaIndex = 0;
            dataIndex = 0;
            // dataIndex and alphaIndex run across all strips, so each strip's pixels append
            // directly after the previous strip's.
            for (int i = 0; i < stripOffset.length; i++)
            {

                byte[] data;
                int depth = d.getSamplesPerPixel();
                // Without byte counts, a strip is taken to run from its offset to the end of the
                // stream.
                if (stripByteCounts == null)
                    data = new byte[s.getLength() - stripOffset[i]];
                else
                    data = new byte[stripByteCounts[i]];


                try
				{
					s.readBytes(stripOffset[i], data, 0, data.length);
				    if (imageReversed)
				    {
					    super.reverseBitOrder(data);
				    }
				}

                catch (ImageParsingException ex)
				{
					throw wrapParseError(ex);
				}

                LzwDecoder inflater;
				// Only the last strip can be short; for example height 100 and rowsPerStrip 30
				// leave 100 % 30 = 10 rows, so width 50 with 4 samples expects 50*10*4 = 2000
				// bytes.
				if (i == stripOffset.length - 1)
				{
					if (d.getHeight() % rowsPerStrip != 0)
					{
						inflater = new LzwDecoder(data, d.getWidth() * (d.getHeight() % rowsPerStrip) * depth);
                    }
					else
                        inflater = new LzwDecoder(data, depth * (d.getWidth() * rowsPerStrip));
			    }
				else
					inflater = new LzwDecoder(data, depth * (d.getWidth() * rowsPerStrip));
                // From here on, data holds decoded interleaved samples rather than compressed
                // bytes.
                data = inflater.getData();

				// For 8-bit RGBA, each 4-byte group becomes 3 colour bytes and 1 alpha byte; the
				// alphaIndex bound stops the loop once the alpha buffer is full.
				if (d.getPhotometricInterpretation() == 2)
                {
                    for (int j = 0; j < data.length && alphaIndex < alphaChannel.length; j += 4)
                    {
                        imageData[dataIndex++] = data[j];
                        imageData[dataIndex++] = data[j + 1];
                        imageData[dataIndex++] = data[j + 2];
                        alphaChannel[alphaIndex++] = data[j + 3];
                    }

                }
				else if (d.getPhotometricInterpretation() == 1)
                {
                    // Gray with alpha is read in 2-byte pairs, one gray byte and one alpha byte.
                    for (int j = 0; j < data.length && alphaIndex < alphaChannel.length; j += 2)
                    {
                        imageData[dataIndex++] = data[j];
                        alphaChannel[alphaIndex++] = data[j + 1];
                    }
                }
                else if (d.getPhotometricInterpretation() == 5)
                {
                    if (d.getBitsPerSample()[0] == 8)
					{
						// With predictor 0, each 5-byte CMYK+alpha group keeps its 4 colour bytes
						// and drops the alpha byte.
						if (predictor == 0)
						{
							for (int j = 0; j < data.length; )
							{
								imageData[dataIndex++] = data[j++];
								imageData[dataIndex++] = data[j++];
								imageData[dataIndex++] = data[j++];
								imageData[dataIndex++] = data[j++];
								j += 1; // skip the alpha byte
							}
						}
						else
						{
							for (int j = 0; j < data.length; j += 5)
							{
								imageData[dataIndex++] = data[j];
								imageData[dataIndex++] = data[j + 1];
								imageData[dataIndex++] = data[j + 2];
								imageData[dataIndex++] = data[j + 3];
								alphaChannel[alphaIndex++] = data[j + 4];
							}
						}
                    }

                    else if (d.getBitsPerSample()[0] == 16)
					{
						// 16-bit CMYK uses 10-byte groups, 8 colour bytes followed by 2 alpha
						// bytes.
						if (predictor == 0)
						{
							for (int j = 0; j < data.length; )
							{
								imageData[dataIndex++] = data[j++]; // 0
								imageData[dataIndex++] = data[j++]; // 1
								imageData[dataIndex++] = data[j++]; // 2
								imageData[dataIndex++] = data[j++]; // 3
								imageData[dataIndex++] = data[j++]; // 4
								imageData[dataIndex++] = data[j++]; // 5
								imageData[dataIndex++] = data[j++]; // 6
								imageData[dataIndex++] = data[j++]; // 7
								j += 2; // skip two bytes of alpha channel
							}
						}
						else
						{
							for (int j = 0; j < data.length && alphaIndex < alphaChannel.length; j += 10)
							{
								imageData[dataIndex++] = data[j];
								imageData[dataIndex++] = data[j + 1];
								imageData[dataIndex++] = data[j + 2];
								imageData[dataIndex++] = data[j + 3];
								imageData[dataIndex++] = data[j + 4];
								imageData[dataIndex++] = data[j + 5];
								imageData[dataIndex++] = data[j + 6];
								imageData[dataIndex++] = data[j + 7];
								alphaChannel[alphaIndex++] = data[j + 8];
								alphaChannel[alphaIndex++] = data[j + 9];
							}
                        }
                    }
                }
            }


			// alphaChannel is still filled when predictor is 0, but only a nonzero predictor turns
			// it into alphaData for draw.
			if (predictor != 0)
				this.alphaData = deflate(alphaChannel, 0, alphaChannel.length);
        }

        else
        {
            int scanlineWidth = 0;
            // Buffer size depends on bit depth; rows of 1-bit data are padded to whole bytes, and
            // 4-bit data packs two samples per byte.
            if (d.getBitsPerSample()[0] == 8)
				imageData = new byte[d.getWidth() * d.getHeight() * samplesPerPixel];
			else if (d.getBitsPerSample()[0] == 16)
				imageData = new byte[d.getWidth() * d.getHeight() * samplesPerPixel * 2];
			else if (d.getBitsPerSample()[0] == 1)
            {
				// The width is rounded up to whole bytes; for example width 13 gives 13 / 8 = 1
				// plus 1 for the remainder, so 2 bytes per row.
				scanlineWidth = d.getWidth() / 8;
				if ((d.getWidth() % 8) != 0)
					scanlineWidth++;
				imageData = new byte[d.getHeight() * scanlineWidth];
            } 
			else if (d.getBitsPerSample()[0] == 4) // 2-pixels per byte, and then multiplied by the colors
				imageData = new byte[((d.getWidth() * d.getHeight()) / 2) * samplesPerPixel];

            // Each strip is read, optionally bit-reversed, LZW-decoded and then copied to the end
            // of imageData.
            for (int i = 0; i < stripOffset.length; i++)
            {
                byte[] data;
                if (stripByteCounts == null)
                    data = new byte[s.getLength() - stripOffset[i]];
                else
                    data = new byte[stripByteCounts[i]];


				try
				{
					s.readBytes(stripOffset[i], data, 0, data.length);
					if (imageReversed)
					{
						super.reverseBitOrder(data);
				    }
				}

                catch (ImageParsingException ex)
				{
					throw wrapParseError(ex);
				}
                // The expected decoded length matches the buffer sizing above, using the remaining
                // row count for a short final strip at 8, 16 and 4 bits.
                LzwDecoder inflater = null;
				if (i == stripOffset.length - 1)
                {
					if (d.getHeight() % rowsPerStrip != 0)
                    {
						if (d.getBitsPerSample()[0] == 8)
							inflater = new LzwDecoder(data, d.getWidth() * (d.getHeight() % rowsPerStrip) * samplesPerPixel);
						else if (d.getBitsPerSample()[0] == 16)
							inflater = new LzwDecoder(data, d.getWidth() * (d.getHeight() % rowsPerStrip) * samplesPerPixel * 2);
						else if (d.getBitsPerSample()[0] == 1)
							inflater = new LzwDecoder(data, scanlineWidth * rowsPerStrip);
						else if (d.getBitsPerSample()[0] == 4) // 2-pixels per byte, and then multiplied by the colors
							inflater = new LzwDecoder(data, (d.getWidth() / 2) * (d.getHeight() % rowsPerStrip) * samplesPerPixel);
                    }
                    else
                    {
						if (d.getBitsPerSample()[0] == 8)
							inflater = new LzwDecoder(data, d.getWidth() * rowsPerStrip * samplesPerPixel);
						else if (d.getBitsPerSample()[0] == 16)
							inflater = new LzwDecoder(data, d.getWidth() * rowsPerStrip * samplesPerPixel * 2);
						else if (d.getBitsPerSample()[0] == 1)
							inflater = new LzwDecoder(data, scanlineWidth * rowsPerStrip);
						else if (d.getBitsPerSample()[0] == 4) // 2-pixels per byte, and then multiplied by the colors
							inflater = new LzwDecoder(data, (d.getWidth() / 2) * rowsPerStrip * samplesPerPixel);
                    }
                }
				else
                {
					if (d.getBitsPerSample()[0] == 8)
						inflater = new LzwDecoder(data, d.getWidth() * rowsPerStrip * samplesPerPixel);
					else if (d.getBitsPerSample()[0] == 16)
						inflater = new LzwDecoder(data, d.getWidth() * rowsPerStrip * samplesPerPixel * 2);
					else if (d.getBitsPerSample()[0] == 1)
						inflater = new LzwDecoder(data, scanlineWidth * rowsPerStrip);
					else if (d.getBitsPerSample()[0] == 4) // 2-pixels per byte, and then multiplied by the colors
						inflater = new LzwDecoder(data, (d.getWidth() / 2) * rowsPerStrip * samplesPerPixel);
                }

				// Planar RGB strips are stored in planes and skip the contiguous copy, because
				// they are interleaved after the loop.
				if (planarConfiguration == 2) // planar configuration

                {
					if (d.getPhotometricInterpretation() == 2)
                    {
                        planes[i] = new byte[inflater.getLength()];

                        System.arraycopy(inflater.getData(), 0, planes[i], dataIndex, inflater.getLength());
                        continue;
                    }
                }
                

                // dataIndex ends as the total number of decoded bytes, and that count limits how
                // much of imageData is deflated.
                System.arraycopy(inflater.getData(), 0, imageData, dataIndex, inflater.getLength());
                dataIndex += inflater.getLength();
            }

			if (planarConfiguration == 2)
			{
                // de-interleave the planes and save to imageData
				if (d.getPhotometricInterpretation() == 2)
				{
					// The strips are split into three equal groups of planes for R, G and B; for
					// example 6 strips interleave planes 0, 2 and 4, then planes 1, 3 and 5.
					for (int i = 0; i < stripOffset.length / 3; i++)
					{
						for (int j = 0, l = planes[0].length; j < l; j++)
						{
							imageData[dataIndex++] = planes[i][j];
							imageData[dataIndex++] = planes[stripOffset.length / 3 + i][j];
							imageData[dataIndex++] = planes[(stripOffset.length / 3) * 2 + i][j];

                        }
                    }
                }
            }
        }

        // 16-bit little-endian samples are swapped to big-endian
		if (d.isLittleEndian() && bitDepth == 16)
		{
			// Bytes are swapped pairwise; for example bytes {0x12, 0x34} become {0x34, 0x12}.
			byte[] endianFix = new byte[imageData.length];
			int i;
			for (i = 0; i < imageData.length; i += 2)
			{
				endianFix[i] = imageData[i + 1];
				endianFix[i + 1] = imageData[i];
			}
			// Only the first dataIndex bytes are compressed, not the whole allocated buffer.
			this.encodedData = deflate(endianFix, 0, dataIndex);
		}
		else
            this.encodedData = deflate(imageData, 0, dataIndex);
    }

	/**
	 * Compresses length bytes from offset with a single deflate call into a buffer sized length *
	 * 1.002 + 12, then trims the result to the bytes actually produced; for example 1000 input
	 * bytes get a 1014-byte buffer.
	 */
	private byte[] deflate(byte[] buffer, int offset, int length)
	{
		Deflater compressor = new Deflater();
        compressor.setInput(buffer, offset, length);
        compressor.finish();


        int compressedSize = (int)((length) * 1.002F + 12);
        byte[] compressedData = new byte[compressedSize];
        int actualSize = compressor.deflate(compressedData);


        byte[] properCompressedData = new byte[actualSize];
        System.arraycopy(compressedData, 0, properCompressedData, 0, actualSize);
        return properCompressedData;
	}

    /**
     * Returns the deflated pixel data built by the constructor.
     */
    @Override
    public byte[] getImageBytes() { return this.encodedData; }

    /**
     * Writes the image XObject dictionary and stream, then the alpha object if alphaData exists,
     * then the colour-map stream if colorMap exists. Every ImageParsingException from tiffData is
     * rethrown unchanged.
     */
    @Override
    public void draw(DocumentWriter writer) 
    {
			
        writer.writeBeginObject();
        writer.writeDictionaryOpen();

        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);


        
        try
		{
			// Interpolate is written only when tiffData requests it; otherwise the key is left
			// out.
			if(this.tiffData.getInterpolate() == true) 
	        {
				writer.writeName(text_Interpolate);
			    writer.writeBoolean(true);
	        }
		}
        catch (ImageParsingException e)
		{
			throw wrapParseError(e);
		}
        
                    
        
        try
		{
			writer.writeName(text_Width); 
	        writer.writeNumber(tiffData.getWidth());        
	        writer.writeName(text_Height); 
	        writer.writeNumber(tiffData.getHeight());      
	        
	        
	        // The first channel's depth is used; the constructor has already checked that all
	        // channels share it.
	        writer.writeName(text_BitsPerComponent);
	        writer.writeNumber(tiffData.getBitsPerSample()[0]);

			// Each supported interpretation writes a ColorSpace and a DecodeParms array holding
			// one dictionary with Columns set to the width, plus Colors for the multi-sample
			// cases; an unknown value throws errorMessages[3].
			switch (tiffData.getPhotometricInterpretation())
	        {
	            case 1:

                        writer.writeName(text_ColorSpace);
	        	        writer.writeName(text_DeviceGray);
	        	        writer.writeName(text_DecodeParms);
	                    writer.writeArrayOpen();
	                    writer.writeDictionaryOpen();
                        if(this.usesPredictor)
                        {
                            writer.writeName(TiffLzwCodec.predictorName);
                            writer.writeNumber(2);
                        }

				            
					        writer.writeName(text_Columns);
						    writer.writeNumber(tiffData.getWidth());
	
	
	        	        writer.writeDictionaryClose();
	                    writer.writeArrayClose();
				        
	                    break;
	            case 0:

                    // The Decode array [1 0] inverts the gray samples for interpretation 0.
                    writer.writeName(text_Decode);
                    writer.writeArrayOpen();
                    writer.writeNumber1();
                    writer.writeNumber0();
                    writer.writeArrayClose();

                    
        	        writer.writeName(text_ColorSpace);
        	        writer.writeName(text_DeviceGray);
                    


        	        writer.writeName(text_DecodeParms);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();

                    
                    if(this.usesPredictor)
                    {
                        writer.writeName(TiffLzwCodec.predictorName);
                        writer.writeNumber(2);
                    }

                    
			            writer.writeName(text_Columns);
				        writer.writeNumber(tiffData.getWidth());


        	        writer.writeDictionaryClose();
                    writer.writeArrayClose();

                    break;
	            case 2:

        	        writer.writeName(text_ColorSpace);
        	        writer.writeName(text_DeviceRGB);
        	        writer.writeName(text_DecodeParms);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();
				        if(this.usesPredictor)
						{
							writer.writeName(TiffLzwCodec.predictorName);
                            writer.writeNumber(2);
						}

		                    
				        writer.writeName(text_Colors);
			            writer.writeNumber(3);
				        
			            writer.writeName(text_Columns);
				        writer.writeNumber(tiffData.getWidth());


        	        writer.writeDictionaryClose();
                    writer.writeArrayClose();
				        
	                    break;
	            case 3:
        	        writer.writeName(text_ColorSpace);
        	        writer.writeArrayOpen();
					    writer.writeName(text_Indexed);
			            writer.writeName(text_DeviceRGB);
				        // The Indexed high value is the number of colour-map triples minus one;
				        // for example a 768-byte map gives 255. This case needs colorMap to be
				        // non-null.
				        writer.writeNumber((this.colorMap.length / 3) - 1);
			            writer.writeReference(writer.getObjectNumber(1));
	        	        writer.writeArrayClose();

	                writer.writeName(text_DecodeParms);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();
				        if (this.usesPredictor)
						{
							writer.writeName(TiffLzwCodec.predictorName);
							writer.writeNumber(2);
						}

		                    
		    		    writer.writeName(text_Columns);
			            writer.writeNumber(this.tiffData.getWidth());


        	        writer.writeDictionaryClose();
                    writer.writeArrayClose();
	                    break;
	            case 5:

        	        writer.writeName(text_ColorSpace);
        	        writer.writeName(text_DeviceCMYK);
        	        writer.writeName(text_DecodeParms);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();
                        if(this.usesPredictor)
                        {
                            writer.writeName(TiffLzwCodec.predictorName);
                            writer.writeNumber(2);
                        }

                    
			            // CMYK declares four colour components to the predictor.
			            writer.writeName(text_Colors);
				        writer.writeNumber(4);
                        
                        
			            writer.writeName(text_Columns);
				        writer.writeNumber(tiffData.getWidth());


        	        writer.writeDictionaryClose();
                    writer.writeArrayClose();
			        
	                    
                    break;
                case 8:

        	        writer.writeName(text_ColorSpace);
        	        // Interpretation 8 is written as a Lab colour space with three components.
        	        writer.writeName(text_Lab);
        	        writer.writeName(text_DecodeParms);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();
                        if(this.usesPredictor)
                        {
                            writer.writeName(TiffLzwCodec.predictorName);
                            writer.writeNumber(2);
                        }

                    
			            writer.writeName(text_Colors);
				        writer.writeNumber(3);
                        
                        
			            writer.writeName(text_Columns);
				        writer.writeNumber(tiffData.getWidth());


        	        writer.writeDictionaryClose();
                    writer.writeArrayClose();
			        
	                    
                    break;
	                default:
	                    throw new ImageParsingException(errorMessages[3]);
	        }
			// The SMask entry is written only when the constructor produced alphaData.
			if (alphaData != null)
			{
				writer.writeName(TiffLzwCodec.sMaskKey);
				writer.writeReference(writer.getObjectNumber(1));
			}
			
			writer.writeName(text_Filter);        	        
	        writer.writeArrayOpen();
	            writer.writeName(TiffLzwCodec.flateFilterName);
    	    
	        writer.writeArrayClose();
        
	
			// Length comes from the deflated array, so it always matches the stream written next.
			writer.writeName(text_Length); 
	        writer.writeLength(this.encodedData.length);
       
	    
	        writer.writeDictionaryClose();
	    
	        writer.writeStream(this.encodedData, this.encodedData.length); 
			writer.writeEndObject();

			// The alpha samples become a separate 8-bit DeviceGray image of the same width and
			// height.
			if (alphaData != null)
			{
				writer.writeBeginObject();

				writer.writeDictionaryOpen();
					writer.writeName(text_Type);
					writer.writeName(text_XObject);
					writer.writeName(TiffCodec.text_Subtype);
					writer.writeName(text_Image);
					writer.writeName(text_Width);
					writer.writeNumber(tiffData.getWidth());
					writer.writeName(text_Height);
					writer.writeNumber(tiffData.getHeight());
					writer.writeName(text_BitsPerComponent);
					writer.writeNumber(8);
					writer.writeName(text_ColorSpace);
					writer.writeName(text_DeviceGray);
					// For interpretation 1 the mask gets the same inverted [1 0] Decode array.
					if (this.tiffData.getPhotometricInterpretation() == 1)
					{
						writer.writeName(text_Decode);
						writer.writeArrayOpen();
							writer.writeNumber1();
						    writer.writeNumber0();

                        
                        writer.writeArrayClose();
                    }
		
				    // When the premultiplied flag is set, one extra name is chosen by photometric
				    // interpretation; values without a case add nothing.
				    if(this.alphaPremultiplied)
					{
						switch (this.tiffData.getPhotometricInterpretation())
						{
							case 0 :
									writer.writeName(TiffLzwCodec.maskName);
								break;
							case 1 :
									writer.writeName(TiffLzwCodec.maskName);
								break;
							case 2 :
									writer.writeName(TiffLzwCodec.sMaskName);
								break;
							case 3 :
									writer.writeName(TiffLzwCodec.sMaskName);
								break;
							case 5 :
									writer.writeName(TiffLzwCodec.imageMaskName);
								break;
							case 8 :
									writer.writeName(TiffLzwCodec.sMaskName);
								break;
							default:
								break;
						}
					}
	
						writer.writeName(text_Filter);        	        
	                    writer.writeArrayOpen();
	                    writer.writeName(TiffLzwCodec.flateFilterName);
	                    
	                    writer.writeArrayClose();        
	                    writer.writeName(text_Length);
	                    writer.writeLength(this.alphaData.length);
	                    
	                    writer.writeDictionaryClose();
	                    
	                    writer.writeStream(this.alphaData, this.alphaData.length); 
				writer.writeEndObject();
			}


			// The colour map is written as its own stream object with only a Length entry, using
			// the raw bytes that were read.
			if(this.colorMap != null)
			{
				writer.writeBeginObject();
				
				writer.writeDictionaryOpen();
	                    
	                    writer.writeName(text_Length);
	                    writer.writeLength(this.colorMap.length);
	                    
	                    writer.writeDictionaryClose();
	                    
	                    writer.writeStream(this.colorMap, this.colorMap.length); 
				writer.writeEndObject();
			}	    
		}
        catch (ImageParsingException e)
		{
			throw wrapParseError(e);
		}        
    }


	/**
	 * Returns the exception unchanged, so every catch block that uses it rethrows the original
	 * exception.
	 */
	private static ImageParsingException wrapParseError(ImageParsingException e) {
		return e;
	}

	/**
	 * Requires at least one offset, at least as many counts as offsets, and each strip inside the
	 * stream; for example stream length 100, offset 90 and count 20 throws because 20 > 100 - 90.
	 * Null counts are allowed.
	 */
	private static void checkStrips(int[] offsets, int[] counts, int length) {
		if (offsets == null || offsets.length == 0)
			throw new ImageParsingException("Invalid strip offsets.");
		if (counts != null && counts.length < offsets.length)
			throw new ImageParsingException("Invalid strip byte counts.");
		for (int i = 0; i < offsets.length; i++) {
			if (offsets[i] < 0 || offsets[i] > length)
				throw new ImageParsingException("Invalid strip offsets.");
			if (counts != null && (counts[i] < 0 || counts[i] > length - offsets[i]))
				throw new ImageParsingException("Invalid strip byte counts.");
		}
	}

	/**
	 * A one-character string has its character XORed with 'Z'; longer or empty strings are
	 * returned as a plain copy of their characters.
	 */
	private static char[] toCharsWithKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'Z';
		}
		return chars;
	}

	/**
	 * XORs each character with a key chosen by its index modulo 7 and with mask, then returns the
	 * interned string.
	 */
	private static String unscramble(int mask, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char ch = chars[index];
			int key;
			switch (index % 7) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 22;
					break;
				case 4:
					key = 52;
					break;
				case 5:
					key = 127;
					break;
				default:
					key = 90;
					break;
			}
			chars[index] = (char) (ch ^ key ^ mask);
		}
		return new String(chars).intern();
	}

}
