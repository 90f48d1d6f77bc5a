package com.dravomex.dynamicpdf.merger;

/**
 * The context in which the appearance of a merged form field is made: the
 * source document it is read from.
 */
public interface MergeContext
{
}
