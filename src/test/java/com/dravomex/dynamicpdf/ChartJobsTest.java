package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedColumnValue;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** A chart with one series, its values added through public calls, draws its series, axes and legend. */
public class ChartJobsTest {

    private String text;
    private final List<Float> rectangleHeights = new ArrayList<>();
    private int fills;

    private void draw(SeriesBase series) throws Exception {
        Chart chart = new Chart(0, 0, 400, 300);
        chart.getPrimaryPlotArea().getSeries().add(series);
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
                if (tokens.get(i) instanceof Operator && ((Operator) tokens.get(i)).getName().equals("re")) {
                    rectangleHeights.add(((COSNumber) tokens.get(i - 1)).floatValue());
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
        float unit = rectangleHeights.get(0) / 10;
        assertEquals(25, rectangleHeights.get(1) / unit, 0.01);
        assertEquals(15, rectangleHeights.get(2) / unit, 0.01);
    }

    @Test
    public void pieAndScatterSeriesDrawTheirElementsAndLegend() throws Exception {
        PieSeries regions = new PieSeries();
        regions.getElements().add(30, "North");
        regions.getElements().add(70, "South");
        draw(regions);
        assertTrue(text, text.contains("North") && text.contains("South"));
        assertTrue("a filled slice each", fills >= 2);

        XYScatterSeries points = new XYScatterSeries("Points");
        points.getValues().add(1, 10);
        points.getValues().add(3, 20);
        text = null;
        draw(points);
        assertTrue(text, text.contains("Points") && text.contains("20"));
    }
}
