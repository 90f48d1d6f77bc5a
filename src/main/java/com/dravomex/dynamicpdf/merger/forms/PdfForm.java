/*
 * Reads the AcroForm root dictionary of an existing document and keeps its parts for merging into
 * a new Document. The constructor walks the dictionary entries once and picks out, by key code,
 * the field list, calculation order, appearance and signature flags, default appearance, XFA
 * object and form resource. Fonts are gathered lazily: getFontByName scans the form resource on
 * first use, and addFont lets fields register their own. applyToDocument then copies the flags
 * into the target, rebuilds the calculation order from field object numbers, and can carry over
 * the XFA object.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.SignatureFlags;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.FormDictionary;
import com.dravomex.dynamicpdf.merger.FormFieldRegistry;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfBoolean;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.Hashtable;

/**
 * Create a PdfForm from an existing document.
 *
 */
public class PdfForm {

	private Resource formDict = null;
	private PdfFormFieldList fields;
	private PdfString defaultAppearance = null;
	private NumberObject sigFlagsRef = null;
	private PdfArray calcOrder = null;
	private boolean needAppearances = false;
	private SignatureFlags signatureFlags = SignatureFlags.NONE;
	private PdfObject xfa = null;
	private PdfArray extraArray = null;
	/**
	 * Set by loadFormFonts so the font scan runs only once, even when it finds nothing.
	 */
	private boolean initialized = false;
	/**
	 * Maps a name to a Font; filled by both loadFormFonts and addFont.
	 */
	private Hashtable fontMap = new Hashtable();
	private DocumentContext document = null;
	private PdfDocument pdfDocument;
	
	public PdfForm(DocumentContext context, PdfDictionary acroFormRootDictionary) {
		pdfDocument = acroFormRootDictionary.getContext().getPdfDocument();
		for(DictEntry de = acroFormRootDictionary.getEntries(); de != null; de = de.getNext()) {
			switch(de.getKey().getCode()) {
			case 111565591:
				fields = new PdfFormFieldList(context, this, null, (PdfArray)de.getValue().resolve(context));
				break;
			case 207:
				calcOrder = (PdfArray)de.getValue().resolve(context);
				break;
			case 535705600:
				// Cast without resolving, so the value must be a direct boolean.
				this.needAppearances = ((PdfBoolean)de.getValue()).getValue();
				break;
			case 257:
				defaultAppearance = (PdfString)de.getValue().resolve(context);
				break;
			case 17:
				sigFlagsRef = (NumberObject)de.getValue();
				break;
			case 329541727:
				// Values other than 0, 1 or 2 leave the flags unchanged, NONE by default.
				int v = ((NumberObject)de.getValue()).getIntValue();
				if(v == 0) {
					signatureFlags = SignatureFlags.NONE;
				}
				if(v == 1) {
					signatureFlags = SignatureFlags.SIGNATURE_EXISTS;
				}	
				if(v == 2) {
					signatureFlags = SignatureFlags.APPEND_ONLY;
				}
				break;
			case 98689:
				xfa = de.getValue();
				break;
			case 274:
				// An inline dictionary is wrapped in FormDictionary, and a reference is replaced
				// by the referenced object itself; any other type leaves formDict null.
				if(de.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
					formDict = new FormDictionary(de.getValue());
				}
				if(de.getValue().getType() == ObjectType.REFERENCEOBJECT) { 
					PdfReference refobject = (PdfReference)(de.getValue());
					formDict = refobject.getContext().getDocument().
					getIndirectObject(refobject).getObject();
				}

				break;
			}
		}
		this.document = context;
	}
	
	private FormField findFieldByObjectNumber(int objectNumber,
											  FormFieldList list) {
		// Depth-first search: a field backed by a PdfFormField matches by object number, and a
		// field without that backing is searched through its children. Returns null when nothing
		// matches.
		for(int i = 0; i < list.size(); i++) {
			if(list.getFormField(i).toPdfFormField() != null &&
			   list.getFormField(i).toPdfFormField().getObjectNumber() == objectNumber) {
				return list.getFormField(i);
			} else if(list.getFormField(i).toPdfFormField() == null &&
					  list.getFormField(i).hasChildFields()) {
				FormField retn = this.findFieldByObjectNumber(objectNumber,
															  list.getFormField(i).getChildFields());
				if(retn != null)
					return retn;
			}
		}
		return null;
	}
	
	/*
	 * Collects the referenced fonts of the first resource dictionary of the
	 * form dictionary, keyed by name.
	 */
	private void loadFormFonts(DocumentContext context) {
		// A formDict that is not a FormDictionary yields no fonts.
		if(this.formDict != null && this.formDict instanceof FormDictionary) {
			PdfObject dr = ((FormDictionary)this.formDict).getRoot();
			if(dr instanceof PdfDictionary) {
				for(DictEntry de = ((PdfDictionary)dr).getEntries(); de != null; 
					de = de.getNext()) {
					if(de.getKey().getCode() == 1768372) {
						PdfObject da = de.getValue();
						if(da.getType() == ObjectType.REFERENCEOBJECT) {
							da = da.resolve(context);
						}
						if(da != null && da.getType() == ObjectType.DICTIONARYOBJECT) {
							for(DictEntry setting = ((PdfDictionary)da).getEntries(); setting != null;
								setting = setting.getNext()) {
								if(setting.getValue().getType() == ObjectType.REFERENCEOBJECT) {
									FontReference fr = new FontReference(setting.getValue(), context);
									String name = "";
									// A key with '+' after its first character is replaced by the
									// font's own name, or by an empty name if the font can't be
									// read; other keys are used as they are.
									if(setting.getKey().getText().indexOf('+') > 0) {
										if(fr.getFont() != null) {
											name = fr.getFont().getName();
										} 
									} else {
										name = setting.getKey().getText();
									}
									// The first font registered under a name wins, and later
									// duplicates are skipped.
									if(!this.fontMap.containsKey(name)) {
										this.fontMap.put(name, fr);
									}
								}
							}
							// Stops after the first matching entry that resolves to a dictionary.
							break;
						}
					}
				}
			}
		}
		// Set even when nothing was found, so the scan is not repeated.
		this.initialized = true;
	}
	
	Font getFontByName(String name) {
		if(!this.initialized) {
			this.loadFormFonts(this.document);
		}
		if(fontMap != null && this.fontMap.containsKey(name)) {
			return (Font)this.fontMap.get(name);
		}
		return null;
	}
	
	public PdfArray getFieldRefs() {
		return this.calcOrder;
	}
	
	public void applyToDocument(Document d, FormFieldRegistry formFieldCache, boolean preserveXfa) {
		// Only ever turns the setting on; a false here never clears it on the target.
		if(this.needAppearances)
			d.getFormSettings().setNeedsAppearances(true);
		// ORs this form's signature flags into the target's, so flags already set there stay set.
		d.getFormSettings().getSignatureFlags().or(this.signatureFlags.getValue());
		if(formFieldCache == null || calcOrder == null) {
			// nothing to build
		} else {
			// build the calculation order
			for(int i = 0; i < calcOrder.size(); i++) {
				// Each calculation-order entry is cast to a reference. Fields missing from both
				// the registry and the document's field tree are dropped, so the order is kept for
				// the fields that are found.
				FormField ff = formFieldCache.getField(((PdfReference)calcOrder.get(i)).getObjectNumber());
				if(ff == null) // not cached: search the document's fields by object number
					ff = this.findFieldByObjectNumber(((PdfReference)calcOrder.get(i)).getObjectNumber(),
													  d.getForm().getFields());
				if(ff != null)
					d.getForm().getCalculationOrder().add(ff);
			}
		}
		if(preserveXfa) {
			d.getForm().setXfa(this.xfa);
		}
	}
	
	void addFont(String key, Font font) {
		this.fontMap.put(key, font);
	}
	
	public Resource getFormResource() {
		return this.formDict;
	}
	
	public PdfString getDefaultAppearance() {
		return this.defaultAppearance;
	}
	
	NumberObject getSigFlagsRef() {
		return this.sigFlagsRef;
	}
	
	public PdfFormFieldList getFields() {
		return this.fields;
	}
}
