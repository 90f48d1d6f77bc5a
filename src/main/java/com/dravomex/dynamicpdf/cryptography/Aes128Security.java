/*
 * Sets up revision 4 AES encryption. The constructor passes the 128-bit key, revision 4, V 4 and
 * the AESV2 filter to the shared base, and getEncrypter derives the keys from the passwords, the
 * permissions and the document ID.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.io.Aes128Encrypter;
import com.dravomex.dynamicpdf.io.Encrypter;

/**
 * 128-bit AES security (standard security handler, revision 4): a user password to open the document, an owner
 * password for full access, and permissions.
 */
public class Aes128Security extends AesSecurity {

	private static final byte[] cfmValue = { 65, 69, 83, 86, 50 }; // AESV2

	public Aes128Security(String ownerPassword, String userPassword) {
		super(ownerPassword, userPassword, 128, 4, 4, cfmValue);
	}

	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_6;
	}

	/** The encrypter: the file key and the O and U entries computed from the passwords (revision 4). */
	@Override
	public Encrypter getEncrypter(byte[] documentId) {
		// The order matters: the file key hashes in the O entry, and the U entry is derived from
		// the file key, so each step needs the one before it.
		int permissions = getPermissionFlags();
		byte[] owner = StandardKeys.ownerEntry(getOwnerPassword(), getUserPassword());
		byte[] fileKey = StandardKeys.fileKey(getUserPassword(), owner, permissions, documentId, isMetadataEncrypted());
		byte[] user = StandardKeys.userEntry(fileKey, documentId);
		// the encrypter hands its first three arguments on as the O entry, the U entry and the file key; it is
		// given ALL, as with only the attachments encrypted it would use the file key itself for each object,
		// where AESV2 (ISO 32000 7.6.2, algorithm 1) takes a key of the file key and the object number
		return new Aes128Encrypter(owner, user, fileKey, permissions, EncryptDocumentComponents.ALL);
	}
}
