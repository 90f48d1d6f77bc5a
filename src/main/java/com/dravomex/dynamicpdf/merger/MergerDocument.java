package com.dravomex.dynamicpdf.merger;

/**
 * A source document opened for reading.
 */
public interface MergerDocument
{
}
