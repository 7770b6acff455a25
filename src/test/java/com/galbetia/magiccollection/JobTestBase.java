package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.manager.AgoraManager;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.CollectServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app under Robolectric against the stand-in server on loopback, which
 * starts from its seed for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Before
    public void startServer() {
        CollectServer.start();
        CollectServer.reset();
    }

    /** Lets the main looper run for the given time, clock included. */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds: answers arrive on OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the given one started, created and resumed. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Logs the account in at the server, as the login screens do, and stores the answer. */
    protected static LoginBean loginAs(String account, String password) throws Exception {
        AccountManager.setMKAgreePrivacyAgreement(true);
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        Request request = new Request.Builder().url("http://127.0.0.1:" + CollectServer.PORT + "/api/sys/loginRegister/app/passwordLogin")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        LoginBean bean = new Gson().fromJson(new Gson().fromJson(answer, JsonObject.class).get("data"), LoginBean.class);
        AccountManager.saveLoginBean(bean);
        return bean;
    }

    /** Whether the app's RTM client is logged in as this user (asked as a peer would ask). */
    protected static boolean rtmOnline(Object userId) {
        Boolean[] online = new Boolean[1];
        AgoraManager.getInstance().getChatManager().getRtmClient().queryPeersOnlineStatus(Collections.singleton(String.valueOf(userId)),
                new ResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(Map<String, Boolean> status) {
                        online[0] = status.get(String.valueOf(userId));
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }
                });
        waitUntil(() -> online[0] != null);
        return online[0];
    }
}
