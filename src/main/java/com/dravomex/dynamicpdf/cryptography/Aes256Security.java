package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.Aes256Encrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;

/**
 * 256-bit AES security (standard security handler, revision 6): a user password to open the document, an owner
 * password for full access, and permissions.
 */
public class Aes256Security extends Security {

	private static final byte[] cfName = { 67, 70 }; // CF
	private static final byte[] stdCfName = { 83, 116, 100, 67, 70 }; // StdCF
	private static final byte[] cfmName = { 67, 70, 77 }; // CFM
	private static final byte[] authEventName = { 65, 117, 116, 104, 69, 118, 101, 110, 116 }; // AuthEvent
	private static final byte[] docOpenName = { 68, 111, 99, 79, 112, 101, 110 }; // DocOpen
	private static final byte[] stmFName = { 83, 116, 109, 70 }; // StmF
	private static final byte[] strFName = { 83, 116, 114, 70 }; // StrF
	private static final byte[] effName = { 69, 70, 70 }; // EFF
	private static final byte[] identityName = { 73, 100, 101, 110, 116, 105, 116, 121 }; // Identity
	private static final byte[] encryptMetadataName = { 69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97 }; // EncryptMetadata
	private static final byte[] cfmValue = { 65, 69, 83, 86, 51 }; // AESV3

	private EncryptDocumentComponents components = EncryptDocumentComponents.ALL;

	public Aes256Security() {
		super("", "");
	}

	public Aes256Security(String ownerPassword, String userPassword) {
		super(ownerPassword, userPassword);
	}

	public EncryptDocumentComponents getDocumentComponents() {
		return components;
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

	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_7;
	}

	/** Only the embedded files are encrypted: the rest of the document is written in the clear. */
	@Override
	public boolean useUnencryptedWriter() {
		return components == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
	}

	@Override
	public boolean isMetadataEncrypted() {
		return components == EncryptDocumentComponents.ALL && getMetadataEncrypted();
	}

	@Override
	public boolean encryptsEmbeddedFiles() {
		return true;
	}

	int getPermissionFlags() {
		return StandardKeys.permissions(getAllowPrint(), getAllowEdit(), getAllowCopy(), getAllowUpdateAnnotsAndFields(),
				isFormFillingAllowed(), isAccessibilityAllowed(), isDocumentAssemblyAllowed(),
				isHighResolutionPrintingAllowed());
	}

	/** The encrypter: a random file key and the O, U, OE, UE and Perms entries (revision 6). */
	@Override
	public Encrypter getEncrypter(byte[] documentId) {
		int permissions = getPermissionFlags();
		byte[] fileKey = StandardKeys.randomBytes(32);
		byte[] userKeySalt = StandardKeys.randomBytes(8);
		byte[] user = StandardKeys.passwordEntry(getUserPassword(), StandardKeys.randomBytes(8), userKeySalt,
				StandardKeys.empty());
		byte[] userKey = StandardKeys.keyEntry(getUserPassword(), userKeySalt, StandardKeys.empty(), fileKey);
		String ownerPassword = getOwnerPassword() == null || getOwnerPassword().length() == 0 ? getUserPassword()
				: getOwnerPassword();
		byte[] ownerKeySalt = StandardKeys.randomBytes(8);
		byte[] owner = StandardKeys.passwordEntry(ownerPassword, StandardKeys.randomBytes(8), ownerKeySalt, user);
		byte[] ownerKey = StandardKeys.keyEntry(ownerPassword, ownerKeySalt, user, fileKey);
		byte[] perms = StandardKeys.permsEntry(permissions, isMetadataEncrypted(), fileKey);
		return new Aes256Encrypter(fileKey, owner, user, permissions, userKey, ownerKey, perms);
	}

	/** Writes the encryption dictionary. */
	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter) {
		writer.writeDictionaryOpen();
		writer.writeName(text_Filter);
		writer.writeName(text_Standard);
		writer.writeName((byte) 'V');
		writer.writeNumber(5);
		writer.writeName((byte) 'R');
		writer.writeNumber(6);
		writer.writeName(text_Length);
		writer.writeNumber(256);
		writer.writeName(cfName);
		writer.writeDictionaryOpen();
		writer.writeName(stdCfName);
		writer.writeDictionaryOpen();
		writer.writeName(authEventName);
		writer.writeName(docOpenName);
		writer.writeName(cfmName);
		writer.writeName(cfmValue);
		writer.writeName(text_Length);
		writer.writeNumber(32);
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();
		boolean attachmentsOnly = components == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
		writer.writeName(stmFName);
		writer.writeName(attachmentsOnly ? identityName : stdCfName);
		writer.writeName(strFName);
		writer.writeName(attachmentsOnly ? identityName : stdCfName);
		writer.writeName(effName);
		writer.writeName(stdCfName);
		if (!isMetadataEncrypted()) {
			writer.writeName(encryptMetadataName);
			writer.writeBoolean(false);
		}
		encrypter.draw(writer);
		writer.writeDictionaryClose();
	}
}
