package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * Represents the list of page sections within a document.
 *
 */
public class SectionList
{
    private ArrayList sections;
    private Section currentSection;
    private Document document;

    private static String decrypt(int seed, char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i]; final int key;
            switch (((i % 7))) {
                case 0: key = 60; break;
                case 1: key = 124; break;
                case 2: key = 1; break;
                case 3: key = 63; break;
                case 4: key = 122; break;
                case 5: key = 114; break;
                default: key = 57; break;
            }
            chars[i] = (char) (seed ^ c ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] prepareKey(String s) {
        final char[] array = s.toCharArray();
        if (1 == array.length) {
            array[0] ^= 57;
        }
        return array;
    }

    private static final String messagePrefix = decrypt(22, prepareKey(""));
    private static byte[] listKey = { 80, 97, 103, 101, 76, 97, 98, 101, 108, 115 }; // PageLabels
    private static byte[] sectionsKey = { 78, 117, 109, 115 }; // Nums

    SectionList(Document document) {
        this.document = document;
    }

    /**
     * Gets the current section.
     */
    public Section getCurrentSection() {
        return currentSection;
    }

    /**
     * Gets the section at the given position.
     */
    public Section getSection(int index) {
        Section result;
        try {
            result = (Section) sections.get(index);
        } catch (IndexOutOfBoundsException e) {
            throw new GeneratorException(messagePrefix + e);
        }
        return result;
    }

    /**
     * Adds a section to the list, closing the current section first.
     *
     */
    public void addSection(int sectionPageIndex, Section section) {
        if (sections == null) {
            sections = new ArrayList();
            if (document.getPages().size() > 0) {
                currentSection = new Section();
                sections.add(currentSection);
            }
        }
        if (currentSection != null)
            closeSection(sectionPageIndex);
        currentSection = section;
        sections.add(currentSection);
    }

    /**
     * Gets the number of sections.
     */
    public int getCount() {
        return getSize();
    }

    public int getSize() {
        return (sections == null) ? 0 : sections.size();
    }

    /**
     * Sets the total pages of the current section from the given page count.
     *
     */
    public void closeSection(int sectionPageSize) {
        currentSection.setTotalPages(sectionPageSize - currentSection.getPageIndex());
    }

    /**
     * Begins a new section using default section settings and no template to format page numbers.
     *
     * @return new section as a result of begin() call by user
     */
    public Section begin() {
        return begin(NumberingStyle.NUMERIC, "", null);
    }

    /**
     * Begins a new section using default section settings and no template to format page numbers.
     *
     * @param style page numbering style for a new section
     * @return new section as a result of begin() call by user
     */
    public Section begin(NumberingStyle style) {
        return begin(style, "", null);
    }

    /**
     * Begins a new section using default section settings and a template to format page numbers.
     *
     * @param style page numbering style for a new section
     * @param pageNumberingTemplate template for formatting page numbers
     * @return new section as a result of begin() call by user
     */
    public Section begin(NumberingStyle style, Template pageNumberingTemplate) {
        return begin(style, "", pageNumberingTemplate);
    }

    /**
     * Begins a new section using no template.
     *
     * @param style page numbering style for a new section
     * @param prefix prefix for the page numbers
     * @return new section as a result of begin() call by user
     */
    public Section begin(NumberingStyle style, String prefix) {
        return begin(style, prefix, null);
    }

    /**
     * Begins a new section.
     *
     * @param style page numbering style for a new section
     * @param prefix prefix for the page numbers
     * @param pageNumberingTemplate template for formatting page numbers
     * @return new section as a result of begin() call by user
     */
    public Section begin(NumberingStyle style, String prefix, Template pageNumberingTemplate) {
        // create list if it doesn't exist
        if (sections == null) {
            sections = new ArrayList();
            // if this is not the first page
            if (document.getPages().size() > 0) {
                currentSection = new Section();
                sections.add(currentSection);
            }
        }
        // now create new section
        if (currentSection != null)
            closeSection(document.getPages().size());
        currentSection = new Section(document.getPages().size(), style, prefix, pageNumberingTemplate);
        sections.add(currentSection);
        return currentSection;
    }

    /**
     * Begins a new section using a template to format page numbers.
     *
     * @param pageTemplate template for formatting page numbers
     * @return new section as a result of begin() call by user
     */
    public Section begin(Template pageTemplate) {
        return begin(NumberingStyle.NUMERIC, "", pageTemplate);
    }

    /**
     * Begins a new section using no template to format page numbers.
     *
     * @param prefix prefix for the page numbers
     * @return new section as a result of begin() call by user
     */
    public Section begin(String prefix) {
        return begin(NumberingStyle.NUMERIC, prefix, null);
    }

    /**
     * Begins a new section using a template to format page numbers.
     *
     * @param prefix prefix for the page numbers
     * @param pageNumberingTemplate template for formatting page numbers
     * @return new section as a result of begin() call by user
     */
    public Section begin(String prefix, Template pageNumberingTemplate) {
        return begin(NumberingStyle.NUMERIC, prefix, pageNumberingTemplate);
    }

    /**
     * Draws the document's sections to the output stream PDF DocumentWriter object.
     *
     */
    public void draw(DocumentWriter writer) {
        final int state = Enums.getState();
        if (sections != null) {
            writer.writeName(listKey);
            writer.writeDictionaryOpen();
            writer.writeName(sectionsKey);
            writer.writeArrayOpen();
            for (int i = 0, sectionsSize = sections.size(); sectionsSize > i; i++) {
                ((Section)(sections.get(i))).draw(writer);
                if (0 == state) break;
            }
            writer.writeArrayClose();
            writer.writeDictionaryClose();
        }
    }
}
