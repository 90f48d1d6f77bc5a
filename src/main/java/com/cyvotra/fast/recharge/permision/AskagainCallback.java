/*
 * Lets a caller prompt before asking for a permission again, then report the user's answer.
 */
package com.cyvotra.fast.recharge.permision;

public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean negativeLabel);
    }
}
