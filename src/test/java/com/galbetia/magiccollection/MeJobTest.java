/*
 * Exercises the Me tab of the home screen, its notifications screen, log upload on a shake, the
 * team page, the crash screen and the image preview, with the server reset before each test by
 * JobTestBase. Most tests log in and open the tab through meTab, click rows of the tab's list by
 * adapter position through row, and poll with waitUntil because answers arrive on HTTP threads.
 * The dot supplier reads the unread marker on the notifications row, and started consumes the next
 * launched intent, so each launch is checked once and in order.
 */
package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.activity.AboutActivity;
import com.galbetia.magiccollection.ui.activity.AppNotificationsActivity;
import com.galbetia.magiccollection.ui.activity.BrowserActivity;
import com.galbetia.magiccollection.ui.activity.CancelAccountActivity;
import com.galbetia.magiccollection.ui.activity.CrashActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.ImagePreviewActivity;
import com.galbetia.magiccollection.ui.activity.RestartActivity;
import com.galbetia.magiccollection.ui.activity.SplashActivity;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestServer;
import com.kevin.xlog.XlogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B2 Me tab, B6 notifications, B7 log upload, B9 team page; the crash screen and the image preview. */
public class MeJobTest extends JobTestBase {

    /**
     * Goes through item, which measures and lays out the list first so a view holder exists at the
     * position. The tests show position 0 opening About, 1 notifications, 2 the team page and 3
     * account deletion.
     */
    private static View row(Activity home, int position) {
        return item(home.findViewById(R.id.me_fg_rcv), position);
    }

    /**
     * Compares whether the marker has a drawable with shown, so one supplier serves both to wait
     * for the marker to appear (true) and to clear (false); each poll lays the list out again
     * through row.
     */
    private static BooleanSupplier dot(Activity home, boolean shown) {
        return () -> (((ImageView) row(home, 1).findViewById(R.id.me_item_news)).getDrawable() != null) == shown;
    }

    /**
     * Takes the intent off the shadow's queue, so a second call sees the following launch; null
     * means nothing was started, which an assert then reports as a mismatch rather than a crash.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void meTabShowsTheProfileRefreshesAndOpensItsRows() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        // The profile name arrives from the server after the tab loads, so the test polls instead
        // of reading it once.
        waitUntil(() -> "Li Lei".equals(text(home.findViewById(R.id.me_fg_name))));
        // The first seeded account holds an unread notification, so the marker must show before
        // the refresh part starts.
        waitUntil(dot(home, true));

        // Changes the profile on the server as the stored user, behind the app's back, so only a
        // reload can bring the new nickname onto the screen.
        call("collect/saveOrUpdateResume", "{\"nickname\":\"Lei\",\"gender\":\"male\"}");
        SmartRefreshLayout refresh = home.findViewById(R.id.me_fg_refresh_layout);
        // Starts the same reload a pull gesture would, without simulating touch.
        refresh.autoRefresh();
        waitUntil(() -> "Lei".equals(text(home.findViewById(R.id.me_fg_name))));
        // Runs the main looper for a second so the layout can finish its refresh before
        // isRefreshing is checked.
        idle(1000);
        assertFalse(refresh.isRefreshing());

        row(home, 0).performClick();
        assertEquals(AboutActivity.class.getName(), started(home));
        // The deletion row's screen is waited for rather than read at once, since its launch only
        // comes after an answer from the server; the extra it carries must be present.
        row(home, 3).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent deletion = shadowOf(home).getNextStartedActivity();
        assertEquals(CancelAccountActivity.class.getName(), deletion.getComponent().getClassName());
        assertNotNull(deletion.getExtras().get("accountDelStatus"));
    }

    @Test
    public void accountWithoutNicknameOrMessages() throws Exception {
        HomeActivity home = meTab("wangfang@example.com", "Test3456");
        // With no nickname set, the name view shows the account string itself.
        waitUntil(() -> "wangfang@example.com".equals(text(home.findViewById(R.id.me_fg_name))));
        assertTrue(dot(home, false).getAsBoolean());
        row(home, 1).performClick();
        Activity notes = next(home);
        // The empty state of the status layout shows, and the list has no items, because this
        // account has no notifications.
        waitUntil(() -> ((StatusLayout) notes.findViewById(R.id.notification_status_layout)).isShow());
        assertEquals(0, ((RecyclerView) notes.findViewById(R.id.notification_rcv)).getAdapter().getItemCount());
    }

    @Test
    public void notificationsAreReadAndTheDotClears() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        waitUntil(dot(home, true));
        row(home, 1).performClick();
        Activity notes = next(home);
        RecyclerView list = notes.findViewById(R.id.notification_rcv);
        // The seeded notification is the only one, a released-package notice carrying its reason
        // and its batch-package number.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View notice = item(list, 0);
        assertTrue(text(notice.findViewById(R.id.notifications_item_title)).contains("(Mandarin reading) has been released"));
        assertTrue(text(notice.findViewById(R.id.notifications_item_reason)).endsWith("Not recorded before the package deadline"));
        assertEquals("B0900-P004", text(notice.findViewById(R.id.notifications_item_bpnum)));

        notes.onBackPressed();
        // Hands the finished notifications screen's result to home; the marker then clears because
        // the notice has been read.
        returnResult(notes, home);
        waitUntil(dot(home, false));
    }

    @Test
    public void notificationsFailedFirstAreShownOnRetry() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        waitUntil(dot(home, true));
        // the first load finds no server, the retry does
        IRequestServer server = EasyConfig.getInstance().getServer();
        // Port 1 on loopback has no listener, so the first load of the notifications fails.
        EasyConfig.getInstance().setServer(() -> "http://127.0.0.1:1/");
        // Opens the notifications screen directly instead of through the row.
        AppNotificationsActivity.start(home, null);
        Activity notes = next(home);
        StatusLayout status = notes.findViewById(R.id.notification_status_layout);
        waitUntil(status::isShow);
        EasyConfig.getInstance().setServer(server);
        // The tap goes to the status layout's last child, used here as its retry view; the
        // restored server then answers and the error view hides.
        status.getChildAt(status.getChildCount() - 1).performClick();
        RecyclerView list = notes.findViewById(R.id.notification_rcv);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(status.isShow());
    }

    @Test
    public void shakeUploadsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer to the shadow sensor manager so the app can find one and events
        // can reach its listeners.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        HomeActivity home = meTab("13800000001", "Test1234");
        // Writes a log line and waits until the log folder holds a file, so the shake has logs to
        // zip.
        XLog.i("before the shake");
        File logs = new File(XlogUtil.logFolderPath);
        waitUntil(() -> logs.list() != null && logs.list().length > 0);
        AppNotificationsActivity.start(home, null);
        next(home);

        // walking does not count as a shake
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 9.8f}).build());
        Thread.sleep(500);
        // The ZipLog folder stays empty after the gentle reading, so no zip was built for it.
        assertEquals(0, app.getExternalFilesDir("ZipLog").list().length);

        // Whole seconds, because the uploaded zip's object key carries a timestamp to the second.
        long from = System.currentTimeMillis() / 1000;
        // A reading of 30 on the x axis, well beyond gravity, is the one that must count as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 9.8f, 0}).build());
        byte[][] zip = new byte[1][];
        // The exact second the app stamps on the zip is not known, so each second from the shake
        // to now is formatted and looked up under the user's log folder; with from at T and now at
        // T+2, the keys for T, T+1 and T+2 are tried until one is found.
        waitUntil(() -> {
            for (long s = from; s <= System.currentTimeMillis() / 1000 && zip[0] == null; s++) {
                String name = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(s * 1000));
                zip[0] = CollectServer.object("app/xlog/10001/" + name + ".zip");
            }
            return zip[0] != null;
        });
        // A first entry proves the stored object is a readable zip, not just any bytes.
        assertNotNull(new ZipInputStream(new ByteArrayInputStream(zip[0])).getNextEntry());
    }

    @Test
    public void teamRowOpensTheRegistrationPage() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        row(home, 2).performClick();
        BrowserActivity page = (BrowserActivity) next(home);
        // The browser loads the team agreement address from AppConfig and titles itself with the
        // registration string.
        assertEquals(AppConfig.getTeamAgreement(), shadowOf((android.webkit.WebView) page.findViewById(R.id.browser_view)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.login_team_resource_registration_application), page.getTitleBar().getTitle().toString());
    }

    @Test
    public void crashOpensTheCrashScreenWhichRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An uncaught exception on a separate thread goes to the app's default handler; join makes
        // sure the handler has run before anything is checked.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("disk on fire");
        });
        thread.start();
        thread.join();
        // The handler kills the process, which ShadowProcess records instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The crash screen is started from the application, not from any screen, so the intent is
        // taken from the application's shadow.
        Intent crash = shadowOf(app).getNextStartedActivity();
        CrashActivity screen = launch(CrashActivity.class, crash);
        assertEquals("IllegalStateException", text(screen.findViewById(R.id.crash_title)));
        assertTrue(text(screen.findViewById(R.id.crash_message)).contains("disk on fire"));

        // Restart finishes the crash screen and opens RestartActivity, which starts the splash
        // screen with FLAG_ACTIVITY_CLEAR_TASK so the old task is dropped, and finishes itself.
        screen.findViewById(R.id.crash_restart).performClick();
        assertTrue(screen.isFinishing());
        RestartActivity restart = (RestartActivity) next(screen);
        Intent splash = shadowOf(restart).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(restart.isFinishing());

        // a second crash right after the restart is not shown again
        thread = new Thread(() -> {
            throw new IllegalStateException("again");
        });
        thread.start();
        thread.join();
        // No screen is started for the second crash.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imagePreviewPagesThroughImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two real 24 by 24 pixel JPEG files in the cache folder, since the preview loads images
        // from paths.
        File first = new File(app.getCacheDir(), "a.jpg"), second = new File(app.getCacheDir(), "b.jpg");
        for (File f : new File[]{first, second}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(jpeg(24));
            }
        }
        // Index 1 asks for the second picture first, so the pager opens on item 1 and the counter
        // shows "2 / 2".
        ImagePreviewActivity.start(app, Arrays.asList(first.getPath(), second.getPath()), 1);
        ImagePreviewActivity preview = launch(ImagePreviewActivity.class, shadowOf(app).getNextStartedActivity());
        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.image_preview_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", text(preview.findViewById(R.id.image_preview_index)));
        pager.setCurrentItem(0);
        assertEquals("1 / 2", text(preview.findViewById(R.id.image_preview_index)));
        // Robolectric draws no frames: the pre-draw pass lets Glide see the pages' size
        pager.getViewTreeObserver().dispatchOnPreDraw();
        // Both pages must get a drawable, the current one and its neighbour held by the pager.
        waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);

        ImagePreviewActivity.start(app, Arrays.asList(first.getPath()), 0);
        preview = launch(ImagePreviewActivity.class, shadowOf(app).getNextStartedActivity());
        // With a single picture the counter is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.image_preview_index).getVisibility());
        ImagePreviewActivity.start(app, Collections.emptyList(), 0);
        // An empty list starts no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
