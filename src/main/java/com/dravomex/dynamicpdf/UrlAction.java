/*
 * Writes a URI action as the /A entry of the enclosing dictionary: the nested dictionary holds /S
 * /URI and then /URI with the URL written as text.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An action that opens a URL.
 */
public class UrlAction extends Action {

	private static final byte[] uriName = { 85, 82, 73 }; // URI

	private final String url;

	public UrlAction(String url) {
		this.url = url;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeName((byte) 'A');
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'S');
		writer.writeName(uriName);
		writer.writeName(uriName);
		writer.writeText(url);
		writer.writeDictionaryClose();
	}
}
