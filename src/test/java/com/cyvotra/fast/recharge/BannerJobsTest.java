/*
 * Checks the banner screen reached from the home grid. With external storage mounted, two banners
 * load into AppUtils.bannerlist. A tap opens a zoom dialog whose source image is the portal's
 * 320×120 picture. Reopening the screen shows the stored banner. Native graphics mode makes the
 * bitmap sizes real.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.cyvotra.fast.recharge.utils.AppUtils;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The banners open from home; a tap zooms the banner the portal served (not the fallback
 * art); opened again, the screen shows the stored banner (drawn as on a device: real pixels).
 */
@RunWith(PortalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerJobsTest extends HomeJobs {

    /**
     * Passed to openFromHome to reach the banners screen.
     */
    static final int BANNERS = 19;

    @Test
    public void tappedBannerOpensZoomableWithThePortalsImage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // bannerlist is static and outlives earlier tests, so it is cleared to make the count of 2
        // reflect this load only.
        AppUtils.bannerlist.clear();
        openFromHome(BANNERS);
        assertEquals(2, AppUtils.bannerlist.size());
        home.findViewById(R.id.iv_banner).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        SubsamplingScaleImageView image = zoom.findViewById(R.id.iv_bannerdialog);
        // The 320×120 source size is what tells the portal's banner apart from the fallback art.
        assertEquals(320, image.getSWidth());
        assertEquals(120, image.getSHeight());

        zoom.dismiss();
        // Going back and idling leaves the banners screen, so the second open builds it afresh and
        // must show the banner from storage.
        home.onBackPressed();
        idle();
        openFromHome(BANNERS);
        ImageView banner = home.findViewById(R.id.iv_banner);
        assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_bannerleft)).getDrawable());
    }
}
