package com.dravomex.dynamicpdf.merger;

/**
 * An open session on the bytes of a source document.
 */
public interface ReaderSession
{
}
