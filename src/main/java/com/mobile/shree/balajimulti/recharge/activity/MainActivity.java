/*
 * Starts the app. onCreate resets the shared AppUtils.pagepos to 0, requests the contacts, storage
 * and phone-state permissions, and opens the login page. Permission requests go through
 * PermissionManager with this activity as the result callback. A rationale dialog answers
 * ask-again prompts, and result offers to ask again when any requested permission was denied. Back
 * on page position 0 or 1 shows an exit confirmation instead of the default back behaviour.
 */
package com.mobile.shree.balajimulti.recharge.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.permision.AskagainCallback;
import com.mobile.shree.balajimulti.recharge.permision.FullCallback;
import com.mobile.shree.balajimulti.recharge.permision.PermissionEnum;
import com.mobile.shree.balajimulti.recharge.permision.PermissionManager;
import com.mobile.shree.balajimulti.recharge.permision.PermissionUtils;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FullCallback {
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgToolBarBack)
    ImageView imgToolBarBack;
    @BindView(R.id.textViewToolBarTitle)
    TextView textViewToolBarTitle;
    String TAG=MainActivity.class.getSimpleName();
    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * This holds the activity itself, set in onCreate, and is the context for permission checks
     * and dialogs; it is null before onCreate.
     */
    private Context contex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_main);
        contex=this;
        ButterKnife.bind(this);
        // Resetting the position to 0 makes Back on this screen show the exit dialog.
        AppUtils.pagepos=0;

        // The request is only started here; openLoginPage, which is inherited since it is not
        // declared in this class, runs at once without waiting for the answer.
        askRequiredPermissions();

        openLoginPage();
    }
    /**
     * Positions 0 and 1 show the exit dialog; any other value is left to the default Back
     * handling.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG,"Mainactivity position: : "+ AppUtils.pagepos);
        // on the first pages ask before leaving the app
        if(AppUtils.pagepos == 1 || AppUtils.pagepos == 0) {
            Log.e(TAG,"in if : ");
            getInfoDialog1();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Returning false leaves the tapped item unselected, and no navigation happens here.
        return false;
    }

    /**
     * This is the same exit confirmation as in the navigation activity: it is not cancelable, so
     * only its Exit and Cancel buttons close it.
     */
    private void getInfoDialog1() {
        final Dialog dialog2 = new Dialog(MainActivity.this);
        android.view.Window window = dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("Are you sure want to Exit?");
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Exit");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog2.dismiss();
                // Exit finishes this activity and those below it with the same affinity, then
                // moves the task to the background.
                finish();
                finishAffinity();
                moveTaskToBack(true);

            }

        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
    private void askRequiredPermissions() {
        // When at least one of the three permissions is missing, all three are requested together,
        // so any already granted are included in the request again.
        if(!PermissionUtils.isGranted(contex, PermissionEnum.READ_CONTACTS)||
                !PermissionUtils.isGranted(contex, PermissionEnum.WRITE_EXTERNAL_STORAGE)||
                !PermissionUtils.isGranted(contex, PermissionEnum.READ_PHONE_STATE)) {

            // Runtime permission requests start at API 23 (Android 6.0); below that this method
            // asks nothing.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<PermissionEnum> permissions = new ArrayList<>();
                permissions.add(PermissionEnum.READ_CONTACTS);
                permissions.add(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                permissions.add(PermissionEnum.READ_PHONE_STATE);

                PermissionManager.with(contex)
                        .permissions(permissions)
                        .askagain(true)
                        .askagainCallback(new AskagainCallback() {
                            @Override
                            public void showRequestPermission(AskagainCallback.UserResponse response) {
                                showDialog(response);

                            }
                        })
                        .callback(this)
                        .ask();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionManager.handleResult(requestCode, permissions, grantResults);

        if(PermissionUtils.isGranted(contex, PermissionEnum.READ_CONTACTS)&&
                PermissionUtils.isGranted(contex, PermissionEnum.WRITE_EXTERNAL_STORAGE)&&
                PermissionUtils.isGranted(contex, PermissionEnum.READ_PHONE_STATE)) {

        }
    }

    /**
     * ALLOW reports true and CANCEL reports false to the waiting UserResponse; each button
     * dismisses the dialog first.
     */
    private void showDialog(final AskagainCallback.UserResponse response){
        new AlertDialog.Builder(contex)
                .setTitle("Permission Request")
                .setMessage("Application really needs this permission to run all function properly, Allow this permission?")
                .setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(false);
                    }
                })
                .show();
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied
            , ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {


        boolean isAsked = false;
        boolean hasDenied = false;

        if (!permissionsAsked.isEmpty()) {
            isAsked = true;
        }

        if (!permissionsDenied.isEmpty()) {
            hasDenied = true;
        }

        // The retry prompt appears only when something was asked and at least one permission was
        // denied. For example, 3 asked with 1 denied shows the prompt, while 0 asked shows
        // nothing.
        if (isAsked && hasDenied) {
            String message = "You haven't allowed all permission requested by "+ getString(R.string.app_name);

            new AlertDialog.Builder(contex).setTitle("Permission Request")
                    .setMessage(message)
                    .setPositiveButton("ALLOW",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    // This re-runs the full check, so the request repeats for as
                                    // long as the user keeps denying and then choosing ALLOW here.
                                    askRequiredPermissions();
                                }
                            })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialogInterface, int i) {
                            // CANCEL stops asking for this launch; askRequiredPermissions runs
                            // again only from onCreate or from this dialog's ALLOW.
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

}
