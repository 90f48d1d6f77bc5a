/*
 * Groups a list of page elements into one element that passes layout, preparation, finishing and
 * drawing on to each child in list order. Children come in through add or insert. These also
 * record nested containers for recursive ID search, and keep a lazily built ID index current once
 * it exists. Drawing either writes the children plainly or, when form output calls for it, wraps
 * the non-form children in one graphics-state pair and then writes form elements afterwards
 * according to their own and the document's form output settings. Failures from list and table
 * access are rethrown as GeneratorException with a prefix from a message table built at class
 * load.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Group extends PageElement implements IPageElementContainer {
    /**
     * Children in drawing order; stays null until the first add, insert or index access, which is
     * why every reader checks for null or calls ensureElements.
     */
    private ArrayList elements = null;
    /**
     * Children that are themselves containers, kept in the order they were added or inserted
     * rather than by list position; getPageElementByID searches them in this order when the direct
     * lookup misses.
     */
    private ArrayList containers = null;
    /**
     * Lazy ID index of direct children; null until the first lookup by ID, after which add and
     * insert keep it updated.
     */
    private Hashtable elementsById = null;
    /**
     * Message prefixes at indexes 0 to 5: insert uses 0 and 4, add uses 1, getPageElement(String)
     * 2, getPageElementByID 3, and getPageElement(int) 5.
     */
    private static final String[] errorMessages;

    // The error message prefixes are stored encoded and decoded once.
    static {
        // Pre-filled so that any slot the loops do not write still holds a non-null string.
        String[] messages = new String[6];
        java.util.Arrays.fill(messages, "");
        int count = 0;
        int length = ""
                .length();
        char partLength = '\u0015';
        int end = -1;
        // Each pass takes one segment whose length comes from the char just after the previous
        // segment, decodes it with key 117 and stores it in the next slot; the loop ends once the
        // end offset reaches the total length.
        while (true) {
            int start = end + 1;
            messages[count++] = decode(117,
                    toChars(""
                    .substring(0 * (start), 0 * (start + partLength))));
            end = partLength + start;
            if (end >= length) {
                break;
            }
            partLength = ""
                    .charAt(end);
        }
        length = "".length();
        partLength = '\u0017';
        int pos = -1;
        // Works like the first loop but with key 9 and a first segment length of 0x17, filling the
        // slots after those of the first loop.
        while (true) {
            pos++;
            messages[count++] = decode(9,
                    toChars(""
                    .substring(0 * (pos), 0 * (pos + partLength))));
            pos += partLength;
            if (pos >= length) {
                break;
            }
            partLength = "".charAt(pos);
        }
        errorMessages = messages;
    }

    /**
     * Handed to the inherited setLayoutFlags by the constructor and not read anywhere else here.
     */
    private long seed = 1979032355532309791L;

    public Group() {
        // The explicit super call reaches the inherited implementation, because this class
        // overrides setLayoutFlags with an empty body; ordinary calls to setLayoutFlags on a Group
        // land in that empty override.
        super.setLayoutFlags(this.seed);
    }

    /**
     * Reverses the encoding in place: each char is XORed with the key and with one of seven masks
     * chosen by its position modulo 7, so the mask sequence repeats every seven chars; the result
     * is interned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    /**
     * Copies the segment into a new array; a one-char segment is also XORed with 0x35 before
     * decode applies its own masks.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * Empty override, so only the constructor's explicit super call applies flags.
     */
    @Override
    protected void setLayoutFlags(long seed) {
    }

    /**
     * Lays out each child in list order with the same width, content area and layout state; a
     * group with no children does nothing.
     */
    @Override
    public void arrange(float width, ContentArea contentArea,
        LayoutState aFont) {
        if (this.elements != null) {
            for (int i = 0; i < this.elements.size(); i++) {
                ((PageElement) this.elements.get(i)).arrange(
                    width, contentArea, aFont);
            }
        }
    }

    /**
     * Forwards the same context to each child in list order; does nothing when the list was never
     * created.
     */
    @Override
    public void prepareElements(PrepareContext context) {
        if (this.elements != null) {
            for (int i = 0; i < this.elements.size(); i++) {
                ((PageElement) this.elements.get(i)).prepareElements(
                    context);
            }
        }
    }

    /**
     * Forwards the same context to each child in list order; does nothing when the list was never
     * created.
     */
    @Override
    public void finishElements(FinishContext context) {
        if (this.elements != null) {
            for (int i = 0; i < this.elements.size(); i++) {
                ((PageElement) this.elements.get(i)).finishElements(
                    context);
            }
        }
    }

    private void ensureElements() {
        if (this.elements == null) {
            this.elements = new ArrayList();
        }
    }

    private void ensureContainers() {
        if (this.containers == null) {
            this.containers = new ArrayList();
        }
    }

    /**
     * Builds the index from the current children in list order and skips null or empty IDs; when
     * two children share an ID the later one wins, since Hashtable.put replaces the earlier entry.
     * Runs once; after that add and insert keep the index current.
     */
    private void ensureIdIndex() {
        if (this.elementsById == null) {
            this.elementsById = new Hashtable();
            for (int i = 0; i < this.size(); i++) {
                PageElement element = this.getPageElement(i);
                if (element.getStrID() != null) {
                    if (element.getStrID().length() > 0) {
                        this.elementsById.put(element.getStrID(), element);
                    }
                }
            }
        }
    }

    /**
     * Appends the child and, only if the ID index already exists, indexes it under a non-empty ID,
     * replacing any earlier child with that ID. Containers are also recorded so that nested IDs
     * can be found.
     */
    public void add(PageElement element) {
        this.ensureElements();
        this.elements.add(element);
        if (this.elementsById != null) {
            if (element.getStrID() != null) {
                if (element.getStrID().length() > 0) {
                    try {
                        this.elementsById.put(element.getStrID(),
                            element);
                    } catch (NullPointerException e) {
                        throw new GeneratorException(
                            Group.errorMessages[1] +
                            e);
                    }
                }
            }
        }
        if (element instanceof IPageElementContainer) {
            this.ensureContainers();
            this.containers.add((IPageElementContainer) element);
        }
    }

    @Override
    public void draw(PageWriter writer) {
        if (this.elements != null) {
            // Becomes true when the document form output is anything but RETAIN, or, under RETAIN,
            // when at least one child's field output is FLATTEN or REMOVE; only then are forms
            // split out into a separate pass.
            boolean saveGS = false;
            if (writer.getDocumentWriter().getDocument().getForm().getOutput() !=
                        FormOutput.RETAIN) {
                saveGS = true;
            } else {
                for (int i = 0; i < this.elements.size(); i++) {
                    if (((PageElement) this.elements.get(i)).getFormFieldOutput() ==
                            FormFieldOutput.FLATTEN ||
                            ((PageElement) this.elements.get(i)).getFormFieldOutput() ==
                            FormFieldOutput.REMOVE) {
                        saveGS = true;
                        break;
                    }
                }
            }
            if (saveGS) {
                ArrayList forms = new ArrayList();
                // Records whether write_q_ has been written, so the pair is opened once, lazily,
                // and not at all when every child is a form element.
                boolean closingTagAdded = false;
                for (int i = 0; i < this.elements.size(); i++) {
                    PageElement element = (PageElement) this.elements.get(i);
                    // Form elements are collected and written after all other elements.
                    if (element.getElementType() == 64) {
                        forms.add((FormElement) element);
                    } else {
                        if (!closingTagAdded) {
                            writer.write_q_(true);
                            closingTagAdded = true;
                        }
                        // Each child's license level is checked before it draws, and the
                        // document's element count goes up by one for each drawn child.
                        writer.requireLicense(element.getRequiredLicenseLevel());
                        element.draw(writer);
                        writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() +
                            1);
                    }
                }
                if (closingTagAdded) {
                    writer.write_Q(true);
                }
                for (int i = 0; i < forms.size(); i++) {
                    FormElement form = (FormElement) forms.get(i);
                    // Dispatch on the form element's own output value: 0 writes it with writePage,
                    // 1 only checks the license and writes nothing, 2 draws it like an ordinary
                    // element, and 3 defers to document-level settings; any other value is skipped
                    // without a license check.
                    switch (form.getOutput().getValue()) {
                        case 0:
                            writer.requireLicense(form.getRequiredLicenseLevel());
                            form.writePage(writer);
                            writer.getDocumentWriter()
                                  .setElementCount(writer.getDocumentWriter()
                                            .getElementCount() + 1);
                            break;
                        case 1:
                            writer.requireLicense(form.getRequiredLicenseLevel());
                            break;
                        case 2:
                            writer.requireLicense(form.getRequiredLicenseLevel());
                            form.draw(writer);
                            writer.getDocumentWriter()
                                  .setElementCount(writer.getDocumentWriter()
                                            .getElementCount() + 1);
                            break;
                        case 3:
                            // For example, a Signature with value 3 under a signature-fields
                            // setting of 2 is drawn; if that setting is also 3, the document form
                            // output value chooses between writePage, nothing and draw.
                            if (form instanceof Signature) {
                                switch (writer.getDocumentWriter()
                                              .getDocument()
                                              .getForm()
                                              .getSignatureFieldsOutput()
                                              .getValue()) {
                                    case 0:
                                        writer.requireLicense(form.getRequiredLicenseLevel());
                                        form.writePage(writer);
                                        writer.getDocumentWriter()
                                              .setElementCount(writer.getDocumentWriter()
                                                        .getElementCount() + 1);
                                        break;
                                    case 1:
                                        writer.requireLicense(form.getRequiredLicenseLevel());
                                        break;
                                    case 2:
                                        writer.requireLicense(form.getRequiredLicenseLevel());
                                        form.draw(writer);
                                        writer.getDocumentWriter()
                                              .setElementCount(writer.getDocumentWriter()
                                                        .getElementCount() + 1);
                                        break;
                                    case 3:
                                        switch (writer.getDocumentWriter()
                                                      .getDocument()
                                                      .getForm()
                                                      .getOutput()
                                                      .getValue()) {
                                            case 0:
                                                writer.requireLicense(form.getRequiredLicenseLevel());
                                                form.writePage(writer);
                                                writer.getDocumentWriter()
                                                      .setElementCount(writer.getDocumentWriter()
                                                                .getElementCount() + 1);
                                                break;
                                            case 1:
                                                writer.requireLicense(form.getRequiredLicenseLevel());
                                                break;
                                            case 2:
                                                writer.requireLicense(form.getRequiredLicenseLevel());
                                                form.draw(writer);
                                                writer.getDocumentWriter()
                                                      .setElementCount(writer.getDocumentWriter()
                                                                .getElementCount() + 1);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Non-signature forms with value 3 go straight to the document
                                // form output value, with the same 0, 1, 2 meaning as above.
                                switch (writer.getDocumentWriter()
                                              .getDocument()
                                              .getForm()
                                              .getOutput()
                                              .getValue()) {
                                    case 0:
                                        writer.requireLicense(form.getRequiredLicenseLevel());
                                        form.writePage(writer);
                                        writer.getDocumentWriter()
                                              .setElementCount(writer.getDocumentWriter()
                                                        .getElementCount() + 1);
                                        break;
                                    case 1:
                                        writer.requireLicense(form.getRequiredLicenseLevel());
                                        break;
                                    case 2:
                                        writer.requireLicense(form.getRequiredLicenseLevel());
                                        form.draw(writer);
                                        writer.getDocumentWriter()
                                              .setElementCount(writer.getDocumentWriter()
                                                        .getElementCount() + 1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning here keeps the plain loop below from drawing the children a second
                // time.
                return;
            }
            // Plain path: every child, forms included, draws in list order with no graphics-state
            // pair and no separate form pass.
            for (int i = 0; i < this.elements.size(); i++) {
                PageElement element = (PageElement) this.elements.get(i);
                writer.requireLicense(element.getRequiredLicenseLevel());
                element.draw(writer);
                writer.getDocumentWriter()
                      .setElementCount(writer.getDocumentWriter().getElementCount() + 1);
            }
        }
    }

    /**
     * Valid indexes run from 0 to size()-1, and any other index is rethrown as GeneratorException;
     * the call creates the empty list if none exists yet.
     */
    public PageElement getPageElement(int index) {
        this.ensureElements();
        try {
            return ((PageElement) this.elements.get(index));
        } catch (IndexOutOfBoundsException error) {
            throw new GeneratorException(Group.errorMessages[5] +
                error);
        }
    }

    /**
     * Looks only at direct children, not nested containers; an unknown ID returns null, while a
     * null ID makes Hashtable.get throw, which is rethrown as GeneratorException.
     */
    public PageElement getPageElement(String id) {
        this.ensureIdIndex();
        try {
            return (PageElement) this.elementsById.get(
                id);
        } catch (NullPointerException error) {
            throw new GeneratorException(Group.errorMessages[2] +
                error);
        }
    }

    /**
     * Returns the live list's iterator, so adding or inserting children while iterating makes the
     * iterator throw ConcurrentModificationException on its next step.
     */
    public Iterator getEnumerator() {
        this.ensureElements();
        return this.elements.iterator();
    }

    public int size() {
        if (this.elements == null) {
            return 0;
        }
        return this.elements.size();
    }

    /**
     * Returns the internal list itself, or null before the first child; unlike getEnumerator it
     * does not create the list.
     */
    public ArrayList getElements() {
        return this.elements;
    }

    /**
     * True only when the list exists and holds at least one child; hasPageElements below gives the
     * same answer.
     */
    protected boolean hasElements() {
        if (this.elements != null) {
            if (this.elements.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null at once when there are no children, even for a null id. Otherwise checks the
     * direct ID index first, then each nested container in the recorded order, and returns the
     * first match, so a direct child hides a nested element with the same ID.
     */
    @Override
    public PageElement getPageElementByID(String id) {
        if (this.elements == null) {
            return null;
        }

        this.ensureIdIndex();
        PageElement foundElement;
        try {
            foundElement = (PageElement) this.elementsById.get(id);
        } catch (NullPointerException error) {
            throw new GeneratorException(Group.errorMessages[3] +
                error);
        }
        if (foundElement == null) {
            if (this.containers != null) {
                for (int i = 0; i < this.containers.size(); i++) {
                    final PageElement pageElement = ((IPageElementContainer) this.containers.get(i))
                                                                   .getPageElementByID(id);
                    if (pageElement != null) {
                        return pageElement;
                    }
                }
            }
        }
        return foundElement;
    }

    protected boolean hasPageElements() {
        int elementSize;
        if (this.elements == null) {
            elementSize = 0;
        } else {
            elementSize = this.elements.size();
        }
        if (elementSize > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The index may range from 0 to size() inclusive, where size() appends; an out-of-range index
     * becomes GeneratorException before anything else changes. Because the ID index is updated
     * with put, an inserted child takes over a shared ID even when it sits before the existing
     * one, and containers go to the end of the search list whatever the index.
     */
    public void insert(int index, PageElement element) {
        this.ensureElements();
        try {
            this.elements.add(index, element);
        } catch (IndexOutOfBoundsException error) {
            throw new GeneratorException(Group.errorMessages[0] +
                error);
        }

        if (this.elementsById != null) {
            if (element.getStrID() != null) {
                if (element.getStrID().length() > 0) {
                    try {
                        this.elementsById.put(element.getStrID(),
                            element);
                    } catch (NullPointerException error) {
                        throw new GeneratorException(Group.errorMessages[4] +
                            error);
                    }
                }
            }
        }

        if (element instanceof IPageElementContainer) {
            this.ensureContainers();
            this.containers.add((IPageElementContainer) element);
        }
    }
}
