/*
 * Checks runtime permission state and builds the intent that opens the app's system settings
 * screen. Both isGranted overloads treat every permission as granted below API 23, where
 * permissions are granted at install, and the varargs form just repeats the single check. The two
 * openApplicationSettings overloads share one intent builder: one returns the intent and the other
 * starts it.
 */
package com.mobile.shree.balajimulti.recharge.permision;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Select whether the permission has already been granted.
     *
     * @param context A Context to get the application context
     * @param permission the permission that must be granted
     * @return returns 'true' if the permission has already been granted, 'false' otherwise
     */
    public static boolean isGranted(final Context context, final PermissionEnum permission) {
        // Returns true below M; otherwise it passes permission.toString() as the permission name
        // to ContextCompat.checkSelfPermission, so the result depends on that string naming a
        // manifest permission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Select whether the permission has already been granted.
     *
     * @param context A Context to get the application context
     * @param permissions array of permission that must be granted
     * @return returns 'true' if the permissions has already been granted, 'false' otherwise
     */
    public static boolean isGranted(final Context context, final PermissionEnum... permissions) {
        // Stops at the first permission that is not granted, and an empty argument list returns
        // true. A call with one argument resolves to the single-permission overload, because Java
        // prefers the non-varargs method.
        for (PermissionEnum permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Open application permission settings screen
     *
     * @param packageName A String to get the app package name
     * @return Application settings intent
     */
    public static Intent openApplicationSettings(String packageName) {
        Intent appSettingsIntent = new Intent();

        // Below Gingerbread the intent is returned with no action or data, so it names no target
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appSettingsIntent.setData(Uri.parse("package:" + packageName));
        }

        return appSettingsIntent;
    }

    /**
     * Open application permission settings screen
     *
     * @param context A Context to start the intent
     * @param packageName A String to get the app package name
     */
    public static void openApplicationSettings(Context context, String packageName) {
        // Below Gingerbread this does nothing; otherwise it starts the settings intent built above
        // using the given context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = PermissionUtils.openApplicationSettings(packageName);
            context.startActivity(intent);
        }
    }
}
