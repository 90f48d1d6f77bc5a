/*
 * A checked exception that carries only a message, for failures in permission handling.
 */
package com.cyvotra.choco.recharge.permision;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }

}
