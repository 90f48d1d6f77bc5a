/*
 * Builds a 400 by 300 chart holding a single series on an A4 page, renders the document and reads
 * it back with pdfbox to check what the series drew. The draw helper leaves two kinds of evidence
 * in fields: the extracted page text, and the rectangles and fill operators found in the first
 * page's content stream. Each test fills one series, calls draw, then looks for labels in the text
 * and compares rectangle positions and heights with the values. The tests therefore rely on the
 * order in which the chart writes its rectangles.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedColumnValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedColumnValue;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** A chart with one series, its values added through public calls, draws its series, axes and legend. */
public class ChartJobsTest {

    /**
     * Text of the whole rendered document as PDFTextStripper extracts it; each call to draw
     * replaces it.
     */
    private String text;
    /**
     * One entry per re operator, in content-stream order, holding its operands x, y, width and
     * height. JUnit 4 creates a new instance for each test method, so this list starts empty in
     * every test but keeps growing over several draws in one test.
     */
    private final List<float[]> rectangles = new ArrayList<>();
    /**
     * Counts only the plain f fill operator; f*, B and other painting operators are not counted.
     */
    private int fills;

    /**
     * Wraps the series in a chart that is the only element of a one-page document, draws it to
     * bytes and reloads those bytes with pdfbox to fill text, rectangles and fills.
     */
    private void draw(SeriesBase series) throws Exception {
        Chart chart = new Chart(0, 0, 400, 300);
        // The cast makes the compiler choose the add method that takes a StackedSeries instead of
        // the one that takes a SeriesBase.
        if (series instanceof StackedSeries) {
            chart.getPrimaryPlotArea().getSeries().add((StackedSeries) series);
        } else {
            chart.getPrimaryPlotArea().getSeries().add(series);
        }
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(chart);
        Document document = new Document();
        document.getPages().add(page);
        try (PDDocument pdf = PDDocument.load(document.draw())) {
            text = new PDFTextStripper().getText(pdf);
            PDFStreamParser parser = new PDFStreamParser(pdf.getPage(0));
            parser.parse();
            List<Object> tokens = parser.getTokens();
            for (int i = 0; i < tokens.size(); i++) {
                // An operator comes after its operands in the token list, so the four tokens
                // before re are read as its x, y, width and height, and each must be a number.
                if (tokens.get(i) instanceof Operator && ((Operator) tokens.get(i)).getName().equals("re")) {
                    float[] r = new float[4];
                    for (int j = 0; j < 4; j++) {
                        r[j] = ((COSNumber) tokens.get(i - 4 + j)).floatValue();
                    }
                    rectangles.add(r);
                }
                fills += tokens.get(i) instanceof Operator && ((Operator) tokens.get(i)).getName().equals("f") ? 1 : 0;
            }
        }
    }

    @Test
    public void columnSeriesDrawsAColumnPerValueToScale() throws Exception {
        IndexedColumnSeries sales = new IndexedColumnSeries("Sales");
        sales.getValueList().addValue(new IndexedColumnValue(10, 1));
        sales.getValueList().addValue(new IndexedColumnValue(25, 2));
        sales.getValueList().addValue(new IndexedColumnValue(15, 3));
        draw(sales);
        assertTrue(text, text.contains("Sales"));
        // the three columns come first, their heights in the values' proportions
        float unit = rectangles.get(0)[3] / 10;
        // With the values 10, 25 and 15, unit is the first column's height for one value unit, so
        // the second column must measure 25 units and the third 15, whatever scale the axis
        // picked.
        assertEquals(25, rectangles.get(1)[3] / unit, 0.01);
        assertEquals(15, rectangles.get(2)[3] / unit, 0.01);
    }

    @Test
    public void pieAndScatterSeriesDrawTheirElementsAndLegend() throws Exception {
        PieSeries regions = new PieSeries();
        regions.getElements().add(30, "North");
        regions.getElements().add(70, "South");
        draw(regions);
        assertTrue(text, text.contains("North") && text.contains("South"));
        // Checks at least two f operators, not exactly two, because other parts of the chart may
        // also be filled.
        assertTrue("a filled slice each", fills >= 2);

        XYScatterSeries points = new XYScatterSeries("Points");
        points.getValues().add(1, 10);
        points.getValues().add(3, 20);
        // Clears the pie's text before the scatter series is drawn, so the checks below read only
        // what that second draw extracted.
        text = null;
        draw(points);
        assertTrue(text, text.contains("Points") && text.contains("20"));
        // x runs 1..3, so the x axis is labelled in halves up to 3.5
        assertTrue(text, text.contains("2.5 3 3.5"));
    }

    /**
     * clear() zeroes the time fields, so days differ only by date; the calendar uses the default
     * time zone and locale.
     */
    private static Calendar day(int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2020, Calendar.JANUARY, d);
        return c;
    }

    @Test
    public void dateTimeStackedColumnsStandAtTheirDatesOnTopOfEachOther() throws Exception {
        DateTimeStackedColumnSeries stack = new DateTimeStackedColumnSeries();
        StackedColumnSeriesElement low = new StackedColumnSeriesElement("Low");
        StackedColumnSeriesElement high = new StackedColumnSeriesElement("High");
        for (int d = 1; d <= 3; d++) {
            low.getValueList().addValue(new DateTimeStackedColumnValue(10, day(d)));
            high.getValueList().addValue(new DateTimeStackedColumnValue(5 * d, day(d)));
        }
        stack.add(low);
        stack.add(high);
        draw(stack);
        // The x axis labels the dates by day of month, so days 1 to 3 read back as 1 2 3.
        assertTrue(text, text.contains("1 2 3") && text.contains("Low") && text.contains("High"));
        // Rectangles 0 to 2 are taken as the Low segments for days 1 to 3 and rectangles 3 to 5 as
        // the High ones, so all of Low's segments must be drawn before High's.
        for (int d = 0; d < 3; d++) {
            float[] l = rectangles.get(d), h = rectangles.get(3 + d);
            assertTrue("one date after the other", d == 0 || l[0] > rectangles.get(d - 1)[0]);
            assertEquals("high on top of low", l[1] + l[3], h[1], 0.01);
            // Low is always 10, so l[3]/10 is the height of one unit; High on day d+1 is 5*(d+1),
            // for example 15 units on the third day.
            assertEquals(5 * (d + 1), h[3] / (l[3] / 10), 0.01);
        }
    }
}
