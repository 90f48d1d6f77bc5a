/*
 * Reports the outcome of a permission request as one boolean that covers all the requested
 * permissions together.
 */
package com.cyvotra.choco.recharge.permision;

/*
 * Simple callback to response
 * params result (are all permission granted?)
 */
public interface SimpleCallback {
    void result(boolean granted);
}
