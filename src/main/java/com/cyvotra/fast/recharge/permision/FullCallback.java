/*
 * Receives the outcome of one permission request, with the permissions split into granted, denied,
 * permanently denied and asked lists.
 */
package com.cyvotra.fast.recharge.permision;

import java.util.ArrayList;

public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionGranted, ArrayList<PermissionEnum> permissionDenied, ArrayList<PermissionEnum> permissionDeniedForever, ArrayList<PermissionEnum> permissionAsked);
}
