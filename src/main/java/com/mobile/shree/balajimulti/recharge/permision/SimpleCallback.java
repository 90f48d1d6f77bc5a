/*
 * Reports a single yes-or-no result for whether permissions were granted.
 */
package com.mobile.shree.balajimulti.recharge.permision;

public interface SimpleCallback {

    void result(boolean permissionsGranted);
}
