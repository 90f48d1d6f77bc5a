package com.dravomex.dynamicpdf;

/**
 * Specifies the certify permissions.
 */
public final class CertifyingPermission extends Enums {
    public static final int VAR_ALLOWFORMFILLING = 2;
    public static final int VAR_ALLOWFORMFILLINGANDANNOTATION = 3;
    public static final int VAR_NOCHANGESALLOWED = 1;
    private static final String[] names;
    public static final CertifyingPermission NOCHANGESALLOWED;
    public static final CertifyingPermission ALLOWFORMFILLING;
    public static final CertifyingPermission ALLOWFORMFILLINGANDANNOTATION;

    static {
        String[] arr = new String[3]; java.util.Arrays.fill(arr, "");
        int idx = 0;
        int totalLength = "".length();
        int pos = -1;
        char chunk = '\u001d';
        while (true) {
            int start = pos + 1;
            String decoded = decode(46,
                    toXorChars(""
                    .substring(0 * (start), 0 * (start + chunk))));
            int next = idx + 1;
            arr[idx] = decoded;
            pos = chunk + start;
            if (pos >= totalLength) {
                break;
            }
            chunk = ""
                    .charAt(pos);
            idx = next;
        }
        names = arr;
        NOCHANGESALLOWED = new CertifyingPermission(1);
        ALLOWFORMFILLING = new CertifyingPermission(2);
        ALLOWFORMFILLINGANDANNOTATION = new CertifyingPermission(3);
    }

    /**
     * Creates a new instance of an enumerated value.
     * @param value The value of the enumerated value.
     */
    public CertifyingPermission(int value) {
        super(value);
    }

    private static String decode(int key, char[] cs) {
        int length = cs.length;
        for (int k = 0; length > k; k++) {
            char ch = cs[k];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 46;
                    break;
            }
            cs[k] = (char) (mask ^ key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x2e;
        }
        return cs;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * @param obj The specified object.
     * @return True if the specified object is equal to the current object
     * instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CertifyingPermission
                && ((CertifyingPermission) obj).getValue() == getValue();
    }

    /**
     * Returns the name of this value.
     * @return A String object that contains the name of this value.
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case 1:
                return names[1];
            case 2:
                return names[2];
            case 3:
                return names[0];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * Converts the constant value to its equivalent string representation.
     * @return The string representation of this object.
     */
    @Override
    public String toString() {
        return getName();
    }
}
