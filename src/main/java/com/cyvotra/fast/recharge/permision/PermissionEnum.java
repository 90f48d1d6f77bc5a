/*
 * Each constant carries one manifest permission name, and lookup goes both ways. toString() goes
 * from constant to name, and fromManifestPermission goes from name back to constant.
 */
package com.cyvotra.fast.recharge.permision;

import android.Manifest;

/**
 * The runtime permissions the app asks for. toString() gives the manifest permission name.
 */
public enum PermissionEnum {
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * Linear scan of values(); a name that no constant carries gives null, which
     * PermissionManager.onResult skips.
     */
    static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(value)) {
                return permissionEnum;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
