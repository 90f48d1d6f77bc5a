/*
 * Static helpers that check runtime permissions and build or launch the app's system settings
 * screen. The single-permission isGranted does the platform check, and the varargs overload loops
 * over it. The settings-screen helpers are guarded by API level: the Intent builder returns a bare
 * Intent on old versions, and the launcher skips starting it.
 */
package com.ralvoro.online.recharge.permision;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Below API 23 (M) it returns true without asking the platform. Otherwise it passes
     * permission.toString() as the permission name to checkSelfPermission and compares the result
     * with PERMISSION_GRANTED.
     */
    public static boolean isGranted(Context context, PermissionEnum permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission.toString()) ==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. An empty argument list skips the loop and
     * returns true.
     */
    public static boolean isGranted(Context context, PermissionEnum... permissions) {
        boolean result = true;
        for (PermissionEnum permission : permissions) {
            if (!isGranted(context, permission)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * From API 9 (GINGERBREAD) up, this targets the app-details settings screen, with data
     * "package:" + packageName, for example package:com.x. Below that it returns an Intent with no
     * action or data.
     */
    public static Intent openApplicationSettings(String packageName) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + packageName));
        } else {
            intent = new Intent();
        }
        return intent;
    }
    public static void openApplicationSettings(Context context, String packageName) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            context.startActivity(openApplicationSettings(packageName));
        }
    }
}
