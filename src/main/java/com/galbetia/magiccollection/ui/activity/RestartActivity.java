/*
 * Acts only as a pass-through: it starts SplashActivity in a new, cleared task with a fade, then
 * finishes, so the app reopens from its first screen with no old activities left.
 */
package com.galbetia.magiccollection.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;

/**
 * Restarts the app: opens SplashActivity in a cleared task and closes itself.
 */
public class RestartActivity extends AppActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RestartActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Called right after startActivity so that the fade applies to that transition.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
        finish();
    }
}
