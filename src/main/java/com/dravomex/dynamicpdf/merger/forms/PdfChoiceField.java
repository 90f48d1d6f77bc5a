/*
 * Wraps a choice form field read from an existing PDF field dictionary, keeping its raw option
 * array and answering option lookups and flag queries over it. The constructor scans the
 * dictionary once, keeping the entry for one key code and the resolved option array for another.
 * Option lookups either scan that array linearly or go through a map from option text to
 * ChoiceOption that is built on demand. Once the map exists, every lookup uses it. Flag getters
 * read this field's own flag bits and fall back to the parent field when it has none, and
 * createFormField picks a combo box or list box wrapper from one bit.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.Hashtable;

public class PdfChoiceField extends PdfFormField {

	/**
	 * Resolved option array; stays null when the dictionary has no entry with the matching key
	 * code, which makes findOptionValue return null.
	 */
	private PdfArray options = null;
	/**
	 * Built on demand by loadOptionMap; while null, single-value lookups use the linear scans
	 * instead.
	 */
	private Hashtable optionMap;
	/**
	 * Kept as found, after setHidden(false), so getOptionsEntry can hand out the entry itself.
	 */
	private DictEntry optionsEntry;
	
	PdfChoiceField(DocumentContext context, PdfForm form, int flags, PdfFormField parent, PdfDictionary d) {
		super(context, form, flags, parent, d);
		optionMap = null;
		optionsEntry = null;
		//parse the important entries
		DictEntry de = d.getEntries();
		// Walks the linked entry list once; if a key code appears twice, the later entry
		// overwrites the earlier one.
		while(de != null) {
			switch(de.getKey().getCode()) {
			case 9:
				this.optionsEntry = de;
				de.setHidden(false);
				break;
			case 64564:
				// Resolved through the context because the value may be an indirect reference; the
				// cast assumes the result is an array.
				this.options = (PdfArray)de.getValue().resolve(context);
				break;
			}
			de = de.getNext();
		}
	}
	
	private void loadFontResources(PdfDictionary dr) {
		if(dr != null && this.getFont() == null) {
			DictEntry iterator = dr.getEntries();
			while(iterator != null) {
				switch(iterator.getKey().getCode()) {
					case 14:
						this.loadFontResources((PdfDictionary)iterator.getValue().resolve(this.getLoader()));
						break;
					case 308085382:
						this.loadFontResources((PdfDictionary)iterator.getValue().resolve(this.getLoader()));
						break;
					case 1768372:
						if(this.getFont() == null) {
							// use the first referenced font of this dictionary
							DictEntry fontEntry = ((PdfDictionary)iterator.getValue().resolve(this.getLoader())).getEntries();
							while(fontEntry != null) {
								if(fontEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
									FontReference fr = new FontReference(fontEntry.getValue(), this.getLoader());
									this.setFont(fr);
									this.getForm().addFont(fontEntry.getKey().getText(), fr);
									break;
								}
								fontEntry = fontEntry.getNext();
							}
						}
						break;
				}
				iterator = iterator.getNext();
			}
		}
		if(this.getFont() == null) {
			this.setFont(Font.getHelvetica());
		}
	}
	
	private ChoiceOption findOption(String value) {
		// Requires optionMap to be built; the only caller, findOptionValue, checks for that first.
		Object retn = this.optionMap.get(value);
		return(retn == null) ? null : (ChoiceOption)retn;
	}
	
	/**
	 * Load the option map. Stores options by text value.
	 */
	void loadOptionMap() {
		// Builds the map at most once, so later calls keep the existing map.
		if(this.optionMap == null) {
			this.optionMap  = new Hashtable();
			if(this.options != null) {
				for(int i = 0; i < this.options.size(); i++) {
					// Plain string options are keyed by their text, and array options by their
					// first element; the stored index is the position in options, and elements of
					// any other type are skipped. With duplicate texts the later index wins, e.g.
					// ["A","A"] maps "A" to index 1.
					if(this.options.get(i).getType() == ObjectType.STRINGOBJECT) {
						ChoiceOption co = new ChoiceOption(i, (PdfString)this.options.get(i));
						this.optionMap.put(co.getValue().getValue(), co);
					}
					if(this.options.get(i).getType() == ObjectType.ARRAYOBJECT) {
						PdfArray a = (PdfArray)this.options.get(i);
						ChoiceOption co = new ChoiceOption(i, (PdfString)a.get(0));
						this.optionMap.put(co.getValue().getValue(), co);
					}
				}
			}
		}
	}
	
	PdfArray getOptionArray() {
		return this.options;
	}
	
	DictEntry getOptionsEntry() {
		return this.optionsEntry;
	}
	
	@Override
	public FormField createFormField(int index) {
		// Reads this field's own flags with no parent fallback: with mask 0x20000 set the result
		// is a ComboBoxField, otherwise a MergerListBoxField.
		return ((this.getFlags().getValue() & 0x20000) == 0x20000) ?
				new ComboBoxField(this, index) :
					new  MergerListBoxField(this, index);
	}
	
	/*
	 * Get the ChoiceOption structs based on the option values
	 */
	ChoiceOption[] getOptionsByValues(String[] values) {
		// Two or more values, or any value once the map exists, go through the map, building it if
		// needed; a single value with no map uses the linear scan below and leaves the map
		// unbuilt.
		if(values.length >= 2 || (this.optionMap != null && values.length > 0)) {
			this.loadOptionMap();
			ChoiceOption[] retn = new ChoiceOption[values.length];
			int resultIndex = 0;
			// Matches are packed to the front in input order, and unmatched values leave trailing
			// null slots, e.g. ["x","B","y"] with only B present gives [B, null, null].
			for(int i = 0; i < values.length; i++) {
				Object o = this.optionMap.get(values[i]);
				if(o != null) {
					retn[resultIndex++] = (ChoiceOption)o;
				}
			}
			// Because matches are packed to the front, the first slot is empty only when no value
			// matched, and then an empty array is returned.
			return (retn[0] == null) ? new ChoiceOption[0] : retn;
		}
		// Returns at the first option whose text, or first array element, equals the value.
		if(values.length == 1) {
			for(int i = 0; i < this.options.size(); i++) {				
				if(this.options.get(i).getType() == ObjectType.STRINGOBJECT) {
					if(((PdfString)this.options.get(i)).getValue().equals(values[0])) {
						return new ChoiceOption[]{new ChoiceOption(i, (PdfString)this.options.get(i))};
					}
				} else if(this.options.get(i).getType() == ObjectType.ARRAYOBJECT) {
					PdfArray a = (PdfArray)this.options.get(i);
					if(((PdfString)a.get(0)).getValue().equals(values[0])) {
						return new ChoiceOption[]{new ChoiceOption(i, (PdfString)a.get(0))};
					}
				}
			}
		}
		// Reached for an empty values array or when the scan finds no match.
		return new ChoiceOption[0];
	}
	
	/**
	 * Returns the PdfString held in options whose text equals value, or null when there is no
	 * option array or no match.
	 */
	PdfString findOptionValue(String value) {
		if(this.options != null) {
			// use the option map when it has been loaded
			if(this.optionMap != null) {
				ChoiceOption  co = this.findOption(value);
				if(co == null) {
					return null;
				}
				return co.getValue();
			}
			// no option map: linear search
			for(int i = 0; i < this.options.size(); i++) {				
				if(this.options.get(i).getType() == ObjectType.STRINGOBJECT) {
					if(((PdfString)this.options.get(i)).getValue().equals(value)) {
						return (PdfString)this.options.get(i);
					}
				} else if(this.options.get(i).getType() == ObjectType.ARRAYOBJECT) {
					PdfArray a = (PdfArray)this.options.get(i);
					if(((PdfString)a.get(0)).getValue().equals(value)) {
						return (PdfString)a.get(0);
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public boolean getCombo() {
		boolean retn = false;
		// With no flags of its own the field inherits from its parent; a field with no parent gets
		// false.
		if(super.getFlagsNumber() == null) {
			if(super.getParent() != null) {
				retn = super.getParent().getCombo();
			}
		} else {
		    retn = (super.getFlagBits() & 0x20000) ==
		    	0x20000;
		}
		return retn;
	}
	@Override
	public boolean getCommitOnSelChange() {
		boolean retn = false;
		// Same inheritance as getCombo, testing mask 0x4000000.
		if(super.getFlagsNumber() == null) {
			if(super.getParent() != null) {
				retn = super.getParent().getCommitOnSelChange();
			}
		} else {
		    retn = (super.getFlagBits() & 0x4000000) ==
		    	0x4000000;
		}
		return retn;
	}
	@Override
	public String getDefaultValue() {
		// The options object may be absent, a single string, or an array of strings; an array is
		// joined with commas after a leading space, e.g. ["a","b"] gives " a,b".
		if(super.getOptionsObject() == null) {
			return super.getDefaultValue();
		}
		if(super.getOptionsObject() instanceof PdfString) {
			return ((PdfString)super.getOptionsObject()).getValue();
		}
		PdfArray pa = (PdfArray)super.getOptionsObject();
		String sa = " ";
		for(int i = 0; i < pa.size(); i++) {
			if(i > 0)
				sa = sa + ",";
			sa = sa + ((PdfString)pa.get(i)).getValue();
		}
		return sa;
	}
	
	public String[] getDefaultValues() {
		// Same three cases as getDefaultValue, but array elements come back one per slot, and an
		// absent object gives a single-space entry.
		if(super.getOptionsObject() == null) {
			return new String[]{" "};
		}
		if(super.getOptionsObject() instanceof PdfString) {
			return new String[]{((PdfString)super.getOptionsObject()).getValue()};
		}
		PdfArray pa = (PdfArray)super.getOptionsObject();
		String[] retn = new String[pa.size()];
		for(int i = 0; i < retn.length; i++) {
			retn[i] = ((PdfString)pa.get(i)).getValue();
		}
		return retn;
	}
	
	@Override
	public boolean getDoNotSpellCheck() {
		boolean retn = false;
		// Same inheritance as getCombo, testing mask 0x400000.
		if(super.getFlagsNumber() == null) {
			if(super.getParent() != null) {
				retn = super.getParent().getDoNotSpellCheck();
			}
		} else {
		    retn = (super.getFlagBits() & 0x400000) ==
		    	0x400000;
		}
		return retn;
	}
	@Override
	public boolean getEdit() {
		boolean retn = false;
		// Same inheritance as getCombo, testing mask 0x40000.
		if(super.getFlagsNumber() == null) {
			if(super.getParent() != null) {
				retn = super.getParent().getEdit();
			}
		} else {
		    retn = (super.getFlagBits() & 0x40000) ==
		    	0x40000;
		}
		return retn;
	}
	@Override
	public Font getFont() {
		return super.getFont();
	}
	@Override
	public boolean getMultiSelect() {
		boolean retn = false;
		// Same inheritance as getCombo, testing mask 0x200000.
		if(super.getFlagsNumber() == null) {
			if(super.getParent() != null) {
				retn = super.getParent().getMultiSelect();
			}
		} else {
		    retn = (super.getFlagBits() & 0x200000) ==
		    	0x200000;
		}
		return retn;
	}
	
	@Override
	public boolean getSort() {
		boolean retn = false;
		// Same inheritance as getCombo, testing mask 0x80000.
		if(super.getFlagsNumber() == null) {
			if(super.getParent() != null) {
				retn = super.getParent().getSort();
			}
		} else {
		    retn = (super.getFlagBits() & 0x80000) ==
		    	0x80000;
		}
		return retn;
	}
	
	@Override
	public String getValue() {
		// A null value object falls back to the superclass; an array is joined with commas and no
		// leading space, e.g. ["a","b"] gives "a,b".
		if(super.getValueObject() == null) {
			return super.getValue();
		}
		if(super.getValueObject() instanceof PdfString) {
			return ((PdfString)super.getValueObject()).getValue();
		}
		PdfArray pa = (PdfArray)super.getValueObject();
		String sa = "";
		for(int i = 0; i < pa.size(); i++) {
			if(i > 0)
				sa = sa + ",";
			sa = sa + ((PdfString)pa.get(i)).getValue();
		}
		return sa;
	}
	
	public String[] getValues() {
		// Mirrors getValue, but array elements come back one per slot, and a null value object
		// gives a single empty string.
		if(super.getValueObject() == null) {
			return new String[]{""};
		}
		if(super.getValueObject() instanceof PdfString) {
			return new String[]{ ((PdfString)super.getValueObject()).getValue()};
		}
		PdfArray pa = (PdfArray)super.getValueObject();
		String[] retn = new String[pa.size()];
		for(int i = 0; i < retn.length; i++) {
			retn[i] = ((PdfString)pa.get(i)).getValue();
		}
		return retn;
	}
	
}
