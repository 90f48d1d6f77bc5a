/*
 * Lets an implementer show its own prompt before a permission request, then report a boolean
 * through the nested UserResponse.
 */
package com.ralvoro.online.recharge.permision;

public interface AskagainCallback {

    interface UserResponse {
        void result(boolean permissionGranted);
    }

    void showRequestPermission(UserResponse response);
}
