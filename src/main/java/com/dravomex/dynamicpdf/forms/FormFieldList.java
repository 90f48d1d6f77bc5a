/*
 * Keeps a form's fields in insertion order next to a name index, and decides which of them are
 * written as references into the PDF output. add gives a repeated name a numeric suffix and
 * attaches each field to the form and its parent field. getFormField follows dotted names through
 * each field's child list, and getFieldList creates missing parents along a path. hasOutput and
 * drawKidReferences weigh each field's output setting against the document form's signature-field
 * and form output settings, while writeRetained looks only at a field's own RETAIN setting.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents a list of Form Fields
 */
public class FormFieldList
{
	/**
	 * Holds only fields with a non-empty name, keyed by that name after any suffix has been added.
	 */
	private Hashtable fieldsByName;
	/**
	 * Holds every added field in the order it was added, including unnamed ones; indexes returned
	 * by add point into this list.
	 */
	private ArrayList fields;
	private Form form;
	private FormField owner;

	protected FormFieldList(Form form, FormField owner)
	{
		fieldsByName = new Hashtable();
		fields = new ArrayList();
		this.form = form;
		this.owner = owner;
	}

	private FieldSnapshot snapshot()
	{
		return new FieldSnapshot(this);
	}

	public void writeRetained(DocumentWriter writer)
	{
		FieldSnapshot fieldSnapshot = snapshot();

		String key = FormField.getControlKey();
		for (int i = 0; i < fieldSnapshot.size(); i++)
		{
			SignatureField field = fieldSnapshot.get(i);
			// Only fields whose own output is RETAIN are written here; INHERIT is not resolved
			// against the document form.
			if (field != null && field.getOutput() == FormFieldOutput.RETAIN)
			{
				writer.writeReference(field);
			}
			if(key == null)
			{
				break;
			}
		}
	}

	void renameField(String originalName, String newName)
	{
		// Hashtable does not accept null values, so the old entry is removed instead of cleared.
		Object field = fieldsByName.remove(originalName);
		// If the original name was never indexed, the new name is not indexed either.
		if (field != null)
		{
			fieldsByName.put(newName, field);
		}
	}


	/** Adds the specified field to the list. */
	public int add(FormField value)
	{
		String key = FormField.getControlKey();
		if (!value.getName().equals(""))
		{
			// For example, if "Name" and "Name(2)" are both taken, the loop stops at 3 and the
			// field becomes "Name(3)".
			if (fieldsByName.containsKey(value.getName()))
			{
				// Append a numeric suffix until the name is unique.
				int tryItem = 2;

				while(fieldsByName.containsKey(value.getName() + "(" + "" + tryItem + ")"))
				{
					tryItem++;
					if (key == null)
					{
						break;
					}
				}

				value.setName(value.getName() + "(" + "" + tryItem + ")");
			}
			fieldsByName.put(new String(value.getName()), value);
		}

		// Unnamed fields skip the name index but are still attached and appended, so they can be
		// reached by index but not by name.
		value.attachToForm(form, owner);
		fields.add(value);
		return fields.indexOf(value);
	}

	public boolean hasOutput(DocumentWriter writer)
	{
		boolean result = false;
		String key = FormField.getControlKey();
	
		FieldSnapshot fieldSnapshot = snapshot();
		if(fieldSnapshot.size() > 0)
		{
		for(int i = 0; i < fieldSnapshot.size(); i++)
		{

			// A field counts when its own output is RETAIN, or when it is INHERIT and the
			// document's signature-field output is RETAIN, or when both that output and the field
			// are INHERIT and the form output is RETAIN.
			if(fieldSnapshot.get(i).getOutput() == FormFieldOutput.RETAIN)
			{
				return true;
			}
			else if(fieldSnapshot.get(i).getOutput() == FormFieldOutput.INHERIT)
			{
				if(writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
				{
					return true;
				}
				else if(writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
				{
					if(writer.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN)
					{
						return true;
					}
				}
			}
			if(key == null)
			{
				break;
			}
		}
		}
		return result;
	}

	public void drawKidReferences(DocumentWriter writer)
	{
		String key = FormField.getControlKey();
		if (owner != null)
		{
			if (owner.getFlags().equals(FormFieldFlags.NONE) &&
				!owner.getDefaultOutput().equals(FieldConstants.DEFAULT_OUTPUT))
			{
				// The filtered list replaces this list's stored fields, so later calls and
				// getFormField(int) see only the filtered entries.
				fields = ((FormField)fields.get(0)).filterChildFields(fields);
				if (key == null)
				{
					fields = owner.filterChildFields(fields);
				}
			} else {
				fields = owner.filterChildFields(fields);
			}
		}

		for (int i = 0; i < fields.size(); i++)
		{
			FormField field = (FormField)fields.get(i);
			if (field != null)
			{
				if (field.getFieldOutput() == FormFieldOutput.RETAIN)
				{
					writer.writeReference(field);
					if (key != null) 
					{
						continue; 
					}
				}
				// For INHERIT, signature fields follow the document's signature-field output
				// first, and fall back to the form output only when that setting is also INHERIT;
				// other fields follow the form output alone.
				if(field.getFieldOutput() == FormFieldOutput.INHERIT)
				{
					if (field instanceof SignatureField)
					{
						if(writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
						{
							writer.writeReference(field);
							if (key != null) 
							{
								continue; 
							}
						}
						if(writer.getDocument().getDocumentForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT
							|| writer.getDocument().getDocumentForm().getOutput() != FormOutput.RETAIN)
						{
							if (key != null)
							{
								continue;
							}
							break;
						}
						writer.writeReference(field);
						if (key != null)
						{
							continue;
						}
					}
					
					if (writer.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN)
					{
						writer.writeReference(field);
					}
				}
			}
			if (key == null) 
			{ 
				break;
			}
		}
	}

	/** Returns the field at the specified index. */
	public FormField getFormField(int index)
	{
		return (FormField)fields.get(index);
	}

	/** Returns a field with the specified name. */
	public FormField getFormField(String name)
	{
		FormField result;
		int indexOfDot = name.indexOf('.');
		// A dotted name such as "a.b.c" looks up "a" here and then resolves "b.c" in its child
		// list; a missing parent yields null.
		if (indexOfDot < 0)
		{
			result = (FormField)fieldsByName.get(name);
		} else {
			FormField parent = (FormField)fieldsByName.get(name.substring(0, indexOfDot));
			if (parent == null)
				return null;
			result = parent.getChildFields().getFormField(name.substring(indexOfDot + 1));
		}
		return result;
	}

	/**
	 * Returns an iterator over the fields in this FormFieldList.
	 */
	public Iterator getIterator()
	{
		return fields.iterator();
	}

	public FormField getOwner()
	{
		return owner;
	}

	/** Returns a list of only the TextFields in this FormFieldList. */
	public TextFieldList getTextFields()
	{
		return new TextFieldList(this);
	}

	/** Removes the specified field from the list. */
	public boolean remove(FormField item)
	{
		// The index entry is removed by the field's current name; the return value reports whether
		// the list itself held the field.
		fieldsByName.remove(item.getName());
		return fields.remove(item);
	}

	/**
	 * Returns the list that holds the field named by path[index], where path[0 .. index - 1] name its parent
	 * fields; missing parent fields are created.
	 */
	public FormFieldList getFieldList(String[] path, int index)
	{
		FormFieldList list = this;
		// For path {"a","b","c"} and index 2, this walks "a" then "b", creating either if absent,
		// and returns the child list of "b"; index 0 returns this list.
		for (int i = 0; i < index; i++)
		{
			FormField parent = list.getFormField(path[i]);
			if (parent == null)
			{
				parent = new FormField(path[i]);
				list.add(parent);
			}
			list = parent.getChildFields();
		}
		return list;
	}

	/** Returns the number of fields. */
	public int size()
	{
		return fields.size();
	}
}
