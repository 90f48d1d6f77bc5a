/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.mobile.shree.balajimulti.recharge.permision;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }
}
