/*
 * Boots the app in Robolectric the way a device launcher would and captures what ends up on
 * screen. start() resolves the package's launcher activity and builds it, then hands it to
 * settle(), which follows each activity the current one starts while idling the main looper so
 * answers from StandInServer can arrive. The settled window's visible texts are printed by the
 * recursive printTexts(), and its decor view is drawn into a bitmap. A showing dialog is also
 * printed, then drawn centred over a dimmed screen, and the PNG is written to the path in the
 * app.screenshot property.
 */
package com.belsatra.yesuzhijia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** The start: launches the launcher activity as the app would, prints the texts on screen and writes a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        // Started before the launcher activity is built, because the first screens query the
        // server during their setup.
        standin.StandInServer.ensureStarted();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if none declares the launcher category, get(0) throws
        // IndexOutOfBoundsException and the run fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // settle may return a different activity than the launcher one, such as a screen the
        // launcher forwards to, and everything below uses whichever came last.
        activity = settle(activity);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // Sized from the decor view's laid-out dimensions; with xxhdpi's factor of 3, a
        // full-screen view at w360dp-h640dp is 1080 by 1920 pixels, and a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog (the welcome on the first start) in its own window, drawn over the screen
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            printTexts(window);
            // ARGB 0x99000000 is black at alpha 153 of 255, about 60%, which dims the screen
            // behind the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 900-pixel-wide window on a 1080-pixel screen is shifted by
            // (1080 - 900) / 2 = 90 pixels, and float division keeps half-pixel offsets.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File out = new File(System.getProperty("app.screenshot", "target/app-screenshot.png"));
        // The parent folder is created first because FileOutputStream fails when it is missing;
        // the absolute form gives even a bare relative name a parent.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Follows the activities the launcher starts and idles until the server's answers have arrived. */
    private static Activity settle(Activity activity) throws InterruptedException {
        // A fixed 40 rounds of 250 ms looper time plus 50 ms real sleep, about 10 s simulated and
        // 2 s real, with no early exit, so late redirects are still followed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes the intent, so each start is followed once; implicit
            // intents without a component are ignored.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    // The new activity replaces the old one for the next rounds; the old one is
                    // left as it is.
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // A real sleep lets background threads deliver network answers, since idleFor only
            // advances the main looper's clock.
            Thread.sleep(50);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // Hidden views end the recursion, so texts inside gone or invisible subtrees are not
        // printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
