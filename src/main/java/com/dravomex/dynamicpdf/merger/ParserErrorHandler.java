/*
 * Rethrowing the exception it is given makes the parse call fail with that same SAXParseException,
 * while warnings return and let parsing go on.
 */
package com.dravomex.dynamicpdf.merger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler of the XML parser reading XMP metadata: warnings are
 * ignored, errors end the parsing.
 */
class ParserErrorHandler implements ErrorHandler
{
	public void warning(SAXParseException exception)
	{
	}

	public void error(SAXParseException exception) throws SAXException
	{
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException
	{
		throw exception;
	}
}
