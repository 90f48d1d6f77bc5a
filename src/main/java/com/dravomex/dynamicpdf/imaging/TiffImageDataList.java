package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list for storing a collection of TIFF images.
 */
public class TiffImageDataList
{
	// ---------------------------------------------------------------------------
	//
	// Constants
	//
	// ---------------------------------------------------------------------------

	private static final String errorPrefix = decodeString(19, toCharArrayXor(""));

	// ---------------------------------------------------------------------------
	//
	// Member Variables
	//
	// ---------------------------------------------------------------------------

	private ArrayList images = new ArrayList();
	private TiffImageData firstImage;
	private TiffReader stream;
	private boolean loaded = false;

	// ---------------------------------------------------------------------------
	//
	// Private Methods
	//
	// ---------------------------------------------------------------------------

	private static String decodeString(int key, char[] array)
	{
		for (int index = 0, len = array.length; len > index; index += 1)
		{
			char current = array[index];
			switch (index % 7)
			{
				case 0:
					current ^= 84;

					break;
				case 1:
					current ^= 28;

					break;
				case 2:
					current ^= 40;

					break;
				case 3:
					current ^= 91;

					break;
				case 4:
					current ^= 57;

					break;
				case 5:
					current ^= 38;

					break;
				default:
					current ^= 105;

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
			a[0] ^= 105;
		}

		return a;
	}

	private void loadSubImages()
	{
		boolean enabled = ImageData.isEnabled();

		if (loaded == false)
		{
			TiffImageData nextImage = firstImage.getNextImage();

			while (nextImage != null)
			{
				images.add(nextImage);
				nextImage = nextImage.getNextImage();

				if (enabled == true)
				{
					break;
				}
			}

			loaded = true;
		}
	}

	// ---------------------------------------------------------------------------
	//
	// Constructors
	//
	// ---------------------------------------------------------------------------

	/**
	 * Creates a new instance of TiffImageDataList.
	 * 
	 * @param reader The TIFF reader that contains the images.
	 * @param firstImage The first image of the list.
	 */
	TiffImageDataList(TiffReader reader, TiffImageData firstImage)
	{
		this.stream = reader;
		this.firstImage = firstImage;
		images.add(firstImage);
	}

	// ---------------------------------------------------------------------------
	//
	// Public Methods
	//
	// ---------------------------------------------------------------------------

	public Iterator getIterator()
	{
		loadSubImages();

		return images.iterator();
	}

	/**
	 * Gets the TiffImageData at the specified index in the list.
	 * 
	 * @param index An int that represents a zero-based index.
	 */
	public TiffImageData getTiffImageData(int index)
	{
		if (index > 0)
		{
			loadSubImages();
		}

		try
		{
			return (TiffImageData) images.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new GeneratorException(new StringBuffer().append(errorPrefix)
					.append(e).toString());
		}
	}

	/**
	 * Gets the number of TiffImageData objects in the list. Read-only.
	 */
	public int size()
	{
		loadSubImages();

		return images.size();
	}
}
