package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Represents the long version of the loca table (<c>loca</c>) from an OpenType font.
 */
public class LongLocaTable extends LocaTable
{   /**
    * Initializes a new instance of the <c>LongLocaTable</c> class.
    * @param glyphCount The total number of glyphs in the font.
    * @param source The byte source to read from.
    */
    public LongLocaTable(int glyphCount, ByteSource source, byte[] table, int offset)
    {
        super(glyphCount, source, table, offset);        
        
        Resource[] resources = GlyphContext.getResources();
        for (int i = 0; i < glyphCount; i++)
        {
            getGlyphLocations()[i] = readInt(i << 2);            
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

        int tableLength = (context.getGlyphOffsets().length + 1) << 2;
        context.writeTag(8, tableLength);
        context.reserve(tableLength);        

        int loca = context.getGlyphDataLength();
        int pdfLocation = context.getPosition() - 4;

        Resource[] resources = GlyphContext.getResources();
        context.writeInt(pdfLocation,loca);
        pdfLocation -= 4;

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
            context.writeInt(pdfLocation, loca);
            pdfLocation -= 4;
            if(resources == null) break;
        }        
    }

}
