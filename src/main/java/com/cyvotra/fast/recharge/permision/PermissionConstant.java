/*
 * Holds a shared integer key for permission-related requests.
 */
package com.cyvotra.fast.recharge.permision;

public class PermissionConstant {
    public static final int KEY_PERMISSION = 100;
}
