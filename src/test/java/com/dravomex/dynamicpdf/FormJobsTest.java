/*
 * Builds pages of form fields with small factory helpers, renders them and inspects the resulting
 * AcroForm with pdfbox: field kinds, fully qualified names, values, options, flags, widgets and
 * appearance streams. formPdf supplies one fixed source form that the merge tests load through
 * PdfDocument and MergeDocument, where fields can be flattened or given new values before drawing.
 * The listing helpers turn each field into one piece of text, so a whole form is checked against a
 * single expected string. Those strings therefore depend on the order of pdfbox's field tree,
 * except where sortedByKind moves the address fields to the front.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.Button;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.forms.ComboBox;
import com.dravomex.dynamicpdf.pageelements.forms.ListBox;
import com.dravomex.dynamicpdf.pageelements.forms.RadioButton;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** Form fields of every kind reach the document's AcroForm with their names, values and options. */
public class FormJobsTest {

    /**
     * Fields 200 wide and 20 high, placed at x 0 and stacked by y; the default value is what the
     * listing later reads back as the field's value.
     */
    private static TextField text(String name, float y, String value) {
        TextField field = new TextField(name, 0, y, 200, 20);
        field.setDefaultValue(value);
        return field;
    }

    /**
     * Every radio button is placed at y 150 and only x differs; buttons added with the same name
     * form one group, and its value is the export value of the checked one.
     */
    private static RadioButton radio(String name, float x, String exportValue, boolean checked) {
        RadioButton radio = new RadioButton(name, x, 150, 15, 15);
        radio.setExportValue(exportValue);
        radio.setDefaultChecked(checked);
        return radio;
    }

    /**
     * Sets the export value to Yes, so a checked box reads Yes and an unchecked one reads Off.
     */
    private static CheckBox checkBox(String name, float y, boolean checked) {
        CheckBox box = new CheckBox(name, 0, y, 15, 15);
        box.setExportValue("Yes");
        box.setDefaultChecked(checked);
        return box;
    }

    /**
     * Selects Green, so the combo box's value reads [Green]. Blue's entry is listed by its export
     * value 0000FF, while the tests show Blue as its appearance text.
     */
    private static ComboBox colors() {
        ComboBox color = new ComboBox("color", 0, 180, 100, 20);
        color.getItems().add("Red");
        color.getItems().add("Green").setSelected(true);
        color.getItems().add("Blue", "0000FF"); // an option pair: export value and text
        return color;
    }

    /**
     * The label Send becomes the button's caption, which is why flattening puts Send into the page
     * text.
     */
    private static Button button() {
        Button go = new Button("go", 0, 270, 60, 20);
        go.setLabel("Send");
        return go;
    }

    @Test
    public void everyFieldKindIsListedWithItsNameAndValue() throws Exception {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(text("name", 0, "Anna Berg"));
        // The field names appear unchanged as fully qualified names, so the city and zip fields
        // are kids of address.
        page.getElements().add(text("address.city", 30, "Oslo")); // a period makes a parent field "address"
        page.getElements().add(text("address.zip", 60, "0150"));
        page.getElements().add(checkBox("agree", 90, true));
        page.getElements().add(checkBox("news", 120, false));
        CheckBox plain = new CheckBox("plain", 0, 300, 15, 15); // no export value: the on state is Yes
        plain.setDefaultChecked(true);
        page.getElements().add(plain);
        page.getElements().add(radio("size", 0, "small", false));
        page.getElements().add(radio("size", 30, "large", true));
        page.getElements().add(colors());
        ListBox fruit = new ListBox("fruit", 0, 210, 100, 50);
        // With multiselect on, both selected items come back as the value [Apple, Pear].
        fruit.setMultiselect(true); // two values: joined and split again for the appearance
        fruit.getItems().add("Apple").setSelected(true);
        fruit.getItems().add("Pear").setSelected(true);
        page.getElements().add(fruit);
        page.getElements().add(button());
        Document document = new Document();
        document.getPages().add(page);

        try (PDDocument pdf = PDDocument.load(document.draw())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            List<String> fields = new ArrayList<>();
            // getFieldTree walks parents as well as their kids, so the non-terminal address
            // appears in the listing next to its two text fields.
            for (PDField field : form.getFieldTree()) {
                // Choice fields list their options, button fields their on values, and other
                // fields add nothing; a push button has no on values, which gives the [] after go.
                String options = field instanceof PDChoice ? " " + ((PDChoice) field).getOptions()
                    : field instanceof PDButton ? " " + ((PDButton) field).getOnValues() : "";
                // substring(2) removes the PD prefix of pdfbox's class names, so PDTextField is
                // listed as TextField.
                fields.add(field.getClass().getSimpleName().substring(2) + " " + field.getFullyQualifiedName() + "="
                    + (field instanceof PDNonTerminalField ? "" : field.getValueAsString()) + options);
            }
            assertEquals("[NonTerminalField address=, TextField address.city=Oslo, TextField address.zip=0150,"
                + " TextField name=Anna Berg, CheckBox agree=Yes [Yes], CheckBox news=Off [Yes], CheckBox plain=Yes [Yes],"
                + " RadioButton size=large [small, large], ComboBox color=[Green] [Red, Green, 0000FF],"
                + " ListBox fruit=[Apple, Pear] [Apple, Pear], PushButton go= []]", sortedByKind(fields));
            // getFields returns only top-level fields: address, name, agree, news, plain, size,
            // color, fruit and go, which makes nine.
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
            // The pattern requires a font name, a numeric size, Tf, then only numbers and spaces
            // followed by one gray, RGB or CMYK fill operator.
            assertTrue(name.getDefaultAppearance(), name.getDefaultAppearance().matches("/\\w+ [\\d.]+ Tf [\\d. ]+ (g|rg|k)"));
            name.setValue("Bo Ek"); // re-parses the DA and finds its font in the DR
            assertEquals("Bo Ek", name.getValueAsString());
        }
    }

    /** Keeps pdfbox's order but puts the parent "address" and its kids first, so the listing doesn't hang on page order. */
    private static String sortedByKind(List<String> fields) {
        List<String> sorted = new ArrayList<>();
        for (String field : fields) {
            // The leading space matches only the start of a name, so both the address parent and
            // its kids are picked up.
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

    /** A PDF with a form of each field kind: a text field, a multiline one, a check box, a radio group of two, a combo box, a list box, a push button. */
    private static byte[] formPdf() {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(text("name", 0, "Anna Berg"));
        TextField notes = text("notes", 30, "line one");
        notes.setMultiLine(true);
        page.getElements().add(notes);
        page.getElements().add(checkBox("agree", 90, true));
        page.getElements().add(radio("speed", 0, "slow", false));
        page.getElements().add(radio("speed", 30, "fast", true));
        page.getElements().add(colors());
        ListBox fruit = new ListBox("fruit", 0, 210, 100, 50);
        fruit.getItems().add("Apple");
        fruit.getItems().add("Pear").setSelected(true);
        page.getElements().add(fruit);
        page.getElements().add(button());
        Document document = new Document();
        document.getPages().add(page);
        return document.draw();
    }

    /**
     * Produces one text entry per field in the form: kind, full name, value, field flags and
     * widget count. Every widget must also have a normal appearance stream, otherwise the listing
     * fails.
     */
    private static String fields(PDDocument pdf) throws Exception {
        List<String> fields = new ArrayList<>();
        for (PDField field : pdf.getDocumentCatalog().getAcroForm().getFieldTree()) {
            fields.add(field.getClass().getSimpleName().substring(2) + " " + field.getFullyQualifiedName() + "="
                + field.getValueAsString() + " " + field.getFieldFlags() + " " + field.getWidgets().size());
            for (PDAnnotationWidget widget : field.getWidgets()) {
                assertNotNull(field.getFullyQualifiedName(), widget.getNormalAppearanceStream());
            }
        }
        return fields.toString();
    }

    /**
     * Reads the raw content of the first widget's normal appearance as ISO-8859-1, so the drawn
     * text can be searched as (text) literals.
     */
    private static String appearance(PDField field) throws Exception {
        return new String(field.getWidgets().get(0).getNormalAppearanceStream().getContentStream().toByteArray(),
            StandardCharsets.ISO_8859_1);
    }

    @Test
    public void mergedDocumentKeepsEveryFieldWithItsKindValueFlagsAndAppearance() throws Exception {
        Document other = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
        page.getElements().add(new Label("Other", 0, 0, 200, 20));
        other.getPages().add(page);
        // merge keeps the first document's form; the second one adds only a page with a label and
        // no fields.
        byte[] merged = MergeDocument.merge(new PdfDocument(formPdf()), new PdfDocument(other.draw())).draw();

        try (PDDocument pdf = PDDocument.load(merged)) {
            // The radio group speed shows two widgets, one for each button; every other field has
            // exactly one.
            assertEquals("[TextField name=Anna Berg 0 1, TextField notes=line one 4096 1, CheckBox agree=Yes 0 1,"
                + " RadioButton speed=fast 49152 2, ComboBox color=[Green] 131072 1, ListBox fruit=[Pear] 0 1,"
                + " PushButton go= 65536 1]", fields(pdf));
        }
        // Scans the raw merged bytes line by line. A split with limit -1 gives one piece more than
        // the number of matches, so at most two pieces means a widget line has each key no more
        // than once.
        for (String line : new String(merged, StandardCharsets.ISO_8859_1).split("\n")) { // each entry once
            // Each key is passed through Pattern.quote because "/I[" would otherwise be read as
            // the start of a regex character class.
            for (String key : new String[] {"/FT", "/V", "/I[", "/Rect", "/AP", "/MK"}) {
                assertTrue(line, !line.contains("/Widget") || line.split(Pattern.quote(key), -1).length <= 2);
            }
        }
    }

    /** The source's AcroForm gives the merged one its default resources (DR) and appearance (DA). */
    @Test
    public void mergedFormTakesTheSourceFormsDefaultResourcesAndAppearance() throws Exception {
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        // Adds a Courier entry to the source's default resources and a default appearance that
        // refers to it, before saving the changed form.
        try (PDDocument pdf = PDDocument.load(formPdf())) { // DR and DA in the AcroForm, as other writers put them
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Cour"), PDType1Font.COURIER);
            pdf.getDocumentCatalog().getAcroForm().setDefaultResources(resources);
            pdf.getDocumentCatalog().getAcroForm().setDefaultAppearance("/Cour 10 Tf 0 g");
            pdf.save(source);
        }
        try (PDDocument pdf = PDDocument.load(new MergeDocument(new PdfDocument(source.toByteArray())).draw())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm(null); // as written, without pdfbox's defaults
            assertEquals("/Cour 10 Tf 0 g", form.getDefaultAppearance());
            assertEquals("Courier", form.getDefaultResources().getFont(COSName.getPDFName("Cour")).getName());
        }
    }

    @Test
    public void flatteningDrawsTheValuesIntoThePage() throws Exception {
        MergeDocument all = new MergeDocument(new PdfDocument(formPdf()));
        // FLATTEN on the whole form draws every field's value into the page and removes all fields
        // from the AcroForm.
        all.getForm().setOutput(FormOutput.FLATTEN);
        MergeDocument one = new MergeDocument(new PdfDocument(formPdf()));
        // The setting applies to this one field only; the other fields stay interactive.
        one.getForm().getFields().getFormField("name").setOutput(FormFieldOutput.FLATTEN);

        try (PDDocument pdf = PDDocument.load(all.draw())) {
            assertEquals(0, pdf.getDocumentCatalog().getAcroForm().getFields().size());
            String text = new PDFTextStripper().getText(pdf);
            for (String value : new String[] {"Anna Berg", "line one", "Green", "Pear", "Send"}) {
                assertTrue(text, text.contains(value));
            }
        }
        try (PDDocument pdf = PDDocument.load(one.draw())) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Anna Berg"));
            assertNull(pdf.getDocumentCatalog().getAcroForm().getField("name"));
            // formPdf has seven top-level fields (name, notes, agree, speed, color, fruit, go);
            // only name is flattened, which leaves six.
            assertEquals(6, pdf.getDocumentCatalog().getAcroForm().getFields().size());
        }
    }

    @Test
    public void aValueSetOnAnImportedFieldIsWritten() throws Exception {
        MergeDocument document = new MergeDocument(new PdfDocument(formPdf()));
        // Values are set on the imported fields before draw, and draw writes both the value and a
        // new appearance.
        document.getForm().getFields().getFormField("name").setValue("Bo Ek");
        document.getForm().getFields().getFormField("color").setValue("Red");
        document.getForm().getFields().getFormField("speed").setValue("slow");

        try (PDDocument pdf = PDDocument.load(document.draw())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            assertEquals("Bo Ek", form.getField("name").getValueAsString());
            assertTrue(appearance(form.getField("name")).contains("(Bo Ek)"));
            assertEquals("[Red]", form.getField("color").getValueAsString());
            assertTrue(appearance(form.getField("color")).contains("(Red)"));
            PDButton speed = (PDButton) form.getField("speed"); // the chosen kid shows it, the other is off
            assertEquals("slow", speed.getValue());
            // The widgets keep the order in which the radios were added, slow before fast, so slow
            // is on and fast shows Off.
            assertEquals("[slow, Off]", "[" + speed.getWidgets().get(0).getAppearanceState().getName() + ", "
                + speed.getWidgets().get(1).getAppearanceState().getName() + "]");
        }
        document = new MergeDocument(new PdfDocument(formPdf())); // V takes the export value, the appearance the text
        document.getForm().getFields().getFormField("color").setValue("0000FF");
        try (PDDocument pdf = PDDocument.load(document.draw())) {
            PDField color = pdf.getDocumentCatalog().getAcroForm().getField("color");
            assertEquals("[0000FF]", color.getValueAsString());
            // Setting the export value 0000FF stores it as the value, but the appearance shows the
            // item's text, Blue.
            assertTrue(appearance(color), appearance(color).contains("(Blue)"));
        }
    }

    /** A dotted name whose first part is no field of the source form finds nothing, as an undotted one does. */
    @Test
    public void aDottedNameOfNoSourceFieldFindsNothing() throws Exception {
        PdfDocument source = new PdfDocument(formPdf());
        // Contrasts a field that exists in the source with names that do not: neither address nor
        // address.street is found.
        assertNotNull(source.getForm().getFields().getPdfFormField("name"));
        assertNull(source.getForm().getFields().getPdfFormField("address"));
        assertNull(source.getForm().getFields().getPdfFormField("address.street"));
        // The merge side also returns null for the dotted name, just as the source form does.
        assertNull(new MergeDocument(source).getForm().getFields().getFormField("address.street"));
    }
}
