/*
 * Models one node of a tagged PDF structure tree and writes it out. While a page is written,
 * beginMarkedContent claims the writer's next marked content id, records it as a kid, registers
 * the element once with the document's StructureTreeRoot and emits the BDC operator. Annotations
 * and form fields join the kids as object references. Layout, table and class attributes build up
 * in two lists, and applyAttributes may prune the layout ones before draw writes the element's
 * dictionary with its kids sorted. Boolean flags track registration, rendering and writing.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;

import java.util.Hashtable;

/**
 * A structure element of tagged PDF: a tag type, its parent, its kids (elements and marked content) and its
 * attributes. Content drawn for it is marked with "/Type &lt;&lt;/MCID n&gt;&gt; BDC ... EMC".
 */
public class StructureElement extends Tag {

	private static final byte[] text_StructElem = { 83, 116, 114, 117, 99, 116, 69, 108, 101, 109 }; // StructElem
	private static final byte[] text_Alt = { 65, 108, 116 }; // Alt
	private static final byte[] text_ID = { 73, 68 }; // ID

	/**
	 * Null only for subclasses that use the protected constructor and have not yet set it. isValid
	 * tests for it, and draw and beginMarkedContent then write an empty name.
	 */
	private TagType tagType;
	/**
	 * When true, applyAttributes keeps every attribute object; the Tag factory methods always
	 * create elements with it set.
	 */
	private boolean includeDefaultAttributes;
	private StructureElement parent;
	/**
	 * Sort key handed to each kid entry this element creates, together with the kid's position.
	 */
	private int order;
	private String identifier;
	private String alternateText;
	/**
	 * Created lazily by getTagProperties, so it stays null until it is first asked for or set.
	 */
	private Hashtable tagProperties;

	private AttributeTypeList attributeLists = new AttributeTypeList();
	private AttributeClassList classes = new AttributeClassList();
	/**
	 * Kids in the order they were added: marked content ids, structure elements and object
	 * references. draw writes them sorted.
	 */
	private ElementEntryList kidEntries = new ElementEntryList();

	/**
	 * Set by setUserDefined. It keeps a kidless element from being a removal candidate and is what
	 * isAttributesLocked reports.
	 */
	private boolean userDefined;
	/**
	 * rendered and completed together drive isPending: an element is pending until either one is
	 * set. beginMarkedContent and addToStructure set rendered.
	 */
	private boolean rendered;
	private boolean completed;
	private boolean written;
	/**
	 * Makes register a one-time step; it is set only when a structure tree root was given.
	 */
	private boolean registered;
	private boolean added;
	/**
	 * Set through setIncluded(false); it makes isRemovalCandidate true whatever the kids.
	 */
	private boolean markedForRemoval;

	/** For subclasses that set their type later (imported elements). */
	protected StructureElement() {
	}

	public StructureElement(TagType tagType) {
		this(tagType, false);
	}

	public StructureElement(TagType tagType, boolean includeDefaultAttributes) {
		this.tagType = tagType;
		this.includeDefaultAttributes = includeDefaultAttributes;
	}

	@Override
	public boolean isStructureElement() {
		return true;
	}

	@Override
	public TagType getTagType() {
		return tagType;
	}

	@Override
	public boolean isEmpty() {
		return kidEntries.size() == 0;
	}

	@Override
	public boolean isPending() {
		return !rendered && !completed;
	}

	// ---- tree ----

	public StructureElement getParent() {
		return parent;
	}

	public void setParent(StructureElement parent) {
		this.parent = parent;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ElementEntryList getKidEntries() {
		return kidEntries;
	}

	public ElementEntryList getChildList() {
		return kidEntries;
	}

	/**
	 * Removes only the first structure element kid that holds this exact instance, compared with
	 * ==. Marked content and object reference kids are never touched, and a child that is not
	 * present changes nothing.
	 */
	public void removeChild(StructureElement child) {
		for (int i = 0; i < kidEntries.size(); i++) {
			ElementEntry entry = kidEntries.get(i);
			if (entry instanceof StructureElementEntry && ((StructureElementEntry) entry).getElement() == child) {
				kidEntries.remove(entry);
				return;
			}
		}
	}

	/** Removes the kids whose parent is the given element (imported trees). */
	public void removeChildrenOf(StructureElement owner) {
		// Walks backwards so that removing an entry does not shift the indexes still to be
		// visited. It removes every structure element kid whose element's parent is owner,
		// compared by identity.
		for (int i = kidEntries.size() - 1; i >= 0; i--) {
			ElementEntry entry = kidEntries.get(i);
			if (entry instanceof StructureElementEntry && ((StructureElementEntry) entry).getElement().getParent() == owner) {
				kidEntries.remove(entry);
			}
		}
	}

	public boolean hasNoChildren() {
		return kidEntries.size() == 0;
	}

	public boolean isEmptyNode() {
		return hasNoChildren();
	}

	public boolean hasAnyChildFlag() {
		return kidEntries.size() > 0;
	}

	public boolean isValid() {
		return tagType != null;
	}

	public boolean isReferenced() {
		// True once the element has any kid or a parent, so a root-level element with no content
		// counts as unreferenced.
		return kidEntries.size() > 0 || parent != null;
	}

	public boolean requiresSuppression() {
		return false;
	}

	/** Whether the element is a kid of the structure tree root. */
	public boolean isRootKid() {
		return parent == null;
	}

	public boolean isRetained() {
		return false;
	}

	/** Whether the element (an imported one) has content on the given page; new elements have none there. */
	public boolean containsPageIndex(PdfPage page, int pageIndex) {
		return false;
	}

	/** Whether the element (an imported one) has the given marked content on the given page. */
	public boolean containsPageAndId(PdfPage page, int pageIndex, int contentId) {
		return false;
	}

	public boolean matchesContent(PdfPage page, int contentKey) {
		// Delegates to containsPageIndex with contentKey as the page index; on this class the
		// answer is always false.
		return containsPageIndex(page, contentKey);
	}

	public boolean matchesContentAt(PdfPage page, int pageIndex, int contentId) {
		return containsPageAndId(page, pageIndex, contentId);
	}

	/** Whether the user set the element's attributes (they are then kept as they are). */
	public boolean isAttributesLocked() {
		return userDefined;
	}

	/**
	 * Applies the element's attributes for the structure tree: without default attributes, the layout attribute
	 * objects that only hold the element's bounds are dropped.
	 */
	public void applyAttributes(Object area, Object element, StructureTreeRoot root) {
		// Elements that include default attributes keep their whole list unchanged.
		if (includeDefaultAttributes) {
			return;
		}
		AttributeTypeList kept = new AttributeTypeList();
		for (int i = 0; i < attributeLists.size(); i++) {
			AttributeObject attributes = attributeLists.getAttributeType(i);
			// A layout object is dropped only when it is bounds dependent and holds three
			// attributes or fewer. One holding just a BBox goes, while one with four attributes
			// stays; objects of other owners always stay.
			boolean boundsOnly = attributes.getOwner() == AttributeOwner.LAYOUT && attributes.isBoundsDependent()
					&& attributes.getAttributes().size() <= 3;
			if (!boundsOnly) {
				kept.add(attributes);
			}
		}
		// A new list replaces the old one, so a list obtained earlier from getAttributeLists no
		// longer reflects the element.
		attributeLists = kept;
	}

	/** Gives the element a role mapped type (a unique custom name). */
	public void updateTagType(NamedTagType type) {
		this.tagType = type;
	}

	/** Whether the element can be left out of the tree: it is marked for removal or has no content. */
	public boolean isRemovalCandidate() {
		// Example: a kidless element the user did not set up is a candidate. The same element
		// after setUserDefined(true) is not, unless setIncluded(false) has marked it.
		return markedForRemoval || (isEmptyNode() && !userDefined);
	}

	/** Attaches a resource (an imported page's content) to the element; nothing to do for new elements. */
	public void attachResource(Resource resource, int pageIndex) {
	}

	// ---- properties ----

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getAlternateText() {
		return alternateText;
	}

	public void setAlternateText(String alternateText) {
		this.alternateText = alternateText;
	}

	public boolean getIncludeDefaultAttributes() {
		return includeDefaultAttributes;
	}

	public void setIncludeDefaultAttributes(boolean include) {
		this.includeDefaultAttributes = include;
	}

	public Hashtable getTagProperties() {
		// Creates the table lazily, so this getter never returns null, even after
		// setTagProperties(null).
		if (tagProperties == null) {
			tagProperties = new Hashtable();
		}
		return tagProperties;
	}

	public void setTagProperties(Hashtable properties) {
		this.tagProperties = properties;
	}

	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isWritten() {
		return written;
	}

	public boolean isRegistered() {
		return registered;
	}

	public boolean isAdded() {
		return added;
	}

	public void setPlaced(boolean placed) {
	}

	public boolean isMarkedForRemoval() {
		return markedForRemoval;
	}

	// ---- attributes ----

	public AttributeTypeList getAttributeLists() {
		return attributeLists;
	}

	public void setAttributeLists(ItemList list) {
		// Builds a fresh list from the items of list. A null list gives an empty list rather than
		// a null field, as the other list setters also ensure.
		attributeLists = new AttributeTypeList();
		if (list != null) {
			for (int i = 0; i < list.getSize(); i++) {
				attributeLists.add(list.get(i));
			}
		}
	}

	public AttributeTypeList getTypeAttributes() {
		return attributeLists;
	}

	public AttributeTypeList getAttributeTypes() {
		return attributeLists;
	}

	public AttributeTypeList getAttributeTypeList() {
		return attributeLists;
	}

	public void setAttributeList(AttributeTypeList list) {
		attributeLists = list == null ? new AttributeTypeList() : list;
	}

	public void setAttributeTypes(OrderedItem[] items) {
		AttributeTypeList list = new AttributeTypeList();
		// Null items are skipped, and a null array gives an empty list.
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] != null) {
				list.add(items[i]);
			}
		}
		attributeLists = list;
	}

	public AttributeClassList getClasses() {
		return classes;
	}

	public AttributeClassList getClassAttributes() {
		return classes;
	}

	public AttributeClassList getAttributeClasses() {
		// Unlike getClasses, returns null instead of an empty list.
		return classes.size() > 0 ? classes : null;
	}

	public AttributeClassList getAttributeClassList() {
		return classes;
	}

	public void setClasses(AttributeClassList list) {
		classes = list == null ? new AttributeClassList() : list;
	}

	public void setClassList(AttributeClassList list) {
		setClasses(list);
	}

	public void setAttributeClasses(OrderedItem[] items) {
		AttributeClassList list = new AttributeClassList();
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] != null) {
				list.add(items[i]);
			}
		}
		classes = list;
	}

	@Override
	public Tag copy() {
		// The copy shares the tag type, parent, identifier and alternate text and copies both
		// attribute lists. It carries no kids, tag properties, bounds or flags, so it starts empty
		// and pending.
		StructureElement copy = new StructureElement(tagType, includeDefaultAttributes);
		copy.parent = parent;
		copy.order = order;
		copy.identifier = identifier;
		copy.alternateText = alternateText;
		copy.attributeLists = attributeLists.copy();
		copy.classes = classes.copy();
		return copy;
	}

	// ---- placing content ----

	/** Adds the element to the document's structure tree. */
	public void register(PageWriter writer, Object element, StructureTreeRoot root) {
		// Runs at most once per element: the flag stops a second addElement. A call without a root
		// leaves the element unregistered, so a later call can still add it.
		if (!registered && root != null) {
			root.addElement(this);
			registered = true;
		}
	}

	/**
	 * Begins marked content for this element on the page being written: the next marked content id becomes a
	 * kid of the element.
	 */
	@Override
	public void beginMarkedContent(PageWriter writer, Object element) {
		// Registration comes first, so the root knows the element before its marked content is
		// recorded against it.
		register(writer, element, writer.getDocument().getStructureTreeRoot());
		// A negative counter is treated as 0. Example: with the counter at 3, this element gets
		// MCID 3 and the writer moves on to 4, so the next tagged content on the page gets 4.
		int mcid = Math.max(0, writer.getMarkedContentId());
		writer.setMarkedContentId(mcid + 1);
		// The kid's index is the current kid count, which records its position among this
		// element's kids.
		kidEntries.add(new MarkedContentEntry(order, kidEntries.size(), writer.getPage(), mcid));
		StructureTreeRoot root = writer.getDocument().getStructureTreeRoot();
		if (root != null) {
			// Maps the page's struct parent index and this MCID back to the element, alongside the
			// kid entry added above.
			root.addMarkedContent(writer.getDocument().getStructParentIndex(), mcid, this);
		}
		// The BDC operator is written last, after the id has been claimed. The content that
		// follows belongs to this element until the matching EMC.
		writeBdc(writer, nameBytes(tagType == null ? "" : tagType.getName()), mcid);
		// Marks the element as begun, so isPending turns false.
		rendered = true;
	}

	/**
	 * Adds a grouping element of a list (L, LI) to the structure tree: it has no marked content of its own (its
	 * Lbl and LBody kids do), so it is only registered and marked as begun.
	 */
	public void addToStructure(PageWriter writer, Object item, float x, float y, StructureTreeRoot root, boolean body,
			boolean label) {
		// No MCID is claimed and no BDC is written here; x, y, body and label are not used.
		register(writer, item, root);
		rendered = true;
	}

	/** Begins the element of a list item (the same as addToStructure). */
	public void beginElement(PageWriter writer, Object item, float x, float y, StructureTreeRoot root, boolean body,
			boolean label) {
		addToStructure(writer, item, x, y, root, body, label);
	}

	/** Begins the element as the parent of an element's text (e.g. a formatted text area's paragraphs). */
	public void beginParentTag(PageWriter writer, Object element, StructureTreeRoot root) {
		register(writer, element, root);
	}

	/** Adds the bounds of a run of text (in page coordinates) to the element's layout attributes. */
	public void addBoundingBox(Object style, Object area, PageWriter writer, float x, float y, float width, float height) {
		// Converts the position through the writer's page dimensions and takes y as the top of the
		// run, so the box spans from top minus height up to top. Example: if x and y map to 50 and
		// 700, a width of 100 and a height of 12 give 50, 688, 150, 700.
		float left = writer.getDimensions().getPdfX(x);
		float top = writer.getDimensions().getPdfY(y);
		BoundingBox box = new BoundingBox(left, top - height, left + width, top);
		// The first run sets the box, and later runs are merged into it with BoundingBox.add. The
		// BBox attribute is rewritten after each run with the running box.
		if (boundingBox == null) {
			boundingBox = box;
		} else {
			boundingBox.add(box);
		}
		AttributeObject layout = layoutAttributes();
		layout.setAttribute(Attribute.BBOX, new float[] { boundingBox.getLeft(), boundingBox.getBottom(),
				boundingBox.getRight(), boundingBox.getTop() });
	}

	/**
	 * Accumulated bounds of all text runs given to addBoundingBox; null until the first one.
	 */
	private BoundingBox boundingBox;

	/** The element's layout attribute object (created on first use). */
	private AttributeObject layoutAttributes() {
		// Returns the first layout object in the list, so repeated calls all fill the same object.
		// A new one is appended only when none exists.
		for (int i = 0; i < attributeLists.size(); i++) {
			if (attributeLists.getAttributeType(i).getOwner() == AttributeOwner.LAYOUT) {
				return attributeLists.getAttributeType(i);
			}
		}
		AttributeObject layout = new AttributeObject(AttributeOwner.LAYOUT);
		attributeLists.add(layout);
		return layout;
	}

	/** Gives a table cell's element its table attributes. */
	public void addCellAttributes(Object context, Object cell, boolean header) {
		// Each call appends a new table attribute object, so calling it twice gives the element
		// two.
		AttributeObject table = new AttributeObject(AttributeOwner.TABLE);
		table.setCellAttributes(context, cell, header);
		attributeLists.add(table);
	}

	/** Gives a cell's paragraph element its layout attributes (bounds). */
	public void addParagraphAttributes(Object context, Object cell) {
		layoutAttributes().setCellAttributes(context, cell, false);
	}

	/** Gives a table row's element its attributes (bounds). */
	public void applyRowAttributes(Object context, Object row) {
		layoutAttributes().fillLayout(context, row, false);
	}

	/** Begins the element for a table row. */
	public void writeRowTag(Object context, Object row) {
		// Only flags the element as added; nothing is written.
		added = true;
	}

	/** The kids of the element. */
	public ElementEntryList getChildren() {
		return kidEntries;
	}

	/** Whether the element is included in the structure tree (an excluded one is left out). */
	public void setIncluded(boolean included) {
		// Stored inverted: setIncluded(false) marks the element for removal, and true clears the
		// mark.
		this.markedForRemoval = !included;
	}

	/** Whether structure elements created for the element include their default attributes. */
	public void setStructureFlag(boolean flag) {
		this.includeDefaultAttributes = flag;
	}

	/** Adds a form field (of an imported page) as a kid of the element. */
	public void addFormField(Resource field, int pageIndex) {
		// pageIndex is not used. The field becomes an object reference kid, positioned after the
		// current kids.
		kidEntries.add(new ObjectReferenceEntry(order, kidEntries.size(), field));
	}

	public void addField(Resource field, int pageIndex) {
		addFormField(field, pageIndex);
	}

	public void addResource(Resource resource, int pageIndex) {
		addFormField(resource, pageIndex);
	}

	/** Makes the element the structure of a table cell placed in an area. */
	public void addCell(Object area, Object cell, boolean header) {
		added = true;
	}

	/** Makes the element the structure of the text of a table cell. */
	public void addTextCell(Object area, Object cell) {
		added = true;
	}

	/** Adds an annotation (link, note) of an element as a kid of this element. */
	public void addAnnotation(PageWriter writer, Object element, Resource annotation) {
		// Registers the element with the document's root first, then adds the annotation as an
		// object reference kid; no marked content is begun.
		register(writer, element, writer.getDocument().getStructureTreeRoot());
		kidEntries.add(new ObjectReferenceEntry(order, kidEntries.size(), annotation));
	}

	/** Adds a form field's widget as a kid of this element. */
	public void addElement(PageWriter writer, Object element, Resource resource) {
		addAnnotation(writer, element, resource);
	}

	/** Gives the table's structure element its attributes. */
	public void applyTableAttributes(Object context, PageWriter writer, Object table, StructureTreeRoot root) {
		register(writer, table, root);
	}

	/** Writes the tags of a table: begins its marked content. */
	public void writeTableTags(Object context, PageWriter writer, Object table, StructureTreeRoot root) {
		// beginMarkedContent registers again with the document's root, and the registered flag
		// turns that into a no-op once this call has succeeded.
		register(writer, table, root);
		beginMarkedContent(writer, table);
	}

	private static final byte[] text_StructParent = { 83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116 }; // StructParent

	/** Writes the struct parent entry of an annotation or widget belonging to this element. */
	public void writeStructParent(DocumentWriter writer, int key) {
		// Writes only the name and number pair into a dictionary the caller has opened; the three
		// names below do the same.
		writer.writeName(text_StructParent);
		writer.writeNumber(key);
	}

	public void drawStructParent(DocumentWriter writer, int key) {
		writeStructParent(writer, key);
	}

	public void write(DocumentWriter writer, int key) {
		writeStructParent(writer, key);
	}

	public void draw(DocumentWriter writer, int key) {
		writeStructParent(writer, key);
	}

	/** Writes the element as a structure element dictionary (a PDF object of its own). */
	@Override
	public void draw(DocumentWriter writer) {
		// The dictionary is written as an object of its own, and kids that are structure elements
		// are written as references to such objects.
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(text_StructElem);
		writer.writeName((byte) 'S');
		writer.writeName(tagType == null ? "" : tagType.getName());
		writer.writeName((byte) 'P');
		// The parent entry falls back to the document's tag structure for root kids, and to null
		// when the document has none.
		if (parent != null) {
			writer.writeReference(parent);
		} else if (writer.getDocument().getTagStructure() != null) {
			writer.writeReference(writer.getDocument().getTagStructure());
		} else {
			writer.writeNull();
		}
		// ID and Alt are written only when set. The attribute, class and kids arrays are likewise
		// left out when empty.
		if (identifier != null) {
			writer.writeName(text_ID);
			writer.writeText(identifier);
		}
		if (alternateText != null) {
			writer.writeName(text_Alt);
			writer.writeText(alternateText);
		}
		if (attributeLists.size() > 0) {
			writer.writeName((byte) 'A');
			writer.writeArrayOpen();
			for (int i = 0; i < attributeLists.size(); i++) {
				attributeLists.getAttributeType(i).write(writer);
			}
			writer.writeArrayClose();
		}
		if (classes.size() > 0) {
			writer.writeName((byte) 'C');
			writer.writeArrayOpen();
			for (int i = 0; i < classes.size(); i++) {
				writer.writeName(classes.getAttributeClass(i).getName());
			}
			writer.writeArrayClose();
		}
		if (kidEntries.size() > 0) {
			writer.writeName((byte) 'K');
			writer.writeArrayOpen();
			// Kids are sorted in their natural order, which Arrays.sort requires ElementEntry to
			// supply. Each kid is written with the writer's current object number as its parent
			// number.
			ElementEntry[] kids = kidEntries.toArray();
			java.util.Arrays.sort(kids);
			for (int i = 0; i < kids.length; i++) {
				kids[i].write(writer, writer.getObjectNumber());
			}
			writer.writeArrayClose();
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
		// Set only after the whole object has been written; isWritten reports it.
		written = true;
	}
}
