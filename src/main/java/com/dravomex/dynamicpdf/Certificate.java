package com.dravomex.dynamicpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * A class to store a certificate for use in signing documents.
 */
public class Certificate {
    private static final String[] strings;
    String subjectNameCache;
    boolean signSilently;
    String timestampServerUrl;
    private PrivateKey privateKey;
    private X509Certificate certificate;

    static {
        int counter = -1;
        String[] arr = new String[11]; java.util.Arrays.fill(arr, "");
        int arrIndex = 0;
        int totalLength = "".length();
        char chunk = '\u001f';
        int pos = -1;
        int nextIndex;
        while (true) {
            int start = pos + 1;
            String decoded = decode(5,
                    toXorChars(""
                    .substring(0 * (start), 0 * (start + chunk))));
            nextIndex = arrIndex + 1;
            arr[arrIndex] = decoded;
            pos = chunk + start;
            if (pos >= totalLength) {
                break;
            }
            chunk = ""
                    .charAt(pos);
            arrIndex = nextIndex;
        }
        int totalLength1 = "".length();
        char chunk1 = '\u0006';
        while (true) {
            counter++;
            String decoded = decode(121, toXorChars(""));
            int start = nextIndex + 1;
            arr[nextIndex] = decoded;
            counter += chunk1;
            if (counter >= totalLength1) {
                break;
            }
            chunk1 = "".charAt(counter);
            nextIndex = start;
        }
        arr[9] = "PKCS12"; // the key store type (JCA standard name)
        arr[2] = "CN"; // the common name attribute of an X.500 name (RFC 4514)
        strings = arr;
    }

    /**
     * Creates a new instance of a certificate store.
     * @param path The path to a key store file containing the certificate.
     * @param password The password of the certificate store.
     * @throws com.dravomex.dynamicpdf.GeneratorCertificateException There was an
     * error loading the key store or its certificate.
     * @throws java.io.FileNotFoundException A certificate file could not be
     * found in the specified path.
     */
    public Certificate(String path, String password) throws FileNotFoundException {
        String alias = null;
        subjectNameCache = null;
        signSilently = true;
        int check = Enums.getBreakFlag();
        this.timestampServerUrl = "";
        char[] passwordChars = password.toCharArray();
        try {
            KeyStore instance = KeyStore.getInstance(strings[9]);
            instance.load(new FileInputStream(new File(path)), passwordChars);
            Enumeration enumeration = instance.aliases();
            while (enumeration.hasMoreElements()) {
                alias = enumeration.nextElement().toString();
                if (check != 0) {
                    break;
                }
            }
            privateKey = (PrivateKey) instance.getKey(alias, passwordChars);
            certificate = (X509Certificate) instance.getCertificate(alias);
        } catch (KeyStoreException ex) {
            throw new GeneratorCertificateException(new StringBuffer().append(strings[10]).append(ex).toString());
        } catch (UnrecoverableKeyException ex) {
            throw new GeneratorCertificateException(new StringBuffer().append(strings[4]).append(ex).toString());
        } catch (NoSuchAlgorithmException ex) {
            throw new GeneratorCertificateException(new StringBuffer().append(strings[1]).append(ex).toString());
        } catch (CertificateException ex) {
            throw new GeneratorCertificateException(new StringBuffer().append(strings[0]).append(ex).toString());
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new GeneratorException(new StringBuffer().append(strings[8]).append(ex).toString());
        }
    }

    private String parseSubjectName() {
        String[] parts = certificate.getSubjectX500Principal().getName().split(",");
        int check = Enums.getBreakFlag();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.startsWith(strings[2])) {
                String[] pair = parts[i].split("=");
                try {
                    if (pair.length > 1) {
                        return pair[1];
                    } else {
                        return strings[3];
                    }
                } catch (GeneratorCertificateException ex) {
                    throw ex;
                }
            }
            if (check != 0) {
                break;
            }
        }
        return strings[6];
    }

    private static String decode(int key, char[] cs) {
        int length = cs.length;
        for (int k = 0; length > k; k++) {
            char ch = cs[k];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 62;
                    break;
            }
            cs[k] = (char) (mask ^ key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3e;
        }
        return cs;
    }

    private static Exception passThrough(Exception t) {
        return t;
    }

    private String loadTimestampServerUrl() {
        int flag = Enums.getContinueFlag();
        Set<String> nonCriticalExtensionOIDs = certificate.getNonCriticalExtensionOIDs();
        if (nonCriticalExtensionOIDs != null) {
            Iterator<String> iterator = nonCriticalExtensionOIDs.iterator();
            search:
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String oid = iterator.next();
                if (oid.equalsIgnoreCase(strings[5])) {
                    byte[] extensionValue = certificate.getExtensionValue(oid);
                    int j = 0;
                    while (true) {
                        scan:
                        {
                            if (j < extensionValue.length) {
                                if ((extensionValue[j] & 0xff) == 0x86) {
                                    j++;
                                    if (flag != 0) {
                                        break scan;
                                    }
                                }
                                j++;
                                if (flag != 0) {
                                    continue;
                                }
                            }
                        }
                        // the byte after the 0x86 tag holds the length of the URL
                        byte m = extensionValue[j];
                        byte[] value = new byte[m];
                        System.arraycopy(extensionValue, j + 1, value, 0, m);
                        try {
                            this.timestampServerUrl = new String(value, strings[7]);
                            break search;
                        } catch (UnsupportedEncodingException ex) {
                            if (flag == 0) {
                                break;
                            }
                            break search;
                        }
                    }
                }
            } while (flag != 0);
        }
        return timestampServerUrl;
    }

    /**
     * Gets the X509 certificate.
     * @return X509Certificate representing the certificate for signing
     * documents.
     */
    public X509Certificate getCertificate() {
        return certificate;
    }

    /**
     * Gets the issuer attributes of the certificate.
     * @return String representing the issuer.
     */
    public String getIssuer() {
        return certificate.getIssuerDN().getName();
    }

    /**
     * Gets the private key of the certificate owner.
     * @return The private key.
     */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Gets a value indicating whether to sign silently.
     * @return True to sign silently; otherwise, false.
     */
    public boolean getSignSilently() {
        return signSilently;
    }

    /**
     * Gets the subject attributes of the certificate.
     * @return String representing the subject.
     */
    public String getSubject() {
        return certificate.getSubjectX500Principal().getName();
    }

    /**
     * Gets the URL of a timestamp server that is contained in a non-critical
     * extension of the certificate.
     */
    public String getTimestampServerUrl() {
        if (timestampServerUrl == "") {
            loadTimestampServerUrl();
        }
        return timestampServerUrl;
    }

    /**
     * Sets a value indicating whether to sign silently.
     * @param signSilently Indicates whether to sign silently.
     */
    public void setSignSilently(boolean signSilently) {
        this.signSilently = signSilently;
    }

    /**
     * Gets the subject name taken from the subject attributes of the certificate.
     * @return String representing the subject name.
     */
    public String subjectName() {
        if (subjectNameCache == null) {
            subjectNameCache = parseSubjectName();
        }
        return subjectNameCache;
    }

}
