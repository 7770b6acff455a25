/*
 * Drives the single-person short-voice flow from start to finish under Robolectric, against a stub
 * collection server. Each test logs in, claims a package, signs its agreement and opens the task
 * details. It then presses the details' start button and builds the recorder from the started
 * intent, together with the upload service the recorder starts. Recordings go through the real
 * record button with a shadow microphone source, and the tests wait on the stored Room rows and
 * their upload states, the server's stored objects and package status, and the dialogs and lists
 * shown. Every activity and the service are kept as controllers in one list, so teardown can close
 * whatever a test left open. Clicks and waits are paced on wall-clock time because the app's
 * threads and debounced clicks run in real time.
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
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbetia.magiccollection.audiodetection.detection.CutoffAfterExecute;
import com.galbetia.magiccollection.eventmessage.UploadItemProgressbarMessage;
import com.galbetia.magiccollection.http.api.GetInProgressDetail;
import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.manager.TextSizeManager;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;
import com.galbetia.magiccollection.ui.adapter.VoicePagerAdapter;
import com.galbetia.magiccollection.widget.RecordingButton;
import com.galbetia.magiccollection.widget.RecordingNextButton;
import com.galbetia.magiccollection.widget.RecordingPlayButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import stubserver.CollectServer;

/**
 * D1 single-person recording from the task details (batch 1001: 2 test + 3 formal sentences, at
 * least 1 s each), E1 upload by AudioUploadService, E2 the upload list, E3 upload by hand, E4 the end.
 */
public class SingleShortVoiceJobTest extends JobTestBase {

    /**
     * Every activity and service controller built here, in creation order. Teardown walks it
     * backwards, and close() leaves activity controllers in it after destroying them.
     */
    private final List<Object> controllers = new ArrayList<>();
    /**
     * Wall-clock time of each view's last tap, used by tap() to space out clicks on the same view.
     */
    private final Map<View, Long> lastTap = new HashMap<>();
    private Application app;
    private int packageId;
    private TaskDetailsActivity details;
    /**
     * Intent the task details last started for a result. It is kept so a result can be delivered
     * back to it, and so it can be reused with altered extras to reopen the recorder.
     */
    private Intent recorderIntent;
    /**
     * The one upload service instance, or null when none runs. startService() builds it on first
     * use, and close() clears it once the app asks to stop it.
     */
    private ServiceController<AudioUploadService> service;

    /** The text sizes are static: every test starts from none. */
    @Before
    public void clearTextSizes() {
        // The map outlives a test's activities, so without this a size chosen in one test would
        // carry into the next and break its text-size checks.
        TextSizeManager.sizeMap.clear();
    }

    @After
    public void closeAll() {
        // Drops any microphone source a test set, so the next test records from the default input.
        ShadowAudioRecord.clearSource();
        // Reversed so the last-built screens and the service end before the task details that
        // started them.
        Collections.reverse(controllers);
        for (Object c : controllers) {
            // close() removes a stopped service from the list, so each service is destroyed once
            // here. Activities already destroyed by close() are skipped for the same reason.
            if (c instanceof ServiceController) {
                ((ServiceController<?>) c).destroy();
            } else if (!((ActivityController<?>) c).get().isDestroyed()) {
                ((ActivityController<?>) c).pause().stop().destroy();
            }
        }
    }

    /** Logged in, a package of batch 1001 claimed and its agreement signed; its task details open. */
    private void openTaskDetails() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without this permission the record button asks for it instead of recording, as the
        // permission test shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        loginAs("13800000001", "Test1234");
        packageId = claim(1001, 101);
        // Signs the claimed package's agreement with a test count of 2, matching the two test
        // sentences the recorder then shows.
        call("collect/saveTheAgreement", "{\"id\":" + packageId + ",\"testNum\":2,\"userAgreementOssUrl\":\"http://x/sign.png\"}");
        TaskListBean task = inProgress();
        details = build(TaskDetailsActivity.class, detailsIntent(task));
    }

    /** Presses the task details' button once it shows this text; the recorder it starts runs with its upload service. */
    private SingleShortVoiceActivity startRecorder(int button) {
        return openRecorder(pressStart(button));
    }

    private Intent pressStart(int button) {
        TextView start = details.findViewById(R.id.task_details_but);
        // The button text follows the package state, so waiting for the wanted text also waits for
        // the screen to load. For example, after a passed test set it reads the formal-task start
        // text.
        waitUntil(() -> start.isEnabled() && text(start).equals(details.getString(button)));
        tap(start);
        // Peeks first so the wait does not consume the intent; the get below then takes it off the
        // queue.
        waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        return recorderIntent = shadowOf(details).getNextStartedActivityForResult().intent;
    }

    private SingleShortVoiceActivity openRecorder(Intent intent) {
        SingleShortVoiceActivity single = build(SingleShortVoiceActivity.class, intent);
        // Takes the intent the recorder used to start the upload service from the application's
        // queue and runs it here, because Robolectric only records service starts.
        startService(shadowOf(app).getNextStartedService());
        // Gives the recorder and the service time for their first work before the caller reads the
        // screen.
        idle(300);
        return single;
    }

    /**
     * As on Android: one service instance, reported among the running services; a start while it
     * runs reaches that instance, a stop ends it.
     */
    private void startService(Intent intent) {
        // Fails at once if the app's next started service is some other service.
        assertEquals(AudioUploadService.class.getName(), intent.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(AudioUploadService.class, intent).create();
            controllers.add(service);
            // Reports the service as running only on first creation; later starts reach the same
            // instance, as on a device.
            reportRunning(intent.getComponent());
        }
        // Every start delivers its intent with flags 0 and start id 1 to the one instance.
        service.withIntent(intent).startCommand(0, 1);
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private void close(Activity activity) {
        for (Object c : controllers) {
            // The controller stays in the list; closeAll() later sees the activity destroyed and
            // skips it.
            if (c instanceof ActivityController && ((ActivityController<?>) c).get() == activity) ((ActivityController<?>) c).pause().stop().destroy();
        }
        // Closing the recorder may make the app stop the upload service. That request is consumed
        // here and the instance destroyed, so the next startService() builds a fresh one.
        if (shadowOf(app).getNextStoppedService() != null) {
            service.destroy();
            controllers.remove(service);
            service = null;
            reportRunning();
        }
    }

    /** Clicks the view, more than a second after its last click (SingleClick drops quicker ones). */
    private void tap(View view) {
        Long last = lastTap.get(view);
        // Sleeps only for the rest of the gap. Tapped 300 ms ago, it waits 1050 − 300 = 750 ms; a
        // negative remainder means no sleep at all.
        if (last != null) sleep(1050 - (System.currentTimeMillis() - last));
        view.performClick();
        // The time is taken after the click, so the gap counts from when the click's handling
        // returned.
        lastTap.put(view, System.currentTimeMillis());
    }

    /** Lets the app's threads and the main looper run for 1.5 s (the service reports "all uploaded" a moment later). */
    private static void settle() {
        // The deadline is fixed before the wait, so it lasts 1.5 s however long each check takes.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void sleep(long millis) {
        try {
            if (millis > 0) Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapped so callers need not declare InterruptedException; an interrupt fails the
            // test.
            throw new RuntimeException(e);
        }
    }

    /** Records the shown sentence for 1.2 s and waits for its stored row. */
    private void record(SingleShortVoiceActivity single) {
        RecordingButton record = single.findViewById(R.id.single_short_voice_but_record);
        // The row is looked up by the shown sentence's id. Remembering it lets a second take of
        // the same sentence be told apart by its new file name.
        String id = page(single).getId();
        CorpusTable before = row(id);
        tap(record);
        // Fails here if the first tap did not start recording.
        assertTrue(record.isRecording());
        // 1.2 s keeps each take above the one-second minimum with some margin.
        sleep(1200);
        tap(record);
        // Done when a row exists, its file name has changed on a re-recording, and the play button
        // is enabled again.
        waitUntil(() -> row(id) != null && (before == null || !row(id).getLocalFileName().equals(before.getLocalFileName()))
                && ((RecordingPlayButton) single.findViewById(R.id.single_short_voice_but_play)).isEnable());
    }

    private static CorpusTable row(String corpusId) {
        // Linear scan of all stored rows; returns null while the sentence has no row.
        for (CorpusTable row : rows()) if (row.getCorpusId().equals(corpusId)) return row;
        return null;
    }

    private static boolean uploaded(int count) {
        List<CorpusTable> rows = rows();
        // The count must match exactly, so uploaded(2) stays false while a third row exists. State
        // 2 is the last state the first test sees for an uploaded row.
        return rows.size() == count && rows.stream().allMatch(r -> r.getUploadState() == 2);
    }

    /** The sentence on the shown page. */
    private static GetTaskList.Bean page(SingleShortVoiceActivity single) {
        ViewPager pager = single.findViewById(R.id.single_short_voice_pager);
        // The pager's position indexes the sentence list the recorder was started with, so the
        // pages must follow that list's order.
        return single.getIntent().<GetTaskList.Bean>getParcelableArrayListExtra("CORPUS_MESSAGE").get(pager.getCurrentItem());
    }

    private static View pageView(SingleShortVoiceActivity single) {
        ViewPager pager = single.findViewById(R.id.single_short_voice_pager);
        // The current fragment's view holds the sentence text, its size buttons and its hint.
        return ((VoicePagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    /** Waits for a dialog of this screen showing this text (screens left by other tests may show theirs). */
    private static Dialog dialog(Activity activity, int textId) {
        String wanted = activity.getString(textId);
        // One-slot array so the lambda can hand out what it finds.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View message = d.findViewById(R.id.multiplayer_pair_dialog_tv);
                // The base-context check keeps only this screen's dialogs. When several match, the
                // last one in the shown list wins.
                if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activity && message != null && wanted.equals(text(message))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void recordTestSetThenFormalSet() throws Exception {
        openTaskDetails();
        // The details offer "continue" while the test set is unfinished.
        SingleShortVoiceActivity single = startRecorder(R.string.task_details_continue);
        assertEquals(single.getString(R.string.task_details_test_task), single.getTitle().toString());
        TextView progress = single.findViewById(R.id.single_short_voice_progress);
        RecordingPlayButton play = single.findViewById(R.id.single_short_voice_but_play);
        RecordingNextButton next = single.findViewById(R.id.single_short_voice_but_next);
        // Nothing is recorded yet, so neither playback nor moving on is possible.
        assertFalse(play.isEnable() || next.isEnable());
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Watches this package's test-set rows (type "1") and logs the first row's upload state on
        // each emission, or −1 while there are none.
        Disposable spy = AppDataBase.getDatabase().getCorpusDao().queryFlowableCorpusTables(packageId, "1")
                .subscribe(l -> states.add(l.isEmpty() ? -1 : l.get(0).getUploadState()));

        // first sentence: stored in Room, PUT to the object store, then reported (states 0, 1, 2)
        GetTaskList.Bean first = page(single);
        TextView sentence = pageView(single).findViewById(R.id.single_short_voice_item_tv);
        assertEquals(first.getCorpusContent(), text(sentence));
        record(single);
        waitUntil(() -> uploaded(1) && states.contains(2));
        spy.dispose();
        // The set drops repeats but keeps first-seen order, so −1, 0, 0, 1, 2, 2 becomes −1, 0, 1,
        // 2. The check is on the order of states, not on how often each was emitted.
        assertEquals(List.of(-1, 0, 1, 2), new ArrayList<>(new LinkedHashSet<>(states)));
        CorpusTable row = row(first.getId());
        assertEquals("1", row.getCorpusType());
        assertEquals(1, row.getPackageType());
        assertEquals(2, row.getTestNum());
        assertTrue(row.getAudioDuration() >= 1);
        // The server stores the audio under the row's object key followed by its file name.
        assertNotNull(CollectServer.object(row.getObjectKey() + row.getLocalFileName()));
        // Gives the progress line time to refresh after the upload.
        idle(500);
        assertEquals(single.getString(R.string.single_short_voice_progress, 1, 2, 1, 1), text(progress));

        // play it back to its end; text one step larger, twice, then one smaller
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        tap(play);
        assertTrue(play.isPlay());
        idle(1000);
        assertFalse(play.isPlay());
        View add = pageView(single).findViewById(R.id.single_short_voice_item_but_add);
        // Two steps larger and one smaller leave the text one step above its start, which reads 19
        // (getTextSize returns pixels).
        add.performClick();
        add.performClick();
        pageView(single).findViewById(R.id.single_short_voice_item_but_reduce).performClick();
        assertEquals(19f, sentence.getTextSize(), 0.01);

        // next: the second sentence, at the same size; leaving while recording is refused
        tap(next);
        GetTaskList.Bean second = page(single);
        assertEquals(single.getString(R.string.single_short_voice_progress, 2, 2, 1, 1), text(progress));
        // The size chosen on the first page carries over to the second.
        assertEquals(19f, ((TextView) pageView(single).findViewById(R.id.single_short_voice_item_tv)).getTextSize(), 0.01);
        RecordingButton record = single.findViewById(R.id.single_short_voice_but_record);
        // Recording starts here and is still running when back is pressed.
        tap(record);
        sleep(1200);
        single.onBackPressed();
        assertFalse(single.isFinishing());
        assertEquals(single.getString(R.string.two_people_you_recording_please_end_recording_before_trying_exit_page),
                text(latestDialog().findViewById(R.id.message_confirm_tv)));
        // Stops that recording, which then stores and uploads the second sentence.
        tap(record);

        // all uploaded: "wait for the result"; confirming runs the repeat check and closes the page
        waitUntil(() -> uploaded(2));
        assertNotNull(row(second.getId()));
        Dialog done = dialog(single, R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results);
        // Pauses before and after the click so the service's later report and the dialog state
        // have settled.
        settle();
        // Cancelling only dismisses the dialog; the page stays open.
        click(done, R.id.multiplayer_pair_dialog_but_cancel);
        settle();
        assertFalse(done.isShowing() || single.isFinishing());
        // later, back from the upload list, which finds all uploaded, the recorder asks again
        single.getTitleBar().getRightView().performClick();
        Intent listIntent = shadowOf(single).getNextStartedActivityForResult().intent;
        UploadListActivity list = build(UploadListActivity.class, listIntent);
        // The list sets its result once it has loaded the rows. That result is then handed back to
        // the recorder, as Android would do.
        waitUntil(() -> shadowOf(list).getResultIntent() != null);
        list.onBackPressed();
        shadowOf(single).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Confirming this time finishes the recorder with RESULT_OK, and the stub server then
        // shows the package status checked below.
        click(dialog(single, R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results), R.id.multiplayer_pair_dialog_but_confirm);
        waitUntil(single::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // 120 here, while the rejected-sentence test sees 110 after the same confirmation.
        assertEquals(120, CollectServer.packageStatus(packageId));

        // back on the task details, refreshed: the formal set, 3 sentences, same text size
        shadowOf(details).receiveResult(recorderIntent, Activity.RESULT_OK, null);
        // Also stops the upload service if the app asked for that, so the formal recorder gets a
        // new one.
        close(single);
        SingleShortVoiceActivity formal = startRecorder(R.string.two_people_start_the_official_mission);
        assertEquals(single.getString(R.string.task_details_formal_task), formal.getTitle().toString());
        // The progress line now counts 3 sentences, with nothing recorded.
        assertEquals(formal.getString(R.string.single_short_voice_progress, 1, 3, 0, 0), text(formal.findViewById(R.id.single_short_voice_progress)));
        assertEquals(19f, ((TextView) pageView(formal).findViewById(R.id.single_short_voice_item_tv)).getTextSize(), 0.01);
        record(formal);
        // Three rows in all: the two test sentences and the first formal one.
        waitUntil(() -> uploaded(3));
        // Formal sentences are stored with type "2", test ones with "1".
        assertEquals("2", row(page(formal).getId()).getCorpusType());
        assertEquals(130, CollectServer.packageStatus(packageId));
    }

    /** Full-scale samples from the first one on: speech that starts with the recording. */
    private static void loudMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes only the odd-index bytes of each read. From offset 0 they alternate 0x7f
                // at bytes 1, 5, 9 and 0x80 at bytes 3, 7, 11; the even bytes keep whatever the
                // buffer held.
                for (int i = offset + 1; i < offset + size; i += 2) data[i] = (byte) (i % 4 == 1 ? 0x7f : 0x80);
                // Always reports a full read, so the recorder never waits on this source.
                return size;
            }
        });
    }

    @Test
    public void recordingRulesPermissionCutOffCheckAndRecordingAgain() throws Exception {
        openTaskDetails();
        SingleShortVoiceActivity single = startRecorder(R.string.task_details_continue);
        RecordingButton record = single.findViewById(R.id.single_short_voice_but_record);

        // RECORD_AUDIO taken back: the record button asks for it, and a refusal leaves the recorder idle
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Both the denial and the rationale flag are set before the tap, so the record button
        // meets a revoked permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        tap(record);
        ShadowActivity.PermissionsRequest asked = shadowOf(single).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), List.of(asked.requestedPermissions));
        // Robolectric does not answer permission requests, so the refusal is delivered to the
        // activity by hand.
        single.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(record.isRecording());
        assertEquals(single.getString(R.string.other_permission_denied), toast());
        // No row is stored for a refused recording.
        assertTrue(rows().isEmpty());
        // Granted again so the following takes record normally.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // speech from the first moment: above "0" dB within the first 0.1 s, the start may be cut off
        GetTaskList.Bean first = page(single);
        loudMicrophone();
        // Loud from the first sample, this take trips the cut-off check.
        record(single);
        TextView hint = pageView(single).findViewById(R.id.single_short_voice_item_toast);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(single.getString(R.string.single_short_voice_cut_off), text(hint));
        TextView sentence = pageView(single).findViewById(R.id.single_short_voice_item_tv);
        // The loud take keeps the normal text colour.
        assertEquals(single.getColor(R.color.common_text_color), sentence.getCurrentTextColor());
        waitUntil(() -> uploaded(1));
        String firstFile = row(first.getId()).getLocalFileName();

        // recorded again in silence: no hint but the quiet colour, below the minimum volume "45";
        // the same row now holds the new file, which is uploaded too
        ShadowAudioRecord.clearSource();
        record(single);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(single.getColor(R.color.color_white_trans10), sentence.getCurrentTextColor());
        waitUntil(() -> uploaded(1));
        CorpusTable row = row(first.getId());
        // The re-recording reuses the sentence's row but gives it a new file, and both files stay
        // on the server.
        assertFalse(firstFile.equals(row.getLocalFileName()));
        assertNotNull(CollectServer.object(row.getObjectKey() + firstFile));
        assertNotNull(CollectServer.object(row.getObjectKey() + row.getLocalFileName()));

        // a package whose audioConfig has the truncation check off shows no hint for the same speech
        close(single);
        // Reuses the saved start intent with its package detail changed, so the recorder opens as
        // if the server had turned the check off.
        GetInProgressDetail.Bean detail = recorderIntent.getParcelableExtra("PACKAGE_MESSAGE");
        detail.getAudioConfig().setTruncationCheck(false);
        SingleShortVoiceActivity unchecked = openRecorder(recorderIntent.putExtra("PACKAGE_MESSAGE", detail));
        // The reopened recorder shows a sentence other than the one already recorded, so the loud
        // take below is a first take.
        assertFalse(first.getId().equals(page(unchecked).getId()));
        loudMicrophone();
        record(unchecked);
        assertEquals(View.INVISIBLE, pageView(unchecked).findViewById(R.id.single_short_voice_item_toast).getVisibility());
    }

    /** The cut-off check averages the first 100 ms after a wall-clock start, whatever the map's order. */
    @Test
    public void cutOffCheckAveragesTheWindowAfterAWallClockStart() {
        // Keys are absolute millisecond times counted from this start, not offsets from zero.
        long start = 1_700_000_000_000L;
        HashMap<Long, Integer> sound = new HashMap<>();
        // Levels rise from 0 to 100 over the first 101 ms and are 0 after that.
        for (long ms = 0; ms < 1000; ms++) sound.put(start + ms, ms <= 100 ? (int) ms : 0);
        CutoffAfterExecute check = new CutoffAfterExecute().setCutoffAfterTime(100).setCutoffMaxValue(40);
        check.execute(sound, start);
        // The window holds the 101 entries at start+0 through start+100: 5050 / 101 = 50 exactly,
        // as the zero delta demands, while 100 entries would give 49.5. 50 is above the maximum of
        // 40, and the result is true.
        assertEquals(50, check.getExecuteResult().getValue(), 0);
        assertTrue(check.getExecuteResult().isResult());
    }

    @Test
    public void rejectedTestSentenceIsRecordedAgain() throws Exception {
        openTaskDetails();
        SingleShortVoiceActivity single = startRecorder(R.string.task_details_continue);
        GetTaskList.Bean first = page(single);
        record(single);
        waitUntil(() -> uploaded(1));
        // the server's check finds the first sentence's audio too short
        CorpusTable row = row(first.getId());
        // Reports the first sentence again with a duration of 0, which the stub server's check
        // then rejects as too short.
        call("aliyun/oss/uploadAudio", "{\"id\":\"" + first.getId() + "\",\"packageId\":" + packageId + ",\"audio\":{\"objectKey\":\""
                + row.getObjectKey() + "\",\"audioName\":\"" + row.getLocalFileName() + "\",\"audioDuration\":0}}");
        tap(single.findViewById(R.id.single_short_voice_but_next));
        record(single);
        click(dialog(single, R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results), R.id.multiplayer_pair_dialog_but_confirm);
        waitUntil(single::isFinishing);
        // 110 for a set with a rejected sentence, against 120 when both sentences passed.
        assertEquals(110, CollectServer.packageStatus(packageId));
        shadowOf(details).receiveResult(recorderIntent, Activity.RESULT_OK, null);
        close(single);

        // "test again": the rejected sentence's local row is dropped and the page opens on it with the reason
        SingleShortVoiceActivity retest = startRecorder(R.string.task_details_retest);
        assertEquals(retest.getString(R.string.task_details_retest), retest.getTitle().toString());
        // Both conditions at once: the rejected sentence's local row is gone and the pager stands
        // on that sentence.
        waitUntil(() -> row(first.getId()) == null && first.getId().equals(page(retest).getId()));
        TextView reason = pageView(retest).findViewById(R.id.single_short_voice_item_toast);
        assertEquals(View.VISIBLE, reason.getVisibility());
        // The message argument makes a failure show the actual reason text.
        assertTrue(text(reason), text(reason).contains("1 s"));
        record(retest);
        // Two rows again: the kept second sentence and the new take of the first.
        waitUntil(() -> uploaded(2));
        // Once the new take is accepted, the package reaches the same status as a set that passed
        // the first time.
        waitUntil(() -> CollectServer.packageStatus(packageId) == 120);
    }

    @Test
    public void uploadListFromTheTitleButton() throws Exception {
        openTaskDetails();
        SingleShortVoiceActivity single = startRecorder(R.string.task_details_continue);
        record(single);
        waitUntil(() -> uploaded(1));
        // Gives the upload state time to show before the list is opened.
        idle(500);
        single.getTitleBar().getRightView().performClick();
        Intent intent = shadowOf(single).getNextStartedActivityForResult().intent;
        UploadListActivity list = build(UploadListActivity.class, intent);
        idle(500);
        RecyclerView tabs = list.findViewById(R.id.all_upload_list_ac_tab);
        // Three tabs: all, uploaded and not uploaded, in that order.
        assertEquals(3, tabs.getChildCount());

        // all: the recording, uploaded, its bar full; uploaded: the same; not uploaded: none, no button
        RecyclerView all = list.findViewById(R.id.all_upload_rev);
        waitUntil(() -> all.getChildCount() == 1);
        View item = all.getChildAt(0);
        // Items are titled with the stored file name.
        assertEquals(rows().get(0).getLocalFileName(), text(item.findViewById(R.id.upload_item_title)));
        assertEquals(list.getString(R.string.upload_uploaded), text(item.findViewById(R.id.upload_item_result)));
        ProgressBar bar = item.findViewById(R.id.upload_item_progressbar);
        assertTrue(bar.getVisibility() == View.VISIBLE && bar.getProgress() == bar.getMax());
        // Tabs are clicked by position: 1 is uploaded, 2 is not uploaded.
        tabs.getChildAt(1).performClick();
        idle(300);
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.already_upload_rcv)).getChildCount() == 1);
        tabs.getChildAt(2).performClick();
        idle(300);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.not_upload_rcv)).getChildCount());
        // With nothing waiting, the manual upload button is hidden.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.not_upload_but).getVisibility());

        // back: not all uploaded, so the recorder stays as it was
        list.onBackPressed();
        // Hands the list's result back to the recorder. Only one of the two test sentences is
        // recorded, so no dialog follows.
        returnResult(list, single);
        idle(300);
        assertNull(latestDialog());
        assertFalse(single.isFinishing());
    }

    public static class ProgressSpy {
        final List<UploadItemProgressbarMessage> messages = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onProgress(UploadItemProgressbarMessage message) {
            messages.add(message);
        }
    }

    @Test
    public void waitingAndFailedUploadsAreSentByHand() throws Exception {
        openTaskDetails();
        // a package uploaded by hand (uploadMode 1): recordings wait
        Intent intent = pressStart(R.string.task_details_continue);
        GetInProgressDetail.Bean detail = intent.getParcelableExtra("PACKAGE_MESSAGE");
        // With mode 1, recordings stay in state 0 until they are sent from the upload list.
        detail.setUploadMode(1);
        SingleShortVoiceActivity single = openRecorder(intent.putExtra("PACKAGE_MESSAGE", detail));
        record(single);
        tap(single.findViewById(R.id.single_short_voice_but_next));
        record(single);
        idle(1000);
        // Both rows are stored but not sent, and both are marked manual.
        assertTrue(rows().stream().allMatch(r -> r.getUploadState() == 0 && r.getUploadMode() == 1));

        // every sentence recorded, none uploaded: the recorder sends the user to the upload list
        click(dialog(single, R.string.single_short_voice_recorded_all), R.id.multiplayer_pair_dialog_but_confirm);
        Intent listIntent = shadowOf(single).getNextStartedActivityForResult().intent;
        UploadListActivity list = build(UploadListActivity.class, listIntent);
        idle(500);
        ((RecyclerView) list.findViewById(R.id.all_upload_list_ac_tab)).getChildAt(2).performClick();
        idle(300);
        RecyclerView notUploaded = list.findViewById(R.id.not_upload_rcv);
        waitUntil(() -> notUploaded.getChildCount() == 2);
        assertEquals(list.getString(R.string.upload_not_uploaded), text(notUploaded.getChildAt(0).findViewById(R.id.upload_item_result)));
        View upload = list.findViewById(R.id.not_upload_but);
        assertEquals(View.VISIBLE, upload.getVisibility());

        // offline: the button only says so
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // With no active network, the press below only shows a hint and sends nothing.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        tap(upload);
        assertEquals(list.getString(R.string.common_network_hint), toast());
        idle(500);
        assertTrue(rows().stream().allMatch(r -> r.getUploadState() == 0 && r.getUploadMode() == 1));

        // the network drops right after the press: both fail (state 3) and show so
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        tap(upload);
        // The network goes away as soon as the sends begin, so each upload fails and ends in state
        // 3.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        waitUntil(() -> rows().stream().allMatch(r -> r.getUploadState() == 3));
        // The second item shows the failed text once the list refreshes.
        waitUntil(() -> list.getString(R.string.upload_failed).equals(text(notUploaded.getChildAt(1).findViewById(R.id.upload_item_result))));
        assertTrue(toast().contains(list.getString(R.string.upload_failed)));
        // Lets the failure toasts and list updates finish before going back online.
        idle(1000);

        // online again: both go up, with progress, and the list closes reporting all uploaded
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        ProgressSpy spy = new ProgressSpy();
        // Registered before the press so that no progress event is missed.
        EventBus.getDefault().register(spy);
        tap(upload);
        waitUntil(list::isFinishing);
        EventBus.getDefault().unregister(spy);
        assertTrue(uploaded(2));
        for (CorpusTable row : rows()) {
            // Each row must have had an event whose max is its file size and whose progress
            // reached that max.
            assertTrue(spy.messages.stream().anyMatch(m -> m.corpusId.equals(row.getCorpusId()) && m.max == row.getLocalFileSize() && m.progress == m.max));
        }
        // The list's result reports status true as it closes with everything uploaded.
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("status", false));

        // back on the recorder: "uploaded, wait for the result"
        returnResult(list, single);
        dialog(single, R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results);
    }
}
