package com.galbetia.magiccollection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.manager.SDKManager;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.activity.AgoraCallingActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPairCalledActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPhoneActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPairCallerActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.ReceiveTaskActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C6, D2, D3, D7, E1, E2 for two-person tasks: the partner's phone is an RTM client (and RTC engine) of the test. */
public class AgoraJobTest extends JobTestBase {

    /** The partner's phone: its own RTM client in this process, recording every event it gets. */
    static class Partner implements InvocationHandler {
        final List<Object[]> events = new ArrayList<>();
        final RtmClient rtm;
        final String id;

        Partner(String id) throws Exception {
            this.id = id;
            Application app = RuntimeEnvironment.getApplication();
            rtm = RtmClient.createInstance(app, "", listener(RtmClientListener.class));
            rtm.login(null, id, null);
            rtm.getRtmCallManager().setEventListener(listener(RtmCallEventListener.class));
        }

        @SuppressWarnings("unchecked")
        <T> T listener(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : "partner";
            }
            Object[] event = new Object[args == null ? 1 : args.length + 1];
            event[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, event, 1, args.length);
            events.add(event);
            return null;
        }

        /** The first argument of the last event of that name, or null. */
        Object last(String name) {
            for (int i = events.size() - 1; i >= 0; i--) if (events.get(i)[0].equals(name)) return events.get(i)[1];
            return null;
        }

        void send(String peer, String json) {
            RtmMessage message = rtm.createMessage();
            message.setText(json);
            rtm.sendMessageToPeer(peer, message, null, null);
        }

        /** Message types received from the app, in order. */
        List<Integer> messageTypes() {
            List<Integer> types = new ArrayList<>();
            for (Object[] e : events) if (e[0].equals("onMessageReceived"))
                types.add(JsonParser.parseString(((RtmMessage) e[1]).getText()).getAsJsonObject().get("messageType").getAsInt());
            return types;
        }
    }

    static JsonElement call(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + CollectServer.PORT + "/api/" + path);
        if (token != null) request.header("token", token).header("tokenSource", "2");
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        JsonObject result = JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
        assertEquals(result.toString(), 0, result.get("code").getAsInt());
        return result.get("data");
    }

    static String token(String account, String password) throws Exception {
        return call("sys/loginRegister/app/passwordLogin", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}", null)
                .getAsJsonObject().get("token").getAsString();
    }

    /** The two-person batch as the claimable list shows it. */
    static TaskListBean agoraTask(String token) throws Exception {
        for (JsonElement item : call("collect/getCanBeCollectedList?pageNum=1&pageSize=8", null, token).getAsJsonObject().getAsJsonArray("list"))
            if (item.getAsJsonObject().get("projectType").getAsInt() == 2) return new Gson().fromJson(item, TaskListBean.class);
        throw new AssertionError("no two-person batch");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void callerPairsWithPartnerAndObtainsTheTask() throws Exception {
        LoginBean me = loginAs("13800000001", "Test1234");
        SDKManager.delayedInitSDK(RuntimeEnvironment.getApplication());
        String partnerToken = token("13800000002", "Test2345");
        Partner partner = new Partner("10002");
        ReceiveTaskActivity receive = launch(ReceiveTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveTaskActivity.class).putExtra("TASK_MESSAGE", agoraTask(me.getToken())));
        View enter = receive.findViewById(R.id.receive_task_but);
        waitUntil(enter::isEnabled);
        enter.performClick();
        AgoraPairCallerActivity caller = (AgoraPairCallerActivity) next(receive);
        View button = caller.findViewById(R.id.agora_caller_pair_but);

        // invite the partner by account
        ((EditText) caller.findViewById(R.id.agora_caller_pair_account_edit)).setText("13800000002");
        button.performClick();
        waitUntil(() -> partner.last("onRemoteInvitationReceived") != null);
        RemoteInvitation invitation = (RemoteInvitation) partner.last("onRemoteInvitationReceived");
        assertEquals(0, JsonParser.parseString(invitation.getContent()).getAsJsonObject().get("messageType").getAsInt());
        idle(100);
        assertTrue(!button.isEnabled());

        // the partner accepts
        invitation.setResponse(invitation.getContent());
        partner.rtm.getRtmCallManager().acceptRemoteInvitation(invitation, null);
        waitUntil(() -> caller.findViewById(R.id.agora_caller_task_item_view).getVisibility() == View.VISIBLE);
        assertEquals(caller.getString(R.string.recieve_task_obtain), text(button));

        // the caller reads and signs the agreement, the partner signs on the other phone (type 13)
        caller.findViewById(R.id.agora_caller_pair_checkbox).performClick();
        String picture = sign(caller, "app/data-collect/images/sign_img/201/2001/");
        partner.send("10001", "{\"messageType\":13,\"signPicUrl\":\"http://127.0.0.1/partner.png\",\"phoneInfo\":{\"phoneModel\":\"Android\"}}");
        waitUntil(() -> ((Checkable) caller.findViewById(R.id.agora_caller_pair_called_checkbox)).isChecked());

        // obtain: confirmMatch, the partner is told (type 14), both have the package
        Thread.sleep(1100);
        button.performClick();
        waitUntil(caller::isFinishing);
        Activity details = next(caller);
        assertTrue(details instanceof TaskDetailsActivity);
        idle(100);
        assertEquals(Arrays.asList(14), partner.messageTypes());
        JsonObject pkg = call("collect/getInProgressList?collectStatus=1&pageNum=1&pageSize=10", null, partnerToken)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2001, pkg.get("batchId").getAsInt());
        assertTrue(CollectServer.object("app/data-collect/images/sign_img/201/2001/" + picture) != null);
    }

    /** A pairing invitation (type 0) as the caller's AgoraPairCallerActivity sends it. */
    static LocalInvitation invite(Partner caller, String calleeId) {
        LocalInvitation invitation = caller.rtm.getRtmCallManager().createLocalInvitation(calleeId);
        invitation.setContent("{\"messageType\":0,\"callerAccount\":\"13800000001\",\"callerUserId\":\"10001\",\"calledAccount\":\"13800000002\","
                + "\"calledUserId\":\"" + calleeId + "\",\"batchId\":2001,\"projectID\":201,\"agoraTestTime\":30}");
        caller.rtm.getRtmCallManager().sendLocalInvitation(invitation, null);
        return invitation;
    }

    @Test
    public void partnerIsCalledAcceptsSignsAndIsPaired() throws Exception {
        loginAs("13800000002", "Test2345");
        SDKManager.delayedInitSDK(RuntimeEnvironment.getApplication());
        String callerToken = token("13800000001", "Test1234");
        Partner caller = new Partner("10001");
        HomeActivity home = launch(HomeActivity.class, null);
        invite(caller, "10002");
        idle(100);
        AgoraPairCalledActivity called = (AgoraPairCalledActivity) next(home);
        assertEquals("13800000001", text(called.findViewById(R.id.agora_pair_caller_center_name)));

        // accept: the caller gets this phone's user id and device in the answer
        called.findViewById(R.id.agora_called_pair_accept_but).performClick();
        idle(100);
        String answer = (String) caller.events.stream().filter(e -> e[0].equals("onLocalInvitationAccepted")).findFirst().get()[2];
        JsonObject response = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals("10002", response.get("calledUserId").getAsString());
        assertEquals("Android", response.getAsJsonObject("phoneInfo").get("phoneModel").getAsString());
        assertEquals(View.VISIBLE, called.findViewById(R.id.agora_called_pair_protocol_view).getVisibility());

        // sign: the signature goes to the store and its link to the caller (type 13)
        called.findViewById(R.id.agora_called_pair_checkbox).performClick();
        String picture = sign(called, "app/data-collect/images/sign_img/201/2001/");
        waitUntil(() -> caller.messageTypes().contains(13));
        assertTrue(((Checkable) called.findViewById(R.id.agora_called_pair_checkbox)).isChecked());

        // the caller obtains the task (confirmMatch) and says so (type 14): the pairing screen closes
        call("app/task/confirmMatch", "{\"batchId\":2001,\"calledUserId\":\"10002\",\"masterOssUrl\":\"http://127.0.0.1/caller.png\","
                + "\"calledOssUrl\":\"" + picture + "\"}", callerToken);
        caller.send("10002", "{\"messageType\":14}");
        idle(300);
        assertTrue(called.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(called).getResultCode());
    }

    AgoraCallingActivity calling;
    ActivityController<AgoraPhoneActivity> phone;
    Intent phoneIntent;
    RtcEngine partnerRtc;

    /**
     * 10001 and 10002 paired on the two-person batch; 10001 (this phone) opens the package from its
     * task details ("start") and calls the partner for the first topic; the partner's phone
     * accepts and joins the channel: the call is on.
     */
    Partner startCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LoginBean me = loginAs("13800000001", "Test1234");
        SDKManager.delayedInitSDK(app);
        token("13800000002", "Test2345");
        Partner partner = new Partner("10002");
        call("app/task/confirmMatch", "{\"batchId\":2001,\"calledUserId\":\"10002\",\"masterOssUrl\":\"http://127.0.0.1/a.png\","
                + "\"calledOssUrl\":\"http://127.0.0.1/b.png\"}", me.getToken());
        TaskListBean task = new Gson().fromJson(call("collect/getInProgressList?collectStatus=1&pageNum=1&pageSize=10", null, me.getToken())
                .getAsJsonObject().getAsJsonArray("list").get(0), TaskListBean.class);
        TaskDetailsActivity details = launch(TaskDetailsActivity.class, new Intent(app, TaskDetailsActivity.class).putExtra("TASK_MESSAGE", task));
        View start = details.findViewById(R.id.task_details_but);
        waitUntil(() -> text(start).equals(details.getString(R.string.two_people_start_the_official_mission)));
        start.performClick();
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        calling = (AgoraCallingActivity) next(details);
        Robolectric.buildService(AudioUploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // the master starts the first topic: theme chosen and saved, the partner called (type 5)
        calling.findViewById(R.id.agora_calling_but).performClick();
        Dialog themes = latestDialog();
        click(themes, R.id.ui_dialog_confirm);
        waitUntil(() -> partner.last("onRemoteInvitationReceived") != null);
        RemoteInvitation invitation = (RemoteInvitation) partner.last("onRemoteInvitationReceived");
        JsonObject content = JsonParser.parseString(invitation.getContent()).getAsJsonObject();
        assertEquals(5, content.get("messageType").getAsInt());
        phoneIntent = shadowOf(calling).getNextStartedActivity();
        phone = Robolectric.buildActivity(AgoraPhoneActivity.class, phoneIntent).setup();

        // the partner's phone accepts and joins the channel
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = app;
        config.mEventHandler = new IRtcEngineEventHandler() {
        };
        partnerRtc = RtcEngine.create(config);
        partner.rtm.getRtmCallManager().acceptRemoteInvitation(invitation, null);
        partnerRtc.joinChannel(null, content.get("channelId").getAsString(), "", 10002);
        idle(100);
        idle(100);
        assertEquals(AgoraPhoneActivity.class.getName() + ":2", AgoraPhoneActivity.class.getName() + ":" + phone.get().getCallStatus());
        return partner;
    }

    @Test
    public void conversationIsRecordedOnBothChannelsAndUploaded() throws Exception {
        Partner partner = startCall();
        AgoraPhoneActivity screen = phone.get();
        long started = System.currentTimeMillis();
        View speaker = screen.findViewById(R.id.agora_calling_left_ic), hangUp = screen.findViewById(R.id.agora_calling_right_ic);
        speaker.performClick();
        idle(100);
        assertTrue(screen.getRtcEngine().isSpeakerphoneEnabled());

        // hanging up before the batch's 5 s minimum is refused
        hangUp.performClick();
        assertTrue(text(latestDialog().findViewById(R.id.multiplayer_pair_dialog_tv)).startsWith("You still need to record"));
        latestDialog().dismiss();
        Thread.sleep(5200 - (System.currentTimeMillis() - started));
        hangUp.performClick();
        click(latestDialog(), R.id.multiplayer_pair_dialog_but_confirm);
        waitUntil(screen::isFinishing);
        partnerRtc.leaveChannel();
        List<CorpusTable> rows = AppDataBase.getDatabase().getCorpusDao().queryAll().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, rows.size());
        CorpusTable row = rows.get(0);
        assertEquals(2, row.getPackageType());
        assertTrue(row.getAgoraRecordFrameDuration() >= 5 && row.getAgoraPlaybackFrameDuration() >= 5 && row.getAgoraMixedFrameDuration() >= 5);
        assertTrue(row.getAgoraRecordFrameFileName().endsWith(".wav") && row.getAgoraPlaybackFrameName().endsWith(".wav"));
    }

    static void stroke(View pad, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Signs the consent form shown by the screen's SignatureFragment (the form image put in the
     * store first, as the platform holds it) and waits until the signature is in the store under
     * the given key prefix; returns the picture's name.
     */
    static String sign(Activity host, String keyPrefix) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + CollectServer.PORT + "/" + CollectServer.BUCKET
                + "/app/data-collect/images/protocolImages/protocolEn.jpg").put(RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())).build()).execute().close();
        waitUntil(() -> host.findViewById(R.id.signature_fg_but) != null && host.findViewById(R.id.signature_fg_but).hasOnClickListeners());
        View signButton = host.findViewById(R.id.signature_fg_but);
        signButton.performClick();
        idle(500);
        Dialog dialog = latestDialog();
        View pad = dialog.findViewById(R.id.signature_dialog_signature_view);
        stroke(pad, MotionEvent.ACTION_DOWN, 20, 30);
        stroke(pad, MotionEvent.ACTION_MOVE, 120, 90);
        stroke(pad, MotionEvent.ACTION_UP, 120, 90);
        click(dialog, R.id.signature_dialog_certain);
        host.findViewById(R.id.signature_fg_but_agree).performClick();
        File dir = host.getExternalFilesDir("");
        String[] name = new String[1];
        waitUntil(() -> {
            String[] pictures = dir.list((d, n) -> n.endsWith(".png"));
            name[0] = pictures == null || pictures.length == 0 ? null : pictures[0];
            return name[0] != null && CollectServer.object(keyPrefix + name[0]) != null;
        });
        return name[0];
    }
}
