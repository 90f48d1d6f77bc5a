/*
 * Single-method callback that reports one boolean: whether the permissions were granted.
 */
package com.ralvoro.online.recharge.permision;

public interface SimpleCallback {
    void result(boolean permissionsGranted);
}
