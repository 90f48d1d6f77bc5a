/*
 * Serves as a base activity for screens built on the navigation-drawer layout: it inflates that
 * layout and binds the drawer, toolbar, navigation view, two tab bars and title view through
 * ButterKnife. Screens are swapped into R.id.container in one of two ways. addFragment first
 * clears any earlier back-stack entry for the same fragment class, while replaceFragment animates
 * and always pushes a new entry; every open... method builds a fresh fragment and goes through
 * replaceFragment. Both paths hide the soft keyboard before the swap. For some AppUtils.position
 * values, the back button asks for confirmation before leaving the app.
 */
package com.ralvoro.online.recharge.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.fragments.AboutusFragment;
import com.ralvoro.online.recharge.fragments.BankFragment;
import com.ralvoro.online.recharge.fragments.BannersFragment;
import com.ralvoro.online.recharge.fragments.BaseFragment;
import com.ralvoro.online.recharge.fragments.ChangepinFragment;
import com.ralvoro.online.recharge.fragments.ComplaintFragment;
import com.ralvoro.online.recharge.fragments.CreatuserFragment1;
import com.ralvoro.online.recharge.fragments.DateWiseCommissionFragment;
import com.ralvoro.online.recharge.fragments.DateWiseReportFragment;
import com.ralvoro.online.recharge.fragments.DealerFragment;
import com.ralvoro.online.recharge.fragments.DthSchemeFragment;
import com.ralvoro.online.recharge.fragments.FragmentDMTValidateGo;
import com.ralvoro.online.recharge.fragments.HomeFragment;
import com.ralvoro.online.recharge.fragments.InformationFragment;
import com.ralvoro.online.recharge.fragments.Last10transacationFragment;
import com.ralvoro.online.recharge.fragments.MyCommisionFragment;
import com.ralvoro.online.recharge.fragments.MyProfileFragment;
import com.ralvoro.online.recharge.fragments.OfferFragment;
import com.ralvoro.online.recharge.fragments.OutstandingActivity;
import com.ralvoro.online.recharge.fragments.OutstandingDownlineActivity;
import com.ralvoro.online.recharge.fragments.PaymentFragment;
import com.ralvoro.online.recharge.fragments.PaymentRequestChildListFragment;
import com.ralvoro.online.recharge.fragments.PaymentRequestFragment;
import com.ralvoro.online.recharge.fragments.RechargeFragment;
import com.ralvoro.online.recharge.fragments.ReportsFragment;
import com.ralvoro.online.recharge.fragments.SearchNumberFragment;
import com.ralvoro.online.recharge.fragments.StatementFragment;
import com.ralvoro.online.recharge.fragments.UtilityFragment;
import com.ralvoro.online.recharge.utils.AppUtils;

public class BaseNavigationActivity extends AppCompatActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.tabs1)
    TabLayout tabs1;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.textViewToolBarTitle)
    TextView textViewToolBarTitle;
    String TAG = "BaseNavigationActivity";

    public TextView getTextViewToolBarTitle() {
        return textViewToolBarTitle;
    }

    /**
     * The setters only replace the stored reference; they do not add a view to the layout or
     * remove one from it.
     */
    public void setTextViewToolBarTitle(TextView textViewToolBarTitle) {
        this.textViewToolBarTitle = textViewToolBarTitle;
    }

    public TabLayout getTabs() {
        return tabs;
    }

    public void setTabs(TabLayout tabs) {
        this.tabs = tabs;
    }

    public TabLayout getTabs1() {
        return tabs1;
    }

    public void setTabs1(TabLayout tabs1) {
        this.tabs1 = tabs1;
    }

    public NavigationView getNavView() {
        return navView;
    }

    public void setNavView(NavigationView navView) {
        this.navView = navView;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
    }

    /**
     * The framework calls this overload instead of the one-argument onCreate for activities that
     * persist across reboots; it repeats the same inflate-then-bind steps so the views are bound
     * either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
    }

    /**
     * hideKeyboard runs first so the outgoing screen's soft keyboard does not stay open over the
     * new fragment.
     */
    public void addFragment(BaseFragment fragment, boolean isReplace) {
        hideKeyboard();

        //add back  stack
        FragmentManager fragmentManager = getSupportFragmentManager();
        //clear upto new added tag
        fragmentManager.popBackStackImmediate(fragment.getClass().getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The pop just before this removes the back-stack entry named after this fragment's class,
        // together with every entry above it, so reopening a class already on the stack leaves one
        // copy instead of two. For example, with stack A, B, C, addFragment(new B) pops B and C
        // and then pushes a fresh B, leaving A, B. With no such entry, the pop does nothing.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // The entry is named with the class name so that the next addFragment of the same class
        // can find it and pop it.
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss lets the swap run even after onSaveInstanceState, where commit
        // would throw IllegalStateException, at the cost of the change possibly not being restored
        // if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unlike addFragment, nothing is popped first, so each call adds another back-stack entry;
     * opening the same page twice leaves two entries, and pressing back shows the first copy
     * again.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        hideKeyboard();
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Only enter and exit animations are given; the pop animations are left unset, so going
        // back plays none of these.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        // commit throws IllegalStateException if called after the activity has saved its state, so
        // these methods must run while the activity is active.
        mTransaction.commit();

    }


    /**
     * The window token comes from the focused view, so when nothing has focus there is no token
     * and the keyboard is left as it is.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Each open... method builds a new fragment instance and shows it in R.id.container through
     * replaceFragment, so no state from an earlier visit is reused.
     */
    public void openHomePage() {
        replaceFragment(new HomeFragment(), R.id.container, HomeFragment.class.getName());
    }

    public void openCreatuserPage() {
        replaceFragment(new CreatuserFragment1(), R.id.container, CreatuserFragment1.class.getName());
    }

    public void openRechargePage() {
        replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
    }

    public void openPaymentPage() {
        replaceFragment(new PaymentFragment(), R.id.container, PaymentFragment.class.getName());
    }

    public void openDateWiseReport() {
        replaceFragment(new DateWiseReportFragment(), R.id.container, DateWiseReportFragment.class.getName());
    }

    public void openSearchNumber() {
        replaceFragment(new SearchNumberFragment(), R.id.container, SearchNumberFragment.class.getName());

    }

    public void openReportsPage() {
        replaceFragment(new ReportsFragment(), R.id.container, ReportsFragment.class.getName());
    }

    public void openLast25Page() {
        replaceFragment(new Last10transacationFragment(), R.id.container, Last10transacationFragment.class.getName());
    }

    public void openBankPage() {
        replaceFragment(new BankFragment(), R.id.container, BankFragment.class.getName());
    }

    public void openDTHBookPage() {
        replaceFragment(new DthSchemeFragment(), R.id.container, DthSchemeFragment.class.getName());
    }

    public void openPayreqChild() {
        replaceFragment(new PaymentRequestChildListFragment(), R.id.container, PaymentRequestChildListFragment.class.getName());
    }

    public void openOfferPage() {
        replaceFragment(new OfferFragment(), R.id.container, OfferFragment.class.getName());
    }

    public void openInformationPage() {
        replaceFragment(new InformationFragment(), R.id.container, InformationFragment.class.getName());
    }

    public void openStatementPage() {
        replaceFragment(new StatementFragment(), R.id.container, StatementFragment.class.getName());
    }

    public void openComplaintPage() {
        replaceFragment(new ComplaintFragment(), R.id.container, ComplaintFragment.class.getName());
    }

    public void openChangepinPage() {
        replaceFragment(new ChangepinFragment(), R.id.container, ChangepinFragment.class.getName());
    }

 public void openMoneyTransfer() {
        replaceFragment(new FragmentDMTValidateGo(), R.id.container, FragmentDMTValidateGo.class.getName());
    }

    public void openOutstandingAdmin() {
        replaceFragment(new OutstandingDownlineActivity(), R.id.container, OutstandingDownlineActivity.class.getName());
    }

    public void openOutstandingElse() {
        replaceFragment(new OutstandingActivity(), R.id.container, OutstandingActivity.class.getName());
    }

    public void openAboutusPage() {
        replaceFragment(new AboutusFragment(), R.id.container, AboutusFragment.class.getName());
    }

    public void openDealerPage() {
        replaceFragment(new DealerFragment(), R.id.container, DealerFragment.class.getName());
    }

    public void openPaymentrequestPage() {
        replaceFragment(new PaymentRequestFragment(), R.id.container, PaymentFragment.class.getName());
    }

    public void openBannerPage() {
        replaceFragment(new BannersFragment(), R.id.container, BannersFragment.class.getName());
    }

    public void openMyCommision() {
        replaceFragment(new MyCommisionFragment(), R.id.container, MyCommisionFragment.class.getName());
    }

    public void openMyCommisionDatewise() {
        replaceFragment(new DateWiseCommissionFragment(), R.id.container, DateWiseCommissionFragment.class.getName());
    }

    public void openMyProfile() {
        replaceFragment(new MyProfileFragment(), R.id.container, MyProfileFragment.class.getName());
    }

    public void openDthBooking() {
        replaceFragment(new UtilityFragment(), R.id.container, UtilityFragment.class.getName());
    }

    /**
     * For AppUtils.position values 0, 1 and 2, the three identical branches show the exit
     * confirmation instead of going back. Any other value, e.g. 3, falls through to the default
     * behaviour, which pops the fragment back stack or finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "postion : " + AppUtils.position);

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
     * Builds a confirmation dialog from the customdialog layout with Exit and Cancel buttons, and
     * shows it.
     */
    private void getInfoDialog1() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.getWindow();
        // requestWindowFeature must be called before setContentView or the platform throws;
        // removing the title leaves the custom layout as the whole dialog.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // Widens the dialog to the full screen width while its height follows the content.
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // findViewById on the dialog searches the customdialog layout; if that layout lacks
        // textViewmsg1, BTN_OK1 or BTN_CANCEL1, the lookup returns null and the calls that follow
        // throw.
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("Are you sure want to Exit?");
        // ScrollingMovementMethod lets a message longer than the view scroll inside it.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // With cancelable set to false, neither the back key nor a touch outside closes the
        // dialog, so the user must pick Exit or Cancel.
        dialog2.setCancelable(false);

        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Exit");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishing so its window does not outlive the
                // activity and get reported as leaked.
                dialog2.dismiss();

                // finish closes this activity, finishAffinity also closes the activities below it
                // in the task that share its affinity, and moveTaskToBack(true) sends the task to
                // the background.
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
                // Cancel only closes the dialog, leaving the current fragment and the back stack
                // as they were.
                dialog2.dismiss();

            }
        });
        dialog2.show();
    }
}
