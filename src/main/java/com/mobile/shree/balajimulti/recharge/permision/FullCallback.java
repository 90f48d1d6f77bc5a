/*
 * Receives a permission request's outcome as four PermissionEnum lists: granted, denied, denied
 * forever and still to ask.
 */
package com.mobile.shree.balajimulti.recharge.permision;

import java.util.ArrayList;

public interface FullCallback {

    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsk);
}
