package com.galbetia.magiccollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.manager.SDKManager;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.widget.RecordingNextButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.CollectServer;

/** D1 + E1: a test sentence recorded alone is stored in Room and uploaded to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SingleShortVoiceJobTest {

    private static JsonObject call(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + CollectServer.PORT + "/api/" + path);
        if (token != null) request.header("token", token).header("tokenSource", "2");
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        JsonObject result = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(body, 0, result.get("code").getAsInt());
        return result.getAsJsonObject("data");
    }

    /** Runs the main looper in 20 ms steps while the app's threads work. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    @Test
    public void recordedSentenceIsStoredAndUploaded() throws Exception {
        CollectServer.start();
        CollectServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AccountManager.setMKAgreePrivacyAgreement(true);
        SDKManager.delayedInitSDK(app);
        // logged in, package of batch 1001 (2 test + 3 formal sentences) claimed and agreement signed
        JsonObject login = call("sys/loginRegister/app/passwordLogin", "{\"account\":\"13800000001\",\"password\":\"Test1234\"}", null);
        AccountManager.saveLoginBean(new Gson().fromJson(login, LoginBean.class));
        String token = AccountManager.getMKUserToken();
        EasyConfig.getInstance().addHeader("token", token).addHeader("tokenSource", "2");
        int packageId = call("collect/getTheTask", "{\"batchId\":1001,\"projectId\":101,\"gender\":\"male\",\"agreeMicrosoftProtocol\":\"true\"}", token)
                .get("packageId").getAsInt();
        call("collect/saveTheAgreement", "{\"id\":" + packageId + ",\"testNum\":2,\"userAgreementOssUrl\":\"http://x/sign.png\"}", token);
        TaskListBean task = new Gson().fromJson(call("collect/getInProgressList?collectStatus=1&pageNum=1&pageSize=10", null, token)
                .getAsJsonArray("list").get(0), TaskListBean.class);

        // "continue" on the task details: getTaskList, then the recorder
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class,
                new Intent(app, TaskDetailsActivity.class).putExtra("TASK_MESSAGE", task)).setup().get();
        View start = details.findViewById(R.id.task_details_but);
        waitFor("package details", start::isEnabled);
        start.performClick();
        waitFor("recorder started", () -> shadowOf(details).peekNextStartedActivityForResult() != null);
        Intent recorder = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(SingleShortVoiceActivity.class.getName(), recorder.getComponent().getClassName());
        SingleShortVoiceActivity single = Robolectric.buildActivity(SingleShortVoiceActivity.class, recorder).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AudioUploadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AudioUploadService.class, service).create().startCommand(0, 1);

        // record the first sentence for 1.5 s (the batch asks for at least 1 s)
        View record = single.findViewById(R.id.single_short_voice_but_record);
        waitFor("first sentence shown", () -> !single.getSupportFragmentManager().getFragments().isEmpty());
        record.performClick();
        Thread.sleep(1500);
        record.performClick();

        List<CorpusTable>[] rows = new List[1];
        waitFor("row uploaded", () -> {
            rows[0] = AppDataBase.getDatabase().getCorpusDao().queryAll().subscribeOn(Schedulers.io()).blockingGet();
            return rows[0].size() == 1 && rows[0].get(0).getUploadState() == 2;
        });
        CorpusTable row = rows[0].get(0);
        assertEquals("1", row.getCorpusType());
        assertEquals(1, row.getPackageType());
        assertEquals(2, row.getTestNum());
        assertTrue(row.getAudioDuration() >= 1);
        assertNotNull(CollectServer.object(row.getObjectKey() + row.getLocalFileName()));
        assertTrue(((RecordingNextButton) single.findViewById(R.id.single_short_voice_but_next)).isEnable());
    }
}
