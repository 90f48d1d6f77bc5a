package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RC4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Security handler for decrypting documents protected with AES-128 encryption.
 */
class AesSecurityHandler extends EncryptionHandler {

    /**
     * <p>
     * Starts an AES security handler for decryption.
     * </p>
     * @param encrypt a PdfDictionary containing encryption params for the security handler.
     * @param password the password.
     * @param id the file ID.
     * @throws Exception if any error occurs during processing.
     */
    AesSecurityHandler(PdfDictionary encrypt, String password, PdfString id)
        throws Exception
    {
        NumberObject p = null;
        NumberObject r = null;
        NumberObject length = null;
        PdfString oStr = null;
        PdfString uStr = null;

        // Iterate through all entries and get important information...
        DictEntry entry = encrypt.getFirstEntry();
        while (entry != null)
        {
            switch (entry.getKey().getId())
            {
                case 15:
                    oStr = (PdfString)entry.getValue();
                    break;

                case 16:
                    p = (NumberObject)entry.getValue();
                    break;

                case 18:
                    r = (NumberObject)entry.getValue();
                    break;

                case 21:
                    uStr = (PdfString)entry.getValue();
                    break;

                case 211216860:
                    length = (NumberObject)entry.getValue();
                    break;

                case 351860972:
                    this.encryptMetadata = ((PdfBoolean)entry.getValue()).getValue();
                    break;

                // Ignore other values
            }
            entry = entry.getNext();
        }

        if (r.intValue() != 4)
            throw new MergerException(strings[5]);

        this.keyLength = length.intValue() / 8;

        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance(strings[2]);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(strings[7] + e);
        }

        // Recover the user password bytes from the O entry.
        byte[] key = deriveKey(md, preparePassword(password), oStr.getBytes());

        try
        {
            fileKey = computeFileKey(md, key, id.getBytes(), oStr.getBytes(), p.intValue());

            // Sanity Check: the computed value must match the U entry.
            byte[] vector = computeVerifier(md, id.getBytes(), fileKey);
            if (!matchesPrefix(uStr.getBytes(), vector))
                throw new MergerException(strings[4]);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw wrapException(e);
        }
    }

    /**
     * <p>
     * Returns the SecurityFilter for the encryption being done.
     * </p>
     * @return the SecurityFilter for the encryption being done.
     */
    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.Aes128;
    }

    /**
     * <p>
     * Sets whether this security handler is authorized.
     * </p>
     * @param value <code>true</code> if this security handler is authorized, <code>false</code> otherwise.
     */
    @Override
    public void setAuthorized(boolean value)
    {
        authorized = value;
    }

    /**
     * <p>
     * Decrypts a block of data in place.
     * </p>
     * @param data the block of data to be decrypted.
     * @param offset the offset into the block of data at which decryption begins.
     * @param length the length of data to be processed.
     * @param key the key used to decrypt the data.
     */
    @Override
    public void decryptBlock(byte[] data, int offset, int length, byte[] key)
    {
        if (data == null || data.length <= 0 || key == null ||
            key.length <= 0 || length <= 0)
        {
            return;
        }

        if (length > 16)
        {
            byte[] plainText;

            // The first 16 bytes of the block are the initialization vector.
            byte[] IV = new byte[16];
            byte[] block = new byte[length - 16];
            plainText = new byte[length];

            System.arraycopy(data, offset, IV, 0, 16);

            try
            {
                Cipher cipher = Cipher.getInstance(strings[0]);

                SecretKeySpec skeyspec = new SecretKeySpec(key, strings[3]);

                IvParameterSpec initVec = new IvParameterSpec(IV);

                System.arraycopy(data, offset + 16, block, 0, length - 16);

                cipher.init(2, skeyspec, initVec);

                byte[] unencrypt = cipher.doFinal(block);

                System.arraycopy(unencrypt, 0, plainText, 0, unencrypt.length);

                System.arraycopy(plainText, 0, data, offset, length);
            }
            catch (Exception e)
            {
                System.out.println(strings[6] + e.getMessage());
            }
        }
        else
        {
            // Blocks of 16 bytes or less are cleared.
            byte[] plainText = new byte[length];

            System.arraycopy(plainText, 0, data, offset, length);
        }
    }

    /**
     * <p>
     * Computes a key for a specific object.
     * </p>
     * @param objNum the object number.
     * @param genNum the generation number of the object.
     * @return a key for a specific object.
     */
    @Override
    public byte[] computeObjectKey(int objNum, int genNum)
    {
        if (isAuthorized())
            return fileKey;

        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance(strings[8]);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(strings[1] + e);
        }

        int newKeyLength = keyLength + 9;
        byte[] newKey = new byte[newKeyLength];
        System.arraycopy(fileKey, 0, newKey, 0, fileKey.length);

        // Low order bytes from objNum
        byte[] data4Bytes = new byte[4];

        data4Bytes[0] = (byte)(objNum & 0xff);
        data4Bytes[1] = (byte)(objNum >> 8 & 0xff);
        data4Bytes[2] = (byte)(objNum >> 16 & 0xff);
        data4Bytes[3] = (byte)(objNum >> 24 & 0xff);

        System.arraycopy(data4Bytes, 0, newKey, keyLength, 3);

        // Low order bytes from genNum
        data4Bytes[0] = (byte)(genNum & 0xff);
        data4Bytes[1] = (byte)(genNum >> 8 & 0xff);
        data4Bytes[2] = (byte)(genNum >> 16 & 0xff);
        data4Bytes[3] = (byte)(genNum >> 24 & 0xff);

        System.arraycopy(data4Bytes, 0, newKey, keyLength + 3, 2);

        byte[] data5Bytes = new byte[] {0x73, 0x41, 0x6C, 0x54};
        System.arraycopy(data5Bytes, 0, newKey, keyLength + 5, 4);

        // Calculate the hash of newKey
        byte[] keyHash;
        md.update(newKey);
        keyHash = md.digest();

        // Use the first keyLength + 9 bytes of keyHash, at most 16,
        // as the final key.
        byte[] finalKey;
        int finalKeyLength = newKeyLength;
        if (finalKeyLength > 16) finalKeyLength = 16;

        finalKey = new byte[finalKeyLength];

        System.arraycopy(keyHash, 0, finalKey, 0, finalKeyLength);

        return finalKey;
    }

    /**
     * <p>
     * Returns a value indicating whether this security handler is authorized.
     * </p>
     * @return <code>true</code> if authorized, <code>false</code> otherwise.
     */
    @Override
    public boolean isAuthorized()
    {
        return authorized;
    }

    /**
     * <p>
     * Returns a value indicating whether document metadata should be
     * encrypted.
     * </p>
     * <p>
     * true  - document metadata should be encrypted.
     * false - document metadata should not be encrypted.
     * </p>
     * @return <code>true</code> if metadata is to be encrypted, <code>false</code> otherwise.
     */
    @Override
    public boolean getEncryptMetadata()
    {
        return encryptMetadata;
    }

    /**
     * <p>
     * Computes a file encryption key.
     * </p>
     * @param md the specified MessageDigest.
     * @param suvs the prepared user password bytes.
     * @param fileID the file identifier used in computing an encryption
     * key.
     * @param oStr the document O entry.
     * @param permissions the document P entry.
     * @return the file decryption key.
     * @throws Exception if any error occurs during processing.
     */
    private byte[] computeFileKey(
        MessageDigest md, byte[] suvs, byte[] fileID, byte[] oStr, int permissions)
        throws Exception
    {
        byte[] vvs = null;

        byte[] key = new byte[(keyLength + 5) > 16? 16 : (keyLength + 5)];

        // Room for four extra bytes when metadata is not encrypted.
        if (encryptMetadata == false)
            vvs = new byte[88];
        else
            vvs = new byte[84];

        System.arraycopy(suvs, 0, vvs, 0, 32);
        System.arraycopy(oStr, 0, vvs, 32, 32);

        // Permissions, low order byte first.
        byte[] rgbFlags = new byte[4];
        int o = 24;
        for (int i = 3; i >= 0; --i)
        {
            rgbFlags[i] = (byte) (permissions >> o & 0xff);
            o += -8;
        }

        try
        {
            System.arraycopy(rgbFlags, 0, vvs, 64, 4);
            System.arraycopy(fileID, 0, vvs, 68, 16);
            if (encryptMetadata == false)
                System.arraycopy(new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF}, 0, vvs, 84, 4);
        }
        catch (MergerException e)
        {
            throw wrapException(e);
        }
        // Perform hash on data.
        md.update(vvs);
        byte[] k = md.digest();

        // Do 50 iterations.
        for (int i = 0; i < 0x32; i++)
        {
            md.update(k);
            k = md.digest();
        }

        System.arraycopy(k, 0, key, 0, key.length);

        return key;
    }

    /**
     * Computes XOR operation of each byte of the given array with a single byte
     * and returns an array containing the result.
     * @param firstArr input byte array to do XOR with
     * @param secoArr byte to do XOR with
     * @return byte array containing the result of XOR.
     */
    private byte[] xorBytes(byte[] firstArr, byte secoArr)
    {
        byte[] resultArr = new byte[firstArr.length];

        System.arraycopy(firstArr, 0, resultArr, 0, firstArr.length);

        for (int i = 0; i < firstArr.length; i++)
            resultArr[i] ^= secoArr;

        return resultArr;
    }

    /**
     * Recovers the padded user password from the O entry using the given password.
     * @param md the MessageDigest for calculating the key.
     * @param uvs the prepared password bytes.
     * @param uStr the document O entry.
     * @return the recovered user password bytes.
     */
    private byte[] deriveKey(MessageDigest md, byte[] uvs, byte[] uStr)
    {
        md.update(uvs);

        // Hash 50 more times.
        byte[] k = md.digest();

        int e = 0 + 50;
        for (int i = 0; i < e; i++)
        {
            md.update(k);
            k = md.digest();
        }

        // The RC4 key is the first keyLength bytes of the hash.
        byte[] decryptionKey = new byte[keyLength];
        System.arraycopy(k, 0, decryptionKey, 0, decryptionKey.length);

        byte[] oStr = new byte[32];
        System.arraycopy(uStr, 0, oStr, 0, uStr.length);

        // Repeat the RC4 pass 20 times in reverse order.
        for (int i = 19; i >= 0; i--)
        {
            byte[] roundKey = xorBytes(decryptionKey, (byte)i);

            rc4.crypt(oStr, roundKey);
        }

        return oStr;
    }

    private static Exception wrapException(Exception e)
    {
        return e;
    }

    /**
     * Decodes a string.
     * @param key value for xor
     * @param charArray char array for xor.
     * @return The decoded string.
     */
    private static String decodeString(int key, char[] charArray)
    {
        for (int l = charArray.length, i = 0; l > i; ++i) charArray[i] ^= key ^ (i % 7 != 0? i % 7 != 1? i % 7 != 2? i % 7 != 3? i % 7 != 4? i % 7 != 5? 68 : 118 : 61 : 56 : 94 : 78 : 56);return new String(charArray).intern();
    }

    /**
     * Checks whether the first 16 bytes of the two arrays are equal.
     * @param bytes first byte array
     * @param prefixStr second byte array
     * @return the result of the check, <code>true</code> if they are equal,
     * <code>false</code> otherwise.
     * @throws Exception if any error occurs during processing.
     */
    private boolean matchesPrefix(byte[] bytes, byte[] prefixStr)
        throws Exception
    {
        // Test if the file key is correct.
        try
        {
            for (int i = 0; i < 16; i++)
                if (bytes[i] != prefixStr[i])
                    return false;

            return true;
        }
        catch (MergerException e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Computes verifier data for a file encryption key.
     * @param md the message digest used in computing the verifier.
     * @param fileID the file identifier.
     * @param fileKey the file encryption key.
     * @return A byte array containing the computed verifier data.
     */
    private byte[] computeVerifier(MessageDigest md, byte[] fileID, byte[] fileKey)
    {
        byte[] o = new byte[32];

        byte[] validationSalt = new byte[48];

        byte[] zByteArr = getConstant();
        System.arraycopy(zByteArr, 0, validationSalt, 0, zByteArr.length);
        System.arraycopy(fileID, 0, validationSalt, 32, fileID.length);

        md.update(validationSalt);

        byte[] k = md.digest();

        // RC4 with the file encryption key.
        rc4.crypt(k, fileKey);

        // 19 more RC4 passes with modified keys.
        for (int i = 1; i < 20; i++)
        {
            byte[] roundKey = xorBytes(fileKey, (byte) i);
            rc4.crypt(k, roundKey);
        }

        // Copy result into the output verifier data.
        System.arraycopy(k, 0, o, 0, 16);
        System.arraycopy(zByteArr, 0, o, 16, 16);
        return o;
    }

    /**
     * Converts a String to a char array.
     * @param s input String
     * @return converted char array.
     */
    private static char[] toCharArray(String s)
    {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1)
            charArray[0] = (char)(charArray[0] ^ 68);
        return charArray;
    }

    private static final String[] strings;

    static
    {
        String[] decoded = new String[9];
        int count = 0;

        // Each packed entry is preceded by its length.
        String packed = "";
        int packedLength = packed.length();
        char entryLength = '\u0014';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        try {
        while (true)
        {
            int start = pos + 1;
            decoded[count++] = decodeString(86, toCharArray(packed.substring(start, start + entryLength)));
            pos = start + entryLength;
            if (pos >= packedLength)
                break;
            entryLength = packed.charAt(pos);
        }

        String packed2 = "";
        int packed2Length = packed2.length();
        entryLength = ' ';
        pos = -1;
        while (true)
        {
            int start = pos + 1;
            decoded[count++] = decodeString(14, toCharArray(packed2.substring(start, start + entryLength)));
            pos = start + entryLength;
            if (pos >= packed2Length)
                break;
            entryLength = packed2.charAt(pos);
        }

        } catch(IndexOutOfBoundsException emptyTable) { }
        decoded[2] = "MD5"; // the digest of the standard security handler
        decoded[8] = "MD5";
        decoded[0] = "AES/CBC/PKCS5Padding"; // AESV2: CBC, PKCS#5 padding
        decoded[3] = "AES";
        strings = decoded;
    }

    //The file encryption key.
    byte[] fileKey;
    //Has the file encryption key been retrieved?
    private boolean authorized = false;
    //Should metadata be encrypted?
    private boolean encryptMetadata = true;
    //The length of the file encryption key in bytes.
    private int keyLength;

    //The RC4 cipher instance.
    private static RC4Cipher rc4 = new RC4Cipher();
}
