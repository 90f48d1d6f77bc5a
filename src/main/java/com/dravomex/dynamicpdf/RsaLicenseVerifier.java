/*
 * Checks RSA signatures on license data against one of three public keys. Each getter builds its
 * verifier from a modulus taken from a static string table on first use and returns that same
 * instance afterwards. All three verifiers share one public exponent. verifySignature pads a
 * message digest of the data into a 64-byte block, raises the signature to the exponent modulo the
 * key's modulus, and requires an exact match.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class RsaLicenseVerifier {

    /**
     * Per-key modulus; the exponent and the padding prefix are static and shared by every
     * instance.
     */
    private BigInteger modulus;
    private static final String[] encodedStrings;
    private static BigInteger publicExponent;
    private static byte hashPrefix[];
    private static RsaLicenseVerifier enterpriseKey;
    private static RsaLicenseVerifier serverKey;
    private static RsaLicenseVerifier proKey;
    static {
        // Decode the string table, stored as length-prefixed chunks in two encoded blocks
        String[] strings = new String[6]; java.util.Arrays.fill(strings, "");
        int count = 0;
        int pos = -1;
        int length = "".length();
        char chunkLength = 'X';
        while(true)
        {
            int start = pos + 1;
            strings[count++] = decryptString(70, toXorChars(""));
            pos = start + chunkLength;
            if(pos >= length)
                break;
            chunkLength = "".charAt(pos);
        }
        pos = -1;
        length = "".length();
        chunkLength = 'X';
        while(true)
        {
            pos++;
            strings[count++] = decryptString(35, toXorChars(""));
            pos += chunkLength;
            if(pos >= length)
                break;
            chunkLength = "".charAt(pos);
        }
        encodedStrings = strings;
        // Signum 1 reads the decoded bytes as an unsigned big-endian number, so a set high bit
        // cannot make the exponent negative.
        publicExponent = new BigInteger(1, Base64Codec.decode(encodedStrings[2]));
        hashPrefix = new byte[]{};
        enterpriseKey = null;
        serverKey = null;
        proKey = null;
    }

    /**
     * The modulus bytes are also read as unsigned, so a leading 0x80 byte still gives a positive
     * modulus.
     */
    RsaLicenseVerifier(byte modulusBytes[])
    {
        modulus = new BigInteger(1, modulusBytes);
    }

    public static RsaLicenseVerifier getEnterpriseKey()
    {
        if(enterpriseKey == null)
        {
            // Table entries map to keys as follows: 1 is enterprise, 0 is server and 4 is pro.
            String sk = encodedStrings[1];
            enterpriseKey = new RsaLicenseVerifier(Base64Codec.decode(sk));
        }
        return enterpriseKey;
    }

    static private String decryptString(int key, char[] chars) {
        int j = 0;
        for (int k = chars.length; k > j; j++) {
            char c = chars[j];
            char orVal;
            // The mask repeats every 7 characters: positions 0 to 5 take their case value and
            // position 6 takes the default. Applying the same key and mask twice gives back the
            // input, since XOR undoes itself.
            switch (j % 7) {
                default:
                    orVal = '\\';
                    break;

                case 0: // '\0'
                    orVal = '\013';
                    break;

                case 1: // '\001'
                    orVal = 'D';
                    break;

                case 2: // '\002'
                    orVal = 'D';
                    break;

                case 3: // '\003'
                    orVal = '.';
                    break;

                case 4: // '\004'
                    orVal = '\034';
                    break;

                case 5: // '\005'
                    orVal = ']';
                    break;
            }
            chars[j] = (char)(c ^ key ^ orVal);
        }

        return (new String(chars)).intern();
    }

    private BigInteger hashToBigInteger(byte data[])
    {
        // The block is 64 bytes, with the prefix at the start and the digest at offset 48. The
        // bytes between them stay zero. The digest must be at most 16 bytes or the copy overruns
        // the block.
        int len = 64;
        byte input[] = new byte[len];
        System.arraycopy(hashPrefix, 0, input, 0, hashPrefix.length);
        byte result[] = null;
        MessageDigest messagedigest;
        try
        {
            messagedigest = MessageDigest.getInstance(encodedStrings[5]);
        }
        catch(NoSuchAlgorithmException e)
        {
            // The digest algorithm name comes from entry 5. An unavailable algorithm is reported
            // with entry 3 followed by the exception text.
            throw new GeneratorException((new StringBuffer()).append(encodedStrings[3]).append(e).toString());
        }
        result = messagedigest.digest(data);
        len = 16;
        System.arraycopy(result, len-16, input, 48, result.length);
        return new BigInteger(1, input);
    }

    public static RsaLicenseVerifier getServerKey()
    {
        if(serverKey == null)
        {
            String sk = encodedStrings[0];
            serverKey = new RsaLicenseVerifier(Base64Codec.decode(sk));
        }
        return serverKey;
    }

    public static RsaLicenseVerifier getProKey()
    {
        if(proKey == null)
        {
            String sk = encodedStrings[4];
            proKey = new RsaLicenseVerifier(Base64Codec.decode(sk));
        }
        return proKey;
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        // Only one-character input gets this extra XOR; longer input comes back unchanged.
        if (chars.length == 1) {
            chars[0] ^= '\\';
        }
        return chars;
    }

    boolean verifySignature(byte data[], byte signature[])
    {
        BigInteger hashed = hashToBigInteger(data);
        BigInteger base = new BigInteger(1, signature);
        // BigInteger equality ignores leading zero bytes, so the comparison is numeric.
        BigInteger decoded = base.modPow(publicExponent, modulus);
        return hashed.equals(decoded);
    }

}
