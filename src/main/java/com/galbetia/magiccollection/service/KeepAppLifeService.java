/*
 * Foreground service that keeps the app process running while recording by showing an ongoing
 * notification. On each start command it creates the notification channel on Android 8 and later,
 * then calls startForeground with id 1 and a notification that reopens the app's launch activity.
 * Binding stores the intent's extras for getBundle and returns null, so binders get no interface.
 */
package com.galbetia.magiccollection.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.kevin.base.action.BundleAction;
import com.galbetia.magiccollection.R;
import com.zlw.main.recorderlib.utils.BuildUtil;

public class KeepAppLifeService extends Service implements BundleAction {
    private Bundle mBundle;

    private final String notificationChannelID = "Keep_App_Life";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Extras are captured only on bind, not in onStartCommand, so getBundle returns null for a
        // service that was only started; getExtras itself may also return null.
        mBundle = intent.getExtras();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating the same channel ID again on later start
        // commands does not create a duplicate.
        if (BuildUtil.isAndroid8()) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID,
                    "电话虫正在运行中", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // 开启一个前台服务
        startForeground(1, getNotification());
        // Defers to the base Service for the restart policy after the foreground notification has
        // been posted.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private Notification getNotification() {
        Notification.Builder builder;
        // From Android 8 the builder must be tied to the channel created in onStartCommand, or the
        // notification is not shown.
        if (BuildUtil.isAndroid8()) {
            builder = new Notification.Builder(this, notificationChannelID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.icon_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(getPendingIntent())
                .setContentText("录制中");
        if (BuildUtil.isAndroid8()) {
            builder.setChannelId(notificationChannelID);
        }
        return builder.build();
    }

    private PendingIntent getPendingIntent() {
        Intent nfIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_IMMUTABLE exists from API 23 and is combined with FLAG_UPDATE_CURRENT so the same
        // request code 1 reuses and refreshes one PendingIntent.
        int pending = BuildUtil.isAndroid6() ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(getApplicationContext(), 1, nfIntent, pending);
    }

    @Override
    public Bundle getBundle() {
        return mBundle;
    }
}
