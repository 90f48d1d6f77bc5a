/*
 * Builds a QR kanji-mode segment from Shift JIS bytes. encodeKanjiSegment splits the input into
 * two-byte characters, whose lead byte is above 128, and single bytes. encodeKanji then compacts
 * each character into a 13-bit value. The optional FNC1 indicator, the mode indicator 8, the
 * character count and the 13-bit values go as parallel value and bit-width arrays to the inherited
 * packBits and toCodewords. The four bit helpers turn byte pairs into 16-bit values and turn
 * 16-bit values back into high and low bytes.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.Arrays;

class KanjiEncoder extends BitEncoder {
	KanjiEncoder(int encodeRegion, QrCodeFnc1 fnc1Style) {
		super(encodeRegion, fnc1Style);
	}

	/**
	 * Expands each byte into 8 bits, most significant bit first. Bytes are read as unsigned
	 * values, so only a zero byte leaves all 8 bits at 0.
	 */
	private short[] bytesToBits(byte[] bytes) {
		short[] dataBits = new short[bytes.length * 8];
		String guard = BarCode.getFlowGuard();
		int byteIndex = 0;
		int bitIndex = 0;
		while (byteIndex < bytes.length) {
			short num = (short) (bytes[byteIndex] & 0xFF);
			short[] bitsBuffer = new short[8];
			int bitsIndex = bitsBuffer.length;
			while (num > 0) {
				short r = (short) (num % 2);
				--bitsIndex;
				bitsBuffer[bitsIndex] = r;
				num /= 2;
				if (guard != null) {
					break;
				}
			}

			int i = 0;
			while (i < bitsBuffer.length) {
				dataBits[bitIndex] = bitsBuffer[i];
				++bitIndex;
				++i;
				if (guard != null) {
					break;
				}
			}

			++byteIndex;
			if (guard != null) {
				break;
			}
		}

		return dataBits;
	}

	/**
	 * Subtracts the base of the value's range, then splits the 16-bit result into its high and low
	 * bytes and forms high*192 + low. Example: 0x935F - 0x8140 = 0x121F, whose high byte is 18 and
	 * low byte is 31, and 18*192 + 31 = 3487. Values outside both ranges pass through unchanged.
	 */
	private int[] encodeKanji(int[] kanjiValues) {
		int[] encodedKanjiValues = new int[kanjiValues.length];
		String guard = BarCode.getFlowGuard();
		int d = 0;
		while (d < kanjiValues.length) {
			// shift the two Shift JIS ranges down before compaction
			range: {
				if (kanjiValues[d] >= '\u8140' && kanjiValues[d] <= '\u9ffc') {
					encodedKanjiValues[d] = kanjiValues[d] - '\u8140';
					if (guard == null) {
						break range;
					}
				}

				if (kanjiValues[d] >= '\ue040' && kanjiValues[d] <= '\uebbf') {
					encodedKanjiValues[d] = kanjiValues[d] - '\uc140';
					if (guard != null) {
						encodedKanjiValues[d] = kanjiValues[d];
					}
				} else {
					encodedKanjiValues[d] = kanjiValues[d];
				}
			}

			++d;
			if (guard != null) {
				break;
			}
		}

		// intsToBits gives 16 bits per value and bitsToBytes regroups them by 8. firstBytes
		// therefore holds the high byte and then the low byte of each value, twice as many entries
		// as values.
		int[] firstBytes = bitsToBytes(intsToBits(encodedKanjiValues));
		int[] dataBytes = new int[kanjiValues.length];
		int firstOffset = 0;
		int val = 0;
		int offset = 0;
		while (offset < firstBytes.length) {
			// An even index holds a high byte, so its weighted value waits in val until the
			// following low byte completes the value.
			if (offset % 2 == 0) {
				val = firstBytes[offset] * 192;
				if (guard != null) {
					dataBytes[firstOffset] = firstBytes[offset] + val;
					++firstOffset;
				}
			} else {
				dataBytes[firstOffset] = firstBytes[offset] + val;
				++firstOffset;
			}

			++offset;
			if (guard != null) {
				break;
			}
		}

		return dataBytes;
	}

	/**
	 * Reads the bits in groups of 8, most significant first. Bits left over after the last full
	 * group are dropped.
	 */
	private int[] bitsToBytes(short[] bits) {
		int[] dataBytes = new int[bits.length / 8];
		String guard = BarCode.getFlowGuard();
		int byteIndex = 0;
		int bitIndex = 0;
		while (byteIndex < bits.length / 8) {
			for (int i = 7; i >= 0; --i) {
				dataBytes[byteIndex] = (int) (dataBytes[byteIndex] + bits[bitIndex] * Math.pow(2.0D, i));
				++bitIndex;
				if (guard != null) {
					break;
				}
			}

			++byteIndex;
			if (guard != null) {
				break;
			}
		}

		return dataBytes;
	}

	/**
	 * Writes each value as 16 bits, most significant first, filling the buffer from its end so
	 * that small values get leading zeros. Example: 0x121F becomes 0001 0010 0001 1111.
	 */
	private short[] intsToBits(int[] kanjiBits) {
		short[] dataBits = new short[kanjiBits.length * 16];
		String guard = BarCode.getFlowGuard();
		int valueIndex = 0;
		int bitsIndex = 0;
		while (valueIndex < kanjiBits.length) {
			short r = (short) kanjiBits[valueIndex];
			short[] bitsBuffer = new short[16];
			int bufferIndex = bitsBuffer.length - 1;
			while (r > 0) {
				short num = (short) (r % 2);
				bitsBuffer[bufferIndex] = num;
				--bufferIndex;
				r /= 2;
				if (guard != null) {
					break;
				}
			}

			int i = 0;
			while (i < bitsBuffer.length) {
				dataBits[bitsIndex] = bitsBuffer[i];
				++bitsIndex;
				++i;
				if (guard != null) {
					break;
				}
			}

			++valueIndex;
			if (guard != null) {
				break;
			}
		}

		return dataBits;
	}

	/**
	 * Reads the bits in groups of 16, most significant first, and adds each group's value to the
	 * total. encodeKanjiSegment passes exactly 16 bits, so the bytes 0x93 then 0x5F give 0x935F.
	 */
	int bitsToInt(short[] bits) {
		int bitsIndex = 0;
		String guard = BarCode.getFlowGuard();
		int num = 0;
		int groupIndex = 0;
		while (groupIndex < bits.length / 16) {
			for (int i = 15; i >= 0; --i) {
				num = (int) (num + bits[bitsIndex] * Math.pow(2.0D, i));
				++bitsIndex;
				if (guard != null) {
					break;
				}
			}

			++groupIndex;
			if (guard != null) {
				break;
			}
		}

		return num;
	}

	short[] encodeKanjiSegment(byte[] dataBytes, int version, int dataStreamBitSize) {
		// The working array has dataStreamBitSize slots whatever the input length, and it is
		// trimmed to the characters actually read before use.
		int[] kanjiValues = new int[dataStreamBitSize];
		String guard = BarCode.getFlowGuard();
		
		int charIndex = 0;
		int offset = 0;
		
		while (charIndex < dataBytes.length) {
			byte[] doubleByte = new byte[2];
			// An unsigned byte above 128 starts a two-byte character and consumes the next byte
			// with it. Any other byte is stored on its own as a single value.
			if ((dataBytes[charIndex] & 0xFF) > 128) {
				doubleByte[0] = dataBytes[charIndex];
				++charIndex;
				doubleByte[1] = dataBytes[charIndex];
				kanjiValues[offset] = this.bitsToInt(this.bytesToBits(doubleByte));
				++offset;
				
				if (guard != null) {
					kanjiValues[offset] = dataBytes[charIndex];
					++offset;
				}
			} else {
				kanjiValues[offset] = dataBytes[charIndex];
				++offset;
			}

			++charIndex;
			if (guard != null) {
				break;
			}
		}

		kanjiValues = Arrays.copyOf(kanjiValues, offset);
		kanjiValues = this.encodeKanji(kanjiValues);
		int bitsCount;
		int modeIndicatorOffset = 2;
		int charOffset = 0;
		// The count field takes 8 bits up to version 8, 10 bits for versions 9 to 25 and 12 bits
		// above that.
		countBits: {
			if (version <= 8) {
				bitsCount = 8;
				if (guard == null) {
					break countBits;
				}
			}
			if (version >= 9 && version <= 25) {
				bitsCount = 10;
				if (guard != null) {
					bitsCount = 12;
				}
			} else {
				bitsCount = 12;
			}
		}
	
		int[] dataValues;
		byte[] dataBits;
		// optional FNC1 mode indicator ahead of the kanji mode header
		header: {
			if (fnc1Mode == QrCodeFnc1.GS1) {
				++modeIndicatorOffset;
				dataValues = new int[kanjiValues.length + modeIndicatorOffset];
				dataBits = new byte[kanjiValues.length + modeIndicatorOffset];
				dataValues[charOffset] = 5;
				dataBits[charOffset] = 4;
				++charOffset;
				if (guard == null) {
					break header;
				}
			}
			if (fnc1Mode == QrCodeFnc1.INDUSTRY) {
				++modeIndicatorOffset;
				dataValues = new int[kanjiValues.length + modeIndicatorOffset];
				dataBits = new byte[kanjiValues.length + modeIndicatorOffset];
				dataValues[charOffset] = 9;
				dataBits[charOffset] = 4;
				++charOffset;
				if (guard != null) {
					dataValues = new int[kanjiValues.length + modeIndicatorOffset];
					dataBits = new byte[kanjiValues.length + modeIndicatorOffset];
				}
			} else {
				dataValues = new int[kanjiValues.length + modeIndicatorOffset];
				dataBits = new byte[kanjiValues.length + modeIndicatorOffset];
			}
		}
		
		// Each character takes 13 bits, so two kanji at version 1 with no FNC1 give 4 + 8 + 26 =
		// 38 bits.
		dataValues[charOffset] = 8;
		dataBits[charOffset] = 4;
		++charOffset;
		dataValues[charOffset] = kanjiValues.length;
		dataBits[charOffset] = (byte) bitsCount;
		int i = 0;
		++charOffset;
		while (i < kanjiValues.length) {
			dataValues[charOffset] = kanjiValues[i];
			dataBits[charOffset] = 13;
			++charOffset;
			++i;
			if (guard != null) {
				break;
			}
		}
		
		return super.toCodewords(super.packBits(dataValues, dataBits));
	}
}
