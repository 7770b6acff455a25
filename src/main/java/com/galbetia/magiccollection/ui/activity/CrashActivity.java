/*
 * Displays a crash report that arrives as plain text. start renders the stack trace into a string
 * and opens this screen in a fresh task from the application context. initData shows the
 * exception's simple class name and that trace. Either button finishes the screen; restart first
 * launches RestartActivity.
 */
package com.galbetia.magiccollection.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shown after an uncaught exception: the error and its stack trace, with restart and close.
 */
public class CrashActivity extends AppActivity {

    private static final String INTENT_KEY_TITLE = "crashTitle";
    private static final String INTENT_KEY_TRACE = "crashTrace";

    public static void start(Application application, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // The text is passed, not the Throwable: an exception need not survive serialization.
        Intent intent = new Intent(application, CrashActivity.class);
        intent.putExtra(INTENT_KEY_TITLE, throwable.getClass().getSimpleName());
        intent.putExtra(INTENT_KEY_TRACE, trace.toString());
        // NEW_TASK is needed when starting from the Application context; CLEAR_TASK drops the
        // activities left by the crash, so this screen stands alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    private View crashRestart;
    private View crashClose;

    @Override
    protected int getLayoutId() {
        return R.layout.crash_activity;
    }

    @Override
    protected void initView() {
        crashRestart = findViewById(R.id.crash_restart);
        crashClose = findViewById(R.id.crash_close);
        setOnClickListener(crashRestart, crashClose);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.crash_title)).setText(getString(INTENT_KEY_TITLE));
        ((TextView) findViewById(R.id.crash_message)).setText(getString(INTENT_KEY_TRACE));
    }

    @Override
    public void onClick(View view) {
        if (view == crashRestart) {
            RestartActivity.start(this);
        }
        // Runs for both buttons, so close only finishes, and restart finishes after launching the
        // restart screen.
        finish();
    }
}
