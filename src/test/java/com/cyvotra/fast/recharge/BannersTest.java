/*
 * Opens the banners page directly as a seeded seller and checks that both active portal banners
 * appear. The right and left arrows flip the one main image view, so each banner's bitmap is
 * captured after the matching click. The size and the colour of a corner pixel then identify which
 * banner is which.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** The banners screen shows the banner images the portal serves (two active of three). */
@RunWith(PortalTestRunner.class)
public class BannersTest {

    /**
     * The portal server is started once for all tests in the class.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    @Test
    public void bannerImagesFromThePortalShow() {
        Portal.seed();
        // Tasks run inline, so the banner downloads complete within the calls that start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // The mobile number and PIN of the seller that the app's requests are made as.
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000005";
        AppUtils.RECHARGE_REQUEST_PIN = "5555";
        // The static banner list is cleared, so the assertion of 2 counts only what this load
        // fetched.
        AppUtils.bannerlist.clear();
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        home.openBannerPage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppUtils.bannerlist.size());
        ImageView banner = home.findViewById(R.id.iv_banner);
        // Clicking right shows the second banner and clicking left the first, so both are read
        // from the same image view.
        home.findViewById(R.id.iv_bannerright).performClick();
        Bitmap second = bitmap(banner.getDrawable());
        home.findViewById(R.id.iv_bannerleft).performClick();
        Bitmap first = bitmap(banner.getDrawable());
        assertEquals(320, first.getWidth());
        assertEquals(120, first.getHeight());
        // The festival banner is orange on cream, the DTH one blue on pale blue (top bar).
        int orange = first.getPixel(10, 10);
        int blue = second.getPixel(10, 10);
        // Channels come from the ARGB int: shifting right by 16 and masking with 0xff gives red,
        // and masking with 0xff alone gives blue. For example, 0xffe07010 has red 0xe0 and blue
        // 0x10 and passes as orange. The hex value is the failure message.
        assertTrue(Integer.toHexString(orange), (orange >> 16 & 0xff) > 0xc0 && (orange & 0xff) < 0x40);
        // The blue banner needs the reverse: blue above 0x90 and red below 0x40.
        assertTrue(Integer.toHexString(blue), (blue & 0xff) > 0x90 && (blue >> 16 & 0xff) < 0x40);
    }

    /**
     * Fails with the drawable's description unless it is a BitmapDrawable, so an unexpected
     * placeholder is reported instead of a ClassCastException.
     */
    private static Bitmap bitmap(Drawable drawable) {
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }
}
