/*
 * Turns a byte message into Data Matrix codewords, mainly in Base256 mode, and appends them to a
 * ByteArrayBuilder supplied by the caller. encodeMessage is the entry point. When the message fits
 * the remaining capacity, or compact mode is off, it encodes the message in one pass; otherwise it
 * cuts the data into segments and calls the base class's flushBufferAndReset between them. On the
 * isFinal path it scans for "~1", which becomes codeword 232 (FNC1), and "~2", whose following six
 * bytes go to encodeDigits, while runs of plain bytes go to encodeBase256. Each Base256 codeword,
 * including the length header, is randomized by the builder's current count, so the order of
 * appends determines the output.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class DataMatrixSegmentEncoder extends DataMatrixBaseEncoder {

	/**
	 * Holds two message strings built once in the static block; index 0 is thrown when no room is
	 * left for a segment, and index 1 when a later segment starts with an empty builder.
	 */
	private static final String[] errorMessages;

	static {
		// Each slot is pre-filled so that a slot the loop never writes is an empty string rather
		// than null.
		String[] messages = new String[2]; java.util.Arrays.fill(messages, "");
		int index = 0;
		int packedLength = "".length();
		int end = -1;
		char chunkLength = '"';
		while (true) {
			// Each pass covers one chunk from begin to end; the chunk length for the next pass is
			// read from the packed text itself.
			int begin = end + 1;
			// buildKeyedString is called with key 90 on the character array produced by
			// toPaddedChars.
			String message = buildKeyedString(90, toPaddedChars(""));
			int next = index + 1;
			messages[index] = message;
			end = chunkLength + begin;
			// The loop stops once the end of the current chunk reaches or passes the packed
			// length, so it always writes at least the first slot.
			if (end >= packedLength) {
				break;
			}
			chunkLength = "".charAt(end);
			index = next;
		}
		errorMessages = messages;
	}

	/**
	 * Passes the arguments to the base constructor in a different order: encodingType moves
	 * forward, and commandPending comes before isNewInstance.
	 */
	DataMatrixSegmentEncoder(int segmentSize, boolean isNewInstance, boolean commandPending, DataMatrixEncodingType encodingType, boolean gs1) {
		super(segmentSize, encodingType, commandPending, isNewInstance, gs1);
	}

	/**
	 * Encodes data in Base256 encoding mode.
	 * 
	 * @param data The data to encode.
	 * @param isPartOfHeader If true, the randomizing position is offset by four extra codewords.
	 * @param builder Accumulates the encoded result.
	 */
	private void encodeBase256 (byte[] data, boolean isPartOfHeader, ByteArrayBuilder builder) {
		boolean flag0 = BarCode.getControlFlag() != null;
		// cp offsets the builder position used for randomizing; it is 5 for header data and 1
		// otherwise, and it feeds ((count + cp) * 149) % 255 + 1.
		int cp = isPartOfHeader && !flag0 ? 5 : 1;
		try {
			// Leaves the current mode and latches into Base256 unless the encoder is already in
			// Base256, so a run can follow ASCII or any other mode.
			if (getEncodingType() != DataMatrixEncodingType.BASE256) {
				writeUnlatch(getEncodingType(), builder);
				writeLatch(DataMatrixEncodingType.BASE256, builder); 
			}
		} catch (BarCodeException ex) {
			throw passThrough(ex);
		}   
		
		// Every Base256 codeword is randomized by its position in the symbol
		int dataLength = data.length;
		// Runs shorter than 250 bytes get one length codeword; longer runs get two, 249 + length /
		// 250 and then length % 250, so 600 bytes give 251 and 100 before randomizing.
		if (dataLength < 250) {
			int codeword;
			codeword = ((builder.getCount() + cp) * 149) % 255 + 1 + dataLength;
			try {
				// The addend is at most 255 and the value at most 255, so a sum above 255 wraps
				// once by subtracting 256 and stays in byte range.
				if (codeword <= 255) {
					builder.append((byte) codeword);
				}
				if (codeword > 255 || flag0) {
					builder.append((byte) (codeword - 256));
				}
			} catch (BarCodeException ex) {
				throw passThrough(ex);
			}
		}
		if (dataLength >= 250 || flag0) {
			int codeword;
			codeword = (249 + (dataLength / 250)) + (((builder.getCount() + cp) * 149) % 255 + 1);
			try {
				if (codeword <= 255) {
					builder.append((byte) codeword);
				}
				if (codeword > 255 || flag0) {
					builder.append((byte) (codeword - 256));
				}
			} catch (BarCodeException ex) {
				throw passThrough(ex);
			}
			codeword = dataLength % 250 + (((builder.getCount() + cp) * 149) % 255 + 1);
			try {
				if (codeword <= 255) {
					builder.append((byte) codeword);
				}
				if (codeword > 255 || flag0) {
					builder.append((byte) (codeword - 256));
				}
			} catch (BarCodeException ex) {
				throw passThrough(ex);
			}
		}
		// The builder count grows with each append, so each data byte is added to a different
		// addend.
		for (int i = 0; i < dataLength; i++) {
			int codeword = (toUnsigned(data[i])) + ((((builder.getCount() + cp) * 149) % 255 +1));
			try {
				if (codeword <= 255) {
					builder.append((byte) codeword);
				}
				if (codeword > 255 || flag0) {
					builder.append((byte) (codeword - 256));
				}
			} catch (BarCodeException ex) {
				throw passThrough(ex);
			}
			if (flag0) {
				break;
			}
		}
		    
	}


   
	/**
	 * Convert byte to unsigned
	 * 
	 * @param value
	 * @return unsigned byte
	 */
	private static int toUnsigned(byte value) {
		// Maps byte values -128..-1 onto 128..255 and leaves 0..127 as they are.
		return value < 0 ? value + 256 : value;
	}
	
	/**
	 * Returns the exception unchanged, so callers can write "throw passThrough(ex)" inside a catch
	 * block.
	 */
	private static BarCodeException passThrough(BarCodeException e) {
		return e;
	}

	/**
	 * Decodes an encoded string with the given key.
	 */
	private static String buildKeyedString (int rot, char[] bits) {
		// XORs each character in place with (mask ^ rot), where mask cycles through seven
		// constants by index modulo 7; the caller's array is overwritten.
		int len2 = bits.length;
		for (int idx = 0; len2 > idx; idx++ ) {
	          char ch = bits[idx];
	          int mask;
	          switch (idx % 7) {
	             case 0: mask = 86;
	                     break;
	             case 1: mask = 1;
	                     break;
	             case 2: mask = 15;
	                     break;
	             case 3: mask = 24;
	                     break;
	             case 4: mask = 57;
	                     break;
	             case 5: mask = 62;
	                     break;
	             default:mask = 76;
	                     break;
	           }
	           bits[idx] = (char) (ch ^ (mask ^ rot));
	        }
		// Interning makes equal decoded texts share one String instance.
		return new String(bits).intern();
	    }

	/**
	 * Converts an encoded string to characters, adjusting a single character.
	 */
	private static char[] toPaddedChars (String bitStr) {
		// Only a one-character input is altered, by XORing it with 76; longer or empty inputs pass
		// through unchanged.
		char[] ar = bitStr.toCharArray();
		if (ar.length == 1) {
			ar[0] ^=  76;
		}
		return ar;
	}
	
	
	/**
	 * Returns the builder to keep using, which can be a different instance after flushBuffer or
	 * flushBufferAndReset, so callers must take the returned value. Here isPartOfHeader only
	 * decides whether the non-final single-pass branch flushes at its end.
	 */
	ByteArrayBuilder encodeMessage (byte[] data, boolean isPartOfHeader, boolean commandPending, boolean isFinal, ByteArrayBuilder builder, DataMatrixFunctionCharacter fnc1) {
		boolean flag0 = BarCode.getControlFlag() != null;
		// cp is 5 in compact mode and 1 otherwise; it offsets the randomizing position in the
		// inline Base256 encoding below.
		int cp = isCompactMode() && (!flag0) ? 5 : 1;
		if (isFinal) {
			// Tilde processing: "~1" writes FNC1, "~2" starts a sequence of six characters
			if (!isCompactMode() || (2 + data.length + 1 + 3 + builder.getCount()) <= (getCapacity() - 4)) {
				// This branch runs when compact mode is off, or when 2 + data length + 1 + 3 +
				// count is at most capacity − 4; for example, capacity 44, count 10 and 20 bytes
				// give 36 ≤ 40. base256Start marks the first plain byte not yet encoded.
				int base256Start = 0;
				for (int i = 0; i < data.length; i++) {
					// 126 is '~' and 49 is '1'; a tilde in the last position is never treated as
					// an escape.
					if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 49) {
						// When "~1" opens the pending run, no plain bytes come before it, so only
						// an unlatch and FNC1 (232, written as byte -24) are needed; i++ and the
						// loop step skip both characters.
						if (i == 0 || i == base256Start) {
							if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
								try {
									writeUnlatch(getEncodingType(), builder);
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
							}
							builder.append((byte)-24);
							i++;
							base256Start+=2;
							if (!flag0) {
								continue;
							}
						}
						// Otherwise the bytes before the tilde are encoded first; for "AB~1C",
						// "AB" becomes Base256, FNC1 follows, base256Start becomes 4, and "C" is
						// encoded after the loop.
						byte[] dataBuf = new byte[i - base256Start];
						try {
							if (dataBuf.length > 0)
							{
								System.arraycopy(data, base256Start, dataBuf, 0, i - base256Start);
								encodeBase256(dataBuf, false, builder);
							}
						} catch (BarCodeException ex) {
							throw passThrough(ex);
						}
						try {
							if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
								writeUnlatch(getEncodingType(), builder);
							}
						} catch (BarCodeException ex) {
							throw passThrough(ex);
						}
						builder.append((byte)-24);
						base256Start = i + 2;
						i += 1;
						if (!flag0) {
							continue;
						}
					}
					// 50 is '2'; the six bytes at positions i + 2 to i + 7 go to encodeDigits.
					if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 50) {
						if (i + 7 <= data.length) {
							// flushPending says whether pending plain bytes must be encoded before
							// the digits; a "~2" at the start of the run has none.
							boolean flushPending = true;
							if (i == 0 || i == base256Start) {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									try {
										writeUnlatch(getEncodingType(), builder);
									} catch (BarCodeException ex) {
										throw passThrough(ex);
									}
									flushPending = flag0;
								} else {
									flushPending = false;
								}
							}
							if (flushPending) {
								byte[] dataBuf = new byte[i - base256Start];
								try {
									if (dataBuf.length > 0)
									{
										System.arraycopy(data, base256Start, dataBuf, 0, i - base256Start);
										encodeBase256(dataBuf, false, builder);
									}
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
								try {
									if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
										writeUnlatch(getEncodingType(), builder);
									}
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
							}
							
							encodeDigits(data, i + 2, i + 8, builder);
							// The index moves past the "~2" and its six bytes.
							base256Start = i + 8;
							i += 7;
						}
					}
					if (flag0) {
						break;
					}
				}
				// Plain bytes after the last escape are encoded as one final Base256 run.
				if (base256Start < data.length) {
					byte[] dataBuf = new byte[data.length - base256Start];
					System.arraycopy(data, base256Start, dataBuf, 0, data.length - base256Start);
					encodeBase256(dataBuf, false, builder);
				}
				if (isPaddingEnabled()) {
					builder = flushBuffer(builder);
				}
				if (!flag0) {
					return builder;
				}
			}

			// The data does not fit into one symbol: split it over several symbols
			int segLen = getCapacity() - builder.getCount() - 3 - 4 - 4;
			if (segLen < 0) {
				try {
					throw new BarCodeException(errorMessages[0]);
				} catch (BarCodeException ex) {
					throw passThrough(ex);
				}
			}
			// dataLength starts at segLen + length, so the first subtraction leaves the full
			// length; afterwards it counts the bytes remaining from baseOffset. For 50 bytes and
			// segLen 23, it goes 50, 27, 4.
			int dataLength = segLen + data.length;
			int baseOffset = 0;
			do {
				// Every segment after the first needs a non-empty builder and then starts from a
				// flushed, reset builder.
				if (baseOffset != 0) {
					try {
						if (builder.getCount() == 0) {
							throw new BarCodeException(errorMessages[1]);
						}
					} catch (BarCodeException ex) {
						throw passThrough(ex);
					}
					builder = flushBufferAndReset(builder);
				}
				dataLength -= segLen;
				// A full segment is cut while at least segLen bytes remain; with 50 and 23,
				// offsets 0 and 23 take full segments and offset 46 takes the last 4 bytes.
				if (dataLength >= segLen) {
					byte[] chunk = new byte[segLen];
					System.arraycopy(data, baseOffset, chunk, 0, segLen);
					// Uses the same tilde scan as the single pass, but indexes are relative to the
					// chunk and runs are encoded with cp 5.
					int chunkStart = 0;
					for (int i = 0; i < chunk.length; i++) {
						if (chunk[i] == 126 && i < chunk.length - 1 && chunk[i + 1] == 49) {
							if (i == 0 || i == chunkStart) {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									try {
										writeUnlatch(getEncodingType(), builder);
									} catch (BarCodeException ex) {
										throw passThrough(ex);
									}
								}
								builder.append((byte)-24);
								i++;
								chunkStart += 2;
								if (!flag0) {
									continue;
								}
							}
							byte[] dataBuf = new byte[i - chunkStart];
							try {
								if (dataBuf.length > 0) {
									System.arraycopy(chunk, chunkStart, dataBuf, 0, i - chunkStart);
									encodeBase256(dataBuf, true, builder);
								}
							} catch (BarCodeException ex) {
								throw passThrough(ex);
							}
							try {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									writeUnlatch(getEncodingType(), builder);
								}
							} catch (BarCodeException ex) {
								throw passThrough(ex);
							}
							builder.append((byte)-24);
							chunkStart = i + 2;
							i++;
							if (!flag0) {
								continue;
							}
						}
						if (chunk[i] == 126 && i < chunk.length - 1 && chunk[i + 1] == 50 && i + 7 <= chunk.length) {
							boolean flushPending = true;
							if (i == 0 || i == baseOffset) {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									try {
										writeUnlatch(getEncodingType(), builder);
									} catch (BarCodeException ex) {
										throw passThrough(ex);
									}
									flushPending = flag0;
								} else {
									flushPending = false;
								}
							}
							if (flushPending) {
								byte[] dataBuf = new byte[i - chunkStart];
								try {
									if (dataBuf.length > 0) {
										System.arraycopy(chunk, chunkStart, dataBuf, 0, i - chunkStart);
										encodeBase256(dataBuf, true, builder);
									}
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
								try {
									if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
										writeUnlatch(getEncodingType(), builder);
									}
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
							}
							// If more bytes follow the escape, six digits are encoded; otherwise
							// encodeDigits runs to the end of the chunk.
							if (chunk.length > i + 7) {
								encodeDigits(chunk, i + 2, i + 8, builder);
								chunkStart = i + 8;
								i += 7;
								if (!flag0) {
									continue;
								}
							}
							encodeDigits(chunk, i + 2, chunk.length, builder);
							chunkStart = i + 8;
							i += 7;
						}
						if (flag0) {
							break;
						}
					}
					if (chunkStart < chunk.length) {
						byte[] dataBuf = new byte[chunk.length - chunkStart];
						System.arraycopy(chunk, chunkStart, dataBuf, 0, chunk.length - chunkStart);
						encodeBase256(dataBuf, true, builder);
					}
				}
				// Handles the shorter last segment with the same scan as a full segment.
				if (dataLength < segLen || flag0) {
					byte[] chunk = new byte[dataLength];
					System.arraycopy(data, baseOffset, chunk, 0, dataLength);
					int chunkStart = 0;
					for (int i = 0; i < chunk.length; i++) {
						if (chunk[i] == 126 && i < chunk.length - 1 && chunk[i + 1] == 49) {
							if (i == 0 || i == chunkStart) {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									try {
										writeUnlatch(getEncodingType(), builder);
									} catch (BarCodeException ex) {
										throw passThrough(ex);
									}
								}
								builder.append((byte)-24);
								i++;
								chunkStart += 2;
								if (!flag0) {
									continue;
								}
							}
							byte[] dataBuf = new byte[i - chunkStart];
							try {
								if (dataBuf.length > 0) {
									System.arraycopy(chunk, chunkStart, dataBuf, 0, i - chunkStart);
									encodeBase256(dataBuf, true, builder);
								}
							} catch (BarCodeException ex) {
								throw passThrough(ex);
							}
							try {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									writeUnlatch(getEncodingType(), builder);
								}
							} catch (BarCodeException ex) {
								throw passThrough(ex);
							}
							builder.append((byte)-24);
							chunkStart = i + 2;
							i++;
							if (!flag0) {
								continue;
							}
						}
						if (chunk[i] == 126 && i < chunk.length - 1 && chunk[i + 1] == 50 && i + 7 <= chunk.length) {
							boolean flushPending = true;
							if (i == 0 || i == baseOffset) {
								if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
									try {
										writeUnlatch(getEncodingType(), builder);
									} catch (BarCodeException ex) {
										throw passThrough(ex);
									}
									flushPending = flag0;
								} else {
									flushPending = false;
								}
							}
							if (flushPending) {
								byte[] dataBuf = new byte[i - chunkStart];
								try {
									if (dataBuf.length > 0) {
										System.arraycopy(chunk, chunkStart, dataBuf, 0, i - chunkStart);
										encodeBase256(dataBuf, true, builder);
									}
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
								try {
									if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
										writeUnlatch(getEncodingType(), builder);
									}
								} catch (BarCodeException ex) {
									throw passThrough(ex);
								}
							}
							if (chunk.length >= i + 7) {
								encodeDigits(chunk, i + 2, i + 8, builder);
								chunkStart = i + 8;
								i += 7;
								if (!flag0) {
									continue;
								}
							}
							encodeDigits(chunk, i + 2, chunk.length, builder);
							chunkStart = i + 8;
							i += 7;
						}
						if (flag0) {
							break;
						}
					}
					if (chunkStart < chunk.length) {
						byte[] dataBuf = new byte[chunk.length - chunkStart];
						System.arraycopy(chunk, chunkStart, dataBuf, 0, chunk.length - chunkStart);
						encodeBase256(dataBuf, true, builder);
					}
				}
				baseOffset += segLen;
			}
			while (baseOffset < data.length);
			// Padding is applied once, after the last segment.
			if (isPaddingEnabled()) {
				builder = flushBuffer(builder);
			}
			if (!flag0) {
				return builder;
			}
		}

		// This is the non-final path; it fits when length + 3 + count is at most capacity − 4. It
		// repeats encodeBase256 inline, with cp taken from compact mode.
		if (!isCompactMode() || data.length + 2 + 1 + builder.getCount() <= getCapacity() - 4) {
			if (getEncodingType() != DataMatrixEncodingType.BASE256)
			{
				try
				{
					writeUnlatch(getEncodingType(), builder);
					writeLatch(DataMatrixEncodingType.BASE256, builder);
				}
				catch (BarCodeException ex)
				{
					throw passThrough(ex);
				}
			}
			int dataLength = data.length;
			// The header uses the same one- or two-codeword length rule as encodeBase256; for
			// example, 300 bytes give 250 and then 50, each randomized.
			if (dataLength < 250) {
				int codeword;
				codeword = ((builder.getCount() + cp) * 149) % 255 + 1 + dataLength;
				try {
					if (codeword <= 255) {
						builder.append((byte) codeword);
					}
					if (codeword > 255 || flag0) {
						builder.append((byte) (codeword - 256));
					}
				} catch (BarCodeException ex) {
					throw passThrough(ex);
				}
			}
			if (dataLength >= 250 || flag0) {
				int codeword;
				codeword = (249 + (dataLength / 250)) + (((builder.getCount() + cp) * 149) % 255 + 1);
				try {
					if (codeword <= 255) {
						builder.append((byte) codeword);
					}
					if (codeword > 255 || flag0) {
						builder.append((byte) (codeword - 256));
					}
				} catch (BarCodeException ex) {
					throw passThrough(ex);
				}
				codeword = dataLength % 250 + (((builder.getCount() + cp) * 149) % 255 + 1);
				try {
					if (codeword <= 255) {
						builder.append((byte) codeword);
					}
					if (codeword > 255 || flag0) {
						builder.append((byte) (codeword - 256));
					}
				} catch (BarCodeException ex) {
					throw passThrough(ex);
				}
			}
			for (int i = 0; i < dataLength; i++) {
				int codeword = (toUnsigned(data[i])) + ((((builder.getCount() + cp) * 149) % 255 +1));
				try {
					if (codeword <= 255) {
						builder.append((byte) codeword);
					}
					if (codeword > 255 || flag0) {
						builder.append((byte) (codeword - 256));
					}
				} catch (BarCodeException ex) {
					throw passThrough(ex);
				}
				if (flag0) {
					break;
				}
			}
			try {
				// Padding is applied here only when it is enabled and the call is marked as header
				// data.
				if (isPaddingEnabled() && isPartOfHeader) {
					builder = flushBuffer(builder);
				}
			} catch (BarCodeException ex) {
				throw passThrough(ex);
			}
			if (!flag0) {
				return builder;
			}
		}
		
		// The data does not fit into one symbol: encode it segment by segment
		int segLen = getCapacity() - builder.getCount() - 3 - 4;
		// Non-final segments leave 7 codewords of room, and dataLength follows the same countdown
		// as the final branch.
		int dataLength = segLen + data.length;
		int baseOffset = 0;
		do {
			if (baseOffset != 0 ) {
				try {
					if (builder.getCount() == 0) {
						throw new BarCodeException(errorMessages[1]);
					}
				} catch (BarCodeException ex) {
					throw passThrough(ex);
				}
				builder = flushBufferAndReset(builder);
			}
			dataLength -= segLen;
			byte[] dataBytes;
			// A segment takes segLen bytes while enough remain, and the remainder otherwise.
			if (dataLength >= segLen) {
				dataBytes = new byte[segLen];
				System.arraycopy(data, baseOffset, dataBytes, 0, segLen);
				if (flag0) {
					dataBytes = new byte[dataLength];
					System.arraycopy(data, baseOffset, dataBytes, 0, dataLength);
				}
			}
			else {
				dataBytes = new byte[dataLength];
				System.arraycopy(data, baseOffset, dataBytes, 0, dataLength);
			}
			// Only the first segment is requested with the FNC1 prefix, passed through the
			// commandPending argument.
			boolean toPrefix = baseOffset == 0 && fnc1 == DataMatrixFunctionCharacter.FNC1;
			if (flag0) toPrefix = false;
			// Each segment is encoded by a recursive call with isPartOfHeader false and the same
			// isFinal, and the builder it returns replaces the current one.
			builder = encodeMessage(dataBytes, false, toPrefix, isFinal, builder, fnc1);
			baseOffset += segLen;
		}
		while (baseOffset < data.length); 
		// Padding is applied once, after all segments are written.
		if (isPaddingEnabled()) {
			builder = flushBuffer(builder);
		}
		return builder;
	}

                        
                
} // com.dravomex.dynamicpdf.pageelements.barcoding.DataMatrixSegmentEncoder
