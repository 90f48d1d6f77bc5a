package com.cyvotra.fast.recharge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(PortalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzJobs1Shot extends HomeJobs {
    private void shot(View screen, String name) throws Exception {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/jobs1-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        openFromHome(LAST25);
        idle();
        shot(home.getWindow().getDecorView(), "last25");
        home.openHomePage();
        idle();
        openFromHome(OFFERS);
        idle();
        shot(home.getWindow().getDecorView(), "offers");
        home.openHomePage();
        idle();
        View dth = tab(openFromHome(RECHARGE), 1, com.cyvotra.fast.recharge.fragments.DthFragment.class).getView();
        select(dth.findViewById(R.id.spinner_dth_operator), 1);
        type(dth, R.id.customer, "3012345678");
        shot(home.getWindow().getDecorView(), "dth");
        shot(clickForDialog(dth.findViewById(R.id.dthbtncustinfo)).getWindow().getDecorView(), "dthinfo");
    }
}
