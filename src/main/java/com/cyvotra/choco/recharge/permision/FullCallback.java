/*
 * Receives the outcome of one permission request as four separate lists of PermissionEnum, so a
 * caller can react to each group without filtering a single list.
 */
package com.cyvotra.choco.recharge.permision;

import java.util.ArrayList;

/*
 * 4 params: granted (granted permissions) denied (denied permissions)
 * permanentDenied (never ask again) asked (asked permissions)
 */
public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsked);
}
