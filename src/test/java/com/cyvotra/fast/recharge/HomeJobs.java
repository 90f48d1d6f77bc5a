package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.MainActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/**
 * The jobs' common start, as StartTest does it: the portal stand-in, a login of the retailer Sita
 * (9000000005 / 5555) and her home screen; then helpers to open a home-grid item and to wait for
 * the screens' worker threads.
 */
abstract class HomeJobs {

    static final String SELLER = "9000000005";
    /** Home grid positions of the retailer's screens (HomeFragment). */
    static final int RECHARGE = 0, UTILITY = 1, SEARCH = 2, LAST25 = 5, DTH_BOOKING = 7, OFFERS = 9;

    NavigationDrawerActivity home;

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    @Before
    public void logInToHome() {
        Portal.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((TextView) start.findViewById(R.id.login_Email)).setText(SELLER);
        ((TextView) start.findViewById(R.id.login_Password)).setText("5555");
        start.findViewById(R.id.Login_btn).performClick();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        home = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the screens fetch on worker threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the screen; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the screen's list down to refresh it and lets the refresh's 100 ms delay pass. */
    static void pullToRefresh(View screen) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                screen.findViewById(R.id.mSwipeRefreshLayout), "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks a view and waits for the next dialog it brings up (after a fetch). */
    static Dialog clickForDialog(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest != null && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view and returns the toast it shows. */
    static String clickForToast(View view) {
        ShadowToast.reset();
        view.performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses OK on the "Confirm Details" dialog and returns the portal's answer in the "Info" dialog. */
    static String confirm() {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm Details", text(confirm.getWindow().getDecorView(), R.id.alertTitle));
        Dialog info = clickForDialog(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        return ((TextView) info.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens an item of the home grid and returns the screen it shows. */
    Fragment openFromHome(int position) {
        GridView grid = home.findViewById(R.id.grid_home);
        grid.performItemClick(null, position, position);
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The tab of a tabbed screen with this class, after showing its page. */
    static <T extends Fragment> T tab(Fragment screen, int page, Class<T> type) {
        ((android.support.v4.view.ViewPager) screen.getView().findViewById(R.id.pager)).setCurrentItem(page, false);
        idle();
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Binds row n of a screen's list into its row view. */
    static View listRow(RecyclerView list, int n) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(n));
        adapter.bindViewHolder(holder, n);
        return holder.itemView;
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String balance() {
        return Portal.ACCOUNTS.get(SELLER).balanceText();
    }
}
