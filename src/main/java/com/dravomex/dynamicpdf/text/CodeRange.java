package com.dravomex.dynamicpdf.text;

public class CodeRange {
}
