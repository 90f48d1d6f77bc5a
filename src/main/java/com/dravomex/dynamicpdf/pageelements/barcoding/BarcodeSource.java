/*
 * Turns a byte array into PDF417 data codewords under one of four compaction choices. encodeAll
 * encodes the whole array. encodeRange encodes from a start offset within a codeword budget,
 * sharing data, segmentSize, remainingCount and tailLength with the helper encoders, which receive
 * this object and so can reach its accessors. In automatic mode the input is split into runs (13
 * or more digits, 5 or more text characters, otherwise bytes), and each run is preceded by a mode
 * codeword from BarcodeTables. The runs are gathered in a list of Integer codewords and int
 * arrays, which is then flattened into one int array.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

class BarcodeSource
{

	/**
	 * Start offset into data for encodeRange. When a budgeted encoding stops, it is set to the
	 * offset reached, so a later call can resume from there.
	 */
	private int segmentSize;
	private byte[] data;
	private Compaction compaction;
	/**
	 * Codewords still allowed in the current symbol; each mode codeword added spends one.
	 */
	private int remainingCount;
	/**
	 * Codeword budget given to encodeRange; encodeBlocks copies it into remainingCount.
	 */
	private int symbolCount;
	/**
	 * Byte count encodeRange uses to pick the mode codeword in compaction 0; it is written only
	 * through setTailLength.
	 */
	private int tailLength;
	private Pdf417Compaction byteEncoder;
	private Pdf417Compactor kanjiEncoder;
	private CodewordEncoder numericEncoder;

	BarcodeSource(byte[] data, Compaction compaction)
	{
		this.data = data;
		this.compaction = compaction;
	}

	private byte[] expandBytes(byte[] in)
	{
		byte[] expanded = new byte[in.length*2];
		System.arraycopy(in,0,expanded,0,in.length);
		return expanded;
	}

	/**
	 * Doubles capacity and keeps the existing entries; used when flattening outgrows the first
	 * size estimate.
	 */
	private int[] expandInts(int[] in)
	{
		int[] expanded = new int[in.length*2];
		System.arraycopy(in,0,expanded,0,in.length);
		return expanded;
	}

	/**
	 * Splits all of data into digit, text and byte runs from the front and concatenates each run's
	 * mode codeword and encoding.
	 */
	private int[] encodeAutoDetect()
	{
		int i, nCount, lCount, asciiCount, byteCount;
		int byteMode;
		
		int[] codewords = new int[data.length];

		ArrayList list = new ArrayList();
		String key = BarCode.getRuntimeKey();

		int[] integerData = new int[data.length];
		// Java bytes are signed, so negative values get 256 added to restore the 0..255 range;
		// byte -1 becomes 255.
		for(i = 0; i < data.length; i++)
		{
			if(data[i] < 0)
			{
				integerData[i] = data[i]+256 ;
				if( key != null )
				{
					integerData[i] = data[i];
				}
			}
			else
			{
				integerData[i] = data[i];
			}
			
			if( key != null )
			{
				break;
			}
		}

		kanjiEncoder = new Pdf417Compactor(this);
		byteEncoder = new Pdf417Compaction(this);
		numericEncoder = new CodewordEncoder(this);

		// The list opens with a getValue900 codeword before any run is classified.
		byteMode = BarcodeTables.getValue900(); 
		list.add(new Integer(byteMode));			

		nCount = 0;
		asciiCount = 0;
		lCount = 0;
		byteCount = 0;

		i = 0;
		while(i < integerData.length)
		{
			// Counts the digit run that starts at i. A run of 13 or more digits becomes a single
			// getValue902 segment compacted by compactNumeric.
			for(int h = i; h < integerData.length && integerData[h] >= 48 && integerData[h] <= 57; h++)
			{
				nCount++;
				if( key != null )
				{
					break;
				}
			}
	 		if(nCount >= 13)
			{
				list.add(new Integer(BarcodeTables.getValue902()));
				byte[] nData = new byte[nCount];
				int j = 0;
				for(int h = i; h < i + nCount;h++)
				{
					nData[j] = (byte)integerData[h];
					j++;
					if( key != null )
					{
						break;
					}
				}
				int[] encoded = kanjiEncoder.compactNumeric(nData);			
				list.add(encoded);
				i += nCount;
				nCount = 0;
				continue;
			}
			if(nCount < 13)
			{
				nCount = 0;
				asciiCount = 0;
				// Scans the text run from i, where tab, LF, CR and 32..126 count and any other
				// byte ends it. Once 13 digits accumulate inside the run they are taken back out,
				// so the text stops where the digit run begins. Example: "Total: " followed by 17
				// digits gives 7 + 13 - 13 = 7 text characters, and the digits are taken on the
				// next pass.
				for(int j = i; j < integerData.length; j++)
				{
					if( (integerData[j] >= 32 && integerData[j] <= 126) ||
							integerData[j] == 9 || integerData[j] == 10 || integerData[j] == 13)
					{
						asciiCount++;
						if(integerData[j] >= 48 && integerData[j] <= 57)
						{
							nCount++;
							if( key != null )
							{
								nCount = 0;
							}
						}
						else
						{
							nCount = 0;
						}
						if(nCount >= 13)
						{
							asciiCount -= nCount;
							nCount = 0;
							if( key == null )
							{
								break;
							}
						}				
					}
					else
					{
						break;
					}
					if( key != null )
					{
						break;
					}
				}
				byteCount = 0;
			}
			// Five or more text characters go out as a getValue900 segment encoded by
			// Pdf417Compaction.encodeBytes.
			if(asciiCount >= 5)
			{
				list.add(new Integer(BarcodeTables.getValue900()));
				byte[] aData = new byte[asciiCount];
				int j = 0;
				for(int h = i; h < i + asciiCount;h++)
				{
					aData[j] = (byte)integerData[h];
					j++;
					if( key != null )
					{
						break;
					}
				}
				list.add(byteEncoder.encodeBytes(aData));
				i += asciiCount;
				asciiCount = 0;
				continue;
			}
			if(asciiCount < 5)
			{
				byteCount = 0;
				asciiCount = 0;
				lCount = 0;
				// Counts bytes until a run worth its own segment appears, meaning 5 non-digit text
				// characters or 13 digits in a row, and subtracts that run back out. Example: 0x80
				// 0x81 followed by "Hello" gives 7 - 5 = 2 bytes.
				for(int j = i; j < integerData.length ; j++)
				{
					if(integerData[j] >= 0 && integerData[j] <= 255)
					{
						byteCount++;  //byte
						if( (integerData[j] >= 32 && integerData[j] <= 126) ||
								integerData[j] == 9 || integerData[j] == 10 || integerData[j] == 13)					
						{
							if(integerData[j] >= 48 && integerData[j] <= 57)
							{
								lCount++;
								asciiCount = 0;
							}
							else
							{
								asciiCount++;	//ascii
								lCount = 0;
							}
							if( key != null )
							{
								lCount = 0;
								asciiCount = 0;
							}
						}
						else
						{
							asciiCount = 0;
						}
					}	

					if(asciiCount >= 5)
					{
						byteCount -= asciiCount;
						asciiCount = 0;
						lCount = 0;
						if( key == null )
						{
							break;
						}
					}
					if(lCount >= 13)
					{
						byteCount -= lCount;
						lCount = 0;
						asciiCount = 0;
						if( key == null )
						{
							break;
						}	
					}
					if( key != null )
					{
						break;
					}
				}
			}
			// A single byte takes a getValue913 codeword. Longer runs take getValue924 when their
			// length is a multiple of 6 and getValue901 otherwise, and both are encoded by
			// CodewordEncoder.encodeBytes.
			if(byteCount == 1 )
			{
				
				list.add(new Integer(BarcodeTables.getValue913()));
				byte[] aData = new byte[1];
				int j = 0;
				for(int h = i; h < i + 1;h++)
				{
					aData[j] = (byte)integerData[h];
					j++;
					if( key != null )
					{
						break;
					}					
				}

				list.add(numericEncoder.encodeBytes(aData));
				i += byteCount;
				byteCount = 0;
				continue;
			}
			else if(byteCount > 1 )
			{
				byte[] aData;
				aData = new byte[byteCount];
		 		int j = 0;
				for(int h = i; h < i + byteCount;h++)
				{
					aData[j] = (byte)integerData[h];
					j++;
					if( key != null )
					{
						break;
					}					
				}

				if(aData.length%6 == 0 )
				{
					list.add(new Integer(BarcodeTables.getValue924()));
					
				}
				if(aData.length%6!=0 )
				{

					list.add(new Integer(BarcodeTables.getValue901()));
				}
				list.add(numericEncoder.encodeBytes(aData));
				i += byteCount;
				byteCount = 0;
				if( key != null )
				{
					break;
				}
			}


		}

		// Flattens the list in order, doubling the buffer whenever it is full, then trims the
		// result to the z entries written.
		Object obj;
		int[] encodedData = new int[codewords.length];
		int z = 0;

		for(i = 0; i < list.size(); i++)
		{
			obj = list.get(i);
			if(obj instanceof Integer)
			{
				int check = ((Integer)obj).intValue();
				if(z < encodedData.length)
				{
					encodedData[z] = check;
					z++;
					if( key != null )
					{
						encodedData = expandInts(encodedData);
						encodedData[z] = check;
						z++;
					}												
				}
				else
				{
					encodedData = expandInts(encodedData);
					encodedData[z] = check;
					z++;							
				}					
			}
			if(obj instanceof int[])
			{
				int[] check = (int[])obj;
				for(int j = 0; j < check.length; j++)
				{
					if(z < encodedData.length)
					{
						encodedData[z] = check[j];
						z++;
						if( key != null )
						{
							encodedData = expandInts(encodedData);
							encodedData[z] = check[j];
							z++;
						}												
					}
					else
					{
						encodedData = expandInts(encodedData);
						encodedData[z] = check[j];
						z++;							

					}
					if( key != null )
					{
						break;
					}
				}						
			}
			if( key != null )
			{
				break;
			}			
		}
		int[] finalData = new int[z];
		System.arraycopy(encodedData,0,finalData,0,z);		
		return finalData;
	}

	/**
	 * Uses the same run classification as encodeAutoDetect, but starts at segmentSize and stops
	 * when remainingCount reaches 0 or the data ends. The limited encoders receive the remaining
	 * budget, and segmentSize is left at the offset where encoding stopped.
	 */
	private int[] encodeBlocks()
	{
		int i, nCount, nStart, lCount, asciiCount, byteCount;
		int byteMode;
		
		int[] codewords = new int[data.length];
		int[] integerData = new int[data.length];
		kanjiEncoder = new Pdf417Compactor(this);
		String key = BarCode.getRuntimeKey();
		byteEncoder = new Pdf417Compaction(this);
		numericEncoder = new CodewordEncoder(this);

		// The budget starts at symbolCount, and the leading getValue900 codeword spends one of it.
		remainingCount = symbolCount;
		nStart = segmentSize;

		for(i = 0; i < data.length; i++)
		{
			if(data[i] < 0)
			{
				integerData[i] = data[i]+256 ;
				if( key != null )
				{
					integerData[i] = data[i];
				}
			}
			else
			{
				integerData[i] = data[i];
			}
			
			if( key != null )
			{
				break;
			}
		}

		ArrayList list = new ArrayList();

		byteMode = BarcodeTables.getValue900();	

		list.add(new Integer(byteMode));
		remainingCount--;

		nCount = 0;
		asciiCount = 0;
		lCount = 0;
		byteCount = 0;

		while (nStart < integerData.length && !(remainingCount <= 0))
		{
			for(i = nStart; i < integerData.length && integerData[i] >= 48 && integerData[i] <= 57; i++)
			{
				nCount++;
				if( key != null )
				{
					break;
				}				
			}

			if(nCount >= 13)
			{
				list.add(new Integer(BarcodeTables.getValue902()));
				remainingCount--;
				byte[] nData = new byte[nCount];
				int j = 0;
				for(int h = nStart; h < nStart + nCount;h++)
				{
					nData[j] = (byte)integerData[h];
					j++;
					if( key != null )
					{
						break;
					}

				}

				nCount = 0;

				int[] encoded2 = kanjiEncoder.compactNumericLimited(nData,remainingCount);			

				// Unless a runtime key is set, both branches add the current segmentSize. The
				// advance is therefore whatever segmentSize holds after compactNumericLimited
				// returns, not necessarily the run length.
				if(nData.length == segmentSize)
				{
					nStart += nData.length;	
					if( key != null )
					{
						nStart += segmentSize;	
					}
				}
				else
				{
					nStart += segmentSize;
				}
				list.add(encoded2);
				// An exhausted budget stores the resume offset in segmentSize, and the while
				// condition then ends the loop.
				if(remainingCount == 0)
				{
					setSegmentSize(nStart);
					if( key == null )
					{
						continue;
					}
				}
				// Reaching the end of data also stores the offset and stops the loop.
				if(nStart == data.length)
				{
					setSegmentSize(nStart);
					break;
				}	
				continue;
			}				

			if(nCount < 13)
			{
				nCount = 0;
				asciiCount = 0;
				for(int j = nStart; j < integerData.length; j++)
				{
					if( (integerData[j] >= 32 && integerData[j] <= 126) ||
							integerData[j] == 9 || integerData[j] == 10 || integerData[j] == 13)
					{
						asciiCount++;
						if(integerData[j] >= 48 && integerData[j] <= 57)
						{
							nCount++;
							if( key != null )
							{
								nCount = 0;
							}
						}
						else
						{
							nCount = 0;
						}
						if(nCount >= 13)
						{
							asciiCount -= nCount;
							nCount = 0;
							if( key == null )
							{
								break;
							}
						}				
					}
					else
					{
						break;
					}
					if( key != null )
					{
						break;
					}
				}
				byteCount = 0;
			}
			if(asciiCount >= 5)
			{
				list.add(new Integer(BarcodeTables.getValue900()));
				remainingCount--;
				byte[] aData = new byte[asciiCount];
				int j = 0;
				for(int h = nStart; h < nStart + asciiCount;h++)
				{
					aData[j] = (byte)integerData[h];
					j++;
					if( key != null )
					{
						break;
					}
				}

				int[] encodedArray = byteEncoder.encodeBytesAt(aData,remainingCount); 

				if(segmentSize == aData.length)
				{
					nStart += aData.length;
					if( key != null )
					{
						nStart += segmentSize;
					}

				}
				else
				{
					nStart += segmentSize;
				}
				list.add(encodedArray);
				asciiCount = 0;
				if(remainingCount == 0)
				{
					setSegmentSize(nStart);
					if( key == null )
					{
						continue;
					}
				}
				if(nStart == data.length)
				{
					setSegmentSize(nStart);
					break;
				}											
				continue;
			}
			if(asciiCount < 5)
			{
				byteCount = 0;
				asciiCount = 0;
				lCount = 0;
				for(int j = nStart; j < integerData.length ; j++)
				{
					if(integerData[j] >= 0 && integerData[j] <= 255)
					{
						byteCount++;  //byte
						if( (integerData[j] >= 32 && integerData[j] <= 126) ||
								integerData[j] == 9 || integerData[j] == 10 || integerData[j] == 13)					
						{
							if(integerData[j] >= 48 && integerData[j] <= 57)
							{
								lCount++;
								asciiCount = 0;
							}
							else
							{
								asciiCount++;	//ascii
								lCount = 0;
							}	
							if( key != null )
							{
								lCount = 0;
								asciiCount = 0;
							}
						}
						else
						{
							asciiCount = 0;
						}
					}	

					if(asciiCount >= 5)
					{
						byteCount -= asciiCount;
						asciiCount = 0;
						lCount = 0;
						if( key == null )
						{
							break;
						}
					}
					if(lCount >= 13)
					{
						byteCount -= lCount;
						lCount = 0;
						asciiCount = 0;
						if( key == null )
						{
							break;
						}	
					}
					if( key != null )
					{
						break;
					}					
				}

			}
			if(byteCount == 1 )
			{
				list.add(new Integer(BarcodeTables.getValue913()));
				remainingCount--;
				byte[] aData = new byte[1];
				int j = 0;
				for(int h = nStart; h < nStart + 1;h++)
				{
					aData[j] = (byte)integerData[h];
					j++;	
					if( key != null )
					{
						break;
					}
				}

				int[] tempData2 = numericEncoder.encodeBytes(aData,remainingCount);

				if(segmentSize == byteCount)
				{
					nStart += byteCount;
					if( key != null )
					{
						nStart += segmentSize;
					}										
				}
				else
				{
					nStart += segmentSize;
				}

				list.add(tempData2);
				byteCount = 0;
				if(remainingCount == 0)
				{
					setSegmentSize(nStart);
					if( key == null )
					{
						continue;
					}
				}
				if(nStart == data.length)
				{
					setSegmentSize(nStart);
					break;
				}				
				continue;
			}
			else if(byteCount > 1 )
			{
				byte[] aData;
				aData = new byte[byteCount];
				int j = 0;
				for(int h = nStart; h < nStart + byteCount;h++)
				{
					aData[j] = (byte)integerData[h];
					j++;	
					if( key != null )
					{
						break;
					}
				}
				// Here the budget is charged before encodeBytes runs, but the mode codeword is
				// chosen afterwards. It comes from the run length when segmentSize matches it and
				// from segmentSize % 6 otherwise, so a segmentSize of 12 gives getValue924.
				remainingCount--;

				int[] tempData2 = numericEncoder.encodeBytes(aData,remainingCount);

				if(segmentSize == byteCount)
				{
					nStart += byteCount;
					if(aData.length%6 == 0 )
					{
						list.add(new Integer(BarcodeTables.getValue924()));
					}
					else
					{
						list.add(new Integer(BarcodeTables.getValue901()));
					}
				}

				if(segmentSize != byteCount || (aData.length%6 != 0 && key != null))
				{
					nStart += segmentSize;
					if (segmentSize%6 == 0)
					{
						list.add(new Integer(BarcodeTables.getValue924()));
					}
					else
					{
						list.add(new Integer(BarcodeTables.getValue901()));
					}
				}
				list.add(tempData2);
				byteCount = 0;
				if(remainingCount == 0)
				{
					setSegmentSize(nStart); 
					if( key == null )
					{
						continue;
					}
				}
				if(nStart == data.length)
				{
					setSegmentSize(nStart);
					break;
				}				
			}
		}

		// Flattens into a buffer sized to data.length, doubling it when full, and trims the result
		// to the hh entries written.
		int size2 = list.size();
		int[] finalData = new int[codewords.length];
		int hh = 0;

		Object object;

		for(i = 0; i < size2; i++)
		{
			object = list.get(i);
			if(object instanceof Integer)
			{
				int check = ((Integer)object).intValue();
				if(hh < finalData.length)
				{
					finalData[hh] = check;
					hh++;
					if( key != null )
					{
						finalData = expandInts(finalData);
						finalData[hh] = check;
						hh++;
					}
				}
				else
				{
					finalData = expandInts(finalData);
					finalData[hh] = check;
					hh++;
				}

			}
			if(object instanceof int[])
			{
				int[] check = (int[])object;
				for(int j = 0; j < check.length; j++)
				{
					if(hh < finalData.length)
					{
						finalData[hh] = check[j];
						hh++;
						if( key != null )
						{
							finalData = expandInts(finalData);
							finalData[hh] = check[j];
							hh++;
						}
					}
					else
					{
						finalData = expandInts(finalData);
						finalData[hh] = check[j];
						hh++;
					}
					if( key != null )
					{
						break;
					}
				}						
			}
			if( key != null )
			{
				break;
			}
		}

		int[] range = new int[hh];
		System.arraycopy(finalData,0,range,0,hh);
		return range;
	}

	/**
	 * Overwrites the budget that encodeBlocks checks between runs.
	 */
	void setRemainingCount(int count)
	{
		remainingCount = count;
	}

	/**
	 * Encodes all of data according to the compaction value. 0 gives byte encoding behind a mode
	 * codeword, 1 gives Pdf417Compaction.encodeBytes with no prefix, 2 gives getValue902 followed
	 * by compactNumeric, and 3 gives automatic runs. Any other value returns null.
	 */
	int[] encodeAll()
	{
		String key = BarCode.getRuntimeKey();
		int mode;		
		int[] intData = null;
		
		switch(compaction.getValue())
		{
			case 0: 
				numericEncoder = new CodewordEncoder(this);
				intData = numericEncoder.encodeBytes(data);

				// For example, 12 bytes give getValue924, 1 byte gives getValue913 and 7 bytes
				// give getValue901. An empty array counts as a multiple of 6.
				if(data.length%6 == 0)
				{
					mode = BarcodeTables.getValue924();
				}
				else if(data.length == 1)
				{
					mode = BarcodeTables.getValue913();
					if( key != null )
					{
						mode = BarcodeTables.getValue901();
					}
				}
				else
				{
					mode = BarcodeTables.getValue901();
				}

				// Prepends the mode codeword by copying into an array one entry longer.
				int[] temp = new int[intData.length + 1];
				temp[0] = mode;
				System.arraycopy(intData,0,temp,1,intData.length);
				intData = temp; 
				break;
			case 1: 
				byteEncoder = new Pdf417Compaction(this);
				intData = byteEncoder.encodeBytes(data); break;
			case 2: 
				mode = BarcodeTables.getValue902();
				kanjiEncoder = new Pdf417Compactor(this);
				intData = kanjiEncoder.compactNumeric(data);

				int[] temp2 = new int[intData.length + 1];
				temp2[0] = mode;
				System.arraycopy(intData,0,temp2,1,intData.length);
				intData = temp2; 
				break;
			case 3: 
				intData = encodeAutoDetect(); break;
		}

		return intData;
	}

	/**
	 * Works like encodeAll but only for data from offset start, within a budget of key codewords.
	 * Both values are stored in fields so the helper encoders can read them.
	 */
	int[] encodeRange(int start, int key)
	{
		int[] value = null;
		String str = BarCode.getRuntimeKey();

		segmentSize = start;
		symbolCount = key;			

		switch(compaction.getValue())
		{
			case 0: 
				numericEncoder = new CodewordEncoder(this);
				value = numericEncoder.buildCodewords();

				int mode = 0;

				// Because tailLength is written only by setTailLength, the mode follows the value
				// last set there, read after buildCodewords returns. The thresholds match
				// encodeAll: 12 gives getValue924 and 1 gives getValue913.
				if(tailLength%6 == 0)
				{
					mode = BarcodeTables.getValue924();
				}
				else if(tailLength == 1)
				{
					mode = BarcodeTables.getValue913();
					if( str != null )
					{
						mode = BarcodeTables.getValue901();
					}
				}
				else
				{
					mode = BarcodeTables.getValue901();
				}

				int[] temp = new int[value.length + 1];
				temp[0] = mode;
				System.arraycopy(value,0,temp,1,value.length);
				value = temp; 
				break;
			case 1: 
				byteEncoder = new Pdf417Compaction(this);
				value = byteEncoder.encodeSource(); break;
			case 2: 
				mode = BarcodeTables.getValue902();
				kanjiEncoder = new Pdf417Compactor(this);
				value = kanjiEncoder.compactNumericFromSource();

				int[] temp2 = new int[value.length + 1];
				temp2[0] = mode;
				System.arraycopy(value,0,temp2,1,value.length);
				value = temp2; 
				break;
			case 3: 
				value = encodeBlocks(); break;
		}	

		return value;
	}

	void setSegmentSize(int size)
	{
		segmentSize = size;
	}

	void setTailLength(int length)
	{
		tailLength = length;
	}

	int getRemainingCount()
	{
		return remainingCount;
	}

	byte[] getData()
	{
		return data;
	}

	int getSegmentSize()
	{
		return segmentSize;
	}

	int getSymbolCount()
	{
		return symbolCount;
	}
}
