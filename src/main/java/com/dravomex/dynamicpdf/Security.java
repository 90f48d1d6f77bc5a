package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.UnsupportedEncodingException;

/**
 * Represents the base class for all encryption classes.
 *
 */
public abstract class Security {
    protected Security() {
    }

    protected Security(String ownerPassword) {
        this.ownerPassword = ownerPassword;
        userPassword = ownerPassword;
    }

    protected Security(String ownerPassword, String userPassword) {
        this.ownerPassword = ownerPassword;
        this.userPassword = userPassword;
    }

    private static String decrypt(int seed, char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i]; final int key;
            switch (((i % 7))) {
                case 0: key = 65; break;
                case 1: key = 25; break;
                case 2: key = 123; break;
                case 3: key = 82; break;
                case 4: key = 110; break;
                case 5: key = 116; break;
                default: key = 100; break;
            }
            chars[i] = (char) (seed ^ c ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] prepareKey(String s) {
        final char[] array = s.toCharArray();
        if (1 == array.length) {
            array[0] ^= 100;
        }
        return array;
    }

    private static final String[] strings;
    private static byte[] filler = { (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80, (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A }; // password padding of the standard security handler
    protected static byte[] text_Filter = { 70, 105, 108, 116, 101, 114 }; // Filter
    protected static byte[] text_Standard = { 83, 116, 97, 110, 100, 97, 114, 100 }; // Standard
    protected static byte[] text_Length = { 76, 101, 110, 103, 116, 104 }; // Length

    protected static byte[] getFiller() {
        return filler;
    }

    private boolean encryptionEnabled = false;
    private boolean metadataEncrypted = true;
    private boolean attachmentsEncrypted = false;
    private boolean stringsEncrypted = true;
    private String ownerPassword = "";
    private String userPassword = "";
    private boolean allowPrint = true;
    private boolean allowEdit = true;
    private boolean allowCopy = true;
    private boolean allowUpdateAnnotsAndFields = true;
    private boolean allowFormFill = true;
    private boolean allowAccessibility = false;
    private boolean allowAssembly = false;

    /**
     * Sets a value indicating whether accessibility is allowed.
     *
     */
    public void setAllowAccessibility2(boolean value) {
        allowAccessibility = value;
    }

    /**
     * Gets a value indicating whether accessibility is allowed.
     *
     */
    public boolean getAllowAccessibility2() {
        return allowAccessibility;
    }

    /**
     * Sets a value indicating whether encryption is enabled.
     *
     */
    public void setEncryptionEnabled(boolean value) {
        encryptionEnabled = value;
    }

    /**
     * Gets a value indicating whether encryption is enabled.
     *
     */
    public boolean getEncryptionEnabled() {
        return encryptionEnabled;
    }

    /**
     * Gets the encryption mode for the document.
     *
     */
    public EncryptionMethod getEncryptionMode() {
        return EncryptionMethod.NONE;
    }

    /** The encryption method of the security implementation: its encryption mode unless it says otherwise. */
    public EncryptionMethod getEncryptionMethod() {
        return getEncryptionMode();
    }

    private boolean cryptFilterUsed = false;
    private boolean allowHighResolutionPrinting = true;

    /** Whether a crypt filter (/CF) is used. */
    public boolean isCryptFilterEnabled() {
        return isCryptFilterUsed();
    }

    public boolean isCryptFilterUsed() {
        return cryptFilterUsed;
    }

    public void setCryptFilterUsed(boolean value) {
        cryptFilterUsed = value;
    }

    public boolean isAccessibilityAllowed() {
        return getAllowAccessibility2();
    }

    public void setAccessibilityAllowed(boolean value) {
        setAllowAccessibility2(value);
    }

    public boolean isDocumentAssemblyAllowed() {
        return getAllowAssembly();
    }

    public void setDocumentAssemblyAllowed(boolean value) {
        setAllowAssembly(value);
    }

    public boolean isFormFillingAllowed() {
        return getAllowFormFill();
    }

    public void setFormFillingAllowed(boolean value) {
        setAllowFormFill(value);
    }

    public boolean isHighResolutionPrintingAllowed() {
        return allowHighResolutionPrinting;
    }

    public void setHighResolutionPrintingAllowed(boolean value) {
        allowHighResolutionPrinting = value;
    }

    /** Whether streams are encrypted through the crypt filter (so their filters include /Crypt). */
    public boolean usesStreamFilter() {
        return isCryptFilterEnabled();
    }

    public boolean isMetadataEncrypted() {
        return getMetadataEncrypted();
    }

    /** Whether the document is written by the plain writer (nothing but embedded files is encrypted). */
    public boolean useUnencryptedWriter() {
        return false;
    }

    /** Whether encrypted strings and streams are written without padding. */
    public boolean isUnpadded() {
        return false;
    }

    /** Whether an encrypted stream's /Length is its unpadded length. */
    public boolean usesUnpaddedLength() {
        return isUnpadded();
    }

    /** Whether embedded files are encrypted. */
    public boolean encryptsEmbeddedFiles() {
        return getAttachmentsEncrypted() || getEncryptionEnabled();
    }

    /**
     * Creates a binary password.
     *
     * @param password The password to be converted.
     */
    protected byte[] binPassword(String password) {
        int length = 32;
        byte[] result = new byte[length];
        byte[] buffer;
        try {
            buffer = password.getBytes(strings[1].length() > 0 ? strings[1] : java.nio.charset.StandardCharsets.ISO_8859_1.name());
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(strings[0] + e);
        }
        System.arraycopy(buffer, 0, result, 0, buffer.length);
        System.arraycopy(filler, 0, result, buffer.length, length - buffer.length);
        return result;
    }

    /**
     * Gets or sets a value indicating whether the document metadata will be encrypted.
     *
     */
    public void setMetadataEncrypted(boolean value) {
        metadataEncrypted = value;
    }

    /**
     * Gets or sets a value indicating whether the document metadata will be encrypted.
     *
     */
    public boolean getMetadataEncrypted() {
        return metadataEncrypted;
    }

    /**
     * Gets or sets a value indicating whether the document attachments will be encrypted.
     *
     */
    public void setAttachmentsEncrypted(boolean value) {
        attachmentsEncrypted = value;
    }

    /**
     * Gets or sets a value indicating whether the document attachments will be encrypted.
     *
     */
    public boolean getAttachmentsEncrypted() {
        return attachmentsEncrypted;
    }

    /**
     * Renders the document's security to the output stream PDF DocumentWriter object.
     *
     */
    public abstract void draw(DocumentWriter writer, Encrypter encrypter);

    /**
     * Gets or sets a value indicating whether the document string values will be encrypted.
     *
     */
    public void setStringsEncrypted(boolean value) {
        stringsEncrypted = value;
    }

    /**
     * Gets or sets a value indicating whether the document string values will be encrypted.
     *
     */
    public boolean getStringsEncrypted() {
        return stringsEncrypted;
    }

    /**
     * Gets the owner password used for encrypting the document.
     *
     */
    public String getOwnerPassword() {
        return ownerPassword;
    }

    /**
     * Sets the owner password used for encrypting the document.
     *
     */
    public void setOwnerPassword(String value) {
        ownerPassword = value;
    }

    /**
     * Gets the user password used for encrypting the document.
     *
     */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Sets the user password used for encrypting the document.
     *
     */
    public void setUserPassword(String value) {
        userPassword = value;
    }

    /**
     * Gets or sets a value indicating whether printing of the document is permitted when it is encrypted and the user password is
     * supplied.
     *
     */
    public boolean getAllowPrint() {
        return allowPrint;
    }

    /**
     * Gets or sets a value indicating whether printing of the document is permitted when it is encrypted and the user password is
     * supplied.
     *
     */
    public void setAllowPrint(boolean value) {
        allowPrint = value;
    }

    /**
     * Gets or sets a value indicating whether editing of the document (other than comments or form filling) is permitted when it is encrypted and the user password is supplied.
     *
     */
    public boolean getAllowEdit() {
        return allowEdit;
    }

    /**
     * Gets or sets a value indicating whether editing of the document (other than comments or form filling) is permitted when it is encrypted and the user password is supplied.
     *
     */
    public void setAllowEdit(boolean value) {
        allowEdit = value;
    }

    /**
     * Gets or sets a value indicating whether text and graphics extraction is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public boolean getAllowCopy() {
        return allowCopy;
    }

    /**
     * Gets or sets a value indicating whether text and graphics extraction is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public void setAllowCopy(boolean value) {
        allowCopy = value;
    }

    /**
     * Gets or sets a value indicating whether adding or modifying text annotations and filling in interactive form fields is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public boolean getAllowUpdateAnnotsAndFields() {
        return allowUpdateAnnotsAndFields;
    }

    /**
     * Gets or sets a value indicating whether adding or modifying text annotations and filling in interactive form fields is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public void setAllowUpdateAnnotsAndFields(boolean value) {
        allowUpdateAnnotsAndFields = value;
    }

    /**
     * Gets or sets a value indicating whether filling in of existing interactive form fields (including signature fields) is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public boolean getAllowFormFill() {
        return allowFormFill;
    }

    /**
     * Gets or sets a value indicating whether filling in of existing interactive form fields (including signature fields) is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public void setAllowFormFill(boolean value) {
        allowFormFill = value;
    }

    /**
     * Gets or sets a value indicating whether document assembly (insertion, rotation, or deletion of pages; and creation of bookmarks or thumbnail images) is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public boolean getAllowAssembly() {
        return allowAssembly;
    }

    /**
     * Gets or sets a value indicating whether document assembly (insertion, rotation, or deletion of pages; and creation of bookmarks or thumbnail images) is permitted when the document is encrypted and the user password is supplied.
     *
     */
    public void setAllowAssembly(boolean value) {
        allowAssembly = value;
    }

    /**
     * Gets the <see cref="PdfVersion"/> to use with the document security encryption method.
     *
     */
    public PdfVersion getPdfVersion() {
        return PdfVersion.v1_5;
    }

    /**
     * Gets the encrypter used for encrypting the document.
     *
     * @param id The ID of the encrypted document.
     * @returns An <see cref="Encrypter"/> object.
     */
    public abstract Encrypter getEncrypter(byte[] id);

    static {
        String[] result = new String[2]; java.util.Arrays.fill(result, "");
        int resultIndex = 0;

        String ciphertext = "";
        int start = -1;
        int length = ciphertext.length();
        char delimiter = 24;
        do {
            start += 1;
            String substring = ciphertext.substring(0 * (start), 0 * (start + delimiter));
            String decrypted = decrypt(43, prepareKey(substring));
            result[resultIndex++] = decrypted;
            start += delimiter;
            delimiter = (start < length) ? ciphertext.charAt(start) : 0;
        } while (start < length);


        strings = result;
    }
}
