/*
 * Turns the strips of a CCITT fax-compressed bilevel TIFF into the stream and dictionary of a PDF
 * image XObject. readImageData reads the Group 3 options value and stores the mixed-coding and
 * byte-aligned flags in fields. It then takes one of three paths: re-encode the strips through
 * FaxStripDecoder into a shared buffer, copy them back to back unchanged, or, for byte-aligned
 * data, join them while tracking end-of-line codes at strip boundaries. draw writes the dictionary
 * and its DecodeParms from those same fields, so the reading step must run before draw. readStrip
 * does the per-strip bounds checks and the optional byte remapping.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/*
 * A bilevel TIFF image with CCITT fax compression, written to the document
 * as an image XObject using the CCITTFaxDecode filter.
 */
public class TiffFaxImage extends TiffImage {
	/**
	 * Message for the exception thrown when the options value has bit value 2 set, a case this
	 * class rejects.
	 */
	private static final String errorText = decodeString(14, toKeyChars(""));

	/**
	 * Raw bytes of the PDF name that draw writes when endOfBlock is set.
	 */
	private static byte[] nameBytes = {69, 110, 100, 79, 102, 76, 105, 110, 101};
	private TiffImageData imageData;
	/**
	 * Set when options bit value 1 is present; draw then writes 1 instead of 0 as the first
	 * DecodeParms value.
	 */
	private boolean mixedEncoding;
	/**
	 * Set together with endOfBlock when options bit value 4 is present; selects the strip-joining
	 * branch of readImageData and adds flags to DecodeParms.
	 */
	private boolean encodedByteAlign = false;
	private boolean endOfBlock = false;

	public TiffFaxImage(TiffImageData imageData,
			TiffInputStream tiffInputStream) {

		// The width and height passed up are the same values draw later writes as Width, Height
		// and Columns.
		super(tiffInputStream, imageData.getWidth(), imageData.getHeight());

		this.imageData = imageData;
	}

	/**
	 * XORs each char in place with the key and with a mask that cycles through seven values by
	 * position, then interns the result. For example, position 8 uses mask 66, because 8 % 7 = 1.
	 */
	private static String decodeString(int key, char[] chars) {
		int num = chars.length;
		for (int i = 0; num > i; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 41;
				break;
			case 1:
				mask = 66;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 82;
				break;
			case 5:
				mask = 58;
				break;
			default:
				mask = 79;
				break;
			}
			chars[i] = (char) (mask ^ key ^ chars[i]);
		}

		return new String(chars).intern();
	}

	
	/**
	 * Reads the byte range of one strip from the stream. When isEncrypted is true, each byte is
	 * replaced by the reverseBitOrderTable entry at its unsigned value.
	 */
	private byte[] readStrip(int currentStrip, boolean isEncrypted,
			TiffInputStream inputStream, int[] numberOfBytes,
			int[] stripOffsets) {
		
		int i = 0;
		// Rejects an index outside either array, a negative count or a negative offset, so that
		// the allocation and the read below get valid arguments. A count of zero yields an empty
		// array.
		if (currentStrip < 0 || currentStrip >= numberOfBytes.length
				|| currentStrip >= stripOffsets.length
				|| numberOfBytes[currentStrip] < 0
				|| stripOffsets[currentStrip] < 0) {
			throw new ImageParsingException("Invalid TIFF strip.");
		}
		byte[] strip = new byte[numberOfBytes[currentStrip]];
		int classEscapeKey = RuntimeFlags.getFlag();
		inputStream.readBytes(stripOffsets[currentStrip], strip, 0,
				numberOfBytes[currentStrip]);

		if (isEncrypted) {
			do {
				if (i >= strip.length) {
					break;
				}
				// The table index must be 0 to 255, so a signed byte such as -1 is turned into 255
				// first.
				strip[i] = reverseBitOrderTable[unsignedByte(strip[i])];
				i++;
			} while (classEscapeKey != 0);
		}
		return strip;
	}

	/**
	 * Only a one-char key is changed, by XOR with 79. Longer keys come back as plain char arrays.
	 */
	private static char[] toKeyChars(String key) {
		char[] keyData = key.toCharArray();

		if (keyData.length == 1) {
			keyData[0] = (char) ((int) keyData[0] ^ 79);
		}
		return keyData;
	}

	/**
	 * Maps a signed byte to 0..255: -128 becomes 128, and 5 stays 5.
	 */
	private static int unsignedByte(byte number) {
		int signedByte = number;
		if (signedByte < 0) {
			signedByte += 256;
		}
		return signedByte;
	}
	/*
	 * Returns the given exception unchanged so that it can be rethrown.
	 */
	private static ImageParsingException propagate(ImageParsingException valRef) {

		return valRef;
	}

	@Override
	public void draw(DocumentWriter val) {
		val.writeBeginObject();
		val.writeDictionaryOpen();
		val.writeName(text_Type);
		int classEscapeKey = RuntimeFlags.getFlag();
		val.writeName(text_XObject);

		try {
			val.writeName(text_Subtype);
			val.writeName(text_Image);
			if (imageData.getInterpolate()) {
				val.writeName(text_Interpolate);
				val.writeBoolean(true);
			}
		} catch (ImageParsingException e) {
			throw propagate(e);
		}

		kValue: {
			try {
				val.writeName(text_Width);
				val.writeNumber(imageData.getWidth());
				val.writeName(text_Height);
				val.writeNumber(imageData.getHeight());
				val.writeName(text_BitsPerComponent);
				// Bilevel data: one bit per pixel in DeviceGray, decoded with the CCITTFaxDecode
				// filter.
				val.writeNumber1();
				val.writeName(text_ColorSpace);
				val.writeName(text_DeviceGray);
				val.writeName(text_Filter);
				val.writeName(text_CCITTFaxDecode);
				val.writeName(text_DecodeParms);
				val.writeDictionaryOpen();
				// Starts the first DecodeParms entry. Its value, written next, depends on
				// mixedEncoding.
				val.writeName((byte) 75);
				if (mixedEncoding) {
					val.writeNumber1();
					if (classEscapeKey != 0) {
						break kValue;
					}
				}

				val.writeNumber0();
			} catch (ImageParsingException e) {
				throw propagate(e);
			}
		}

		try {
			// Columns repeats the width so the decoder knows the row length. BlackIs1 is added
			// only when getBlackIsOne reports true.
			val.writeName(text_Columns);
			val.writeNumber(imageData.getWidth());
			if (getBlackIsOne()) {
				val.writeName(text_BlackIs1);
				val.writeBoolean(true);
			}
		} catch (ImageParsingException e) {
			throw propagate(e);
		}

		try {
			if (encodedByteAlign) {
				val.writeName(text_EncodedByteAlign);
				val.writeBoolean(true);
			}
		} catch (ImageParsingException e) {
			throw propagate(e);
		}

		try {
			if (endOfBlock) {
				// The name is written from its raw bytes, followed by true.
				val.writeName(nameBytes);
				val.writeBoolean(true);
			}
		} catch (ImageParsingException e) {
			throw propagate(e);
		}

		// Closes DecodeParms, then writes Length from the current data size before closing the
		// image dictionary and writing the stream itself.
		val.writeDictionaryClose();
		val.writeName(text_Length);
		val.onObjectStart(getData().length);
		val.writeDictionaryClose();
		val.writeStream(getData(), getData().length);
		val.writeEndObject();
	}

	/**
	 * Produces the compressed bytes for the stream and sets the flag fields that draw later reads.
	 * The strip arrays are matched by index, and any negative byte count raises
	 * ImageParsingException.
	 */
	@Override
	protected byte[] readImageData(TiffInputStream inputStream,
			int[] stripOffsets, int[] numberOfBytes, boolean isEncrypted) {

		byte[] TiffImageData;

		int classEscapeKey = RuntimeFlags.getFlag();

		int bitCount = 0;

		// tag 292 holds the Group 3 (T4) options
		if (inputStream.moveTo(292)) {

			// The options value stays 0 when the tag is absent, which leads to the non-aligned
			// handling below.
			bitCount = inputStream.readLong();
		}
		if ((bitCount & 1) == 1) {
			try {
				mixedEncoding = true;
			} catch (ImageParsingException e) {
				throw propagate(e);
			}
		}
		if ((bitCount & 2) == 2) {
			try {
				throw new ImageParsingException(errorText);
			} catch (ImageParsingException e) {
				throw propagate(e);
			}
		}
		if ((bitCount & 4) == 4) {
			try {
				encodedByteAlign = true;
				this.endOfBlock = true;
			} catch (ImageParsingException e) {
				throw propagate(e);
			}
		}
		if (!encodedByteAlign) {
			// The total is summed as a long so that many large counts cannot overflow. The limit
			// keeps room for two extra bytes. For example, strips of 1000 and 500 bytes give 1500.
			long byteTotal = 0;

			for (int x = 0;; x++) {
				if (x >= numberOfBytes.length) {
					break;
				}

				if (numberOfBytes[x] < 0) {
					throw new ImageParsingException("Invalid TIFF strip byte count.");
				}
				byteTotal += numberOfBytes[x];

				if (classEscapeKey == 0) {
					break;
				}
			}

			if (byteTotal > Integer.MAX_VALUE - 2) {
				throw new ImageParsingException("Invalid TIFF strip byte count.");
			}
			int i1 = (int) byteTotal;

			// Receives the output of FaxStripDecoder and is sized to the total compressed input.
			byte[] errorBuffer = new byte[i1];
			int currentStrip = 0;

			int currentStripLine = 0;
			int virtualRowCount = super.getHeight();
			int rowsPerStrip = super.getRowsPerStrip();

			// When the options value is exactly 1, the strips are copied unchanged, one after
			// another. For example, strips of 10 and 20 bytes land at offsets 0 and 10.
			if (bitCount == 1) {
				TiffImageData = new byte[i1];

				int destIndex = 0;

				for (int i = 0;; i++) {
					if (i >= numberOfBytes.length) {
						break;
					}
					byte[] currentStripByteArray = new byte[numberOfBytes[i]];
					byte[] currentStripData = readStrip(i, isEncrypted,
							inputStream, numberOfBytes, stripOffsets);
					System.arraycopy(currentStripData, 0,
							TiffImageData, destIndex,
							currentStripData.length);
					destIndex += numberOfBytes[i];

					if (classEscapeKey == 0) {
						break;
					}
				}
				return TiffImageData;
			}

			for (int i = 0;; i++) {
				if (i >= numberOfBytes.length) {
					break;
				}

				byte[] currentstrip = readStrip(i, isEncrypted,
						inputStream, numberOfBytes, stripOffsets);

				// Each strip gets rowsPerStrip rows, except the last, which gets the rows left
				// over. For example, a height of 100 with 30 rows per strip gives 30, 30, 30 and
				// 10.
				FaxStripDecoder stripDecoder = new FaxStripDecoder(
						currentstrip,
						super.getWidth(),
						virtualRowCount > rowsPerStrip ? rowsPerStrip
								: virtualRowCount, false,
						errorBuffer, currentStrip, currentStripLine);

				// The decoder's end byte and bit positions become the start positions for the next
				// strip, so the output continues where the previous strip stopped.
				currentStrip = stripDecoder.getBytePosition();
				currentStripLine = stripDecoder.getBitPosition();

				virtualRowCount -= rowsPerStrip;

				if (classEscapeKey == 0) {
					break;
				}
			}

			// Copies the bytes the decoder reached, plus two more.
			TiffImageData = new byte[currentStrip + 2];
			System.arraycopy(errorBuffer, 0, TiffImageData, 0,
					currentStrip + 2);
			return TiffImageData;
		} else {

			long byteTotal = 0;
			for (int i = 0;; i++) {
				if (i >= numberOfBytes.length) {
					break;
				}
				if (numberOfBytes[i] < 0) {
					throw new ImageParsingException("Invalid TIFF strip byte count.");
				}
				byteTotal += numberOfBytes[i];

				if (classEscapeKey == 0) {
					break;
				}
			}

			if (byteTotal > Integer.MAX_VALUE - 2) {
				throw new ImageParsingException("Invalid TIFF strip byte count.");
			}
			int totalsize = (int) byteTotal;

			// Two spare bytes at the end leave room for an end-of-line code appended after all
			// strips.
			TiffImageData = new byte[totalsize + 2];
			boolean isEndOfBlock = false;
			int endOfPreviousStrip = 0;

			for (int i = 0;; i++) {
				if (i >= stripOffsets.length) {
					break;
				}

				byte[] currentstrip = readStrip(i, isEncrypted, inputStream,
						numberOfBytes, stripOffsets);

				// If the previous strip ended with an end-of-line code and this strip starts with
				// a zero byte followed by a byte with high nibble 0001, the copy starts one byte
				// earlier. The first byte of this strip then overwrites the last byte of the
				// previous one.
				if (!isEndOfBlock || currentstrip.length < 2
						|| currentstrip[0] != 0
						|| (currentstrip[1] & 240) != 16) {
				} else {
					--endOfPreviousStrip;
				}

				System.arraycopy(currentstrip, 0, TiffImageData,
						endOfPreviousStrip, currentstrip.length);
				endOfPreviousStrip = endOfPreviousStrip + numberOfBytes[i];
				isEndOfBlock = false;

				// Checks whether the data so far ends with an EOL code
				// (eleven zero bits followed by a one bit).
				try {
					// Each check below looks for the final one bit at a different position in the
					// last byte, with enough zero bits before it to make eleven. For a last byte
					// of 1, there are seven zeros above the one bit plus the low four bits of the
					// byte before it. For 2, there are six zeros plus five low bits of the byte
					// before. From 32 upward, the check reaches back three bytes.
					if (TiffImageData[endOfPreviousStrip - 1] == 1
							&& (TiffImageData[endOfPreviousStrip - 2] & 15) == 0) {
						isEndOfBlock = true;
						if (classEscapeKey != 0) {
							continue;
						}
					}

					try {
						if (TiffImageData[endOfPreviousStrip - 1] == 2
								&& (TiffImageData[endOfPreviousStrip - 2] & 1) == 0
								&& (TiffImageData[endOfPreviousStrip - 2] & 2) == 0
								&& (TiffImageData[endOfPreviousStrip - 2] & 4) == 0
								&& (TiffImageData[endOfPreviousStrip - 2] & 8) == 0
								&& (TiffImageData[endOfPreviousStrip - 2] & 16) == 0) {
							isEndOfBlock = true;
							if (classEscapeKey != 0) {
								continue;
							}
						}

						try {
							if (TiffImageData[endOfPreviousStrip - 1] == 4
									&& (TiffImageData[endOfPreviousStrip - 2] & 1) == 0
									&& (TiffImageData[endOfPreviousStrip - 2] & 2) == 0
									&& (TiffImageData[endOfPreviousStrip - 2] & 4) == 0
									&& (TiffImageData[endOfPreviousStrip - 2] & 8) == 0
									&& (TiffImageData[endOfPreviousStrip - 2] & 16) == 0
									&& (TiffImageData[endOfPreviousStrip - 2] & 32) == 0) {
								isEndOfBlock = true;
								if (classEscapeKey != 0) {
									continue;
								}
							}

							try {
								if (TiffImageData[endOfPreviousStrip - 1] == 8
										&& (TiffImageData[endOfPreviousStrip - 2] & 1) == 0
										&& (TiffImageData[endOfPreviousStrip - 2] & 2) == 0
										&& (TiffImageData[endOfPreviousStrip - 2] & 4) == 0
										&& (TiffImageData[endOfPreviousStrip - 2] & 8) == 0
										&& (TiffImageData[endOfPreviousStrip - 2] & 16) == 0
										&& (TiffImageData[endOfPreviousStrip - 2] & 32) == 0
										&& (TiffImageData[endOfPreviousStrip - 2] & 64) == 0) {
									isEndOfBlock = true;
									if (classEscapeKey != 0) {
										continue;
									}
								}

								try {
									if (TiffImageData[endOfPreviousStrip - 1] == 16
											&& TiffImageData[endOfPreviousStrip - 2] == 0) {
										isEndOfBlock = true;
										if (classEscapeKey != 0) {
											continue;
										}
									}

									try {
										if (TiffImageData[endOfPreviousStrip - 1] == 32
												&& TiffImageData[endOfPreviousStrip - 2] == 0
												&& (TiffImageData[endOfPreviousStrip - 3] & 1) == 0) {
											isEndOfBlock = true;
											if (classEscapeKey != 0) {
												continue;
											}
										}

										try {
											if (TiffImageData[endOfPreviousStrip - 1] == 64
													&& TiffImageData[endOfPreviousStrip - 2] == 0
													&& (TiffImageData[endOfPreviousStrip - 3] & 1) == 0
													&& (TiffImageData[endOfPreviousStrip - 3] & 2) == 0) {
												isEndOfBlock = true;
												if (classEscapeKey != 0) {
													continue;
												}
											}

											try {
												if ((TiffImageData[endOfPreviousStrip - 1] & 0xff) == 128
														&& TiffImageData[endOfPreviousStrip - 2] == 0
														&& (TiffImageData[endOfPreviousStrip - 3] & 1) == 0
														&& (TiffImageData[endOfPreviousStrip - 3] & 2) == 0
														&& (TiffImageData[endOfPreviousStrip - 3] & 4) == 0) {
													isEndOfBlock = true;
												}
											} catch (ImageParsingException e) {
												throw propagate(e);
											}
										} catch (ImageParsingException e) {
											throw propagate(e);
										}
									} catch (ImageParsingException e) {
										throw propagate(e);
									}
								} catch (ImageParsingException e) {
									throw propagate(e);
								}
							} catch (ImageParsingException e) {
								throw propagate(e);
							}
						} catch (ImageParsingException e) {
							throw propagate(e);
						}
					} catch (ImageParsingException e) {
						throw propagate(e);
					}
				} catch (ImageParsingException e) {
					throw propagate(e);
				}

				if (classEscapeKey == 0) {
					break;
				}
			}

			// The data is returned unchanged when the last byte is 1 or when the low four bits of
			// the byte before it are zero.
			try {
				if (unsignedByte(TiffImageData[totalsize - 1]) == 1) {
					return TiffImageData;
				}

				if ((unsignedByte(TiffImageData[totalsize - 2]) & 15) == 0) {
					return TiffImageData;
				}
			} catch (ImageParsingException e) {
				throw propagate(e);
			}
			try {
				// Otherwise the spare bytes receive 0 and then 1: an end-of-line code padded with
				// leading zero bits.
				TiffImageData[totalsize] = 0;
				TiffImageData[totalsize + 1] = 1;
			} catch (ImageParsingException e) {
				throw propagate(e);
			}

			return TiffImageData;
		}
	}
}
