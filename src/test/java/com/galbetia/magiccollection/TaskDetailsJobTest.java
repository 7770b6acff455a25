/*
 * Drives TaskDetailsActivity against CollectServer and checks how package status codes, server
 * errors and package kinds change the screen. state() folds the status row, button, progress,
 * result card, review card and signing view into one pipe-joined string. Each test claims packages
 * through JobTestBase and changes server state with CollectServer setters. It then reloads the
 * screen and waits until its StatusLayout hides before reading it. The redo helper blocks the
 * app's thread pool to show that the next screen opens only after the old local rows are deleted.
 */
package com.galbetia.magiccollection;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.ui.activity.AgoraCallingActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.MultiplayerPairActivity;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.adapter.TaskDataAdapter;
import com.galbetia.magiccollection.widget.PackageResultCardView;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import io.reactivex.schedulers.Schedulers;
import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C7: a package's details and status in TaskDetailsActivity. */
@Config(qualifiers = "h1600dp")
public class TaskDetailsJobTest extends JobTestBase {

    private static TaskListBean mine(int batchId) throws Exception {
        // Only the first page of the user's packages is searched, with the stored token; the first
        // package of the batch wins, and none found fails the test.
        for (TaskListBean task : myPackages(1, AccountManager.getMKUserToken())) if (task.getBatchId() == batchId) return task;
        throw new AssertionError("no package of batch " + batchId);
    }

    /** The details screen as TaskDetailsActivity.start opens it, once loaded. */
    private static TaskDetailsActivity open(TaskListBean task) {
        return loaded(openDetails(task));
    }

    private static TaskDetailsActivity loaded(TaskDetailsActivity details) {
        // The StatusLayout is treated as the loading indicator; opening and every refresh go
        // through this wait so state() never reads a half-loaded screen.
        waitUntil(() -> !((StatusLayout) details.findViewById(R.id.task_details_status_layout)).isShow());
        return details;
    }

    /** status row | button | progress | result card | review card's last node | "sign" while the agreement is asked for */
    private static String state(TaskDetailsActivity d) {
        // Builds for example "In progress|Test task|0/2|-|-|sign": " (off)" marks a disabled
        // button and " (redo)" re-record mode; "-" stands for a hidden card, and "|sign" is added
        // only while the agreement view shows, so its absence leaves no trailing pipe.
        View but = d.findViewById(R.id.task_details_but), review = d.findViewById(R.id.task_details_packageReviewCardView);
        PackageResultCardView result = d.findViewById(R.id.task_details_packageResultCardView);
        // The status text is item 0 of the details list's adapter, so an empty list makes this
        // throw.
        return ((TaskDataAdapter) ((RecyclerView) d.findViewById(R.id.task_details_rcv)).getAdapter()).getItem(0).getContent()
                + "|" + text(but) + (but.isEnabled() ? "" : " (off)") + (d.isReRecord() ? " (redo)" : "")
                + "|" + text(d.findViewById(R.id.task_item_schedule))
                + "|" + (result.getVisibility() == View.VISIBLE ? result.getPackageTvResult() : "-")
                + "|" + (review.getVisibility() == View.VISIBLE ? text(review.findViewById(R.id.audit_node_end_tv)) : "-")
                + (d.findViewById(R.id.task_details_protocol_view).getVisibility() == View.VISIBLE ? "|sign" : "");
    }

    @Test
    public void packageOpenedFromTheListShowsItsDetailsAndProgress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        loginAs("13800000001", "Test1234");
        int pkg = claim(1001, 101);
        HomeActivity home = launch(HomeActivity.class, null);
        RecyclerView list = home.findViewById(R.id.processing_rcv);
        // The processing list loads asynchronously, so the row is polled before it is clicked.
        waitUntil(() -> row(list, "Mandarin reading") != null);
        row(list, "Mandarin reading").performClick();
        TaskDetailsActivity details = loaded((TaskDetailsActivity) next(home));
        String shown = texts(details.getWindow().getDecorView());
        // Fragments must match texts() output exactly, newlines and view order included.
        for (String s : new String[]{"Mandarin reading\nB1001-P001\nRemaining recording time: 30\n", "Task status\nIn progress\nQuota\n3\nPass rate\n50%\nDeadline\n"})
            assertTrue(shown, shown.contains(s));
        assertEquals("In progress|Test task|0/2|-|-|sign", state(details));

        // the agreement is not signed yet
        details.findViewById(R.id.task_details_but).performClick();
        assertEquals(details.getString(R.string.two_people_please_check_the_agreement), toast());

        // one test sentence uploaded (file in the object store, then its record)
        String id = call("collect/getTaskList?packageId=" + pkg + "&testNum=2", null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // A 44-byte zero file is placed in the object store under objectKey plus audioName, which
        // is what the upload record below names.
        store("app/t/1.wav", new byte[44], "application/octet-stream");
        call("aliyun/oss/uploadAudio", "{\"id\":\"" + id + "\",\"packageId\":" + pkg + ",\"audio\":{\"objectKey\":\"app/t/\",\"audioName\":\"1.wav\",\"audioDuration\":2}}");
        ((SmartRefreshLayout) details.findViewById(R.id.task_details_SmartRefreshLayout)).autoRefresh();
        // After the refresh, progress moves from 0/2 to 1/2, and the agreement view is gone from
        // the expected state.
        waitUntil(() -> state(details).equals("In progress|Continue the task|1/2|-|-"));
    }

    @Test
    public void everyStatusShowsItsButtonAndReviewState() throws Exception {
        loginAs("13800000001", "Test1234");
        int pkg = claim(1001, 101);
        TaskDetailsActivity details = open(mine(1001));
        // Each row lists status codes that must all give the same screen, in the given order;
        // progress counts 2 in test stages and 3 once formal stages begin, and only status 30 asks
        // for signing.
        String[][] walk = {
                {"30", "In progress|Test task|0/2|-|-|sign"},
                {"40 50", "In progress|Continue the task|0/2|-|-"},
                {"130 140", "In progress|Continue the task|0/3|-|-"},
                {"70", "In progress|Test task (off)|0/2|Under review|Under review"},
                {"60 90 100", "Test completed|Test task (off)|0/2|Under review|Under review"},
                {"110", "Not started|Test again (redo)|0/2|Machine review failed >|Machine review failed"},
                {"115", "Not started|Test again (redo)|0/2|Accepted as unqualified >|Accepted\nunqualified"},
                {"120", "Test completed|Start the formal task|0/3|Test passed|Machine review passed"},
                {"150 160 180 190", "In progress|Formal task (off)|0/3|Under review|Under review"},
                {"170", "In progress|Formal task (off)|0/3|Machine review failed >|Machine review failed"},
                {"210 220 230 240 250 260 270 280", "In progress|Formal task (off)|0/3|Manual acceptance|Accepted\nqualified"},
                {"200", "Not started|Redo the task (redo)|0/3|Accepted as unqualified >|Machine review failed"},
                {"290 310 320 330", "Not started|Redo the task (redo)|0/3|Accepted as unqualified >|Accepted\nunqualified"},
                {"10 300", "Completed|Task completed (off)|0/3|-|-"}};
        for (String[] step : walk) {
            for (String status : step[0].split(" ")) {
                // onRefresh(null) reloads without the pull gesture, loaded waits for the reload to
                // finish, and the message names the code that failed.
                CollectServer.setPackageStatus(pkg, Integer.parseInt(status));
                details.onRefresh(null);
                loaded(details);
                assertEquals("status " + status, step[1], state(details));
            }
        }

        // a package without test sentences starts with the formal task
        int commands = claim(1002, 102);
        // Batch 1002 has no test sentences, so its first button is already the formal task.
        assertEquals("In progress|Start the formal task|0/2|-|-|sign", state(open(mine(1002))));

        // a released package: the notice closes the screen
        CollectServer.setPackageStatus(commands, 20);
        // Status 20 makes the screen show the released notice, whose confirm button finishes the
        // screen.
        TaskDetailsActivity released = open(mine(1002));
        Dialog notice = latestDialog();
        assertEquals(released.getString(R.string.two_people_your_task_has_been_released_please_redeem_it), text(notice.findViewById(R.id.multiplayer_pair_dialog_tv)));
        click(notice, R.id.multiplayer_pair_dialog_but_confirm);
        assertTrue(released.isFinishing());
    }

    @Test
    public void serverBusinessErrorsDisableTheTask() throws Exception {
        loginAs("13800000001", "Test1234");
        claim(1001, 101);
        // 4000: the package is not (or no longer) this user's
        TaskDetailsActivity other = open(mine(1001).setPackageId(99));
        assertEquals("Not started|This task package is not yours (off)||-|-", state(other));
        String shown = texts(other.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Remaining recording time: 0\n") && shown.contains("Quota\n0\nPass rate\n0%\n"));
        // 5000: the project closed before the package was done
        CollectServer.closeBatch(1001);
        // Closing the batch makes the server answer 5000 for the same package.
        assertEquals("Not started|The project has closed (off)||-|-", state(open(mine(1001))));
    }

    @Test
    public void pairAndGroupPackagesShowTheirOwnDetails() throws Exception {
        loginAs("13800000001", "Test1234");
        // Even when claimed with the protocol flag true, the group package still shows the signing
        // view.
        call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null);
        TaskDetailsActivity group = open(mine(3001));
        assertEquals("In progress|Start the formal task||-|-|sign", state(group));
        String shown = texts(group.getWindow().getDecorView());
        assertTrue(shown, shown.contains("B3001-P001\nRemaining tasks: 2\n") && shown.contains("Maximum call length\n600s\n"));

        // a two-person package was signed by both when it was obtained
        login("13800000002", "Test2345");
        call("app/task/confirmMatch", "{\"batchId\":2001,\"calledUserId\":10002,\"masterOssUrl\":\"http://x/1.png\",\"calledOssUrl\":\"http://x/2.png\"}");
        TaskDetailsActivity pair = open(mine(2001));
        assertEquals("In progress|Start the formal task||-|-", state(pair));
        assertTrue(texts(pair.getWindow().getDecorView()).contains("Maximum call length\n300s\n"));

        CollectServer.closeBatch(3001);
        group.onRefresh(null);
        loaded(group);
        // After the batch is closed, a refresh of an already open screen also turns it to closed,
        // and the remaining tasks and call length are zeroed.
        assertTrue(state(group).startsWith("Not started|The project has closed (off)||-|-"));
        shown = texts(group.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Remaining tasks: 0\n") && shown.contains("Maximum call length\n0\n"));
    }

    /** "Redo" pressed while the app's pool is busy: the next screen opens only once the local row the server wants again is gone. */
    private static void redo(TaskListBean task, int status, String corpusId, String type, Class<?> screen) throws Exception {
        // Stores one local row with upload state 2 for the package and blocks until the io
        // scheduler has written it.
        AppDataBase.getDatabase().getCorpusDao().insertCorpusTable(new CorpusTable().setCorpusId(corpusId).setCorpusUserId("10001")
                .setCorpusPackageId(task.getPackageId()).setCorpusType(type).setUploadState(2)).subscribeOn(Schedulers.io()).blockingAwait();
        CollectServer.setPackageStatus(task.getPackageId(), status);
        TaskDetailsActivity details = open(task);
        assertTrue(details.isReRecord());
        // The pool is read by reflection from ThreadPoolManager, which is the pool the click's
        // work runs on.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(com.kevin.base.ThreadPoolManager.getInstance(), "mExecutor");
        CountDownLatch release = new CountDownLatch(1);
        List<Runnable> holds = new ArrayList<>();
        try {
            // Submits as many latch-blocked tasks as the pool's maximum size, so every thread the
            // pool can run is held and anything the click submits later waits behind them.
            for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
                holds.add(() -> {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
                pool.execute(holds.get(i));
            }
            details.findViewById(R.id.task_details_but).performClick();
            // The wait ends either when the next screen opens too early or when the queue holds a
            // task that is not one of the holds, which is the click's queued work.
            waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null || !holds.containsAll(pool.getQueue()));
            assertNull("opened before the deletes", shadowOf(details).peekNextStartedActivity());
        } finally {
            // The latch is released even if an assertion fails, so the held threads don't stay
            // blocked for later tests.
            release.countDown();
        }
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        // By the time the next screen opens, the row inserted at the start is gone.
        assertTrue(rows().isEmpty());
        assertEquals(screen.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redoOpensTheRecordingOnlyOnceTheOldRowsAreDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        loginAs("13800000001", "Test1234");
        int single = claim(1001, 101);
        String sentence = call("collect/getTaskList?packageId=" + single + "&testNum=2", null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // A single-sentence package in redo status 110 with corpus type "1" must open the
        // recording screen.
        redo(mine(1001), 110, sentence, "1", SingleShortVoiceActivity.class);

        int group = call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null).getAsJsonObject().get("packageId").getAsInt();
        String topic = call("app/task/findCorpus?pkgId=" + group, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // A group package in redo status 200 with corpus type "2" opens the pairing screen
        // instead.
        redo(mine(3001), 200, topic, "2", MultiplayerPairActivity.class);

        login("13800000002", "Test2345");
        int pair = call("app/task/confirmMatch", "{\"batchId\":2001,\"calledUserId\":10002,\"masterOssUrl\":\"http://x/1.png\",\"calledOssUrl\":\"http://x/2.png\"}")
                .getAsJsonObject().get("packageId").getAsInt();
        topic = call("app/task/findCorpus?pkgId=" + pair, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // The two-person package, confirmed by the second user, opens the calling screen.
        redo(mine(2001), 200, topic, "2", AgoraCallingActivity.class);
    }
}
