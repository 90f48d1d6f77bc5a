/*
 * Starts the app under Robolectric against the local portal server and records what the first
 * screen shows. The activity is fully set up and the main looper drained before the decor view is
 * read, so anything posted during startup is already on screen. The visible texts are gathered by
 * a recursive walk, and the same view is then laid out and painted into a bitmap with native
 * graphics.
 */
package com.cyvotra.fast.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.portal.PortalServer;

/**
 * Starts the app: the portal stand-in, then MainActivity under Robolectric. Prints the texts the
 * login screen shows and draws the screen to a PNG (target/app-start.png, or -Dappstart.png=...).
 * Run with: flock /tmp/portal.lock mvn test -Dtest=AppStart (not part of the default test run).
 */
@RunWith(PortalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalServer.start();
        // Background tasks run inline on the calling thread, so any network call the activity
        // starts finishes before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted to the main thread during setup, such as task results, so the views
        // reflect it.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("Screen texts:\n" + texts);

        // The view is measured and laid out at exactly 480×800 so that the bitmap of the same size
        // receives the whole screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The default path is relative to the working directory. It is made absolute so the
        // printed path can be opened as it stands.
        File png = new File(System.getProperty("appstart.png", "target/app-start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png);
    }

    /**
     * Depth-first walk that appends one indented line per visible TextView: its text, or its hint
     * when the text is empty. A view with neither adds nothing. A hidden view ends the walk for
     * its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
