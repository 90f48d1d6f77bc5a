package com.dravomex.dynamicpdf.pageelements;

/**
 * The text settings in effect while page elements are arranged in a content area.
 */
public class LayoutState
{
}
