package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileByteSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JpegImageData extends ImageData {

	private static final String[] lookupStrings;

	// The resulting byte array of the image
	private byte[] imageData;

	// Image height in pixels
	private int height;
	
	// Image width in pixels
	private int width = 0;
	
	// The required number of pdf objects
	private int requiredPdfObjects = 1;
	
	// Scale along the x axis
	private float scaleX = 0.24f;

	// Scale along the y axis
	private float scaleY = 0.24f;
	
	// The number of bits per color component
	private int bitsPerComponent;
	
	// The number of color components
	private int colorComponents;
	
	static {
		int secondOffset = -1;
		String[] strings = new String[4]; java.util.Arrays.fill(strings, "");
		int count = 0;
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		int next;
		while (true) {
			int start = offset + 1;
			String decoded = decode(120, toChars(""));
			next = count + 1;
			strings[count] = decoded;
			offset = chunkLength + start;
			if (offset >= packedLength) {
				break;
			}
			chunkLength = "".charAt(offset);
			count = next;
		}
		int secondPackedLength = "".length();
		char secondChunkLength = '\u0012';
		while (true) {
			secondOffset++;
			String decoded = decode(102, toChars(""));
			int following = next + 1;
			strings[next] = decoded;
			secondOffset += secondChunkLength;
			if (secondOffset >= secondPackedLength) {
				break;
			}
			secondChunkLength = "".charAt(secondOffset);
			next = following;
		}
		lookupStrings = strings;
		// the file extensions of JPEG (JFIF) images, read by isValid(String)
		strings[0] = "jpeg";
		strings[1] = "jpg";
		strings[3] = "jpe";
	}
	
	private static byte[] filterName = new byte[]{68, 67, 84, 68, 101, 99, 111, 100, 101};

	private static byte[] decodeArray = new byte[]{68, 101, 99, 111, 100, 101};

	/**
	 * Initializes a new instance of the
	 * <i>JpegImageData</i> class by using the specified <i>byte array</i>.
	 */
	JpegImageData(ByteArrayRandomAccess imageData) {
		readImage(imageData);
	}
	
	/**
	 * Initializes a new instance of the
	 * <i>JpegImageData</i> class by using the specified file name.
	 */
	public JpegImageData(String fileName) throws FileNotFoundException {
		
		FileByteSource sourceData = new FileByteSource(new FileInputStream(fileName));

		readImage(sourceData);
		
		sourceData.close();
	}
	
	// Returns the unsigned representation of a byte
	private static int toUnsigned(final byte bValue) {
		return bValue >= 0 ? bValue : 256 + bValue;
		
	}
	
	private void readJfif(final JpegMarkerReader markerReader) {

        markerReader.skip(7);

        boolean standardFlow = ImageData.isStandardFlow();

        byte units = markerReader.readByte();

        int xDensity = markerReader.readWord();

        int yDensity = markerReader.readWord();

        if(xDensity <= 0 || yDensity <= 0) {
            // invalid density
            scaleX = 0.75f;
            scaleY = 0.75f;
		} else {

        	switch(units) {
        		case 0:
                    // no absolute units, only the aspect ratio
			        float k = xDensity + yDensity;
			        k = k / 0.48f;

			        scaleX = xDensity / k;
			        scaleY = yDensity / k;

                    if(standardFlow) {
                    	break;
					}
        	    case 1:
        	        // we have dots per inch
        	        scaleX = 72f / xDensity;
        	        scaleY = 72f / yDensity;

        	        if(standardFlow) {
        	        	break;
        			}
        	    case 2:
        	        // we have dots per centimeter
        	        scaleX = 28.346457f / xDensity;
        	        scaleY = 28.346457f / yDensity;
        	}
		}
    }

	
	// Reads the image data
	private void readImage(final ByteSource sourceData) {
		// Allocate the image data array
		imageData = new byte[sourceData.length()];

		final boolean standardFlow = ImageData.isStandardFlow();

        // Read the source data
        sourceData.read(imageData, 0, sourceData.length());

		// SOI marker
		if(toUnsigned(imageData[0]) != 0xFF && toUnsigned(imageData[1]) != 0xD8
				&& toUnsigned(imageData[2]) != 0xFF) {
            // Invalid marker
            throw new ImageParsingException(lookupStrings[2]);
		}

		JpegMarkerReader markerReader = new JpegMarkerReader(imageData);

		int marker = markerReader.nextMarker();

		while(marker != 0xDA) {

			switch(marker) {
				case 0xC2:
					// Progressive
				case 0xC1:
				case 0xC0:
					// Frame start
					
					// Gets the number of bits per color component
					bitsPerComponent = toUnsigned(markerReader.readByte());
					
		            // Height in px
					height = markerReader.readWord();
			            
		            // Width in px
		            width = markerReader.readWord();
		            
		            // Gets the number of color components
		            colorComponents = toUnsigned(markerReader.readByte());
		            
		            if(standardFlow) {
		            	break;
		            }
		        case 0xE0:
		        	readJfif(markerReader);
		        	
		        	break;
		        default:
		        	;
			}

			marker = markerReader.nextMarker();

			if(!standardFlow) {
				break;
			}
		}
	}

	// Decodes a packed string with the given key
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 42;
					break;
			}
			chars[index] = (char) (mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2a;
		}
		return chars;
	}

	/**
	 * Tests to see if the specified string is one of the types from which
	 * the <i>ImageClass</i> can obtain data.
	 *
	 * @param value  The string to test.
	 *
	 * @return <b>true</b> if it can obtain the data; otherwise, <b>false</b>.
	 */
	public static boolean isValid(final String value) {
		return value.equals(lookupStrings[1])
		    || value.equals(lookupStrings[0])
		    || value.equals(lookupStrings[3]);
	}

	/**
	 * Tests to see if the specified data is a type from which
	 * the <i>ImageClass</i> can obtain data.
	 *
	 * @param sourceData The raw image data.
	 *
	 * @return <b>true</b> if it can obtain the data; otherwise, <b>false</b>.
	 */
	public static boolean isValid(final byte[] sourceData) {
		return toUnsigned(sourceData[0]) == 0xFF && toUnsigned(sourceData[1]) == 0xD8 && toUnsigned(sourceData[2]) == 0xFF;
	}

	/**
	 * Writes the image to the document.
	 *
	 * @param documentWriter The drawing surface upon which the image is drawn.
	 */
	@Override
	public void draw(final DocumentWriter documentWriter) {

		documentWriter.writeBeginObject();
		
		documentWriter.writeDictionaryOpen();

		final boolean standardFlow = ImageData.isStandardFlow();

		// Type
		documentWriter.writeName(text_Type);
		
		// XObject
		documentWriter.writeName(text_XObject);
		
		// Subtype
		documentWriter.writeName(text_SubType);
		
		// Image
		documentWriter.writeName(text_Image);
		
		if(super.getInterpolate()) {
			// Interpolate
			documentWriter.writeName(JpegImageData.text_Interpolate);
			
			// true
			documentWriter.writeBoolean(true);
		}
		
		// Width
		documentWriter.writeName(text_Width);
		
		// Number of pixels horizontally
		documentWriter.writeNumber(width); 
		
		// Height
		documentWriter.writeName(text_Height);
		
		// Number of pixels vertically
		documentWriter.writeNumber(height);
		
		// Bits per component
		documentWriter.writeName(text_BitsPerComponent);
		documentWriter.writeNumber(bitsPerComponent);

		// Color space
		switch(colorComponents) {
			case 1:
				// DeviceGray
				documentWriter.writeName(text_ColorSpace);
				documentWriter.writeName(text_DeviceGray);

				if(standardFlow) {
					break;
				}
			case 4:
				// DeviceCMYK
				documentWriter.writeName(text_ColorSpace);
				documentWriter.writeName(JpegImageData.text_DeviceCMYK);
				
				// Add the Decode array
				documentWriter.writeName(decodeArray);
				documentWriter.writeArrayOpen();
				
				// CMYK needs a flip
				documentWriter.writeNumber1();
				documentWriter.writeNumber0();
				documentWriter.writeNumber1();
				documentWriter.writeNumber0();
				documentWriter.writeNumber1();
				documentWriter.writeNumber0();
				documentWriter.writeNumber1();
				documentWriter.writeNumber0();
				
				documentWriter.writeArrayClose();
				
				if(standardFlow) {
					break;
				}
			default:
				// Default to DeviceRGB
				documentWriter.writeName(text_ColorSpace);
				documentWriter.writeName(text_DeviceRGB);
		}
		
		// Filter
		documentWriter.writeName(text_Filter);
        
        // [ 
		documentWriter.writeArrayOpen();
		
		documentWriter.writeName(JpegImageData.filterName);
		
		// ]
		documentWriter.writeArrayClose();

		// Length
		documentWriter.writeName(text_Length);
		documentWriter.onObjectStart(imageData.length);
		
		documentWriter.writeDictionaryClose();

		// Copy the data to the file
		documentWriter.writeStream(imageData, imageData.length);

		documentWriter.writeEndObject();
	}

	/**
	 * Gets the height in pixels (px).
	 */
	@Override
	public int getHeight() {
		return this.height;
	}
	
	/**
	 * Gets the number of required PDF objects to contain the image.
	 */
	@Override
	public int getRequiredPdfObjects() {
		return this.requiredPdfObjects;
	}
	
	/**
	 * Gets the scaling to be applied to the image along the x axis.
	 */
	@Override
	public float getScaleX() {
		return this.scaleX;
	}
	
	/**
	 * Gets the scaling to be applied to the image along the y axis.
	 */
	@Override
	public float getScaleY() {
		return this.scaleY;
	}

	/**
	 * Gets the width in pixels (px).
	 */
	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public byte[] getImageBytes() {
		return imageData;
	}

	@Override
	public byte[] getData() {
		return getImageBytes();
	}

}
