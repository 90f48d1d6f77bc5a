/*
 * Builds a QR byte-mode segment as two parallel arrays: one holds each field's value and the other
 * its width in bits. It then hands both arrays to the inherited packBits and toCodewords. The
 * segment is an optional FNC1 indicator (5 for GS1, 9 for the industry style), then the byte mode
 * indicator 4, then the byte count, then each input byte in 8 bits.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class ByteEncoder extends BitEncoder {
	ByteEncoder(int encodeRegion, QrCodeFnc1 fnc1Style) {
		super(encodeRegion, fnc1Style);
	}

	short[] encodeBytes(byte[] dataBytes, int version) {
		String guard = BarCode.getFlowGuard();
		byte countBitsLength;
		// The count field takes 8 bits for versions below 9 and 16 bits for larger versions.
		countBitsLength = (byte) (version < 9 && guard == null ? 8 : 16);
		int[] dataValues = null;
		byte[] dataBits = null;
		// Counts the header slots: the mode indicator and the count, plus one more when an FNC1
		// indicator is written. The arrays then get one further slot per input byte.
		int modeIndicatorOffset=2;
		int bitOffset = 0;
		// optional FNC1 mode indicator ahead of the byte mode header
		header: {
			if (fnc1Mode == QrCodeFnc1.GS1) {
				++modeIndicatorOffset;
				dataValues = new int[dataBytes.length + modeIndicatorOffset];
				dataBits = new byte[dataBytes.length + modeIndicatorOffset];
				dataValues[bitOffset] = 5;
				dataBits[bitOffset] = 4;
				++bitOffset;
				if (guard == null) {
					break header;
				}
			}

			if (fnc1Mode == QrCodeFnc1.INDUSTRY) {
				++modeIndicatorOffset;
				dataValues = new int[dataBytes.length + modeIndicatorOffset];
				dataBits = new byte[dataBytes.length + modeIndicatorOffset];
				dataValues[bitOffset] = 9;
				dataBits[bitOffset] = 4;
				++bitOffset;
				if (guard != null) {
					dataValues = new int[dataBytes.length + modeIndicatorOffset];
					dataBits = new byte[dataBytes.length + modeIndicatorOffset];
				}
			} else {
				dataValues = new int[dataBytes.length + modeIndicatorOffset];
				dataBits = new byte[dataBytes.length + modeIndicatorOffset];
			}
		}

		dataValues[bitOffset] = 4;
		dataBits[bitOffset] = 4;
		++bitOffset;
		// Example: three bytes at version 5 with no FNC1 give the slots 4/4 and 3/8, then three
		// slots of 8 bits, 36 bits in all.
		dataValues[bitOffset] = dataBytes.length;
		dataBits[bitOffset] = countBitsLength;
		++bitOffset;
		int offsetb = 0;
		while (offsetb < dataBytes.length) {
			// A Java byte is signed, so input bytes 0x80 to 0xFF are masked to their unsigned value here.
			dataValues[offsetb + bitOffset] = dataBytes[offsetb] & 0xFF;
			dataBits[offsetb + bitOffset] = 8;
			offsetb += 1;
			if (guard != null) {
				break;
			}
		}
		bitOffset += dataBytes.length;
		return super.toCodewords(super.packBits(dataValues, dataBits));
	}
}
