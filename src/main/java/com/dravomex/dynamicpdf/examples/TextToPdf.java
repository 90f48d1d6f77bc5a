/*
 * Command-line example that builds a one-page A4 portrait document showing the given text as an
 * 18-point Helvetica label and writes it to the named file. The text also becomes the document
 * title.
 */
package com.dravomex.dynamicpdf.examples;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.Label;

/**
 * The library's example: writes a document with the given text on one page to the given file.
 * Usage: java -cp target/classes com.dravomex.dynamicpdf.examples.TextToPdf "some text" out.pdf
 */
public class TextToPdf {

	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("usage: TextToPdf TEXT FILE");
			// Exits with status 2 on a wrong argument count, before write can run.
			System.exit(2);
		}
		write(args[0], args[1]);
	}

	public static void write(String text, String file) {
		Document document = new Document();
		document.setTitle(text);
		Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
		page.getElements().add(new Label(text, 0, 0, 535, 600, Font.getHelvetica(), 18, TextAlign.LEFT));
		document.getPages().add(page);
		document.draw(file);
	}
}
