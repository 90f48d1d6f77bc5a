package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.tiff.TiffCodec;
import com.dravomex.dynamicpdf.imaging.tiff.TiffGroup4FaxCodec;
import com.dravomex.dynamicpdf.imaging.tiff.TiffJpegOldCodec;
import com.dravomex.dynamicpdf.imaging.tiff.TiffLzwCodec;
import com.dravomex.dynamicpdf.imaging.tiff.TiffPackBitsCodec;
import com.dravomex.dynamicpdf.imaging.tiff.TiffUncompressedCodec;
import com.dravomex.dynamicpdf.imaging.tiff.TiffInputStream;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Wraps the bytes of a Tiff Image and provides methods for writing to PDF documents.
 */
public class TiffImageData extends ImageData 
{
	// ---------------------------------------------------------------------------
	//
	// Member Variables
	//
	// ---------------------------------------------------------------------------

	private TiffInputStream subFile;
	private int width;
	private int height;
	private int samplesPerPixel;
	private int bitsPerSample[];
	private int photometric;
	private int compression;
	private float scaleX;
	private float scaleY;

	private TiffCodec codec;

	private boolean decoded;
	private int requiredPdfObjects;
	private boolean inSequence;

	private TiffImageData nextImage;
	private boolean nextImageLoaded;
	
	// ---------------------------------------------------------------------------
	//
	// Constructors
	//
	// ---------------------------------------------------------------------------

	/**
	 * Creates a new instance of TiffImageData.
	 * 
	 * @param pageIndex The zero-based index of the page to use.
	 * @param reader A TIFF reader.
	 * @param inSequence Flag that specifies whether this page is part of an image sequence.
	 */
	public TiffImageData(int pageIndex, TiffReader reader, boolean inSequence)
	{
		this(new TiffInputStream(reader, pageIndex));
		this.inSequence = inSequence;
	}

	/**
	 * Creates a new instance of TiffImageData.
	 * 
	 * @param stream A TIFF input stream.
	 */
	public TiffImageData(TiffInputStream stream)
	{
		boolean enabled = ImageData.isEnabled();

		this.nextImage = null;
		this.nextImageLoaded = false;
		this.decoded = false;
		this.requiredPdfObjects = 1;
		this.scaleX = 1F;
		this.scaleY = 1F;
		this.inSequence = false;

		subFile = stream;

		// ImageWidth
		if (subFile.moveTo(256))
		{
			width = subFile.readShortOrLong();
		}

		// ImageLength
		if (subFile.moveTo(257))
		{
			height = subFile.readShortOrLong();
		}

		// BitsPerSample
		if (subFile.moveTo(258))
		{
			bitsPerSample = subFile.readShortArray();
		}

		// Compression
		if (subFile.moveTo(259))
		{
			compression = subFile.readShort();
		}

		// PhotometricInterpretation
		if (subFile.moveTo(262))
		{
			photometric = subFile.readShort();
		}

		// SamplesPerPixel
		if (subFile.moveTo(277))
		{
			samplesPerPixel = subFile.readShortOrLong();
		}

		if (bitsPerSample == null)
		{
			bitsPerSample = new int[samplesPerPixel];
			for (int i = 0; i < samplesPerPixel; i++)
			{
				bitsPerSample[i] = 1;
				if (enabled)
				{
					break;
				}
			}
		}

		float xResolution = 0f;
		float yResolution = 0f;
		int resolutionUnit = 1;

		// XResolution
		if (subFile.moveTo(282))
		{
			xResolution = subFile.readRational();
		}

		// YResolution
		if (subFile.moveTo(283))
		{
			yResolution = subFile.readRational();
		}

		// ResolutionUnit
		if (subFile.moveTo(296))
		{
			resolutionUnit = subFile.readShort();
		}

		subFile.moveBackTo(262);

		switch (resolutionUnit)
		{
			case 2: // Inch

				if (xResolution <= 0f)
				{
					scaleX = 72f / 300f;
				}
				if (xResolution > 0f || enabled)
				{
					scaleX = 72f / xResolution;
				}
				if (yResolution <= 0f)
				{
					scaleY = 72f / 300f;
				}
				if (yResolution > 0f || enabled)
				{
					scaleY = 72f / yResolution;
				}
				if (!enabled)
				{
					break;
				}
				// falls through to the centimetre handling when the flag is set

			case 3: // CM

				if (xResolution <= 0f)
				{
					scaleX = 72f / 300f;
				}
				if (xResolution > 0f || enabled)
				{
					scaleX = 28.346457f / xResolution;
				}
				if (yResolution <= 0f)
				{
					scaleY = 72f / 300f;
				}
				if (yResolution > 0f || enabled)
				{
					scaleY = 28.346457f / yResolution;
				}
				break;
		}

		if (Resource.getDefaultOffset() != 0)
		{
			ImageData.setEnabled(!enabled);
		}
	}

	// ---------------------------------------------------------------------------
	//
	// Private Methods
	//
	// ---------------------------------------------------------------------------

	private void ensureDecoded()
	{
		if (decoded == false)
		{
			createDecoder();
			decoded = true;
		}
	}

	private static final String[] messages;
	static
	{
		String[] values = new String[4]; java.util.Arrays.fill(values, "");
		int messageIndex = 0;

		String first = "";
		int length = first.length();
		char chunkLength = ':';
		int start = -1;
		while (true)
		{
			int begin = start + 1;
			values[messageIndex++] = decodeString(67, toCharArrayXor(""));
			start = chunkLength + begin;
			if (start >= length)
			{
				break;
			}
			chunkLength = first.charAt(start);
		}

		String second = "";
		length = second.length();
		chunkLength = ':';
		start = -1;
		while (true)
		{
			start++;
			values[messageIndex++] = decodeString(45, toCharArrayXor(""));
			start += chunkLength;
			if (start >= length)
			{
				break;
			}
			chunkLength = second.charAt(start);
		}

		messages = values;
	}

	private static String decodeString(int key, char[] array)
	{
		for (int index = 0, len = array.length; len > index; index += 1)
		{
			char current = array[index];
			switch (index % 7)
			{
				case 0:
					current ^= 40;

					break;
				case 1:
					current ^= 14;

					break;
				case 2:
					current ^= 64;

					break;
				case 3:
					current ^= 6;

					break;
				case 4:
					current ^= 13;

					break;
				case 5:
					current ^= 65;

					break;
				default:
					current ^= 23;

					break;
			}
			array[index] = (char) (current ^ key);
		}

		return new String(array).intern();
	}

	private static char[] toCharArrayXor(String s)
	{
		char[] a = s.toCharArray();
		if (a.length == 1)
		{
			a[0] ^= 23;
		}

		return a;
	}

	private void createDecoder()
	{
		boolean enabled = ImageData.isEnabled();

		switch (compression)
		{
			case 1:
				codec = new TiffUncompressedCodec(this, subFile);
				if (!enabled)
				{
					break;
				}
			case 2:
				codec = new com.dravomex.dynamicpdf.imaging.tiff.TiffFaxImage(
						this, subFile);
				if (!enabled)
				{
					break;
				}
			case 3:
				codec = new com.dravomex.dynamicpdf.imaging.tiff.TiffCcittHuffmanCodec(
						this, subFile);
				if (!enabled)
				{
					break;
				}
			case 4:
				codec = new TiffGroup4FaxCodec(this, subFile);
				if (!enabled)
				{
					break;
				}
			case 5:
				codec = new TiffLzwCodec(this, subFile);
				if (!enabled)
				{
					break;
				}
			case 6:
				codec = new TiffJpegOldCodec(this, subFile);
				if (!enabled)
				{
					break;
				}
			case 7:
				throw new ImageParsingException(messages[2]);

			case 8:
				throw new ImageParsingException(messages[0]);

			case 32773:
				codec = new TiffPackBitsCodec(this, subFile);
				if (!enabled)
				{
					break;
				}
			default:
				throw new ImageParsingException(new StringBuffer().append(
						messages[1]).append(compression).append(messages[3])
						.toString());
		}
	}

	// ---------------------------------------------------------------------------
	//
	// Public Methods
	//
	// ---------------------------------------------------------------------------

	public void setRequiredPdfObjects(int value)
	{
		requiredPdfObjects = value;
	}

	/**
	 * Draws the image to a DocumentWriter.
	 * 
	 * @param writer A DocumentWriter.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		ensureDecoded();
		codec.draw(writer);
	}

	/**
	 * Writes an Operator to an OperatorWriter.
	 * 
	 * @param writer An OperatorWriter.
	 * @param x Position of the image on the X-axis.
	 * @param y Position of the image on the Y-axis.
	 * @param scaleX Scaling factor for the image along the X-axis.
	 * @param scaleY Scaling factor for the image along the Y-axis.
	 */
	@Override
	public void draw(OperatorWriter writer, float x, float y, float scaleX,
			float scaleY)
	{
		ensureDecoded();
		super.draw(writer, x, y, scaleX, scaleY);
	}

	/**
	 * Gets the height, in pixels, of the image.
	 */
	@Override
	public int getHeight()
	{
		return height;
	}

	/**
	 * Gets the number of PdfObjects required by this image.
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		return requiredPdfObjects;
	}

	/**
	 * Gets the horizontal scaling factor required to display the image at 72
	 * dpi.
	 */
	@Override
	public float getScaleX()
	{
		return scaleX;
	}

	/**
	 * Gets the vertical scaling factor required to display the image at 72 dpi.
	 */
	@Override
	public float getScaleY()
	{
		return scaleY;
	}

	/**
	 * Gets the width, in pixels, of the image.
	 */
	@Override
	public int getWidth()
	{
		return width;
	}

	/**
	 * Gets the encoded byte array that can be embedded in a PDF file.
	 */
	@Override
	public byte[] getEncodedBytes()
	{
		return codec.getEncodedBytes();
	}

	@Override
	public byte[] getData()
	{
		return getEncodedBytes();
	}

	/**
	 * Gets the number of sample values for each pixel.
	 */
	public int getSamplesPerPixel()
	{
		return samplesPerPixel;
	}

	/**
	 * Gets the number of bits per sample component.
	 */
	public int[] getBitsPerSample()
	{
		return bitsPerSample;
	}

	/**
	 * Gets the photometric interpretation.
	 */
	public int getPhotometricInterpretation()
	{
		return photometric;
	}

	/**
	 * Gets whether the TIFF data is little endian.
	 */
	public boolean isLittleEndian()
	{
		return subFile.isLittleEndian();
	}

	/**
	 * Sets the number of PDF objects the image needs (2 with a colour map).
	 */
	public void setColorMode(int pdfObjects)
	{
		setRequiredPdfObjects(pdfObjects);
	}

	/**
	 * Gets a value indicating whether this image is a member of a set of images.
	 */
	public boolean isInSequence()
	{
		return inSequence;
	}

	/**
	 * Gets the next image of a Tiff image sequence.
	 */
	public TiffImageData getNextImage()
	{
		if (nextImageLoaded == false)
		{
			TiffInputStream next = subFile.getNextSubFile();
			if (next != null)
			{
				nextImage = new TiffImageData(next);
			}

			nextImageLoaded = true;
		}

		return nextImage;
	}
}
