/*
 * Carries the form as the event source for form listeners.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.EventObject;

/** The event sent to form listeners; its source is the form. */
public class FormEventObject extends EventObject {

	public FormEventObject(Form source) {
		super(source);
	}
}
