package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormExportFormat
    extends Enums
{
    static final int htmlPostValue = 1;
    static final int htmlGetValue = 2;
    static final int fdfValue = 3;
    static final int xmlValue = 4;
    static final int pdfValue = 5;
    private static final String[] names;

	private static String decode(int n, char[] sourceChars)
	{	
		int length = sourceChars.length;
		for (int i = 0; length > i; ++i) 
		{
			char currentChar = sourceChars[i];
			int temp = 0;
			
			switch (i % 7)
			{
			case 0:
				temp = 0x35;
				break;
			case 1:
				temp = 0x61;
				break;
			case 2:
				temp = 0x15;
				break;
			case 3:
				temp = 0xD;
				break;
			case 4:
				temp = 0x3E;
				break;
			case 5:
				temp = 0x2D;
				break;
			default:
				temp = 0x30;
				break;
			}
			sourceChars[i] = (char)(temp ^ n ^ currentChar);
		}
			
		return new String(sourceChars).intern();
	}
	

	private static char[] toChars(String sourceString)
	{
		char[] sourceChars = sourceString.toCharArray();
		if(sourceChars.length == 1)
			sourceChars[0] = (char) (sourceChars[0] ^ 0x30);

		return sourceChars;
	}

	
    public static final FormExportFormat HTML_POST;
    public static final FormExportFormat HTML_GET;
    public static final FormExportFormat FDF;
    public static final FormExportFormat XML;
    public static final FormExportFormat PDF;

    static
    {
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        char chunkLength = '\b';
        int position = -1;
        while (true)
        {
            int start = position + 1;
            decoded[index++] = decode(0x55, toChars(""));
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = "".charAt(position);
        }
        int secondLength = "".length();
        chunkLength = '\u0003';
        position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decode(0x11, toChars(""));
            position += chunkLength;
            if (position >= secondLength)
            {
                break;
            }
            chunkLength = "".charAt(position);
        }
        names = decoded;

        HTML_POST = new FormExportFormat(htmlPostValue);
        HTML_GET = new FormExportFormat(htmlGetValue);
        FDF = new FormExportFormat(fdfValue);
        XML = new FormExportFormat(xmlValue);
        PDF = new FormExportFormat(pdfValue);
    }

    private FormExportFormat(int value)
    {
        super(value);
    }

    @Override
	public boolean equals(Object obj)
    {
        return (obj instanceof FormExportFormat &&
                ((FormExportFormat)obj).getValue() ==
                this.getValue());
    }

    @Override
	public String getName()
    {
        String name = null;

        switch (getValue())
        {
            case htmlPostValue:
                name = names[0];
                break;
            case htmlGetValue:
                name = names[1];
                break;
            case fdfValue:
                name = names[3];
                break;
            case xmlValue:
                name = names[2];
                break;
            case pdfValue:
                name = names[4];
                break;
            default:
                name = String.valueOf(getValue());
                break;
        }

        return name;
    }

    @Override
	public String toString()
    {
        return this.getName();
    }
}
