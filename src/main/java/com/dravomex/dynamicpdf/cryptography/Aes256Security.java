/*
 * Sets up revision 6 AES-256 encryption. Each encrypter draws a fresh random 32-byte file key, and
 * each password is stored both as a salted hash and as a copy of the file key encrypted under a
 * second salted hash.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.io.Aes256Encrypter;
import com.dravomex.dynamicpdf.io.Encrypter;

/**
 * 256-bit AES security (standard security handler, revision 6): a user password to open the document, an owner
 * password for full access, and permissions.
 */
public class Aes256Security extends AesSecurity {

	private static final byte[] cfmValue = { 65, 69, 83, 86, 51 }; // AESV3

	public Aes256Security(String ownerPassword, String userPassword) {
		super(ownerPassword, userPassword, 256, 6, 5, cfmValue);
	}

	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_7;
	}

	/** The encrypter: a random file key and the O, U, OE, UE and Perms entries (revision 6). */
	@Override
	public Encrypter getEncrypter(byte[] documentId) {
		int permissions = getPermissionFlags();
		byte[] fileKey = StandardKeys.randomBytes(32);
		byte[] userKeySalt = StandardKeys.randomBytes(8);
		// The validation salt is stored in U after the hash, while the key salt is kept apart for
		// UE, so both entries derive from the same user password.
		byte[] user = StandardKeys.passwordEntry(getUserPassword(), StandardKeys.randomBytes(8), userKeySalt,
				StandardKeys.empty());
		byte[] userKey = StandardKeys.keyEntry(getUserPassword(), userKeySalt, StandardKeys.empty(), fileKey);
		// A null or empty owner password falls back to the user password.
		String ownerPassword = getOwnerPassword() == null || getOwnerPassword().length() == 0 ? getUserPassword()
				: getOwnerPassword();
		byte[] ownerKeySalt = StandardKeys.randomBytes(8);
		// The owner hash and the owner key both take in the whole 48-byte U entry, so U must be
		// built first.
		byte[] owner = StandardKeys.passwordEntry(ownerPassword, StandardKeys.randomBytes(8), ownerKeySalt, user);
		byte[] ownerKey = StandardKeys.keyEntry(ownerPassword, ownerKeySalt, user, fileKey);
		// Perms binds the permission flags and the metadata flag to the file key.
		byte[] perms = StandardKeys.permsEntry(permissions, isMetadataEncrypted(), fileKey);
		// the encrypter hands its first three arguments on as the O entry, the U entry and the file key
		return new Aes256Encrypter(owner, user, fileKey, permissions, userKey, ownerKey, perms);
	}
}
