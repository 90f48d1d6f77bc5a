/*
 * Checks runtime permission grants, and builds or launches the intent that opens an app's system
 * settings page. The varargs check calls the single-permission check once per permission and stops
 * at the first refusal. The settings launcher delegates to the intent builder before starting the
 * activity.
 */
package com.cyvotra.fast.recharge.permision;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean isGranted(Context context, PermissionEnum Permission) {
        // Runtime permissions exist only from Android 6.0 (API 23). Older versions grant
        // permissions at install time, so the check reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Passes the enum's toString() as the permission name that the platform checks.
        return ContextCompat.checkSelfPermission(context, Permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty argument list returns true. A single denied permission makes the whole result
     * false.
     */
    public static boolean isGranted(Context context, PermissionEnum... Permissions) {
        boolean isGrant = false;
        for (PermissionEnum permission : Permissions) {
            isGrant = isGranted(context, permission);
            if (!isGrant) {
                return isGrant;
            }
        }
        return true;
    }


    public static Intent openApplicationSettings(String packageName) {
        Intent intent = null;
        // The application-details settings screen needs API 9. Below that level, an empty intent
        // with no action or data is returned.
        if (Build.VERSION.SDK_INT >= 9) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
        } else {
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Starts an activity only on API 9 or later; on older versions it does nothing.
     */
    public static void openApplicationSettings(Context context,String packageName) {
        if (Build.VERSION.SDK_INT >= 9) {
            Intent intent = openApplicationSettings(packageName);
            context.startActivity(intent);
        }
    }
}
