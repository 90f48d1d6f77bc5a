/*
 * Holds one shared int constant, KEY_PERMISSION, fixed at 100.
 */
package com.ralvoro.online.recharge.permision;

public class PermissionConstant {

    public static final int KEY_PERMISSION = 100;

}
