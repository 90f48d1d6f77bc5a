package com.dravomex.dynamicpdf.pageelements;

/**
 * Passed to page elements before the document they are on is written.
 */
public class PrepareContext
{
}
