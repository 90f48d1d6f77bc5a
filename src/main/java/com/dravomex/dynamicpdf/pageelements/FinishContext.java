package com.dravomex.dynamicpdf.pageelements;

/**
 * Passed to page elements after the document they are on has been written.
 */
public class FinishContext
{
}
