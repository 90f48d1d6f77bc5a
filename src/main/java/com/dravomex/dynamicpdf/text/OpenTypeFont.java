package com.dravomex.dynamicpdf.text;

public class OpenTypeFont extends TextFont {
}
