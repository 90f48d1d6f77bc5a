/*
 * Wraps a parsed source dictionary so that it can be written again as an indirect object in the
 * output document. The constructor walks the source entries once and keeps the values found under
 * five numeric key codes, and it sets a flag when a sixth code is present. draw then writes those
 * values in a fixed order, each under a one-byte name, with the type pair written first when the
 * flag is set.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class MergeDictionary extends Resource
{
	/**
	 * Written as the value after text_Type, and only when the source carried the flagging key
	 * code.
	 */
	private static byte[] typeName = {'B', 'e', 'a', 'd'};
	private IndirectObject owner = null;
    private PdfReference primary;
    private PdfReference optional;
    private PdfReference secondary;
    private PdfReference tertiary;
    private DrawableValue content;
    boolean typed;
    private PdfDictionary source;
    public MergeDictionary(DocumentContext documentContext,PdfDictionary source,IndirectObject owner)
    {
        primary=null;
        optional=null;
        secondary=null;
        tertiary=null;
        content=null;
        typed=false;
        this.source=source;
        this.owner=owner;
        
        // Pick up the entries by their key codes
        for (DictEntry dictEntry = source.getFirstEntry(); dictEntry != null;dictEntry = dictEntry.getNext())
        {
            // Each value is cast to the type its code implies. A later entry with the same code
            // replaces an earlier one, and unrecognised codes are ignored.
            switch (dictEntry.getKey().getCode())
            {
                case 14:
                    primary=(PdfReference)dictEntry.getValue();
                    break;
                    
                case 16:
                    tertiary=(PdfReference)dictEntry.getValue();
                    break;
                    
                case 18:
                    content=(DrawableValue) dictEntry.getValue();
                    break;
                    
                case 20:
                    optional=(PdfReference) dictEntry.getValue();
                    break;
                    
                case 22:
                    secondary=(PdfReference) dictEntry.getValue();
                    break;
                    
                case 5479461:
                    typed=true;
                    break;
                    
                default:
                    break;
            }
        }
    }

    @Override
    public void draw(DocumentWriter documentWriter)
    {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        if (typed)
        {
        	documentWriter.writeName(text_Type);
            documentWriter.writeName(typeName);
        }
        // The output order is fixed and does not depend on the order of the source entries. Only
        // the optional entry is left out when the source lacked it.
        documentWriter.writeName((byte) 78);
        (primary).write(documentWriter);
        documentWriter.writeName((byte) 80);
        (tertiary).write(documentWriter);
        documentWriter.writeName((byte) 82);
        content.draw(documentWriter);
        if (optional != null)
        {
            documentWriter.writeName((byte) 84);
            (optional).write(documentWriter);
        }
        documentWriter.writeName((byte) 86);
        (secondary).write(documentWriter);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

	/**
	 * Package-level access to the indirect object passed to the constructor.
	 */
	IndirectObject getOwner() {
		return owner;
	}

}
