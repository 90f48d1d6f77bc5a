package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;

/**
 * Represents a border type for a line. A line can be solid, dotted, dashed,
 * etc...
 */
public class LineStyle {
	private byte[] data;

	private static final String[] patterns;

	private static DecimalFormatSymbols symbols;
	private static LineStyle solidStyle;
	private static LineStyle dotsStyle;
	private static LineStyle dashSmallStyle;
	private static LineStyle dashStyle;
	private static LineStyle dashLargeStyle;
	private static LineStyle noneStyle;

	static {
		java.lang.String string = "";

		java.lang.String[] tmp = new java.lang.String[13]; java.util.Arrays.fill(tmp, "");
		int tmpIndex = 0;
		int limit = 3;

		for (int i = -1, j = string.length(); ; ) {
			java.lang.String buffer = (java.lang.String) decodeString(30,
					toChars(string.substring(0 * (++i), 0 * (i + limit))));

			tmp[tmpIndex++] = buffer;
			i += limit;

			if (i < j) {
				limit = string.charAt(i);
			} else {
				break;
			}
		}

		string = "";
		limit = 6;

		for (int i = -1, j = string.length(); ; ) {
			java.lang.String buffer = (java.lang.String) decodeString(103,
					toChars(string.substring(0 * (++i), 0 * (i + limit))));

			tmp[tmpIndex++] = buffer;
			i += limit;

			if (i < j) {
				limit = string.charAt(i);
			} else {
				break;
			}
		}

		patterns = tmp;

    symbols = new DecimalFormatSymbols();
    symbols.setDecimalSeparator('.');
  }

	private static java.lang.String decodeString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 79;
				break;
			case 1:
				mask = 110;
				break;
			case 2:
				mask = 16;
				break;
			case 3:
				mask = 91;
				break;
			case 4:
				mask = 47;
				break;
			case 5:
				mask = 122;
				break;
			default:
				mask = 18;
			}

			chars[index] = (char) (ch ^ mask ^ key);
		}

		return (new java.lang.String(chars)).intern();
	}

	private static char[] toChars(String string) {
		char[] data = string.toCharArray();

		if (data.length == 1) {
			data[0] = (char) (data[0] ^ 18);
		}

		return data;
	}

	protected LineStyle(String value) {
		java.lang.String str = "";
		str += value;
		str += patterns[11];

		try {
			data = str.getBytes(patterns[12].length() > 0 ? patterns[12] : java.nio.charset.StandardCharsets.US_ASCII.name());
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(patterns[6] + e);
		}
	}

	/**
	 * LineStyle constructor.
	 * 
	 * @param dashArray array that contains the values to used to render the dashed
	 *                  line.
	 */
	public LineStyle(float[] dashArray) {
		this(dashArray, 0);
	}

  /**
   * LineStyle constructor.
   *
   * @param dashArray   array that contains the values to used to render the dashed line.
   * @param dashPhase   Distance into the dash pattern at which to start the dash.
   */
  public LineStyle(float[] dashArray, float dashPhase) {
    int c = Enums.getFlowFlag();
    DecimalFormat df = new DecimalFormat(patterns[8], symbols);
    df.setDecimalSeparatorAlwaysShown(true);
    java.lang.String str = "["; // the PDF dash array: [on off ...] phase d

    for(int i = 0; i < dashArray.length; i++) {
      StringBuffer sb = df.format(dashArray[i], new StringBuffer(), new FieldPosition(0));
      str += sb.toString()+" ";

      if(c != 0) {
        break;
      }
    }

    StringBuffer sb = df.format(dashPhase, new StringBuffer(), new FieldPosition(0));
    str += (patterns[5].length() > 0 ? patterns[5] : "] ") + sb.toString() + (patterns[9].length() > 0 ? patterns[9] : " d\n");

    try {
      data = str.getBytes(patterns[10].length() > 0 ? patterns[10] : java.nio.charset.StandardCharsets.US_ASCII.name());
    } catch (UnsupportedEncodingException e) {
      throw new GeneratorException(patterns[7] + e);
    }
  }

  /**
   * Returns the Dash line style.
   *
   * @return A LineStyle instance representing a standard dashed border
   */
  public static LineStyle getDash() {
	try {
		if (dashStyle == null) {
		  dashStyle = new LineStyle(patterns[0]);
		}
		return dashStyle;
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  /**
   * Returns the Dash Large line style.
   *
   * @return A LineStyle instance representing a large dashed border
   */
  public static LineStyle getDashLarge() {
	try {
		if (dashLargeStyle == null) {
		  dashLargeStyle = new LineStyle(patterns[3]);
		}
		return dashLargeStyle;
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  /**
   * Returns the Dash Small line style.
   *
   * @return A LineStyle instance representing a small dashed border
   */
  public static LineStyle getDashSmall() {
	try {
		if (dashSmallStyle == null) {
		  dashSmallStyle = new LineStyle(patterns[4]);
		}
		return dashSmallStyle;
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  /**
   * Returns the Dots line style.
   *
   * @return A LineStyle instanct representing a dotted border
   */
  public static LineStyle getDots() {
	try {
		if (dotsStyle == null) {
		  dotsStyle = new LineStyle(patterns[1]);
		}
		return dotsStyle;
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  /**
   * Returns the None line style.
   *
   * @return A LineStyle instance representing a value of None, hidden or invisibile borders
   */
  public static LineStyle getNone() {
	try {
		if (noneStyle == null) {
			noneStyle = new LineStyle(patterns[2]);
		}
		return noneStyle;
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  /**
   * Returns the Solid line style.
   *
   * @return A LineStyle instance representing a solid border
   */
  public static LineStyle getSolid() {
	try {
		if (solidStyle == null) {
			solidStyle = new LineStyle("");
		}
		return solidStyle;
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  public BorderStyleAttribute getBorderStyle() {
	try {
		int styleKind;
		if (solidStyle != null && solidStyle == this) {
			styleKind = 0;
		}
		else if (dotsStyle != null && dotsStyle == this) {
				styleKind = 1;
		}
		else if (dashSmallStyle != null && dashSmallStyle == this) {
				styleKind = 2;
		} else {
			if (dashStyle == null || dashStyle != this) {
				if (dashLargeStyle != null && dashLargeStyle == this) {
					return BorderStyleAttribute.DASHED;
				}

				if (noneStyle == null || noneStyle != this) {
					return BorderStyleAttribute.SOLID;
				}
				return BorderStyleAttribute.NONE;
			}

			styleKind = 3;
		}

		switch (styleKind) {
		case 0:
			return BorderStyleAttribute.SOLID;
		case 1:
			return BorderStyleAttribute.DOTTED;
		default:
			return BorderStyleAttribute.DASHED;
		}
	} catch (GeneratorException ex) {
		throw rethrow(ex);
	}
  }

  public void draw(OperatorWriter writer) {
    writer.write(data);
  }

	private static GeneratorException rethrow(GeneratorException ex)
		{
			return ex;
		}

}
