/*
 * Immutable record of an added image's width, height, digest, data length and uid, used to
 * recognise a repeat of the same image.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * The identity of an image already added to a document: its size, data length and digest, so
 * that an identical image can share the resource.
 */
public class CachedImageEntry {

	private final int width;
	private final int height;
	private final byte[] digest;
	private final int length;
	private final long uid;

	public CachedImageEntry(int width, int height, byte[] digest, int length, long uid) {
		this.width = width;
		this.height = height;
		// The array is kept as given and getDigest returns it directly, so changing it afterwards
		// changes this entry.
		this.digest = digest;
		this.length = length;
		this.uid = uid;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public byte[] getDigest() {
		return digest;
	}

	public int getLength() {
		return length;
	}

	public long getUid() {
		return uid;
	}
}
