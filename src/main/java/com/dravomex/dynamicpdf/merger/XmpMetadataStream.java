/*
 * Rewrites an XMP metadata stream from a source PDF into the output document. draw resolves the
 * referenced stream, removes byte-order marks and parses the bytes as XML. If parsing fails, it
 * retries after sanitizeXml, and if that fails, it retries again after removeErrorChar rewrites
 * the reported spot. stampDocumentInfo then overwrites date and producer values with those of the
 * output document, and the DOM is serialised and written as a Metadata stream whose filter and
 * length handling depend on the document's security settings. Tag names, encodings and output
 * properties are read from the keywords table built in the static initializer.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.UtcDates;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmpMetadataStream extends Resource {

	/**
	 * Built once when the class loads and shared by all instances; every index the methods use
	 * must fall within its 14 slots.
	 */
	private static final String[] keywords;
	static {
		// Decodes the string table
		int count = 0;
		char offset = 14;
		int position = -1;
		String[] held;
		String localVarMem = "";

		// Both passes share count, so the second pass keeps filling slots after the ones the first
		// pass wrote.
		held = new String[14];
		java.util.Arrays.fill(held, "");
		try {

		// Each step decodes the next offset chars as one entry with this pass's key, then reads
		// the char that follows as the length of the next entry; the loop ends once the position
		// reaches the end.
		while (true) {
			position++;
			held[count++] = xorChars(
					70, toCharsFixed(localVarMem.substring(position, position + offset)));
			position += offset;
			if (position >= localVarMem.length())
				break;

			offset = localVarMem.charAt(position);
		}
		String prev = "";
		offset = 15;
		position = -1;
		while (true) {
			position++;
			held[count++] = xorChars(
					91, toCharsFixed(prev.substring(position, position + offset)));
			position += offset;
			if (position >= prev.length())
				break;

			offset = prev.charAt(position);
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		keywords = held;
	}

	private static byte[] metadataType = {'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
	private static byte[] metadataSubtype = {'S', 'u', 'b', 't', 'y', 'p', 'e'};
	private static byte[] metadataSchema = {'X', 'M', 'L'};
	/**
	 * Single element of the Filter array, written only when security is present and metadata is
	 * not encrypted.
	 */
	private static byte[] filterValue = {'C', 'r', 'y', 'p', 't'};
	/**
	 * Points at the metadata stream in the source file and is resolved only when draw runs.
	 */
	private PdfReference reference;
	private Document document;
	

	public XmpMetadataStream(PdfReference ref, Document doc) {
		this.reference = ref;
		this.document = doc;
	}

	/**
	 * Straight scan for the first position where all of subBuf matches; returns -1 when there is
	 * no match or when subBuf is longer than inBuf, and 0 for an empty subBuf.
	 */
	private int indexOfBytes(byte[] inBuf, byte[] subBuf) {
		for (int i = 0; i < inBuf.length - subBuf.length + 1; i++) {
			boolean match = true;
			for (int j = 0; j < subBuf.length; j++)
				if (inBuf[i + j] != subBuf[j]) {
					match = false;
					break;
				}
			if (match)
				return i;
		}
		return -1;
	}

	/*
	 * Decodes an entry of the string table
	 */

	private static String xorChars(int offset, char[] arr) {
		final int len = arr.length;
		for (int i = 0; len > i; i++) {

			// Each char is XORed with the cycling per-position value from the switch at the bottom
			// and with the fixed key, in place; interning makes equal entries share one instance.
			arr[i] = (char) (deobfuscate(i % 7) ^ offset ^ arr[i]);
		}
		
		return new String(arr).intern();
	}

	private String removeErrorChar(String sourceXML, SAXParseException e) {
		int i = 0;
		int lnNum = e.getLineNumber();
		int colNum = e.getColumnNumber();
		String errorMsg = e.getMessage();
		int tempVal_1 = 0;
		int tempVal_2 = 0;
		int tempVal_3 = 0;
		// Locate the line with the error
		while (i < sourceXML.length()) {
			if (sourceXML.charAt(i) == '\n') {
				tempVal_3++;
				if (tempVal_3 == lnNum - 1)
					tempVal_1 = i;

				if (tempVal_3 == lnNum) {
					tempVal_2 = i;
					break;
				}
			}
			i++;
		}

		// When the reported line has no newline after it, its end is taken as the last character
		// of the text.
		if (tempVal_2 == 0)
			tempVal_2 = sourceXML.length() - 1;

		String errorLine = sourceXML.substring(tempVal_1 + 1, tempVal_2 + 1);
		String reformLine = errorLine;

		// Only for a message containing keywords[11], the two chars at zero-based positions
		// colNum-1 and colNum are dropped; with colNum 2, "bXc\n" becomes "b\n".
		if (errorMsg.indexOf(keywords[11]) != -1)
			reformLine = errorLine.substring(0, colNum - 1) + errorLine.substring(colNum + 1);

		reformLine = sourceXML.substring(0, tempVal_1) + reformLine + sourceXML.substring(tempVal_2 + 1, sourceXML.length());

		return reformLine;
	}

	private void stampDocumentInfo(org.w3c.dom.Document xmlDoc) {
		// Computed once, so every field stamped in this call gets the same timestamp.
		String tempDate = UtcDates.w3cDate(document.getDate());

		// Attributes named keywords[3] or keywords[6] on each matching element, and child nodes
		// named keywords[10], keywords[8] or keywords[1], get the date. Child elements named
		// keywords[4] get the producer when it is set. In each case only the value of the first
		// child node is replaced.
		NodeList nodeList = xmlDoc.getElementsByTagName(keywords[12]);

		// Iterate through the matching nodes
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node tempNode = nodeList.item(i);

			NamedNodeMap nodeAttrs = tempNode.getAttributes();

			for (int j = 0; j < nodeAttrs.getLength(); j++) {
				if (nodeAttrs.item(j).getNodeType() == Node.ELEMENT_NODE
						&& nodeAttrs.item(j).getNodeName().equals(keywords[0])) {
					nodeAttrs.item(j).getFirstChild().setNodeValue(tempDate);
				} else if (nodeAttrs.item(j).getNodeName().equals(keywords[3])
						|| nodeAttrs.item(j).getNodeName().equals(keywords[6])) {
					nodeAttrs.item(j).getFirstChild().setNodeValue(tempDate);
				}

				if (nodeAttrs.item(j).getNodeType() == Node.ELEMENT_NODE
						&& nodeAttrs.item(j).getNodeName().equals(keywords[2])) {
					if (document.getProducer() != null)
						nodeAttrs.item(j).getFirstChild().setNodeValue(document.getProducer());


				}
			}

			// Stamp the child nodes as well
			if (tempNode.hasChildNodes()) {

				// Iterate through inner tags node
				NodeList childNodes = tempNode.getChildNodes();
				for (int k = 0; k < childNodes.getLength(); k++) {
					Node tagNode = childNodes.item(k);
					if (tagNode.getNodeType() == Node.ELEMENT_NODE && tagNode.getNodeName().equals(keywords[10])) {
						tagNode.getFirstChild().setNodeValue(tempDate);
					} else if (tagNode.getNodeName().equals(keywords[8])
							|| tagNode.getNodeName().equals(keywords[1]))
						tagNode.getFirstChild().setNodeValue(tempDate);


					if (tagNode.getNodeType() == Node.ELEMENT_NODE && tagNode.getNodeName().equals(keywords[4])) {
						if (document.getProducer() != null)
							tagNode.getFirstChild().setNodeValue(document.getProducer());


					}
				}
			}
		}

	}

	/**
	 * Copies the input byte by byte but skips each three-byte sequence EF BB BF, the UTF-8
	 * byte-order mark, seen here as signed bytes. The result keeps the input's length, so the tail
	 * left free by skipped bytes stays zero.
	 */
	private byte[] stripBom(byte[] input) {
		byte[] newInput = new byte[input.length];
		int newIter = 0;

		for (int i = 0; i < input.length; i++) {
			if (input[i] == -17 && input[i + 1] == -69 && input[i + 2] == -65) {
				i += 2;
			} else {
				System.arraycopy(input, i, newInput, newIter, 1);
				newIter += 1;
				
			}
		}
		return newInput;
	}

	/**
	 * Single-char entries get an extra XOR with 13. The array comes fresh from toCharArray, so
	 * xorChars may change it in place.
	 */
	private static char[] toCharsFixed(String holdStr) {
		char[] tempArr = holdStr.toCharArray();

		if (tempArr.length == 1)
			tempArr[0] = (char) (tempArr[0] ^ 13);

		return tempArr;
	}

	/**
	 * Repairs markup before a second parse attempt. The first pass copies the prolog and each tag,
	 * then trims the zero tail of the output buffer. The second pass removes or blanks entity
	 * references that are not predefined.
	 */
	private byte[] sanitizeXml(byte[] inputXML) {
		byte[] oldxml = new byte[inputXML.length];
		int i = 0;
		int olditer = 0;
		while (i < inputXML.length) {
			int tempi = i;

			// Pass all initial whitespace characters
			while (tempi < inputXML.length && ((inputXML[tempi] > 9 && inputXML[tempi] < 16) || inputXML[tempi] == ' '))
				tempi++;

			// Pass all characters that are not '<'
			while (tempi < inputXML.length && inputXML[tempi] != '<')
				tempi++;

			// If opening tag '<'
			if (tempi < inputXML.length && inputXML[tempi] == '<') {

				// If it's XML prolog
				if (inputXML[tempi + 1] == '?') {
					// A processing instruction is copied from its '<' through its closing "?>", so
					// text before it is not copied.
					i = tempi + 2;
					while (inputXML[i] != '?' && inputXML[i + 1] != '>')
						i++;

					if (inputXML[i] == '?' && inputXML[i + 1] == '>') {
						i++;
						System.arraycopy(inputXML, tempi, oldxml, olditer, i + 1 - tempi);
						olditer += i + 1 - tempi;
					}
				} else {
					// Copy from the current position up to the end of the tag
					int temp = i;
					i = tempi;
					tempi = temp;

					i++;
					while (inputXML[i] != '>' && inputXML[i] != '<')
						i++;

					if (i < inputXML.length && inputXML[i] == '<') {
						// Unclosed tag: close it before the next one
						System.arraycopy(inputXML, tempi, oldxml, olditer, i - tempi);
						oldxml[i] = '>';
						olditer += (i + 1) - tempi;
						// Stepping back by one lets the i++ below leave the scan at the next '<',
						// so that tag is handled on the next round.
						i--;
					} else {
						System.arraycopy(inputXML, tempi, oldxml, olditer, (i + 1) - tempi);
						olditer += (i + 1) - tempi;
					}
				}
			} else {
				// No further '<' was found, so the outer loop ends and text after the last tag is
				// not copied.
				i = tempi;
			}

			i++;
		}

		// Trim the unused zero bytes at the end
		int temp = oldxml.length - 1;
		while (oldxml[temp] == 0)
			temp--;

		byte[] localXML = new byte[temp + 1];
		System.arraycopy(oldxml, 0, localXML, 0, temp + 1);
		oldxml = localXML;
		for (i = 0; i < oldxml.length; i++) {
			// Remove unknown entity references, replace a bare '&' with a space
			if (oldxml[i] == '&') {
				boolean escapeChar = false;

				// The accepted references are the five predefined XML entities and their decimal
				// forms, checked by prefix only.
				if (oldxml[i + 1] == '#') {
					// Checking for known character references
					if ((oldxml[i + 2] == '3' && oldxml[i + 3] == '8'))
						escapeChar = true;

					if ((oldxml[i + 2] == '6' && oldxml[i + 3] == '0'))
						escapeChar = true;

					if ((oldxml[i + 2] == '6' && oldxml[i + 3] == '2'))
						escapeChar = true;

					if ((oldxml[i + 2] == '3' && oldxml[i + 3] == '9'))
						escapeChar = true;

					if ((oldxml[i + 2] == '3' && oldxml[i + 3] == '4'))
						escapeChar = true;
				}

				if (oldxml[i + 1] == 'a' && oldxml[i + 2] == 'm' && oldxml[i + 3] == 'p')
					escapeChar = true;

				if (oldxml[i + 1] == 'l' && oldxml[i + 2] == 't')
					escapeChar = true;

				if (oldxml[i + 1] == 'g' && oldxml[i + 2] == 't')
					escapeChar = true;

				if (oldxml[i + 1] == 'q' && oldxml[i + 2] == 'u' && oldxml[i + 3] == 'o' && oldxml[i + 4] == 't')
					escapeChar = true;

				if (oldxml[i + 1] == 'a' && oldxml[i + 2] == 'p' && oldxml[i + 3] == 'o' && oldxml[i + 4] == 's')
					escapeChar = true;

				// For an unknown reference, the bytes from '&' through the next ';' are cut out,
				// and i steps back so the byte that moved into place is examined next; "a&foo;b"
				// becomes "ab". If no ';' follows, only the '&' becomes a space.
				if (escapeChar == false) {
					temp = i + 1;
					while (temp < oldxml.length && oldxml[temp] != ';')
						temp++;

					if (temp < oldxml.length && oldxml[temp] == ';') {
						byte[] newXML = new byte[oldxml.length - (temp + 1 - i)];
						System.arraycopy(oldxml, 0, newXML, 0, i);
						System.arraycopy(oldxml, temp + 1, newXML, i, newXML.length - i);
						oldxml = newXML;
						i--;
					} else {
						oldxml[i] = ' ';
					}
				}
			}
		}

		return oldxml;
	}

	@Override
	public void draw(DocumentWriter docWriter) throws SAXException {
		// Resolves the stream through the source reader's object table and the parser's context,
		// and resets that context afterwards when there is one.
		IndirectObject docObj = reference.getReader().getObjectTable().getIndirectObject(reference.getObjectNumber());
		DocumentContext context = reference.getReader().getParser().getContext();
		PdfObject obj = docObj.resolve(context);
		
		if (context != null)
			context.reset();
		
		byte[] inputXML = stripBom(((PdfStream) obj).getData());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		org.w3c.dom.Document doc = null;
	
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

			dbFactory.setValidating(false);
			dbFactory.setNamespaceAware(true);
			dbFactory.setIgnoringElementContentWhitespace(false);
			// Resolve no external entities or DTDs from the embedded metadata
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			builder.setErrorHandler(new ParserErrorHandler());
			
			// The first attempt decodes with encoding keywords[9]. Any SAXException sends the
			// bytes through sanitizeXml and a decode with keywords[13], and a parse error there
			// leads to one removeErrorChar pass and a final parse.
			try {
				doc = (org.w3c.dom.Document) builder
						.parse(new InputSource(new StringReader(new String(inputXML, keywords[9]))));
			} catch (SAXException e) {
				inputXML = sanitizeXml(inputXML);
			
				try {
					doc = (org.w3c.dom.Document) builder
							.parse(new InputSource(new StringReader(new String(inputXML, keywords[13]))));
				} catch (SAXParseException pe) {
					String fixedXML = removeErrorChar(new String(inputXML, keywords[13]), pe);
					
					doc = (org.w3c.dom.Document) builder.parse(new InputSource(new StringReader(fixedXML)));
				}
			}

			doc.getDocumentElement().normalize();

			stampDocumentInfo(doc);

			// Cleared before serialising, so the stream holds only the transformer's output.
			baos.reset();
			// create xml document form dom object
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(keywords[7], keywords[5]);
			transformer.transform(new DOMSource(doc), new StreamResult(baos));
		} catch (Exception e) {
			// Any failure is printed and swallowed; baos may then be empty, and a stream is still
			// written with that length.
			e.printStackTrace();
		}
		inputXML = baos.toByteArray();

		docWriter.writeBeginObject();
		docWriter.writeDictionaryOpen();
		docWriter.writeName(text_Type);
		docWriter.writeName(metadataType);
		docWriter.writeName(metadataSubtype);
		docWriter.writeName(metadataSchema);

		// The Crypt filter is written only when the document has security settings and metadata is
		// not encrypted.
		if (((docWriter.getDocument().getSecurity() == null) || (docWriter.getDocument().getSecurity().isMetadataEncrypted() == true))) {

		} else {
			// if security is present, add filter method
			docWriter.writeName(text_Filter);
			docWriter.writeArrayOpen();
			docWriter.writeName(filterValue);
			docWriter.writeArrayClose();
		}
		
	
		// The same condition chooses between two paths. With no security, or with encrypted
		// metadata, the length goes to onObjectStart and the data to writeStream. Otherwise the
		// length is written as a plain number and the bytes go through writeBytesAt.
		if (docWriter.getDocument().getSecurity() == null || docWriter.getDocument().getSecurity().isMetadataEncrypted() == true) {
			docWriter.writeName(text_Length);
			docWriter.onObjectStart(inputXML.length);
			docWriter.writeDictionaryClose();
			docWriter.writeStream(inputXML, inputXML.length);
		} else {
			docWriter.writeName(text_Length);
			docWriter.writeNumber(inputXML.length);
			docWriter.writeDictionaryClose();
			docWriter.writeBytesAt(inputXML, inputXML.length);
			
		}
		docWriter.writeEndObject();

	}

	/**
	 * Supplies the per-position value for xorChars, which passes i % 7; indexes 0 to 5 have their
	 * own values, and 6 falls to the default of 13.
	 */
	private static char deobfuscate(int i) {
		switch (i) {
		case 0:
			return 34;
		case 1:
			return 59;
		case 2:
			return 61;
		case 3:
			return 59;
		case 4:
			return 95;
		case 5:
			return 93;
		default:
			return 13;
		}
	}

}
