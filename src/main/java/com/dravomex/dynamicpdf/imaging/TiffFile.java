package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.FileByteSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Represents a tiff file.
 */
public class TiffFile {

	/** The directory reader for the tiff file. */
	private TiffReader directory;

	/** The source for the tiff file contents. */
	private ByteSource input;

	/** The list of images in the file. */
	private TiffImageDataList images;

	/** The first image in the file. */
	private TiffImageData firstImage;

	TiffFile(ByteArrayRandomAccess input) {
		this.input = input;
		parseHeader(input);
	}

	/**
	 * Initializes a new instance of the com.dravomex.dynamicpdf.imaging.TiffFile
	 * class from the file at the specified path.
	 * 
	 * @param uri The path of the file containing the tiff image.
	 * @throws FileNotFoundException The file does not exist.
	 */
	public TiffFile(String uri) throws FileNotFoundException {
		FileNotFoundException fileNotFoundException = null;
		input = null;
		byte[] header = new byte[16];
		try {
			FileInputStream inputStream = new FileInputStream(uri);
			input = new FileByteSource(inputStream);
			((FileByteSource) input).read(header, 0, 16);
			if (isValid(header)) {
				((FileByteSource) input).seek(0);
				parseHeader(input);
			} else {
				((FileByteSource) input).close();
				throw new ImageParsingException(strings[4]);
			}
		} catch (FileNotFoundException e) {
			fileNotFoundException = e;
			throw e;
		} finally {
			if (fileNotFoundException != null) {
				throw fileNotFoundException;
			}
		}
	}

	/**
	 * Initializes a new instance of the com.dravomex.dynamicpdf.imaging.TiffFile
	 * class from a byte array.
	 * 
	 * @param contents The contents containing the Tiff file.
	 * @throws ImageParsingException Error parsing the image file.
	 * @throws GeneratorException    Tiff contents not supplied.
	 */
	public TiffFile(byte[] contents) {
		if (contents == null) {
			throw new GeneratorException(strings[1]);
		}
		ImageParsingException imageParsingException = null;
		ByteArrayRandomAccess byteSource = new ByteArrayRandomAccess(contents);
		input = null;
		byte[] header = new byte[16];
		try {
			input = byteSource;
			((ByteArrayRandomAccess) input).read(header, 0, 16);
			((ByteArrayRandomAccess) input).seek(0);
			if (isValid(header)) {
				parseHeader(input);
			} else {
				((ByteArrayRandomAccess) input).close();
				throw new ImageParsingException(strings[2]);
			}
		} catch (ImageParsingException e) {
			imageParsingException = e;
			throw e;
		} finally {
			if (imageParsingException != null) {
				throw imageParsingException;
			}
		}
	}
	
	private void parseHeader(ByteSource input) {
		if (input.getFilePointer() != 0) {
			input.seek(0);
		}
		byte b1;
		byte b2;
		byte b3;
		byte b4;
		byte[] header = new byte[4];
		input.read(header, 0, 4);
		b1 = header[0];
		b2 = header[1];
		b3 = header[2];
		b4 = header[3];
		boolean isLittleEndian = (toUnsigned(b1) == 'I' && toUnsigned(b2) == 'I' && toUnsigned(b3) == 42
				&& toUnsigned(b4) == 0);
		if (isLittleEndian) {
			directory = new LittleEndianTiffReader(input);
		} else {
			boolean isBigEndian = (toUnsigned(b1) == 'M' && toUnsigned(b2) == 'M' && toUnsigned(b3) == 0
					&& toUnsigned(b4) == 42);
			if (isBigEndian) {
				directory = new BigEndianTiffReader(input);
			} else {
				throw new ImageParsingException(strings[3]);
			}
		}
		int offset = directory.readLong(4);
		firstImage = new TiffImageData(offset, directory, isLittleEndian);
	}
	
	private static int toUnsigned(byte b) {
		int i = b;
		if (i < 0) {
			i += 256;
		}
		return i;
	}
	
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 48;
		}
		return cs;
	}
	
	/** XOR-decodes the characters in place with a rotating key. */
	private static String decrypt(int n, char[] cs) {
		for (int i = 0, length = cs.length; length > i; ++i) {
			int j;
			switch (i % 7) {
			case 0:
				j = 84;
				break;
			case 1:
				j = 105;
				break;
			case 2:
				j = 2;
				break;
			case 3:
				j = 102;
				break;
			case 4:
				j = 12;
				break;
			case 5:
				j = 81;
				break;
			default:
				j = 48;
				break;
			}
			cs[i] = (char) (cs[i] ^ n ^ j);
		}
		return new String(cs).intern();
	}

	/** The string data segments; populated by class initialization. */
	private static final String[] strings;

	static {
		int i = -1;
		int j = 0;
		String[] values = new String[6]; java.util.Arrays.fill(values, "");
		int k = "".length();
		int l = 4;
		while (true) {
			i++;
			String string = decrypt(75, toChars(""));
			values[j++] = string;
			i += l;
			if (i >= k) {
				break;
			}
			l = "".charAt(i);
		}
		i = -1;
		k = "".length();
		l = 18;
		while (true) {
			i++;
			String string = decrypt(43, toChars(""));
			values[j++] = string;
			i += l;
			if (i >= k) {
				break;
			}
			l = "".charAt(i);
		}
		strings = values;
		// the file extensions of TIFF images, read by isValid(String)
		values[0] = "tif";
		values[5] = "tiff";
	}

	/**
	 * Determines whether the given bytes represent a valid tiff file format.
	 * 
	 * @param contents The bytes to attempt.
	 * @return Returns true if the bytes represent a valid tiff file format.
	 */
	public static boolean isValid(byte[] contents) {
		boolean valid = false;
		byte b1;
		byte b2;
		byte b3;
		byte b4;
		b1 = contents[0];
		b2 = contents[1];
		b3 = contents[2];
		b4 = contents[3];
		if (toUnsigned(b1) == 'I' && toUnsigned(b2) == 'I' && toUnsigned(b3) == 42 && toUnsigned(b4) == 0) {
			return true;
		}
		if (toUnsigned(b1) == 'M' && toUnsigned(b2) == 'M' && toUnsigned(b3) == 0 && toUnsigned(b4) == 42) {
			return true;
		}
		return valid;
	}

	/**
	 * Determines whether the specified value matches one of the recognized
	 * tiff identifiers.
	 * 
	 * @param path The value to check.
	 * @return Returns true if the value matches a recognized tiff identifier.
	 */
	public static boolean isValid(String path) {
		boolean isValid = false;
		if (path.equals(strings[0]) || path.equals(strings[5])) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Closes the file.
	 */
	public void close() {
		input.close();
	}

	/**
	 * Gets a {@link com.dravomex.dynamicpdf.Document} containing each image as a page.
	 * 
	 * @return Returns a {@link com.dravomex.dynamicpdf.Document} containing each
	 *         image as a page.
	 */
	public Document getDocument() {
		Document document = new Document();
		TiffImageDataList images = getImages();
		for (int i = 0; i < images.size(); i++) {
			TiffImageData image = images.getTiffImageData(i);
			document.getPages().add(image.getPage());
		}
		return document;
	}

	/**
	 * Gets the first image in the tiff file.
	 * 
	 * @return Returns the first image in the tiff file.
	 */
	public TiffImageData getFirstImage() {
		return firstImage;
	}

	/**
	 * Gets the list of images in the file.
	 * 
	 * @return Returns a {@link com.dravomex.dynamicpdf.imaging.TiffImageDataList}
	 *         containing the images in the file.
	 */
	public TiffImageDataList getImages() {
		if (images == null) {
			images = new TiffImageDataList(directory, firstImage);
		}
		return images;
	}
}
