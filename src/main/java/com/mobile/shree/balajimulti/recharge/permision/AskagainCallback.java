/*
 * Shows a permission request and reports through UserResponse whether the user allowed it.
 */
package com.mobile.shree.balajimulti.recharge.permision;

public interface AskagainCallback {
    interface UserResponse {
        void result(boolean allow);
    }

    void showRequestPermission(UserResponse response);
}
