/*
 * Enumerates the three encryption scopes as shared instances with int codes named by getName().
 * AesSecurity reads them to choose the crypt filters, the auth event and the metadata flag.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;

/** Which parts of a document are encrypted. */
public final class EncryptDocumentComponents extends Enums {

	public static final int VAR_ALL = 0;
	/** Everything is encrypted. */
	public static final EncryptDocumentComponents ALL = new EncryptDocumentComponents(VAR_ALL);

	public static final int VAR_ALLEXCEPTMETADATA = 1;
	/** Everything except the XMP metadata is encrypted. */
	public static final EncryptDocumentComponents ALLEXCEPTMETADATA = new EncryptDocumentComponents(VAR_ALLEXCEPTMETADATA);

	public static final int VAR_ONLYFILEATTACHMENTS = 2;
	/** Only the embedded files are encrypted. */
	public static final EncryptDocumentComponents ONLYFILEATTACHMENTS = new EncryptDocumentComponents(VAR_ONLYFILEATTACHMENTS);

	/**
	 * The private constructor keeps these three instances the only ones, so callers can compare
	 * them with ==.
	 */
	private EncryptDocumentComponents(int value) {
		super(value);
	}

	@Override
	public String getName() {
		switch (getValue()) {
			case VAR_ALL:
				return "All";
			case VAR_ALLEXCEPTMETADATA:
				return "AllExceptMetadata";
			case VAR_ONLYFILEATTACHMENTS:
				return "OnlyFileAttachments";
			default:
				// Any other code is named by its decimal number.
				return String.valueOf(getValue());
		}
	}
}
