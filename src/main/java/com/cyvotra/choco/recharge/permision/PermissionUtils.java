/*
 * Reports whether runtime permissions are held, and builds or opens the system screen that shows
 * this app's settings, adjusting each to the device's API level. The varargs isGranted repeats the
 * single-permission check for each argument. The Context form of openApplicationSettings starts
 * the Intent that the String form builds.
 */
package com.cyvotra.choco.recharge.permision;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Checks permission is GRANTED or not
     *
     * @param context    context
     * @param permission permission to validate
     * @return true if granted false otherwise
     */
    public static boolean isGranted(final Context context, final PermissionEnum permission) {
        // Before API 23 permissions are granted at install time, so this check always answers true
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Relies on PermissionEnum.toString returning the permission name that the platform
            // checks.
            return ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Check permissions is granted or not
     *
     * @param context     context
     * @param permissions permission to validate
     * @return true if granted false otherwise
     */
    public static boolean isGranted(final Context context,
                                    final PermissionEnum... permissions) {
        // Stops at the first permission that is not granted and returns false; an empty argument
        // list skips the loop and returns true.
        boolean result = false;
        for (PermissionEnum permission : permissions) {
            if (!isGranted(context, permission)) {
                return result;
            }
        }
        result = true;
        return result;
    }

    public static Intent openApplicationSettings(String packageName) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // For package com.example.app the data URI becomes "package:com.example.app", which
            // points the settings screen at that one app.
            intent.setData(Uri.parse("package:" + packageName));
        } else {
            // Below Gingerbread this returns an Intent with no action and no data.
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Open application settings
     *
     * @param context     context
     * @param packageName package of app
     */
    public static void openApplicationSettings(
            Context context, String packageName) {
        // Does nothing below Gingerbread, so the caller gets no signal that the screen was not
        // opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = openApplicationSettings(packageName);
            context.startActivity(intent);
        }
    }

}
