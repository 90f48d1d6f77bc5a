/*
 * Builds a QR numeric-mode segment from ASCII digit bytes as parallel value and bit-width arrays
 * for the inherited packBits and toCodewords. The segment is an optional FNC1 indicator (5 for
 * GS1, 9 for the industry style), then the mode indicator 1, then the digit count, then the digits
 * in groups of three.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class NumericEncoder extends BitEncoder {
	NumericEncoder(int encodeRegion, QrCodeFnc1 fnc1Style) {
		super(encodeRegion, fnc1Style);
	}

	short[] encodeNumeric(byte[] numbers, int version) {
		byte countBitsLength = 0;
		String guard = BarCode.getFlowGuard();
		// The count field takes 10 bits up to version 8, 12 bits for versions 9 to 25 and 14 bits
		// above that.
		countBitsLength = (byte) ((version <= 8) && (guard == null) ? 10 : ((version >= 9) && (version <= 25) ? (guard == null ? 12 : 14) : 14));
		int dataStreamBitSize = 0;
		// There is one slot per group of three digits, plus slots for the mode indicator and the
		// count, plus one more for a short last group. So 8 digits give 8/3 + 3 = 5 slots, and 6
		// digits give 6/3 + 2 = 4.
		if (numbers.length % 3 == 0) {
			dataStreamBitSize = numbers.length / 3 + 2;
			if (guard != null) {
				dataStreamBitSize = numbers.length / 3 + 3;
			}
		} else {
			dataStreamBitSize = numbers.length / 3 + 3;
		}
		int[] dataValues = null;
		byte[] dataBits = null;
		int bitOffset = 0;
		// optional FNC1 mode indicator ahead of the numeric mode header
		header: {
			if (fnc1Mode == QrCodeFnc1.GS1) {
				++dataStreamBitSize;
				dataValues = new int[dataStreamBitSize];
				dataBits = new byte[dataStreamBitSize];
				dataValues[bitOffset] = 5;
				dataBits[bitOffset] = 4;
				++bitOffset;
				if (guard == null) {
					break header;
				}
			}
			if (fnc1Mode == QrCodeFnc1.INDUSTRY) {
				++dataStreamBitSize;
				dataValues = new int[dataStreamBitSize];
				dataBits = new byte[dataStreamBitSize];
				dataValues[bitOffset] = 9;
				dataBits[bitOffset] = 4;
				++bitOffset;
				if (guard != null) {
					dataValues = new int[dataStreamBitSize];
					dataBits = new byte[dataStreamBitSize];
				}
			} else {
				dataValues = new int[dataStreamBitSize];
				dataBits = new byte[dataStreamBitSize];
			}
		}
		dataValues[bitOffset] = 1;
		dataBits[bitOffset] = 4;
		++bitOffset;
		dataValues[bitOffset] = numbers.length;
		dataBits[bitOffset] = countBitsLength;
		++bitOffset;
		int digitIndex = 0;
		// digits are packed in groups of three: 4, 7 or 10 bits per group
		while (digitIndex < numbers.length) {
			digit: {
				// Each digit is its byte minus 48, so only '0' to '9' give digit values. The first
				// digit of a group opens a slot, and the third closes it at 10 bits and moves on
				// unless it was the last digit. Example: "12345" gives 123 in 10 bits and 45 in 7
				// bits.
				if (digitIndex % 3 == 0) {
					dataValues[bitOffset] = numbers[digitIndex] - 48;
					dataBits[bitOffset] = 4;
					if (guard == null) {
						break digit;
					}
				}
				dataValues[bitOffset] = dataValues[bitOffset] * 10 + (numbers[digitIndex] - 48);
				if (digitIndex % 3 == 1) {
					dataBits[bitOffset] = 7;
					if (guard == null) {
						break digit;
					}
				}
				dataBits[bitOffset] = 10;
				if (digitIndex < numbers.length - 1) {
					++bitOffset;
				}
			}
			++digitIndex;
			if (guard != null) {
				break;
			}
		}
		++bitOffset;
		return super.toCodewords(super.packBits(dataValues, dataBits));
	}
}
