/*
 * A callback pair for asking again: the implementer shows the request, then reports the user's
 * yes-or-no answer through UserResponse.
 */
package com.cyvotra.choco.recharge.permision;

/*
 * Lets the caller show the permission request again ("showRequestPermission")
 * and report the user's answer through UserResponse
 */
public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean again);
    }
}
