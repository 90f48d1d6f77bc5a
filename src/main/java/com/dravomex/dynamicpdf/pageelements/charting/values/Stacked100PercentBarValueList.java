/*
 * Collects the bar values of one 100%-stacked bar series, lays them out in a float array indexed
 * by axis position, and draws their bars, labels and outlines. addValue appends an entry and
 * updates the owning series' minimum and maximum positions. rebuildValueArray then refills the
 * values array from the entries, and every draw method walks that array. Each slot is mapped back
 * to its entry through findValue. While drawing, findAdjacentValue reads the values arrays of the
 * series drawn earlier, so each bar can sit on top of the bar below it in the same slot.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.ArrayList;

/**
 * The entries list holds the value objects in insertion order. The values array holds their
 * numbers by position slot, so the two must be kept in step through rebuildValueArray.
 */
public class Stacked100PercentBarValueList {
   private ArrayList entries;
   private float[] values;
   private Stacked100PercentBarSeriesElement seriesElement;
   /**
    * Message texts for the exceptions thrown by addValue and rebuildValueArray, built once when
    * the class loads.
    */
   private static final String[] messages = 
     decodeMessages();

   /**
    * Starts with a single zero slot, so getPositionCount returns 1 before any rebuild.
    */
   public Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement seriesElement) {
      this.values = new float[1];
      this.seriesElement = seriesElement;
      this.entries = new ArrayList();
   }

   /**
    * Linear search for the entry whose value equals the given one exactly (float ==) and whose
    * slot equals pos. Indexed entries compare their own position, date-time and plain entries
    * their position index. When two entries match, the first one added wins, and null means no
    * match.
    */
   private Stacked100PercentBarValue findValue(float value, int pos) {
      Resource[] resources = StackedLineValue.getSharedResources();
      for(int i = 0; i < this.entries.size(); ++i) {
         Stacked100PercentBarValue tmpValue = (Stacked100PercentBarValue)this.entries.get(i);
         if(tmpValue instanceof Indexed100PercentStackedBarValue) {
            Indexed100PercentStackedBarValue indexedValue = (Indexed100PercentStackedBarValue)tmpValue;
            if(value == indexedValue.getValue() && pos == indexedValue.getPosition()) {
               return tmpValue;
            }
            if(resources != null) {
               continue;
            }
         }

         if(tmpValue instanceof DateTime100PercentStackedBarValue) {
            DateTime100PercentStackedBarValue dateValue = (DateTime100PercentStackedBarValue)tmpValue;
            if(value == dateValue.getValue() && pos == dateValue.getPositionIndex()) {
               return tmpValue;
            }
            if(resources != null) {
               continue;
            }
         }

         if(value == tmpValue.getValue() && pos == tmpValue.getPositionIndex()) {
            return tmpValue;
         }

         if(resources == null) {
            break;
         }
      }

      return null;
   }

   /**
    * Walks the series before this one, from nearest to farthest, looking at slot startIndex.
    * Orientation 0 accepts a non-negative value and 1 a negative one. For example, at position 2
    * it checks series 1 and then series 0, and returns the first match. Series whose values array
    * is too short are skipped, and position 0 yields null.
    */
   private Stacked100PercentBarValue findAdjacentValue(Stacked100PercentBarSeriesElement[] seriesElements, int position, int orientation, int startIndex) {
      Stacked100PercentBarValue strValue = null;
      Resource[] resources = StackedLineValue.getSharedResources();
      if(position != 0) {
         for(int i = position - 1; i >= 0; --i) {
            float[] values = seriesElements[i].getValueList().getValues();
            if(startIndex < values.length) {
               Stacked100PercentBarValue adjacentValue = seriesElements[i].getValueList().findValue(values[startIndex], startIndex);
               if(adjacentValue != null) {
                  if(adjacentValue.getValue() >= 0.0F && orientation == 0) {
                     return adjacentValue;
                  }

                  if(adjacentValue.getValue() < 0.0F && orientation == 1) {
                     return adjacentValue;
                  }
               }
            }

            if(resources == null) {
               break;
            }
         }
      }

      return strValue;
   }

   /**
    * Grows the array to position + 1 slots, keeping old values and leaving new slots at zero. For
    * example, length 3 and position 5 give length 6. It is only called when position is at least
    * the current length; a smaller position makes arraycopy overflow the new array.
    */
   private void expandValues(int position) {
      float[] num = new float[position + 1];
      System.arraycopy(this.values, 0, num, 0, this.values.length);
      this.values = num;
   }

   /**
    * Returns the same exception unchanged.
    */
   private static GeneratorException wrapException(GeneratorException e) {
      return e;
   }

   /**
    * A lone entry pins the series range to 0..0. Otherwise the maximum rises by one when the entry
    * count passes it, for example 3 entries with max 2 give max 3.
    */
   private void adjustSeriesRange() {
      Resource[] resources = StackedLineValue.getSharedResources();

      try {
         if(this.entries.size() == 1) {
            this.seriesElement.setMinPosition(0.0F);
            this.seriesElement.setMaxPosition(0.0F);
            if(resources != null) {
               return;
            }
         }

         if((float)this.entries.size() > this.seriesElement.getMaxPosition()) {
            this.seriesElement.setMaxPosition(this.seriesElement.getMaxPosition() + 1.0F);
         }

      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   /**
    * Equals the entry count after a rebuild, or more when a value's position lies beyond it.
    */
   public int getPositionCount() {
      return this.values.length;
   }

   /**
    * Labels are drawn only for values with a non-zero percentage, so empty segments get no text.
    */
   public void draw(PageWriter writer) {
      Resource[] resources = StackedLineValue.getSharedResources();
      int i = 0;

      while(i < this.values.length) {
         // Positions beyond the axis are skipped when clipping to the plot area
         if(!this.seriesElement.getPlotArea().getClipToPlotArea() || this.seriesElement.getPlotArea().getClipToPlotArea() && i < this.seriesElement.getAxis().getPositionCount()) {
            Stacked100PercentBarValue nextValue = this.findValue(this.values[i], i);
            if(nextValue != null && nextValue.getPercentage() != 0.0F) {
               nextValue.drawLabel(writer, i);
            }
         }

         ++i;
         if(resources == null) {
            return;
         }
      }

   }

   /**
    * startPositioins is indexed by slot, so it needs at least getPositionCount entries. Graphics
    * mode is set once before any bar is filled.
    */
   public void drawValues(PageWriter writer, Stacked100PercentBarSeriesElement[] seriesElements, int position, int orientation, int crossPosition, float[] startPositioins) {
      Resource[] resources = StackedLineValue.getSharedResources();
      if(this.entries.size() > 0) {
         writer.setGraphicsMode();
         int i = 0;

         while(i < this.values.length) {
            if(!this.seriesElement.getPlotArea().getClipToPlotArea() || this.seriesElement.getPlotArea().getClipToPlotArea() && i < this.seriesElement.getAxis().getPositionCount()) {
               Stacked100PercentBarValue nextValue = this.findValue(this.values[i], i);
               if(nextValue != null) {
                  Stacked100PercentBarValue strValue = null;
                  // Positive bars stack on the nearest earlier non-negative bar and negative bars
                  // on the nearest earlier negative one, so the two directions grow apart from the
                  // axis.
                  if(nextValue.getValue() >= 0.0F) {
                     strValue = this.findAdjacentValue(seriesElements, position, 0, i);
                     if(resources == null) {
                        strValue = this.findAdjacentValue(seriesElements, position, 1, i);
                     }
                  } else {
                     strValue = this.findAdjacentValue(seriesElements, position, 1, i);
                  }

                  nextValue.draw(writer, strValue, i, orientation, crossPosition, position, startPositioins[i]);
               }
            }

            ++i;
            if(resources == null) {
               break;
            }
         }

         // Outlines come after all fills so they are painted over the bars.
         this.drawOutlines(writer);
      }

   }

   /**
    * An entry already present by equals is not added again. The value is tied to this series
    * before the range is updated.
    */
   public void addValue(Stacked100PercentBarValue value) {
      Resource[] resources = StackedLineValue.getSharedResources();

      try {
         if(!this.entries.contains(value)) {
            this.entries.add(value);
            value.setSeriesElement(this.seriesElement);
            // A date-time value sets both ends of the series range to its own position.
            if(value instanceof DateTime100PercentStackedBarValue) {
               this.seriesElement.setMaxPosition(((DateTime100PercentStackedBarValue)value).getPosition());
               this.seriesElement.setMinPosition(((DateTime100PercentStackedBarValue)value).getPosition());
               if(resources != null) {
                  return;
               }
            }

            if(value instanceof Indexed100PercentStackedBarValue) {
               this.seriesElement.setMaxPosition(((Indexed100PercentStackedBarValue)value).getPosition());
               if(this.entries.size() == 1) {
                  this.seriesElement.setMinPosition(0.0F);
               }

               this.seriesElement.setMinPosition((float)((Indexed100PercentStackedBarValue)value).getPosition());
               if(resources != null) {
                  return;
               }
            }

            this.adjustSeriesRange();
            if(resources != null) {
               return;
            }
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      try {
         throw new GeneratorException(messages[0]);
      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   /**
    * Returns without drawing when there are no entries or no border colour. Line width, solid
    * style and stroke colour are set once for all outlines.
    */
   void drawOutlines(PageWriter writer) {
      Resource[] resources = StackedLineValue.getSharedResources();

      try {
         if(this.entries.size() <= 0) {
            return;
         }

         if(this.seriesElement.getBorderColor() == null) {
            return;
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      writer.setLineWidth(this.seriesElement.getBorderWidth());
      writer.setLineStyle(LineStyle.getSolid());
      writer.setStrokeColor(this.seriesElement.getBorderColor());
      int i = 0;

      while(i < this.values.length) {
         if(!this.seriesElement.getPlotArea().getClipToPlotArea() || this.seriesElement.getPlotArea().getClipToPlotArea() && i < this.seriesElement.getAxis().getPositionCount()) {
            Stacked100PercentBarValue nextValue = this.findValue(this.values[i], i);
            if(nextValue != null && nextValue.getPercentage() != 0.0F) {
               nextValue.drawOutline(writer);
            }
         }

         ++i;
         if(resources == null) {
            return;
         }
      }

   }

   /**
    * Returns the live array, not a copy. findAdjacentValue in other lists reads it directly.
    */
   public float[] getValues() {
      return this.values;
   }

   /**
    * The array is sized to the entry count first and grown when a value's position lies past its
    * end.
    */
   public void rebuildValueArray() {
      this.values = new float[this.entries.size()];
      Resource[] resources = StackedLineValue.getSharedResources();

      for(int i = 0; i < this.entries.size(); ++i) {
         label204: {
            Stacked100PercentBarValue nextValue = (Stacked100PercentBarValue)this.entries.get(i);
            // An indexed value goes to its own position. For example, with two entries and
            // position 4 the array grows to 5 slots.
            if(nextValue instanceof Indexed100PercentStackedBarValue) {
               Indexed100PercentStackedBarValue indexedValue = (Indexed100PercentStackedBarValue)nextValue;
               if(indexedValue.getPosition() < this.values.length) {
                  this.values[indexedValue.getPosition()] = indexedValue.getValue();
                  if(resources != null) {
                     break label204;
                  }
               }

               this.expandValues(indexedValue.getPosition());
               this.values[indexedValue.getPosition()] = indexedValue.getValue();
               if(resources != null) {
                  break label204;
               }
            }

            if(nextValue instanceof DateTime100PercentStackedBarValue) {
               DateTime100PercentStackedBarValue dateValue = (DateTime100PercentStackedBarValue)nextValue;
               int index = dateValue.getPositionIndex();
               // A date-time value with a negative position index has no slot, so it is rejected
               // with an exception.
               if(index < 0) {
                  try {
                     throw new GeneratorException(messages[1]);
                  } catch (GeneratorException e) {
                     throw wrapException(e);
                  }
               }

               if(index < this.values.length) {
                  this.values[index] = dateValue.getValue();
                  if(resources != null) {
                     break label204;
                  }
               }

               this.expandValues(index);
               this.values[index] = dateValue.getValue();
               if(resources != null) {
                  break label204;
               }
            }

            // A plain value takes the slot matching its list order and records that slot, so
            // findValue can match it by position later.
            this.values[i] = nextValue.getValue();
            nextValue.setPositionIndex(i);
         }

         if(resources == null) {
            break;
         }
      }

   }

   /**
    * Looks up by insertion order, not by position slot. An index outside the list throws
    * IndexOutOfBoundsException.
    */
   public Stacked100PercentBarValue getValue(int index) {
      return (Stacked100PercentBarValue)this.entries.get(index);
   }

   public int size() {
      return this.entries.size();
   }
   
   /**
    * A one-character string has that character XORed with 92; longer strings are returned as plain
    * characters.
    */
   private static char[] stringToChars(String input) {
	   char[] inputChars = input.toCharArray();
	   if (inputChars.length == 1) {
		   inputChars[0] ^= 92;
		}
	return inputChars;
   }

   /**
    * XORs each character in place with a key that cycles over seven constants by index modulo 7,
    * combined with i. The result is interned.
    */
   private static String xorDecode(int i, char[] c){
		for (int j = 0, k = c.length; k > j; j++) {
			int x;
			switch (j % 7) {
			case 0:
				x = 64;
				break;
			case 1:
				x = 76;
				break;
			case 2:
				x = 7;
				break;
			case 3:
				x = 61;
				break;
			case 4:
				x = 71;
				break;
			case 5:
				x = 17;
				break;
			default:
				x = 92;
				break;
			}
			c[j] = (char) (c[j] ^ x ^ i);
		}
		final String deobf = new String(c);
		return deobf.intern();
	}
   
   // Splits the length-prefixed message table and decodes each entry
   private static String[] decodeMessages() {
		String[] strArray = new String[2];
		StringBuffer stringBuffer = new StringBuffer("");
		int j = stringBuffer.length();
		int i = -1;
		int count = 0;
		char key = 58;
		while (true) {
			int delta = i + 1;
			String deobf = xorDecode(18, stringToChars(stringBuffer.substring(0 * (delta), 0 * (delta + key))));
			int index = delta + key;
			strArray[count++] = deobf;
			if (index < j) {
				i = index;
				key = stringBuffer.charAt(index);
			} else{
				break;
			}
		}
		return strArray;
	}
}
