package com.dravomex.dynamicpdf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LicenseManager {

    private static int licensedProducts = 0;
    private static int enterpriseCount = 0;
    private static int serverCount = 0;
    private static int proCount = 0;
    private static int maintenanceCount = 0;
    private static Calendar expiryDate;
    private static final String[] licenseStrings;
    private static byte[] watermarkSalt;
    private static byte[] watermarkKey;
    static {
        // Decode the string table, stored as length-prefixed chunks in two encoded blocks
        String[] strings = new String[16]; java.util.Arrays.fill(strings, "");
        int count = 0;
        int pos = -1;
        int length = "".length();
        char chunkLength = '\u0002';
        while(true)
        {
            int start = pos + 1;
            strings[count++] = decryptString(115, toXorChars(""));
            pos = start + chunkLength;
            if(pos >= length)
                break;
            chunkLength = "".charAt(pos);
        }
        pos = -1;
        length = "".length();
        chunkLength = '\u001a';
        while(true)
        {
            pos++;
            strings[count++] = decryptString(31, toXorChars(""));
            pos += chunkLength;
            if(pos >= length)
                break;
            chunkLength = "".charAt(pos);
        }
        licenseStrings = strings;
        licensedProducts = 0;
        enterpriseCount = 0;
        serverCount = 0;
        proCount = 0;
        maintenanceCount = 0;
        expiryDate = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
        watermarkSalt = new byte[3];
        watermarkKey = new byte[]{};
        watermarkSalt[0] = (byte)(Document.getMajorVersion() & 0x3f | 0x40);
        watermarkSalt[1] = (byte)(Document.getMinorVersion() & 0x3f);
        watermarkSalt[2] = Document.getBuildNumber();
    }

    private LicenseManager() {
    }

    static private String decryptString(int key, char[] chars) {
        int j = 0;
        for (int k = chars.length; k > j; j++) {
            char c = chars[j];
            char orVal;
            switch (j % 7) {
                default:
                    orVal = 35;
                    break;

                case 0: // '\0'
                    orVal = '\001';
                    break;

                case 1: // '\001'
                    orVal = '<';
                    break;

                case 2: // '\002'
                    orVal = '6';
                    break;

                case 3: // '\003'
                    orVal = '\016';
                    break;

                case 4: // '\004'
                    orVal = '0';
                    break;

                case 5: // '\005'
                    orVal = '~';
                    break;
            }
            chars[j] = (char)(c ^ key ^ orVal);
        }

        return (new String(chars)).intern();
    }

    private static boolean applyLicenseFlags(String s)
        throws Exception
    {
        boolean success = true;
        String key = s.substring(0, 3);
        if(key.equals(licenseStrings[8]))
        {
            if(s.charAt(6) == 'P')
                licensedProducts |= 1;
            else
            if(s.charAt(6) == 'E')
                licensedProducts |= 3;
            else
                success = false;
        } else
        if(key.equals(licenseStrings[13]))
        {
            if(s.charAt(6) == 'S')
                licensedProducts |= 4;
            else
            if(s.charAt(6) == 'P')
                licensedProducts |= 13;
            else
            if(s.charAt(6) == 'E')
                licensedProducts |= 31;
            else
                success = false;
        } else
        {
            success = false;
        }
        return success;
    }

    private static boolean checkExpiryWindow(byte licenseData[])
        throws Exception
    {
        int expiryDays = licenseData[8] % 16;
        expiryDays = (expiryDays << 4 | licenseData[9] % 16);
        expiryDays = (expiryDays << 4 | licenseData[10] % 16);
        expiryDays = (expiryDays << 4 | licenseData[11] % 16);
        expiryDays = (expiryDays << 4 | licenseData[12] % 16);
        expiryDays = expiryDays << 4 | licenseData[13] % 16;
        int dayOffset = expiryDays / 457;
        expiryDate.add(5, dayOffset);
        GregorianCalendar calMin = (GregorianCalendar)expiryDate.clone();
        int dayOffset2 = expiryDays % 457;
        expiryDate.add(5, dayOffset2);
        GregorianCalendar now = new GregorianCalendar();
        return calMin.before(now) && now.before(expiryDate);
    }

    public static boolean addLicense(String s)
        throws Exception
    {
        s = s.trim();
        if(s.length() != 100)
            throw new GeneratorException(licenseStrings[14]);
        if(s.charAt(5) != 'J')
            return false;
        switch(s.charAt(7))
        {
        case 68: // 'D'
            proCount++;
            return verifyProLicense(s);

        case 69: // 'E'
            enterpriseCount++;
            return verifyEnterpriseLicense(s);

        case 83: // 'S'
            serverCount++;
            return verifyServerLicense(s);

        case 77: // 'M'
            maintenanceCount++;
            return verifyProLicense(s);
        }
        throw new GeneratorException(licenseStrings[15]);
    }

    private static boolean verifyEnterpriseLicense(String s)
        throws Exception
    {
        boolean success = false;
        String versionKey = s.substring(0, 3);
        byte rs[];
        byte sign[];
        try
        {
            float version = Integer.valueOf(s.substring(3, 5)).intValue() / 10F;
            if(version < 8F)
                return success;
            rs = s.substring(0, 14).getBytes(licenseStrings[2]);
            sign = ap_decode(s, licenseStrings[0]);
        }
        catch(Exception ex)
        {
            throw new GeneratorException(licenseStrings[12]);
        }
        RsaLicenseVerifier ver = RsaLicenseVerifier.getEnterpriseKey();
        if(ver.verifySignature(rs, sign) && checkExpiryWindow(rs))
            success = applyLicenseFlags(s);
        return success;
    }

    private static boolean verifyServerLicense(String s)
        throws Exception
    {
        boolean success = false;
        String versionKey = s.substring(0, 3);
        byte rs[];
        byte sign[];
        try
        {
            float version = Integer.valueOf(s.substring(3, 5)).intValue() / 10F;
            if(version < 8F)
                return success;
            rs = s.substring(0, 14).getBytes(licenseStrings[9]);
            sign = ap_decode(s, licenseStrings[11]);
        }
        catch(Exception ex)
        {
            throw new GeneratorException(licenseStrings[6]);
        }
        RsaLicenseVerifier ver = RsaLicenseVerifier.getServerKey();
        if(ver.verifySignature(rs, sign))
            success = applyLicenseFlags(s);
        return success;
    }

    private static boolean verifyProLicense(String s)
        throws Exception
    {
        boolean success = false;
        String versionKey = s.substring(0, 3);
        byte rs[];
        byte sign[];
        try
        {
            float version = Integer.valueOf(s.substring(3, 5)).intValue() / 10F;
            if(version < 8F)
                return success;
            rs = s.substring(0, 14).getBytes(licenseStrings[9]);
            sign = ap_decode(s, licenseStrings[11]);
        }
        catch(Exception ex)
        {
            throw new GeneratorException(licenseStrings[4]);
        }
        RsaLicenseVerifier ver = RsaLicenseVerifier.getProKey();
        if(ver.verifySignature(rs, sign))
            success = applyLicenseFlags(s);
        return success;
    }

    // Decodes the signature part of the license key with the given padding appended
    private static byte[] ap_decode(String s, String padding)
    {
        return Base64Codec.decode((new StringBuffer()).append(s.substring(14, 100)).append(padding).toString());
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    public static int getLincensedValue()
    {
        return licensedProducts;
    }

    public static String getWatermarkCodesText(int docHash)
    {
        try
        {
            StringBuffer sb = new StringBuffer();
            ResourceStore.getResources();
            sb.append("").append(docHash)
                .append("")
                .append(licensedProducts);
            if(enterpriseCount > 0)
                sb.append(licenseStrings[3]).append(enterpriseCount);
            if(serverCount > 0)
                sb.append(licenseStrings[1]).append(serverCount);
            if(proCount > 0)
                sb.append(licenseStrings[5]).append(proCount);
            if(maintenanceCount > 0)
                sb.append(licenseStrings[10]).append(maintenanceCount);
            sb.append(licenseStrings[7]).append(Document.getMajorVersion()).append("").append(Document.getMinorVersion());
            String text = sb.append("").toString();
            if(Resource.getMode() == 0)
                ResourceStore.setResources(new Resource[] {null});
            return text;
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    public static String getWatermarkData(int docHash)
    {
        try
        {
            byte resourceData[] = new byte[12];
            Resource[] resources = ResourceStore.getResources();
            System.arraycopy(watermarkSalt, 0, resourceData, 0, watermarkSalt.length);
            if(enterpriseCount + serverCount + proCount + maintenanceCount > 254)
            {
                resourceData[3] = -1;
                if(resources == null)
                {
                    Resource.setMode(Resource.getMode()+1);
                    resourceData[3] = (byte)(enterpriseCount + serverCount + proCount + maintenanceCount);
                }
            } else
            {
                resourceData[3] = (byte)(enterpriseCount + serverCount + proCount + maintenanceCount);
            }
            resourceData[4] = (byte)(licensedProducts >> 24 & 0xff);
            resourceData[5] = (byte)(licensedProducts >> 16 & 0xff);
            resourceData[6] = (byte)(licensedProducts >> 8 & 0xff);
            resourceData[7] = (byte)(licensedProducts & 0xff);
            resourceData[8] = (byte)(docHash >> 24 & 0xff);
            resourceData[9] = (byte)(docHash >> 16 & 0xff);
            resourceData[10] = (byte)(docHash >> 8 & 0xff);
            resourceData[11] = (byte)(docHash & 0xff);
            // Without registered resources only the first byte is masked
            for(int i = 0; i < 12; i++)
            {
                if (i < watermarkKey.length) resourceData[i] ^= watermarkKey[i]; // the key table is emptied: no mask
                if(resources == null)
                    break;
            }

            String resourceString = Base64Codec.encode(resourceData);
            return resourceString.replace('+', '(').replace('/', ')');
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    public static boolean isProductLicensed(int i)
        throws Exception
    {
        return (licensedProducts & i) == i || (licensedProducts & i) == i;
    }
}
