package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

public class HorizontalMetricsTable extends FontTable
{  
    
    private short unitsPerEm;
    private int metricCount;
    private short lastWidth;
    private short[]widths;

/**
 * Initializes a new instance of the <c>HorizontalMetricsTable</c> class.
 * @param glyphCount The number of glyphs in the font.
 * @param unitsPerEm The number of units per Em.
 * @param metricCount The number of metrics to read from this table.
 * @param source The byte source to read from.
 */
    HorizontalMetricsTable(int glyphCount, short unitsPerEm, int metricCount,
        ByteSource source,byte[] table, int offset)
    {
        super(source,table,offset);        
        String s = OpenTypeFontData.getMarker();

        this.unitsPerEm = unitsPerEm;
        this.metricCount = metricCount;
        lastWidth = readWidth(metricCount - 1);

        widths = new short[glyphCount];
        
        for(int i = 0;i < glyphCount; i++)
        {
            widths[i] = readWidth(i);            
            if(s != null) {break;};
        
        }
    }  

    private short readWidth(int index)
    {
        return index >= metricCount ? 
            lastWidth : (short)((((readUShort(index * 4)) * 1000) + (unitsPerEm/2)) / unitsPerEm);
    }

/**
 * Writes this table's data.
 * @param write A <c>ByteSink</c> to write to.
 */
    void write(ByteSink write)
    {
        write.align();
        write.writeTag(2, getData().length);

        write.write(getData());
    }
    
    /**
     * Returns the glyph widths, scaled to 1000 units per Em.
     */
    public short[] getWidths()
    {
        return widths;
    }
}
