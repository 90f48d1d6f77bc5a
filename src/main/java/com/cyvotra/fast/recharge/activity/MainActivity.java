/*
 * Starts the first screen. onCreate binds the views, resets the shared AppUtils.position to 0,
 * starts the runtime permission request and then calls openLoginPage. Permission handling goes
 * through PermissionManager: askRequiredPermissions builds the request, showDialog answers its
 * ask-again prompt, onRequestPermissionsResult passes the system's reply to it, and result
 * receives an outcome because this activity is registered as its FullCallback. Back presses show
 * an exit confirmation while the position is 0, 1 or 2.
 */
package com.cyvotra.fast.recharge.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.permision.AskagainCallback;
import com.cyvotra.fast.recharge.permision.FullCallback;
import com.cyvotra.fast.recharge.permision.PermissionEnum;
import com.cyvotra.fast.recharge.permision.PermissionManager;
import com.cyvotra.fast.recharge.permision.PermissionUtils;
import com.cyvotra.fast.recharge.utils.AppUtils;

import java.util.ArrayList;

import static com.cyvotra.fast.recharge.permision.PermissionEnum.READ_CONTACTS;
import static com.cyvotra.fast.recharge.permision.PermissionEnum.READ_PHONE_STATE;
import static com.cyvotra.fast.recharge.permision.PermissionEnum.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FullCallback {
    String TAG = "MainActivity";
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    /**
     * Every PermissionUtils check and both AlertDialog builders use this context, so it has to be
     * assigned before any of those paths run.
     */
    private Context contex;
    @BindView(R.id.imgToolBarBack)
    ImageView imgToolBarBack;
    @BindView(R.id.textViewToolBarTitle)
    TextView textViewToolBarTitle;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        contex = MainActivity.this;
        ButterKnife.bind(this);
        // While the value stays 0, a Back press on this activity shows the exit prompt instead of
        // the default back handling.
        AppUtils.position = 0;
        // This runs after contex is assigned, which the permission checks inside it need.
        askRequiredPermissions();
        openLoginPage();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "Mainactivity position: : " + AppUtils.position);
        // The values 0, 1 and 2 open the exit dialog; any other value falls through to the
        // superclass's default handling.
        if (AppUtils.position == 2) {
            Log.e(TAG, "in if : ");
            getInfoDialog1();
        } else if (AppUtils.position == 1) {
            Log.e(TAG, "in if : ");
            getInfoDialog1();
        } else if (AppUtils.position == 0) {
            Log.e(TAG, "in if : ");
            getInfoDialog1();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning false tells NavigationView not to show the tapped item as selected, and no menu
     * action is performed here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * The exit confirmation is built from R.layout.customdialog with no title bar and cannot be
     * cancelled by Back or an outside tap, so only its Exit and Cancel buttons close it.
     */
    private void getInfoDialog1() {
        final Dialog dialog2 = new Dialog(MainActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("Are you sure want to Exit?");
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Exit");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit dismisses the dialog first, then finishes this activity and those below it
                // in the task that share its affinity, and moves the task to the background.
                dialog2.dismiss();
                finish();
                finishAffinity();
                moveTaskToBack(true);
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    private void askRequiredPermissions() {
        // The request is made only on API 23 and above, since earlier versions grant these
        // permissions at install time. If any one of the three is missing, all three go into the
        // request: with contacts granted but storage and phone state denied, the list still holds
        // three entries.
        if ((!PermissionUtils.isGranted(contex, READ_CONTACTS) || (!PermissionUtils.isGranted(contex, WRITE_EXTERNAL_STORAGE) || (!PermissionUtils.isGranted(contex, READ_PHONE_STATE)))) && Build.VERSION.SDK_INT >= 23) {
            ArrayList<PermissionEnum> permissionsToAsk = new ArrayList<>();
            permissionsToAsk.add(READ_CONTACTS);
            permissionsToAsk.add(WRITE_EXTERNAL_STORAGE);
            permissionsToAsk.add(READ_PHONE_STATE);

            // askagain(true) together with the callback below lets showDialog put the ask-again
            // prompt to the user, whose choice goes back through response.result. callback(this)
            // registers result(...) for the outcome.
            PermissionManager.with(contex)
                    .permissions(permissionsToAsk)
                    .askagain(true)
                    .askagainCallback(new AskagainCallback() {
                        @Override
                        public void showRequestPermission(final UserResponse response) {
                            showDialog(response);
                        }
                    })
                    .callback(this)
                    .ask();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {
        // Passes the framework's request code and grant arrays to PermissionManager, the same
        // helper that started the request.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isGranted(contex, READ_CONTACTS) && (PermissionUtils.isGranted(contex, WRITE_EXTERNAL_STORAGE) && (PermissionUtils.isGranted(contex, READ_PHONE_STATE)))) {

        }


    }

    /**
     * ALLOW reports true and CANCEL reports false to the pending UserResponse, and each button
     * dismisses the dialog before answering.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        new AlertDialog.Builder(contex)
                .setTitle("Permission Request")
                .setMessage("Application really needs this permission to run all function properly, Allow this permission?")
                .setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(false);
                    }
                })
                .show();
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {
        // The prompt appears only when the request asked for something and at least one permission
        // came back in the denied list; entries in permissionsDeniedForever do not raise it on
        // their own. ALLOW calls askRequiredPermissions again, which rechecks all three and asks
        // only if one is still missing, so repeated denials can bring this prompt back each time.
        final boolean isAsked = !permissionsAsked.isEmpty();
        final boolean hasDenied = !permissionsDenied.isEmpty();
        if (isAsked && hasDenied) {
            String message = "You haven't allowed all permission requested by " + getString(R.string.app_name);
            new AlertDialog.Builder(contex)
                    .setTitle("Permission Request")
                    .setMessage(message)
                    .setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            askRequiredPermissions();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }
}
