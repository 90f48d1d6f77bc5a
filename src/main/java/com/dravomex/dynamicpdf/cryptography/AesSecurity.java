/*
 * Holds the settings shared by the AES handlers and writes their encryption dictionary. Subclasses
 * supply the key bits, revision, V and filter method, and the chosen components decide which
 * filters, auth event and metadata flag are written. The components field is package-visible and
 * defaults to ALL.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;

/**
 * What the AES securities share: the document components that are encrypted, the permission flags and the
 * encryption dictionary with its crypt filter (the key length, revision and filter method differ).
 */
abstract class AesSecurity extends Security {

	private static final byte[] cfName = { 67, 70 }; // CF
	private static final byte[] stdCfName = { 83, 116, 100, 67, 70 }; // StdCF
	private static final byte[] cfmName = { 67, 70, 77 }; // CFM
	private static final byte[] authEventName = { 65, 117, 116, 104, 69, 118, 101, 110, 116 }; // AuthEvent
	private static final byte[] docOpenName = { 68, 111, 99, 79, 112, 101, 110 }; // DocOpen
	private static final byte[] efOpenName = { 69, 70, 79, 112, 101, 110 }; // EFOpen
	private static final byte[] stmFName = { 83, 116, 109, 70 }; // StmF
	private static final byte[] strFName = { 83, 116, 114, 70 }; // StrF
	private static final byte[] effName = { 69, 70, 70 }; // EFF
	private static final byte[] identityName = { 73, 100, 101, 110, 116, 105, 116, 121 }; // Identity
	private static final byte[] encryptMetadataName = { 69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97 }; // EncryptMetadata

	private final int bits;
	private final int revision;
	private final int version;
	private final byte[] cfm;
	/**
	 * Compared by identity throughout, which works because EncryptDocumentComponents has only its
	 * three shared instances.
	 */
	EncryptDocumentComponents components = EncryptDocumentComponents.ALL;

	AesSecurity(String ownerPassword, String userPassword, int bits, int revision, int version, byte[] cfm) {
		super(ownerPassword, userPassword);
		this.bits = bits;
		this.revision = revision;
		this.version = version;
		this.cfm = cfm;
	}

	public void setDocumentComponents(EncryptDocumentComponents components) {
		this.components = components;
	}

	@Override
	public EncryptionMethod getEncryptionMethod() {
		return EncryptionMethod.AES;
	}

	@Override
	public boolean isCryptFilterEnabled() {
		return true;
	}

	/** Only the embedded files are encrypted: the rest of the document is written in the clear. */
	@Override
	public boolean useUnencryptedWriter() {
		// Embedded files stay encrypted either way, because encryptsEmbeddedFiles always returns
		// true.
		return components == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
	}

	@Override
	public boolean isMetadataEncrypted() {
		// ALLEXCEPTMETADATA and ONLYFILEATTACHMENTS both leave the metadata in the clear, whatever
		// getMetadataEncrypted says. This value also feeds the revision 4 file key and the
		// revision 6 Perms entry, so it must match the EncryptMetadata entry written by draw.
		return components == EncryptDocumentComponents.ALL && getMetadataEncrypted();
	}

	@Override
	public boolean encryptsEmbeddedFiles() {
		return true;
	}

	int getPermissionFlags() {
		// Collects the base class's permission settings into the signed P value.
		return StandardKeys.permissions(getAllowPrint(), getAllowEdit(), getAllowCopy(), getAllowUpdateAnnotsAndFields(),
				isFormFillingAllowed(), isAccessibilityAllowed(), isDocumentAssemblyAllowed(),
				isHighResolutionPrintingAllowed());
	}

	/** Writes the encryption dictionary. */
	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter) {
		writer.writeDictionaryOpen();
		writer.writeName(text_Filter);
		writer.writeName(text_Standard);
		writer.writeName((byte) 'V');
		writer.writeNumber(version);
		writer.writeName((byte) 'R');
		writer.writeNumber(revision);
		writer.writeName(text_Length);
		writer.writeNumber(bits);
		writer.writeName(cfName);
		writer.writeDictionaryOpen();
		writer.writeName(stdCfName);
		writer.writeDictionaryOpen();
		// attachmentsOnly switches three entries: AuthEvent becomes EFOpen, and StmF and StrF
		// become Identity. Streams and strings then stay unencrypted, while EFF still names StdCF.
		boolean attachmentsOnly = components == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
		writer.writeName(authEventName);
		writer.writeName(attachmentsOnly ? efOpenName : docOpenName);
		writer.writeName(cfmName);
		writer.writeName(cfm);
		writer.writeName(text_Length);
		// The crypt filter length is given in bytes: 128 bits gives 16 and 256 bits gives 32.
		writer.writeNumber(bits / 8);
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();
		writer.writeName(stmFName);
		writer.writeName(attachmentsOnly ? identityName : stdCfName);
		writer.writeName(strFName);
		writer.writeName(attachmentsOnly ? identityName : stdCfName);
		writer.writeName(effName);
		writer.writeName(stdCfName);
		// A reader treats a missing EncryptMetadata as true, so the entry is written only when it
		// is false.
		if (!isMetadataEncrypted()) {
			writer.writeName(encryptMetadataName);
			writer.writeBoolean(false);
		}
		// The encrypter adds its own entries before the dictionary is closed.
		encrypter.draw(writer);
		writer.writeDictionaryClose();
	}
}
