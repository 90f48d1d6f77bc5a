/*
 * Collects a document's output intents and writes them as one named array. The intents are either
 * read from an imported intents array or added one at a time. The list stays null until the first
 * intent arrives, so an empty list writes nothing and size reports 0.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

import java.util.ArrayList;

public class OutputIntentList {

    private static byte[] outputIntentsKey = {};

    /**
     * Raw list that stays null until the first intent is imported or added; getOutputIntent casts
     * each element to OutputIntent.
     */
    private ArrayList intents;
    private boolean hasPdfA;

    OutputIntentList() {
        intents = null;
        hasPdfA = false;
    }

    /**
     * Resolves each array item through the context and wraps it as an ImportedOutputIntent. An
     * empty array leaves the list null, and imported intents never set hasPdfA.
     */
    OutputIntentList(DocumentContext context, PdfArray outputIntents) {

        int haltFlag = Enums.getHaltFlag();

        intents = null;
        hasPdfA = false;
        if (outputIntents.getItemCount() > 0) {
            intents = new ArrayList();
            for (int i = 0; i < outputIntents.getItemCount(); i++) {

                PdfDictionary dict = (PdfDictionary) outputIntents.getItem(i).resolve(context);
                ImportedOutputIntent outputIntent = new ImportedOutputIntent(dict);
                intents.add(outputIntent);
                if (haltFlag != 0)
                    break;
            }
        }

    }

    /**
     * Returns 3 only after add has received a PDF_A intent, otherwise 0.
     */
    int getPdfVersion() {
        if (hasPdfA) {
            return 3;
        }
        return 0;
    }

    void write(DocumentWriter writer) {

        int runFlag = Enums.getRunFlag();

        // With no intents nothing is written, not even the name or an empty array.
        if (intents == null) {
            return;
        }
        writer.writeName(OutputIntentList.outputIntentsKey);
        writer.writeArrayOpen();
        for (int i = 0; i < intents.size(); i++) {
            getOutputIntent(i).write(writer);
            if (runFlag == 0)
                break;
        }
        writer.writeArrayClose();

    }

    public void add(OutputIntent intent) {
        if (intent.getVersion() == OutputIntentVersion.PDF_A) {
            hasPdfA = true;
        }
        if (intents == null) {
            intents = new ArrayList();
        }
        intents.add(intent);
    }

    /**
     * Throws if no intent was ever added, because the list is still null; check size first.
     */
    public OutputIntent getOutputIntent(int index) {
        return (OutputIntent) intents.get(index);
    }

    public int size() {
        if (intents == null) {
            return 0;
        } else {
            return intents.size();
        }
    }

}
