package com.galbetia.magiccollection.app;

import android.app.Application;

import com.galbetia.magiccollection.manager.AgoraManager;
import com.galbetia.magiccollection.manager.SDKManager;

/**
 * The application: sets up the SDKs and the RTM client at start.
 */
public class App extends Application {

    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers start, so getInstance() already returns this app while they
        // initialise; it is null before onCreate.
        sInstance = this;
        SDKManager.init(this);
        AgoraManager.getInstance().init(this);
    }
}
