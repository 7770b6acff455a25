/*
 * Tests two-person tasks: pairing partners, agreement signatures, calls between the two phones,
 * and uploads of the recorded conversations. The other phone is simulated in this process by
 * Partner, an RTM client whose listeners are dynamic proxies that log every callback, plus an RTC
 * engine joined with partnerJoins. Call tests share instance fields that openCalling and startCall
 * set in order: the package page, its upload service intent, the phone screen, the partner and the
 * package's topics. Timers are driven by swapping in a TestScheduler, and the @After method undoes
 * that and destroys any upload service.
 */
package com.galbetia.magiccollection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.internal.InternalRequestOperation;
import com.galbetia.magiccollection.eventmessage.UploadSuccessMessage;
import com.galbetia.magiccollection.http.api.PkgInfo;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.service.KeepAppLifeService;
import com.galbetia.magiccollection.ui.activity.AgoraCallingActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPairCalledActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPairCallerActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPhoneActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.ReceiveTaskActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;
import com.galbetia.magiccollection.ui.fragment.SignatureFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C6, D2, D3, D7, E1, E2 for two-person tasks. 10001 is the one who invites and calls (master),
 * 10002 the partner; the other phone is an RTM client (and an RTC engine) the test runs.
 */
public class AgoraJobTest extends JobTestBase {

    /**
     * Store prefix under which signatures are kept; stored() waits for a picture to appear under
     * it.
     */
    static final String SIGN_KEYS = "app/data-collect/images/sign_img/201/2001/";
    final Application app = RuntimeEnvironment.getApplication();
    /** Every MediaPlayer the app makes (ringtone, playback); all media "play" for a second. */
    final List<MediaPlayer> players = new ArrayList<>();

    {
        // Runs for each test instance: every MediaPlayer created is collected in order, so
        // players.get(0) is the first one the app made, here the ringtone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every media source gets a 1000 ms duration and no preparation delay, so playback starts
        // at once and ends after a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The upload service of a test, whose worker thread would outlive it. */
    ServiceController<AudioUploadService> uploader;

    @After
    public void resetClock() {
        // Removes any TestScheduler a test installed, so the next test runs its computation timers
        // in real time again.
        RxJavaPlugins.reset();
        // The upload service keeps a worker thread, so it is destroyed before the next test.
        if (uploader != null) uploader.destroy();
    }

    /** The other phone: its own RTM client in this process, recording every event it gets. */
    static class Partner implements InvocationHandler {
        final List<Object[]> events = new ArrayList<>();
        final RtmClient rtm;

        Partner(String id) throws Exception {
            // The client is created with an empty app id and a proxied listener, then logged in
            // under the given user id with no token.
            rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", listener(RtmClientListener.class));
            rtm.login(null, id, null);
            rtm.getRtmCallManager().setEventListener(listener(RtmCallEventListener.class));
        }

        @SuppressWarnings("unchecked")
        <T> T listener(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Each call is recorded as [method name, arguments...]; null args, a method with no
            // parameters, yields just the name.
            List<Object> event = new ArrayList<>(Collections.singletonList(method.getName()));
            if (args != null) event.addAll(Arrays.asList(args));
            events.add(event.toArray());
            // Returning null is used for every callback, whatever its return type.
            return null;
        }

        /** The events of that name, each as [name, args...]. */
        List<Object[]> all(String name) {
            return events.stream().filter(e -> e[0].equals(name)).collect(Collectors.toList());
        }

        RemoteInvitation invitation() {
            List<Object[]> received = all("onRemoteInvitationReceived");
            // Returns the latest invitation received, element 1 being the callback's first
            // argument, or null before any arrived.
            return received.isEmpty() ? null : (RemoteInvitation) received.get(received.size() - 1)[1];
        }

        void send(String peer, String json) {
            RtmMessage message = rtm.createMessage();
            message.setText(json);
            // Sent without options or a result callback, so delivery is not awaited here.
            rtm.sendMessageToPeer(peer, message, null, null);
        }

        /** Message types received from the app, in order. */
        List<Integer> messageTypes() {
            // Each received message text is parsed as JSON and its messageType read; a text that
            // is not a JSON object makes this throw.
            return all("onMessageReceived").stream().map(e -> json(((RtmMessage) e[1]).getText()).get("messageType").getAsInt())
                    .collect(Collectors.toList());
        }

        /** A call invitation as the app sends it; the content's fields as given. */
        LocalInvitation invite(String calleeId, String content) {
            LocalInvitation invitation = rtm.getRtmCallManager().createLocalInvitation(calleeId);
            invitation.setContent(content);
            rtm.getRtmCallManager().sendLocalInvitation(invitation, null);
            return invitation;
        }
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Logs 10001 (master) or 10002 in at the server, as that user's phone did. */
    static String token(boolean master) throws Exception {
        // Logs the user in at the server only, leaving this phone's stored account untouched,
        // unlike signIn.
        return (master ? login("13800000001", "Test1234") : login("13800000002", "Test2345")).getToken();
    }

    /** This phone signed in as 10001 (master) or 10002. */
    static String signIn(boolean master) throws Exception {
        return (master ? loginAs("13800000001", "Test1234") : loginAs("13800000002", "Test2345")).getToken();
    }

    /** The package's task details opened and "start" pressed: the work page it opens. */
    <T extends Activity> ActivityController<T> startWork(TaskListBean task) throws Exception {
        TaskDetailsActivity details = openDetails(task);
        View start = details.findViewById(R.id.task_details_but);
        // The start button's label shows the task is ready: a two-person package (project type 2)
        // shows the official start text, others the continue text.
        waitUntil(() -> text(start).equals(details.getString(task.getProjectType() == 2 ? R.string.two_people_start_the_official_mission : R.string.task_details_continue)));
        start.performClick();
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The screen the details page starts is opened as a controller so tests can pause, stop or
        // destroy it.
        return open(shadowOf(details).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- C6 pairing

    /** 10001 logged in, the two-person batch opened from the claimable list and "enter" pressed. */
    AgoraPairCallerActivity openCaller() throws Exception {
        String me = signIn(true);
        TaskListBean task = null;
        // Takes the two-person batch from the first page of eight claimable tasks; with several,
        // the last one in the list is used, and with none task stays null.
        for (JsonElement item : call("collect/getCanBeCollectedList?pageNum=1&pageSize=8", null, me).getAsJsonObject().getAsJsonArray("list"))
            if (item.getAsJsonObject().get("projectType").getAsInt() == 2) task = new Gson().fromJson(item, TaskListBean.class);
        ReceiveTaskActivity receive = launch(ReceiveTaskActivity.class, new Intent(app, ReceiveTaskActivity.class).putExtra("TASK_MESSAGE", task));
        View enter = receive.findViewById(R.id.receive_task_but);
        // The enter button is enabled only once the receive screen is ready.
        waitUntil(enter::isEnabled);
        enter.performClick();
        return (AgoraPairCallerActivity) next(receive);
    }

    static void invite(AgoraPairCallerActivity caller, String account) {
        ((EditText) caller.findViewById(R.id.agora_caller_pair_account_edit)).setText(account);
        caller.findViewById(R.id.agora_caller_pair_but).performClick();
    }

    static void accept(Partner partner, String response) {
        // The response is set before accepting so it reaches the caller along with the accept;
        // tests pass either the invitation's own content or "{}".
        RemoteInvitation invitation = partner.invitation();
        invitation.setResponse(response);
        partner.rtm.getRtmCallManager().acceptRemoteInvitation(invitation, null);
    }

    @Test
    public void callerPairsWithPartnerAndObtainsTheTask() throws Exception {
        String partnerToken = token(false);
        Partner partner = new Partner("10002");
        AgoraPairCallerActivity caller = openCaller();
        View button = caller.findViewById(R.id.agora_caller_pair_but);

        // invite the partner by account: the invitation rings until answered
        invite(caller, "13800000002");
        waitUntil(() -> partner.invitation() != null);
        // A pairing invitation carries messageType 0.
        assertEquals(0, json(partner.invitation().getContent()).get("messageType").getAsInt());
        idle(100);
        assertFalse(button.isEnabled());
        // While the invitation rings, the invite button is disabled and the first player, the
        // ringtone, plays in a loop.
        assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());

        // the partner accepts: the task and the agreement are shown, the ringtone stops
        accept(partner, partner.invitation().getContent());
        waitUntil(() -> caller.findViewById(R.id.agora_caller_task_item_view).getVisibility() == View.VISIBLE);
        assertEquals(caller.getString(R.string.recieve_task_obtain), text(button));
        assertFalse(players.get(0).isPlaying());

        // the agreement can be read (BrowserFragment); back closes it
        Spanned link = (Spanned) ((TextView) caller.findViewById(R.id.agora_caller_pair_tv_protocol)).getText();
        // The first clickable span of the protocol text opens the agreement inside the screen;
        // onClick ignores the view passed.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(null);
        idle(100);
        // The agreement page is the server's root joined with the path held in the app's strings.
        assertEquals(SERVER + "/" + caller.getString(R.string.magic_part_Agreement),
                shadowOf((WebView) caller.findViewById(R.id.browser_fragment_view)).getLastLoadedUrl());
        caller.onBackPressed();
        idle(100);
        // Back closes the browser fragment first instead of the screen, so its web view is gone.
        assertEquals(null, caller.findViewById(R.id.browser_fragment_view));

        // obtaining needs both signatures
        pause();
        button.performClick();
        assertEquals(caller.getString(R.string.two_people_please_check_the_agreement), toast());

        // the partner signs on the other phone (type 13), the caller reads and signs the agreement
        partner.send("10001", "{\"messageType\":13,\"signPicUrl\":\"http://127.0.0.1/partner.png\",\"phoneInfo\":{\"phoneModel\":\"Android\"}}");
        waitUntil(() -> ((Checkable) caller.findViewById(R.id.agora_caller_pair_called_checkbox)).isChecked());
        caller.findViewById(R.id.agora_caller_pair_checkbox).performClick();
        // the upload takes 2 s: obtaining while the signature is still being stored (no link yet) waits for it
        CollectServer.putMillis = 2000;
        agree(caller);
        waitUntil(((Checkable) caller.findViewById(R.id.agora_caller_pair_checkbox))::isChecked);
        ShadowToast.reset();
        button.performClick();
        // The box is ticked but the signature link is not known yet, so obtaining is refused as
        // without an agreement.
        assertEquals(caller.getString(R.string.two_people_please_check_the_agreement), toast());
        String picture = stored(caller);

        // obtain: confirmMatch, the partner is told (type 14), both have the package
        pause();
        button.performClick();
        waitUntil(caller::isFinishing);
        assertTrue(next(caller) instanceof TaskDetailsActivity);
        idle(100);
        // The partner got exactly one message, type 14, telling it the task was obtained.
        assertEquals(Arrays.asList(14), partner.messageTypes());
        // The partner now holds a package from batch 2001, so confirmMatch gave the package to
        // both users.
        assertEquals(2001, myPackages(1, partnerToken).get(0).getBatchId());
        // The caller's signature picture is in the store under the sign prefix.
        assertNotNull(CollectServer.object(SIGN_KEYS + picture));
    }

    @Test
    public void invitationsThatCannotPairAreTurnedDown() throws Exception {
        AgoraPairCallerActivity caller = openCaller();
        View button = caller.findViewById(R.id.agora_caller_pair_but);
        // The checks run in order: empty account and own account locally, then the server's
        // unknown-account answer, then RTM reachability.
        invite(caller, "");
        assertEquals(caller.getString(R.string.two_people_please_enter_the_account_you_want_to_call), toast());
        pause();
        invite(caller, "13800000001");
        assertEquals(caller.getString(R.string.two_people_please_do_not_enter_your_own_account), toast());
        pause();
        invite(caller, "13900000009");
        waitToast("No such account");

        // known and logged in at the server, but the phone is not reachable over RTM
        token(false);
        pause();
        invite(caller, "13800000002");
        waitToast(caller.getString(R.string.two_people_the_other_party_is_not_logged_in));

        // reachable: the partner refuses
        Partner partner = new Partner("10002");
        pause();
        invite(caller, "13800000002");
        waitUntil(() -> partner.invitation() != null);
        partner.rtm.getRtmCallManager().refuseRemoteInvitation(partner.invitation(), null);
        idle(100);
        assertEquals(caller.getString(R.string.agora_called_refuse), toast());
        assertEquals(caller.getString(R.string.agora_invite), text(button));
        assertTrue(button.isEnabled());

        // no answer: a reminder after 30 s, back to inviting after 60 s
        TestScheduler clock = new TestScheduler();
        // Computation timers now run on the test clock and fire only when it is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        pause();
        invite(caller, "13800000002");
        waitUntil(() -> partner.all("onRemoteInvitationReceived").size() == 2);
        // advanceTimeBy fires only tasks already scheduled, so the pause lets the invitation's
        // timers be set first.
        Thread.sleep(200);
        // Past 30 s the reminder toast appears while the invitation keeps ringing.
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        idle(100);
        assertEquals(caller.getString(R.string.two_people_the_other_party_s_mobile_phone_may_not_be_around), toast());
        assertEquals(caller.getString(R.string.recieve_task_obtain), text(button));
        // At 61 s in total the invitation is given up and the button offers inviting again.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        idle(100);
        assertEquals(caller.getString(R.string.agora_invite), text(button));

        // back while inviting cancels the invitation
        pause();
        invite(caller, "13800000002");
        waitUntil(() -> partner.all("onRemoteInvitationReceived").size() == 3);
        Thread.sleep(200);
        // Back while the third invitation rings cancels it; the partner sees exactly one
        // cancellation.
        caller.onBackPressed();
        idle(100);
        assertEquals(1, partner.all("onRemoteInvitationCanceled").size());
        assertEquals(caller.getString(R.string.agora_invite), text(button));
    }

    @Test
    public void leavingAnAcceptedPairingResetsIt() throws Exception {
        token(false);
        Partner partner = new Partner("10002");
        AgoraPairCallerActivity caller = openCaller();
        View button = caller.findViewById(R.id.agora_caller_pair_but);
        invite(caller, "13800000002");
        waitUntil(() -> partner.invitation() != null);
        // The accept response "{}" carries no fields, yet the caller still moves on to obtaining.
        accept(partner, "{}");
        waitUntil(() -> text(button).equals(caller.getString(R.string.recieve_task_obtain)) && button.isEnabled());

        // the caller goes back: the partner is told (type 11)
        caller.onBackPressed();
        idle(100);
        // Going back after acceptance sends the partner a type 11 message and resets the button to
        // invite.
        assertEquals(Arrays.asList(11), partner.messageTypes());
        assertEquals(caller.getString(R.string.agora_invite), text(button));

        // the partner leaves (type 11)
        pause();
        invite(caller, "13800000002");
        waitUntil(() -> partner.all("onRemoteInvitationReceived").size() == 2);
        accept(partner, "{}");
        waitUntil(() -> caller.findViewById(R.id.agora_caller_task_item_view).getVisibility() == View.VISIBLE);
        // Type 11 from the partner means it left; the caller shows a toast and goes back to
        // inviting.
        partner.send("10001", "{\"messageType\":11}");
        idle(100);
        assertEquals(caller.getString(R.string.two_people_called_has_left), toast());
        assertEquals(caller.getString(R.string.agora_invite), text(button));
    }

    /** A pairing invitation (type 0) as AgoraPairCallerActivity sends it. */
    static final String PAIRING = "{\"messageType\":0,\"callerAccount\":\"13800000001\",\"callerUserId\":\"10001\",\"calledAccount\":\"13800000002\","
            + "\"calledUserId\":\"10002\",\"batchId\":2001,\"projectID\":201,\"agoraTestTime\":30}";

    /** 10002 signed in on this phone; 10001's phone is the test's. */
    Partner asPartner() throws Exception {
        // The roles swap: this phone is 10002 and the test's Partner plays 10001.
        signIn(false);
        return new Partner("10001");
    }

    @Test
    public void partnerIsCalledAcceptsSignsAndIsPaired() throws Exception {
        String callerToken = token(true);
        Partner caller = asPartner();
        HomeActivity home = launch(HomeActivity.class, null);
        caller.invite("10002", PAIRING);
        idle(100);
        // The invitation makes the home screen open the called screen, which shows the caller's
        // account and rings.
        AgoraPairCalledActivity called = (AgoraPairCalledActivity) next(home);
        assertEquals("13800000001", text(called.findViewById(R.id.agora_pair_caller_center_name)));
        assertTrue(players.get(0).isPlaying());

        // accept: the caller gets this phone's user id and device in the answer
        called.findViewById(R.id.agora_called_pair_accept_but).performClick();
        idle(100);
        // Argument 2 of onLocalInvitationAccepted is the callee's response: it must hold this
        // phone's user id and phone model.
        JsonObject answer = json((String) caller.all("onLocalInvitationAccepted").get(0)[2]);
        assertEquals("10002", answer.get("calledUserId").getAsString());
        assertEquals("Android", answer.getAsJsonObject("phoneInfo").get("phoneModel").getAsString());
        assertEquals(View.VISIBLE, called.findViewById(R.id.agora_called_pair_protocol_view).getVisibility());

        // sign: the signature goes to the store and its link to the caller (type 13)
        called.findViewById(R.id.agora_called_pair_checkbox).performClick();
        // Ticking the box and signing stores the picture and sends its link to the caller as type
        // 13.
        String picture = sign(called);
        waitUntil(() -> caller.messageTypes().contains(13));
        assertTrue(((Checkable) called.findViewById(R.id.agora_called_pair_checkbox)).isChecked());

        // the caller obtains the task (confirmMatch) and says so (type 14): the pairing screen closes
        call("app/task/confirmMatch", "{\"batchId\":2001,\"calledUserId\":\"10002\",\"masterOssUrl\":\"http://127.0.0.1/caller.png\","
                + "\"calledOssUrl\":\"" + picture + "\"}", callerToken);
        caller.send("10002", "{\"messageType\":14}");
        idle(300);
        assertTrue(called.isFinishing());
        // The pairing screen closes with RESULT_OK once the task is obtained.
        assertEquals(Activity.RESULT_OK, shadowOf(called).getResultCode());
    }

    @Test
    public void calledScreenEndsWhenRefusedCancelledOrLeft() throws Exception {
        token(true);
        Partner caller = asPartner();
        // A controller for home lets each round pause and resume it after the called screen
        // closes.
        ActivityController<HomeActivity> homePage = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homePage.get();

        // refused: leaving the ringing screen refuses the invitation
        caller.invite("10002", PAIRING);
        idle(100);
        ActivityController<AgoraPairCalledActivity> called = open(shadowOf(home).getNextStartedActivity());
        called.get().findViewById(R.id.agora_called_pair_refuse_but).performClick();
        // The refuse tap followed by the screen leaving the foreground refuses the invitation,
        // once.
        called.pause().stop();
        idle(100);
        assertEquals(1, caller.all("onLocalInvitationRefused").size());
        called.destroy();
        homePage.pause().resume();

        // the caller cancels while it rings
        LocalInvitation ringing = caller.invite("10002", PAIRING);
        idle(100);
        AgoraPairCalledActivity second = (AgoraPairCalledActivity) next(home);
        caller.rtm.getRtmCallManager().cancelLocalInvitation(ringing, null);
        // A cancel by the caller shows a toast and closes the ringing screen.
        idle(400);
        assertEquals(home.getString(R.string.pair_hint_caller_canceled_the_invitation), toast());
        assertTrue(second.isFinishing());
        homePage.pause().resume();

        // the caller leaves after the partner accepted
        caller.invite("10002", PAIRING);
        idle(100);
        AgoraPairCalledActivity third = (AgoraPairCalledActivity) next(home);
        third.findViewById(R.id.agora_called_pair_accept_but).performClick();
        idle(100);
        // Type 11 after acceptance closes the screen without RESULT_OK.
        caller.send("10002", "{\"messageType\":11}");
        idle(300);
        assertEquals(home.getString(R.string.pair_hint_caller_has_left), toast());
        assertTrue(third.isFinishing());
        assertFalse(shadowOf(third).getResultCode() == Activity.RESULT_OK);
        homePage.pause().resume();

        // no answer: the ring stops after 60 s, its player ready to ring again (stopped once)
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        caller.invite("10002", PAIRING);
        idle(100);
        next(home);
        MediaPlayer ring = players.get(players.size() - 1);
        // EMULATE makes the shadow player follow the real state rules, so the final state shows
        // how the ring was stopped.
        shadowOf(ring).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Thread.sleep(200);
        // After 60 s unanswered, the ring must end in PREPARED, ready to play again, not STOPPED
        // or ERROR.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle(100);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(ring).getState());
    }

    @Test
    public void partnerLeavingWhileTheSignatureIsSavedClosesTheForm() throws Exception {
        token(true);
        Partner caller = asPartner();
        HomeActivity home = launch(HomeActivity.class, null);
        caller.invite("10002", PAIRING);
        idle(100);
        ActivityController<AgoraPairCalledActivity> page = open(shadowOf(home).getNextStartedActivity());
        AgoraPairCalledActivity called = page.get();
        called.findViewById(R.id.agora_called_pair_accept_but).performClick();
        idle(100);
        called.findViewById(R.id.agora_called_pair_checkbox).performClick();
        agree(called);
        // the partner leaves the screen before the saved signature is handed on
        page.pause().stop();
        waitUntil(() -> called.getShowFragment(SignatureFragment.class) == null);
        assertTrue(called.isFinishing());
    }

    /** Signs the form the screen's SignatureFragment shows (put in the store first); the picture's name once stored. */
    static String sign(Activity host) throws Exception {
        agree(host);
        return stored(host);
    }

    /** Draws a signature on the form the screen's SignatureFragment shows (put in the store first) and agrees. */
    static void agree(Activity host) throws Exception {
        // The agreement image must be in the store before the form loads it.
        store("app/data-collect/images/protocolImages/protocolEn.jpg", jpeg(240), "application/octet-stream");
        // The sign button exists and has its listener only after the form loaded, so both are
        // awaited.
        waitUntil(() -> host.findViewById(R.id.signature_fg_but) != null && host.findViewById(R.id.signature_fg_but).hasOnClickListeners());
        host.findViewById(R.id.signature_fg_but).performClick();
        idle(500);
        Dialog dialog = latestDialog();
        long t = SystemClock.uptimeMillis();
        // MotionEvent codes are 0 for DOWN, 1 for UP and 2 for MOVE, so x is 20, 100 and 60: a
        // stroke from 20 to 100 lifted at 60, all at y 30.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            dialog.findViewById(R.id.signature_dialog_signature_view).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20 + 40 * action, 30, 0));
        // Confirming the drawing and tapping agree saves the signature and hands it on.
        click(dialog, R.id.signature_dialog_certain);
        host.findViewById(R.id.signature_fg_but_agree).performClick();
    }

    /** The name of the signature picture once it is in the store. */
    static String stored(Activity host) {
        // The signature is written as a .png in the app's external files root, and the name is
        // taken once the store holds it.
        File dir = host.getExternalFilesDir("");
        // A one-element array lets the lambda hand the found name back out.
        String[] name = new String[1];
        waitUntil(() -> {
            String[] pictures = dir.list((d, n) -> n.endsWith(".png"));
            // The first .png listed is taken, so a single signature per test is assumed.
            name[0] = pictures == null || pictures.length == 0 ? null : pictures[0];
            return name[0] != null && CollectServer.object(SIGN_KEYS + name[0]) != null;
        });
        return name[0];
    }

    // ---------------------------------------------------------------- D2, D3, D7, E1, E2 calls

    AgoraCallingActivity calling;
    /**
     * The call fields below are set by openCalling and startCall and read by the call tests.
     */
    ActivityController<AgoraCallingActivity> callingPage;
    Intent uploadIntent;
    ActivityController<AgoraPhoneActivity> phone;
    Intent phoneIntent;
    RtcEngine partnerRtc;
    Partner partner;
    JsonArray topics;
    /**
     * A shadow proximity sensor, added to the sensor manager in openCalling so the phone screen
     * can listen to it.
     */
    Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

    /** 10001 and 10002 paired; this phone's user opens the package ("start"), the given recordings already made. */
    void openCalling(boolean master, CorpusTable... recorded) throws Exception {
        // The recording permission and the proximity sensor must exist before the call screens
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        // Whichever role this phone plays is signed in on it; the other user is only logged in at
        // the server.
        String masterToken = master ? signIn(true) : token(true), partnerToken = master ? token(false) : signIn(false);
        partner = new Partner(master ? "10002" : "10001");
        // Pairs the two users at the server as the master would; the answer gives the new
        // package's id.
        int pkg = call("app/task/confirmMatch", "{\"batchId\":2001,\"calledUserId\":\"10002\",\"masterOssUrl\":\"http://127.0.0.1/a.png\","
                + "\"calledOssUrl\":\"http://127.0.0.1/b.png\"}", masterToken).getAsJsonObject().get("packageId").getAsInt();
        // The package's topics, in server order, which later checks compare against.
        topics = call("app/task/findCorpus?pkgId=" + pkg, null, masterToken).getAsJsonArray();
        // Earlier recordings are written to the local database with the new package id, waiting on
        // the io scheduler so they are in place before the page opens.
        for (CorpusTable row : recorded) AppDataBase.getDatabase().getCorpusDao().insertCorpusTable(row.setCorpusPackageId(pkg))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // Opens this user's first package from the details page.
        callingPage = startWork(myPackages(1, master ? masterToken : partnerToken).get(0));
        calling = callingPage.get();
        // The package page starts the upload service; its intent is kept so tests can run that
        // service themselves.
        uploadIntent = shadowOf(app).getNextStartedService();
    }

    /** The other phone's engine joins the call's channel. */
    void partnerJoins(String invitation, int uid) throws Exception {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = app;
        // The other engine's events are not needed, so its handler overrides nothing.
        config.mEventHandler = new IRtcEngineEventHandler() {
        };
        partnerRtc = RtcEngine.create(config);
        // Joins with an empty token on the channel named in the invitation, using the given uid.
        partnerRtc.joinChannel(null, json(invitation).get("channelId").getAsString(), "", uid);
        idle(200);
    }

    /** The master starts the first topic: theme chosen and saved, the partner called (type 5) and answering. */
    void startCall() throws Exception {
        openCalling(true);
        calling.findViewById(R.id.agora_calling_but).performClick();
        // The start button asks to confirm the topic's theme before calling.
        click(latestDialog(), R.id.ui_dialog_confirm);
        waitUntil(() -> partner.invitation() != null);
        JsonObject content = json(partner.invitation().getContent());
        assertEquals(5, content.get("messageType").getAsInt());
        // The call is about the first topic of the package.
        assertEquals(topics.get(0).getAsJsonObject().get("id").getAsString(), content.get("corpusId").getAsString());
        // Starting the call opens the phone screen, which rings back until the partner answers.
        phoneIntent = shadowOf(calling).getNextStartedActivity();
        phone = open(phoneIntent);
        assertTrue(players.get(0).isPlaying());
        accept(partner, partner.invitation().getContent());
        partnerJoins(partner.invitation().getContent(), 10002);
        // Call status 2 is reached once the other engine joined, and the ringback stops.
        assertEquals(2, phone.get().getCallStatus());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void packageWithoutAudioConfigIsCalledAtTheDefaultRate() throws Exception {
        openCalling(true);
        Intent intent = calling.getIntent();
        PkgInfo.Bean pkg = intent.getParcelableExtra("PACKAGE_MESSAGE");
        callingPage.pause().stop().destroy();
        // Reopening with no audio config checks the rate the page falls back to.
        calling = (callingPage = open(intent.putExtra("PACKAGE_MESSAGE", pkg.setAudioConfig(null)))).get();
        calling.findViewById(R.id.agora_calling_but).performClick();
        click(latestDialog(), R.id.ui_dialog_confirm);
        waitUntil(() -> partner.invitation() != null);
        // Without a config the invitation asks for 16000.
        assertEquals(16000, json(partner.invitation().getContent()).get("sampleRate").getAsInt());
    }

    @Test
    public void conversationIsRecordedOnBothChannelsAndUploaded() throws Exception {
        startCall();
        // The upload service runs from the start of the call with the intent the page used.
        uploader = Robolectric.buildService(AudioUploadService.class, uploadIntent).create().startCommand(0, 1);
        AgoraPhoneActivity screen = phone.get();
        long started = System.currentTimeMillis();
        View speaker = screen.findViewById(R.id.agora_calling_left_ic), hangUp = screen.findViewById(R.id.agora_calling_right_ic);
        speaker.performClick();
        idle(100);
        assertTrue(screen.getRtcEngine().isSpeakerphoneEnabled());

        // near the ear the screen goes off
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A reading of 0 means near the ear: a wake lock is taken to turn the screen off and
        // released when the reading goes to 5.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        PowerManager.WakeLock screenOff = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOff.isHeld());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5}).build());
        assertFalse(screenOff.isHeld());

        // hanging up before the batch's 5 s minimum is refused
        hangUp.performClick();
        assertTrue(text(latestDialog().findViewById(R.id.multiplayer_pair_dialog_tv)).startsWith("You still need to record"));
        latestDialog().dismiss();
        // Sleeps until 5.2 s after the call began, just past the minimum.
        Thread.sleep(5200 - (System.currentTimeMillis() - started));
        speaker.performClick();
        // The second tap turns the speaker off again.
        assertFalse(screen.getRtcEngine().isSpeakerphoneEnabled());
        hangUp.performClick();
        // Confirming ends the call; the screen finishes and one row is saved.
        click(latestDialog(), R.id.multiplayer_pair_dialog_but_confirm);
        waitUntil(screen::isFinishing);
        partnerRtc.leaveChannel();
        assertEquals(1, rows().size());
        CorpusTable row = rows().get(0);
        assertEquals(2, row.getPackageType());
        assertEquals("10001", row.getCorpusUserId());
        // The near-end, far-end and mixed recordings each last at least the 5 s minimum.
        assertTrue(row.getAgoraRecordFrameDuration() >= 5 && row.getAgoraPlaybackFrameDuration() >= 5 && row.getAgoraMixedFrameDuration() >= 5);
        String[] files = {row.getAgoraRecordFrameFileName(), row.getAgoraPlaybackFrameName(), row.getAgoraMixedFrameFileName()};

        // back on the package page: the upload service sends the three files and saves each (the
        // service, running since the call began, may have sent them and removed them from the phone)
        shadowOf(calling).receiveResult(phoneIntent, Activity.RESULT_OK, null);
        // State 2 is the uploaded state these tests wait for.
        waitUntil(() -> rows().get(0).getUploadState() == 2);
        // A 44-byte WAV header alone would mean no audio, so each stored file must be longer.
        for (String file : files) assertTrue(file, file.endsWith(".wav") && CollectServer.object(row.getObjectKey() + file).length > 44);
        JsonObject topic = call("app/task/findCorpus?pkgId=" + row.getCorpusPackageId(), null, AccountManager.getMKUserToken())
                .getAsJsonArray().get(0).getAsJsonObject();
        // The server marks the topic as recorded by this user and keeps the chosen theme.
        assertEquals(1, topic.get("currentUserAudioStatus").getAsInt());
        assertEquals("Plan a weekend trip", topic.get("theme").getAsString());
        idle(500);
        assertEquals(1, ((RecyclerView) calling.findViewById(R.id.agora_calling_corpus_rcv)).getAdapter().getItemCount());
    }

    /** A recording of a topic made earlier, its near-end file in the store (uploaded) or on this phone. */
    CorpusTable recording(int topic, boolean uploaded) throws Exception {
        File dir = app.getExternalFilesDir("AppAudio");
        String name = "topic" + topic + ".wav";
        // A header-sized prefix followed by silence, enough for a playable file.
        byte[] wav = new byte[44 + 32000];
        if (uploaded) store("app/data-collect/appAudio/" + name, wav, "application/octet-stream");
        else Files.write(new File(dir, name).toPath(), wav);
        // Topic n gets corpus id 100001 + n and number n + 1 with four digits: topic 0 is
        // "100001", "0001".
        return new CorpusTable().setCorpusId(String.valueOf(100001 + topic)).setCorpusNum(String.format("%04d", topic + 1))
                .setCorpusUserId("10001").setCorpusContent("Topic " + topic).setCorpusType("2").setPackageType(2).setUploadMode(1)
                .setUploadState(uploaded ? 2 : 0).setObjectKey("app/data-collect/appAudio/").setLocalFilePath(dir + File.separator)
                .setAgoraRecordFrameFileName(name).setAgoraRecordFrameDuration(6);
    }

    @Test
    public void recordedConversationIsPlayedAndReRecorded() throws Exception {
        openCalling(true, recording(0, true), recording(1, false));
        RecyclerView list = calling.findViewById(R.id.agora_calling_corpus_rcv);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        idle(100);

        // play the uploaded one from the store, then stop it
        list.getChildAt(0).findViewById(R.id.agora_item_play).performClick();
        waitUntil(() -> rowsShown(list).get(0).isWhetherToPlay());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        pause();
        // Tapping play again stops the row.
        list.getChildAt(0).findViewById(R.id.agora_item_play).performClick();
        assertFalse(rowsShown(list).get(0).isWhetherToPlay());

        // play the one still on this phone from its file
        list.getChildAt(1).findViewById(R.id.agora_item_play).performClick();
        assertTrue(rowsShown(list).get(1).isWhetherToPlay());
        // A row not yet uploaded plays from its file in AppAudio.
        assertEquals(DataSource.toDataSource(app.getExternalFilesDir("AppAudio") + "/topic1.wav"), shadowOf(players.get(players.size() - 1)).getDataSource());

        // gone from the store: no link
        store("app/data-collect/appAudio/topic0.wav", null, null);
        pause();
        list.getChildAt(0).findViewById(R.id.agora_item_play).performClick();
        waitToast(calling.getString(R.string.failed_to_get_audio_link));

        // re-record: not without a network, then the partner is called again for that topic
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, re-recording is refused before any invitation is sent.
        shadowOf(network).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.agora_item_reRecord).performClick();
        assertEquals(calling.getString(R.string.common_network_hint), toast());
        assertTrue(partner.all("onRemoteInvitationReceived").isEmpty());
        shadowOf(network).setActiveNetworkInfo(connected);
        pause();
        list.getChildAt(0).findViewById(R.id.agora_item_reRecord).performClick();
        waitUntil(() -> partner.invitation() != null);
        JsonObject content = json(partner.invitation().getContent());
        // Re-recording calls the partner about that row's own topic and theme.
        assertEquals("100001", content.get("corpusId").getAsString());
        assertEquals("Topic 0", content.get("theme").getAsString());

        // the master hangs up while it rings: the invitation is cancelled
        Intent ringingIntent = shadowOf(calling).peekNextStartedActivity();
        AgoraPhoneActivity ringing = (AgoraPhoneActivity) next(calling);
        // Hanging up while it rings cancels the invitation and closes the phone screen.
        ringing.findViewById(R.id.agora_calling_center_ic).performClick();
        idle(600);
        assertEquals(1, partner.all("onRemoteInvitationCanceled").size());
        assertTrue(ringing.isFinishing());

        // topic 0's row dropped: the first row is topic 1, called again about its own corpus
        CorpusTable dropped = rowsShown(list).get(0);
        // Deleting the row on the io scheduler, then returning the cancelled result, makes the
        // page reload its list.
        Schedulers.io().scheduleDirect(() -> AppDataBase.getDatabase().getCorpusDao().delete(dropped));
        waitUntil(() -> rows().size() == 1);
        shadowOf(calling).receiveResult(ringingIntent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        idle(100);
        pause();
        list.getChildAt(0).findViewById(R.id.agora_item_reRecord).performClick();
        waitUntil(() -> partner.all("onRemoteInvitationReceived").size() == 2);
        // The remaining row, topic 1, is called about its own corpus id.
        assertEquals("100002", json(partner.invitation().getContent()).get("corpusId").getAsString());
    }

    @Test
    public void slowStoreOrStreamLeavesTheScreenFree() throws Exception {
        openCalling(true, recording(0, true));
        RecyclerView list = calling.findViewById(R.id.agora_calling_corpus_rcv);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        idle(100);
        // the store answers after 2 s, the stream prepares in 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 3000));
        holdServer(2000);
        long tapped = System.currentTimeMillis();
        list.getChildAt(0).findViewById(R.id.agora_item_play).performClick();
        // The tap must return within a second, so the link request and preparation run off the
        // main thread.
        assertTrue(System.currentTimeMillis() - tapped < 1000);

        waitUntil(() -> rowsShown(list).get(0).isWhetherToPlay());
        MediaPlayer player = players.get(players.size() - 1);
        // The row shows playing while the player is still preparing.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
        idle(3000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The 1 s media then ends and the row's playing flag is cleared.
        idle(1100);
        assertFalse(rowsShown(list).get(0).isWhetherToPlay());
    }

    static List<CorpusTable> rowsShown(RecyclerView list) {
        // The adapter's own data list, so tests read the same rows the screen shows.
        return ((com.galbetia.magiccollection.ui.adapter.AgoraItemAdapter) list.getAdapter()).getData();
    }

    @Test
    public void uploadListAndCompletionOfThePackage() throws Exception {
        // Durations of 12 s mark both topics as recorded.
        CorpusTable first = recording(0, true).setAgoraRecordFrameDuration(12), second = recording(1, false).setAgoraRecordFrameDuration(12);
        openCalling(true, first, second);

        // both topics recorded, one not uploaded yet: the page sends the user to the upload list
        Dialog uploadFirst = dialogWith(R.id.multiplayer_pair_dialog_tv);
        assertEquals(calling.getString(R.string.two_people_you_have_completed_recording_all_conversation_tasks_please_make_sure_conversations_uploaded),
                text(uploadFirst.findViewById(R.id.multiplayer_pair_dialog_tv)));
        click(uploadFirst, R.id.multiplayer_pair_dialog_but_confirm);
        Intent listIntent = shadowOf(calling).getNextStartedActivity();
        ActivityController<UploadListActivity> uploads = open(listIntent);
        waitUntil(() -> {
            RecyclerView shown = uploads.get().findViewById(R.id.all_upload_rev);
            // The upload list loads both rows asynchronously, so the wait checks the view and
            // adapter exist first.
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2;
        });

        // the title button opens it too
        pause();
        // The title bar's right view opens the same list.
        calling.getTitleBar().getRightView().performClick();
        assertEquals(UploadListActivity.class.getName(), shadowOf(calling).getNextStartedActivity().getComponent().getClassName());

        // all uploaded (the service's message): the list closes, the page says to wait for the check
        EventBus.getDefault().post(UploadSuccessMessage.getInstance("100002"));
        idle(100);
        assertTrue(uploads.get().isFinishing());
        // The list's own result intent is handed back with RESULT_CANCELED, as the page would
        // receive it.
        shadowOf(calling).receiveResult(listIntent, Activity.RESULT_CANCELED, shadowOf(uploads.get()).getResultIntent());
        idle(400);
        // The page now says the uploads wait for the test results; confirming closes it with
        // RESULT_OK.
        assertEquals(calling.getString(R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results),
                text(latestDialog().findViewById(R.id.multiplayer_pair_dialog_tv)));
        click(latestDialog(), R.id.multiplayer_pair_dialog_but_confirm);
        assertTrue(calling.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calling).getResultCode());
    }

    /** A call about a topic made on this phone, not sent yet: its near-end, far-end and mixed files. */
    CorpusTable conversation(int topic) throws Exception {
        // Upload mode 0 with far-end and mixed files gives a call of three files still on the
        // phone.
        CorpusTable row = recording(topic, false).setUploadMode(0).setAudioDuration(6)
                .setAgoraPlaybackFrameName("far" + topic + ".wav").setAgoraMixedFrameFileName("mixed" + topic + ".wav");
        for (String file : new String[]{row.getAgoraPlaybackFrameName(), row.getAgoraMixedFrameFileName()})
            Files.write(new File(row.getLocalFilePath() + file).toPath(), new byte[44 + 32000]);
        return row;
    }

    /** Four of the OSS SDK's five threads held (as by other transfers in flight) until released: a call's files go one after another. */
    static CountDownLatch ossThreadsBusy() {
        CountDownLatch release = new CountDownLatch(1);
        // The SDK's default executor is read by reflection, and four of its threads are parked on
        // the latch.
        ExecutorService pool = ReflectionHelpers.getStaticField(InternalRequestOperation.class, "executorServiceDefault");
        for (int i = 0; i < 4; i++) pool.execute(() -> {
            try {
                // Each task blocks until the latch is released, which the tests do in finally.
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /** The upload state of the row of a corpus item, once the service's later callbacks have had time to run. */
    static int settledState(String corpusId) throws InterruptedException {
        // Ten rounds of 100 ms idle plus 50 ms sleep let late callbacks change the row before it
        // is read.
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(50);
        }
        // Throws if no row has that corpus id.
        return rows().stream().filter(r -> r.getCorpusId().equals(corpusId)).findFirst().get().getUploadState();
    }

    @Test
    public void filesSentOneAfterAnotherAreSavedOnceEach() throws Exception {
        CountDownLatch busy = ossThreadsBusy();
        try {
            openCalling(true, conversation(0));
            uploader = Robolectric.buildService(AudioUploadService.class, uploadIntent).create().startCommand(0, 1);
            waitUntil(() -> rows().get(0).getUploadState() == 2);
            // The row must stay uploaded after late callbacks.
            assertEquals(2, settledState("100001"));
            // Each of the three files is saved at the server exactly once.
            assertEquals(3, CollectServer.saves("100001"));
        } finally {
            busy.countDown();
            if (callingPage != null) callingPage.pause().stop().destroy();
        }
    }

    @Test
    public void aCallMissingAFileFailsAloneAndTheNextIsSent() throws Exception {
        CountDownLatch busy = ossThreadsBusy();
        try {
            CorpusTable broken = conversation(0);
            // The near-end file is missing, so that call cannot be sent.
            Files.delete(new File(broken.getLocalFilePath() + broken.getAgoraRecordFrameFileName()).toPath());
            openCalling(true, broken, conversation(1));
            idle(100);
            int toasts = ShadowToast.shownToastCount();
            uploader = Robolectric.buildService(AudioUploadService.class, uploadIntent).create().startCommand(0, 1);
            waitUntil(() -> rows().stream().allMatch(r -> r.getUploadState() >= 2));
            // State 3 marks the failed call; the next call is still uploaded, state 2.
            assertEquals(3, settledState("100001"));
            assertEquals(2, settledState("100002"));
            // the failure (its siblings cancelled) is handled, and told, once
            assertEquals(1, ShadowToast.shownToastCount() - toasts);
            // The toast names the failed topic's number.
            assertEquals(calling.getString(R.string.upload_failed) + ":0001", toast());
            // Nothing of the broken call is saved, while the other call's three files are.
            assertEquals(0, CollectServer.saves("100001"));
            assertEquals(3, CollectServer.saves("100002"));
        } finally {
            busy.countDown();
            if (callingPage != null) callingPage.pause().stop().destroy();
        }
    }

    /** A call invitation (type 5) as AgoraCallingActivity sends it, from the master's phone. */
    String callFromMaster() throws Exception {
        JsonObject topic = topics.get(0).getAsJsonObject();
        // The channel comes from the server for the package, as the master's phone would get it.
        String channel = call("app/task/findAgoraChannel?pkgId=" + topic.get("packageId").getAsInt(), null, token(true))
                .getAsJsonObject().get("channel").getAsString();
        return "{\"messageType\":5,\"master\":true,\"channelId\":\"" + channel + "\",\"corpusId\":\"" + topic.get("id").getAsString()
                + "\",\"corpusNum\":\"0001\",\"theme\":\"Food\",\"sampleRate\":16000,\"audioMinSeconds\":5,\"audioMinTimeStr\":\"5seconds\","
                + "\"callerAccount\":\"13800000001\",\"callerUserId\":\"10001\",\"calledUserId\":\"10002\",\"batchId\":2001,\"projectID\":201,"
                + "\"packageID\":" + topic.get("packageId").getAsInt() + ",\"gender\":\"1\",\"corpusCount\":2}";
    }

    @Test
    public void partnerWaitsForTheCallThenRefusesOrAnswers() throws Exception {
        openCalling(false);
        View start = calling.findViewById(R.id.agora_calling_but);
        // The partner cannot start; its button waits for the master's call.
        assertFalse(start.isEnabled());
        assertEquals(calling.getString(R.string.two_people_please_wait_for_the_caller_to_call), text(start));

        // the master calls: this phone rings; refused
        String invitation = callFromMaster();
        partner.invite("10002", invitation);
        idle(100);
        ActivityController<AgoraPhoneActivity> ringing = open(shadowOf(calling).getNextStartedActivity());
        assertEquals("13800000001", text(ringing.get().findViewById(R.id.agora_calling_account_tv)));
        assertTrue(players.get(0).isPlaying());
        // The left icon refuses the ringing call, and the screen closes.
        ringing.get().findViewById(R.id.agora_calling_left_ic).performClick();
        idle(600);
        assertEquals(1, partner.all("onLocalInvitationRefused").size());
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        // The package page is paused and resumed so it can take the next call.
        callingPage.pause().resume();

        // called again: answered, the call is on; a further invitation is turned away
        partner.invite("10002", callFromMaster());
        idle(100);
        phone = open(shadowOf(calling).getNextStartedActivity());
        // The right icon answers; the master sees one accept.
        phone.get().findViewById(R.id.agora_calling_right_ic).performClick();
        idle(100);
        assertEquals(1, partner.all("onLocalInvitationAccepted").size());
        partnerJoins(invitation, 10001);
        assertEquals(2, phone.get().getCallStatus());
        // While on a call, a further invitation is refused, making two refusals in all.
        partner.invite("10002", callFromMaster());
        idle(100);
        assertEquals(2, partner.all("onLocalInvitationRefused").size());

        // the master hangs up: this side's recording is kept too
        Thread.sleep(1200);
        partnerRtc.leaveChannel();
        idle(100);
        waitUntil(phone.get()::isFinishing);
        CorpusTable row = rows().get(0);
        // The partner's own recording is saved under 10002 for the first topic.
        assertEquals("10002", row.getCorpusUserId());
        assertEquals(topics.get(0).getAsJsonObject().get("id").getAsString(), row.getCorpusId());
        assertTrue(row.getAgoraRecordFrameDuration() >= 1);
    }

    @Test
    public void callInTheBackgroundIsKeptAliveAndReported() throws Exception {
        startCall();
        int pkg = json(partner.invitation().getContent()).get("packageID").getAsInt();

        // the app goes to the background during the call: a foreground notification keeps it alive
        phone.pause();
        Intent keepAlive = shadowOf(app).getNextStartedService();
        assertEquals(KeepAppLifeService.class.getName(), keepAlive.getComponent().getClassName());
        KeepAppLifeService service = Robolectric.buildService(KeepAppLifeService.class, keepAlive).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("录制中", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Keep_App_Life", notification.getChannelId());

        // and the platform hears of it (buried point)
        phone.stop();
        waitUntil(() -> CollectServer.events().stream().anyMatch(e -> e.get("eventField").getAsString().equals("appResignActive")));
        JsonObject event = CollectServer.events().get(0);
        assertEquals(pkg, event.get("packageId").getAsInt());
        assertEquals(10001, event.get("userId").getAsInt());

        // a phone call comes in during the call
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle(100);
        waitUntil(() -> CollectServer.events().stream().anyMatch(e -> e.get("eventField").getAsString().equals("phoneCallIncoming")));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle(100);

        // back in front: the keep-alive service is stopped
        reportRunning(keepAlive.getComponent());
        // Back in front, the keep-alive service is stopped.
        phone.start().resume();
        assertEquals(KeepAppLifeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        partnerRtc.leaveChannel();
    }
}
