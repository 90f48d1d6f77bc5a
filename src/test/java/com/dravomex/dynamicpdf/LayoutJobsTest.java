/*
 * Checks tables, lists, section page numbering and tagged structure by drawing documents and
 * reading them back with PDFBox. textOf draws the given pages as one document and joins each
 * page's text with "|", using DocumentJobsTest.pageText for each page, so an expected string
 * encodes both reading order and page breaks. The tagged tests turn the structure tree into a
 * bracketed string through structureTypes, and they check that marked-content begin and end
 * operators balance in the content stream. One test captures glyph positions through a
 * PDFTextStripper subclass to compare horizontal placement.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.OrderedList;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.UnorderedList;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDMarkedContentReference;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

/** Jobs: tables (Table, Table2) and ordered/unordered lists; their texts read back in order. */
public class LayoutJobsTest {

    /**
     * Pages are added in argument order. Every page's text, the last included, is followed by "|",
     * so a single page with one label yields "After the table |".
     */
    static String textOf(Page... pages) throws Exception {
        Document document = new Document();
        for (Page page : pages) {
            document.getPages().add(page);
        }
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            StringBuilder text = new StringBuilder();
            // The loop runs from 1 to the page count, the same numbering used when pageText is
            // called with 38 for the 38th page.
            for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
                text.append(DocumentJobsTest.pageText(pdf, i)).append("|");
            }
            return text.toString();
        }
    }

    /**
     * Every page in these tests is Letter, portrait, with a 36 pt margin, which leaves 720 pt of
     * height for elements.
     */
    static Page page() {
        return new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36f);
    }

    @Test
    public void tableCellsReadBackRowByRow() throws Exception {
        Page page = page();
        // Table and Table2 receive the same data through different APIs (getCellList versus
        // getCells). Both have column widths 100 + 150 = 250 inside a 300 pt width.
        Table table = new Table(0, 0, 300, 200, Font.getHelvetica(), 10);
        table.getColumns().add(100);
        table.getColumns().add(150);
        Table2 table2 = new Table2(0, 300, 300, 200, Font.getTimesRoman(), 10);
        table2.getColumns().add(100);
        table2.getColumns().add(150);
        for (int r = 1; r <= 3; r++) {
            // rows.add(height) returns the new row, and each cell added to it fills the next
            // column from the left.
            Row row = table.getRows().add(20);
            row.getCellList().add("Plan " + r);
            row.getCellList().add("Rs " + r * 100);
            Row2 row2 = table2.getRows().add(20);
            row2.getCells().add("Dealer " + r);
            row2.getCells().add("Bal " + r * 10);
        }
        page.getElements().add(table);
        page.getElements().add(table2);
        String text = textOf(page);
        // The expected text is row-major: both cells of a row are read before the next row.
        assertTrue(text, text.contains("Plan 1 Rs 100 Plan 2 Rs 200 Plan 3 Rs 300 "));
        assertTrue(text, text.contains("Dealer 1 Bal 10 Dealer 2 Bal 20 Dealer 3 Bal 30 "));
    }

    /** A row added without cells draws as an empty row, and the page around it still draws. */
    @Test
    public void aTableRowWithoutCellsDrawsEmpty() throws Exception {
        Page page = page();
        Table2 table = new Table2(0, 0, 300, 200, Font.getHelvetica(), 10);
        table.getColumns().add(150);
        // The table has a border but its one row has no cells. The page must still draw, and the
        // expected text holds only the label, so the empty row adds nothing.
        table.getBorder().setWidth(2);
        table.getRows().add(20);
        page.getElements().add(table);
        page.getElements().add(new Label("After the table", 0, 100, 200, 20, Font.getHelvetica(), 10));
        assertEquals("After the table |", textOf(page));
    }

    @Test
    public void rowsThatDoNotFitOverflowUnderTheRepeatedHeader() throws Exception {
        // The 70 pt height holds the 20 pt header plus two 20 pt rows (60 pt) but not a third (80
        // pt), so rows 3 and 4 overflow.
        Table2 table = new Table2(0, 0, 300, 70, Font.getHelvetica(), 10);
        table.getColumns().add(150);
        table.getColumns().add(150);
        Row2 header = table.getRows().add(20);
        header.getCells().add("Number");
        header.getCells().add("Amount");
        // Marks the first row as a header that overflow output repeats.
        table.setRepeatColumnHeaderCount(1);
        for (int r = 1; r <= 4; r++) {
            Row2 row = table.getRows().add(20);
            row.getCells().add("98" + r);
            row.getCells().add(r + "0.00");
        }
        Page first = page();
        first.getElements().add(table);
        Page second = page();
        // The overflow element placed on the second page must draw the header again, followed by
        // the rows that did not fit.
        second.getElements().add(table.getOverflowRows());
        assertEquals("Number Amount 981 10.00 982 20.00 |Number Amount 983 30.00 984 40.00 |", textOf(first, second));
    }

    @Test
    public void listItemsReadBackInOrderWithTheirNumbers() throws Exception {
        Page page = page();
        // Lowercase alphabetic numbering with the "." suffix gives the labels "a.", "b." and "c."
        // checked below.
        OrderedList ordered = new OrderedList(0, 0, 300, 200, Font.getHelvetica(), 12, NumberingStyle.ALPHABETIC_LOWERCASE);
        ordered.setBulletSuffix(".");
        ordered.setBulletAreaWidth(20);
        ordered.setLeftIndent(24);
        ordered.getListItems().add("Recharge");
        ListItem bills = ordered.getListItems().add("Bills");
        // The sub-list under "Bills" is unordered, so its bullet is not checked as text. The later
        // check only requires "Electricity" to come before "c. Transfer".
        bills.getSubLists().addUnorderedSubList().getListItems().add("Electricity");
        ordered.getListItems().add("Transfer");
        // This list uses the constructor without font or style, so its bullet character is not
        // fixed; the check accepts any single non-space character before each item.
        UnorderedList unordered = new UnorderedList(0, 300, 300, 200);
        unordered.setLeftIndent(15);
        unordered.getListItems().add("Prepaid");
        unordered.getListItems().add("Postpaid");
        page.getElements().add(ordered);
        page.getElements().add(unordered);
        for (NumberingStyle style : new NumberingStyle[] {NumberingStyle.ROMAN_UPPERCASE, NumberingStyle.ROMAN_LOWERCASE}) {
            // The two roman lists sit at y 400 and 560, each 160 pt high. The lower one ends at
            // 720, exactly the page's content height.
            OrderedList roman = new OrderedList(0, style == NumberingStyle.ROMAN_UPPERCASE ? 400 : 560, 300, 160, Font.getHelvetica(), 12, style);
            roman.setBulletSuffix(")");
            for (int i = 1; i <= 9; i++) {
                roman.getListItems().add("R" + i);
            }
            page.getElements().add(roman);
        }
        String text = textOf(page);
        // The uppercase list sits higher, so all nine of its items read first, with VIII) as a
        // four-letter numeral. The check stops at iv) of the lowercase list.
        assertTrue(text, text.contains("I) R1 II) R2 III) R3 IV) R4 V) R5 VI) R6 VII) R7 VIII) R8 IX) R9 i) R1 ii) R2 iii) R3 iv) R4 "));
        assertTrue(text, text.contains("a. Recharge b. Bills "));
        assertTrue(text, text.contains(" Electricity c. Transfer "));
        assertTrue(text, text.matches(".* \\S Prepaid \\S Postpaid .*"));
    }

    /** A list made with its defaults: each number stands before its text, and a sub-list starts where its item's text does. */
    @Test
    public void aListWithItsDefaultsKeepsNumbersApartFromTextAndIndentsSubLists() throws Exception {
        Page page = page();
        OrderedList list = new OrderedList(0, 0, 300, 200);
        list.getListItems().add("Recharge").getSubLists().addOrderedSubList().getListItems().add("Mobile");
        page.getElements().add(list);
        Document document = new Document();
        document.getPages().add(page);
        final List<TextPosition> glyphs = new ArrayList<>();
        // The override only records glyphs and skips the stripper's own text building, so the
        // value returned by getText is ignored.
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void processTextPosition(TextPosition glyph) {
                glyphs.add(glyph);
            }
        };
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            stripper.getText(pdf);
        }
        // The test takes the first "1" as the top-level number, the first "R" as the start of
        // "Recharge" and the second "1" as the sub-list's number.
        TextPosition number = glyph(glyphs, "1", 0), text = glyph(glyphs, "R", 0);
        TextPosition subNumber = glyph(glyphs, "1", 1), subText = glyph(glyphs, "M", 0);
        // The number must end before its text begins, so the default bullet area keeps the two
        // apart.
        assertTrue(number.getX() + number.getWidth() < text.getX());
        // The sub-list's number must start no further left than its parent item's text, with 0.01
        // pt allowed for float rounding.
        assertTrue(subNumber.getX() >= text.getX() - 0.01f);
        assertTrue(subNumber.getX() + subNumber.getWidth() < subText.getX());
    }

    static TextPosition glyph(List<TextPosition> glyphs, String unicode, int skip) {
        for (TextPosition glyph : glyphs) {
            // Because of &&, skip is decremented only for matching glyphs, so skip = 1 returns the
            // second match. If nothing matches, an AssertionError names the character.
            if (glyph.getUnicode().equals(unicode) && skip-- == 0) {
                return glyph;
            }
        }
        throw new AssertionError(unicode);
    }

    /** %%SP%%/%%ST%% count the pages of the page's own section, the last section too. */
    @Test
    public void sectionNumbersCountTheirOwnSection() throws Exception {
        Document document = new Document();
        for (int i = 0; i < 5; i++) {
            // Sections begin before pages 1 and 3, so the first section has 2 pages and the second
            // has 3. For page 4, %%SP%% is 2, %%ST%% is 3 and %%TP%% is 5.
            if (i == 0 || i == 2) {
                // begin() with no style gives the arabic numbers seen in the expected text.
                document.getSections().begin();
            }
            Page page = page();
            page.getElements().add(new PageNumberingLabel("%%SP%%/%%ST%% of %%TP%%", 0, 0, 200, 20, Font.getHelvetica(), 10));
            document.getPages().add(page);
        }
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            StringBuilder text = new StringBuilder();
            for (int i = 1; i <= 5; i++) {
                text.append(DocumentJobsTest.pageText(pdf, i)).append("|");
            }
            assertEquals("1/2 of 5 |2/2 of 5 |1/3 of 5 |2/3 of 5 |3/3 of 5 |", text.toString());
        }
    }

    /** A roman section number longer than its token (xxxviii) keeps the text written after it. */
    @Test
    public void aLongRomanSectionNumberKeepsTheTextAfterIt() throws Exception {
        Document document = new Document();
        // Page 38 in lowercase roman is "xxxviii", 8 characters replacing the 6-character token,
        // and the closing parenthesis after it must survive.
        document.getSections().begin(NumberingStyle.ROMAN_LOWERCASE);
        for (int i = 0; i < 38; i++) {
            Page page = page();
            page.getElements().add(new PageNumberingLabel("(%%SP%%)", 0, 0, 200, 20, Font.getHelvetica(), 10));
            document.getPages().add(page);
        }
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            assertEquals("(xxxviii) ", DocumentJobsTest.pageText(pdf, 38));
        }
    }

    @Test
    public void listsDrawInATaggedDocument() throws Exception {
        Document document = new Document();
        // Setting tag options makes the document produce a structure tree and marked content.
        document.setTag(new TagOptions());
        Page page = page();
        OrderedList list = new OrderedList(0, 0, 300, 200);
        list.getListItems().add("First");
        list.getListItems().add("Second").getSubLists().addOrderedSubList().getListItems().add("Nested");
        page.getElements().add(list);
        Table2 table = new Table2(0, 300, 200, 100, Font.getHelvetica(), 10);
        table.getColumns().add(100);
        table.getRows().add(20).getCells().add("Cell");
        page.getElements().add(table);
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            String text = DocumentJobsTest.pageText(pdf, 1);
            assertTrue(text, text.contains("First") && text.contains("Second") && text.contains("Nested"));
            String types = structureTypes(pdf.getDocumentCatalog().getStructureTreeRoot());
            // The list must map to L, with each LI holding Lbl and LBody, and the table must
            // follow as Table, TR and TD.
            assertTrue(types, types.startsWith("(L(LI(Lbl)(LBody))") && types.contains(")(Table(TR(TD"));
            // Rejects "((" or "()", either of which would mean a structure element with an empty
            // type.
            assertTrue(types, !types.matches(".*\\([()].*"));
            String content = new String(IOUtils.toByteArray(pdf.getPage(0).getContents()), "ISO-8859-1");
            // With limit -1, split keeps trailing empty pieces, so each piece count is the number
            // of matches plus one. Equal counts mean every BDC or BMC is matched by an EMC, and \b
            // keeps the patterns from matching inside longer tokens.
            assertEquals(content.split("\\bB[DM]C\\b", -1).length, content.split("\\bEMC\\b", -1).length);
        }
    }

    @Test
    public void labelAndCellTextArePElementsInATaggedDocument() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        Page page = page();
        page.getElements().add(new Label("Tagged label", 0, 0, 200, 20, Font.getHelvetica(), 10));
        Table2 table = new Table2(0, 100, 200, 100, Font.getHelvetica(), 10);
        table.getColumns().add(100);
        table.getRows().add(20).getCells().add("Cell");
        page.getElements().add(table);
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(document.draw()))) {
            List<Object> kids = pdf.getDocumentCatalog().getStructureTreeRoot().getKids();
            // The first top-level structure element is the label's P, and its first kid must refer
            // to marked content on the page.
            PDStructureElement label = (PDStructureElement) kids.get(0);
            assertEquals("P", label.getStructureType());
            assertTrue(label.getKids().get(0) instanceof PDMarkedContentReference);
            String types = structureTypes(pdf.getDocumentCatalog().getStructureTreeRoot());
            // The expected order is the label's P, then the table with a P inside its cell, then a
            // further P element.
            assertTrue(types, types.startsWith("(P)(Table(TR(TD(P))))(P"));
            String content = new String(IOUtils.toByteArray(pdf.getPage(0).getContents()), "ISO-8859-1");
            assertEquals(content.split("\\bB[DM]C\\b", -1).length, content.split("\\bEMC\\b", -1).length);
        }
    }

    /** The structure types of the node's kids, nested in brackets. */
    static String structureTypes(PDStructureNode node) {
        StringBuilder types = new StringBuilder();
        for (Object kid : node.getKids()) {
            // Kids that are not structure elements, such as marked-content references, are
            // skipped, so only the element tree shows. A list with one item gives
            // "(L(LI(Lbl)(LBody)))".
            if (kid instanceof PDStructureElement) {
                types.append('(').append(((PDStructureElement) kid).getStructureType());
                types.append(structureTypes((PDStructureElement) kid)).append(')');
            }
        }
        return types.toString();
    }
}
