package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.manager.AgoraManager;
import com.galbetia.magiccollection.manager.SDKManager;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.SplashActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.agora.rtm.ErrorInfo;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.agora.rtm.ResultCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app under Robolectric against the stand-in server on loopback, which
 * starts from its seed for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /** The stand-in server, on loopback. */
    protected static final String SERVER = "http://127.0.0.1:" + CollectServer.PORT;
    /**
     * One client serves every direct call to the server, so its connection pool and threads are
     * reused rather than built per request.
     */
    protected static final OkHttpClient HTTP = new OkHttpClient();

    @Before
    public void startServer() {
        // start runs before reset, so every test begins from the seed whatever the tests before it
        // did.
        CollectServer.start();
        CollectServer.reset();
        // Room and EventBus outlive a test in this JVM (with the screens subscribed), while the server numbers packages from 1 again
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Room refuses clearAllTables on the main thread, so it runs on the io scheduler. The test
        // waits for it to finish, so no rows from an earlier test are left when this one begins.
        Completable.fromAction(AppDataBase.getDatabase()::clearAllTables).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Lets the main looper run for the given time, clock included. */
    protected static void idle(long millis) {
        // This advances the looper's clock too, so messages posted with a delay of up to millis
        // also run.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds: answers arrive on OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the looper clock below moves 50 ms per turn no
        // matter how much real time has passed on other threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // This fails the test once 10 s of real time have passed with the condition still
            // false. The condition is checked once more at the top of each turn.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn moves the looper clock 50 ms but sleeps only 10 ms of real time. At most
            // about 1000 turns fit in the 10 s, so the main clock can run up to about 50 s ahead;
            // delayed messages fire sooner than in real time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The real sleep leaves OkHttp and Room threads time to post their answers to the
                // main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Has the stand-in server answer nothing for the given time, from now on. */
    protected static void holdServer(long millis) throws InterruptedException {
        // The latch opens only once the thread holds CollectServer's class lock. So the hold is in
        // force before the caller's next step, and it lasts millis from that moment.
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (CollectServer.class) {
                held.countDown();
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        held.await();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, post-create, resume and visible, as the
        // system would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the intent names, created and resumed, with its controller. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one explicitly.
            // For an intent without one, getComponent is null and this throws a
            // NullPointerException.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent the home lists open a package's task details with. */
    protected static Intent detailsIntent(TaskListBean task) {
        return new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("TASK_MESSAGE", task);
    }

    /** A package's task details, opened as from the home lists (the caller waits for what it needs). */
    protected static TaskDetailsActivity openDetails(TaskListBean task) {
        return launch(TaskDetailsActivity.class, detailsIntent(task));
    }

    /** Has ActivityManager report these services, and only these, as running. */
    protected static void reportRunning(ComponentName... services) {
        // setServices replaces the whole list, so services passed earlier are dropped, and calling
        // with none reports nothing running.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ComponentName service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = service;
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The app started from the launcher and the splash screen's 2 s run: the splash screen. */
    protected static SplashActivity startFromLauncher() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // 2100 ms is the splash screen's 2 s plus 100 ms, so its delayed start of the next screen
        // has surely run.
        idle(2100);
        return splash;
    }

    /** The next screen the given one started, created and resumed. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent, so a later call returns the screen started
        // after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        return open(intent).get();
    }

    /** Waits out @SingleClick, which drops a second click of the same view within 1 s. */
    protected static void pause() throws InterruptedException {
        // Thread.sleep lets real time pass, not only the looper clock. 1100 ms is the 1 s window
        // plus a 100 ms margin.
        Thread.sleep(1100);
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog that holds the view (not the wait dialog of a request), and answers it. */
    protected static Dialog dialogWith(int viewId) {
        // A request's wait dialog shown later becomes the latest dialog. The view id filters it
        // out, and the wait goes on until the wanted dialog is the latest again.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(viewId) != null);
        return latestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        // findViewById answers null for an id the dialog lacks, so a wrong id fails here with a
        // NullPointerException.
        dialog.findViewById(id).performClick();
    }

    protected static String text(View view) {
        // Any view that is not a TextView fails the cast.
        return ((TextView) view).getText().toString();
    }

    /** Taps the link with this text in a text view of clickable sections. */
    protected static void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Only a section whose text equals the link exactly matches, and the first match is
            // tapped.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
                return;
            }
        }
        // The message holds the whole text, to show which links were there.
        fail("no link " + link + " in " + text);
    }

    /** The HTTP status a GET of the address answers with. */
    protected static int status(String url) throws IOException {
        // getResponseCode also answers 4xx and 5xx codes without throwing, so tests can assert on
        // error statuses.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /** Logs the account in at the server, as another phone would: the answer, not stored. */
    protected static LoginBean login(String account, String password) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        // No token is sent. Because call asserts code 0, a rejected login fails the test here
        // instead of returning a bean.
        return new Gson().fromJson(call("sys/loginRegister/app/passwordLogin", body.toString(), null), LoginBean.class);
    }

    /** Logs the account in at the server, as the login screens do, and stores the answer. */
    protected static LoginBean loginAs(String account, String password) throws IOException {
        // Consent is saved before the SDKs start, the order the comment below relies on.
        AccountManager.setMKAgreePrivacyAgreement(true);
        // as on a later start of the app, where App.onCreate finds the consent given
        SDKManager.delayedInitSDK(RuntimeEnvironment.getApplication());
        LoginBean bean = login(account, password);
        // Once saved, this is the stored user whose token the two-argument call sends.
        AccountManager.saveLoginBean(bean);
        return bean;
    }

    /** Logs in and opens the Me tab of the home screen. */
    protected static HomeActivity meTab(String account, String password) throws Exception {
        loginAs(account, password);
        HomeActivity home = launch(HomeActivity.class, null);
        // Entry 1 of the navigation list is the Me tab.
        item(home.findViewById(R.id.tv_home_navigation), 1).performClick();
        idle(100);
        return home;
    }

    /** The laid-out row of a list (in a screen or a dialog). */
    protected static View item(RecyclerView list, int position) {
        // measure(0, 0) passes UNSPECIFIED with size 0. The list is then laid out 1080 px wide and
        // 4000 px tall, so rows within the first 4000 px get view holders. A row beyond that has
        // none, and the next line throws a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result of a finished screen to the one that started it for a result. */
    protected static void returnResult(Activity child, Activity parent) {
        // The child must already have finished. Its own intent is the one the parent started for a
        // result, and receiveResult finds the request code from it, so any other intent is not
        // matched.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A black square JPEG picture of the given size in pixels. */
    protected static byte[] jpeg(int size) {
        return jpeg(size, size);
    }

    /** A black JPEG picture of the given width and height in pixels. */
    protected static byte[] jpeg(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A new TYPE_INT_RGB image is all zeros, so the picture is black. RGB without alpha is
            // what the JPEG writer accepts; jpeg(24) gives 24 by 24 pixels.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            // Wrapped unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** The server's whole answer to an API call, GET or with a JSON body, with the given token (none if null). */
    protected static JsonObject request(String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(SERVER + "/api/" + path);
        // Without a token, neither auth header is sent.
        if (token != null) request.header("token", token).header("tokenSource", "2");
        // A null json leaves the builder's default GET.
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // try-with-resources closes the response. A body that is not a JSON object makes
            // getAsJsonObject throw.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Calls the server's API with the given token (none if null) and answers the data of its code-0 answer. */
    protected static JsonElement call(String path, String json, String token) throws IOException {
        JsonObject answer = request(path, json, token);
        // The whole answer is the failure message, so a wrong code shows the server's reply. An
        // answer without a code throws a NullPointerException.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        // An answer without data returns null.
        return answer.get("data");
    }

    /** Calls the server's API as the stored user, GET or with a JSON body, and answers the data of its code-0 answer. */
    protected static JsonElement call(String path, String json) throws IOException {
        // The token is whatever AccountManager holds, so call loginAs first.
        return call(path, json, AccountManager.getMKUserToken());
    }

    /** Puts an object of the given content type into the stand-in's store, as the platform or another phone did; bytes null deletes it. */
    protected static void store(String key, byte[] bytes, String type) throws IOException {
        // The key is appended after the bucket as it stands, slashes included.
        Request.Builder request = new Request.Builder().url(SERVER + "/" + CollectServer.BUCKET + "/" + key);
        // Passing bytes as null turns the call into a DELETE.
        request = bytes == null ? request.delete() : request.put(RequestBody.create(MediaType.parse(type), bytes));
        // The status is not checked. close releases the connection for reuse.
        HTTP.newCall(request.build()).execute().close();
    }

    /** Claims a package of a single-person batch for the stored user, as the claim screen does: its id. */
    protected static int claim(int batchId, int projectId) throws IOException {
        // The JSON is built by hand, with gender and agreement fixed; both ids are plain ints.
        return call("collect/getTheTask", "{\"batchId\":" + batchId + ",\"projectId\":" + projectId
                + ",\"gender\":\"male\",\"agreeMicrosoftProtocol\":true}").getAsJsonObject().get("packageId").getAsInt();
    }

    /** The packages on a home tab (1 in progress, 2 to modify) of the user with this token, as the lists hand them on. */
    protected static List<TaskListBean> myPackages(int tab, String token) throws IOException {
        List<TaskListBean> packages = new ArrayList<>();
        // Only the first page of 10 is read, so an eleventh package is never returned.
        for (JsonElement item : call("collect/getInProgressList?collectStatus=" + tab + "&pageNum=1&pageSize=10", null, token)
                .getAsJsonObject().getAsJsonArray("list")) packages.add(new Gson().fromJson(item, TaskListBean.class));
        return packages;
    }

    /** The stored user's first package in progress. */
    protected static TaskListBean inProgress() throws IOException {
        // Throws IndexOutOfBoundsException when the user has no package in progress.
        return myPackages(1, AccountManager.getMKUserToken()).get(0);
    }

    /** The recordings the app keeps in Room. */
    protected static List<CorpusTable> rows() {
        // Room refuses queries on the main thread, so this runs on io and blocks until the rows
        // come back.
        return AppDataBase.getDatabase().getCorpusDao().queryAll().subscribeOn(Schedulers.io()).blockingGet();
    }

    /** The shown texts of a view and its children, one a line. */
    protected static String texts(View view) {
        StringBuilder s = new StringBuilder();
        // Only the view's own visibility is checked. A gone or invisible view adds nothing, and
        // neither do its children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) s.append(((TextView) view).getText()).append('\n');
            // Children are read depth-first in child order, so the lines follow the layout.
            if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /** The shown row of a list that holds the text, or null. */
    protected static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, not every adapter position. Matching is by
        // substring, and the first row wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Whether the app's RTM client is logged in as this user (asked as a peer would ask). */
    protected static boolean rtmOnline(Object userId) {
        // A one-element array, so the callback can write the answer the loop reads.
        Boolean[] online = new Boolean[1];
        AgoraManager.getInstance().getChatManager().getRtmClient().queryPeersOnlineStatus(Collections.singleton(String.valueOf(userId)),
                new ResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(Map<String, Boolean> status) {
                        // A status map without this id leaves null, and the wait goes on.
                        online[0] = status.get(String.valueOf(userId));
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }
                });
        // onFailure leaves null as well, so a failed query ends in the 10 s timeout.
        waitUntil(() -> online[0] != null);
        // Unboxed here; null cannot reach this point after the wait.
        return online[0];
    }
}
