package com.dravomex.dynamicpdf.io;

public interface EncryptableStream {
}
