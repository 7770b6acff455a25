/*
 * Robolectric tests of the home screen's task lists against the stub collect server. The claimable
 * list is paged, loaded further and refreshed until no batch is left. The user's packages are
 * sorted into in-progress, to-modify and completed tabs by the status the server reports, with a
 * count badge on the to-modify tab. Home start shows an update dialog. A team is joined by a typed
 * code, and a code on the clipboard is tried on some screens. The h1600dp qualifier gives a tall
 * screen, so more rows are laid out at once.
 */
package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.ui.activity.AboutActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.LoginPasswordActivity;
import com.galbetia.magiccollection.ui.activity.ReceiveTaskActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.adapter.TaskAdapter;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1, C2: the home task lists; B1: update check at home start; B8: joining a team by code. */
@Config(qualifiers = "h1600dp")
public class HomeJobTest extends JobTestBase {

    private static int count(RecyclerView list) {
        // Counts the adapter's items, not the rows laid out on screen.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void claimableTasksArePagedRefreshedAndRunOut() throws Exception {
        // Adds six copies of batch 1001; the last one shows as "B1001-6".
        CollectServer.copyBatch(1001, 6);
        loginAs("13800000001", "Test1234");
        Activity home = next(startFromLauncher());
        RecyclerView list = home.findViewById(R.id.not_started_rcv);
        SmartRefreshLayout pull = home.findViewById(R.id.not_started_refresh_layout);
        // The first load shows 8 rows; one load-more adds the remaining 2, so the 10th item (index
        // 9) is the last copy.
        waitUntil(() -> count(list) == 8);
        assertTrue(texts(list).contains("Mandarin reading-B1001"));

        assertTrue(pull.autoLoadMore());
        waitUntil(() -> count(list) == 10);
        assertEquals("B1001-6", ((TaskAdapter) list.getAdapter()).getItem(9).getBatchNum());
        idle(1000);
        // Once the last page is in, autoLoadMore returns false.
        assertFalse("the last page was loaded", pull.autoLoadMore());

        // Closes every listed batch, the six copies included, so a refresh returns an empty list
        // and the status layout shows its empty text.
        for (int id : new int[]{1001, 1002, 2001, 3001, 100101, 100102, 100103, 100104, 100105, 100106}) CollectServer.closeBatch(id);
        assertTrue(pull.autoRefresh());
        StatusLayout status = home.findViewById(R.id.not_started_status_layout);
        waitUntil(() -> status.isShow() && texts(status).contains(home.getString(R.string.status_layout_empty)));
    }

    @Test
    public void myTasksAreListedByStateWithTheToModifyCount() throws Exception {
        loginAs("13800000001", "Test1234");
        int reading = claim(1001, 101), commands = claim(1002, 102);
        // Takes a third package through the receive API directly and keeps the package id it
        // returns.
        int talk = call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null).getAsJsonObject().get("packageId").getAsInt();
        // By the assertions below, status 200 puts a package on the to-modify tab and 300 on the
        // completed tab; the untouched package stays in progress.
        CollectServer.setPackageStatus(commands, 200);
        CollectServer.setPackageStatus(talk, 300);
        HomeActivity home = launch(HomeActivity.class, null);
        RecyclerView tabs = home.findViewById(R.id.home_fg_tab), processing = home.findViewById(R.id.processing_rcv);
        // Tab index 2 is to-modify; the wait covers both the list load and the badge appearing.
        waitUntil(() -> count(processing) == 1 && tabs.getChildAt(2).findViewById(R.id.tab_subscript_item_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(tabs.getChildAt(2).findViewById(R.id.tab_subscript_item_count)));
        assertTrue(texts(processing).contains("Mandarin reading-B1001"));

        tabs.getChildAt(2).performClick();
        idle(500);
        RecyclerView modified = home.findViewById(R.id.modified_rcv);
        waitUntil(() -> modified != null && count(modified) == 1);
        assertTrue(texts(modified).contains("Voice commands-B1002\n"));
        assertTrue(texts(modified).contains(home.getString(R.string.task_details_accepted_unqualified)));
        row(modified, "Voice commands").performClick();
        // A tapped row passes its TaskListBean to the next activity under the "TASK_MESSAGE"
        // extra.
        assertEquals(commands, ((TaskListBean) shadowOf(home).getNextStartedActivity().getParcelableExtra("TASK_MESSAGE")).getPackageId());

        // a package sent back for redo leaves "in progress" and is counted on "to modify"
        CollectServer.setPackageStatus(reading, 110);
        ((SmartRefreshLayout) home.findViewById(R.id.modified_refresh_layout)).autoRefresh();
        // After the refresh the redone package joins to-modify: 2 rows and a badge of "2".
        waitUntil(() -> count(modified) == 2 && "2".equals(text(tabs.getChildAt(2).findViewById(R.id.tab_subscript_item_count))));

        tabs.getChildAt(3).performClick();
        idle(500);
        RecyclerView completed = home.findViewById(R.id.completed_rcv);
        // Also waits for a laid-out child, since the click below needs a view, not just an adapter
        // item.
        waitUntil(() -> completed != null && count(completed) == 1 && completed.getChildCount() == 1);
        completed.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        TaskListBean bean = details.getParcelableExtra("TASK_MESSAGE");
        assertEquals(talk, bean.getPackageId());
        assertEquals("Face-to-face conversation", bean.getName());
    }

    @Test
    public void homeStartOffersAForcedUpdate() throws Exception {
        CollectServer.setVersion("1.2.0", 0);
        loginAs("13800000001", "Test1234");
        HomeActivity home = launch(HomeActivity.class, null);
        Dialog update = dialogWith(R.id.app_version_dialog_name);
        assertEquals("Version 1.2.0", text(update.findViewById(R.id.app_version_dialog_name)));
        assertEquals("Upload retries and smaller fixes", text(update.findViewById(R.id.app_version_dialog_log)));
        // The close button is hidden for a forced update; neither back nor the update button
        // dismisses the dialog.
        assertEquals(View.GONE, update.findViewById(R.id.app_version_dialog_close).getVisibility());
        update.onBackPressed();
        click(update, R.id.app_version_dialog_update);
        assertTrue("a forced update stays", update.isShowing());
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void teamJoinedByCodeOpensItsTasks() throws Exception {
        loginAs("13800000002", "Test2345");
        HomeActivity home = launch(HomeActivity.class, null);
        RecyclerView list = home.findViewById(R.id.not_started_rcv);
        waitUntil(() -> count(list) == 4 && row(list, "Voice commands") != null);
        View teamTask = row(list, "Voice commands");
        assertEquals("only for the team", View.VISIBLE, teamTask.findViewById(R.id.task_item_mask_view).getVisibility());
        // The masked team task shows its mask, and performClick returns false, so no click
        // listener runs on the row.
        assertFalse(teamTask.performClick());

        ((TitleBar) ((ViewGroup) home.findViewById(R.id.home_fg_tab).getParent()).getChildAt(0)).getRightView().performClick();
        Dialog codeDialog = dialogWith(R.id.code_dialog_edit);
        click(codeDialog, R.id.code_dialog_but_confirm);
        assertTrue("an empty code is not sent", codeDialog.isShowing());
        pause();
        ((EditText) codeDialog.findViewById(R.id.code_dialog_edit)).setText("RD8K2Q");
        click(codeDialog, R.id.code_dialog_but_confirm);
        Dialog joined = dialogWith(R.id.reminder_title);
        assertEquals(home.getString(R.string.team_join_successfully), text(joined.findViewById(R.id.reminder_title)));
        // A valid code opens a dialog naming the joined team.
        assertEquals("You joined the team Haidian readers", text(joined.findViewById(R.id.reminder_tv_content)));
        click(joined, R.id.reminder_but_confirm);
        assertFalse(joined.isShowing());

        ((SmartRefreshLayout) home.findViewById(R.id.not_started_refresh_layout)).autoRefresh();
        // After joining, a refresh shows the team task without its mask, and tapping it opens
        // ReceiveTaskActivity.
        waitUntil(() -> row(list, "Voice commands") != null
                && row(list, "Voice commands").findViewById(R.id.task_item_mask_view).getVisibility() == View.GONE);
        row(list, "Voice commands").performClick();
        assertEquals(ReceiveTaskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamCodeOnTheClipboardIsTriedOnCheckedScreensAndCleared() throws Exception {
        loginAs("13800000001", "Test1234");
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The team code comes at the end of the clip, after other text.
        String code = "【我要去(语音采集任务)采集】,复制这条信息 RD8K2Q";
        clipboard.setPrimaryClip(ClipData.newPlainText(null, code));

        launch(LoginPasswordActivity.class, null);
        // The sleep and idle give any clipboard check on the login screen time to run before
        // asserting none happened.
        Thread.sleep(300);
        idle(1500);
        assertNull("login screens leave the clipboard alone", latestDialog());
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AboutActivity about = launch(AboutActivity.class, null);
        // AboutActivity tries the clipboard code; this account is already in the team, so a
        // failure dialog appears.
        Dialog failed = dialogWith(R.id.reminder_title);
        assertEquals(about.getString(R.string.team_failed_to_join), text(failed.findViewById(R.id.reminder_title)));
        assertEquals("You are already in this team", text(failed.findViewById(R.id.reminder_tv_content)));
        // The clip is replaced with empty text after the attempt, so the same code is not tried
        // again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
