/*
 * Checks six runtime permissions when its view is requested and, if any is missing, asks the user
 * for all of them in one system dialog. checkpermission records the outcome in grant, which
 * onCreateView reads to decide whether to call requestpermission. onRequestPermissionsResult then
 * sends the host BaseActivity to its home page whether or not everything was granted. On Android M
 * and later it also passes showMessageOKCancel a listener that repeats the request.
 */
package com.cyvotra.fast.recharge.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotra.fast.recharge.activity.BaseActivity;

public class PermissionFragment extends BaseFragment{


    private static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    private static final String READ_CALL_LOG = Manifest.permission.READ_CALL_LOG;
    private static final String SEND_SMS = Manifest.permission.SEND_SMS;
    private static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Tags the request so onRequestPermissionsResult handles only results for this fragment's own
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Set to 1 by checkpermission only when all six permissions are granted; otherwise it stays 0,
     * and nothing here resets it.
     */
    int grant;

    @Override
    public void setToolbarForFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // No UI; this fragment only checks and requests the runtime permissions.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The boolean result is not used; the decision below reads grant, which this call sets.
        checkpermission();

        if (grant != 1) {

            requestpermission();
        }

        return null;
    }

    /**
     * Checks each permission through ContextCompat and returns true only when all six are granted;
     * for example, five granted and SEND_SMS denied gives false and leaves grant unchanged.
     */
    private boolean checkpermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), READ_CONTACTS);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), READ_CALL_LOG);
        int result2 = ContextCompat.checkSelfPermission(getActivity(), SEND_SMS);
        int result3 = ContextCompat.checkSelfPermission(getActivity(), READ_PHONE_STATE);
        int result4 = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        int result5 = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED) {
            grant = 1;

        }

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestpermission() {


        // The order of this array fixes the order of grantResults in onRequestPermissionsResult.
        requestPermissions(new String[]{READ_CONTACTS, READ_CALL_LOG, SEND_SMS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // grantResults follows the requested array order, so index 0 is READ_CONTACTS,
                    // index 1 READ_CALL_LOG, and so on through index 5, WRITE_EXTERNAL_STORAGE.
                    boolean callaccept = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean smsaccept = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean contactaccept = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean location = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean phone_state = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean camera = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    // The home page opens in both branches, so a denial does not block navigation;
                    // the else branch only adds the rationale handling.
                    if (callaccept && smsaccept && contactaccept && location && phone_state && camera) {

                        ((BaseActivity) getActivity()).openHomePage();
                    } else {

                        ((BaseActivity) getActivity()).openHomePage();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // shouldShowRequestPermissionRationale is true after READ_CONTACTS was
                            // denied without the user choosing never to ask again; only then is
                            // the prompt set up.
                            if (shouldShowRequestPermissionRationale(READ_CONTACTS)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // The listener repeats the same six-permission
                                                    // request with the same code, so its result comes
                                                    // back to this method.
                                                    requestPermissions(new String[]{READ_CONTACTS, READ_CALL_LOG, SEND_SMS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        }
                                );
                            }
                        }

                    }
                }


                break;
        }
    }

    private void showMessageOKCancel(String s, DialogInterface.OnClickListener onClickListener) {
    }
}
