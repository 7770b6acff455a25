package com.galbetia.magiccollection;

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
import com.galbetia.magiccollection.ui.activity.AgoraPairCallerActivity;
import com.galbetia.magiccollection.ui.activity.ReceiveTaskActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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

import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
            events.add(new Object[]{method.getName(), args == null ? null : args[0]});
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
