/*
 * Drives face-to-face multi-person collection: the stored user claims a package of batch 3001
 * through the API, signs it, optionally forms a group with user 10002, opens the package's task
 * details and presses start. Tests then either walk the pairing screen or open the recording
 * screen from the intent started for a result. The fields hold the current package id, the
 * recording screen's controller and the upload service's intent and controller; startWork,
 * recordingScreen and upload set them, and the @After method stops the shared recorder and
 * destroys both controllers so the next test begins idle. Results are checked in three places:
 * RecordManager's state, Room rows from rows(), and the server's corpus list and object store. The
 * h800dp qualifier sets the screen height.
 */
package com.galbetia.magiccollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.service.KeepAppLifeService;
import com.galbetia.magiccollection.ui.activity.CollectorActivity;
import com.galbetia.magiccollection.ui.activity.MultiplayerPairActivity;
import com.galbetia.magiccollection.ui.activity.MultiplayerRecordingActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;
import com.galbetia.magiccollection.ui.adapter.MultiplayerAdapter;
import com.galbetia.magiccollection.ui.adapter.RecordingInfoAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import stubserver.CollectServer;

/** D4-D7, E1/E2: multi-person (face-to-face) packages of batch 3001, 2 topics, at least 5 s each and 20 s in all. */
@Config(qualifiers = "h800dp")
public class MultiplayerJobTest extends JobTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startWork; corpus() and the server checks use it, and the partner's claim in the
     * group test is expected as the next number.
     */
    private int packageId;
    private ActivityController<MultiplayerRecordingActivity> screen;
    /**
     * Captured when the recording screen starts the upload service, so upload() can run it at the
     * moment a test chooses.
     */
    private Intent uploadService;
    private ServiceController<AudioUploadService> uploader;

    @After
    public void endRecording() {
        // RecordManager is a single instance shared by every test in this JVM, so a test that ends
        // mid-recording would leave it recording; waiting for IDLE makes the stop complete first.
        RecordManager recorder = RecordManager.getInstance();
        recorder.stop();
        waitUntil(() -> recorder.getState() == RecordState.IDLE);
        if (uploader != null) uploader.destroy();
        if (screen != null) screen.destroy();
    }

    /** 13800000001 with a signed package of batch 3001 (grouped with 13800000002 if asked) presses start on its task details. */
    private TaskDetailsActivity startWork(boolean grouped) throws Exception {
        // Granted up front so the start button records at once; one test revokes it on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        loginAs("13800000001", "Test1234");
        // Claims a package of batch 3001 for the stored user; its id is what the rest of the test
        // addresses.
        packageId = call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null).getAsJsonObject().get("packageId").getAsInt();
        // Saves a signature address for the package, so start does not stop at the agreement.
        call("collect/saveTheAgreement", "{\"id\":" + packageId + ",\"userAgreementOssUrl\":\"http://x/sign.png\"}");
        // Tests passing true open the recording screen straight away; with false the start button
        // leads to the pairing screen.
        if (grouped) call("app/task/confirmAddGroup", "{\"pkgId\":" + packageId + ",\"userId\":10002,\"theme\":\"Weather\"}");
        TaskListBean task = inProgress();
        TaskDetailsActivity details = openDetails(task);
        View start = details.findViewById(R.id.task_details_but);
        // The start button is pressed only once the details have loaded and the item view shows.
        waitUntil(() -> details.findViewById(R.id.task_item_detail).getVisibility() == View.VISIBLE);
        start.performClick();
        // Start launches its screen after asynchronous work, so the test waits for the for-result
        // intent to appear.
        waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        return details;
    }

    /** Opens the recording screen the given one started; its upload service runs if asked. */
    private MultiplayerRecordingActivity recordingScreen(Activity from, boolean upload) {
        // Consumes the for-result intent, so a later peek sees only the screen's own launches.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(MultiplayerRecordingActivity.class, intent).setup();
        // Setting up the recording screen starts AudioUploadService; the intent is asserted and
        // kept but not run yet.
        uploadService = shadowOf(app).getNextStartedService();
        assertEquals(AudioUploadService.class.getName(), uploadService.getComponent().getClassName());
        if (upload) upload();
        return screen.get();
    }

    private void upload() {
        // Creates the service and delivers one start command with flags 0 and start id 1, which
        // begins uploading the Room rows.
        uploader = Robolectric.buildService(AudioUploadService.class, uploadService).create().startCommand(0, 1);
    }

    private static void end(Activity screen) {
        screen.findViewById(R.id.mp_recording_end_view).performClick();
        // Ending asks for confirmation first; the dialog's text is checked before confirming.
        Dialog sure = latestDialog();
        assertEquals("Are you sure you want to end this call?", text(sure.findViewById(R.id.multiplayer_pair_dialog_tv)));
        click(sure, R.id.multiplayer_pair_dialog_but_confirm);
        // Stopping is finished off the main thread, so the helper waits for the recorder to report
        // IDLE.
        waitUntil(() -> RecordManager.getInstance().getState() == RecordState.IDLE);
    }

    private static void record(Activity screen, long millis) throws InterruptedException {
        screen.findViewById(R.id.mp_recording_start_view).performClick();
        assertEquals(RecordState.RECORDING, RecordManager.getInstance().getState());
        // Sleeps real time, since the recorder captures on its own thread; tests pass 5500 to
        // clear the 5 s minimum.
        Thread.sleep(millis);
        end(screen);
    }

    /** Whether the latest dialog is a MultiplayerPairDialog showing this text. */
    private static boolean showing(String message) {
        Dialog dialog = latestDialog();
        // A null dialog or one without the message view answers false, so the check is also safe
        // before any dialog has appeared.
        View view = dialog == null ? null : dialog.findViewById(R.id.multiplayer_pair_dialog_tv);
        return view != null && dialog.isShowing() && message.equals(text(view));
    }

    private static CorpusTable uploadedRow(String corpusId) {
        CorpusTable[] row = new CorpusTable[1];
        waitUntil(() -> {
            // Polls Room until this corpus id's row reaches upload state 2; the callers then
            // expect the local file gone and the object stored.
            for (CorpusTable r : rows()) if (r.getCorpusId().equals(corpusId) && r.getUploadState() == 2) row[0] = r;
            return row[0] != null;
        });
        return row[0];
    }

    private JsonArray corpus() throws Exception {
        // The server's corpus list for the package; index 0 is the first topic and index 1 the
        // second.
        return call("app/task/findCorpus?pkgId=" + packageId, null).getAsJsonArray();
    }

    private static String info(Activity screen, int row) {
        RecyclerView view = screen.findViewById(R.id.multiplayer_recording_info_rev);
        // The tests compare rows 0 and 1 with the recorded time and row 2 with the time and
        // conversations still owed.
        return ((RecordingInfoAdapter) view.getAdapter()).getItem(row).getiContent();
    }

    /** Picks 13800000002 through the selector dialog and the collector list. */
    private static void pickPartner(MultiplayerPairActivity pair) {
        pair.findViewById(R.id.multiplayer_pair_add_img).performClick();
        Dialog selector = latestDialog();
        // Lets the selector dialog lay out its list so child 1 exists to be clicked.
        idle(100);
        ((RecyclerView) selector.findViewById(R.id.user_selector_rcv)).getChildAt(1).performClick();
        // Peeked before next consumes it, so the result can later be addressed to the same intent.
        ShadowActivity.IntentForResult toCollector = shadowOf(pair).peekNextStartedActivityForResult();
        CollectorActivity collector = (CollectorActivity) next(pair);
        RecyclerView users = collector.findViewById(R.id.collector_rcv);
        // The collector list holds two users and the partner is the first.
        waitUntil(() -> users.getChildCount() == 2);
        assertEquals("13800000002", text(users.getChildAt(0).findViewById(R.id.collector_item_name)));
        users.getChildAt(0).performClick();
        assertTrue(collector.isFinishing());
        // Hands the collector's result to the pairing screen by hand, since the test runs each
        // screen on its own.
        shadowOf(pair).receiveResult(toCollector.intent, Activity.RESULT_OK, shadowOf(collector).getResultIntent());
        idle(100);
        // Slot 1 of the selector now shows the picked partner.
        assertEquals("13800000002", text(((RecyclerView) selector.findViewById(R.id.user_selector_rcv)).getChildAt(1)
                .findViewById(R.id.user_selector_item_content)));
        click(selector, R.id.user_selector_but);
        assertFalse(selector.isShowing());
    }

    @Test
    public void firstStartFormsGroupThenOpensRecording() throws Exception {
        TaskDetailsActivity details = startWork(false);
        // Kept so the pairing screen's result can be returned to details later.
        ShadowActivity.IntentForResult toPair = shadowOf(details).peekNextStartedActivityForResult();
        MultiplayerPairActivity pair = (MultiplayerPairActivity) next(details);
        // The pairing screen shows the theme the server seeded for the package.
        assertEquals("Shopping at the market", text(pair.findViewById(R.id.multiplayer_pair_theme)));

        pickPartner(pair);
        assertEquals("Han Meimei", text(pair.findViewById(R.id.multiplayer_pair_head_name)));
        ((EditText) pair.findViewById(R.id.multiplayer_pair_theme_edit)).setText("Market");
        pair.findViewById(R.id.multiplayer_pair_but).performClick();
        Dialog confirm = latestDialog();
        assertTrue(text(confirm.findViewById(R.id.multiplayer_pair_dialog_tv)).contains("Han Meimei"));
        click(confirm, R.id.multiplayer_pair_dialog_but_confirm);
        // Confirming sends the group to the server, and the screen finishes once it answers.
        waitUntil(pair::isFinishing);

        JsonObject pkg = call("app/task/pkgInfo?batchId=3001&pkgId=" + packageId, null).getAsJsonObject();
        // The server now marks the package as paired and stores the edited theme on its first
        // topic.
        assertEquals(1, pkg.get("isPair").getAsInt());
        assertEquals("Market", corpus().get(0).getAsJsonObject().get("theme").getAsString());
        // Passing the pairing result back makes details start the recording screen.
        shadowOf(details).receiveResult(toPair.intent, Activity.RESULT_OK, shadowOf(pair).getResultIntent());
        MultiplayerRecordingActivity recording = recordingScreen(details, false);
        // The title carries the group code the server assigned.
        assertEquals("Group No.: " + pkg.get("groupCode").getAsString(), recording.getTitle().toString());
        assertEquals("Theme: Market", text(recording.findViewById(R.id.mp_recording_tv_theme)));
    }

    @Test
    public void groupNeedsThemeAndFreePartner() throws Exception {
        TaskDetailsActivity details = startWork(false);
        MultiplayerPairActivity pair = (MultiplayerPairActivity) next(details);
        View nextButton = pair.findViewById(R.id.multiplayer_pair_but);
        pickPartner(pair);
        // Picking a partner makes the next button visible.
        assertEquals(View.VISIBLE, nextButton.getVisibility());

        // a theme of spaces only
        ((EditText) pair.findViewById(R.id.multiplayer_pair_theme_edit)).setText("   ");
        Dialog before = latestDialog();
        nextButton.performClick();
        assertEquals("Please enter a topic", toast());
        // A topic of spaces only is rejected with a toast before any confirm dialog, so the latest
        // dialog is still the same instance.
        assertTrue(before == latestDialog());

        // the partner claims a package of this batch meanwhile: the server refuses, the screen stays
        call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null, login("13800000002", "Test2345").getToken());
        // The server numbers packages in order, so the partner's claim gets the id after this
        // test's package; its status there is asserted.
        assertEquals(30, CollectServer.packageStatus(packageId + 1));
        ((EditText) pair.findViewById(R.id.multiplayer_pair_theme_edit)).setText("Market");
        // Waits out the click guard, which would drop this second tap of the next button.
        pause();
        nextButton.performClick();
        click(latestDialog(), R.id.multiplayer_pair_dialog_but_confirm);
        // The server refuses a partner who now holds a package, and the screen stays open for
        // another choice.
        waitToast("Please choose another collector");
        assertFalse(pair.isFinishing());

        // removing the partner hides the card and the next button
        pair.findViewById(R.id.multiplayer_pair_head_remove).performClick();
        // Removing the partner hides the card and turns the next button invisible, so no group can
        // be sent without a partner.
        assertEquals(View.GONE, pair.findViewById(R.id.multiplayer_pair_user_view).getVisibility());
        assertEquals(View.INVISIBLE, nextButton.getVisibility());
    }

    @Test
    public void recordsConversationFaceToFaceAndUploadsIt() throws Exception {
        // Grouped beforehand, so start opens recording directly, and the upload service runs from
        // the start.
        MultiplayerRecordingActivity recording = recordingScreen(startWork(true), true);
        assertEquals("Theme: Weather", text(recording.findViewById(R.id.mp_recording_tv_theme)));
        // The hint ends with the minimum length of 5 seconds.
        assertTrue(text(recording.findViewById(R.id.mp_recording_tv_hint)).endsWith("5seconds"));
        View pause = recording.findViewById(R.id.mp_recording_stop_continue_view);
        RecordManager recorder = RecordManager.getInstance();

        recording.findViewById(R.id.mp_recording_start_view).performClick();
        assertEquals(RecordState.RECORDING, recorder.getState());
        assertEquals(View.INVISIBLE, recording.findViewById(R.id.mp_recording_start_view).getVisibility());
        // Records 3 s, pauses 1.5 s and records 2.5 s more, 5.5 s of sound in all; the duration
        // asserted below is at least 5, so the pause adds no length.
        Thread.sleep(3000);
        pause.performClick();
        assertEquals(RecordState.PAUSE, recorder.getState());
        assertEquals("Continue", text(recording.findViewById(R.id.mp_recording_stop_continue_tv)));
        Thread.sleep(1500);
        pause.performClick();
        assertEquals(RecordState.RECORDING, recorder.getState());
        assertEquals("Pause", text(recording.findViewById(R.id.mp_recording_stop_continue_tv)));
        Thread.sleep(2500);
        end(recording);

        // The recording belongs to the first topic the server lists.
        String firstId = corpus().get(0).getAsJsonObject().get("id").getAsString();
        CorpusTable row = uploadedRow(firstId);
        assertEquals(1, rows().size());
        // The row is stored with package type 3 and corpus type "2".
        assertEquals(3, row.getPackageType());
        assertEquals("2", row.getCorpusType());
        assertTrue(row.getAudioDuration() >= 5);
        // The object key holds project 301, batch 3001 and the package id.
        assertTrue(row.getObjectKey().contains("data-collect/appAudio/301/3001/" + packageId));
        // WAV headers are little-endian; bytes 24 to 27 hold the sample rate and bytes 34 to 35
        // the bits per sample, here 16000 and 16.
        ByteBuffer wav = ByteBuffer.wrap(CollectServer.object(row.getObjectKey() + row.getLocalFileName())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16000, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        // The local file is deleted once uploaded.
        assertFalse(new File(row.getLocalFilePath() + row.getLocalFileName()).exists());
        // The server now reports the first topic with status 1.
        assertEquals(1, corpus().get(0).getAsJsonObject().get("status").getAsInt());

        String duration = String.format("00:%02d", row.getAudioDuration());
        waitUntil(() -> duration.equals(info(recording, 1)));
        assertEquals(duration, info(recording, 0));
        // With a duration of 5 the rows read "00:05" and "00:15 and 1conversations", because the
        // package owes 20 s over 2 topics.
        assertEquals(String.format("00:%02d and 1conversations", 20 - row.getAudioDuration()), info(recording, 2));
        RecyclerView items = recording.findViewById(R.id.mp_recording_corpus_rcv);
        assertEquals(1, items.getAdapter().getItemCount());
        // Lets the list lay out its item before its text is read.
        idle(100);
        assertEquals("Duration: " + duration, text(items.getChildAt(0).findViewById(R.id.mu_corpus_item_duration)));
    }

    @Test
    public void recordingAsksMicrophoneDropsShortOnesAndEndsBeforeLeaving() throws Exception {
        TaskDetailsActivity details = startWork(true);
        MultiplayerRecordingActivity recording = recordingScreen(details, false);
        // without the microphone permission it is asked for first; recording starts once it is granted
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        recording.findViewById(R.id.mp_recording_start_view).performClick();
        assertEquals(RecordState.IDLE, RecordManager.getInstance().getState());
        ShadowActivity.PermissionsRequest asked = shadowOf(recording).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Consumes the permission screen's intent so later checks of started screens do not see
        // it.
        shadowOf(recording).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivers the grant as the system would; recording then starts without a second tap.
        recording.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(RecordState.RECORDING, RecordManager.getInstance().getState());
        Thread.sleep(1200);
        end(recording);
        // 1.2 s is below the 5 s minimum, so the recording is dropped with a toast.
        waitToast("The recording is shorter than the minimum length");
        idle(400);
        // Neither a Room row nor a file in the record folder remains.
        assertTrue(rows().isEmpty());
        File dir = new File(RecordManager.getInstance().getRecordConfig().getRecordDir());
        assertEquals(0, dir.list().length);

        pause();
        recording.findViewById(R.id.mp_recording_start_view).performClick();
        recording.onBackPressed();
        assertEquals("Recording is in progress. Please end the recording before leaving this page.",
                text(latestDialog().findViewById(R.id.message_confirm_tv)));
        // The title's right button starts nothing while recording, and the screen stays open.
        recording.getTitleBar().getRightView().performClick();
        assertNull(shadowOf(recording).getNextStartedActivityForResult());
        idle(300);
        assertFalse(recording.isFinishing());

        pause();
        end(recording);
        recording.onBackPressed();
        idle(300);
        // Once the recording has ended, back finishes the screen.
        assertTrue(recording.isFinishing());
    }

    @Test
    public void playsLocallyOrFromOssAndReRecords() throws Exception {
        List<String> played = Collections.synchronizedList(new ArrayList<>());
        // Records each data source played and reports a 60 s media length with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        MultiplayerRecordingActivity recording = recordingScreen(startWork(true), false);
        record(recording, 5500);
        waitUntil(() -> rows().size() == 1);
        CorpusTable row = rows().get(0);
        File local = new File(row.getLocalFilePath() + row.getLocalFileName());
        assertTrue(local.exists());

        // not uploaded yet: the local file plays, a second tap stops it
        RecyclerView items = recording.findViewById(R.id.mp_recording_corpus_rcv);
        waitUntil(() -> items.getChildCount() == 1);
        items.getChildAt(0).findViewById(R.id.mu_corpus_item_play).performClick();
        // Before upload the local file is what plays.
        assertEquals(local.getAbsolutePath(), played.get(0));
        idle(500);
        items.getChildAt(0).findViewById(R.id.mu_corpus_item_play).performClick();
        idle(500);
        // The second tap stops playback, so the item's play flag goes back to false.
        assertFalse(((MultiplayerAdapter) items.getAdapter()).getItem(0).isWhetherToPlay());

        // uploaded: the local file is deleted and the OSS object plays
        upload();
        uploadedRow(row.getCorpusId());
        assertFalse(local.exists());
        items.getChildAt(0).findViewById(R.id.mu_corpus_item_play).performClick();
        waitUntil(() -> played.size() == 2);
        // After upload the local file is gone and the object is played from the server's address.
        assertTrue(played.get(1), played.get(1).startsWith(SERVER + "/") && played.get(1).contains(row.getLocalFileName()));

        // re-record: the same row gets a new file, which is uploaded again
        pause();
        items.getChildAt(0).findViewById(R.id.mu_corpus_item_reRecord).performClick();
        assertEquals(RecordState.RECORDING, RecordManager.getInstance().getState());
        Thread.sleep(5500);
        end(recording);
        // Re-recording replaces the same row, so the test waits for a single row with a new file
        // name that is uploaded again.
        waitUntil(() -> rows().size() == 1 && !rows().get(0).getLocalFileName().equals(row.getLocalFileName()) && rows().get(0).getUploadState() == 2);
        CorpusTable again = rows().get(0);
        // The new name starts with the corpus number, then 0, then the user id, each followed by
        // an underscore.
        assertTrue(again.getLocalFileName().startsWith(row.getCorpusNum() + "_0_10001_"));
        assertNotNull(CollectServer.object(again.getObjectKey() + again.getLocalFileName()));
    }

    @Test
    public void slowStoreOrStreamLeavesTheScreenFree() throws Exception {
        TaskDetailsActivity details = startWork(true);
        // the first topic was recorded and uploaded before; the store answers after 2 s, the stream prepares in 3 s
        AppDataBase.getDatabase().getCorpusDao().insertCorpusTable(new CorpusTable().setCorpusId(corpus().get(0).getAsJsonObject().get("id").getAsString())
                .setCorpusNum("0001").setCorpusPackageId(packageId).setCorpusProjectId(301).setCorpusBatchId(3001).setCorpusUserId("10001")
                .setLocalFilePath("/gone/").setLocalFileName("0001_0_10001_1.wav").setObjectKey("app/").setPackageType(3).setCorpusType("2")
                .setCorpusCount(2).setAudioDuration(6).setUploadState(2)).subscribeOn(Schedulers.io()).blockingAwait();
        // Stores an object at the row's key plus file name, so playing this uploaded row has
        // something to fetch.
        store("app/0001_0_10001_1.wav", "RIFF".getBytes(), "audio/wav");
        MultiplayerRecordingActivity recording = recordingScreen(details, false);
        RecyclerView items = recording.findViewById(R.id.mp_recording_corpus_rcv);
        waitUntil(() -> items.getChildCount() == 1);
        // Playback now needs 3 s to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 3000));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        // Holds the server's lock for 2 s, so a fetch started now waits that long for an answer.
        holdServer(2000);
        long tapped = System.currentTimeMillis();
        items.getChildAt(0).findViewById(R.id.mu_corpus_item_play).performClick();
        // The tap returns within a second, so the slow fetch and the slow preparation do not block
        // the main thread.
        assertTrue(System.currentTimeMillis() - tapped < 1000);

        waitUntil(() -> ((MultiplayerAdapter) items.getAdapter()).getItem(0).isWhetherToPlay());
        assertEquals(ShadowMediaPlayer.State.PREPARING, player[0].getState());
        // Runs the looper's clock past the 3 s preparation, after which the player has started.
        idle(3000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void backWhilePausedSavesTheRecording() throws Exception {
        MultiplayerRecordingActivity recording = recordingScreen(startWork(true), false);
        recording.findViewById(R.id.mp_recording_start_view).performClick();
        Thread.sleep(5500);
        recording.findViewById(R.id.mp_recording_stop_continue_view).performClick();
        assertEquals(RecordState.PAUSE, RecordManager.getInstance().getState());
        // Back while paused saves the recording instead of dropping it: a row appears and the
        // recorder goes idle.
        recording.onBackPressed();
        waitUntil(() -> rows().size() == 1);
        assertEquals(RecordState.IDLE, RecordManager.getInstance().getState());
        assertTrue(rows().get(0).getAudioDuration() >= 5);
        idle(300);
        assertTrue(recording.isFinishing());
    }

    @Test
    public void lastConversationUploadedEndsThePackage() throws Exception {
        TaskDetailsActivity details = startWork(true);
        // The first topic's id is used for the inserted row.
        JsonObject first = corpus().get(0).getAsJsonObject();
        // the first topic was recorded (15 s) and uploaded before
        AppDataBase.getDatabase().getCorpusDao().insertCorpusTable(new CorpusTable().setCorpusId(first.get("id").getAsString())
                .setCorpusNum("0001").setCorpusPackageId(packageId).setCorpusProjectId(301).setCorpusBatchId(3001).setCorpusUserId("10001")
                .setLocalFilePath("/gone/").setLocalFileName("0001_0_10001_1.wav").setObjectKey("app/").setPackageType(3).setCorpusType("2")
                .setCorpusCount(2).setAudioDuration(15).setUploadState(2)).subscribeOn(Schedulers.io()).blockingAwait();
        MultiplayerRecordingActivity recording = recordingScreen(details, true);
        // The info list picks up the inserted 15 s row.
        waitUntil(() -> "00:15".equals(info(recording, 0)));

        // the upload list from the title button
        recording.getTitleBar().getRightView().performClick();
        // The title's right button opens the upload list for a result; its single row is seen
        // before going back.
        Intent toList = shadowOf(recording).getNextStartedActivityForResult().intent;
        ActivityController<UploadListActivity> list = Robolectric.buildActivity(UploadListActivity.class, toList).setup();
        RecyclerView all = list.get().findViewById(R.id.all_upload_rev);
        waitUntil(() -> all.getChildCount() == 1);
        list.get().onBackPressed();
        shadowOf(recording).receiveResult(toList, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        list.pause().stop().destroy();
        // With only one topic recorded, the closing message does not show on return from the list.
        assertFalse(showing("Your recordings are uploaded. Please wait for the test result."));

        pause();
        // 15 s plus 5.5 s passes the 20 s total and covers both topics, so the package is complete
        // once this upload ends.
        record(recording, 5500);
        waitUntil(() -> showing("Your recordings are uploaded. Please wait for the test result."));
        click(latestDialog(), R.id.multiplayer_pair_dialog_but_confirm);
        // Confirming finishes the screen with RESULT_OK, and the server marks the second topic
        // with status 1.
        assertTrue(recording.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recording).getResultCode());
        assertEquals(1, corpus().get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void recordingInBackgroundIsKeptAliveAndReported() throws Exception {
        MultiplayerRecordingActivity recording = recordingScreen(startWork(true), false);
        screen.pause();
        // Pausing while nothing records starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        screen.resume();

        recording.findViewById(R.id.mp_recording_start_view).performClick();
        screen.pause();
        // Pausing during a recording starts KeepAppLifeService.
        Intent keepAlive = shadowOf(app).getNextStartedService();
        assertEquals(KeepAppLifeService.class.getName(), keepAlive.getComponent().getClassName());
        KeepAppLifeService service = Robolectric.buildService(KeepAppLifeService.class, keepAlive).create().startCommand(0, 1).get();
        // The running service shows a foreground notification with the recording text.
        assertEquals("录制中", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        screen.stop();
        // Stopping the screen mid-recording reports an event to the server with the package, batch
        // and user.
        waitUntil(() -> !CollectServer.events().isEmpty());
        JsonObject event = CollectServer.events().get(0);
        assertEquals("appResignActive", event.get("eventField").getAsString());
        assertEquals(packageId, event.get("packageId").getAsInt());
        assertEquals(3001, event.get("batchId").getAsInt());
        assertEquals(10001, event.get("userId").getAsInt());

        // Reports the service as running, so on return the screen finds it and stops it.
        reportRunning(new ComponentName(app, KeepAppLifeService.class));
        screen.restart().resume();
        assertEquals(KeepAppLifeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The recording carries on through the trip to the background.
        assertEquals(RecordState.RECORDING, RecordManager.getInstance().getState());
    }

    @Test
    public void phoneCallDuringRecordingIsReported() throws Exception {
        recordingScreen(startWork(true), false);
        // A ringing phone state is broadcast while the screen is open.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle(100);
        screen.pause().stop();
        waitUntil(() -> !CollectServer.events().isEmpty());
        // Leaving the screen after the ringing reports the call as the event, with the package id.
        assertEquals("phoneCallIncoming", CollectServer.events().get(0).get("eventField").getAsString());
        assertEquals(packageId, CollectServer.events().get(0).get("packageId").getAsInt());
        // Broadcasts the idle phone state to end the call.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle(100);
    }
}
