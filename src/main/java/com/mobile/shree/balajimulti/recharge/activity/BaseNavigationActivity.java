/*
 * Hosts a screen with a drawer and tabs whose main area, the container view, is swapped between
 * fragments. onCreate inflates the layout and binds the toolbar, tab, navigation and drawer views,
 * which fragments and subclasses reach through the getters and setters. Pages are opened through
 * addFragment or the open...Page helpers. Each of these hides the soft keyboard first and pushes a
 * back stack entry, so Back returns to the previous page. Back handling reads the static
 * AppUtils.pagepos, which other screens also write: on position 0 or 1 it asks for confirmation in
 * a dialog instead of going back.
 */
package com.mobile.shree.balajimulti.recharge.activity;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.fragments.AboutusFragment;
import com.mobile.shree.balajimulti.recharge.fragments.BaseFragment;
import com.mobile.shree.balajimulti.recharge.fragments.ChangepinFragment;
import com.mobile.shree.balajimulti.recharge.fragments.ComplaintFragment;
import com.mobile.shree.balajimulti.recharge.fragments.CreatuserFragment1;
import com.mobile.shree.balajimulti.recharge.fragments.HomeFragment;
import com.mobile.shree.balajimulti.recharge.fragments.InformationFragment;
import com.mobile.shree.balajimulti.recharge.fragments.Last10transacationFragment;
import com.mobile.shree.balajimulti.recharge.fragments.PaymentFragment;
import com.mobile.shree.balajimulti.recharge.fragments.RechargeFragment;
import com.mobile.shree.balajimulti.recharge.fragments.ReportsFragment;
import com.mobile.shree.balajimulti.recharge.fragments.SearchNumberFragment;
import com.mobile.shree.balajimulti.recharge.fragments.StatementFragment;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;

public class BaseNavigationActivity extends AppCompatActivity {

    String TAG=BaseNavigationActivity.class.getSimpleName();

    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null until then, so the
     * getters return null if called earlier.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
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

    public TextView getTextViewToolBarTitle() {
        return textViewToolBarTitle;
    }

    /**
     * Replacing a bound view here only changes the field's reference; the inflated layout still
     * holds the view it bound.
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

    /**
     * This is the two-argument overload, which the system calls only for activities declared
     * persistable; the one-argument overload below does the same setup for other launches.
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
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
    }


    public void addFragment(BaseFragment fragment, boolean isReplace) {
        // The keyboard is hidden before the swap, while the focused view of the outgoing page
        // still exists to supply a window token.
        hideKeyboard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any earlier entry named after this fragment's class, and everything above it, is popped
        // first, so the class appears at most once on the back stack.
        fragmentManager.popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // Unlike replaceFragment, this uses commitAllowingStateLoss, so a call after the activity
        // has saved its state goes through instead of throwing, though the change may be lost if
        // the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes mFragment into the view with the given id. Nothing is popped first, so opening the
     * same page twice stacks two copies, and Back steps through them one at a time.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        hideKeyboard();
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Only enter and exit animations are given, so popping the entry with Back runs without an
        // animation.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        // The entry is named by mFragment.toString() rather than by the class name that
        // addFragment pops by.
        mTransaction.addToBackStack(mFragment.toString());
        // A plain commit throws IllegalStateException after onSaveInstanceState, so these helpers
        // must run while the activity has not yet saved its state.
        mTransaction.commit();
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            // When nothing has focus there is no window token to pass, and the method does
            // nothing.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each open helper builds a fresh fragment instance on every call, so a page keeps no state
     * from an earlier visit.
     */
    public void openHomePage(){
        replaceFragment(new HomeFragment(),R.id.container,HomeFragment.class.getName());
    }
    public void openCreatuserPage(){
        replaceFragment(new CreatuserFragment1(),R.id.container,CreatuserFragment1.class.getName());
    }
    public void openRechargePage(){
        replaceFragment(new RechargeFragment(),R.id.container,RechargeFragment.class.getName());
    }
    public void openPaymentPage(){
        replaceFragment(new PaymentFragment(),R.id.container,PaymentFragment.class.getName());
    }
    public void openSearchNumber(){
        replaceFragment(new SearchNumberFragment(),R.id.container, SearchNumberFragment.class.getName());
    }
    public void openReportsPage(){
        replaceFragment(new ReportsFragment(),R.id.container,ReportsFragment.class.getName());
    }
    public void openLast25Page(){
        replaceFragment(new Last10transacationFragment(),R.id.container, Last10transacationFragment.class.getName());
    }
    public void openInformationPage(){
        replaceFragment(new InformationFragment(),R.id.container, InformationFragment.class.getName());
    }
    public void openStatementPage(){
        replaceFragment(new StatementFragment(),R.id.container, StatementFragment.class.getName());
    }
    public void openComplaintPage(){
        replaceFragment(new ComplaintFragment(),R.id.container, ComplaintFragment.class.getName());
    }
    public void openChangepinPage(){
        replaceFragment(new ChangepinFragment(),R.id.container, ChangepinFragment.class.getName());
    }
    public void openAboutusPage(){
        replaceFragment(new AboutusFragment(),R.id.container,AboutusFragment.class.getName());
    }

    /**
     * AppUtils.pagepos is static and written outside this method (MainActivity sets it to 0 in
     * onCreate). Any value other than 0 or 1 falls through to the default, which pops the fragment
     * back stack or finishes the activity when the stack is empty.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG,"postion : "+ AppUtils.pagepos);
        // on the first pages ask before leaving the app
        if(AppUtils.pagepos == 1 || AppUtils.pagepos == 0) {
            Log.e(TAG,"in if : ");
            getInfoDialog1();
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Builds the exit confirmation from R.layout.customdialog, reusing its message view and its
     * two buttons with new texts.
     */
    private void getInfoDialog1() {
        final Dialog dialog2 = new Dialog(BaseNavigationActivity.this);
        android.view.Window window = dialog2.getWindow();
        // The title feature has to be requested before setContentView; requesting it after content
        // is added throws.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // The size is set after the content, making the dialog span the full width and only as
        // tall as its content.
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("Are you sure want to Exit?");
        // This lets a long message scroll inside the TextView instead of being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // Because the dialog is not cancelable, Back and touches outside it are ignored, so only
        // Exit or Cancel closes it.
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Exit");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog2.dismiss();
                // finish closes this activity, finishAffinity also finishes the activities below
                // it in the task that share its affinity, and moveTaskToBack sends the task to the
                // background.
                finish();
                finishAffinity();
                moveTaskToBack(true);

            }

        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the current page as it was.
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
}
