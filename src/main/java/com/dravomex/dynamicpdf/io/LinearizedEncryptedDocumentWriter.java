package com.dravomex.dynamicpdf.io;

public class LinearizedEncryptedDocumentWriter extends PdfDocumentWriter {
}
