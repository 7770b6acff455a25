/*
 * Drives the About page of a signed-in user under Robolectric. The test opens the page from the Me
 * list and checks the version shown. It then follows both agreement links to the browser screen
 * and fetches their URLs from the stub server. Last, it runs the update check twice: raising the
 * stub server's version between the checks turns the no-new-version toast into the update dialog.
 */
package com.galbetia.magiccollection;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.ui.activity.AboutActivity;
import com.galbetia.magiccollection.ui.activity.BrowserActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B10: the About page; B1: the update check from it. */
@Config(qualifiers = "h1600dp")
public class AboutJobTest extends JobTestBase {

    @Test
    public void aboutShowsVersionAndAgreementsAndChecksForUpdates() throws Exception {
        loginAs("13800000001", "Test1234");
        HomeActivity home = launch(HomeActivity.class, null);
        RecyclerView me = home.findViewById(R.id.me_fg_rcv);
        // The Me list is filled only after sign-in, so the row is awaited before it is clicked.
        waitUntil(() -> row(me, "About us") != null);
        row(me, "About us").performClick();
        AboutActivity about = (AboutActivity) next(home);
        assertEquals("Current version: 1.0.0", text(about.findViewById(R.id.about_current_version)));

        // Both links go through the same checks: the browser screen is started with the link's own
        // text as title, and its URL is served.
        for (int link : new int[]{R.id.about_user_agreement, R.id.about_privacy_policy}) {
            about.findViewById(link).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(text(about.findViewById(link)), page.getStringExtra("title"));
            // Fetching the URL over HTTP proves the page is really served with the expected
            // heading, not just that a screen was started.
            try (Response served = HTTP.newCall(new Request.Builder().url(page.getStringExtra("url")).build()).execute()) {
                assertEquals(200, served.code());
                assertTrue(served.body().string().contains(link == R.id.about_user_agreement ? "User agreement" : "Privacy agreement"));
            }
        }

        View check = about.findViewById(R.id.about_check_for_updates);
        check.performClick();
        waitToast(about.getString(R.string.no_new_version_found));

        // With the server now offering 1.1.0, the same button must open the update dialog instead
        // of the toast.
        CollectServer.setVersion("1.1.0", 1);
        check.performClick();
        Dialog update = dialogWith(R.id.app_version_dialog_name);
        assertEquals("Version 1.1.0", text(update.findViewById(R.id.app_version_dialog_name)));
        click(update, R.id.app_version_dialog_close);
        // The close button dismisses the dialog here because this update is not forced.
        assertFalse("an update that is not forced can wait", update.isShowing());
    }
}
