/*
 * Checked exception that carries a message about a permission problem.
 */
package com.cyvotra.fast.recharge.permision;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }


}
