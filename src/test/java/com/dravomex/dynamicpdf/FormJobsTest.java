package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.forms.Button;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.forms.ComboBox;
import com.dravomex.dynamicpdf.pageelements.forms.ListBox;
import com.dravomex.dynamicpdf.pageelements.forms.RadioButton;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Test;

/** Form fields of every kind reach the document's AcroForm with their names, values and options. */
public class FormJobsTest {

    private static TextField text(String name, float y, String value) {
        TextField field = new TextField(name, 0, y, 200, 20);
        field.setDefaultValue(value);
        return field;
    }

    private static RadioButton radio(String name, float x, String exportValue, boolean checked) {
        RadioButton radio = new RadioButton(name, x, 150, 15, 15);
        radio.setExportValue(exportValue);
        radio.setDefaultChecked(checked);
        return radio;
    }

    @Test
    public void everyFieldKindIsListedWithItsNameAndValue() throws Exception {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(text("name", 0, "Anna Berg"));
        page.getElements().add(text("address.city", 30, "Oslo")); // a period makes a parent field "address"
        page.getElements().add(text("address.zip", 60, "0150"));
        CheckBox agree = new CheckBox("agree", 0, 90, 15, 15);
        agree.setExportValue("Yes");
        agree.setDefaultChecked(true);
        page.getElements().add(agree);
        CheckBox news = new CheckBox("news", 0, 120, 15, 15);
        news.setExportValue("Yes");
        page.getElements().add(news);
        page.getElements().add(radio("size", 0, "small", false));
        page.getElements().add(radio("size", 30, "large", true));
        ComboBox color = new ComboBox("color", 0, 180, 100, 20);
        color.getItems().add("Red");
        color.getItems().add("Green").setSelected(true);
        page.getElements().add(color);
        ListBox fruit = new ListBox("fruit", 0, 210, 100, 50);
        fruit.setMultiselect(true); // two values: joined and split again for the appearance
        fruit.getItems().add("Apple").setSelected(true);
        fruit.getItems().add("Pear").setSelected(true);
        page.getElements().add(fruit);
        Button go = new Button("go", 0, 270, 60, 20);
        go.setLabel("Send");
        page.getElements().add(go);
        Document document = new Document();
        document.getPages().add(page);

        try (PDDocument pdf = PDDocument.load(document.draw())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            List<String> fields = new ArrayList<>();
            for (PDField field : form.getFieldTree()) {
                String options = field instanceof PDChoice ? " " + ((PDChoice) field).getOptions()
                    : field instanceof PDButton ? " " + ((PDButton) field).getOnValues() : "";
                fields.add(field.getClass().getSimpleName().substring(2) + " " + field.getFullyQualifiedName() + "="
                    + (field instanceof PDNonTerminalField ? "" : field.getValueAsString()) + options);
            }
            assertEquals("[NonTerminalField address=, TextField address.city=Oslo, TextField address.zip=0150,"
                + " TextField name=Anna Berg, CheckBox agree=Yes [Yes], CheckBox news=Off [Yes],"
                + " RadioButton size=large [small, large], ComboBox color=[Green] [Red, Green],"
                + " ListBox fruit=[Apple, Pear] [Apple, Pear], PushButton go= []]", sortedByKind(fields));
            assertTrue(form.getFields().size() >= 8);
        }
    }

    /** The DA string is PDF syntax (/font size Tf colour-op) that pdfbox re-parses and finds its font in the DR. */
    @Test
    public void defaultAppearanceIsValidPdfSyntax() throws Exception {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(text("name", 0, "Anna"));
        Document document = new Document();
        document.getPages().add(page);

        try (PDDocument pdf = PDDocument.load(document.draw())) {
            PDTextField name = (PDTextField) pdf.getDocumentCatalog().getAcroForm().getField("name");
            assertTrue(name.getDefaultAppearance(), name.getDefaultAppearance().matches("/\\w+ [\\d.]+ Tf [\\d. ]+ (g|rg|k)"));
            name.setValue("Bo Ek"); // re-parses the DA and finds its font in the DR
            assertEquals("Bo Ek", name.getValueAsString());
        }
    }

    /** Keeps pdfbox's order but puts the parent "address" and its kids first, so the listing doesn't hang on page order. */
    private static String sortedByKind(List<String> fields) {
        List<String> sorted = new ArrayList<>();
        for (String field : fields) {
            if (field.contains(" address")) {
                sorted.add(field);
            }
        }
        for (String field : fields) {
            if (!field.contains(" address")) {
                sorted.add(field);
            }
        }
        return sorted.toString();
    }
}
