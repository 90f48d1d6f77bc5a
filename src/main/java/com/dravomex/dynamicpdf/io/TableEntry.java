package com.dravomex.dynamicpdf.io;

public class TableEntry {
}
