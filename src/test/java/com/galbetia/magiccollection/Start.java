/*
 * Runs the app as a user would under Robolectric, starting CollectServer first and then the
 * launcher activity that the package manager resolves for this app's own package. It then follows
 * each activity that the current screen starts, up to ten hops, advancing the main looper between
 * hops. The last screen reached is the one inspected. The texts of that screen and of any showing
 * dialog are printed, and both are drawn into one PNG. printTexts walks each view tree depth
 * first, in child order.
 */
package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.CollectServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a user would: the stand-in server on 127.0.0.1, then the manifest's launcher
 * activity with the app's Application, under Robolectric. Prints the texts of the screen it reaches
 * and writes a screenshot to target/screenshot.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started before any activity is built, so requests made from the launcher's
        // lifecycle callbacks find it listening.
        CollectServer.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so a launcher activity of another installed
        // package can't be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // setClassName changes main itself and returns it, so the resolved class travels in the
        // same intent; setup() takes the activity through create, start and resume before get()
        // returns it.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                main.setClassName(app, launcher.activityInfo.name)).setup().get();
        // the launcher's own delays run, and each screen it starts is started in turn
        for (int i = 0; i < 10; i++) {
            // Each pass moves the clock two seconds and runs whatever falls due in that span, so a
            // delayed start shorter than that fires within one pass; the ten-pass cap stops a
            // screen that keeps starting others from looping forever.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent it returns, so an intent is never followed
            // twice.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            // The previous activity is neither finished nor destroyed here; it is simply dropped.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return one already dismissed, so only a showing dialog is printed
        // and drawn.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("Dialog:");
            printTexts(dialogView);
        }
        // The size comes from the decor view's layout; if it was never laid out, a zero size makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogView != null) {
            // An alpha of 120 out of 255 darkens the screen by about 47% before the dialog is
            // drawn over it.
            canvas.drawARGB(120, 0, 0, 0);
            // Centres the dialog, for example on a 1080-wide screen a 900-wide dialog is shifted
            // right by (1080 - 900) / 2 = 90.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The relative path resolves against the working directory, and the stream fails to open
        // if target does not exist there.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so text inside a hidden parent is never printed
        // even when the child itself is visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
