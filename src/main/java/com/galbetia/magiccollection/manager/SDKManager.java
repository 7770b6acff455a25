/*
 * Runs the app's startup setup for its libraries: logging, key-value storage, language and font,
 * crash capture, permissions, network-loss handling, the HTTP client and its headers, RxJava
 * errors, toasts, title bars and pull-to-refresh defaults. init performs these steps in a fixed
 * order and ends by calling delayedInitSDK. delayedInitSDK sets up the OSS client, the device uuid
 * and Xlog only once the privacy agreement has been accepted, so it has to be called again after
 * the user agrees. The HTTP configuration built in init is shared state that initUUID later
 * extends with a uuid header.
 */
package com.galbetia.magiccollection.manager;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.elvishew.xlog.XLog;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.hjq.language.OnLanguageListener;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.kevin.base.ActivityManager;
import com.kevin.xlog.XlogUtil;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.http.model.RequestHandler;
import com.galbetia.magiccollection.http.model.RequestServer;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.mmkv.MmkvManager;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.CrashHandler;
import com.galbetia.magiccollection.other.DebugLoggerTree;
import com.galbetia.magiccollection.other.FontUtils;
import com.galbetia.magiccollection.other.SmartBallPulseFooter;
import com.galbetia.magiccollection.other.TitleBarInitializer;
import com.galbetia.magiccollection.other.ToastBlackStyle;
import com.galbetia.magiccollection.ui.activity.AgoraPhoneActivity;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * describe 管理所有sdk相关初始化
 */
public class SDKManager {
    /**
     * Tag for the Xlog line written when a lost network makes the call screen leave its channel.
     */
    private static final String TAG = "SDKManager";
    /**
     * OKHttp 网络超时设置 单位秒
     */
    private static final long TIME_OUT = 5;

    /**
     * MMKV storage is set up near the top, before the later steps that read values through
     * AccountManager, such as the header interceptor and the privacy check in delayedInitSDK.
     */
    public static void init(Application application) {
        if (AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
        }
        // 初始化腾讯MMKV混合存储
        MmkvManager.init(application);
        // 多语言切换框架
        MultiLanguages.init(application);
        // The font is chosen once, from the app language at startup: Chinese keeps the default
        // font and any other language loads Montserrat from assets; neither language listener
        // below changes it later.
        if (MultiLanguages.equalsLanguage(MultiLanguages.getAppLanguage(application), Locale.CHINESE)) {
            // 字体替换
            FontUtils.getInstance().replaceSystemDefaultFont(FontUtils.DEFAULT);
        } else {
            FontUtils.getInstance().replaceSystemDefaultFontFromAsset(application, "fonts/Montserrat.ttf");
        }
        MultiLanguages.setOnLanguageListener(new OnLanguageListener() {
            // A locale change made inside the app needs no extra work here.
            @Override
            public void onAppLocaleChange(Locale oldLocale, Locale newLocale) {

            }

            @Override
            public void onSystemLocaleChange(Locale oldLocale, Locale newLocale) {
                // When the system locale changes, the language saved inside the app is cleared,
                // dropping any choice the user made in the app.
                MultiLanguages.clearAppLanguage(application);
            }
        });
        CrashHandler.register(application);
        // 初始化权限请求框架
        XXPermissions.setDebugMode(AppConfig.isDebug());
        XXPermissions.setScopedStorage(true);
        // 业务初始化
        ActivityManager.getInstance().init(application);
        // 监听网络断开
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
        // registerDefaultNetworkCallback exists only from API 24, so on older devices network loss
        // is not watched at all.
        if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    Activity topActivity = ActivityManager.getInstance().getTopActivity();
                    // A call is left only when the foreground activity is the call screen and is
                    // in RESUMED state; losing the network on any other screen does nothing here.
                    if (topActivity instanceof AgoraPhoneActivity && ((LifecycleOwner) topActivity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        XLog.tag(TAG).i("leaveChannel-网络原因离开频道");
                        // 离开频道
                        ((AgoraPhoneActivity) topActivity).leaveChannel(System.currentTimeMillis());
                    }
                }
            });
        }
        //初始化网络请求框架
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true) //是否失败的情况下重新连接网络
                .build();
        // On top of OkHttp's own reconnect after a connection failure, each request gets one
        // further retry.
        EasyConfig.with(okHttpClient)
                .setLogEnabled(AppConfig.isLogEnable())
                .setServer(new RequestServer())
                // 设置请求处理策略
                .setHandler(new RequestHandler(application))
                // 设置请求重试次数
                .setRetryCount(1)
                .setInterceptor((api, params, headers) -> {
                    // The interceptor runs for every request, so a language switch changes this
                    // header on the next request without rebuilding the client: Chinese sends
                    // zh_CN and any other language sends en_US.
                    headers.put("language", MultiLanguages.equalsLanguage(MultiLanguages.getAppLanguage(application), Locale.CHINESE) ? "zh_CN" : "en_US");
                    // token and tokenSource are sent only while a non-empty user token is stored;
                    // requests without one carry just the language header, plus uuid once initUUID
                    // has run.
                    if (!TextUtils.isEmpty(AccountManager.getMKUserToken())) {
                        headers.put("token", AccountManager.getMKUserToken());
                        headers.put("tokenSource", "2");
                    }
                }).into();
        setRxJavaErrorHandler();
        // 吐司初始化
        ToastUtils.init(application, new ToastBlackStyle(application));
        TitleBar.setDefaultInitializer(new TitleBarInitializer());
        // 刷新框架初始化
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.common_accent_color)));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new SmartBallPulseFooter(context));
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            // 刷新头部是否跟随内容偏移
            layout.setEnableHeaderTranslationContent(true)
                    // 加载尾部是否跟随内容偏移
                    .setEnableFooterTranslationContent(true)
                    // 加载底部是否固定
                    .setEnableFooterFollowWhenNoMoreData(true)
                    // 内容不满一页时是否可以上拉加载
                    .setEnableLoadMoreWhenContentNotFull(false)
                    // 是否启用越界拖动
                    .setEnableOverScrollDrag(false);
        });
        // Called last so that the HTTP configuration already exists when initUUID adds its header
        // to it.
        delayedInitSDK(application);
    }

    /**
     * 延迟初始化SDK ,当同意隐私协议后才能放开
     */
    public static void delayedInitSDK(Application application) {
        // Until the privacy agreement is accepted nothing below runs; the method is public so it
        // can be called again once consent is given.
        if (!AccountManager.isMKAgreePrivacyAgreement()) return;
        // 初始化OSS
        OssManager.getInstance().initOSSClient(application);
        // Must come after EasyConfig's into() in init, because it adds a header to that configured
        // instance.
        initUUID();
        //初始化Xlog
        XlogUtil.initXlog(AppConfig.isDebug(), application.getExternalFilesDir("Log").getAbsolutePath());
    }

    /**
     * Keeps one stable id per installation: on first run the stored value is empty, so a random
     * UUID string is generated and saved; later runs read that same value back and write it again
     * unchanged.
     */
    private static void initUUID() {
        String mkAppUUID;
        if (TextUtils.isEmpty(AccountManager.getMKAppUUID())) {
            mkAppUUID = UUID.randomUUID().toString();
        }else{
            mkAppUUID = AccountManager.getMKAppUUID();
        }
        AccountManager.setMKAppUUID(mkAppUUID);
        //每次请求头里增加uuid
        EasyConfig.getInstance().addHeader("uuid", mkAppUUID);
    }

    private static void setRxJavaErrorHandler() {
        //设置Rxjava统一异常处理
        RxJavaPlugins.setErrorHandler(e -> {
            e.printStackTrace();
            Timber.e("MyApplication setRxJavaErrorHandler: %s", e.getMessage());
        });
    }
}
