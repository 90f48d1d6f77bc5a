/*
 * writeTo and write each delegate to the other, so every subclass must override at least one of
 * them for bytes to reach the stream.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A piece of an object's bytes in the linearized writer: raw dictionary text, stream data or
 * a reference to another object. A piece overrides writeTo or write.
 */
abstract class ContentStream {

	abstract int getLength();

	void writeTo(OutputStream o) {
		write(o);
	}

	void write(OutputStream o) {
		writeTo(o);
	}
}
