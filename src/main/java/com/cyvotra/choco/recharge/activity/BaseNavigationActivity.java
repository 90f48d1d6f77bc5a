/*
 * Hosts a navigation-drawer layout and swaps screens in one container view. onCreate sets the
 * layout and runs ButterKnife.bind to fill the view fields. The open* methods and addFragment then
 * place a fragment into R.id.container and push a back-stack entry, hiding the soft keyboard
 * first. Each open* method builds a new fragment and routes it through replaceFragment, while
 * addFragment first clears any earlier entry for the same class. Back presses check the static
 * AppUtils.position: the values 0, 1 and 2 raise a custom exit dialog instead of the default back
 * behaviour.
 */
package com.cyvotra.choco.recharge.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.fragments.AboutusFragment;
import com.cyvotra.choco.recharge.fragments.BankFragment;
import com.cyvotra.choco.recharge.fragments.BannersFragment;
import com.cyvotra.choco.recharge.fragments.BaseFragment;
import com.cyvotra.choco.recharge.fragments.ChangepinFragment;
import com.cyvotra.choco.recharge.fragments.ComplaintFragment;
import com.cyvotra.choco.recharge.fragments.CreatuserFragment1;
import com.cyvotra.choco.recharge.fragments.DateWiseCommissionFragment;
import com.cyvotra.choco.recharge.fragments.DateWiseReportFragment;
import com.cyvotra.choco.recharge.fragments.DealerFragment;
import com.cyvotra.choco.recharge.fragments.DthSchemeFragment;
import com.cyvotra.choco.recharge.fragments.FragmentDMTValidateGo;
import com.cyvotra.choco.recharge.fragments.HomeFragment;
import com.cyvotra.choco.recharge.fragments.InformationFragment;
import com.cyvotra.choco.recharge.fragments.Last10transacationFragment;
import com.cyvotra.choco.recharge.fragments.MyCommisionFragment;
import com.cyvotra.choco.recharge.fragments.MyProfileFragment;
import com.cyvotra.choco.recharge.fragments.OfferFragment;
import com.cyvotra.choco.recharge.fragments.OutstandingActivity;
import com.cyvotra.choco.recharge.fragments.OutstandingDownlineActivity;
import com.cyvotra.choco.recharge.fragments.PaymentFragment;
import com.cyvotra.choco.recharge.fragments.PaymentRequestChildListFragment;
import com.cyvotra.choco.recharge.fragments.PaymentRequestFragment;
import com.cyvotra.choco.recharge.fragments.RechargeFragment;
import com.cyvotra.choco.recharge.fragments.ReportsFragment;
import com.cyvotra.choco.recharge.fragments.SearchNumberFragment;
import com.cyvotra.choco.recharge.fragments.StatementFragment;
import com.cyvotra.choco.recharge.fragments.UtilityFragment;
import com.cyvotra.choco.recharge.utils.AppUtils;

public class BaseNavigationActivity extends AppCompatActivity {
    String TAG = "BaseNavigationActivity";
    @BindView(R.id.textViewToolBarTitle)
    TextView textViewToolBarTitle;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.tabs1)
    TabLayout tabs1;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * These accessors let other classes reach the bound views. A setter replaces only the field
     * reference and does not put the given view into the layout, so later getter calls return the
     * new object while the screen keeps showing the inflated one.
     */
    public TextView getTextViewToolBarTitle() {
        return textViewToolBarTitle;
    }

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

    /**
     * This is the two-argument onCreate, which the framework calls only when the activity is
     * declared to persist across reboots. The one-argument overload below does the same setup for
     * the ordinary launch path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before binding, because ButterKnife.bind looks up each
        // @BindView id in the current content view; binding first would not find them.
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
    }

    /**
     * Replaces whatever is in R.id.container with the given fragment and records a back-stack
     * entry named by the fragment's class name, which is the same name the pop step looks for. For
     * example, with entries [Home, Bank, Offer] on the stack, adding a new Bank fragment pops Bank
     * and Offer, then pushes the new Bank, leaving [Home, Bank]; Back then returns to Home.
     */
    public void addFragment(BaseFragment fragment, boolean isReplace) {
        hideKeyboard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any earlier entry for the same class is removed along with everything above it, so a
        // class appears at most once on the stack. If no entry has that name, nothing is popped.
        fragmentManager.popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, where commit would throw; the cost is that this change can be lost if
        // the activity is later recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Every open* method goes through here. It pushes a new entry without popping earlier ones, so
     * opening the same screen twice leaves two entries and Back walks through both. The entry name
     * comes from mFragment.toString() rather than from the class name.
     */
    void replaceFragment(Fragment mFragment, int id, String Tag) {
        hideKeyboard();
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // enter_from_left plays on the incoming fragment and exit_to_right on the outgoing one.
        // The two-argument form sets no pop animations, so Back changes screens without them.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        // Unlike addFragment, this uses commit(), which throws IllegalStateException if called
        // after onSaveInstanceState, for example from a callback that arrives while the activity
        // is stopped.
        mTransaction.commit();
    }

    /**
     * The focused view's window token tells the input method which window's keyboard to close.
     * When nothing has focus, getCurrentFocus returns null and the call is skipped, leaving any
     * keyboard as it is. Flag 0 puts no condition on the hide.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each open* method creates a fresh fragment on every call, so no state from an earlier visit
     * to that screen is reused. All of them target R.id.container.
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
        replaceFragment(new MyProfileFragment(), R.id.container,MyProfileFragment.class.getName());
    }

    public void openDthBooking() {
        replaceFragment(new UtilityFragment(), R.id.container,UtilityFragment.class.getName());
    }




    @Override
    public void onBackPressed() {
        Log.e(TAG, "postion : " + AppUtils.position);
        // Positions 0, 1 and 2 all show the same exit prompt and never pop the back stack. Only a
        // value outside that set, such as 3 or -1, reaches super.onBackPressed, which pops the
        // fragment stack or finishes the activity. AppUtils.position is static, so its value is
        // shared with every class that writes it.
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
     * Builds a two-button dialog from R.layout.customdialog. The lookups by id need that layout to
     * hold textViewmsg1, BTN_OK1 and BTN_CANCEL1; otherwise findViewById returns null and the
     * calls that follow throw.
     */
    private void getInfoDialog1() {
        final Dialog dialog2 = new Dialog(BaseNavigationActivity.this);
        dialog2.getWindow();
        // requestWindowFeature must come before setContentView, because the framework rejects it
        // once content has been added.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // This is set after setContentView so the dialog spans the screen width while its height
        // follows the content.
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("Are you sure want to Exit?");
        // Lets the message scroll inside the TextView when it is longer than the space the layout
        // gives it.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // Because the dialog is not cancelable, Back and outside taps leave it open, so only the
        // two buttons close it.
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Exit");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes so its window does not
                // outlive the activity. finishAffinity then also finishes the activities below
                // this one in the task that share its affinity, and moveTaskToBack(true) sends the
                // whole task behind others.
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
}
