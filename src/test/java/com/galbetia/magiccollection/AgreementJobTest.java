/*
 * Drives the task-details screen through its consent and review flows against a stub collection
 * server, with the user logged in before each test. The agreement tests tick the checkbox, which
 * starts the signature screen for a result, and feed a signature picture back. They then press
 * start and check which recording screen opens, that the picture reached the store under a key
 * built from the task ids, and that the package status became 40. The review tests build a package
 * whose machine check failed, open its unqualified-audio list and drive playback through
 * Robolectric's media player shadow. Two more tests cover the consent link's browser page and the
 * test screen's delete of stored task rows.
 */
package com.galbetia.magiccollection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.api.GetNonconformingAudio;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.ui.activity.BrowserActivity;
import com.galbetia.magiccollection.ui.activity.ErrorAudioActivity;
import com.galbetia.magiccollection.ui.activity.MultiplayerPairActivity;
import com.galbetia.magiccollection.ui.activity.OssActivity;
import com.galbetia.magiccollection.ui.activity.SignatureActivity;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.adapter.ErrorAudioAdapter;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.CollectServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C8 sign the participation agreement, C9 review unqualified audio, the agreement page link; the test screen's task delete. */
public class AgreementJobTest extends JobTestBase {

    /**
     * Store key of the consent form image; the sign screen makes its button clickable only when an
     * object exists here, as the multi-person test shows by leaving it out.
     */
    private static final String FORM = "app/data-collect/images/protocolImages/protocolEn.jpg";
    private Application app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Recording permission is granted up front, so no permission prompt stands between a tap
        // and the screen it should open.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        loginAs("13800000001", "Test1234");
    }

    /** An object of the store, as a link gives it, or null. */
    private byte[] fetch(String url) throws IOException {
        // The response is closed by try-with-resources; any status outside 2xx yields null instead
        // of a body, so callers can assert on null or compare bytes.
        try (Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return r.isSuccessful() ? r.body().bytes() : null;
        }
    }

    private TaskListBean claimSingle() throws IOException {
        // Claims with the pair 1001 and 101, which reappear below in the signature object key and
        // in the stored task row lookup.
        claim(1001, 101);
        return inProgress();
    }

    /** Task details opened through its start helper from another screen, its package loaded. */
    private static TaskDetailsActivity open(TaskListBean task) {
        // A bare activity acts as the caller, so the start helper builds its intent the way
        // another screen would.
        Activity home = launch(Activity.class, null);
        TaskDetailsActivity.start(home, task);
        TaskDetailsActivity details = (TaskDetailsActivity) next(home);
        // Drops the recorded start from the caller's queue once the details screen has been taken
        // from it.
        shadowOf(home).clearNextStartedActivities();
        // The detail block turns visible only after the package is loaded; tests that read
        // protocol views or press buttons before this would see a half-filled screen.
        waitUntil(() -> details.findViewById(R.id.task_item_detail).getVisibility() == View.VISIBLE);
        return details;
    }

    private static void stroke(View pad, int action, float x, float y) {
        // Both down time and event time are the same instant, which is enough for the pad to treat
        // each call as one point of the stroke.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void signAgreementThenWorkStarts() throws Exception {
        TaskListBean task = claimSingle();
        store(FORM, jpeg(240, 320), "image/jpeg");
        TaskDetailsActivity details = open(task);
        assertEquals(View.VISIBLE, details.findViewById(R.id.task_details_protocol_view).getVisibility());
        View start = details.findViewById(R.id.task_details_but);
        start.performClick();
        // Start is refused while the agreement box is unticked; the warning toast is the only
        // effect checked.
        assertEquals(details.getString(R.string.two_people_please_check_the_agreement), toast());

        CheckBox box = details.findViewById(R.id.task_details_checkbox);
        box.performClick();
        // Ticking the box does not check it directly but starts the signature screen for a result;
        // that request is replayed into a real launch so the result can be fed back later.
        ShadowActivity.IntentForResult forResult = shadowOf(details).getNextStartedActivityForResult();
        SignatureActivity sign = launch(SignatureActivity.class, forResult.intent);
        View signButton = sign.findViewById(R.id.signature_but);
        waitUntil(signButton::hasOnClickListeners); // only once the consent form is shown
        signButton.performClick();
        // Half a second lets the signature dialog lay out its pad, so the touch coordinates below
        // land inside it.
        idle(500); // the dialog is laid out
        Dialog dialog = latestDialog();
        click(dialog, R.id.signature_dialog_certain);
        // Confirming with an empty pad keeps the dialog open and shows this toast; the three
        // strokes then draw a line from (20,30) to (120,90), after which confirm closes it.
        assertEquals("您还没有签名", toast());
        assertTrue(dialog.isShowing());
        View pad = dialog.findViewById(R.id.signature_dialog_signature_view);
        stroke(pad, MotionEvent.ACTION_DOWN, 20, 30);
        stroke(pad, MotionEvent.ACTION_MOVE, 120, 90);
        stroke(pad, MotionEvent.ACTION_UP, 120, 90);
        click(dialog, R.id.signature_dialog_certain);
        assertFalse(dialog.isShowing());
        ((ViewGroup) sign.findViewById(R.id.signature_but_cancel).getParent()).getChildAt(1).performClick(); // Agree
        waitUntil(sign::isFinishing);
        Intent signed = shadowOf(sign).getResultIntent();
        File picture = new File(signed.getStringExtra("picture"));
        // The saved picture name starts with "10001_", the same value stored as the first field of
        // the task rows.
        assertTrue(picture.getName().startsWith("10001_"));
        shadowOf(details).receiveResult(forResult.intent, Activity.RESULT_OK, signed);
        // Only a RESULT_OK carrying a picture path ticks the box; the cancel path in the next test
        // leaves it unticked.
        assertTrue(box.isChecked());

        pause();
        start.performClick();
        // Starting work is asynchronous, so the test polls until some activity is queued for a
        // result before reading its class.
        waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        assertEquals(SingleShortVoiceActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        byte[] image = Files.readAllBytes(picture.toPath());
        // The same bytes must reach the store under sign_img/101/1001/ plus the picture name, and
        // the package's agreement link must serve them too.
        assertArrayEquals(image, CollectServer.object("app/data-collect/images/sign_img/101/1001/" + picture.getName()));
        assertArrayEquals(image, fetch(CollectServer.agreementUrl(task.getPackageId()))); // the saved link opens it
        assertEquals(40, CollectServer.packageStatus(task.getPackageId()));
        // A task row for this user and task is written locally when work starts; blockingGet fails
        // the test if none is found.
        assertNotNull(AppDataBase.getDatabase().getTaskDao().queryTaskTable("10001", 101, 1001, task.getPackageId())
                .subscribeOn(Schedulers.io()).blockingGet());
    }

    @Test
    public void multiPersonSigningNeedsTheFormThenOpensPairing() throws Exception {
        // Batch 3001 is claimed with the protocol flag and no consent form is stored, so the sign
        // screen has nothing to show.
        call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null);
        TaskListBean task = inProgress();
        TaskDetailsActivity details = open(task);
        assertEquals(View.VISIBLE, details.findViewById(R.id.task_details_protocol_view).getVisibility());
        CheckBox box = details.findViewById(R.id.task_details_checkbox);
        box.performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(details).getNextStartedActivityForResult();
        SignatureActivity sign = launch(SignatureActivity.class, forResult.intent);
        // Twenty rounds of 50 ms idle plus 50 ms real sleep give about one second on both clocks,
        // enough for the sign screen to try loading the form before the listener is checked.
        for (int i = 0; i < 20; i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertFalse(sign.findViewById(R.id.signature_but).hasOnClickListeners()); // no consent form in the store
        sign.findViewById(R.id.signature_but_cancel).performClick();
        // Cancelling returns without a picture, so the box must stay unticked.
        returnResult(sign, details);
        assertFalse(box.isChecked());

        pause();
        box.performClick(); // signed this time
        forResult = shadowOf(details).getNextStartedActivityForResult();
        // Instead of drawing again, a file is written where a signature would be saved and its
        // path is returned as the result, as the sign screen would.
        File picture = new File(app.getExternalFilesDir(""), "10001_1.png");
        Files.write(picture.toPath(), jpeg(240, 320));
        shadowOf(details).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("picture", picture.getPath()));
        assertTrue(box.isChecked());
        details.findViewById(R.id.task_details_but).performClick();
        waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        // With the box ticked, a multi-person task opens the pairing screen rather than the
        // single-recording screen.
        assertEquals(MultiplayerPairActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNotNull(fetch(CollectServer.agreementUrl(task.getPackageId())));
        assertNotNull(CollectServer.object("app/data-collect/images/sign_img/301/3001/10001_1.png"));
        assertEquals(40, CollectServer.packageStatus(task.getPackageId()));
    }

    @Test
    public void signingWhenTheTaskIsKeptOnThePhoneStartsWork() throws Exception {
        TaskListBean task = claimSingle();
        // A task row for this task is written before opening, so the local table already holds the
        // task when work starts.
        AppDataBase.getDatabase().getTaskDao().insertTaskTable(new TaskTable("10001", task.getId(), task.getBatchId(), task.getPackageId(),
                task.getProjectType())).subscribeOn(Schedulers.io()).blockingAwait();
        TaskDetailsActivity details = open(task);
        details.findViewById(R.id.task_details_checkbox).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(details).getNextStartedActivityForResult();
        File picture = new File(app.getExternalFilesDir(""), "10001_1.png");
        Files.write(picture.toPath(), jpeg(240, 320));
        shadowOf(details).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("picture", picture.getPath()));
        details.findViewById(R.id.task_details_but).performClick();
        waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        assertEquals(SingleShortVoiceActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // After 400 ms no dialog may be shown, so an existing local row must not interrupt
        // starting work.
        idle(400);
        assertFalse(details.isShowDialog());
    }

    /** A single-person package whose test set the machine check returned: the second recording is too short. */
    private TaskListBean returnedPackage(byte[] audio) throws IOException {
        int id = claimSingle().getPackageId();
        // Asks the server for two test items of the package; each is uploaded in order under
        // app/test/ with its index as the file name.
        JsonArray items = call("collect/getTaskList?testNum=2&packageId=" + id, null).getAsJsonArray();
        for (int i = 0; i < items.size(); i++) { // as the upload service sends them
            store("app/test/" + i + ".wav", audio, "audio/wav");
            // Duration is 2 - 2*i: item 0 is sent with 2 and item 1 with 0, so only the second
            // recording fails the machine check.
            call("aliyun/oss/uploadAudio", "{\"id\":" + items.get(i).getAsJsonObject().get("id") + ",\"packageId\":" + id
                    + ",\"type\":\"1\",\"audio\":{\"objectKey\":\"app/test/\",\"audioName\":\"" + i + ".wav\",\"audioDuration\":" + (2 - 2 * i) + "}}");
        }
        // Status 110 is what the server holds once the machine check has returned the test set.
        assertEquals(110, CollectServer.packageStatus(id));
        // The package is read back through the list call so the details screen gets the server's
        // view of it, including the result card.
        return myPackages(2, AccountManager.getMKUserToken()).get(0);
    }

    /** The unqualified audio of a package, opened from its result card, the list loaded. */
    private static RecyclerView errorList(TaskDetailsActivity details) {
        View card = details.findViewById(R.id.task_details_packageResultCardView);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        // The card opens the unqualified-audio screen; its list fills asynchronously, so the test
        // waits for a first child.
        RecyclerView list = next(details).findViewById(R.id.error_audio_rev);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static String played(DataSource source) {
        try {
            // The shadow keeps the source string in a private field; reflection reads it so the
            // test can fetch the exact link the player was given.
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test at once instead of returning a wrong link.
            throw new AssertionError(e);
        }
    }

    @Test
    public void unqualifiedAudioIsListedWithReasonsAndPlays() throws Exception {
        byte[] audio = "RIFF recording".getBytes();
        RecyclerView list = errorList(open(returnedPackage(audio)));
        // Only one row is listed: item 1, stored as 1.wav with duration 0.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("1.wav", text(row.findViewById(R.id.error_audio_tv_name)));
        // The check kind and the reason are joined with no separator in the result text.
        assertEquals("Machine checkRecording shorter than 1 s", text(row.findViewById(R.id.error_audio_tv_result)));

        List<String> urls = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            urls.add(played(source));
            // Each stream reports 1000 ms of audio and no preparation delay, so playback starts at
            // once.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        row.findViewById(R.id.error_audio_but).performClick();
        GetNonconformingAudio.Bean item = ((ErrorAudioAdapter) list.getAdapter()).getItem(0);
        // Status 2 is reached once play has been started; the list item bean is polled, not the
        // view.
        waitUntil(() -> item.getPlayStatus() == 2);
        // Fetching the player's link must return the bytes stored for the recording, so the link
        // points at the same store object.
        assertArrayEquals(audio, fetch(urls.get(0)));
        idle(1100); // played to the end
        // After the 1000 ms track plus 100 ms, the item must be back at status 0.
        assertEquals(0, item.getPlayStatus());
    }

    @Test
    public void secondTapStopsMissingAudioToastsNoneShowsEmpty() throws Exception {
        RecyclerView list = errorList(open(returnedPackage("RIFF".getBytes())));
        // A 60 s track keeps the first play running, so the second tap finds it still playing and
        // must stop it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        GetNonconformingAudio.Bean item = ((ErrorAudioAdapter) list.getAdapter()).getItem(0);
        View play = list.getChildAt(0).findViewById(R.id.error_audio_but);
        play.performClick();
        waitUntil(() -> item.getPlayStatus() == 2);
        pause();
        play.performClick();
        // The stop is synchronous: status is 0 right after the tap, with no wait.
        assertEquals(0, item.getPlayStatus());

        // Replaces the listed recording with nothing, so the next play cannot get its link and
        // must toast instead of playing.
        store("app/test/1.wav", null, null);
        pause();
        play.performClick();
        waitToast(list.getContext().getString(R.string.failed_to_get_audio_link));
        assertEquals(0, item.getPlayStatus());

        // The multi-person batch has no returned audio, so opening its unqualified-audio screen
        // must reach the empty state.
        call("app/task/receiveTask?agreeMicrosoftProtocol=true&batchId=3001", null);
        Activity home = launch(Activity.class, null);
        ErrorAudioActivity.start(home, inProgress().getPackageId());
        Activity none = next(home);
        ArrayList<View> hint = new ArrayList<>();
        waitUntil(() -> {
            // findViewsWithText only adds to the list, so the loop ends as soon as any view in the
            // status layout shows the empty text.
            none.findViewById(R.id.error_audio_StatusLayout).findViewsWithText(hint, none.getString(R.string.status_layout_empty), View.FIND_VIEWS_WITH_TEXT);
            return !hint.isEmpty();
        });
    }

    @Test
    public void slowStoreOrStreamLeavesTheScreenFree() throws Exception {
        RecyclerView list = errorList(open(returnedPackage("RIFF".getBytes())));
        // the stream takes 3 s to prepare, and the store answers after 2 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 3000));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The created player's shadow is kept in a one-slot array so the lambda can hand it out
        // for state checks.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        GetNonconformingAudio.Bean item = ((ErrorAudioAdapter) list.getAdapter()).getItem(0);
        holdServer(2000);
        long tapped = System.currentTimeMillis();
        list.getChildAt(0).findViewById(R.id.error_audio_but).performClick();
        // The tap must return within 1000 ms although the server answers after 2000 ms, so the
        // link request cannot block the click.
        assertTrue(System.currentTimeMillis() - tapped < 1000);

        waitUntil(() -> item.getPlayStatus() == 2);
        // Status 2 is set while the player is still preparing, before any sound starts.
        assertEquals(ShadowMediaPlayer.State.PREPARING, player[0].getState());
        // Advancing 3000 ms completes preparation; another 1100 ms then plays the 1000 ms track
        // out.
        idle(3000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        idle(1100);
        assertEquals(0, item.getPlayStatus());
    }

    @Test
    public void testScreenDeletesTheTaskRows() throws Exception {
        // One task row is inserted so the delete has something to remove; the wait ends only once
        // the table reads empty.
        AppDataBase.getDatabase().getTaskDao().insertTaskTable(new TaskTable("10001", 101, 1001, 1, 1))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // The delete handler is called directly with a null view.
        launch(OssActivity.class, null).onDeleteClick(null);
        waitUntil(() -> AppDataBase.getDatabase().getTaskDao().queryAll().subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }

    @Test
    public void agreementLinkOpensTheConsentPage() throws Exception {
        TaskDetailsActivity details = open(claimSingle());
        TextView protocol = details.findViewById(R.id.task_details_tv_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        Activity browser = next(details);
        assertTrue(browser instanceof BrowserActivity);
        assertEquals("Project Participation Consent Form", browser.getTitle().toString());
        String url = shadowOf((WebView) browser.findViewById(R.id.browser_view)).getLastLoadedUrl();
        // The browser must load exactly the configured agreement address, and that page must
        // contain the expected heading.
        assertEquals(AppConfig.getPartinAgreement(), url);
        assertTrue(new String(fetch(url), java.nio.charset.StandardCharsets.UTF_8).contains("Participation agreement"));
    }
}
