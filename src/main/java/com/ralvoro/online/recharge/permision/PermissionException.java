/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.ralvoro.online.recharge.permision;

public class PermissionException extends Exception {

    public PermissionException(String message) {

        super(message);
    }

}
