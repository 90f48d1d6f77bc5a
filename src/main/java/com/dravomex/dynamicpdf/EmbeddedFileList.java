package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class EmbeddedFileList extends Resource {
	private ArrayList embeddedFiles = null;
	private TreeMap fileMap = null;
	private static final String[] strings;

	private com.dravomex.dynamicpdf.merger.PdfDictionary pendingObject = null;
	private boolean dirty = false;
	private static byte[] emptyName;

	static {
		String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = ""
				.length();
		char chunkLength = '\u0005';
		int pos = -1;
		while (true) {
			int start = pos + 1;
			String s = decodeString(98,
					prepareChars(""
					.substring(0 * (start), 0 * (start + chunkLength))));
			decoded[index++] = s;
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
		}
		int secondLength = ""
				.length();
		chunkLength = '\n';
		pos = -1;
		while (true) {
			pos++;
			String s = decodeString(92,
					prepareChars(""
					.substring(0 * (pos), 0 * (pos + chunkLength))));
			decoded[index++] = s;
			pos += chunkLength;
			if (pos >= secondLength) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
		}
		strings = decoded;
		emptyName = new byte[]{ 78, 97, 109, 101, 115 }; // Names (name tree node)
	}

	EmbeddedFileList()
	{
		super();
	}

	private void collectEmbedded(com.dravomex.dynamicpdf.merger.PdfDictionary pendingObject, com.dravomex.dynamicpdf.merger.DocumentContext context) throws Exception
	{
		for (com.dravomex.dynamicpdf.merger.DictEntry entry = pendingObject.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			// only the entry holding the name/file pairs is collected
			switch (entry.getKey().getHash()) {
				case 243718515:
					collectFiles((com.dravomex.dynamicpdf.merger.PdfArray)entry.getValue(), context);
					break;
				default:
			}
		}
	}

	private void collectFiles(com.dravomex.dynamicpdf.merger.PdfArray filesArray, com.dravomex.dynamicpdf.merger.DocumentContext context) throws Exception
	{
		int len = filesArray.getCount();
		for (int i = 0; i < len; i = i + 2)
		{
			com.dravomex.dynamicpdf.merger.PdfString fileName = (com.dravomex.dynamicpdf.merger.PdfString)filesArray.get(i);
			EmbeddedFileName fn = new EmbeddedFileName(fileName.getText());
			if (containsPath(fn)) {
				EmbeddedFileName adjusted = new EmbeddedFileName(fileName.getRawText());
				int nc = 2;
				EmbeddedFileName temp;
				do {
					temp = adjusted.withNumber(nc++);
				}
				while (containsPath(temp));
					fn = temp;
			}

			EmbeddedFileEntry efe = new EmbeddedFileEntry(fn, (com.dravomex.dynamicpdf.merger.PdfDictionary)filesArray.get(i + 1).resolve(context), context);
			embeddedFiles.add(efe);
			fileMap.put(efe.getObject().getName(), efe);
		}
	}

	private void writeObject(DocumentWriter dw, com.dravomex.dynamicpdf.merger.PdfDictionary dictionary) throws Exception
	{
		for (com.dravomex.dynamicpdf.merger.DictEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			entry.getKey().draw(dw);
			if (entry.getValue().getType() == com.dravomex.dynamicpdf.merger.ObjectType.ARRAYOBJECT)
			{
				dw.writeArrayOpen();
				com.dravomex.dynamicpdf.merger.PdfArray array = (com.dravomex.dynamicpdf.merger.PdfArray)entry.getValue();
				for (int i = 0; i < array.getCount(); i++)
				{
					if (array.get(i).getType() == com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT) {
						com.dravomex.dynamicpdf.merger.PdfReference reference = (com.dravomex.dynamicpdf.merger.PdfReference)array.get(i);
						com.dravomex.dynamicpdf.merger.IndirectObject o = reference.getOwner().getObjectTable().getIndirectObject(reference.getObjectNumber());
						com.dravomex.dynamicpdf.merger.PdfDictionary kids = (com.dravomex.dynamicpdf.merger.PdfDictionary)o.resolve(pendingObject.getSource().getDocument().getContextFactory().createContext());
						if (o != null)
						{
							if (entry.getKey().getText().equals(strings[0])) {
								dw.writeReferenceUnique(new DictionaryResource(kids));
							} else {
								dw.writeDictionaryOpen();
								writeObject(dw, kids);
								dw.writeDictionaryClose();
							}
						}
					}
					else if (array.get(i).getType() == com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
						dw.writeDictionaryOpen();
						writeObject(dw, (com.dravomex.dynamicpdf.merger.PdfDictionary)array.get(i));
						dw.writeDictionaryClose();
					}
					else {
						array.get(i).draw(dw);
					}
				}
				dw.writeArrayClose();
			}
		}
	}

	private void writeEntries(DocumentWriter dw) throws Exception {
		if (fileMap == null) {
			if (embeddedFiles != null) {
				for (int i = 0; i < embeddedFiles.size(); i++)
				{
					EmbeddedFile ef = (EmbeddedFile)embeddedFiles.get(i);
					ef.writeTo(dw);
				}
			}
		}
		else
		{
			Set keys = fileMap.keySet();
			ArrayList linked = new ArrayList();
			ArrayList sorted = new ArrayList();
			ArrayList nonASCII = new ArrayList();

			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				sorted.add(iter.next());
			}

			for (int i = sorted.size(); --i > 0;)
			{
				for (int j = 0; j < i; j++)
				{
					String ostr = "";
					String astr = "";
					if (sorted.get(j) instanceof String)
					{
						ostr = sorted.get(j).toString();
					}
					if (sorted.get(j + 1) instanceof String)
					{
						astr = sorted.get(j + 1).toString();
					}
					char[] os = ostr.toCharArray();
					char[] as = astr.toCharArray();
					if (os != null && as != null)
					{
						boolean hasBOM = os[0] == (char)0xfe && os[1] == (char)0xff;
						boolean oHasBOM = as[0] == (char)0xfe && as[1] == (char)0xff;
						if (hasBOM == false && oHasBOM == false) {
							if (os[0] > as[0]) {
								String temp = sorted.get(j).toString();
								sorted.set(j, sorted.get(j + 1));
								sorted.set(j + 1, temp);
							}
							continue;
						}
						if (hasBOM == false && oHasBOM) {
							if (os[0] > as[3]) {
								String temp = sorted.get(j).toString();
								sorted.set(j, sorted.get(j + 1));
								sorted.set(j + 1, temp);
							}
							continue;
						}
						if (hasBOM && oHasBOM == false) {
							if (os[3] > as[0]) {
								String temp = sorted.get(j).toString();
								sorted.set(j, sorted.get(j + 1));
								sorted.set(j + 1, temp);
							}
							continue;
						}
						if (os[3] > as[3]) {
							String temp = sorted.get(j).toString();
							sorted.set(j, sorted.get(j + 1));
							sorted.set(j + 1, temp);
							continue;
						}
					}

				}
			}

			for (int i = 0; i < sorted.size(); i++) {
				EmbeddedFile efile = (EmbeddedFile) fileMap.get(sorted.get(i));
				String fileName = "";
				if (sorted.get(i) instanceof String) {
					fileName = sorted.get(i).toString();
				}
				char[] cbuff = fileName.toCharArray();
				if (cbuff[0] == (char) 0xfe && cbuff[1] == (char) 0xff) {
					linked.add(sorted.get(i).toString());
				} else if (efile.getObject().isUnicode() == true) {
					linked.add(sorted.get(i).toString());
				} else {
					nonASCII.add(sorted.get(i).toString());
				}
			}

			for (int i = 0; i < nonASCII.size(); i++) {
				for (int j = 0; j < fileMap.size(); j++) {
					if (fileMap.containsKey(nonASCII.get(i))) {
						EmbeddedFile ef = (EmbeddedFile) fileMap.get(nonASCII
								.get(i));
						ef.writeTo(dw);
					}
				}
			}

			for (int i = 0; i < linked.size(); i++) {
				if (fileMap.containsKey(linked.get(i))) {
					EmbeddedFile ef = (EmbeddedFile) fileMap.get(linked.get(i));
					ef.writeTo(dw);
				}
			}
		}
	}

	private void writeEmbeddedDictionary(DocumentWriter dw) throws Exception
	{
		dw.writeDictionaryOpen();
		writeObject(dw, pendingObject);
		dw.writeDictionaryClose();
	}

	private void ensureLoaded() throws Exception
	{
		if (embeddedFiles == null)
		{
			embeddedFiles = new ArrayList();
			if (pendingObject != null) {
				fileMap = new TreeMap();
				com.dravomex.dynamicpdf.merger.DocumentContext context = pendingObject.getSource().getDocument().getContextFactory().createContext();
				collectEmbedded(pendingObject, context);
				context.release();
			}
			pendingObject = null;
		}
	}

	public void load(com.dravomex.dynamicpdf.merger.PdfDictionary embeddedFiles, com.dravomex.dynamicpdf.merger.DocumentContext context) throws Exception
	{
		if (this.embeddedFiles == null)
		{
			if (this.pendingObject == null) {
				this.pendingObject = embeddedFiles;
				return;
			}

			this.embeddedFiles = new ArrayList();
			fileMap = new TreeMap();
			com.dravomex.dynamicpdf.merger.DocumentContext pendingContext = this.pendingObject.getSource().getDocument().getContextFactory().createContext();
			collectEmbedded(this.pendingObject, pendingContext);
			pendingContext.release();

			collectEmbedded(embeddedFiles, context);
			this.pendingObject = null;
		}
		else {
			if (fileMap == null) {
				fileMap = new TreeMap();
				if (this.embeddedFiles.size() == 1) {
					fileMap.put(getEmbeddedFiles(0).getObject().getName(), getEmbeddedFiles(0));
				}
			}

			collectEmbedded(embeddedFiles, context);
		}

	}

	public EmbeddedFile getEmbeddedFiles(int index) throws Exception {
		ensureLoaded();
		return (EmbeddedFile)embeddedFiles.get(index);
	}

	public int size() throws Exception {
		ensureLoaded();
		return embeddedFiles == null ? 0 : embeddedFiles.size();
	}

	boolean containsPath(DocumentContext path) throws Exception {
		return containsPath(new EmbeddedFileName(path.getBytes()));
	}

	boolean containsPath(EmbeddedFileName path) throws Exception {
		if (pendingObject != null || embeddedFiles != null) {
			if (embeddedFiles.size() == 1) {
				return path.equals(getEmbeddedFiles(0).getObject());
			}

			if (fileMap.get(path.getName()) != null) {
				return true;
			}

			for (Iterator iter = fileMap.keySet().iterator(); iter.hasNext();) {
				byte[] buffer = ((EmbeddedFile)fileMap.get(iter.next())).getObject().getBytes();
				if (buffer.length > 1 && buffer[0] == (byte)0xfe && buffer[1] == (byte)0xff)
				{
					String temp;
					try {
						temp = new String(buffer, 2, buffer.length - 2, strings[3].length() > 0 ? strings[3] : java.nio.charset.StandardCharsets.UTF_16BE.name());
					}
					catch (UnsupportedEncodingException e)
					{
						throw new GeneratorException(strings[1] + e);
					}
					if (temp.equals(path.getName()))
						return true;
				}
			}
		}
		return false;
	}

	public void add(EmbeddedFile file) throws Exception {
		boolean exists;
		dirty = true;
		ensureLoaded();
		switch (embeddedFiles.size()) {
			case 0:
				break;
			case 1:
				exists = file.getObject().equals(getEmbeddedFiles(0).getObject());
				if (!exists) {
					fileMap = new TreeMap();
					fileMap.put(getEmbeddedFiles(0).getObject().getName(), getEmbeddedFiles(0));
					embeddedFiles.add(file);
					fileMap.put(file.getObject().getName(), file);
					return;
				}
				throw new GeneratorException(strings[4]);
			default:
				exists = fileMap.containsKey(file.getObject().getName());
				if (exists) {
					throw new GeneratorException(strings[2]);
				}
				if (containsPath(file.getObject()))
				{
					for (int i = 2; ;)
					{
						EmbeddedFileName newPath = file.getObject().withNumber(i++);
						if (!containsPath(newPath)) {
							file.setObject(newPath);
							embeddedFiles.add(file);
							fileMap.put(file.getObject().getName(), file);
							return;
						}
					}
				}
				else
				{
					embeddedFiles.add(file);
					fileMap.put(file.getObject().getName(), file);
					return;
				}
		}

		embeddedFiles.add(file);
		return;
	}

	@Override
	public void draw(DocumentWriter dw)
	{
		try {
			if (pendingObject != null) {
				dw.writeBeginObject();
				boolean deferred = (pendingObject.getSource().getDocument().getEncryption() != null) && (pendingObject.getSource().getDocument().getEncryption().isEncrypted());
				if ((deferred) || (dw.getDocument().getSecurity() != null && dw.getDocument().getSecurity().getEncryptionMethod() == com.dravomex.dynamicpdf.io.EncryptionMethod.AES && dw.getDocument().getSecurity().encryptsEmbeddedFiles())) {
					writeEmbeddedDictionary(dw);
				} else {
					pendingObject.draw(dw);
				}
				dw.writeEndObject();
			} else {
				if (embeddedFiles == null)
				{
					dw.writeBeginObject();
					dw.writeDictionaryOpen();
					dw.writeName(emptyName);
					dw.writeArrayOpen();
					dw.writeArrayClose();
					dw.writeDictionaryClose();
					dw.writeEndObject();
				}
				else {
					dw.writeBeginObject();
					dw.writeDictionaryOpen();
					dw.writeName(emptyName);
					dw.writeArrayOpen();
					writeEntries(dw);
					dw.writeArrayClose();
					dw.writeDictionaryClose();
					dw.writeEndObject();
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Whether files were added (the catalog then names this list). */
	boolean hasFiles() {
		return embeddedFiles != null && !embeddedFiles.isEmpty();
	}

	int isModified() throws Exception {
		return dirty ? 1 : 0;
	}

	private static String decodeString(int index, char[] buffer)
	{
		for (int k = buffer.length, i = 0; k > i; ) {
			int ch = buffer[i];
			switch (i % 7)
			{
				case 0:
					ch ^= 0x21;
					break;
				case 1:
					ch ^= 0x7e;
					break;
				case 2:
					ch ^= 12;
					break;
				case 3:
					ch ^= 0x22;
					break;
				case 4:
					ch ^= 14;
					break;
				case 5:
					ch ^= 105;
					break;
				default:
					ch ^= 0x2a;
			}
			ch ^= index;
			buffer[i++] = (char)ch;
		}
		return new String(buffer).intern();
	}

	private static char[] prepareChars(String chars) {
		char[] buffer = chars.toCharArray();
		if (buffer.length == 1) {
			buffer[0] = (char)(buffer[0] ^ 0x2a);
		}
		return buffer;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
