/*
 * Holds the request code that lets permission results be matched back to the request that caused
 * them.
 */
package com.cyvotra.choco.recharge.permision;

public class PermissionConstant {
    /**
     * request code for permissions
     */
    public static final int KEY_PERMISSION = 100;

}
