/*
 * Reports a single yes-or-no result for a permission request.
 */
package com.cyvotra.fast.recharge.permision;

public interface SimpleCallback {
    void result(boolean permissionGranted);
}
