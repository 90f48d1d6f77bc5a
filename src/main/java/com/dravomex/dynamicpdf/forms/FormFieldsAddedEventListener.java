/*
 * Callback interface whose method receives a FormEventObject with the form as its source.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.EventListener;

/** Listens for form fields being added to a form. */
public interface FormFieldsAddedEventListener extends EventListener {

	void actionPerformed(FormEventObject event);
}
