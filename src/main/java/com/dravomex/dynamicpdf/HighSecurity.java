/*
 * Derives the owner key, user key and 128-bit encryption key for RC4 PDF encryption from the
 * passwords, the permission flags and the document ID, then writes the matching encryption
 * dictionary. getEncrypter computes the three keys in a fixed order with one MD5 digest object.
 * getPermissions packs the inherited allow flags into one signed integer, which is hashed into the
 * key and also handed to the Encrypter. draw emits the dictionary and lets the Encrypter add its
 * own entries.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.RC4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts and sets user and owner permissions in a generated PDF document.
 * This class provides 128-bit <i>RC4</i> encryption, which requires the
 * <i>PDF</i> version 1.4 feature set.
 */

public class HighSecurity extends Security
{
    /**
     * Message table filled once by the static block; entry 0 prefixes the error raised when MD5 is
     * unavailable.
     */
    private static final String[] strings2;
    /**
     * One cipher object shared by every HighSecurity instance and used by all the key methods.
     */
    private static RC4Cipher rc4;
    
    static
    {
        // Decodes the packed string table.
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        int position = -1;
        char chunkLength = ' ';
        while (true)
        {
            int start = position + 1;
            String value = decode(20,
                    toChars(""
                    .substring(0 * (start), 0 * (start + chunkLength))));
            int nextIndex = index + 1;
            decoded[index] = value;
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = "".charAt(position);
            index = nextIndex;
        }
        strings2 = decoded;
        
        rc4 = new RC4Cipher();
    }

    public HighSecurity()
    {
        
    }

    /**
     * Initializes a new instance of the <code>HighSecurity</code> class with
     * the specified password.
     */
    public HighSecurity(String userPassword) 
    {
        super(userPassword);
        
    }

    /**
     * Initializes a new instance of the <code>HighSecurity</code> class with
     * the specified values for
     * <code><a href="Security.html#Security.UserPassword">UserPassword</a></code>
     * and <code><a href="Security.html#Security.OwnerPassword">OwnerPassword</a></code>
     * properties.
     */
    public HighSecurity(String ownerPassword, String userPassword)
    {
        super(ownerPassword, userPassword);
        
    }

    /**
     * Hashes the padded owner password with MD5, rehashes the digest up to 50 more times and keeps
     * 16 bytes as an RC4 key. It then RC4-encrypts the padded user password with that key and with
     * 19 variants of it. The returned bytes are the owner key that computeEncryptionKey hashes
     * next.
     */
    private byte[] computeOwnerKey(MessageDigest messageDigest) 
    {
        int runFlag = Enums.getRunFlag();
        byte[] key = new byte[16];
        messageDigest.update(this.binPassword(this.getOwnerPassword()));
        byte[] digest = messageDigest.digest();
        int i = 0;
        while (i < 50)
        {
            messageDigest.update(digest);
            digest = messageDigest.digest();
            i = i + 1;
            if (runFlag == 0)
            {
                break;
            }
        }
        System.arraycopy(digest, 0, key, 0, 16);
        byte[] ownerKey = this.binPassword(this.getUserPassword());
        rc4.crypt(ownerKey, key);
        int round = 1;
        while (round < 20)
        {
            // Round r uses the base key with its bytes XOR r, so a key byte 0x3A becomes 0x3B in
            // round 1 and 0x29 in round 19.
            byte[] roundKey = this.xorBytes(key, (byte)round);
            rc4.crypt(ownerKey, roundKey);
            round = round + 1;
            if (runFlag == 0)
            {
                break;
            }
        }
        return ownerKey;
    }

    /**
     * Takes the MD5 digest of a 48-byte buffer holding the padding filler followed by the document
     * ID, then RC4-encrypts it with the encryption key and its XOR variants, as in
     * computeOwnerKey. The 32-byte result is 16 digest bytes followed by the first 16 filler
     * bytes. The filler must be at most 32 bytes and the ID at most 16, or the copies overrun the
     * buffer.
     */
    private byte[] computeUserKey(MessageDigest messageDigest, byte[] documentId, byte[] encryptionKey) 
    {
        byte[] userKey = new byte[32];
        int stopFlag = Enums.getStopFlag();

        byte[] buffer = new byte[48];
        byte[] filler = this.getFiller();
        System.arraycopy(filler, 0, buffer, 0, filler.length);
        System.arraycopy(documentId, 0, buffer, 32, documentId.length);
        messageDigest.update(buffer);
        byte[] digest = messageDigest.digest();
        rc4.crypt(digest, encryptionKey);
        int round = 1;
        while (round < 20)
        {
            byte[] roundKey = this.xorBytes(encryptionKey, (byte)round);
            rc4.crypt(digest, roundKey);
            round = round + 1;
            if (stopFlag != 0)
            {
                break;
            }
        }
        System.arraycopy(digest, 0, userKey, 0, 16);
        System.arraycopy(filler, 0, userKey, 16, 16);
        return userKey;
    }

    /**
     * Hashes an 84-byte buffer made of 32 bytes of padded user password, 32 bytes of owner key, 4
     * permission bytes and 16 bytes of document ID. It then rehashes up to 50 more times and keeps
     * 16 bytes. The password and owner key must each hold at least 32 bytes and the ID at least
     * 16, or arraycopy throws.
     */
    private byte[] computeEncryptionKey(MessageDigest messageDigest, byte[] documentId, byte[] ownerKey, int permissions) 
    {
        byte[] key = new byte[16];
        int runFlag = Enums.getRunFlag();

        byte[] buffer = new byte[84];
        byte[] userPassword = this.binPassword(this.getUserPassword());
        System.arraycopy(userPassword, 0, buffer, 0, 32);
        System.arraycopy(ownerKey, 0, buffer, 32, 32);
        // Permissions are stored low-order byte first.
        byte[] permissionBytes = new byte[4];
        int index = 3;
        int shift = 24;
        while (index >= 0)
        {
            // Index 3 takes bits 24 to 31 and index 0 takes bits 0 to 7, so permissions of -4
            // (0xFFFFFFFC) give FC FF FF FF.
            permissionBytes[index] = (byte)(permissions >> shift & 255);
            index = index - 1;
            shift = shift - 8;
            if (runFlag == 0)
            {
                break;
            }
        }
        System.arraycopy(permissionBytes, 0, buffer, 64, 4);
        System.arraycopy(documentId, 0, buffer, 68, 16);
        // MessageDigest.digest resets the object, so this update starts a fresh hash even though
        // computeOwnerKey used the same instance.
        messageDigest.update(buffer);
        byte[] digest = messageDigest.digest();
        int i = 0;
        while (i < 50)
        {
            messageDigest.update(digest);
            digest = messageDigest.digest();
            i = i + 1;
            if (runFlag == 0)
            {
                break;
            }
        }
        System.arraycopy(digest, 0, key, 0, 16);
        return key;
    }

    /**
     * Returns a copy of source with its bytes XOR b and leaves source untouched, so each key round
     * starts again from the same base key.
     */
    private byte[] xorBytes(byte[] source, byte b) 
    {
        int i = 0;
        byte[] result = new byte[source.length];
        int stopFlag = Enums.getStopFlag();

        System.arraycopy(source, 0, result, 0, source.length);
        while (i < source.length)
        {
            result[i] ^= b;
            i = i + 1;
            if (stopFlag != 0)
            {
                break;
            }
        }
        return result;
    }

    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    /**
     * XORs each character with the key and with a mask that repeats every seven positions, then
     * interns the result.
     */
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char ch = chars[index];
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 48;
                break;
            case 1:
                mask = 84;
                break;
            case 2:
                mask = 73;
                break;
            case 3:
                mask = 112;
                break;
            case 4:
                mask = 114;
                break;
            case 5:
                mask = 108;
                break;
            default:
                mask = 111;
                break;
            }
            chars[index] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    /**
     * Each allow flag is kept in a base-class property, and the getter reads the same property its
     * matching setter writes.
     */
    public boolean getAllowAccessibility()
    {
        return super.getMetadataEncrypted();
    }

    public boolean getAllowDocumentAssembly()
    {
        return super.getAttachmentsEncrypted();
    }

    public boolean getAllowFormFilling()
    {
        return super.getEncryptionEnabled();
    }

    public boolean getAllowHighResolutionPrinting()
    {
        return super.getStringsEncrypted();
    }

    @Override
    public Encrypter getEncrypter(byte[] documentId) 
    {
        int permissions = this.getPermissions();
        MessageDigest messageDigest;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex)
        {
            // rethrow only returns its argument, so the throw statement here is what raises the
            // exception.
            throw rethrow(new GeneratorException(strings2[0] + ex));
        }
        // Order matters: the encryption key hashes in the owner key, and the user key is encrypted
        // with the encryption key.
        byte[] ownerKey = computeOwnerKey(messageDigest);
        byte[] encryptionKey = computeEncryptionKey(messageDigest, documentId, 
                ownerKey, permissions);
        byte[] userKey = computeUserKey(messageDigest, documentId, encryptionKey);
        return new Encrypter(ownerKey, userKey, encryptionKey, permissions);
    }

    private static GeneratorException rethrow(GeneratorException e)
    {
        return e;
    }

    /**
     * Starts from -4, which has every bit set except the two lowest, and clears one bit for each
     * denied permission. Each bit is set at the start and cleared at most once, so subtracting it
     * equals masking it off. Denying printing and copying gives -8 - 16 = -24.
     */
    private int getPermissions() 
    {
        int permissions = -4;
        if (!this.getAllowPrint())
        {
            permissions = -8;
        }
        
        boolean allowEdit = this.getAllowEdit();
        if (!allowEdit)
        {
            permissions = permissions - 8;
        }
        
        boolean allowCopy = this.getAllowCopy();
        if (!allowCopy)
        {
            permissions = permissions - 16;
        }
        
        boolean allowModify = this.getAllowUpdateAnnotsAndFields();
        if (!allowModify)
        {
            permissions = permissions - 32;
        }
        
        boolean allowFormFilling = this.getAllowFormFilling();
        if (!allowFormFilling)
        {
            permissions = permissions - 256;
        }
        
        boolean allowAccessibility = this.getAllowAccessibility();
        if (!allowAccessibility)
        {
            permissions = permissions - 512;
        }
        
        boolean allowDocAssembly = this.getAllowDocumentAssembly();
        if (!allowDocAssembly)
        {
            permissions = permissions - 1024;
        }
        
        boolean allowHighQuality = this.getAllowHighResolutionPrinting();
        if (!allowHighQuality)
        {
            permissions = permissions - 2048;
        }
        return permissions;
    }

    /**
     * Writes the encryption dictionary in this order: the filter name, the standard handler name,
     * two single-byte names with the numbers 3 and 2, and the key length 128. The Encrypter's own
     * entries follow before the dictionary closes.
     */
    @Override
    public void draw(DocumentWriter pdfWriter, Encrypter encrypter) 
    {
        pdfWriter.writeDictionaryOpen();
        pdfWriter.writeName(text_Filter);
        pdfWriter.writeName(text_Standard);
        pdfWriter.writeName((byte)82);
        pdfWriter.writeNumber(3);
        pdfWriter.writeName((byte)86);
        pdfWriter.writeNumber(2);
        pdfWriter.writeName(text_Length);
        pdfWriter.writeNumber(128);
        encrypter.draw(pdfWriter);
        pdfWriter.writeDictionaryClose();
    }

    @Override
    public PdfVersion getPdfVersion()
    {
        return PdfVersion.v1_4;
    }

    @Override
    public EncryptionMethod getEncryptionMode() 
    {
        return EncryptionMethod.RC4;
    }

    public void setAllowAccessibility(boolean b)
    {
        super.setMetadataEncrypted(b);
    }

    public void setAllowDocumentAssembly(boolean b)
    {
        super.setAttachmentsEncrypted(b);
    }

    public void setAllowFormFilling(boolean b) 
    {
        super.setEncryptionEnabled(b);
    }

    public void setAllowHighResolutionPrinting(boolean b)
    {
        super.setStringsEncrypted(b);
    }
}
