package com.dravomex.dynamicpdf.imaging.tiff;

public class ImageStripDecoder {
}
