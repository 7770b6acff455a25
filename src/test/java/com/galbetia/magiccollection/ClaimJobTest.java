/*
 * Opens batch claim screens from the home list on a tall screen, ticks the privacy box and presses
 * the claim button, then checks what the stub server recorded. claimed reads the task handed to
 * the details screen once the claim screen finishes, so each successful claim test compares its
 * ids and the package status 30 with the server. Other tests cover a user sent to the profile
 * editor first and batches that are closed while their screens are open.
 */
package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.api.SaveOrUpdateResume;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.ui.activity.EditResumeActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.ReceiveTaskActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: a batch's claim details; C4: claiming a single-person task; C5: claiming a multi-person task. */
@Config(qualifiers = "h1600dp")
public class ClaimJobTest extends JobTestBase {

    /** Opens the claim screen of a batch from the home list of claimable tasks, as a tap does. */
    private static ReceiveTaskActivity openClaim(String title) {
        HomeActivity home = launch(HomeActivity.class, null);
        RecyclerView list = home.findViewById(R.id.not_started_rcv);
        // Rows arrive asynchronously, so the title is polled before the same row is looked up
        // again and clicked.
        waitUntil(() -> row(list, title) != null);
        row(list, title).performClick();
        ReceiveTaskActivity claim = (ReceiveTaskActivity) next(home);
        // The claim screen's status layout hides only once the batch details are loaded; reading
        // text earlier would find placeholders.
        waitUntil(() -> !((StatusLayout) claim.findViewById(R.id.receive_task_StatusLayout)).isShow());
        return claim;
    }

    private static TaskListBean claimed(ReceiveTaskActivity claim) {
        // A successful claim finishes the claim screen and starts the details screen; the task is
        // read from that intent's TASK_MESSAGE extra.
        waitUntil(claim::isFinishing);
        Intent details = shadowOf(claim).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        return details.getParcelableExtra("TASK_MESSAGE");
    }

    @Test
    public void singlePersonTaskIsClaimedWithThePhoneDetails() throws Exception {
        loginAs("13800000001", "Test1234");
        ReceiveTaskActivity claim = openClaim("Mandarin reading-B1001");
        String shown = texts(claim.getWindow().getDecorView());
        // Labels and values are separated by a newline in the screen text; the whole text is
        // passed as the failure message.
        for (String s : new String[]{"B1001", "Remaining tasks: 6", "Native language\nHan", "Region\nChina-Beijing-Haidian", "Collection language\nMandarin"})
            assertTrue(shown, shown.contains(s));
        View receive = claim.findViewById(R.id.receive_task_but);
        assertEquals("Get task", text(receive));

        // without the privacy statement ticked the server refuses the claim
        receive.performClick();
        // The refusal comes back from the server asynchronously, so the toast is polled before its
        // text is checked.
        waitUntil(() -> toast() != null);
        assertEquals("Please agree to the privacy statement first", toast());
        assertFalse(claim.isFinishing());

        pause();
        claim.findViewById(R.id.receive_task_checkbox).performClick();
        receive.performClick();
        TaskListBean task = claimed(claim);
        assertEquals(1, task.getPackageId());
        assertEquals(1001, task.getBatchId());
        // Package 1 is the claimed one; the server now holds status 30 for it.
        assertEquals(30, CollectServer.packageStatus(1));
        // The claim also sends phone details: app version, platform name, and a description that
        // begins with brand and model, each followed by a space, plus a serial field.
        JsonObject phone = JsonParser.parseString(CollectServer.phoneInfo(1)).getAsJsonObject();
        assertEquals("1.0.0", phone.get("currentVersion").getAsString());
        assertEquals("Android", phone.get("phoneModel").getAsString());
        assertTrue(phone.get("phoneInfo").getAsString().startsWith(Build.BRAND + " " + Build.MODEL + " "));
        assertTrue(phone.has("phoneSn"));
    }

    @Test
    public void userWithoutGenderIsSentToHisProfileFirst() throws Exception {
        loginAs("wangfang@example.com", "Test3456");
        ReceiveTaskActivity claim = openClaim("Mandarin reading-B1001");
        claim.findViewById(R.id.receive_task_checkbox).performClick();
        claim.findViewById(R.id.receive_task_but).performClick();
        Dialog ask = dialogWith(R.id.magic_message_tv);
        assertEquals(claim.getString(R.string.task_details_please_complete_your_personal_information_first), text(ask.findViewById(R.id.magic_message_tv)));
        click(ask, R.id.common_ui_consent_but);
        Intent profile = shadowOf(claim).getNextStartedActivityForResult().intent;
        assertEquals(EditResumeActivity.class.getName(), profile.getComponent().getClassName());
        // The claim is not sent yet: the package still reads -1 rather than the 30 seen after a
        // claim.
        assertEquals(-1, CollectServer.packageStatus(1));

        // the profile saved with a gender, as the edit screen saves it, and back: the claim goes through
        AccountManager.saveResume(new Gson().fromJson(call("collect/saveOrUpdateResume", "{\"gender\":\"女\"}"), SaveOrUpdateResume.Bean.class));
        shadowOf(claim).receiveResult(profile, Activity.RESULT_OK, null);
        pause();
        // The privacy box stays ticked from before, so pressing claim again is enough.
        claim.findViewById(R.id.receive_task_but).performClick();
        assertEquals(1, claimed(claim).getPackageId());
    }

    @Test
    public void multiPersonTaskIsClaimed() throws Exception {
        loginAs("13800000001", "Test1234");
        ReceiveTaskActivity claim = openClaim("Face-to-face conversation-B3001");
        String shown = texts(claim.getWindow().getDecorView());
        for (String s : new String[]{"Remaining tasks: 4", "Days left: 30", "Sampling rate\n16000", "Bit depth\n16", "Length of one recording\n5-600s"})
            assertTrue(shown, shown.contains(s));
        claim.findViewById(R.id.receive_task_checkbox).performClick();
        View receive = claim.findViewById(R.id.receive_task_but);
        assertEquals("Get task", text(receive));
        receive.performClick();
        TaskListBean task = claimed(claim);
        assertEquals(1, task.getPackageId());
        // Project type 3 is what this multi-person batch's task carries.
        assertEquals(3, task.getProjectType());
        assertEquals(30, CollectServer.packageStatus(1));
    }

    @Test
    public void batchesThatRanOutCannotBeClaimed() throws Exception {
        loginAs("13800000001", "Test1234");
        ReceiveTaskActivity single = openClaim("Mandarin reading-B1001");
        // A second home screen opens another batch's claim screen while the first stays open; this
        // batch's button reads differently but is enabled too.
        ReceiveTaskActivity pair = openClaim("Phone conversation-B2001");
        View enter = pair.findViewById(R.id.receive_task_but);
        assertEquals("Enter the project", text(enter));
        assertTrue(enter.isEnabled());

        // Both batches are closed on the server, and each open screen is refreshed to pick that
        // up.
        CollectServer.closeBatch(1001);
        CollectServer.closeBatch(2001);
        for (ReceiveTaskActivity claim : new ReceiveTaskActivity[]{single, pair}) {
            ((SmartRefreshLayout) claim.findViewById(R.id.receive_task_SmartRefreshLayout)).autoRefresh();
            View receive = claim.findViewById(R.id.receive_task_but);
            // The button disables only after the refresh completes, so it is polled before its
            // label and the remaining count are checked.
            waitUntil(() -> !receive.isEnabled());
            assertEquals("This project is full", text(receive));
            assertEquals("Remaining tasks: 0", text(claim.findViewById(R.id.task_item_date)));
        }
    }
}
