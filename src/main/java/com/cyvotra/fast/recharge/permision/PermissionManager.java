/*
 * One request cycle runs through a single static instance. with() builds it, the chained setters
 * configure it, and ask() filters out granted permissions and calls request(). The activity's
 * result comes back through the static handleResult to onResult, which either reports or, after a
 * yes from the askagain callback, requests the denied ones again. Because handleResult always goes
 * to the latest instance, a second with() before a result arrives means the earlier manager's
 * callbacks never fire.
 */
package com.cyvotra.fast.recharge.permision;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions from an activity and sorts the answer into granted, denied,
 * denied-forever and asked lists for the FullCallback. With askagain on, denied permissions that
 * may still be asked go first to the AskagainCallback; a "yes" there asks for them once more.
 * The activity passes its onRequestPermissionsResult on to handleResult.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private Context context;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    /**
     * Every permission ever passed to request() by this manager, without duplicates; report()
     * hands this live list to the callback, not a copy.
     */
    private ArrayList<PermissionEnum> permissionsAsked = new ArrayList<>();
    /**
     * Permissions already denied forever in an earlier round of this manager, carried into the
     * next onResult so a second request does not lose them.
     */
    private ArrayList<PermissionEnum> deniedForeverBefore = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    public static PermissionManager with(Context context) {
        instance = new PermissionManager();
        instance.context = context;
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        // Copies the caller's list, so changing that list afterwards does not change what ask()
        // checks.
        this.permissions = new ArrayList<>(permissions);
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    /** Requests those of the permissions not yet granted; if all are granted, reports at once. */
    public void ask() {
        ArrayList<PermissionEnum> missing = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        // Nothing to ask: every permission is reported granted with empty denied lists, and the
        // asked list stays as earlier requests left it.
        if (missing.isEmpty()) {
            report(new ArrayList<>(permissions), new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>());
            return;
        }
        request(missing);
    }

    private void request(ArrayList<PermissionEnum> toAsk) {
        String[] names = new String[toAsk.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = toAsk.get(i).toString();
            if (!permissionsAsked.contains(toAsk.get(i))) {
                permissionsAsked.add(toAsk.get(i));
            }
        }
        // Casts the context to Activity, so a manager built with a non-Activity context throws
        // ClassCastException here.
        ActivityCompat.requestPermissions((Activity) context, names, PermissionConstant.KEY_PERMISSION);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored, as are results arriving before any
        // with() call.
        if (instance != null && requestCode == PermissionConstant.KEY_PERMISSION) {
            instance.onResult(permissions, grantResults);
        }
    }

    private void onResult(String[] names, int[] grantResults) {
        final ArrayList<PermissionEnum> granted = new ArrayList<>();
        final ArrayList<PermissionEnum> denied = new ArrayList<>();
        final ArrayList<PermissionEnum> deniedForever = new ArrayList<>(deniedForeverBefore);
        // Granted is recomputed from the current state of every configured permission, not from
        // grantResults, so it includes those granted before this request.
        for (PermissionEnum permission : permissions) {
            if (PermissionUtils.isGranted(context, permission)) {
                granted.add(permission);
            }
        }
        // Bounded by the shorter array; when the system returns empty arrays the loop does nothing
        // and only the recomputed granted list is reported.
        for (int i = 0; i < names.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(names[i]);
            if (permission == null || grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // If a rationale may still be shown, the permission can be asked again and counts as
            // denied; otherwise it counts as denied forever. Example: contacts refused with a
            // rationale and phone state refused without one give denied [READ_CONTACTS] and
            // deniedForever [READ_PHONE_STATE].
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, names[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        if (askagain && askagainCallback != null && !denied.isEmpty()) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean askAgain) {
                    if (askAgain) {
                        // Saved before asking again so that READ_PHONE_STATE in the example above
                        // stays in deniedForever when only READ_CONTACTS is requested again.
                        deniedForeverBefore = new ArrayList<>(deniedForever);
                        request(denied);
                    } else {
                        report(granted, denied, deniedForever);
                    }
                }
            });
            return;
        }
        report(granted, denied, deniedForever);
    }

    private void report(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> deniedForever) {
        // Without a callback the result is dropped without notice.
        if (fullCallback != null) {
            fullCallback.result(granted, denied, deniedForever, permissionsAsked);
        }
    }
}
