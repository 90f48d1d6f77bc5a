package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Represents the short version of the loca table from an OpenType font.
 */
public class ShortLocaTable extends LocaTable
{
    /**
    * Initializes a new instance of the <c>ShortLocaTable</c> class.
    * @param glyphCount The total number of glyphs in the font.
    * @param source The byte source to read from.
    */

    public ShortLocaTable(int glyphCount, ByteSource source, byte[] table, int offset)
    {
        super(glyphCount, source, table, offset);        
        
        Resource[] resources = GlyphContext.getResources();
        for (int i = 0; i < glyphCount; i++)
        {
            getGlyphLocations()[i] = readUShort(i << 1) << 1;            
            if(resources == null) break;
        }
    }

    /**
    * Writes this font table's data to underlying PDF text data.
    * @param context A GlyphContext describing the output target
    */
    @Override
    public void draw(GlyphContext context)
    {
        context.align();

        int tableLength = (context.getGlyphOffsets().length + 1) << 1;
        context.writeTag(8, tableLength);
        context.reserve(tableLength);

        int loca = context.getGlyphDataLength();
        int pdfLocation = context.getPosition() - 2;

        context.writeShort(pdfLocation, loca / 2);
        Resource[] resources = GlyphContext.getResources();
        pdfLocation -= 2;

        // Offsets are written backwards from the end of the table
        for (int i = context.getGlyphOffsets().length - 1; i >= 0; i--)
        {
            int offset = context.getGlyphOffsets()[i];

            if (loca != offset)
            {
                // Record valid offset
                if (offset >= 0)
                {
                    loca = offset;
                }
            }
            context.writeShort(pdfLocation, loca / 2);
            pdfLocation -= 2;
            if(resources == null) break;
        }
        context.align();
    }

}
